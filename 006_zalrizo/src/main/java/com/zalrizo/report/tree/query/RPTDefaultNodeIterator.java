/*
 * Walks a fixed array of tree nodes in order, one node per getNextNode call. Callers must check
 * hasMoreNodes first, because reading past the last node throws ArrayIndexOutOfBoundsException.
 */
package com.zalrizo.report.tree.query;

import com.zalrizo.report.tree.RPTNode;

public class RPTDefaultNodeIterator implements IRPTNodeIterator
{
    private int currentNodeIndex_ = 0;
    private RPTNode[] nodes_;
    
    public RPTDefaultNodeIterator(RPTNode[] nodes)
    {
        if (nodes == null) {
            throw new IllegalArgumentException("Node array cannot be null");
        }
        nodes_ = nodes;
    }
    
    protected int getNodeCount()
    {
        return nodes_.length;
    }
    
    public synchronized RPTNode getNextNode()
    {
        // The post-increment returns the current node and then advances. Synchronization keeps two
        // threads from getting the same index.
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
