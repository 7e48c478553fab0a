/*
 * Windows look-and-feel entry point for the compound popup button. createUI gives each component
 * its own instance, and all painting is left to the basic UI.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicCompoundPopupButtonUI;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class WindowsCompoundPopupButtonUI extends BasicCompoundPopupButtonUI
{
    /**
     * Instantiates a WindowsCompoundPopupButtonUI
     */
    public WindowsCompoundPopupButtonUI()
    {
    }
    
    /**
     * @see javax.swing.plaf.ButtonUI#paint(java.awt.Graphics, javax.swing.JComponent)
     */
    public void paint(final Graphics g, final JComponent c)
    {
        super.paint(g, c);
    }
    
    public static ComponentUI createUI(JComponent c)
    {
        return new WindowsCompoundPopupButtonUI();
    }
}
