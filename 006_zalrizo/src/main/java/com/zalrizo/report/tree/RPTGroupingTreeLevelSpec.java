/*
 * Grouping-tree level spec that passes its construction arguments to the targeted-tree level
 * superclass; its only added behaviour is making createSpec return this same level type.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeLevelSpec;

public class RPTGroupingTreeLevelSpec extends RPTTargetedTreeLevelSpec {

	public RPTGroupingTreeLevelSpec(RPTLevelSpec levelSpec) {
		super(levelSpec);
	}

	public RPTGroupingTreeLevelSpec(Object grouperCondition, Object groupFilterIdentifier,
			Object[] fieldIdentifiers, boolean shareFieldValues) {
		super(grouperCondition, groupFilterIdentifier, fieldIdentifiers, shareFieldValues);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.tree.targetedtree.RPTTargetedTreeLevelSpec#createSpec(java.lang.Object, java.lang.Object, java.lang.Object[], boolean)
	 */
	protected RPTLevelSpec createSpec(Object grouperCondition,
			Object groupFilterIdentifier, Object[] fieldIdentifiers,
			boolean shareFieldValues) {
		// Keeps levels created by the superclass as grouping-tree levels.
		return new RPTGroupingTreeLevelSpec(grouperCondition, groupFilterIdentifier, fieldIdentifiers, shareFieldValues);
	}

}
