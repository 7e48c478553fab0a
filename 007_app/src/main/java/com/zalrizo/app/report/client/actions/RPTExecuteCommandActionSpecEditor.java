/*
 * A Swing panel that edits an RPTExecuteCommandActionSpec. It covers a process name, up to four
 * command text fields and four option check boxes, and works in either basic or
 * selection-sensitive mode. Two radio buttons switch the mode through item listeners that call
 * updateFieldVisibility, which hides the per-record, separator and suffix rows and two check boxes
 * in basic mode and records the mode in selectionMode. setActionSpec copies a spec into the
 * widgets, getActionSpec builds a new spec from them, and checkEditorData validates the entries;
 * the last two both depend on selectionMode. buildLayout must run before any other method, because
 * it creates every widget.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Provides data entry for the fields in {@link RPTExecuteCommandActionSpec} for instances of {@link RPTExecuteCommandAction}.
 */
public class RPTExecuteCommandActionSpecEditor extends JPanel  implements IActionSpecEditor<RPTExecuteCommandActionSpec> {
	/**
	 * Generated serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The list of all process types in the system.
	 */
	private VComboBox processComboBox;

	/**
	 * Command prefix.
	 */
	private JTextField prefixField;
	/**
	 * Command per field.
	 */
	private JTextField perRecordField;
	/**
	 * Command suffix.
	 */
	private JTextField suffixField;
	/**
	 * Command separator.
	 */
	private JTextField separatorField;

	/**
	 * Checkbox to indicate it should allow multiple selection
	 */
	private JCheckBox multipleSelectionCheckBox;
	/**
	 * Checkbox to indicate it should run Command per selected record separately
	 */
	private JCheckBox separateCommandCheckBox;
	/**
	 * Checkbox indicated that the action should wait for completition of the process it is invoking
	 */
	private JCheckBox waitCheckBox;
	/**
	 * Checkbox to indicate whether output should be shown from commands
	 */
	private JCheckBox showOutputCheckBox;

	/**
	 * JLabel for the prefix field
	 */
	private JLabel prefixLabel;
	/**
	 * JLabel for the suffix field
	 */
	private JLabel suffixLabel;
	/**
	 * JLabel for the separator field
	 */
	private JLabel separatorLabel;
	/**
	 * JLabel for the per record field
	 */
	private JLabel perRecordLabel;

	/** Radio button for basic mode */
	private JRadioButton basicModeButton;
	/** Radio button for selection-sensitive mode */
	private JRadioButton selectionModeButton;
	
	/** whether action is in selection-sensitive mode */
	private boolean selectionMode;
	/**
	 * Default constructor.
	 */
	public RPTExecuteCommandActionSpecEditor() {
		// Order matters here: buildLayout creates every widget the next calls touch, and selecting
		// the basic button afterwards fires its listener, which applies basic mode a second time
		// with the same result.
		super(new BorderLayout(5, 0));
		buildLayout();
		updateFieldVisibility(false);
		basicModeButton.setSelected(true);
	}

