/*
 * Opens the user preferences cleaner as a modal dialog over the topmost frame, and disposes of it
 * once showModal returns.
 */
package com.zalrizo.view.userprefs;

import com.zalrizo.view.VFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CleanUserPreferencesAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;

    public void actionPerformed(ActionEvent e) {
		VUserPreferencesCleanerDialog dialog = new VUserPreferencesCleanerDialog(VFrame.getTopmostFrame());
		dialog.showModal();
		dialog.dispose();
    }
}
