package com.zalrizo.security.admin.view;

import com.zalrizo.view.VBoolExprEditorPanel;
import com.zalrizo.view.editors.VBoolExprEditor;

/**
 * Editor for boolean expressions for Security Admin Utility
 * 
 */
public class VSecurityBoolExprEditor extends VBoolExprEditor 
{

	/**
	 * Construct a new boolean expression editor.
	 *  
	 * @param title the title of the dialog to display when editing
	 */
	public VSecurityBoolExprEditor(String title)
	{
		super(title);
	}
	
	/**
	 * Construct a new boolean expression editor.
	 *   
	 */
	public VSecurityBoolExprEditor()
	{
		super();
	}

	/**
	 * Create the security boolean expression editor panel.  This method can be
	 * overriden to provide a specialized panel used for the editor.
	 * 
	 * @return a new boolean expression editor panel 
	 */
	@Override
	protected VBoolExprEditorPanel createBoolExprEditorPanel()
	{
		// Supplies the panel with the meta data selector in place of the default boolean
		// expression panel.
		return new VSecurityBoolExprEditorPanel();
	}
}
