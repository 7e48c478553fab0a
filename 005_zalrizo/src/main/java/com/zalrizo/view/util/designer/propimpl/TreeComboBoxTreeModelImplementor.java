/*
 * Applies the "Tree Model" property by setting the given tree model directly on the tree combo box
 * through setModel.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VTreeComboBox;

import javax.swing.tree.TreeModel;

public class TreeComboBoxTreeModelImplementor extends AbstractTreeComboBoxImplementor< TreeModel >
{
    @Override
    public String getPropertyName()
    {
        return "Tree Model";
    }

    @Override
    public void applyProperty( VTreeComboBox component , TreeModel model )
    {
        component.setModel( model );
    }

}
