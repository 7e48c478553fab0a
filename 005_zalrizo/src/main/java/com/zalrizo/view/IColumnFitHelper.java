package com.zalrizo.view;

/**
 * Interface to help to calculate properly autofit column width.
 */
public interface IColumnFitHelper
{
	/**
	 * Returns width of column header for the width calculation.
	 */
	int getHeaderDataWidth(int modelIndex);

	/**
	 * Returns width of column data for the width calculation.
	 */
	int getColumnDataWidth(int modelIndex);
}
