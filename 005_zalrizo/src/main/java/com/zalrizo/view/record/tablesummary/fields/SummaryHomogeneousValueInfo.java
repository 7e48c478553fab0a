/*
 * Tracks whether every value given since the last clear equals the first one, which is kept (via
 * clone() if it is a Value); a single mismatch latches false until clear.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.value.Value;

import java.util.Objects;

/**
 * Auxilary class to implement "Not Homogeneous" value.
 */
class SummaryHomogeneousValueInfo {
	/**
	 * Distinct from null, so a first null value is still recorded and compared against later.
	 */
	private static final Object unsetSentinel = new Object();

	private Object currentValue;
	private boolean homogeneous;

	SummaryHomogeneousValueInfo() {
		clear();
	}

	boolean checkIfValueHomogeneous(Object newValue) {
		if (!homogeneous)
			return false;
		if (currentValue == unsetSentinel) {
			currentValue = newValue instanceof Value ? ((Value) newValue).clone()
					: newValue;
			return true;
		}
		homogeneous = Objects.equals(currentValue, newValue);
		return homogeneous;
	}

	void clear() {
		currentValue = unsetSentinel;
		homogeneous = true;
	}

	boolean isValueHomogeneous() {
		return homogeneous;
	}
}
