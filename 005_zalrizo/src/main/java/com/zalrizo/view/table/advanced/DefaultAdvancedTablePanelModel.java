/*
 * Holds a Swing TableModel and an optional grouping model, and each setter fires its change event
 * only when the new reference differs from the current one.
 */
package com.zalrizo.view.table.advanced;

import com.zalrizo.view.table.advanced.pipes.IGroupingModel;

import javax.swing.table.TableModel;

public class DefaultAdvancedTablePanelModel extends AbstractAdvancedTablePanelModel {

	protected TableModel model_;
	protected IGroupingModel groupingModel_;

	public DefaultAdvancedTablePanelModel(TableModel model) {
		this(model, null);
	}

	/**
	 * Listeners cannot register before construction ends, so these fire calls reach nobody; a null
	 * grouping model leaves the field null and fires nothing.
	 */
	public DefaultAdvancedTablePanelModel(TableModel model, IGroupingModel groupingModel) {
		setTableModel(model);
		setGroupingModel(groupingModel);
	}

	public TableModel getTableModel() {
		return model_;
	}

	public void setTableModel(TableModel model) {
		if (model_ != model) {
			model_ = model;
			fireTableModelChanged();
		}
	}

	public IGroupingModel getGroupingModel() {
		return groupingModel_;
	}

	public void setGroupingModel(IGroupingModel groupingModel) {
		if (groupingModel_ != groupingModel) {
			groupingModel_ = groupingModel;
			fireGroupingModelChanged();
		}
	}
}
