/*
 * Holds an editable copy of a table view spec and offers setters that replace its inherited fields
 * (name, columns, filter, sorting, renderer schema, summary, fields and metadata source).
 * getEditedSpec then takes a snapshot as a plain spec. Changing the metadata identifier resets the
 * filter, field ids, column order and renderer schema, so later edits to those must come after it.
 */
package com.zalrizo.report.table.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.view.RPTTableViewSpec;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.RendererSchema;

/**
 * Editable copy of a table view specification.
 */
public class RPTTableViewSpecEditable extends RPTTableViewSpec
{
    public RPTTableViewSpecEditable(RPTTableViewSpec source)
    {
        super(source);
    }

    public void setViewName(String name)
    {
        viewName_ = name;
    }

    public void setColumnOrder(String[] newColumnOrder)
    {
        columnInfo_ = new RPTColumnInfo(newColumnOrder, true);
    }

    public void setRowFilter(BoolExpr primaryFilter, BoolExpr quickFilter)
    {
        // Builds the filter over the fields of the metadata found for the current identifier; a
        // null filter is passed as a null SQL string.
        filterInfo_ = new RPTCompositeFilterInfo(
            ((IRPTTableMetaData)MetaDataRegistry.getInstance().getMetaData(getMetaDataIdentifier())).
                getFieldsMetaData(), 
            primaryFilter != null ? primaryFilter.toSQLString() : null, quickFilter != null ? quickFilter
                .toSQLString() : null);
    }

    public void updateSortingOrder(IRPTColumnSortingOrderInfo sorting)
    {
        sorting_ = new RPTColumnSortingOrderInfo(sorting);
    }

    public void setRendererSchema(RendererSchema newRendererSchema)
    {
        rendererSchema_ = newRendererSchema;
    }

    public void setSummaryInfo(SummaryLocation summaryLocation, SummaryMode summaryMode, String[] columnIds,
        RendererSchema spreadsheetRendererSchema)
    {
        // Keeps the fields metadata identifier and table from the existing summary, so
        // summaryInfo_ must already be set.
        summaryInfo_ = new RPTRegularSummaryInfo(summaryLocation, summaryMode, columnIds, spreadsheetRendererSchema,
            summaryInfo_.getFieldsMetaDataIdentifier(), summaryInfo_.getMetaDataTable());
    }

    /**
     * @return RPTRegularSummaryInfo
     */
    public RPTRegularSummaryInfo getRegularSummaryInfo()
    {
        // The cast throws if the stored summary is not a regular summary.
        return (RPTRegularSummaryInfo)getSummaryInfo();
    }

    public void setMetaDataIdentifier(Object identifier)
    {
        // Null-safe inequality test: nothing happens when the identifier is unchanged, for example
        // null to null or "A" to "A".
        if (metaDataIdentifier_ != null ? !metaDataIdentifier_.equals(identifier)
            : identifier != null)
        {
            IRPTTableMetaData tableMetaData = 
                (IRPTTableMetaData)MetaDataRegistry.getInstance().getMetaData(identifier, IRPTTableMetaData.class);
            metaDataIdentifier_ = identifier;
            Object[] allFieldIds;
            // Starts an empty filter over the new field set, because an old filter refers to the
            // previous fields.
            filterInfo_ = new RPTCompositeFilterInfo(tableMetaData.getFieldsMetaData());
            allFieldIds = tableMetaData.getFieldsMetaData().getAllFieldIds();
            setFieldIdentifiers(allFieldIds);
            // Column order becomes every field in the order the metadata lists them.
            setColumnOrder(UtilityFunctions.toStringArray(allFieldIds));
            setRendererSchema(new DefaultSchema(getRendererSettingsKey()));
        }
    }

    public void setFieldIdentifiers(Object[] fields)
    {
        // Stores the caller's array itself, unlike setEditableFields, which copies it.
        fieldIds_ = fields;
    }

    public RPTTableViewSpec getEditedSpec()
    {
        // Gives a new spec built from the current state, so later edits on this object do not
        // change it.
        return new RPTTableViewSpec(this);
    }

    public void setReportReferences(IRPTReportReference[] references)
    {
        reportReferences_ = references;
    }

    public void setEditableFields(Object[] fields)
    {
        // A shallow copy keeps later changes to the caller's array out of this spec; null clears
        // the editable fields.
        editableFieldIds_ = fields != null ? (Object[])fields.clone() : null;
    }

}
