/*
 * List UI for the Windows look, returning a fresh BasicListUI subclass instance per list.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicListUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class WindowsListUI extends BasicListUI{
    /**
     * Creates a new list UI.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsListUI();
    }
}
