/*
 * Turns report events into Swing tree model notifications over an RPTTree source. processEvent
 * dispatches by event type: plain tree events go through convertEvent into one event for the
 * affected subtree plus change events for modified ancestors, buffered tree events are walked
 * level by level to fire insert and change batches, group events are unpacked, and flush events
 * reset state and announce a full structure change. It also keeps a per-node child count map that
 * getChildCount prefers over the source, adjusted on each add and remove so counts match the
 * events sent so far.
 */
package com.zalrizo.report.view.util.basetree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedNode;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.tree.IRPTNodeUpdate;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTree;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.util.TreeBase;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.map.ObjectCounterMap;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;

/**
 * Default implementation of the <tt>TreeModel</tt> for result data trees.
 *
 */
public class RPTDefaultTreeModel extends RPTBaseTreeModel {
	/**
	 * Child counts keyed by the node object itself, read by getChildCount in place of the source's
	 * own count when an entry exists; cleared on flush so every count falls back to the source.
	 */
	private ObjectCounterMap childCounts = new ObjectCounterMap();

	/** Creates a new instance of RPTDefaultTreeModel */
	public RPTDefaultTreeModel() {
		super();
	}

	protected RPTDefaultTreeModel(RPTTree source) {
		super(source);
	}
	
	/**
	 * Group events call back into this method for each contained event, so nested groups are
	 * unpacked in their stored order.
	 */
	@Override
	public void processEvent(RPTEvent event) {
		if (event instanceof RPTTreeEvent) {
			RPTTreeEvent treeEvent = (RPTTreeEvent)event;
			processTreeEvent(treeEvent);
		} else if (event instanceof RPTBufferedTreeEvent) {
			RPTBufferedTreeEvent treeEvent = (RPTBufferedTreeEvent)event;
			processBufferedTreeEvent(treeEvent);
		} else if (event instanceof RPTGroupEvent) {
			RPTGroupEvent e = (RPTGroupEvent)event;
			int count = e.getEventCount();
			for (int i = 0; i < count; i++) {
				processEvent(e.getEventAt(i));
			}
		} else if (event instanceof RPTFlushEvent) {
			childCounts.clear();
			fireTreeStructureChanged(new TreeModelEvent(this, new Object[] {getRoot()}));
		}
	}
	
	public void processBufferedTreeEvent(RPTBufferedTreeEvent event) {
		processBufferedNode(event.getBufferedTreeRoot(), event);
	}
	
	/**
	 * Fires events for one level of a buffered tree, then recurses into updated and removed
	 * children. Children are sorted by action into three pooled lists: inserted ones are resolved
	 * to real nodes at once, while updated and removed ones keep their buffered node so the
	 * recursion can walk their own children. Nothing is fired when bufTreeRoot has no real
	 * counterpart.
	 */
	protected void processBufferedNode(RPTBufferedNode bufTreeRoot, RPTBufferedTreeEvent sourceEvent) {
		RPTNode realTreeRoot = getCorrespondingNode(sourceEvent, bufTreeRoot);
		if (realTreeRoot == null) return;
		TreeNode[] path = realTreeRoot.getPathInclusive();
		
		// Each call, including recursive ones, takes its own three lists, since lists held by an
		// outer call are out of the pool; all three are given back at the end.
		ArrayList updates = listPool.acquire();
		ArrayList insertions = listPool.acquire();
		ArrayList removals = listPool.acquire();
		for (int i = 0; i < bufTreeRoot.getChildCount(); i++) {
			RPTBufferedNode buf = (RPTBufferedNode)bufTreeRoot.getChildAt(i);
			// buffered node actions: 0 - insert, 1 and 4 - update, 3 - remove
			switch (buf.getAction()) {
				// An inserted buffer node with no real counterpart is dropped, so it gets no index
				// in the insert event.
				case 0: {
					RPTNode real = getCorrespondingNode(sourceEvent, buf);
					if (real != null) insertions.add(real);
					break;
				}
				case 1:
				case 4: {
					updates.add(buf);
					break;
				}
				case 3: {
					removals.add(buf);
					break;
				}
			}
		}
		
		// Counts are added before the event fires so getChildCount already reflects the insertion;
		// indices are each node's position in its real parent, in buffer order.
		if (insertions.size() > 0) {
			int[] indices = new int[insertions.size()];
			for (int i = 0; i < indices.length; i++) {
				RPTNode ins = (RPTNode)insertions.get(i);
				addChildCounts(realTreeRoot, ins);
				indices[i] = ins.getIndexInParent();
			}
			
			fireTreeNodesInserted(new TreeModelEvent(this, path, indices, 
				(TreeNode[])insertions.toArray(new TreeNode[insertions.size()])));
		}
		
		if (updates.size() > 0) {
			// Unresolved updated nodes are left out of real, so indices may be shorter than
			// updates, while the loop below still visits every updated buffer node.
			RPTNode[] real = getCorrespondingNodes(sourceEvent, updates);
			int[] indices = new int[real.length];
			for (int i = 0; i < indices.length; i++) {
				RPTNode r = real[i];
				indices[i] = r.getIndexInParent();
			}
			// The root-level batch is bracketed. The STARTED event goes out before descending into
			// the changed children, and the FINISHED one after all of them.
			if (bufTreeRoot.isRoot()) {
				fireTreeNodesChanged(new RPTTreeModelEvent(this, path, indices, real, RPTTreeModelEvent.BUFFERED_EVENT_PROCESSING_STARTED));
			} else {
				fireTreeNodesChanged(new TreeModelEvent(this, path, indices, real));
			}
			
			for (int i = 0, count = updates.size(); i < count; i++) {
				processBufferedNode((RPTBufferedNode)updates.get(i), sourceEvent);
			}
			if (bufTreeRoot.isRoot()) {
				fireTreeNodesChanged(new RPTTreeModelEvent(this, path, RPTTreeModelEvent.BUFFERED_EVENT_PROCESSING_FINISHED));
			}
		}
		
		// Removed children are only descended into, after this level's insertions and updates have
		// been announced.
		for (int i = 0, count = removals.size(); i < count; i++) {
			processBufferedNode((RPTBufferedNode)removals.get(i), sourceEvent);
		}
		
		listPool.release(insertions);
		listPool.release(updates);
		listPool.release(removals);
	}
	
