/*
 * Default editor for RPTTreeStateQuery: every operation casts the editor component to
 * RPTVTreeStateQueryEditorPanel and delegates to it, so the panel holds the edited query and the
 * spec it was initialized with.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.edit.view.RPTAbstractQueryEditor;
import com.zalrizo.report.tree.query.RPTTreeStateQuery;

import java.awt.Component;

/**
 * The default query editor implementation
 * for the {@link RPTTreeStateQuery} class.
 * 
 */
public class RPTTreeStateQueryEditor extends RPTAbstractQueryEditor
{

    @SuppressWarnings("unchecked")
	public Class getQueryClass()
    {
        return RPTTreeStateQuery.class;
    }

    public void initialize(IRPTElementSpec the_spec)
	{
		((RPTVTreeStateQueryEditorPanel)getEditorComponent()).initialize(the_spec);
	}

	public IRPTStateQuery getQuery()
    {
        return ((RPTVTreeStateQueryEditorPanel)getEditorComponent()).getQuery();
    }

    public void setQuery(IRPTStateQuery state_query)
    {
        // Null is passed on to the panel; any query that is not an RPTTreeStateQuery is rejected
        // with IllegalArgumentException.
        if(state_query != null && !(state_query instanceof RPTTreeStateQuery))
            throw new IllegalArgumentException("Query must be an instance of " + getQueryClass());

        ((RPTVTreeStateQueryEditorPanel)getEditorComponent()).setQuery(state_query);
    }

    public boolean isValidData()
    {
        return true;
    }

	/**
	 * The other methods cast getEditorComponent() to this panel class, so the type built here must
	 * match those casts.
	 */
	protected Component createEditorComponent() {
		return new RPTVTreeStateQueryEditorPanel();
	}

}
