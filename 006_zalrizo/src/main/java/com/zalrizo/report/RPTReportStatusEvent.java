/*
 * A system event saying a report was registered (0) or unregistered (1) on the named manager.
 * After the superclass data it serializes the manager name as a string and then the action as a
 * full int.
 */
package com.zalrizo.report;

import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RPTReportStatusEvent extends RPTEvent {
  static final long serialVersionUID = 1630792083742907501L;
  
  public static final int ACTION_WAS_REGISTERED_ON_MANAGER = 0;
  public static final int ACTION_WAS_UNREGISTERED_ON_MANAGER = 1;

  private String managerName_;
  private int action_;

  public RPTReportStatusEvent() {
    // Set in the empty constructor too, so an instance filled by readExternal keeps the
    // system-event flag.
    systemEvent_ = true;
  }

  public RPTReportStatusEvent(IRPTReport sourceReport, String managerName, int action) {
    super(sourceReport, false);
    systemEvent_ = true;
    managerName_ = managerName;
    action_ = action;
  }

  public String getManagerName() {
    return managerName_;
  }

  public int getAction() {
    return action_;
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    UtilityFunctions.writeString(out, managerName_);
    out.writeInt(action_);
  }

  /**
   * Reads must follow writeExternal's order: superclass data, manager name, then action.
   */
  public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
    super.readExternal(in, reusableBuffer);
    managerName_ = UtilityFunctions.readString(in, reusableBuffer);
    action_ = in.readInt();
  }

}
