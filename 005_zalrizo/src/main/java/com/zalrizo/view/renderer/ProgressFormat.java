/*
 * Formats progress values as decimal text and also carries a base and a text colour, packing all
 * three into one combined pattern of the form numeric|base_colour. applyPattern splits such a
 * string, sets the base and colour, and hands only the numeric part to the parent format.
 * toPattern rebuilds the combined string and caches it until a setter or applyPattern clears the
 * cache. An empty numeric part makes format output nothing, so only the base and colour carry
 * meaning.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VColorUtilities;

import java.awt.Color;
import java.text.FieldPosition;

public class ProgressFormat extends DecimalFormat {
    private static final String DEFAULT_PATTERN = "#%";
    private static final long serialVersionUID = 1l;

    private Color textColor = null;
    private int base = 1;

    private boolean baseDefined = false;

    private boolean emptyNumericPattern = false;

    /**
     * Combined pattern built lazily by toPattern; any change to the numeric pattern, base or
     * colour must reset it to null, or toPattern returns a stale string.
     */
    private String cachedPattern;

    public ProgressFormat() {
        super(DEFAULT_PATTERN);
    }

    public ProgressFormat(final String pattern) {
        // Goes through the overriding applyPattern, so a combined string sets the base and colour
        // as well as the numeric pattern.
        applyPattern(pattern);
    }

    public Color getTextColor() {
        return textColor;
    }

    /**
     * With no explicit base, a pattern containing a percent sign with a multiplier of 1 gives 100,
     * and anything else gives 1; once setBase has run, its value is returned even if it is 0.
     */
    public int getBase() {
        if (this.baseDefined) {
            return (this.base);
        } else {
            if (toPattern().contains("%")) {
                if (getMultiplier() == 1) {
                    return 100;
                }
            }
            return 1;
        }
    }

    @Override
    public String toPattern() {
        if (this.cachedPattern == null) {
            // The base is written only when it was set and the colour only when it is not null,
            // but both separators always appear, so a numeric pattern P with neither set yields
            // "P|_".
            String formatSettings = (emptyNumericPattern ? "" : super.toPattern());
            StringBuffer strBuff = new StringBuffer();
            strBuff.append(formatSettings);
            strBuff.append("|");
            if (this.baseDefined) {
                strBuff.append(this.base);
            }
            strBuff.append("_");
            if (textColor != null) {
                strBuff.append(VColorUtilities.colorToString(textColor));
            }
            this.cachedPattern = strBuff.toString();
        }
        return this.cachedPattern;
    }

    public String toNumericPattern() {
        return (emptyNumericPattern ? "" : super.toPattern());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ProgressFormat) {
            ProgressFormat otherPF = (ProgressFormat) obj;
            // Compares the numeric part rather than toPattern, so the cached string plays no part;
            // the defined flag is compared too, so an explicit base of 1 differs from an unset
            // one.
            return ((otherPF.base == this.base) && (otherPF.baseDefined == this.baseDefined)
                            && UtilityFunctions.propertiesEqual(this.textColor, otherPF.textColor)
                            && this.toNumericPattern().equals(otherPF.toNumericPattern()));
        }
        return false;
    }

    public void setTextColor(final Color textColor) {
        this.textColor = textColor;
        this.cachedPattern = null;
    }

    public void setBase(final int newValue) {
        this.base = newValue;
        this.baseDefined = true;
        this.cachedPattern = null;
    }

    @Override
    public void applyPattern(final String pattern) {
        String tmpPattern = pattern;
        final int len = tmpPattern.length();
        // The last bar splits numeric text from settings. Trace for "#%|100_": the bar is at 2 and
        // the underscore at 6, the text between them is "100", nothing follows the underscore so
        // the colour becomes null, and "#%" goes to the parent.
        final int separatorCharIndex = tmpPattern.lastIndexOf("|");
        if (separatorCharIndex >= 0) {
            if (separatorCharIndex != (len - 1)) {
                final int separatorSecondCharIndex = tmpPattern.indexOf("_", separatorCharIndex + 1);
                // An empty base field, as in "#%|_", keeps the current base and flag; a
                // non-numeric one makes parseInt throw NumberFormatException.
                if (separatorSecondCharIndex - (separatorCharIndex + 1) > 0) {
                    setBase(Integer.parseInt(pattern.substring(0, separatorSecondCharIndex).substring(
                                    separatorCharIndex + 1)));
                }
                if ((len - (separatorSecondCharIndex + 1)) > 0) {
                    this.textColor = VColorUtilities.stringToColor(pattern
                                    .substring(separatorSecondCharIndex + 1, len));
                } else {
                    this.textColor = null;
                }
            }
            tmpPattern = pattern.substring(0, separatorCharIndex);
        }
        super.applyPattern(tmpPattern);
        emptyNumericPattern = tmpPattern.trim().isEmpty();
        this.cachedPattern = null;
    }

    @Override
    public StringBuffer format(final double number, final StringBuffer result, final FieldPosition fieldPosition) {
        if (emptyNumericPattern) {
            return result;
        }
        return super.format(number, result, fieldPosition);
    }

    public boolean isBaseDefined() {
        return this.baseDefined;
    }

}
