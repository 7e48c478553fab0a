/*
 * Turns a "D"-prefixed format string into a DateTimeFormat, returning null when the marker test
 * fails.
 */
package com.zalrizo.view.formateditor.parsers;

import com.zalrizo.view.formateditor.FormatUtils;

public class DateTimeFormatParser implements IFormatParser<DateTimeFormat> {
    public final static String DateTimeFormatMarker = "D";

    @Override
    public DateTimeFormat parse(String format) {
        DateTimeFormat dateTimeFormat = null;
        if (FormatUtils.formatStartsWithMarkerIgnoreCase(format, DateTimeFormatMarker)) {
            dateTimeFormat = new DateTimeFormat();
            
            // This strips the one-character marker, so "Dyyyy.MM.dd" gives the pattern
            // "yyyy.MM.dd".
            dateTimeFormat.setFormat(format.substring(DateTimeFormatMarker.length()));
        }
        return dateTimeFormat;
    }
}
