package com.zalrizo.view.chart.treemap;

import com.zalrizo.view.chart.treemap.impl.JTreeMap;

import java.util.HashMap;
import java.util.Map;

public enum LabelStyle {
	/**
	 * The implStyle values are the JTreeMap label styles, whose numbers do not follow this
	 * declaration order: OUTLINE is 2 and SHADOW is 1.
	 */
	PLAIN("Plain", JTreeMap.LABEL_STYLE_PLAIN),
	OUTLINE("Outline", JTreeMap.LABEL_STYLE_OUTLINE),
	SHADOW("Shadow", JTreeMap.LABEL_STYLE_SHADOW);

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
