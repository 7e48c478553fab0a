/*
 * Bean property editor that maps fraction modes 0, 1 and 2 to tag names and initialization strings
 * kept in three arrays aligned by index.
 */
package com.zalrizo.view;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for fraction mode
 */
public class FractionModeEditor extends PropertyEditorSupport
{
	private static String[] tags =
	{
		"NORMAL_MODE",
		"FRACTION_MODE",
		"FRACTION_BY_LINE_MODE"
	};

	private static int[] modeValues =
	{
		0,
		1,
		2
	};
	
	private static String[] javaInitStrings =
	{
		"0",
		"1",
		"2"
	};
 

	public String[] getTags() 
	{
		return tags;
	}
	
	public String getJavaInitializationString() 
	{
		Object value = getValue();

		for (int i = 0; i < modeValues.length; i++) 
		{
			// Only an Integer equal to 0, 1 or 2 matches; any other value returns null.
			if (value.equals(new Integer(modeValues[i])))
			{
				return javaInitStrings[i];
			}
		}
		return null;
	}

	public String getAsText() 
	{
		Object value = getValue();

		for (int i = 0; i < modeValues.length; i++) 
		{
			if (value.equals(new Integer(modeValues[i])))
				return tags[i];
		}
		return null;
	}

	public void setAsText(String text) throws IllegalArgumentException 
	{
		for (int i = 0; i < tags.length; i++) 
		{
			// The match is exact and case-sensitive: "FRACTION_MODE" hits index 1 and sets Integer
			// 1. Text that matches no tag throws IllegalArgumentException.
			if (text.equals(tags[i]))
			{
				setValue(new Integer(modeValues[i]));
				return;
			}
		}
		throw new IllegalArgumentException();
	}
}// FractionModeEditor
