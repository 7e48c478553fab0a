/*
 * Shared base for the source and destination tab-sharing editors. It adds a report panel selector
 * after the window selector, checks that both are chosen and formats the location text. Each
 * subclass refills the panel selector from the window choice through
 * updateViewComponentWithFrameSelection.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.report.view.IRPTViewSpec;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

abstract class RPTVReportSubViewSharingEditor
		extends
			RPTVAbstractInFrameWizardEditor<IRPTViewSpec, String> {
	protected static final String VIEW_SELECTOR = "view";

	/**
	 * Separator to be used in subview names identification.
	 */
	static final String LEVEL_NAME_DIVIDER = " " + (char) 0x5c + " ";

	protected RPTVReportViewSharingEditor.ViewSelectionComponent viewSelectionComponent_;

	RPTVReportSubViewSharingEditor(boolean isSource) {
		super(isSource);
	}

	@Override
	protected void setupComponents() {
		super.setupComponents();
		// Created in setupComponents, so the field is null until that call.
		viewSelectionComponent_ = new RPTVReportViewSharingEditor.ViewSelectionComponent(
				isSource_);
		setLocationSelectorSlot(VIEW_SELECTOR, new JLabel("Report panel:"),
				viewSelectionComponent_,
				new RPTVAbstractResourceWizardEditor.ISlotUpdater() {

					@Override
					public void updateSlot() {
						updateViewComponentWithFrameSelection();
					}
				});
	}

	@Override
	public boolean isValidData() {
		// The window is checked before the panel, so at most one dialog shows. The message prefix
		// depends on the side, for example "Destination window should be specified".
		if (frameSelectionComponent_.getSelectedEntity() == null) {
			JOptionPane.showMessageDialog(frameSelectionComponent_,
					(isSource_ ? "W" : "Destination w")
							+ "indow should be specified", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (viewSelectionComponent_.getSelectedEntity() == null) {
			JOptionPane.showMessageDialog(frameSelectionComponent_,
					(isSource_ ? "R" : "Destination r")
					+ "eport panel should be specified", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public String getLocationText() {
		// Gives the window alias, then the panel name, for example "Sales / Orders".
		return frameSelectionComponent_.getSelectedEntityAlias() + " / "
				+ viewSelectionComponent_.getSelectedEntityName();
	}

	@Override
	public void setParentFrame(String frameName) {
		frameSelectionComponent_.setParentFrame(frameName);
	}

	String getSelectedViewName() {
		return viewSelectionComponent_.getSelectedEntityName();
	}

	protected abstract void updateViewComponentWithFrameSelection();
}
