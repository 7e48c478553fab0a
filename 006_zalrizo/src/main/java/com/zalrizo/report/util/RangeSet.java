/*
 * Wraps an array of ranges and checks that they run end to end. The array is kept as given, so
 * getRangeCount and getRangeAt read the caller's array directly.
 */
package com.zalrizo.report.util;

/**
 * An ordered set of ranges, each one starting where the one before it ends.
 */
public class RangeSet {

    private final Range[] ranges_;

    public RangeSet(Range[] ranges) {
        ranges_ = ranges;
    }

    public int getRangeCount() {
        return ranges_.length;
    }

    public Range getRangeAt(int index) {
        return ranges_[index];
    }

    /**
     * Checks that no range has its maximum below its minimum and that each range starts at the
     * maximum of the range before it.
     * @throws RangeStructureException naming the first range that breaks this.
     */
    public void checkStructure() throws RangeStructureException {
        for (int index = 0; index < ranges_.length; index++) {
            Range range = ranges_[index];
            // A range whose maximum equals its minimum passes this test even though it contains no
            // value.
            if (range.getMax() < range.getMin()) {
                throw new RangeStructureException("Range " + (index + 1) + " ends below its start");
            }
            // Uses exact double equality, so [0, 10) followed by [10.0000001, 20) fails. Ranges
            // are numbered from 1 in the message, so index 1 is reported as range 2.
            if (index > 0 && range.getMin() != ranges_[index - 1].getMax()) {
                throw new RangeStructureException("Range " + (index + 1) + " does not start where range " + index + " ends");
            }
        }
    }
}
