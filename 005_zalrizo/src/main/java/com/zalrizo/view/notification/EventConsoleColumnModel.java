/*
 * Describes the "User Message" and "Event Message" columns of the event console action. After
 * hideData only one column is left, getData returns a one-element array for it, and convertData
 * reads that array back into a full {message, flag} pair.
 */
package com.zalrizo.view.notification;

import com.zalrizo.view.editors.VBooleanCheckBoxEditor;
import com.zalrizo.view.renderer.VBooleanRenderer;

import javax.swing.table.TableColumn;

public class EventConsoleColumnModel implements IActionColumnModel {
    TableColumn[] columns_;
    /**
     * -1 means both columns are shown.
     */
    private int hiddenIndex_ = -1;

    public EventConsoleColumnModel() {
        columns_ = createColumns();
    }

    public TableColumn getColumn(int index) {
        if(hiddenIndex_ == EventConsoleAction.MESSAGE_INDEX) {
            return columns_[EventConsoleAction.EVENT_INDEX];
        }
        if(hiddenIndex_ == EventConsoleAction.EVENT_INDEX) {
            return columns_[EventConsoleAction.MESSAGE_INDEX];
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
        return new TableColumn[] {messageColumn, eventColumn};
    }

    public int getColumnCount() {
        return columns_.length - (hiddenIndex_ == -1 ? 0 : 1);
    }

    public void hideData(int index) {
        hiddenIndex_ = index;
    }

    /**
     * When a column is hidden, the remaining value sits at index 0 of the shortened row. With the
     * message hidden, {TRUE} gives {"", TRUE}; with the event hidden, {"Note"} gives {"Note",
     * TRUE}; with nothing hidden, {"", FALSE} gives null.
     */
    public Object[] convertData(Object[] data) {
        // convert message
        Boolean dumped = hiddenIndex_ == EventConsoleAction.EVENT_INDEX ?
              Boolean.TRUE : (Boolean)data[hiddenIndex_ == -1 ? EventConsoleAction.EVENT_INDEX : 0];
        if(dumped == null) {
            dumped = Boolean.FALSE;
        }
        String message = hiddenIndex_ == EventConsoleAction.MESSAGE_INDEX ?
              "" : (String)data[hiddenIndex_ == -1 ? EventConsoleAction.MESSAGE_INDEX : 0];
        if(dumped.booleanValue() ||
           (message != null && message.trim().length() > 0)) {
            return new Object[]{message, dumped};
        }
        return null;
    }

    /**
     * The returned array follows the visible columns, which is the layout convertData expects
     * back.
     */
    public Object[] getData(INotificationAction action) {
        Object[] data = action.getData();
        if(hiddenIndex_ == EventConsoleAction.MESSAGE_INDEX) {
            return new Object[]{data[EventConsoleAction.EVENT_INDEX]};
        }
        if(hiddenIndex_ == EventConsoleAction.EVENT_INDEX) {
            return new Object[]{data[EventConsoleAction.MESSAGE_INDEX]};
        }
        return data;
    }

}
