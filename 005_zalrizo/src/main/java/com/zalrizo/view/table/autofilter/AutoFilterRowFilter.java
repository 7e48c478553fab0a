/*
 * Combines the auto-filter conditions of several columns with an optional primary filter into one
 * row filter. A row passes only when every column filter accepts it and then the primary filter
 * does; once any column selects NO_CELLS, no row passes. The model calls addColumn once per
 * auto-filtered column. addColumn uses createColumnFilter to build a SingleValueColumnRowFilter or
 * a MultiValueColumnRowFilter. For an OTHER_CELLS selection it turns the listed values into
 * exclusions by scanning source rows and possible values for everything not listed. Tooltip, field
 * names, equals and hashCode are all derived from the same three pieces of state.
 */
package com.zalrizo.view.table.autofilter;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableModel;

/**
 * Special class for joining all other auto filter conditions while filtering rows.<br>
 * All of <b>included</b> filters must be accomplished on given row filler to check true,
 * unless {@link #matchNothing} is set: then no row matches.
 */
public class AutoFilterRowFilter implements IRowFilter {

    /**
     * Set only if some auto-filtered column contains special value which corresponds to empty set of data:
     * any other filter condition has no meaning.
     * Matches nothing (false).
     */
    private boolean matchNothing = false;

    //primary filter, checked after the column filters:
    private IRowFilter primaryFilter;
    /**
     * Filters of single columns.
     */
    private List<IRowFilter> columnFilters = new ArrayList<IRowFilter>();
    private IFieldsMetaData fieldsMetaData;

    /**
     * A null primary filter adds no condition, so check passes any row that the column filters
     * accept, and isEmpty can then become true.
     */
    public void setPrimaryFilter(IRowFilter primaryFilter) {
        this.primaryFilter = primaryFilter;
    }

    /**
     * Adds filtering by one more column.
     * @return false if the column filter does not accept values other than the listed ones
     */
    public boolean addColumn(String columnId, IFieldsMetaData fieldsMetaData, Set<String> columnFilteringResults, int realIndex, AbstractAutoFilterableTableModel model) {
        // A column with no selected values adds no condition. It returns true, which the model
        // stores as that column's flag.
        if (columnFilteringResults == null || columnFilteringResults.isEmpty()) {
            return true;
        }
        // NO_CELLS outweighs every other listed value; matchNothing, once set, is never cleared
        // for this instance.
        if (columnFilteringResults.contains(IAutoFilterableTableModel.CellFilter.NO_CELLS.toString())) {
            matchNothing = true;
            return false;
        }
        // With OTHER_CELLS in the set, the listed values become exclusions and the filter is built
        // from the values that are not listed.
        boolean nonImportantColumnFilter = columnFilteringResults.contains(IAutoFilterableTableModel.CellFilter.OTHER_CELLS.toString());
        IRowFilter filter = createColumnFilter(columnId, nonImportantColumnFilter, columnFilteringResults,
                fieldsMetaData != null ? fieldsMetaData.getFieldMetaDataById(columnId): null, realIndex, model);
        // The filter is null when no candidate value remains, for example when OTHER_CELLS is
        // listed together with every source and possible value; the column then adds no condition.
        if (filter != null) {
            this.columnFilters.add(filter);
        }
        return nonImportantColumnFilter;
    }

    protected static IRowFilter createColumnFilter(String id, boolean nonImportantColumnFilter,
            Set<String> columnFilteringResults, IFieldMetaData fieldMetaData, int realIndex, AbstractAutoFilterableTableModel model) {
        // Multiple value string fields get token splitting and a MultiValueColumnRowFilter.
        boolean multiple = fieldMetaData != null && fieldMetaData.getType() == Value.typeMultipleValueString;
        // For a plain selection this is the caller's own set; for OTHER_CELLS it is a new set of
        // unlisted source values. The value 23 is what collectCandidateValues tests to split cells
        // into tokens.
        Set<String> tmpColumnValues = collectCandidateValues(columnFilteringResults, realIndex, nonImportantColumnFilter, multiple
                ? 23: 0, model);
        if (nonImportantColumnFilter) {  //add possible values of the column which are not in the exceptions list:
            // Adds values known from the field meta data, so a value that no current row holds can
            // still be matched.
            Object[] possibleValues = model.getPossibleColumnValues(id);
            for (Object value : possibleValues) {
                if (!columnFilteringResults.contains(value)) {
                    tmpColumnValues.add(value.toString());
                }
            }
        }

        if (tmpColumnValues.isEmpty()) {
            return null;
        }
        // True when EMPTY_CELLS was listed. The passed set, which is the model's stored set, is left
        // as it is; a copy of it without EMPTY_CELLS becomes the filter's values.
        boolean showEmpty = columnFilteringResults.contains(IAutoFilterableTableModel.CellFilter.EMPTY_CELLS.toString());
        // For OTHER_CELLS the set is already a fresh one, and EMPTY_CELLS stays in it when it was
        // not listed, so blank cells stay matchable.
        if (!nonImportantColumnFilter) {
            tmpColumnValues = new HashSet<String>(tmpColumnValues);
            tmpColumnValues.remove(IAutoFilterableTableModel.CellFilter.EMPTY_CELLS.toString());
        }
        return multiple
                ? new MultiValueColumnRowFilter(id, nonImportantColumnFilter, tmpColumnValues, showEmpty)
                : new SingleValueColumnRowFilter(id, nonImportantColumnFilter, tmpColumnValues, showEmpty);
    }

