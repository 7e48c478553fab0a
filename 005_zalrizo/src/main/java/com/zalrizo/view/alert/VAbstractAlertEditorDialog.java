/*
 * Base for OK/Cancel dialogs that edit an alert spec. Subclasses return the edited spec from
 * getAlertSpec.
 */
package com.zalrizo.view.alert;

import com.zalrizo.view.VAbstractOKCancelContainerDialog;

import java.awt.Window;

public abstract class VAbstractAlertEditorDialog extends VAbstractOKCancelContainerDialog
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Names supplied by the caller and kept for subclasses; the array is stored as given, not
     * copied.
     */
    protected String[] reservedAlertNames_;
    
    public VAbstractAlertEditorDialog(Window owner, String title, IAlertSpec alertSpec, String[] reservedAlertNames)
    {
        super(owner, title, true);
        
        this.reservedAlertNames_ = reservedAlertNames;
    }
    
    
    public abstract IAlertSpec getAlertSpec();

}
