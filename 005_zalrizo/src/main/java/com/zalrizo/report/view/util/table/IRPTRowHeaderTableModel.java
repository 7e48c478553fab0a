/*
 * Row header table model that can show a level column and gives access to its column and row
 * filter models. Composite row filter settings can be read, optionally with selection settings,
 * and replaced.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.view.ColumnFilterTableModel;
import com.zalrizo.view.IRowHeaderTableModel;
import com.zalrizo.view.RowFilterTableModel;

public interface IRPTRowHeaderTableModel
extends IRowHeaderTableModel
{
	void setShowsLevelColumn(boolean value);
	boolean getShowsLevelColumn();
	
	public ColumnFilterTableModel getColumnFilter();
	
	public RowFilterTableModel getRowFilterModel();
	public IRPTCompositeFilterInfo getRowFilterSettings(boolean includeSelectSettings);
	public void setRowFilterSettings(IRPTCompositeFilterInfo filterInfo);
}
