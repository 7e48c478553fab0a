/*
 * Presents the field values of another container under this level's record context. Reads of
 * current and old values, field lookups and writing out all go to the source, while
 * getRecordContext returns the level data passed in. Setting a current value stores nothing here
 * and only flags that field as changed in the level data, so both updateFieldValues overloads end
 * in change marks. Setting the context or an old value, and reading in, throw
 * UnsupportedOperationException. The constructor checks all three arguments for null before
 * anything is stored.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordExternalizationHelper;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RPTLightFieldValueContainer implements IRPTFieldValueContainer
{
  /**
   * Level data that serves as the record context and holds the per-field change marks written by
   * the setters and the constructor.
   */
  private RPTTreeLevelData levelData_;
  /**
   * Container that receives every forwarded value read, old value read, containsField call and
   * writeExternal call.
   */
  private IRPTFieldValueContainer source_;
  /**
   * Identifier returned by getIdentifier, fixed at construction.
   */
  private Object identifier_;

  /**
  * Creates a <code>RPTLightFieldValueContainer</code>.
  * @param treeLevelData Tree level data for the level on which this container is located
  * @param source Field value container to take field values from
  * @param identifier Source ID for this field value container (the record ID which originates the
  * data of this field value container - fields cannot be modified from this kind of fields)
  * @throws IllegalArgumentException If <code>treeLevelData</code> is <code>null</code> or <code>source</code>
  * is <code>null</code>
  * @throws IllegalArgumentException If <code>identifier</code> is <code>null</code>
  */
  public RPTLightFieldValueContainer(RPTTreeLevelData treeLevelData, IRPTFieldValueContainer source,
                                     Object identifier)
  {
    if(treeLevelData == null)
      throw new IllegalArgumentException("Level data cannot be null");
    
    if(source == null)
      throw new IllegalArgumentException("Source cannot be null");
    
    if(identifier == null)
     throw new IllegalArgumentException("Identifier cannot be null"); 
    
    levelData_ = treeLevelData;
    source_ = source;
    identifier_ = identifier;
    
    // Every field of the level starts flagged as changed; the marks are kept in the level data,
    // not in this object.
    levelData_.markAllFieldsChanged();
  }

  /**
  * @see IRPTRecord#getIdentifier
  */
  public Object getIdentifier()
  {
    return(identifier_);
  }

   /**
   * @see IRPTRecord#getStringFieldValueAt
   */
   public String getStringFieldValueAt(int index)
   {
     return(source_.getStringFieldValueAt(index));
   }

   /**
   * @see IRPTRecord#getNumericFieldValueAt
   */
   public double getNumericFieldValueAt(int index)
   {
     return(source_.getNumericFieldValueAt(index));
   }

   /**
   * @see IRPTRecord#getRecordContext
   */
   public IRPTRecordContext getRecordContext()
   {
     return(levelData_);
   }

   /**
   * @see IRPTRecord#clone
   */
   public Object clone()
   {
     // Returns this same instance rather than a copy.
     return(this);
   }
    
    /**
    * @see IRPTFieldValueContainer#containsField
    */
    public boolean containsField(Object fieldId)
    {
      return(source_.containsField(fieldId));
    }
    
    /**
    * @see IRPTFieldValueContainer#setRecordContext
    */
    public void setRecordContext(IRPTRecordContext context)
    {
      // The context stays the level data given at construction.
      throw(new UnsupportedOperationException("Cannot modify data in light field value container"));
    }
    
    /**
    * @see IRPTFieldValueContainer#updateFieldValues(IRPTRecord)
    */
    public void updateFieldValues(IRPTRecord sourceRecord)
    {
      // Numeric plus string count gives the number of level fields, so i runs over every field
      // position from 0 to fieldCount - 1.
      int fieldCount = levelData_.getNumericFieldCount() + levelData_.getStringFieldCount();
      
      // A null record leaves all fields and change marks untouched.
      if(sourceRecord != null)
      {
        IRPTRecordContext sourceContext = sourceRecord.getRecordContext();
        
        for(int i = 0; i < fieldCount; i++)
        {
          Object fieldId = levelData_.getFieldIdentifierAt(i);
          
          int sourceIndex = sourceContext.getFieldIndex(fieldId);
          
          // Only Integer.MIN_VALUE counts as the field being absent from the source record's
          // context.
          if(sourceIndex != Integer.MIN_VALUE)
          {
            if(levelData_.isFieldNumericAt(i))
              setNumericFieldValueAt(sourceRecord.getNumericFieldValueAt(sourceIndex), i);
            else
              setStringFieldValueAt(sourceRecord.getStringFieldValueAt(sourceIndex), i);
          }
          else                                      // nothing to copy, set null/NaN value for clearing it
          {
            // Every level field therefore reaches a setter and gets marked changed: with two
            // numeric fields and one string field, three marks are set whatever the source record
            // holds.
            if(levelData_.isFieldNumericAt(i))
              setNumericFieldValueAt(Double.NaN, i);
            else
              setStringFieldValueAt(null, i);
          }
        }
      }
    }
   
   /**
   * @see IRPTFieldValueContainer#updateFieldValues(IRPTRecordUpdate)
   */
   public boolean updateFieldValues(IRPTRecordUpdate recordUpdate)
   {
     boolean result = false;
     // Counts only the fields carried by the update, so i is a position inside the update, not a
     // field index.
     int fieldCount = recordUpdate.getUpdatedNumericFieldCount() + recordUpdate.getUpdatedStringFieldCount();
     IRPTRecordContext updateContext = recordUpdate.getRecordContext();
     
     for(int i = 0; i < fieldCount; i++)
     {
       // The update position maps to a record index, the record index to a field id, and the field
       // id to this level's index. For example, update entry 0 at record index 4, whose id sits at
       // level index 2, writes to index 2.
       int recordIndex = recordUpdate.getUpdatedFieldIndexInRecord(i);
       Object fieldId = updateContext.getFieldIdentifierAt(recordIndex);
       
       int thisIndex = levelData_.getFieldIndex(fieldId);
       
       // A negative index means this level has no such field, and the entry is skipped.
       if(thisIndex >= 0)                       // check if field has a match
       {
         // Set to true once at least one updated field is found on this level.
         result = true;
         
         if(recordUpdate.isUpdatedFieldNumericAt(i))
           setNumericFieldValueAt(recordUpdate.getUpdatedNumericFieldValueAt(i), thisIndex);
         else
           setStringFieldValueAt(recordUpdate.getUpdatedStringFieldValueAt(i), thisIndex);
       }
     }
     
     return(result);
   }
   
   /**
   * @see IRPTFieldValueContainer#setNumericFieldValueAt(double, int)
   */
   public void setNumericFieldValueAt(double value, int index)
   {
     // The value is not kept; only the change mark for index is set, and reads keep coming from
     // the source.
     levelData_.setFieldChangedAt(index);
   }
   
   /**
   * @see IRPTFieldValueContainer#setStringFieldValueAt(String, int)
   */
   public void setStringFieldValueAt(String value, int index)
   {
     levelData_.setFieldChangedAt(index);
   }
    

    /**
    * @see IRPTFieldValueContainer#getOldNumericFieldValueAt(int)
    */
    public double getOldNumericFieldValueAt(int index)
    {
      return(source_.getOldNumericFieldValueAt(index));
    }
    
    /**
    * @see IRPTFieldValueContainer#setOldNumericFieldValueAt(double, int)
    */
    public void setOldNumericFieldValueAt(double value, int index)
    {
      throw(new UnsupportedOperationException("Cannot modify data in light field value container"));
    }

    
    /**
    * @see IRPTFieldValueContainer#getOldStringFieldValueAt
    */
   public String getOldStringFieldValueAt(int index)
   {
     return(source_.getOldStringFieldValueAt(index));
   }

   /**
   * @see IRPTFieldValueContainer#setOldStringFieldValueAt(String ,int)
   */
   public void setOldStringFieldValueAt(String value, int index)
   {
     throw(new UnsupportedOperationException("Cannot modify data in light field value container"));
   }
    
   /**
   * @see IRPTFieldValueContainer#writeExternal(ObjectOutput, RPTRecordExternalizationHelper)
   */
   public void writeExternal(ObjectOutput out, RPTRecordExternalizationHelper recordExternalizationHelper) throws IOException
   {
     source_.writeExternal(out, recordExternalizationHelper);
   }
   
    /**
    * @see IRPTFieldValueContainer#writeExternal(ObjectOutput)
    */
   public void writeExternal(ObjectOutput out) throws IOException
   {
     // Passes a null helper to the two-argument form, which hands it to the source unchanged.
     writeExternal(out, null);
   }
   
   /**
   * @see IRPTFieldValueContainer#readExternal(ObjectInput, StringBuilder)
   */
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
   {
     // Supplies a fresh buffer to the two-argument form, which throws
     // UnsupportedOperationException.
     readExternal(in, new StringBuilder());
   }
   
   /**
   * @see IRPTFieldValueContainer#readExternal(ObjectInput, StringBuilder)
   */
   public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
   {
     throw(new UnsupportedOperationException("Cannot read externally yet"));
   }
}
