package com.zalrizo.view.table.autofilter;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.table.PrioritizingTableModel;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Base class for any table model with auto-filtering support.<br>
 * Extend to implement special table models.
 *
 * @see PrioritizingTableModel
 */
public abstract class AbstractAutoFilterableTableModel extends PrioritizingTableModel implements IAutoFilterableTableModel {

    private static final long serialVersionUID = -5925927254686671466L;

    /**
     * Static, so every model instance shares one flag; the instance getter and the static getter
     * read the same value.
     */
    private static boolean showOnlyPresentValues = false;
    protected ArrayList<IAutoFilterableEventListener> autoFilterListeners_ = new ArrayList<IAutoFilterableEventListener>();
    /**
     * Keys are the auto-filterable column ids. The value is the last addColumn result for the
     * column: true when it has no values or its values contain OTHER_CELLS, false otherwise. A
     * column is put with true when it is enabled.
     */
    private Map<String,Boolean> autoFilterColumns = new HashMap<String,Boolean>();
    /**
     * (column name) to Set - column values delivered by user for filtering.<br>
     */
    protected HashMap<String,Set<String>> columnFilteringResultsMap_ = new HashMap<String,Set<String>>();
    /**
     * (id or name of column) to String[] - filtered values of columns which are not auto-filterable now,
     * reused when such a column becomes auto-filterable again.
     */
    protected HashMap<String,String[]> columnFilteringRecents_ = new HashMap<String,String[]>();
    /**
     * Attached to the source model only while every auto-filterable column maps to true;
     * updateSourceListener adds and removes it.
     */
    private TableModelListener sourceModelListener;

    /**
     * If data ready then we can create auto-filters.<br>
     * Application should set this value to "false" if (at that moment) it is not safe to use a
     * table model for filtering a set of its possible field values.
     */
    private boolean dataReady = true;

    /**
     * Taken from {@link AutoFilterSettings#isShowAutoFilter()} of the applied settings.
     */
    private boolean showAutoFilterOnTyping;

    /**
     * Should set the filter built from the auto-filter conditions; <code>null</code> removes it.
     */
    protected abstract void setQuickFilter(IRowFilter quickFilter, boolean autoFiltersOnly);

    /**
     * Non-column part of the filter. updateQuickFilter makes it the primary filter of a new
     * AutoFilterRowFilter.
     */
    protected abstract IRowFilter getQuickFilter();

    /**
     * Should return the model whose rows are filtered.
     */
    public abstract TableModel getSourceModel();

    /**
     * Returns the value filler of the given source row, used to check filters.
     */
    protected abstract IValueFiller getValueFillerForRow(int row);

    /**
     * Returns meta data of the model fields.
     */
    protected abstract IFieldsMetaData getFieldsMetaData();

    /**
     * Returns the filter used when a column has no auto-filter values of its own.
     */
    protected abstract IRowFilter getCompoundFilter();

    /**
     * Removes all auto-filter conditions.
     */
    protected abstract void removeAutoFilter(boolean fromApplication);

    /**
     * Adds auto-filter listener, no listener duplication allowed
     * @param listener - an instance of {@link IAutoFilterableEventListener listener} implementation, cannot be <code>null</code>
     */
    public void addAutoFilterableListener(IAutoFilterableEventListener listener) {
        // contains uses equals, so a listener equal to one already registered is not added again.
        if (!autoFilterListeners_.contains(listener)) {
            autoFilterListeners_.add(listener);
        }
    }

    /**
     * Removes given auto-filter listener (does nothing if no such listener)
     * @param listener - an instance, cannot be <code>null</code>
     */
    public void removeAutoFilterableListener(IAutoFilterableEventListener listener) {
        autoFilterListeners_.remove(listener);
    }

    /**
     * Sets the values the given column is filtered by.<br>
     * Updates internal {@link #columnFilteringResultsMap_} and calls {@link #updateQuickFilter(IFieldsMetaData)}.<br>
     * Note that firing autoFilterChanged() event is client's responsibility and should be done after called method.
     */
    public void setFilteredColumnValues(String columnId, String[] filteredValues, IFieldsMetaData visibleFields, boolean canAppendMoreValues) {
        //always update cached column filtering results:
        Set<String> values = columnFilteringResultsMap_.get(columnId);
        // Created on first use and kept in the map even when cleared, so later
        // getFilteredColumnValues calls return an empty array instead of null.
        if (values == null) {
            columnFilteringResultsMap_.put(columnId, values = new HashSet<String>());
        }
        // Values are appended only when canAppendMoreValues is true and the array is non-empty;
        // null or empty input always clears. Example: {"a"}, then append {"b"}, gives {a, b}; then
        // append {} gives {}.
        if (!canAppendMoreValues || filteredValues == null || filteredValues.length == 0) {
            values.clear();
        }
        if (filteredValues != null) {
            Collections.addAll(values, filteredValues);
        }
        // Rebuilds the whole quick filter from every auto-filterable column, not just this one.
        updateQuickFilter(visibleFields);
    }

