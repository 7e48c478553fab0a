/*
 * Shared contract of source and destination editors: a validateable location component with its
 * text, a parent frame index and content preparation.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.view.IVValidateable;

import javax.swing.JComponent;

/**
 * Workspace resource wizard editor interface
 */
interface IRPTVWorkspaceResourceWizardEditor<ResourceClass, Identifier> extends IVValidateable {
  
  public JComponent getLocationComponent();

  String getLocationText();

  void setParentFrame( String parentFrameIndex );

  void prepareContent();

}
