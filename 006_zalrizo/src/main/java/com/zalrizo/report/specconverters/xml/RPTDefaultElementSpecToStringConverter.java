/*
 * Converts report element specs to and from XML strings by delegating to the shared spec-to-string
 * converter registry. Going to a string, it passes the registry a flag fixed at construction.
 * Coming from a string, it parses the XML, reads its type attribute, maps that type to a spec
 * class through the element type registry, and hands the class and the original string to the
 * registry.
 */
package com.zalrizo.report.specconverters.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.util.xml.XMLData;

/**
 * <code>RPTDefaultElementSpecToStringConverter</code> - this is the default converter
 * for spec-to-string conversions. It uses element type registry to obtain proper
 * spec classes and uses string-to-spec converter registry.
 */
public class RPTDefaultElementSpecToStringConverter implements IRPTElementSpecToStringConverter {
    private static final String TYPE_ATTR_TAG = "type";

    /**
     * Passed unchanged to the registry on every spec-to-string call; the no-argument constructor
     * sets it to true.
     */
    private boolean conversionForInprocessUsage_;

    public RPTDefaultElementSpecToStringConverter() {
        this(true);
    }

    public RPTDefaultElementSpecToStringConverter(boolean conversionForInprocessUsage) {
        conversionForInprocessUsage_ = conversionForInprocessUsage;
    }

    public String convertRPTElementSpecToString(IRPTElementSpec spec)
            throws RPTCannotConvertSpecException {
        return RPTElementSpecToStringConverterRegistry.getInstance().convertRPTElementSpecToString(spec,
                conversionForInprocessUsage_);
    }

    public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec)
            throws RPTCannotConvertSpecException {
        XMLData xmlData = XMLData.valueOf(stringSpec);
        String type = xmlData.getAttributeStringValue(TYPE_ATTR_TAG);
        Class elementSpecClass = RPTElementTypeRegistry.getInstance().getElementSpecClass(type);
        // With no type attribute, the exception records "type" as the missing attribute and the
        // whole input string as the place it was missing from.
        if (type == null) {
            throw new RPTXmlCannotConvertSpecException(TYPE_ATTR_TAG, stringSpec);
        }
        return RPTElementSpecToStringConverterRegistry.getInstance().convertStringToRPTElementSpec(elementSpecClass, stringSpec);
    }

    /**
     * Both class-level queries throw UnsupportedOperationException, because this converter works
     * out the spec class from each string's type.
     */
    public Class getElementSpecClass() {
        throw new UnsupportedOperationException("This converter should never be used by " +
                "RPTElementSpecToStringConverterRegistry");
    }

    public IRPTElementSpec createDefaultSpec() {
        throw new UnsupportedOperationException("This converter hasn't spec class");
    }

}
