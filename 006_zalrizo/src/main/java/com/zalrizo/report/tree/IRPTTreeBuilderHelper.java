package com.zalrizo.report.tree;

import com.zalrizo.report.tree.event.RPTTreeEvent;

/**
 * The interface with helper methods that help maintain 
 * a tree or create events in the local tree.
 *  
 */
public interface IRPTTreeBuilderHelper
{

	/**
	 * Returns the managed tree.
	 * 
	 * @return the tree
	 */
    public RPTTreeElement getTreeElement();
    
	/**
	 * Returns the managed tree specification.
	 * 
	 * @return the tree spec
	 */
    public RPTTreeElementSpec getTreeElementSpec();
    
    /**
     * This method returns an event for the local tree with the specified properties.
     */
    public RPTTreeEvent createTreeEvent(int action, RPTNode nodeInLocalTree);
    
    /**
     * Adds mapping from the source record id to the
     * tree node containing the record
     * with the id. 
     * @param sourceId the source id
     * @param nodeId the id of the source record
     * @param treeNode the tree node containing the 
     * specified source record
     */
    public void addSourceRecordIdToNodeMapping(Object sourceId, Object nodeId, RPTNode treeNode);
    
    /**
     * Removes source record id to node mapping for the source
     * object with the id.
     */
    public void removeSourceRecordIdToNodeMapping(Object sourceId, Object nodeId);
    
    /**
     * Returns the node whose record contains the record
     * from the report source with the id.
     */
    public RPTNode getNodeForSourceRecordId(Object sourceId, Object nodeId);
    
    /**
     * Adds mapping from the source node id to
     * the node containing the source
     * object with the id.
     */
    public void addSourceNodeIdToNodeMapping(Object source, Object nodeId, RPTNode treeNode);
    
    /**
     * Removes source node id to node mapping for the source
     * object with the id.
     */
    public void removeSourceNodeIdToNodeMapping(Object source, Object nodeId);
    
    /**
     * Returns the node in the managed tree corresponds to
     * the node with the specified id from the given
     * report source.
     */
    public RPTNode getNodeForSourceNodeId(Object source, Object nodeId);
	
	/**
	 * Removes all source nodes from the mapping which are contained in
	 * the specified subtree.
	 */
	public void removeSubtreeMapping(RPTNode subtreeRoot);
}
