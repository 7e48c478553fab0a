/*
 * Holds one responsibility definition: a name, a CharacterRange parsed from text, and the name of
 * the responsible component. It can be built from an XML element's attributes, from strings, or
 * from a ready range, and isValid reports whether all three parts are set.
 */
package com.zalrizo.eltrader.util;

import com.zalrizo.util.CharacterRange;
import com.zalrizo.util.xml.XMLData;

import java.text.ParseException;

public class ELTXmlResponsibility
{
	private static final String RESPONSIBILITY_NAME = "name";
	private static final String RESPONSIBILITY_RANGE = "symbolCharacterRange";
	private static final String RESPONSIBILITY_RESPONSIBLE_COMPONENT_NAME = "responsibleComponentName";
	private static final String RESPONSIBILITY = "Responsibility";

	private String responsibilityName_;
	private CharacterRange symbolCharacterRange_;
	private String responsibleComponentName_;

	public ELTXmlResponsibility() {	}

	/**
	 * The range is parsed before the name is read, and a missing range attribute raises
	 * ParseException; a missing name or component name raises one too.
	 */
	public ELTXmlResponsibility(XMLData xmlData) throws ParseException {
		try {
			this.setResponsibilityRange(xmlData.getAttributeStringValue(RESPONSIBILITY_RANGE, null));
		} catch (ParseException e) {
			throw new ParseException(e.getMessage() + " in the " + responsibilityName_ + " responsibility definition", 0);
		}
		responsibilityName_ = xmlData.getAttributeStringValue(RESPONSIBILITY_NAME, null);
		responsibleComponentName_ = xmlData.getAttributeStringValue(RESPONSIBILITY_RESPONSIBLE_COMPONENT_NAME, null);
		if (responsibilityName_ == null || responsibleComponentName_ == null) {
			throw new ParseException("Some attributes is absent in the responsibility definition", 0);
		}
	}

	/**
	 * Range parse errors are rethrown with the given name added; name and component are not
	 * checked.
	 */
	public ELTXmlResponsibility(String name, String range, String responsibleComponentName) throws ParseException {
		this.responsibilityName_ = name;
		try {
			symbolCharacterRange_ = this.symbolCharacterRange_ = CharacterRange.createRange(range);
		} catch (ParseException e) {
			throw new ParseException(e.getMessage() + " in the " + name + " responsibility definition", 0);
		}
		this.responsibleComponentName_ = responsibleComponentName;
	}

	public ELTXmlResponsibility(String name, CharacterRange range, String responsibleComponentName) {
		this.responsibilityName_ = name;
		this.symbolCharacterRange_ = range;
		this.responsibleComponentName_ = responsibleComponentName;
	}

	public void setResponsibilityName(String name) {
		responsibilityName_ = name;
	}

	public void setComponentName(String componentName) {
		responsibleComponentName_ = componentName;
	}

	/**
	 * Rejects null before parsing. Parse errors are rethrown with the current name added, and the
	 * old range is kept when parsing fails.
	 */
	public void setResponsibilityRange(String range) throws ParseException {
		if (range == null)
			throw new ParseException("Empty " + RESPONSIBILITY_RANGE + " attribute ", 0);
		try {
			symbolCharacterRange_ = this.symbolCharacterRange_ = CharacterRange.createRange(range);
		} catch (ParseException e) {
			throw new ParseException(e.getMessage() + " in the " + getResponsibilityName() + " responsibility definition", 0);
		}
	}
	
	public void setResponsibilityRange(CharacterRange range) {
		this.symbolCharacterRange_ = range;
	}

	public String getResponsibilityName() {
		return responsibilityName_;
	}

	public String getComponentName() {
		return responsibleComponentName_;
	}

	/**
	 * Needs a range to be set: the no-arg constructor leaves it null, and calling toString on null
	 * throws NullPointerException.
	 */
	public String getResponsibilityRangeAsString() {
		return symbolCharacterRange_.toString();
	}

	public CharacterRange getResponsibilityRange() {
		return symbolCharacterRange_;
	}

	/**
	 * Empty strings count as missing for the name and the component name.
	 */
	public boolean isValid() {
		return responsibilityName_ != null && responsibilityName_.length() > 0 
			&& responsibleComponentName_ != null && responsibleComponentName_.length() > 0 
			&& symbolCharacterRange_ != null;
	}	
	
}
