/*
 * Destination side of the resource wizard: takes the items chosen in a source editor and, for an
 * index, a content item and a user, returns the patch to apply to that user's workspace.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch;
import com.zalrizo.util.Pair;

/**
 * Special dest editor
 */
interface IRPTVDestWizardEditor<ResourceClass, Identifier> extends IRPTVWorkspaceResourceWizardEditor<ResourceClass, Identifier> {

  void applySourceSelection( String[] items,
      IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor_ );

  RPTWorkspacePatch<ResourceClass, Identifier> getPatchAt( int i, Pair<?, ?> contentItem,
      IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor, String userId );

}
