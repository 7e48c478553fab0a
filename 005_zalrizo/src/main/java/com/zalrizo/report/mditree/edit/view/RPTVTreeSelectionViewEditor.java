/*
 * Provides the editor for tree view specs by passing each call on to a
 * RPTVTreeSelectionViewEditorPanel that createEditorComponent builds. Each method gets that panel
 * through the inherited getEditorComponent() and casts it, so the casts hold only while
 * createEditorComponent returns this panel type.
 */
package com.zalrizo.report.mditree.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;

import java.awt.Component;

public class RPTVTreeSelectionViewEditor extends RPTAbstractViewSpecEditor
{

	public Class getViewSpecClass()
	{
		return RPTTreeViewSpec.class;
	}

	public Component getEditorComponent(IRPTViewSpec viewSpec, IRPTEditorActivationParameters activationParameters)
	{
		// The panel is given the view spec and activation parameters before it is returned, so
		// callers receive it already prepared.
		RPTVTreeSelectionViewEditorPanel panel = (RPTVTreeSelectionViewEditorPanel)getEditorComponent();
		
		panel.prepareEditorComponent(viewSpec, activationParameters);
		
		return panel;
	}

	/**
	 * Passes the report spec and references on to the panel unchanged.
	 */
	public void updateForReport(IRPTReportSpec spec, IRPTReportReference[] reportReferences)
	{
		((RPTVTreeSelectionViewEditorPanel)getEditorComponent()).updateForReport(spec, reportReferences);
	}

	public IRPTViewSpec getViewSpec()
	{
		return ((RPTVTreeSelectionViewEditorPanel)getEditorComponent()).getViewSpec();
	}

	/**
	 * @see com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor#createEditorComponent()
	 */
	protected Component createEditorComponent()
	{
		return new RPTVTreeSelectionViewEditorPanel();
	}

}
