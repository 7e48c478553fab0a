/*
 * Shows only those rows of a source TableModel that pass a filter supplied by subclasses through
 * isFilterApplied and isRowSatisfiedToFilter. rowIndices_ maps each filtered row to its source row
 * and is null when no filter applies, in which case rows map one to one. The model listens to its
 * source. tableChanged rebuilds everything on structural or all-row events, and otherwise patches
 * rowIndices_ in place for deletes, inserts and updates, then fires events in filtered
 * coordinates. The binary searches in findRowPosition and findBoundaryIndex need rowIndices_ to
 * stay in ascending order, which every handler keeps.
 */
package com.zalrizo.view;

import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.table.PartialTableModelEvent;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 *  Table model that shows only the rows of a source model that satisfy a filter.
 */
public abstract class AbstractRowFilterTableModel extends AbstractTableModel implements TableModelListener {
    private static final long serialVersionUID = 1L;
	/**
	 * Ascending source row indexes of the visible rows; position i holds the source row shown as
	 * filtered row i, and null means every source row is shown.
	 */
	protected IntArrayList rowIndices_ = null;
    /**
     * Column name to column index, filled by updateColumnMap and read through
     * getCachedColumnIndex.
     */
    protected ObjectToIntHashMap nameToColumnNumberMap_ = new ObjectToIntHashMap(17);
    private TableModel sourceModel;
	
    
    /**
     * Subclass overrides such as isFilterApplied already run here through setSourceModel, before
     * the subclass constructor body has run.
     */
    public AbstractRowFilterTableModel(TableModel model) {
        setSourceModel(model);
    }

    public void unbindSourceModel() {
    	if (sourceModel != null) {
    		sourceModel.removeTableModelListener(this);
    	}
    }
    
    protected void bindSourceModel() {
        sourceModel.addTableModelListener(this);
    }
    
    /**
     * The old source is detached before the new one is attached, so events from the old source
     * stop reaching this model; the column map and row list are rebuilt before listeners hear of
     * the structure change.
     */
    public void setSourceModel(TableModel value) {
        if (value == null) {
            throw new IllegalArgumentException("Source table model cannot be null");
        }
        unbindSourceModel();
        sourceModel = value;
        bindSourceModel();
        
        updateColumnMap();
        updateRowSet();
        fireTableStructureChanged();
    }

    public final TableModel getSourceModel() {
        return sourceModel;
    }
    
    protected String[] getModelColumnNames() {
    	int		colCount = sourceModel.getColumnCount();
    	String[]	names = new String[colCount];
    	
    	for (int i = 0; i < colCount; i++) {
    		names[i] = sourceModel.getColumnName(i);
    	}
    	return names;
    }
    
    /**
     * With a filter, an empty source yields an empty list rather than null, so the filter still
     * counts as active and getRowCount reports zero.
     */
    protected void updateRowSet() {
        if(isFilterApplied()) {
        	rowIndices_ = new IntArrayList(0);
        	if (sourceModel.getRowCount() > 0) {
        		rowIndices_.addAll(collectFilteredRows(0, sourceModel.getRowCount() - 1));
        	}
        }
        else {
            rowIndices_ = null;
        }
    }
    
    protected void updateColumnMap() {
    	String[]	columnNames = getModelColumnNames();
    	
        if (columnNames != null) {
            for (int i = 0; i < columnNames.length; i++) {
                nameToColumnNumberMap_.put(columnNames[i], i);
            }
        }
    }
    
    /**
     * Returns -1 for an identifier that is not a known column name.
     */
    protected int getCachedColumnIndex(Object identifier) {
        return nameToColumnNumberMap_.containsKey(identifier) ?
        			nameToColumnNumberMap_.get(identifier) : -1;
    }
    
    protected Object getCellValueForFiltering(final int row, final int column) {
    	return sourceModel.getValueAt(row,column);
    }
    
    /**
     * Tests each source row in the inclusive range [firstRow, lastRow] and returns those that
     * pass, in ascending order.
     */
    private int[] collectFilteredRows(final int firstRow, final int lastRow) {
    	IntArrayList	partialRowIndices_ = new IntArrayList(lastRow - firstRow + 1, true);
    	
    	for (int row = firstRow; row <= lastRow; row++) {
    		if (!isFilterApplied() || isRowSatisfiedToFilter(row)) {
    			partialRowIndices_.add(row);
    		}
        }
    	return partialRowIndices_.toArray();
    }

