/*
 * Combo box that never keeps a selection outside its item list: selecting an object the
 * DefaultComboBoxModel does not contain clears the selection, while null selection stays
 * disallowed otherwise.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.view.VComboBox;

import javax.swing.DefaultComboBoxModel;

class VColumnComboBox extends VComboBox {

    private static final long serialVersionUID = 1L;
	VColumnComboBox() {
		super();
		setNullSelectionAllowed(false);
	}	
	
	@Override
	public void setSelectedItem(Object anObject) {

		if (((DefaultComboBoxModel)this.getModel()).getIndexOf(anObject) < 0) {
			// there is no such object in combo-box, setting empty selection
			setNullSelectionAllowed(true);
			super.setSelectedItem(null);
			setNullSelectionAllowed(false);
		} else {		
			super.setSelectedItem(anObject);
		}
	}
}
