package com.zalrizo.view.table.pivot.function;

public interface IFunction {

	/**
	 * Reason codes for calculateValue. Only an update supplies both oldValue and newValue.
	 */
	int REASON_VALUE_ADDED = 0;
	int REASON_VALUE_REMOVED = 1;
	int REASON_VALUE_UPDATED = 2;

	/**
	 * Returns the function name.
	 */
	String getName();

	/**
	 * Returns the default prefix for cell value aliases.
	 */
	String getDefaultAliasPrefix();

	/**
	 * Calculates function result.
	 *
	 * @param previousResult result of previous function execution known as previous state of function or null.
	 * @param oldValue It parameter is valid only in case of <code>REASON_VALUE_UPDATED</code> of <code>REASON_VALUE_REMOVED</code>.
	 * @param newValue
	 * @param reason (<code>REASON_VALUE_ADDED</code>, <code>REASON_VALUE_REMOVED</code>, <code>REASON_VALUE_UPDATED</code>)
	 * @param dataProvider
	 * @return function result
	 */
	Object calculateValue(Object previousResult, Object oldValue, Object newValue, int reason, IFunctionDataProvider dataProvider);

	/**
	 * Function valid input type values (types that are returned by Value.type() method).
	 * <code>null</code> or empty(zero-length) array means that function can be applied to all types.
	 */
	int[] getSupportedTypes();
}
