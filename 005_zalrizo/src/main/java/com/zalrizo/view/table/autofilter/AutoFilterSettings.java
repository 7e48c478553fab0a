/*
 * Holds the auto-filter state of a table: the auto-filterable column ids, the values selected per
 * column, the columns forced to be auto-filtered, and a show flag. getAllAutoFiltrableColumns
 * merges the ordinary and forced lists once and caches the result. Nothing in the class changes
 * the stored fields after construction or cloning, so the cache stays valid. The static helpers
 * read any IAutoFilterSettings. checkSettings reduces settings to the columns a table has,
 * building a new instance only when some column is dropped.
 */
package com.zalrizo.view.table.autofilter;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List of conditions of auto-filter - information about auto-filerable columns
 * and selected or disabled values.<br>
 * States of auto-filter buttons can be determined by this settings.
 */
public class AutoFilterSettings implements IAutoFilterSettings {

    private String[] autoFilterableColumns;

    /**
     * Maps column id to values (cell filters) selected for filtering of the column.
     */
    private HashMap<String, String[]> autoFilterColumnValues;
    /**
     * List of id's of columns which should have an auto-filtering although not in autoFilterableColumns.
     */
    private String[] forcedlyAutoFilteredColumns;
    private boolean showAutoFilter;
    /**
     * Cache for getAllAutoFiltrableColumns; it stays null until the first call, and clone leaves
     * it null so each copy recomputes it.
     */
    private String[] allAutoFiltrableColumns;  //derived field

    /**
     * No columns, a null value map, no forced columns and the flag false.
     */
    public static final AutoFilterSettings EMPTY = new AutoFilterSettings(EmptyArrays.STRING_ARRAY, null);

    /**
     * Leaves every field null and the flag false; clone fills the fields afterwards.
     */
    public AutoFilterSettings() {
    }

    /**
     * Create auto filter settings.
     * @param autoFilterableColumns  list of columns.
     * @param autoFilterColumnValues  map of auto filter values by column name.
     */
    public AutoFilterSettings(String[] autoFilterableColumns, HashMap<String, String[]> autoFilterColumnValues) {
        this(autoFilterableColumns, autoFilterColumnValues, null, false);
    }

    public AutoFilterSettings(String[] autoFilterableColumns, HashMap<String, String[]> autoFilterColumnValues,
            String[] forcedlyAutoFilteredColumns, boolean showAutoFilter) {
        // The arrays and the map are kept as passed, not copied, so later changes by the caller
        // show through these settings.
        this.autoFilterableColumns = autoFilterableColumns;
        this.autoFilterColumnValues = autoFilterColumnValues;
        this.forcedlyAutoFilteredColumns = forcedlyAutoFilteredColumns;
        this.showAutoFilter = showAutoFilter;
    }

    public String[] getAutoFilterableColumns() {
        return autoFilterableColumns;
    }

    public HashMap<String, String[]> getAutoFilterColumnValues() {
        return autoFilterColumnValues;
    }

    public String[] getForcedlyAutoFilteredColumns() {
        return forcedlyAutoFilteredColumns;
    }

    public boolean isShowAutoFilter() {
        return showAutoFilter;
    }

    public boolean isAutoFilteredForcedly(String columnId) {
        // Null forced columns means no column is forced.
        return forcedlyAutoFilteredColumns != null
                ? UtilityFunctions.indexOfInArray(columnId, forcedlyAutoFilteredColumns) >= 0
                : false;
    }

    public String[] getAllAutoFiltrableColumns() {
        if (allAutoFiltrableColumns == null) {
            // Missing lists are treated as empty, so the result is never built from null.
            String[] autoFiltrOnColumns = autoFilterableColumns != null
                    ? autoFilterableColumns : EmptyArrays.STRING_ARRAY;
            String[] forcedlyAutoFiltered = forcedlyAutoFilteredColumns != null
                    ? forcedlyAutoFilteredColumns : EmptyArrays.STRING_ARRAY;
            // Forced ids are first removed from the ordinary list, so a column listed in both is
            // not taken from both lists.
            allAutoFiltrableColumns = UtilityFunctions.uniteArrays(UtilityFunctions.excludeFromArray(autoFiltrOnColumns, forcedlyAutoFiltered), forcedlyAutoFiltered);
        }
        return allAutoFiltrableColumns;
    }

