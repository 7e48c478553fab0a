package com.zalrizo.view;

import java.util.Comparator;

import javax.swing.tree.TreeModel;

/**
 * This interface declares setting/getting sorting enabling/disabling
 * and different sorting orders such as
 * (a) (default) no sorting
 * (b) ascending order of sorting and 
 * (c) descending order of sorting
 * Usually those sorting features are applied to TreeModel 
 * whose join with SortableTreeModel produces SortedTreeModel.
 * * PRECONDITION: sorting enabled (a sorting feature can be applied
 * 		to a SortedTreeModel only when it can be sorted)
 *
 */
public interface ISortedTreeModel extends TreeModel{
	
	/* Numbers denoting possible sorting orders */
	public static final int SORTING_ORDER_NO_SORTING = 0;
	/**
	 * setSortingOrder and getSortingOrder exchange these int codes, with 0 meaning no sorting.
	 * Callers should pass these constants, since no other values are defined here.
	 */
	public static final int SORTING_ORDER_ASCENDING = 1;
	public static final int SORTING_ORDER_DESCENDING = 2;
	
	/**
	 * Sets sorting enabling to 'true' or 'false' depending on
	 * the parameter. If sorting enabled value is 'false', the sorting
	 * isn't apply to the tree model.
	 * @param enabled - 'true' or 'false'
	 *
	 */
	public void setSortingEnabled(boolean enabled);
	
	/**
	 * Returns sorting enabling value
	 * @return sorting enabling value
	 *
	 */
	public boolean isSortingEnabled();
	
	/**
	 * Sets a sorting order for a passed node. The possibilities 
	 * are SORTING_ORDER_NO_SORTING, SORTING_ORDER_ASCENDING or
	 *  SORTING_ORDER_DESCENDING.
	 * @param node - sorted node
	 * @param sortingOrder - the sorting order
	 *
	 */
	public void setSortingOrder(Object node, int sortingOrder);

	/**
	 * Returns a sorting order for a passed node.
	 * @param node - the passed node
	 * @return the sorting order
	 *
	 */
	public int getSortingOrder(Object node);
	
	/**
	 * Changes a sorting comparator 
	 * @param comparator - new sorting comparator
	 *
	 */
	public void setSortingComparator(Comparator comparator);
	
	/**
	 * Returns the current sorting comparator
	 * @return the current sorting comparator
	 *
	 */
	public Comparator getSortingComparator();
}
