/*
 * Describes the single "Event" checkbox column for the frame popup action. hideData is ignored, so
 * one column is always shown, and getData passes the action's array through unchanged.
 */
package com.zalrizo.view.notification;

import com.zalrizo.view.editors.VBooleanCheckBoxEditor;
import com.zalrizo.view.renderer.VBooleanRenderer;

import javax.swing.table.TableColumn;

public class FramePopupColumnModel implements IActionColumnModel {
    private TableColumn[] columns_;

    public FramePopupColumnModel() {
        columns_ = createColumns();
    }

    public TableColumn getColumn(int index) {
        return columns_[index];
    }

    protected TableColumn[] createColumns() {
        TableColumn eventColumn = new TableColumn();
        eventColumn.setCellRenderer(new VBooleanRenderer());
        eventColumn.setCellEditor(new VBooleanCheckBoxEditor());
        eventColumn.setHeaderValue("Event");
        return new TableColumn[]{eventColumn};
    }

    public int getColumnCount() {
        return columns_.length;
    }

    public void hideData(int index) {
        // do nothing
    }

    /**
     * A null or false flag returns null: {FALSE} gives null, and {TRUE} gives {TRUE}.
     */
    public Object[] convertData(Object[] data) {
        Boolean enabled = (Boolean)data[FramePopupAction.EVENT_INDEX];
        if(enabled == null) {
            enabled = Boolean.FALSE;
        }
        if(enabled.booleanValue()) {
            return new Object[]{enabled};
        }
        return null;
    }

    public Object[] getData(INotificationAction action) {
        return action.getData();
    }

}
