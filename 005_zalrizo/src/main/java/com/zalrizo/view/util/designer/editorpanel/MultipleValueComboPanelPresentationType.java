/*
 * Presentation type for the multiple-value combo panel; its palette entry reads Multiple Values
 * Combo Panel, and its field editor is MultipleValueComboPanelEditorComponent.
 */
package com.zalrizo.view.util.designer.editorpanel;

public class MultipleValueComboPanelPresentationType extends AbstractSingleComponentPresentation {

	private static final String presentationName = "Multiple Value Combo Panel"; //$NON-NLS-1$

	@Override
	protected String getPaletteComponentName() {
		return "Multiple Values Combo Panel";
	}

	@Override
	protected String getFieldEditorComponentName() {
		return MultipleValueComboPanelEditorComponent.NAME;
	}

	@Override
	public String getName() {
		return presentationName;
	}

}
