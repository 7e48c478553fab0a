package com.zalrizo.app.report.client.workspacesharing.giver;

import javax.swing.JLabel;

/**
 * Common ancestor of the editors of such resources as buttons and function splites; these resources
 * are open in frames, and quite a number of special processing must be done in the editors of such
 * resources; the common (and generic) part is separated
 */
abstract class RPTVAbstractInFrameWizardEditor<ResourceClass, Identifier> extends
    RPTVAbstractWorkspaceWizardEditor<ResourceClass, Identifier> {

  protected RPTVFrameSharingEditor.FrameSelectionComponent frameSelectionComponent_;
  protected static final String FRAME_SELECTOR = "frame";

  RPTVAbstractInFrameWizardEditor( boolean isSource_ ) {
    super( isSource_ );
  }

  @Override
  protected void setupComponents() {
    // The base setup runs first. Only the destination frame selector is built on
    // workspaceSelectionComponent_; the source variant does not use it.
    super.setupComponents();

    frameSelectionComponent_ = isSource_ ? new RPTVFrameSharingEditor.FrameSelectionComponent()
        : new RPTVFrameSharingEditor.FrameSelectionComponent( workspaceSelectionComponent_ );

    setLocationSelectorSlot( FRAME_SELECTOR, new JLabel( "Window:" ), frameSelectionComponent_,
        getFrameSlotUpdater() );
  }

  /**
   * Slot updates refresh the frame list from the current workspace selection. Subclasses may
   * override either method to change that.
   */
  protected ISlotUpdater getFrameSlotUpdater() {
    return new ISlotUpdater() {
      public void updateSlot() {
        updateFrameComponentWithWorkspaceSelection();
      }
    };
  }

  protected void updateFrameComponentWithWorkspaceSelection() {
    frameSelectionComponent_.setModel();
  }

}
