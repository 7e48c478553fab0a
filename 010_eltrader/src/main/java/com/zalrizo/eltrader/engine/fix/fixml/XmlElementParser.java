package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.dtd.XMLDtd;

/**
 * Turns element text and attributes into FIX fields. Child elements go back through
 * fixBuilder_.parseElements, so the recursion runs through the builder.
 */
class XmlElementParser {
	
	protected XMLDtd dtd_ = null;
	protected XmlAttrParser attrParser_ = null;
	protected FixBuilder fixBuilder_ = null;
	
	
	XmlElementParser(FixBuilder fixBuilder, XmlAttrParser attrParser, XMLDtd dtd) {
		attrParser_ = attrParser;
		fixBuilder_ = fixBuilder;
		dtd_ = dtd;
		
	}
	
	
	/**
	 * Adds the text value of a data element to fixBuilder_, using the FIX tag
	 * defined for it in the DTD.
	 * @param element
	 * @param owner
	 */
	void parseFixedElement(XMLData element, XMLData owner) {

		String fixTag = FIXMLConverter.getDefaultAttrValueFromDtd(dtd_, element.getName(), "FIXTag");
		
		// Constructing the Integer only checks that the FIXTag default is numeric. A null or
		// non-numeric value throws NumberFormatException and falls through to the owner-specific
		// lookup.
		try {
			// The FIXTag default must be numeric; otherwise the tag depends on the owner element.
			new Integer(fixTag);
				String fixTagValue = element.getTextValueOfNode();
				fixBuilder_.addFixField(fixTag, fixTagValue);
			
		} catch (NumberFormatException e) {
			// Use the owner specific FIX tag, e.g. "<owner>FIXTag"
			fixTag = FIXMLConverter.getDefaultAttrValueFromDtd(dtd_, element.getName(), owner.getName() + "FIXTag");
			
			String FixTagValue = element.getTextValueOfNode();
			fixBuilder_.addFixField(fixTag, FixTagValue);
			
		}

		// Required attributes are passed to fixBuilder_ after the element's own field.
		attrParser_.parseRequiredAttributs(element);
		
	}

	
	
	
	/**
	 * Adds the FIX field given by the FIXTag and Value attributes of an empty element
	 * to fixBuilder_.
	 * @param element
	 * @param owner
	 */	
	void parseEmptyElement(XMLData element, XMLData owner) {

		String fixTag = "";
		
		// An empty element without a FIXTag attribute adds no field of its own, but its required
		// attributes are still parsed.
		fixTag = FIXMLConverter.getAttrValueFromXml(element, "FIXTag");
		// if FIXTag exist in xml
		if (fixTag != null){
			String fixTagValue = FIXMLConverter.getAttrValueFromXml(element, "Value");
			// Value falls back to the DTD default. If both are absent, the debug line is written
			// and null is still passed to addFixField.
			if (fixTagValue == null){
				fixTagValue = FIXMLConverter.getDefaultAttrValueFromDtd(dtd_, element.getName(), "Value");
				if (fixTagValue == null){
					GlobalSystem.getLogFacility().debug().write("[FIXML][Converter] internal error 002");
				}
			}
			fixBuilder_.addFixField(fixTag, fixTagValue);
		}

		attrParser_.parseRequiredAttributs(element);
		
	}


	
	
	
	/**
	 * Adds the fields of an element with children to fixBuilder_ and parses its child elements.
	 * 
	 * @param element
	 * @param owner
	 */	
	void parseChildElement(XMLData element, XMLData owner) {
		String str;
		String fixTag;
		
		
		// Default value from the DTD
		str = FIXMLConverter.getDefaultAttrValueFromDtd(dtd_, element.getName(), "Value");
		// A Value default in the DTD means the element carries its own field, tagged by its FIXTag
		// default.
		if (str != null){
			fixTag = FIXMLConverter.getDefaultAttrValueFromDtd(dtd_, element.getName(), "FIXTag");
			fixBuilder_.addFixField(fixTag, str);
		}
		
		// Order of fields: the element's own field, then required, implied and fixed attributes,
		// then children.
		attrParser_.parseRequiredAttributs(element);
		attrParser_.parseImpliedAttributs(element);
		attrParser_.parseFixedAttributs(element);
		
		 //---- [Internal/Child Elements]
		 ISizedIterator iterator = element.getChildElements();

		 int sizeList = iterator.size();
		 // Each child is parsed with this element as owner, so a child's owner-specific
		 // "<owner>FIXTag" lookup resolves against this element's name.
		 if (sizeList != 0){  // we have child elements
			 while(iterator.hasNext()){
				 fixBuilder_.parseElements((XMLData) iterator.next(), element);
			 }
		 }
		 
	}

}
