/*
 * A double cell editor whose numeric field keeps a fixed number of fraction digits, two unless the
 * constructor is given another count.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

public class VValueCellPrecisionDoubleEditor extends VValueCellDoubleEditor {
	
	private static final long serialVersionUID = 1L;

	private final static int defaultFractionDigits = 2;

	public VValueCellPrecisionDoubleEditor() {
		this(defaultFractionDigits);
	}

	public VValueCellPrecisionDoubleEditor(int fractionDigits) {
			
		((VNumEditField)getComponent()).setFractionDigits(fractionDigits);

	}
}
