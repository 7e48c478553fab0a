/*
 * Describes the "BorderColor" Color property.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import java.awt.Color;

import javax.swing.UIManager;

public class BorderColorPropertyMetaData implements IComponentPropertyMetaData {
	public static final String NAME = "BorderColor";

	/**
	 * Captured from UIManager's "Panel.background" once at class initialization, so a later
	 * look-and-feel switch leaves this default unchanged.
	 */
	public static final Color DEFAULT_COLOR = (Color) UIManager.get("Panel.background");

	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return Color.class;
	}

	public Object getDefaultValue() {
		return DEFAULT_COLOR;
	}

}
