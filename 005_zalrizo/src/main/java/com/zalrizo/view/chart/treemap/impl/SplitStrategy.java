/*
 * Computes tree-map rectangles by repeated halving. calculatePositions insets the root by the
 * border and hands its children to calculatePositionsRec. That method asks the subclass's
 * splitElements for two groups, cuts the longer side of the rectangle by the groups' weight ratio
 * and recurses on each half. When a list can no longer be split, its nodes go to
 * SplitBySlice.splitInSlice, and calculateNodes then repeats the whole process inside every node
 * that has children. The border, header size and flat mode are read at every level, so they must
 * be set before calculatePositions is called.
 */
package com.zalrizo.view.chart.treemap.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lays out the nodes of a tree map: each group of sibling nodes is split in two by
 * splitElements, the rectangle is divided between the two groups in proportion to their weights
 * along its longer side, and so on until every node has its own rectangle. Then the children of
 * every node are laid out inside it, within a border and, outside flat mode, below a header line
 * for the node's label.
 */
public abstract class SplitStrategy {

	/** Gap in pixels between a node's rectangle and the rectangles of its children. */
	private int border = 3;

	/** Height in pixels of the header line of a node that has children (not used in flat mode). */
	private int headerSize = 0;

	/** In flat mode the nodes that have children show no header line. */
	private boolean flatMode = false;

	/**
	 * Splits the elements into two groups.
	 *
	 * @param elements the nodes to split
	 * @param group0 receives the first group
	 * @param group1 receives the second group
	 */
	public abstract void splitElements(List<TreeMapNode> elements, List<TreeMapNode> group0,
			List<TreeMapNode> group1);

	/**
	 * Lays out the whole tree below the root, whose rectangle must be set.
	 */
	public void calculatePositions(TreeMapNode root) {
		// A null root lays nothing out, and a root without children keeps only its own rectangle.
		if (root == null) {
			return;
		}
		List<TreeMapNode> children = root.children();
		if (!children.isEmpty()) {
			// The children get the root's rectangle shrunk by the border on every side: a 100x60
			// root at (0,0) with border 3 gives them (3,3) 94x54.
			calculatePositionsRec(root.getX() + border, root.getY() + border,
					root.getWidth() - 2 * border, root.getHeight() - 2 * border, sumWeight(children), children);
		}
	}

	/**
	 * Lays the nodes out in the given rectangle, then the children of each of them.
	 */
	protected void calculatePositionsRec(int x, int y, int width, int height, double totalSize,
			List<TreeMapNode> nodes) {
		if (nodes.isEmpty()) {
			return;
		}
		// Division stops when one node is left, the weights give no proportion, or the rectangle
		// has no room. The total handed to the slicer is the single node's weight, else the
		// positive total, else the node count, so three nodes weighing 0 are sliced with a total
		// of 3.
		if (nodes.size() == 1 || totalSize <= 0 || width <= 0 || height <= 0) {
			SplitBySlice.splitInSlice(x, y, width, height, nodes, nodes.size() == 1 ? nodes.get(0).getWeight() : totalSize > 0 ? totalSize : nodes.size());
			// Slicing places only these nodes, so their own children are laid out next.
			calculateNodes(nodes);
			return;
		}
		List<TreeMapNode> group0 = new ArrayList<TreeMapNode>();
		List<TreeMapNode> group1 = new ArrayList<TreeMapNode>();
		splitElements(nodes, group0, group1);
		// A split that leaves one side empty would never end: the nodes are sliced instead.
		if (group0.isEmpty() || group1.isEmpty()) {
			SplitBySlice.splitInSlice(x, y, width, height, nodes, totalSize);
			calculateNodes(nodes);
			return;
		}
		double weight0 = sumWeight(group0);
		double weight1 = sumWeight(group1);
		// The halves are weighted by their share of the total. When both groups weigh 0 they split
		// the space evenly.
		double proportion0 = (weight0 + weight1) > 0 ? weight0 / (weight0 + weight1) : 0.5;
		// The longer side is the one cut, which keeps the pieces from becoming thin strips: 94x54
		// is cut across its width.
		if (width >= height) {
			// With width 94 and weights 3 and 1, proportion0 is 0.75 and width0 is round(70.5) =
			// 71. The second group starts at x+71 and gets the remaining 23, so the rounding never
			// loses or adds pixels.
			int width0 = (int) Math.round(width * proportion0);
			calculatePositionsRec(x, y, width0, height, weight0, group0);
			calculatePositionsRec(x + width0, y, width - width0, height, weight1, group1);
		} else {
			int height0 = (int) Math.round(height * proportion0);
			calculatePositionsRec(x, y, width, height0, weight0, group0);
			calculatePositionsRec(x, y + height0, width, height - height0, weight1, group1);
		}
	}

	/**
	 * Lays out the children of each of the nodes inside it.
	 */
	protected void calculateNodes(List<TreeMapNode> nodes) {
		for (TreeMapNode node : nodes) {
			if (node.isLeaf()) {
				continue;
			}
			List<TreeMapNode> children = node.children();
			if (children.isEmpty()) {
				continue;
			}
			// With header size 20 and border 3, a 100x60 node puts its children at y+23 with
			// height 60-6-20 = 34. If that comes out at 0 or below, calculatePositionsRec takes
			// the slicing branch.
			int header = flatMode ? 0 : headerSize;
			calculatePositionsRec(node.getX() + border, node.getY() + border + header,
					node.getWidth() - 2 * border, node.getHeight() - 2 * border - header, sumWeight(children), children);
		}
	}

	/**
	 * Returns the sum of the weights of the nodes; a weight that is not a number counts as 0.
	 */
	public double sumWeight(List<TreeMapNode> nodes) {
		double result = 0;
		for (TreeMapNode node : nodes) {
			double weight = node.getWeight();
			// Only NaN is skipped; negative and infinite weights are added as they are.
			if (!Double.isNaN(weight)) {
				result += weight;
			}
		}
		return result;
	}

	/**
	 * Returns a copy of the list sorted by weight, heaviest first.
	 */
	protected List<TreeMapNode> sortList(List<TreeMapNode> nodes) {
		// Works on a copy, so the caller's list keeps its order.
		List<TreeMapNode> result = new ArrayList<TreeMapNode>(nodes);
		Collections.sort(result, new Comparator<TreeMapNode>() {
			public int compare(TreeMapNode node0, TreeMapNode node1) {
				// The arguments are swapped to sort in descending order. NaN weights count as 0
				// through weightOf, matching sumWeight.
				return Double.compare(weightOf(node1), weightOf(node0));
			}
		});
		return result;
	}

	private static double weightOf(TreeMapNode node) {
		double weight = node.getWeight();
		return Double.isNaN(weight) ? 0 : weight;
	}

	public int getBorder() {
		return border;
	}

	public void setBorder(int border) {
		this.border = border;
	}

	public int getHeaderSize() {
		return headerSize;
	}

	public void setHeaderSize(int headerSize) {
		this.headerSize = headerSize;
	}

	public boolean isFlatMode() {
		return flatMode;
	}

	public void setFlatMode(boolean flatMode) {
		this.flatMode = flatMode;
	}
}
