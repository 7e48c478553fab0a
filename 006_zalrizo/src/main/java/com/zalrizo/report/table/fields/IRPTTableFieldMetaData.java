package com.zalrizo.report.table.fields;

import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.table.IRPTTableField;

/**
 * Interface for meta data of table field
 * 
  */
public interface IRPTTableFieldMetaData extends IRPTFieldMetaData
{
    /**
     * Gets the field this metadata describes.
     */
    public IRPTTableField getFieldInstance();
}
