/*
 * Field of a ComStock record: its numeric tag and its value, also as text.
 */
package com.zalrizo.util.comstock;

import com.zalrizo.util.value.Value;

/**
 * One field of a ComStock record: its tag and value.
 */
public interface IField
{
	public int getTag();

	public Value getValue();

	public String getStringValue();
}
