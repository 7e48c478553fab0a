/*
 * Maps a field identifier of any type to an integer sorting order.
 */
package com.zalrizo.report.view.util.basetree;

public interface IRPTTreeSortingOrderInfo {
	int getSortingOrder(Object fieldIdentifier);
}
