/*
 * Table editor that binds a table data model value to a table data editor panel. setValue swaps
 * the panel's data, saving the column order and widths before the swap and restoring them after
 * it. fillValue reads the data back into a TableDataModelValue, and table model events trigger the
 * default editor listener.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModel;
import com.zalrizo.util.tabledata.TableDataModelValue;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.settings.SettingsSaver;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

/**
 * This class defines table editor component.
 */
public class TableEditorComponent extends SimpleEditorComponent<VTableDataEditorPanel> {
    public static final String NAME = "Table";

    public TableEditorComponent() {
    }

    @Override
    public String getEditorComponentName() {
        return TableEditorComponent.NAME;
    }

    @Override
    public void setValue(Value fieldValue) {
        SettingsSaver settings = new SettingsSaver();
        // Stores the size of every column, not just the resized ones, so the restore after setData
        // can put all widths back.
        getAWTComponent().getTable().setStoreOnlyResizedColumnSizesToSettings(false);

        getAWTComponent().getTable().storeColumnOrderAndSizes(settings);
        // A null or null-valued field shows the empty data model instead of keeping the old rows.
        if (fieldValue != null && !fieldValue.isNull()) {
            getAWTComponent().setData(new TableDataModelValue(fieldValue).tableModelValue());
        } else {
            getAWTComponent().setData(TableDataModel.EMPTY_DATA_MODEL);
        }
        getAWTComponent().getTable().restoreColumnOrderAndSizes(settings, false);
    }

    @Override
    protected Value createNewValueContainer(int fieldType) {
        // Value containers for this editor are always TableDataModelValue, whatever the field
        // type, which fillValue relies on.
        return new TableDataModelValue();
    }

    @Override
    public void setValidValues(String[] validValues) {
        // not supported
    }

    @Override
    public String[] getValidValues() {
        return null;
    }

    @Override
    public boolean fillValue(Object source, Value fieldValue) {
        ITableDataModel tableData = getAWTComponent().getData(true);
        // Only a TableDataModelValue can take the data. Any other container, or a panel that
        // returns no data, is cleared and gets false.
        if (tableData != null && fieldValue instanceof TableDataModelValue) {
            ((TableDataModelValue) fieldValue).setValue(tableData);
            return true;
        } else {
            fieldValue.clear();
            return false;
        }
    }

    @Override
    protected void setupActionListener() {
        getAWTComponent().addTableModelListener(getDefaultEditorListener());
    }
}
