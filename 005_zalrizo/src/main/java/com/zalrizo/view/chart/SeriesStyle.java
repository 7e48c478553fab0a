package com.zalrizo.view.chart;

import java.util.HashMap;
import java.util.Map;

/**
 * Series style constants.
 */
public enum SeriesStyle {
    BAR("Bar"),
    LINE("Line");

    private final String name;
    /**
     * Filled by the static block below. The field has to be declared before that block, or the
     * loop would run against a null map.
     */
    private static final Map<String, SeriesStyle> nameToStyleMap = new HashMap<String, SeriesStyle>();

    static {
        for (SeriesStyle type : values()) {
            nameToStyleMap.put(type.getName(), type);
        }
    }

    SeriesStyle(final String name) {
        this.name = name;
    }

    /**
     * Returns SeriesStyle by the name.
     *
     * @param name the name series style
     * @return the series style
     */
    public static SeriesStyle valueOfName(final String name) {
        // Lookup is by display name and case-sensitive: "Bar" gives BAR, while "bar" or an unknown
        // name gives null.
        return nameToStyleMap.get(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
