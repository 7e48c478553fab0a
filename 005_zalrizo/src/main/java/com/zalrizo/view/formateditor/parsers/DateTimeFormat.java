/*
 * Date-time format built on TimeZoneDateFormat that writes itself back as "D" plus its format and
 * reports a local zone as "<local>".
 */
package com.zalrizo.view.formateditor.parsers;

import com.zalrizo.util.TimeZoneDateFormat;

public class DateTimeFormat extends TimeZoneDateFormat implements IFormat {
    private static final long serialVersionUID = 1L;

    public String getFormatString() {
        return toPattern();
    }
    
    @Override
    public String getTimeZoneId() {
        return isLocalTimeZone() ? "<local>" : super.getTimeZoneId();
    }
    
    @Override
    public String getFormatAsString() {
        // An empty pattern gives "" rather than a bare "D".
        return !getFormatString().isEmpty() ? 
                (DateTimeFormatParser.DateTimeFormatMarker + getFormat()) : "";
    }
}
