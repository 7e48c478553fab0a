/*
 * Swing panel for editing an ExecuteRemoteActionSpec. Three text fields for the editor class, the
 * manager names and the action name sit above a configurator table for the action parameters.
 * setActionSpec fills the fields from a spec, checkEditorData validates them, and getActionSpec
 * builds a new spec from the current text. Validation loads the editor class by name to confirm it
 * implements IRemoteActionSpecEditor, so the class must be on this application's class path. Table
 * settings are saved and restored through the configurator panel.
 */
package com.zalrizo.app.remoteaction.impl;

import com.zalrizo.app.remoteaction.IRemoteActionSpecEditor;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.editors.VConfiguratorEditorPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExecuteRemoteActionSpecEditor extends JPanel
        implements IStorableComponent, IActionSpecEditor {

    private static final long serialVersionUID = 1L;

    private JTextField editorClassField = new JTextField();
    private JTextField managerNamesField = new JTextField();
    private JTextField actionNameField = new JTextField();
    private VConfiguratorEditorPanel configuratorPanel;

    public ExecuteRemoteActionSpecEditor() {
        setLayout(new GridBagLayout());

        // Only grid rows 0, 2, 4 and 6 are used; the odd rows hold nothing, so they take no
        // height.
        add(new JLabel("Remote Action Editor:"),
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 0), 0, 0));
        add(editorClassField,
                new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 3, 0), 0, 0));
        add(new JLabel("Remote Action Manager Names:"),
                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 0), 0, 0));
        add(managerNamesField,
                new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 3, 0), 0, 0));

        add(new JLabel("Remote Action Name:"),
                new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 0), 0, 0));
        add(actionNameField,
                new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 3, 0), 0, 0));

        configuratorPanel = new VConfiguratorEditorPanel();
        // Sets the parameters table's preferred viewport to 300 by 100 pixels, which sizes the
        // panel's default layout.
        configuratorPanel.getTable().setPreferredScrollableViewportSize(new Dimension(300, 100));

        // Spans both columns and is the only component with vertical weight, so it takes all extra
        // height.
        add(configuratorPanel,
                new GridBagConstraints(0, 6, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(5, 0, 0, 0), 0, 0));
    }

    @Override
    public void checkEditorData() throws ActionConfigurationException {
        // Checks run in field order and stop at the first failure.
        String editorClassName = editorClassField.getText();
        // Only an empty string fails here; whitespace-only text passes and then fails the class
        // lookup below.
        if (editorClassName == null || editorClassName.isEmpty()) {
            throw new ActionConfigurationException("Remote action editor class must be specified.");
        } else {
            try {
                // Class.forName also initializes the class, so its static initializers run during
                // validation.
                Class editorClass = Class.forName(editorClassName);
                if (!IRemoteActionSpecEditor.class.isAssignableFrom(editorClass)) {
                    throw new ActionConfigurationException("Editor must be instance of " + IRemoteActionSpecEditor.class.getName() + ".");
                }
            } catch (ClassNotFoundException e) {
                throw new ActionConfigurationException("Class \"" + editorClassName + "\" not found.");
            }
        }

        String managerNames = managerNamesField.getText();
        // Only checks that the text is non-empty; it is split into names in getActionSpec.
        if (managerNames == null || managerNames.isEmpty()) {
            throw new ActionConfigurationException("At least one remote action manager name must be set");
        }

        String actionName = actionNameField.getText();
        if (actionName == null || actionName.isEmpty()) {
            throw new ActionConfigurationException("Remote action name must be set");
        }

        // The configurator panel judges its own rows; this exception carries no message of its
        // own.
        if (!configuratorPanel.isValidData()) {
            throw new ActionConfigurationException();
        }
    }

    @Override
    public IActionSpec getActionSpec() {
        // Manager names are split with the delimiters ",;", while the converter joins them with
        // "," when the spec is stored. The other text is taken exactly as typed.
        return new ExecuteRemoteActionSpec(
                UtilityFunctions.getTokens(managerNamesField.getText(), ",;"),
                actionNameField.getText(),
                editorClassField.getText(),
                configuratorPanel.getConfigurator()
        );
    }

    @Override
    public Class getActionSpecClass() {
        return ExecuteRemoteActionSpec.class;
    }

    @Override
    public Component getEditorComponent() {
        return this;
    }

    @Override
    public void setActionSpec(IActionSpec actionSpec) {
        // Any other spec type, including null, is rejected with IllegalArgumentException.
        if (actionSpec instanceof ExecuteRemoteActionSpec) {
            ExecuteRemoteActionSpec spec = (ExecuteRemoteActionSpec) actionSpec;

            // Null manager names or a null editor class leave that field's previous text in place,
            // while the action name and parameters are always passed on.
            if (spec.getRemoteActionManagerNames() != null) {
                managerNamesField.setText(UtilityFunctions.arrayToString(spec.getRemoteActionManagerNames(), ","));
            }

            actionNameField.setText(spec.getRemoteActionName());

            if (spec.getRemoteActionEditorClass() != null) {
                editorClassField.setText(spec.getRemoteActionEditorClass());
            }

            configuratorPanel.setConfigurator(spec.getActionParams());
        } else {
            throw new IllegalArgumentException("Instance of " + getActionSpecClass().getName() + " expected.");
        }
    }

    @Override
    public void restoreSettings(Object appContext) {
        // Delegates to the configurator panel; the text fields keep no settings of their own.
        configuratorPanel.restoreSettings(appContext);
    }

    @Override
    public void saveSettings(Object appContext) {
        configuratorPanel.saveSettings(appContext);
    }

}
