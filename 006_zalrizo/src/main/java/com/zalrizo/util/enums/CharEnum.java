/*
 * Base for enum constants carrying one char, fixed by the subclass constructor.
 */
package com.zalrizo.util.enums;

public abstract class CharEnum extends Enum {
	private char value_;

	public char getValue() {
		return value_;
	}

	protected CharEnum(char value) {
		value_ = value;
	}
}
