/*
 * A label whose tooltip is passed through HTMLUtils.getHtmlNarrowedString before it is shown.
 */
package com.zalrizo.view.util;

import com.zalrizo.view.html.HTMLUtils;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Common label that can show tooltip text in HTML format
 */
public class VNarrowedToolTipLabel extends JLabel
{
    private static final long serialVersionUID = 1L;

    public VNarrowedToolTipLabel()
    {
    }

    public VNarrowedToolTipLabel( String text )
    {
        super( text );
    }

    @Override
    public String getToolTipText( MouseEvent event )
    {
        String result = super.getToolTipText();

        if( result != null )
        {
            // The text comes from the no-argument getter, so the mouse position does not change
            // it. A null tooltip is returned as is and no tooltip appears.
            result = HTMLUtils.getHtmlNarrowedString( event, this, result );
        }

        return result;
    }
}
