package com.zalrizo.view.problem;

import java.util.List;

/**
 * Provides different configuration parameters for problem classes 
 * which should be shown.
 */
public interface IProblemIdConfig {
    
    /**
     * Specifies grouping configuration.
     */
    public interface IProblemGrouperSpec {
        
        /**
         * Name of the column to group problems by.
         * 
         * @return a column name
         */
        public String getColumnName();
        
        /**
         * Replace matched patterns in column values by templates. 
         * 
         * @return a regex array or <code>null</code> if 
         * regex shouldn't be applied
         */
        public String[] getTemplates();

        /**
         * Minimal percent of similarity between strings. 
         * 
         * @return a similarity amount in [0,1]
         */
        public double getMinimumSimilarity();
        
        /**
         * Specifies if problem group should be expanded or not 
         * 
         * @return <code>true</code> if group should be expanded, 
         *    otherwise <code>false</code>  
         */
        public boolean isExpanded();
        
        /**
         * Returns <code>true</code> if elements should be grouped 
         * by equal words or <code>false</code> if words compared 
         * by common prefix.  
         * 
         * @return <code>true</code> if elements are grouped by equal words
         */
        public boolean groupEqual();
    }
    
    /**
     * Returns array of fields which should be shown for the problem.
     * 
     * @return a field names array with non empty length
     */
    public String[] getFieldsOrder();
    
    /**
     * Specifies if the field is formatted by a format pattern.   
     *   
     * @param field field name 
     * @return <code>true</code> if a field should be formatted by 
     * a format pattern or <code>false</code> otherwise 
     */
    public boolean isFormattedField(Object field);
    
    /**
     * Returns format pattern specific for this field.
     * 
     * @param field field name 
     * @return format pattern for the field or <code>null</code> 
     * if this field has no format  
     */
    public String getFormat(Object field);
    
    /**
     * Returns metadata ID used for fields.
     * 
     * @return metadata ID or <code>null</code> if fields don't have metadata. 
     */
    public Object getFieldsMetaDataId();

    /**
     * Specifies if the field has no associated presentation.
     * 
     * @param field field name
     * @return <code>true</code> if there is no associated presentation 
     * otherwise <code>false</code>
     */
    public boolean isRawField(Object field);

    /**
     * Returns grouping specifications.
     * 
     * @return grouping specifications  
     */
    public List<IProblemIdConfig.IProblemGrouperSpec> getGroupingSpecs();
}
