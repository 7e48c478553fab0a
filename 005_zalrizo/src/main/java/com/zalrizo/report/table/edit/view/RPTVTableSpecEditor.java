/*
 * Edits table element specs and can also react to a source spec, which is why it implements
 * IRPTCustomElementSpecEditor. Set, get and editable-mode calls cast the editor component to
 * RPTVTableSpecEditorPanel and delegate to it. setTemplateElementSpec does nothing.
 * updateForSourceSpec acts only on a chain report spec: it finds the chain's last table element
 * and pushes that element's table metadata identifier into the panel.
 */
package com.zalrizo.report.table.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.edit.view.IRPTCustomElementSpecEditor;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;
import com.zalrizo.report.table.RPTTableElementSpec;

import java.awt.Component;

public class RPTVTableSpecEditor extends RPTAbstractElementSpecEditor implements IRPTCustomElementSpecEditor
{
    /*--------------------------------------------------------------------------*
     | Methods
     *--------------------------------------------------------------------------*/

    public Class getElementSpecClass()
    {
        return RPTTableElementSpec.class;
    }

    public void setElementSpec( IRPTElementSpec spec )
    {
        if( spec != null && !( spec instanceof RPTTableElementSpec ) )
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
        return new RPTVTableSpecEditorPanel();
    }

    protected void alterEditableMode( boolean isEditable )
    {
        ( ( RPTVTableSpecEditorPanel )getEditorComponent() ).setEditable( isEditable );
    }

    public void setTemplateElementSpec( IRPTElementSpec spec )
    {
        // Ignored for this element.
    }

    public void updateForSourceSpec( IRPTElementSpec spec, IRPTStateQuery query, boolean editable )
    {
        // Any other spec type, including null, changes nothing; the query and editable arguments
        // are not used.
        if( spec instanceof RPTChainReportSpec )
        {
            RPTChainReportSpec chainSpec = ( RPTChainReportSpec )spec;
            
            // Find the last table element in the chain:
            RPTTableElementSpec tableSpec = spec != null ? chainSpec.findLastElementSpecOfClass( RPTTableElementSpec.class ) : null;
    
            // A chain with no table element leaves the panel's current metadata identifier
            // unchanged.
            if( tableSpec != null )
            {
                ( ( RPTVTableSpecEditorPanel )getEditorComponent() ).setTableMetaDataIdentifier( tableSpec.getTableMetaDataIdentifier() );
            }
        }
    }

}
