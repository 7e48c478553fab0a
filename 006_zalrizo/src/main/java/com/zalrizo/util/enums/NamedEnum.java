package com.zalrizo.util.enums;

/**
 * <p>
 * This is an Abstract class for defining type-safe typesafe enum
 * </p>
 * 
 */
public abstract class NamedEnum extends Enum implements INamedEnum {

	/**
	 * Display name only. Serialization writes the declaring field's name instead, so the two may
	 * differ.
	 */
	private String name_;

	// protected constructor so that only subclasses can define the enum
	// values
	protected NamedEnum(String name) {
		name_ = name;
	}

	public String getName() {
		return name_;
	}

	public String toString() {
		return getName();
	}
}
