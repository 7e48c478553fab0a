package com.zalrizo.view;

import javax.swing.JToggleButton;

/**
 * A model used for a checkbox-only button. It allows to show a checkbox in third "multiple" state.
 * 
 */
public class CheckBoxButtonModel extends JToggleButton.ToggleButtonModel {
	private static final long serialVersionUID = 1L;
	
	private boolean multiple = false;

	public boolean isMultiple() {
		return multiple;
	}

	@Override
	public void setSelected(boolean b) {
		// Any explicit selection leaves the third "multiple" state.
		if(multiple) {
			multiple = false;
		}
		super.setSelected(b);
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
		// Fired so views repaint; the selected state itself is not changed.
		fireStateChanged();
	}
}
