/*
 * Stand-in for Talarian SmartSockets' com.smartsockets.TipcSrv, the connection to the RTserver
 * (proprietary, not served by any registry). The stand-in server runs inside this process: a
 * message sent to a subject this connection subscribes to comes back through next(), and
 * process() hands it to the callbacks registered for its subject. No RTserver or network is used.
 */
package com.smartsockets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TipcSrv {

  private boolean created_;
  private final LinkedList<TipcMsg> incoming_ = new LinkedList<TipcMsg>();
  private final Set<String> subscribed_ = new HashSet<String>();
  private final List<TipcCb> callbacks_ = new ArrayList<TipcCb>();

  TipcSrv() {
  }

  public synchronized void create() throws TipcException {
    created_ = true;
  }

  public synchronized void destroy() throws TipcException {
    created_ = false;
    incoming_.clear();
    notifyAll();
  }

  public synchronized void send(TipcMsg msg) throws TipcException {
    checkCreated();
    // A message to a subject this connection does not subscribe to is dropped, whereas an RTserver
    // would deliver it to subscribers in other processes.
    if (subscribed_.contains(msg.getDest())) {
      incoming_.addLast(msg);
      notifyAll();
    }
  }

  /**
   * Only checks that the connection is created, since nothing is buffered here. SmartSockets'
   * flush sends buffered outgoing messages to the RTserver.
   */
  public void flush() throws TipcException {
    checkCreated();
  }

  /**
   * Returns the next incoming message, waiting at most timeout seconds (forever if negative).
   *
   * @return the message, or null if none came in time
   */
  public synchronized TipcMsg next(double timeout) throws TipcException {
    long end = System.currentTimeMillis() + (long) (timeout * 1000);
    while (incoming_.isEmpty()) {
      checkCreated();
      long wait = timeout < 0 ? 0 : end - System.currentTimeMillis();
      if (timeout >= 0 && wait <= 0) {
        return null;
      }
      try {
        wait(wait);
      } catch (InterruptedException ex) {
        throw new TipcException("Interrupted while waiting for a message");
      }
    }
    return incoming_.removeFirst();
  }

  public void process(TipcMsg msg) throws TipcException {
    TipcCb[] callbacks;
    synchronized (this) {
      callbacks = callbacks_.toArray(new TipcCb[callbacks_.size()]);
    }
    for (TipcCb cb : callbacks) {
      if (cb.getSubject() == null || cb.getSubject().equals(msg.getDest())) {
        cb.process(msg);
      }
    }
  }

  public synchronized TipcCb addProcessCb(TipcProcessCb cb, String subject, Object arg) throws TipcException {
    TipcCb handle = new TipcCb(cb, subject, arg);
    callbacks_.add(handle);
    return handle;
  }

  public synchronized void removeProcessCb(TipcCb cb) throws TipcException {
    callbacks_.remove(cb);
  }

  public synchronized void setSubjectSubscribe(String subject, boolean subscribe) throws TipcException {
    checkCreated();
    if (subscribe) {
      subscribed_.add(subject);
    } else {
      subscribed_.remove(subject);
    }
  }

  private void checkCreated() throws TipcException {
    if (!created_) {
      throw new TipcException("Server connection is not created");
    }
  }
}
