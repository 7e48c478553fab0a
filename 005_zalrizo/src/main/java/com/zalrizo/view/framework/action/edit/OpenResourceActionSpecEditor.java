/*
 * Builds a panel for picking a resource path: a label, a text field and a Browse button that opens
 * a compound resource browser. It works through the raw IActionSpecEditor interface, so
 * setActionSpec checks the spec's type at run time. The controls are built in prepare(), and the
 * browser is created on first use and then reused for every Browse click. Both are protected so
 * subclasses can replace them.
 */
package com.zalrizo.view.framework.action.edit;

import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.framework.action.OpenResourceActionSpec;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OpenResourceActionSpecEditor implements IActionSpecEditor {

	private JPanel panel;
	private JTextField resourcePathField;
	private JButton browseButton;

	private VCompoundBrowser compoundBrowser;

	public OpenResourceActionSpecEditor() {
		prepare();
	}
	
	public OpenResourceActionSpecEditor(IActionSpec actionSpec) {
		// this() must run first so the field exists before setActionSpec writes into it.
		this();
		setActionSpec(actionSpec);
	}

	protected void prepare() {
		panel = new JPanel(new GridBagLayout());
		JLabel resourceLabel = new JLabel("Path to resource:");
		resourcePathField = new JTextField();

		// panel has to be assigned before this call because the button's listener uses it as the
		// dialog parent.
		browseButton = createBrowseButton();

		panel.add(resourceLabel, new GridBagConstraints(0, 0, 1, 1, 1d, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(resourcePathField, new GridBagConstraints(0, 1, 1, 1, 1d, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(browseButton, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		// This empty filler has vertical weight 1, so it soaks up extra height and keeps the label
		// and field at the top.
		panel.add(new JPanel(), new GridBagConstraints(0, 2, 2, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Returns the compound browser.
	 * 
	 * @return the compound browser.
	 */
	protected VCompoundBrowser getCompoundBrowser() {
		// The browser is created on the first Browse click, and the same instance is returned on
		// every later call.
		if (compoundBrowser == null) {
			compoundBrowser = new VCompoundBrowser();
		}

		return compoundBrowser;
	}

	protected JButton createBrowseButton() {
		JButton browseButton = new JButton("Browse...");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VCompoundBrowser dirBrowser = getCompoundBrowser();
				int navigatorResult = dirBrowser.showOpenDialog(panel);
				// Only a result of 0 copies the chosen path into the field.
				if (navigatorResult == 0) {
					resourcePathField.setText(dirBrowser.getSelectedResourcePath());
				}
			}
		});

		return browseButton;
	}

	/**
	 * Returns the {@link OpenResourceActionSpec} class
	 */
	public Class getActionSpecClass() {
		return OpenResourceActionSpec.class;
	}

	/**
	 * Returns the panel which has view part of UI (necessary for displaying)
	 */
	public Component getEditorComponent() {
		return panel;
	}

	/**
	 * Sets the specified action specification if it is an instance of
	 * {@link OpenResourceActionSpec}
	 * 
	 * @param spec
	 *            action specification
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>spec</code> is not an instance of
	 *             {@link OpenResourceActionSpec} class
	 */
	public void setActionSpec(IActionSpec spec) {
		// A null spec also fails instanceof, so it gets the same IllegalArgumentException.
		if (!(spec instanceof OpenResourceActionSpec))
			throw new IllegalArgumentException("Given specification must be " + "instance of "
					+ getActionSpecClass());

		OpenResourceActionSpec actionSpec = (OpenResourceActionSpec) spec;

		resourcePathField.setText(actionSpec.getResourceName());
	}

	/**
	 * Returns the action specification created by this editor
	 */
	public IActionSpec getActionSpec() {
		// The text is stored untrimmed, while checkEditorData trims it only to test for blankness.
		// A path like " a " passes the check and is saved with its spaces.
		return new OpenResourceActionSpec(resourcePathField.getText());
	}

	/**
	 * Checks editor's data
	 */
	public void checkEditorData() throws ActionConfigurationException {
		if (resourcePathField.getText().trim().length() == 0)
			throw new ActionConfigurationException("Resource path is required.");
	}
}
