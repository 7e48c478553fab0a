/*
 * Supplies the "User Message" text column and the "Event Message" checkbox column for the message
 * dialog action, and either one can be hidden. hideData records the hidden index; after that,
 * getColumnCount drops to one, getColumn returns the remaining column, and getData cuts the
 * action's two-element array down to the remaining value. convertData turns edited row data back
 * into a {message, dumped} pair, or null.
 */
package com.zalrizo.view.notification;

import com.zalrizo.view.editors.VBooleanCheckBoxEditor;
import com.zalrizo.view.renderer.VBooleanRenderer;

import javax.swing.table.TableColumn;

/**
 * Implementation of column model for message
 * dialog notification action.
 * Contains two columns: user message and event dump checkbox.
 * 
 */
public class AlertDialogColumnModel implements IActionColumnModel {
    private TableColumn[] columns_;
    /**
     * -1 means both columns are shown; otherwise it holds MESSAGE_INDEX or EVENT_INDEX.
     */
    private int hiddenIndex_ = -1;

    public AlertDialogColumnModel() {
        columns_ = createColumns();
    }

    public TableColumn getColumn(int index) {
        // With a column hidden only one column exists, so the requested index is ignored and the
        // other column is returned.
        if(hiddenIndex_ == AlertDialogAction.MESSAGE_INDEX) {
            return columns_[AlertDialogAction.EVENT_INDEX];
        }
        if(hiddenIndex_ == AlertDialogAction.EVENT_INDEX) {
            return columns_[AlertDialogAction.MESSAGE_INDEX];
        }
        return columns_[index];
    }

    protected TableColumn[] createColumns() {
        TableColumn eventColumn, messageColumn;
        messageColumn = new TableColumn();
        messageColumn.setHeaderValue("User Message");

        eventColumn = new TableColumn();
        eventColumn.setCellRenderer(new VBooleanRenderer());
        eventColumn.setCellEditor(new VBooleanCheckBoxEditor());
        eventColumn.setHeaderValue("Event Message");
        return new TableColumn[]{messageColumn, eventColumn};
    }

    public int getColumnCount() {
        return columns_.length - (hiddenIndex_ == -1 ? 0 : 1);
    }

    public void hideData(int index) {
        hiddenIndex_ = index;
    }

    /**
     * A hidden event column counts as checked and a hidden message column as empty. The result is
     * null only when the flag is false and the message is null or blank: {"  ", FALSE} gives null,
     * while {"Hi", FALSE} gives {"Hi", FALSE}.
     */
    public Object[] convertData(Object[] data) {
        // convert message
        Boolean dumped = hiddenIndex_ == AlertDialogAction.EVENT_INDEX ? 
              Boolean.TRUE : (Boolean)data[AlertDialogAction.EVENT_INDEX];
        if(dumped == null) {
            dumped = Boolean.FALSE;
        }
        String message = hiddenIndex_ == AlertDialogAction.MESSAGE_INDEX ?
              "" : (String)data[AlertDialogAction.MESSAGE_INDEX];
        if(dumped.booleanValue() ||
           (message != null && message.trim().length() > 0)) {
            return new Object[]{message, dumped};
        }
        return null;
    }

    public Object[] getData(INotificationAction action) {
        Object[] data = action.getData();
        if(hiddenIndex_ == AlertDialogAction.MESSAGE_INDEX) {
            return new Object[]{data[AlertDialogAction.EVENT_INDEX]};
        }
        if(hiddenIndex_ == AlertDialogAction.EVENT_INDEX) {
            return new Object[]{data[AlertDialogAction.MESSAGE_INDEX]};
        }
        return data;
    }

}
