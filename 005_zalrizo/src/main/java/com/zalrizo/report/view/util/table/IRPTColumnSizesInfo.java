/*
 * Reports a size for each column object, the column list and an auto-resize flag.
 */
package com.zalrizo.report.view.util.table;

public interface IRPTColumnSizesInfo {
    public static final int DEFAULT_COLUMN_SIZE = 75;

    public int getColumnSize(Object column);

	public boolean isAutoResizeMode();

    public Object[] getColumns();
}
