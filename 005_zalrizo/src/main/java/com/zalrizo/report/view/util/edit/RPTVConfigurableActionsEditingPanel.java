package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.view.RPTConfigurableActionsSpec;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.edit.VActionListDialog;
import com.zalrizo.view.framework.FrameManagerRegistry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.JOptionPane;

/**
 * A panel used to set the configurable actions to be performed on double click
 * and selection events.
 */
public class RPTVConfigurableActionsEditingPanel extends JPanel {

	/** Default serial version UID */
	private static final long	serialVersionUID	= 1L;

	/** Label for the "On double click" action */
	private JLabel							onDoubleClickLabel;
	/** Label for the "On selection changed" action */
	private JLabel							onSelectionChangedLabel;
	/** Label for the "On selection cleared" action */
	private JLabel							onSelectionClearedLabel;
	/** Field displaying the chosen "On double click" action */
	private JTextField					onDoubleClickField;
	/** Field displaying the chosen "On selection changed" action */
	private JTextField					onSelectionChangedField;
	/** Field displaying the chosen "On selection cleared" action */
	private JTextField					onSelectionClearedField;
	/** Checkbox for the "Ignore multi-selection" property */
	private JCheckBox						ignoreMultiSelectionBox;
	/** Checkbox for the "Perform 'On selection cleared' action instead" property */
	private JCheckBox						performOnClearedInsteadBox;
	/** Button used to change the chosen "On double click" action */
	private JButton							onDoubleClickChangeButton;
	/** Button used to change the chosen "On selection changed" action */
	private JButton							onSelectionChangedChangeButton;
	/** Button used to change the chosen "On selection cleared" action */
	private JButton							onSelectionClearedChangeButton;
	/** Button used clear the chosen "On double click" action */
	private JButton							onDoubleClickClearButton;
	/** Button used clear the chosen "On selection changed" action */
	private JButton							onSelectionChangedClearButton;
	/** Button used clear the chosen "On selection cleared" action */
	private JButton							onSelectionClearedClearButton;

	/** Id of the chosen "On double click" action */
	private String							onDoubleClickActionId;
	/** Id of the chosen "On selection changed" action */
	private String							onSelectionChangedActionId;
	/** Id of the chosen "On selection cleared" action */
	private String							onSelectionClearedActionId;

	/** Delay since last selection change */
	private int									delaySinceLastSelectionChange;

	/**
	 * Shows a dialog for choosing an action
	 * @param currentId	id of the action selected initially
	 * @return	the chosen action, or <code>null</code> if the dialog was not confirmed
	 */
	private IAction chooseAction(String currentId)
	{
		// The active window is cast to VFrame, so it must be one; its action and action-properties
		// registries feed the dialog.
		Window windowForDialog = FrameManagerRegistry.getInstance().getActiveWindow();
		VActionListDialog dialog = VActionListDialog.createDialog(this, "Choose Action", 
			VActionListDialog.BOTH_ACTIONS_MODE, VActionListDialog.ACTIONS_ONLY_MODE, true, null, 
			((VFrame) windowForDialog).getActionRegistry(), 
			((VFrame) windowForDialog).getActionPropertiesRegistry());
		// Single selection means at most one action comes back.
		dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dialog.setSelectedAction(ActionUtilities.findDefaultOrCustomAction(currentId));
		// Any result other than OK counts as not confirmed, and null tells the caller to keep its
		// current action.
		if (dialog.showModal() != JOptionPane.OK_OPTION) return null;
		IAction[] chosenActions = dialog.getSelectedActions();
		// Under single selection the first entry is the chosen action.
		return chosenActions[0];
	}
	
	/**
	 * Default constructor
	 */
	public RPTVConfigurableActionsEditingPanel() {
		// The GridBagLayout is installed before buildLayout adds components with
		// GridBagConstraints.
		super(new GridBagLayout());
		buildLayout();
	}

