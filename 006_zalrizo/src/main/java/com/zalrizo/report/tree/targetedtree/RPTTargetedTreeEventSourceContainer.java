/*
 * Sends targeting events to the chain report holding the tree element when there is one, else to
 * the listener given at construction.
 */
package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.targeting.RPTTargetingEventSourceContainer;

public class RPTTargetedTreeEventSourceContainer extends RPTTargetingEventSourceContainer {

	public RPTTargetedTreeEventSourceContainer(IRPTEventListener listener) {
		super(listener);
	}

	protected IRPTEventListener getListener() {
		IRPTEventListener listener = null;
		if (listener_ instanceof RPTTargetedTreeElement) {
			listener = ((RPTTargetedTreeElement) listener_).getContainingChainReport();
		}
		// Covers a listener that is not a targeted tree element, or one not currently in a chain
		// report.
		if (listener == null) {
			listener = listener_;
		}
		return listener;
	}
  
  
}
