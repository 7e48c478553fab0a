package com.zalrizo.report.table.targetedtable;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.table.fields.IRPTTableFieldMetaData;
import com.zalrizo.report.targeting.RPTTargetingEventSourceDependency;

/**
 * Implementation of table targeted table field.
 * 
 * Provides functionality of a field, which depends
 * on some data coming from the event sources.
 * The dependencies and the record field used for the
 * value are taken from {@link RPTTargetedTableFieldMetaData}.
 */
public class RPTTargetedTableField extends RPTAbstractTargetedTableField
{
   

   /**
    * Constructor. 
    * 
    * @param metaData the meta data for the field.
    */
   public RPTTargetedTableField(IRPTTableFieldMetaData metaData)
   {
      super(metaData);
      
      // The check runs after the superclass constructor. Metadata of any other type throws
      // IllegalArgumentException.
      if( ! (metaData instanceof RPTTargetedTableFieldMetaData ) )
      {
         throw new IllegalArgumentException("Wrong metadata for the table targeted field, should be "+RPTTargetedTableFieldMetaData.class.getName());
      }
   }
   
   /**
    * @see IRPTTargetedTableField#getTargetingEventSourceDependencies()
    */
   public RPTTargetingEventSourceDependency[] getTargetingEventSourceDependencies()
   {
      return ((RPTTargetedTableFieldMetaData)getFieldMetaData()).getTargetingSourceDependencies();
   }
   
   /**
    * Returns the index of the given field in the record.
    * 
    * It uses the record context to look the field up. 
    * 
    * @param record the record to get index in.
    * @param fieldIndentifier the identifier of the field to look for.
    * 
    * @return the index in the record.
    */
   protected int getFieldIndex(IRPTRecord record, Object fieldIndentifier) 
   {
      // The lookup uses the context of the given record. A negative result means the field is not
      // found.
      return record.getRecordContext().getFieldIndex(fieldIndentifier);
   }
   
   
   
   /**
    * Returns the numeric value of the record field configured in the
    * metadata, taken from the record delivered by the data source.
    * 
    * @return the value, or NaN if the table record is null or the
    *    field is not found.
    */ 
   public double getNumericValueBasedOnRecordFromDataSource(String dataSourceName,
         IRPTRecord newRecord, IRPTTableRecord record, RPTAbstractTableElement tableElement)
   {
      double result = Double.NaN;
      // Only the table record is checked for null here. The value is read from newRecord, so a
      // null table record gives NaN, and a field missing from newRecord also gives NaN.
      if( record != null )
      {
         int recordFieldIndex = getFieldIndex(newRecord,getRecordFieldId());
         
         if (recordFieldIndex>=0)
            result = newRecord.getNumericFieldValueAt(recordFieldIndex);
      }
      

      return result;
   }
   
   /**
    * Returns the string value of the record field configured in the
    * metadata, taken from the record delivered by the data source.
    * 
    * @return the value, or null if the table record is null or the
    *    field is not found.
    */   
   public String getStringValueBasedOnRecordFromDataSource(String dataSourceName,
         IRPTRecord newRecord, IRPTTableRecord record, RPTAbstractTableElement tableElement)
   {
      String result = null;
      // The same rules apply as for the numeric variant, with null taking the place of NaN.
      if( record != null )
      {
         int recordFieldIndex = getFieldIndex(newRecord,getRecordFieldId());
         
         if (recordFieldIndex>=0)
            result = newRecord.getStringFieldValueAt(recordFieldIndex);
      }

      return result;
   }
   
   protected Object getRecordFieldId()
   {
      return ((RPTTargetedTableFieldMetaData)getFieldMetaData()).getRecordFieldId();
   }
   
}
