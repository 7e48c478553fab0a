/*
 * Holds a numeric pattern and an optional rounding-mode name. It writes them back as "N" plus the
 * pattern, adding "round:" plus the mode only when the mode differs from HALF_UP.
 */
package com.zalrizo.view.formateditor.parsers;

import java.math.RoundingMode;

public class NumericFormat implements IFormat {
    /**
     * The mode is compared by exact string, so "half_up" does not count as the default and is
     * written out.
     */
    public final static String DEFAULT_ROUNDING_MODE_NAME = RoundingMode.HALF_UP.name();

    private String numericFormatString;
    private String roundingMode;
    
    public NumericFormat() {
    }

    public NumericFormat(String numericFormatString, String roundingMode) {
        setNumericFormatString(numericFormatString);
        setRoundingMode(roundingMode);
    }

    public String getNumericFormatString() {
        return numericFormatString;
    }

    public void setNumericFormatString(String numericFormatString) {
        this.numericFormatString = numericFormatString;
    }

    public String getRoundingMode() {
        return roundingMode;
    }

    public void setRoundingMode(String roundingMode) {
        this.roundingMode = roundingMode;
    }

    @Override
    public String getFormatAsString() {
        StringBuilder result = new StringBuilder();
        // A null or empty pattern yields "" even when a rounding mode is set. For example, ("#%",
        // "UP") gives "N#%round:UP", and ("#%", "HALF_UP") gives "N#%".
        if ((numericFormatString != null) && !numericFormatString.isEmpty()) {
            result.append(NumericFormatParser.NumericFormatMarker);
            result.append(numericFormatString);
            if ((roundingMode != null) && !DEFAULT_ROUNDING_MODE_NAME.equals(roundingMode)) {
                result.append(NumericFormatParser.RoundingModeMarker);
                result.append(roundingMode);
            }
        }
        return result.toString();
    }
}
