/*
 * Checked exception carrying only a message, thrown by RangeSet.checkStructure for the first range
 * out of place.
 */
package com.zalrizo.report.util;

/**
 * Thrown when the ranges of a {@link RangeSet} do not follow each other.
 */
public class RangeStructureException extends Exception {

    private static final long serialVersionUID = 1L;

    public RangeStructureException(String message) {
        super(message);
    }
}
