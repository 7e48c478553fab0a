/*
 * Describes the tree combo box presentation. It names the same editor component for the palette
 * entry and for the field editor, and reports its own display name.
 */
package com.zalrizo.view.util.designer.editorpanel;

public class TreeComboBoxPresentation extends AbstractSingleComponentPresentation 
{
	public static final String NAME = "Tree Combo Box";
	
    protected String getPaletteComponentName() 
    {
        return TreeComboBoxEditorComponent.NAME;
    }

    protected String getFieldEditorComponentName() 
    {
        return TreeComboBoxEditorComponent.NAME;
    }
    
    @Override
    public String getName() 
    {
        return NAME;
    }
}
