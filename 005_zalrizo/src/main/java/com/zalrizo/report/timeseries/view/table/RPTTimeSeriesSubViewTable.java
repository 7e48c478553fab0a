/*
 * Shows time-series records as a spreadsheet whose columns are created on demand from the fields
 * found in each record. Settings supply a list of field identifiers and an excluding mode. Every
 * added or changed record is matched against them, and fields not shown yet become new columns.
 * Entity fields are also registered in a grouping model, so they appear under a header group for
 * their entity. Inner classes replace the table model, cell renderer, active-record provider and
 * spreadsheet to fit this column scheme. Clearing the source drops records, columns and the
 * shown-field list together, and setSettings rebuilds the columns from the source's first record.
 */
package com.zalrizo.report.timeseries.view.table;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.timeseries.IRPTTimeSeriesFieldIdentifier;
import com.zalrizo.report.timeseries.IRPTTimeSeriesMetaData;
import com.zalrizo.report.timeseries.IRPTTimeSeriesRecord;
import com.zalrizo.report.timeseries.RPTTimeSeriesElement;
import com.zalrizo.report.timeseries.RPTTimeSeriesElementSpec;
import com.zalrizo.report.timeseries.RPTTimeSeriesUtilities;
import com.zalrizo.report.timeseries.view.IRPTTimeSeriesSubView;
import com.zalrizo.report.timeseries.view.IRPTTimeSeriesSubViewData;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable;
import com.zalrizo.report.view.util.table.IRPTColumnOrderInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTRecordsTableModel;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.report.view.util.table.RPTRendererSchemaManager;
import com.zalrizo.report.view.util.table.RPTSummaryFieldInfoHolder;
import com.zalrizo.report.view.util.table.RPTVSpreadsheet;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.ColumnFilterTableModel;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.spreadsheet.SortingMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.table.advanced.VGroupingTableHeader;
import com.zalrizo.view.table.advanced.pipes.VGroupingTableColumnModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * View of RPT time series in tabular form
 */
public class RPTTimeSeriesSubViewTable extends RPTTableSubViewTable implements IRPTTimeSeriesSubView
{

    private RPTTimeSeriesElement source;

    /**
     * Field identifiers that already have a column, in the order their columns were created; an
     * id's position here equals its column's model index.
     */
    private ArrayList shownFieldIds;

    /**
     * Field selection from the settings, passed with excludingMode to findSatisfiedIdsInRecord to
     * pick which of a record's fields get columns.
     */
    private IRPTTimeSeriesFieldIdentifier[] fieldIdentifiers;

    private boolean excludingMode;
    
    /**
     * These are the same instances the TSSpreadsheet creates in createTable; prepare copies them
     * here.
     */
    private VGroupingTableColumnModel groupingColumnModel;
    private RPTTimeSeriesGroupingModel groupingModel;

