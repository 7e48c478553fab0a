/*
 * Turns a QuickFIX dictionary, decoded as UTF-8 text, into protocol-version metadata through one
 * synchronized convert call on a shared singleton. Convert first indexes the components by name
 * and turns every field definition into a field metadata entry. It then builds the Header, the
 * Trailer and one Message element per message, with addContent walking each section recursively
 * and inlining components. The issues, components and fields of a conversion live in instance
 * fields, which is why convert and the issue summary are synchronized. Problems never stop a
 * conversion; addIssue files them by event type, and callers read them afterwards from the
 * summary.
 */
package com.zalrizo.eltrader.message.superset;

import com.zalrizo.eltrader.message.ELTFieldVersionSpecificMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDefaultErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Converts a QuickFIX data dictionary (<code>fix</code> root with header, trailer, messages,
 * components and fields) into the metadata of one protocol version: its ProtocolVersion element,
 * its messages (Messages/Header/Trailer/Message/Field/Group), its fields and an empty set of
 * descriptions. Components are expanded in place. What cannot be converted exactly is collected
 * as conversion issues, an error or a warning each.
 */
public class ELTQuickFixMetadataConverter {

    /**
     * The constructor is private, so every caller uses this one instance and is serialized by its
     * synchronized methods.
     */
    private static final ELTQuickFixMetadataConverter Instance_ = new ELTQuickFixMetadataConverter();

    /** QuickFIX field types and the names of the metadata types they become */
    private static final Map TYPES_ = new HashMap();

    static {
        // Several QuickFIX names map onto one metadata type: QTY and QUANTITY both become Qty, and
        // TIME becomes UTCTimestamp. Keys are upper case because convertField upper-cases the type
        // before the lookup.
        String[][] types = {
            {"STRING", "String"}, {"CHAR", "char"}, {"INT", "int"}, {"LONG", "long"}, {"FLOAT", "float"},
            {"PRICE", "Price"}, {"QTY", "Qty"}, {"QUANTITY", "Qty"}, {"AMT", "Amt"},
            {"PRICEOFFSET", "PriceOffset"}, {"CURRENCY", "Currency"}, {"EXCHANGE", "Exchange"},
            {"UTCTIMESTAMP", "UTCTimestamp"}, {"TIME", "UTCTimestamp"}, {"UTCTIMEONLY", "UTCTimeOnly"},
            {"UTCDATE", "UTCDate"}, {"UTCDATEONLY", "UTCDate"}, {"DATE", "UTCDate"},
            {"LOCALMKTDATE", "LocalMktDate"}, {"MONTHYEAR", "monthYear"}, {"DAYOFMONTH", "dayOfMonth"},
            {"BOOLEAN", "Boolean"}, {"DATA", "data"}, {"LENGTH", "Length"}, {"NUMINGROUP", "NumInGroup"},
            {"SEQNUM", "SeqNum"}, {"TAGNUM", "TagNum"}, {"PERCENTAGE", "Percentage"}, {"COUNTRY", "Country"},
            {"MULTIPLEVALUESTRING", "MultipleValueString"}, {"MULTIPLESTRINGVALUE", "MultipleValueString"},
            {"MULTIPLECHARVALUE", "MultipleValueString"}
        };
        for (int i = 0; i < types.length; i++) {
            TYPES_.put(types[i][0], types[i][1]);
        }
    }

    /**
     * Keyed by event type in the order each type first occurs, with each type's messages in the
     * order they were found; a new map replaces it at the start of every conversion.
     */
    private Map issues_ = new LinkedHashMap();
    /**
     * Maps a component name to its definition; convert fills it and addContent reads it while
     * expanding, and a later component with the same name replaces an earlier one.
     */
    private Map components_;
    /**
     * Field metadata of the current conversion, filled by convertField and passed on in the
     * result.
     */
    private FieldsMetaData fields_;

    private ELTQuickFixMetadataConverter() {
    }

    public static ELTQuickFixMetadataConverter getInstance() {
        return Instance_;
    }

    /**
     * @return the issues of the last conversion: for each XMLDefaultErrorHandler.EventType found,
     *         the list of its messages
     */
    public synchronized Map getConversionIssuesSummary() {
        // A map returned before a later convert call stays as it was, because convert installs a
        // new map instead of clearing this one.
        return issues_;
    }

