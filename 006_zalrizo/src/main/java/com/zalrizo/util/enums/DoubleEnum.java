/*
 * Base for enum constants carrying one double, fixed by the subclass constructor.
 */
package com.zalrizo.util.enums;

public abstract class DoubleEnum extends Enum {
	private double value_;

	public double getValue() {
		return value_;
	}

	protected DoubleEnum(double value) {
		value_ = value;
	}
}
