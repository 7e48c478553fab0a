package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Base dialog window class for metadata editors.
 * 
 */
public abstract class ELTVBaseMetadataEditorDialog extends VDialog {

    private static final long serialVersionUID = 1L;

    protected VEqualSizeButtonPanel     buttonPanel_ = new VEqualSizeButtonPanel();
    protected BorderLayout              mainLayout_  = new BorderLayout();

    protected JButton                   cancelButton_;

    protected JButton                   okButton_;

    protected boolean                   editable_    = true;
    
    private static final String         CANCEL_TEXT = "Cancel";
    
    private static final String         CLOSE_TEXT = "Close";

    /**
     * Border of the button panel.
     */
    protected final static Border       BUTTON_PANEL_BORDER     = BorderFactory.createEmptyBorder(-5, 0, 0, 0);
    
    /**
     * Border of the editor component in the center of the dialog.
     */
    protected final static Border       CENTER_PANEL_BORDER     = BorderFactory.createEmptyBorder(5, 5, 0, 5);    
    
    /**
     * Create ELTVBaseMetadataEditorDialog class instance
     * 
     * @param owner_
     *            parent frame for this dialog window.
     * @param title_
     *            the title for this dialog window.
     */
    public ELTVBaseMetadataEditorDialog(Frame owner_, String title_) {
        // Always modal; the caller has no choice here.
        super(owner_, title_, true, true);
        // Runs inside the base constructor, before subclass fields are initialized; subclasses add
        // their editor later through setMetadataEditorComponent.
        initializeComponents();
    }

    /**
     * Check a component for errors, zero-length fields, etc.
     * Called before the dialog is closed with OK.
     * 
     * @return true if all 'ok' or if the check needn't.
     */
    protected abstract boolean performCheck();

    /**
     * Method setMetadataEditorComponent sets editor component into the center of
     * dialog
     * 
     * @param editorComponent Component of editor
     */
    protected void setMetadataEditorComponent(JComponent editorComponent) {
        // An existing border is kept inside the 5-pixel padding as a compound border; a component
        // with no border gets just the padding.
        Border oldBorder = editorComponent.getBorder();
        
        editorComponent.setBorder(
                (oldBorder == null ? CENTER_PANEL_BORDER : BorderFactory.createCompoundBorder(CENTER_PANEL_BORDER, oldBorder)));
        
        getContentPane().add(editorComponent, BorderLayout.CENTER);
    }

    /**
     * Method okButton__actionPerformed closes dialog with action result OK
     * 
     * @param e
     *            event parameter
     */
    protected void okButton__actionPerformed(java.awt.event.ActionEvent e) {
        // The dialog stays open when performCheck() returns false; only a passed check sets result
        // OK.
        if (performCheck()) {
            modalResult_ = OK;
            setVisible(false);
        }
    }

    /**
     * Method cancelButton__actionPerformed closes dialog with action result
     * Cancel
     * 
     * @param e
     *            event parameter
     */
    protected void cancelButton__actionPerformed(java.awt.event.ActionEvent e) { 
        modalResult_ = CANCEL;
        setVisible(false);
    }

    /**
     * Method setEditable set the state of dialog editable
     * 
     * @param editable_
     *            if true editor components is editable
     */
    protected void setEditable(boolean editable_) {
        // is there any changes?
        if (this.editable_ == editable_) {
            // A call with the current value does nothing; the dialog starts editable.
            return;
        }

        this.editable_ = editable_;

        // change cancel button text and mnemonic
        cancelButton_.setText(this.editable_ ? CANCEL_TEXT : CLOSE_TEXT);
        // '\0' clears the mnemonic in editable mode; 'C' is set only for the Close text.
        cancelButton_.setMnemonic(this.editable_ ? '\0' : 'C');

        // add / remove ok button
        if (this.editable_) {
            // Guard against adding OK twice; index 0 keeps OK ahead of Cancel.
            if (buttonPanel_.indexOfButton(okButton_) < 0) {
                // put OK button first
                buttonPanel_.addButton(okButton_, 0);
            }
        } else {
            buttonPanel_.removeButton(okButton_);
        }
    }

    /*
     * Method initializeComponents initializes components of dialog window
     */
    private void initializeComponents() {
        
        mainLayout_.setHgap(5);
        mainLayout_.setVgap(5);

        cancelButton_ = new JButton();
        cancelButton_.setText(CANCEL_TEXT);
        cancelButton_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                cancelButton__actionPerformed(e);
            }
        });

        okButton_ = new JButton();
        okButton_.setText("OK");
        okButton_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                okButton__actionPerformed(e);
            }
        });

        buttonPanel_.setBorder(BUTTON_PANEL_BORDER);
        buttonPanel_.addButton(okButton_);
        buttonPanel_.addButton(cancelButton_);
        
        getContentPane().setLayout(mainLayout_);
        getContentPane().add(buttonPanel_, BorderLayout.SOUTH);

        setDefaultButton(okButton_);
        setCancelButton(cancelButton_);
        
        // Packs around the button panel only, since the editor component is added later.
        pack();
    }

}
