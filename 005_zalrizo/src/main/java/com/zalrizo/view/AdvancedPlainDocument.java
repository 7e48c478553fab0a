/*
 * A plain text document that filters every insertion by three settings kept as document
 * properties. Forbidden characters are stripped, the text is upper-cased when that is enabled, and
 * the result is cut to fit a maximum length. Getters fall back to false, -1 (unlimited) and an
 * empty array when a property is unset or of the wrong type. Only insertString applies the
 * settings, so text already present is not re-checked when a setting changes.
 */
package com.zalrizo.view;

import com.zalrizo.util.EmptyArrays;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Basic text model for simple text components. 
 */

public class AdvancedPlainDocument extends PlainDocument {
	private static final long	serialVersionUID = 1L;
	
	private static final String	PROPERTY_UPPER_CASED = "upperCased";
	private static final String	PROPERTY_MAXIMUM_LENGTH = "maximumLength";
	private static final String	PROPERTY_FORBIDDEN_CHARS = "forbiddenChars";
	
	public boolean isUpperCased() {
		Object	result = getProperty(PROPERTY_UPPER_CASED);
		
		// Any value other than Boolean.TRUE reads as false.
		return result != null && result instanceof Boolean && Boolean.TRUE.equals(result);
	}
	
	public void setUpperCased(final boolean value) {
		putProperty(PROPERTY_UPPER_CASED,value);
	}
	
	public int getMaximumLength() {
		Object	result = getProperty(PROPERTY_MAXIMUM_LENGTH);
		
		return result != null && result instanceof Integer ? ((Integer)result).intValue() : -1;
	}
	
	/**
	 * Zero is rejected, while a negative value is stored and read as unlimited.
	 */
	public void setMaximumLength(final int value) {
		if (value == 0) {
			throw new IllegalArgumentException("Zero max length is not allowed");
		}
		putProperty(PROPERTY_MAXIMUM_LENGTH,value);
	}
	
	public char[] getForbiddenChars() {
		Object	result = getProperty(PROPERTY_FORBIDDEN_CHARS);
		
		return result != null && result instanceof char[] ? (char[])result : EmptyArrays.CHAR_ARRAY;
	}
	
	public void setForbiddenChars(final char[] chars) {
		putProperty(PROPERTY_FORBIDDEN_CHARS,chars);
	}
	
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		char[]		chars = getForbiddenChars();
		StringBuilder	builder = new StringBuilder(str);
		
		for (char item : chars) {
			int	pos = -1;
			
			// Every occurrence of the character is deleted, not just the first.
			while ((pos = builder.indexOf(Character.toString(item))) >= 0) {
				builder.deleteCharAt(pos);
			}
		}
		str = builder.toString();
		if (isUpperCased()) {
			str = str.toUpperCase();
		}
		
		final int length = str.length();
		final int	maxLen = getMaximumLength();
		
		// Example: with a maximum of 5 and 3 characters present, inserting "abcd" inserts only
		// "ab". When the document is already full, the insertion is dropped without error.
		if (maxLen < 0 || getLength() < maxLen) {
			if (maxLen >= 0 && getLength()+length > maxLen) {
				super.insertString(offs,str.substring(0,maxLen-getLength()),a);
			}
			else {
				super.insertString(offs,str,a);
			}
		}
	}
}
