/*
 * A system event announcing that a source report reference was added (1) or removed (2). It is
 * serialized after the superclass data as the action in one byte, then the reference as an object.
 */
package com.zalrizo.report;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RPTReportSourceStatusEvent extends RPTEvent {
  public static final int REPORT_SOURCE_ADDED = 1;
  public static final int REPORT_SOURCE_REMOVED = 2;

  private IRPTReportReference ref_;
  private int action_;

  public RPTReportSourceStatusEvent() {
    // Both constructors set systemEvent_, so an empty instance created before readExternal is also
    // a system event.
    systemEvent_ = true;
  }

  public RPTReportSourceStatusEvent(Object source, IRPTReportReference ref, int action) {
    super(source);
    systemEvent_ = true;
    ref_ = ref;
    action_ = action;
  }

  public int getAction() {
    return action_;
  }

  public IRPTReportReference getSourceReportReference() {
    return ref_;
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    // Only the low byte is written, and readByte sign-extends it; the defined actions 1 and 2
    // round-trip unchanged.
    out.writeByte(action_);
    out.writeObject(ref_);
  }

  public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
    super.readExternal(in, reusableBuffer);
    action_ = in.readByte();
    ref_ = (IRPTReportReference) in.readObject();
  }
}
