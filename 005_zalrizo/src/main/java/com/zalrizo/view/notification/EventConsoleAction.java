/*
 * Sends notification events to the event console; it holds a user message and a show-event flag in
 * a two-element data array. stringValue and valueOf convert that array to and from text of the
 * form message#flag. dispatchEvent passes the event only when the flag is set and the message only
 * when it is non-blank; if the console is not initialized, it logs a warning instead.
 */
package com.zalrizo.view.notification;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.IFrameProvider;
import com.zalrizo.view.editors.VBooleanCheckBoxEditor;
import com.zalrizo.view.renderer.VBooleanRenderer;

import javax.swing.table.TableColumn;

/**
 * Implementation of dump to event
 * console action.
 * Shows events in the event console GUI component.
 *
 * @see  VEventConsole
 */
public class EventConsoleAction extends AbstractAction {
    public static final String NAME = "Event Console";
    public static final int MESSAGE_INDEX = 0;
    public static final int EVENT_INDEX = 1;

    /**
     * Splits the message from the flag in the serialized form. valueOf cuts at the last '#', so
     * the message itself may contain '#'.
     */
    private static final char separator = '#';
    private IFrameProvider frameProvider_;
    private boolean showEvent_;
    /** User message. */
    private String message_;

    /** Constructor. */
    public EventConsoleAction() {
        super(NAME);
        showEvent_ = false;
        message_ = ""; //$NON-NLS-1$
    }

    public Object[] getData() {
        Object[] res = new Object[2];
        res[MESSAGE_INDEX] = message_;
        res[EVENT_INDEX] = showEvent_ ? Boolean.TRUE : Boolean.FALSE;
        return res;
    }

    public void setData(Object[] data) {
        if(data != null) {
            message_ = (String)data[MESSAGE_INDEX];
            // A null array keeps the current values; a non-null array must hold a String at
            // MESSAGE_INDEX and a non-null Boolean at EVENT_INDEX.
            showEvent_ = ((Boolean)data[EVENT_INDEX]).booleanValue();
        }
    }

    public void dispatchEvent(Object obj) {
        if(VEventConsole.isInitialized()) {
            // Either argument may be null: the event is null when the flag is off, and the message
            // is null when it is null or only whitespace.
            VEventConsole.getInstance().addEvent(
                    showEvent_ ? obj : null,
                    message_ != null && message_.trim().length() > 0 ? message_ : null);
        } else {
            GlobalSystem.getLogFacility().warning().write(0, "Event console is not initialized");
        }
    }

   /**
    * Builds new columns on each call, with the same headers, renderer and editor as
    * EventConsoleColumnModel.
    */
   public TableColumn[] getTableColumns() {
        TableColumn eventColumn, messageColumn;
        messageColumn = new TableColumn();
        messageColumn.setHeaderValue("User Message");

        eventColumn = new TableColumn();
        eventColumn.setCellRenderer(new VBooleanRenderer());
        eventColumn.setCellEditor(new VBooleanCheckBoxEditor());
        eventColumn.setHeaderValue("Event Message");
        return new TableColumn[] {messageColumn, eventColumn};
    }

    public boolean isMessage(int columnIndex) {
        return columnIndex == MESSAGE_INDEX;
    }

    /**
     * Returns null when there is nothing to show, that is, when the flag is false and the message
     * is null or blank; otherwise it returns {message, flag}, treating a null flag as false.
     */
    public Object[] convertData(Object[] res) {
        // convert message
        Boolean dumped = (Boolean)res[EVENT_INDEX];
        if(dumped == null) {
            dumped = Boolean.FALSE;
        }
        String message = (String)res[MESSAGE_INDEX];
        if(dumped.booleanValue() ||
           (message != null && message.trim().length() > 0)) {
            return new Object[]{message, dumped};
        }
        return null;
    }

    /**
     * A null message becomes empty text: {null, TRUE} gives "#true", and {"Disk full", FALSE}
     * gives "Disk full#false".
     */
    public String stringValue(Object[] obj) {
        return (obj[MESSAGE_INDEX] == null ? "" : obj[MESSAGE_INDEX].toString()) //$NON-NLS-1$
         + separator + obj[EVENT_INDEX];
    }

    /**
     * Example: "a#b#true" splits into message "a#b" and flag TRUE. Text with no '#' throws
     * IllegalArgumentException, and any flag text other than "true" in any case gives FALSE.
     */
    public Object[] valueOf(String value) {
        Object[] obj = new Object[2];
        int index = value.lastIndexOf(separator);
        if(index == -1) {
            throw new IllegalArgumentException("Wrong format of data: " + value);
        }
        obj[MESSAGE_INDEX] = value.substring(0, index);
        obj[EVENT_INDEX] = Boolean.valueOf(value.substring(index + 1));
        return obj;
    }
}
