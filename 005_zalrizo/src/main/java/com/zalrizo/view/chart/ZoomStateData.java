/*
 * Holds a chart's zoom state as a range and a start value for each of the X and Y axes. The fields
 * are private and have no setters, so an instance keeps its values once built.
 */
package com.zalrizo.view.chart;

public class ZoomStateData {

    private double rangeX;
    private double startRangeX;
    private double rangeY;
    private double startRangeY;


    /**
     * Leaves all four values at 0.0. Only the package and subclasses can call it.
     */
    protected ZoomStateData() {
    }

    public ZoomStateData(double rangeX, double startRangeX, double rangeY, double startRangeY) {
       this.rangeX = rangeX;
       this.startRangeX = startRangeX;
       this.rangeY = rangeY;
       this.startRangeY = startRangeY;
    }

    public double getRangeX() {
        return rangeX;
    }

    public double getStartRangeX() {
        return startRangeX;
    }

    public double getRangeY() {
        return rangeY;
    }

    public double getStartRangeY() {
        return startRangeY;
    }

    /**
     * Uses == on doubles, so NaN never equals itself and 0.0 equals -0.0.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ZoomStateData)) {
            return false;
        }
        ZoomStateData other = (ZoomStateData) obj;
        return
                this.rangeX == other.rangeX &&
                this.rangeY == other.rangeY &&
                this.startRangeX == other.startRangeX &&
                this.startRangeY == other.startRangeY;
    }

    /**
     * Casts each value to int for display, which truncates toward zero; for example, 12.9 prints
     * as 12 and -0.5 as 0.
     */
    public String toString() {
        return new StringBuffer("rangeX = ").append((int)rangeX).
                append("; startRangeX = ").append((int)startRangeX).
                append("; rangeY = ").append((int)rangeY).
                append("; startRangeY = ").append((int)startRangeY).toString();
    }
}
