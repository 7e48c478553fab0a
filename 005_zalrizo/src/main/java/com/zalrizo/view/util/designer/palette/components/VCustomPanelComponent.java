/*
 * Palette entry for a customizable panel, with a default size of 36 by 20 and text,
 * implementation, bootstrap script and hideable properties.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.util.designer.palette.VCustomizablePanel;

public class VCustomPanelComponent extends VAbstractPaletteComponent<VCustomizablePanel> {

    public static final String NAME = "Custom Panel";

    public VCustomPanelComponent() {
        super(NAME);
        putDefaultValue("Width", 36d);
        putDefaultValue("Height", 20d);
    }


    public Class<VCustomizablePanel> getComponentClass() {
        return VCustomizablePanel.class;
    }

    public String[] getSpecificPropertyNames() {
        return new String[] {
                "Text",
                "Custom Panel Impl",
                "Bootstrap Script",
                "IsHideable"
        };
    }
}
