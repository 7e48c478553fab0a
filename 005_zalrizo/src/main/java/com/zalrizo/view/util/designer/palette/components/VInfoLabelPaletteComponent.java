/*
 * Palette entry for an info label with icon and tooltip properties.
 */
package com.zalrizo.view.util.designer.palette.components;

import java.awt.Cursor;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class VInfoLabelPaletteComponent extends VAbstractPaletteComponent<JLabel> {

    public static final String NAME = "Info Label";

    public VInfoLabelPaletteComponent() {
        super(NAME);
    }

    protected String[] getSpecificPropertyNames() {
        return new String[] {"Icon", "ToolTip"};
    }

    public Class<JLabel> getComponentClass() {
        return JLabel.class;
    }

    /**
     * Each new label is centered on both axes and shows a hand cursor on hover.
     */
    public void initialize(JLabel component) {
        super.initialize(component);
        component.setHorizontalAlignment(SwingConstants.CENTER);
        component.setVerticalAlignment(SwingConstants.CENTER);
        component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
