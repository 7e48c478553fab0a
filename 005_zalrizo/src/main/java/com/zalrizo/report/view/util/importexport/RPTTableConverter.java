package com.zalrizo.report.view.util.importexport;

import com.zalrizo.report.fields.aon.RPTAoNConstants;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.util.importexport.IRPTImportExportConfig;
import com.zalrizo.report.util.importexport.IRPTImportExportConfig.HeaderRowPresence;
import com.zalrizo.report.util.importexport.RPTExportUtils;
import com.zalrizo.report.view.util.table.IRPTSourceRecordProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IStyledValueProvider;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.StyledValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.ValueStyle;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.CompoundSummaryValue;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.renderer.ValueFormatRenderer;
import com.zalrizo.view.renderer.ValueProgressRendererComponent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class converts a {@link JTable} to a character-separated columned view  
 * (e.g. CSV). If the table model is an {@link IRPTSourceRecordProvider}, which 
 * provides records, it tries to export the record values instead of the table values 
 * directly. 
 * <p>
 * The exported field values are styled using the values shown by the table's renderers
 * where possible, otherwise using a default {@link StyledValueProvider}. 
 */
public class RPTTableConverter implements IStyledValueProvider {
    
    private JTable table;
    private boolean recordBased;
    private IStyledValueProvider delegateProvider;
    private int currentRow;
    private IStyledValueProvider styledValueProvider;
    
    /**
     * Constructs a new {@code RPTTableConverter} for the specified table.
     * Records are searched for record-based values and if projected values should 
     * be exported an {@link IRPTSourceRecordProvider} should be provided.
     *  
     * @param table
     */
    public RPTTableConverter(JTable table) {
        this(table, true);
    }
    

    /**
     * Constructs a new {@code RPTTableConverter} for the specified table.
     * If {@code recordBased} is {@code true} records are searched for record-based
     * values and if projected values should be exported an 
     * {@link IRPTSourceRecordProvider} should be provided.
     *  
     * @param table
     */
    public RPTTableConverter(JTable table, boolean recordBased) {
        this.table = table;
        this.delegateProvider = new StyledValueProvider();
        setStyledValueProvider(this);
        
        this.recordBased = recordBased;
    }

    
    /**
     * Synchronized because currentRow is per-instance state that getStyledValue reads back while a
     * row is converted. Concurrent exports on one converter would otherwise style cells from the
     * wrong row.
     */
    public synchronized String convert(int[] rows, IRPTImportExportConfig config, 
                                       IFieldsMetaData metaData, IFieldsMetaData groupMetaData) {
        // A null row array means every view row, in view order.
        if (rows == null)
            rows = getAllRowIndices();
        
        int row;
        List columns = collectColumnNames(config, recordBased);
        StringBuilder csvBuffer = new StringBuilder();

        HeaderRowPresence headerRowPresence = config.getHeaderRowPresence();
        // && binds tighter than ||. The header is written when presence is PRESENT, or when it is
        // AUTODETECT or unset and the table has a header component.
        if ((headerRowPresence == null || 
                 headerRowPresence == HeaderRowPresence.AUTODETECT) && table.getTableHeader() != null || 
             headerRowPresence ==  HeaderRowPresence.PRESENT) {
            csvBuffer.append(RPTExportUtils.convertHeader(columns, config));
            csvBuffer.append(System.getProperty("line.separator", "\n"));
        }
        
        for (int i = 0; i < rows.length; i++) {
            row = rows[i];
            // Must be set before fillRowValues and convertData, because both read the current row,
            // the latter through getStyledValue.
            currentRow = row;
            
            Map rowEntries = new HashMap();
            fillRowValues(rowEntries, columns, recordBased);
                
            String convertedLine;
            // Group rows of a spreadsheet table are formatted with groupMetaData. Every other row,
            // and every row when groupMetaData is null, uses metaData.
            if (groupMetaData != null && table instanceof VSpreadsheetTable &&
                ((VSpreadsheetTable) table).getRowGroupingStateAccess() != null &&
                ((VSpreadsheetTable) table).getRowGroupingStateAccess().isGroupRow(row)) {
                convertedLine = RPTExportUtils.convertData(rowEntries, config, groupMetaData, styledValueProvider);
            } else {
                convertedLine = RPTExportUtils.convertData(rowEntries, config, metaData, styledValueProvider);
            }
                
            csvBuffer.append(convertedLine);
            csvBuffer.append(System.getProperty("line.separator", "\n"));
        }
        return csvBuffer.toString();
    }
    
