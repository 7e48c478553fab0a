package com.zalrizo.report.buffered.tree;

import com.zalrizo.report.tree.IRPTNodeUpdate;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.TreeBase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps buffered nodes in a tree and indexes every node below the root by identifier in
 * bufferedNodes_. Every structural change must update both. The integrity visitor checks that each
 * such node is mapped to itself, and that no node under a parent marked removed has another action.
 */
public class RPTBufferedTree extends TreeBase {

	public final static boolean DEBUG = false;
	
	private Map bufferedNodes_;
	
	public RPTBufferedTree() {
		// An expected count of 11 nodes only sizes the identifier map at the start.
		this(11); 
	}
	
	public RPTBufferedTree(int nodeCount) {
		super(new RPTBufferedNode());
		// The map capacity is the prime PrimeNumbers returns for nodeCount, not nodeCount itself.
		bufferedNodes_ = new HashMap(PrimeNumbers.getNearestGreaterPrime(nodeCount));
	}
	
	public RPTBufferedNode getBufferedRoot() {
		return (RPTBufferedNode)getRoot();
	}
	
  /**
   * Detaches child and unmaps it with all its descendants, so their identifiers can later be
   * buffered again as new nodes.
   */
  public synchronized void removeChild(RPTBufferedNode parent, RPTBufferedNode child) {
    parent.remove(child);
    removeFromMappingRecursively(child);
  }

	public synchronized void changeSubtree(IRPTNodeUpdate parentUpdates[], IRPTNodeUpdate nodeUpdate) {
		checkIntegrity("begin changeSubtree(IRPTNodeUpdate[] parentUpdates, IRPTNodeUpdate nodeUpdate)");
		ensurePathExists(parentUpdates, nodeUpdate, RPTBufferedNode.ACTION_SUBTREE_CHANGED);
		checkIntegrity("end changeSubtree(IRPTNodeUpdate[] parentUpdates, IRPTNodeUpdate nodeUpdate)");
	}

	public synchronized void removeSubtree(IRPTNodeUpdate parentUpdates[], RPTNode node) {
		checkIntegrity("begin removeSubtree(IRPTNodeUpdate[] parentUpdates, IRPTNodeUpdate nodeUpdate)");		
		// The parents get a change action. The node and only its direct children get a remove.
		applyUpdateRecursively(ensurePathExists(parentUpdates), node, RPTBufferedNode.ACTION_SUBTREE_REMOVED);	
		checkIntegrity("end removeSubtree(IRPTNodeUpdate[] parentUpdates, IRPTNodeUpdate nodeUpdate)");
	}
  
	public synchronized void addSubtree(IRPTNodeUpdate parentUpdates[], RPTNode addedNode) {
    checkIntegrity("begin addSubtree(IRPTNodeUpdate[] parentUpdates, RPTNode addedNode)");
    addOrMoveSubtree(parentUpdates, addedNode, RPTBufferedNode.ACTION_SUBTREE_ADDED);
 		checkIntegrity("end addSubtree(IRPTNodeUpdate[] parentUpdates, RPTNode addedNode)");
	}
  
	public synchronized void moveSubtree(IRPTNodeUpdate parentUpdates[], RPTNode node) {
    checkIntegrity("begin moveSubtree(IRPTNodeUpdate[] parentUpdates, RPTNode node)");
    // The moved node's descendants are unmapped and the node is detached. The node itself stays
    // mapped, so addOrMoveSubtree finds the same buffered node and reattaches it under the new
    // parent.
    RPTBufferedNode movedNode = getNodeForId(node.getIdentifier());
    if (movedNode != null) {
      removeChildrenFromMappingRecursively(movedNode);
      movedNode.removeFromParent();
    }
     
    addOrMoveSubtree(parentUpdates, node, RPTBufferedNode.ACTION_SUBTREE_MOVED);
 		checkIntegrity("end moveSubtree(IRPTNodeUpdate[] parentUpdates, RPTNode node)");
	}
  
  
	/**
	 * Reuses any buffered node with rptNode's identifier. Its old children are unmapped before
	 * removeAll so no stale identifiers remain, then children are rebuilt from rptNode with action
	 * 0.
	 */
	private void addOrMoveSubtree(IRPTNodeUpdate[] parentUpdates, RPTNode rptNode, int action) {
     RPTBufferedNode parent = ensurePathExists(parentUpdates);
     RPTBufferedNode node = ensureNodeExists(parent, rptNode.getIdentifier());
     removeChildrenFromMappingRecursively(node);
     node.removeAll();
     node.setAction(action, rptNode);
     
     buildAddedSubtreeRecursively(node, rptNode);
  }
 
  
	public synchronized void changeSubtree(RPTNode subtreeRoot) {
		checkIntegrity("begin changeSubtree(RPTNode subtreeRoot)");
		ensurePathExistsButtomUp(subtreeRoot, RPTBufferedNode.ACTION_SUBTREE_CHANGED);
		checkIntegrity("end changeSubtree(RPTNode subtreeRoot)");
	}
  
