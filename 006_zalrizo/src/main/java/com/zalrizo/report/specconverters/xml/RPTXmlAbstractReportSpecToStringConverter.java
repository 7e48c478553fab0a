/*
 * Base for XML report spec converters: savePropertiesToXML writes the type, report name and
 * clear-state flag attributes that report specs share, and loadPropertiesFromXML reads the flag
 * back.
 */
package com.zalrizo.report.specconverters.xml;

import com.zalrizo.report.RPTAbstractReportSpec;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.util.xml.XMLData;

public abstract class RPTXmlAbstractReportSpecToStringConverter implements IRPTElementSpecToStringConverter{
    protected static final String TYPE_ATTR_TAG = "type";
    protected static final String REPORT_NAME_TAG = "name";
    protected static final String CLEAR_STATE_ON_DISCONNECT_TAG = "clearStateOnDisconnect";

    protected XMLData savePropertiesToXML(RPTAbstractReportSpec spec, XMLData xml)
            throws RPTCannotConvertSpecException {
        // The type string comes from the subclass's spec class; a class with no entry in the
        // element type registry aborts the save, and the exception carries its class name.
        String elementType = RPTElementTypeRegistry.getInstance().getElementType(getElementSpecClass());
        if (elementType == null) {
            throw new RPTCannotConvertSpecException(getElementSpecClass().getName());
        }
        xml.setAttributeValue(TYPE_ATTR_TAG, elementType);

        xml.setAttributeValue(REPORT_NAME_TAG, spec.getReportName());

        // The flag is written only when false, and loading treats a missing attribute as true, so
        // a true flag survives the round trip without being stored.
        if (!spec.isClearStateOnDisconnect()) {
            xml.setAttributeValue(CLEAR_STATE_ON_DISCONNECT_TAG, false);
        }
        return xml;
    }

    protected RPTAbstractReportSpec loadPropertiesFromXML(RPTAbstractReportSpec spec, XMLData xml) {
        spec.setClearStateOnDisconnect(xml.getAttributeBooleanValue(
                CLEAR_STATE_ON_DISCONNECT_TAG, true));
        return spec;
    }
}
