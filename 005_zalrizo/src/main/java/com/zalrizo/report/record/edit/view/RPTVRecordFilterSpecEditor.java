/*
 * Adapts RPTVRecordFilterSpecEditorPanel to the abstract element spec editor:
 * createEditorComponent supplies the panel, and setElementSpec, getElementSpec and
 * alterEditableMode cast the editor component back to that panel and forward to it. Only
 * RPTRecordFilterElementSpec instances or null are accepted.
 */
package com.zalrizo.report.record.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;
import com.zalrizo.report.record.RPTRecordFilterElementSpec;

import java.awt.Component;

public class RPTVRecordFilterSpecEditor extends RPTAbstractElementSpecEditor
{
    public Class getElementSpecClass()
    {
        return RPTRecordFilterElementSpec.class;
    }
    
    public void setElementSpec( IRPTElementSpec spec )
    {
        // Null passes this check and goes to the panel, which then keeps its current spec and only
        // resyncs the selector.
        if( spec != null && !( spec instanceof RPTRecordFilterElementSpec ) )
        {
            throw new IllegalStateException ( "Only specification of type " + getElementSpecClass().getName() + 
                                              " is allowed here, but not " + spec.getClass().getName() );
        }
        
        ( ( RPTVRecordFilterSpecEditorPanel)getEditorComponent() ).setElementSpec( spec );
    }
    
    public IRPTElementSpec getElementSpec()
    {
        return ( ( RPTVRecordFilterSpecEditorPanel)getEditorComponent() ).getElementSpec();
    }

    protected Component createEditorComponent()
    {
        return new RPTVRecordFilterSpecEditorPanel();
    }

    protected void alterEditableMode( boolean editable )
    {
        ( ( RPTVRecordFilterSpecEditorPanel)getEditorComponent() ).setEditable( editable );
    }
}
