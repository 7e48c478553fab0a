/*
 * Computes a summed data field as a share of a total that the mode selects: a row or column
 * subtotal, a row or column grand total, or the grand total. SumOfFunction supplies the running
 * sum and element count. calculateValue updates them, stores the raw sum in the returned value,
 * and then recalculateValue scales that sum against the total the data provider returns for the
 * mode. Because each result carries its own sum, a total cell's result can serve as the
 * denominator for the cells it covers.
 */
package com.zalrizo.view.table.pivot.function;

import com.zalrizo.util.value.Value;

/**
 * Function which return contributed percentage of the input field value.
 *  
 */

public class PctOfTotalFunction extends SumOfFunction implements ITotalBasedFunction {

    /**
     * These alias prefixes are returned by getDefaultAliasPrefix, one for each mode.
     */
    public static final String ALIAS_PREFIX_GRAND = "PctGrand";

    public static final String ALIAS_PREFIX_COL_SUB = "PctColSub";

    public static final String ALIAS_PREFIX_ROW_SUB = "PctRowSub";

    public static final String ALIAS_PREFIX_COL_GRAND = "PctCol";

    public static final String ALIAS_PREFIX_ROW_GRAND = "PctRow";

    /**
     * The mode picks the name, the alias prefix and which provider total is the denominator. An
     * unknown mode gives a null name, a null prefix and no denominator.
     */
    private int mode;
    /**
     * The same instance is returned by every call and changed in place, so a held reference shows
     * later updates. Its sum_ keeps the raw sum beside the percentage.
     */
    private PctWithSumValue pctValue = new PctWithSumValue();
    
    public PctOfTotalFunction(int mode) {
        super(getModeName(mode));
        this.mode = mode;
    }

    public Object calculateValue(Object valueOfIndex, Object oldValue, Object newValue, int changeType,
            IFunctionDataProvider valueProvider) {
        calculateSum(oldValue, newValue, changeType);
        // The updated sum is copied into the result so that cells using it as their total read the
        // current figure. For example, with changeType 2, old value 10 and new value 15, a sum of
        // 30 becomes 35 before the percentage is taken.
        pctValue.sum_ = lastSum_;
        return recalculateValue(valueOfIndex, valueProvider);
    }

    public Object recalculateValue(Object valueOfIndex, IFunctionDataProvider valueProvider) {
        // The base scales the share: the same 30 of 120 gives 25 with base 100 and 0.25 with base
        // 1.
        double base = valueProvider.getPercentageCalculationBase();
        PctWithSumValue denominator = getBaseTotalValue(valueProvider);
        
        // With no total for this mode, the cell is its own whole and gets the full base.
        // Otherwise, with base 100, own sum 30 and total sum 120, the value is 100 * 30 / 120 =
        // 25. A cell whose elements were all removed is cleared, as in SumOfFunction.
        if (denominator == null) {
            pctValue.setValue(base);
        } else if (elementCount_ > 0 && !Double.isNaN(denominator.sum_) && denominator.sum_ != 0) {
            pctValue.setValue(base * lastSum_ / denominator.sum_);
        } else {
            pctValue.clear();
        }

        return pctValue;
    }

    public int getMode() {
        return mode;
    }
    
    public Object clone() {
        PctOfTotalFunction cloned = (PctOfTotalFunction) super.clone();
        // The reused result is copied so the clone does not overwrite the original's value.
        // SumOfFunction.clone resets the sum and count.
        cloned.pctValue = (PctWithSumValue) pctValue.clone();
        return cloned;
    }
    
    public String getDefaultAliasPrefix() {
        switch(mode) {
            case PCT_OF_ROW_SUB_TOTAL:
                return ALIAS_PREFIX_ROW_SUB; 
            case PCT_OF_ROW_GRAND_TOTAL:
                return ALIAS_PREFIX_ROW_GRAND; 
            case PCT_OF_COLUMN_SUB_TOTAL:
                return ALIAS_PREFIX_COL_SUB; 
            case PCT_OF_COLUMN_GRAND_TOTAL:
                return ALIAS_PREFIX_COL_GRAND; 
            case PCT_OF_GRAND_TOTAL:
                return ALIAS_PREFIX_GRAND; 
            default:
                return null;
        }
    }
    
    protected PctWithSumValue getBaseTotalValue(IFunctionDataProvider valueProvider) {
        switch(mode) {
            case PCT_OF_ROW_SUB_TOTAL:
                // These casts require the provider's totals to be null or results of this class,
                // because PctWithSumValue is private. Any other value type throws
                // ClassCastException here.
                return (PctWithSumValue) valueProvider.getRowSubTotalValue(); 
            case PCT_OF_ROW_GRAND_TOTAL:
                return (PctWithSumValue) valueProvider.getRowGrandTotalValue(); 
            case PCT_OF_COLUMN_SUB_TOTAL:
                return (PctWithSumValue) valueProvider.getColumnSubTotalValue(); 
            case PCT_OF_COLUMN_GRAND_TOTAL:
                return (PctWithSumValue) valueProvider.getColumnGrandTotalValue(); 
            case PCT_OF_GRAND_TOTAL:
                return (PctWithSumValue) valueProvider.getGrandTotalValue(); 
            default:
                return null;
        }
    }
    
    private static String getModeName(int mode) {
        switch(mode) {
            case PCT_OF_ROW_SUB_TOTAL:
                return "Pct of Row Sub-sum"; 
            case PCT_OF_ROW_GRAND_TOTAL:
                return "Pct of Row Grand-sum"; 
            case PCT_OF_COLUMN_SUB_TOTAL:
                return "Pct of Column Sub-sum"; 
            case PCT_OF_COLUMN_GRAND_TOTAL:
                return "Pct of Column Grand-sum"; 
            case PCT_OF_GRAND_TOTAL:
                return "Pct of Grand-sum"; 
            default:
                return null;
        }
    }
    
    /**
     * This result type keeps the raw sum next to the computed percentage. sum_ stays NaN until
     * calculateValue sets it, so a total that was never calculated leads to a cleared cell.
     */
    private static class PctWithSumValue extends Value {
        double sum_ = Double.NaN;
        
        public PctWithSumValue() {
            super(31);
        }
        
        public String toString() {
            return super.toString() + ", sum_ = " + sum_; 
        }
    }
}
