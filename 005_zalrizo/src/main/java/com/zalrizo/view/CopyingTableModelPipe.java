/*
 * Keeps its own row-by-row copy of a source table model and keeps it in step by listening to the
 * source's events. Each event is first applied to the copy, by full rebuild, row insert, row
 * removal or in-place row refresh, and then re-fired. Reads come from the copy, while writes,
 * editability, names and classes go to the source. Value cells are cloned on copy, so the copy
 * does not share those objects with the source.
 */
package com.zalrizo.view;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Keeps a copy of the source model data. You need
 * call setSourceModel at least once.
 */
public class CopyingTableModelPipe extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    protected TableModel  sourceModel_ = null;

    /**
     * One ArrayList per row, each holding columnCount_ cells; null while no source is bound.
     */
    protected ArrayList   rows_;
    protected int         columnCount_ = 0;

    protected TableModelListener modelSynchronizer_;

    /**
     * The synchronizer must exist before setSourceModel, since binding attaches it.
     */
    public CopyingTableModelPipe() {
        prepare();
    }

    protected void prepare() {
        modelSynchronizer_ = createModelSynchronizer();
    }

    public TableModel getSourceModel() {
        return sourceModel_;
    }

    /**
     * A null source is accepted and leaves the pipe empty with zero rows and columns.
     */
    public void setSourceModel(TableModel sourceModel) {
        if (sourceModel_ != null) {
            unbindSourceModel(sourceModel_);
        }
        sourceModel_ = sourceModel;
        if (sourceModel_ != null) {
            bindSourceModel(sourceModel_);
        }
        fireTableStructureChanged();
    }

    protected void unbindSourceModel(TableModel sourceModel) {
        sourceModel.removeTableModelListener(modelSynchronizer_);
        clearData();
    }

    protected void bindSourceModel(TableModel sourceModel) {
        sourceModel.addTableModelListener(modelSynchronizer_);
        copyData(sourceModel);
    }

    protected TableModelListener createModelSynchronizer() {
        return new TableModelListener() {
            public void tableChanged(TableModelEvent evt) {
                processTableModelEvent(evt);
            }    
        };
    }

    protected void processTableModelEvent(TableModelEvent evt) {
        // A header-row or open-ended event, or a null one, rebuilds everything, including the
        // column count.
        if (evt == null || evt.getFirstRow() == -1 || evt.getLastRow() == Integer.MAX_VALUE) {
            //
            // Full update. Recreate model
            //
            copyData(sourceModel_);
        } else if (evt.getType() == TableModelEvent.INSERT) {
            // Rows are inserted in ascending order, so each lands at the same index it has in the
            // source.
            for (int r = evt.getFirstRow(), last = evt.getLastRow(); r <= last; r++) {
                insertRowAt(sourceModel_, r);
            }
        } else if (evt.getType() == TableModelEvent.DELETE) {
            // Each removal shifts later rows down, so the first row is removed repeatedly: rows
            // 3..5 mean three removals at index 3.
            for (int r = evt.getFirstRow(), last = evt.getLastRow(); r <= last; r++) {
                removeRowAt(sourceModel_, evt.getFirstRow());
            }
        } else if (evt instanceof AdvancedTableModelEvent) {
            // Advanced update events name arbitrary rows rather than a range, so only those rows
            // are refreshed.
            int[] rows = ((AdvancedTableModelEvent)evt).getRows();
            for (int i = 0; i < rows.length; i++) {
                setRowAt(sourceModel_, rows[i], ((AdvancedTableModelEvent)evt).getColumnChangeProvider());
            }
        } else {
            // UPDATE
            for (int r = evt.getFirstRow(), last = evt.getLastRow(); r <= last; r++) {
                setRowAt(sourceModel_, r, null);
            }
        }
        // Fired after the copy is updated, so listeners that react by reading values see the new
        // data.
        fireTableChanged(evt);
    }

    protected void copyData(TableModel sourceModel) {
        int rowCount = sourceModel.getRowCount();
        int columnCount = sourceModel.getColumnCount();
        initialize(rowCount, columnCount);
        for (int r = 0; r < rowCount; r++) {
            insertRowAt(sourceModel, r);
        }
    }

    protected void clearData() {
        rows_ = null;
        columnCount_ = 0;
    }

    protected void initialize(int rowCount, int columnCount) {
        columnCount_ = columnCount;
        rows_ = new ArrayList(rowCount);
    }

    /**
     * Column count comes from the last full copy, not from the source, so it stays fixed between
     * rebuilds.
     */
    protected void insertRowAt(TableModel sourceModel, int row) {
        int columns = columnCount_;
        ArrayList storedRow = new ArrayList(columnCount_);
        for (int column = 0; column < columns; column++) {
            Object value = sourceModel.getValueAt(row, column);
            if (value instanceof Value) {
                storedRow.add(((Value)value).clone());
            } else {
                storedRow.add(value);
            }
        }
        rows_.add(row, storedRow);
    }

    /**
     * An existing stored Value is updated in place, which keeps its identity. A non-Value cell is
     * replaced with a clone, and plain objects are stored as they are.
     */
    protected void setRowAt(TableModel sourceModel, int row, AdvancedTableModelEvent.IColumnChangeProvider changes) {
        int columns = columnCount_;
        ArrayList storedRow = ((ArrayList)rows_.get(row));
        for (int column = 0; column < columns; column++) {
            Object value = sourceModel.getValueAt(row, column);
            if (value instanceof Value) {
                Object storedValue = storedRow.get(column);
                if (storedValue instanceof Value) {
                    ((Value)storedValue).setValue((Value)value);
                } else {
                    storedRow.set(column, ((Value)value).clone());
                }
            } else {
                storedRow.set(column, value);
            }
        }
    }

    protected void removeRowAt(TableModel sourceModel, int row) {
        rows_.remove(row);
    }

    // TableModel
    public int getRowCount() {
        // Zero rows while no source is bound.
        return rows_ != null ? rows_.size() : 0;
    }

    public int getColumnCount() {
        return columnCount_;
    }

    /**
     * Reads only the copy; with no source bound, rows_ is null and this fails.
     */
    public Object getValueAt(final int row, final int column) {
        return ((ArrayList)rows_.get(row)).get(column);
    }

    // TableModel
    // Forward values to source model
    public void setValueAt(Object value, int row, int column) {
        sourceModel_.setValueAt(value, row, column);
    }
    public boolean isCellEditable (int row, int col) {
        return sourceModel_.isCellEditable(row, col);
    }
    public String getColumnName(int column) {
        return sourceModel_.getColumnName(column);
    }
    public Class getColumnClass(int column) {
        return sourceModel_.getColumnClass(column);
    }
}
