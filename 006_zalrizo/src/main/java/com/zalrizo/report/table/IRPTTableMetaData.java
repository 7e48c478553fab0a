/*
 * Adds the name of the groupers metadata to general metadata.
 */
package com.zalrizo.report.table;

import com.zalrizo.util.metadata.IMetaData;

/**
 * Metadata of a table element: its fields and the groupers it uses.
 */
public interface IRPTTableMetaData extends IMetaData {
	public Object getGroupersMetaDataName();
}
