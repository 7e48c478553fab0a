/*
 * Splits an "N" format into a pattern and a rounding mode at the first "round:", returning null
 * when the N marker test fails.
 */
package com.zalrizo.view.formateditor.parsers;

import com.zalrizo.view.formateditor.FormatUtils;

public class NumericFormatParser implements IFormatParser<NumericFormat> {
    public final static String NumericFormatMarker = "N";
    public final static String RoundingModeMarker = "round:";

    @Override
    public NumericFormat parse(String format) {
        NumericFormat numericFormat = null;
        if (FormatUtils.formatStartsWithMarkerIgnoreCase(format, NumericFormatMarker)) {
            numericFormat = new NumericFormat();
            // The search for "round:" is case-sensitive. For "N0.###E00round:DOWN" the index is 9,
            // so the pattern is "0.###E00" and the mode starts at 9 + 6 = 15, giving "DOWN". Only
            // the mode is trimmed.
            int roundingModeMarkerIndex = format.indexOf(RoundingModeMarker);
            if (roundingModeMarkerIndex >= 0) {
                numericFormat.setNumericFormatString(format.substring(NumericFormatMarker.length(), roundingModeMarkerIndex));
                numericFormat.setRoundingMode(format.substring(roundingModeMarkerIndex + 
                        RoundingModeMarker.length()).trim());
            }
            else
            {
                numericFormat.setNumericFormatString(format.substring(NumericFormatMarker.length()));
            }
        }
        return numericFormat;
    }
}
