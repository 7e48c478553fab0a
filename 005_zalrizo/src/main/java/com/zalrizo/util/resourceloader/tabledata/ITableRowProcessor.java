package com.zalrizo.util.resourceloader.tabledata;

import com.zalrizo.util.xml.XMLData;

/**
 * Processes the rows of table data as they are read.
 */
public interface ITableRowProcessor
{
	/**
	 * @param data the configuration of the converter that uses this processor
	 */
	void initialize(XMLData data);

	/**
	 * @param columnNames names of the table columns
	 * @param row cell values of the row, in the order of the columns
	 * @return the row to keep
	 */
	Object[] processRow(String[] columnNames, Object[] row);
}