    /**
     * Binary search over rowIndices_ restricted to [firstIndex, lastIndex], with the bounds
     * clamped to the list. It returns the position of row, or -(insertion point + 1) when absent;
     * for [2,5,9] and row 6 it ends with low 2 and returns -3.
     */
    private int findRowPosition(final int row, final int firstIndex, final int lastIndex) {
    	// An empty list gives -1, which decodes to insertion point 0.
    	if (rowIndices_.size() == 0) {
    		return -1;
    	}
        int low = firstIndex < 0 ? 0 : firstIndex;
        int high = lastIndex >= rowIndices_.size() ? rowIndices_.size() - 1 : lastIndex;

        while (low <= high) {
            int mid = (low + high) / 2;
            int midVal = rowIndices_.get(mid);

            if (midVal < row) {
            	low = mid + 1;
            } else if (midVal > row) {
            	high = mid - 1;
            } else {
                return mid; // row found
            }
        }
        return -(low + 1);  // row not found
    }
    
    /**
     * With isFirst false, this gives the position of the first entry at or above row; with isFirst
     * true, the last entry at or below row, possibly -1. For [2,5,9] and row 6 this yields 2 and
     * 1, while for row 5 both yield 1.
     */
    private int findBoundaryIndex(final int row, final boolean isFirst) {
    	int		result = findRowPosition(row, 0, rowIndices_.size() - 1);
    	
    	
    	if (result < 0) {
    		result = -result - 1;
    	}
    	if (isFirst && (rowIndices_.size() <=  result || row != rowIndices_.get(result))) {
    		result--;
    	}
    	return result;
    }

    private boolean isFilterActive() {
    	return isFilterApplied() && rowIndices_ != null;
    }
    
    /**
     * A filtered row maps straight to its source row only when no filter list exists.
     */
    public int convertFilteredRowToSource(final int filteredRow) {
        return !isFilterActive() ? filteredRow : rowIndices_.get(filteredRow);
    }

    public int convertSourceRowToFiltered(final int sourceRow) {
        // A negative result means the source row is hidden, which tableChanged uses to drop rows
        // from its events.
        return !isFilterActive() ? sourceRow : rowIndices_.binarySearch(sourceRow);
    }
    
    public int getRowCount() {
        return !isFilterActive() ? sourceModel.getRowCount() : rowIndices_.size();
    }

    public int getColumnCount() {
        return sourceModel.getColumnCount();
    }
    
    public String getColumnName(final int index) {
        return sourceModel.getColumnName(index);
    }

    public int getColumnIndex(final Object identifier) {
        return getCachedColumnIndex(identifier);
    }

