/*
 * Panel variant whose createQuery builds an RPTPermissionedTableStateQuery for the given name,
 * bound to the identifier in the inherited metaDataId_ field; everything else comes from
 * RPTVTableStateQueryEditorPanel.
 */
package com.zalrizo.report.table.edit.view;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.table.query.RPTPermissionedTableStateQuery;

public class RPTVPermissionedTableStateQueryEditorPanel extends RPTVTableStateQueryEditorPanel
{
    private static final long serialVersionUID = 1L;
    /*--------------------------------------------------------------------------*
     | Methods
     *--------------------------------------------------------------------------*/

    public IRPTStateQuery createQuery( String name )
    {
        return new RPTPermissionedTableStateQuery( name, metaDataId_ );
    }

}
