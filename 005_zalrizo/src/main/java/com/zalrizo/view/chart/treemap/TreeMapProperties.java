/*
 * Holds a mutable set of treemap display settings: split method, label style, highlight style and
 * colour, background, compact and flat modes, label font and colour, plus per-key label settings
 * in a lazily created map. The no-argument constructor starts from the interface defaults, while
 * the copy constructor reads every value through another ITreeMapProperties object's getters.
 * Setters store values unchanged, except that turning flat mode on also clears the label font, so
 * the order in which flat mode and font are set decides the final font.
 */
package com.zalrizo.view.chart.treemap;

import com.zalrizo.util.EmptyArrays;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

/**
 * Component layout properties.
 * These properties are used to store chart configuration:
 * split approach, which levels are to be labeled and how and so on.
 */
public class TreeMapProperties implements ITreeMapProperties {
	private SplitType splitMethod;
	private LabelStyle labelStyle;
	private ActiveNodeStyle highlightStyle;
	private Color highlightColor;
	private Color backgroundColor;
	private boolean compactMode;
	private boolean flatMode;
	private Color labelColor;
	private Font labelFont;
	/**
	 * Created on the first addLabelProperties call; readers treat null as an empty map.
	 */
	private HashMap<Object, ITreeMapLabelProperties> labelPropertiesMap;
	
	public TreeMapProperties() {
		splitMethod = DEFAULT_SPLIT_METHOD;
		labelStyle = DEFAULT_LABEL_STYLE;
		highlightStyle = DEFAULT_HIGHLIGHT_STYLE;
		highlightColor = DEFAULT_HIGHLIGHT_COLOR;
		backgroundColor = DEFAULT_BACKGROUND_COLOR;
		compactMode = false;
		flatMode = false;
		// flatMode was set to false just above, so this always picks DEFAULT_LABEL_FONT;
		// labelColor is left null.
		labelFont = (flatMode ? null : DEFAULT_LABEL_FONT);
	}
	
	public TreeMapProperties(ITreeMapProperties properties) {
		splitMethod = properties.getSplitMethod();
		labelStyle = properties.getLabelStyle();
		highlightStyle = properties.getHighlightStyle();
		highlightColor = properties.getHighlightColor();
		backgroundColor = properties.getBackgroundColor();
		compactMode = properties.isCompactMode();
		flatMode = properties.isFlatMode();
		labelColor = properties.getLabelColor();
		// The font is copied directly rather than through setFlatMode, so a source in flat mode
		// that still has a font keeps that font here.
		labelFont = properties.getLabelFont();
		Object[] labelPropertiesKeys = properties.getLabelPropertiesKeys();
		for (int i = 0; i < labelPropertiesKeys.length; i++) {
			addLabelProperties(labelPropertiesKeys[i], properties.getLabelProperties(labelPropertiesKeys[i]));
		}
	}

	public SplitType getSplitMethod() {
		return splitMethod;
	}
	
	public LabelStyle getLabelStyle() {
		return labelStyle;
	}
	
	public Object[] getLabelPropertiesKeys() {
		// Returns a new array snapshot in HashMap order, which is unspecified, or the shared empty
		// array before any entry was added.
		return (labelPropertiesMap != null ? labelPropertiesMap.keySet().toArray() : EmptyArrays.OBJECT_ARRAY);
	}
	
	public ITreeMapLabelProperties getLabelProperties(Object key) {
		return (labelPropertiesMap != null ? labelPropertiesMap.get(key) : null);
	}
	
	public ActiveNodeStyle getHighlightStyle() {
		return highlightStyle;
	}
	
	public Color getHighlightColor() {
		return highlightColor;
	}
	
	public Color getBackgroundColor() {
		return backgroundColor;
	}
	
	public boolean isCompactMode() {
		return compactMode;
	}
	
	public boolean isFlatMode() {
		return flatMode;
	}
	
	public Color getLabelColor() {
		return labelColor;
	}
	
	public Font getLabelFont() {
		return labelFont;
	}
	
	public void setSplitMethod(SplitType splitMethod) {
		this.splitMethod = splitMethod;
	}
	
	public void setLabelStyle(LabelStyle labelStyle) {
		this.labelStyle = labelStyle;
	}
	
	public void setHighlightStyle(ActiveNodeStyle highlightStyle) {
		this.highlightStyle = highlightStyle;
	}
	
	public void setHighlightColor(Color highlightColor) {
		this.highlightColor = highlightColor;
	}
	
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	public void setCompactMode(boolean compactMode) {
		this.compactMode = compactMode;
	}
	
	public void setFlatMode(boolean flatMode) {
		this.flatMode = flatMode;
		// Only enabling clears the font; turning flat mode off later does not restore it, so call
		// setLabelFont afterwards.
		if (this.flatMode) {
			labelFont = null;
		}
	}
	
	public void setLabelFont(Font labelFont) {
		this.labelFont = labelFont;
	}
	
	public void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
	}
	
	public void addLabelProperties(Object key, ITreeMapLabelProperties properties) {
		if (labelPropertiesMap == null) {
			labelPropertiesMap = new HashMap<Object, ITreeMapLabelProperties>();
		}
		// A key already present has its entry replaced.
		labelPropertiesMap.put(key, properties);
	}
	
	public void removeLabelProperties(Object key) {
		if (labelPropertiesMap != null) {
			labelPropertiesMap.remove(key);
		}
	}
}
