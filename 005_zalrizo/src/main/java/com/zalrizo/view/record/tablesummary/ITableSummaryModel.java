package com.zalrizo.view.record.tablesummary;

import com.zalrizo.util.record.IRecordModel;

import javax.swing.table.TableModel;

/**
 * Table summary model specification.
 * It assumes that implementers uses calculation algorithms that
 * do not support recalculating after changes in source model, so in 
 * most cases it is impossible to employ source table model properties
 * so as this one allows (e.g. may keep their own column ids through
 * column renaming).
 */
public interface ITableSummaryModel extends IRecordModel
{
	/**
	 * Sets the source table model for this summary mode.
	 * @param sourceModel the source table model
	 */
	void setSourceModel (TableModel sourceModel);

	/**
	 * Returns the source table model previously set for this model.
	 * @return the source table model
	 */
	TableModel getSourceModel ();
}
