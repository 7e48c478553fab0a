/*
 * Removes every user preference whose key starts with the dialog-location prefix, then shows a
 * message near the event source saying whether any such key was found.
 */
package com.zalrizo.view.userprefs;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ResetDialogsLocationsAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public void actionPerformed(ActionEvent evt) {
		boolean dlgLocFound = false;
		for (Enumeration keys=UserPreferences.getInstance().getKeys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			// Keys that are not strings are skipped. The flag only records that at least one
			// matching key was removed.
			if (key instanceof String && ((String)key).startsWith("Location_history_Dlg location of ")) {
				UserPreferences.getInstance().remove((String)key);
				dlgLocFound = true;
			}
		}
		JOptionPane.showMessageDialog(
			VUtilityFunctions.getEventSourceComponent(evt),
			dlgLocFound ? "Dialog locations have been reset successfully." :
			              "Could not find dialog location records\nin user preferences: nothing to reset.");
	}
}
