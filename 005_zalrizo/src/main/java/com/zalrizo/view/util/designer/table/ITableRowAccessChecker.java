/*
 * Decides whether a given table row can be accessed.
 */
package com.zalrizo.view.util.designer.table;

import com.zalrizo.util.IInitializable;

public interface ITableRowAccessChecker extends IInitializable {
	boolean canAccessRow(ITableDataProvider provider, int row);
}
