/*
 * Supplies an iterator over the row indices a calculation should visit.
 */
package com.zalrizo.view.record.tablesummary;

import com.zalrizo.util.iterator.IIntSizedIterator;

public interface IRowAccessInfo {
	public IIntSizedIterator getIterator();
}
