/*
 * Runs another configured action after selecting, in the active frame's selected view, the records
 * or tree nodes that match a boolean filter expression. actionPerformed resolves the target id
 * from the spec, first in the active frame's registry and then in the global one, and parses the
 * filter. It then calls selectFilteredItems, which changes the view's selection and writes failure
 * reasons into a shared StringBuffer; an empty buffer means the caller may go on. Only then is the
 * frame's action state refreshed, the target checked for being enabled and invoked with the same
 * event. A problem at any step is shown in an error dialog and ends the run.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.IRPTActionDataProvider;
import com.zalrizo.app.report.client.RPTVBaseFrame;
import com.zalrizo.report.mditree.view.RPTTreeView;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewTabbedContainer;
import com.zalrizo.report.view.util.mditable.RPTVTablePanel;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewContainer;
import com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionView;
import com.zalrizo.report.view.util.mditree.RPTBaseTreeView;
import com.zalrizo.report.view.util.table.IRPTRecordTableView;
import com.zalrizo.report.view.util.table.RPTDefaultRecordGroupingProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.FrameManagerRegistry;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * Action that performs another action on filtered data.
 * Filter determines what records of the active frame view
 * are selected before the other action is performed.
 */
public class RPTFilteredAction extends AbstractConfiguredAction {

    /**
     * Creates action.
     *
     * @param actionProperties action properties
     */
    public RPTFilteredAction(IActionProperties actionProperties) {
        super(actionProperties);
    }

    /**
     * Returns action specification class.
     *
     * @return action specification class
     */
    public Class getSpecClass() {
        // actionPerformed casts getSpec() to this class, so the two must agree.
        return RPTFilteredActionSpec.class;
    }

