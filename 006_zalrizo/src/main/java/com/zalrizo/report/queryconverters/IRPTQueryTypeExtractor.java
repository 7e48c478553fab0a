package com.zalrizo.report.queryconverters;

/**
 * Lets the registry pick a converter before the string is parsed.
 */
public interface IRPTQueryTypeExtractor {

    /**
     * @return the query type string of the given query expression.
     * @param string the query string whose type to extract.
     */
    public String extractQueryTypeString(String string);
}