    @Override
    public AutoFilterSettings clone() {
        AutoFilterSettings clone = new AutoFilterSettings();
        clone.autoFilterableColumns = autoFilterableColumns == null ? null : autoFilterableColumns.clone();
        // HashMap.clone copies only the map, so the value arrays stay shared with the original.
        clone.autoFilterColumnValues = autoFilterColumnValues == null ? null : (HashMap<String, String[]>) autoFilterColumnValues.clone();
        clone.forcedlyAutoFilteredColumns = forcedlyAutoFilteredColumns == null ? null : forcedlyAutoFilteredColumns.clone();
        clone.showAutoFilter = showAutoFilter;
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so null and other IAutoFilterSettings implementations are never equal.
        if (!(o instanceof AutoFilterSettings)) {
            return false;
        }
        AutoFilterSettings afs = (AutoFilterSettings) o;
        return UtilityFunctions.propertiesEqual(afs.getAutoFilterableColumns(), this.getAutoFilterableColumns())
                && UtilityFunctions.propertiesEqual(afs.autoFilterColumnValues, this.autoFilterColumnValues)
                && UtilityFunctions.propertiesEqual(afs.forcedlyAutoFilteredColumns, this.forcedlyAutoFilteredColumns)
                && afs.showAutoFilter == this.showAutoFilter;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(autoFilterableColumns);
        result = prime * result + (autoFilterColumnValues == null ? 0 : autoFilterColumnValues.hashCode());
        result = prime * result + (showAutoFilter ? 1: 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists only the auto-filterable columns and their values; forced columns and the flag are
        // left out.
        return "AutoFilterSettings : \n   autoFilterableColumns = " + UtilityFunctions.objectArrayToString(getAutoFilterableColumns()) +
               "\n   autoFilterColumnValues = " + UtilityFunctions.mapToString(getAutoFilterColumnValues());
    }

    /**
     * Gets allowed auto filter columns.
     * @param options  auto filter info.
     * @return array of auto filtrable column from the settings specified or empty array if null is specified.
     */
    public static String[] getColumns(IAutoFilterSettings options) {
        // For this class the forced columns are included; other implementations give only their
        // auto-filterable columns, and null gives an empty array.
        String[] columns = options instanceof AutoFilterSettings ? ((AutoFilterSettings) options).getAllAutoFiltrableColumns() :
                (options == null ? null : options.getAutoFilterableColumns());
        return columns == null ? EmptyArrays.STRING_ARRAY: columns;
    }

    /**
     * Filter the source settings by specified available columns.
     * @param columns  columns available.
     * @param options  source settings
     * @return updated settings object containing subset of source settings relating to available columns.
     */
    public static IAutoFilterSettings checkSettings(String[] columns, IAutoFilterSettings options) {
        if (options == null) {
            // Null settings are returned as null.
            return options;
        }

        String[] autoFilterableColumns = options.getAutoFilterableColumns();
        HashMap<String,String[]> autoFilterColumnValues = options.getAutoFilterColumnValues();

        // Settings without auto-filterable columns are returned unchanged, including any values
        // they hold.
        if (autoFilterableColumns == null || autoFilterableColumns.length <= 0) {
            return options;
        }

        List<String> filterableColumns = new ArrayList<String>();
        for (String filterableColumn : autoFilterableColumns) {
            boolean found = false;
            // columns must not be null; each listed id is kept only if an equal id is among the
            // available columns.
            for (String column : columns) {
                if (column.equals(filterableColumn)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                filterableColumns.add(filterableColumn);
            }
        }

        // When every column is still available, the original object is returned as it is. Example:
        // listed {"a", "b"} with available {"a"} gives new settings with column "a" and only a
        // non-empty value array for "a".
        if (filterableColumns.size() != autoFilterableColumns.length) {
            autoFilterableColumns = filterableColumns.toArray(new String[filterableColumns.size()]);

            Map<String, String[]> filterValues = new HashMap<String, String[]>();
            for (String column : autoFilterableColumns) {
                String[] values = autoFilterColumnValues != null ? autoFilterColumnValues.get(column) : null;
                if (values != null && values.length > 0) {
                    filterValues.put(column, values);
                }
            }

            // Forced columns are dropped in the rebuilt settings, while the show flag is kept for
            // this class and is false for other implementations.
            options = new AutoFilterSettings(
                    autoFilterableColumns,
                    (HashMap<String, String[]>) filterValues,
                    null,
                    options instanceof AutoFilterSettings ? ((AutoFilterSettings)options).isShowAutoFilter() : false);
        }

        return options;
    }
}
