/*
 * Describes a summary that is rendered as a pivot table, adding to the location, mode, renderer
 * schema, template identifier and meta-data table kept by RPTSummaryInfo the pivot structure,
 * pivot display options, column sizes and split position. Column sizes and split position can be
 * replaced after construction, while the structure and display options are fixed once built.
 * getUsedFieldIdentifiers merges the base summary's fields with every grouping and data field of
 * the pivot structure. The synthetic "Data" entry is handled specially so that it only appears
 * when the base summary already reported it.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.RPTSplitPosition;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.table.pivot.PivotStructure;

import java.util.HashSet;

public class RPTPivotSummaryInfo extends RPTSummaryInfo
{
    public static double DEFAULT_SUMMARY_SIZE = 0.3D;
    protected PivotStructure pivotStructure_;
    protected IRPTPivotTableInfo pivotTableInfo_;
    protected IRPTColumnSizesInfo columnSizesInfo_;
    protected RPTSplitPosition splitPosition_;

    /**
     * Short form for a summary placed SOUTH with SummaryMode.NONE and no renderer schema; all
     * other values are passed through unchanged.
     */
    public RPTPivotSummaryInfo(PivotStructure pivotStructure, IRPTPivotTableInfo pivotTableInfo, IRPTColumnSizesInfo columnSizesInfo, RPTSplitPosition splitPosition, Object templateIdentifier, ISummaryMetaDataTable metaDataTable)
    {
        this(SummaryLocation.SOUTH, SummaryMode.NONE, pivotStructure, pivotTableInfo, columnSizesInfo, splitPosition, null, templateIdentifier, metaDataTable);
    }

    public RPTPivotSummaryInfo(SummaryLocation location, SummaryMode mode, PivotStructure pivotStructure, IRPTPivotTableInfo pivotTableInfo, IRPTColumnSizesInfo columnSizesInfo, RPTSplitPosition splitPosition, RendererSchema rendererSchema, Object templateIdentifier, ISummaryMetaDataTable metaDataTable)
    {
        super(location, mode, rendererSchema, templateIdentifier, metaDataTable);
        this.pivotStructure_ = pivotStructure;
        this.pivotTableInfo_ = pivotTableInfo;
        this.columnSizesInfo_ = columnSizesInfo;
        this.splitPosition_ = splitPosition;
    }

    public RPTSummaryType getType()
    {
        return RPTSummaryType.PIVOT;
    }

    public PivotStructure getPivotStructure()
    {
        return this.pivotStructure_;
    }

    public IRPTPivotTableInfo getPivotTableInfo()
    {
        return this.pivotTableInfo_;
    }

    public IRPTColumnSizesInfo getColumnSizes()
    {
        return this.columnSizesInfo_;
    }

    public void setColumnSizesInfo(IRPTColumnSizesInfo columnSizesInfo)
    {
        this.columnSizesInfo_ = columnSizesInfo;
    }

    public RPTSplitPosition getSplitPosition()
    {
        return this.splitPosition_;
    }

    public void setSplitPosition(RPTSplitPosition splitPosition)
    {
        this.splitPosition_ = splitPosition;
    }

    /**
     * Builds the union in a HashSet, so a field used both by the base summary and by the pivot
     * structure appears once, and the returned array has no defined order.
     */
    public Object[] getUsedFieldIdentifiers(boolean derivedFieldsOnly)
    {
        HashSet fields = new HashSet();
        UtilityFunctions.addAll(fields, super.getUsedFieldIdentifiers(derivedFieldsOnly));
        // Checked before the pivot fields are added, because the pivot data fields can themselves
        // contain "Data". For example, base {"A"} plus data fields {"Data", "B"} gives {"A", "B"},
        // but base {"Data"} keeps it.
        boolean dataAvailable = fields.contains("Data");
        UtilityFunctions.addAll(fields, this.pivotStructure_.getColumnGroupingFields());
        UtilityFunctions.addAll(fields, this.pivotStructure_.getRowGroupingFields());
        UtilityFunctions.addAll(fields, this.pivotStructure_.getDataFields());
        if (!dataAvailable) fields.remove("Data");
        return fields.toArray();
    }
}
