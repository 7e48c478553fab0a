/*
 * Builds the drop-down list for sorted combo boxes, where the popup shows a VSortedList over the
 * combo's own model.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VSortedList;

import javax.swing.JComboBox;
import javax.swing.JList;

public class MetalSortedComboPopup extends MetalComboPopup {
	private static final long serialVersionUID = 1L;

	public MetalSortedComboPopup(JComboBox cBox) {
		super(cBox);
	}

	@Override
	protected JList createList() {
		VSortedList res = new VSortedList(comboBox.getModel());
		res.setFocusable(false);
		// Only a VSortedComboBox supplies a comparator; for any other combo box the list's
		// comparator is left unset.
		if (comboBox instanceof VSortedComboBox)
			res.setListComparator(((VSortedComboBox) comboBox)
					.getBaseListItemsComparator());
		return res;
	}
}
