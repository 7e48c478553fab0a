/*
 * Holds a text format field's template string and the fields meta data against which that field's
 * dependencies are filtered.
 */
package com.zalrizo.report.table.fields;

import com.zalrizo.util.IDependentFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;

/**
 * Meta-data of table field that can create formatted strings.
 * (For more information see
 * com.zalrizo.report.table.fields.RPTTableTextFormatField).
 * 
  */
public class RPTTableTextFormatFieldMetaData extends RPTTableFieldMetaData
                                             implements IDependentFieldMetaData
{

    /**
     * The field's text formatter parses this template into its format keys.
     */
    protected String templateString_;

    /**
     * Only format keys that name fields listed here are reported as dependencies. When this is
     * null, the field reports none.
     */
    protected IFieldsMetaData fieldsMetaData_;


    public static String getTypeDescription()
    {
        return "Text format field"; // TODO i18n
    }

    public String getTemplateString()
    {
        return templateString_;
    }

    public void setTemplateString(String templateString)
    {
        this.templateString_ = templateString;
    }

    public void setFieldsMetaData(IFieldsMetaData metaData)
    {
        fieldsMetaData_ = metaData;
    }

    public IFieldsMetaData getFieldsMetaData()
    {
        return fieldsMetaData_;
    }

}
