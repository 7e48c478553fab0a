/*
 * Bundles the grid size in units, the pixel size of one unit and a default font. UnitLayout and
 * VerticalFrameUnitLayout read only the pixel size of a unit.
 */
package com.zalrizo.view.util.designer.layout;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Dimension;
import java.awt.Font;

public class UnitPanelParams {
    private int wUnits;
    private int hUnits;
    private Dimension unitSizeInPixels;
    private Font defaultFont;

    public UnitPanelParams(int wUnits, int hUnits, Dimension unitSizeInPixels, Font defaultFont) {
        this.wUnits = wUnits;
        this.hUnits = hUnits;
        // The Dimension is stored as given, so changing it later rescales any layout that uses
        // these params.
        this.unitSizeInPixels = unitSizeInPixels;
        this.defaultFont = defaultFont;
    }

    public int getwUnits() {
        return wUnits;
    }

    public int gethUnits() {
        return hUnits;
    }

    public Dimension getUnitSizeInPixels() {
        return unitSizeInPixels;
    }

    public Font getDefaultFont() {
        return defaultFont;
    }


    @Override
    public boolean equals(Object obj) {
        // Two params are equal when all four values match, with the Dimension and Font compared
        // through UtilityFunctions.propertiesEqual.
        if (obj instanceof UnitPanelParams) {
            return wUnits == ((UnitPanelParams) obj).wUnits &&
                    hUnits == ((UnitPanelParams) obj).hUnits &&
                    UtilityFunctions.propertiesEqual(unitSizeInPixels, ((UnitPanelParams) obj).unitSizeInPixels) &&
                    UtilityFunctions.propertiesEqual(defaultFont, ((UnitPanelParams) obj).defaultFont);
        } else {
            return false;
        }
    }
}
