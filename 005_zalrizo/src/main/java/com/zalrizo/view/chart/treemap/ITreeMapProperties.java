package com.zalrizo.view.chart.treemap;

import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

/**
 * Stores the presentation properties of a TreeMap visualisation component. 
 */
public interface ITreeMapProperties {
	/** The default split method. */
	public static final SplitType DEFAULT_SPLIT_METHOD = SplitType.SQUARIFIED;
	/** The default label style. */
	public static final LabelStyle DEFAULT_LABEL_STYLE = LabelStyle.PLAIN;
	/** The default active nodes highlight style. */
	public static final ActiveNodeStyle DEFAULT_HIGHLIGHT_STYLE = ActiveNodeStyle.OUTLINE;
	/** The default active nodes highlight colour. */
	public static final Color DEFAULT_HIGHLIGHT_COLOR = Color.white;
	/** The default background colour. */
	public static final Color DEFAULT_BACKGROUND_COLOR = SystemColor.gray;
	/** The default compact mode flag. */
	public static final boolean DEFAULT_COMPACT_MODE = false;
	/** The default flat mode flag. */
	public static final boolean DEFAULT_FLAT_MODE = false;
	/** The default colour of the label. */
	public static final Color DEFAULT_LABEL_COLOR = Color.black;
	/** The default font of the label. */
	public static final Font DEFAULT_LABEL_FONT = ViewSystem.adjustFont(
			new Font("Dialog", Font.PLAIN,12));

	/**
	 * Returns the split method.
	 * 
	 * @return The split method.
	 */
	SplitType getSplitMethod();
	/**
	 * Returns the label style.
	 * 
	 * @return The label style.
	 */
	LabelStyle getLabelStyle();
	/**
	 * Returns the active nodes highlight style.
	 * 
	 * @return The active nodes highlight style.
	 */
	ActiveNodeStyle getHighlightStyle();

	/**
	 * Returns the active nodes highlight colour.
	 * 
	 * @return The active nodes highlight colour.
	 */
	Color getHighlightColor();

	/**
	 * Returns the background colour.
	 * 
	 * @return The background colour.
	 */
	Color getBackgroundColor();
	/**
	 * Returns the compact mode flag. 
	 * 
	 * @return <code>true</code> if the compact mode flag is set, and <code>false</code> 
	 * otherwise.
	 */
	boolean isCompactMode();
	/**
	 * Returns the flat mode flag. 
	 * 
	 * @return <code>true</code> if the flat mode flag is set, and <code>false</code> 
	 * otherwise.
	 */
	boolean isFlatMode();

	/**
	 * Returns the array of label properties keys.
	 * @return the array of label properties keys
	 */
	Object[] getLabelPropertiesKeys();
	/**
	 * Returns the label properties for the given key.
	 * @param key the label key
	 * @return the label properties
	 */
	ITreeMapLabelProperties getLabelProperties(Object key);
	/**
	 * Adds a label for the given parameter.
	 * @param key the label key
	 * @param lp the label properties
	 */
	void addLabelProperties(Object key, ITreeMapLabelProperties lp);
	/**
	 * Removes a label for the given parameter.
	 * @param key the label key
	 */
	void removeLabelProperties(Object key);
	
	/**
	 * Returns the colour of the label.
	 * 
	 * @return The colour of the label.
	 */
	Color getLabelColor();
	/**
	 * Returns the font of the label.
	 * 
	 * @return The font of the label.
	 */
	Font getLabelFont();

}
