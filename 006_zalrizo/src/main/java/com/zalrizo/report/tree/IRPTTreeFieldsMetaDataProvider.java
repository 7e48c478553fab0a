/*
 * Gives the fields metadata of a tree level, found by its level identifier.
 */
package com.zalrizo.report.tree;

import com.zalrizo.util.IFieldsMetaData;

/**
 * Gives the metadata of the fields of a tree level.
 */
public interface IRPTTreeFieldsMetaDataProvider {
	public IFieldsMetaData getFieldsMetaData(Object levelIdentifier);
}
