/*
 * Edits workspace options. These are whether the last workspace reloads on startup, with a count
 * for the recent workspaces list; when to suggest saving the workspace; and whether a failed load
 * falls back to the backup or the default workspace. setWorkspaceOptions keeps the given options
 * object and copies its values into the controls. applyOptions writes the controls back into that
 * same object and returns it, so it must run after setWorkspaceOptions. The count field is enabled
 * only while the reload box is selected, and the suggestion combo shows the selected value's
 * description as its tooltip.
 */
package com.zalrizo.app.report.client.options;

import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ToolTipManager;

public class RPTWorkspaceOptionsPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Lowest count the recent list field accepts.
     */
    private static final double minimumEntries = 1;
    
    private JCheckBox reloadCheckBox;
    private JRadioButton defaultRadio;
    private JRadioButton backupRadio;
    private VComboBox<Object> savingSuggestionCombo;
    private VNumEditField recentListField;
    /**
     * Set by setWorkspaceOptions; applyOptions dereferences it, so it is null and unusable until
     * then.
     */
    private RPTGeneralOptions.RPTWorkspaceOptions workspaceOptions = null;

    public RPTWorkspaceOptionsPanel() {
        super(new GridBagLayout());
        prepare();
    }

    public void setReloadWorkspaceNeeded(final boolean reloadWorkspaceNeeded) {
        reloadCheckBox.setSelected(reloadWorkspaceNeeded);
    }

    public boolean isReloadWorkspaceNeeded() {
        return reloadCheckBox.isSelected();
    }

    public void setLoadBackupWorkspaceInCaseOfErrorNeeded(
            final boolean loadBackupWorkspaceInCaseOfErrorNeeded) {

        backupRadio.setSelected(loadBackupWorkspaceInCaseOfErrorNeeded);
        // Both buttons are set, so exactly one is selected for either value.
        defaultRadio.setSelected(!loadBackupWorkspaceInCaseOfErrorNeeded);
    }

    public void setRecentlyWorkspacesListEditField(final long value) {
        recentListField.setLongValue(value);
    }

    public long getRecentlyWorkspacesListEditField() {
        return recentListField.getLongValue();
    }

    public boolean isLoadBackupWorkspaceInCaseOfErrorNeeded() {
        return backupRadio.isSelected();
    }

    public void setWorkspaceSavingSuggestion(
            RPTGeneralOptions.SaveWorkspaceSuggestion saveWorkspaceSuggestion) {

        savingSuggestionCombo.setSelectedItem(saveWorkspaceSuggestion);
    }

    public RPTGeneralOptions.SaveWorkspaceSuggestion getWorkspaceSavingSuggestion() {

        // The cast holds because the combo is built from the enum values and null selection is
        // turned off in prepare.
        return (RPTGeneralOptions.SaveWorkspaceSuggestion) savingSuggestionCombo
                .getSelectedItem();
    }

    public void setWorkspaceOptions(RPTGeneralOptions.RPTWorkspaceOptions options) {
        this.workspaceOptions = options;        
        setLoadBackupWorkspaceInCaseOfErrorNeeded(this.workspaceOptions
                .isLoadBackupWorkspaceInCaseOfErrorNeeded());
        setReloadWorkspaceNeeded(this.workspaceOptions
                .isReloadWorkspaceNeeded());

        setWorkspaceSavingSuggestion(this.workspaceOptions
                .getWorkspaceSavingSuggestion());

        setRecentlyWorkspacesListEditField(this.workspaceOptions
                .getRecentlyWorkspacesList());

        // setSelected does not fire the checkbox's action listener, so the field's enabled state
        // is synced here by hand.
        recentListField.setEnabled(reloadCheckBox.isSelected());

    }

    /**
     * Writes into the object given to setWorkspaceOptions rather than into a new one, and returns
     * that object.
     */
    public RPTGeneralOptions.RPTWorkspaceOptions applyOptions() {
        workspaceOptions
                .setLoadBackupWorkspaceInCaseOfErrorNeeded(isLoadBackupWorkspaceInCaseOfErrorNeeded());
        workspaceOptions.setReloadWorkspaceNeeded(isReloadWorkspaceNeeded());
        workspaceOptions.setWorkspaceSavingSuggestion(getWorkspaceSavingSuggestion());
        workspaceOptions
                .setRecentlyWorkspacesList(getRecentlyWorkspacesListEditField());

        return workspaceOptions;
    }

    protected void prepare() {
        reloadCheckBox = new JCheckBox("Reload last used workspace on startup");
        // The tooltip is computed from the current selection each time it is asked for, and falls
        // back to the combo's own text for anything that is not a suggestion value.
        savingSuggestionCombo = new VComboBox<Object>(RPTGeneralOptions.SaveWorkspaceSuggestion.values()){
            private static final long serialVersionUID = 1L;
            @Override
            public String getToolTipText(){
                Object selectedItem = getSelectedItem();
                if (selectedItem instanceof RPTGeneralOptions.SaveWorkspaceSuggestion){
                    return ((RPTGeneralOptions.SaveWorkspaceSuggestion)selectedItem).getDescription();
                }
                return super.getToolTipText();
            }
        };
        
        // The listener uses recentListField, which is created below; that works because the
        // listener only runs on a later click.
        reloadCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                recentListField.setEnabled(reloadCheckBox.isSelected());
            }
        });

        recentListField = new VNumEditField();
        // The field takes non-negative values with up to two integer digits and at least
        // minimumEntries, and it shows 4 until setWorkspaceOptions loads a stored value.
        recentListField.setAllowNegative(false);
        recentListField.setIntegerDigits(2);
        recentListField.setMinimumValue(minimumEntries);
        recentListField.setColumns(3);
        recentListField.setLongValue(4);
        
        savingSuggestionCombo.setNullSelectionAllowed(false);
        // Registration is needed because no tooltip text is ever set on the combo, and the manager
        // only asks registered components for tooltips.
        ToolTipManager.sharedInstance().registerComponent(savingSuggestionCombo);

        // The group keeps the two radio buttons exclusive.
        ButtonGroup errorLoadingGroup = new ButtonGroup();
        defaultRadio = new JRadioButton("default");
        errorLoadingGroup.add(defaultRadio);
        backupRadio = new JRadioButton("backup");
        errorLoadingGroup.add(backupRadio);
        placeComponents();
    }

    /**
     * Stacks three sub-panels in rows 0 to 2, each anchored west without stretching.
     */
    protected void placeComponents() {
        JPanel reloadPanel = new JPanel(new GridBagLayout());
        reloadPanel.add(reloadCheckBox, new GridBagConstraints(0, 0, 1, 1, 1,
                0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0), 0, 0));
        reloadPanel.add(recentListField, new GridBagConstraints(1, 0, 1, 1, 1,
                0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 5), 0, 0));
        reloadPanel.add(new JLabel("entries"), new GridBagConstraints(2, 0, 1,
                1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0), 0, 0));
        
        JPanel savingPanel = new JPanel(new GridBagLayout());
        savingPanel.add(new JLabel("Suggest to save workspace: "), new GridBagConstraints(0, 1, 1, 1, 1,
                0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        savingPanel.add(savingSuggestionCombo, new GridBagConstraints(1, 1, 1, 1, 1,
                0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    
        JPanel errorPanel = new JPanel(new GridBagLayout());
        errorPanel.add(new JLabel("If fails, load workspace from:"), new GridBagConstraints(0, 0, 1,
                1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        errorPanel.add(backupRadio, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        0, 5, 5), 0, 0));
        // Only this last column has weight, so the spare width falls after the default button and
        // both radios stay next to the label.
        errorPanel.add(defaultRadio, new GridBagConstraints(2, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0,
                        5, 5), 0, 0));

        add(reloadPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        add(savingPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        add(errorPanel, new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
    }

}
