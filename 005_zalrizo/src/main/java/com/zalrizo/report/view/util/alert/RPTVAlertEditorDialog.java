/*
 * Edits one alert spec in a dialog whose content panel is built by createContentComponent. The
 * constructor uses alertEditorPanel_ right after the superclass constructor returns, so the panel
 * must already exist by then. The OK button follows whether the panel has any reaction set.
 * Settings, storage key and disposal are passed on to the panel.
 */
package com.zalrizo.report.view.util.alert;

import com.zalrizo.view.alert.IAlertSpec;
import com.zalrizo.view.alert.VAbstractAlertEditorDialog;
import com.zalrizo.view.renderer.IRendererSchema;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RPTVAlertEditorDialog extends VAbstractAlertEditorDialog {

	private static final long serialVersionUID = 1L;
	private static final String alertEditorKey = "alert_editor";
	
	protected RPTVAlertEditorPanel alertEditorPanel_;

	public RPTVAlertEditorDialog(
		Window parent, String title, IAlertSpec alertSpec, 
		String[] availableAlertTypes, boolean treeOriented, 
		Object dialogContext, IRendererSchema rendererSchema) {
	
		super(parent, title, alertSpec, availableAlertTypes);
		// alertSpec is cast to RPTAlertSpec here, so any other IAlertSpec implementation fails
		// with a ClassCastException.
		alertEditorPanel_.initialize(
			treeOriented, availableAlertTypes, dialogContext, 
			(RPTAlertSpec)alertSpec, rendererSchema);
	
		ActionListener listener = new ActionListener() {
	
			public void actionPerformed(ActionEvent e) {
	
				// OK is enabled only while at least one reaction is set in the panel.
				okButton_.setEnabled(alertEditorPanel_.isAnyReactionSet());
			}
		};
	
		alertEditorPanel_.setReactionControlsStateListener(listener);
	}

	public IAlertSpec getAlertSpec() {
	
		return alertEditorPanel_.getAlertSpec();
	}

	@Override
	protected Component createContentComponent() {
	
		alertEditorPanel_ = 
			new RPTVAlertEditorPanel(false) {
	
				private static final long serialVersionUID = 1L;
	
				@Override
				protected void onAlertTypeChanged() {
		
					final RPTVAlertEditorDialog dialog = RPTVAlertEditorDialog.this;
		
					// Clearing the minimum first lets pack shrink the dialog to the new alert
					// type's preferred size. The packed size then becomes the new minimum.
					dialog.setMinimumSize(null);
					super.onAlertTypeChanged();
					dialog.pack();
					dialog.setMinimumSize(dialog.getSize());
				}
			};	
		return alertEditorPanel_;
	}

	public void restoreSize() {

		pack();
		centering();
	}

	public void restoreSettings(Object registryKey) {
		alertEditorPanel_.restoreSettings(registryKey);
	}
	
	public void saveSettings(Object registryKey) {
		alertEditorPanel_.saveSettings(registryKey);
	}

	@Override
	protected String getStorableKey() {

		// Gives "alert_editor" or "alert_editor_tree", so tree-oriented and other editors store
		// their sizes under separate keys.
		return alertEditorKey.concat(
			alertEditorPanel_.isTreeOriented() ? "_tree" : "");
	}

	@Override
	public void dispose() {
	
		// The panel is uninitialized before the window itself is disposed.
		alertEditorPanel_.uninitialize();
		super.dispose();
	}

	public void setEditorHandler(IRPTAlertEditorHandler handler) {
		alertEditorPanel_.setEditorHandler(handler);
	}

}
