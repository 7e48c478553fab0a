package com.zalrizo.report.chart.edit.view;

import com.zalrizo.report.chart.IRPTChartMetaData;
import com.zalrizo.report.chart.RPTChartMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.view.metadata.IMetaDataEditor;
import com.zalrizo.view.metadata.VFieldsMetaDataEditor;

import java.awt.Component;

/**
 * The editor of the <tt>RPTChartMetaData</tt> that uses <tt>VFieldsMetaDataEditor</tt> to provide a chart fields
 * metadata editing work.
 */
public class RPTChartMetaDataEditor
    implements IMetaDataEditor
{

    /**
     * {@inheritDoc}
     */
    public Class getMetaDataClass()
    {
        return IRPTChartMetaData.class;
    }

    /**
     * {@inheritDoc}
     */
    public Component getEditorComponent(IMetaData metaData_)
    {
        // The fields editor is created once and reused for every metadata shown.
        if (fieldsEditor == null)
        {
            fieldsEditor = new VFieldsMetaDataEditor();
        }

        // metaData_ must be an IRPTChartMetaData. Its identifier is kept so getMetaData can
        // rebuild metadata with the same identifier.
        identifier = metaData_.getIdentifier();
        fieldsEditor.setFieldsMetaData(((IRPTChartMetaData) metaData_).getFieldsMetaData());
        
        return fieldsEditor;
    }

    /**
     * {@inheritDoc}
     */
    public IMetaData getMetaData()
    {
        // Valid only after getEditorComponent has created fieldsEditor. Each call returns a new
        // object.
        return new RPTChartMetaData(identifier, fieldsEditor.getFieldsMetaData());
    }
    
    /** Fields editor. */
    private VFieldsMetaDataEditor fieldsEditor;
    
    /** Identifier of the RPTChartMetaData under editing. */
    private Object identifier;
}
