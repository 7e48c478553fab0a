/*
 * Base for whole-workspace sharing editors: it has no location component or location text, and its
 * content preparation and parent-frame setter do nothing.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import javax.swing.JComponent;

abstract class RPTVEntireWorkspaceSharingEditor implements
    IRPTVWorkspaceResourceWizardEditor<Object, String> {

  public RPTVEntireWorkspaceSharingEditor(boolean isSource) {
  }

  public JComponent getLocationComponent() {
    return null;
  }

  public void prepareContent() {
  }

  public void setParentFrame(String parentFrame) {
  }

  public String getLocationText() {
    return null;
  }

}
