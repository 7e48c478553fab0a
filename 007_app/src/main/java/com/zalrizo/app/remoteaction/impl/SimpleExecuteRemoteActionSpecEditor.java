/*
 * Swing panel for editing a SimpleExecuteRemoteActionSpec: text fields for manager names, the
 * action name and the confirmation text, check boxes for the three flags, and a configurator table
 * for the default parameters. setActionSpec loads a spec into the controls or resets them to
 * defaults. getActionSpec builds a new spec from the current control values, and checkEditorData
 * checks the required fields before that. Saving and restoring settings is delegated to the
 * configurator panel. The confirmation text field is enabled only while the confirmation box is
 * ticked.
 */
package com.zalrizo.app.remoteaction.impl;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.action.edit.VActionEditorDialog;
import com.zalrizo.view.editors.VConfiguratorEditorPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Acts as its own editor component. getEditorComponent returns this panel.
 */
public class SimpleExecuteRemoteActionSpecEditor extends JPanel implements IStorableComponent, IActionSpecEditor {

    private static final long serialVersionUID = 1L;
    
    private JTextField remoteActionManagerNamesField;

    private JTextField remoteActionNameField;

    private JCheckBox showDialogCheckBox;

    /**
     * Edits the spec's default action parameters, and also stores and restores this editor's
     * settings through IStorableComponent.
     */
    private VConfiguratorEditorPanel configuratorEditorPanel;

    private JCheckBox showConfirmationCheckBox;

    private JCheckBox requireRecordsSelectionCheckBox;

    private JTextField confirmationTextField;

