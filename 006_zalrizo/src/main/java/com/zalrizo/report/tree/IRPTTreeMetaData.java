package com.zalrizo.report.tree;

import com.zalrizo.util.IFieldsMetaData;

/**
 * Metadata of a tree element: fields, groupers and levels.
 */
public interface IRPTTreeMetaData {
	public Object getIdentifier();

	public IFieldsMetaData getFieldsMetaData();

	public IRPTGroupersMetaData getGroupersMetaData();

	public IRPTLevelsMetaData getLevelsMetaData();
}
