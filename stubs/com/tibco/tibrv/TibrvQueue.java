/*
 * Stand-in for TIBCO Rendezvous' com.tibco.tibrv.TibrvQueue (proprietary, not served by any
 * registry): holds the messages delivered to its listeners until they are dispatched.
 */
package com.tibco.tibrv;

import java.util.LinkedList;

public class TibrvQueue {

  private final LinkedList<Object[]> events_ = new LinkedList<Object[]>();

  synchronized void post(TibrvListener listener, TibrvMsg msg) {
    events_.addLast(new Object[] { listener, msg });
  }

  /**
   * Dispatches one pending message, if any, without waiting.
   *
   * @return true if a message was dispatched
   */
  public boolean poll() throws TibrvException {
    Object[] event;
    synchronized (this) {
      if (events_.isEmpty()) {
        return false;
      }
      event = events_.removeFirst();
    }
    ((TibrvListener) event[0]).dispatch((TibrvMsg) event[1]);
    return true;
  }
}
