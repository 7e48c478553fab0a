/*
 * Cell editor for spreadsheet fields that adds field-specific rules on top of the generic value
 * editor. For each edit it resolves the column's field name and metadata through a replaceable
 * provider and clones the cell Value. When the column's format defines a value that represents
 * null, an empty cell opens with that value, and committing it gives null back. The three
 * value-list iterators filter the field's valid values through the editing info so that values,
 * aliases and descriptions stay aligned.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VValueEditor;
import com.zalrizo.view.renderer.FieldDescriptionsFormat;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.IValueRendererInfo;

import java.awt.Component;
import java.text.Format;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

/**
 * Table editor for spreadsheet fields
 */
public class RPTVSpreadsheetTableEditor extends VValueEditor {
    private final class DefaultEditorMetaDataProvider implements
            IEditorMetaDataProvider {
        /**
         * The column name is used as the field id; null is returned while no metadata is set.
         */
        public IFieldMetaData getFieldMetaData(JTable table, int row, int column) {
        	String fieldId = table.getColumnName(column);
            return metaData != null ? metaData.getFieldMetaDataById(fieldId) : null;
        }

        public String getFieldName(JTable table, int row, int column) {
            return table.getColumnName(column);
        }
    }
    
    /**
     * Designed to provide editing information.
     */
    public interface IEditorMetaDataProvider {
        IFieldMetaData getFieldMetaData(JTable table, int row, int column);
        String getFieldName(JTable table, int row, int column);
    }
    
    /**
     * Kept so that setEditorMetaDataProvider(null) can restore the default.
     */
    private final IEditorMetaDataProvider defaultMetaDataProvider = 
    		new DefaultEditorMetaDataProvider();
    
    private IRPTTableEditingInfo editingInfo;
    private IFieldsMetaData metaData;
    private boolean multiEditing;
    /**
     * The Value the column's format uses for null, or null when there is none; it is reset at the
     * start of every edit.
     */
    private Object formatNullValue;
    /**
     * The cell value for the current edit, taken after cloning but before any null replacement.
     */
    private Object lastValue;
    private String columnName;
    
    private IEditorMetaDataProvider metaDataProvider = defaultMetaDataProvider;

    
    public RPTVSpreadsheetTableEditor() {
    }
    
    public IRPTTableEditingInfo getEditingInfo() {
        return editingInfo;
    }
    
    public void setEditingInfo(IRPTTableEditingInfo editingInfo) {
        this.editingInfo = editingInfo;
    }
    
    public void setMetaData(IFieldsMetaData metadata) {
        metaData = metadata;
    }
    
    public IFieldsMetaData getMetaData() {
        return metaData;
    }
    
    /**
     * Prepare table editor to make multiple common edits on a set of records
     */
    public void startApplyingMultiediting(RPTVSpreadsheet.RPTVSpreadsheetTable spreadsheet,
            int[] rowsToEdit) {
        // Only sets the flag read by isMultiEditing; the spreadsheet and row indices are not
        // stored.
        multiEditing = true;
    }
    
    public void stopApplyingMultiEditing() {
        multiEditing = false;
    }
    
    public void setEditorMetaDataProvider(IEditorMetaDataProvider metaDataProvider) {
        this.metaDataProvider = metaDataProvider != null ? metaDataProvider : defaultMetaDataProvider;
    }
    
    protected final boolean isMultiEditing() {
        return multiEditing;
    }

    protected final Object getLastValue() {
        return lastValue;
    }
    
    protected final String getColumnName() {
        return columnName;
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, 
            boolean isSelected, int row, int column) {
        columnName = metaDataProvider.getFieldName(table, row, column);
        
        if (value instanceof Value) {
            // Cloning lets the editor change its own copy without touching the Value object the
            // table passed in.
            value = ((Value)value).clone();
        }
        lastValue = value;
        // Cleared first so a null representation from a previously edited cell cannot carry over.
        formatNullValue = null;
        
        IValueRenderer valueRenderer = extractValueRenderer(table, row, column);
        IValueRendererInfo rendererInfo = valueRenderer != null ? 
                valueRenderer.getValueRendererInfo(extractFieldName(table, row, column)) : null;
        Format format = rendererInfo != null ? rendererInfo.getFormat() : null;
        // Asking the format for the actual value of null gives the object it uses to represent
        // null. When there is one, a null cell or a Value whose isNull is true opens with that
        // converted value instead of an empty field.
        if (format instanceof FieldDescriptionsFormat) {
            Object formatNull = ((FieldDescriptionsFormat) format).getActualValue(null, 
                    valueRenderer.getRendererSettingsKey());
            if (formatNull != null) {
                formatNullValue = convertToValue(formatNull);
                if (value == null ||
                        value instanceof Value && ((Value) value).isNull()) {
                    value = formatNullValue;
                }
            }
        }
        
        // Cached before the component is built so getFieldMetaData(row, column) can return it
        // during creation; the combo box branch then reads its identifier, so combo columns need
        // resolved metadata.
        currentMetadata_ = getFieldMetaData(table, row, column);
        Component editor = getTableCellEditorComponentImpl(table, value, isSelected, row, column);
        if (editor instanceof VNumEditField) {
            ((VNumEditField)editor).setEmptyInputAllowed(true);
        } else if (editor instanceof VComboBox) {
            ((VComboBox)editor).setTypeAheadCaseSensitive(isCaseSensitiveTypeAheadField(currentMetadata_.getIdentifier()));
        }
        return editor;
    }
    
