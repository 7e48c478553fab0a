package com.zalrizo.view.table;

/**
 * Interface that should be implemented by classes for filtering selection.
 */
public interface ISelectionFilter {
	/**
	 * Check if row could be selected.
	 * @param row row to check.
	 * 
	 */
	public boolean accept(int row);
}
