package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.tree.event.RPTTreeEvent;

/**
 * RPTTreeStateExtractorHelper exposes methods of RPTTreeElement 
 * to state extraction.
 * 
 */
public class RPTTreeStateExtractorHelper implements IRPTStateExtractorHelper {

	/**
	 * Constructor.
	 * 
	 * @param treeElement RPTTreeElement to maintain.
	 */
	RPTTreeStateExtractorHelper(RPTTreeElement treeElement) {
		// The constructor is package-private, so only classes in this package can create the
		// helper.
		treeElement_ = treeElement;
	}
	
	/** @see com.zalrizo.report.IRPTStateExtractorHelper#getEventSource() */
	public IRPTEventSource getEventSource() {
		// The wrapped tree element itself is returned as the event source.
		return treeElement_;
	}

	/** @see com.zalrizo.report.tree.RPTTreeElement#createTreeEvent(int, RPTNode, Object) */
	public RPTTreeEvent createTreeEvent(int action,
									    RPTNode subtreeRoot,
									    Object lastLevelId) {
		return treeElement_.createTreeEvent(action, subtreeRoot, lastLevelId);
	}
	
	///////////////////////////////////////////
	// PRIVATE SECTION
	///////////////////////////////////////////
	
	/** RPTTreeElement to maintain */ 
	RPTTreeElement treeElement_;
	
}