    /**
     * Derivative classes may change editor component creation, but should
     * not change value or column name handlers functionality
     */
    protected Component getTableCellEditorComponentImpl(JTable table, Object value, 
            boolean isSelected, int row, int column) {
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
    
    public Object getCellEditorValue() {
        Value value = (Value) super.getCellEditorValue();
        // The format's null representation is turned back into null, so opening and committing an
        // empty cell unchanged yields null; a Value whose isNull is true also yields null. This
        // relies on the superclass returning a Value.
        if (formatNullValue != null && formatNullValue.equals(value)) {
            return null;
        } else {
            return value.isNull() ? null : value;
        }
    }
    
    /**
     * We provide JTable, column and row so that derivative classes have all
     * possibilities to make decisions about the metaData
     */
    protected IFieldMetaData getFieldMetaData(JTable table, int row, int column) {
        return metaDataProvider.getFieldMetaData(table, row, column);
    }
    
    /**
     * For caching purpose
     */
    protected IFieldMetaData getFieldMetaData(int row, int column) {
        // Row and column are ignored; this returns what the last getTableCellEditorComponent
        // resolved.
        return currentMetadata_;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.VValueEditor#createNewValue(int)
     */
    protected Value createNewValue(int fieldDataType) {
        return new Value(fieldDataType);
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.VValueEditor#getValuesIterator(com.zalrizo.util.IFieldMetaData)
     */
    protected Iterator getValuesIterator(IFieldMetaData fmd) {
        Iterator result = null;
        
        Object fieldId = fmd.getIdentifier();
        Object[] valueArray = fmd.getValueArray();
        // Null is returned when the field has no valid value list. Hidden values are skipped, and
        // the alias and description iterators apply the same test in the same order, so their
        // entries line up. Example: for values A, B, C with B hidden, the three lists hold A and
        // C, the aliases of A and C, and the descriptions of A and C.
        if (valueArray != null) {
            List values = new ArrayList(valueArray.length);
            for (int i = 0; i < valueArray.length; i++) {
                if (editingInfo == null || 
                        !editingInfo.isFieldValidValueHidden(fieldId, valueArray[i])) {
                    values.add(valueArray[i]);
                }
            }
            result = values.iterator();
        }
        
        return result;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.VValueEditor#getValueAliasesIterator(com.zalrizo.util.IFieldMetaData)
     */
    protected Iterator getValueAliasesIterator(IFieldMetaData fmd) {
        Iterator result = null;
        
        Object fieldId = fmd.getIdentifier();
        Object[] valueArray = fmd.getValueArray();
        if (valueArray != null) {
            List valueAliases = new ArrayList(valueArray.length);
            for (int i = 0; i < valueArray.length; i++) {
                if (editingInfo == null || 
                        !editingInfo.isFieldValidValueHidden(fieldId, valueArray[i])) {
                    // Without editing info every kept value gets a null alias, so this list stays
                    // as long as the value list.
                    valueAliases.add(editingInfo != null ? 
                            editingInfo.getFieldValidValueAlias(fieldId, valueArray[i]) : null);
                }
            }
            result = valueAliases.iterator();
        }
        
        return result;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.VValueEditor#getDescriptionsIterator(com.zalrizo.util.IFieldMetaData)
     */
    protected Iterator getDescriptionsIterator(IFieldMetaData fmd) {
        Iterator result = null;
        
        Object fieldId = fmd.getIdentifier();
        Object[] valueArray = fmd.getValueArray();
        if (valueArray != null) {
            List descriptions = new ArrayList(valueArray.length);
            for (int i = 0; i < valueArray.length; i++) {
                if (editingInfo == null || 
                        !editingInfo.isFieldValidValueHidden(fieldId, valueArray[i])) {
                    descriptions.add(fmd.getValueDescription(valueArray[i]));
                }
            }
            result = descriptions.iterator();
        }
        
        return result;
    }
    
    protected boolean isAutoCapitalizeFieldValue(Object fieldId) {
        // Without editing info no field is auto-capitalized.
        return editingInfo != null ? editingInfo.isAutoCapitalizeField(fieldId) : false;
    }
    
    protected boolean isCaseSensitiveTypeAheadField(Object fieldId) {
        // Without editing info type-ahead is case insensitive.
        return editingInfo != null ? editingInfo.isCaseSensitiveTypeAheadField(fieldId) : false;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.VValueEditor#extractFieldName(javax.swing.JTable, int, int)
     */
    protected String extractFieldName(JTable table, int row, int column) {
        // Uses the same provider as columnName, so both names agree for a given cell.
        return metaDataProvider.getFieldName(table, row, column);
    }
}
