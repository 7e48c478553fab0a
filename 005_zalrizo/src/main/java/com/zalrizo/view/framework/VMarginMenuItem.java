/*
 * Swing menu item whose constructors pass straight to JMenuItem.
 */
package com.zalrizo.view.framework;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class VMarginMenuItem extends JMenuItem {
    public VMarginMenuItem() {
        this(null);
    }

    public VMarginMenuItem(String text) {
        // The null Icon creates a text-only item with no icon.
        super(text, (Icon) null);
    }

    public VMarginMenuItem(String text, int mnemonic) {
        super(text, mnemonic);
    }
}
