/*
 * Hosts a VUserPreferencesCleanerPanel as its content and adds an Apply button that pushes the
 * panel's pending removals without closing. OK applies the same way, but closes only when
 * applyChanges reports success, so a failed save keeps the dialog open for another try.
 */
package com.zalrizo.view.userprefs;

import com.zalrizo.view.VAbstractOKCancelContainerDialog;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JButton;

/**
 * This dialog is used to view and delete of user preferences.
 * It has OK/Cancel/Apply buttons.
 * Cancel - the action is canceled and dialog is closed.
 * OK - the selected removals are applied and dialog is closed.
 * Apply - the selected removals are applied.
 */
public class VUserPreferencesCleanerDialog extends VAbstractOKCancelContainerDialog {
	private static final long serialVersionUID = 1L;
	
	private JButton applyButton;
	
	private final static String title = "User Preferences Cleaner";

	public VUserPreferencesCleanerDialog(Window owner) {
		super(owner, title, true);
		// The minimum size is fixed at the preferred size, so the dialog cannot be shrunk below
		// what its content needs.
		setMinimumSize(getPreferredSize());
	}
	
	protected void prepare() {
		super.prepare();
		applyButton = new JButton("Apply");
		applyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				applyPanelChanges();
			}
		});
		buttonsPanel_.addButton(applyButton);		
	}
	
	private boolean applyPanelChanges() {
		return ((VUserPreferencesCleanerPanel)getContentComponent()).applyChanges();
	}
	
	protected void doWhenOK() {
		if (applyPanelChanges()) {
			super.doWhenOK();
		}
	}
	protected Component createContentComponent() {
		return new VUserPreferencesCleanerPanel();
	}
	
	
}
