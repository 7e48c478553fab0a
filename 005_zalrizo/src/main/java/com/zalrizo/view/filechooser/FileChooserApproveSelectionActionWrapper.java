/*
 * Wraps the chooser's approve action so that it runs only when every typed file name resolves to a
 * path the policy allows. When the policy denies nothing or no name is typed, the wrapped action
 * runs at once. Otherwise the name is split into one or more files, each is made absolute and
 * canonical, and the first denied or unresolvable file stops the check.
 */
package com.zalrizo.view.filechooser;

import com.zalrizo.util.UtilityFunctions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class FileChooserApproveSelectionActionWrapper extends AbstractAction
	implements IFileSystemAccessPolicyDriven {

	private static final long serialVersionUID = 1L;

	private Action action;
	private BasicFileChooserUI fileChooserUI;
	private IFileSystemAccessPolicy accessPolicy;
	
	public FileChooserApproveSelectionActionWrapper(BasicFileChooserUI fileChooserUI,
			IFileSystemAccessPolicy accessPolicy, Action action) {
		super("approveSelection");
		this.fileChooserUI = fileChooserUI;
		this.accessPolicy = accessPolicy;
		this.action = action;
	}
	
	public void setFileSystemAccessPolicy(IFileSystemAccessPolicy accessPolicy) {
		this.accessPolicy = accessPolicy;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		
		// With no wrapped action, approving does nothing at all.
		if (action == null) {
			return;
		}
		String fileName = fileChooserUI.getFileName();
		boolean isAllowed = true;
		
		if (accessPolicy.isAnyDenied() && fileName != null) {
			JFileChooser fileChooser = fileChooserUI.getFileChooser();
			FileSystemView fileSystemView = fileChooser.getFileSystemView();
			String[] files;
			// A multi-selection entry such as "a.txt" "b.txt" loses its outer quotes to give
			// a.txt" "b.txt, which is then split at each " " into a.txt and b.txt.
			if (fileChooser.isMultiSelectionEnabled() && fileName.startsWith("\"")) {
				String content = fileName.substring(1);
				if (content.endsWith("\"")) {
					content = content.substring(0, content.length() - 1);
				}
				files = UtilityFunctions.getTokensWithFullDelimeter(content, "\" \"", true, true);					
			} else {
				files = new String[] { fileName };
			}
			for (String file : files) {
				File pathFile = fileSystemView.createFileObject(file);
				// Relative names are resolved against the chooser's current directory, not the
				// process working directory.
				if (!pathFile.isAbsolute()) {
					pathFile = fileSystemView.createFileObject(fileChooser.getCurrentDirectory(), file);
				}
				try {
					isAllowed = isAllowed && accessPolicy.isAllowedPath(pathFile.getCanonicalPath());
				} catch (IOException e) {
					isAllowed = false;
				}
				if (!isAllowed) {
					break;
				}
			}
		}
		// When any file is denied, the wrapped action is not called.
		if (isAllowed) {
			action.actionPerformed(event);
		}
	}
}
