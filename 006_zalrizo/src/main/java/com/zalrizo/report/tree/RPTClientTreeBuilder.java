/*
 * Mirrors a source tree into the local tree and re-fires each change as an event about the local
 * nodes. Single tree events go through processTreeEvent, which sends node updates to updateNode
 * and other actions, once a local parent is found, to the add, remove, change or move handlers.
 * These look up local nodes through the helper's source-id mappings, apply field values, tell the
 * tree's interceptor, recalculate fields and fire an event. Buffered events are first checked
 * against this tree's grouper levels, pruned of extra levels, then applied recursively, removals
 * first.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedNode;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.tree.event.RPTTreeEventContext;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeBuilder;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Replays tree events from a source tree into the local tree and fires matching events for the
 * local nodes.
 */
public class RPTClientTreeBuilder extends RPTTargetedTreeBuilder
{

    /**
     * This method interprets the local tree updates.
     */
    @Override
    protected void processTreeEvent(RPTTreeEvent treeEvent, IRPTTreeBuilderHelper helper)
    {
        // Every action except a node update needs the local parent found from the event's parent
        // updates; if none is found the event is dropped with no outgoing event.
        if (treeEvent.getAction() != RPTTreeEvent.EVENT_NODE_UPDATED)
        {  
            RPTNode parentNode = getParentForSubtree(treeEvent.getParentNodeUpdates(), treeEvent, helper);
            if(parentNode != null)
            {
            	switch (treeEvent.getAction())
            	{
            		case RPTTreeEvent.EVENT_SUBTREE_ADDED :
            			addSubtree(parentNode, treeEvent, helper);
            			break;
            		case RPTTreeEvent.EVENT_SUBTREE_REMOVED :
            			removeSubtree(parentNode, treeEvent, helper);
            			break;
            		case RPTTreeEvent.EVENT_SUBTREE_CHANGED :
            			changeSubtree(parentNode, treeEvent, helper);
            			break;
            		case RPTTreeEvent.EVENT_SUBTREE_MOVED :
                        moveSubtree(parentNode, treeEvent, helper);
                        break;
                    // Unrecognised actions are ignored.
                    default:
                        break;
            	}
            }
        }
        else 
        {
        	updateNode(treeEvent.getNodeUpdate(), treeEvent, helper);
        }
    }
    
    /**
     * Updates the tree by restoring the subtree updates into it.
     * 
     * @param parent the parent for the subtree in local tree
     * @param event the event containing subtree updates
     */
    protected synchronized void addSubtree(RPTNode parent, RPTTreeEvent event, IRPTTreeBuilderHelper helper)
    {
        // updates from the parent node should be done first  
        RPTTreeElement tree = helper.getTreeElement();
        // The returned changed parents matter only when no subtree root survives below; then a
        // single SUBTREE_CHANGED on the parent reports the updated ancestors.
        RPTNode[] changedParents = updateChangedParents(event.getParentNodeUpdates(), helper, event, true);
        // Local copies are built at the parent's level and may come back empty, so the loop below
        // can run zero times.
        RPTNode[] rootNodes = createFilteredSubtrees(parent.getLevel(), event.getSubtreeRoot(), helper, 
    										   helper.getTreeElementSpec(), event);
        int count = rootNodes.length;
        if(count > 0) 
		{
			for (int i = 0; i < count; i++)
			{
				RPTNode rootNode = rootNodes[i];
				parent.addChild(rootNode);
				// Each root is attached, passed to the interceptor and fully calculated before its
				// SUBTREE_ADDED event is fired, so listeners see computed values.
				tree.getInterceptor().onSubtreeAdded(parent, rootNode, event);
				calculateAddedSubtree(event, helper.getTreeElement(), rootNode);
				RPTEvent outgoingEvent = helper.createTreeEvent(RPTTreeEvent.EVENT_SUBTREE_ADDED, rootNode);
				fireRPTEvent(outgoingEvent);
				
			}
		}
        else if(changedParents.length > 0) 
        {
            RPTEvent outgoingEvent = helper.createTreeEvent(RPTTreeEvent.EVENT_SUBTREE_CHANGED, parent);
            fireRPTEvent(outgoingEvent);
        }
    }

