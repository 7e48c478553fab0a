package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.tree.IRPTGroupFilter;
import com.zalrizo.report.tree.IRPTGrouperMetaData;

import java.awt.Component;

/**
 * The interface that describes the filter editor component that is able to create
 * and edit group filter implementations. The editor may have a user interface
 * with some visual representation to enter the filter data.  
 * 
 *
 */

public interface IRPTGroupFilterEditor 
{
	/**
	 * Get the class of the group filter that is editable by this editor.
	 * @return The group filter class.
	 */
	public Class<? extends IRPTGroupFilter> getGroupFilterClass();

    /**
     * Initializes the group filter editor for the content of given grouper 
     * metadata to be able to validate field name.
     * @param grouperMetaData The grouper metadata to initialize the editor with.
     */
    public void initialize(IRPTGrouperMetaData grouperMetaData);
	
	/**
	 * Get the editor component that actually implements the filter
	 * editing behavior.
	 * @return The editor component.
	 */
	public Component getEditorComponent();
	
    /**
     * Get the group filter constructed using the editor's state. It might
     * return an object that allows to edit the filter afterwards as 
     * passed to {@link #setGroupFilter(IRPTGroupFilter)}.
     * @return The constructed group filter or <code>null</code>, if no filter is defined.
     */
    public IRPTGroupFilter getGroupFilter();

    /**
     * Set the filter to be edited by the editor.
     * @param groupFilter The filter definition to load in the editor.
     */
    public void setGroupFilter(IRPTGroupFilter groupFilter);

}
