/*
 * A validateable wizard page that supplies its title and the Swing component to show.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.view.IVValidateable;

import javax.swing.JComponent;

/**
 * Interface of wizard window components
 */
interface IRPTVWorkspaceSharingWizardPage extends IVValidateable {

  String getTitle();
  
  JComponent getPageComponent();
  
}
