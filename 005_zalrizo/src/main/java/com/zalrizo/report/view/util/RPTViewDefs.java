package com.zalrizo.report.view.util;

/**
 * Metainformation and links to resources
 * relative to report views
 * 
 * 
 */
 public class RPTViewDefs {
    // Security permission names

    /** Gives user permit to change, save and load view structure optimization settings */
    public static final String PERMISSION_OPTIMIZE_VIEW_STRUCTURE = "OptimizeViewStructure";

    /** Gives user permit to change, save and load tree view structure */
    public static final String PERMISSION_TREE_VIEW_STRUCTURE = "TreeViewStructure";

    /** Gives user permit to change, save and load table view structure */
    public static final String PERMISSION_TABLE_VIEW_STRUCTURE = "TableViewStructure";
    
    // Linked objects names

    /** Linked schema for grand summary of dataset */
    public static final String LINKED_SCHEMA_GRAND_SUMMARY = "Grand Summary";

    /** Linked schema for pivot summary of dataset */
    public static final String LINKED_SCHEMA_PIVOT_SUMMARY = "Pivot Summary";

    /** Linked schema for subgroup summary of dataset */
    public static final String LINKED_SCHEMA_SUBGROUP_SUMMARY = "Subgroup Summary";

    // Linked metainfo names

    /** Metainfo name for chart view settings */
    public static final String CHART_VIEW_SETTINGS = "Chart View Settings";

    /** Metainfo name for pivot view settings */
    public static final String PIVOT_VIEW_SETTINGS = "Pivot View Settings";

    /** Metainfo name for table view settings */
    public static final String TABLE_VIEW_SETTINGS = "Table View Settings";

    /** Metainfo name for Full Map view settings */
    public static final String FULL_MAP_VIEW_SETTINGS = "Full Map View Settings";
}
