package com.zalrizo.app.report.client.workspacesharing.giver;

/**
 * Special editor for the resources inside (some) frame
 */
interface IRPTInFrameResourceEditor {

  /**
   * Tells whether destFrameEditor can act as the parent of the resources this editor handles.
   */
  boolean hasAppropriateParent( IRPTVWorkspaceResourceWizardEditor<?, ?> destFrameEditor );

}
