/*
 * Base for enum constants carrying one long, fixed by the subclass constructor.
 */
package com.zalrizo.util.enums;

public abstract class LongEnum extends Enum {
	private long value_;

	public long getValue() {
		return value_;
	}

	protected LongEnum(long value) {
		value_ = value;
	}
}