    /**
     * Default constructor.
     */
    public SimpleExecuteRemoteActionSpecEditor() {
        // The GridBagLayout is needed because initComponents adds every control with
        // GridBagConstraints.
        super(new GridBagLayout());
        initComponents();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.view.action.edit.IActionSpecEditor#getActionSpecClass()
     */
    @Override
    @SuppressWarnings("unchecked")
    public Class getActionSpecClass() {
        return SimpleExecuteRemoteActionSpec.class;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.view.action.edit.IActionSpecEditor#getEditorComponent()
     */
    public Component getEditorComponent() {
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.view.action.edit.IActionSpecEditor#setActionSpec(com.zalrizo.view.action.IActionSpec)
     */
    public void setActionSpec(IActionSpec spec) {
        // Manager names are shown joined with commas. The confirmation field's enabled state is
        // set to match the loaded flag, because the check box listener fires only on user clicks.
        if (spec instanceof SimpleExecuteRemoteActionSpec) {
            SimpleExecuteRemoteActionSpec simpleExecuteRemoteActionSpec
                            = (SimpleExecuteRemoteActionSpec)spec;
            remoteActionManagerNamesField.setText(UtilityFunctions.arrayToString(simpleExecuteRemoteActionSpec.getRemoteActionManagerNames(), ","));
            remoteActionNameField.setText(simpleExecuteRemoteActionSpec.getRemoteActionName());
            showDialogCheckBox.setSelected(simpleExecuteRemoteActionSpec.shouldShowDialogOnInvocation());
            configuratorEditorPanel.setConfigurator(simpleExecuteRemoteActionSpec
                            .getActionParams());
            showConfirmationCheckBox.setSelected(simpleExecuteRemoteActionSpec
                            .shouldShowConfirmation());
            confirmationTextField.setText(simpleExecuteRemoteActionSpec.getConfirmationText());
            confirmationTextField.setEnabled(simpleExecuteRemoteActionSpec.shouldShowConfirmation());
            requireRecordsSelectionCheckBox.setSelected(simpleExecuteRemoteActionSpec.shouldRequireRecordsSelection());
        } else {
            remoteActionManagerNamesField.setText(null);
            remoteActionNameField.setText(null);
            showDialogCheckBox.setSelected(false);
            configuratorEditorPanel.setConfigurator(null);
            showConfirmationCheckBox.setSelected(false);
            confirmationTextField.setText(null);
            confirmationTextField.setEnabled(false);
            requireRecordsSelectionCheckBox.setSelected(true);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.view.action.edit.IActionSpecEditor#getActionSpec()
     */
    public IActionSpec getActionSpec() {
        // Whitespace-only text becomes null, so the converter leaves the attribute out. The text
        // is kept even when the confirmation box is unticked.
        String confirmationText = confirmationTextField.getText();
        if (confirmationText.trim().length() == 0) {
            confirmationText = null;
        }
        // Splits manager names on commas or semicolons. Example: "m1;m2" gives {"m1","m2"}, which
        // the converter then stores as "m1,m2", so it still reads back correctly.
        return new SimpleExecuteRemoteActionSpec(UtilityFunctions.getTokens(remoteActionManagerNamesField.getText(), ",;"),
                        remoteActionNameField.getText(), configuratorEditorPanel
                                        .getConfigurator(), showDialogCheckBox.isSelected(),
                        showConfirmationCheckBox.isSelected(), confirmationText,
                        requireRecordsSelectionCheckBox.isSelected());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.view.action.edit.IActionSpecEditor#checkEditorData()
     */
    public void checkEditorData() throws ActionConfigurationException {
        // Only an empty string is rejected here. A field that contains only spaces passes this
        // check.
        String remoteActionManagerName = remoteActionManagerNamesField.getText();
        if (remoteActionManagerName == null || remoteActionManagerName.isEmpty()) {
            throw new ActionConfigurationException("At least one remote action manager name must be set");
        }
        
        String remoteActionName = remoteActionNameField.getText();
        if (remoteActionName == null || remoteActionName.isEmpty()) {
            throw new ActionConfigurationException("Remote action name must be set");
        }
        
        // The exception carries no message when the parameter table holds invalid data.
        if (!configuratorEditorPanel.isValidData()) {
            throw new ActionConfigurationException();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.view.IStorableComponent#restoreSettings(java.lang.Object)
     */
    public void restoreSettings(Object node) {
        configuratorEditorPanel.restoreSettings(node);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.view.IStorableComponent#saveSettings(java.lang.Object)
     */
    public void saveSettings(Object node) {
        configuratorEditorPanel.saveSettings(node);
    }

    /**
     * Builds six grid rows: labels in column 0 and fields in column 1 for the first three rows,
     * two full-width check boxes, then the parameter table in the last row.
     */
    private void initComponents() {
        remoteActionManagerNamesField = new JTextField();
        remoteActionNameField = new JTextField();

        showDialogCheckBox = new JCheckBox();
        showDialogCheckBox.setText("Show dialog on action invocation");
        showDialogCheckBox.setMnemonic('S');
        // Starts from the converter's default so a new spec and a missing attribute agree.
        showDialogCheckBox.setSelected(SimpleExecuteRemoteActionSpecConverter.DEFAULT_SHOW_DIALOG_ON_INVOCATION);

        showConfirmationCheckBox = new JCheckBox("Show confirmation:");
        // Keeps the confirmation text field enabled only while the box is ticked.
        showConfirmationCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                confirmationTextField.setEnabled(showConfirmationCheckBox.isSelected());
            }
        });

        confirmationTextField = new JTextField();
        // disable by default
        confirmationTextField.setEnabled(false);

        requireRecordsSelectionCheckBox = new JCheckBox("Require records selection");
        requireRecordsSelectionCheckBox.setSelected(SimpleExecuteRemoteActionSpec.DEFAULT_REQUIRE_RECORDS_SELECTION);
        
        // Weight 0 on the labels and 1.0 on the fields means extra width goes to the text fields
        // only.
        add(new JLabel("Remote Action Manager Names:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        add(remoteActionManagerNamesField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 0), 0, 0));
        
        add(new JLabel("Remote Action Name:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        add(remoteActionNameField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 0), 0, 0));
        
        add(showConfirmationCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(confirmationTextField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        add(showDialogCheckBox, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(requireRecordsSelectionCheckBox, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        configuratorEditorPanel = new VConfiguratorEditorPanel();
        // Gives the parameter table a preferred visible area of 300 by 100 pixels.
        configuratorEditorPanel.getTable().setPreferredScrollableViewportSize(new Dimension(300, 100));
        // The only control with a vertical weight, so the parameter table takes all extra height.
        add(configuratorEditorPanel, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Opens this editor class through VActionEditorDialog.main.
     */
    public static void main(String args[]) {
        VActionEditorDialog.main(SimpleExecuteRemoteActionSpecEditor.class);
    }

}
