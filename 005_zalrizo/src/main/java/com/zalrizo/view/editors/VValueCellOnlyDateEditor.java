/*
 * A date cell editor fixed to its parent's DATE mode.
 */
package com.zalrizo.view.editors;

public class VValueCellOnlyDateEditor extends VValueCellDateEditor {

	private static final long serialVersionUID = 1L;

	public VValueCellOnlyDateEditor() {
		super(DATE);
	}
}
