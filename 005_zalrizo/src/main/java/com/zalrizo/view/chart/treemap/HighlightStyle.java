package com.zalrizo.view.chart.treemap;

import java.util.HashMap;
import java.util.Map;

/**
 * Type of enumeration that contains the supported highlight styles.
 *
 */
public enum HighlightStyle {
    /**
     * Highlights are painted as outline rectangles.
     */
    OUTLINE("Outline"),

    /**
     * Highlights are painted as solid color rectangles over area of corresponding node and its children.
     */
    SOLID("Solid"),

    /**
     * Highlights are painted as solid color rectangles over children nodes, but not over area of corresponding node.
     */
    SOLID_OVER_CHILDREN("Solid over children");

    /**
     * Inner name to type mapping.
     */
    private static final Map<String, HighlightStyle> NameToTypeMap_ = new HashMap<String, HighlightStyle>();

    static {
        // The static block runs after all constants exist, so values() is complete. The map is
        // keyed by display name, not by constant name.
        for (HighlightStyle elem : values()) {
            NameToTypeMap_.put(elem.getName(), elem);
        }
    }

    /**
     * Style's name.
     */
    private final String name_;


    /**
     * Constructor.
     *
     * @param name display name of the style.
     */
    private HighlightStyle(String name) {
        name_ = name;
    }

    /**
     * Getter for style type given its name.
     *
     * @param type type name.
     * @return given type converted into its {@link com.zalrizo.view.chart.treemap.HighlightStyle} equivalent.
     */
    public static HighlightStyle valueOfName(String type) {
        // Expects a display name such as "Solid", not "SOLID". Unknown or null names return null.
        return NameToTypeMap_.get(type);
    }

    /**
     * Getter.
     *
     * @return user friendly name of the style.
     */
    public String getName() {
        return name_;
    }

    /**
     * Getter.
     *
     * @return user friendly name of the style.
     *
     * @see #getName
     */
    @Override
    public String toString() {
        // Because this returns the display name, valueOf(toString()) fails; use valueOfName
        // instead.
        return getName();
    }
}
