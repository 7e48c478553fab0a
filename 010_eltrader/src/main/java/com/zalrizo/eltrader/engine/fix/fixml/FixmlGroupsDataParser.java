/*
 * Reads the FIXML extra-info XML through element-start, attribute and element-end callbacks and
 * builds three results: group names mapped to FIX tags, multi-value string element names mapped to
 * FIX tags, and a set of internal field names. The nested builder clears the pending state for an
 * element when it starts, fills that state from its attributes, and records an entry only when the
 * element ends with every needed value set. Parsing runs in the constructor, so the getters return
 * finished results right after construction.
 */
package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.parser.IXMLDataBuilder;
import com.zalrizo.util.xml.parser.XMLDataBuilderAdapter;
import com.zalrizo.util.xml.parser.XMLParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Parser for FIXML extra info resource, which contains info about groups,
 * multi-value elements and internal fields.
 * Groups result is a map with pairs [FIXML group name]:[corresponding FIX tag]
 *
 */
class FixmlGroupsDataParser extends XMLParser {

    /** All available FIX fields info */
    private final FieldsMetaData fieldsMetaData_ = ELTSystem.protocol().getFieldsMetaData("FIX.4.1");

    /** Resulted group names to FIX tags map */
    private Map groupsMap_ = new HashMap();

    /** Table of MV elements */
    private Map mvElemntsMap_ = new HashMap();

    /** Set of internal field names */
    private Set internalFieldNames_ = new HashSet();

    /** Current group */
    private String currentGroupName_ = null;
    /**
     * Stays null when the fixTag attribute is missing or not numeric, and the group is then not
     * recorded.
     */
    private Integer currentGroupTag_ = null;

    /** Current MV element */
    private String currentMVElementName_ = null;
    private Integer currentMVElementTag_ = null;

    /** Current internal field */
    private String currentInternalName_ = null;

    /** Constructor with input data */
    public FixmlGroupsDataParser(XMLData xml) throws XMLBadDataException {
        // Runs after the field initializers, so the maps, the set and the field metadata already
        // exist when the callbacks fire.
        parseData(xml);
    }

    /** Returns resulted groups map */
    public Map getGroupsDataMap() {
        return groupsMap_;
    }

    /** Returns table of MV elements */
    public Map getMVElementsMap() {
        return mvElemntsMap_;
    }

    /** Returns array of internal field names */
    public String[] getInternalFieldNames() {
        // Duplicate names were already merged by the set, and the array order follows the hash set
        // rather than the file. FixmlFormatConverter sorts the tags it derives from these names.
        return ((String[]) internalFieldNames_.toArray(new String[0]));
    }

    /** Creates XML builder for fixml extra info */
    protected IXMLDataBuilder createXMLDataBuilder() {
        return new FixmlGroupsDataBuilder();
    }

    /**
     * Extra info data builder
     */
    protected class FixmlGroupsDataBuilder extends XMLDataBuilderAdapter {

        /**
         * Clearing at the start keeps a value from an earlier element of the same kind from
         * leaking into an element that lacks that attribute.
         */
        public void elementStartMet(String name, String value) {
            if (name.equals("Group")) {
                currentGroupName_ = null;
                currentGroupTag_ = null;
            } else if (name.equals("MultiValueStringElement")) {
                currentMVElementName_ = null;
                currentMVElementTag_ = null;
            } else if (name.equals("InternalField")) {
                currentInternalName_ = null;
            }
        }

        public void elementEndMet(String name, String value) {
            // An entry is written only if both name and tag were set, so a malformed element is
            // dropped without error.
            if (name.equals("Group") && currentGroupName_ != null && currentGroupTag_ != null) {
                groupsMap_.put(currentGroupName_, currentGroupTag_);
            } else if (name.equals("MultiValueStringElement") && 
                currentMVElementName_ != null && currentMVElementTag_ != null) {
                mvElemntsMap_.put(currentMVElementName_, currentMVElementTag_);
            } else if (name.equals("InternalField") && currentInternalName_ != null) {
                internalFieldNames_.add(currentInternalName_);
            }
        }

        public void attributeMet(String element, String name, String value) {
            if (element.equals("Group")) {
                if (name.equals("name")) {
                    currentGroupName_ = value;
                } else if (name.equals("fixTag")) {
                    // The current name is passed only for the error message. If fixTag is read
                    // before name, the logged name is null or belongs to the previous element.
                    currentGroupTag_ = getIntegerTag(currentGroupName_, value);
                }
            } else if (element.equals("MultiValueStringElement")) {
                if (name.equals("name")) {
                    currentMVElementName_ = value;
                } else if (name.equals("fixTag")) {
                    currentMVElementTag_ = getIntegerTag(currentMVElementName_, value);
                }
            } else if (element.equals("InternalField")) {
                if (name.equals("name")) {
                    // An unknown name is logged and left null, so elementEndMet adds nothing for
                    // that InternalField.
                    if (fieldsMetaData_.fieldExists(value)) {
                        currentInternalName_ = value;
                    } else {
                        StringBuffer msgBuf = new StringBuffer();
                        msgBuf.append("Unknown Internal field name '");
                        msgBuf.append(value);
                        msgBuf.append("' --- ignoring");
                        ELTSystem.getLogFacility().error().write(msgBuf.toString());
                    }
                }
            }
        }

        /** Errors processing & integer tag creation */
        private Integer getIntegerTag(String elementName, String value) {
            // For example, "453" yields 453, while "abc" logs an error and yields null.
            Integer intTag = null;

            try {
                intTag = new Integer(value);
            } catch (NumberFormatException nfe) {
                StringBuffer msgBuf = new StringBuffer();
                msgBuf.append("Invalid FIX tag \"");
                msgBuf.append(value);
                msgBuf.append("\" for element \"");
                msgBuf.append(elementName);
                msgBuf.append("\" --- ignoring.");
                ELTSystem.getLogFacility().error().write(msgBuf.toString());
            }

            return intTag;
        }
    }
}
