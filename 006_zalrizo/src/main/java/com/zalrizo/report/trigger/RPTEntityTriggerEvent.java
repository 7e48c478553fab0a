/*
 * Adds a matched-entity description to a condition trigger event and puts it last in the
 * externalized form.
 */
package com.zalrizo.report.trigger;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RPTEntityTriggerEvent extends RPTConditionTriggerEvent {
  /**
   * Fixed serialization version for this event class.
   */
  static final long serialVersionUID = 3489188988954039032L;
  private String matchedEntityDescription_;
 
  public RPTEntityTriggerEvent() {
    // do nothing
  }
   
  public RPTEntityTriggerEvent(
      Object source,
      Object triggerId,
      String triggerDescription,
      String matchedEntityDescription,
      String firingInfo,
      IRPTRecord outputDataRecord, 
      int sourceActionType, 
      long timeFired) {
    super(source,triggerId,triggerDescription,firingInfo,outputDataRecord,sourceActionType,timeFired);
    matchedEntityDescription_ = matchedEntityDescription;
  }
  
  public String getMatchedEntityDescription() {
    return matchedEntityDescription_;
  }
  
  /**
   * The description goes after all superclass fields, so readExternal must read it last.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    UtilityFunctions.writeString(out,matchedEntityDescription_);
  }

  public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
    super.readExternal(in,reusableBuffer);
    matchedEntityDescription_ = UtilityFunctions.readString(in,reusableBuffer);
  } 
}
