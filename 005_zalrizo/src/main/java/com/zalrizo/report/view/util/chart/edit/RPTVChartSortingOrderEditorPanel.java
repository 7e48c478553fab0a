/*
 * Adapts the generic sorting editor to field-sorting conditions. initialize splits the available
 * fields into an unsorted list and a sorted list with a map keyed by field id.
 * getFieldSortingCondition turns the editor's ascending flags back into directions, 0 for
 * ascending and 1 otherwise. The available ids are remembered so that addTimeFieldSorting can
 * reinitialize the editor.
 */
package com.zalrizo.report.view.util.chart.edit;

import com.zalrizo.report.view.util.edit.RPTVSortingOrderEditorPanel;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.model.FieldSortingCondition;
import com.zalrizo.view.chart.model.IFieldSortingCondition;

import java.util.HashMap;

public class RPTVChartSortingOrderEditorPanel extends RPTVSortingOrderEditorPanel {

	private static final long serialVersionUID = 1L;
	private Object[] availableFieldIds;

	public void initialize(Object[] availableFieldIds, IFieldSortingCondition sortingInfo) {
		this.availableFieldIds = availableFieldIds;
		if (availableFieldIds == null) {
			initialize(null, null, null);
		} else if (sortingInfo == null) {
			initialize(availableFieldIds, new Object[0], null);
		} else {
			int fieldCount = sortingInfo.getFieldCount();
			Object[] sortFieldIds = new Object[fieldCount];
			HashMap sortMap = new HashMap();
			for (int i = 0; i != fieldCount; i++) {
				sortFieldIds[i] = sortingInfo.getFieldIdentifierAt(i);
				sortMap.put(sortFieldIds[i], sortingInfo.getSortingDirection(sortFieldIds[i]) != 0);
			}
			// Nested exclusion keeps the sort fields that are also available. With sort [A,Z] and
			// available [A,B,C], the inner call gives [Z] and the outer [A], so the source becomes
			// [B,C] and the sorted list [A].
			Object[] noSortFields = UtilityFunctions.excludeFromArray(sortFieldIds, UtilityFunctions.excludeFromArray(
					sortFieldIds, availableFieldIds));

			initialize(UtilityFunctions.excludeFromArray(availableFieldIds, noSortFields), noSortFields, sortMap);
		}
	}

	public IFieldSortingCondition getFieldSortingCondition() {
		Object[] sortedFieldIds = getSortFieldIds();
		boolean[] ascendingFlags = getSortDirections();
		int[] sortDirections = new int[sortedFieldIds.length];
		for (int i = 0; i != sortDirections.length; i++) {
			sortDirections[i] = ascendingFlags[i] ? 0 : 1;
		}
		return new FieldSortingCondition(sortedFieldIds, sortDirections);
	}

	/**
	 * Replaces any current sorting with the time field alone at direction 0, using the ids from
	 * the last initialize. A null id is ignored.
	 */
	public void addTimeFieldSorting(Object timeFieldId) {
		if (timeFieldId != null) {
			initialize(availableFieldIds, new FieldSortingCondition(new Object[] { timeFieldId }, new int[] { 0 }));
		}
	}
}