    /**
     * Converts a QuickFIX data dictionary.
     * @param quickFixResource the dictionary (a resource the ResourceLoader reads)
     * @param versionName the name of the new protocol version
     */
    public synchronized ELTFixProtocolData convert(String quickFixResource, String versionName) throws Exception {
        issues_ = new LinkedHashMap();
        // The loaded bytes are decoded as UTF-8; if loading or parsing fails, convert throws with
        // issues_ already reset to an empty map.
        XMLData dictionary = XMLData.valueOfWithException(new String(ResourceLoader.load(quickFixResource), "UTF-8"));

        // Components are indexed before any section is converted, because a message may use a
        // component declared anywhere in the dictionary.
        components_ = new HashMap();
        XMLData components = dictionary.getDocumentPart("components", true);
        if (null != components) {
            for (Iterator it = components.getDocumentPartsByTagName("component"); it.hasNext();) {
                XMLData component = (XMLData) it.next();
                // A component without a name attribute is stored under the empty string.
                components_.put(component.getAttributeStringValue("name", ""), component);
            }
        }

        fields_ = new FieldsMetaData();
        // Maps a field name to its definition; addContent uses it only to check that a referenced
        // field or group counter exists.
        Map fieldTypes = new HashMap();
        XMLData fields = dictionary.getDocumentPart("fields", true);
        if (null != fields) {
            for (Iterator it = fields.getDocumentPartsByTagName("field"); it.hasNext();) {
                XMLData field = (XMLData) it.next();
                // Each field is converted as it is met; a faulty field is recorded as an issue and
                // does not stop the loop.
                convertField(field);
                fieldTypes.put(field.getAttributeStringValue("name", ""), field);
            }
        }

        // All elements are created through this document so they can be appended to it. Header and
        // Trailer are always added, empty if the dictionary lacks them, and they come before the
        // messages.
        XMLData messages = XMLData.newInstance("Messages");
        XMLData header = dictionary.getDocumentPart("header", true);
        messages.addData(convertSection(messages, "Header", header, fieldTypes));
        XMLData trailer = dictionary.getDocumentPart("trailer", true);
        messages.addData(convertSection(messages, "Trailer", trailer, fieldTypes));
        XMLData quickFixMessages = dictionary.getDocumentPart("messages", true);
        if (null != quickFixMessages) {
            for (Iterator it = quickFixMessages.getDocumentPartsByTagName("message"); it.hasNext();) {
                XMLData message = (XMLData) it.next();
                Element converted = convertSection(messages, "Message", message, fieldTypes);
                // Example: a message with msgtype D and name NewOrderSingle becomes a Message
                // element with type D and name NewOrderSingle; a missing attribute becomes an
                // empty string.
                converted.setAttribute("type", message.getAttributeStringValue("msgtype", ""));
                converted.setAttribute("name", message.getAttributeStringValue("name", ""));
                messages.addData(converted);
            }
        }

        XMLData version = XMLData.newInstance("ProtocolVersion");
        version.setAttributeValue("version", versionName);
        // Example: type FIX, major 4 and minor 4 give FIX.4.4. A missing type defaults to FIX, and
        // missing numbers leave empty parts, as in FIX.. .
        String wireVersion = dictionary.getAttributeStringValue("type", "FIX") + "."
            + dictionary.getAttributeStringValue("major", "") + "." + dictionary.getAttributeStringValue("minor", "");
        version.setAttributeValue("wireProtocolVersion", wireVersion);

        // Descriptions are always returned as an empty Comments element.
        return new ELTFixProtocolData(version, messages, fields_, XMLData.newInstance("Comments"));
    }

