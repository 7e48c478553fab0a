/*
 * Keeps one state object per field identifier in a map that is created on the first write. Reads
 * before any write return null, and clearState empties the map but keeps it.
 */
package com.zalrizo.view.record.tablesummary;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSummaryCalculationHelper implements ISummaryCalculationHelper
{

	private Map<Object, Object> fieldStates;

	public Object getFieldState(Object fieldIdentifier)
	{
		return fieldStates != null ? fieldStates.get(fieldIdentifier) : null;
	}

	public void setFieldState(Object fieldIdentifier, Object state)
	{
		if (fieldStates == null)
			fieldStates = new HashMap<Object, Object>();
		fieldStates.put(fieldIdentifier, state);
	}

	public void clearState()
	{
		if (fieldStates != null)
			fieldStates.clear();
	}
}
