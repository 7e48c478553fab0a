/*
 * Base for enum constants carrying one int, fixed by the subclass constructor.
 */
package com.zalrizo.util.enums;

public abstract class IntEnum extends Enum {
	private int value_;

	public int getValue() {
		return value_;
	}

	protected IntEnum(int value) {
		value_ = value;
	}
}
