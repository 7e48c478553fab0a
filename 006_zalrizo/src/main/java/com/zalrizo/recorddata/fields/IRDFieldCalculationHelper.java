/*
 * clone is made public here so callers outside the class can copy a helper for each record.
 */
package com.zalrizo.recorddata.fields;

/**
 * Per-record state of a field calculation; each record holds its own copy.
 * @see IRDField#createCalculationHelper()
 */
public interface IRDFieldCalculationHelper extends Cloneable
{
	public Object clone();
}
