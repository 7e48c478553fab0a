package com.zalrizo.view.chart.treemap.impl;

import java.awt.Color;
import java.awt.Font;

/**
 * Supplies per-node drawing attributes for the tree map: label text, font and color, legend text,
 * fill color, and highlight values.
 */
public interface Decorator {

	public Font getLabelFont(TreeMapNode node);
	
	public String getLabel(TreeMapNode node);
	
	public String getLegend(TreeMapNode node);
	
	public Color getColor(TreeMapNode node);
	
	public Color getLabelColor(TreeMapNode node);
	
	/**
	 * 
	 * @param node whose highlight level is to be returned
	 * @return its highlight level, between 0 (lowest) and 1 (highest)
	 */
	public float getHighlightLevel(TreeMapNode node);
	
	/**
	 * 
	 * @param node
	 * @return between 0 and 1. 0 means no spotlight effect, 1 means highest spotlight. 
	 */
	public float getHighlightScale(TreeMapNode node);
	
}
