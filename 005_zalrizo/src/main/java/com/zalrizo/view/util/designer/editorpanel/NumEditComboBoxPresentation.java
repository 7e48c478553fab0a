/*
 * Combo-box presentation whose name, palette name and field editor name are all
 * NumEditComboBoxEditorComponent.NAME.
 */
package com.zalrizo.view.util.designer.editorpanel;

public class NumEditComboBoxPresentation extends ComboBoxPresentation {

	@Override
	public String getName() {
		return getFieldEditorComponentName();
	}

	@Override
	protected String getPaletteComponentName() {
		return getFieldEditorComponentName();
	}

	@Override
	protected String getFieldEditorComponentName() {
		return NumEditComboBoxEditorComponent.NAME;
	}

}
