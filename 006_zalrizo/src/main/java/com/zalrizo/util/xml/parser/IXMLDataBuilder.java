/*
 * Callbacks a parser invokes as it meets element starts and ends, attributes, text values and
 * changes of nesting level.
 */
package com.zalrizo.util.xml.parser;

public interface IXMLDataBuilder {
	void elementStartMet( String name, String value );

	void elementEndMet( String name, String value );

	void subLevel();

	void superLevel();

	void attributeMet( String element, String name, String value );

	void textValueMet( String text );
}
