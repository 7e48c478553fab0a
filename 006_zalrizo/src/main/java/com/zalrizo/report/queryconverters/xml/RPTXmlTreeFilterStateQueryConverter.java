/*
 * Converts tree filter state queries to a string and back. To write a query, it builds a base XML
 * query element from the query through the shared XML utility. It then turns the query's converter
 * spec into a string with the spec-to-string registry singleton and appends that string as data of
 * the element. To read, it hands the incoming string to the same registry, asks for a tree filter
 * element spec and wraps it in a new query. Spec conversion failures are rethrown as query
 * conversion exceptions in both directions.
 */
package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.tree.RPTTreeFilterElementSpec;
import com.zalrizo.report.tree.query.RPTTreeFilterStateQuery;
import com.zalrizo.util.xml.XMLData;

/**
 * This converter converts {@link RPTTreeFilterStateQuery} instances to an XML
 * query string and back. The converter spec of the query is stored as data
 * of the XML query element.
 */
public class RPTXmlTreeFilterStateQueryConverter extends RPTAbstractQueryConverter {

    public RPTXmlTreeFilterStateQueryConverter() {
    }

    public Class getQueryClass() {
        return RPTTreeFilterStateQuery.class;
    }

    public String getQueryTypeString() {
        return RPTTreeFilterStateQuery.getMetaData().getQueryTypeString();
    }

    public String convertQueryToString(IRPTStateQuery query) throws RPTQueryConversionException {
        // Any other query type is rejected with an unchecked IllegalArgumentException, not a
        // conversion exception, so it surfaces as a caller error.
        if (!(query instanceof RPTTreeFilterStateQuery)) {
            throw new IllegalArgumentException("Query is not an instance of " + RPTTreeFilterStateQuery.class);
        }
        XMLData xmlData  = RPTXmlStateQueryConverterUtils.createXmlQueryBase(query);
        String stringSpec = null;
        try {
            // The spec is turned into a string before being attached, so a spec the registry
            // cannot convert aborts the whole conversion.
            stringSpec = RPTElementSpecToStringConverterRegistry.getInstance().
                    convertRPTElementSpecToString(((RPTTreeFilterStateQuery) query).getConverterSpec());
        } catch (RPTCannotConvertSpecException ex) {
            throw new RPTQueryConversionException(ex);
        }
        xmlData.addData(XMLData.valueOf(stringSpec));
        return xmlData.stringValue(false);
    }

    public IRPTStateQuery convertStringToQuery(String queryString) throws RPTQueryConversionException {
        try {
            // The whole incoming string is given to the registry, with the tree filter spec class
            // as the requested target type.
            IRPTElementSpec elementSpec = RPTElementSpecToStringConverterRegistry.getInstance().
                    convertStringToRPTElementSpec(RPTTreeFilterElementSpec.class, queryString);
            // The cast depends on the registry returning an instance of the requested class.
            return new RPTTreeFilterStateQuery((RPTTreeFilterElementSpec) elementSpec);
        } catch (RPTCannotConvertSpecException ex) {
            throw new RPTQueryConversionException(ex);
        }
    }
}
