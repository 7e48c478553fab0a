/*
 * Supplies, for a given tree spec, the field factory and the tree metadata that cover its custom
 * fields.
 */
package com.zalrizo.report.tree;

/**
 * Gives a tree spec the field factory and the metadata that include the custom fields of its
 * user.
 */
public interface IRPTTreeSpecFieldsCustomizer {
	public RPTTreeFieldFactory getFieldFactory(RPTTreeElementSpec spec);

	public IRPTTreeMetaData getTreeMetaData(RPTTreeElementSpec spec);
}
