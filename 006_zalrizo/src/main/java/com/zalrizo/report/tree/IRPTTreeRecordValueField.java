package com.zalrizo.report.tree;

/**
 * A tree field taken from a field of the records grouped into the node.
 */
public interface IRPTTreeRecordValueField extends IRPTTreeField {
	/**
	 * Gets the identifier of the record field the value is taken from.
	 */
	public Object getSourceRecordDependency(RPTTreeElementSpec spec, Object levelId);
}
