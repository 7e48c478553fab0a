/*
 * Half-open range of numbers with a label, tested with isInRange and printed as the description
 * followed by [min, max).
 */
package com.zalrizo.report.util;

/**
 * A range of numbers from its minimum (included) to its maximum (excluded), with a description
 * of it.
 */
public class Range {

    private final double min_;
    private final double max_;
    private final String description_;

    public Range(double min, double max, String description) {
        min_ = min;
        max_ = max;
        description_ = description;
    }

    public double getMin() {
        return min_;
    }

    public double getMax() {
        return max_;
    }

    public String getDescription() {
        return description_;
    }

    /**
     * @return true if the value is not below the minimum and below the maximum.
     */
    public boolean isInRange(double value) {
        // For Range(0, 10, "low"), 0 and 9.99 are in range and 10 is not; NaN never is, since
        // every comparison with it is false.
        return value >= min_ && value < max_;
    }

    public String toString() {
        return description_ + " [" + min_ + ", " + max_ + ")";
    }
}
