/*
 * Edits an RPTTreeFilterStateQuery by casting the editor component to
 * RPTVTreeFilterStateQueryEditorPanel and handing it initialization and the loading and reading of
 * the query.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.edit.view.RPTAbstractQueryEditor;
import com.zalrizo.report.tree.query.RPTTreeFilterStateQuery;

import java.awt.Component;

public class RPTTreeFilterStateQueryEditor extends RPTAbstractQueryEditor
{

    @SuppressWarnings("unchecked")
	public Class getQueryClass()
    {
        return RPTTreeFilterStateQuery.class;
    }

    public void initialize(IRPTElementSpec the_spec)
	{
		((RPTVTreeFilterStateQueryEditorPanel)getEditorComponent()).initialize(the_spec);
	}

	public IRPTStateQuery getQuery()
    {
        return ((RPTVTreeFilterStateQueryEditorPanel)getEditorComponent()).getQuery();
    }

    public void setQuery(IRPTStateQuery stateQuery)
    {
        // Null is let through to the panel, while a query of any other class throws
        // IllegalArgumentException and leaves the panel unchanged.
        if(stateQuery != null && !(stateQuery instanceof RPTTreeFilterStateQuery))
            throw new IllegalArgumentException("Query must be instance of " + getQueryClass());

        ((RPTVTreeFilterStateQueryEditorPanel)getEditorComponent()).setQuery(stateQuery);
    }

    /**
     * No check is made here: the editor reports its data as valid in every state.
     */
    public boolean isValidData()
    {
        return true;
    }

	/**
	 * The casts in initialize, getQuery and setQuery expect this panel type, so the returned class
	 * must stay RPTVTreeFilterStateQueryEditorPanel.
	 */
	protected Component createEditorComponent() {
		
		return new RPTVTreeFilterStateQueryEditorPanel();
	}

}
