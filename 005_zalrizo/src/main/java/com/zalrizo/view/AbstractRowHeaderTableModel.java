/*
 * Joins Swing's AbstractTableModel with IRowHeaderTableModel, adding no members of its own.
 */
package com.zalrizo.view;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractRowHeaderTableModel extends AbstractTableModel implements IRowHeaderTableModel {
	private static final long	serialVersionUID = 1L;
}