    protected void removeSubtree(RPTNode parent, RPTTreeEvent event, IRPTTreeBuilderHelper helper)
    {
        // When the parent is the tree root, no parent updates are applied and no fallback parent
        // event is fired.
        boolean parentIsRoot = parent == helper.getTreeElement().getRoot();
        RPTNode sourceSubtreeRoot = event.getSubtreeRoot();
        // Entries may be null where no local subtree matches; those are handled in the loop.
        RPTNode[] reusedSubtreeRoots = findSubtreeRootsToRemove(parent.getLevel(), sourceSubtreeRoot, helper, 
        														helper.getTreeElementSpec(), event);
        if(!parentIsRoot)
        {
        	updateChangedParents(event.getParentNodeUpdates(), helper, event, true);
        }
        
        int count = reusedSubtreeRoots.length;
        for(int i = 0; i < count; i++)
        {
        	RPTNode reusedSubtreeRoot = reusedSubtreeRoots[i];
			// A null entry on a non-root parent fires one SUBTREE_CHANGED on the parent, so
			// several null entries give several such events.
			RPTEvent outgoingEvent = null;
			if(reusedSubtreeRoot != null)
			{
				RPTTreeElement tree = helper.getTreeElement();
				// The event and the index are taken before detaching so both describe the node
				// while it still sits under its parent.
				outgoingEvent = helper.createTreeEvent(RPTTreeEvent.EVENT_SUBTREE_REMOVED, reusedSubtreeRoot);
				int indexInParent = reusedSubtreeRoot.getIndexInParent();
				reusedSubtreeRoot.removeFromParent();
				tree.getInterceptor().onSubtreeRemoved(parent, reusedSubtreeRoot, indexInParent, event);
				// Dropping the mappings for the whole subtree keeps later lookups by source id
				// from returning detached nodes.
				helper.removeSubtreeMapping(reusedSubtreeRoot);
			}
			else if(!parentIsRoot)
			{
				outgoingEvent = helper.createTreeEvent(RPTTreeEvent.EVENT_SUBTREE_CHANGED, parent);
			}
			if(outgoingEvent != null)
			{
				fireRPTEvent(outgoingEvent);
			}
        }
    }
    
    protected void changeSubtree(RPTNode parent, RPTTreeEvent event, IRPTTreeBuilderHelper helper)
    {
        boolean parentIsRoot = parent == helper.getTreeElement().getRoot();
        // A change carries a delta update whose identifier locates the local node through the
        // source-node mapping.
        IRPTRecordUpdate subtreeRootUpdate = event.getSubtreeRootUpdate();
        RPTNode subtreeRoot = 
    			helper.getNodeForSourceNodeId(event.getSource(), subtreeRootUpdate.getIdentifier());
        
        if (!parentIsRoot)
        {
        	updateChangedParents(event.getParentNodeUpdates(), helper, event, true);
        }
        RPTEvent outgoingEvent = null;
        if (subtreeRoot != null)
        {
        	subtreeRoot.updateFieldValues(subtreeRootUpdate);
        	RPTTreeElement tree = helper.getTreeElement();
        	tree.getInterceptor().onNodeChanged(subtreeRoot, event);
        	// Recalculates the node and then each non-root ancestor.
        	calculateChangedNodesAndParents(event, helper.getTreeElement(), subtreeRoot);
        	outgoingEvent = helper.createTreeEvent(RPTTreeEvent.EVENT_SUBTREE_CHANGED, subtreeRoot);
        }
        else if (!parentIsRoot)
        {
        	// When the node isn't in the local tree, the non-root parent is still reported as
        	// changed, since its parent updates were applied above.
        	outgoingEvent = helper.createTreeEvent(RPTTreeEvent.EVENT_SUBTREE_CHANGED, parent);
        }
        if (outgoingEvent != null)
        {
        	this.fireRPTEvent(outgoingEvent);
        }
    }
    
    protected void moveSubtree(RPTNode parent, RPTTreeEvent event, IRPTTreeBuilderHelper helper)
    {
        boolean parentIsRoot = parent == helper.getTreeElement().getRoot();
        // A move carries a full node rather than a delta, so its cast below picks the full-record
        // overload of updateFieldValues.
        RPTNode subtreeRootUpdate = event.getSubtreeRoot();
        RPTNode subtreeRoot = 
    			helper.getNodeForSourceNodeId(event.getSource(), subtreeRootUpdate.getIdentifier());
        
        if (!parentIsRoot)
        {
            updateChangedParents(event.getParentNodeUpdates(), helper, event, false);
        }
        RPTEvent outgoingEvent = null;
        if (subtreeRoot != null)
        {
        	subtreeRoot.updateFieldValues((IRPTRecord)subtreeRootUpdate);
        	RPTTreeElement tree = helper.getTreeElement();
        	tree.getInterceptor().onNodeChanged(subtreeRoot, event);
        	calculateChangedNodesAndParents(event, helper.getTreeElement(), subtreeRoot);
        	outgoingEvent = helper.createTreeEvent(RPTTreeEvent.EVENT_SUBTREE_MOVED, subtreeRoot);
        }
        else if (!parentIsRoot)
        {
        	// Like the changed case, the fallback reports the non-root parent, but with the MOVED
        	// action.
        	outgoingEvent = helper.createTreeEvent(RPTTreeEvent.EVENT_SUBTREE_MOVED, parent);
        }
        if (outgoingEvent != null)
        {
        	this.fireRPTEvent(outgoingEvent);
        }
    }    
    
