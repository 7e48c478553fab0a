/*
 * Column format action for a table view, opening the view's properties editor on the column the
 * user last anchored. It stays enabled only while the table has at least one column and one row.
 * Model changes re-check that in a later event-dispatch pass, while column additions and removals
 * re-check it at once. Its name comes from a registry entry when present, and its small icon is
 * cleared.
 */
package com.zalrizo.report.view.util.table.actions;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class RPTColumnFormatAction extends RPTViewPropertiesAction {
    public static final String ACTION_NAME = "Column Format...";
    private VTable table;

    public RPTColumnFormatAction(final IRPTView view, VTable _table) {
        super(view);
        table = _table;
        // The listener is attached to the model held at construction time. The check runs through
        // invokeLater, so it takes place after processing of the current model event has finished.
        table.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        updateActionState();
                    }
                });
            }
        });
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent e) {
                updateActionState();
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
                updateActionState();
            }

            // Moves, margin changes and selection changes leave the counts unchanged, so they do
            // nothing.
            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });
        IActionProperties props = null;
        IActionPropertiesRegistry registry = VUtilityFunctions.getActionPropertiesRegistry(view.getViewComponent());
        if (registry != null) {
            props = registry.getActionProperties("columnFormatAction");
        }
        // A registry entry replaces the default name "Column Format..." with its own Name
        // property.
        String actionName = props != null ? (String) props.getProperty("Name") : ACTION_NAME;
        getProperties().setProperty("Name", actionName);
        getProperties().setProperty("SmallIcon", null);
    }

    @Override
    protected IRPTEditorActivationParameters getActivationParameters(ActionEvent actionevent) {
        IRPTEditorActivationParameters editorActivationParameters = super.getActivationParameters(actionevent);
        // A caller-supplied field parameter is kept as is; only when it is missing does this
        // method add one.
        if (editorActivationParameters == null || editorActivationParameters.getParameterValue("field") == null) {
            // Parameters of another type, or none, are wrapped in a new
            // RPTEditorActivationParameters so that addParameterValue is available.
            RPTEditorActivationParameters editorActivationParameters_ = editorActivationParameters instanceof RPTEditorActivationParameters ? (RPTEditorActivationParameters) editorActivationParameters : new RPTEditorActivationParameters(editorActivationParameters);
            String columnName = getColumnName();
            if (columnName != null) {
                editorActivationParameters_.addParameterValue("field", columnName);
            } else {
                // With no anchored column, the editor opens on its Format page instead of on a
                // field.
                editorActivationParameters_.addParameterValue("pageName", new Object[]{"Format"});
            }
            editorActivationParameters = editorActivationParameters_;
        }
        return editorActivationParameters;
    }

    protected String getColumnName() {
        String columnName = null;
        // The anchor index is -1 when the column selection has no anchor. For example, an anchor
        // of 2 gives the name of column 2.
        int columnIndex = table.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
        if (columnIndex != -1) {
            columnName = table.getColumnName(columnIndex);
        }
        return columnName;
    }

    protected void updateActionState() {
        setEnabled(table.getColumnCount() > 0 && table.getRowCount() > 0);
    }
}
