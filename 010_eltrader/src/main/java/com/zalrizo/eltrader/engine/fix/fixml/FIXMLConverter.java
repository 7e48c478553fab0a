/*
 * Converts field groups between FIX and FIXML, with the FIXML document held as the string value of
 * one field (tag 213 when reading). Converting from FIX keeps only header, trailer and
 * user-defined fields in a copy of the group and adds the field built by a FixmlBuilder from the
 * full original group. Converting to FIX parses field 213 with a FixBuilder and merges the
 * tag=value fields it yields into a copy of the group. Both directions use the FIXML DTD and the
 * header and trailer tag lists loaded in the constructor, and the static helpers answer DTD
 * questions about an element's attributes.
 */
package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTBadMessageFormatException;
import com.zalrizo.eltrader.engine.IELTMessageFormatConverter;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.BadInputStreamException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.dtd.XMLDtd;
import com.zalrizo.util.xml.dtd.XMLDtdAttributeDecl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * FIXML Converter implements IELTMessageFormatConverter interface to convert 
 * between FIXML and FIX message format
 */
public class FIXMLConverter implements IELTMessageFormatConverter {
	/**
	 * Loads the DTD and the header and trailer tag arrays once, from the latest supported protocol
	 * version; isFieldInHeader and isFieldInTrailer scan these arrays, so they must be set before
	 * either conversion runs.
	 */
	public FIXMLConverter() {
		dtd_ = ELTSystem.getFixmlData().getDtd();
        ELTAllMessagesMetaData messagesMetadata = ELTSystem.protocol().
                getMessagesMetaData(ELTSystem.protocol().getLatestSupportedVersion());
        headerTags_ = messagesMetadata.getHeaderMetaData().getMessageFields();
        trailerTags_ = messagesMetadata.getTrailerMetaData().getMessageFields();
	}
	
	public ELTFieldGroup convertFromFix(ELTFieldGroup fixmlGroup) throws ELTBadMessageFormatException {
		ELTFieldGroup fixGroup = (ELTFieldGroup)fixmlGroup.clone();
		// The tag list comes from the original group while removals happen on the clone, so
		// removing fields never shifts the list being iterated.
		ArrayList list = fixmlGroup.getArrayOfAllFields();
		// remove extra tags from the message
        for (int i=0; i < list.size(); i++) {
            int tag = ((ELTField)list.get(i)).tag();
            if (!isFieldInHeader(tag) && !isFieldInTrailer(tag) && !ELTSystem.protocol().isUserDefinedField(tag) ) {
                fixGroup.removeField(tag);
            }
        }
        
		FixmlBuilder builder = new FixmlBuilder(dtd_);
		// The builder gets the untouched original group, not the stripped copy, so body fields
		// still reach the FIXML output.
		builder.setFieldGroup(fixmlGroup);
        
		ELTField field = builder.getFixmlField();
		if (field != null) {
			fixGroup.setFieldValue(field.tag(),field.getValue());
			fixGroup.setFieldValue(16536, "FIXML");
		}
		else {
			// A null from the builder makes the whole conversion return null rather than a group
			// without its FIXML field.
			fixGroup = null;
		}
        
		return fixGroup;
	}
	
	public ELTMessage convertFromFix(ELTMessage fixMessage) throws ELTBadMessageFormatException {
		return null;
	}
	
