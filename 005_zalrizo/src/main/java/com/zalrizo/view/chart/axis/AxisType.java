/*
 * Lists the chart axes. Each axis maps to a dimension, so the secondary axes X2 and Y2 share the X
 * and Y dimensions with the primary axes.
 */
package com.zalrizo.view.chart.axis;

/**
 * Enumerate type describing available axes
 */
public enum AxisType {
    X(Dimension.X),
    Y(Dimension.Y),
    Z(Dimension.Z),
    X2(Dimension.X),
    Y2(Dimension.Y);

    public enum Dimension {
        X, Y, Z
    }

    private final Dimension dimension;

    AxisType(Dimension dimension) {
        this.dimension = dimension;
    }

    public final Dimension getDimension() {
        return dimension;
    }
}
