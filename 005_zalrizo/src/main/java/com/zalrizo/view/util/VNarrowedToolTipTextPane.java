/*
 * A text pane whose tooltip is passed through HTMLUtils.getHtmlNarrowedString before it is shown.
 */
package com.zalrizo.view.util;

import com.zalrizo.view.html.HTMLUtils;

import java.awt.event.MouseEvent;

import javax.swing.JTextPane;

public class VNarrowedToolTipTextPane extends JTextPane
{
    private static final long serialVersionUID = 1L;

    @Override
    public String getToolTipText( MouseEvent event )
    {
        // Unlike the label and check box, this asks for the event-specific tooltip; null still
        // means no tooltip.
        String toolTipText = super.getToolTipText( event );
        return ( null != toolTipText ? HTMLUtils.getHtmlNarrowedString( event, this, toolTipText ) : null );
    }
}
