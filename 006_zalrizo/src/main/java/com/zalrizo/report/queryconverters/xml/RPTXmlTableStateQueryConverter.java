/*
 * Converts table state queries into a Query XML element and back. The element carries queryType,
 * filterExpression, recordLimit and, when set, movingFields. It builds the element directly with
 * its own metadata type string instead of going through the registry. Reading fills missing
 * attributes with defaults, so a bare Query element still yields a query.
 */
package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.table.query.RPTTableStateQuery;
import com.zalrizo.util.xml.XMLData;

/**
 * <p>
 * Converter from a {@link RPTTableStateQuery} query to the XML string
 * representation and back.
 * </p>
 * 
 */
public class RPTXmlTableStateQueryConverter extends RPTAbstractQueryConverter {

    /** Name of the attribute that holds filter expressions */
    private static final String ATTR_FILTER_EXPRESSION = "filterExpression";

    /** Name of the attribute that holds record limit */
    private static final String ATTR_RECORD_LIMIT = "recordLimit";

    /**
     * Name of the attribute that holds field IDs for which to send moving update events
     */
    private static final String ATTR_MOVING_FIELDS = "movingFields";

    @Override
    public Class getQueryClass() {
        return RPTTableStateQuery.class;
    }

    @Override
    public String getQueryTypeString() {
        return RPTTableStateQuery.getMetaData().getQueryTypeString();
    }

    @Override
    public String convertQueryToString(IRPTStateQuery query) {
        final XMLData data = new XMLData();
        data.setDocumentRoot(data.createNewElement(RPTXmlStateQueryConverterUtils.QUERY_ELEMENT));
        RPTXmlQueryTypeExtractor.putQueryTypeString(data, getQueryTypeString());

        // The unchecked cast means any query that is not an RPTTableStateQuery fails with
        // ClassCastException.
        final RPTTableStateQuery tableQuery = (RPTTableStateQuery) query;
        // The filter and the record limit are always written; moving field ids only when non-null.
        data.setAttributeValue(ATTR_FILTER_EXPRESSION, tableQuery.getFilterExpression());
        data.setAttributeValue(ATTR_RECORD_LIMIT, tableQuery.getInitialStateRecordLimit());
        if (tableQuery.getMovingFieldIds() != null) {
            data.setAttributeValue(ATTR_MOVING_FIELDS, tableQuery.getMovingFieldIds());
        }

        return data.stringValue(false);
    }

    @Override
    public IRPTStateQuery convertStringToQuery(String queryString) throws RPTQueryConversionException {
        final XMLData xmlQuery = RPTXmlStateQueryConverterUtils.convertStringQueryToXml(queryString);
        final String filterExpression = xmlQuery.getAttributeStringValue(ATTR_FILTER_EXPRESSION, "");
        // Defaults for absent attributes: filter "", limit -1, moving fields null. For example, a
        // Query element with only filterExpression="x" yields filter "x", limit -1 and no moving
        // fields.
        final int recordLimit = xmlQuery.getAttributeIntegerValue(ATTR_RECORD_LIMIT, -1);
        final Object[] movingFileds = xmlQuery.getAttributeArrayValue(ATTR_MOVING_FIELDS, (String[]) null);

        // Unlike the permissioned table converter, no metadata id is read or passed on.
        return new RPTTableStateQuery(filterExpression, recordLimit, movingFileds);
    }
}
