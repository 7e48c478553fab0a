/*
 * Value object for a string clause format in one of two shapes, selected by regexReplaceFormat.
 * The plain S shape keeps its text in formatString. The R shape is made of a delimiter, a pattern,
 * a replacement and the g and i flags. Each argument-taking constructor sets the flag to match the
 * fields it fills. getFormatAsString reads only the fields of the active shape, so fields of the
 * other shape are ignored.
 */
package com.zalrizo.view.formateditor.parsers;

public class StringFormat implements IFormat {
    /**
     * The plain shape is the default. StringFormatParser sets this to true before it fills the
     * regex fields.
     */
    private boolean regexReplaceFormat = false;
    private String formatString;

    private String regexpPattern;
    private String replacementString;
    private boolean replaceGlobally;
    private boolean ignoreCase;
    /**
     * The delimiter is written three times: before the pattern, between the pattern and the
     * replacement, and before the flags.
     */
    private String patternDelimiter;
    
    public StringFormat() {
    }

    public StringFormat(String formatString) {
        setRegexReplaceFormat(false);
        setFormatString(formatString);
    }
    
    public StringFormat(String regexpPattern, String patternDelimiter, String replacementString, boolean replaceGlobally, boolean ignoreCase) {
        setRegexReplaceFormat(true);
        setRegexpPattern(regexpPattern);
        setReplacementString(replacementString);
        setPatternDelimiter(patternDelimiter);
        setReplaceGlobally(replaceGlobally);
        setIgnoreCase(ignoreCase);
    }

    public boolean isRegexReplaceFormat() {
        return regexReplaceFormat;
    }

    public void setRegexReplaceFormat(boolean regexReplaceFormat) {
        this.regexReplaceFormat = regexReplaceFormat;
    }

    public String getFormatString() {
        return formatString;
    }

    public void setFormatString(String formatString) {
        this.formatString = formatString;
    }

    public String getRegexpPattern() {
        return regexpPattern;
    }

    public void setRegexpPattern(String regexpPattern) {
        this.regexpPattern = regexpPattern;
    }

    public String getReplacementString() {
        return replacementString;
    }

    public void setReplacementString(String replacementString) {
        this.replacementString = replacementString;
    }

    public boolean isReplaceGlobally() {
        return replaceGlobally;
    }

    public void setReplaceGlobally(boolean replaceGlobally) {
        this.replaceGlobally = replaceGlobally;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public String getPatternDelimiter() {
        return patternDelimiter;
    }

    public void setPatternDelimiter(String patternDelimiter) {
        this.patternDelimiter = patternDelimiter;
    }
    
    @Override
    public String getFormatAsString() {
        StringBuilder result = new StringBuilder();
        // Regex example: pattern "AAA", delimiter ":", replacement "BBB" and both flags set give
        // "R:AAA:BBB:gi". With no flags the result still ends with the delimiter, as in
        // "R:AAA:BBB:". A null or empty pattern yields "".
        if (regexReplaceFormat) {
            if ((regexpPattern != null) && !regexpPattern.isEmpty()) {
                result.append(StringFormatParser.RegexpReplaceMarker);
                result.append(patternDelimiter);
                result.append(regexpPattern);
                result.append(patternDelimiter);
                result.append(replacementString);
                result.append(patternDelimiter);
                if (replaceGlobally) {
                    result.append(StringFormatParser.GlobalReplacementMarker);
                }
                if (ignoreCase) {
                    result.append(StringFormatParser.IgnoreCaseMarker);
                }
            }
        }
        else {
            // Plain shape: the result is "S" plus formatString, so "1,3" gives "S1,3". A null or
            // empty formatString gives "".
            if ((formatString != null) && !formatString.isEmpty()) {
                result.append(StringFormatParser.StringFormatMarker).append(formatString);
            }
        }
        return result.toString();
    }
}