    /**
     * Scans every source row at realIndex and keeps each value the exclusion set lacks, with blank
     * values counted as EMPTY_CELLS. Example: listed {OTHER_CELLS, "x"} with rows "x", "y" and ""
     * gives {"y", EMPTY_CELLS}.
     */
    private static Set<String> collectCandidateValues(Set<String> columnFilteringResults, int realIndex, boolean nonImportantColumnFilter, int type, AbstractAutoFilterableTableModel model) {
        if (!nonImportantColumnFilter) {
            return columnFilteringResults;
        }
        //collect only those elements which are not included into exceptions list:
        Set<String> tmpColumnValues = new HashSet<String>();
        TableModel source = model.getSourceModel();
        int rc = source.getRowCount();
        for (int j = 0; j < rc; j++) {
            // A cell yields no tokens only when it is null, and it is then counted as EMPTY_CELLS;
            // blank tokens are counted the same way.
            if (type == 23) {
                String[] tokens = toCellValues(source.getValueAt(j, realIndex));
                if (tokens.length == 0) {
                    if (!columnFilteringResults.contains(IAutoFilterableTableModel.CellFilter.EMPTY_CELLS.toString())) {
                        tmpColumnValues.add(IAutoFilterableTableModel.CellFilter.EMPTY_CELLS.toString());
                    }
                } else {
                    for(String s: tokens) {
                        if (s.trim().length() == 0) {
                            s = IAutoFilterableTableModel.CellFilter.EMPTY_CELLS.toString();
                        }
                        if (!columnFilteringResults.contains(s)) {
                            tmpColumnValues.add(s);
                        }
                    }
                }
            } else {
                String s = stringOrNull(source.getValueAt(j, realIndex));
                if (s == null || s.trim().length() == 0) {
                    s = IAutoFilterableTableModel.CellFilter.EMPTY_CELLS.toString();
                }
                if (!columnFilteringResults.contains(s)) {
                    tmpColumnValues.add(s);
                }
            }
        }
        return tmpColumnValues;
    }

    private static String stringOrNull(Object o) {
        return (o != null)? o.toString() : null;
    }

    /**
     * Splits a cell on spaces only when it is a Value of the multiple value string type; any other
     * non-null value is one token, and null gives no tokens.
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

    /**
     * Column filters run in the order they were added and stop at the first rejection; the primary
     * filter runs last. ExprException from any of them reaches the caller.
     */
    public boolean check(IValueFiller filler) throws ExprException {
        //never checks any other conditions:
        if (matchNothing) {
            return false;
        }
        for (IRowFilter rf : this.columnFilters) {
            if (!rf.check(filler)) {
                return false;
            }
        }
        return this.primaryFilter != null? this.primaryFilter.check(filler) : true;
    }

    @Override
    public boolean checkWithErrorReporting(IValueProvider provider) {
        // This variant always throws; only the filler-based variant below is supported.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean checkWithErrorReporting(IValueFiller filler) {
        //never checks any other conditions:
        if (matchNothing) {
            return false;
        }
        for (IRowFilter rf : this.columnFilters) {
            if (!rf.checkWithErrorReporting(filler)) {
                return false;
            }
        }
        return this.primaryFilter != null? this.primaryFilter.checkWithErrorReporting(filler) : true;
    }

    /**
     * Checks whether this filter is empty
     * @return true if noting can be checked
     */
    public boolean isEmpty() {
        // A filter with matchNothing set is not empty, so the model installs it and every row is
        // hidden.
        return !matchNothing && this.primaryFilter == null && this.columnFilters.isEmpty();
    }

    public String getToolTip() {
        StringBuilder result = new StringBuilder();
        if (this.primaryFilter != null) {
            result.append(this.primaryFilter.getToolTip());
        }
        for (IRowFilter rf : this.columnFilters) {
            // " AND " is put in only between parts. Example: primary "p" with columns "a" and "b"
            // gives "p AND a AND b".
            if (result.length() > 0) {
                result.append(" AND ");
            }
            result.append(rf.getToolTip());
        }
        return result.toString();
    }

    public String getExpressionText() {
        return getToolTip();
    }

    public IFieldsMetaData getFieldsMetaData() {
        return this.fieldsMetaData;
    }

    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        this.fieldsMetaData = fieldsMetaData;
    }

    public String[] getFieldNames() {
        // A match-nothing filter reports no fields, even when column filters were added before
        // NO_CELLS was seen.
        if (matchNothing) {
            return EmptyArrays.STRING_ARRAY;
        }
        Set<String> ret = new HashSet<String>();
        if (this.primaryFilter != null) {
            ret.addAll(Arrays.asList(this.primaryFilter.getFieldNames()));
        }
        for (IRowFilter rf : columnFilters) {
            ret.addAll(Arrays.asList(rf.getFieldNames()));
        }
        return ret.toArray(new String[ret.size()]);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AutoFilterRowFilter that = (AutoFilterRowFilter) o;

        if (matchNothing != that.matchNothing) return false;
        if (primaryFilter != null ? !primaryFilter.equals(that.primaryFilter) : that.primaryFilter != null) return false;
        // The list comparison depends on order, so the same columns added in a different order
        // compare unequal; fieldsMetaData is not compared.
        if (!columnFilters.equals(that.columnFilters)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal filters get equal hash codes.
        int result = (matchNothing ? 1 : 0);
        result = 31 * result + (primaryFilter != null ? primaryFilter.hashCode() : 0);
        result = 31 * result + columnFilters.hashCode();
        return result;
    }
}
