/*
 * Float enum base that also stores a name; getName and toString both return that name.
 */
package com.zalrizo.util.enums;

public abstract class FloatNamedEnum extends FloatEnum implements INamedEnum {

	private String name_;

	protected FloatNamedEnum(float value, String name) {
		super(value);
		name_ = name;
	}

	public String getName() {
		return name_;
	}

	public String toString() {
		return getName();
	}
}
