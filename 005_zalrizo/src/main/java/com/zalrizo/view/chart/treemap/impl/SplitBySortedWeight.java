/*
 * Orders the nodes with the inherited sortList, then splits the sorted list by weight as
 * SplitByWeight does.
 */
package com.zalrizo.view.chart.treemap.impl;

import java.util.List;

public class SplitBySortedWeight extends SplitByWeight {
	
	public void splitElements(List<TreeMapNode> nodes, List<TreeMapNode> group0, 
			List<TreeMapNode> group1) {
		List<TreeMapNode> sortedNodes = super.sortList(nodes);
		super.splitElements(sortedNodes, group0, group1);
	}
	
}