    protected void updateQuickFilter() {
        updateQuickFilter(getFieldsMetaData());
    }

    /**
     * Updates filter expression in the filter model.<br>
     * Does not call autoFilterChanged().
     * @param visibleFields fields used to build the column filters
     */
    protected void updateQuickFilter(IFieldsMetaData visibleFields) {
        AutoFilterRowFilter ncColFilter = new AutoFilterRowFilter();
        if (getQuickFilter() instanceof AutoFilterRowFilter) {
            // An AutoFilterRowFilter here would be nested inside the new one and keep earlier
            // column conditions; the stack trace is logged and the build goes on.
            GlobalSystem.getLogFacility().error().write(new Exception());
        }
        ncColFilter.setPrimaryFilter(getQuickFilter());
        for (String id: autoFilterColumns.keySet()) {
            applyColumnFilter(ncColFilter, id, visibleFields);
        }
        // null removes the quick filter when there is neither a primary filter nor any column
        // condition.
        setQuickFilter(!ncColFilter.isEmpty() ? ncColFilter: null, false);
    }

    /**
     * @param visibleFields fields used to build the column filter, may be <code>null</code>
     */
    private void applyColumnFilter(AutoFilterRowFilter ncColFilter, String id, IFieldsMetaData visibleFields) {
        // Stores the column's addColumn result. That flag decides whether the source listener
        // stays.
        boolean nonImportantColumnFilter = ncColFilter.addColumn(id, visibleFields, columnFilteringResultsMap_.get(id), getSourceModelColumnIndex(id), this);
        autoFilterColumns.put(id, nonImportantColumnFilter);
        // Runs once per column and reads all flags, including those of columns not yet rebuilt in
        // this pass.
        updateSourceListener();
    }

    /**
     * Index in the source model, not in this model. A negative result means the column is absent;
     * callers here test for < 0 or -1.
     */
    protected int getSourceModelColumnIndex(String id) {
        return VUtilityFunctions.getColumnIndex(getSourceModel(), id);
    }

    /**
     * Returns intended column values.
     */
    public String[] getFilteredColumnValues(String colId) {
        // null means the column was never filtered. A column that was filtered and later cleared
        // gives an empty array.
        Set<String> values = this.columnFilteringResultsMap_.get(colId);
        if (values == null) {
            return null;
        }
        // Returns a copy in unspecified order; changing it does not touch the stored results.
        return values.toArray(new String[values.size()]);
    }

    /**
     * Should return possible values of a column taken from its meta data, without checking expression values.
     */
    public Object[] getPossibleColumnValues(String id) {
        Object[] values = getFieldsMetaData().getFieldMetaDataById(id).getValueArray();
        // A null value array becomes an empty one, so callers can iterate without a check.
        return values == null
                ? EmptyArrays.OBJECT_ARRAY
                : values;
    }

    /**
     * Tells about whether to show only real values in auto-filter or to add "possible" ones.
     * @return true if only real (present in data set) values are available for determining the column filer
     * @see #setColumnAutoFilterable(String, boolean, boolean)
     * @see #SetShowOnlyPresentValues(boolean)
     */
    public boolean isShowOnlyPresentValues() {
        return showOnlyPresentValues;
    }

    /**
     * @see #isShowOnlyPresentValues()
    **/
    public static boolean IsShowOnlyPresentValues() {
        return showOnlyPresentValues;
    }

    /**
     * Sets flag whether to the auto-filter values should be created only on the base of really existing current field values or not.
     * @see #isShowOnlyPresentValues()
     * @see #setColumnAutoFilterable(String, boolean, boolean)
     */
    public static void SetShowOnlyPresentValues(boolean showOnlyPresentValues) {
        AbstractAutoFilterableTableModel.showOnlyPresentValues = showOnlyPresentValues;
    }

