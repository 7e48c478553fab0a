/*
 * Provides the editor panel component for a tree combo box. It reports "Tree Combo Box" as its
 * name and, once the base class has initialized it, gives the combo box a new tree model with a
 * single root node.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.VTreeComboBox;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Component that can be added to the editor panel and represents an instance 
 * of the VTreeComboBox awt component.
 */
public class TreeComboBoxEditorComponent<C extends VTreeComboBox> 
    extends AbstractTreeComboBoxEditorComponent<C> 
{
	public static final String NAME = "Tree Combo Box";
	
    @Override
    public String getEditorComponentName() 
    {
        return NAME;
    }
    
    @Override
    public void initialize(IFieldMetaData fieldMetaData, IAWTComponentModel model, IBinding binding, IEditorComponentMetaData editorComponentMetaData) 
    {
        super.initialize(fieldMetaData, model, binding, editorComponentMetaData);
        VTreeComboBox treeComboBox = (VTreeComboBox) this.getAWTComponent();
        // This runs after super.initialize, so the new model replaces any model set on the
        // component during base initialization. The tree starts with only the node labelled
        // "root".
        treeComboBox.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("root")));
    }
}
