package com.zalrizo.report.view.util.basetree;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * Holds the display settings for a tree; the scale is checked once, at construction.
 */
public class RPTTreeSettings implements IRPTTreeSettings {
	
	protected IRPTTreeSortingOrderInfo sortingOrderInfo_;
	/** The tree's current font. */
	protected Font font_;
	/** Scale of the tree. */
	protected double scale_;
	/** The foreground color of the tree. */
	protected Color foregroundColor_;
	/** The background color of the tree. */
	protected Color backgroundColor_;
	
	
	/**
	 * Constructs new tree settings with default order information,
	 * default font "Tree.font" from current UIManager, default
	 * scale (1.0), no foreground and no background color.
	 */
	public RPTTreeSettings() {
		// Defaults: a new RPTTreeSortingOrderInfo, the UIManager "Tree.font", scale 1.0 and null
		// colors.
		this(null, null, 1.0, null, null);
	}
	
	
	/**
	 * Constructs new tree settings that have order information, font and colors,
	 * and default scale.
	 * @param info Order information.
	 * @param font Font to use, "Tree.font" from current UIManager, if it is null.
	 * @param foreground Foreground color.
	 * @param background Background color.
	 */
	public RPTTreeSettings(
		IRPTTreeSortingOrderInfo info,
		Font font,
		Color foreground, Color background) {
		
		this(info, font, 1.0, foreground, background);
	}
	
	
	/**
	 * Constructs new tree settings that have order information, scale and colors.
	 * Default font "Tree.font" from current UIManager will be used, if font is null.
	 * @param info Order information.
	 * @param font Font to use, "Tree.font" from current UIManager,
	 * 		  if it is null.
	 * @param scale Non-negative scale of the tree.
	 * @param foreground Foreground color.
	 * @param background Background color.
	 * @throws IllegalArgumentException, when scale is negative.
	 */
	public RPTTreeSettings(
		IRPTTreeSortingOrderInfo info,
		Font font,
		double scale,
		Color foreground, Color background) {
		
		// Zero is accepted. A negative scale throws, and so does NaN, because NaN >= 0 is false.
		if (scale >= 0) {
			sortingOrderInfo_ =
				((info == null) ? new RPTTreeSortingOrderInfo() : info);
				
			// The font is looked up once, here; later UIManager changes do not reach these
			// settings.
			font_ = (font == null ? UIManager.getFont("Tree.font") : font);
			scale_ = scale;
			foregroundColor_ = foreground;
			backgroundColor_ = background;
		} else {
			throw new IllegalArgumentException("Invalid scale value: " + scale);
		}
	}
	
	
	/**
	 * Returns the sorting order info provider.
	 * @return The sorting order info provider, never null.
	 */
	@Override
	public IRPTTreeSortingOrderInfo getSortingOrderProvider() {
		return sortingOrderInfo_;
	}
	
	
	/**
	 * Returns the font to be used.
	 * @return Font to use.
	 */
	@Override
	public Font getFont() {
		return font_;
	}
	
	
	/**
	 * Returns the scale of the tree.
	 * @return Scale of the tree.
	 */
	@Override
	public double getScale() {
		return scale_;
	}

	
	/**
	 * Returns the foreground color.
	 * @return Foreground color.
	 */
	@Override
	public Color getForegroundColor() {
		return foregroundColor_;
	}
	
	
	/**
	 * Returns the background color.
	 * @return Background color.
	 */
	@Override
	public Color getBackgroundColor() {
		return backgroundColor_;
	}
}
