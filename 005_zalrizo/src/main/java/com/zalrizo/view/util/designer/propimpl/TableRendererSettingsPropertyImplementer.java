/*
 * Applies and reads back the "Renderer Settings" property of a table data editor panel. When the
 * settings are not yet ready, applyProperty loads them against the panel's fields metadata. If the
 * panel has a name mapping, that metadata is first rebuilt under the mapped column names. The
 * settings are then set on the panel whether loading succeeded or not, and extractProperty returns
 * the panel's current settings for the feedback binding.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;
import com.zalrizo.view.util.designer.RendererSettingsInfo;
import com.zalrizo.view.util.designer.propimpl.feedback.IPropertyFeedbackImplementer;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanelPropertiesEditor;

@IComponentSpecificPropertyImplementor.FeedbackSupport(bindings = {
    @IComponentSpecificPropertyImplementor.PropertyFeedback( boundProperty = "rendererSettings" , componentSpecificProperty = TableRendererSettingsPropertyImplementer.PROPERTY_NAME )
})
public class TableRendererSettingsPropertyImplementer
    extends AbstractTableImplementer< RendererSettingsInfo >
    implements IPropertyFeedbackImplementer< VTableDataEditorPanel , RendererSettingsInfo >
{
    static final String PROPERTY_NAME = "Renderer Settings";

    @Override
    public String getPropertyName()
    {
        return PROPERTY_NAME;
    }

    @Override
    public void applyProperty( VTableDataEditorPanel component , RendererSettingsInfo property )
    {
        // Ready settings are set on the panel as they are; only pending ones go through loading.
        if( !property.isReady() )
        {
            INameMapping nameMapping = component.getNameMapping();
            IFieldsMetaData fieldsMetaData = component.getFieldsMetaData();
            if( nameMapping != null )
            {
                // translate table field names to mapped column names
                BaseFieldsMetaData translatedFieldsMetaData = new BaseFieldsMetaData();
                // Each field is copied with the same type, description and value descriptions,
                // with only its identifier replaced by the mapped column name; e.g. a field with
                // identifier a that maps to column b becomes a field named b.
                for( IFieldMetaData fmd : component.getFieldsMetaData().getAllFieldMetaDatas() )
                {
                    String realName = nameMapping.getColumnName( fmd.getIdentifier() );
                    BaseFieldMetaData newFmd = new BaseFieldMetaData( realName , fmd.getType() );
                    newFmd.setDescription( fmd.getDescription() );
                    if( fmd.hasValues() )
                    {
                        for( Object value : fmd.getValueArray() )
                        {
                            newFmd.addValueInfo( value , fmd.getValueDescription( value ) );
                        }
                    }
                    translatedFieldsMetaData.addFieldMetaData( newFmd );
                }
                fieldsMetaData = translatedFieldsMetaData;
            }
            try
            {
                property.loadPending( fieldsMetaData );
            }
            catch( BadConfigFileException e )
            {
                // The failure is logged and not rethrown, so the unloaded settings still reach the
                // panel below.
                ViewSystem.getLogFacility().error().write( e );
            }
        }
        // On every apply the panel receives a new properties editor, built with a null argument,
        // before the settings are set.
        component.setPropertiesEditor( new VTableDataEditorPanelPropertiesEditor( null ) );
        component.setRendererSettingsInfo( property );
    }

    public RendererSettingsInfo extractProperty( VTableDataEditorPanel component )
    {
        return component.getRendererSettingsInfo();
    }

}