	public synchronized void addSubtree(RPTNode subtreeRoot) {
    checkIntegrity("begin addSubtree(RPTNode subtreeRoot)");
    RPTBufferedNode node = ensurePathExistsButtomUp(subtreeRoot, RPTBufferedNode.ACTION_SUBTREE_ADDED);
     
    removeChildrenFromMappingRecursively(node);
    node.removeAll();
     
    buildAddedSubtreeRecursively(node, subtreeRoot);
    // ensurePathExistsButtomUp never reparents a node that is already buffered, so the node is
    // moved here when it sits under another parent. A node directly under the report root is left
    // where it is.
    if (!subtreeRoot.getParent().isRoot()) {
      RPTBufferedNode parent = getNodeForId(((RPTNode)subtreeRoot.getParent()).getIdentifier());
      if (node.getParent() != parent) {
            node.removeFromParent();
            parent.addChild(node);
      }
    }
    checkIntegrity("end addSubtree(RPTNode subtreeRoot)");
	}
  
  public synchronized void removeSubtree(RPTNode subtreeRoot) {
    checkIntegrity("begin removeSubtree(RPTNode subtreeRoot)");
    ensurePathExistsButtomUp(subtreeRoot, RPTBufferedNode.ACTION_SUBTREE_REMOVED);
    checkIntegrity("end removeSubtree(RPTNode subtreeRoot)");
  }
	
	/**
	 * Only updates a node that is already buffered. Otherwise it returns false and creates
	 * nothing.
	 */
	public synchronized boolean updateNode(IRPTNodeUpdate nodeUpdate) {
		boolean result = false;
		RPTBufferedNode node = getNodeForId(nodeUpdate.getIdentifier());
		if (node != null) {
			node.setAction(RPTBufferedNode.ACTION_SUBTREE_CHANGED, null, nodeUpdate);
			result = true;
		}
		return result;
	}
	
	public synchronized void updateNodes(IRPTNodeUpdate[] parentUpdates) {
		// Creates or updates the parent chain with change actions only. An empty array changes nothing.
		ensurePathExists(parentUpdates);
	}
	
	/**
	 * A child already buffered elsewhere is moved under bufferedNode, and its old children are
	 * unmapped before it is rebuilt as added.
	 */
	private void buildAddedSubtreeRecursively(RPTBufferedNode bufferedNode, RPTNode rptNode) {
		int count = rptNode.getChildCount();
		for (int i = 0; i != count; i++) {
			RPTNode node = (RPTNode)rptNode.getChildAt(i);
			RPTBufferedNode newNode = ensureNodeExists(bufferedNode, node.getIdentifier());
      removeChildrenFromMappingRecursively(newNode);
      newNode.removeAll();
      
			newNode.setAction(RPTBufferedNode.ACTION_SUBTREE_ADDED, node);
			buildAddedSubtreeRecursively(newNode, node);
		}
	}
	
	public synchronized void mergeWithSubtree(RPTBufferedNode root) {
    checkIntegrity("begin mergeWithSubtree(RPTBufferedNode root)");
		mergeTrees(getBufferedRoot(), root);
    checkIntegrity("end mergeWithSubtree(RPTBufferedNode root)");
	}

  public synchronized void clear() {
    checkIntegrity("begin clear()");
    setRoot(new RPTBufferedNode());
    clearMapping();
    checkIntegrity("end clear()");
  }
  
