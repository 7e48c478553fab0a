/*
 * Base for the workspace sharing wizard editors that adds a workspace selector. The constructor
 * creates the selector and, on the destination side only, registers it as a labelled slot before
 * laying out the panel. getUserToWorkspaceNameMap reads its map straight from that selector.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import java.util.Map;

import javax.swing.JLabel;

/**
 * Offers functionality to be shared among workspace-resource sharing wizard
 * editors for both giver and receiver sides.
 */
abstract class RPTVAbstractWorkspaceWizardEditor
	   <ResourceClass, Identifier> 
	   extends RPTVAbstractResourceWizardEditor
	   		   < ResourceClass, Identifier > {
	
	protected static final String WORKSPACE_SELECTOR = "workspace";
	
	protected RPTVDestWorkspaceSelector workspaceSelectionComponent_;
	protected final boolean            isSource_;
	
	RPTVAbstractWorkspaceWizardEditor(boolean isSource) {
		super(isSource);
		this.isSource_ = isSource;
		// setupComponents must run before buildPanel, because buildPanel lays out only the slots
		// registered so far.
		setupComponents();
		buildPanel();
	}
	
	protected void setupComponents() {
		workspaceSelectionComponent_ = new RPTVDestWorkspaceSelector();
		if (!isSource_)
			setLocationSelectorSlot(WORKSPACE_SELECTOR, new JLabel("Workspace:"), workspaceSelectionComponent_, (ISlotUpdater)null);
	}
	
	public Map<String, String> getUserToWorkspaceNameMap() {
		return workspaceSelectionComponent_.getUserToWorkspaceNameMap();
	}
}
