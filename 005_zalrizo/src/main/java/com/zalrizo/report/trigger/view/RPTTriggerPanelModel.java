package com.zalrizo.report.trigger.view;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.view.util.basetree.RPTBaseTreeModel;
import com.zalrizo.report.view.util.tree.RPTBaseTreePanelModel;
import com.zalrizo.util.TreeNode;

/**
 * A panel model for trigger view. It allows representing a source as a trigger tree.
 */
public class RPTTriggerPanelModel extends RPTBaseTreePanelModel {

	public RPTTriggerPanelModel() {
		super();
	}

	public RPTTriggerPanelModel(IRPTEventSource source) {
		setSource(source);
	}

	/**
	 * Returns a new RPTTriggerTreeModel to use.
	 * @return a new RPTTriggerTreeModel
	 */
	protected RPTBaseTreeModel createTreeModel() {
		return new RPTTriggerTreeModel();
	}

	/**
	 * @see com.zalrizo.report.view.util.tree.RPTBaseTreePanelModel#setSource(com.zalrizo.report.IRPTEventSource)
	 */
	public void setSource(IRPTEventSource source) {
		// The tree model gets the source before the base class does; a non-null source that is not
		// an RPTTriggerViewTree throws ClassCastException here.
		treeModel_.setSource((RPTTriggerViewTree) source);
		super.setSource(source);
	}

	/**
	 * All processing that concerns this class specifically (the rest of events are processed by an internal RPTTriggerTreeModel).
	 * See updateTableModel().
	 * @see com.zalrizo.report.view.util.tree.RPTBaseTreePanelModel#processEvent(com.zalrizo.report.RPTEvent)
	 */
	public synchronized void processEvent(RPTEvent event) {
		// Every event goes to the tree model; only trigger tree events also refresh the table.
		treeModel_.processEvent(event);
		if (event instanceof RPTTriggerTreeEvent) {
			processTriggerEvent((RPTTriggerTreeEvent) event);
		}
	}

	/**
	 * @see com.zalrizo.report.view.util.tree.RPTBaseTreePanelModel#updateTableModel()
	 */
	protected void processTriggerEvent(RPTTriggerTreeEvent event) {
		updateTableModel();
		// The cast needs the event path to have been created as a TreeNode[] array, not an
		// Object[] that merely holds tree nodes.
		tableModel_.updateNodeInPath((TreeNode[]) event.getPath());
	}

}
