/*
 * Buffers tree events in one RPTBufferedTree per event source and sends them on as
 * RPTBufferedTreeEvent. Plain tree events are applied to the source's tree as add, remove, change
 * or move, and incoming buffered trees are merged into it. A full flush fires one event per tree
 * and then clears every tree. A partial flush fires only the last top-level branches of each tree.
 * While event diagnostics are on, a running count of received nodes is compared with the nodes
 * still held, to report how many were coalesced.
 */
package com.zalrizo.report.buffered.tree;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.buffered.RPTBufferedElement;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.tree.event.RPTTreeEventContext;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TreeBase;
import com.zalrizo.util.TreeNode;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Buffers tree events per event source and flushes them as buffered tree events.
 */
public class RPTBufferedTreeElement extends RPTBufferedElement {

  private static IRPTElementCreator defaultElementCreator_ = null;

  /**
   * Built on the first call and reused after that. The creator builds this element from its spec
   * and rethrows a structure failure as a report creation failure.
   */
  public static IRPTElementCreator getDefaultElementCreator() {
    if(defaultElementCreator_ == null) {
      defaultElementCreator_ = new RPTAbstractElementCreator() {
        public Class getElementClass() {
          return RPTBufferedTreeElement.class;
        }

        public Class getElementSpecClass() {
          return RPTBufferedTreeElementSpec.class;
        }

        public IRPTElement createReportElement(IRPTElementSpec spec)
          throws RPTReportCreationException {
          try {
            return new RPTBufferedTreeElement((RPTBufferedTreeElementSpec) spec);
          } catch(RPTElementStructureException ex) {
            throw new RPTReportCreationException(ex);
          }
        }
      };
    }
    return defaultElementCreator_;
  }
  
	/**
	 * Keyed by event source with weak keys, so a source's tree is dropped once nothing else refers
	 * to that source.
	 */
	private Map trees_;
  /**
   * Nodes received while diagnostics are on, less one for each branch sent by a partial flush.
   */
  private int totalNodes_;
  private boolean wasDiagnosticEnabled_;
  /**
   * Nodes already held when diagnostics were turned on. They are added back later so they do not
   * count as coalesced.
   */
  private int nodeCountBeforeDiagnosticStart_;

	public RPTBufferedTreeElement(RPTBufferedTreeElementSpec spec) throws RPTElementStructureException {
		super(spec);
    trees_ = new WeakHashMap(3);
    totalNodes_ = 0;
    wasDiagnosticEnabled_ = false;
    nodeCountBeforeDiagnosticStart_ = 0;
	}

	protected void clearState() {
    // Each tree is emptied but stays mapped to its source.
    for (Iterator it = trees_.values().iterator(); it.hasNext(); ) {
      RPTBufferedTree tree = (RPTBufferedTree)it.next();
      tree.clear();
    }
    totalNodes_ = 0;
    nodeCountBeforeDiagnosticStart_ = 0;
    super.clearState();
	}
	
	/**
	 * Process event by adding subtree and merging to the desired subtree root  
	 */
	protected boolean processKnownEvent(RPTEvent event) {
	  if (event instanceof RPTTreeEvent) {
	   processTreeEvent((RPTTreeEvent) event);
	  } else if (event instanceof RPTBufferedTreeEvent) {
	    processBufferedTreeEvent((RPTBufferedTreeEvent) event);
	  } else {
	    return false;
		}
    // Both event kinds must carry an RPTTreeEventContext or the cast fails. An unknown event
    // leaves the stored context as it was.
    eventContext_ = (RPTTreeEventContext) event.getEventContext();
		return true;
	}
  