	/**
	 * Returns null when field 213 is not set. If an I/O or stream error occurs, it is logged and
	 * null is returned.
	 */
	public ELTFieldGroup convertToFix(ELTFieldGroup fixmlGroup) throws ELTBadMessageFormatException {
		ELTField field = null;
        ELTFieldGroup fixGroup = null;
        ArrayList list = new ArrayList();
		// Only a group with field 213 is converted; any other group falls through and null is
		// returned.
		if ((field = fixmlGroup.getFieldIfSet(213)) != null) {
			FixBuilder fixBuilder = new FixBuilder(dtd_);
			fixBuilder.setFixmlField(field);
            
            try {
                fixGroup = (ELTFieldGroup)fixmlGroup.clone();
                // first remove 'extra' tags
                fixGroup.removeField(213);
                fixGroup.removeField(212);
                fixGroup.removeField(16536);
                
                // delete "old" message type, will determine new one based on FIXML data set
                fixGroup.removeField(35);
                
                // getFixFields returns a delimited tag=value string built from the XML, and
                // setFields merges those fields into the stripped copy, including the new 35 if
                // the XML yields one.
                fixGroup.setFields(fixBuilder.getFixFields());
            } catch (BadInputStreamException e) {
                ELTSystem.getLogFacility().error().write(new Object[] {"I/O error converting message to FIX:",fixmlGroup});
                ELTSystem.getLogFacility().error().write(e);
                fixGroup = null;
            } catch (IOException e) {
                ELTSystem.getLogFacility().error().write(new Object[] {"I/O error converting message to FIX:",fixmlGroup});
                ELTSystem.getLogFacility().error().write(e);
                fixGroup = null;
            }
		}
		return fixGroup;
	}
	
	public ELTMessage convertToFix(ELTMessage fixmlMessage) throws ELTBadMessageFormatException {
		return null;
	}
	
	public boolean isInSupportedFormat(ELTFieldGroup fixmlGroup) {
		// Uses the same test as convertToFix, so a group passes here exactly when convertToFix
		// would try to parse it.
		return (fixmlGroup.getFieldValueIfSet(213) != null);
	}
	
	public String getSupportedFormatName() {
		return "FIXML";
	}
	
	/**
	 * Collects attributes that are neither fixed nor required; unlike the required and fixed
	 * variants, an empty result stays an empty list, and null means only that the DTD lists no
	 * attributes for the element.
	 */
	protected static ArrayList getImpliedAttrList(XMLDtd dtd,String element) {
		ArrayList retAttrList = null;
		Iterator attrList = dtd.getAttributeList(element);
		if (attrList != null) {
			retAttrList = new ArrayList();
			while (attrList.hasNext()) {
				String attrName = (String)attrList.next();
				XMLDtdAttributeDecl attrDecl = dtd.getAttributeDeclaration(element,attrName);
				if (!attrDecl.isFixed() && !attrDecl.isRequired()) {
					retAttrList.add(attrName);
				}
			}
		}
		return retAttrList;
	}
	
	protected static ArrayList getRequiredAttrList(XMLDtd dtd,String element) {
		ArrayList retAttrList = null;
		Iterator attrList = dtd.getAttributeList(element);
		if (attrList != null) {
			retAttrList = new ArrayList();
			while (attrList.hasNext()) {
				String attrName = (String)attrList.next();
				XMLDtdAttributeDecl attrDecl = dtd.getAttributeDeclaration(element,attrName);
				if (attrDecl.isRequired()) {
					retAttrList.add(attrName);
				}
			}
			// An empty result is turned into null, so callers see null both for no attribute list
			// and for no required attributes.
			if (retAttrList.size() == 0) {
				retAttrList = null;
			}
		}
		return retAttrList;
	}
	
	protected static ArrayList getFixedAttrList(XMLDtd dtd,String element) {
		ArrayList retAttrList = null;
		Iterator attrList = dtd.getAttributeList(element);
		if (attrList != null) {
			retAttrList = new ArrayList();
			while (attrList.hasNext()) {
				String attrName = (String)attrList.next();
				XMLDtdAttributeDecl attrDecl = dtd.getAttributeDeclaration(element,attrName);
				if (attrDecl.isFixed()) {
					retAttrList.add(attrName);
				}
			}
			if (retAttrList.size() == 0) {
				retAttrList = null;
			}
		}
		return retAttrList;
	}
	
	protected static String getAttrValueFromXml(XMLData xmlData,String attr) {
		return xmlData.getAttributeStringValue(attr,null);
	}
	
