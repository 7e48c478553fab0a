/*
 * Base for enum constants carrying one boolean, fixed by the subclass constructor.
 */
package com.zalrizo.util.enums;

public abstract class BooleanEnum extends Enum {
	private boolean value_;

	public boolean getValue() {
		return value_;
	}

	protected BooleanEnum(boolean value) {
		value_ = value;
	}
}
