/*
 * Palette entry for a check box, with default text "Check Box", a narrowed right margin, and text,
 * alignment, font and tooltip properties.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.util.VNarrowedToolTipCheckBox;

import java.awt.Insets;

public class VCheckBoxComponent extends VAbstractPaletteComponent<VNarrowedToolTipCheckBox> {

    public static final String NAME = "Check Box";

    public VCheckBoxComponent() {
        super(NAME);
        putDefaultValue("Text", "Check Box");
    }

    public Class<VNarrowedToolTipCheckBox> getComponentClass() {
        return VNarrowedToolTipCheckBox.class;
    }

    public void initialize(VNarrowedToolTipCheckBox component) {
        super.initialize(component);
        Insets margin = component.getMargin();
        // A new Insets is built with the right margin one pixel smaller; the other sides are
        // copied unchanged.
        component.setMargin(new Insets(margin.top, margin.left, margin.bottom, margin.right - 1));
    }

    public String[] getSpecificPropertyNames() {
        return new String[] {"Text", "H Alignment", "Font Name",
                "Font Size", "Font Style", "Foreground", "ToolTip"};
    }
}
