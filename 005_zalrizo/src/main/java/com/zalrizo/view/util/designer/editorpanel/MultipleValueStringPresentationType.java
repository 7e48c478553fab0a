package com.zalrizo.view.util.designer.editorpanel;

/**
 * The palette shows "Multiple Values", while the name and the editor use "Multiple Value String".
 */
public class MultipleValueStringPresentationType extends AbstractSingleComponentPresentation {

	private static final String presentationName = "Multiple Value String"; //$NON-NLS-1$

	@Override
	public String getName() {
		return presentationName;
	}

	@Override
	protected String getPaletteComponentName() {
		return "Multiple Values";
	}

	@Override
	protected String getFieldEditorComponentName() {
		return MultipleValueStringEditorComponent.NAME;
	}

}
