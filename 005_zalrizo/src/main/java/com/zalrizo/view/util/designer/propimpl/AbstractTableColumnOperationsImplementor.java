/*
 * Base for table-panel properties that choose among columns. Before a subclass's applyPropertyImpl
 * runs, the value's valid choices are refilled with the panel's column headers.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.view.util.designer.MutableSelectedValues;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

abstract class AbstractTableColumnOperationsImplementor extends AbstractTableImplementer<MutableSelectedValues> {
    @Override
    public void applyProperty(VTableDataEditorPanel c, MutableSelectedValues value) {
        fillValueWithAllColumnsFromTable(c, value);
        applyPropertyImpl(c, value);
    }

    static void fillValueWithAllColumnsFromTable(VTableDataEditorPanel tableEditorPanel, MutableSelectedValues value) {
        INameMapping nameMapping = tableEditorPanel.getNameMapping();
        IFieldsMetaData fieldsMetaData = tableEditorPanel.getFieldsMetaData();
        // Without field metadata the value's valid choices are left as they were.
        if (fieldsMetaData != null) {
            Object[] fieldIds = fieldsMetaData.getAllFieldIds();
            int len = fieldIds.length;
            String[] headers = new String[len];
            for (int i = 0; i < len; i++) {
                String columnName = fieldIds[i].toString();
                // Each field id is turned into its column name through the mapping when there is
                // one, otherwise its toString is used. The headers keep the order of the field
                // ids.
                if (nameMapping != null) {
                    columnName = nameMapping.getColumnName(columnName);
                }
                headers[i] = columnName;
            }
            value.setValidValues(headers);
        }
    }

    protected abstract void applyPropertyImpl(VTableDataEditorPanel c, MutableSelectedValues value);
}
