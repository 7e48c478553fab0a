/*
 * Converts a record filter element spec to and from a one-element XML string, and creates its
 * default spec. Writing puts four attributes on a ReportElement root: the registered element type,
 * the filter expression as SQL text, the optional metadata name and the remove-events flag.
 * Reading parses the XML, picks the fields metadata by the stored name or falls back to the
 * default, and parses the expression again against that metadata. The name written is the
 * identifier's toString, so a spec read back holds a String as its name.
 */
package com.zalrizo.report.record.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.record.IRPTRecordFilterMetaData;
import com.zalrizo.report.record.RPTRecordFilterElementSpec;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;

public class RPTRecordFilterElementSpecToStringConverter implements IRPTElementSpecToStringConverter {
	
    /**
     * Root tag and attribute names; writing and reading use the same constants, which is what lets
     * a written spec be read back.
     */
    private static final String ELEMENT_SPEC_TAG = "ReportElement";
    private static final String TYPE_ATTR_TAG = "type";
    private static final String EXPRESSION_TAG = "expression";
    private static final  String RECORD_METADATA_NAME = "recordMetaDataName";
    private static final String SHOULD_GENERATE_REMOVE_EVENTS = "shouldGenerateRemoveEvents";

    public Class getElementSpecClass() {
        return RPTRecordFilterElementSpec.class;
    }

    public String convertRPTElementSpecToString(IRPTElementSpec elementSpec) throws RPTCannotConvertSpecException {
        // Any other spec type is rejected, and the expected and received class names are wrapped
        // in the exception.
        if (!(elementSpec instanceof RPTRecordFilterElementSpec)) {
            throw new RPTCannotConvertSpecException(new RPTBadClassException(RPTRecordFilterElementSpec.class.getName(), elementSpec.getClass().getName()));
        }
        RPTRecordFilterElementSpec spec = (RPTRecordFilterElementSpec) elementSpec;
        XMLData data = new XMLData();
        Element root = data.createNewElement(ELEMENT_SPEC_TAG);
        data.setDocumentRoot(root);
        // The type value comes from the element type registry, looked up by this converter's spec
        // class, not from the spec itself.
        root.setAttribute(TYPE_ATTR_TAG, RPTElementTypeRegistry.getInstance().getElementType(getElementSpecClass()));
        root.setAttribute(EXPRESSION_TAG, spec.getExpression().toSQLString());
        // With no identifier the attribute is left out, and reading then falls back to the default
        // metadata; for example, a spec with a null identifier reads back with a null name and the
        // default fields metadata.
        if (spec.getRecordFilterMetaDataIdentifier() != null) {
            root.setAttribute(RECORD_METADATA_NAME, spec.getRecordFilterMetaDataIdentifier().toString());
        }
        // Stored as the text true or false; a missing attribute reads back as false.
        root.setAttribute(SHOULD_GENERATE_REMOVE_EVENTS, new Boolean(spec.getShouldGenerateRemoveEvents()).toString());
        return data.stringValue(true, false);
    }

    public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec) throws RPTCannotConvertSpecException {
        // Null and zero-length input both fail here, before any XML parsing.
        if (stringSpec == null || stringSpec.length() <= 0) {
            throw RPTCannotConvertSpecException.createStringIsNull();
        }
        XMLData xmlSpecData = null;
        try {
            xmlSpecData = XMLData.valueOfWithException(stringSpec);
        } catch (XMLBadDataException ex) {
            throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
        }
        // Narrows to the ReportElement part; input that is well-formed XML but has no such element
        // fails here.
        xmlSpecData = xmlSpecData.getDocumentPart(ELEMENT_SPEC_TAG);
        if (xmlSpecData == null) {
            throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);
        }
        String type = xmlSpecData.getAttributeStringValue(TYPE_ATTR_TAG, null);
        // The type attribute must be present, but its value is not read further by this method.
        if (type == null) {
            throw new RPTXmlCannotConvertSpecException(TYPE_ATTR_TAG, ELEMENT_SPEC_TAG);
        }
        boolean shouldGenerateRemoveEvents = xmlSpecData.getAttributeBooleanValue(SHOULD_GENERATE_REMOVE_EVENTS, false);
        Object recordMetaDataName = xmlSpecData.getAttributeStringValue(RECORD_METADATA_NAME, null);
        IFieldsMetaData metaData;
        if (recordMetaDataName != null) {
            IRPTRecordFilterMetaData recordMetaData = RPTRecordFilterElementSpec.getMetaData(recordMetaDataName);
            // A name with no registered metadata fails the conversion instead of falling back to
            // the default.
            if (recordMetaData == null) {
                throw new RPTCannotConvertSpecException(RPTConfigurationException.createUnknownMetaDataName(recordMetaDataName.toString()));
            }
            metaData = recordMetaData.getFieldsMetaData();
        } else {
            metaData = RPTRecordFilterElementSpec.getDefaultMetaData().getFieldsMetaData();
        }
        BoolExpr expression;
        try {
            // The expression is parsed against the chosen fields metadata, so the fields it names
            // are resolved there; a missing attribute is passed in as empty text.
            expression = new ValueBoolExpr(metaData, xmlSpecData.getAttributeStringValue(EXPRESSION_TAG, ""));
        } catch (ExprException ex) {
            // An expression that cannot be parsed fails the conversion.
            throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
        }
        return new RPTRecordFilterElementSpec(expression,
                recordMetaDataName,
                shouldGenerateRemoveEvents);
    }

    /**
     * The default spec is built from the identifier of the default record filter metadata.
     */
    public IRPTElementSpec createDefaultSpec() {
        return new RPTRecordFilterElementSpec(RPTRecordFilterElementSpec.getDefaultMetaData().getIdentifier());
    }
}
