package com.zalrizo.view.record.tablesummary.grouping;

import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.record.tablesummary.ITableModelCachingAccessor;

import javax.swing.table.TableModel;

public class DefaultRowGrouper implements ITableModelCachingAccessor, IColumnBasedRowGrouper {
    private String columnName;

    /**
     * -2 means the column has not been looked up yet. A failed lookup leaves it at -2, so the
     * search by name repeats on every call until the column appears.
     */
    private int cachedModelColumnIndex = -2;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public DefaultRowGrouper(String columnName) {
        this.columnName = columnName;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * @see com.zalrizo.util.INamed#getName()
     */
    @Override
    public String getName() {
        return getColumnName();
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public Object getGroupValue(TableModel tableModel, int rowIndex) {
        // Lookup happens lazily on first use against whichever model is passed in. The index is
        // then reused for later models until notifyStructureChanged resets it.
        if (cachedModelColumnIndex == -2) {
            int idx = getModelColumnIndex(tableModel, columnName);
            if (idx >= 0) {
                cachedModelColumnIndex = idx;
            }
        }

        // Rows are read at the cached model index; null when the column is absent.
        return cachedModelColumnIndex >= 0 ? tableModel.getValueAt(rowIndex, cachedModelColumnIndex) : null;
    }

    /**
     * Called to find the index of column with given name. Derives can use their own scheme ov naminng resources, i.e.
     *
     * @param tableModel model to be examined
     * @param columnName the name of the column to find
     * @return column index of -1 if no column with given name found
     */
    protected int getModelColumnIndex(TableModel tableModel, String columnName) {
        // The first column whose name equals columnName wins. A null name always yields -1.
        int result = -1;
        if (columnName != null) {
            for (int i = 0; i < tableModel.getColumnCount(); i++) {
                if (columnName.equals(tableModel.getColumnName(i))) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return super.toString() + "; column=" + columnName;
    }

    @Override
    public String getDescription() {
        return "By " + PresentationUtil.getPresentation(columnName);
    }

    @Override
    public void notifyStructureChanged() {
        // Forces the next getGroupValue to search the model by name again.
        cachedModelColumnIndex = -2;
    }
}
