package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.edit.view.RPTAbstractEditor;

import java.awt.Component;

/**
 * An abstract implementation of <code>IRPTGroupFilterEditor</code>
 * interface that provides common implementation for most of the methods.
 * 
 */
public abstract class RPTAbstractGroupFilterEditor extends RPTAbstractEditor implements IRPTGroupFilterEditor 
{
	protected Component editor_;
    
    /**
     * Initializes the editor component.
     */
    protected RPTAbstractGroupFilterEditor()
    {
		// This runs inside the constructor, so subclass overrides of isCreateEditorOnDemand and
		// createEditorComponent execute before the subclass's own fields are initialized.
		if(!isCreateEditorOnDemand())
			editor_ = createEditorComponent();
    }
    
    /**
     * Creates new instance of the editor component.
     * @return The edit component.
     */
    protected abstract Component createEditorComponent();
    
	/**
	 * When creation was deferred, the component is built on the first call. Every later call
	 * returns that same instance.
	 */
	public Component getEditorComponent() {
		if(editor_ == null)
			editor_ = createEditorComponent();
		return editor_;
	}
}
