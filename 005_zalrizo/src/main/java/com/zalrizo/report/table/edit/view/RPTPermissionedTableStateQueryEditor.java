/*
 * Connects the abstract query editor to RPTVPermissionedTableStateQueryEditorPanel:
 * createEditorComponent supplies the panel, and initialize, getQuery and setQuery cast the editor
 * component to it and delegate. setQuery accepts only RPTPermissionedTableStateQuery instances or
 * null, and throws IllegalArgumentException otherwise.
 */
package com.zalrizo.report.table.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.edit.view.RPTAbstractQueryEditor;
import com.zalrizo.report.table.query.RPTPermissionedTableStateQuery;

import java.awt.Component;

public class RPTPermissionedTableStateQueryEditor extends RPTAbstractQueryEditor
{
    /*--------------------------------------------------------------------------*
     | Methods
     *--------------------------------------------------------------------------*/
    
    public Class getQueryClass()
    {
        return RPTPermissionedTableStateQuery.class;
    }
    
    public void initialize( IRPTElementSpec spec )
    {
        ( ( RPTVPermissionedTableStateQueryEditorPanel )getEditorComponent() ).initialize( spec );
    }
        
    public IRPTStateQuery getQuery()
    {
        return ( ( RPTVPermissionedTableStateQueryEditorPanel )getEditorComponent() ).getQuery();
    }
    
    public void setQuery( IRPTStateQuery query )
    {
        if( query != null && !( query instanceof RPTPermissionedTableStateQuery ) )
        {
            // The message concatenates the Class object, so it reads "class " followed by the
            // fully qualified name.
            throw new IllegalArgumentException( "Query must be an instance of " + getQueryClass() );
        }

        ( ( RPTVPermissionedTableStateQueryEditorPanel )getEditorComponent() ).setQuery( query );
    }
    
    public boolean isValidData()
    {
        // Always reports valid without asking the panel, unlike RPTTableStateQueryEditor, which
        // uses its panel's check.
        return true;
    }

    /*------------------------------------------------------------------------*
     | Protected Methods
     *------------------------------------------------------------------------*/

    protected Component createEditorComponent()
    {
        return new RPTVPermissionedTableStateQueryEditorPanel();
    }
    
}
