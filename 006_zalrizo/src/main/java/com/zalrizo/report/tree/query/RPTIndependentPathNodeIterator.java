/*
 * Resolves each group-value path against the tree root once, at construction, then hands out the
 * found nodes in path order. Paths that match no node are dropped, so with three paths of which
 * one matches nothing, getNodeCount returns 2. The read position is a single index guarded by the
 * object lock.
 */
package com.zalrizo.report.tree.query;

import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

import java.util.ArrayList;

public class RPTIndependentPathNodeIterator implements IRPTNodeIterator
{
    private int currentNodeIndex_ = 0;
    private RPTNode[] nodes_;
    
    public RPTIndependentPathNodeIterator(RPTTreeElement treeElement, Object[][] groupValuePaths)
    {
        if (treeElement == null) {
            throw new IllegalArgumentException("Tree element cannot be null");
        }
        if (groupValuePaths == null) {
            throw new IllegalArgumentException("Group value path array cannot be null");
        }
        initialize(treeElement, groupValuePaths);
    }
    
    protected void initialize(RPTTreeElement treeElement, Object[][] groupValuePaths)
    {
        RPTNode root = treeElement.getRoot();
        int count = groupValuePaths.length;
        
        ArrayList nodes = new ArrayList(count);         
        for (int i = 0; i < count; i++) {
            Object[] nodePath = groupValuePaths[i];
            // A null result means the path leads to no node, and that path is skipped.
            RPTNode node = root.getNode(nodePath);
            if (node != null) {
                nodes.add(node);
            }
        }
        nodes_ = new RPTNode[nodes.size()];
        nodes.toArray(nodes_);
    }
    
    protected int getNodeCount()
    {
        return nodes_.length;
    }
    
    public synchronized RPTNode getNextNode()
    {
        // hasMoreNodes must be checked first. An index equal to getNodeCount throws
        // ArrayIndexOutOfBoundsException.
        return nodes_[currentNodeIndex_++];        
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.tree.query.IRPTNodeIterator#hasMoreNodes()
     */
    public synchronized boolean hasMoreNodes()
    {
        return currentNodeIndex_ < getNodeCount();        
    }    
}
