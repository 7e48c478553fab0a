/*
 * Palette entry for a plain button, with a default size of 15 by 5 and properties for text,
 * enabled state, action key and handler rules.
 */
package com.zalrizo.view.util.designer.palette.components;

import javax.swing.JButton;

public class VButtonPaletteComponent extends VAbstractPaletteComponent<JButton> {

    public static final String NAME = "Button";

    public VButtonPaletteComponent() {
        super(NAME);
        putDefaultValue("Width", 15d);
        putDefaultValue("Height", 5d);
    }

    public Class<JButton> getComponentClass() {
        return JButton.class;
    }

    public String[] getSpecificPropertyNames() {
        return new String[] {"Editor Handler Rules", "Text", "IsEnabled", "ActionCommandKey"};
    }


}
