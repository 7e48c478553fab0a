/*
 * Turns a time-series element spec into an XML string and parses such strings back into specs.
 * Writing builds a single ReportElement root carrying two attributes: the element type taken from
 * the element type registry, and the buffer size. Reading finds that root and reads only
 * bufferSize back, ignoring the type attribute. Both directions share the tag constants, so
 * renaming one stops strings written under the old name from being read back.
 */
package com.zalrizo.report.timeseries.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.report.timeseries.RPTTimeSeriesElementSpec;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

/**
 * Converts time series element specifications to and from XML strings.
 */
public class RPTTimeSeriesElementSpecToStringConverter implements IRPTElementSpecToStringConverter {
    /**
     * Element spec tag.
     */
    private final static String ELEMENT_SPEC_TAG = "ReportElement";
    /**
     * Buffer size tag.
     */
    private final static String BUFFER_SIZE_TAG  = "bufferSize";
    /**
     * Type tag.
     */
    private final static String TYPE_TAG         = "type";

    /**
     * {@inheritDoc}
     */
    public Class getElementSpecClass() {
        return RPTTimeSeriesElementSpec.class;
    }

    /**
     * {@inheritDoc}
     */
    public String convertRPTElementSpecToString(IRPTElementSpec spec) throws RPTCannotConvertSpecException {
        // Any other spec class is rejected with a wrapped bad-class exception naming both the
        // expected class and the actual class.
        if (!(spec instanceof RPTTimeSeriesElementSpec)) {
            throw new RPTCannotConvertSpecException(new RPTBadClassException(RPTTimeSeriesElementSpec.class.getName(),
                spec.getClass().getName()));
        }

        RPTTimeSeriesElementSpec bufSpec = (RPTTimeSeriesElementSpec) spec;

        XMLData data = new XMLData();

        data.setDocumentRoot(data.createNewElement(ELEMENT_SPEC_TAG));

        // The registry lookup uses this converter's own spec class, so every spec it writes
        // carries the same type value.
        data.setAttributeValue(TYPE_TAG, RPTElementTypeRegistry.getInstance().getElementType(getElementSpecClass()));

        data.setAttributeValue(BUFFER_SIZE_TAG, bufSpec.getBufferSize());

        // The string is produced only after the root and both attributes are set.
        return data.stringValue(true, false);
    }

    /**
     * {@inheritDoc}
     */
    public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec) throws RPTCannotConvertSpecException {
        // Null and empty strings are rejected before any XML parsing is attempted.
        if (stringSpec == null || stringSpec.length() <= 0) {
            throw RPTCannotConvertSpecException.createStringIsNull();
        }

        XMLData xmlSpecData = null;

        try {
            xmlSpecData = XMLData.valueOfWithException(stringSpec);
        } catch (XMLBadDataException ex) {
            // Parse failures are wrapped together with the offending string.
            throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
        }

        xmlSpecData = xmlSpecData.getDocumentPart(ELEMENT_SPEC_TAG);

        // The XML parsed but had no ReportElement part, so the missing tag name is reported.
        if (xmlSpecData == null) {
            throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);
        }

        // The second argument is the fallback, so a spec whose XML lacks bufferSize gets
        // Integer.MAX_VALUE.
        int bufferSize =
            xmlSpecData.getAttributeIntegerValue(BUFFER_SIZE_TAG, Integer.MAX_VALUE);

        return new RPTTimeSeriesElementSpec(bufferSize);
    }

    /**
     * {@inheritDoc}
     */
    public IRPTElementSpec createDefaultSpec() {
        // Builds the spec through its no-argument constructor rather than with an explicit buffer
        // size.
        return new RPTTimeSeriesElementSpec();
    }
}
