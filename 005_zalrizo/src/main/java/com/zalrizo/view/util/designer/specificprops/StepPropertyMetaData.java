/*
 * Describes the numeric designer property "Step", whose value is a Double that defaults to 1.0.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class StepPropertyMetaData implements IComponentPropertyMetaData {
	public static final String NAME = "Step";

	public static final int DEFAULT_STEP = 1;

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getName()
	 */
	@Override
	public String getName() {
		return NAME;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getValueClass()
	 */
	@Override
	public Class<?> getValueClass() {
		return Double.class;
	}

	/*
	 * (non-Javadoc) @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getDefaultValue()
	 */
	@Override
	public Object getDefaultValue() {
		// The int constant is cast to double so the boxed default is a Double, matching
		// getValueClass; returning the int would box it as an Integer.
		return (double)DEFAULT_STEP;
	}
}