	protected static String[] getAttrValueFromDtd(XMLDtd dtd,XMLData xmlData,String attr) {
		return getAttrValueFromDtd(dtd, xmlData.getName(), attr);
	}
	
	/**
	 * Prefers the declared option list; when there are no options it falls back to a one-element
	 * array holding the default, e.g. no options and default "0" gives {"0"}, and with neither, or
	 * no declaration, it returns null.
	 */
	protected static String[] getAttrValueFromDtd(XMLDtd dtd, String element, String attr) {
		String[] valueArray = null;
		XMLDtdAttributeDecl attrDecl = dtd.getAttributeDeclaration(element,attr);
		if (attrDecl != null) {
			valueArray = attrDecl.getOptions();
			if ((valueArray == null) || (valueArray.length == 0)) {
				valueArray = null;
				String tmp = attrDecl.getDefaultValue();
				if (tmp != null) {
					valueArray = new String[1];
					valueArray[0] = tmp;
				}
			}
		}
		return valueArray;
	}
    
    /**
     * Returns null when the attribute is undeclared or has no default.
     */
    protected static String getDefaultAttrValueFromDtd(XMLDtd dtd, String element, String attr) {
        String value = null;
        XMLDtdAttributeDecl attrDecl = dtd.getAttributeDeclaration(element,attr);
        if (attrDecl != null) {
            value = attrDecl.getDefaultValue();
        }
        return value;
    }
    
	/**
	 * Reloads the DTD from the system data if the field has been cleared; synchronized so
	 * concurrent callers load it at most once per null.
	 */
	synchronized protected XMLDtd getDtd() {
		if (dtd_ == null) {
			dtd_ = ELTSystem.getFixmlData().getDtd();
		}
		return dtd_;
	}
    
    /**
     * Linear scan, so the cost grows with the number of header tags.
     */
    protected boolean isFieldInHeader(int tag) {
        for (int i=0; i < headerTags_.length; i++) {
            if (headerTags_[i] == tag) return true;
        }
        return false;
    }
    
    protected boolean isFieldInTrailer(int tag) {
        for (int i=0; i < trailerTags_.length; i++) {
            if (trailerTags_[i] == tag) return true;
        }
        return false;
    }
    
    /**
     * False when the DTD gives no default; otherwise an exact string match, and a null value
     * throws NullPointerException once a default exists.
     */
    protected static boolean isValueDefault(XMLDtd dtd,String element,String attr,String value) {
		String v = getDefaultAttrValueFromDtd(dtd,element,attr);
        if (v == null) {
            return false;
        }
		else if (value.compareTo(v) == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * An undeclared attribute is rejected; a fixed one must equal one of the values
	 * getAttrValueFromDtd returns; any other must match a declared option, and with no option list
	 * every value is accepted.
	 */
	protected static boolean checkAttrValue(XMLDtd dtd,String element,String attr,String value) {
		boolean retValue = false;
		XMLDtdAttributeDecl attrDecl = dtd.getAttributeDeclaration(element,attr);
		if (attrDecl != null) {
			if (attrDecl.isFixed()) {
				String[] values = getAttrValueFromDtd(dtd,element,attr);
				if ((values != null) && UtilityFunctions.indexOfInArray(value,values) >= 0) {
					retValue = true;
				}
			}
			else {
				String opt[] = attrDecl.getOptions();
				if (opt != null) {
					for (int j=0; j<opt.length;j++) {
						if (value.compareTo(opt[j]) == 0) {
							retValue = true;
							break;
						}
					}
				}
				else {
					retValue = true;
				}
			}
		}
		return retValue;
	}
    
	protected static final String EMPTY_REQUIRED_ATTR_NAME="Value";
	protected static final String FIX_TAG = "FIXTag";
    
    protected XMLDtd dtd_ = null;
    protected int[] headerTags_;
    protected int[] trailerTags_;
	static final boolean DEBUGFIXML = false;
}
