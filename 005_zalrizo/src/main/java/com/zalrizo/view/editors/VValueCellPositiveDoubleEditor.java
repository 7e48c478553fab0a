/*
 * A double cell editor whose numeric field rejects negative input, set once in the constructor.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

public class VValueCellPositiveDoubleEditor extends VValueCellDoubleEditor {
	
	private static final long serialVersionUID = 1L;

	public VValueCellPositiveDoubleEditor() {
		((VNumEditField)getComponent()).setAllowNegative(false);
	}
}
