/*
 * A single row of "Added", "Changed" and "Removed" checkboxes, optionally preceded by a label,
 * that converts to and from an int array of action codes, with all boxes selected at creation.
 */
package com.zalrizo.report.trigger.edit.view;

import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RPTVTriggerAcceptedActionsEditorPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private JCheckBox addedCheckBox;
    private JCheckBox removedCheckBox;
    private JCheckBox changedCheckBox;
    private String label;

    public RPTVTriggerAcceptedActionsEditorPanel() {
        super();
        prepare();
    }

    public RPTVTriggerAcceptedActionsEditorPanel(String label) {
        super();
        this.label = label;
        prepare();
    }

    protected void prepare() {
        setLayout(new GridBagLayout());
        addedCheckBox = new JCheckBox("Added", true);
        changedCheckBox = new JCheckBox("Changed", true);
        removedCheckBox = new JCheckBox("Removed", true);
        // The running column index shifts the checkboxes one cell to the right when a label
        // occupies column 0.
        int column = 0;
        if (label != null) {
            add(new JLabel(label), new GridBagConstraints(column++, 0, 1, 1, 0d, 1d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 10), 0, 0));
        }
        add(addedCheckBox, new GridBagConstraints(column++, 0, 1, 1, 0d, 1d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        add(changedCheckBox, new GridBagConstraints(column++, 0, 1, 1, 0d, 1d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        add(removedCheckBox, new GridBagConstraints(column++, 0, 1, 1, 0d, 1d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        // This empty filler panel has weightx 1, so it absorbs spare width and keeps the
        // checkboxes packed to the left.
        add(new JPanel(), new GridBagConstraints(column++, 0, 1, 1, 1d, 1d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    // action codes: 0 - added, 1 - removed, 2 - changed
    public int[] getAcceptedActions() {
        // Codes are appended in checkbox order rather than numeric order: all boxes checked gives
        // [0,2,1], and none checked gives an empty array.
        IntArrayList acceptedActions = new IntArrayList();
        if (addedCheckBox.isSelected()) {
            acceptedActions.add(0);
        }
        if (changedCheckBox.isSelected()) {
            acceptedActions.add(2);
        }
        if (removedCheckBox.isSelected()) {
            acceptedActions.add(1);
        }
        return acceptedActions.toArray();
    }

    public void setAcceptedActions(int[] actions) {
        // Each box is selected only if its code appears in the array, and codes other than 0, 1
        // and 2 match no box: for example, [1] selects only "Removed".
        addedCheckBox.setSelected(UtilityFunctions.indexOfInArray(0, actions) >= 0);
        changedCheckBox.setSelected(UtilityFunctions.indexOfInArray(2, actions) >= 0);
        removedCheckBox.setSelected(UtilityFunctions.indexOfInArray(1, actions) >= 0);
    }

    public void setEditable(boolean editable) {
        addedCheckBox.setEnabled(editable);
        changedCheckBox.setEnabled(editable);
        removedCheckBox.setEnabled(editable);
    }
}
