/*
 * Describes the "Border" property as a SelectedValue over named borders held in a static map; the
 * static block fills the map, then derives the shared "Default" selection, and getBorderByName
 * maps a chosen name back to a Swing Border.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class BorderPropertyMetaData implements IComponentPropertyMetaData {
	public static final String NAME = "Border";
	public static final String DEFAULT = "Default";
	public static final String NONE = "None";
	public static final String RAISED_BEVEL = "Raised Bevel";
	public static final String LOWERED_BEVEL = "Lowered Bevel";
	public static final String ETCHED = "Etched";
	public static final String TITLED = "Titled";
	
	public static final String DEF_BORDER_PROPERTY = "defaultBorder";

	private final static OrderedMap<String, Border> borders = new OrderedMap<String, Border>();

	private static final SelectedValue defaultSelectedValue;
	static {
		// DEFAULT and TITLED hold null; a TITLED border is instead created in getBorderByName.
		borders.put(DEFAULT, null);
		borders.put(NONE, BorderFactory.createEmptyBorder());
		borders.put(RAISED_BEVEL, BorderFactory.createRaisedBevelBorder());
		borders.put(LOWERED_BEVEL, BorderFactory.createLoweredBevelBorder());
		borders.put(ETCHED, BorderFactory.createEtchedBorder());
		borders.put(TITLED, null);

		// Runs after the puts, as the selection is built from the map's keys.
		defaultSelectedValue = getBorderSelectedValue(DEFAULT);
	}

	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return SelectedValue.class;
	}

	public Object getDefaultValue() {
		return defaultSelectedValue;
	}

	public static SelectedValue getBorderSelectedValue(String name) {
		return SelectedValueUtil.createValue(borders.keySet(), name);
	}

	/**
	 * Uses containsKey rather than get, so DEFAULT and TITLED count as known names despite their
	 * null values.
	 */
	public static boolean hasBorderWithName(String title) {
		return borders.containsKey(title);
	}
	
	public static Border getBorderByName(String name) {
		// Every TITLED lookup returns a new titled border with an empty title; a null name throws
		// NullPointerException here.
		if (name.equals(BorderPropertyMetaData.TITLED)) {
			return BorderFactory.createTitledBorder("");
		} else {
			return borders.get(name);
		}
	}
}
