/*
 * Represents a font's bold and italic flags, converting between a compact letter string and
 * java.awt.Font style bits.
 */
package com.zalrizo.view.util.designer;

import java.awt.Font;

/**
 * Wrapping class for font style property of components.
 * 
 */
public class FontStyle {
    public static final String BOLD = "B";
    public static final String ITALIC = "I";

    private boolean bold;
    private boolean italic;

    public static FontStyle createPlainStyle() {
        return new FontStyle(false, false);
    }

    public FontStyle(boolean bold, boolean italic) {
        this.bold = bold;
        this.italic = italic;
    }

    /**
     * Parses by substring search and is case-sensitive, so "BI", "IB" and "xBIx" all give bold
     * italic, while "" or "b" give plain; a null value throws NullPointerException.
     */
    public FontStyle(String value) {
        this(value.contains(BOLD), value.contains(ITALIC));
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    /**
     * Each of the four flag combinations maps to one Font constant; bold plus italic returns the
     * two bits combined with OR.
     */
    public int getFontStyle() {
        if (isBold() && !isItalic()) {
            return Font.BOLD;
        }

        if (!isBold() && isItalic()) {
            return Font.ITALIC;
        }

        if (isBold() && isItalic()) {
            return Font.BOLD | Font.ITALIC;
        }

        return Font.PLAIN;
    }

    @Override
    public String toString() {
        // Always writes B before I, so a style parsed from "IB" prints as "BI"; plain prints as
        // "", which parses back to plain.
        StringBuilder ret = new StringBuilder();
        if (isBold()) {
            ret.append(BOLD);
        }
        if (isItalic()) {
            ret.append(ITALIC);
        }

        return ret.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Two styles are equal when both flags match, whatever string they were built from.
        if (obj instanceof FontStyle) {
            return (this.isBold() == ((FontStyle) obj).isBold()) && (this.isItalic() == ((FontStyle) obj).isItalic());
        }
        return false;
    }
}
