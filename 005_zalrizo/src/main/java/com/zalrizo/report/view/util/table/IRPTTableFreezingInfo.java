/*
 * Reports how many columns are frozen and how wide the visible frozen area is.
 */
package com.zalrizo.report.view.util.table;

public interface IRPTTableFreezingInfo {
	public int getFrozenColumnCount();
	public int getVisibleFrozenAreaWidth();
}