    /**
     * @param settings Settings
     * @param ownerView Owner view
     */
    public RPTTimeSeriesSubViewTable(final RPTTimeSeriesSubViewTableSettings settings, final IRPTView ownerView)
    {
        super(settings, ownerView);
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable#prepare()
     */
    @Override
    protected void prepare()
    {
        super.prepare();
        shownFieldIds = new ArrayList();
        // The casts rely on spreadsheet_ being the TSSpreadsheet returned by createSpreadsheet.
        groupingModel = ((TSSpreadsheet)spreadsheet_).getGroupingModel();
        groupingColumnModel = ((TSSpreadsheet)spreadsheet_).getGroupingColumnModel();
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable#getFieldsMetaData()
     */
    @Override
    public IFieldsMetaData getFieldsMetaData()
    {
        IRPTTimeSeriesMetaData metaData = RPTTimeSeriesElementSpec.getMetaData(getMetaDataIdentifier());
        // When no metadata is registered for this view's identifier, the default time-series
        // metadata is used instead.
        if(metaData == null) {
            metaData = RPTTimeSeriesElementSpec.getDefaultMetaData();
        }
        return metaData.getFieldsMetaData();
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable#createTableModel()
     */
    @Override
    protected SourceTableModel createTableModel()
    {
        return new SourceTableModel()
        {
             
            private static final long serialVersionUID = 1L;

            /* (non-Javadoc)
             * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable.SourceTableModel#createRecordsTableModel()
             */
            @Override
            protected IRPTRecordsTableModel createRecordsTableModel()
            {
                return new RPTTimeSeriesTableModel();
            }
            
            /* (non-Javadoc)
             * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable.SourceTableModel#createColumnFilterTableModel(javax.swing.table.TableModel)
             */
            @Override
            protected ColumnFilterTableModel createColumnFilterTableModel(TableModel tableModel)
            {
                return null;
            }
            
            // Column order is not applied to the time series table
            @Override
            public void setColumnOrder(IRPTColumnOrderInfo info) {
            }
            
            @Override
            public void removeAllRecords() {
                // Selection is cleared before the rows go, so no selected index refers to a
                // removed row.
                RPTTimeSeriesSubViewTable.this.getTable().clearSelection();
                super.removeAllRecords();
            }
            
        };
    }

    @Override
    public void setSource(RPTTimeSeriesElement source)
    {
        // Setting the same source again does nothing. Clearing to null also drops columns and
        // shown ids through removeAllRecords. A different non-null source keeps the existing
        // columns and only adds the ones its first record brings.
        if(this.source != source) {
            this.source = source;
            if(source == null) {
                removeAllRecords();
            }
            getTimeSeriesTableModel().setSource(source);
            // As in setSettings, the columns are built from the first record of the source.
            if(source != null && source.getRecordCount() > 0) {
                changeRecord(source.getRecordAt(0));
            }
        }
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable#removeAllRecords()
     */
    @Override
    public void removeAllRecords()
    {
        super.removeAllRecords();
        // Columns and shownFieldIds are cleared together, so the next record rebuilds every column
        // starting at model index 0.
        removeAllColumns();
        shownFieldIds.clear();
    }
    
    /**
     * Returns table model which actually contains my records
     * 
     * @return model
     */
    protected RPTTimeSeriesTableModel getTimeSeriesTableModel()
    {
        // The cast relies on createRecordsTableModel above returning a RPTTimeSeriesTableModel.
        return (RPTTimeSeriesTableModel)tableModel_.getSourceModel();
    }
    /**
     * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable#deactivate()
     */
    @Override
    public void deactivate()
    {
        // When a source was set, clearing it also removes all records, columns and shown ids.
        setSource(null);
    }
    /**
     * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable#setSettings(com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings)
     */
    @Override
    public void setSettings(final IRPTTableSubViewSettings viewSettings)
    {
        final RPTTimeSeriesSubViewTableSettings settings = (RPTTimeSeriesSubViewTableSettings)viewSettings;
        // The field selection is installed before the base settings, and setTimeSeriesData clears
        // shownFieldIds. Removing the columns afterwards keeps the columns in step with that empty
        // list, and the first source record then rebuilds them under the new selection.
        setTimeSeriesData(settings.getTimeSeriesData());
        super.setSettings(viewSettings);
        removeAllColumns();
        if(source != null && source.getRecordCount() > 0) {
            changeRecord(source.getRecordAt(0));
        }
    }

    /**
     * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable#setMainTableSettings()
     */
    @Override
    protected void setMainTableSettings()
    {
        // In this view's SourceTableModel setColumnOrder does nothing, so the saved column order
        // has no effect here.
        tableModel_.setColumnOrder(settings_.getColumnOrder());    
        IRPTCompositeFilterInfo filterInfo = settings_.getFilterInfo();
        if(filterInfo == null) {
            filterInfo = new RPTCompositeFilterInfo(getFieldsMetaData());
        }
        tableModel_.setRowFilterSettings(filterInfo);
        SortingMode[] conditions = settings_.getColumnSortingOrder().getSortingCondition();
        getTable().setSortingCondition(conditions);
        IRPTColumnSizesInfo sizesInfo = settings_.getColumnSizes();
        TableColumnModel tcm = getTable().getColumnModel();
        int colCount = tcm.getColumnCount();
        // Only columns that exist now get their saved widths; columns added later take theirs in
        // updateColumnListIfRequired. Without sizes info every column gets DEFAULT_COLUMN_SIZE.
        for(int i = 0; i < colCount; i++) {
            TableColumn column = tcm.getColumn(i);
            int width = sizesInfo != null? sizesInfo.getColumnSize(column.getHeaderValue()) : IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE ;
            column.setWidth(width);
            column.setPreferredWidth(width);
        }
        setRendererSchema(settings_.getRendererSchema());
    }

    protected void setTimeSeriesData(IRPTTimeSeriesSubViewData timeSeriesData)
    {
        shownFieldIds.clear();
        excludingMode = timeSeriesData.isExcludingMode();
        // The array length equals getFieldCount(); data with no fields gives an empty array.
        fieldIdentifiers = new IRPTTimeSeriesFieldIdentifier[timeSeriesData.getFieldCount()];
        for(int i = 0; i < fieldIdentifiers.length; i++) {
            fieldIdentifiers[i] = timeSeriesData.getFieldIdentifierAt(i);
        }
    }
    /**
     * Removes all columns from view
     */
    protected void removeAllColumns()
    {
        TableColumnModel columnModel = getTable().getColumnModel();
        // Columns are always removed from index 0 until none remain, because removing by a rising
        // index would skip every second column.
        while (columnModel.getColumnCount() > 0)
        {
            columnModel.removeColumn(columnModel.getColumn(0));
        }
    }
    /**
     * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable#getSettings()
     */
    @Override
    public IRPTTableSubViewSettings getSettings()
    {
        // Returns a new settings object: the current settings with the live table state laid over
        // them, namely filter, sorting, column order and widths, scroll point and freezing.
        RPTTimeSeriesSubViewTableSettings settings = null;
        if(settings_ != null) {
            settings = new RPTTimeSeriesSubViewTableSettings((RPTTimeSeriesSubViewTableSettings)settings_);
        }
        else {
            // Without current settings a blank object is built, and its time-series data is left
            // unset.
            settings = new RPTTimeSeriesSubViewTableSettings(null, null);
        }
        settings.setFilterInfo(tableModel_.getRowFilterSettings(false));
        settings.setColumnSortingOrder(getColumnSortingOrderInfo());
        TableColumnModel columnModel = getTable().getColumnModel();
        int colCount = columnModel.getColumnCount();
        Object[] columnNames = new Object[colCount];
        int[] columnSizes = new int[colCount];
        for(int i = 0; i < colCount; i++)
        {
            TableColumn column = columnModel.getColumn(i);
            // Widths are stored under header values, so an entity column is keyed by its entity
            // field identifier rather than by its full identifier string.
            columnNames[i] = column.getHeaderValue();
            columnSizes[i] = column.getWidth();
        }
        settings.setColumnInfo(new RPTColumnInfo(getTable().getColumnOrder(),
                new RPTColumnSizesInfo(columnNames, columnSizes), tableModel_.getAutoFilterSettings()));
        settings.setScrollPoint(spreadsheet_.getScrollPoint());
        settings.setTableFreezingInfo(spreadsheet_.getFreezingInfo());
        if(settings_ != null) {
            settings.setTimeSeriesData(((RPTTimeSeriesSubViewTableSettings)settings_).getTimeSeriesData());
        }
        return settings;
    }

    /**
     * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable#getEditorActivationParameters(java.awt.event.ActionEvent)
     */
    @Override
    public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent event)
    {
        IRPTEditorActivationParameters parms = super.getEditorActivationParameters(event);
        Object field = parms.getParameterValue("field");
        // The field name is cut to the part after its last dot, for example "group.price" becomes
        // "price", the same short form the cell renderer passes on.
        if(field != null) {
            ((RPTEditorActivationParameters)parms).addParameterValue("field", convertColumnName(field.toString()));
        }
        return parms;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable#createActiveRecordProvider()
     */
    @Override
    protected ActiveRecordProvider createActiveRecordProvider()
    {
        return new TSActiveRecordProvider();
    }
    
    protected class TSActiveRecordProvider extends ActiveRecordProvider
    {
        protected TSActiveRecordProvider()
        {
            super();
        }

        /* (non-Javadoc)
         * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable.ActiveRecordProvider#getActiveRecords()
         */
        @Override
        public IRPTRecord[] getActiveRecords()
        {
            // With no source, or an empty one, no active records are reported, whatever rows are
            // selected.
            return RPTTimeSeriesSubViewTable.this.source != null && RPTTimeSeriesSubViewTable.this.source.getRecordCount() > 0
                    ? super.getActiveRecords() : RPTTimeSeriesUtilities.EMPTY_RECORD_ARRAY;
        }
        
        
       
    }
    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable#createRendererSchemaManager()
     */
    @Override
    protected RPTRendererSchemaManager createRendererSchemaManager()
    {
        return new RPTRendererSchemaManager(getTable(), true) {
            
            @Override
            protected TableCellRenderer getActualRenderer(TableCellRenderer renderer)
            {
                // Every renderer from the schema is wrapped and cast to ValueRenderer, so the
                // schema must supply ValueRenderer instances.
                return new TSTableCellRenderer((ValueRenderer)renderer);
            }
        };
    }

    protected class TSTableCellRenderer implements TableCellRenderer
    {
        protected ValueRenderer valueRenderer_;
        
        public TSTableCellRenderer(ValueRenderer valueRenderer)
        {
            this.valueRenderer_ = valueRenderer;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
        {
            // The value renderer receives the short column name, the part after the last dot, in
            // place of the table's full column name.
            String columnName = convertColumnName(table.getColumnName(column));
            return valueRenderer_.getTableCellRendererComponent(table, columnName, value, isSelected, hasFocus, row, column);
        }
        
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable#createSpreadsheet()
     */
    @Override
    protected RPTVSpreadsheet createSpreadsheet()
    {
        return new TSSpreadsheet();
    }

    protected class TSSpreadsheet extends Spreadsheet
    {
        private static final long serialVersionUID = 1L;

        private VGroupingTableColumnModel groupingColumnModel;
        private RPTTimeSeriesGroupingModel groupingModel;

        protected TSSpreadsheet()
        {
            super();
        }
        
        @Override
        protected VSpreadsheetTable createTable()
        {
            RPTVSpreadsheet.RPTVSpreadsheetTable table = new RPTVSpreadsheet.RPTVSpreadsheetTable();
            // Columns are added only by updateColumnListIfRequired, so automatic column creation
            // from the model is turned off.
            table.setAutoCreateColumnsFromModel(false);
            
            groupingModel = new RPTTimeSeriesGroupingModel();
            // The grouping column model wraps the table's own column model and the grouping model;
            // it then becomes the table's column model and feeds the grouping header.
            groupingColumnModel = new VGroupingTableColumnModel(table.getColumnModel(), groupingModel);
            groupingColumnModel.setPresentationMode(0);
            table.setTableHeader(new VGroupingTableHeader(groupingColumnModel));
            table.setColumnModel(groupingColumnModel);
            
            return table;
        }

        public RPTTimeSeriesGroupingModel getGroupingModel()
        {
            return groupingModel;
        }
        public VGroupingTableColumnModel getGroupingColumnModel()
        {
            return groupingColumnModel;
        }
        
        
    }

    @Override
    public void addRecord(IRPTRecord record)
    {
        // A record that adds columns goes through changeRecord; a record that adds none goes
        // through addRecord.
        if(!updateColumnListIfRequired(record)) {
            tableModel_.addRecord(record);
        }
        else {
            tableModel_.changeRecord(record); 
        }
        
    }

    @Override
    public void changeRecord(IRPTRecord record)
    {
        // Columns are updated first, so any field the record brings already has a column when the
        // model takes the record.
        updateColumnListIfRequired(record);
        tableModel_.changeRecord(record);
    }

    @Override
    public void removeRecord(Object id)
    {
        tableModel_.removeRecord(id);
    }
    /**
     * @param name
     * @return name
     */
    protected String convertColumnName(String name)
    {
        // For example, "entity.field" gives "field", a name without a dot comes back unchanged,
        // and a trailing dot gives an empty string.
        int index = name.lastIndexOf(".");
        if(index != -1) {
            return name.substring(index + 1);
        }
        return name;
    }

    /**
     * Scratch lists reused by every call to updateColumnListIfRequired: satisfiedIds is filled by
     * findSatisfiedIdsInRecord, and newIds collects the ids added during one call.
     */
    private ArrayList satisfiedIds = new ArrayList();
    
    private ArrayList newIds = new ArrayList();
    /**
     * @param record
     * @return true if changed
     */
    protected boolean updateColumnListIfRequired(IRPTRecord record)
    {
        newIds.clear();
        int origSize = shownFieldIds.size();
        boolean changed = false;
        // The record must be an IRPTTimeSeriesRecord for this cast to succeed.
        RPTTimeSeriesUtilities.findSatisfiedIdsInRecord((IRPTTimeSeriesRecord)record, fieldIdentifiers, excludingMode, satisfiedIds);
        int size = satisfiedIds.size();
        for(int i = 0; i < size; i++) {
            Object id = satisfiedIds.get(i);
            // Only ids not yet shown become columns, in the order they were found; an id listed
            // twice is added once.
            if(!shownFieldIds.contains(id)) {
                changed = true;
                shownFieldIds.add(id);
                newIds.add(id);
            }
        }

        if(changed) {
            // The model receives the full list of shown ids, not only the new ones.
            tableModel_.setFieldIdsToShow((IRPTTimeSeriesFieldIdentifier[])shownFieldIds.toArray(new IRPTTimeSeriesFieldIdentifier[shownFieldIds.size()]));
            IRPTSummaryInfo summaryInfo = this.settings_.getSummaryInfo();
            IFieldsMetaData summFieldsMetaData = null;
            // summFieldsMetaData stays null unless the settings carry summary info with a metadata
            // table, and summary fields are registered only in that case.
            if(summaryInfo != null && summaryInfo.getMetaDataTable() != null)
            {
                // summFieldsMetaData is set only when summary info with a summary metadata table
                // exists (default settings have none).
                summFieldsMetaData = summaryInfo.getMetaDataTable().
                    getSummaryMetaData(settings_.getSummaryInfo().getFieldsMetaDataIdentifier()).
                        getFieldsMetaData();
            }
            VFreezableTable table = getTable();
            
            // Listening is paused while columns and groups are added, so the grouping column model
            // does not react to each addition; the call to startListening after the loop resumes
            // it.
            groupingColumnModel.stopListening();
            
            IRPTColumnSizesInfo sizesInfo = settings_.getColumnSizes();
            size = newIds.size();
            for(int i = 0; i < size; i++) {
                IRPTTimeSeriesFieldIdentifier fieldIdentifier = (IRPTTimeSeriesFieldIdentifier)newIds.get(i);
                String name = fieldIdentifier.toString();
                
                int width = sizesInfo != null? sizesInfo.getColumnSize(name) : IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE ;
                
                // A common field is headed by its common identifier, and an entity field by its
                // entity field identifier.
                Object headerValue = fieldIdentifier.isCommonField() ? 
                    fieldIdentifier.getCommonFieldIndentifier() : fieldIdentifier.getEntityFieldIndentifier();
                // The model index is origSize + i, which is the id's position in shownFieldIds.
                // For example, with 3 ids already shown and 2 new ones, the new columns get model
                // indexes 3 and 4.
                TableColumn column = new TableColumn(origSize + i, width);
                column.setIdentifier(name);
                column.setHeaderValue(headerValue);
                table.addColumn(column);

                // A summary field is registered only when summaries are visible, the field config
                // holds this header value, and the summary metadata has an entry for the column's
                // full name.
                if((summaryInfo != null)&&(spreadsheet_.isSummaryVisible()))
                {
                    RPTSummaryFieldInfoHolder holder =
                            ((RPTRegularSummaryInfo)summaryInfo).getFieldConfig();

                    if(holder != null && holder.getFieldInfo(headerValue) != null && summFieldsMetaData != null)
                    {
                        SummaryFieldMetaData metaData = null;
                        metaData = (SummaryFieldMetaData)summFieldsMetaData.
                            getFieldMetaDataById(name);
                        if(metaData!=null)
                        {
                            spreadsheet_.getSummaryFields().add(metaData.getFieldInstance());
                        }
                    }               
                }
                
                // Saved sorting is looked up by the full identifier string and restored for each
                // new column that has an entry.
                Boolean order = settings_.getColumnSortingOrder().getSortingOrder(name);
                if(order != null) {
                    table.addSortingCondition(name, order.booleanValue());
                }

                // Only entity fields join a group, keyed by their entity identifier; common fields
                // stay ungrouped.
                if(!fieldIdentifier.isCommonField()) {
                    groupingModel.add(fieldIdentifier.getEntityIndentifier(), name);
                }
                
            }
            groupingColumnModel.startListening();
        }
        // The result is true when at least one column was added during this call.
        return changed;
    }

}
