package com.zalrizo.report.view.util.basetree;

import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.ISortedTreeModel;

/**
 * A pre-implementation of sorting order information provider.
 */

public class RPTTreeSortingOrderInfo implements IRPTTreeSortingOrderInfo {
		
	/**
	 * Maps level identifiers to sorting orders 0, 1 or 2.
	 */
	protected ObjectToIntHashMap sortingOrders_ = new ObjectToIntHashMap(2);


	/**
	 * Creates new sorting order information provider.
	 */						
	public RPTTreeSortingOrderInfo() {		
	}
	
	
	/**
	 * Creates new sorting order information provider with given
	 * level identifiers and their respective sorting orders.
	 * For not specified sorting orders a default sorting order will be used.
	 * @param levelIdentifiers Identifies levels for their respective sorting orders.
	 * @param sortingOrders Sorting orders of levels identified by given level identifiers.  
	 */
	public RPTTreeSortingOrderInfo(Object[] levelIdentifiers, int[] sortingOrders) {
		this();
		setSortingOrders(levelIdentifiers, sortingOrders);
	}
	
	
	
	/**
	 * Takes the given level identifiers as keys and their sorting orders as values
	 * and puts them into internal sorting order map.
	 * Clears ordering map from any previous settings prior to putting given orders.
	 * @param levelIdentifiers Identify the levels to order.
	 * @param sortingOrders Defines the respective orders of levels.
	 * @throws IllegalArgumentException when given levelIdentifiers is null
	 * 		   or given sortingOrders is null or parameter arrays are of unequal length.
	 */
	public void setSortingOrders(Object[] levelIdentifiers, int[] sortingOrders) {
		// All three checks run before clear, so invalid arguments leave the previous orders
		// intact.
		if (levelIdentifiers == null) {
			throw new IllegalArgumentException(
				"Level identifiers cannot be null");
		}

		if (sortingOrders == null) {
			throw new IllegalArgumentException(
				"Array with sorting orders cannot be null");
		}
		
		if (levelIdentifiers.length != sortingOrders.length) {
			throw new IllegalArgumentException(
				"Parameter arrays must be the same length");
		}
		
		sortingOrders_.clear();
		for (int i = 0; i < levelIdentifiers.length; i++) {
			// Null identifiers are skipped and invalid orders become 0, both handled in
			// setSortingOrder.
			setSortingOrder(levelIdentifiers[i], sortingOrders[i]);
		}
	}
	
	
	/**
	 * Puts the given sorting order into internal sorting order map
	 * as the value of given level identifier-key.
	 * Ignores the call, if level identifier is null.
	 * If given sorting order is not valid (not 0, 1 or 2), sets sorting order 0.
	 * @param levelIdentifier Identifies a level to order.
	 * @param sortingOrder Defines the order for given level.
	 */
	public void setSortingOrder(Object levelIdentifier, int sortingOrder) {
		
		if (levelIdentifier != null) {
			if (sortingOrder != ISortedTreeModel.SORTING_ORDER_NO_SORTING &&
				sortingOrder != ISortedTreeModel.SORTING_ORDER_ASCENDING &&
				sortingOrder != ISortedTreeModel.SORTING_ORDER_DESCENDING) {
				
				// For example, an order of 5 or -1 is stored as 0.
				sortingOrder = ISortedTreeModel.SORTING_ORDER_NO_SORTING;
			}
			
			sortingOrders_.put(levelIdentifier, sortingOrder);
		}
	}
	

	/** 
	 * Returns sorting order defined for the given level identifier.
	 * @param levelIdentifier Identifies a level to order.
	 * @return Sorting order defined for given level, 0 if none is defined.
	 */	
	@Override
	public int getSortingOrder(Object levelIdentifier) {		
		int value = sortingOrders_.get(levelIdentifier);
		// The map returns Integer.MIN_VALUE for a missing key. No stored value can clash with it,
		// because setSortingOrder stores only 0, 1 or 2.
		return ((value != Integer.MIN_VALUE) ? value : ISortedTreeModel.SORTING_ORDER_NO_SORTING);
	}
}