    /**
     * Unlike the config-based variant, this one always exports all table columns and reads cell
     * values from the table, never from records.
     */
    public synchronized String convert(int[] rows, ValueStyle style, String delimiter, boolean withTitles, 
                                       IFieldsMetaData metaData, IFieldsMetaData groupMetaData) {
        if (rows == null)
            rows = getAllRowIndices();
        
        int row;
        List columns = getColumnNames();
        StringBuilder csvBuffer = new StringBuilder();
        
        if (withTitles) {
            csvBuffer.append(RPTExportUtils.convertHeader(columns, delimiter));
            csvBuffer.append(System.getProperty("line.separator", "\n"));
        }
        
        for (int i = 0; i < rows.length; i++) {
            row = rows[i];
            currentRow = row;
            
            // OrderedMap keeps the entries in column insertion order.
            OrderedMap rowEntries = new OrderedMap();
            fillRowValues(rowEntries, columns, false);
                
            String convertedLine;
            if (groupMetaData != null && table instanceof VSpreadsheetTable &&
                ((VSpreadsheetTable) table).getRowGroupingStateAccess() != null &&
                ((VSpreadsheetTable) table).getRowGroupingStateAccess().isGroupRow(row)) {
                convertedLine = RPTExportUtils.convertData(rowEntries, style, delimiter, groupMetaData, styledValueProvider);
            } else {
                convertedLine = RPTExportUtils.convertData(rowEntries, style, delimiter, metaData, styledValueProvider);
            }
                
            csvBuffer.append(convertedLine);
            csvBuffer.append(System.getProperty("line.separator", "\n"));
        }
        return csvBuffer.toString();
    }

    
    /**
     * Exports all rows with no group metadata.
     */
    public String convert(IRPTImportExportConfig config, IFieldsMetaData metaData) {
        return convert(null, config, metaData, null);
    }
    
    
    /**
     * Exports all rows with no group metadata.
     */
    public String convert(ValueStyle style, String delimiter, boolean withTitles,
                          IFieldsMetaData metaData) {
        return convert(null, style, delimiter, withTitles, metaData, null);
    }

    


    /*
     *  (non-Javadoc)
     * @see com.zalrizo.util.IStyledValueProvider#getStyledValue(java.lang.String, java.lang.Object, com.zalrizo.util.ValueStyle, com.zalrizo.util.IFieldsMetaData)
     */
    @Override
    public String getStyledValue (String fieldName, Object value, ValueStyle target, IFieldsMetaData ffmd) {
        // Check, if a value shown in table deviates from field specified value (special case)
        if (target == ValueStyle.PRESENTATION) {
            // The field name is used as the column identifier. -1 means the field is not shown, so
            // the renderer is skipped.
            int column = findColumnIndex(fieldName);
            if (column != -1) {
                TableCellRenderer renderer = table.getCellRenderer(currentRow, column);
                // prepareRenderer configures the component for this exact cell, so its text is
                // what the table displays for currentRow.
                Component rendererComponent = table.prepareRenderer(renderer, currentRow, column);

                String styledValue = getStyledValueFromRendererComponent(rendererComponent);
                // Renderer text wins only if it exists and is fully printable. Otherwise the value
                // is formatted from the field value below.
                if (styledValue != null && StringUtilityFunctions.isFullyPrintable(styledValue))
                    return styledValue;
            }
        }
        
        // Filter out multi string values
        if (ValueFormatRenderer.isMultiStringValue(value))
            return RPTAoNConstants.getMultiStringValue();
        
        if (value instanceof CompoundSummaryValue) {
            Object selectionValue = ((CompoundSummaryValue) value).getSelectionValue();
            Object totalValue = ((CompoundSummaryValue) value).getTotalValue();
            
            // Selection and total parts are styled separately. A null part stays null instead of
            // being formatted.
            return CompoundSummaryValue.toString(
                selectionValue != null ? delegateProvider.getStyledValue(fieldName, selectionValue, target, ffmd) : null, 
                totalValue != null ? delegateProvider.getStyledValue(fieldName, totalValue, target, ffmd) : null, 
                ((CompoundSummaryValue) value).isDoubleSummary());
        }

        // Field-based fallback for every non-presentation style and for cells without usable
        // renderer text.
        return delegateProvider.getStyledValue(fieldName, value, target, ffmd);
    }


    protected void setStyledValueProvider(IStyledValueProvider styledValueProvider) {
        this.styledValueProvider = styledValueProvider;
    }
    
    /**
     * Only progress components and labels yield text. Null makes the caller fall back to
     * field-based styling.
     */
    protected String getStyledValueFromRendererComponent(Component rendererComponent) {
        if (rendererComponent instanceof ValueProgressRendererComponent) {
            return ((ValueProgressRendererComponent) rendererComponent).getString();
        }
        else if (rendererComponent instanceof JLabel) {
            return ((JLabel) rendererComponent).getText();
        }
        return null;
    }

