/*
 * Parses string clause formats. A format matched as R becomes a regex-replace StringFormat, any
 * other non-empty format becomes a plain one, and an empty format gives null.
 */
package com.zalrizo.view.formateditor.parsers;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.formateditor.FormatUtils;

public class StringFormatParser implements IFormatParser<StringFormat> {
    public final static String StringFormatMarker = "S";
    public final static String RegexpReplaceMarker = "R";
    public final static String GlobalReplacementMarker = "g";
    public final static String IgnoreCaseMarker = "i";
    
    @Override
    public StringFormat parse(String format) {
        StringFormat stringFormat = null;
        if (FormatUtils.formatStartsWithMarkerIgnoreCase(format, RegexpReplaceMarker)) {
            stringFormat = new StringFormat();
            stringFormat.setRegexReplaceFormat(true);
            // The character right after the marker is the delimiter, such as ":" in
            // "R:AAA:BBB:gi". A bare "R" leaves the delimiter unset.
            if (format.length() > 1) {
                stringFormat.setPatternDelimiter(String.valueOf(format.charAt(1)));
            }
            
            String[] patternParts = UtilityFunctions.getTokens(format, stringFormat.getPatternDelimiter(), false, false);
            // Index 0 is not read. Indexes 1, 2 and 3 fill the pattern, replacement and flags,
            // each only when present, so missing parts keep their defaults.
            if (patternParts.length > 1) {
                stringFormat.setRegexpPattern(patternParts[1]);
            }
            if (patternParts.length > 2) {
                stringFormat.setReplacementString(patternParts[2]);
            }
            if (patternParts.length > 3) {
                // Flags are found by substring search, so their order does not matter.
                stringFormat.setReplaceGlobally(patternParts[3].contains(String.valueOf(GlobalReplacementMarker)));
                stringFormat.setIgnoreCase(patternParts[3].contains(String.valueOf(IgnoreCaseMarker)));
            }
        }
        else if (format.length() > 0){
            stringFormat = new StringFormat();
            // This drops one leading character, the length of the S marker, so "S##" gives "##".
            stringFormat.setFormatString(format.substring(StringFormatMarker.length()));
        }
        return stringFormat;
    }
}
