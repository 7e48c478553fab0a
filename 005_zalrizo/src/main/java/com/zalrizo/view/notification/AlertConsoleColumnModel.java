/*
 * Describes the single "Alert" checkbox column for the alert console action and filters its edited
 * row data. hideData does nothing, so the column count stays at one.
 */
package com.zalrizo.view.notification;

import com.zalrizo.view.editors.VBooleanCheckBoxEditor;
import com.zalrizo.view.renderer.VBooleanRenderer;

import javax.swing.table.TableColumn;

public class AlertConsoleColumnModel implements IActionColumnModel {
    private TableColumn[] columns_;

    public AlertConsoleColumnModel() {
        columns_ = createColumns();
    }

    public TableColumn getColumn(int index) {
        return columns_[index];
    }

    protected TableColumn[] createColumns() {
        TableColumn alertColumn = new TableColumn();
        alertColumn.setCellRenderer(new VBooleanRenderer());
        alertColumn.setCellEditor(new VBooleanCheckBoxEditor());
        alertColumn.setHeaderValue("Alert");
        return new TableColumn[]{alertColumn};
    }

    public int getColumnCount() {
        return columns_.length;
    }

    public void hideData(int index) {
        // do nothing
    }

    /**
     * A null flag counts as false. Only a true flag yields an array: {TRUE} gives {TRUE}, while
     * {FALSE} or {null} gives null.
     */
    public Object[] convertData(Object[] data) {
        Boolean alerted = (Boolean)data[AlertConsoleAction.ALERTED_INDEX];
        if(alerted == null) {
            alerted = Boolean.FALSE;
        }
        if(alerted.booleanValue()) {
            return new Object[]{alerted};
        }
        return null;
    }

    public Object[] getData(INotificationAction action) {
        return action.getData();
    }

}
