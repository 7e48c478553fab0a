/*
 * Builds configured message filters from XML in two ways. The first looks up a named child element
 * and instantiates its implementationClass, or the given default class. The second infers the
 * class from the attributes of a MessageFilter element itself. Neither throws: each returns null
 * when the element is missing or disabled, when its attributes conflict, when instantiation gives
 * null or when configure fails, logging the problem where one is found, so callers must treat null
 * as no filter.
 */
package com.zalrizo.eltrader.message.filter;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

public
final class ELTMessageFilterFactory {

	public static IELTMessageFilter createFilter (String elementName, String defaultImplClass, XMLData properties) {
		IELTMessageFilter retVal = null;
		XMLData element = properties.getDocumentPart (elementName, false);
		if (null != element) {
			String className = element.getAttributeStringValue ("implementationClass", defaultImplClass);
			boolean disabled = element.getAttributeBooleanValue ("disabled", false);
			if (! disabled) {
				ELTSystem.getLogFacility().debug().write (elementName + ": " + className);
				retVal = (IELTMessageFilter)	UtilityFunctions.instantiateObject (className);
				try {
					if (null != retVal) {
						// The element found, not the outer properties, is passed to configure.
						retVal.configure (element);
					}
				} catch (Throwable ex) {
					ELTSystem.getLogFacility().warning().write (ex);
					retVal = null;
				}
			}
		}
		return retVal;
	}

	public static IELTMessageFilter createFilter (XMLData properties) {
		IELTMessageFilter retVal = null;
		// A null element, or one not named MessageFilter, yields null.
		if (null != properties && properties.getName().equals ("MessageFilter")) {
			boolean disabled = properties.getAttributeBooleanValue ("disabled", false);
			if (! disabled) {
				String condition = properties.getAttributeStringValue ("condition", null);
				String msgTypes = properties.getAttributeStringValue ("msgTypes", null);
				String className = properties.getAttributeStringValue ("implementationClass", null);
				// Example: condition alone selects the expression filter and msgTypes alone the
				// type filter. Both without implementationClass is logged as an error and returns
				// null. An explicit implementationClass is used whatever else is set.
				if (condition == null && msgTypes == null && className == null) {
					ELTSystem.getLogFacility().error().write ("Either 'condition' or 'msgTypes' or 'implementationClass' attribute should be specified in: " + properties.stringValue (1));
				} else if (className == null && condition != null && msgTypes != null) {
					ELTSystem.getLogFacility().error().write ("Attributes 'condition' and 'msgTypes' cannot be specified both at the same time in: " + properties.stringValue (1));
				} else if (className == null) {
					if (condition != null) {
						className = ELTMessageFilterExpr.class.getName();
					} else if (msgTypes != null) {
						className = ELTMessageFilterByType.class.getName();
					}
				}
				if (className != null) {
					retVal = (IELTMessageFilter)	UtilityFunctions.instantiateObject (className);
					try {
						if (null != retVal) {
							retVal.configure (properties);
						}
					} catch (Throwable ex) {
						ELTSystem.getLogFacility().warning().write (ex);
						retVal = null;
					}
				}
			}
		}
		return retVal;
	}

}
