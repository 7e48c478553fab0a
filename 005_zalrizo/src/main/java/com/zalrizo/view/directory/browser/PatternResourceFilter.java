/*
 * Matches compound resource names against wildcard patterns given as one "|"-separated string. The
 * constructor splits the string once, and accept tests either the name's last component or its
 * full string form against each pattern in turn. The component choice can be changed later through
 * the setter.
 */
package com.zalrizo.view.directory.browser;

import com.zalrizo.util.UtilityFunctions;

import java.util.StringTokenizer;

import javax.naming.CompoundName;

public class PatternResourceFilter implements IResourceFilter {

    public static final String PATTERNS_DELIMITER = "|";

    private String description;
    private String[] patterns;
    private boolean checkOnlyLastComponentInName;
    
    public PatternResourceFilter(String patterns, String description, boolean checkOnlyLastComponentInName) {
        this.patterns = parse(patterns);
        this.description = description;
        this.checkOnlyLastComponentInName = checkOnlyLastComponentInName;
    }

    public PatternResourceFilter(String patterns, String description) {
        this (patterns, description, true);
    }
    
    protected String[] parse(String patterns) {
        return parse(patterns, PATTERNS_DELIMITER);
    }

    protected String[] parse(String patterns, String delimiter) {
        // StringTokenizer skips empty tokens, so "*.txt||*.xml" gives two patterns, and an empty
        // string gives none.
        StringTokenizer st = new StringTokenizer(patterns, delimiter);
        String[] patternsList = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            patternsList[i] = st.nextToken();
            i++;
        }
        return patternsList;
    }
 
    /**
     * In last-component mode the name needs at least one component, or get(size - 1) fails. The
     * first matching pattern accepts; with no patterns every name is rejected.
     */
    public boolean accept(CompoundName pathName) {
        String s = isCheckOnlyLastComponentInName()
                   ? pathName.get(pathName.size() - 1)
                   : nameToString(pathName);
        for (int i = 0; i < patterns.length; i++) {
            if (UtilityFunctions.isStringLike(s, patterns[i], true)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Protected hook for how the full name is turned into the string being matched.
     */
    protected String nameToString(CompoundName pathName) {
        return pathName.toString();
    }
    
    public boolean isCheckOnlyLastComponentInName() {
        return checkOnlyLastComponentInName;
    }
    
    public void setCheckOnlyLastComponentInName(boolean checkOnlyLastComponentInName) {
        this.checkOnlyLastComponentInName = checkOnlyLastComponentInName;
    }
    
    public String getDescription() {
        return description;
    }
    
    public String toString() {
        return getDescription();
    }
}
