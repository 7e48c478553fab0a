package com.zalrizo.report.queryconverters;

import com.zalrizo.report.IRPTStateQuery;

/**
 * Converts one state query class to and from a string. The registry indexes each converter by both
 * getQueryClass and getQueryTypeString, so both should be unique among registered converters.
 */
public interface IRPTQueryConverter {
	
    /**
     * @return the identifier of query type available via this converter in
     *   string form.
     */
    public String getQueryTypeString();

    /**
     * @return the state query class which this converter converts.
     */
    public Class getQueryClass();
        
    /**
     * @return a string representation of the specified query.
     * @param query the query to be converted to a string.
     * @throws RPTQueryConversionException if a conversion error occurs.
     */
    public String convertQueryToString(IRPTStateQuery query)
        throws RPTQueryConversionException;

    /**
     * @return a query representation of the specified string.
     * @param queryString the string to be converted to a query.
     * @throws RPTQueryConversionException if a conversion error occurs.
     */
    public IRPTStateQuery convertStringToQuery(String queryString)
        throws RPTQueryConversionException;
	
}
