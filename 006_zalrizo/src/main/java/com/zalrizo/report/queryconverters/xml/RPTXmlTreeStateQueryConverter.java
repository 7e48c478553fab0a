/*
 * Writes a tree state query as one Query element whose attributes hold the query type, top level
 * id, filter expression and, when set, last level id. It also reads such a string back into a
 * query. Writing and reading share the attribute name constants, so the two directions stay in
 * step. Reading requires a non-empty top level id and defaults a missing filter expression to an
 * empty string and a missing last level id to null.
 */
package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.tree.query.RPTTreeStateQuery;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * This converter supports the following XML state query
 * format:<br>
 * <code>
 * <pre>
 * &lt;Query type="[query type]" topLevelId=[TopLevel id] filterExpression=[filter expression]
 *                          lastLevelId=[Last Level id]/&gt;
 * </pre>
 * </code>
 */
public class RPTXmlTreeStateQueryConverter extends RPTAbstractQueryConverter {

    private static final String ATTRIBUTE_TOP_LEVEL_ID = "topLevelId";
    private static final String ATTRIBUTE_LAST_LEVEL_ID = "lastLevelId";
    private static final String ATTRIBUTE_FILTER_EXPRESSION = "filterExpression";

    public RPTXmlTreeStateQueryConverter() {
    }

    public Class getQueryClass() {
        return RPTTreeStateQuery.class;
    }

    public String getQueryTypeString() {
        return RPTTreeStateQuery.getMetaData().getQueryTypeString();
    }

    public String convertQueryToString(IRPTStateQuery query) {
        XMLData xmlQuery = new XMLData();
        // Both casts throw ClassCastException for a query that is not a tree state query or whose
        // top level id is not a String.
        String topLevelId = (String) ((RPTTreeStateQuery) query).getTopLevelId();
        String filterExpression = ((RPTTreeStateQuery) query).getFilterExpression();
        // The Query root is set first, and the type string and attributes below are then written
        // onto this XMLData.
        xmlQuery.setDocumentRoot(xmlQuery.createNewElement("Query"));
        RPTXmlQueryTypeExtractor.putQueryTypeString(xmlQuery, getQueryTypeString());
        xmlQuery.setAttributeValue(ATTRIBUTE_TOP_LEVEL_ID, topLevelId);
        xmlQuery.setAttributeValue(ATTRIBUTE_FILTER_EXPRESSION, filterExpression);
        // The attribute is left out when there is no last level id, and reading maps its absence
        // back to null.
        if (((RPTTreeStateQuery) query).getLastLevelId() != null)
            xmlQuery.setAttributeValue(ATTRIBUTE_LAST_LEVEL_ID, ((RPTTreeStateQuery) query).getLastLevelId().toString());
        return xmlQuery.stringValue(false);
    }

    public IRPTStateQuery convertStringToQuery(String queryString) throws RPTQueryConversionException {
        XMLData xmlQuery = RPTXmlStateQueryConverterUtils.convertStringQueryToXml(queryString);
        Object levelId = xmlQuery.getAttributeStringValue(ATTRIBUTE_TOP_LEVEL_ID, null);
        // Both a missing attribute and an empty one fail. A missing one reports the text "null"
        // through String.valueOf.
        if (levelId == null || levelId.equals(""))
            throw new RPTQueryConversionException(new XMLException(ATTRIBUTE_TOP_LEVEL_ID, xmlQuery.getName(), String.valueOf(levelId)));
        // An absent filter expression becomes "", never null.
        String filterExpression = xmlQuery.getAttributeStringValue(ATTRIBUTE_FILTER_EXPRESSION, "");
        String lastLevelId = xmlQuery.getAttributeStringValue(ATTRIBUTE_LAST_LEVEL_ID, null);
        return new RPTTreeStateQuery(levelId, filterExpression, lastLevelId);
    }
}
