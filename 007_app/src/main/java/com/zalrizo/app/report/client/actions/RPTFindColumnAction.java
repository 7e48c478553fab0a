/*
 * Scrolls the active spreadsheet of the selected report view to a column named in its spec, and as
 * a multi-action offers one sub-action for each spec column the spreadsheet can show.
 * actionPerformed gets the report view from the source frame, which must be an
 * IRPTActionDataProvider, then finds the spreadsheet with getActiveSpreadsheet. The field
 * lastColumnToFind is shared state: sub-actions set it after scrolling, setSpec and setProperties
 * reset it, and a change fires an AdditionalNameText property change. getActionCount rebuilds the
 * sub-action array, so it must be called before getActionAt.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.IRPTActionDataProvider;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewTabbedContainer;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewContainer;
import com.zalrizo.report.view.util.mditree.RPTBaseTreeView;
import com.zalrizo.report.view.util.mditree.table.RPTBaseTreeSelectionTableView;
import com.zalrizo.report.view.util.table.IRPTGeneralTableView;
import com.zalrizo.report.view.util.table.RPTVDefaultTableActionSet;
import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IMultiAction;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Action that scrolls visible area of active spreadsheet to selected
 * columns.
 */
public class RPTFindColumnAction extends AbstractConfiguredAction<RPTFindColumnActionSpec> implements IMultiAction {
    
    /**
     * Name of action property that holds column name that should be displayed
     * when this action is chosen.
     */
    public final static String ACTION_COLUMN_NAME_TO_FIND = "ColumnNameToFind";
    
    /**
     * Shared zero-length result used when no view or spreadsheet can be found.
     */
    private static final IAction[] EMPTY_ACTIONS = new IAction[0];
    
    /**
     * Filled by rebuildActions; getActionAt reads whatever the last getActionCount call left here.
     */
    private IAction[] actions;
    /**
     * Button that shows this action, used to find the report view it sits in.
     */
    private AbstractButton owner;
    /**
     * Last column scrolled to or chosen; this is what a drop-down click with several columns
     * reuses.
     */
    private String lastColumnToFind;
    
    public RPTFindColumnAction(IActionProperties props) {
        super(props);
    }
    
    public Class<RPTFindColumnActionSpec> getSpecClass() {
        return RPTFindColumnActionSpec.class;
    }
    
    @Override
    public void setProperties(IActionProperties props) {
        super.setProperties(props);
        
        // Drops any column remembered from the old properties, which also fires a name-text change
        // if the spec shows column names.
        setLastColumnToFind(null);
    }
    
    public void actionPerformed(ActionEvent e) {
        VFrame frame = ActionUtilities.getSourceFrame(e);
        IRPTView rptView = getRPTViewForTopFrame(frame);
        if (rptView == null) {
            return;
        }
        VSpreadsheet spreadSheet = getActiveSpreadsheet(rptView);
        if (spreadSheet == null) {
            return;
        }
        // Drop-down mode: a single spec column is used directly; with several, the last chosen
        // column is reused. If none has been chosen yet, the choice popup opens when the event
        // came from a rise button inside a compound popup button; otherwise an error is shown.
        if (getSpec().isShowDropDownChoice()) {
            String columnToFind;
            if (getSpec().getColumns().length == 1) {
                columnToFind = getSpec().getColumns()[0];
            } else if (lastColumnToFind == null && getSpec().isShowDropDownChoice()) {
                if (e.getSource() instanceof VRiseButton && ((Object) ((VRiseButton) e.getSource()).getParent()) instanceof VCompoundPopupButton) {
                    final VCompoundPopupButton popup = (VCompoundPopupButton) ((Object) ((VRiseButton) e.getSource()).getParent());
                    // Deferring the popup until the current event finishes lets the click that
                    // triggered this action complete first.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            popup.doChoiceClick();
                        }
                    });
                } else {
                    JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "There is no selected column to find.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                return;
            } else {
                columnToFind = lastColumnToFind;
            }
            // A linear equals search over the accessible columns. For example, with
            // lastColumnToFind "B" and accessible columns {"A","B"}, it scrolls to B; if B is
            // missing, an error message is shown.
            Object[] accessibleColumns = spreadSheet.getAccessibleColumns();
            boolean found = false;
            for (Object columnObject : accessibleColumns) {
                if (columnObject.equals(columnToFind)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                spreadSheet.scrollColumnToVisible(columnToFind);
            } else {
                JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "There is no column " + columnToFind + " in current report view.", "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        } else {

            // Non-drop-down mode hands the spec columns and the previous column to
            // findTableColumn; a non-null result is remembered for the next call.
            String columnToFind = RPTVDefaultTableActionSet.findTableColumn(spreadSheet, getSpec().getColumns(), lastColumnToFind);
            if (columnToFind != null) {
                setLastColumnToFind(columnToFind);
            }
        }
    }
    
