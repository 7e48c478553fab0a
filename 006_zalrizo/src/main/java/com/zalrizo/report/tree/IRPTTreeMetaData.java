/*
 * Extends metadata with accessors for the groupers metadata and the levels metadata of a tree
 * element.
 */
package com.zalrizo.report.tree;

import com.zalrizo.util.metadata.IMetaData;

/**
 * Metadata of a tree element: fields, groupers and levels.
 */
public interface IRPTTreeMetaData extends IMetaData {
	public IRPTGroupersMetaData getGroupersMetaData();

	public IRPTLevelsMetaData getLevelsMetaData();
}
