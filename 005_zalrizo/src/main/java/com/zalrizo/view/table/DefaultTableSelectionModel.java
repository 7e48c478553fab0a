/*
 * Filters interval selections row by row. With a filter set, setSelectionInterval and
 * addSelectionInterval split the range into runs of accepted rows and add each run to the
 * superclass. All of this happens inside one adjusting phase, so listeners that ignore adjusting
 * events react only once.
 */
package com.zalrizo.view.table;

import javax.swing.DefaultListSelectionModel;

/**
 * Row selection model of the project's tables. Besides the behaviour of
 * <code>DefaultListSelectionModel</code> it can hold an <code>ISelectionFilter</code>: rows the
 * filter rejects are left out of every selection made through the interval methods.
 */
public class DefaultTableSelectionModel extends DefaultListSelectionModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Filter of the selectable rows; null selects every row.
	 */
	protected ISelectionFilter selectionFilter_;

	/**
	 * Sets the filter of the selectable rows; null selects every row.
	 */
	public void setSelectionFilter(ISelectionFilter selectionFilter) {
		selectionFilter_ = selectionFilter;
	}

	public ISelectionFilter getSelectionFilter() {
		return selectionFilter_;
	}

	public void setSelectionInterval(int index0, int index1) {
		// Negative indexes skip the filter and go to the superclass unchanged, as does any call
		// made while no filter is set.
		if (selectionFilter_ == null || index0 < 0 || index1 < 0) {
			super.setSelectionInterval(index0, index1);
			return;
		}
		setValueIsAdjusting(true);
		try {
			clearSelection();
			addAcceptedIntervals(index0, index1);
		} finally {
			setValueIsAdjusting(false);
		}
	}

	public void addSelectionInterval(int index0, int index1) {
		if (selectionFilter_ == null || index0 < 0 || index1 < 0) {
			super.addSelectionInterval(index0, index1);
			return;
		}
		setValueIsAdjusting(true);
		try {
			addAcceptedIntervals(index0, index1);
		} finally {
			setValueIsAdjusting(false);
		}
	}

	/**
	 * Adds the runs of accepted rows between the two indexes, the lead ending on index1.
	 */
	private void addAcceptedIntervals(int index0, int index1) {
		int step = index0 <= index1 ? 1 : -1;
		int runStart = -1;
		// Walks from index0 to index1 in either direction. For example, rows 2 to 6 with row 4
		// rejected add 2..3 and then 5..6.
		for (int row = index0; row != index1 + step; row += step) {
			if (selectionFilter_.accept(row)) {
				if (runStart < 0) {
					runStart = row;
				}
			} else if (runStart >= 0) {
				// row - step is the last accepted row of the run in the walking direction, so runs
				// keep the same direction as the whole interval.
				super.addSelectionInterval(runStart, row - step);
				runStart = -1;
			}
		}
		if (runStart >= 0) {
			// The final run ends on index1, which is accepted because the run is still open.
			super.addSelectionInterval(runStart, index1);
		}
	}
}
