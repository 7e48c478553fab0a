/*
 * Source side of the resource wizard: offers a selection component and indexed content items with
 * names, icons, main and total counts and an HTML description, and takes the user and workspace
 * the resources come from.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.util.Pair;

import javax.swing.JComponent;

/**
 * Special source editor
 */
interface IRPTVSourceWizardEditor<ResourceClass, Identifier> extends IRPTVWorkspaceResourceWizardEditor<ResourceClass, Identifier> {

  JComponent getResourceSelectionComponent();

  /**
   * Get <index>'th reuse resource
   */
  Pair<ResourceClass, Identifier> getContentItemAt( int i );

  String getContentUserFriendlyNameAt( int i );

  String getContentIconAt( int i );

  String getContentHTMLDescription();

  int getMainContentCount();
  
  int getTotalContentCount();

  void applyUserSourceSelection( String userId, String userFriendlyWorkspaceName );

}
