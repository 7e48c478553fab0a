/*
 * Builds a squarified layout. Nodes are sorted with sortList, then splitElements picks a leading
 * run for one strip, adding nodes while the worst aspect ratio does not grow. That strip is sliced
 * by SplitBySlice.splitInSlice, and the remaining area is handled recursively. Once two or fewer
 * nodes remain they are sliced directly. splitElements reads x, y, width and height from fields
 * and returns both sub-rectangles through fields, so these must be set just before the call and
 * read just after it.
 */
package com.zalrizo.view.chart.treemap.impl;

import java.util.ArrayList;
import java.util.List;

public class SplitSquarified extends SplitStrategy {

	public void splitElements(List<TreeMapNode> elements,
			List<TreeMapNode> group0, List<TreeMapNode> group1) {
		double totalWeight = sumWeight(elements);	
		int index = 0;
		// theta1, the first node's share, stays fixed while theta2 grows as nodes join the strip.
		// The list must not be empty.
		double theta1 = (elements.get(index).getWeight()/totalWeight);
		double theta2 = theta1;
		
		// In a tall area the strip spans the full width at the top, taking height times theta2 of
		// the height.
		if (width < height) {
			while (index + 1 < elements.size()) {
				double currentRatio = worstRatio(height, width, theta1, theta2);
				double nextTheta = (elements.get(index + 1).getWeight()/totalWeight);
				if (worstRatio(height, width, theta1, theta2 + nextTheta) > currentRatio) {
					break;
				}
				index++;
				theta2 += nextTheta;
			}

			int i=0;
			for (; i<=index && i<elements.size(); i++) {
				group0.add(elements.get(i));
			}
			
			for (; i<elements.size(); i++) {
				group1.add(elements.get(i));
			}
			// Example: height 200 and theta2 0.3 give a first strip 60 high, and the rest starts
			// at y plus 60 and is 140 high.
			firstHeight = (int)Math.round(height * theta2);
			firstWidth = width;
			secondX = x;
			secondY = (int)Math.round(y + height * theta2);
			secondWidth = width;
			secondHeight = height - firstHeight;
		}
		else {
			// In a wide or square area the strip spans the full height on the left instead.
			while (index + 1 < elements.size()) {
				double currentRatio = worstRatio(width, height, theta1, theta2);
				double nextTheta = (elements.get(index + 1).getWeight()/totalWeight);
				if (worstRatio(width, height, theta1, theta2 + nextTheta) > currentRatio) {
					break;
				}
				index++;
				theta2 += nextTheta;
			}
			
			int i=0;
			for (; i<=index && i<elements.size(); i++) {
				group0.add(elements.get(i));
			}
			
			for (; i<elements.size(); i++) {
				group1.add(elements.get(i));
			}
			
			firstHeight = height;
			firstWidth = (int)Math.round(width * theta2);
			
			secondX = (int)Math.round(x + width*theta2); 
			secondY = y;
			secondWidth = width - firstWidth;
			secondHeight = height;
		}
	}
	
	protected void calculatePositionsRec(int x, int y, int width, int height, double totalSize,
			List<TreeMapNode> nodes) {
		List<TreeMapNode> sortedNodes = super.sortList(nodes);
		if (sortedNodes.size() <= 2) {
			SplitBySlice.splitInSlice(x, y, width, height, sortedNodes, totalSize);
			calculateNodes(sortedNodes);
		}
		else {
			List<TreeMapNode> list0 = new ArrayList<TreeMapNode>();
			List<TreeMapNode> list1 = new ArrayList<TreeMapNode>();
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			splitElements(sortedNodes, list0, list1);
			// The results are copied into locals because the recursive call overwrites these
			// fields.
			int secondX = this.secondX;
			int secondY = this.secondY;
			int secondWidth = this.secondWidth;
			int secondHeight = this.secondHeight;				
			SplitBySlice.splitInSlice(x, y, firstWidth, firstHeight, list0, sumWeight(list0));
			calculateNodes(list0);
			calculatePositionsRec(secondX, secondY, secondWidth, secondHeight, sumWeight(list1), list1);
		}
	}

	/**
	 * Calculate the aspect ratio of a rectangle in the current strip.
	 */
	private double ratio(double l, double w, double a, double b) {
		// With l the long side and w the short side, l*b is the strip's thickness and w*a/b is the
		// first node's length along it. Example: l 200, w 100, a and b both 0.25 give 50/100,
		// which is 0.5.
		return (l*b)/(w*a/b);
	}
	
	/**
	 * Calculate the aspect ratio as a value of at least 1.
	 */
	private double worstRatio(double l, double w, double a, double b) {
		double r = ratio(l,w,a,b);
		// Folds the ratio so that 0.5 and 2 both give 2, which lets the strip loop compare how far
		// each shape is from a square.
		return (r < 1) ? 1/r : r;
	}
	
	private int firstWidth;
	private int firstHeight;

	private int x;

	private int y;

	private int width;

	private int height;

	private int secondX;

	private int secondY;

	private int secondWidth;

	private int secondHeight;
	
}
