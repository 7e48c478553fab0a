/*
 * Holds an opaque state object that a summary field keeps between calculations.
 */
package com.zalrizo.view.record.tablesummary;

public interface IFieldCalculationContext {

	public void setState(Object stateObject);

	public Object getState();

}
