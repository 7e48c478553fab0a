/*
 * Splits nodes by count instead of by weight: the first half, rounded down, goes to group0 and the
 * rest to group1.
 */
package com.zalrizo.view.chart.treemap.impl;

import java.util.List;

public class SplitByNumber extends SplitStrategy {

	@Override
	public void splitElements(List<TreeMapNode> elements,
			List<TreeMapNode> group0, List<TreeMapNode> group1) {
		int size = elements.size();
		// With 5 elements size0 is 2, so group0 gets indices 0 and 1 and group1 gets indices 2 to
		// 4.
		int size0 = size / 2;
		int i = 0;
		for(;i < size0; i++)
			group0.add(elements.get(i));
		for(; i < size; i++)
			group1.add(elements.get(i));
	}

	@Override
	public double sumWeight(List<TreeMapNode> nodes) {
		double ret = 0;
		for (TreeMapNode treeMapNode : nodes) {
			// Each leaf counts as 1 whatever its own weight, so an inner node weighs its number of
			// leaves.
			if (treeMapNode.isLeaf()) {
				ret += 1;
			} else {
			    ret += sumWeight(treeMapNode.children());
			}
		}
		return ret;
	}

	
}
