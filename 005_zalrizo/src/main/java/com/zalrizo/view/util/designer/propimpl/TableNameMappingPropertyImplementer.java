/*
 * Applies the "Name Mapping" property by wrapping the configurator of names to values in a
 * DefaultNameMapping and setting that on the panel.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.tabledata.DefaultNameMapping;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

public class TableNameMappingPropertyImplementer
    extends AbstractTableImplementer< Configurator< String , Object > >
{
    @Override
    public String getPropertyName()
    {
        return "Name Mapping";
    }

    @Override
    public void applyProperty( VTableDataEditorPanel component , Configurator< String , Object > property )
    {
        // A new mapping object is built on every apply.
        DefaultNameMapping newValue = new DefaultNameMapping( property );
        component.setNameMapping( newValue );
    }

}
