/*
 * Contract of a per-type adapter factory: it is given its type, named parameter values and a
 * fields metadata resource, reports the metadata of the records its adapters give, and builds one
 * adapter per specification, failing with RPTReportCreationException.
 */
package com.zalrizo.report.external;

import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.util.IFieldsMetaData;

/**
 * Creates the external adapters of one adapter type.
 */
public interface IRPTExternalAdapterTypeCreator
{
	public String getAdapterType();

	public void setAdapterType(String type);

	public void setParameterValue(String name, String value);

	public void setFieldsMetaDataResource(String metaDataResource);

	/**
	 * Gets the metadata of the fields of the records the adapters of this type give.
	 */
	public IFieldsMetaData getFieldsMetaData();

	public RPTExternalAdapter createExternalAdapter(RPTExternalAdapterSpec spec) throws RPTReportCreationException;
}
