/*
 * Gives each hyperlink component a new UI that inherits all its behaviour from BasicHyperlinkUI.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicHyperlinkUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class WindowsHyperlinkUI extends BasicHyperlinkUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new WindowsHyperlinkUI();
    }
}
