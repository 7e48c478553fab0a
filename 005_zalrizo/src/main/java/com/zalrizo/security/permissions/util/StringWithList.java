/*
 * Holds a permission parameter's string value together with the values offered for it and a flag
 * saying whether only those may be used. The value can change after construction, but the
 * predefined array and the flag are fixed by the constructor. Cloning gives the copy its own
 * predefined array, and equality compares all three parts.
 */
package com.zalrizo.security.permissions.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Permission parameter value: a string together with the list of values predefined for it. When
 * only predefined values are allowed, the value is chosen from the list and not typed in.
 */
public class StringWithList implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	private String[] predefinedValues;

	private boolean onlyPredefined;

	/**
	 * @param value the current value
	 * @param predefinedValues the values offered for choice
	 * @param onlyPredefined whether the value must be one of the predefined values
	 */
	public StringWithList(String value, String[] predefinedValues, boolean onlyPredefined) {
		this.value = value;
		// A null array becomes an empty one, so clone() and the other members never meet a null
		// predefinedValues.
		this.predefinedValues = predefinedValues != null ? predefinedValues : new String[0];
		this.onlyPredefined = onlyPredefined;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String[] getPredefinedValues() {
		return predefinedValues;
	}

	public boolean useOnlyPredefined() {
		return onlyPredefined;
	}

	@Override
	public StringWithList clone() {
		try {
			StringWithList result = (StringWithList) super.clone();
			// super.clone() copies fields shallowly; without this line both objects would share
			// one array. The value is a String, so sharing it is harmless.
			result.predefinedValues = predefinedValues.clone();
			return result;
		} catch (CloneNotSupportedException e) {
			// Not reached in practice, since the class implements Cloneable.
			throw new InternalError(e.getMessage());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StringWithList)) {
			return false;
		}
		StringWithList other = (StringWithList) obj;
		return (value == null ? other.value == null : value.equals(other.value))
				&& Arrays.equals(predefinedValues, other.predefinedValues) && onlyPredefined == other.onlyPredefined;
	}

	@Override
	public int hashCode() {
		// Only value is hashed, which stays consistent with equals: objects that are equal always
		// have equal values, so they also have equal hashes.
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String toString() {
		// Null when the value is null.
		return value;
	}
}
