/*
 * Swing combo-box editor whose editing component is a VNumEditField.
 */
package com.zalrizo.view;

import javax.swing.plaf.basic.BasicComboBoxEditor;

@SuppressWarnings("serial")
class NumHistoryComboBoxEditor extends BasicComboBoxEditor {

	public NumHistoryComboBoxEditor() {
		this.editor = new VNumEditField();
	}

	
}
