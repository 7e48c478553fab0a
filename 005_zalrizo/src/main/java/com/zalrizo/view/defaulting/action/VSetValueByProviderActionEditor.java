/*
 * Edits a set-value action whose value comes from a custom implementation class, reusing the
 * inherited set-value editor for the selected field, the undefined-only flag and the comment. The
 * class and parameter panel is created in getCustomEditorComponent and kept in customImplEditor_,
 * which clear, setAction, getAction and isValidData all dereference, so that method must have run
 * before them. setAction copies the class name, parameter and advanced parameters into the panel;
 * getAction reads them back into a new action, logging and returning null if construction fails.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomImplementationInfo;
import com.zalrizo.util.defaulting.actions.DefaulterSetValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.defaulting.VDefaulterCustomImplEditorPanel;

import java.awt.Component;

/**
 * Editor of a {@link com.zalrizo.util.defaulting.actions.DefaulterSetValueAction} whose value
 * is provided by a custom implementation class.
 */
public class VSetValueByProviderActionEditor extends VSetActionEditor.VAbstractSetValueActionEditor {
	private static final long serialVersionUID = 1L;
	/**
	 * Returned by getHistoryPath; it is built from this class's simple name and is static, so
	 * subclasses that do not override getHistoryPath return the same key.
	 */
	private static final String historyPath = VSetValueByProviderActionEditor.class.getSimpleName() + " history ";
	private static final String identifier = "value provided by class";

	/**
	 * Provides entering of name and parameters of custom class implementation
	 * for defaulting field's value.
	 */
	protected VDefaulterCustomImplEditorPanel customImplEditor_;

	public VSetValueByProviderActionEditor(IFieldActionEditorParameters parameters) {
		super(parameters);
	}

	/**
	 * @return type of currently edited custom implementation class. 
	 */
	protected IDefaulterCustomImplementationInfo.Type getCustomImplClassType() {
		// Subclasses may override this to edit another implementation type; the value is handed to
		// the panel only when getCustomEditorComponent builds it.
		return IDefaulterCustomImplementationInfo.Type.ValueProvider;
	}
	@Override
	protected Component getCustomEditorComponent() {

		// Each call builds a new panel and replaces the field. Without editor parameters the panel
		// gets null field metadata.
		customImplEditor_ = new VDefaulterCustomImplEditorPanel(
				getEditorParameters() != null ? getEditorParameters().getFieldsMetaData() : null, 
				getCustomImplClassType(), "Provider class:",
				VDefaulterCustomImplEditorPanel.DFLT_PARAM_TEXT, VDefaulterCustomImplEditorPanel.DFLT_ADV_PARAM_TEXT);
		
		return customImplEditor_;
	}

	@Override
	protected boolean shouldStretchCustomEditorComponent() {
		return true;
	}

	@Override
	protected String getHistoryPath() {

		return historyPath;
	}

	@Override
	protected String getIdentifier() {

		return identifier;
	}

	@Override
	public void clear() {

		super.clear();
		customImplEditor_.setImplClassName(null);
		customImplEditor_.setParam(null);
		customImplEditor_.setAdvancedParams(null);
	}

	@Override
	public void setAction(IDefaulterAction action) {

		// Any other action type is ignored, including the fields held by the base class.
		if (action instanceof DefaulterSetValueAction) {
			DefaulterSetValueAction valueAction = (DefaulterSetValueAction) action;

			super.setAction(valueAction);
			customImplEditor_.setImplClassName(valueAction.getFieldValueProviderClassName());
			Object v = valueAction.getFieldValueProviderParam();
			// A missing parameter is shown as an empty string, whereas clear passes null to the
			// same setter.
			customImplEditor_.setParam(v != null ? v.toString() : "");
			customImplEditor_.setAdvancedParams(valueAction.getFieldValueProviderAdvancedParam());
		}
	}

	@Override
	public IDefaulterAction getAction() {

		try {

			String param = customImplEditor_.getParam();
			XMLData advancedParams = customImplEditor_.getAdvancedParams();

			return DefaulterSetValueAction.createSetValueByProviderAction(getSelectedField(), customImplEditor_
					.getImplClassName(), param, advancedParams, isIfUndefinedOnly(), getCommentText());

		} catch (DefaulterException e) {

			// The failure is only logged, so callers see a null action.
			GlobalSystem.getLogFacility().error().write(e);
		}

		return null;
	}

	@Override
	public boolean isValidData() {

		// The base checks run first; the panel is asked only when they pass.
		if (!super.isValidData())
			return false;

		return customImplEditor_.isValidData();
	}
}
