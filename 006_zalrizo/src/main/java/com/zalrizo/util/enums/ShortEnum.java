/*
 * Base for enum constants carrying one short, fixed by the subclass constructor.
 */
package com.zalrizo.util.enums;

public abstract class ShortEnum extends Enum {
	private short value_;

	public short getValue() {
		return value_;
	}

	protected ShortEnum(short value) {
		value_ = value;
	}
}
