package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicColorChooserUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Windows look and feel delegate for JColorChooser, based on the basic color chooser UI.
 */
public class WindowsColorChooserUI extends BasicColorChooserUI {


    /**
     * Each color chooser gets its own new delegate, not a shared one.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsColorChooserUI();
    }

}
