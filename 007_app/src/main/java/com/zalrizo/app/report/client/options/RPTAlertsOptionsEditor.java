/*
 * Provides the editor named "Alerts" by pairing RPTAlertsOptions with an
 * RPTAlertsOptionsEditorPanel. The base class creates the panel through createEditorComponent,
 * setOptionsImpl hands the options object to it, and applyOptions asks the panel to save its
 * edits. Both casts of editor_ depend on createEditorComponent being the only source of that
 * field.
 */
package com.zalrizo.app.report.client.options;

import java.awt.Component;

/* ----------------------------------------------------------------------------
 * Class : RPTAlertsOptionsEditor
 * ----------------------------------------------------------------------------
 * Context : Options Editor
 * ----------------------------------------------------------------------------
 * Purpose : Provides GUI to configure RPTAlertsOptions.
 * ----------------------------------------------------------------------------
 */
public class RPTAlertsOptionsEditor extends RPTAbstractOptionsEditor<RPTAlertsOptions> {
	private final static String ALERTS_EDITOR_NAME = "Alerts";


	public RPTAlertsOptionsEditor() {
		super(ALERTS_EDITOR_NAME);
	}


	// ------------------------------------------------------------------------
	// <<implements>> IRPTOptionsEditor
	// ------------------------------------------------------------------------


	/*
	 * (non-Javadoc)
	 *
	 * @see IRPTOptionsEditor#getOptionsClass()
	 */
	public Class<RPTAlertsOptions> getOptionsClass() {
		return RPTAlertsOptions.class;
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see IRPTOptionsEditor#applyOptions()
	 */
	public void applyOptions() {
		((RPTAlertsOptionsEditorPanel) editor_).applyOptions();
	}


	// ------------------------------------------------------------------------
	// <<overrides>> RPTAbstractOptionsEditor
	// ------------------------------------------------------------------------


	protected void setOptionsImpl(RPTAlertsOptions options) {
		((RPTAlertsOptionsEditorPanel) editor_).setOptions(options);
	}


	/**
	 * Builds a new panel on each call; the base class calls it once, either in its constructor or
	 * on the first getEditorComponent when creation is on demand.
	 */
	protected Component createEditorComponent() {
		return new RPTAlertsOptionsEditorPanel();
	}
}
