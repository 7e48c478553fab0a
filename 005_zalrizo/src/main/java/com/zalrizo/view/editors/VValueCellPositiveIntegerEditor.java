/*
 * An integer cell editor that passes false to its parent's one-flag constructor.
 */
package com.zalrizo.view.editors;

public class VValueCellPositiveIntegerEditor extends VValueCellIntegerEditor {

	private static final long serialVersionUID = 1L;

	public VValueCellPositiveIntegerEditor() {

		super(false);
	}
}
