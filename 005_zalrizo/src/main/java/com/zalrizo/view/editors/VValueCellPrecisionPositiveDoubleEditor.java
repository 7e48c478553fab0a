/*
 * A non-negative double editor that also fixes the numeric field's fraction digits, two by default
 * or the count passed to the second constructor.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

public class VValueCellPrecisionPositiveDoubleEditor extends VValueCellPositiveDoubleEditor {
	
	private static final long serialVersionUID = 1L;

	private final static int defaultFractionDigits = 2;

	public VValueCellPrecisionPositiveDoubleEditor() {
		this(defaultFractionDigits);
	}

	public VValueCellPrecisionPositiveDoubleEditor(int fractionDigits) {
			
		((VNumEditField)getComponent()).setFractionDigits(fractionDigits);

	}
}
