/*
 * Converts buffered element specifications to and from an XML string whose root element is
 * ReportElement, with type, timeout, eventCount and, when present, significantFields as
 * attributes. Writing builds a fresh XMLData document and serializes it. Reading parses the
 * string, finds the ReportElement part and rebuilds the spec from its attributes. Both directions
 * use the same tag constants, so renaming one breaks round trips with strings already written.
 */
package com.zalrizo.report.buffered.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.buffered.RPTBufferedElementSpec;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

public class RPTBufferedElementSpecToStringConverter implements IRPTElementSpecToStringConverter {

    public static final String ELEMENT_SPEC_TAG = "ReportElement";
    
    public static final String TIMEOUT_TAG = "timeout";
    public static final String EVENT_COUNT_TAG = "eventCount";
    public static final String SIGNIFICANT_FIELDS_TAG = "significantFields";
    public static final String TYPE_TAG = "type";

    public RPTBufferedElementSpecToStringConverter() {
        super();
    }

    public Class getElementSpecClass() {
        return RPTBufferedElementSpec.class;
    }
    
    public String convertRPTElementSpecToString(IRPTElementSpec spec) throws RPTCannotConvertSpecException {
        // Subclasses of RPTBufferedElementSpec pass this check too, and the exception records both
        // the expected and the actual class name.
        if (!(spec instanceof RPTBufferedElementSpec)) {
            throw new RPTCannotConvertSpecException(
                    new RPTBadClassException(RPTBufferedElementSpec.class.getName(), spec.getClass().getName()));
        }
        // The cast is safe at this point because of the instanceof check above, and it gives
        // access to the buffered-spec getters.
        RPTBufferedElementSpec bufSpec = (RPTBufferedElementSpec)spec;
        XMLData data = new XMLData();
        data.setDocumentRoot(data.createNewElement(ELEMENT_SPEC_TAG));
        // The type is looked up by getElementSpecClass, not by the runtime class of spec, so a
        // subclass instance still writes the type registered for RPTBufferedElementSpec.
        data.setAttributeValue(TYPE_TAG, 
                RPTElementTypeRegistry.getInstance().getElementType(getElementSpecClass()));
        data.setAttributeValue(TIMEOUT_TAG, bufSpec.getTimeout());
        data.setAttributeValue(EVENT_COUNT_TAG, bufSpec.getEventCount());
        String[] fields = bufSpec.getSignificantFieldNames();
        // A null field list writes no significantFields attribute, and the reader turns that
        // absence back into null.
        if (fields != null) {
            data.setAttributeValue(SIGNIFICANT_FIELDS_TAG, fields);
        }
        
        
        return data.stringValue(true, false);
    }

    public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec)
            throws RPTCannotConvertSpecException {
        // Null and empty strings fail here with their own exception, before any parsing is
        // attempted.
        if ((stringSpec == null) || (stringSpec.length() <= 0)) throw RPTCannotConvertSpecException.createStringIsNull();
        XMLData xmlSpecData = null;
        try {
            xmlSpecData = XMLData.valueOfWithException(stringSpec);
        } catch (XMLBadDataException ex) {
            throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
        }
        
        // The parsed document is narrowed to its ReportElement part, and the type attribute is not
        // checked on the way back in.
        xmlSpecData = xmlSpecData.getDocumentPart(ELEMENT_SPEC_TAG);
        if (xmlSpecData == null) {
            throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);
        }
        // A missing timeout or eventCount reads as its default. Strings written without these
        // attributes therefore still produce a usable spec.
        int timeout = xmlSpecData.getAttributeIntegerValue(TIMEOUT_TAG, RPTBufferedElementSpec.DEFAULT_TIMEOUT);
        int eventCount = xmlSpecData.getAttributeIntegerValue(EVENT_COUNT_TAG, RPTBufferedElementSpec.DEFAULT_EVENT_COUNT);
        // An absent significantFields attribute yields null, which mirrors the writer leaving the
        // attribute out for a null array.
        String significantFields[] = xmlSpecData.getAttributeArrayValue(SIGNIFICANT_FIELDS_TAG, 
                (String[]) null);
        return new RPTBufferedElementSpec(timeout, eventCount, significantFields);
    }

    /**
     * The no-argument spec carries whatever defaults RPTBufferedElementSpec sets for itself.
     */
    public IRPTElementSpec createDefaultSpec() {
        return new RPTBufferedElementSpec();
    }

}
