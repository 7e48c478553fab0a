/*
 * Applies the "Renderer Settings Resource" property: it builds pending renderer settings from the
 * resource string, loads them against the panel's fields metadata and sets them on the panel. No
 * name mapping is applied to the field names here.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.util.designer.RendererSettingsInfo;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

public class TableRendererSettingsResourcePropertyImplementer
    extends AbstractTableImplementer< String >
{
    private static final String pendingNamePrefix = "Table Field Renderer Settings";

    @Override
    public String getPropertyName()
    {
        return "Renderer Settings Resource";
    }

    @Override
    public void applyProperty( VTableDataEditorPanel component , String property )
    {
        IFieldsMetaData fieldsMetaData = component.getFieldsMetaData();
        // The pending name joins the prefix and the resource; e.g. resource r gives "Table Field
        // Renderer Settings (r)".
        RendererSettingsInfo newTableFieldRendererSettings = RendererSettingsInfo.createPendingInstance( pendingNamePrefix + " (" + property + ")" , property );
        try
        {
            newTableFieldRendererSettings.loadPending( fieldsMetaData );
            component.setRendererSettingsInfo( newTableFieldRendererSettings );
        }
        catch( BadConfigFileException e )
        {
            // On a load failure the error is logged, and the panel keeps whatever settings it had.
            ViewSystem.getLogFacility().error().write( e );
        }
    }

}
