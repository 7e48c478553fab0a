package com.zalrizo.report.external;

import com.zalrizo.report.RPTReportCreationException;

/**
 * Creates the external adapters of one adapter type.
 */
public interface IRPTExternalAdapterTypeCreator
{
	public String getAdapterType();

	public void setAdapterType(String type);

	public void setParameterValue(String name, String value);

	public void setFieldsMetaDataResource(String metaDataResource);

	public RPTExternalAdapter createExternalAdapter(RPTExternalAdapterSpec spec) throws RPTReportCreationException;
}
