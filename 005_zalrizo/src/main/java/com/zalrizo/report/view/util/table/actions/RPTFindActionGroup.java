/*
 * Find action group for a table view whose action states follow the table. Finding is possible
 * only with at least one column and one row, and model events that may change those counts refresh
 * the states later on the event-dispatch thread. The group listens to whichever model the table
 * currently holds, and moves its listener when the table's model property changes.
 */
package com.zalrizo.report.view.util.table.actions;

import com.zalrizo.report.view.util.table.IRPTInternalTableView;
import com.zalrizo.view.VTable;
import com.zalrizo.view.framework.AbstractFindActionGroup;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class RPTFindActionGroup extends AbstractFindActionGroup implements TableModelListener {
    protected VTable table_;
    private TableModel model;

    public RPTFindActionGroup(final VTable _table, IRPTInternalTableView _view) {
        super(new RPTFindPerformer(_table, _view));
        table_ = _table;
        this.model = table_.getModel();
        // At this point the stored model is the table's current one, and no listener has been
        // added to it yet, so the removal step in rebindModelListener has nothing to remove.
        rebindModelListener();

        table_.addPropertyChangeListener("model",new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                rebindModelListener();
            }
        });
    }

    @Override
    protected Component getActionPropertiesRegistryComponent() {
        return table_;
    }

    @Override
    protected boolean isFindingPossible() {
        return table_.getColumnCount() > 0 && table_.getRowCount() > 0;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Row-range UPDATE events change cell values only, not the row or column counts. Other events,
        // including full data and structure UPDATEs, update the states in a later EDT pass.
        if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() == TableModelEvent.HEADER_ROW
                || e.getLastRow() == Integer.MAX_VALUE) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateActionStates();
                }
            });
        }
    }

    private void rebindModelListener() {
        if (model != null) {
            model.removeTableModelListener(this);
        }
        // When the "model" property fires, the field still holds the old model. The listener is
        // therefore removed from it before the new model is stored and listened to.
        this.model = table_.getModel();
        if (model != null) {
            model.addTableModelListener(this);
        }
    }
}
