/*
 * Applies the "Fields MetaData" property by passing the given fields metadata straight to the
 * panel. The filter expression and renderer settings implementors read it back from the panel when
 * they apply.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

public class TableFieldMetaDataPropertyImplementer
    extends AbstractTableImplementer< IFieldsMetaData >
{
    @Override
    public String getPropertyName()
    {
        return "Fields MetaData";
    }

    @Override
    public void applyProperty( VTableDataEditorPanel component , IFieldsMetaData fieldsMetaData )
    {
        component.setFieldsMetaData( fieldsMetaData );
    }

}
