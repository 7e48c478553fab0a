/*
 * Carries a selection array as synchronised view data and prints it as its contents.
 */
package com.zalrizo.report.view.util.sync;

import com.zalrizo.view.sync.ISynchronousViewData;

import java.util.Arrays;

public class RPTBaseSynchronousData implements ISynchronousViewData {
	
	/**
	 * set of objects representing full or partial selection.
	 */
	private Object[] selection;
	
	// =================================================================================================
	// constructors
	
	public RPTBaseSynchronousData(Object[] selection) {
		// The array is kept by reference, and getSelection returns that same array.
		this.selection = selection;
	}

	// =================================================================================================
	// getters and setters

	public Object[] getSelection() {
		return selection;
	}
	
	// =================================================================================================
	// overridden methods
	
	public String toString() {
		// Arrays.toString gives "null" for a null array and "[a, b]" for two elements.
		return Arrays.toString(selection);
	}
}
