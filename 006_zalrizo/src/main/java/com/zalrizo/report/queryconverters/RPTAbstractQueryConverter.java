package com.zalrizo.report.queryconverters;

import com.zalrizo.report.IRPTStateQuery;

/**
 * This class defines a skeleton implementation of state query converters.
 */
public abstract class RPTAbstractQueryConverter
    implements IRPTQueryConverter {
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.queryconverters.IRPTQueryConverter#convertQueryToString(com.zalrizo.report.IRPTStateQuery)
     */
    public abstract String convertQueryToString(IRPTStateQuery queryToBeConverted)
        throws RPTQueryConversionException;

    /* (non-Javadoc)
     * @see com.zalrizo.report.queryconverters.IRPTQueryConverter#convertStringToQuery(String)
     */
    public abstract IRPTStateQuery convertStringToQuery(String stringQuery)
        throws RPTQueryConversionException;

    /* (non-Javadoc)
     * @see com.zalrizo.report.queryconverters.IRPTQueryConverter#getQueryTypeString()
     */
    public abstract String getQueryTypeString();

    /* (non-Javadoc)
     * @see com.zalrizo.report.queryconverters.IRPTQueryConverter#getQueryClass()
     */
    public abstract Class getQueryClass();

}
