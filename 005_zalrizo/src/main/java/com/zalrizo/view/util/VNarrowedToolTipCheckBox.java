/*
 * A check box whose tooltip is passed through HTMLUtils.getHtmlNarrowedString before it is shown.
 */
package com.zalrizo.view.util;

import com.zalrizo.view.html.HTMLUtils;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

/**
 * Common CheckBox that can show tooltip text in HTML format
 */
public class VNarrowedToolTipCheckBox extends JCheckBox
{
    private static final long serialVersionUID = 1L;

    public VNarrowedToolTipCheckBox()
    {
    }

    public VNarrowedToolTipCheckBox( String text )
    {
        super( text );
    }

    @Override
    public String getToolTipText( MouseEvent event )
    {
        String result = super.getToolTipText();

        if( result != null )
        {
            // The text comes from the no-argument getter, so it is the component's single tooltip,
            // whatever the mouse position. A null tooltip passes through, so none is shown.
            result = HTMLUtils.getHtmlNarrowedString( event, this, result );
        }

        return result;
    }
}