    /**
     * Supports three layouts: a table view whose sub-view is a plain table, a table view with
     * tabs, where the active tab must be a general table view, and a tree view whose active
     * selection view is a table view. Shows an error dialog and returns null when none of these
     * match or when the spreadsheet has no table.
     */
    protected VSpreadsheet getActiveSpreadsheet(IRPTView rptView) {
        
        VSpreadsheet spreadSheet = null;
        if (rptView instanceof IRPTBaseTableView) {
            IRPTBaseTableView tableView = (IRPTBaseTableView) rptView;
            IRPTTableSubView tableSubView = tableView.getTablePanel().getSubView();
            if (tableSubView instanceof RPTTableSubViewTable) {
                RPTTableSubViewTable subViewTable = (RPTTableSubViewTable) tableSubView;
                spreadSheet = subViewTable.getSpreadsheet();
            } else if (tableSubView instanceof RPTTableSubViewTabbedContainer) {
                RPTTableSubViewTabbedContainer tabbedSubView = (RPTTableSubViewTabbedContainer) tableSubView;
                IRPTTableSubView activeSubView = tabbedSubView.getViewAt(tabbedSubView.getActiveViewIndex());
                if (activeSubView instanceof IRPTGeneralTableView) {
                    IRPTGeneralTableView generalTableView = (IRPTGeneralTableView) activeSubView;
                    spreadSheet = generalTableView.getSpreadsheet();
                }
            }
        } else if (rptView instanceof RPTBaseTreeView) {
            RPTBaseTreeView treeView = (RPTBaseTreeView) rptView;
            IRPTTreeSelectionViewContainer treeSelectionContainer = treeView.getTreeSelectionViewContainer();
            int index = treeSelectionContainer.getActiveTreeSelectionViewIndex();
            IRPTTreeSelectionView activeSubView = treeSelectionContainer.getTreeSelectionViewAt(index);
            if (activeSubView instanceof RPTBaseTreeSelectionTableView) {
                RPTBaseTreeSelectionTableView baseTableView = (RPTBaseTreeSelectionTableView) activeSubView;
                spreadSheet = baseTableView.getSpreadsheet();
            }
        }
        if (spreadSheet == null) {
            JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "Current report view is not supported.", "Error", JOptionPane.ERROR_MESSAGE);
        } else if (spreadSheet.getTable() == null) {
            JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "There is no active table in current report view.", "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return spreadSheet;
    }
    
    public IAction getActionAt(int index) {
        // Does not rebuild; returns an entry from the array that the last getActionCount call
        // built.
        return actions[index];
    }
    
    public int getActionCount() {
        // Rebuilds on every count, so the sub-actions follow the view and columns shown at that
        // moment.
        rebuildActions();
        return actions.length;
    }
    
    protected void setLastColumnToFind(String columnToFind) {
        // Compares references, so only the same string instance, or null twice, counts as no
        // change and fires no event.
        if (lastColumnToFind == columnToFind) {
            return;
        }
        String oldColumnName = lastColumnToFind;
        this.lastColumnToFind = columnToFind;
        // Listeners get presentation names rather than raw column names.
        if (getSpec().isShowColumnName()) {
            String oldColumnPresentation = getPresentationName(oldColumnName);
            String columnPresentation = getPresentationName(lastColumnToFind);
            firePropertyChange("AdditionalNameText", oldColumnPresentation, columnPresentation);
        }
    }
    
    /**
     * Maps a column name to its registered presentation, falls back to the raw name, and maps null
     * to null.
     */
    private String getPresentationName(String columnName) {
        String presentation = null;
        if (columnName == null) {
            return null;
        }
        presentation = (String) IdentifierPresentationRegistry.getInstance().getPresentation(columnName);
        if (presentation == null) {
            presentation = columnName;
        }
        return presentation;
    }
    