	/**
	 * Maps one tree event to listener calls. For added and removed subtrees the child count map is
	 * adjusted first, then the first converted event is sent as an insertion or removal and the
	 * rest, one per modified ancestor, as changes.
	 */
	public void processTreeEvent(RPTTreeEvent event) {
		int action = event.getAction();
		RPTNode ins = event.getSubtreeRoot();
		// A moved subtree is handled like a changed one.
		switch (action) {
			case RPTTreeEvent.EVENT_SUBTREE_ADDED: {
				addChildCounts(ins.getParent(), ins);
				
				TreeModelEvent[] twoEvents = convertEvent(event);
				if (twoEvents != null) { // treat as only one node was inserted
					fireTreeNodesInserted(twoEvents[0]);
					int count = twoEvents.length;
					for (int i = 1; i < count; i++) {
						fireTreeNodesChanged(twoEvents[i]);
					}
				}
				
				break;
			}
			
			case RPTTreeEvent.EVENT_SUBTREE_REMOVED: {
				IRPTNodeUpdate[] upd = event.getParentNodeUpdates();
				// The last entry of the parent updates is the parent whose count drops; with no
				// parent updates the root is used.
				TreeNode firstExistingParent = 
					upd != null && upd.length > 0 ? 
					(TreeNode)upd[upd.length - 1] : (TreeNode)getRoot();
				removeChildCounts(firstExistingParent, ins);
				
				TreeModelEvent[] twoEvents = convertEvent(event);
				if (twoEvents != null) { // treat as only one node was removed
					fireTreeNodesRemoved(twoEvents[0]);
					int count = twoEvents.length;
					for (int i = 1; i < count; i++) {
						fireTreeNodesChanged(twoEvents[i]);
					}
				}
				
				break;
			}
			
			case RPTTreeEvent.EVENT_SUBTREE_CHANGED:
			case RPTTreeEvent.EVENT_SUBTREE_MOVED: {
				TreeModelEvent[] twoEvents = convertEvent(event);
				if (twoEvents != null) {
					for (int i = 0, count = twoEvents.length; i < count; i++) {
						fireTreeNodesChanged(twoEvents[i]);
					}
				}
				
				break;
			}
			
			// A single node update becomes one change event at its index under the parent reached
			// by the path indices.
			case RPTTreeEvent.EVENT_NODE_UPDATED: {
				fireTreeNodesChanged(createSeparateNodeEvent(event.getNodeUpdate(),
					event.getPathIndicesToParent(), event.getSubtreeIndexInParent()));
				
				break;
			}
		}
	}
	
	/**
	 * Builds a change event with one child index and nodeUpdate as its child object, under the
	 * path TreeBase derives from the root and pathInTree.
	 */
	protected TreeModelEvent createSeparateNodeEvent(Object nodeUpdate, int[] pathInTree, int index) {
		int[] modifiedIndices = new int[] { index };
		Object[] newCvValues = new Object[] { nodeUpdate };
		Object[] path = TreeBase.convertIndicesToPath((TreeNode)getRoot(), pathInTree);
			
		return new TreeModelEvent(this, path, modifiedIndices, newCvValues);
	}
	
