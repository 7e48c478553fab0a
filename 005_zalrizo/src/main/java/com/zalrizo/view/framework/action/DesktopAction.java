/*
 * Opens, edits or prints a configured file with the desktop's associated application.
 * actionPerformed resolves the file's canonical path and checks it against the desktop-action file
 * access permission. It then runs the desktop call through executeAndWait under the active window
 * with an "Executing..." message. Errors are shown in a dialog and logged through showError.
 */
package com.zalrizo.view.framework.action;

import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.security.permissions.FileSystemAccess.AccessType;
import com.zalrizo.security.permissions.FileSystemAccess.EntityType;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.FrameManagerRegistry;
import com.zalrizo.view.framework.action.DesktopActionSpec.DesktopActionCommand;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;

public class DesktopAction extends AbstractConfiguredAction<DesktopActionSpec>{

	public DesktopAction(IActionProperties props) {
		super(props);
	}

	@Override
	public Class<DesktopActionSpec> getSpecClass() {
		return DesktopActionSpec.class;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		DesktopActionSpec spec = getSpec();
		final DesktopActionCommand command = spec.getCommand();
		final File file = new File(spec.getFileName());
		final String path;
		try {
			// A path that cannot be resolved stops the action with an error before any permission
			// check.
			path = file.getCanonicalPath();
		} catch (IOException e1) {
			showError(e1.getMessage());
			return;
		}
		// Print needs Open access; Open and Edit need Save access. A null permission skips the
		// path check, so the call goes ahead.
		FileSystemAccess permission = FileSystemAccess.getPermission(
						EntityType.desktopAction, (command == DesktopActionCommand.Print) ? AccessType.Open : AccessType.Save );
		if (permission != null && !permission.isAllowedPath(path)) {
			showError("File access is not allowed:\n" + path);
			return;
		}
		VUtilityFunctions.executeAndWait(FrameManagerRegistry.getInstance().getActiveWindow(), new Runnable() {
			public void run() {
				try {
					switch (command) {
					case Edit : 
						Desktop.edit(file);
						break;				
					case Print:
						Desktop.print(file);
						break;
					case Open:
						Desktop.open(file); 
						break;
					}
				} catch (DesktopException e) {
					// The error dialog, which includes the canonical path, is queued on the event
					// dispatch thread with invokeLater.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							showError(e.getMessage() + "\n" + path );
						}
					});	
				}
			}
		}, "Executing...", false );

	} 
	
	private void showError(String message) {
		JOptionPane.showMessageDialog(FrameManagerRegistry.getInstance().getActiveWindow(), message, 
					"Error", JOptionPane.ERROR_MESSAGE);
		GlobalSystem.getLogFacility().error().write(message);
	}	
}
