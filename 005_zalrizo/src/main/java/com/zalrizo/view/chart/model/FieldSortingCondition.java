/*
 * Holds a sort order over several fields as two parallel arrays: field identifiers, and a
 * direction for each at the same index. Two conditions are equal when both arrays match element by
 * element.
 */
package com.zalrizo.view.chart.model;

import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;

public class FieldSortingCondition implements IFieldSortingCondition {

    protected Object[] fieldIds_;
    protected int[] sortingDirections_;

    /**
     * Both arrays are kept by reference, not copied, and their indices must line up.
     */
    public FieldSortingCondition(Object[] fieldIds, int[] sortingDirections) {
        fieldIds_ = fieldIds;
        sortingDirections_ = sortingDirections;
    }

    public int getFieldCount() {
        return fieldIds_.length;
    }

    public Object getFieldIdentifierAt(int index) {
        return fieldIds_[index];
    }

    public int getSortingDirection(Object fieldIdentifier) {
        // This is a linear search by identifier. An identifier that is not in the list gives no
        // valid index into the direction array.
        int fieldIdx = UtilityFunctions.indexOfInArray(fieldIdentifier, fieldIds_);
        return sortingDirections_[fieldIdx];
    }

    public boolean equals(Object obj) {
        return ((obj instanceof FieldSortingCondition) &&
                Arrays.equals(fieldIds_, ((FieldSortingCondition) obj).fieldIds_) &&
                Arrays.equals(sortingDirections_, ((FieldSortingCondition) obj).sortingDirections_));
    }
}
