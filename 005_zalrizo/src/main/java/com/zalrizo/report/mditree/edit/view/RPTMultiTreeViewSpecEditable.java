/*
 * Returns the result of editing a tree view spec as an RPTMultiTreeViewSpec, built from this
 * editable's current state.
 */
package com.zalrizo.report.mditree.edit.view;

import com.zalrizo.report.mditree.view.RPTMultiTreeViewSpec;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;

public class RPTMultiTreeViewSpecEditable extends RPTTreeViewSpecEditable
{

    public RPTMultiTreeViewSpecEditable(RPTTreeViewSpec viewSpec)
    {
        super(viewSpec);
    }

    public RPTTreeViewSpec getEditedSpec()
    {
        return new RPTMultiTreeViewSpec(this);
    }

}
