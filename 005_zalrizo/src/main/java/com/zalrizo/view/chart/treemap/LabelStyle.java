package com.zalrizo.view.chart.treemap;

import java.util.HashMap;
import java.util.Map;

public enum LabelStyle {
	/**
	 * The implStyle numbers do not follow declaration order: OUTLINE is 2 and SHADOW is 1.
	 */
	PLAIN("Plain", 0),
	OUTLINE("Outline", 2),
	SHADOW("Shadow", 1);

	private final String label;
	private final int implStyle;
	private static final Map<String, LabelStyle> nameMap;

	static {
		nameMap = new HashMap<String, LabelStyle>();
		for (LabelStyle ch : LabelStyle.values()) {
			nameMap.put(ch.getName(), ch);
		}
	}

	private LabelStyle(String label, int implStyle) {
		this.label = label;
		this.implStyle = implStyle;
	}

	/**
	 * Looks up by label, such as "Shadow", and returns null for an unknown label.
	 */
	public static LabelStyle valueOfName(String name) {
		return nameMap.get(name);
	}

	public String getName() {
		return label;
	}

	@Override
    public String toString() {
        return getName();
    }
    
	public int getImplStyle() {
		return implStyle;
	}
}
