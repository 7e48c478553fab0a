/*
 * Destination side of frame sharing: each selected source frame becomes a workspace patch of
 * entity type frame. Patches read the action info prepared by the frame source editor. That
 * editor's prepareContent must therefore run before getPatchAt, and index i must lie within its
 * prepared list.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.workspacesharing.RPTFrameCustomPatchInfo;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch;
import com.zalrizo.util.Pair;

import java.util.ArrayList;

class RPTVFrameDestEditor extends RPTVFrameSharingEditor implements
    IRPTVDestWizardEditor<RPTPersistableFrameSpec, String> {

  public RPTVFrameDestEditor() {
    super(false);
  }

  public RPTWorkspacePatch<RPTPersistableFrameSpec, String> getPatchAt(
      int i, Pair<?, ?> contentItem, IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor, String destinationUserId) {
    // The patch carries an empty item list, and its frame data travels in the custom patch info
    // built from the i-th prepared action map. sourceEditor must be an RPTVFrameSourceEditor, or
    // the cast throws.
    return new RPTWorkspacePatch<RPTPersistableFrameSpec, String>(
        new ArrayList(), "frame",
        RPTPersistableFrameSpec.class, null, null, false,
        new RPTFrameCustomPatchInfo(((RPTVFrameSourceEditor) sourceEditor).preparedFrameActionInfos_.get(i)));
  }

  public void applySourceSelection(String[] sourceUserIds,
      IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor) {
    super.applySourceSelection(sourceUserIds, sourceEditor);
    // After the inherited handling, the destination workspace is preset to the workspace currently
    // open in this client.
    workspaceSelectionComponent_.setSelectedWorkspaceName(RPTWorkspaceManager
        .getInstance().getCurrentWorkspaceName());
  }

  public boolean isValidData() {
    return true;
  }

  public void prepareContent() {
  }

}
