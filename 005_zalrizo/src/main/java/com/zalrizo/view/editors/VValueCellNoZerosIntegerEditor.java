package com.zalrizo.view.editors;

/** 
	allows not only non-negative integer value but also prevent zero values 
*/
public class VValueCellNoZerosIntegerEditor extends VValueCellIntegerEditor {

	private static final long serialVersionUID = 1L;

	public VValueCellNoZerosIntegerEditor() {

		super(false, false);
	}
}
