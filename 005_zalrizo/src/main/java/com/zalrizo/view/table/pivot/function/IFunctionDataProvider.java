/*
 * Supplies the row, column and grand total values around a cell, plus a numeric base for
 * percentage calculations.
 */
package com.zalrizo.view.table.pivot.function;

public interface IFunctionDataProvider {

	Object getRowSubTotalValue();
	Object getRowGrandTotalValue();
	Object getColumnSubTotalValue();
	Object getColumnGrandTotalValue();
	Object getGrandTotalValue();
	double getPercentageCalculationBase();
}