    public Class getColumnClass(final int index) {
        return sourceModel.getColumnClass(index);
    }

    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        return sourceModel.isCellEditable(convertFilteredRowToSource(rowIndex),columnIndex);
    }
    
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        return sourceModel.getValueAt(!isFilterApplied() ? rowIndex : convertFilteredRowToSource(rowIndex), columnIndex);
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        sourceModel.setValueAt(value, convertFilteredRowToSource(rowIndex), columnIndex);
    }

    /**
     * A first row of -1 or a last row of Integer.MAX_VALUE marks a structural or all-rows change.
     * Here the whole row set is rebuilt and the event is passed on unchanged.
     */
    public void tableChanged(final TableModelEvent event) {
	    if(event.getFirstRow() == -1 || event.getLastRow() == Integer.MAX_VALUE) {
	        updateColumnMap();
	        updateRowSet();
	        fireTableChanged(event);
	        return;
	    }

    	// Without an active filter, filtered and source rows coincide, so the event needs no
    	// translation.
    	if (!isFilterActive()) {
    		fireTableChanged(event);
    		return;
    	}
    	
    	switch (event.getType()) {
    		case TableModelEvent.DELETE:
    			handleRowsDeleted(event);
    			break;
    		case TableModelEvent.INSERT:
    			handleRowsInserted(event);
    			break;
    		case TableModelEvent.UPDATE:
    			// When shouldIgnoreUpdate is true, visibility is not re-evaluated, and updated
    			// rows that are already visible are only translated to filtered positions.
    			if (!shouldIgnoreUpdate(event)) {
        			handleRowsUpdated(event);
    			}
    			else {
        			if (!(event instanceof AdvancedTableModelEvent) && event.getFirstRow() == event.getLastRow()) {
        				int		modelRow = convertSourceRowToFiltered(event.getFirstRow());
	    				
        				if (modelRow >= 0) {
    	    				fireTableChanged(new TableModelEvent(this, modelRow, modelRow, event.getColumn()));
        				}
        			}
        			else {
        				// Iterates either the explicit row list of an AdvancedTableModelEvent or
        				// the plain first-to-last range. The visible rows are reported in one
        				// event that keeps any column change provider.
        				int[]	rows = event instanceof AdvancedTableModelEvent ? ((AdvancedTableModelEvent)event).getRows() : null;
        				int		firstIndex = rows != null ? 0 : event.getFirstRow();
        				int		lastIndex = rows != null ? rows.length - 1 : event.getLastRow();
        				IntArrayList	rowsToReport = new IntArrayList(10,true);
        				
        				for (int index = firstIndex; index <= lastIndex; index++) {
        					int 	idx = rows != null ? rows[index] : index;
        					int		modelRow = convertSourceRowToFiltered(idx);
        					
        					if (modelRow >= 0) {
        						rowsToReport.add(modelRow);
        					}
        				}
        				
        				if (!rowsToReport.isEmpty()) {
        					AdvancedTableModelEvent.IColumnChangeProvider	provider = event instanceof AdvancedTableModelEvent ? ((AdvancedTableModelEvent)event).getColumnChangeProvider() : null;
        					
        					fireTableChanged(provider != null ? new AdvancedTableModelEvent(this, rowsToReport.toArray(), provider) 
        													  : new AdvancedTableModelEvent(this, rowsToReport.toArray(), event.getColumn()));
        				}
        			}
    			}
    			break;
    	}
    }

    /**
     * Example: for [2,5,9,12] and deleted source rows 4..9, the range is 1..2 and 12 shifts down
     * by 6 to 6. Positions 2 and 1 are then removed, leaving [2,6], and filtered rows 1..2 are
     * reported as deleted.
     */
    private void handleRowsDeleted(final TableModelEvent event) {
	    int firstRow = event.getFirstRow();
	    int lastRow = event.getLastRow();
	    int firstIndex = findBoundaryIndex(firstRow, false);
	    int lastIndex = findBoundaryIndex(lastRow, true);
	    
	    int count = lastRow - firstRow + 1;
	
	    // Entries past the deleted range are shifted before removal, while lastIndex still points
	    // at the same entries.
	    for(int i = lastIndex + 1; i < rowIndices_.size(); i++) {
	        rowIndices_.set(i, rowIndices_.get(i) - count);
	    }

	    if (firstIndex <= lastIndex) {
		    // Removing from the highest position down keeps the lower positions valid.
		    for (int i = lastIndex; i >= firstIndex; i--) {
		        rowIndices_.remove(i);
		    }
		    if (event instanceof PartialTableModelEvent) {
		    	// The partial event keeps the source's isLast flag.
		    	fireTableChanged(PartialTableModelEvent.createDeleteEvent(this,firstIndex,lastIndex,((PartialTableModelEvent)event).isLast()));
		    }
		    else {
	    		fireTableRowsDeleted(firstIndex, lastIndex);
		    }
	    }
	}

	/**
	 * Example: for [2,5,9], source rows 5..6 are inserted and only 6 passes the filter. The
	 * entries from position 1 shift up by 2 to [2,7,11], 6 is inserted at position 1, and filtered
	 * row 1 is reported as inserted.
	 */
	private void handleRowsInserted(final TableModelEvent event) {
	    int firstRow = event.getFirstRow();
	    int lastRow = event.getLastRow();
	    // The new rows are filtered first, using their source indexes as they stand after the
	    // insertion.
	    int[] array = collectFilteredRows(firstRow, lastRow);
	
	    int firstIndex = findBoundaryIndex(firstRow, false);
	    
	    int count = lastRow - firstRow + 1;
	
	    for(int i = firstIndex; i < rowIndices_.size(); i++) {
	        rowIndices_.set(i, rowIndices_.get(i) + count);
	    }
	
	    if(array.length > 0) {
	        rowIndices_.addAll(firstIndex, array);
	        fireTableRowsInserted(firstIndex, firstIndex + array.length - 1);
	    }
	}

    /**
     * The search window runs from the last entry at or below firstRow to one past the first entry
     * at or above lastRow. Rows that now fail the filter are removed one by one. The rows still
     * visible are then reported as updated, and finally the newly passing rows are inserted. The
     * update event is fired before the inserts, so its positions match the list at that moment.
     */
    private void handleRowsUpdated(final TableModelEvent event) {
    	int			firstRow = event.getFirstRow();
    	int			lastRow = event.getLastRow();
	    int 		firstIndex = findBoundaryIndex(firstRow, true);
	    int 		lastIndex = findBoundaryIndex(lastRow, false) + 1;
	    int[]		updatedRows = event instanceof AdvancedTableModelEvent ? ((AdvancedTableModelEvent)event).getRows() : null;
	    int			firstUpdatedIndex = updatedRows != null ? 0 : firstRow;
	    int			lastUpdatedIndex = updatedRows != null ? updatedRows.length - 1 : lastRow;
	    int			totalCount = lastUpdatedIndex - firstUpdatedIndex + 1;
	    int			resultCount = 0, index;
	    int[]		allIndices = new int[totalCount];
	
	    // Collects the updated source rows that pass the filter now, in the order the event lists
	    // them.
	    for (int i = firstUpdatedIndex; i <= lastUpdatedIndex; i++) {
	    	int			row = updatedRows != null ? updatedRows[i] : i;
	
	    	if (!isFilterApplied() || isRowSatisfiedToFilter(row)) {
	    		allIndices[resultCount++] = row;
	    	}
	    }
	    // compress it to [0..count-1]
	    int[]				array = new int[resultCount];
	
	    System.arraycopy(allIndices, 0, array, 0, resultCount);
	    
	    int		removed = 0;
	    
	    // Drops each row that was visible but fails the filter now, firing a one-row delete at its
	    // current position; lastIndex shrinks with the list.
	    for (int i = firstUpdatedIndex; i <= lastUpdatedIndex; i++) {
	    	int 	modelRow = updatedRows != null ? updatedRows[i] : i;
	        int 	viewRow = findRowPosition(modelRow, firstIndex, lastIndex);
	        int 	viewIndex = viewRow >= 0 ? viewRow : -1;
	        boolean 	wasRowVisible = viewIndex >= 0;
	        boolean 	isRowVisibleNow = UtilityFunctions.indexOfInArray(modelRow, array) >= 0;
	
	        if (wasRowVisible && !isRowVisibleNow) {
	        	removed++;
		        rowIndices_.remove(viewIndex);
		        if (lastIndex > firstIndex) {
		        	lastIndex--;
		        }
	            fireTableRowsDeleted(viewIndex, viewIndex);
	        }
	    }
	    // Nothing further is needed when every updated row was removed.
	    if (removed < totalCount) {
	    	int			markerPos = 0;
	    	int			updateAffectedCount = 0;
	    	int			insertAffectedCount = 0;
	    	int			newIndices[] = new int[totalCount];
	
	    	// Markers use 0 for no change, viewIndex+1 for a row still visible, and -(its position
	    	// in array)-1 for a newly visible row; the offsets keep position 0 distinct from the
	    	// empty marker.
	    	for (int i = firstUpdatedIndex; i <= lastUpdatedIndex; i++) {
	    		int 	modelRow = updatedRows != null ? updatedRows[i] : i;
	    		int 	viewRow = findRowPosition(modelRow, firstIndex, lastIndex);
	    		int 	viewIndex = viewRow >= 0 ? viewRow : -1;
	    		boolean 	wasRowVisible = viewIndex >= 0;
	    		boolean 	isRowVisibleNow = (index = UtilityFunctions.indexOfInArray(modelRow, array)) >= 0;
	    			
	    		if (wasRowVisible && isRowVisibleNow) {
	    			newIndices[markerPos++] = viewIndex + 1;
	    			updateAffectedCount++;
	    		}
	    		else if (isRowVisibleNow && !wasRowVisible) {
	    			newIndices[markerPos++] = -index - 1;
	    			insertAffectedCount++;
	    		}
	    		else {
	    			newIndices[markerPos++] = 0;
	    		}
	    	}
	    	
	    	if (updateAffectedCount > 0) {
	    		int		markerForUpdate = 0;
	    		int		rowToBeUpdated[] = new int[updateAffectedCount];
	    		
	    		for (int marker : newIndices) {
	    			if (marker > 0) {
	    				rowToBeUpdated[markerForUpdate++] = marker - 1;
	    			}
	    		}
	    		// A column change provider takes precedence; otherwise a single row gets a plain
	    		// TableModelEvent and several rows get an AdvancedTableModelEvent.
	    		if (event instanceof AdvancedTableModelEvent && ((AdvancedTableModelEvent)event).getColumnChangeProvider() != null) {
	    			fireTableChanged(new AdvancedTableModelEvent(this, rowToBeUpdated, ((AdvancedTableModelEvent)event).getColumnChangeProvider()));
	    		}
	    		else if (rowToBeUpdated.length == 1) {
	    			fireTableChanged(new TableModelEvent(this,rowToBeUpdated[0],rowToBeUpdated[0],event.getColumn()));
	    		}
	    		else {
	    			fireTableChanged(new AdvancedTableModelEvent(this, rowToBeUpdated, event.getColumn()));
	    		}
	    	}
	    	
	    	if (insertAffectedCount > 0) {
	        	// Consecutive insert positions are merged into one inserted range. For [1,4] with
	        	// rows 2 and 3 newly visible, they land at 1 and then 2, giving [1,2,3,4] and a
	        	// single insert event for 1..2.
	        	int			present = -1, prevPresent = -1, viewRow, viewIndex;
	        	
	        	for (int marker : newIndices) {
	        		if (marker < 0) {
	        	        viewRow = findRowPosition(array[-(marker+1)], firstIndex, lastIndex);
	        	        viewIndex = viewRow >= 0 ? viewRow : -viewRow-1;
	        	        // A gap in positions ends the pending range, which is fired before a new
	        	        // one starts.
	        	        if (present >= 0 && prevPresent >= 0 && viewIndex - prevPresent != 1) { 
		    				fireTableRowsInserted(present, prevPresent);
		        	        present = -1;
		        	        prevPresent = -1;
	    	            }
	
		        		rowIndices_.add(viewIndex, array[-(marker+1)]);
		        		// The window grows with each insert so that later searches still cover the
		        		// list.
		        		lastIndex++;
		                if (present < 0) {
		        	        present = viewIndex;
			            }
		                if (prevPresent < 0 || viewIndex - prevPresent == 1) { 
		                	prevPresent = viewIndex;
		    			}
	        		}
	        	}
	    	    if (present >= 0) {
	    	        fireTableRowsInserted(present, prevPresent);
	    	    }
	    	}
	    }
	}

    /**
     * When the filtered list ends up empty after a full change or a delete, trimToSize is called
     * on it before listeners are notified.
     */
    public void fireTableChanged(final TableModelEvent event) {
    	if (rowIndices_ != null && rowIndices_.isEmpty() && (event.getFirstRow() == -1 || event.getLastRow() == Integer.MAX_VALUE || event.getType() == TableModelEvent.DELETE)) {
    		rowIndices_.trimToSize();
    	}
    	super.fireTableChanged(event);
    }
    
    /**
     * The default re-evaluates the filter for every update; returning true makes updates only
     * translate rows that are already visible.
     */
    protected boolean shouldIgnoreUpdate(final TableModelEvent event) {
    	return false;
    }
    
    /**
     * The row argument is a source row index.
     */
    protected abstract boolean isRowSatisfiedToFilter(int row);
    protected abstract boolean isFilterApplied();
}
