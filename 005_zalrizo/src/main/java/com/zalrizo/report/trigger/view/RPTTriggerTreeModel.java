package com.zalrizo.report.trigger.view;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.view.util.basetree.RPTBaseTreeModel;
import com.zalrizo.util.TreeBase;

import javax.swing.event.TreeModelEvent;

/**
 * Model of trigger tree. It responds to RPTTriggerTreeEvents by firing
 * TreeModelEvents and informing listeners.
 */
public class RPTTriggerTreeModel extends RPTBaseTreeModel {

	/**
	 * Initializes with empty trigger tree (no events added).
	 */
	public RPTTriggerTreeModel() {
		super();
	}

	/**
	 * Initializes with given source trigger tree.
	 * @param source source trigger tree
	 */
	protected RPTTriggerTreeModel(TreeBase source) {
		super(source);
	}

	/**
	 * Handles events concerning this class. In this case, only RPTTriggerTreeEvents.
	 * @see com.zalrizo.report.view.util.basetree.RPTBaseTreeModel#processEvent(com.zalrizo.report.RPTEvent)
	 */
	public void processEvent(RPTEvent event) {
		// All other event types are ignored by this model.
		if (event instanceof RPTTriggerTreeEvent) {
			processTriggerTreeEvent((RPTTriggerTreeEvent) event);
		}
	}

	/**
	 * Processes given RPTTriggerTreeEvent by helping fireTreeNodesInserted().
	 * @see #processEvent(RPTEvent)
	 * @see com.zalrizo.report.view.util.basetree.RPTBaseTreeModel#fireTreeNodesInserted(javax.swing.event.TreeModelEvent)
	 * @param event given event to process
	 */
	protected void processTriggerTreeEvent(RPTTriggerTreeEvent event) {
		// The path needs at least one element; an empty path makes the parent array size negative
		// and throws.
		Object[] path = event.getPath();
		// copy everything except last object (which is the inserted node)
		Object[] parentPath = new Object[path.length - 1];
		System.arraycopy(path, 0, parentPath, 0, path.length - 1);
		// No child indices are given, so listeners learn only the parent path and the inserted
		// node, not its position.
		fireTreeNodesInserted(new TreeModelEvent(this, parentPath, new int[0], new Object[] { path[path.length - 1] }));
	}

}
