/*
 * Keeps a map from each column identifier to its current position so that getColumnIndex answers
 * from the map rather than by searching the columns. The add, remove and move event hooks bring
 * the map up to date before they notify listeners, renumbering each column whose position shifted.
 * removeColumn ends by firing the removal event, and that event is what updates the map. Map
 * entries are MutableInteger objects that are changed in place rather than replaced.
 */
package com.zalrizo.view;

import com.zalrizo.util.DualHashMap;
import com.zalrizo.util.mutabletypes.MutableInteger;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class OptimizedTableColumnModel extends DefaultTableColumnModel {

	public OptimizedTableColumnModel() {

	}
	
	/**
	 * If the identifier already has an entry, its MutableInteger is overwritten, so two columns
	 * sharing an identifier share one entry.
	 */
	protected void setColumnIndexToMap(Object columnId, int index) {
		
		Object indexObj = columnIdToIndex_.getValue(columnId);
		if(indexObj != null) {
			((MutableInteger)indexObj).setValue(index);
		}
		else {
			columnIdToIndex_.put(columnId, new MutableInteger(index));
		}
	}
	
	protected void removeColumnIndexFromMap(int index) {
		// A single reused container carries the index to removeByValue, so no new object is made
		// on each removal.
		temporaryIndexContainer_.setValue(index);
		columnIdToIndex_.removeByValue(temporaryIndexContainer_);
	}
	
	protected void updateColumnIndicesInMap(int fromIndex, int toIndex) {
		// Each column from toIndex down to fromIndex gets its current position written back into
		// its entry. For example, adding a column at 2 in a five-column model renumbers positions
		// 3 and 4.
		for(int i = toIndex; i >= fromIndex; i--) {
			//TODO: check if column is null here (rare situations)
			Object columnId = getColumn(i).getIdentifier();
			MutableInteger indexObj = (MutableInteger)columnIdToIndex_.getValue(columnId);
			indexObj.setValue(i);
		}
	}
	
	@Override
	public void removeColumn(TableColumn column) {
        int columnIndex = tableColumns.indexOf(column);
        
        if (columnIndex != -1) {	
            if (selectionModel!=null) {
                selectionModel.removeIndexInterval(columnIndex, columnIndex);
            }

            column.removePropertyChangeListener(this);
            tableColumns.removeElementAt(columnIndex);
            // Do *not* reset the totalColumnWidth ivar. Otherwise if the
            // column is already at width 0, we may reset the totalColumnWidth
            // even if other columns are at positive width.
            invalidateWidthCache();
            fireColumnRemoved(new TableColumnModelEvent(this, columnIndex, 0));
        }
	}
	
    private void invalidateWidthCache() {
        totalColumnWidth = -1;
    }
	
	@Override
	protected void fireColumnAdded(TableColumnModelEvent e) {
		
		//first, update the indexes of all subsequent columns (they have
		//increased by 1) and then set the index of the added column
		
		int index = e.getToIndex();
		
		// Subsequent columns are renumbered first; the new column's entry is then created or set.
		updateColumnIndicesInMap(index + 1, getColumnCount() - 1);
		
		setColumnIndexToMap(getColumn(index).getIdentifier(), index);
		
		super.fireColumnAdded(e);
	}
	
	@Override
	protected void fireColumnRemoved(TableColumnModelEvent e) {
		
		int index = e.getFromIndex();
		// This removal must run before renumbering, while the removed column's entry is still the
		// one holding this index. Otherwise the shifted column would hold the same value.
		removeColumnIndexFromMap(index);
		updateColumnIndicesInMap(index, getColumnCount() - 1);
		
		super.fireColumnRemoved(e);
	}
	
	@Override
	protected void fireColumnMoved(TableColumnModelEvent e) {
		
		int fromIndex = e.getFromIndex();
		int toIndex = e.getToIndex();
		
		// Only the span between the two positions shifts. For example, moving column 1 to 3
		// renumbers positions 1 through 3.
		if(fromIndex < toIndex) {
			updateColumnIndicesInMap(fromIndex, toIndex);
		}
		else {
			updateColumnIndicesInMap(toIndex, fromIndex);
		}
		
		super.fireColumnMoved(e);
	}
	
	@Override
	public int getColumnIndex(Object identifier) {
		
		// Both a null identifier and an unmapped identifier raise IllegalArgumentException.
		if (identifier == null) {
			
		    throw new IllegalArgumentException("Identifier is null");
		}
					
		MutableInteger indexObj = (MutableInteger)columnIdToIndex_.getValue(identifier);
		if(indexObj == null) {
			
			throw new IllegalArgumentException("Identifier not found");	
		}
		
		return indexObj.getValue();
	}
	
	private DualHashMap columnIdToIndex_ = 
		new DualHashMap();
	
	/**
	 * This container is used only by removeColumnIndexFromMap as its lookup value.
	 */
	private MutableInteger temporaryIndexContainer_ = new MutableInteger();
}
