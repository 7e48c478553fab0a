/*
 * Edits a check that a selected field is set. It reuses the shared check controls and builds a
 * DefaulterCheckValueAction through createCheckValueAction from the chosen field and those
 * controls' values.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterCheckValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;

public class VCheckFieldActionEditor extends VCheckActionEditor.VAbstractCheckActionEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * Made of the class's simple name followed by " history ".
	 */
	private static final String historyPathPrefix = VCheckFieldActionEditor.class.getSimpleName() + " history ";

	public static final String IDENTIFIER = "is set";
	
	public VCheckFieldActionEditor(IFieldActionEditorParameters editorParameters) {
		super(editorParameters);
	}

	@Override
	public IDefaulterAction getAction(String errorMessage, boolean invert, boolean warning, boolean breakExecution, String comment) {
		
		Object fieldName = getSelectedField();
		
		// No selection becomes an empty field name; otherwise the field's text is trimmed, so "
		// amount " becomes "amount".
		String selectedField = fieldName == null ? "" : fieldName.toString().trim();

		try {
			return DefaulterCheckValueAction.createCheckValueAction(selectedField, errorMessage, invert, warning, breakExecution, comment);
		} catch (DefaulterException e) {
			
			GlobalSystem.getLogFacility().error().write(e);
			
			return null;
		}
	}

	@Override
	protected String getHistoryPath() {

		return historyPathPrefix;
	}

	@Override
	protected String getIdentifier() {

		return IDENTIFIER;
	}
}