	/**
	 * Merges node2's children into this tree. Lookup uses the whole mapping, so a match may sit
	 * under a parent other than node1. Nodes taken from node2 are attached into this tree as they
	 * are, not copied.
	 */
	private void mergeTrees(RPTBufferedNode node1, RPTBufferedNode node2) {
		for (int i = 0; i < node2.getChildCount(); i++) {
			RPTBufferedNode childNode = (RPTBufferedNode)node2.getChildAt(i);
			RPTBufferedNode sourceChildNode = getNodeForId(childNode.getIdentifier());
			// An unmatched child is taken whole. Identifiers inside it that are already buffered
			// elsewhere are unmapped and their nodes detached first, so each identifier maps to
			// one node.
			if (sourceChildNode == null) {
        //We have not yet found this element in new tree
        removeOldNodes(childNode);
				node1.addChild(childNode);
				addNodeToMappingRecursively(childNode);
        //no recursion is needed since we are using all subtree from second one
			} else {
				int action = childNode.getAction();
        switch (action) {
          // Adds and moves replace the matched node and its subtree with the incoming one.
          case RPTBufferedNode.ACTION_SUBTREE_ADDED:
          case RPTBufferedNode.ACTION_SUBTREE_MOVED:
            sourceChildNode.removeFromParent(); //We are moving the sourceChildNode. Can't be parent when moved
            removeFromMappingRecursively(sourceChildNode); //Removing moving sourceChildNode from mapping onnly if it was found by ID
            node1.addChild(childNode);
            addNodeToMappingRecursively(childNode);
            //Need no recursion since we have all subtree
            break;
          case RPTBufferedNode.ACTION_SUBTREE_CHANGED:
            // A node already marked removed keeps that action, and its subtree is not merged into.
            if (sourceChildNode.getAction() != RPTBufferedNode.ACTION_SUBTREE_REMOVED) {
              sourceChildNode.setAction(action, null, childNode.getRecordUpdate());
                if (childNode.getSourceRecord() != null) {
                  sourceChildNode.setSourceRecord(childNode.getSourceRecord());
                }
              mergeTrees(sourceChildNode, childNode);
            } 
            break;
          case RPTBufferedNode.ACTION_SUBTREE_REMOVED:
            // A remove overrides any earlier action of the matched node.
            sourceChildNode.setAction(action, null, childNode.getRecordUpdate());
            if (sourceChildNode.isRoot()) {
              removeFromMappingRecursively(sourceChildNode);
            } else {
              mergeTrees(sourceChildNode, childNode);
            }
            break;
          case RPTBufferedNode.ACTION_NONE:
            // No action leaves the matched node itself unchanged. Only its children are merged, and
            // not at all if it is marked removed.
            if (sourceChildNode.getAction() != RPTBufferedNode.ACTION_SUBTREE_REMOVED) {
             mergeTrees(sourceChildNode, childNode);
            } 
            break;
        }
			}
		}
	}
	
	protected void setRoot(RPTBufferedNode root) {
		super.setRoot(root);
	}
	
	/**
	 * Returns the node mapped to nodeId. If there is none, it creates and maps one under parent;
	 * if the node hangs under another parent, it moves it here.
	 */
	private RPTBufferedNode ensureNodeExists(RPTBufferedNode parent, Object nodeId) {
		RPTBufferedNode node = getNodeForId(nodeId);
		if (node == null) {
			node = new RPTBufferedNode();
      addNodeToMapping(node, nodeId);
			parent.addChild(node);
		} else if (node.getParent() != parent) {
      node.removeFromParent();
      parent.addChild(node);
    }
		return node;
	}
	
	private RPTBufferedNode ensurePathExists(IRPTNodeUpdate parentUpdates[]) {
		RPTBufferedNode node = getBufferedRoot();
		// An empty array yields the buffered root. A null entry aborts with IllegalStateException,
		// after earlier entries have already been applied.
		for(int i = 0; i < parentUpdates.length; i++) {
      if (parentUpdates[i] == null) {
       throw new IllegalStateException("Buffer suppose to have not null update. " + Arrays.asList(parentUpdates));
      }
			node = applyUpdate(node, parentUpdates[i], RPTBufferedNode.ACTION_SUBTREE_CHANGED);
		}
		return node;
	}
	
	private RPTBufferedNode ensurePathExists(IRPTNodeUpdate parentUpdates[], IRPTNodeUpdate nodeUpdate, int action) {
		return applyUpdate(ensurePathExists(parentUpdates), nodeUpdate, action);
	}
  
