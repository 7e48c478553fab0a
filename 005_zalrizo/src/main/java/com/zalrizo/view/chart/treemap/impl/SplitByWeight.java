/*
 * Splits an ordered list into two runs of similar weight. Nodes go to group0 until the running
 * weight would reach half the total. The node that crosses half goes to whichever side leaves
 * group0 closer to half, and every later node goes to group1.
 */
package com.zalrizo.view.chart.treemap.impl;

import java.util.Iterator;
import java.util.List;

public class SplitByWeight extends SplitStrategy {

	public void splitElements(List<TreeMapNode> elements,
			List<TreeMapNode> group0, List<TreeMapNode> group1) {
		double group0Weight = 0;
		double totalSize = sumWeight(elements);	
		double lastDiff = 0;
		for (Iterator<TreeMapNode> i = elements.iterator(); i.hasNext();) {
			TreeMapNode node = i.next();
			double size = node.getWeight();
			// Total 10, group0Weight 2, size 3: diff1 is 3 and diff2 is 0, so the node joins
			// group0. When diff1 equals diff2 the node goes to group1.
			if (group0Weight + size >= totalSize/2) {
				double diff1 = (totalSize/2 - group0Weight);
				double diff2 = ((group0Weight + size) - totalSize/2);
				// Total 10, group0Weight 4, size 3: diff1 is 1 and diff2 is 2, so the element goes
				// to group1.
				if (diff1 > diff2) {
					group0Weight += size;
					group0.add(node);
				}
				else { 
					group1.add(node);
				}
				// This drains the shared iterator, so the outer loop ends right after it.
				for (; i.hasNext();) {
					group1.add(i.next());
				}
			}
			else {
				group0Weight += size;
				group0.add(node);
			}
		}
	}
	
	

}
