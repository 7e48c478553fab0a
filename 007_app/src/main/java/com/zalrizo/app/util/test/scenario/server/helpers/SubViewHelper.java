/*
 * Locates, inspects and activates the sub-views shown as tabs inside a report view.
 * findSubViewInfo is the shared lookup: for a table view with a tabbed sub-view container, or for
 * a tree view, it records the tabbed pane, the active sub-view, and the sub-view with the
 * requested name together with its tab index. The public methods read fields from that result.
 * Activation dispatches a synthetic left mouse click on the tab. getActiveTableSubViewInfo chains
 * the active view from ViewHelper, its fields metadata and its active table sub-view, and throws
 * at the first missing piece.
 */
package com.zalrizo.app.util.test.scenario.server.helpers;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTSubView;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewTabbedContainer;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.RPTBaseTreeView;
import com.zalrizo.report.view.util.mditree.RPTTabbedTreeSelectionViewContainer;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VTabbedPane;
import com.zalrizo.view.util.AWTEventGenerationUtils;

import java.awt.Component;
import java.awt.Rectangle;

public class SubViewHelper {

    /**
     * Finds active subview
     */
    public static IRPTSubView getActiveSubView(IRPTView<?> view) {
        // Only activeSubView is read, so the empty name serves just to run the lookup.
        return findSubViewInfo(view, "").activeSubView;
    }

    /**
     * Finds subview with specified name
     */
    public static IRPTSubView getSubView(IRPTView<?> view, String subViewName) {
        return findSubViewInfo(view, subViewName).foundSubView;
    }

    /**
     * Activates subview with specified name
     */
    public static IRPTSubView activateSubView(IRPTView<?> view, String subViewName) {
        SubViewInfo info = findSubViewInfo(view, subViewName);
        // For view kinds without a tab container, tabbedPane stays null and no click is made. The
        // found sub-view, possibly null, is still returned.
        if (info.tabbedPane != null) {
            Component tabComponent = info.tabbedPane.getTabComponentAt(info.foundTabIndex);
            if (tabComponent == null) {
                // perform simulation of left mouse click on tab title
                Rectangle rectangle = info.tabbedPane.getUI().getTabBounds(info.tabbedPane, info.foundTabIndex);
                AWTEventGenerationUtils.dispatchEvents(
                        AWTEventGenerationUtils.generateLeftMouseClickEvents(
                                rectangle.x + rectangle.width / 2,
                                rectangle.y + rectangle.height / 2,
                                1),
                        info.tabbedPane);
            } else {
                // perform simulation of left mouse click on tab title component
                AWTEventGenerationUtils.dispatchEvents(
                        AWTEventGenerationUtils.generateLeftMouseClickEvents(1), tabComponent);
            }
        }
        return info.foundSubView;
    }

    /**
     * Checks whether subview with specified name is active or not
     */
    public static boolean isSubViewActive(IRPTView<?> view, String subViewName) {
        SubViewInfo info = findSubViewInfo(view, subViewName);
        // This is a reference comparison: it is true only when a sub-view with that name exists
        // and is the same object as the sub-view at the active index.
        return info.foundSubView != null && info.activeSubView == info.foundSubView;
    }

