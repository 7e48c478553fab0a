/*
 * Tracks the receivers that expose local objects to remote invocation, one per reference.
 * Subclasses create receivers in register and record them through registerReceiver; unregister and
 * close remove receivers and close each one, holding the router's monitor.
 */
package com.zalrizo.jms.methodinvoke;

import com.zalrizo.util.GlobalSystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;

public abstract class JMSMethodInvocationRouter {
  private Map receiversByRef_ = new HashMap();
  protected JMSMethodInvocationRouter() {}
  public abstract JMSMethodInvocationSender createMethodInvocationSender() throws JMSException;
  public abstract JMSObjectReference register(Object target) throws JMSException;
  public synchronized void unregister(JMSObjectReference ref) throws JMSException {
    // An unknown reference is ignored.
    JMSMethodInvocationReceiver receiver = (JMSMethodInvocationReceiver)receiversByRef_.remove(ref);
    if(null != receiver) receiver.close();
  }
  public synchronized void close() throws JMSException {
    for(Iterator it = receiversByRef_.values().iterator(); it.hasNext(); ) {
      JMSMethodInvocationReceiver receiver = (JMSMethodInvocationReceiver)it.next();
      receiver.close();
    }
    receiversByRef_.clear();
  }
  protected final JMSObjectReference registerReceiver(JMSMethodInvocationReceiver receiver) throws JMSException {
    // Registering under an equal reference replaces the earlier receiver; that receiver is logged
    // and closed rather than left open with no entry in the map.
    JMSMethodInvocationReceiver oldReceiver = (JMSMethodInvocationReceiver)receiversByRef_.put(receiver.getReference(), receiver);
    if(null != oldReceiver) {
      GlobalSystem.getLogFacility().warning().write(getClass().getName(), 
          " is overwriting a receiver with reference: " + receiver.getReference());
      oldReceiver.close();
    }
    return receiver.getReference();
  }
}
