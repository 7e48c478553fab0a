/*
 * Stand-in for TIBCO Rendezvous' com.tibco.tibrv.TibrvListener (proprietary, not served by any
 * registry): listens for a subject on a transport and delivers its messages through a queue to a
 * callback.
 */
package com.tibco.tibrv;

public class TibrvListener {

  private final TibrvQueue queue_;
  private final TibrvMsgCallback callback_;
  private final TibrvRvdTransport transport_;
  private final String subject_;

  /**
   * The closure is dropped; unlike Rendezvous, the listener keeps none.
   */
  public TibrvListener(TibrvQueue queue, TibrvMsgCallback callback, TibrvRvdTransport transport,
      String subject, Object closure) throws TibrvException {
    if (queue == null || transport == null || subject == null) {
      throw new TibrvException("Queue, transport and subject are required");
    }
    queue_ = queue;
    callback_ = callback;
    transport_ = transport;
    subject_ = subject;
    transport_.addListener(this);
  }

  String getSubject() {
    return subject_;
  }

  TibrvQueue getQueue() {
    return queue_;
  }

  public void destroy() {
    transport_.removeListener(this);
  }

  void dispatch(TibrvMsg msg) {
    callback_.onMsg(this, msg);
  }
}