    protected void updateNode(IRPTNodeUpdate nodeUpdate, RPTTreeEvent event, IRPTTreeBuilderHelper helper)
    {
    	// An unknown node is ignored without an event; a found one is recalculated alone, without
    	// its ancestors, unlike in changeSubtree.
    	RPTNode thisTreeNode = 
    			helper.getNodeForSourceNodeId(event.getSource(), nodeUpdate.getIdentifier());
    	if (thisTreeNode != null)
    	{
    		thisTreeNode.updateFieldValues(nodeUpdate);
    		RPTTreeElement tree = helper.getTreeElement();
    		tree.getInterceptor().onNodeChanged(thisTreeNode, event);
    		thisTreeNode.calculateFieldValues(event, tree, null, RPTNode.REASON_THIS_NODE_CHANGED);
    		fireRPTEvent(helper.createTreeEvent(RPTTreeEvent.EVENT_NODE_UPDATED, thisTreeNode));
    	}
    }
    
    @Override
    protected void processBufferedTreeEvent(RPTBufferedTreeEvent event, IRPTTreeBuilderHelper helper)
    {
    	// Buffered events are applied only when every grouper of this tree appears among the
    	// event's levels in the same order.
    	if (isLevelListSatisfied(event, helper))
        {
        	RPTNode root = helper.getTreeElement().getRoot();
        	
        	// When the event has more levels than this tree, a clone is pruned and applied instead
        	// of the event's own buffered tree; with equal counts the order check means the levels
        	// match exactly and nothing is pruned.
        	RPTBufferedNode bufferedRoot = (helper.getTreeElementSpec().getGrouperIds().length != event.getTreeEventContext().getLevelCount()) ? 
        			(RPTBufferedNode)event.getBufferedTreeRoot().clone() : event.getBufferedTreeRoot();
        	adjustBufferedEvent(bufferedRoot, event.getTreeEventContext(), helper);
        	
        	applyBufferedNode(root, bufferedRoot, event, helper);
        	// The outgoing buffered event wraps the pruned tree whose nodes were linked to local
        	// nodes while it was applied.
        	fireRPTEvent(new RPTBufferedTreeEvent((IRPTEventSource)event.getSource(), event.getTreeEventContext(), bufferedRoot, false));
        }
    }
    