  private void updateDiagnosticInfo(RPTEvent event) {
    //if we are really debugging - in any case just calculate diagnostic data
    if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)) {
      //We are debugging and we have newly appeared debug info
      if (!wasDiagnosticEnabled_) {
        wasDiagnosticEnabled_ = true;
        // Snapshot taken only when diagnostics change from off to on.
        nodeCountBeforeDiagnosticStart_ = getAllNodeCount();
      }
      if (event instanceof RPTTreeEvent) {
        // A tree event counts its parent chain plus its subtree root, for example two parent
        // updates give 3.
        totalNodes_ += ((RPTTreeEvent)event).getParentNodeUpdates().length + 1;
      } else if (event instanceof RPTBufferedTreeEvent) {
        // The buffered tree's own root is included in this count.
        totalNodes_ += TreeBase.getNodeCount(((RPTBufferedTreeEvent)event).getBufferedTreeRoot());
      }
    } else {
      // Resetting here makes the next switch to on take a fresh snapshot.
      wasDiagnosticEnabled_ = false;
    }
  }
  
  protected void processTreeEvent(RPTTreeEvent event) {
    updateDiagnosticInfo(event);
    switch(event.getAction()) {
      case RPTTreeEvent.EVENT_SUBTREE_ADDED:
        addSubtree(event);
        break;
      case RPTTreeEvent.EVENT_SUBTREE_REMOVED:
        removeSubtree(event);
        break;
      case RPTTreeEvent.EVENT_SUBTREE_CHANGED:
      // A single node update is buffered the same way as a subtree change.
      case RPTTreeEvent.EVENT_NODE_UPDATED:
        changeSubtree(event);
        break;
      case RPTTreeEvent.EVENT_SUBTREE_MOVED:
        moveSubtree(event);
        break;
    }
  }
  
  protected void addSubtree(RPTTreeEvent event) {
    getTreeForSource(event.getSource()).addSubtree(event.getParentNodeUpdates(), event.getSubtreeRoot());
  }

  protected void changeSubtree(RPTTreeEvent event) {
    getTreeForSource(event.getSource()).changeSubtree(event.getParentNodeUpdates(), event.getSubtreeRootUpdate());
  }
  
  protected void removeSubtree(RPTTreeEvent event) {
    getTreeForSource(event.getSource()).removeSubtree(event.getParentNodeUpdates(), event.getSubtreeRoot());
  }
  
  protected void moveSubtree(RPTTreeEvent event) {
    getTreeForSource(event.getSource()).moveSubtree(event.getParentNodeUpdates(), event.getSubtreeRoot());
  }
 
  protected void processBufferedTreeEvent(RPTBufferedTreeEvent event) {
    updateDiagnosticInfo(event);
    if (event.isEventDataVolatile()) {
      // Cloning keeps the merge from taking nodes that the sender still marks as in use.
      event = (RPTBufferedTreeEvent)event.clone();
    }

		getTreeForSource(event.getSource()).mergeWithSubtree(event.getBufferedTreeRoot());
    // The merge may have moved the event's nodes into this buffer, so later receivers are told to
    // copy the data.
    event.markEventDataAsVolatile();
  }

	protected boolean isFilled() {
		// Filled means at least one tree has a top-level node.
		return (trees_ != null) && (getTopLevelNodeCount() > 0);
	}

  public synchronized void flushAndStopBuffering(int howManyUnitsToFlush) {
    // If every top-level branch fits, everything is flushed. Otherwise each tree gets 1 plus an
    // equal share, so the share is never 0. For example, 10 units over 3 trees gives 4 per tree,
    // up to 12 in all.
    if (getTopLevelNodeCount() <= howManyUnitsToFlush) {
      flushAndStopBuffering();
    } else {
      for (Iterator treeIt = trees_.values().iterator(); treeIt.hasNext(); ) {
        RPTBufferedTree tree = (RPTBufferedTree) treeIt.next();
          //minimum one node
          flushAndStopBuffering(tree, 1 + howManyUnitsToFlush / trees_.size());
      }
    }
    
  }
  
  private void flushAndStopBuffering(RPTBufferedTree tree, int howManyUnitsToFlush) {
    if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)) {
      GlobalSystem.getLogFacility().debug().write(RPTUtilityFunctions.getDiagnosticMessagePrefix(this)
                                                  + " partial flush of " 
                                                  + howManyUnitsToFlush + " branches", 
                                                  GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
    }

    //send the last root nodes
    RPTBufferedNode root = tree.getBufferedRoot();
    // Branches are taken from the end of the list. With 5 children and 2 units, indices 4 and then
    // 3 are sent.
    int nodeIndex = root.getChildCount(); 
    int units = Math.min(howManyUnitsToFlush, nodeIndex);
    if (units > 0) {
      RPTBufferedNode flushRoot = new RPTBufferedNode();
      for (int i = 0; i < units; i++) {
        nodeIndex--;
        TreeNode node = root.getChildAt(nodeIndex);
        // Unmapping the branch here lets later events for those identifiers rebuild it from
        // scratch.
        tree.removeChild(root, (RPTBufferedNode) node);
        // The count drops by one per top-level branch, whatever the size of the branch.
        totalNodes_--;
        flushRoot.addChild(node);
      }
  
      RPTBufferedTreeEvent event = new RPTBufferedTreeEvent(getEventSource(), getEventContext(), flushRoot, false);
      fireRPTEvent(event);
    }
  }
      
	public synchronized void flushBuffer() {
    if (isFilled()) {
      for (Iterator treeIt = trees_.values().iterator(); treeIt.hasNext(); ) {
        RPTBufferedTree tree = (RPTBufferedTree) treeIt.next();
        // The live root is sent. The clearState call below gives each tree a new root, so the sent
        // nodes are no longer buffered.
        RPTBufferedTreeEvent event = new RPTBufferedTreeEvent(getEventSource(), getEventContext(), tree.getBufferedRoot(), false);
        fireRPTEvent(event);
      }
      clearState();
    }
	}
  
  protected String getAdditionalFlushDiagnostic() {
    // For example, 10 received, 4 still held and 1 held before diagnostics began gives 7
    // coalesced. The result never goes below 0.
    int coalescedNodes =  (trees_ != null) ? Math.max((totalNodes_ - getAllNodeCount()) + nodeCountBeforeDiagnosticStart_, 0) : 0;
    return "; coalesced nodes = " + coalescedNodes;
  }
  
	private RPTBufferedTree getTreeForSource(Object source) {
		RPTBufferedTree tree = (RPTBufferedTree)trees_.get(source);
		if (tree == null) {
			// A new tree uses the default capacity.
			tree = new RPTBufferedTree();
			trees_.put(source, tree);
		}
		return tree;
	}
  
  private int getNodeCount(RPTBufferedTree tree, TreeNode root) {
    int result = TreeBase.getNodeCount(root);
    if (root == tree.getBufferedRoot()) {
      // The buffer's own root is a holder, not a reported node. A root with 3 children counts 4 -
      // 1 = 3.
      result--; //root
    }
    return result;
  }
  
  private int getAllNodeCount() {
    int nodeCount = 0;
    for (Iterator treeIt = trees_.values().iterator(); treeIt.hasNext(); ) {
      RPTBufferedTree tree = (RPTBufferedTree) treeIt.next();
      nodeCount += getNodeCount(tree, tree.getBufferedRoot());
    }
    
    return nodeCount;
  }
    
  private int getTopLevelNodeCount() {
    int nodeCount = 0;
    for (Iterator treeIt = trees_.values().iterator(); treeIt.hasNext(); ) {
      RPTBufferedTree tree = (RPTBufferedTree) treeIt.next();
      // Only direct children of each root count, not their descendants.
      nodeCount += tree.getBufferedRoot().getChildCount();
    }
    
    return nodeCount;
  }
 
}
