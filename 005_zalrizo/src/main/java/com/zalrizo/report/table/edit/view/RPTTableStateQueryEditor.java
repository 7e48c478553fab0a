/*
 * Delegates query editing to RPTVTableStateQueryEditorPanel, which createEditorComponent supplies:
 * initialize, getQuery, setQuery and isValidData each cast the editor component to that panel and
 * forward the call. setQuery throws IllegalArgumentException for any non-null query that is not an
 * RPTTableStateQuery, and passes null through.
 */
package com.zalrizo.report.table.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.edit.view.RPTAbstractQueryEditor;
import com.zalrizo.report.table.query.RPTTableStateQuery;

import java.awt.Component;

public class RPTTableStateQueryEditor extends RPTAbstractQueryEditor
{
    /*--------------------------------------------------------------------------*
     | Methods
     *--------------------------------------------------------------------------*/
    
    public Class getQueryClass()
    {
        return RPTTableStateQuery.class;
    }

    public void initialize( IRPTElementSpec spec )
    {
        ( ( RPTVTableStateQueryEditorPanel )getEditorComponent() ).initialize( spec );
    }
    
    /**
     * Returns whatever query the panel builds; this class keeps no query state of its own.
     */
    public IRPTStateQuery getQuery()
    {
        return ( ( RPTVTableStateQueryEditorPanel )getEditorComponent() ).getQuery();
    }

    public void setQuery( IRPTStateQuery query )
    {
        if( query != null && !( query instanceof RPTTableStateQuery ) )
        {
            throw new IllegalArgumentException( "Query must be instance of " + getQueryClass() );
        }

        ( ( RPTVTableStateQueryEditorPanel )getEditorComponent() ).setQuery( query );
    }
    
    public boolean isValidData()
    {
        // Validity is decided entirely by the panel's isValidData.
        return ( ( RPTVTableStateQueryEditorPanel )getEditorComponent() ).isValidData();
    }

    /*------------------------------------------------------------------------*
     | Protected Methods
     *------------------------------------------------------------------------*/

    protected Component createEditorComponent()
    {
        return new RPTVTableStateQueryEditorPanel();
    }
}
