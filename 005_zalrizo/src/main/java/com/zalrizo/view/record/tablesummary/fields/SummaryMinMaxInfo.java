/*
 * Keeps a running min and max over doubles, with counts of how many values sit exactly on each
 * extreme, so removals and updates can be applied one by one. The remove and update methods return
 * false when the counts can no longer vouch for the bounds, meaning the bounds must be rebuilt
 * from all values after a clear. A NaN input switches to a NaN state in which min and max stay NaN
 * until clear.
 */
package com.zalrizo.view.record.tablesummary.fields;

/**
 * Auxilary class to implement Min/Max calculations.
 */
class SummaryMinMaxInfo {
	private double max;
	private double min;
	private int maxCount;
	private int minCount;
	boolean isNaNState_;

	SummaryMinMaxInfo() {
		clear();
	}

	void processInsertedValue(double value) {
		if (isNaNState_)
			return;
		if (Double.isNaN(value)) {
			clear();
			isNaNState_ = true;
			return;
		}
		// A zero minCount means nothing has been inserted yet; e.g. inserting 5 then 7 gives min 5
		// (count 1) and max 7 (count 1).
		if (minCount == 0) {
			max = value;
			min = value;
			++minCount;
			++maxCount;
		} else if (value > max) {
			max = value;
			maxCount = 1;
		} else if (value < min) {
			min = value;
			minCount = 1;
		} else {
			// Bits are compared so that a value equal to both extremes, as when all values are
			// equal, bumps both counts.
			long vb = Double.doubleToLongBits(value);
			if (vb == Double.doubleToLongBits(max))
				++maxCount;
			if (vb == Double.doubleToLongBits(min))
				++minCount;
		}
	}

	boolean processRemovedValue(double value) {
		// In the NaN state, removing a NaN may leave no NaN behind, so it returns false to force a
		// rebuild.
		if (isNaNState_)
			return !Double.isNaN(value);
		if (value < max && value > min)
			return true;
		long vb = Double.doubleToLongBits(value);
		if (vb == Double.doubleToLongBits(max))
			--maxCount;
		if (vb == Double.doubleToLongBits(min))
			--minCount;
		return minCount > 0 && maxCount > 0;
	}

	boolean processUpdatedValue(double oldValue, double newValue) {
		boolean rv = false;
		if (Double.compare(oldValue, newValue) == 0)
			rv = true;
		else if (isNaNState_)
			rv = !Double.isNaN(oldValue);
		else if (Double.isNaN(newValue)) {
			clear();
			isNaNState_ = true;
			rv = true;
		} else if (oldValue < max && oldValue > min) {
			processInsertedValue(newValue);
			rv = true;
		} else {
			long vb = Double.doubleToLongBits(oldValue);
			if (vb == Double.doubleToLongBits(max)) 
				if (newValue < oldValue) {
					--maxCount;
					rv = maxCount > 0;
					if (rv && vb != Double.doubleToLongBits(min))
						processInsertedValue(newValue);
				}
				else {
					max = newValue;
					maxCount = 1;
					rv = true;
				}
			if (vb == Double.doubleToLongBits(min)) 
				if (newValue > oldValue) {
					--minCount;
					if (minCount > 0 && !rv)
						processInsertedValue(newValue);
					rv = minCount > 0;
				}
				else {
					min = newValue;
					minCount = 1;
					// A max dropped above with no copies left keeps false.
					rv = maxCount > 0;
				}
		}
		return rv;
	}

	void clear() {
		min = max = Double.NaN;
		minCount = maxCount = 0;
		isNaNState_ = false;
	}

	double getMin() {
		return min;
	}

	double getMax() {
		return max;
	}
}
