/*
 * Holds the settings of a table summary: where it sits, its mode, an optional renderer schema, a
 * fields metadata identifier, a metadata table, optional row grouping info and a selection-based
 * flag. Subclasses supply the concrete type. The constructors chain down to the six-argument one,
 * and a copy constructor takes its values from any IRPTSummaryInfo. The summary counts as visible
 * only when a location is set and the mode reports itself enabled. Equality, cloning and the list
 * of used field identifiers all read the same protected fields.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;

public abstract class RPTSummaryInfo implements IRPTSummaryInfo
{
    protected SummaryLocation summaryLocation_;
    protected SummaryMode summaryMode_;
    protected IRendererSchema rendererSchema_;
    protected Object fieldsMetaDataIdentifier_;
    protected ISummaryMetaDataTable metaDataTable_;
    protected IRPTRowGroupingSummaryInfo rowGroupingInfo_;
    /**
     * Only the copy constructor sets this, so it starts false unless it is copied or set through
     * setSelectionBasedSummary.
     */
    protected boolean selectionBasedSummary_;

    public RPTSummaryInfo()
    {
        // Defaults to a south summary in NONE mode with no schema, identifier, metadata table or
        // grouping, and selectionBasedSummary_ stays false.
        this(SummaryLocation.SOUTH, SummaryMode.NONE, null, null, null);
    }

    public RPTSummaryInfo(SummaryLocation summaryLocation, SummaryMode summaryMode, RendererSchema rendererSchema,
        Object fieldsMetaDataIdentifier, ISummaryMetaDataTable summaryMetaDataTable)
    {
    	// Passes null row grouping info, so getUsedFieldIdentifiers returns an empty array until
    	// setRowGroupingInfo is called.
    	this(summaryLocation, summaryMode, rendererSchema, fieldsMetaDataIdentifier, summaryMetaDataTable,
    		null);
    }
    
    public RPTSummaryInfo(SummaryLocation summaryLocation, SummaryMode summaryMode, RendererSchema rendererSchema,
            Object fieldsMetaDataIdentifier, ISummaryMetaDataTable summaryMetaDataTable, 
            IRPTRowGroupingSummaryInfo rowGroupingInfo)
        {
            summaryLocation_ = summaryLocation;
            rendererSchema_ = rendererSchema;
            fieldsMetaDataIdentifier_ = fieldsMetaDataIdentifier;
            metaDataTable_ = summaryMetaDataTable;
            summaryMode_ = summaryMode;
            rowGroupingInfo_ = rowGroupingInfo;
        }
    
    public RPTSummaryInfo(IRPTSummaryInfo source)
    {
        if (source == null)
            throw new IllegalArgumentException("Null cannot be copied.");

        // Only the renderer schema is cloned. Location, mode, identifier, metadata table and
        // grouping info are the source's own objects, so changes made to a shared grouping object
        // show through both infos.
        summaryLocation_ = source.getLocation();
        summaryMode_ = source.getMode();
        rendererSchema_ = source.getRendererSchema() == null ? null :
            source.getRendererSchema().clone();
        fieldsMetaDataIdentifier_ = source.getFieldsMetaDataIdentifier();
        metaDataTable_ = source.getMetaDataTable();
        rowGroupingInfo_ = source.getRowGroupingInfo();
        selectionBasedSummary_ = source.isSelectionBasedSummary();
    }

    public boolean isSummaryVisible()
    {
        // Both conditions must hold: a null location hides the summary whatever the mode is, and
        // when a location is set the mode decides through isSummaryEnabled.
        return summaryLocation_ != null && summaryMode_.isSummaryEnabled();
    }

    public SummaryLocation getLocation()
    {
        return summaryLocation_;
    }

    public SummaryMode getMode()
    {
        return summaryMode_;
    }
    
    public IRendererSchema getRendererSchema()
    {
        return rendererSchema_;
    }
    
    public Object getFieldsMetaDataIdentifier()
    {
        return fieldsMetaDataIdentifier_;
    }
    
    public ISummaryMetaDataTable getMetaDataTable()
    {
        return metaDataTable_;
    }
    
    public IRPTRowGroupingSummaryInfo getRowGroupingInfo()
    {
    	return rowGroupingInfo_;
    }
    
    public boolean isSelectionBasedSummary()
    {
        return selectionBasedSummary_;
    }
    
    public void setSummaryLocation(SummaryLocation summaryLocation)
    {
        summaryLocation_ = summaryLocation;
    }
    
    public void setRendererSchema(IRendererSchema rendererSchema)
    {
        rendererSchema_ = rendererSchema;
    }

    public void setMode(SummaryMode summaryMode)
    {
        this.summaryMode_ = summaryMode;
    }
    
    public void setRowGroupingInfo(IRPTRowGroupingSummaryInfo rowGroupingInfo)
    {
    	rowGroupingInfo_ = rowGroupingInfo;
    }
    
    public void setSelectionBasedSummary(boolean val)
    {
        this.selectionBasedSummary_ = val;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }

        if (!(other instanceof RPTSummaryInfo))
        {
            return false;
        }

        RPTSummaryInfo summaryInfo = (RPTSummaryInfo) other;

        // The metadata table is not part of the comparison, so two infos that differ only in it
        // count as equal.
        return UtilityFunctions.propertiesEqual(rendererSchema_, summaryInfo.rendererSchema_) &&
            UtilityFunctions.propertiesEqual(summaryLocation_, summaryInfo.summaryLocation_) &&
            UtilityFunctions.propertiesEqual(summaryMode_, summaryInfo.summaryMode_) &&
            UtilityFunctions.propertiesEqual(fieldsMetaDataIdentifier_, summaryInfo.fieldsMetaDataIdentifier_) &&
            UtilityFunctions.propertiesEqual(rowGroupingInfo_, summaryInfo.rowGroupingInfo_) &&            
            selectionBasedSummary_ == summaryInfo.selectionBasedSummary_;
    }
    
    @Override
    public String toString()
    {
        // Gives only the location and the mode, separated by "; ", so infos that differ in other
        // fields print the same.
        return summaryLocation_ + "; " + summaryMode_;
    }
    
    public Object [] getUsedFieldIdentifiers(boolean regular)
    {
    	// Never returns null. With no grouping info, or with grouping info that gives null
    	// columns, the result is the EmptyArrays constant; otherwise it is the grouping columns
    	// themselves.
    	Object [] columns = rowGroupingInfo_ != null ? rowGroupingInfo_.getGroupingColumns() :
    		EmptyArrays.OBJECT_ARRAY;
    	if (columns == null)
    		columns = EmptyArrays.OBJECT_ARRAY;
    	return columns;    	
    }

    @Override
    public Object clone()
    {
        try
        {
            // Object.clone copies fields by reference, so, unlike the copy constructor, the clone
            // shares its renderer schema with the original.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // The checked exception becomes an InternalError that keeps it as its cause, so
            // callers need no throws clause.
            InternalError internalError = new InternalError(e.getMessage());
            internalError.initCause(e);
            throw internalError;
        }
    }

}
