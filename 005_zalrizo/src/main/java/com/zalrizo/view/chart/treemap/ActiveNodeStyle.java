/*
 * Highlight styles for active TreeMap nodes, each with a display label. The label is also the
 * toString value and the key for looking a style up by name.
 */
package com.zalrizo.view.chart.treemap;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the highlight style for active nodes. 
 */
public enum ActiveNodeStyle {
	OUTLINE("Outline"),
	SOLID("Solid"),
	SOLID_OVER_CHILDREN("Solid over children");

	private final String label;
	private static final Map<String, ActiveNodeStyle> nameMap;

	static {
		nameMap = new HashMap<String, ActiveNodeStyle>();
		for (ActiveNodeStyle ch : ActiveNodeStyle.values()) {
			nameMap.put(ch.getName(), ch);
		}
	}

	private ActiveNodeStyle(String label) {
		this.label = label;
	}

	/**
	 * Returns null for a label that matches no style; the lookup is case-sensitive, so "solid"
	 * finds nothing.
	 */
	public static ActiveNodeStyle valueOfName(String name) {
		return nameMap.get(name);
	}

	public String getName() {
		return label;
	}

	@Override
    public String toString() {
        return getName();
    }
}
