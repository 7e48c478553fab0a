/*
 * Adapter spec whose public mutators and copy constructors each only delegate to the same member
 * of RPTExternalAdapterSpec; it adds no state of its own.
 */
package com.zalrizo.report.external;

public class RPTEditableExternalAdapterSpec
	extends RPTExternalAdapterSpec
	{
	static final long serialVersionUID = -4370635800855694931L;
	
	public RPTEditableExternalAdapterSpec()
		{
		super();
		}

	public RPTEditableExternalAdapterSpec(String type, String reportName, String[] paramNames, String[] paramValues)
		{
		super(type, reportName, paramNames, paramValues);
		}
		
	public RPTEditableExternalAdapterSpec(RPTExternalAdapterSpec sourceSpec)
		{
		super(sourceSpec);
		}

	public void copyFrom(RPTExternalAdapterSpec sourceSpec)
		{
		super.copyFrom(sourceSpec);
		}
	
	public void clear()
		{
		super.clear();
		}
	
	public void setType(String type)
		{
		super.setType(type);
		}
		
	public void setReportName(String reportName)
		{
		super.setReportName(reportName);
		}
	}
