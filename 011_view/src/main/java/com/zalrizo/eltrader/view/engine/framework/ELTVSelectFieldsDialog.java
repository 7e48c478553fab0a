package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Dialog for choosing of table columns.
 */
public class ELTVSelectFieldsDialog extends VDialog {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	ELTVSelectFieldsPanel fieldsPanel; // fields list container
    EmptyBorder mainBorder; // border of this panel

    /**
     * Container for Ok and Cancel buttons.
     */
    VEqualSizeButtonPanel buttonPanel;
    JButton okButton; // ok button
    JButton cancelButton; // cancel button
    JPanel mainPanel; // main panel (container)

    /**
     * Creates modal ELTVSelectFieldsDialog
     * @param frame Frame to use as the owner of dialog. 
     */
    public ELTVSelectFieldsDialog(Frame frame) {
        // Defaults to the title "Field Chooser" and a modal dialog.
        this(frame, "Field Chooser", true);
    }

    /**
     * Creates ELTVSelectFieldsDialog
     * @param frame Frame to use as the owner of dialog. 
     * @param title Stiring to use for dialog's caption. 
     * @param modal when TRUE the dialog is shown modal, when FALSE - 
     * no modal dialog will be displayed
     */
    public ELTVSelectFieldsDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        create();
        // pack() must follow create() so the size fits the built components; centering comes after
        // pack so it uses the final size.
        pack();
        // Place the dialog in the center of screen
        centering();
    }

    /**
     * Main method (demo).
     */
    public static void main(String[] args) {
        // A null owner is passed, so the demo dialog has no parent frame.
        ELTVSelectFieldsDialog dialog = new ELTVSelectFieldsDialog(null);
        dialog.showModal();
    } //main

    /**
     * The GUI hierarchy.
     */
    void create() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        getContentPane().add(mainPanel);

        fieldsPanel = new ELTVSelectFieldsPanel();
        fieldsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 5));  
        // Only changes to the selected (target) table reach this listener, and they drive whether
        // OK is enabled.
        fieldsPanel.addTableModelListener(
            new TableModelListener() {
                public void tableChanged(TableModelEvent event) {
                    targetTableChanged(event);
                }
            }
        );

        mainPanel.add(fieldsPanel, "Center");

        okButton = new JButton();
        okButton.setText("OK");
        okButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    okButton_actionPerformed(ae);
                }
            }
        );

        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    cancelButton_actionPerformed(ae);
                }
            }
        );

        // OK is added before Cancel, so it comes first in the horizontal row.
        buttonPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
        buttonPanel.addButton(okButton);
        buttonPanel.addButton(cancelButton);

        mainPanel.add(buttonPanel, "South");
    } //create

    /**
     * Call's when OK button is pressed.
     * @param event Holds information about an action event.
     */
    void okButton_actionPerformed(ActionEvent event) {
        // The result is set before dispose() so it can be read
        // afterward.
        modalResult_ = OK;
        dispose();
    } //okButton_actionPerformed

    /**
     * Call's when Cancel button is pressed.
     * @param event Holds information about an action event.
     */
    void cancelButton_actionPerformed(ActionEvent event) {
        modalResult_ = CANCEL;
        dispose();
    } //cancelButton_actionPerformed

    /**
     * Call's when set of selectedfields is changed.
     * @param event The changed table model event.
     */
    void targetTableChanged(TableModelEvent event) {
        // The row count is read at event time. OK is enabled only while at least one field is
        // selected; before the first change it keeps its default enabled state.
        int numberOfRows = fieldsPanel.getTablePanel().getTargetTable().getModel().getRowCount();
        if (numberOfRows > 0) {
            okButton.setEnabled(true);
        }
        else {
            okButton.setEnabled(false);
        }
    } //targetTableChanged

    /**
     * Sets Table fields.
     * @param fields 
     */
    public void setSelectedFields(String[] fields) {
        fieldsPanel.setSelectedFields(fields);
    }

    /**
     * Sets array of fields.
     * @param fields array of fields with string names of fields.
     */
    public void setAvailableFields(String[] fields) {
        fieldsPanel.setAvailableFields(fields);
    } //setAvailableFields

    /**
     * Returns array of selected fields.
     * @return array of selected fields with string names of fields.
     */
    public String[] getSelectedFields() {
        return fieldsPanel.getSelectedFields();
    }

    /**
     * Returns array of available fields.
     * @return array of available fields with string names of fields.
     */
    public String[] getAvailableFields() {
        return fieldsPanel.getAvailableFields();
    } //getAvailableFields

    /**
     * Sets removable to certain number field.
     * @param field name of this field (string)
     * @param removable boolen value.
     */
    public void setRemovable(String field, boolean removable) {
        fieldsPanel.setRemovable(field, removable);
    }
} //ELTVSelectFieldsDialog
