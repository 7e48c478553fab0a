/*
 * A gradient-based range set of highlight scales for treemap weights, plus a single spot scale
 * value. The constructors build from a gradient or copy an existing range set, and the forms
 * without a scale argument use 0.5.
 */
package com.zalrizo.view.chart.treemap;

import com.zalrizo.view.Gradient;
import com.zalrizo.view.chart.GradientRangeSet;

/**
 * Maps weight levels to highlight scales.
 * 
 */
public class TreeMapHighlightScheme extends GradientRangeSet<Float> {
    /**
     * Default highlight scale exposure point.
     * 
     */
    public static final float DEFAULT_HIGHLIGHT_SCALE = 0.5f;
    
    /**
     * Assigned only by the constructors; no setter changes it.
     */
    private float spotScale;
    
    public TreeMapHighlightScheme(Gradient<Float> gradient) {
        this(gradient, DEFAULT_HIGHLIGHT_SCALE);
    }
    
    public TreeMapHighlightScheme(Gradient<Float> gradient, float spotScale) {
        super(gradient);
        this.spotScale = spotScale;
    }

    public TreeMapHighlightScheme(GradientRangeSet<Float> copyFrom) {
        this(copyFrom, DEFAULT_HIGHLIGHT_SCALE);
    }

    public TreeMapHighlightScheme(GradientRangeSet<Float> copyFrom, float spotScale) {
        super(copyFrom);
        this.spotScale = spotScale;
    }

    /**
     * Current scale exposure point.
     * 
     */
    public float getSpotScale() {
        return spotScale;
    }
}
