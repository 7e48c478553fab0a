/*
 * Keeps an ordered list of grouping columns and a map from each column to its parent, which is the
 * preceding column when the model is hierarchical and null otherwise. Setting the columns rebuilds
 * both structures and always fires a change, while changing the primary direction fires only on a
 * real change.
 */
package com.zalrizo.view.table.advanced.cellgrouping;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DefaultCellGroupingModel extends AbstractCellGroupingModel {
	
	private ArrayList groupingColumnList;
	/**
	 * Keys give membership for isCellGroupingColumn; values are parents. Insertion order follows
	 * the column array.
	 */
	private LinkedHashMap parentColumnMap;
	private boolean hierarchical = false;
	private boolean primaryGroupingVertical = true;
	
	public DefaultCellGroupingModel() {
		this(null);
	}
	
	public DefaultCellGroupingModel(Object[] groupingColumns) {
		this(groupingColumns, false);
	}

	public DefaultCellGroupingModel(Object[] groupingColumns, boolean hierarchical) {
		this.hierarchical = hierarchical;
		
		groupingColumnList = new ArrayList();
		parentColumnMap = new LinkedHashMap();

		setGroupingColumns(groupingColumns);
	}
	
	public Object[] getGroupingColumns() {
		// Returns a new array, so a caller can change it without changing the model.
		return groupingColumnList.toArray();
	}
	
	public void setGroupingColumns(Object[] groupingColumns) {
		groupingColumnList.clear();
		parentColumnMap.clear();
		// A null array leaves the model empty, but it still fires a change.
		for (int i = 0; groupingColumns != null && i < groupingColumns.length; i++) {
			groupingColumnList.add(groupingColumns[i]);
			// Example: for columns {A, B, C} with hierarchical true, A maps to null, B to A and C
			// to B; with hierarchical false, all three map to null.
			Object parent = hierarchical && i > 0 ? groupingColumns[i-1] : null;
			// A column given twice appears twice in the list but keeps one key, whose parent is
			// the one from its last position.
			parentColumnMap.put(groupingColumns[i], parent);
		}
		fireCellGroupingModelChanged();
	}

	public boolean hasCellGroupingColumns() {
		return groupingColumnList.size() > 0;
	}

	public boolean isCellGroupingColumn(Object column) {
		return parentColumnMap.containsKey(column);
	}
	
	public Object getParentGroupingColumn(Object column) {
		// hierarchical is fixed at construction, so a flat model returns null for every column;
		// unknown columns also give null.
		return hierarchical ? parentColumnMap.get(column) : null;
	}

	public int getCellGrouingColumnCount() {
		return groupingColumnList.size();
	}
	
	public Object getCellGroupingColumnAt(int index) {
		return groupingColumnList.get(index);
	}

	public boolean isPrimaryGroupingDirectionVertical() {
		return primaryGroupingVertical;
	}
	
	public void setPrimaryGroupingDirectionVertical(boolean vertical) {
		if (primaryGroupingVertical != vertical) {
			primaryGroupingVertical = vertical;
			fireCellGroupingModelChanged();
		}
	}
}
