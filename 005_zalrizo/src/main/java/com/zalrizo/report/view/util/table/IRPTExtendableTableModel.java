package com.zalrizo.report.view.util.table;

import javax.swing.table.TableModel;

/**A <b>table model</b>, extendable with virtual columns.
 * 
*/
public interface IRPTExtendableTableModel extends TableModel
{
	/**
	 * The extender supplies the virtual columns this model adds on top of its own TableModel
	 * columns.
	 */
	void setModelExtender(IRPTTableColumnSetExtender extender);
	IRPTTableColumnSetExtender getModelExtender();
}
