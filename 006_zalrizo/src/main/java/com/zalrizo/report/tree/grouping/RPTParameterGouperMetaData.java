/*
 * Grouper metadata that names the spec parameter whose value selects the grouper
 * RPTParameterGrouper delegates to.
 */
package com.zalrizo.report.tree.grouping;

public class RPTParameterGouperMetaData extends RPTGrouperMetaData
{

    public void setParameter(String parameter)
    {
        parameter_ = parameter;
    }
    

    public String getParameter()
	{
		return parameter_;
	}


    private String parameter_;
}
