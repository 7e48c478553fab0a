/*
 * Adds a button-behavior settings editor to action editing dialogs and returns the settings edited
 * there. If either constructor argument is null, no editor is created. configure then does nothing
 * and getEditedStateSettings returns null.
 */
package com.zalrizo.view.action;

import com.zalrizo.report.view.util.edit.RPTVButtonStateSettingsEditor;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.IDialogConfigurator;
import com.zalrizo.view.action.edit.VActionEditorDialog;
import com.zalrizo.view.action.edit.VActionPropertiesEditorDialog;

import javax.swing.JDialog;

/**
 * A button state settings configurator for an action dialog.
 */
public class ActionStateSettingsDialogConfigurator implements
		IDialogConfigurator {
	private static final String BUTTON_BEHAVIOR_TITLE = "Button Behavior";
	
	// editor
	private RPTVButtonStateSettingsEditor stateSettingsEditor;

	public ActionStateSettingsDialogConfigurator(IFieldsMetaData fieldsMetaData,
			ButtonStateSettings stateSettings) {
		if (stateSettings == null || fieldsMetaData == null)
			return;
		
		stateSettingsEditor = new RPTVButtonStateSettingsEditor(fieldsMetaData, stateSettings);
	}

	public void configure(JDialog dialog) {
		if (stateSettingsEditor == null)
			return;

		// Only the two action editor dialog types receive the editor, under the "Button Behavior"
		// title; other dialogs are left unchanged.
		if (dialog instanceof VActionEditorDialog)
			((VActionEditorDialog) dialog).setExtraSettingsEditor(stateSettingsEditor, BUTTON_BEHAVIOR_TITLE);
		else if (dialog instanceof VActionPropertiesEditorDialog)
			((VActionPropertiesEditorDialog) dialog).setExtraSettingsEditor(stateSettingsEditor, BUTTON_BEHAVIOR_TITLE);
	}

	public ButtonStateSettings getEditedStateSettings() {
		return stateSettingsEditor != null ? stateSettingsEditor.getSettings() : null;
	}
}