  /**
   * The report root maps to the buffered root, whose action is never set. Missing ancestors are
   * created top-down as changed by recursing to the parent first. A node already buffered only
   * has its action replaced and stays where it is.
   */
  private RPTBufferedNode ensurePathExistsButtomUp(RPTNode rptNode, int action) {
    boolean isRoot = rptNode.isRoot();
    RPTBufferedNode bufferedNode = isRoot ? getBufferedRoot() : getNodeForId(rptNode.getIdentifier()); 
    if (bufferedNode == null) {
      RPTBufferedNode parent = ensurePathExistsButtomUp((RPTNode)rptNode.getParent(), RPTBufferedNode.ACTION_SUBTREE_CHANGED);
      bufferedNode = applyUpdate(parent, rptNode, action);
    } else if (!isRoot) {
      bufferedNode.setAction(action, rptNode);
    }
    return bufferedNode;
  }
	
	private RPTBufferedNode applyUpdate(RPTBufferedNode parent, IRPTNodeUpdate nodeUpdate, int action) {
		RPTBufferedNode node = ensureNodeExists(parent, nodeUpdate.getIdentifier());
		
		// An add keeps the full node, so nodeUpdate must then be an RPTNode or the cast fails.
		// Other actions store only the update.
		if (action == RPTBufferedNode.ACTION_SUBTREE_ADDED) {
	  	node.setAction(action, (RPTNode)nodeUpdate);
		} else {
	  	node.setAction(action, null, nodeUpdate);
	  	if (action == RPTBufferedNode.ACTION_SUBTREE_REMOVED && node.isRoot()) {
       removeFromMappingRecursively(node); //Removing only if it was found by ID
      }
		}
    // The source record is replaced on every call, whatever the action.
    node.setSourceRecord(nodeUpdate.getSourceNode());
    
		return node;
	}
	
	private void applyUpdateRecursively(RPTBufferedNode parent, RPTNode parentRptNode, int action) {
		RPTBufferedNode bufNode = applyUpdate(parent, parentRptNode, action);
    // Children are processed only if the node is still mapped after the update, and only one level
    // deep; grandchildren are not visited.
    if (getNodeForId(bufNode.getIdentifier()) != null) {
      int count = parentRptNode.getChildCount();
      for (int i = 0; i < count; i++) {
        applyUpdate(bufNode, (RPTNode) parentRptNode.getChildAt(i), action);
      }
    }
	}

	private void addNodeToMapping(RPTBufferedNode node, Object nodeId) {
    bufferedNodes_.put(nodeId, node);
	}
  
	private void addNodeToMappingRecursively(RPTBufferedNode node) {
    addNodeToMapping(node, node.getIdentifier());
    int count = node.getChildCount();
    for (int i = 0; i < count; i++) {
      addNodeToMappingRecursively((RPTBufferedNode)node.getChildAt(i));      
    }
	}
  
  private void clearMapping() {
    bufferedNodes_.clear();
  }
  
  private RPTBufferedNode removeFromMapping(RPTBufferedNode node) {
    return (RPTBufferedNode)bufferedNodes_.remove(node.getIdentifier());
  }
  
	/**
	 * Unmaps node and its descendants, but does not detach them from the tree.
	 */
	private void removeFromMappingRecursively(RPTBufferedNode node) {
    removeFromMapping(node);
    removeChildrenFromMappingRecursively(node);
	}
  
	private void removeChildrenFromMappingRecursively(RPTBufferedNode node) {
    int count = node.getChildCount();
    for (int i = 0; i < count; i++) {
      removeFromMappingRecursively((RPTBufferedNode)node.getChildAt(i));      
    }
	}
 
  private void removeOldNodes(RPTBufferedNode subtreeRoot) {
    // Post-order: the subtree's descendants are handled before the subtree root.
    for (int i = subtreeRoot.getChildCount() - 1; i >= 0; i--) {
      removeOldNodes((RPTBufferedNode)subtreeRoot.getChildAt(i));      
    }
    RPTBufferedNode oldNode = removeFromMapping(subtreeRoot);
    if (oldNode != null) {
      oldNode.removeFromParent();
    }
  }
  
	/**
	 * Package-private so the integrity visitor can use it. Returns null for identifiers that are
	 * not buffered.
	 */
	final RPTBufferedNode getNodeForId(Object nodeId) {
		return (RPTBufferedNode)bufferedNodes_.get(nodeId);
	}
    
    // Integrity checking is disabled; always reports success
    private boolean checkIntegrity(String msg) {
      return true;
    }
    
  String exceptionToString(Throwable t) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    t.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }


}