    /**
     * @return values which can be set as filter of a given column
     * @see #getPossibleColumnValues(String id)
     */
    public String[] getColumnValues(String id) {
        int colIdx = getSourceModelColumnIndex(id);
        // An id missing from the source model yields an empty list.
        if (colIdx < 0) {
            return EmptyArrays.STRING_ARRAY;
        }
        TableModel source = getSourceModel();
        // Holds the row count despite its name; every source row is visited.
        int colCount = source.getRowCount();
        Set<String> values = new HashSet<String>();
        // Only rows passing the other columns' conditions count. This column's own selection is
        // left out, so values it currently excludes can still be offered.
        IRowFilter filter = createFilterExcept(id);
        for (int j = 0; j < colCount; j++) {
            try {
                if (filter == null || filter.check(getValueFillerForRow(j))) {
                    String[] tokens = toCellValues(source.getValueAt(j, colIdx));
                    // A null cell gives no tokens, and blank tokens are renamed too, so every
                    // blank form ends up as the single EMPTY_CELLS entry.
                    if (tokens.length == 0) {
                        values.add(CellFilter.EMPTY_CELLS.toString());
                    } else {
                        for (String s : tokens) {
                            if (s.trim().length() == 0) {
                                s = CellFilter.EMPTY_CELLS.toString();
                            }
                            values.add(s);
                        }
                    }
                }
            } catch (ExprException e) {
                // A row whose check throws is logged and skipped; the loop goes on.
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
        // The HashSet drops duplicates; order is unspecified.
        return values.toArray(new String[values.size()]);
    }

    /**
     * @return true if can be edited by auto-filter buttons.
     */
    public boolean isColumnAutoFilterable(String id) {
        // The key's presence, not its Boolean value, makes a column auto-filterable.
        return autoFilterColumns.containsKey(id);
    }

    /**
     * Sets column auto - filtrable or not and adds/removes corresponding condition to/from tab filter.<br>
     * @param b Set to <code>true</code> to enable auto-filtering on this column
     * @see #SetShowOnlyPresentValues(boolean)
     */
    public void setColumnAutoFilterable(String id, boolean b, boolean retainValues) {
        // Does nothing, and fires no event, when the column is already in the requested state.
        if (isColumnAutoFilterable(id) != b) {
            if (b) {
                // Added before the rebuild below so the quick filter includes it. Retained recents
                // are restored only with retainValues; otherwise the column starts empty.
                this.autoFilterColumns.put(id, true);
                //retrieve 'recent' expressions to be used for filtering:
                this.setFilteredColumnValues(id, retainValues
                        ? this.columnFilteringRecents_.get(id)
                        : null, getFieldsMetaData(), false);
                // Recents are used once: removed whether restored or not.
                this.columnFilteringRecents_.remove(id);
            } else {
                // Removed first so the rebuild below leaves the column out.
                this.autoFilterColumns.remove(id);
                //needs to retain recent expression of the field (used for filtering) so it can be reused in next setAutoFilterable(id, true) call:
                if (retainValues) {
                    // Snapshot taken before the next line clears the values; null if the column
                    // never had results.
                    this.columnFilteringRecents_.put(id, this.getFilteredColumnValues(id));
                }
                this.setFilteredColumnValues(id, null, getFieldsMetaData(), false);
            }
            //to update existing auto-filter buttons:
            this.fireAutoFilterChanged();
        }
    }

    public boolean hasOtherValues(String columnId) {
        IFieldMetaData field = getFieldsMetaData().getFieldMetaDataById(columnId);
        // Only a known multiple value string field gives false; an unknown id gives true.
        return field == null || field.getType() != Value.typeMultipleValueString;
    }

    /**
     * Notifies listeners that auto-filter has been removed.
     */
    public void fireAutoFilterRemoved() {
        // Iterates the live ArrayList, so adding or removing listeners from inside a callback
        // throws ConcurrentModificationException.
        for (IAutoFilterableEventListener listener : this.autoFilterListeners_) {
            listener.autoFilterRemoved();
        }
    }

    /**
     * Fires event signaling that some auto-filter values has been created/changed, so buttons can be updated.
     */
    public void fireAutoFilterChanged() {
        for (IAutoFilterableEventListener listener: this.autoFilterListeners_) {
            listener.autoFilterChanged();
        }
    }

    /**
     * @see IAutoFilterableTableModel#getAutoFilterSettings()
     */
    public IAutoFilterSettings getAutoFilterSettings() {
        // Combines active results with retained recents. Forced columns are not carried (null).
        return new AutoFilterSettings(autoFilterColumns.keySet().toArray(new String[autoFilterColumns.size()]), snapshotFilteredValues(), null, showAutoFilterOnTyping);
    }

    /**
     * @see IAutoFilterableTableModel#setAutoFilterSettings(IAutoFilterSettings)
     */
    public void setAutoFilterSettings(IAutoFilterSettings settings) {
        // null settings remove every auto-filter column and value.
        String[] ids = (settings == null) ? EmptyArrays.STRING_ARRAY : settings.getAutoFilterableColumns();

        // Replaces the column set instead of merging, and resets every flag to true.
        this.autoFilterColumns.clear();
        for (String id: ids) {
            this.autoFilterColumns.put(id, true);
        }

        //discard previous expressions:
        this.columnFilteringRecents_.clear();

        HashMap<String, String[]> fromMap = (settings == null) ? new HashMap<String, String[]>() : settings.getAutoFilterColumnValues();
        // Runs after the column set is rebuilt, so each column's rebuild already sees the new
        // columns.
        applyFilteredValues(fromMap);

        // Any other IAutoFilterSettings implementation, or null, turns this off.
        showAutoFilterOnTyping = settings instanceof AutoFilterSettings && ((AutoFilterSettings)settings).isShowAutoFilter();

        //set only new 'recent' expressions:
        if (fromMap != null) {
            // Values for ids outside the new column set are kept as recents, so enabling such a
            // column later can restore them.
            for (String id: fromMap.keySet()) {
                if (!this.autoFilterColumns.containsKey(id)) {
                    columnFilteringRecents_.put(id, fromMap.get(id));
                }
            }
        }
        // One change event after the whole settings are applied.
        this.fireAutoFilterChanged();
    }

    public boolean isShowAutoFilterOnTyping() {
        return showAutoFilterOnTyping;
    }

    /**
     * @see IAutoFilterableTableModel#getAutoFilterExpressionAt(String)
     */
    public IRowFilter getAutoFilterExpressionAt(String columnID) {
        AutoFilterRowFilter tmp = new AutoFilterRowFilter();
        // Built without field meta data, so no column is given the type 23 handling. For an
        // auto-filterable column this also updates its flag and the source listener.
        if (isColumnAutoFilterable(columnID)) {
            applyColumnFilter(tmp, columnID, null);
        } else {
            tmp.addColumn(columnID, null, columnFilteringResultsMap_.get(columnID), getSourceModelColumnIndex(columnID), this);
        }
        return !tmp.isEmpty() ? tmp : null;
    }

    /**
     * @see #dataReady
     */
    public boolean isDataReady() {
        return dataReady;
    }

    /**
     * Re-applies filter expression on ready state.
     * @param ready if true then auto-filtering expressions will be applied
     * @see AbstractAutoFilterableTableModel#isDataReady()
     */
    public void setDataReady(boolean ready) {
        // Set before re-applying so the source listener sees the new state. Turning readiness off
        // only stops listener updates; installed filters stay.
        this.dataReady = ready;
        if (isDataReady()) {
            // The snapshot is copied before applyFilteredValues calls removeAutoFilter, so the
            // values survive whatever that clears.
            applyFilteredValues(snapshotFilteredValues());
        }
    }

    private HashMap<String, String[]> snapshotFilteredValues() {
        HashMap<String, String[]> map = new HashMap<String, String[]>();
        for (Map.Entry<String, Set<String>> entry: columnFilteringResultsMap_.entrySet()) {
            Set<String> value = entry.getValue();
            // Empty sets are skipped, so a cleared column is not re-applied.
            if (!value.isEmpty()) {
                map.put(entry.getKey(), value.toArray(new String[value.size()]));
            }
        }
        for (String id: columnFilteringRecents_.keySet()) {
            // Active results win over recents for the same id.
            if (!map.containsKey(id)) {
                map.put(id, columnFilteringRecents_.get(id));
            }
        }
        return map;
    }

    private void applyFilteredValues(HashMap<String, String[]> fromMap) {
        // Existing conditions go first. Each setFilteredColumnValues then rebuilds the quick
        // filter, so n columns cause n rebuilds.
        this.removeAutoFilter(true);
        if (fromMap != null && fromMap.size() > 0) {
            for (String id: fromMap.keySet()) {
                setFilteredColumnValues(id, fromMap.get(id), getFieldsMetaData(), false);
            }
        } else {
            // With nothing to apply no rebuild runs, so the listener has to be re-evaluated here.
            updateSourceListener();
        }
    }

    /**
     * No primary filter by default; createFilterExcept then uses getQuickFilter.
     */
    protected IRowFilter getPrimaryFilter() {
        return null;
    }

    /**
     * Creates additional column filter for model data.
     *
     * @param id Id of a column, cannot be <code>null</code>
     * @return Filter of all other auto-filtered columns, or the compound filter
     *         if the given column has no filtered values
     */
    private IRowFilter createFilterExcept(String id) {
        Set<String> list = this.columnFilteringResultsMap_.get(id);
        // A column with no selection of its own uses the compound filter unchanged.
        if (list == null || list.size() == 0) {
            return getCompoundFilter();
        }
        AutoFilterRowFilter filter = new AutoFilterRowFilter();
        //fill with non-column conditions:
        filter.setPrimaryFilter(getPrimaryFilter() != null
                ? getPrimaryFilter()
                        : getQuickFilter());
        // applyColumnFilter also updates the other columns' flags and the source listener.
        for (String ident: this.autoFilterColumns.keySet()) {
            if (!ident.equals(id)) {
                applyColumnFilter(filter, ident, getFieldsMetaData());
            }
        }
        return filter;
    }

    /**
     * Updates listener attached to source model to keep an actual data for auto-filter buttons.
     */
    private void updateSourceListener() {
        // Kept only while every auto-filterable column accepts other values. No columns, or any
        // false flag, detaches it.
        if (autoFilterColumns.isEmpty() || autoFilterColumns.containsValue(false)) {
            if (sourceModelListener != null) {
                this.getSourceModel().removeTableModelListener(sourceModelListener);
                sourceModelListener = null;
            }
            return;
        }
        // Attached once; later calls keep the existing listener.
        if (sourceModelListener == null) {
            sourceModelListener = new TableModelListener() {

                //keeps auto-filter lists up-to-date while processing data
                public void tableChanged(TableModelEvent e) {
                    if (!isDataReady()) {
                        return;
                    }
                    // Only inserts and updates add values; deletions never shrink the sets.
                    if (e.getType() != TableModelEvent.INSERT && e.getType() != TableModelEvent.UPDATE) {
                        return;
                    }
                    TableModel source = (TableModel) e.getSource();
                    // A negative column (TableModelEvent.ALL_COLUMNS) means any column may have
                    // changed. The name test matches only where ids equal the source column names.
                    if ( (e.getColumn() < 0 || autoFilterColumns.containsKey(source.getColumnName(e.getColumn())) ) ) {
                        for (String id: autoFilterColumns.keySet()) {
                            IRowFilter filter = getCompoundFilter();
                            int colIdx = VUtilityFunctions.getColumnIndex(source, id);
                            if (colIdx != -1) {
                                Set<String> values = columnFilteringResultsMap_.get(id);
                                // Only sets containing OTHER_CELLS grow. Values of changed rows
                                // that pass the compound filter are added in place, without
                                // rebuilding the quick filter.
                                if (values != null && values.contains(CellFilter.OTHER_CELLS.toString())) {
                                    if (e instanceof AdvancedTableModelEvent) {
                                        int rows[] = ((AdvancedTableModelEvent) e).getRows();
                                        for (int row : rows) {
                                            addCellValue(filter, source, row, colIdx, values);
                                        }
                                    } else {
                                        int fr = e.getFirstRow();
                                        // A last row of Integer.MAX_VALUE (whole-table change) is
                                        // narrowed to the last source row. Example: first 0 and last
                                        // MAX_VALUE visit every row.
                                        int lr = (e.getLastRow() != Integer.MAX_VALUE)? e.getLastRow() : source.getRowCount() - 1;
                                        for (int j = fr; j <= lr; j++) {
                                            this.addCellValue(filter, source, j, colIdx, values);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

                private void addCellValue(IRowFilter filter, TableModel source, int row, int column, Set<String> values) {
                    try {
                        // Row indexes outside the current row count are skipped.
                        if (row < 0 || row >= source.getRowCount()) {
                            return;
                        }
                        if (filter == null || filter.check(getValueFillerForRow(row))) {
                            String v = stringOrNull(source.getValueAt(row, column));
                            // Cells are not split into tokens here. Null or blank cells are stored
                            // as EMPTY_CELLS.
                            if (v == null || v.trim().length() == 0) {
                                v = CellFilter.EMPTY_CELLS.toString();
                            }
                            values.add(v);
                        }
                    } catch (ExprException e) {
                        //ignore
                    }
                }
            };
            this.getSourceModel().addTableModelListener(sourceModelListener);
        }
    }

    private static String stringOrNull(Object o) {
        return (o != null)? o.toString() : null;
    }

    /**
     * Values of type 23 are split on spaces, any other value is one entry, and null gives none.
     * Example: "a b" gives {"a", "b"}.
     */
    private static String[] toCellValues(Object value) {
        if (value instanceof Value) {
            Value v = (Value) value;
            switch (v.type()) {
                case Value.typeMultipleValueString:
                    return UtilityFunctions.getTokens(value.toString(), " ");
            }
        }
        return (value != null)? new String[] { value.toString() } : EmptyArrays.STRING_ARRAY;
    }

}
