/*
 * Edits a value that is itself a Component by placing it in a modal dialog with OK and Cancel
 * buttons, opened from the edit button. OK sets applyChanges_ to true and Cancel sets it to false
 * before disposing the dialog. startEditing only shows the dialog; it neither reads that flag nor
 * copies anything back, so any change comes from the component altering its own state while shown.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Editor for editable editing values. EditingValue must be Component.
 * editing value component edits by dialog.
 * Asynchronous editing not supported.
 */
public class VSelfEditableComponentEditor extends VAdvancedOptionEditor {
	/**
	 * Result of the last dialog: true after OK, false after Cancel; unchanged if the dialog closes
	 * any other way.
	 */
	protected boolean applyChanges_ = false;
	
	protected Component createEditControl() {
		AbstractButton button = (AbstractButton)super.createEditControl();
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startEditing(VUtilityFunctions.getParentFrame(editorPanel_));
			}
		});
		return button;
	} // createEditControl
	
	/**
	 * Creates a dialog with container.
	 * @param owner the owner frame
	 * @param container - container to add
	 * @return created dialog
	 */
	protected Dialog createEditorDialog(Frame owner, Component container) {
		final VDialog dialog = new VDialog(owner, "Edit Value", true);
		JPanel buttons = new JPanel(new GridLayout(1, 0, 5, 0));
		JPanel buttonsWrapper = new JPanel();
		JButton okButton, cancelButton;
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		// add listeners to the buttons
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyChanges_ = true;
				dialog.dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyChanges_ = false;
				dialog.dispose();
			}
		});
		dialog.setDefaultButton(okButton);
		dialog.setCancelButton(cancelButton);
		
		buttons.add(okButton);
		buttons.add(cancelButton);
		buttonsWrapper.add(buttons);
		// The wrapper panel keeps its default FlowLayout, so the grid of equal-width buttons stays
		// at its preferred size instead of stretching across the dialog.
		dialog.getContentPane().add(buttonsWrapper, BorderLayout.SOUTH);
		// A Swing component has one parent, so adding the edited component here removes it from
		// any container it was in before.
		dialog.getContentPane().add(container, BorderLayout.CENTER);
		dialog.pack();
		return dialog;
	}
	
	public void startEditing(Frame owner) {
		// Values that are not Components are ignored.
		if (!(editingValue_ instanceof Component))
			return;
		Dialog dialog;
		dialog = createEditorDialog(owner, (Component)editingValue_);
		// The dialog is modal, so this call blocks until OK or Cancel disposes it.
		dialog.setVisible(true);
		
	}
}
