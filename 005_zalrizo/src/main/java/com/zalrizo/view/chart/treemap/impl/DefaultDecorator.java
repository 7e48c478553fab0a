/*
 * Supplies the same styling to every tree map node: fill color, highlight level, highlight scale,
 * label color and label font are fixed when the decorator is built and ignore the node passed in.
 * Only the label and legend text are read from the node itself. Each constructor passes on to the
 * five-argument one, and any value it leaves out comes from the class constants.
 */
package com.zalrizo.view.chart.treemap.impl;

import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Font;

public class DefaultDecorator implements Decorator {

	protected static final Color DEFAULT_COLOR = new Color(153, 153, 51);
	
	protected static final float DEFAULT_HIGHLIGHT_LEVEL = 0f;
	
	protected static final float DEFAULT_HIGHLIGHT_SCALE = 0.5f;
	
	protected static final Color DEFAULT_LABEL_COLOR = Color.white;
	
	/**
	 * The font passes through ViewSystem.adjustFont once, and that single result is shared by
	 * every instance built without an explicit font.
	 */
	protected static final Font DEFAULT_LABEL_FONT = ViewSystem.adjustFont(new Font("Dialog", Font.BOLD, 12));
	
	
	protected Color color_;
	
	protected float highlightLevel_;
	
	protected float highlightScale_;
	
	protected Color labelColor_;
	
	protected Font labelFont_;
	
	/**
	 * Creates a DefaultDecorator with default color: (153, 153, 51)
	 */
	public DefaultDecorator() {
		this(DEFAULT_COLOR);
	}
	
	public DefaultDecorator(Color color) {
		// Without explicit values the highlight level is 0f and the highlight scale is 0.5f, both
		// inside the 0 to 1 ranges the interface describes.
		this(color, DEFAULT_HIGHLIGHT_LEVEL, DEFAULT_HIGHLIGHT_SCALE, DEFAULT_LABEL_COLOR, DEFAULT_LABEL_FONT);
	}
	
	public DefaultDecorator(Color color, float highlightLevel, float highlightScale, Color labelColor, Font labelFont) {
		color_ = color;
		highlightLevel_ = highlightLevel;
		highlightScale_ = highlightScale;
		labelColor_ = labelColor;
		labelFont_ = labelFont;
	}

	/**
	 * Returns the legend color set in the constructor.
	 * @param node not used
	 */
	@Override
	public Color getColor(TreeMapNode node) {
		return color_;
	}

	@Override
	public float getHighlightLevel(TreeMapNode node) {
		return highlightLevel_;
	}

	@Override
	public float getHighlightScale(TreeMapNode node) {
		return highlightScale_;
	}

	@Override
	public Color getLabelColor(TreeMapNode node) {
		return labelColor_;
	}

	@Override
	public Font getLabelFont(TreeMapNode node) {
		return labelFont_;
	}

	/**
	 * Returns node's label
	 */
	@Override
	public String getLabel(TreeMapNode node) {
		// Unlike the style getters, the two text getters read from the node, so a null node throws
		// here.
		return node.getLabel();
	}

	/**
	 * Returns node's label value
	 */
	@Override
	public String getLegend(TreeMapNode node) {
		return node.getLabelValue();
	}

}
