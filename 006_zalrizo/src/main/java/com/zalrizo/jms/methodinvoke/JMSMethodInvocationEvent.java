/*
 * Wraps a JMSMethodInvocation, plus an optional reference to reply to, as an event that can travel
 * through the event service. The one-argument constructor leaves the reply reference null, meaning
 * no result is to be sent back.
 */
package com.zalrizo.jms.methodinvoke;

import com.zalrizo.eventsrvc.event.ESEventBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class JMSMethodInvocationEvent extends ESEventBase {
  private JMSMethodInvocation invocation_;
  private JMSObjectReference replyToRef_;
  public JMSMethodInvocationEvent() {}
  JMSMethodInvocationEvent(JMSMethodInvocation methodInvocation) { this(methodInvocation, null); }
  JMSMethodInvocationEvent(JMSMethodInvocation methodInvocation, JMSObjectReference replyToRef) {
    invocation_ = methodInvocation;
    replyToRef_ = replyToRef;
  }
  final JMSMethodInvocation getMethodInvocation() { return invocation_; }
  final JMSObjectReference getReplyToReference() { return replyToRef_; }
  public final void writeExternal(ObjectOutput out) throws IOException {
    invocation_.writeExternal(out);
    // A presence flag comes before the optional reply reference so readExternal knows whether one
    // follows; without the flag the reader could not tell where the invocation's data ends.
    out.writeBoolean(null != replyToRef_);
    if(null != replyToRef_)replyToRef_.writeExternal(out);
  }
  public final void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
    invocation_ = new JMSMethodInvocation();
    invocation_.readExternal(in, reusableBuffer);
    if(in.readBoolean()) {
      replyToRef_ = new JMSObjectReference();
      replyToRef_.readExternal(in, reusableBuffer);
    }
  }
}
