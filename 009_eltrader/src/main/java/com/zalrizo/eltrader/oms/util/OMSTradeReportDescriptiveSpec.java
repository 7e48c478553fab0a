/*
 * Holds one trade report definition: a name, a recursive flag, portfolio paths with optional
 * per-path exclusion flags wrapped in OMSPortfolioPaths, and an ordered array of LevelSpec
 * grouping levels. Each level has a required flag and its remote and local field names. The spec
 * also keeps a per-level field order map and a message query. The shorter constructors chain into
 * the seven-argument one, supplying an empty map, an empty query and no exclusion flags where
 * those are not given. Per-level queries resolve the level by name through getLevelSpecByName.
 */
package com.zalrizo.eltrader.oms.util;

import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
    Trade Report Specification Descriptor class. 
*/

public class OMSTradeReportDescriptiveSpec {
    private String name_;
    private boolean recursive_;
    private OMSPortfolioPaths portfolioPaths_;
    private LevelSpec[] levelSpecs_;
    /**
     * Maps a level name to a String[] field order. The map passed in is kept by reference, so
     * setFieldsOrder also changes the caller's map.
     */
    private HashMap fieldsOrder_;
    private String queryString_;
    
   
    public OMSTradeReportDescriptiveSpec(
        String name, String[] portfolioPaths, boolean recursive, 
        LevelSpec[] levelSpecs){
          this(name,            portfolioPaths,
               recursive,    levelSpecs, 
               new HashMap(), "");  
   }
   
   public OMSTradeReportDescriptiveSpec(
        String name, String[] portfolioPaths, boolean recursive,
        LevelSpec[] levelSpecs, String messageQuery){
          this(name,portfolioPaths,
               recursive, levelSpecs, 
               new HashMap(),messageQuery);  
   }
   
    public OMSTradeReportDescriptiveSpec(
        String name, String[] portfolioPaths, boolean recursive, 
        LevelSpec[] levelSpecs, HashMap fieldsOrder){
          this(name,            portfolioPaths,
               recursive,    levelSpecs, 
               fieldsOrder, "");  
   }
       
   public OMSTradeReportDescriptiveSpec(
        String name, String[] portfolioPaths,
        boolean recursive, LevelSpec[] levelSpecs, 
        HashMap fieldsOrder, String messageQuery
    ){ 
     // Passing null exclusion flags makes the main constructor build a plain OMSPortfolioPaths.
     this(name, portfolioPaths, null,
          recursive, levelSpecs, 
          fieldsOrder, messageQuery);
    }
    
    
    public OMSTradeReportDescriptiveSpec(
        String name, String[] portfolioPaths, Boolean[] excludeStates, 
        boolean recursive, LevelSpec[] levelSpecs, 
        HashMap fieldsOrder, 
        String messageQuery){
            
        name_ = name; 
        recursive_ = recursive; 
        levelSpecs_ = levelSpecs;
        fieldsOrder_ = fieldsOrder;
        queryString_ = messageQuery;
        // Flags are read by portfolio index, so excludeStates needs a non-null entry for every
        // path; for example, three paths need excludeStates[0] through excludeStates[2].
        if (excludeStates != null && excludeStates.length > 0) {
          boolean[] excludeSt = new boolean[portfolioPaths.length];
          for (int i = 0; i < portfolioPaths.length; i++) {
            excludeSt[i] = excludeStates[i].booleanValue();
          }
          
          portfolioPaths_ = new OMSPortfolioPaths(portfolioPaths, excludeSt);
        } else {
          portfolioPaths_ = new OMSPortfolioPaths(portfolioPaths);
        }
    }
    
    /**
     * Two specs are equal when every part matches, including path order, exclusion flags, levels
     * compared in order with LevelSpec.equals, and the field order map. This object's name_ and
     * queryString_ must be non-null.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof OMSTradeReportDescriptiveSpec) {
            OMSTradeReportDescriptiveSpec spec = (OMSTradeReportDescriptiveSpec)obj;
            result = recursive_ == spec.recursive_ &&
                name_.equals(spec.name_) &&
                queryString_.equals(spec.queryString_) &&
                Arrays.equals(portfolioPaths_.getPortfolioPaths(), spec.portfolioPaths_.getPortfolioPaths()) &&
                Arrays.equals(portfolioPaths_.getExcludeStates(), spec.portfolioPaths_.getExcludeStates()) &&
                Arrays.equals(levelSpecs_, spec.levelSpecs_) &&
                fieldsOrder_.equals(spec.fieldsOrder_);
        }
        return result;
    }
    
    public String getName() {
        return name_;
    }
    
    public boolean isRecursive() {
        return recursive_;
    }
    
    /**
        Gets portfolios for the report with the excluded ones removed.
     */
    public String[] getPortfolioPaths() {
        // With no exclusions, the stored list is returned. With any path excluded, the result is
        // instead every path from getAllPortfolioPaths minus the excluded ones. For example, if
        // all paths are A, B, C and B is excluded, the result is A, C.
        String[] result;
        final OMSPortfolioPaths portfolioPaths = getPortfolioPathsWithExcluding();
        if (!portfolioPaths.isExcludedPresent()) {
            result = portfolioPaths.getPortfolioPaths();
        }
        else {
            final String[] allPortfolioPaths = OMSUtilityFunctions.getAllPortfolioPaths(false, true, false, true);
            result = UtilityFunctions.excludeFromArray(allPortfolioPaths,
                portfolioPaths.getExcludedPortfolioPaths());
        }
        return result;
    }

