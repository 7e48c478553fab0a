package com.zalrizo.view.editors;

/**
 * A cell editor that allows the user to change only the date
 */
class VValueOnlyDateComponentEditor extends VValueDateComponentEditor {

	/**
	 * Creates new <code>VValueOnlyDateComponentEditor</code>
	 */
	public VValueOnlyDateComponentEditor() {
		// Differs from the time-only editor solely by this constructor argument.
		super(DATE);
	}

}
