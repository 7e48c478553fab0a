/*
 * Edits stateless table element specs by reusing RPTVTableSpecEditorPanel with its maximum row
 * count editor removed. Set, get and editable-mode calls cast the editor component to that panel
 * and delegate. setElementSpec accepts null or an RPTStatelessTableElementSpec and throws
 * IllegalArgumentException for anything else.
 */
package com.zalrizo.report.table.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;
import com.zalrizo.report.table.RPTStatelessTableElementSpec;

import java.awt.Component;

public class RPTVStatelessTableSpecEditor extends RPTAbstractElementSpecEditor
{
    /*--------------------------------------------------------------------------*
     | Methods
     *--------------------------------------------------------------------------*/

    public Class getElementSpecClass()
    {
        return RPTStatelessTableElementSpec.class;
    }
    
    public void setElementSpec( IRPTElementSpec spec )
    {
        if( spec != null && !( spec instanceof RPTStatelessTableElementSpec ) )
        {
            throw new IllegalArgumentException( "Specification must be instance of " + getElementSpecClass() );
        }

        ( ( RPTVTableSpecEditorPanel )getEditorComponent() ).setElementSpec( spec );
    }

    public IRPTElementSpec getElementSpec()
    {
        return ( ( RPTVTableSpecEditorPanel )getEditorComponent() ).getElementSpec();
    }

    protected Component createEditorComponent()
    {
        return new RPTVTableSpecEditorPanel ()
        {
            private static final long serialVersionUID = 1L;
            
            protected void prepare()
            {
                super.prepare();
                
                // Runs after super.prepare(), which detaches the row-count editor from its parent
                // container, so the stateless editor shows no maximum row count field.
                maxRowCountEditor_.getParent().remove( maxRowCountEditor_ );
            }
        };
    }

    protected void alterEditableMode( boolean isEditable )
    {
        ( ( RPTVTableSpecEditorPanel )getEditorComponent() ).setEditable( isEditable );
    }

}