	/**
	 * Builds the layout.
	 */
	private void buildLayout() {
		//Build process type list
		String[] types = getAllProcessHandles();
		// Sorts in natural String order, which is case-sensitive: {"b", "a", "B"} becomes {"B",
		// "a", "b"}.
		Arrays.sort(types);
		processComboBox = new VComboBox(types);
		// Editable, so a process name that is not in the list can still be typed; getSelectedItem
		// then returns the typed text.
		processComboBox.setEditable(true);
		JLabel processLabel = new JLabel("Process:");
		processLabel.setLabelFor(processComboBox);
		//create the mode buttons
		basicModeButton = new JRadioButton("Basic mode");
		// Only the SELECTED change is handled; the ButtonGroup deselects the other button, and
		// that DESELECTED event is ignored, so each mode switch runs updateFieldVisibility once.
		basicModeButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					updateFieldVisibility(false);
				}
			}
		});
		selectionModeButton = new JRadioButton("Selection sensitive mode");
		selectionModeButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					updateFieldVisibility(true);
				}
			}
		});
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(basicModeButton);
		buttonGroup.add(selectionModeButton);
		//Build command editors
		prefixField = new JTextField();
		prefixLabel = new JLabel("Command prefix:");
		prefixLabel.setLabelFor(prefixField);

		perRecordField = new JTextField();
		perRecordLabel = new JLabel("Command per selected record:");
		perRecordLabel.setLabelFor(perRecordField);

		suffixField = new JTextField();
		suffixLabel = new JLabel("Command suffix:");
		suffixLabel.setLabelFor(suffixField);

		separatorField = new JTextField();
		separatorLabel = new JLabel("Separator:");
		separatorLabel.setLabelFor(separatorField);

		//build check boxes
		separateCommandCheckBox = new JCheckBox("Separate command for selected records", false);
		multipleSelectionCheckBox = new JCheckBox("Support multiple selection", true);

		waitCheckBox = new JCheckBox("Wait for action completion", true);
		showOutputCheckBox = new JCheckBox("Show command output", true);

		//Build layout
		//Build mode panel
		JPanel modePanel = new JPanel(new GridBagLayout());
		modePanel.add(basicModeButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		// Weight 1.0 on the second button takes all spare width, which keeps both buttons packed
		// to the left.
		modePanel.add(selectionModeButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		//Build command panel
		JPanel commandPanel = new JPanel(new GridBagLayout());
		commandPanel.add(processLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// The process and prefix rows span grid columns 1 to 3, while row 3 puts the per-record
		// field and the separator side by side and splits spare width 0.8 to 0.2; the suffix field
		// occupies column 1 only.
		commandPanel.add(processComboBox, new GridBagConstraints(1, 1, 3, 1, 0.8, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		commandPanel.add(prefixLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		commandPanel.add(prefixField, new GridBagConstraints(1, 2, 3, 1, 0.8, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		commandPanel.add(perRecordLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		commandPanel.add(perRecordField, new GridBagConstraints(1, 3, 1, 1, 0.8, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		commandPanel.add(separatorLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		commandPanel.add(separatorField, new GridBagConstraints(3, 3, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		commandPanel.add(suffixLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		commandPanel.add(suffixField, new GridBagConstraints(1, 4, 1, 1, 0.8, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		//Build options panel
		JPanel optionsPanel = new JPanel(new GridBagLayout());
		optionsPanel.add(waitCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		optionsPanel.add(showOutputCheckBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		optionsPanel.add(multipleSelectionCheckBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		optionsPanel.add(separateCommandCheckBox, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		//add all panels
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(modePanel, BorderLayout.NORTH);
		panel.add(commandPanel, BorderLayout.CENTER);
		panel.add(optionsPanel, BorderLayout.SOUTH);
		// The three panels are stacked in an inner panel placed at NORTH, so extra height given to
		// the editor stays empty instead of stretching the rows.
		add(panel, BorderLayout.NORTH);
	}

	/**
	 * Updates the field visibility based on the selected mode.
	 */
	private void updateFieldVisibility(boolean selectionModeSelected) {
		// Only the selection-only widgets change; the process, prefix, wait and output widgets
		// stay visible in both modes.
		multipleSelectionCheckBox.setVisible(selectionModeSelected);
		perRecordField.setVisible(selectionModeSelected);
		suffixField.setVisible(selectionModeSelected);
		separateCommandCheckBox.setVisible(selectionModeSelected);
		suffixLabel.setVisible(selectionModeSelected);
		separatorField.setVisible(selectionModeSelected);
		separatorLabel.setVisible(selectionModeSelected);
		perRecordLabel.setVisible(selectionModeSelected);
		if (selectionModeSelected) {
			// In basic mode the prefix field holds the whole command, so its label drops the word
			// prefix.
			prefixLabel.setText("Command prefix");
		} else {
			prefixLabel.setText("Command");
		}
		// selectionMode is assigned only here, so it always matches the mode last applied;
		// getActionSpec and checkEditorData read it.
		selectionMode = selectionModeSelected;
	}

	/**
	 * Returns the list of all process types. Subclasses may override this method 
	 * to provide their own mechanism to obtain the collection of commands.
	 * @return the array of all process types
	 */
	protected String[] getAllProcessHandles() {
		// Called from buildLayout during construction, so an override runs before the subclass's
		// own instance fields are initialized.
		return GlobalSystem.getProcessNamesProvider().getAllProcessTypes();
	}

	/**
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#getEditorComponent()
	 */
	public Component getEditorComponent() {
		// The editor panel is itself the component to embed.
		return this;
	}

	/**
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#getActionSpecClass()
	 */
	public Class<RPTExecuteCommandActionSpec> getActionSpecClass() {
		return RPTExecuteCommandActionSpec.class;
	}

	/**
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#setActionSpec(ActionSpec)
	 */
	public void setActionSpec(RPTExecuteCommandActionSpec spec) {
		// Every widget is filled, including those hidden in basic mode, so their values reappear
		// if the user switches to selection mode.
		processComboBox.setSelectedItem(spec.getProcessType());
		prefixField.setText(spec.getCommandPrefix());
		suffixField.setText(spec.getCommandSuffix());
		perRecordField.setText(spec.getCommandPerField());
		separatorField.setText(spec.getCommandSeparator());

		waitCheckBox.setSelected(spec.isWaitForCompletition());
		separateCommandCheckBox.setSelected(spec.isSeparateCommand());
		// The spec stores suppression while the check box shows output, so the flag is inverted
		// here and again in getActionSpec.
		showOutputCheckBox.setSelected(!spec.isOutputSuppressed());
		multipleSelectionCheckBox.setSelected(spec.isMultipleSelection());

		// Visibility is applied directly because setSelected on a button that is already selected
		// fires no item event, so after the constructor has selected basic mode the listener alone
		// would not run.
		updateFieldVisibility(spec.isSelectionMode());
		if (spec.isSelectionMode()) {
			selectionModeButton.setSelected(true);
		} else {
			basicModeButton.setSelected(true);
		}
	}

	/**
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#getActionSpec()
	 */
	public RPTExecuteCommandActionSpec getActionSpec() {
		// In basic mode the hidden per-record, suffix and separator texts are replaced by empty
		// strings, while the two hidden check boxes are passed on as they stand.
		String perRecord = selectionMode ? perRecordField.getText() : "";
		String suffix = selectionMode ? suffixField.getText() : "";
		String separator = selectionMode ? separatorField.getText() : "";
		// Arguments follow the spec constructor's order: process, prefix, per-record, separator,
		// suffix, then wait, output suppression (inverted from the check box), separate command,
		// multiple selection and mode.
		return new RPTExecuteCommandActionSpec((String) processComboBox.getSelectedItem(), prefixField.getText()
				, perRecord, separator, suffix
				, waitCheckBox.isSelected(), !showOutputCheckBox.isSelected()
				, separateCommandCheckBox.isSelected(), multipleSelectionCheckBox.isSelected(), selectionMode);
	}

	/**
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#checkEditorData()
	 */
	public void checkEditorData() throws ActionConfigurationException {
		// Only a null selection is rejected here; the prefix must be non-empty in both modes, and
		// the message names it a prefix only in selection mode.
		if ((String) processComboBox.getSelectedItem() == null) {
			throw new ActionConfigurationException("Process name should be specified");
		}
		if (prefixField.getText().length() == 0) {
			String extra = selectionMode ? "prefix" : "";
			throw new ActionConfigurationException("Command " + extra + " should be specified");
		}
		if (selectionMode) {
			// The confirmation appears only when the per-record command is empty and separate
			// commands are requested. Only a Cancel result aborts, by throwing with a null
			// message; OK or closing the dialog accepts the data.
			if (perRecordField.getText().isEmpty() && separateCommandCheckBox.isSelected()) {
				if (JOptionPane.showConfirmDialog(this, "There is no command per selected record even though action " +
						"is in selection sensitive mode. Proceed?", "Warning", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
					throw new ActionConfigurationException(null);
				}
			}
		}
	}

	/**
	 * Shows the editor in an OK/Cancel dialog for manual checking; the anonymous subclass supplies
	 * two fixed process names, so the global process provider is not consulted.
	 */
	public static void main(String[] args) {
		RPTExecuteCommandActionSpecEditor editor = new RPTExecuteCommandActionSpecEditor() {
			/**
			 * Generated serial version UID
			 */
			private static final long serialVersionUID = 1L;

			protected String[] getAllProcessHandles() {
				return new String[] {
						"Process1", "Process2"
				};
			}
		};
		VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(editor.getEditorComponent());
		dialog.showModal();
		dialog.dispose();
	}
}
