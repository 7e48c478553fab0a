/*
 * Swing panel for editing an activate-toolbar spec: a label and an editable combo box listing the
 * topmost frame's tool panel names. The name is the trimmed combo text, and checkEditorData
 * rejects an empty name before a spec is built from it.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RPTActivateToolbarActionSpecEditor extends JPanel implements IActionSpecEditor<RPTActivateToolbarActionSpec> {
	private static final long serialVersionUID = 1L;
	
	private JLabel nameLabel;
	private VComboBox toolPanelNameComboBox;

	public RPTActivateToolbarActionSpecEditor() {
		initializeLayout();
	}

	private void initializeLayout() {
		GridBagLayout layout = new GridBagLayout();
		// Two real columns plus a trailing one; column 1 has weight 1.0 so the combo takes the
		// extra width, while the Double.MIN_VALUE entries give the trailing column and row a tiny
		// weight.
		layout.columnWidths = new int[] {0, 0, 0};
		layout.rowHeights = new int[] {0, 0};
		layout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		layout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		setLayout(layout);
		nameLabel = new JLabel("Toolbar name:");
		GridBagConstraints gbc_nameLabel = new GridBagConstraints();
		gbc_nameLabel.insets = new Insets(0, 0, 0, 5);
		gbc_nameLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_nameLabel.gridx = 0;
		gbc_nameLabel.gridy = 0;
		add(nameLabel, gbc_nameLabel);
		
		// Names are taken from the topmost frame at construction time, so panels added later are
		// not listed, though they can still be typed.
		Set toolPanelNames = VFrame.getTopmostFrame().getToolPanelContainerGroup().getToolPanelNames();
		toolPanelNameComboBox = new VComboBox(toolPanelNames.toArray(new String[toolPanelNames.size()]));
		toolPanelNameComboBox.setEditable(true);
		GridBagConstraints gbc_toolPanelNameComboBox = new GridBagConstraints();
		gbc_toolPanelNameComboBox.anchor = GridBagConstraints.NORTH;
		gbc_toolPanelNameComboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_toolPanelNameComboBox.gridx = 1;
		gbc_toolPanelNameComboBox.gridy = 0;
		add(toolPanelNameComboBox, gbc_toolPanelNameComboBox);
	}

	public Class<RPTActivateToolbarActionSpec> getActionSpecClass() {
		return RPTActivateToolbarActionSpec.class;
	}

	/**
	 * Text of three spaces trims to length 0 and throws, so a name made only of whitespace counts
	 * as missing.
	 */
	public void checkEditorData() throws ActionConfigurationException {
		if (getToolPanelName().length() == 0) {
			throw new ActionConfigurationException("Toolbar name is required");
		}
	}

	public Component getEditorComponent() {
		return this;
	}

	public RPTActivateToolbarActionSpec getActionSpec() {
		return new RPTActivateToolbarActionSpec(getToolPanelName());
	}

	public void setActionSpec(RPTActivateToolbarActionSpec spec) {
		toolPanelNameComboBox.setText(spec.getToolPanelNameToActivate());
	}

	/**
	 * Shared by checkEditorData and getActionSpec so both see the same trimmed text.
	 */
	private String getToolPanelName() {
		return toolPanelNameComboBox.getText().trim();
	}
}
