/*
 * Checks a file chooser against its access policy each time the chooser is added to a component
 * hierarchy. If the policy forbids everything or the chooser's view has no roots, it shows an
 * error and cancels the chooser. Otherwise it sets the shell-folder property from the policy and
 * moves the chooser off a directory the policy does not allow.
 */
package com.zalrizo.view.filechooser;

import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class FileChooserAncestorListener implements IFileSystemAccessPolicyDriven, AncestorListener {

	private BasicFileChooserUI fileChooserUI;
	private IFileSystemAccessPolicy accessPolicy;
	
	public FileChooserAncestorListener(BasicFileChooserUI fileChooserUI, IFileSystemAccessPolicy accessPolicy) {
		this.fileChooserUI = fileChooserUI;
		this.accessPolicy = accessPolicy;
    }
	
	public void setFileSystemAccessPolicy(IFileSystemAccessPolicy accessPolicy) {
		this.accessPolicy = accessPolicy;
	}
	
	public void ancestorAdded(AncestorEvent event) {
		JFileChooser fileChooser = fileChooserUI.getFileChooser();
		FileSystemView fileSystemView = fileChooser.getFileSystemView();
		String errorMsg = null;
		// The forbidden check runs only while the chooser is showing, so a hidden chooser always
		// goes on to the else branch.
		if (fileChooser.isShowing() && (accessPolicy.isEverythingForbidden() || fileSystemView.getRoots().length == 0)) {
			errorMsg = "File system access is forbidden";
		}
		if (errorMsg != null) {
			JOptionPane.showMessageDialog(fileChooser,
				errorMsg,
				"Error",
				JOptionPane.ERROR_MESSAGE);
			fileChooser.cancelSelection();
		} else {
			// The property is false whenever the policy denies some path and true when it denies
			// nothing.
			fileChooser.putClientProperty("FileChooser.useShellFolder", !accessPolicy.isAnyDenied());
			fileChooser.revalidate();
			if (fileChooser.getCurrentDirectory() != null) {
				boolean isAllowed = false;
				try {
					// If the canonical path cannot be built, isAllowed stays false, so the chooser
					// is moved just as it would be for a denied directory.
					isAllowed = accessPolicy.isAllowedPath(fileChooser.getCurrentDirectory().getCanonicalPath());
				} catch (IOException e) {
				}
				if (!isAllowed) {
					fileChooser.setCurrentDirectory(fileSystemView.getRoots()[0]);
				}
			}
		}
    }

	public void ancestorMoved(AncestorEvent event) {
		
	}

	public void ancestorRemoved(AncestorEvent event) {
	
	}
}
