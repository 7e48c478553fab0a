/*
 * Edits record filter metadata through one VFieldsMetaDataEditor, which is created on first use.
 * getEditorComponent loads the fields of the given metadata and remembers its identifier.
 * getMetaData then builds a new RPTRecordFilterMetaData from that identifier and the edited
 * fields, so getEditorComponent must be called first.
 */
package com.zalrizo.report.record.edit.view;

import com.zalrizo.report.record.IRPTRecordFilterMetaData;
import com.zalrizo.report.record.RPTRecordFilterMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.view.metadata.IMetaDataEditor;
import com.zalrizo.view.metadata.VFieldsMetaDataEditor;

import java.awt.Component;

public class RPTRecordFilterMetaDataEditor implements IMetaDataEditor
{
    /**
     * The same component is reused, and each getEditorComponent call reloads it with new fields.
     */
    private VFieldsMetaDataEditor fieldsEditor;
    
    private Object metaDataIdentifier;
    
    public Class getMetaDataClass()
    {
        return IRPTRecordFilterMetaData.class;
    }
    
    public Component getEditorComponent( IMetaData metaData )
    {
        if( fieldsEditor == null )
        {
            fieldsEditor = new VFieldsMetaDataEditor();
        }
        
        metaDataIdentifier = metaData.getIdentifier();
        fieldsEditor.setFieldsMetaData( ( ( IRPTRecordFilterMetaData )metaData ).getFieldsMetaData() );
        
        return fieldsEditor;
    }
    
    public IMetaData getMetaData()
    {
        return new RPTRecordFilterMetaData( metaDataIdentifier, fieldsEditor.getFieldsMetaData() );
    }
}
