/*
 * A single sort key made of a column name, a direction and an extra-mode flag, set once in the
 * constructor. The static helpers split an array of keys into parallel arrays of column names and
 * directions with matching indices.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

public class SortingMode
{
    /**
     * A shared zero-length array.
     */
    public static final SortingMode[] EMPTY_ARRAY = new SortingMode[0]; 

    private String columnName;
    /**
     * True means ascending, which toString renders as "ASC".
     */
    private boolean direction;
    private boolean extraMode;

    public SortingMode(String columnName, boolean direction)
    {
        this(columnName, direction, false);
    }

    public SortingMode(String columnName, boolean direction, boolean extraMode)
    {
        this.columnName = columnName;
        this.direction = direction;
        this.extraMode = extraMode;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public boolean getDirection()
    {
        return direction;
    }

    public boolean isExtraMode()
    {
        return extraMode;
    }

    @Override
    public String toString()
    {
        // For example, ("Name", false) gives "(Name:DESC)".
        return "(" + columnName + ":" + (direction ? "ASC" : "DESC") + ")";
    }

    /**
     * Index i of the result belongs to source[i]; a null element throws NullPointerException.
     */
    public static String[] getColumns(SortingMode[] source)
    {
        String[] values = new String[source.length];
        for (int i = 0; i < source.length; i++)
        {
            values[i] = source[i].getColumnName();
        }
        return values;
    }

    public static boolean[] getDirections(SortingMode[] source)
    {
        boolean[] values = new boolean[source.length];
        for (int i = 0; i < source.length; i++)
        {
            values[i] = source[i].getDirection();
        }
        return values;
    }

}
