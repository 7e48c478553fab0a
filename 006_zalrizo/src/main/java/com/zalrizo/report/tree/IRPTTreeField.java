/*
 * A calculated tree node field that gives numeric or string values for a node and, per level,
 * names the fields it depends on at the same, the upper and the lower level.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.fields.IRPTField;

/**
 * A calculated field of a tree node. Its dependencies are the fields of the same, the upper and
 * the lower level it is calculated from.
 */
public interface IRPTTreeField extends IRPTField, Cloneable {
	public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event);

	public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event);

	/**
	 * Dependencies are given for one level, named by levelId within the spec.
	 */
	public Object[] getUpperLevelDependencies(RPTTreeElementSpec spec, Object levelId);

	public Object[] getSameLevelDependencies(RPTTreeElementSpec spec, Object levelId);

	public Object[] getLowerLevelDependencies(RPTTreeElementSpec spec, Object levelId);
}
