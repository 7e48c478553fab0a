/*
 * Swing table model that keeps an ordered list of pattern formats and shows each one as a row of
 * three columns: template text, background colour and foreground colour. Each change method edits
 * the list and then fires the matching table event, so any attached table stays in step. Row
 * indices outside the list are ignored rather than thrown. getMessagePatternFormats hands back the
 * list as a new array, or the shared empty array when there are no rows.
 */
package com.zalrizo.view.alert;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class AlertPatternFormatModel
    extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    /**
     * These indices must match the order of COLUMN_NAMES below, because getColumnName looks names
     * up by index.
     */
    static final int TEMPLATE_COLUMN_INDEX = 0;
    static final int BACKGROUND_COLUMN_INDEX = 1;
    static final int FOREGROUND_COLUMN_INDEX = 2;

    static final String TEMPLATE_COLUMN_NAME = "Template";
    static final String BACKGROUND_COLUMN_NAME = "Background";
    static final String FOREGROUND_COLUMN_NAME = "Foreground";

    static public final String COLUMN_NAMES[] = { TEMPLATE_COLUMN_NAME, BACKGROUND_COLUMN_NAME, FOREGROUND_COLUMN_NAME };


    /**
     * Row i of the table is element i of this list.
     */
    private List<AlertMessagePatternFormat> formats = new ArrayList<AlertMessagePatternFormat>();


    //-----  Business methods  -----

    public int addMessagePatternFormat(AlertMessagePatternFormat f)
    {
        // Appends at the end and returns the new row index. With three rows already present, the
        // new one gets index 3 and a single-row insert event for 3..3.
        this.formats.add(f);
        int lastIndex = this.formats.size() - 1;
        this.fireTableRowsInserted(lastIndex, lastIndex);
        return lastIndex;
    }

    public void editMessagePatternFormat(int index, AlertMessagePatternFormat f)
    {
        // An index outside 0..size-1 is silently ignored and fires no event.
        if ( index < 0 || this.formats.size() <= index )
            return;

        this.formats.set(index, f);
        fireTableRowsUpdated( index, index );
    }

    public void setMessagePatternFormats(AlertMessagePatternFormat[] formats)
    {
        // A null array is treated as empty.
        if (formats == null)
            formats = AlertViewerSettings.EMPTY_MESSAGE_FORMATS;

        this.formats.clear();
        // The list is rebuilt from the array's elements, so later edits to the list do not write
        // through to the caller's array. One data-changed event covers the whole replacement.
        this.formats.addAll( Arrays.asList(formats) );

        this.fireTableDataChanged();
    }


    public AlertMessagePatternFormat[] getMessagePatternFormats()
    {
        int size = formats.size();
        // An empty model returns the shared EMPTY_MESSAGE_FORMATS instance instead of allocating a
        // new zero-length array.
        if (size == 0)
        {
            return AlertViewerSettings.EMPTY_MESSAGE_FORMATS;
        }
        
        return formats.toArray( new AlertMessagePatternFormat[size] );
    }


    public void removeMessagePatternFormat(int index)
    {
        // Same bounds rule as the edit method. After a removal, later rows shift up by one.
        if ( index < 0 || this.formats.size() <= index )
            return;

        this.formats.remove(index);
        this.fireTableRowsDeleted(index, index);
    }


    public void clear()
    {
        int size = formats.size();
        // Returns early when already empty, so no delete event with the empty range 0..-1 is
        // fired.
        if (size == 0)
        {
            return;
        }
        
        // The size is taken before clearing, so the event covers the old rows 0..size-1.
        this.formats.clear();
        this.fireTableRowsDeleted(0, size - 1);
    }


    //-----  public AbstractTableModel methods  -----

    public int getRowCount()
    {
        return this.formats.size();
    }


    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }


    public String getColumnName(int columnIndex)
    {
        return COLUMN_NAMES[columnIndex];
    }

    public Class<?> getColumnClass(int columnIndex)
    {
        // The colour columns report Color so a table can pick a renderer by class. The template
        // column falls back to the base class, which reports Object.
        if ( columnIndex == BACKGROUND_COLUMN_INDEX || columnIndex == FOREGROUND_COLUMN_INDEX )
            return Color.class;

        return super.getColumnClass(columnIndex);
    }


    public Object getValueAt(int rowIndex, int columnIndex)
    {
        AlertMessagePatternFormat f = getMessagePatternFormat(rowIndex);

        // Returns null for an out-of-range row or an unknown column instead of throwing.
        if (f != null)
        {
            switch (columnIndex)
            {
            case TEMPLATE_COLUMN_INDEX:
                return f.getMessagePattern();
            case BACKGROUND_COLUMN_INDEX:
                return f.getBackgroundColor();
            case FOREGROUND_COLUMN_INDEX:
                return f.getForegroundColor();
            default:
            }
        }

        return null;
    }


    public AlertMessagePatternFormat getMessagePatternFormat(int rowIndex)
    {
        // Bounds-checked access used by getValueAt; returns null outside 0..size-1.
        if ( rowIndex < 0 || this.formats.size() <= rowIndex )
            return null;

        return this.formats.get(rowIndex);
    }

}