    /**
     * Returns null for a null view. For other view kinds, or for a table view without a tabbed
     * container, it returns an info with no pane, no sub-views and foundTabIndex 0. The first
     * sub-view whose name equals subViewName wins, and subViewName must be non-null.
     */
    private static SubViewInfo findSubViewInfo(IRPTView<?> view, String subViewName) {
        if (view == null) {
            return null;
        }

        SubViewInfo info = new SubViewInfo();
        if (view instanceof IRPTBaseTableView) {
            IRPTTableSubView subView = ((IRPTBaseTableView) view).getTablePanel().getSubView();
            if (subView instanceof RPTTableSubViewTabbedContainer) {
                RPTTableSubViewTabbedContainer tabbedContainer = (RPTTableSubViewTabbedContainer) subView;
                int activeViewIndex = tabbedContainer.getActiveViewIndex();
                info.tabbedPane = tabbedContainer.getTabbedPane();
                info.activeSubView = tabbedContainer.getViewAt(activeViewIndex);
                int viewCount = tabbedContainer.getViewCount();
                for (int i = 0; i < viewCount; i++) {
                    IRPTTableSubView tableSubView = tabbedContainer.getViewAt(i);
                    if (subViewName.equals(tableSubView.getName())) {
                        info.foundSubView = tableSubView;
                        // The view index is mapped to a tab index through the container, and
                        // activateSubView clicks that tab index.
                        info.foundTabIndex = tabbedContainer.getTabIndexByView(i);
                        break;
                    }
                }
            }
        } else if (view instanceof RPTBaseTreeView) {
            // Tree views are expected to hold a RPTTabbedTreeSelectionViewContainer, because the
            // cast is made without a type check.
            RPTTabbedTreeSelectionViewContainer container =
                    (RPTTabbedTreeSelectionViewContainer) ((RPTBaseTreeView) view).getTreeSelectionViewContainer();
            int activeTreeSelectionViewIndex = container.getActiveTreeSelectionViewIndex();
            info.tabbedPane = container.getTabbedPane();
            info.activeSubView = container.getTreeSelectionViewAt(activeTreeSelectionViewIndex);
            int treeSelectionViewCount = container.getTreeSelectionViewCount();
            for (int i = 0; i < treeSelectionViewCount; i++) {
                IRPTTreeSelectionView treeSelectionView = container.getTreeSelectionViewAt(i);
                if (subViewName.equals(treeSelectionView.getName())) {
                    info.foundSubView = treeSelectionView;
                    info.foundTabIndex = container.getTabIndexByViewIndex(i);
                    break;
                }
            }
        }
        return info;
    }

    /**
     * Finds active view and its active subview
     *
     * @return active view with fields metadata and active subview
     */
    public static ActiveTableSubViewInfo getActiveTableSubViewInfo() {
        // No throws clause is needed because RemoteGUIClientException is unchecked. FrameHelper
        // may also throw here when exactly one active frame cannot be found.
        IRPTView<?> activeView = ViewHelper.getActiveView();
        if (activeView == null) {
            throw CommonHelper.exception("No active view found");
        }

        IFieldsMetaData fieldsMetaData = ViewHelper.getFieldsMetaData(activeView);
        if (fieldsMetaData == null) {
            throw CommonHelper.exception("Fields metadata is null for active view \"" + activeView.getName() + "\"");
        }

        IRPTTableSubView tableSubView = getActiveTableSubView(activeView);
        return new ActiveTableSubViewInfo(activeView, tableSubView, fieldsMetaData);
    }

    /**
     * Finds active subview in the specified view
     *
     * @param view view to be searched for active subview
     * @return active subview if it is a kind of IRPTTableSubView; an exception is thrown otherwise.
     */
    private static IRPTTableSubView getActiveTableSubView(IRPTView<?> view) throws RemoteGUIClientException {
        // Both a missing active sub-view and a sub-view that is not a table sub-view end in the
        // exception below.
        IRPTSubView activeSubView = getActiveSubView(view);
        if (activeSubView instanceof IRPTTableSubView) {
            return (IRPTTableSubView) activeSubView;
        }
        throw CommonHelper.exception("Cannot find active table subview in view \"" + (view != null ? view.getName() : "null"));
    }

    /**
     * Public mutable holder for the three results that getActiveTableSubViewInfo checked as
     * non-null.
     */
    public static class ActiveTableSubViewInfo {
        public IRPTView<?> activeView;
        public IRPTTableSubView tableSubView;
        public IFieldsMetaData fieldsMetaData;

        public ActiveTableSubViewInfo(IRPTView<?> activeView,
                                      IRPTTableSubView tableSubView,
                                      IFieldsMetaData fieldsMetaData) {
            this.activeView = activeView;
            this.tableSubView = tableSubView;
            this.fieldsMetaData = fieldsMetaData;
        }
    }

    /**
     * Filled only by findSubViewInfo. foundTabIndex is meaningful only when foundSubView is
     * non-null.
     */
    private static class SubViewInfo {
        VTabbedPane tabbedPane;
        int foundTabIndex;
        IRPTSubView foundSubView;
        IRPTSubView activeSubView;
    }

}
