/*
 * Reacts when the user acts on a tree alert. It brings the owning base tree view to the front,
 * resolves the alert's node path in the tree model, selects that path and scrolls to it. It then
 * looks for the child record whose identifier matches the alert and tries to select it in the
 * active selection view; when the console option allows, it also tries the other views. A warning
 * dialog appears when the source cannot be reached or no non-chart view can show it. The processor
 * holds the base tree view until uninitialize clears it, after which isActive reports false and
 * every reaction only shows the unavailable message.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.basetree.RPTTreeAlert;
import com.zalrizo.report.view.util.mditree.chart.RPTBaseTreeSelectionChartView;
import com.zalrizo.util.TreeNode;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.IAlertUserReactionProcessor;
import com.zalrizo.view.alert.VAlertConsole;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

public class RPTTreeAlertUserReactionProcessor implements IAlertUserReactionProcessor
{
  /**
   * Owning view. Once it is null, processReactionOnAlert skips all lookups and goes straight to
   * the "no longer available" dialog.
   */
  private RPTBaseTreeView baseTreeView;

  public RPTTreeAlertUserReactionProcessor (RPTBaseTreeView baseTreeView)
  {
    this.baseTreeView = baseTreeView;
  }

  /**
   * Selects the given nodes in one sub view, but only if at least one of that view's shown record
   * nodes carries an identifier from selNodeIdentifiers. Returns the number of selected nodes the
   * view reports as shown, or 0 when the view is not an RPTAbstractTreeSelectionView, shows no
   * nodes or has no match. Example: shown identifiers {A, B} and requested {B} set hasNode,
   * setSelectedNodes is called, and the result is the length of getSelectedShownNodes, for
   * instance 1.
   */
  public static int selectSubViewNodes(IRPTTreeSelectionViewContainer viewContainer, int viewIndex, TreeNode[] selNode, Object[] selNodeIdentifiers)
  {
    int nodeCount = 0;
    IRPTTreeSelectionView treeView = viewContainer.getTreeSelectionViewAt(viewIndex);
    if (treeView instanceof RPTAbstractTreeSelectionView)
    {
      RPTAbstractTreeSelectionView presentationView = (RPTAbstractTreeSelectionView)treeView;
      boolean hasNode = false;
      TreeNode[] shownNodes = presentationView.getShownNodes();

      if (shownNodes == null)
        return 0;

      // Both loops end at the first match through hasNode; shown nodes that are not IRPTRecord are
      // skipped.
      for (int nodeNum = 0; !hasNode && nodeNum < shownNodes.length ; nodeNum++)
      {
        if (shownNodes[nodeNum] instanceof IRPTRecord)
        {
          for (int identifierNum = 0; !hasNode && identifierNum < selNodeIdentifiers.length; identifierNum++)
          {
            Object identifier = ((IRPTRecord)shownNodes[nodeNum]).getIdentifier();

            if (identifier.equals(selNodeIdentifiers[identifierNum]))
              hasNode = true;
          }
        }
      }

      // The selection is touched only after a match is proven, so a view that does not show the
      // record keeps its current selection.
      if (hasNode)
      {
        presentationView.setSelectedNodes(selNode);

        TreeNode[] presentationNodes = presentationView.getSelectedShownNodes();

        nodeCount = (presentationNodes != null)? presentationNodes.length:0;
      }
    }

    return nodeCount;
  }

  private static final String sourceUnavailableMessage =
      "Alert source information is no longer available.";

  public void uninitialize()
  {
    this.baseTreeView = null;
  }

  /**
   * The alert is cast to RPTTreeAlert without a check, so only tree alerts may be passed here.
   */
  public void processReactionOnAlert(IAlert alert)
  {
    TreePath srcTreePath = null;
    if (baseTreeView != null)
    {
      RPTVUtilityFunctions.bringViewToFront(baseTreeView);
      srcTreePath = RPTVUtilityFunctions.findTreePath(((RPTTreeAlert)alert).getNodePath(),
          baseTreeView.getBaseTreePanel().getTree().getModel());
    }

    // This message stays when the view is gone or the alert's node path no longer resolves in the
    // tree model.
    String infoMessage = sourceUnavailableMessage;
    if (srcTreePath != null)
    {
      // The selection is replaced only when the path is not already selected, so an existing
      // selection that already contains the path is left as it is.
      if (!baseTreeView.getBaseTreePanel().getTree().isPathSelected(srcTreePath))
      {
        baseTreeView.getBaseTreePanel().getTree().setSelectionPath(srcTreePath);
        baseTreeView.getBaseTreePanel().getTree().
            scrollPathToVisible(srcTreePath);
      }

      // The alerted record is a child of the node at the end of the path. The first child whose
      // identifier equals the alert's node identifier is taken.
      TreeNode parentTreeNode = (TreeNode)srcTreePath.getLastPathComponent();
      Object  nodeIdentifier = ((RPTTreeAlert)alert).getNodeIdentifier();

      TreeNode selNode = null;
      for (int nodeNum = 0, endNum = parentTreeNode.getChildCount(); nodeNum < endNum;
           nodeNum++)
      {
        TreeNode treeNode = parentTreeNode.getChildAt(nodeNum);
        // Every child is cast to IRPTRecord, so all children of this node must be records.
        Object identifier = ((IRPTRecord)treeNode).getIdentifier();
        if (identifier.equals(nodeIdentifier))
        {
          selNode = treeNode;
          break;
        }
      }

      if (selNode != null)
      {
        IRPTTreeSelectionViewContainer viewContainer =
            baseTreeView.getTreeSelectionViewContainer();
        int initViewIndex = viewContainer.getActiveTreeSelectionViewIndex();

        TreeNode[] selNodes = new TreeNode[]{selNode};
        Object[] selNodesIdentifiers = new Object[]{nodeIdentifier};
        // The view that is active now is tried first, and its index is kept so it can be restored
        // later.
        boolean isCurrentEnabled = (selectSubViewNodes(viewContainer, initViewIndex, selNodes, selNodesIdentifiers) != 0);

        // A success in a non-chart view ends the reaction with no dialog. A success in a chart
        // view still goes on to look for a non-chart view that can show the record.
        if (isCurrentEnabled &&
            !(viewContainer.getTreeSelectionViewAt(initViewIndex) instanceof RPTBaseTreeSelectionChartView))
          return;

        // Other views are searched only when the alert console's find-record-tab option is on;
        // otherwise the filtered message follows at once.
        if (VAlertConsole.getFindRecordTab())
        {
          int switchViewIndex = -1;
          for (int viewIndex = 0, endIndex = viewContainer.getTreeSelectionViewCount();
               viewIndex < endIndex; viewIndex++)
          {
            if (viewIndex != initViewIndex)
            {
              // Each candidate view is activated before it is selected in. If a non-chart view
              // succeeds, it stays active and the method returns.
              viewContainer.setActiveTreeSelectionViewIndex(viewIndex);
              boolean selectSucess = selectSubViewNodes(viewContainer, viewIndex, selNodes, selNodesIdentifiers) != 0;
              if (selectSucess)
              {
                IRPTTreeSelectionView treeView = viewContainer.getTreeSelectionViewAt(viewIndex);
                // A chart view that succeeds is remembered only when the initial view failed, and
                // only the first such view counts.
                if (!(treeView instanceof RPTBaseTreeSelectionChartView))
                  return;
                else if ((switchViewIndex == -1) && !isCurrentEnabled)
                  switchViewIndex = viewIndex;
              }
            }
          }

          // Restores the initial view, or switches to the first chart view that showed the record.
          // Example: view 0 is active and fails, view 1 is a chart that matches, view 2 fails, so
          // switchViewIndex is 1 and view 1 is left active.
          viewContainer.setActiveTreeSelectionViewIndex((switchViewIndex == -1)? initViewIndex:switchViewIndex);
        }

        // Reached whenever no non-chart view could show the record, even when a chart view did
        // select it.
        infoMessage = "Cannot show source node since current presentation is filtered.";
      }
    }

    // With a null parent component, JOptionPane centres the dialog on its default frame.
    JOptionPane.showMessageDialog(((baseTreeView != null)?
                                   baseTreeView.getViewComponent():null), infoMessage,
                                  "Information", JOptionPane.WARNING_MESSAGE);
    return;
  }

  /**
   * Depends only on whether a base tree view is still held; the alert argument is not consulted.
   */
  public boolean isActive(IAlert alert)
  {
    return ((baseTreeView != null));
  }
}
