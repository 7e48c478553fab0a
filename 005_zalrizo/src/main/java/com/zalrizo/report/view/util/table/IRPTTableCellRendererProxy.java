/*
 * Renderer proxy whose underlying Swing base cell renderer can be replaced.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.view.TableCellRendererProxy;

import javax.swing.table.TableCellRenderer;

public interface IRPTTableCellRendererProxy extends TableCellRendererProxy
{
	void setBaseCellRenderer(TableCellRenderer renderer);
}
