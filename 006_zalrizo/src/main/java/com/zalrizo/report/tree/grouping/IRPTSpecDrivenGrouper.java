/*
 * A grouper contract that also receives the grouping tree element spec it works under.
 */
package com.zalrizo.report.tree.grouping;

import com.zalrizo.report.tree.IRPTGrouper;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;

public interface IRPTSpecDrivenGrouper extends IRPTGrouper
{
	public void initialize(RPTGroupingTreeElementSpec spec);
}
