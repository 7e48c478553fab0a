/*
 * Describes a table summary: type, location, mode, field metadata identifier and table, renderer
 * schema, row grouping settings and whether it follows the selection.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.IRendererSchema;

public interface IRPTSummaryInfo extends IUsedFieldsProvider, Cloneable {
	/**
	 * Feature key for summary support.
	 */
	public static final String FEATURE_SUMMARY = "summary";
	
	RPTSummaryType getType();
	SummaryLocation getLocation();
    SummaryMode getMode();
    Object getFieldsMetaDataIdentifier();
    ISummaryMetaDataTable getMetaDataTable();
    IRendererSchema getRendererSchema();
    IRPTRowGroupingSummaryInfo getRowGroupingInfo();
    boolean isSelectionBasedSummary();
    
    /**
     * Redeclared public so clone can be called through this interface type, since Object.clone is
     * protected.
     */
    Object clone();
}
