/*
 * Meta data for a record value field. Besides the field's own identifier, it names the source
 * record field whose value the field reads.
 */
package com.zalrizo.report.table.fields;

/**
 * Table record value field meta data
 * 
  */
public class RPTTableRecordValueFieldMetaData extends RPTTableFieldMetaData
{
    //Field identifier in Record!
    protected String recordFieldId_;
    
    public static String getTypeDescription()
    {
        return "Record value field";
    }
    
    public RPTTableRecordValueFieldMetaData()
    {
    }
    
    /**
     * The first argument is this field's identifier, and the second names the source record field.
     */
    public RPTTableRecordValueFieldMetaData(Object id,String recordFieldId)
    {
    	super(id);
    	recordFieldId_ = recordFieldId;
    }
    
    public Object getRecordFieldId()
    {
        return recordFieldId_;
    }
    
    public void setRecordFieldId(String recordFieldId)
    {
        recordFieldId_ = recordFieldId;
    }
}
