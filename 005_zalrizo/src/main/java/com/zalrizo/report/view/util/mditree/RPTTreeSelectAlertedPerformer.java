/*
 * Selects alerted records in the base tree view's active table view. For each tree alert it
 * resolves the node path in the tree, remembering the result per path array. The path is kept only
 * if it is currently selected in the tree. It then collects the children of the path's last node
 * whose identifier matches the alert. The collected nodes become the table's selection and, when
 * there are any, also a record grouping by their identifiers, followed by a scroll to the
 * selection; otherwise the grouping is cleared.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTVAlertButton;
import com.zalrizo.report.view.util.basetree.RPTTreeAlert;
import com.zalrizo.report.view.util.basetree.RPTVTree;
import com.zalrizo.report.view.util.mditree.table.RPTBaseTreeSelectionTableView;
import com.zalrizo.report.view.util.table.RPTDefaultRecordGroupingProvider;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.TreeNode;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.alert.IAlert;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

class RPTTreeSelectAlertedPerformer extends RPTVAlertButton.AbstractSelectAlertedPerformer<RPTBaseTreeView> {
  protected RPTTreeSelectAlertedPerformer(RPTBaseTreeView baseTreeView)
  {
    super(baseTreeView);
  }

  /**
   * Does nothing unless there is an active view (index >= 0) and it is an
   * RPTBaseTreeSelectionTableView.
   */
  public void selectAlertedImpl(IAlert[] alerts)
  {
    IRPTTreeSelectionView treeSelView = null;
    int activeIndex =
        sourceView_.getTreeSelectionViewContainer().getActiveTreeSelectionViewIndex();
    if (activeIndex >= 0)
      treeSelView = sourceView_.getTreeSelectionViewContainer().getTreeSelectionViewAt(activeIndex);

    if (!(treeSelView instanceof RPTBaseTreeSelectionTableView))
      return;

    RPTBaseTreeSelectionTableView selectionTableView =
        (RPTBaseTreeSelectionTableView)treeSelView;
    RPTVTree tree = sourceView_.getBaseTreePanel().getTree();

    List<Object> selIdentifiers = new LinkedList<Object>();
    List<TreeNode> selNodes = new LinkedList<TreeNode>();

    // Cache keyed by the path array objects. Paths that are not selected are stored as null, so
    // later alerts with the same array skip them without another model search.
    Map<String[], TreePath> srcPathes = new HashMap<String[], TreePath>();
    for (int alertNum = 0; (alertNum < alerts.length); alertNum++)
    {
      if ((alerts[alertNum] instanceof RPTTreeAlert))
      {
        RPTTreeAlert treeAlert = (RPTTreeAlert)alerts[alertNum];
        String[] nodePath = treeAlert.getNodePath();
        TreePath srcPath = null;
        if (srcPathes.containsKey(nodePath))
          srcPath = srcPathes.get(nodePath);
        else
        {
          srcPath = RPTVUtilityFunctions.findTreePath(nodePath, tree.getModel());
          // Alerts whose path is not selected in the tree contribute no nodes.
          if (!tree.isPathSelected(srcPath))
            srcPath = null;

          srcPathes.put(nodePath, srcPath);
        }

        if (srcPath != null)
        {
          TreeNode parentNode = (TreeNode)srcPath.getLastPathComponent();
          Object nodeIdentifier = treeAlert.getNodeIdentifier();
          // There is no break here: every matching child is added, and the same identifier can be
          // added more than once when several alerts point at it.
          for (int childNum = 0, endNum = parentNode.getChildCount(); childNum < endNum;
               childNum++)
          {
            TreeNode treeNode = parentNode.getChildAt(childNum);
            Object identifier = ((IRPTRecord)treeNode).getIdentifier();
            if (identifier.equals(nodeIdentifier))
            {
              selIdentifiers.add(nodeIdentifier);
              selNodes.add(treeNode);
            }
          }
        }
      }
    }

    // Called even with an empty array when no alert matched.
    selectionTableView.setSelectedNodes(
        selNodes.toArray(new TreeNode[selNodes.size()]));

    Object[] selIds = selIdentifiers.toArray(EmptyArrays.OBJECT_ARRAY);
    // Grouping by the collected identifiers and scrolling happen only when at least one node was
    // found; otherwise the grouping is reset to null.
    if (selIds.length > 0)
    {
      selectionTableView.setRecordGrouping(new RPTDefaultRecordGroupingProvider(selIds));
      VUtilityFunctions.scrollTableToSelection(selectionTableView.getSpreadsheet().getTable());
    }
    else
      selectionTableView.setRecordGrouping(null);
  }
}
