/*
 * Implements every IXMLDataBuilder callback as an empty method, so a subclass can override only
 * the callbacks it needs and ignore the rest.
 */
package com.zalrizo.util.xml.parser;

public class XMLDataBuilderAdapter implements IXMLDataBuilder {
	public void elementStartMet( String name, String value ) {
	}

	public void elementEndMet( String name, String value ) {
	}

	public void subLevel() {
	}

	public void superLevel() {
	}

	public void attributeMet( String element, String name, String value ) {
	}

	public void textValueMet( String text ) {
	}
}
