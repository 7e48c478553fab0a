package com.zalrizo.view;

import javax.swing.table.TableCellRenderer;

/**
 * Represents any table cell renderer that is a proxy 
 * for some internal table cell renderer(s).
 */
public interface TableCellRendererProxy extends TableCellRenderer {
	/**
	 * Returns the renderer this proxy delegates to.
	 */
	TableCellRenderer getBaseCellRenderer();
}
