/*
 * Describes the "Background" Color property, whose default is looked up from UIManager under
 * "Label.background" on every call, so it follows the look and feel active at that moment.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import java.awt.Color;

import javax.swing.UIManager;

public class BackgroundColorPropertyMetaData implements IComponentPropertyMetaData {
	public static final String NAME = "Background";

	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return Color.class;
	}

	public Color getDefaultValue() {
		return (Color) UIManager.get("Label.background");
	}

}
