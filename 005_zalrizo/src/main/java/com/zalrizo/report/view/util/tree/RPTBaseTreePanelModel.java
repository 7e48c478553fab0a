/*
 * Holds the current tree selection and mirrors it into a tree table model. Changing the selection,
 * the field ids or the children view recomputes the table rows via getTableNodes and passes them
 * to the table model. prepare must run before any of these methods, since it creates tableModel_.
 */
package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.view.util.table.IRPTRowHeaderTableModel;
import com.zalrizo.util.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base of the tree panel models: keeps the tree model of the source, the nodes
 * selected in the tree and the table model showing them. Subclasses pass the
 * source's events to treeModel_ and refresh tableModel_ through updateTableModel.
 */
public abstract class RPTBaseTreePanelModel extends com.zalrizo.report.view.util.mditree.RPTBaseTreePanelModel
    implements IRPTTreePanelModel
{
    // model data
    protected RPTTreeTableModel tableModel_;

    // selection data
    protected TreeNode[] selectedNodes_ = new TreeNode[0];
    /**
     * Passed to the table model on every refresh. It may be null, and clearState keeps it.
     */
    protected Object[]   fieldIds_;
    /**
     * Changes only through setChildrenView, which refreshes the table only when the value actually
     * changes.
     */
    protected boolean    childrenView_;

    protected void prepare()
    {
        super.prepare();
        // super.prepare runs first, then the table model is built through the overridable factory.
        tableModel_ = createTableModel();
    }

    protected RPTTreeTableModel createTableModel()
    {
        return new RPTTreeTableModel();
    }

    public IRPTRowHeaderTableModel getTableModel()
    {
        return tableModel_;
    }

    public void setSelectedNodes(TreeNode[] nodes, Object[] fieldIds)
    {
        // A null selection becomes an empty array, so the loops in this class never meet a null
        // array.
        selectedNodes_ = nodes != null ? nodes : new TreeNode[0];
        fieldIds_ = fieldIds;
        updateTableModel();
    }

    public TreeNode[] getSelectedNodes()
    {
        return selectedNodes_;
    }

    public void setChildrenView(boolean childrenView)
    {
        // Setting the current value again skips the table refresh.
        if (childrenView_ != childrenView)
        {
            childrenView_ = childrenView;
            updateTableModel();
        }
    }

    public boolean isChildrenView()
    {
        return childrenView_;
    }

    public void clearState()
    {
        // Replaces all rows with an empty set, ignoring the children view. The field ids stay for
        // the next selection.
        selectedNodes_ = new TreeNode[0];
        tableModel_.updateAllData(selectedNodes_, fieldIds_);
    }

    /**
     * Returns true when the node is one of the nodes selected in the tree.
     */
    protected boolean isNodeBelongToSelectedNodes(TreeNode node)
    {
        for (int i = 0; i < selectedNodes_.length; i++)
        {
            // Compared by identity, so an equal but distinct node does not count as selected.
            if (selectedNodes_[i] == node)
                return true;
        }
        return false;
    }

    /**
     * The rows of the table: the selected nodes, or their children in the children view. There a
     * selected leaf (not the root) stands for itself, as RPTVTree counts its level.
     */
    protected TreeNode[] getTableNodes()
    {
        if (!childrenView_)
            return selectedNodes_;

        ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
        for (int i = 0; i < selectedNodes_.length; i++)
        {
            // Example: with root R (children A and B) and non-root leaf L selected, the children
            // view gives rows A, B, L. A root that is also a leaf goes to collectChildrenFor
            // instead.
            if (selectedNodes_[i].isLeaf() && !selectedNodes_[i].isRoot())
                nodes.add(selectedNodes_[i]);
            else
                nodes.addAll(Arrays.asList(TreeNode.collectChildrenFor(new TreeNode[] { selectedNodes_[i] })));
        }
        return nodes.toArray(new TreeNode[nodes.size()]);
    }

    /**
     * Brings the table rows in line with the selection, keeping the rows that stay.
     */
    protected void updateTableModel()
    {
        tableModel_.updateData(getTableNodes(), fieldIds_);
    }

    /**
     * Replaces all the table rows, e.g. after a buffered batch of changes.
     */
    protected void updateWholeTableModel()
    {
        tableModel_.updateAllData(getTableNodes(), fieldIds_);
    }
}
