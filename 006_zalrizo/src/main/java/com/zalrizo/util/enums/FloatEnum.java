/*
 * Base for enum constants carrying one float, fixed by the subclass constructor.
 */
package com.zalrizo.util.enums;

public abstract class FloatEnum extends Enum {
	private float value_;

	public float getValue() {
		return value_;
	}

	protected FloatEnum(float value) {
		value_ = value;
	}
}
