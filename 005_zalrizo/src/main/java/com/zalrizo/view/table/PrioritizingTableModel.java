package com.zalrizo.view.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A default implementation of the TableModel interface that has plugable priority for listeners.
 * 
 * 
 */
public abstract class PrioritizingTableModel implements Serializable, TableModel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Declaration order sets the ordinal, which the comparator uses, so Lowest sorts to the front
	 * of the listener list.
	 */
	public enum Priority {Lowest, Low, Normal, High, Highest}; 
	/** The listener list. */
	protected ArrayList<TableModelListener> listeners_ = new ArrayList<TableModelListener>();
	
	/**
	 * Listeners added without a priority have no entry here and count as Normal.
	 */
	private Map<TableModelListener, Priority> priorities = new HashMap<TableModelListener, Priority>();
	
    /**
     * Orders listeners by priority.
     */
    Comparator<TableModelListener> orderComparator_ = new Comparator<TableModelListener>(){

		@Override
		public int compare(TableModelListener o1, TableModelListener o2) {
			// Ascending by ordinal, e.g. Low (1) comes before Highest (4). Ordinals are 0..4, so
			// the subtraction cannot overflow.
			return getPriorityOrdinal(o1) - getPriorityOrdinal(o2);
		}
		
		private int getPriorityOrdinal(TableModelListener listener){
			int result = Priority.Normal.ordinal();
			Priority p = priorities.get(listener);
			if (p != null)
				result = p.ordinal();
			return result;
		}
    	
    };
    
	/**
	 * Default implementation of this method.
	 * 
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex) {
        return Object.class;
    }

	/**
	 * Default implementation of this method.
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Empty implementation.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	public void addTableModelListener(TableModelListener l, Priority priority) {
		listeners_.add(l);
		// A null priority keeps any entry stored earlier for this listener; with no entry, Normal
		// applies.
		if (priority != null)
			priorities.put(l, priority);
        // Re-sorting after every add keeps the list ordered for fireTableChanged. Collections.sort
        // is stable, so listeners of equal priority keep their registration order.
        Collections.sort(listeners_, orderComparator_);
	}

	public void addTableModelListener(TableModelListener l) {
		addTableModelListener(l, null);
	}

	public void removeTableModelListener(TableModelListener l) {
		// List.remove drops only the first occurrence of a listener added more than once, while
		// its priority entry is removed outright.
		listeners_.remove(l);
		priorities.remove(l);
	}
	
	/**
	 * Notifies all listeners that all cell values in the table's
	 * rows may have changed. The number of rows may also have
	 * changed and the <code>JTable</code> should redraw the
	 * table from scratch. The structure of the table (as in
	 * the order of the columns) is assumed to be the same.
	 *
	 * @see TableModelEvent
	 */
	public void fireTableDataChanged() {
		fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * Notifies all listeners that the table's structure has changed.
	 * The number of columns in the table, and the names and types of
	 * the new columns may be different from the previous state.
	 * If the <code>JTable</code> receives this event and its
	 * <code>autoCreateColumnsFromModel</code>
	 * flag is set it discards any table columns that
	 * it had and reallocates default columns in the order they
	 * appear in the model. This is the same as calling
	 * <code>setModel(TableModel)</code> on the <code>JTable</code>.
	 *
	 * @see TableModelEvent
	 */
	public void fireTableStructureChanged() {
		// HEADER_ROW as the row tells listeners that the structure changed, not just the data.
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}

	/**
	 * Notifies all listeners that rows in the range
	 * <code>[firstRow, lastRow]</code>, inclusive, have been inserted.
	 *
	 * @param firstRow  the first row
	 * @param lastRow   the last row
	 *
	 * @see TableModelEvent
	 */
	public void fireTableRowsInserted(int firstRow, int lastRow) {
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
		                                     TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	/**
	 * Notifies all listeners that rows in the range
	 * <code>[firstRow, lastRow]</code>, inclusive, have been updated.
	 *
	 * @param firstRow  the first row
	 * @param lastRow   the last row
	 *
	 * @see TableModelEvent
	 */
	public void fireTableRowsUpdated(int firstRow, int lastRow) {
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
		                                     TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
	}

	/**
	 * Notifies all listeners that rows in the range
	 * <code>[firstRow, lastRow]</code>, inclusive, have been deleted.
	 *
	 * @param firstRow  the first row
	 * @param lastRow   the last row
	 *
	 * @see TableModelEvent
	 */
	public void fireTableRowsDeleted(int firstRow, int lastRow) {
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
		                                     TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
	}

	/**
	 * Notifies all listeners that the value of the cell at
	 * <code>[row, column]</code> has been updated.
	 *
	 * @param row  row of cell which has been updated
	 * @param column  column of cell which has been updated
	 * @see TableModelEvent
	 */
	public void fireTableCellUpdated(int row, int column) {
		// The four-argument constructor marks a single cell, and its type is UPDATE.
		fireTableChanged(new TableModelEvent(this, row, row, column));
	}

    /**
     * Sends notification on model changes.
     */
    public void fireTableChanged(TableModelEvent e) {
		// Walks backwards, so Highest listeners, which sort last, are notified first; within one
		// priority the latest registered is notified first.
		for (int i = listeners_.size() - 1; i >= 0; i--) {
			listeners_.get(i).tableChanged(e);
		}
    }
}
