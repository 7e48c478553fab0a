/*
 * Applies the "IsEditable" property by converting the given Value to a boolean and passing it to
 * the panel's setTableEditable.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

public class TableIsEditableImplementer
    extends AbstractTableImplementer< Value >
{
    @Override
    public String getPropertyName()
    {
        return "IsEditable";
    }

    @Override
    public void applyProperty( VTableDataEditorPanel component , Value property )
    {
        component.setTableEditable( property.booleanValue() );
    }

}
