/*
 * Edits query table view specifications by handing all real work to a
 * RPTVQueryTableViewSpecEditorPanel. The panel is made by createEditorComponent and fetched
 * through the base class's getEditorComponent(). It is then prepared with a spec and asked to
 * update for a report or to build the resulting view spec.
 */
package com.zalrizo.report.querytable.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.querytable.view.RPTQueryTableViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;

import java.awt.Component;

/**
 * An visual editor for the query table view specification.
 */
public class RPTVQueryTableViewSpecEditor extends RPTAbstractViewSpecEditor {

    /* (non-Javadoc)
	 * @see com.zalrizo.report.view.util.specs.edit.IRPTViewSpecEditor#getViewSpecClass()
	 */
	public Class getViewSpecClass() {
		return RPTQueryTableViewSpec.class;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.view.util.specs.edit.IRPTViewSpecEditor#getEditorComponent()
	 */
	public Component getEditorComponent(IRPTViewSpec spec, IRPTEditorActivationParameters parameters) {
	    // A null spec, or any RPTBaseTableViewSpec subclass, passes this check.
	    if (spec != null && !(spec instanceof RPTBaseTableViewSpec)) {
	        throw new IllegalArgumentException("Specification should be instance of " + getViewSpecClass().getName() + ".");
	    }
	    
	    // The cast holds because createEditorComponent returns this panel type. The panel is
	    // prepared with the spec and activation parameters before it is handed out.
	    RPTVQueryTableViewSpecEditorPanel panel = (RPTVQueryTableViewSpecEditorPanel)getEditorComponent();
	    panel.prepareEditorComponent(spec, parameters);
		return panel;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.view.util.specs.edit.IRPTViewSpecEditor#updateForReport(com.zalrizo.report.IRPTReportSpec, com.zalrizo.report.IRPTReportReference[])
	 */
	public void updateForReport(IRPTReportSpec reportSpec, IRPTReportReference[] references) {
		((RPTVQueryTableViewSpecEditorPanel)getEditorComponent()).updateForReport(reportSpec, references);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.view.util.specs.edit.IRPTViewSpecEditor#getViewSpec()
	 */
	public IRPTViewSpec getViewSpec() {
		// The returned spec is built from whatever the panel currently holds.
		return ((RPTVQueryTableViewSpecEditorPanel)getEditorComponent()).getViewSpec();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor#createEditorComponent()
	 */
	protected Component createEditorComponent() {
		return new RPTVQueryTableViewSpecEditorPanel();
	}
}
