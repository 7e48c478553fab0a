/*
 * A gradient-based range set of colors for treemap weights that also carries a fallback color for
 * cases the ranges leave undefined. Each constructor either builds from a gradient or copies an
 * existing range set, and the one-argument forms use black as the fallback.
 */
package com.zalrizo.view.chart.treemap;

import com.zalrizo.view.Gradient;
import com.zalrizo.view.chart.GradientRangeSet;

import java.awt.Color;

/**
 * Maps weight levels to colors.
 * 
 */
public class TreeMapColorScheme extends GradientRangeSet<Color> {
    /**
     * Default color for undefined colors.
     * 
     */
    public static final Color DEFAULT_COLOR = Color.black;
    
    /**
     * Assigned only by the constructors; no setter changes it.
     */
    private Color defaultColor;
    
    public TreeMapColorScheme(Gradient<Color> gradient) {
        this(gradient, DEFAULT_COLOR);
    }
    
    public TreeMapColorScheme(Gradient<Color> gradient, Color defaultColor) {
        super(gradient);
        this.defaultColor = defaultColor;
    }

    public TreeMapColorScheme(GradientRangeSet<Color> copyFrom) {
        this(copyFrom, DEFAULT_COLOR);
    }

    public TreeMapColorScheme(GradientRangeSet<Color> copyFrom, Color defaultColor) {
        super(copyFrom);
        this.defaultColor = defaultColor;
    }

    /**
     * Default color exposure point.
     * 
     */
    public Color getDefaultColor() {
        return defaultColor;
    }
}
