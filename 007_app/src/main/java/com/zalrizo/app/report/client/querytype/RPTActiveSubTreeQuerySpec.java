/*
 * Spec for the subtree query type. It only carries its XML data, needs no initialization and is
 * never edited before being applied.
 */
package com.zalrizo.app.report.client.querytype;

import com.zalrizo.report.querytype.view.IRPTReportQuerySpec;
import com.zalrizo.util.xml.XMLData;

/**
 * The spec for the <code>RPTActiveSubTreeQueryType</code> query type.
 * @see RPTActiveSubTreeQueryType 
 */
public class RPTActiveSubTreeQuerySpec implements IRPTReportQuerySpec 
{
	XMLData data_;
	
	void initialize()
	{
		// nothing
	}	
	
	public XMLData getData() 
	{
		return data_;
	}
	
	public void setData(XMLData spec) 
    {
        data_ = spec;
    }	
	
	public boolean editBeforeApplying() 
	{
		return false;
	}    
}
