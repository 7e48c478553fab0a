package com.zalrizo.app.report.client.querytype;

/**
 * The spec for the <code>RPTActiveSubTreeLeafLevelQueryType</code> query type.
 * @see RPTActiveSubTreeLeafLevelQueryType 
 */
public class RPTActiveSubTreeLeafLevelQuerySpec extends RPTActiveSubTreeQuerySpec 
{
	
}
