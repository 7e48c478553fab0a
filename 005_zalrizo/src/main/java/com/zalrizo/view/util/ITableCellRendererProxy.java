package com.zalrizo.view.util;

import javax.swing.table.TableCellRenderer;

/**
 * Interface for the proxy {@link TableCellRenderer}s.
 */
public interface ITableCellRendererProxy extends TableCellRenderer {

	/**
	 * Sets the original {@link TableCellRenderer} this proxy will render for.
	 * 
	 * @param originalRenderer the original {@link TableCellRenderer}
	 */
	public void setOriginalRenderer(TableCellRenderer originalRenderer);
	
}
