package com.zalrizo.util.defaulting.xml;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.xml.XMLData;

/** This interface typically intended to be implemented by targeted defaulter rules
    processors. */
public interface IRulesContainerXmlConverter 
{
	/**
	 * Writes the rules into the given carrier element rather than returning a new one.
	 */
	public void convertToXMLData( IDefaulterRulesContainer targetRulesContainer, XMLData carrier );
	
	/**
	 * Builds a rules container from one XML element.
	 */
	public IDefaulterRulesContainer convertFromXMLData( XMLData xmlData ) throws DefaulterException;
}
