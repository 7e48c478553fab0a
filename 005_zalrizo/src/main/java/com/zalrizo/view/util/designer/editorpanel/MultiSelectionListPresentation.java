/*
 * Presentation type that uses the multi-selection list as both its palette component and its field
 * editor component, matching MultipleSelectionListEditorComponent.NAME.
 */
package com.zalrizo.view.util.designer.editorpanel;

public class MultiSelectionListPresentation extends AbstractSingleComponentPresentation {

	private static final String presentationName = "Multi-Selection List"; //$NON-NLS-1$

	@Override
	public String getName() {
		return presentationName;
	}

	@Override
	protected String getPaletteComponentName() {
		return "Multi-Selection List";
	}

	@Override
	protected String getFieldEditorComponentName() {
		return "Multi-Selection List";
	}

}
