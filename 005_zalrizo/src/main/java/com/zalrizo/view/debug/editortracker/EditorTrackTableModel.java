/*
 * Adapts a list of recorded edit events to a six-column Swing table, one row per event. Each cell
 * comes from a per-column getter function, found through the column's name. setHistory swaps the
 * whole list and tells listeners to reload.
 */
package com.zalrizo.view.debug.editortracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

import javax.swing.table.AbstractTableModel;

public class EditorTrackTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -3555107773229836388L;

    /**
     * Formats epoch millisecond timestamps as hours, minutes, seconds and milliseconds, for
     * example 14:03:07.250.
     */
    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    static final String NUM = "#";
    static final String TIME = "Time";
    static final String ACTION = "Action";
    static final String RESULT = "Result";
    static final String CURRENT_VALUE = "CurrentVal";
    static final String CAUSE = "Cause";

    /**
     * The order here sets the model column indexes. The constants are also the keys into
     * columnGetters and the names other classes use to find columns.
     */
    private static final String[] columnNames = new String[] {
            NUM,
            TIME,
            ACTION,
            RESULT,
            CURRENT_VALUE,
            CAUSE
    };

    private List<EditorTracker.SingleEditEvent> events;
    private final Map<String, IntFunction<Object>> columnGetters;

    public EditorTrackTableModel(List<EditorTracker.SingleEditEvent> events) {
        this.events = events;

        columnGetters = new HashMap<>();
        // Row numbers are shown 1-based, so row index 0 displays "1". The other getters read
        // this.events when called instead of capturing the list, so they follow any list later
        // passed to setHistory.
        columnGetters.put(NUM, index -> String.valueOf(index + 1));
        columnGetters.put(TIME, index -> timeFormat.format(this.events.get(index).getTimestamp()));
        columnGetters.put(ACTION, index -> this.events.get(index).getEditMethodName());
        columnGetters.put(RESULT, index -> this.events.get(index).getResult());
        columnGetters.put(CURRENT_VALUE, index -> this.events.get(index).getCurrentValue());
        // Returns the raw StackTraceElement array, and the table's renderer decides how it is
        // shown.
        columnGetters.put(CAUSE, index -> this.events.get(index).getStackTrace());
    }

    @Override
    public int getRowCount() {
        return events.size();
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The view passes a model column index, mapped to its name and then to its getter.
        String name = columnNames[columnIndex];
        return columnGetters.get(name).apply(rowIndex);
    }

    public void setHistory(List<EditorTracker.SingleEditEvent> history) {
        this.events = history;
        fireTableDataChanged();
    }

    /**
     * Creates an empty model.
     */
    public static EditorTrackTableModel emptyModel() {
        return new EditorTrackTableModel(Collections.emptyList());
    }
}