	/**
	 * Walks the source from its root along the first pnu.length entries of pathInTree, adding a
	 * change event for each ancestor whose update is non-null. Every event is inserted at the
	 * front, so the result starts with the subtree event, then ancestors from deepest to
	 * shallowest: with updates at depths 0 and 2 the array is subtree, depth 2, depth 0.
	 * pathInTree must hold at least as many entries as pnu.
	 */
	protected TreeModelEvent[] convertEvent(RPTTreeEvent event) {
		IRPTNodeUpdate[] pnu = event.getParentNodeUpdates();
		int[] pathInTree = event.getPathIndicesToParent();
		int action = event.getAction();

		int count = pnu.length;
		ArrayList events = new ArrayList(count);

		RPTNode currentSrcParent = (RPTNode)getSource().getRoot();
		for (int i = 0; i < count; i++) {
			int realIndex = pathInTree[i];
			RPTNode src = (RPTNode)currentSrcParent.getChildAt(realIndex);
			
			if (pnu[i] != null) { // the parent is modified
				events.add(0, new TreeModelEvent(this, currentSrcParent.getPathInclusive(),
					new int[] { realIndex }, new Object[] { src }));
			}
				
			currentSrcParent = src;
		}
		
		IRPTNodeUpdate src;
		int index = event.getSubtreeIndexInParent();
		
		// For structural actions the subtree root itself supplies the source node; for changes the
		// separate subtree root update does.
		if (action == RPTTreeEvent.EVENT_SUBTREE_ADDED 
				|| action == RPTTreeEvent.EVENT_SUBTREE_MOVED 
				|| action == RPTTreeEvent.EVENT_SUBTREE_REMOVED) {
			src = (IRPTNodeUpdate)event.getSubtreeRoot();
		} else {
			src = event.getSubtreeRootUpdate();
		}
		
		events.add(0, createSeparateNodeEvent(src.getSourceNode(), pathInTree, index));
		
		return (TreeModelEvent[])events.toArray(new TreeModelEvent[events.size()]);
	}

	/**
	 * A buffered root maps to the model root; other nodes are looked up in the RPTTree by the
	 * event source and the buffered node's identifier, and a null result is skipped by callers.
	 */
	protected RPTNode getCorrespondingNode(RPTBufferedTreeEvent sourceEvent, RPTBufferedNode node) {
		RPTNode real;
		if (node.isRoot()) {
			real = (RPTNode)getRoot();
		} else {
			real = ((RPTTree)getSource()).getNodeForSourceNodeId(
				sourceEvent.getSource(), node.getIdentifier());
		}
		return real;
	}
	
	private ArrayListPool listPool = new ArrayListPool();
	
	private RPTNode[] getCorrespondingNodes(RPTBufferedTreeEvent sourceEvent, ArrayList bufs) {
		ArrayList list = listPool.acquire();
		for (int i = 0, count = bufs.size(); i < count; i++) {
			RPTNode real = getCorrespondingNode(sourceEvent, (RPTBufferedNode)bufs.get(i));
			if (real != null) list.add(real);
		}
		RPTNode[] ret = (RPTNode[])list.toArray(new RPTNode[list.size()]);
		listPool.release(list);
		return ret;
	}
	
	/**
	 * Reuses temporary lists to avoid allocating new ones for every event.
	 */
	static class ArrayListPool {
		/**
		 * Used as a stack: acquire pops the last list or makes a new one when empty, and release
		 * clears a list before pushing it back, so acquired lists start empty.
		 */
		private ArrayList pool = new ArrayList(5);
		
		private ArrayList acquire() {
			int size = pool.size();
			if (size != 0) {
				ArrayList ret = (ArrayList)pool.get(size - 1);
				pool.remove(size - 1);
				return ret;
			}
			return new ArrayList();
		}

		private void release(ArrayList list) {
			list.clear();
			pool.add(list);
		}
	}
	
	@Override
	public int getChildCount(Object parent) {
		// A missing key comes back as Integer.MIN_VALUE, in which case the source node answers.
		int count = childCounts.get(toKey(parent));
		return count != Integer.MIN_VALUE ? count : super.getChildCount(parent);
	}
	
	private Object toKey(Object parent) {
		return parent;
	}
	
	/**
	 * Adds one to the parent's count, then, through applyCountDelta, each inner node's child count
	 * across the inserted subtree.
	 */
	private void addChildCounts(TreeNode parent, TreeNode in) {
		childCounts.modify(toKey(parent), 1);
		applyCountDelta(in, 1);
	}

	private void removeChildCounts(TreeNode parent, TreeNode in) {
		childCounts.modify(toKey(parent), -1);
		applyCountDelta(in, -1);
	}
	
	/**
	 * Recursively adds delta times each node's child count. For an inserted node with 2 children
	 * that each have 3, the node gets +2 and each child +3; leaves get no entry.
	 */
	private void applyCountDelta(TreeNode parent, int delta) {
		int count = parent.getChildCount();
		if (count > 0) {
			childCounts.modify(toKey(parent), count * delta);
			for (int i = 0; i < count; i++) {
				applyCountDelta(parent.getChildAt(i), delta);
			}
		}
	}

	/**
	 * Stores each inner node's current child count outright, recursing over the subtree; leaves
	 * are not stored.
	 */
	private void initChildCounts(TreeNode parent) {
		int count = parent.getChildCount();
		if (count > 0) {
			childCounts.put(toKey(parent), count);
			for (int i = 0; i < count; i++) {
				initChildCounts(parent.getChildAt(i));
			}
		}
	}
}
