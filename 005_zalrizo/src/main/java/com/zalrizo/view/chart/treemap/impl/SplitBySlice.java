/*
 * Lays out nodes as a single row or column of strips, each sized by its weight over totalSize,
 * then evens out rounding drift by resizing nodes from the end of the list. calculatePositionsRec
 * places nodes this way and then passes them to calculateNodes. splitElements adds nothing to
 * either group. splitInSlice is static and SplitSquarified also uses it.
 */
package com.zalrizo.view.chart.treemap.impl;

import java.util.List;

public class SplitBySlice extends SplitStrategy {

	public static void splitInSlice(int x, int y, int width, int height,
			List<TreeMapNode> nodes, double totalSize) {
		// An area with zero or negative width or height collapses every node to size 0 at the
		// origin.
		if (width <= 0 || height <= 0) {
			for (TreeMapNode treeMapNode : nodes) {
				treeMapNode.setPosition(0, 0);
				treeMapNode.setSize(0, 0);
			}
		}
		else {
			int pos = 0;
			// Strips are stacked along the longer side, and a square area is sliced side by side.
			boolean vertical = height > width;
			{
				for (TreeMapNode treeMapNode : nodes) {
					if (vertical) {
						treeMapNode.setPosition(x, y+pos);
						// Example: height 100, three weights of 1 and totalSize 3 give each node a
						// height of 33, so pos ends at 99.
						treeMapNode.setSize(width, (int)Math.round((height*treeMapNode.getWeight())/totalSize));
						
						pos += treeMapNode.getHeight();
					}
					else {
						treeMapNode.setPosition(x + pos, y);
						treeMapNode.setSize((int)Math.round((width*treeMapNode.getWeight())/totalSize), height);
						
						pos += treeMapNode.getWidth();
					}
				}
			}
			// rest is the space left over (positive) or overrun (negative) after rounding; in the
			// example above it is 1.
			int rest = (vertical ? height : width) - pos;
			{
				int iIndex = 1;
				int iRestAbs = Math.abs(rest);
				if (vertical) {
					// Walks back from the last node, changing each one by a single pixel until
					// rest is used up or the nodes run out. The shift added to Y is the number of
					// earlier nodes still to be changed, which is how far they push this node.
					// When shrinking, nodes of zero height are skipped but still use up a step.
					while (iRestAbs > 0 && iIndex <= nodes.size()) {
						TreeMapNode treeMapNode = nodes.get(nodes.size()-iIndex);
						if (rest < 0) {
							if (treeMapNode.getHeight() > 0) {
								treeMapNode.setHeight(treeMapNode.getHeight()-1);
								treeMapNode.setY(treeMapNode.getY()-(--iRestAbs));
							}
						}
						else {
							treeMapNode.setHeight(treeMapNode.getHeight()+1);
							treeMapNode.setY(treeMapNode.getY()+(--iRestAbs));
						}
						iIndex++;
					}
				}
				else {
					// Same correction as above, applied along the width and X.
					while (iRestAbs > 0 && iIndex <= nodes.size()) {
						TreeMapNode treeMapNode = nodes.get(nodes.size()-iIndex);
						if (rest < 0) {
							if (treeMapNode.getWidth() > 0) {
								treeMapNode.setWidth(treeMapNode.getWidth()-1);
								treeMapNode.setX(treeMapNode.getX()-(--iRestAbs));
							}
						}
						else {
							treeMapNode.setWidth(treeMapNode.getWidth()+1);
							treeMapNode.setX(treeMapNode.getX()+(--iRestAbs));
						}
						iIndex++;
					}
				}
			}
		}
	}
	
	protected void calculatePositionsRec(int x, int y, int width, int height, double totalSize,
			List<TreeMapNode> nodes) {
		splitInSlice(x, y, width, height, nodes, totalSize);
		calculateNodes(nodes);
	}

	public void splitElements(List<TreeMapNode> nodes,
			List<TreeMapNode> firstPartition, List<TreeMapNode> secondPartition) {
	}
}
