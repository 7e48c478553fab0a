package com.zalrizo.report.table;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;

/**
 * Metadata of a table element: its fields and the groupers it uses.
 */
public interface IRPTTableMetaData {
	public Object getIdentifier();

	public IFieldsMetaData getFieldsMetaData();

	public Object getGroupersMetaDataName();

	public IResourceInfo getResourceInfo();
}
