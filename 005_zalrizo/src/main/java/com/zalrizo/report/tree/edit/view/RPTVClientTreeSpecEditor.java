/*
 * Wraps RPTVClientTreeSpecEditorPanel as the spec editor for RPTClientTreeElementSpec. Loading and
 * reading the spec, editable mode, the source spec and extra actions are all forwarded to the
 * panel obtained from getEditorComponent(). No type check is made here before a spec reaches the
 * panel.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.edit.view.IRPTCustomElementSpecEditor;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;
import com.zalrizo.report.tree.RPTClientTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;

import java.awt.Component;

import javax.swing.Action;

/**
 * Specification editor provider implementation for the 
 * {@link com.zalrizo.report.tree.RPTClientTreeElementSpec} element
 * specifications.
 * 
 * 
 */

public class RPTVClientTreeSpecEditor extends RPTAbstractElementSpecEditor implements IRPTCustomElementSpecEditor 
{
	
    @SuppressWarnings("unchecked")
	public Class getElementSpecClass()
    {
        return RPTClientTreeElementSpec.class;
    }

    /**
     * The spec goes to the panel unchecked, so any type validation rests with the panel.
     */
    public void setElementSpec(IRPTElementSpec the_spec)
    {
        ((RPTVClientTreeSpecEditorPanel)getEditorComponent()).setElementSpec(the_spec);
    }

    public IRPTElementSpec getElementSpec()
    {
        return ((RPTVClientTreeSpecEditorPanel)getEditorComponent()).getElementSpec();
    }
    
    /**
     * Each forwarding method casts getEditorComponent() to this panel class, so it must stay the
     * type returned here.
     */
    protected Component createEditorComponent() {
		return new RPTVClientTreeSpecEditorPanel();
	}
	protected void alterEditableMode(boolean the_editable)
    {
    	((RPTVClientTreeSpecEditorPanel)getEditorComponent()).setEditable(the_editable);
    }

	public void updateForSourceSpec(IRPTElementSpec the_spec,
			IRPTStateQuery sourceQuery, boolean include_captions) 
	{
		// Only tree element specs are passed on as the source; for null or any other spec type the
		// panel keeps its previous source.
		if(the_spec instanceof RPTTreeElementSpec)
		{
			((RPTVClientTreeSpecEditorPanel)getEditorComponent()).setSourceSpec((RPTTreeElementSpec)the_spec);
		}
	}

	/**
	 * A template is loaded exactly like a spec to edit, replacing whatever the panel shows.
	 */
	public void setTemplateElementSpec(IRPTElementSpec spec) {
		setElementSpec(spec);
		
	}
	
	/**
     * Set extra actions for the client tree specification editor panel.
     * @param actions Extra actions to add to the client tree specification
     * editor panel.
     */
	public void setExtraActions(Action[] actions)
	{
		((RPTVClientTreeSpecEditorPanel)getEditorComponent()).setExtraActions(actions);
	}

}
