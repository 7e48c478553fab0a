/*
 * Converts an RPTQueuingReportSpec to and from an XML string whose root is a ReportSpecification
 * element. Going to XML, the currentThreadNotification flag is written as a root attribute, and
 * the base class then adds the shared properties. Going back, the string is parsed, the root is
 * found, the spec is built from the flag and the name attribute, and the base class fills in the
 * rest. createDefaultSpec gives a spec with notification in the current thread and no name.
 */
package com.zalrizo.report.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTQueuingReportSpec;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlAbstractReportSpecToStringConverter;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;

/**
 * This is a converter class which converts a {@link com.zalrizo.report.RPTQueuingReportSpec} instance
 * to the XML {@link java.lang.String} and backwards.
 * 
 * 
 * @hide
 */
public class RPTQueuingReportSpecToStringConverter extends RPTXmlAbstractReportSpecToStringConverter {
    private static final String ELEMENT_SPEC_TAG = "ReportSpecification";

    private static final String CURRENT_THREAD_NOTIFICATION_TAG = "currentThreadNotification";

    public Class getElementSpecClass() {
        return RPTQueuingReportSpec.class;
    }

    public String convertRPTElementSpecToString(IRPTElementSpec elementSpec)
        throws RPTCannotConvertSpecException {
        // Any other spec type is refused, and the error reports both the expected class name and
        // the actual one.
        if ( !(elementSpec instanceof RPTQueuingReportSpec))
            throw new RPTCannotConvertSpecException(new RPTBadClassException(RPTQueuingReportSpec.class.getName(),
                                                                             elementSpec.getClass().getName()));

        RPTQueuingReportSpec reportSpec = (RPTQueuingReportSpec) elementSpec;

        XMLData xml = new XMLData();
        Element root = xml.createNewElement(ELEMENT_SPEC_TAG);
        xml.setDocumentRoot(root);

        // The flag is written before the base-class properties are saved into the same XML.
        xml.setAttributeValue(CURRENT_THREAD_NOTIFICATION_TAG, reportSpec.isNotificationInCurrentThread());

        return savePropertiesToXML(reportSpec, xml).stringValue(true, true);
    }

    public IRPTElementSpec convertStringToRPTElementSpec(String reportSpecString)
        throws RPTCannotConvertSpecException {
        // Null and empty strings are both rejected before parsing.
        if ( (reportSpecString == null) || (reportSpecString.length() <= 0))
            throw RPTCannotConvertSpecException.createStringIsNull();

        XMLData xmlReportSpecData = null;
        try {
            xmlReportSpecData = XMLData.valueOfWithException(reportSpecString);
        }
        catch (XMLBadDataException ex) {
            throw RPTCannotConvertSpecException.createStringCannotBeConverted(reportSpecString, ex);
        }

        // A well-formed document without a ReportSpecification part is rejected with an error
        // naming that tag.
        xmlReportSpecData = xmlReportSpecData.getDocumentPart(ELEMENT_SPEC_TAG);
        if (xmlReportSpecData == null)
            throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);

        // When the attribute is absent it defaults to true, which matches createDefaultSpec.
        boolean notificationInCurrentThread =
            xmlReportSpecData.getAttributeBooleanValue(CURRENT_THREAD_NOTIFICATION_TAG, true);

        RPTQueuingReportSpec reportSpec =
            new RPTQueuingReportSpec(notificationInCurrentThread,
                                     xmlReportSpecData.getAttributeStringValue("name", null));

        // The base class loads the shared properties into the already-built spec and returns the
        // result.
        return loadPropertiesFromXML(reportSpec, xmlReportSpecData);
    }

    public IRPTElementSpec createDefaultSpec() {
        return new RPTQueuingReportSpec(true, null);
    }
}
