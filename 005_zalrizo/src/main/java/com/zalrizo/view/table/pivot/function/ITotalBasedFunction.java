/*
 * Extends the function contract with a mode and with recalculation of a value against a data
 * provider.
 */
package com.zalrizo.view.table.pivot.function;

public interface ITotalBasedFunction extends IFunction {

	/**
	 * Mode codes, each naming which total a percentage is taken of.
	 */
	int PCT_OF_ROW_SUB_TOTAL = 0; 
	int PCT_OF_ROW_GRAND_TOTAL = 1;
	int PCT_OF_COLUMN_SUB_TOTAL = 2;
	int PCT_OF_COLUMN_GRAND_TOTAL = 3;
	int PCT_OF_GRAND_TOTAL = 4;

	Object recalculateValue(Object value, IFunctionDataProvider dataProvider);
	int getMode();
}
