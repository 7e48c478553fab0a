/*
 * Swing panel that edits a copy action made of a source field, a destination field, an "only if
 * undefined" flag and a comment. The constructor stores the parameters and builds the widgets. The
 * field combos list the metadata's field ids when metadata is available and fall back to
 * VHistComboBox otherwise. setAction loads an existing DefaulterCopyValueAction, isValidData
 * requires two non-blank, different fields, and getAction turns the trimmed selections into a new
 * DefaulterCopyValueAction. getFieldName and setFieldName expose the destination field for
 * IFieldValueProviderActionOrConditionEditor.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterCopyValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.defaulting.condition.VCommentTextEditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class VCopyActionEditor extends JPanel implements IDefaulterActionEditor, IFieldValueProviderActionOrConditionEditor {

    private static final long serialVersionUID = 1L;

    public static final String IDENTIFIER = "copy field";

    /**
     * Parameters to be passed in when the action editor is created
     */
    private IFieldActionEditorParameters parameters;

    private VComboBox sourceFieldCombo;
    private VComboBox destFieldCombo;
    /**
     * Replaced in preparePanel by a labelled check box.
     */
    private JCheckBox ifUndefinedOnlyCheckBox = new JCheckBox();
    private VCommentTextEditor commentEditor;

    public VCopyActionEditor (IFieldActionEditorParameters parameters) {
        this.parameters = parameters;
        // preparePanel reads parameters through createFieldComboBox, so the assignment must come
        // first.
        preparePanel();
    }

    protected void preparePanel() {
        sourceFieldCombo = createFieldComboBox();
        destFieldCombo = createFieldComboBox();
        ifUndefinedOnlyCheckBox = new JCheckBox("Set only if field does not already have a value");
        commentEditor = new VCommentTextEditor();

        setLayout(new GridBagLayout());

        // Row 0 holds the check box across both columns, rows 1 and 2 hold label and combo pairs,
        // and row 3 holds the comment editor, the only cell with horizontal weight and fill.
        add(ifUndefinedOnlyCheckBox, new GridBagConstraints(0,0, 2,1, 0,0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0,0));

        add(new JLabel("From field:"), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0,0));
        add(sourceFieldCombo, new GridBagConstraints(1,1, 1,1, 0,0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0,0));

        add(new JLabel("To field:"), new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0,0));
        add(destFieldCombo, new GridBagConstraints(1,2, 1,1, 0,0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0,0));


        add(commentEditor, new GridBagConstraints(0, 3, 2, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0,0));
    }

    protected VComboBox createFieldComboBox() {
        IFieldsMetaData fieldsMeta = parameters != null ? parameters.getFieldsMetaData() : null;
        // With metadata, the combo is sorted and lists every field id; without parameters or
        // metadata, it falls back to a history combo.
        VComboBox fieldsCombo = fieldsMeta != null ? new VSortedComboBox(fieldsMeta.getAllFieldIds()) : new VHistComboBox();
        // Null selection must be allowed because clear and setAction may select null.
        fieldsCombo.setNullSelectionAllowed(true);
        fieldsCombo.setMaximumRowCount(25);
        fieldsCombo.setRenderer(new PresentationListCellRenderer());
        return fieldsCombo;
    }

    @Override
    public Component getEditorComponent() {
        return this;
    }

    @Override
    public String toString() {
        return IDENTIFIER;
    }

    @Override
    public void clear() {
        // Selects the first entry when the list has items, and otherwise selects nothing.
        if (sourceFieldCombo.getItemCount() > 0) {
            sourceFieldCombo.setSelectedIndex(0);
        } else {
            sourceFieldCombo.setSelectedItem(null);
        }
        if (destFieldCombo.getItemCount() > 0) {
            destFieldCombo.setSelectedIndex(0);
        } else {
            destFieldCombo.setSelectedItem(null);
        }
        commentEditor.setCommentText(null);
    }

    @Override
    public void setAction(IDefaulterAction action) {
        if (action instanceof DefaulterCopyValueAction) {
            DefaulterCopyValueAction copyAction = (DefaulterCopyValueAction) action;
            // If the combo does not end up holding the requested name, for example a field absent
            // from the list, the selection is cleared to null rather than left showing another
            // field.
            destFieldCombo.setSelectedItem(copyAction.getFieldName());
            // A null name skips the comparison, so the selection is whatever setSelectedItem(null)
            // produced.
            if (!(copyAction.getFieldName() == null || copyAction.getFieldName().equals(destFieldCombo.getSelectedItem()))) {
                destFieldCombo.setSelectedItem(null);
            }
            sourceFieldCombo.setSelectedItem(copyAction.getSourceFieldName());
            if (!(copyAction.getSourceFieldName() == null || copyAction.getSourceFieldName().equals(sourceFieldCombo.getSelectedItem()))) {
                sourceFieldCombo.setSelectedItem(null);
            }
            ifUndefinedOnlyCheckBox.setSelected(copyAction.getIfUndefinedOnly());
            commentEditor.setCommentText(copyAction.getComment());
        }
    }

    @Override
    public IDefaulterAction getAction() {
        Object selectedItem = sourceFieldCombo.getSelectedItem();
        // A null selection becomes an empty string, and any other selection is trimmed, so "
        // amount " becomes "amount".
        String sourceFieldName = selectedItem == null ? "" : selectedItem.toString().trim();
        selectedItem = destFieldCombo.getSelectedItem();
        String targetFieldName = selectedItem == null ? "" : selectedItem.toString().trim();
        try {
            return new DefaulterCopyValueAction(sourceFieldName, targetFieldName, ifUndefinedOnlyCheckBox.isSelected(), commentEditor.getCommentText());
        } catch (DefaulterException e) {
            GlobalSystem.getLogFacility().error().write(e);
            return null;
        }
    }


    @Override
    public boolean isValidData() {
        // Checks run in order: source, destination, then distinctness. The first failure shows an
        // error dialog on the parent dialog and returns false.
        Object selectedItem = sourceFieldCombo.getSelectedItem();
        if (selectedItem == null || selectedItem.toString().trim().length() == 0) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), "Source field name cannot be empty.", "Error" , JOptionPane.ERROR_MESSAGE);
            return false;
        }
        Object destItem = destFieldCombo.getSelectedItem();
        if (destItem == null || destItem.toString().trim().length() == 0) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), "Destination field name cannot be empty.", "Error" , JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Names are compared after trimming, so "total" and " total " count as the same field.
        if (selectedItem.toString().trim().equals(destItem.toString().trim())) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), "Source and destination fields should be different.", "Error" , JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    public Object getActionType() {
        return DefaulterCopyValueAction.ACTION_TYPE;
    }

    @Override
    public Object getFieldName() {
        // Returns the destination combo's text rather than its selected item.
        return destFieldCombo.getText();
    }

    @Override
    public void setFieldName(Object fieldName) {
        destFieldCombo.setSelectedItem(fieldName);
    }

}
