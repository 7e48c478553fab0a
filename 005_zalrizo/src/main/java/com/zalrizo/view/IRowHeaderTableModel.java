package com.zalrizo.view;

import javax.swing.table.TableModel;

/**
 * This table model extends TableModel interface to provide an
 * information about the number of row headers to be displayed.
 * 
 */
public interface IRowHeaderTableModel extends TableModel {

	/**
	 * Returns the number of columns to be displayed in row header area of the table.
	 * 
	 * @return the number of columns to be displayed in row header area of the table.
	 */
	public int getRowHeaderColumnCount();
}
