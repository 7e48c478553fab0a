/*
 * Shows a modal settings dialog that edits a copy of a results view's spec and writes it back on
 * OK or Apply. The constructor takes the view's cloned spec, finds the view type registered under
 * that spec's type id, and asks that type's spec editor for a component already filled from the
 * clone. prepare lays that component out above a row of buttons. OK and Apply both ask the
 * component to validate itself and, only if it passes, give the view a newly built spec through
 * setSpec; OK then closes with an OK result, and Cancel closes with a CANCEL result.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults.dialogs;

import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsViewTypeRegistry;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultViewSpecEditor;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsView;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ELTVViewSpecEditorDialog extends VDialog
{
    private static final long serialVersionUID = 1L;
    protected VEqualSizeButtonPanel buttonsPanel_;
    protected JButton applyButton_;
    protected JButton okButton_;
    protected JButton cancelButton_;
    /**
     * Editor panel for the spec; this class casts it to IELTResultViewSpecEditor, IVValidateable
     * and IStorableComponent, so the registered editor must return a component that implements all
     * three or those calls throw ClassCastException.
     */
    private Component editorComponent;
    private IELTResultsView resultsView;

    /**
     * Constructor that initializes this dialog.
     * 
     * @param frame Parent frame. May not be <code>null</code>.
     */
    public ELTVViewSpecEditorDialog(VSDIFrame frame, IELTResultsView resultsView)
    {
        super(frame, "Settings", true); 
        
        this.resultsView = resultsView;
               
        // Editing a clone means changes made in the editor do not reach the view's live spec until
        // OK or Apply passes validation.
        IELTResultsViewSpec clonedSpec = this.resultsView.getClonedSpec();
        
        // The spec's own type id selects the view type, so the editor matches the kind of spec
        // being edited; getEditorComponent fills the editor from the clone and returns the
        // component to show.
        editorComponent = ELTResultsViewTypeRegistry.getInstance().getViewType(clonedSpec.getTypeId()).getViewSpecEditor().getEditorComponent(clonedSpec);
        
        // Must run after editorComponent is set, because prepare inserts whatever
        // getComponentToInsert returns and would add nothing while it is still null.
        prepare();
    }


    /**
     * Prepares this dialog for display. 
     */
    protected void prepare() {
        getContentPane().setLayout(new BorderLayout());

        buttonsPanel_ = new VEqualSizeButtonPanel();

        applyButton_ = new JButton("Apply");
        applyButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { 
                applyButtonActionPerformed(e); }
        });

        okButton_ = new JButton("OK");
        okButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {                
                okButtonActionPerformed(e); }
        });

        cancelButton_ = new JButton("Cancel");
        cancelButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed(e); }
        });

        // Buttons appear in the order they are added: OK, Cancel, Apply.
        buttonsPanel_.addButton(okButton_);
        buttonsPanel_.addButton(cancelButton_);
        buttonsPanel_.addButton(applyButton_);

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.setBorder(new EmptyBorder(5, 5, 5, 5));
        
        // Subclasses can override getComponentToInsert; a null result leaves the center panel
        // empty.
        Component componentToInsert = getComponentToInsert();
        if ( componentToInsert != null )
        	p.add(componentToInsert, BorderLayout.CENTER);
        
        getContentPane().add(p, BorderLayout.CENTER);
        getContentPane().add(buttonsPanel_, BorderLayout.SOUTH);

        setDefaultButton(okButton_);
        setCancelButton(cancelButton_);
    }


	protected Component getComponentToInsert()
	{
        return editorComponent;
	}
    
    public IELTResultsViewSpec getSpec()
    {
    	// Builds a new spec from the editor's current state rather than returning the clone, so
    	// each call reflects the latest edits.
    	return ( (IELTResultViewSpecEditor)editorComponent ).getResultsViewSpec();
    }
    
    protected void okButtonActionPerformed(ActionEvent e) {
        // When validation fails the dialog stays open and the view keeps its current spec.
        if (((IVValidateable)getComponentToInsert()).isValidData())
        {
            resultsView.setSpec(getSpec());
            modalResult_ = OK;
            setVisible(false);
        }
    }



    /////////////////////////////////////////////////////////////////////////////
    //  EVENT HANDLING																//
    /////////////////////////////////////////////////////////////////////////////

    /**
     * Event handler for the applyButton components.
     * 
     * @param event The action event that generated this call.
     */

    protected void applyButtonActionPerformed(ActionEvent event) {
        // Same check and update as OK, but the dialog stays open so further edits can be applied
        // again.
        if (((IVValidateable)getComponentToInsert()).isValidData())
        {
            resultsView.setSpec(getSpec());
        }
    }

    /**
     * Event handler for the actions of the cancelButton_ components.
     *
     * @param event the action event that generated this call.
     */
    private void cancelButtonActionPerformed(ActionEvent event) {
        // Cancel does not undo changes already pushed to the view by an earlier Apply.
        modalResult_ = CANCEL;
        setVisible(false);
    }

    /////////////////////////////////////////////////////////////////////////////
    //  UTILITY																	//
    /////////////////////////////////////////////////////////////////////////////

    /**
     * @see com.zalrizo.view.VDialog#restoreSettings()
     */
    protected void restoreSettings()
    {
        ((IStorableComponent)editorComponent).restoreSettings(this.getClass().getName());
    }

    /**
     * @see com.zalrizo.view.VDialog#saveSettings()
     */
    protected void saveSettings()
    {
        ((IStorableComponent)editorComponent).saveSettings(this.getClass().getName());
    }
}