	/**
	 * Method used to set the layout and listeners of this panel
	 */
	private void buildLayout() {
		onDoubleClickLabel = new JLabel("On double click:");
		onSelectionChangedLabel = new JLabel("On selection changed:");
		onSelectionClearedLabel = new JLabel("On selection cleared:");
		onDoubleClickField = new JTextField();
		// Twenty-five columns fixes the preferred width of each action name field.
		onDoubleClickField.setColumns(25);
		onSelectionChangedField = new JTextField();
		onSelectionChangedField.setColumns(25);
		onSelectionClearedField = new JTextField();
		onSelectionClearedField.setColumns(25);
		onDoubleClickChangeButton = new JButton("Change...");
		onSelectionChangedChangeButton = new JButton("Change...");
		onSelectionClearedChangeButton = new JButton("Change...");
		onDoubleClickClearButton = new JButton("Clear");
		onSelectionChangedClearButton = new JButton("Clear");
		onSelectionClearedClearButton = new JButton("Clear");
		ignoreMultiSelectionBox = new JCheckBox("Ignore multi-selection");
		performOnClearedInsteadBox = new JCheckBox("Perform 'On selection cleared' action instead");
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder("Actions to perform"),
			BorderFactory.createEmptyBorder(0, 5, 5, 5)));

		// gridY advances once per row: double click, selection changed, selection cleared, then
		// the two checkboxes.
		int gridY = 0;
		Insets zeroInsets = new Insets(0, 0, 0, 0);
		// The first row has no top inset, while later rows use 5 pixels of top spacing.
		add(onDoubleClickLabel, new GridBagConstraints(0, gridY, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, zeroInsets, 0, 0));
		// Only the name-field column has weightx 1, so it absorbs extra width.
		add(onDoubleClickField, new GridBagConstraints(1, gridY, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		add(onDoubleClickChangeButton, new GridBagConstraints(2, gridY, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		add(onDoubleClickClearButton, new GridBagConstraints(3, gridY, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

		gridY++;
		add(onSelectionChangedLabel, new GridBagConstraints(0, gridY, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, zeroInsets, 0, 0));
		add(onSelectionChangedField, new GridBagConstraints(1, gridY, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		add(onSelectionChangedChangeButton, new GridBagConstraints(2, gridY, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		add(onSelectionChangedClearButton, new GridBagConstraints(3, gridY, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));

		gridY++;
		add(onSelectionClearedLabel, new GridBagConstraints(0, gridY, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, zeroInsets, 0, 0));
		add(onSelectionClearedField, new GridBagConstraints(1, gridY, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		add(onSelectionClearedChangeButton, new GridBagConstraints(2, gridY, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		add(onSelectionClearedClearButton, new GridBagConstraints(3, gridY, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));

		gridY++;
		add(ignoreMultiSelectionBox, new GridBagConstraints(0, gridY, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		add(performOnClearedInsteadBox, new GridBagConstraints(1, gridY, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

		// The fields are display-only. An action changes only through the Change and Clear
		// buttons, which keep the shown name and the stored id in step.
		onDoubleClickField.setEditable(false);
		onSelectionChangedField.setEditable(false);
		onSelectionClearedField.setEditable(false);

		// No selection-changed action is set yet, so both checkboxes start disabled.
		updateCheckBoxes();

		onDoubleClickClearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The same effect as setOnDoubleClickAction(null); the double-click action does
				// not affect the checkboxes.
				onDoubleClickField.setText("");
				onDoubleClickActionId = null;
			}

		});

		onSelectionChangedClearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing goes through the setter so the checkboxes are disabled again.
				setOnSelectionChangedAction(null);
			}

		});

		onSelectionClearedClearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setOnSelectionClearedAction(null);
			}

		});

		onDoubleClickChangeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null result means the dialog was cancelled, and the current action is kept.
				IAction action = chooseAction(onDoubleClickActionId);
				if(action!=null)
					setOnDoubleClickAction(action);
			}

		});

		onSelectionChangedChangeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IAction action = chooseAction(onSelectionChangedActionId);
				if(action!=null)
					setOnSelectionChangedAction(action);
			}

		});

		onSelectionClearedChangeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IAction action = chooseAction(onSelectionClearedActionId);
				if(action!=null)
					setOnSelectionClearedAction(action);
			}

		});

		// Toggling this box enables or disables the "perform instead" box.
		ignoreMultiSelectionBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				updateCheckBoxes();
			}

		});
	}

	/**
	 * Method used to set the chosen
	 * the "On selection changed" action
	 * @param action	action to set; 
	 * 								may be <code>null</code>
	 */
	private void setOnSelectionChangedAction(IAction action) {
		// The name from IAction.NAME is only displayed. The identifier string is what is stored in
		// the spec.
		if(action!=null) {
			onSelectionChangedField.setText((String) action.getValue(IAction.NAME));
			onSelectionChangedActionId = action.getIdentifier().toString();
		}
		else {
			onSelectionChangedField.setText("");
			onSelectionChangedActionId = null;
		}
		// Only the selection-changed action gates the checkboxes, so only this setter re-evaluates
		// them.
		updateCheckBoxes();
	}

	/**
	 * Method used to enable/disable checkboxes 
	 * depending on set selection changed action 
	 * and value of ignore multi-selection checkbox
	 */
	private void updateCheckBoxes() {
		// "Ignore multi-selection" needs a selection-changed action. "Perform instead" also needs
		// "Ignore" checked. Disabling a box does not uncheck it, and getConfigurableActionsSpec
		// reads the checked state regardless.
		ignoreMultiSelectionBox.setEnabled(onSelectionChangedActionId!=null);
		performOnClearedInsteadBox.setEnabled(onSelectionChangedActionId!=null && ignoreMultiSelectionBox.isSelected());
	}

	/**
	 * Method used to set the chosen
	 * the "On selection cleared" action
	 * @param action	action to set; 
	 * 								may be <code>null</code>
	 */
	private void setOnSelectionClearedAction(IAction action) {
		if(action!=null) {
			onSelectionClearedField.setText((String) action.getValue(IAction.NAME));
			onSelectionClearedActionId = action.getIdentifier().toString();
		}
		else {
			onSelectionClearedField.setText("");
			onSelectionClearedActionId = null;
		}
	}

	/**
	 * Method used to set the chosen
	 * the "On double click" action
	 * @param action	action to set; 
	 * 								may be <code>null</code>
	 */
	private void setOnDoubleClickAction(IAction action) {
		if(action!=null) {
			onDoubleClickField.setText((String) action.getValue(IAction.NAME));
			onDoubleClickActionId = action.getIdentifier().toString();
		}
		else {
			onDoubleClickField.setText("");
			onDoubleClickActionId = null;
		}
	}

	/**
	 * Method used to set the chosen
	 * the "On double click" action by id
	 * @param id	id to set; 
	 * 								may be <code>null</code>
	 */
	private void setOnDoubleClickActionById(String id) {
		// The lookup result goes to the setter, which clears the field and the id when it is null.
		setOnDoubleClickAction(ActionUtilities.findDefaultOrCustomAction(id));
	}

	/**
	 * Method used to set the chosen
	 * the "On selection changed" action by id
	 * @param id	id to set; 
	 * 								may be <code>null</code>
	 */
	private void setOnSelectionChangedActionById(String id) {
		setOnSelectionChangedAction(ActionUtilities.findDefaultOrCustomAction(id));
	}

	/**
	 * Method used to set the chosen
	 * the "On selection cleared" action by id
	 * @param id	id to set; 
	 * 								may be <code>null</code>
	 */
	private void setOnSelectionClearedActionById(String id) {
		setOnSelectionClearedAction(ActionUtilities.findDefaultOrCustomAction(id));
	}

	/**
	 * Method used to set the chosen
	 * the "Ignore multi-selection" value
	 * @param ignoreMulti		value to set;
	 */
	private void setIgnoreMultiSelection(boolean ignoreMulti) {
		// The checkbox update is needed because the "Ignore" state gates the "perform instead"
		// box.
		ignoreMultiSelectionBox.setSelected(ignoreMulti);
		updateCheckBoxes();
	}

	/**
	 * Method used to set the chosen
	 * the "Perform on selection cleared instead" value
	 * @param performInsteadValue		value to set;
	 */
	private void setPerformOnSelectionClearedInstead(boolean performInsteadValue) {
		performOnClearedInsteadBox.setSelected(performInsteadValue);
	}

	/**
	 * Method used to clear all the settings in this editor window
	 */
	private void clearAll() {
		// Every setting is reset, including the checkbox enablement through the setters.
		// delaySinceLastSelectionChange is not touched here.
		setOnDoubleClickAction(null);
		setOnSelectionChangedAction(null);
		setOnSelectionClearedAction(null);
		setIgnoreMultiSelection(false);
		setPerformOnSelectionClearedInstead(false);
	}

	/**
	 * Method used to create and return an instance of
	 * {@link RPTConfigurableActionsSpec} containing settings from this editor window
	 * @return	an instance of {@link RPTConfigurableActionsSpec} 
	 * 					containing settings from this editor window
	 */
	public RPTConfigurableActionsSpec getConfigurableActionsSpec() {
		RPTConfigurableActionsSpec configurableActionsSpec;
		configurableActionsSpec = new RPTConfigurableActionsSpec();
		configurableActionsSpec.setOnDoubleClickActionId(onDoubleClickActionId);
		configurableActionsSpec.setOnSelectionChangedActionId(onSelectionChangedActionId);
		configurableActionsSpec.setOnSelectionClearedActionId(onSelectionClearedActionId);
		configurableActionsSpec.setIgnoreMultiSelection(ignoreMultiSelectionBox.isSelected());
		configurableActionsSpec.setPerformOnSelectionClearedOnMultipleSelection(performOnClearedInsteadBox.isSelected());
		// The delay has no control in this panel. It passes through the value from the last loaded
		// spec, or 0 when a null spec was loaded.
		configurableActionsSpec.setDelaySinceLastSelectionChange(delaySinceLastSelectionChange);
		return configurableActionsSpec;
	}

	/**
	 * Method used to load settings contained in 
	 * {@link RPTConfigurableActionsSpec} to this editor window
	 * @param configurableActionsSpec		an instance of {@link RPTConfigurableActionsSpec} 
	 * 																	containing settings to load into this editor window
	 */
	public void setConfigurableActionsSpec(RPTConfigurableActionsSpec configurableActionsSpec) {
		// Everything is reset first, so a null spec or missing ids leave an empty editor instead
		// of earlier values.
		clearAll();
		if(configurableActionsSpec!=null) {
			setOnDoubleClickActionById(configurableActionsSpec.getOnDoubleClickActionId());
			setOnSelectionChangedActionById(configurableActionsSpec.getOnSelectionChangedActionId());
			setOnSelectionClearedActionById(configurableActionsSpec.getOnSelectionClearedActionId());
			setIgnoreMultiSelection(configurableActionsSpec.isIgnoreMultiSelection());
			setPerformOnSelectionClearedInstead(configurableActionsSpec.isPerformOnSelectionClearedInsteadOfOnSelectionChanged());
			// The delay is kept so that saving returns the same value that was loaded.
			delaySinceLastSelectionChange = configurableActionsSpec.getDelaySinceLastSelectionChange();
		} else {
			delaySinceLastSelectionChange = 0;
		}
	}
}