    /**
     * Adds the metadata of a QuickFIX field definition.
     */
    private void convertField(XMLData field) {
        String name = field.getAttributeStringValue("name", "");
        int tag;
        try {
            // A missing or non-numeric number, such as abc, throws NumberFormatException; that
            // becomes an ERROR issue and the field is left out of the metadata.
            tag = Integer.parseInt(field.getAttributeStringValue("number", ""));
        } catch (NumberFormatException ex) {
            addIssue(XMLDefaultErrorHandler.EventType.ERROR, "Field " + name + " has no valid number");
            return;
        }
        // A missing type counts as STRING, and upper-casing lets a type such as price match PRICE
        // and become Price.
        String quickFixType = field.getAttributeStringValue("type", "STRING").toUpperCase();
        String type = (String) TYPES_.get(quickFixType);
        // An unknown type such as XMLDATA is kept as String with a WARNING instead of being
        // rejected.
        if (null == type) {
            addIssue(XMLDefaultErrorHandler.EventType.WARNING,
                     "Field " + name + " (" + tag + "): type " + quickFixType + " taken as String");
            type = "String";
        }
        // A field with enum value children gets list validation plus each enum and its
        // description; a field without them gets no value validation.
        boolean hasValues = field.getDocumentPartsByTagName("value").hasNext();
        ELTFieldVersionSpecificMetaData metaData = new ELTFieldVersionSpecificMetaData(
            tag, hasValues ? Value.convertValidationStyle("list") : Value.convertValidationStyle("none"), "", name);
        metaData.setType(type);
        for (Iterator it = field.getDocumentPartsByTagName("value"); it.hasNext();) {
            XMLData value = (XMLData) it.next();
            metaData.addValueInfo(value.getAttributeStringValue("enum", ""),
                                  value.getAttributeStringValue("description", ""));
        }
        fields_.addFieldMetaData(metaData);
    }

    /**
     * Builds a Header, Trailer or Message element from the fields, groups and components of a
     * QuickFIX section.
     */
    private Element convertSection(XMLData messages, String tagName, XMLData section, Map fieldTypes) {
        // The element is created and returned even when the section is null, in which case it
        // stays empty.
        Element result = messages.createNewElement(tagName);
        if (null != section) {
            // Each section starts with a fresh component path, so component cycles are tracked per
            // section.
            addContent(messages, result, section, fieldTypes, new ArrayList());
        }
        return result;
    }

    private void addContent(XMLData messages, Element target, XMLData section, Map fieldTypes, List componentPath) {
        // Children other than field, group and component are skipped without an issue.
        for (Iterator it = section.getChildElements(); it.hasNext();) {
            XMLData item = (XMLData) it.next();
            String kind = item.getName();
            String name = item.getAttributeStringValue("name", "");
            // Only Y, in any case, marks an item required; N, a missing flag or any other value
            // gives optional.
            String required = "Y".equalsIgnoreCase(item.getAttributeStringValue("required", "N")) ? "required" : "optional";
            if ("field".equals(kind)) {
                // An undefined field is reported and skipped, and the remaining items are still
                // processed.
                if (!fieldTypes.containsKey(name)) {
                    addIssue(XMLDefaultErrorHandler.EventType.ERROR, "Field " + name + " is not defined");
                    continue;
                }
                target.appendChild(fieldElement(messages, name, required));
            } else if ("group".equals(kind)) {
                if (!fieldTypes.containsKey(name)) {
                    addIssue(XMLDefaultErrorHandler.EventType.ERROR, "Group field " + name + " is not defined");
                    continue;
                }
                // The group's counter field is appended first, then its members go into a Group
                // element placed right after it. Because this recurses, nested groups become
                // nested Group elements.
                target.appendChild(fieldElement(messages, name, required));
                Element group = messages.createNewElement("Group");
                addContent(messages, group, item, fieldTypes, componentPath);
                target.appendChild(group);
            } else if ("component".equals(kind)) {
                XMLData component = (XMLData) components_.get(name);
                if (null == component) {
                    addIssue(XMLDefaultErrorHandler.EventType.ERROR, "Component " + name + " is not defined");
                } else if (componentPath.contains(name)) {
                    addIssue(XMLDefaultErrorHandler.EventType.ERROR, "Component " + name + " contains itself");
                } else {
                    // A component's contents are inlined into the current target without a
                    // wrapper. The name is removed afterwards, so siblings or other messages may
                    // use the component again.
                    componentPath.add(name);
                    addContent(messages, target, component, fieldTypes, componentPath);
                    componentPath.remove(componentPath.size() - 1);
                }
            }
        }
    }

    /**
     * Builds a Field element in the messages document carrying the name and a requiredFlag of
     * required or optional.
     */
    private static Element fieldElement(XMLData messages, String name, String requiredFlag) {
        Element field = messages.createNewElement("Field");
        field.setAttribute("name", name);
        field.setAttribute("requiredFlag", requiredFlag);
        return field;
    }

    /**
     * Creates the message list for an event type on first use, so the summary only holds event
     * types that actually occurred.
     */
    private void addIssue(Object eventType, String message) {
        List list = (List) issues_.get(eventType);
        if (null == list) {
            list = new ArrayList();
            issues_.put(eventType, list);
        }
        list.add(message);
    }
}
