/*
 * Edits table metadata with a fields editor constructed for IRPTTableFieldMetaData.class, created
 * on first use and reused afterwards. getEditorComponent loads the fields and records the
 * identifier. getMetaData then builds a new RPTTableMetaData from that identifier and the edited
 * fields, so getEditorComponent must be called first.
 */
package com.zalrizo.report.table.edit.view;

import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTTableMetaData;
import com.zalrizo.report.table.fields.IRPTTableFieldMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.view.metadata.IMetaDataEditor;
import com.zalrizo.view.metadata.VFieldsMetaDataEditor;

import java.awt.Component;

public class RPTTableMetaDataEditor implements IMetaDataEditor
{
    private VFieldsMetaDataEditor fieldsEditor;
    private Object metaDataIdentifier;
    
    public Class getMetaDataClass()
    {
        return IRPTTableMetaData.class;
    }
    
    public Component getEditorComponent( IMetaData metaData )
    {
        if( fieldsEditor == null )
        {
            fieldsEditor = new VFieldsMetaDataEditor( IRPTTableFieldMetaData.class );
        }
        metaDataIdentifier = metaData.getIdentifier();
        fieldsEditor.setFieldsMetaData( ( ( IRPTTableMetaData )metaData ).getFieldsMetaData() );
        return fieldsEditor;
    }
    
    public IMetaData getMetaData()
    {
        return new RPTTableMetaData( metaDataIdentifier, fieldsEditor.getFieldsMetaData() );
    }

}
