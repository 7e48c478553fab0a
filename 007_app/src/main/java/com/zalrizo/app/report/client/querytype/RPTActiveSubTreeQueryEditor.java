/*
 * Editor for subtree query specs. There is nothing to edit: initialize keeps the given spec, the
 * view spec is ignored, the component is an empty panel, and checkEditorData accepts any state.
 * getSpec returns null until initialize has been called.
 */
package com.zalrizo.app.report.client.querytype;

import com.zalrizo.report.querytype.view.IRPTReportQueryEditor;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.view.action.ActionConfigurationException;

import java.awt.Component;

import javax.swing.JPanel;

public class RPTActiveSubTreeQueryEditor<QuerySpec extends RPTActiveSubTreeQuerySpec> implements IRPTReportQueryEditor<QuerySpec> 
{
	/**
	 * Package-private, so editors in the same package can reach the spec set by initialize.
	 */
	QuerySpec querySpec_;
	
	private JPanel editorPanel = new JPanel();
	
	public void initialize(IRPTViewSpec viewSpec, QuerySpec spec, boolean creatingNewSpec) 
	{
		this.querySpec_ = spec;
	}


	public void setViewSpec(IRPTViewSpec viewSpec) 
	{
	}


	public QuerySpec getSpec() 
	{
		return querySpec_;
	}

	
	public Component getEditorComponent() 
	{
		return editorPanel;
	}

	
	public void checkEditorData() throws ActionConfigurationException 
	{
	}
}
