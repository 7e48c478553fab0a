package com.zalrizo.report.table;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.IExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * RPTPassThroughTableRecord is an implementation of {@link IRPTTableRecord} which has no fields of its own. Whenever a value for a
 * field is requested, the associated "real" record will be queried.
 */
public class RPTPassThroughTableRecord implements IRPTTableRecord, IExternalizable
{

  /**
   * Default constructor for serialization purposes.
   */
  public RPTPassThroughTableRecord()
  {

  }

  /**
   * Constructor.
   * 
   * @param sourceRecord the source record.
   * @exception NullPointerException if source record is null.
   */
  public RPTPassThroughTableRecord(IRPTRecord sourceRecord)
  {
    // Null is rejected here because setSourceRecord silently ignores it, which would leave record_
    // unset.
    if (sourceRecord == null)
      throw new NullPointerException("record cannot be null.");
    setSourceRecord(sourceRecord);
  }

  /**
   * Does nothing in this implementation.
   */
  public void calculateFieldValues(RPTAbstractTableElement fromTableElement, RPTEvent causeEvent, RPTCalculationReason reason)
  {

  }

  /**
   * Returns the source record enclosed in this table record.
   */
  public IRPTRecord getSourceRecord()
  {
    return record_;
  }

  /**
   * Sets the source record enclosed in this table record.
   */
  public void setSourceRecord(IRPTRecord newSourceRecord)
  {
    // A null argument is ignored and the current record is kept, so this method never clears
    // record_.
    if (newSourceRecord != null)
    {
      record_ = newSourceRecord;
    }
  }

  /**
   * Returns null.
   */
  public IRPTRecordUpdate getSourceRecordUpdate()
  {
    // Updates are never held here, because setSourceRecordUpdate applies them to the source record
    // at once.
    return null;
  }
  
  /**
   * Sets the source record updates and immediately applies them to the source record.
   */
  public void setSourceRecordUpdate(IRPTRecordUpdate sourceRecordUpdate)
  {
    ((RPTDefaultRecord)record_).updateFieldValues(sourceRecordUpdate);
  }    

  /**
   * Implementation of IIdentifiable.
   */
  public Object getIdentifier()
  {
    // Every accessor delegates to record_. On an instance made by the no-argument constructor
    // whose record has not been read in yet, these throw NullPointerException.
    return record_.getIdentifier();
  }

  /**
   * Implementation of IRPTRecord.
   */
  public String getStringFieldValueAt(int index)
  {
    return record_.getStringFieldValueAt(index);
  }

  /**
   * Implementation of IRPTRecord.
   */
  public double getNumericFieldValueAt(int index)
  {
    return record_.getNumericFieldValueAt(index);
  }

  /**
   * Returns the record context.
   */
  public IRPTRecordContext getRecordContext()
  {
    return record_.getRecordContext();
  }

  public Object clone()
  {
    try
    {
      // When this succeeds, the copy refers to the same source record as the original.
      return super.clone();
    } catch (CloneNotSupportedException ex)
    {
      throw new InternalError(ex.getMessage());
    }
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    // Only the source record is written, since it is the whole state of this record.
    RPTUtilityFunctions.writeRecord(out, record_);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    // Callers that read many records can pass one shared buffer to the two-argument overload
    // instead of getting a new one each time.
    readExternal(in, new StringBuilder());
  }

  public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
  {
    record_ = RPTUtilityFunctions.readRecord(in, reusableBuffer);
  }

  private IRPTRecord record_;

}
