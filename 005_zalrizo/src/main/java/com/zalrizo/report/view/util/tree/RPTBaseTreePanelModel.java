package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.view.util.basetree.RPTBaseTreeModel;
import com.zalrizo.report.view.util.table.IRPTRowHeaderTableModel;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.tree.TreeModel;

/**
 * Base of the tree panel models: keeps the tree model of the source, the nodes
 * selected in the tree and the table model showing them. Subclasses pass the
 * source's events to treeModel_ and refresh tableModel_ through updateTableModel.
 */
public abstract class RPTBaseTreePanelModel implements IRPTEventListener, IRPTTreePanelModel
{
    // model data
    protected RPTBaseTreeModel  treeModel_;
    protected RPTTreeTableModel tableModel_;
    protected IRPTEventSource   source_;

    // selection data
    protected TreeNode[] selectedNodes_ = new TreeNode[0];
    protected Object[]   fieldIds_;
    protected boolean    childrenView_;

    public RPTBaseTreePanelModel()
    {
        // prepare() calls the abstract createTreeModel() before any subclass constructor body
        // runs, so an override must not depend on subclass state.
        prepare();
    }

    protected void prepare()
    {
        treeModel_ = createTreeModel();
        tableModel_ = createTableModel();
    }

    protected abstract RPTBaseTreeModel createTreeModel();

    protected RPTTreeTableModel createTableModel()
    {
        return new RPTTreeTableModel();
    }

    /**
    * Utility method for binding to the set source; an illegal listener error is only logged.
    */
    protected void bindSource() throws RPTAccessException
    {
        try
        {
            source_.addListener(this, null);
        }
        catch(RPTIllegalListenerException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    /**
    * Utility method for unbinding the set source.
    */
    protected void unbindSource() throws RPTAccessException
    {
        source_.removeListener(this);
    }

    public TreeModel getTreeModel()
    {
        return treeModel_;
    }

    public IRPTRowHeaderTableModel getTableModel()
    {
        return tableModel_;
    }

    public IRPTEventSource getSource()
    {
        return source_;
    }

    public void setSource(IRPTEventSource source)
    {
        try
        {
            // The old source is unbound before being replaced; passing null only detaches.
            if (source_ != null)
                unbindSource();

            source_ = source;

            if (source_ != null)
                bindSource();
        }
        catch(RPTAccessException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    public void setSelectedNodes(TreeNode[] nodes, Object[] fieldIds)
    {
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