    /**
     * Performs action.
     *
     * @param e the event to be processed, can be <code>null</code>
     */
    public void actionPerformed(ActionEvent e) {
        VFrame activeFrame = getActiveFrame();
        // The dialog parent is the active frame if there is one, otherwise the event source when
        // it is a Component, otherwise null.
        Component eventComponent = getEventComponent(activeFrame, e);
        RPTFilteredActionSpec spec = (RPTFilteredActionSpec) getSpec();
        String filteredActionId = spec.getFilteredActionId();
        if (filteredActionId == null || filteredActionId.length() == 0) {
            JOptionPane.showMessageDialog(eventComponent, "Filtered action is not configured.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        IActionRegistry globalRegistry = ViewSystem.getActionRegistry();
        // With no active window, or one that is not a VFrame, there is no frame registry and the
        // action stops, so the global registry is never consulted alone.
        IActionRegistry activeFrameRegistry = activeFrame != null ? activeFrame.getActionRegistry() : null;
        if (activeFrameRegistry == null) {
            JOptionPane.showMessageDialog(eventComponent, "There is no active frame with configured filtered actions.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The run is refused when the frame registry reports a dependency cycle involving this
        // action, before any lookup or selection takes place.
        if (ActionUtilities.checkCircularDependency(activeFrameRegistry, this)) {
            JOptionPane.showMessageDialog(getEventComponent(activeFrame, e), "There is circular action dependency, cannot perform action.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        IAction action = null;
        String errorMessage = null;
        Object actionShortDescr = null;
        // A frame-level action shadows a global action with the same id.
        action = activeFrameRegistry.getAction(filteredActionId);
        if (action == null) {
            action = globalRegistry.getAction(filteredActionId);
        }
        if (action == null) {
            errorMessage = "Action '" + filteredActionId + "' is not available.";
        } else {
            actionShortDescr = action.getValue(Action.SHORT_DESCRIPTION);
        }
        // The id is used as the display name when the target has no or an empty SHORT_DESCRIPTION.
        if (actionShortDescr == null || actionShortDescr.toString().length() == 0) {
            actionShortDescr = filteredActionId;
        }
        if (errorMessage != null) {
            JOptionPane.showMessageDialog(getEventComponent(activeFrame, e), "Unable to perform filtered action. " + errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        BoolExpr filter = null;
        try {
            // A parse failure is reported with the parser's message, and nothing in the view has
            // been selected yet.
            filter = new BoolExpr(spec.getFilter());
        } catch (ExprException ex) {
            JOptionPane.showMessageDialog(eventComponent, "Unable to perform filtered action. "
                    + "Filter is invalid.\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        StringBuffer message = new StringBuffer();
        // This changes the active view's selection before the target runs; each failure reason is
        // appended with a leading newline.
        selectFilteredItems(filter, message);
        if (message.length() == 0) {
            // Action state is refreshed after the new selection, so the isEnabled check below sees
            // state computed for it.
            if (activeFrame instanceof IRPTActionDataProvider) {
                IRPTActionDataProvider actionProvider = (IRPTActionDataProvider) activeFrame;
                actionProvider.ensureActionStateUpdated();
            } else if (activeFrame instanceof RPTVBaseFrame) {
                RPTVBaseFrame actionProvider = (RPTVBaseFrame) activeFrame;
                actionProvider.ensureActionStateUpdated();
            }
            // action is non-null here, because a failed lookup set errorMessage and returned
            // above.
            if (!action.isEnabled()) {
                JOptionPane.showMessageDialog(eventComponent, "Unable to perform filtered action. Action '" + actionShortDescr + "' is disabled.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            try {
                // The original event, possibly null, is passed on unchanged.
                action.actionPerformed(e);
            } catch (Throwable th) {
                // Any Throwable from the target is logged and shown; an empty or null message
                // falls back to the exception's class name.
                GlobalSystem.getLogFacility().error().write(th);
                String errMessage = th.getMessage();
                if (errMessage == null || errMessage.length() == 0) {
                    errMessage = th.getClass().getName();
                }
                JOptionPane.showMessageDialog(eventComponent, errMessage,
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // Because each reason starts with a newline, every reason appears on its own line
            // after "Cannot apply filter."
            JOptionPane.showMessageDialog(eventComponent, "Unable to perform filtered action. " +
                    "Cannot apply filter." + message, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Finds and returns active frame.
     *
     * @return the currently active frame or <code>null</code>,
     *         when there is no active frames
     */
    private static VFrame getActiveFrame() {
        Window window = FrameManagerRegistry.getInstance().getActiveWindow();
        // Any active window that is not a VFrame is treated as no frame.
        return window instanceof VFrame ? (VFrame) window : null;
    }

    /**
     * Returns action event originator component.
     *
     * @param activeFrame active frame
     * @param e           action event
     * @return action event originator component
     */
    private static Component getEventComponent(VFrame activeFrame, ActionEvent e) {
        Component component = null;
        if (activeFrame != null) {
            component = activeFrame;
        } else if (e != null) {
            Object source = e.getSource();
            if (source instanceof Component) {
                component = (Component) source;
            }
        }
        return component;
    }

    /**
     * Selects filtered items in the active frame.
     *
     * @param filter  filter to be applied
     * @param message output buffer where errors will be placed
     */
    private void selectFilteredItems(BoolExpr filter, StringBuffer message) {
        // The active frame is read again here; for a frame of neither known kind the method
        // returns with the buffer empty, so the caller runs the target with the selection
        // unchanged.
        VFrame activeFrame = getActiveFrame();
        IRPTView activeView = null;
        if (activeFrame instanceof IRPTActionDataProvider) {
            IRPTActionDataProvider actionProvider = (IRPTActionDataProvider) activeFrame;
            activeView = actionProvider.getSelectedView();
        } else if (activeFrame instanceof RPTVBaseFrame) {
            RPTVBaseFrame actionProvider = (RPTVBaseFrame) activeFrame;
            activeView = actionProvider.getViewContainer().getSelectedView();
        } else { // unknown frame
            return;
        }

        // Set only when matches exist and the visible view can show records; it then receives a
        // grouping built from the matched identifiers.
        IRPTRecordTableView recordTableView = null;
        ArrayList matchedRecordList = new ArrayList();
        if (activeView instanceof IRPTBaseTableView) {
            IRPTBaseTableView baseTableView = (IRPTBaseTableView) activeView;
            RPTVTablePanel tablePanel = baseTableView.getTablePanel();
            IRPTRecord records[] = tablePanel.getAllRecords();
            for (int i = 0; i < records.length; i++) {
                IRPTRecord record = records[i];
                try {
                    // Each record is evaluated as an IValueFiller, and only the identifiers of
                    // matches are kept.
                    if (filter.evaluate((IValueFiller) record)) {
                        matchedRecordList.add(record.getIdentifier());
                    }
                } catch (ExprException e) {
                    message.append("\n").append(e.getMessage());
                    // The first evaluation error stops the scan and leaves the buffer non-empty,
                    // so no selection is made and the target does not run.
                    break;
                }
            }
            if (message.length() == 0) {
                Object obj[] = matchedRecordList.toArray();
                // Zero matches is reported as an error, which also stops the target from running.
                if (obj.length == 0) {
                    message.append("\n").append("No records satisfy specified filter.");
                } else {
                    IRPTTableSubView subView = tablePanel.getSubView();
                    subView.setSelectedRecords(obj, false);
                    if (subView instanceof RPTTableSubViewTabbedContainer) {
                        RPTTableSubViewTabbedContainer tableContainer = (RPTTableSubViewTabbedContainer) subView;
                        // For a tabbed container only the active tab can get the grouping; -1
                        // means no tab is active.
                        int selectedIndex = tableContainer.getActiveViewIndex();
                        if (selectedIndex != -1) {
                            IRPTTableSubView viewTmp = tableContainer.getViewAt(selectedIndex);
                            if (viewTmp instanceof IRPTRecordTableView) {
                                recordTableView = (IRPTRecordTableView) viewTmp;
                            }
                        }
                    } else if (subView instanceof IRPTRecordTableView) {
                        recordTableView = (IRPTRecordTableView) subView;
                    }
                }
            }
        } else if (activeView instanceof RPTBaseTreeView) {
            RPTTreeView treeView = (RPTTreeView) activeView;
            ArrayList nodeList = new ArrayList();
            Object levels[] = treeView.getTreePanel().getLevelNames();
            ArrayList matchedLevelNodeList = new ArrayList();
            // the first level on which the filter can be evaluated is used
            for (int i = 1; i < levels.length; i++) {
                TreeNode.collectNodesOnLevel(i, (TreeNode) treeView.getTreePanel().getTree().getModel().getRoot(), nodeList);
                boolean ok = true;
                for (int j = 0; j < nodeList.size(); j++) {
                    RPTNode node = (RPTNode) nodeList.get(j);
                    try {
                        if (filter.evaluate(node)) {
                            matchedLevelNodeList.add(node);
                        }
                    } catch (ExprException e) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    break;
                } else {
                    // nodeList is reused across levels, so it is emptied before the next level's
                    // nodes are collected.
                    nodeList.clear();
                }
            }

            // This also covers fewer than two level names, where the loop never runs, and the case
            // where no level could be evaluated.
            if (matchedLevelNodeList.size() == 0) {
                message.append("\n").append("No nodes satisfy specified filter.");
            } else {
                // The tree selection is made on the distinct parents of the matched nodes. For
                // example, three matched nodes under two parents give two selection paths.
                ArrayList selectedPaths = new ArrayList();
                for (int i = 0; i < matchedLevelNodeList.size(); i++) {
                    RPTNode node = (RPTNode) matchedLevelNodeList.get(i);
                    matchedRecordList.add(node.getIdentifier());
                    RPTNode parent = (RPTNode) node.getParent();
                    if (!selectedPaths.contains(parent)) {
                        selectedPaths.add(parent);
                    }
                }
                TreePath treePaths[] = new TreePath[selectedPaths.size()];
                for (int i = 0; i < selectedPaths.size(); i++) {
                    RPTNode parent = (RPTNode) selectedPaths.get(i);
                    // Each path runs from the root down to and including the parent.
                    treePaths[i] = new TreePath(parent.getPathInclusive());
                }
                // The tree selection is set first; the matched nodes themselves are then passed to
                // the active selection view.
                treeView.getTreePanel().getTree().setSelectionPaths(treePaths);
                IRPTTreeSelectionViewContainer selectedViewContainer = treeView.getTreeSelectionViewContainer();
                int index = selectedViewContainer.getActiveTreeSelectionViewIndex();
                // A negative index means there is no active selection view, so neither node
                // selection nor grouping is applied.
                if (index >= 0) {
                    IRPTTreeSelectionView activeObjView = selectedViewContainer.getTreeSelectionViewAt(index);
                    if (activeObjView instanceof RPTAbstractTreeSelectionView) {
                        ((RPTAbstractTreeSelectionView) activeObjView).setSelectedNodes((TreeNode[]) matchedLevelNodeList.toArray(new TreeNode[0]));
                    }
                    if (activeObjView instanceof IRPTRecordTableView) {
                        recordTableView = (IRPTRecordTableView) selectedViewContainer.getTreeSelectionViewAt(index);
                    }
                }
            }
        }
        if (recordTableView != null) {
            // The grouping is built from the matched identifiers: record identifiers for tables,
            // node identifiers for trees.
            recordTableView.setRecordGrouping(new RPTDefaultRecordGroupingProvider(matchedRecordList.toArray()));
        }
    }

}
