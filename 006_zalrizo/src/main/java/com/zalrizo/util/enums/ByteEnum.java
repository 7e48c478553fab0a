/*
 * Base for enum constants carrying one byte, fixed by the subclass constructor.
 */
package com.zalrizo.util.enums;

public abstract class ByteEnum extends Enum {
	private byte value_;

	public byte getValue() {
		return value_;
	}

	protected ByteEnum(byte value) {
		value_ = value;
	}
}
