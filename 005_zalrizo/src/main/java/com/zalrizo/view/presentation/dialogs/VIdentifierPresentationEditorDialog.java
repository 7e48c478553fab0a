/*
 * Shows an identifier presentation editor inside an OK/Cancel dialog and adds an Apply button
 * beside OK and Cancel. Apply and OK both stop any open cell edit and push the edited
 * presentations through the editor's setPresentations. Cancel discards the pending edit instead.
 * OK and Apply are enabled only while the editor reports arePresentationsSet. That state is
 * rechecked on every table model update and whenever a cell editor is removed. Settings saving and
 * restoring run the superclass step first, then the editor's.
 */
package com.zalrizo.view.presentation.dialogs;

import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VTable;
import com.zalrizo.view.presentation.VIdentifierPresentationEditor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.event.TableModelEvent;

public class VIdentifierPresentationEditorDialog extends VAbstractOKCancelContainerDialog {

    private static final long serialVersionUID = 1L;
    
    protected JButton applyButton_;

    public VIdentifierPresentationEditorDialog(Frame frame, String title, boolean isModal) {
        super(frame, title, isModal);
    }

    public VIdentifierPresentationEditorDialog(Dialog dialog, String title, boolean isModal) {
        super(dialog, title, isModal);
    }
    
    public void setSelectedFieldName(String name) {
        getEditor().selectRowByValue(name, true);
    }

    @Override
    protected void prepare() {
        super.prepare();
        applyButton_ = createApplyButton();
        // The Apply button is inserted at index 2 of the buttons panel. It starts disabled, so it
        // is enabled only once the editor's table first reports a change.
        buttonsPanel_.addButton(applyButton_, 2);
        applyButton_.setEnabled(false);
    }

    protected JButton createApplyButton() {
        JButton applyButton = new JButton("Apply");
        applyButton.setMnemonic('p');
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent v) {
                applyPresentations();
                // Disabling after applying keeps Apply off until the next model update or editor
                // removal re-enables it through updateButtonStates.
                applyButton_.setEnabled(false);
            }
        });
        
        return applyButton;
    }

    protected VIdentifierPresentationEditor getEditor() {
        // The cast holds because createContentComponent builds a VIdentifierPresentationEditor; an
        // override returning another component type would make this throw ClassCastException.
        return (VIdentifierPresentationEditor) getContentComponent();
    }
    
    protected Component createContentComponent() {
        return new VIdentifierPresentationEditor() {

            private static final long serialVersionUID = 1L;

            protected void prepare() {
                super.prepare();
                getPresentationsTable().addEditorComponentListener(new VTable.IEditorComponentListener() {
                    public void editorComponentActivating(VTable table, int row, int column) {
                        // do nothing
                    }
                    
                    public void editorComponentActivated(VTable table, Component editorComponent) {
                        // do nothing
                    }
                    
                    // Rechecks the buttons when an in-cell editor goes away, not only on table
                    // model events.
                    public void editorComponentRemoved(VTable table, Component editorComponent) {
                        updateButtonStates();
                    }
                });
            }
            
            protected void updateButtons(TableModelEvent event) {
                super.updateButtons(event);
                updateButtonStates();
            }
            
            private void updateButtonStates() {
                boolean enabled = arePresentationsSet();
                // The okButton_ comes from the superclass, so the dialog cannot be confirmed while
                // arePresentationsSet is false.
                VIdentifierPresentationEditorDialog.this.okButton_.setEnabled(enabled);
                VIdentifierPresentationEditorDialog.this.applyButton_.setEnabled(enabled);
            }
        };
    }
    
    protected void restoreSettings() {
        super.restoreSettings();
        getEditor().restoreSettings();
    }
    
    protected void saveSettings() {
        super.saveSettings();
        getEditor().saveSettings();
    }

    protected void doWhenOK() {
        // Presentations are applied before the superclass OK handling runs.
        applyPresentations();
        super.doWhenOK();
    }
    
    protected void doWhenCancel() {
        // Discards any value still in an open cell editor rather than committing it.
        getEditor().cancelEditing();
        super.doWhenCancel();
    }

    protected void applyPresentations() {
        // Ending cell editing first makes a value still typed into an open editor part of what
        // setPresentations applies.
        getEditor().stopEditing();
        getEditor().setPresentations();
    }
}
