/*
 * Lets the report editor edit an RPTPermissionedTreeStateQuery by forwarding each call to an
 * RPTVPermissionedTreeStateQueryEditorPanel: initialize hands the element spec to the panel, and
 * setQuery and getQuery load and read the query through it.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.edit.view.RPTAbstractQueryEditor;
import com.zalrizo.report.tree.query.RPTPermissionedTreeStateQuery;

import java.awt.Component;

/**
 * The default query editor implementation
 * for the {@link RPTPermissionedTreeStateQuery} class.
 * 
 */
public class RPTPermissionedTreeStateQueryEditor extends RPTAbstractQueryEditor {

    /**
     * Reports the query type this editor accepts; setQuery also puts it in its rejection message.
     */
    @SuppressWarnings("unchecked")
	public Class getQueryClass()
    {
        return RPTPermissionedTreeStateQuery.class;
    }

    public void initialize(IRPTElementSpec the_spec)
	{
		((RPTVPermissionedTreeStateQueryEditorPanel)getEditorComponent()).initialize(the_spec);
	}

	public IRPTStateQuery getQuery()
    {
        return ((RPTVPermissionedTreeStateQueryEditorPanel)getEditorComponent()).getQuery();
    }

    public void setQuery(IRPTStateQuery state_query)
    {
        // A null query passes this check and reaches the panel; any other query type throws
        // IllegalArgumentException before the panel is touched.
        if(state_query != null && !(state_query instanceof RPTPermissionedTreeStateQuery))
            throw new IllegalArgumentException("Query must be an instance of " + getQueryClass());

        ((RPTVPermissionedTreeStateQueryEditorPanel)getEditorComponent()).setQuery(state_query);
    }

    public boolean isValidData()
    {
        return true;
    }

	/**
	 * Every method here casts getEditorComponent() to this panel type, so changing what is
	 * returned here makes those casts fail with ClassCastException.
	 */
	protected Component createEditorComponent() {
		return new RPTVPermissionedTreeStateQueryEditorPanel();
	}

}
