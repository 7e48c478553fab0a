/*
 * Supplies the editor for alert view specifications, naming AlertViewSpec as the spec class. It
 * rejects any other non-null spec type, then prepares the alert panel with the spec and activation
 * parameters and returns that panel.
 */
package com.zalrizo.app.report.client.alert.view;

import com.zalrizo.app.report.client.alert.AlertViewSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.mditable.edit.view.RPTVTableViewSpecEditor;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;

import java.awt.Component;

/**
 * Alerts view specification editor implementation
 */
public class RPTVAlertViewSpecEditor extends RPTVTableViewSpecEditor {

	/* (non-Javadoc)
	 * @see com.zalrizo.report.mditable.edit.view.RPTVTableViewSpecEditor#getViewSpecClass()
	 */
	public Class<? extends RPTBaseTableViewSpec> getViewSpecClass() {
		return AlertViewSpec.class;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.mditable.edit.view.RPTVTableViewSpecEditor#getEditorComponent(com.zalrizo.report.view.IRPTViewSpec, com.zalrizo.report.edit.view.IRPTEditorActivationParameters)
	 */
	public Component getEditorComponent(IRPTViewSpec curView, IRPTEditorActivationParameters params) {
		// A null spec reaches the panel. Only a non-null spec of another type raises
		// IllegalArgumentException.
		if (curView != null) {
			if (!(curView instanceof AlertViewSpec)) {
				throw new IllegalArgumentException("Specification should be instance of " + getViewSpecClass().getName() + ".");
			}
		}
		// The cast holds only while the no-argument getEditorComponent returns an
		// RPTVAlertViewSpecEditorPanel; otherwise it throws a ClassCastException.
		RPTVAlertViewSpecEditorPanel panel = (RPTVAlertViewSpecEditorPanel)getEditorComponent();
		panel.prepareEditorComponent(curView, params);
		return panel;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.mditable.edit.view.RPTVTableViewSpecEditor#createEditorComponent()
	 */
	protected Component createEditorComponent() {
		return new RPTVAlertViewSpecEditorPanel();
	}

}
