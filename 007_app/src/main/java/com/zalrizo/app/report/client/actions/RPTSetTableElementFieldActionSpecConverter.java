/*
 * Converts a set-table-element action spec to and from XML. The report manager and report name are
 * stored as plain attributes, and the record id as an attribute in the form produced by
 * DefaultValueConverter. Each parameter becomes a child Parameter element with name and value
 * attributes, with the value also passed through that converter so its type can be restored.
 * Reading collects the children in document order into parallel name and value arrays and builds a
 * new ParametersContainer from them.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.DefaultValueConverter;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.IValueConverter;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

import java.util.ArrayList;
import java.util.List;

public class RPTSetTableElementFieldActionSpecConverter implements IActionSpecConverter<RPTSetTableElementFieldActionSpec> {

    public static final String REPORT_MANAGER_ATTR = "reportManager";
    public static final String REPORT_NAME_ATTR = "reportName";
    public static final String RECORD_ID_ATTR = "recordId";

    /**
     * These element and attribute names are the stored format that stringToSpec reads back.
     */
    public static final String PARAMETER_ELEMENT = "Parameter";
    public static final String PARAMETER_NAME_ATTR = "name";
    public static final String PARAMETER_VALUE_ATTR = "value";

    /**
     * One converter is shared by all instances and is used in both directions, so the written and
     * read forms match.
     */
    private static final IValueConverter valueConverter = new DefaultValueConverter();

    public RPTSetTableElementFieldActionSpecConverter() {
    }

    @Override
    public Class<RPTSetTableElementFieldActionSpec> getSpecClass() {
        return RPTSetTableElementFieldActionSpec.class;
    }

    @Override
    public String specToString(RPTSetTableElementFieldActionSpec spec) {
        XMLData xmlData = new XMLData();

        xmlData.setAttributeValue(REPORT_MANAGER_ATTR, spec.getReportManager());
        xmlData.setAttributeValue(REPORT_NAME_ATTR, spec.getReportName());

        // The record id goes through the value converter rather than toString, so stringToSpec can
        // turn it back into a typed object.
        xmlData.setAttributeValue(RECORD_ID_ATTR, valueConverter.valueToString(spec.getRecordId()));

        IParametersContainer parametersContainer = spec.getParametersContainer();

        // One Parameter child is written per name, in the order getAllParameterNames returns them.
        for(String name: parametersContainer.getAllParameterNames()){
            XMLData parameterXMLData = XMLData.newInstance(PARAMETER_ELEMENT);
            parameterXMLData.setAttributeValue(PARAMETER_NAME_ATTR,name);
            parameterXMLData.setAttributeValue(PARAMETER_VALUE_ATTR, valueConverter.valueToString(parametersContainer.getParameterValue(name)));

            xmlData.addData(parameterXMLData);
        }

        return xmlData.stringValue();
    }

    @Override
    public RPTSetTableElementFieldActionSpec stringToSpec(String str) {
        XMLData xmlData = XMLData.valueOf(str);

        // Unlike the send-message converter, these reads give no default values.
        String reportManager = xmlData.getAttributeStringValue(REPORT_MANAGER_ATTR);
        String reportName = xmlData.getAttributeStringValue(REPORT_NAME_ATTR);

        Object recordId = valueConverter.stringToValue(xmlData.getAttributeStringValue(RECORD_ID_ATTR));

        List<String> parameterNames = new ArrayList<String>();
        List<Value> values = new ArrayList<Value>();

        // Names and values are added in pairs, so index i of both lists always describes the same
        // parameter, even when names repeat.
        for(XMLData parameterXMLData: xmlData.getChildrenByTagName(PARAMETER_ELEMENT)){
            parameterNames.add(parameterXMLData.getAttributeStringValue(PARAMETER_NAME_ATTR));
            // The cast to Value expects each value attribute to hold a Value in converter form, as
            // specToString writes it.
            values.add((Value)valueConverter.stringToValue(parameterXMLData.getAttributeStringValue(PARAMETER_VALUE_ATTR)));
        }

        // The arrays are sized exactly from the lists, so an element with no Parameter children
        // gives an empty container.
        IParametersContainer parametersContainer = new ParametersContainer(
                parameterNames.toArray(new String[parameterNames.size()]),
                values.toArray(new Value[values.size()]));

        return new RPTSetTableElementFieldActionSpec(reportManager, reportName, recordId,parametersContainer);
    }
}
