package com.zalrizo.view;

import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;

public abstract class VAbstractOKCancelContainerDialog extends VDialog {
    private static final long serialVersionUID = 1L;
    protected VEqualSizeButtonPanel buttonsPanel_;
    protected JButton okButton_;
    protected JButton cancelButton_;
    
    private Component contentComponent;
    
    private JPanel contentPanel;

    /**
     * If the parent is neither a Frame nor a Dialog, the parent window
     * of its owner is used as the dialog's parent.
     */    
    public VAbstractOKCancelContainerDialog(Window parent, String title, boolean modal) {
        // A static helper is needed because the parent must be resolved before the superclass
        // constructor runs.
        super(
                getDialogParent(parent), title, modal);
        
        // prepare must run first because setContentComponent adds to contentPanel, which prepare
        // creates. createContentComponent also runs before subclass fields are initialized.
        prepare();
        
        setContentComponent(createContentComponent());
    }
    
    public void emulateOKPress(){
       okButton_.doClick();        
    }
    
    protected void prepare() {
        getContentPane().setLayout(new BorderLayout());
                
        buttonsPanel_ = new VEqualSizeButtonPanel();
        
        okButton_ = new JButton("OK");
        okButton_.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        okButtonActionPerformed(evt);
                    }
                });
        
        cancelButton_ = new JButton("Cancel");
        cancelButton_.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        cancelButtonActionPerformed(evt);
                    }
                });
        
        buttonsPanel_.addButton(okButton_);
        buttonsPanel_.addButton(cancelButton_);

        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(createContentBorder());

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        getContentPane().add(buttonsPanel_, BorderLayout.SOUTH);
        
        // pack runs before the content component is added, so this size covers only the buttons
        // and the empty content panel.
        pack();
        
        setDefaultButton(okButton_);
        setCancelButton(cancelButton_);
    }

    public void setCancelButton(JButton cancelButton) {
        // The previous button is read before the superclass replaces it, so the right one can be
        // taken out of the panel.
        JButton subclassCancelButton_ = getCancelButton();
        super.setCancelButton(cancelButton);
        
        // Only null removes a button. A non-null replacement is passed to the superclass but is
        // neither added to the panel nor stored in cancelButton_.
        if (cancelButton == null) {
            if (subclassCancelButton_ != null) {
                buttonsPanel_.removeButton(subclassCancelButton_);
            }
            
            this.cancelButton_ = null;
        }
    }

    private static Window getDialogParent(Window parent) {
        if (parent == null ||
                parent instanceof Frame ||
                parent instanceof Dialog) {
            return parent;
        } else { 
            // A window that is neither a frame nor a dialog is replaced by the window found from
            // its owner.
            return VUtilityFunctions.getParentWindow(parent.getOwner());
        }
    }
    
    protected Border createContentBorder() {
        // No bottom inset, because the button panel sits directly below the content.
        return BorderFactory.createEmptyBorder(5, 5, 0, 5);
    }
    
    protected abstract Component createContentComponent();
    
    /**
     * Method which is eventually bound to <b>okButton_</b>.
     * This default implementation has also built-in data validation, so
     * before calling <tt>doWhenOK</tt>, it ensures that the <tt>isValidData()</tt>
     * method returns <code>true</code>.  If the <tt>isValidData()</tt>
     * method returns <code>false</code>, <tt>doWhenOK</tt> method will not be called.
     */
    protected void okButtonActionPerformed(ActionEvent evt) {
        // Invalid data leaves the dialog open with modalResult_ unchanged.
        if (isValidData()) {
            doWhenOK();
        }
    }
    
    /**
     * Method which is eventually bound to <b>cancelButton_</b>, meaning that its
     * functionality may be overwritten by the subclass.
     */
    protected void cancelButtonActionPerformed(ActionEvent evt) {
        doWhenCancel();
    }

    /**
     * Checks the data in the dialog and indicates whether this is a valid data
     * input.  By default the content component is asked if it is
     * <tt>IVValidateable</tt>; otherwise the data is considered valid.
     */
    protected boolean isValidData() {
        return contentComponent instanceof IVValidateable ?
        		((IVValidateable) contentComponent).isValidData() :
        		true;
    }
    
    /**
     * Defines the behavior when the OK button is pressed: sets the OK modal
     * result and hides the dialog.
     */
    protected void doWhenOK() {
        // 0 marks OK. Hiding the dialog lets a modal setVisible(true) call return.
        modalResult_ = OK;
        setVisible(false);
    }
    
    /**
     * Defines the behavior when the Cancel button is pressed: sets the cancel
     * modal result and hides the dialog.
     */
    protected void doWhenCancel() {
        // 1 marks Cancel.
        modalResult_ = CANCEL;
        setVisible(false);
    }
    
    protected void setContentComponent(Component component) {
        // Setting the same component again does nothing. The ancestor check skips removal when the
        // old component has been moved elsewhere.
        if (component != this.contentComponent) {
            if (this.contentComponent != null && contentPanel.isAncestorOf(this.contentComponent)) {
                this.contentPanel.remove(this.contentComponent);
            }
            this.contentComponent = component;
            // A null component leaves the content area empty.
            if (this.contentComponent != null) {
                this.contentPanel.add(component, BorderLayout.CENTER);
            }
        }
    }    

    public Component getContentComponent() {
        return contentComponent;
    }
    
    protected void restoreSettings() {
        if (this.contentComponent instanceof IStorableComponent) {
            ((IStorableComponent) this.contentComponent).restoreSettings(getStorableKey());
        }        
    }
    
    protected void saveSettings() {
        if (this.contentComponent instanceof IStorableComponent) {
            ((IStorableComponent) this.contentComponent).saveSettings(getStorableKey());
        }        
    }
}
