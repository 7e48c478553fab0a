/*
 * Combo-box presentation named Optional Combo Box for both its name and its palette entry; the
 * field editor name comes from ComboBoxPresentation.
 */
package com.zalrizo.view.util.designer.editorpanel;

public class OptionalComboBoxPresentation extends ComboBoxPresentation {
	
	public static final String NAME = "Optional Combo Box"; //$NON-NLS-1$

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getPaletteComponentName() {
		return NAME;
	}

}
