/*
 * A subtree query type that always queries at the leaf grouping level, reached from the first
 * selected node.
 */
package com.zalrizo.app.report.client.querytype;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.query.RPTPermissionedLevelNodeRecordsStateQuery;

public class RPTActiveSubTreeLeafLevelQueryType extends RPTActiveSubTreeQueryType<RPTActiveSubTreeLeafLevelQuerySpec> 
{
	@Override
	protected RPTPermissionedLevelNodeRecordsStateQuery createStateQuery(IRPTRecord[] sources, Object levelId, String reportReferenceKey, Object principal) 
	{
		// Expects at least one source, and that the first is an RPTNode. The passed levelId is
		// ignored. The walk follows the first child down to a leaf and uses that leaf's grouper id
		// as the level.
		RPTNode node = (RPTNode)sources[0];
		while (!node.isLeaf()) 
		{
			node = (RPTNode)(Object)node.getChildAt(0);
		}
		return super.createStateQuery(sources, node.getGrouperIdentifier(), reportReferenceKey, principal);
	}
}