    /**
     * Checks that the grouper ids form an ordered subsequence of the event's levels. Example:
     * groupers [A, C] with levels [A, B, C] match at 0 and 2, giving true; groupers [C, A] find C
     * at 2, then search for A from 2 and run off the end, giving false. The scan position is never
     * reset, which enforces the order.
     */
    protected boolean isLevelListSatisfied(RPTBufferedTreeEvent event, IRPTTreeBuilderHelper helper)
    {
    	RPTTreeEventContext context = (RPTTreeEventContext)event.getEventContext();
    	Object[] grouperIds = helper.getTreeElementSpec().getGrouperIds();
    	
    	// More groupers than levels can never all be matched.
    	if (grouperIds.length > context.getLevelCount())
    	{
    		return false;
    	}
    	
    	int index = 0;
    	for (int i = 0; i < grouperIds.length; i++)
    	{
    		while (index < context.getLevelCount())
    		{
    			if (context.getLevelContextAt(index).getLevelIdentifier().equals(grouperIds[i]))
    			{
    				break;
    			}
    			index++;
    		}
    		if (index == context.getLevelCount())
    		{
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Removes from the buffered tree the levels of the event context
     * that are not among the grouper ids of the tree.
     */
    protected void adjustBufferedEvent(RPTBufferedNode bufferedTreeRoot, RPTTreeEventContext context, IRPTTreeBuilderHelper helper)
    {
    	Object[] grouperIds = helper.getTreeElementSpec().getGrouperIds();
    	// Sized as levels minus groupers; for levels [A, B, C] and groupers [A, C] it holds one
    	// entry, filled below with index 1.
    	int[] indices = new int[context.getLevelCount() - grouperIds.length];
    	if (indices.length > 0)
    	{
    		for (int i = 0, index = 0; i < context.getLevelCount(); i++)
    		{
    			if (UtilityFunctions.indexOfInArray(context.getLevelContextAt(i).getLevelIdentifier(), grouperIds) == -1)
    			{
    				indices[index++] = i;
    			}
    		}
    		
    		adjustBufferedNodeRecursively(bufferedTreeRoot, indices);
    	}
    }
    
    /**
     * Works bottom-up: children are pruned first, then, if this node's level is among the removed
     * indices, its direct children are dropped and their children are attached to it in their
     * original order.
     */
    protected void adjustBufferedNodeRecursively(RPTBufferedNode node, int[] indicesOfRemovedLevels)
    {
    	boolean remove = UtilityFunctions.indexOfInArray(node.getLevel(), indicesOfRemovedLevels) != -1;
		// A pooled list is taken only when this node is pruned and is cleared and returned once
		// the grandchildren are re-attached.
		ArrayList childrenList = remove ? listPool_.allocateList() : null;
    	int count = node.getChildCount();
    	for (int i = 0; i < count; i++)
    	{
    		RPTBufferedNode child = (RPTBufferedNode)node.getChildAt(i);
    		adjustBufferedNodeRecursively(child, indicesOfRemovedLevels);
    		if (remove)
    		{
    		    child.addAllChildrenTo(childrenList);    			
    		}
    	}
		
		if (remove)
		{
			node.removeAll();
			for (int i = 0, grandchildCount = childrenList.size(); i < grandchildCount; i++)
			{
				node.addChild((RPTBufferedNode)childrenList.get(i));
			}
			listPool_.freeList(childrenList);
		}
    }
    
    /**
     * This method applies the children of the buffered node to the current node. 
     * Removed nodes are processed first.
     */
    protected void applyBufferedNode(RPTNode node, RPTBufferedNode bufNode, RPTBufferedTreeEvent outgoingEvent, 
    		IRPTTreeBuilderHelper helper)
    {
    	IRPTTreeInterceptor interceptor = helper.getTreeElement().getInterceptor();
    	
    	// First pass handles only removals, so removed nodes are detached and unmapped before the
    	// second pass looks nodes up or adds new ones.
    	for (int i = 0; i < bufNode.getChildCount(); i++)
    	{
    		RPTBufferedNode childNode = (RPTBufferedNode)bufNode.getChildAt(i);
    		if (childNode.getAction() == RPTBufferedNode.ACTION_SUBTREE_REMOVED)
    		{
    			RPTNode removedNode = helper.getNodeForSourceNodeId(outgoingEvent.getSource(), childNode.getIdentifier());
    			if (removedNode != null)
    			{
    				// Links the buffered node to the matching local node before that node is
    				// removed.
    				childNode.setSourceRecord(removedNode, false);
    				removeSubtree(outgoingEvent, removedNode, helper);
    			}
    			else
    			{
    				// A missing node only logs a warning; the remaining children are still
    				// processed.
    				GlobalSystem.getLogFacility().warning().write(getErrorMessageForNotFoundNode("remove", outgoingEvent.getSource(), childNode));
    			}
    		}
    	}
    	
    	int childCount = bufNode.getChildCount();
    	
    	for (int i = 0; i < childCount; i++)
    	{
    		RPTBufferedNode childNode = (RPTBufferedNode)bufNode.getChildAt(i);
    		int action = childNode.getAction();
    		switch (action)
    		{
    			// The node itself is unchanged; only its buffered children are applied beneath the
    			// matching local node.
    			case RPTBufferedNode.ACTION_NONE :
    			{
    				RPTNode noneNode = helper.getNodeForSourceNodeId(outgoingEvent.getSource(), childNode.getIdentifier());
    				if (noneNode != null)
    				{
    					childNode.setSourceRecord(noneNode, false);
    					applyBufferedNode(noneNode, childNode, outgoingEvent, helper);
    				}
    				else
    				{
                        GlobalSystem.getLogFacility().warning().write(getErrorMessageForNotFoundNode("process", outgoingEvent.getSource(), childNode));
    				}
    				break;
    			}
    			case RPTBufferedNode.ACTION_SUBTREE_CHANGED :
    			case RPTBufferedNode.ACTION_SUBTREE_MOVED :
    			{
    				RPTNode childRptNode = helper.getNodeForSourceNodeId(outgoingEvent.getSource(), childNode.getIdentifier());
    				if (childRptNode != null)
    				{
    					childNode.setSourceRecord(childRptNode, false);
    					// A change carries a delta update, while a move carries the full record.
    					if (action == RPTBufferedNode.ACTION_SUBTREE_CHANGED)
    					{
	    					childRptNode.updateFieldValues(childNode.getRecordUpdate());	    				
    					}
    					else
    					{
    						childRptNode.updateFieldValues(childNode.getRecord());
    					}
    					interceptor.onNodeChanged(childRptNode, outgoingEvent);
    					calculateChangedNodesAndParents(outgoingEvent, helper.getTreeElement(), childRptNode);
    					// Children are applied after this node has been updated and recalculated.
    					applyBufferedNode(childRptNode, childNode, outgoingEvent, helper);
    				}
    				else
    				{
                        GlobalSystem.getLogFacility().warning().write(getErrorMessageForNotFoundNode("change", outgoingEvent.getSource(), childNode));
    				}
    				break;
    			}
    			case RPTBufferedNode.ACTION_SUBTREE_ADDED :
   				{
   					RPTNode addedNode = helper.getNodeForSourceNodeId(outgoingEvent.getSource(), childNode.getIdentifier());
   					if (addedNode != null)
   					{
   					    // the node already exists in the tree, so it is removed first to keep the tree consistent
   					    removeSubtree(outgoingEvent, addedNode, helper);
   					}
   					// A node that already existed was removed above, so the newly created node
   					// replaces it; the new mapping lets later events and descendants find it.
   					addedNode = helper.getTreeElement().createNode(node.getLevel(), childNode.getRecord().getIdentifier());
   					childNode.setSourceRecord(addedNode, false);
   					addedNode.updateFieldValues(childNode.getRecord());
					node.addChild(addedNode);
					helper.addSourceNodeIdToNodeMapping(outgoingEvent.getSource(), childNode.getIdentifier(), addedNode);
   					interceptor.onSubtreeAdded(node, addedNode, outgoingEvent);
   					calculateAddedSubtree(outgoingEvent, helper.getTreeElement(), addedNode);
					// Descendants are added beneath the new node by the same recursion.
					applyBufferedNode(addedNode, childNode, outgoingEvent, helper);
   					break;
   				}
    			case RPTBufferedNode.ACTION_SUBTREE_REMOVED : break;	// removed nodes were handled above
    			default:
    				break;
   				
    		}
    	}
    }
    
    private String getErrorMessageForNotFoundNode(String action, Object source, RPTBufferedNode node)
    {
        // A report source is shown by its quoted name, any other source as is; the identity hash
        // tells builder instances apart in the log.
        return 
            (action != null ? "Cannot " + action + " node. " : "") + "Node from source "+ (source instanceof IRPTReport ? "\"" + ((IRPTReport)source).getName() + "\"" : source) +
            " with ID " + node.getIdentifier() + " is not found. Level = " + node.getLevel() + " isLeaf = " + node.isLeaf() + " client hash = " + System.identityHashCode(this);
    }

	/**
	 * Removes one local subtree for the buffered path and fires its SUBTREE_REMOVED at once,
	 * before the outgoing buffered event; the event and index are taken before detaching.
	 */
	private void removeSubtree(RPTEvent event, RPTNode subtreeRoot, IRPTTreeBuilderHelper helper)
    {
	    RPTNode parent = (RPTNode)subtreeRoot.getParent();
	    int indexInParent = subtreeRoot.getIndexInParent();
	    RPTTreeEvent outgoingTreeEvent = helper.createTreeEvent(RPTTreeEvent.EVENT_SUBTREE_REMOVED, subtreeRoot);
	    subtreeRoot.removeFromParent();
	    helper.getTreeElement().getInterceptor().onSubtreeRemoved(parent, subtreeRoot, indexInParent, event);
	    helper.removeSubtreeMapping(subtreeRoot);
	    fireRPTEvent(outgoingTreeEvent);
	}
	
    /**
     * One pool per builder, used only by the pruning in adjustBufferedNodeRecursively.
     */
    private ArrayListPool listPool_ = new ArrayListPool();
    
    /**
     * A lightweight pool for arraylist objects.
     * This class is not thread safe.
     */
    static class ArrayListPool
    {
		/**
		 * Holds freed lists as a stack: allocateList takes the last one, or makes a new list when
		 * none is free.
		 */
		private ArrayList listOflists_ = new ArrayList(5);
		
		private ArrayList allocateList()
		{
			int size = listOflists_.size();
			if (size != 0)
			{
				ArrayList list = (ArrayList)listOflists_.get(size - 1);
				listOflists_.remove(size - 1);
				return list;
			}
			
			return new ArrayList();
		}
		
		private void freeList(ArrayList list)
		{
			// Clearing on free means every reused list starts empty.
			list.clear();
			listOflists_.add(list);
		}
    }
    
    /**
     * Filled by the addAllNodeIds methods and read in the checkBufferedNode message.
     */
    Set allNodeIds_ = new HashSet();
    
    private void checkBufferedNode(RPTBufferedNode root, IRPTTreeBuilderHelper helper, Object source, String msgPrefix)
    {
        checkBufferedNode(root, helper, source, msgPrefix, new HashSet());
	}
    
    /**
     * Walks the buffered tree and throws IllegalStateException when a non-root node other than an
     * added one has no local mapping, or when an identifier appears twice; the root is exempt from
     * both checks.
     */
    private void checkBufferedNode(RPTBufferedNode node, IRPTTreeBuilderHelper helper, Object source, String msgPrefix, Set nodeIds)
    {
        if (!node.isRoot())
        {
            Object nodeId = node.getIdentifier();
            if (node.getAction() != RPTBufferedNode.ACTION_SUBTREE_ADDED)
			{
				if (helper.getNodeForSourceNodeId(source, nodeId) == null)
				{
					throw new IllegalStateException(
						msgPrefix + ". NodeId= " + nodeId + "\t\t" + allNodeIds_.contains(nodeId) + node.actions_ + "\n" + node);
				}
			}
            if (nodeIds.contains(nodeId))
            {
                throw new IllegalStateException("duplicated nodeIds");
            }
            nodeIds.add(nodeId);
        }
		int count = node.getChildCount();
		for (int i = 0; i < count; i++)
		{
			checkBufferedNode((RPTBufferedNode)node.getChildAt(i), helper, source, msgPrefix, nodeIds);
		}
	}
    
    private void addAllNodeIds(RPTBufferedNode root)
    {
        // Collects the identifier of this node and of every descendant, depth first.
        allNodeIds_.add(root.getIdentifier());
        for (int i = 0, count = root.getChildCount(); i < count; i++)
        {
            addAllNodeIds((RPTBufferedNode)root.getChildAt(i));
        }
    }
    
    private void addAllNodeIds(RPTNode root)
    {
        // Same walk as for buffered nodes, over a local subtree.
        allNodeIds_.add(root.getIdentifier());
        for (int i = 0, count = root.getChildCount(); i < count; i++)
        {
            addAllNodeIds((RPTNode)root.getChildAt(i));
        }
    }

    private void addAllNodeIds(RPTNode[] roots)
    {
        // Collects identifiers of every given subtree.
        for (int i = 0; i < roots.length; i++)
        {
            addAllNodeIds(roots[i]);
        }
    }
    
    /**
     * This method calculates the added subtree recursively.
     */
    protected void calculateAddedSubtree(RPTEvent event, RPTTreeElement treeElement, RPTNode subtreeRoot)
    {
        // Children are calculated before their parent, each with a total recalculation.
        for (int i = 0; i < subtreeRoot.getChildCount(); i++)
        {
            RPTNode child = (RPTNode)subtreeRoot.getChildAt(i);
            calculateAddedSubtree(event, treeElement, child);
        }
        subtreeRoot.calculateFieldValues(event, treeElement, null, RPTNode.REASON_TOTAL_RECALCULATION);
    }
    
    /**
     * This method calculates changed nodes and all affected ancestor nodes.
     * Note that only field values for changed node and all ancestor nodes will be affected.
     */
    protected void calculateChangedNodesAndParents(RPTEvent event, RPTTreeElement treeElement, RPTNode changedNode)
    {
        // Walks upward and stops below the tree root. Example: a change at depth 3 recalculates
        // depths 3, 2 and 1, but never the root.
        changedNode.calculateFieldValues(event, treeElement, null, RPTNode.REASON_THIS_NODE_CHANGED);
        RPTNode parent = (RPTNode)changedNode.getParent();
        if (parent != null && !parent.isRoot())
        {
            calculateChangedNodesAndParents(event, treeElement, parent);
        }
    }
    
}
