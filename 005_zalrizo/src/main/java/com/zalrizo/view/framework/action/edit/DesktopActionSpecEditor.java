/*
 * Builds the Swing panel that edits a desktop action: one of three commands (Open, Edit, Print)
 * and a file path, typed or picked with a file chooser. setActionSpec loads a spec into the
 * controls, and getActionSpec builds a new spec from what they hold now. checkEditorData rejects
 * the input by throwing ActionConfigurationException. It checks, in order, that the path is not
 * blank, that the desktop-action file permission allows it, that the file exists, and whether the
 * file can be edited or printed.
 */
package com.zalrizo.view.framework.action.edit;

import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFileChooser;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.framework.action.DesktopActionSpec;
import com.zalrizo.view.framework.action.DesktopActionSpec.DesktopActionCommand;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.jdic.desktop.Desktop;

@SuppressWarnings("unchecked")
public class DesktopActionSpecEditor implements IActionSpecEditor<DesktopActionSpec> {
	private javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridBagLayout());
	private javax.swing.JTextField fileNameField = new javax.swing.JTextField();
	/**
	 * createBrowseButton is called from a field initializer, but its listener reads panel and
	 * fileNameField only when clicked, after construction has finished.
	 */
	private javax.swing.JButton browseButton = createBrowseButton();
	private VComboBox commandBox = new VComboBox(new DesktopActionCommand[] {DesktopActionCommand.Open, DesktopActionCommand.Edit, DesktopActionCommand.Print});

	public DesktopActionSpecEditor() {
		// checkEditorData and getActionSpec use getSelectedItem() with no null check, so the box
		// is set up to always hold one of the three commands.
		commandBox.setNullSelectionAllowed(false);
		commandBox.setEditable(false);
		
		panel.add(new JLabel("Command:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		panel.add(commandBox, new GridBagConstraints(1, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(new JLabel("File name:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		panel.add(fileNameField, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		panel.add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// The empty panel in row 2 has weight 1 in both directions and takes all spare space,
		// which keeps the two real rows pinned to the top.
		panel.add(new JPanel(), new GridBagConstraints(0, 2, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	private JButton createBrowseButton() {
		final javax.swing.JButton result = new JButton("Browse...");
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFileChooser fileChooser = new VFileChooser();
				int returnValue = fileChooser.showOpenDialog(panel);
				// Cancelling or closing the chooser leaves the field unchanged. Only an approved,
				// non-null selection replaces it with the absolute path.
				if (returnValue == VFileChooser.APPROVE_OPTION) {
					File selectedFile = fileChooser.getSelectedFile();
					if (selectedFile != null) {
						fileNameField.setText(selectedFile.getAbsolutePath());
					}
				}
			}
		});
		return result;
	}
	
	public void checkEditorData() throws ActionConfigurationException {
		// Trimming makes a whitespace-only entry count as empty.
		String fileName = fileNameField.getText().trim();
		if (fileName.length() == 0) {
			throw new ActionConfigurationException("File name is required.");
		}
		File file = new File(fileName);
		try {
			// Print is checked against Open access; Open and Edit are checked against Save access.
			FileSystemAccess.AccessType accessType = commandBox.getSelectedItem().equals(DesktopActionCommand.Print) ? 
														FileSystemAccess.AccessType.Open : FileSystemAccess.AccessType.Save;
			FileSystemAccess access = FileSystemAccess.getPermission(FileSystemAccess.EntityType.desktopAction, accessType);
			// A null permission means no rule applies, so any path passes this step. Paths are
			// compared in canonical form, so "a/../b" is checked as "b".
			if(access != null && !access.isAllowedPath(file.getCanonicalPath())){
				throw new ActionConfigurationException("File acess is not allowed.");
			}
		} catch (IOException e) {
			// getCanonicalPath can throw IOException; it is rethrown as a configuration error that
			// keeps the cause.
			throw new ActionConfigurationException(e.getMessage(), e);
		}

		// The access check runs first, so a disallowed path fails with the access message even
		// when the file does not exist.
		if (!file.exists()) {
			throw new ActionConfigurationException("File does not exist.");
		}
		if (commandBox.getSelectedItem().equals(DesktopActionCommand.Edit) && !Desktop.isEditable(file)) {
			throw new ActionConfigurationException("File is not editable.");
		}
		if (commandBox.getSelectedItem().equals(DesktopActionCommand.Print) && !Desktop.isPrintable(file)) {
			throw new ActionConfigurationException("File is not printable.");
		}
	}

	public DesktopActionSpec getActionSpec() {
		// Stores the trimmed path, the same value that checkEditorData validated.
		return new DesktopActionSpec((DesktopActionCommand)commandBox.getSelectedItem(),fileNameField.getText().trim());
	}

	public Class<DesktopActionSpec> getActionSpecClass() {
		return DesktopActionSpec.class;
	}

	public Component getEditorComponent() {
		return panel;
	}

	public void setActionSpec(DesktopActionSpec actionSpec) {
			// No validation happens here; the spec's values are copied into the controls as they
			// are.
			commandBox.setSelectedItem(actionSpec.getCommand());
			fileNameField.setText(actionSpec.getFileName());
	}


}
