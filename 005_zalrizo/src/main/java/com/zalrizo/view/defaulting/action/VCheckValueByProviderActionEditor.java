/*
 * Provides the editor panel for a check that compares a field with a value supplied by a custom
 * provider class. It embeds a VDefaulterCustomImplEditorPanel set up for value providers, which
 * holds a class name, a plain parameter text and advanced XML parameters. setAction copies those
 * three parts from a DefaulterCheckValueAction into the panel, getAction reads them back into a
 * new provider-based check action, and validation of the panel is delegated to it.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomImplementationInfo;
import com.zalrizo.util.defaulting.actions.DefaulterCheckValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.defaulting.VDefaulterCustomImplEditorPanel;

import java.awt.Component;

public class VCheckValueByProviderActionEditor extends VCheckActionEditor.VAbstractCheckActionEditor
{
	private static final long serialVersionUID = 1L;
	private static final String historyPath = VCheckValueByProviderActionEditor.class.getSimpleName() + " history ";
	public static final String IDENTIFIER = "is equal to value provided by class";

	private VDefaulterCustomImplEditorPanel providerEditor;

	public VCheckValueByProviderActionEditor(IFieldActionEditorParameters params)
	{
		super(params);
	}

	@Override
	protected Component getCheckActionEditorComponent()
	{
		// Fields metadata is passed only when editor parameters exist; otherwise the provider
		// panel gets null.
		providerEditor =  new VDefaulterCustomImplEditorPanel(
				getEditorParameters() != null ? getEditorParameters().getFieldsMetaData() : null,
				IDefaulterCustomImplementationInfo.Type.ValueProvider,
				"Value provider class:",
				VDefaulterCustomImplEditorPanel.DFLT_PARAM_TEXT, 
				VDefaulterCustomImplEditorPanel.DFLT_ADV_PARAM_TEXT
		);

		return providerEditor;
	}

	@Override
	protected boolean shouldStretchCheckActionEditorComponent()
	{
		// Reports that the provider panel should be stretched, as the multi-value editor also
		// does.
		return true;
	}

	/**
	 * Resets the visual elements
	 */
	public void clear()
	{
		super.clear();
		// Empties all three parts of the provider panel, matching the three parts that setAction
		// fills.
		providerEditor.setImplClassName(null);
		providerEditor.setParam(null);
		providerEditor.setAdvancedParams(null);
	}

	@Override
	public void setAction(IDefaulterAction action)
	{
		if (action instanceof DefaulterCheckValueAction)
		{
			DefaulterCheckValueAction valueAction = (DefaulterCheckValueAction) action;
			super.setAction(action);
			providerEditor.setImplClassName(valueAction.getFieldValueProviderClassName());
			Object value = valueAction.getCustomProviderParam();
			// A missing parameter is shown as an empty string rather than null, while advanced
			// parameters are passed on as they are, null included.
			providerEditor.setParam(value != null ? value.toString() : "");
			XMLData advValue = valueAction.getCustomProviderAdvancedParams();
			providerEditor.setAdvancedParams(advValue);
		}
	}

	public IDefaulterAction getAction(String fieldToFixId, boolean fixWhenFieldNull, boolean refreshBeforeCheck, boolean refreshAfterFix, String commentTemplate)
	{
		String fieldIdBeingChecked = getSelectedField();
		try
		{
			// Both parameters are read inside the try, so if the factory throws a
			// DefaulterException the error is logged and null is returned.
			String param = providerEditor.getParam();
			XMLData advancedParams = providerEditor.getAdvancedParams();
			return DefaulterCheckValueAction.createCheckValueByProviderAction(
					fieldIdBeingChecked,
					providerEditor.getImplClassName(),
					param,
					advancedParams,
					fieldToFixId,
					fixWhenFieldNull,
					refreshBeforeCheck,
					refreshAfterFix,
					commentTemplate);
		}
		catch (DefaulterException e)
		{
			GlobalSystem.getLogFacility().error().write(e);
			return null;
		}	
	}
	
	@Override
	public boolean isValidData()
	{
		if (!super.isValidData())
		{
			return false;
		}
		// Runs only after the base check passes, so at most one of the two validations reports an
		// error.
		return providerEditor.isValidData();
	}

	public String getIdentifier()
	{
		return IDENTIFIER;
	}

	@Override
	protected String getHistoryPath()
	{
		return historyPath;
	}
}
