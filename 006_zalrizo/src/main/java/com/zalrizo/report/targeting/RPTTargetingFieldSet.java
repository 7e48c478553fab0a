/*
 * Holds one targeting source name together with the record-context indices of the fields depending
 * on it; toString prints the name followed by the indices, such as A[3, 7].
 */
package com.zalrizo.report.targeting;

/**
 * The targeted fields of a record context that take their values from one targeting event source.
 */
public class RPTTargetingFieldSet {

    private final String targetingSourceName_;
    private final int[] targetedFieldIndices_;

    public RPTTargetingFieldSet(String targetingSourceName, int[] targetedFieldIndices) {
        targetingSourceName_ = targetingSourceName;
        // The array is stored as given, not copied.
        targetedFieldIndices_ = targetedFieldIndices;
    }

    /**
     * @return the indices of the fields in the record context
     */
    public int[] getTargetedFieldIndices() {
        return targetedFieldIndices_;
    }

    public String toString() {
        return targetingSourceName_ + java.util.Arrays.toString(targetedFieldIndices_);
    }
}