    private int findColumnIndex(Object identifier) {
        // VTable does its own identifier lookup; other tables go through the column model.
        if (table instanceof VTable)
            return ((VTable)table).getColumnIndex(identifier);
        
        try {
            return table.getColumnModel().getColumnIndex(identifier);
        } catch (IllegalArgumentException e) {
            // identifier is not a column of this table
            return -1;
        }
    }
    
    /**
     * @return the indices of all rows of the table
     */
    private int[] getAllRowIndices() {
        // Indices 0 to rowCount-1 in view order. An empty table yields an empty array, so only the
        // header can be written.
        int[] rows = new int[table.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i;
        }
        return rows;
    }
    

    
    private List<String> getColumnNames() {
        return collectColumnNames(null, false);
    }

    
    /**
     *  If possible, fields will be retrieved using their names from the records
     *  and not from the table. Therefore we try to check the configured field names
     *  against the first record's context.
     *  If this is not possible the table columns are used.
     */
    private List<String> collectColumnNames(IRPTImportExportConfig config, boolean recordBased) {
        List result = new ArrayList();
        
        // The record path dereferences config, so it must not be null when recordBased is true.
        if (recordBased && table.getModel() instanceof IRPTSourceRecordProvider) {
            IRPTSourceRecordProvider provider = ((IRPTSourceRecordProvider)table.getModel());
            IRPTRecord record = null;
            try {
                // Only the first record's context is used to validate field names for all rows. An
                // empty model throws here and the table columns are used instead.
                record = provider.getRecordByRow(0);
            } catch (IndexOutOfBoundsException e) {
                // no record available, fall back to the table columns
            }
            if (record != null) {
                IRPTRecordContext context = record.getRecordContext();

                String[] columns = config.getFieldNames();
                for (int i = 0; i < columns.length; i++) {
                    // Configured fields missing from the record context are logged and dropped
                    // from the export.
                    int index = context.getFieldIndex(columns[i]);
                    if (index >= 0) {
                        result.add(columns[i]);
                    } else {
                        GlobalSystem.getLogFacility().warning().write("Can not find field '" + columns[i] +
                                                                      "' in record context.");
                    }
                }
                // Returned even if empty; the table columns are not used as a fallback once a
                // record exists.
                return result;
            }
        }
        
        // take the columns from the table
        for (int i = 0; i < table.getColumnCount(); i++) {
            // Take column if no config is passed (take all columns), else it has 
            // to be in the config.
            if (config == null || UtilityFunctions.indexOfInArray(table.getColumnName(i), config.getFieldNames()) >= 0)
                result.add(table.getColumnName(i));
        }
        return result;
    }


    /**
     * Fills the values of the current row into the given map.
     * 
     * @param rowEntries
     * @param columns
     * @param recordBased - If true usage of a IRPTSourceRecordProvider is tried.
     */
    private void fillRowValues(Map rowEntries, Collection columns, boolean recordBased) {
        
        IRPTRecord record = null;
        for (Iterator colIt = columns.iterator(); colIt.hasNext();) {
            String columnName = (String) colIt.next();
            // currentRow is a view index. It is converted to a model index, because sorting or
            // filtering makes the two differ.
            if (recordBased && table.getModel() instanceof IRPTSourceRecordProvider) {
                int row = ((table instanceof VTable) ? (((VTable)table).convertScreenRowToModel(currentRow)) : table.convertRowIndexToModel(currentRow)); 
                record = ((IRPTSourceRecordProvider)table.getModel()).getRecordByRow(row);
            }
            // Without a record, or for a field missing from its context, the value comes from the
            // table cell.
            int index = record != null ? record.getRecordContext().getFieldIndex(columnName) : -1;
            
            if (index >= 0) {
                // Numeric fields are boxed as Double; all other fields are taken as strings.
                rowEntries.put(columnName, 
                               record.getRecordContext().isFieldNumericAt(index) ? 
                                               (Object)new Double(record.getNumericFieldValueAt(index)) : 
                                               (Object)record.getStringFieldValueAt(index));
            } else {
                // getValueAt takes view indices, so currentRow is passed unconverted here.
                rowEntries.put(columnName, getClonedValueAt(currentRow, findColumnIndex(columnName)));
            }
        }
    }
    
    private Object getClonedValueAt(int rowIndex, int columnIndex) {
        Object value = table.getValueAt(rowIndex, columnIndex);
        try {
            // Only a public clone() can be found by getMethod. Any failure, including a null cell
            // value, leaves the original value, so null stays null.
            value = value.getClass().getMethod("clone", new Class[0]).invoke(value, new Object[0]);
        } catch (Exception e) {
            // if cloning could not be applied, just use the original value
        }
        return value;
    }

}
