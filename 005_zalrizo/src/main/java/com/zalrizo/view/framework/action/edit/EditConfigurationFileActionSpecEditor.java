/*
 * Builds the panel that edits a configuration-file action: a resource path, chosen through a
 * compound resource browser, plus a header-line flag. The panel has no fields for the column and
 * line delimiters. setActionSpec keeps them from the loaded spec, and getActionSpec passes them
 * into the rebuilt spec, so editing does not lose them. checkEditorData only requires a non-blank
 * path.
 */
package com.zalrizo.view.framework.action.edit;

import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.framework.action.EditConfigurationFileActionSpec;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditConfigurationFileActionSpecEditor implements IActionSpecEditor<EditConfigurationFileActionSpec> {
	private JPanel panel = new JPanel(new GridBagLayout());
	private JTextField fileNameField = new javax.swing.JTextField();
	private JButton browseButton = createBrowseButton();
	private JCheckBox headerCheckBox = new JCheckBox("File has header line");
	/**
	 * Both delimiters stay null until setActionSpec runs. After that they hold the loaded spec's
	 * values until the next setActionSpec.
	 */
	private String lineDelimiter;
	private String delimiter;

	public EditConfigurationFileActionSpecEditor() {
		headerCheckBox.setToolTipText("First line from file will not be editable");

		panel.add(new JLabel("File name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		panel.add(fileNameField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		panel.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(headerCheckBox, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(new JPanel(), new GridBagConstraints(0, 2, 3, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	private JButton createBrowseButton() {
		javax.swing.JButton result = new JButton("Browse...");
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				VCompoundBrowser compoundBrowser = new VCompoundBrowser();
				int returnValue = compoundBrowser.showOpenDialog(panel);
				// The path is copied only when the browser returns 0 and a resource path was
				// actually selected.
				if (returnValue == 0) {
					String resourcePath = compoundBrowser.getSelectedResourcePath();
					if (resourcePath != null) {
						fileNameField.setText(resourcePath);
					}
				}
			}
		});

		return result;
	}

	/**
	 * Only blank input is rejected; whether the resource exists is not checked.
	 */
	public void checkEditorData() throws ActionConfigurationException {
		if (fileNameField.getText().trim().length() == 0) {
			throw new ActionConfigurationException("File name is required.");
		}
	}

	public EditConfigurationFileActionSpec getActionSpec() {
		// If either delimiter is missing or empty, neither is passed on. For example, delimiter
		// "," with lineDelimiter "" falls into the two-argument constructor.
		if (lineDelimiter == null || lineDelimiter.isEmpty() || delimiter == null || delimiter.isEmpty()) {
			return new EditConfigurationFileActionSpec(fileNameField.getText().trim(), headerCheckBox.isSelected());
		}
		return new EditConfigurationFileActionSpec(fileNameField.getText().trim(), headerCheckBox.isSelected(),
				delimiter, lineDelimiter);
	}

	public Class<EditConfigurationFileActionSpec> getActionSpecClass() {
		return EditConfigurationFileActionSpec.class;
	}

	public Component getEditorComponent() {
		return panel;
	}

	public void setActionSpec(EditConfigurationFileActionSpec actionSpec) {
		fileNameField.setText(actionSpec.getFileName());
		headerCheckBox.setSelected(actionSpec.hasHeader());
		lineDelimiter = actionSpec.getLineDelimeter();
		delimiter = actionSpec.getDelimeter();
	}
}
