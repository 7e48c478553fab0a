/*
 * View spec editor for traffic views that reuses one RPTVTrafficViewSpecEditorPanel, made by
 * createEditorComponent, for showing, updating and reading back the spec. getEditorComponent
 * checks the spec type, loads the spec and activation parameters into the panel and returns it.
 * getViewSpec then builds a new spec from the panel's current controls.
 */
package com.zalrizo.report.traffic.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.traffic.view.RPTTrafficViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;

import java.awt.Component;

public class RPTVTrafficViewSpecEditor extends RPTAbstractViewSpecEditor
{
	public Class getViewSpecClass()
	{
		return RPTTrafficViewSpec.class;
	}

	public Component getEditorComponent(IRPTViewSpec spec_, IRPTEditorActivationParameters parameters_)
	{
		// A null spec is allowed; the panel then starts from a default RPTTrafficViewSpec.
		if(spec_ != null && !(spec_ instanceof RPTTrafficViewSpec))
		{
			throw new IllegalArgumentException("Specification should be instance of " + getViewSpecClass().getName() + ".");			
		}
		
		RPTVTrafficViewSpecEditorPanel editorPanel = (RPTVTrafficViewSpecEditorPanel)getEditorComponent();
		editorPanel.prepareEditorComponent((RPTTrafficViewSpec)spec_, parameters_);
		return editorPanel;
	}

	public void updateForReport(IRPTReportSpec spec_, IRPTReportReference[] sourceReports_)
	{
		((RPTVTrafficViewSpecEditorPanel)getEditorComponent()).updateForReport(spec_, sourceReports_);
	}

	public IRPTViewSpec getViewSpec()
	{
		return ((RPTVTrafficViewSpecEditorPanel)getEditorComponent()).getViewSpec();
	}

	protected Component createEditorComponent()
	{
		return new RPTVTrafficViewSpecEditorPanel();
	}
}
