/*
 * Converts root node records state queries into a Query XML element and back. The element carries
 * queryType, an optional filterExpression attribute and an optional PathList child of Path
 * elements, one per group value path. The base element comes from createXmlQueryBase, which takes
 * the type string from the converter the registry returns for the query's class.
 */
package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.tree.query.RPTRootNodeRecordsStateQuery;
import com.zalrizo.util.xml.XMLData;

/**
 * <p>
 * Converter from the RPTRootNodeRecordsStateQuery query to the XML string representation
 * and back.
 * </p>
 * 
 */
public class RPTXmlRootNodeRecordsStateQueryConverter extends RPTAbstractQueryConverter {

    private static final String ATTRIBUTE_FILTER_EXPRESSION = "filterExpression";

    @Override
    public Class getQueryClass() {
        return RPTRootNodeRecordsStateQuery.class;
    }

    @Override
    public String getQueryTypeString() {
        return RPTRootNodeRecordsStateQuery.getMetaData().getQueryTypeString();
    }

    @Override
    public String convertQueryToString(IRPTStateQuery query) throws RPTQueryConversionException {
        // Other query types are rejected before any XML is built.
        if (!(query instanceof RPTRootNodeRecordsStateQuery)) {
            throw new IllegalArgumentException("Query is not an instance of " + RPTRootNodeRecordsStateQuery.class);
        }

        RPTRootNodeRecordsStateQuery rootNodeRecordsStateQuery = (RPTRootNodeRecordsStateQuery) query;
        /* Create base query XML data */
        XMLData xmlData = RPTXmlStateQueryConverterUtils.createXmlQueryBase(query);

        /* Put filter expression if any */
        if (rootNodeRecordsStateQuery.getFilterExpression() != null) {
            xmlData.setAttributeValue(ATTRIBUTE_FILTER_EXPRESSION, rootNodeRecordsStateQuery.getFilterExpression());
        }

        /* Put group value paths into XML if any */
        if (rootNodeRecordsStateQuery.getGroupValuePaths() != null) {
            // putPathArray writes nothing for an empty array, so both a null and a zero-length
            // array read back as null.
            RPTXmlStateQueryConverterUtils.putPathArray(xmlData, rootNodeRecordsStateQuery.getGroupValuePaths());
        }
        return xmlData.stringValue(false);
    }

    @Override
    public IRPTStateQuery convertStringToQuery(String queryString) throws RPTQueryConversionException {
        XMLData xmlQuery = RPTXmlStateQueryConverterUtils.convertStringQueryToXml(queryString); 

        /* Get group paths */
        final Object[][] groupValuePaths = RPTXmlStateQueryConverterUtils.extractPathArray(xmlQuery);

        final String expression = xmlQuery.getAttributeStringValue(ATTRIBUTE_FILTER_EXPRESSION, null);

        final IRPTStateQuery stateQuery;
        // The constructor is chosen by whether the filterExpression attribute was present at all,
        // so an absent filter is not passed on as null or "".
        if (expression != null) {
            stateQuery = new RPTRootNodeRecordsStateQuery(groupValuePaths, expression);
        } else {
            stateQuery = new RPTRootNodeRecordsStateQuery(groupValuePaths);
        }
        return stateQuery;
    }

}
