/*
 * Maps a specification string to the Java class it encodes.
 */
package com.zalrizo.report.specconverters;

/**
 * Finds the element specification class a specification string holds.
 */
public interface IRPTElementSpecClassExtractor {
	public Class extractElementSpecClass(String specString);
}