    private void rebuildActions() {
        IRPTView rptView = null;
        // With an owner button, the view comes from its nearest IRPTViewComponent ancestor; if
        // there is no such ancestor, rptView stays null and no sub-actions are built.
        if (owner != null) {
            IRPTViewComponent viewComp = (IRPTViewComponent) SwingUtilities.getAncestorOfClass(IRPTViewComponent.class, owner);
            if (viewComp != null) {
                rptView = viewComp.getOwnerView();
            }
        } else {
            rptView = getRPTViewForTopFrame(VFrame.getTopmostFrame());
        }
        if (rptView == null) {
            actions = EMPTY_ACTIONS;
            return;
        }
        VSpreadsheet spreadsheet = getActiveSpreadsheet(rptView);
        if (spreadsheet == null || spreadsheet.getTable() == null) {
            actions = EMPTY_ACTIONS;
            return;
        }
        String[] columnsFromSpecification = getSpec().getColumns();
        Set<Object> foundColumns = new HashSet<Object>();

        // Starts from every accessible column, then keeps only those also named in the spec.
        Collections.addAll(foundColumns, spreadsheet.getAccessibleColumns());
        if (columnsFromSpecification != null) {
            Set<String> accessibleColumns = new HashSet<String>();
            Collections.addAll(accessibleColumns, columnsFromSpecification);
            foundColumns.retainAll(accessibleColumns);
        }
        List<IAction> actions = new ArrayList<IAction>(foundColumns.size());
        // Iterating the spec rather than the set keeps the spec's order; for example, spec
        // {"C","A"} with accessible {"A","B","C"} yields sub-actions for C, then A.
        for (String columnName : getSpec().getColumns()) {
            if (foundColumns.contains(columnName)) {
                ActionProperties actionProperties = new ActionProperties();
                String presentation = getPresentationName(columnName);
                String actionCommandKey = (String) getProperties().getProperty("ActionCommandKey");
                // Each sub-action's command key is the parent's key plus "." and the column name,
                // for example "find.Amount".
                actionProperties.setProperty("ActionCommandKey", actionCommandKey + "." + columnName);
                actionProperties.setProperty("ShortDescription", columnName);
                actionProperties.setProperty(ACTION_COLUMN_NAME_TO_FIND, columnName);
                actionProperties.setProperty("Name", presentation);
                IAction action = new AbstractAction(actionProperties) {

                    public void actionPerformed(ActionEvent e) {
                        String columnName = (String) getValue(ACTION_COLUMN_NAME_TO_FIND);
                        // Scrolls at once, then records the column later on the event thread; that
                        // update fires the name-text change.
                        spreadsheet.scrollColumnToVisible(columnName);
                        final String columnNameToFind = columnName;
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                RPTFindColumnAction.this.setLastColumnToFind(columnNameToFind);
                            }
                        });
                    }

                    // Sub-actions are always enabled, whatever their properties say.
                    public boolean isEnabled() {
                        return true;
                    }
                };
                // Sub-actions reuse the parent action's icons.
                action.putValue("SmallIcon", getValue("SmallIcon"));
                action.putValue("LargeIcon", getValue("LargeIcon"));
                action.putValue("SwingLargeIconKey", getValue("SwingLargeIconKey"));
                actions.add(action);
            }
        }
        this.actions = actions.toArray(new IAction[0]);
    }
    
    protected IRPTView getRPTViewForTopFrame(VFrame frame) {
        IRPTView rptView;
        // Other frame types have no selected report view, and callers then do nothing.
        if (frame instanceof IRPTActionDataProvider) {
            IRPTActionDataProvider actionDatatProvider = (IRPTActionDataProvider) frame;
            rptView = actionDatatProvider.getSelectedView();
        } else {
            rptView = null;
        }
        return rptView;
    }
    
    public void setOwner(AbstractButton button) {
        owner = button;
    }
    
    /**
     * Returns the raw column name, while property-change events carry presentation names.
     */
    public String getAdditionalNameText() {
        if (getSpec().isShowColumnName()) {
            return lastColumnToFind;
        }
        return null;
    }
    
    public boolean isMultiActionsEnabled() {
        if (getSpec() == null) {
            return false;
        }
        // Sub-actions are offered only in drop-down mode with more than one spec column; a single
        // column is used directly.
        if ((getSpec().isShowDropDownChoice()) && (getSpec().getColumns().length > 1)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setSpec(RPTFindColumnActionSpec spec) {
        super.setSpec(spec);
        String oldColumnName = lastColumnToFind;
        // A single column with showColumnName set is preselected; otherwise the remembered column
        // is cleared. The change event fires whatever the flags are, as presentation names.
        if (spec.getColumns().length == 1 && spec.isShowColumnName()) {
            lastColumnToFind = spec.getColumns()[0];
        } else {
            lastColumnToFind = null;
        }
        String oldColumnPresentation = getPresentationName(oldColumnName);
        String columnPresentation = getPresentationName(lastColumnToFind);
        firePropertyChange("AdditionalNameText", oldColumnPresentation, columnPresentation);
    }
}
