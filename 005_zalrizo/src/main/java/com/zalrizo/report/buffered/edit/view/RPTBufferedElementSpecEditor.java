/*
 * Abstract element spec editor that hands every operation to a RPTVBufferedElementSpecEditorPanel
 * created by createEditorComponent. setElementSpec rejects spec types other than
 * RPTBufferedElementSpec before the panel's cast runs. Reading, writing and editable mode all go
 * through that one panel instance.
 */
package com.zalrizo.report.buffered.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.buffered.RPTBufferedElementSpec;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;

import java.awt.Component;

/**
 * Element spec editor for buffered element specifications.
 */
public abstract class RPTBufferedElementSpecEditor extends RPTAbstractElementSpecEditor
{
    //********************************************************************
    //Constuctor and initialization methods
    //********************************************************************
    protected RPTBufferedElementSpecEditor() { super(); }
    
    @Override
    public void setElementSpec(IRPTElementSpec spec)
    {
        // A null spec passes through to the panel, which then shows default values. A spec of the
        // wrong type is rejected here with IllegalArgumentException rather than failing later in
        // the panel's cast.
        if( spec != null && !(spec instanceof RPTBufferedElementSpec) )
            throw new IllegalArgumentException("Specification must be instance of " + getElementSpecClass());
        
        ((RPTVBufferedElementSpecEditorPanel)getEditorComponent()).setElementSpec(spec);
    }
    
    @Override
    public IRPTElementSpec getElementSpec()
    { return ((RPTVBufferedElementSpecEditorPanel)getEditorComponent()).getElementSpec(); }
    
    @Override
    protected Component createEditorComponent()
    { return new RPTVBufferedElementSpecEditorPanel(); }
    
    /**
     * Routes through the panel's setEnabled override, which also keeps spin fields disabled when
     * their check boxes are cleared.
     */
    @Override
    protected void alterEditableMode(boolean enabled)
    { ((RPTVBufferedElementSpecEditorPanel)getEditorComponent()).setEnabled(enabled); }
}
