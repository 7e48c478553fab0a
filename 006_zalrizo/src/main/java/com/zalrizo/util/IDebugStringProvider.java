package com.zalrizo.util;

/**
 * Interface for objects that are able to return a text representation of their
 * state for debugging purposes, with a requested level of detail. Three such
 * levels of detail are recognized, as shown by the predefined constants:
 * MIN_DETAILS_LEVEL, MEDIUM_DETAILS_LEVEL, and MAX_DETAILS_LEVEL.
 */
public interface IDebugStringProvider
{
	//various debug info printing levels to be used with toString()
	public static final int MIN_DETAILS_LEVEL = 0;
	/**
	 * Levels rise with detail: 0 is the most compact and 2 the most verbose.
	 */
	public static final int MEDIUM_DETAILS_LEVEL = 1;
	public static final int MAX_DETAILS_LEVEL = 2;

	/**
	 * Return a text representation of the object state, to some predetermined
	 * detail level (e.g. compact, regular, verbose) as specified by a numeric
	 * parameter.
	 */
	public String toString(int detailsLevel);
}
