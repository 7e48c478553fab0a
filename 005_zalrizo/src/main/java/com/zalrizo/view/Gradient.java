/*
 * Holds a pair of endpoint values of any type and leaves interpolation between them to subclasses
 * through getValueBy.
 */
package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;

import java.util.Objects;

public abstract class Gradient<POINT_TYPE>
{
	private POINT_TYPE fromValue;

	private POINT_TYPE toValue;

	public Gradient(POINT_TYPE aFromValue, POINT_TYPE aToValue)
	{
		fromValue = aFromValue;
		toValue = aToValue;
	}

	public POINT_TYPE getFromValue()
	{
		return fromValue;
	}

	public POINT_TYPE getToValue()
	{
		return toValue;
	}

	public abstract POINT_TYPE getValueBy(double aAlpha);

	public boolean equals(Object anObject)
	{
		if (anObject == this)
			return true;

		// Any two Gradient instances with equal endpoints compare equal, whatever their subclass
		// or interpolation.
		if (!(anObject instanceof Gradient))
			return false;

		Gradient gradient = (Gradient) anObject;

		return UtilityFunctions.propertiesEqual(fromValue, gradient.fromValue)
				&& UtilityFunctions.propertiesEqual(toValue, gradient.toValue);
	}

	public int hashCode()
	{
		// Combines both endpoints, with a null endpoint hashing as 0.
		return 31 * Objects.hashCode(fromValue) + Objects.hashCode(toValue);
	}
}
