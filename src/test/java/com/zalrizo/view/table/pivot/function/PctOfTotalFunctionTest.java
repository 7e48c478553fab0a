/*
 * Checks that a pivot cell's percentage of total works for a negative sum. A grand-total function
 * accumulates 50 and -10, and its result is fed as the grand total to a cell function whose own
 * sum is -10. The provider supplies only that grand total and a base of 100.
 */
package com.zalrizo.view.table.pivot.function;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.value.Value;

import org.junit.Test;

/**
 * A pivot cell's percentage of total is its own sum as a share of the total's sum.
 */
public class PctOfTotalFunctionTest {

    @Test
    public void negativeSumGetsItsShareOfTheTotal() {
        PctOfTotalFunction total = new PctOfTotalFunction(ITotalBasedFunction.PCT_OF_GRAND_TOTAL);
        // The total function is given 50 first, then -10 on the next call.
        total.calculateValue(null, null, Double.valueOf(50), 0, provider(null));
        Object totalValue = total.calculateValue(null, null, Double.valueOf(-10), 0, provider(null));

        PctOfTotalFunction cell = new PctOfTotalFunction(ITotalBasedFunction.PCT_OF_GRAND_TOTAL);
        // The cell's sum is -10, and its grand total comes from the provider.
        Value share = (Value) cell.calculateValue(null, null, Double.valueOf(-10), 0, provider(totalValue));

        // The expected value is -10 out of the total's 40 (50 + -10), times the base of 100: -25.
        assertEquals(-25.0, share.doubleValue(), 1e-9);
    }

    /**
     * Every total but the grand total is null, so only the grand total can feed the percentage.
     */
    private static IFunctionDataProvider provider(final Object grandTotal) {
        return new IFunctionDataProvider() {
            public Object getRowSubTotalValue() {
                return null;
            }

            public Object getRowGrandTotalValue() {
                return null;
            }

            public Object getColumnSubTotalValue() {
                return null;
            }

            public Object getColumnGrandTotalValue() {
                return null;
            }

            public Object getGrandTotalValue() {
                return grandTotal;
            }

            // A base of 100 turns the share into a percentage.
            public double getPercentageCalculationBase() {
                return 100;
            }
        };
    }
}
