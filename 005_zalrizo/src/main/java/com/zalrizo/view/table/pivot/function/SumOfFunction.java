/*
 * Keeps a running sum and element count, adjusting them for each added, removed or replaced value
 * instead of recomputing. The result is the sum converted back to the input's type, or NaN once no
 * elements remain.
 */
package com.zalrizo.view.table.pivot.function;

/**
 * Concrete numeric function for summing a set of underlying numbers.
 *  
 */

public class SumOfFunction extends NumericFunction implements IFunctionWithState {
    
    public static final String NAME = "Sum of";
    
    /**
     * Subclasses read these after calculateSum. clone resets both to zero, so a copy starts with
     * no elements.
     */
    protected double lastSum_ = 0;
    protected int elementCount_ = 0;

    public SumOfFunction() {
        this(NAME);
    }

    protected SumOfFunction(String name) {
        super(name);
    }

    protected SumOfFunction(String name, String aliasPrefix) {
        super(name, aliasPrefix);
    }

    public Object clone() {
        SumOfFunction cloned = (SumOfFunction) super.clone();
        cloned.elementCount_ = 0;
        cloned.lastSum_ = 0;
        return cloned;
    }

	public Object calculateValue(Object valueOfIndex, Object oldValue, Object newValue, int changeType,
            IFunctionDataProvider valueProvider) {
		calculateSum(oldValue, newValue, changeType);
	    return createResultValue(oldValue, newValue, changeType);
	}
	
	protected Object createResultValue(Object oldValue, Object newValue, int changeType) {
	    double value = elementCount_ > 0 ? lastSum_ : Double.NaN;
        // A removal uses the old value as the type sample for the conversion; the other change
        // types use the new value.
        return convertFromDouble(value, (changeType == 1 ? oldValue : newValue));
	}
	
	// change type 0 adds the new value, 1 removes the old value, 2 replaces the old value by the new one
	protected void calculateSum(Object oldValue, Object newValue, int changeType) {
		if (changeType == 1 || changeType == 2) {
			lastSum_ -= convertToDouble(oldValue, true);
			--elementCount_;
		}
		if (changeType == 0 || changeType == 2) {
			lastSum_ += convertToDouble(newValue, true);
			++elementCount_;
		}
	}

}
