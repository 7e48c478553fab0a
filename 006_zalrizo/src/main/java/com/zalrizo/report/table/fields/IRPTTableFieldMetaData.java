package com.zalrizo.report.table.fields;

import com.zalrizo.report.fields.IRPTFieldMetaData;

/**
 * Interface for meta data of table field
 * 
  */
public interface IRPTTableFieldMetaData extends IRPTFieldMetaData
{
}
