/*
 * Registers the security options with the options editor under the title "Security", and forwards
 * setOptions and applyOptions to an RPTSecurityOptionsEditorPanel.
 */
package com.zalrizo.app.report.client.options;

import java.awt.Component;

public class RPTSecurityOptionsEditor extends RPTAbstractOptionsEditor<RPTSecurityOptions>
{
	private static final String TITLE = "Security";
	
	public RPTSecurityOptionsEditor()
	{
		super(TITLE);
	}
	
	@Override
	public Class<RPTSecurityOptions> getOptionsClass()
	{
		return RPTSecurityOptions.class;
	}

	/**
	 * The cast requires editor_ to hold an RPTSecurityOptionsEditorPanel, such as the one
	 * createEditorComponent returns.
	 */
	@Override
	public void applyOptions()
	{
		((RPTSecurityOptionsEditorPanel)editor_).applyOptions();
	}

	@Override
	protected void setOptionsImpl(RPTSecurityOptions options)
	{
		 ((RPTSecurityOptionsEditorPanel)editor_).setOptions(options);	
	}

	@Override
	protected Component createEditorComponent()
	{
		return new RPTSecurityOptionsEditorPanel();
	}
}
