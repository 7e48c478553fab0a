package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.dtd.XMLDtd;

import java.util.List;

/**
 * Turns an element's attributes into FIX fields on fixBuilder_, using the DTD to decide which
 * attributes to read and which FIX tag each one maps to.
 */
class XmlAttrParser {

	protected XMLDtd dtd_ = null;
	protected FixBuilder fixBuilder_ = null;
	
	XmlAttrParser(FixBuilder fixBuilder, XMLDtd dtd) {
		fixBuilder_ = fixBuilder;
		dtd_ = dtd;
	}

	/**
	 * Adds a FIX field to fixBuilder_ for each required attribute present in the element.
	 */
	void parseRequiredAttributs(XMLData element) {
		String value;
		String fixTag;
		
		// A null list means the DTD gives this element no required attributes, so nothing is
		// added.
		List list = FIXMLConverter.getRequiredAttrList(dtd_, element.getName());
		if (list != null) {
			int sizeList = list.size();
			
			for (int i = 0; i < sizeList; i++) {
				// From XML to get Value
				if ((value = FIXMLConverter.getAttrValueFromXml(element, (String)list.get(i))) != null) {
					// From DTD to get FIX tag
					if ((fixTag = FIXMLConverter.getDefaultAttrValueFromDtd(dtd_, element.getName(), (list.get(i) + "FIXTag"))) != null) {
						// The FIX tag for attribute "X" is the DTD default of attribute "XFIXTag".
						// An attribute with no such DTD entry, or absent from the XML, adds no
						// field.
						fixBuilder_.addFixField(fixTag, value);
					}
				}
			}
		}	 	
	}

	/**
	 * Adds a FIX field to fixBuilder_ for each implied attribute present in the element.
	 * property in DTD is implied so the default value should not be written. However,
	 * when it does exist then it must be written.
	 */
	void parseImpliedAttributs(XMLData element) {
		String value;
		String fixTag;

		List list = FIXMLConverter.getImpliedAttrList(dtd_, element.getName());
		if (list != null) {
			int sizeList = list.size();

			for (int i = 0; i < sizeList; i++) {
				// From XML to get Value
				if ((value = FIXMLConverter.getAttrValueFromXml(element, (String)list.get(i))) != null) {
					// Test if this is equal to the default value
					if (! FIXMLConverter.isValueDefault(dtd_, element.getName(), (String)list.get(i), value)){
						// From DTD to get FIX tag
						if ((fixTag = FIXMLConverter.getDefaultAttrValueFromDtd(dtd_, element.getName(), (list.get(i) + "FIXTag"))) != null) {
							// Unlike required and fixed attributes, an implied attribute whose
							// value equals its DTD default is not emitted.
							fixBuilder_.addFixField(fixTag, value);
						}
					}
				}
				
			}
		}			
	}

	/**
	 * Adds a FIX field to fixBuilder_ for each fixed attribute present in the element.
	 */
	void parseFixedAttributs(XMLData element) {
		String value;
		String fixTag;
		
		
		// Fixed attributes are still read from the element itself, so one absent from the XML adds
		// no field.
		List list = FIXMLConverter.getFixedAttrList(dtd_, element.getName());
		if (list != null) {
			int sizeList = list.size();
			
			for (int i = 0; i < sizeList; i++) {
				// From XML to get Value
				if ((value = FIXMLConverter.getAttrValueFromXml(element, (String)list.get(i))) != null) {
					// From DTD to get FIX tag
					if ((fixTag = FIXMLConverter.getDefaultAttrValueFromDtd(dtd_, element.getName(), (list.get(i) + "FIXTag"))) != null) {
						// Add
						fixBuilder_.addFixField(fixTag, value);
					}
				}
			}
		}	 			 	
	}
}
