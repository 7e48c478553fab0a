/*
 * Formats dates like SimpleDateFormat but also keeps the time zone in a single format string of
 * the form pattern TZ:'id'. setFormat splits such a string into pattern and zone id and applies
 * both, and getFormat builds it back. setTimeZone(String) maps the id to a TimeZone and records
 * whether the local-zone marker was used, so getFormat writes the marker back instead of the
 * resolved id.
 */
package com.zalrizo.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * SimpleDateFormat with round-trip time zone support. 
 */
public class TimeZoneDateFormat extends SimpleDateFormat
{
    public static final String LOCAL_TIME_ZONE = "<local>";

    private static final String TIME_ZONE_MARK = "TZ:";
    private static final String TIME_ZONE_DELIMITER = " ";
    private static final String TIME_ZONE_QUOTE = "'";
    private static final String TIME_ZONE_PREFIX = TIME_ZONE_MARK + TIME_ZONE_QUOTE;
    private static final String TIME_ZONE_SUFFIX = TIME_ZONE_QUOTE;
    
    /**
     * Set only by setTimeZone(String), which resets it on every call.
     */
    private boolean isLocalTimeZone_ = false;
    
    public TimeZoneDateFormat() {
    }

    /**
     * @param format the pattern, or with <code>withTimeZone</code> the form that
     *        <code>setFormat</code> takes (pattern plus TZ:'zone id')
     */
    public TimeZoneDateFormat(String format, boolean withTimeZone) {
        if (withTimeZone) {
            setFormat(format);
        } else {
            applyPattern(format);
        }
    }

    /**
     * Set format in the following form: 
     *     <pattern> TZ:'<timezone id>'
     * 
     * Example: yyyy.dd.mm TZ:'GMT'
     */
    public void setFormat(String newFormat) {
        String thePattern = "";
        String timeZoneId = null;

        if (!isEmpty(newFormat)) {
            int index = newFormat.indexOf(TIME_ZONE_PREFIX);
            
            if (index == -1) {
                thePattern = newFormat;
            } else {
                // Drops the prefix and one trailing character, the closing quote: for yyyy.dd.mm
                // TZ:'GMT' the prefix starts at 11, so the id is substring(15, 18), GMT, and the
                // pattern is substring(0, 10), yyyy.dd.mm.
                timeZoneId = newFormat.substring( index + TIME_ZONE_PREFIX.length(),
                        newFormat.length() - TIME_ZONE_SUFFIX.length() );
                
                // At index 0 the string is only the zone part, and the pattern stays empty.
                if (index > 0) {
                    thePattern = newFormat.substring(0, index - TIME_ZONE_DELIMITER.length());
                }
            }
        }

        this.applyPattern(thePattern);
        // A null id here, from an empty format or one without the TZ part, resets the zone to the
        // JVM default.
        setTimeZone(timeZoneId);
    }

    /**
     * Returns format in the following form: 
     *     <pattern> TZ:'<timezone id>'
     */
    public String getFormat() {
        String thePattern = this.toPattern();
        String _timeZoneId = TIME_ZONE_PREFIX + 
        					 (this.isLocalTimeZone() ? LOCAL_TIME_ZONE : this.getTimeZoneId()) + 
        					 TIME_ZONE_SUFFIX;

        // An empty pattern yields just TZ:'id', which setFormat reads back through its index 0
        // case.
        return isEmpty(thePattern) ? _timeZoneId 
        						   : thePattern +  " " + _timeZoneId;
    }   

    public void setTimeZone(String timeZoneId) {
        TimeZone newTimeZone = null;
        this.isLocalTimeZone_ = false;
        
        if (LOCAL_TIME_ZONE.equals(timeZoneId)) {
            this.isLocalTimeZone_ = true;
            
            // Falls back to the JVM default when GlobalSystem.getLocalTimeZone returns null.
            newTimeZone = GlobalSystem.getLocalTimeZone();
            
            if (newTimeZone == null) {
                newTimeZone = TimeZone.getDefault();
            }
        } else if (timeZoneId == null || 
                   timeZoneId.trim().length() == 0) {
            newTimeZone = TimeZone.getDefault();
        } else {
            // TimeZone.getTimeZone returns GMT for an id it does not know, so a misspelled id does
            // not fail here.
            newTimeZone = TimeZone.getTimeZone(timeZoneId);
        }           
        
        setTimeZone(newTimeZone);
    }
    

    public String getTimeZoneId() {
        return getTimeZone().getID();
    }   

    public boolean isLocalTimeZone() {
        return isLocalTimeZone_;
    }

    private final static boolean isEmpty(String str) {
          return (str == null || str.trim().length() == 0);
    }

    public static void main(String[] args) {
    	TimeZoneDateFormat example = new TimeZoneDateFormat();
        example.applyPattern("yyyy.dd.mm");
        example.setFormat("yyyy.dd.mm TZ:'GMT'");
        // Replaces the GMT zone set just above, so getFormat prints yyyy.dd.mm
        // TZ:'Europe/Helsinki'.
        example.setTimeZone("Europe/Helsinki");
        
        System.out.println("!!! getFormat()=" + example.getFormat());
        System.out.println("!!! toPattern()=" + example.toPattern());
        System.out.println("!!! getTimeZoneId()=" + example.getTimeZoneId());
    }
}
