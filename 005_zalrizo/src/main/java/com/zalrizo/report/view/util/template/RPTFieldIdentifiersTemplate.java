/*
 * Extends the string-list template with two optional extras, a map from strings to arrays of field
 * identifiers and an array of auto-filtered column names, and always reports the fixed type
 * "Fields".
 */
package com.zalrizo.report.view.util.template;

import com.zalrizo.util.template.common.StringsTemplate;

import java.util.Map;

/**
 * <p>A template for storing field identifiers.  This inherits from the
 * StringsTemplate class.</p>
 *
 *
 */
public class RPTFieldIdentifiersTemplate extends StringsTemplate {
    
    public static final String TYPE = "Fields";
    
    private Map<String, String[]> fieldGroupingMap;
    private String[] autoFilteredColumns;
    
    /**
     * With this constructor the map and the column array stay null, so callers of their getters
     * must handle null.
     */
    public RPTFieldIdentifiersTemplate(String[] stringArray,
                                       Object identifier) {
        super(stringArray, identifier);
    }

    public RPTFieldIdentifiersTemplate(String[] stringArray, Object identifier, Map<String, String[]> fieldGroupingMap, String[] autoFilteredColumns) {
        super(stringArray, identifier);
        this.fieldGroupingMap = fieldGroupingMap;
        this.autoFilteredColumns = autoFilteredColumns;
    }
    
    /**
     * Returns the same map reference that was passed to the constructor, or null.
     */
    public Map<String, String[]> getFieldGroupingMap() {
        return fieldGroupingMap;
    }

    public String[] getAutoFilteredColumns() {
        return autoFilteredColumns;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.util.template.ITemplate#getType()
     */
    public Object getType() {
        return TYPE;
    }

}
