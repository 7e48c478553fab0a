/*
 * Table option editor for File values that extends VAdvancedOptionEditor with a history combo box
 * for typed paths and a button opening one VFileChooser shared by all instances. Each combo action
 * turns the typed text into a File in editingValue_; an approved dialog replaces it, updates the
 * combo box text and ends editing.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VFileChooser;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.border.LineBorder;

public class VFileEditor extends VAdvancedOptionEditor {

	protected static VFileChooser chooser_;

	protected Component createValueEditor() {
		final VHistComboBox comboBox;

		comboBox = new VHistComboBox(getClass().getName());
		comboBox.setBorder(new LineBorder(Color.black));
		addListeners(comboBox);

		return comboBox;
	}

	protected void addListeners(final VHistComboBox comboBox) {
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				editingValue_ = new File(comboBox.getText());
			}
		});
	}

	protected void setValueToRepresenter(Object value) {
		((VHistComboBox) valueEditor_).setText((value == null) ? ""
				: value.toString());
	}

	protected Component createEditControl() {
		final AbstractButton button = (AbstractButton) super
				.createEditControl();

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				startEditing(VUtilityFunctions.getParentFrame(editorPanel_));
			}
		});

		return button;
	}

	public void startEditing(Frame parentFrame) {
		// The dialog opens only when the value being edited is a File; a null or other value makes
		// the button do nothing.
		if (editingValue_ instanceof File) {
			File file = (File) editingValue_;
			synchronized (VFileEditor.class) {
				if (chooser_ == null) {
					chooser_ = new VFileChooser();
				}
			}
			chooser_.setCurrentDirectory(file);
			chooser_.setSelectedFile(file);

			// A result of 0 marks approval; cancelling leaves the value and the editing state
			// untouched.
			if (chooser_.showOpenDialog(parentFrame) == 0) {
				editingValue_ = chooser_.getSelectedFile();
				setValueToRepresenter(editingValue_);
				fireEditingStopped();
			}
		}
	}
}
