/*
 * Interface for a table panel model that pairs a Swing TableModel with a grouping model and lets
 * listeners register for the panel model's events.
 */
package com.zalrizo.view.table.advanced;

import com.zalrizo.view.table.advanced.event.IAdvancedTablePanelEventListener;
import com.zalrizo.view.table.advanced.pipes.IGroupingModel;

import javax.swing.table.TableModel;

public interface IAdvancedTablePanelModel {

    public void addTablePanelModelEventListener(IAdvancedTablePanelEventListener listener);

    public void removeTablePanelModelEventListener(IAdvancedTablePanelEventListener listener);

    public TableModel getTableModel();

    public IGroupingModel getGroupingModel();
}
