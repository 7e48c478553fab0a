/*
 * Records one firing of a condition trigger and carries the firing-info text, an output data
 * record and a source action code on top of the base trigger event. writeExternal and readExternal
 * move these values in the same fixed order after the superclass state.
 */
package com.zalrizo.report.trigger;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RPTConditionTriggerEvent extends RPTBaseTriggerEvent implements IRPTTriggerSourceActions {
  private String firingInfo_;
  private IRPTRecord outputDataRecord_;
  private int sourceActionType_;
  
  /**
   * Leaves every field at its default so that readExternal can fill the instance from a stream.
   */
  public RPTConditionTriggerEvent() {
    // do nothing
  }
   
  public RPTConditionTriggerEvent(Object source, Object triggerId, String triggerDescription, String firingInfo, IRPTRecord outputDataRecord, int sourceActionType, long timeFired) {
    super(source,triggerId,triggerDescription, timeFired);
    this.firingInfo_ = firingInfo;
    this.sourceActionType_ = sourceActionType;
    this.outputDataRecord_ = outputDataRecord;
  }
  
  public String getFiringInfo() {
    return firingInfo_;
  }
  
  public IRPTRecord getOutputDataRecord() {
    return outputDataRecord_;
  }

  public int getSourceActionType() {
    return sourceActionType_;
  }

  /**
   * Superclass state goes first, then firing info, the record and the source action type;
   * readExternal reads them in this order.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    UtilityFunctions.writeString(out,firingInfo_);
    RPTUtilityFunctions.writeRecord(out,outputDataRecord_);
    out.writeInt(sourceActionType_);
  }

  /**
   * The read order must match writeExternal exactly; the reusable buffer is passed down to the
   * string and record readers.
   */
  public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
    super.readExternal(in,reusableBuffer);
    firingInfo_ = UtilityFunctions.readString(in, reusableBuffer);
    outputDataRecord_ = RPTUtilityFunctions.readRecord(in, reusableBuffer);
    // The int is read last because writeExternal writes it last.
    sourceActionType_ = in.readInt();
  }
  
  public String toString() {
    return "Trigger Event " + getClass().getName() + ":\n[" + toStringImpl() + "]";
  }

  /**
   * Only the trigger id, the output record and the firing time go into the text; firing info and
   * source action type are left out.
   */
  protected String toStringImpl() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("Trigger Id: " + triggerId_);
    buffer.append("\nOutput Data Record: " + outputDataRecord_);
    buffer.append("\nFiring Time: " + timeFired_);
    return buffer.toString();
  }
}
