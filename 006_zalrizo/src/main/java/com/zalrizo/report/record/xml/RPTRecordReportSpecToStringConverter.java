/*
 * Writes a record report specification as an XML document rooted at ReportSpecification, with the
 * stateless flag as a root attribute and the remaining properties added by the inherited save
 * step. Reading reverses this: the specification is built from the name and stateless attributes,
 * and then the inherited load step fills in the rest. A missing stateless attribute reads as
 * false, which matches the default specification.
 */
package com.zalrizo.report.record.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlAbstractReportSpecToStringConverter;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

/**
 * Converts a {@link com.zalrizo.report.record.RPTRecordReportSpec} instance to the XML
 * {@link java.lang.String} and backwards: the common report properties and the statelessness flag.
 */
public class RPTRecordReportSpecToStringConverter extends RPTXmlAbstractReportSpecToStringConverter {
    private static final String ELEMENT_SPEC_TAG = "ReportSpecification";

    private static final String STATELESS_TAG = "stateless";

    public Class getElementSpecClass() {
        return RPTRecordReportSpec.class;
    }

    public String convertRPTElementSpecToString(IRPTElementSpec elementSpec)
        throws RPTCannotConvertSpecException {
        // Any other specification class is rejected, and the exception carries the expected and
        // actual class names.
        if ( !(elementSpec instanceof RPTRecordReportSpec))
            throw new RPTCannotConvertSpecException(new RPTBadClassException(RPTRecordReportSpec.class.getName(),
                                                                             elementSpec.getClass().getName()));

        RPTRecordReportSpec reportSpec = (RPTRecordReportSpec) elementSpec;

        XMLData xml = new XMLData();
        xml.setDocumentRoot(xml.createNewElement(ELEMENT_SPEC_TAG));
        xml.setAttributeValue(STATELESS_TAG, reportSpec.isStateless());

        return savePropertiesToXML(reportSpec, xml).stringValue(true, true);
    }

    public IRPTElementSpec convertStringToRPTElementSpec(String reportSpecString)
        throws RPTCannotConvertSpecException {
        // A null or empty string is rejected before any XML parsing is tried.
        if ( (reportSpecString == null) || (reportSpecString.length() <= 0))
            throw RPTCannotConvertSpecException.createStringIsNull();

        XMLData xmlReportSpecData = null;
        try {
            xmlReportSpecData = XMLData.valueOfWithException(reportSpecString);
        }
        catch (XMLBadDataException ex) {
            throw RPTCannotConvertSpecException.createStringCannotBeConverted(reportSpecString, ex);
        }

        // Only the ReportSpecification part is used; a document without that part cannot be
        // converted.
        xmlReportSpecData = xmlReportSpecData.getDocumentPart(ELEMENT_SPEC_TAG);
        if (xmlReportSpecData == null)
            throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);

        // The name is null when its attribute is absent.
        RPTRecordReportSpec reportSpec =
            new RPTRecordReportSpec(xmlReportSpecData.getAttributeStringValue("name", null),
                                    xmlReportSpecData.getAttributeBooleanValue(STATELESS_TAG, false));

        return loadPropertiesFromXML(reportSpec, xmlReportSpecData);
    }

    /**
     * Gives the same values as a document with no name and no stateless attribute.
     */
    public IRPTElementSpec createDefaultSpec() {
        return new RPTRecordReportSpec(null, false);
    }
}
