package com.zalrizo.view.editors;

/**
 * A cell editor that allows the user to change only the time
 */
class VValueOnlyTimeComponentEditor extends VValueDateComponentEditor {

	/**
	 * Creates new <code>VValueOnlyTimeComponentEditor</code>
	 */
	public VValueOnlyTimeComponentEditor() {
		// Differs from the date-only editor solely by this constructor argument.
		super(TIME);
	}


}
