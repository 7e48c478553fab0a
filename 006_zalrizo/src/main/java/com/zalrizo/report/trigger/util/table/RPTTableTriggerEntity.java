/*
 * Trigger entity for one table record. It stores the record through the inherited field-value
 * filler, so field lookups read that record, and it also keeps the converted action code and a
 * removed flag. Equality and hashing go by record identifier, so two entities for the same record
 * match in hash-based collections.
 */
package com.zalrizo.report.trigger.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.trigger.IRPTTriggerEntity;

public class RPTTableTriggerEntity extends RPTRecordFieldValueFiller implements IRPTTriggerEntity
{
  
  private int actionType_;
  
  private boolean removed_;
  
  /**
   * Can be called again to reuse the instance for another record.
   */
  public void initialize(IRPTRecord record, int actionType, boolean removed)
  {
    actionType_ = actionType;
    removed_ = removed;
    setRecord(record);
  }
  
  public IRPTRecord getSourceRecord()
  {
    return record_;
  }

  public int getActionType()
  {
    return actionType_;
  }

  public boolean isRemoved()
  {
    return removed_;
  }

  public boolean equals(Object obj)
  {
    if (obj == this) return true;
    if (!(obj instanceof RPTTableTriggerEntity)) return false;
    RPTTableTriggerEntity second = (RPTTableTriggerEntity) obj;
    // Equal only when both sides hold a record and the identifiers match; two null identifiers
    // also count as equal. An entity without a record equals only itself.
    return (record_ != null && second.record_ != null) ? 
           (record_.getIdentifier() == null) ? 
            second.record_.getIdentifier() == null :
            record_.getIdentifier().equals(second.record_.getIdentifier()) :
           false;
  }
  
  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    // Requires a record to have been set. A null identifier hashes to 0, which keeps hashCode in
    // line with equals.
    return record_.getIdentifier() == null ? 0 :
        record_.getIdentifier().hashCode();
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    return "[RecordId=" + record_.getIdentifier() + "; Action=" + actionType_ + "]";
  }
  
}