    /**
     * Get portfolios with excluded ones maintained. 
     * 
     * @return OMSPortfolioPaths
     */
    public OMSPortfolioPaths getPortfolioPathsWithExcluding() {
        return portfolioPaths_;
    }
    
    /**
     * Sets portfolios.
     * 
     * @param portfolioPaths
     */
    public void setPortfolioPathsWithExcluding(OMSPortfolioPaths portfolioPaths) {
        portfolioPaths_ = portfolioPaths;
    }
    
    /**
     * Results follow the order of the levels array, in step with getLevelNames.
     */
    public boolean[] getLevelRequireds() {
        boolean[] levelRequireds = new boolean[levelSpecs_.length];
        for (int i = 0; i < levelRequireds.length; i++) {
            levelRequireds[i] = levelSpecs_[i].isLevelRequired();
        }
        return levelRequireds;
    }
    
    public String[] getLevelNames() {
        String[] levelNames = new String[levelSpecs_.length];
        for (int i = 0; i < levelNames.length; i++) {
            levelNames[i] = levelSpecs_[i].getLevelName();
        }
        return levelNames;
    }
    
    /**
     * Uses a linear search that returns the first level whose name matches. An unknown name throws
     * IllegalArgumentException, and so does every name-based accessor built on this method.
     */
    public LevelSpec getLevelSpecByName(String name) {
        for (int i = 0; i < levelSpecs_.length; i++) {
            if (levelSpecs_[i].getLevelName().equals(name)) {
                return levelSpecs_[i];
            }
        }
        throw new IllegalArgumentException("No such level in report: " + name);
    }
    
    public boolean isLevelRequired(String name) {
        return getLevelSpecByName(name).isLevelRequired();
    }
    
    public String[] getRemoteFields(String name) {
        return getLevelSpecByName(name).getRemoteFieldNames();
    }
    
    public String[] getLocalFields(String name) {
        return getLevelSpecByName(name).getLocalFieldNames();
    }
    
    /**
     * One grouping level. Field name arrays are stored by reference as passed in.
     */
    public static class LevelSpec {
        private String levelName_;
        private boolean levelRequired_;
        private String[] remoteFieldNames_;
        private String[] localFieldNames_;
        
        public LevelSpec(
            String levelName, boolean levelRequired, 
            String[] remoteFieldNames, String[] localFieldNames 
            ) 
        {
            levelName_ = levelName;
            levelRequired_ = levelRequired;
            remoteFieldNames_ = remoteFieldNames;
            localFieldNames_ = localFieldNames;
        }
        
        /**
         * The order of field names matters, because Arrays.equals compares position by position.
         */
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof LevelSpec) {
                LevelSpec levelSpec = (LevelSpec)obj;
                result = levelRequired_ == levelSpec.levelRequired_ &&
                    levelName_.equals(levelSpec.levelName_) &&
                    Arrays.equals(remoteFieldNames_, levelSpec.remoteFieldNames_) &&
                    Arrays.equals(localFieldNames_, levelSpec.localFieldNames_);
            }
            return result;
        }
        
        public String getLevelName() {
            return levelName_;
        }
        
        public boolean isLevelRequired() {
            return levelRequired_;
        }
        
        public String[] getRemoteFieldNames() {
            return remoteFieldNames_;
        }
        
        public String[] getLocalFieldNames() {
            return localFieldNames_;
        }
    }
    /*
    * Field ordering, kept per level name.
    */
    public void setFieldsOrder(String levelName, String[] order){
      fieldsOrder_.put(levelName, order);
    }
    
    /**
     * Returns null when no order was stored for the level.
     */
    public String[] getFieldsOrder(String levelName){
        return (String[])fieldsOrder_.get(levelName);
    }
    
    public boolean isFieldsOrderPresent(){
      return !fieldsOrder_.isEmpty();
    }
    
    /**
     * Lists local fields first, then remote fields, each in its stored order. An unknown level
     * throws through getLocalFields.
     */
    public Vector getFields(String levelName) {
        String[] localFields = getLocalFields(levelName);
        String[] remoteFields = getRemoteFields(levelName);
        Vector fields = new Vector();
        for (int i = 0; i < localFields.length; i++) {
            fields.addElement(localFields[i]);
        }
        for (int i = 0; i < remoteFields.length; i++) {
            fields.addElement(remoteFields[i]);
        }
        return fields;
    }
    
    public String[] getFieldsAsArray(String levelName) {
        Vector fields = getFields(levelName);
        String[] fieldsArray = new String[fields.size()];
        fields.copyInto(fieldsArray);
        return fieldsArray;
    }
    
    public void setReportName(String name){
        name_ = name;
    }
    
    public void setMessageQuery(String query){
        queryString_ = query;
    }
    
    public String getMessageQuery(){
      return queryString_;
    }
}
