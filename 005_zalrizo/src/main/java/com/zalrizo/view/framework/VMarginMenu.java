/*
 * Swing menu whose (String, boolean) constructor adds a 16 by 16 icon from VUtilityFunctions; the
 * other constructors add nothing to JMenu.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.VUtilityFunctions;

import javax.swing.JMenu;

public class VMarginMenu extends JMenu {

    public VMarginMenu() {
        this("");
    }

    public VMarginMenu(String string) {
        super(string);
    }

    public VMarginMenu(String string, boolean b) {
        super(string, b);
        // Only this constructor sets an icon, so menus built through the other two constructors
        // have none.
        setIcon(VUtilityFunctions.createEmptyImageIcon(16, 16));
    }
}
