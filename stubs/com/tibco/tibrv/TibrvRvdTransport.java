/*
 * Stand-in for TIBCO Rendezvous' com.tibco.tibrv.TibrvRvdTransport (proprietary, not served by
 * any registry). Instead of connecting to an rvd daemon, send hands the message to the listeners
 * created on this transport whose subject matches ('*' matches one element, '>' the rest).
 */
package com.tibco.tibrv;

import java.util.ArrayList;
import java.util.List;

public class TibrvRvdTransport {

  private final List<TibrvListener> listeners_ = new ArrayList<TibrvListener>();

  /**
   * Service, network and daemon are ignored and nothing connects, so only listeners made on this
   * same transport object receive what it sends, where the rvd daemon reaches every listening
   * transport.
   */
  public TibrvRvdTransport(String service, String network, String daemon) throws TibrvException {
    if (!Tibrv.isValid()) {
      throw new TibrvException("Tibrv is not open");
    }
  }

  synchronized void addListener(TibrvListener listener) {
    listeners_.add(listener);
  }

  synchronized void removeListener(TibrvListener listener) {
    listeners_.remove(listener);
  }

  public void send(TibrvMsg msg) throws TibrvException {
    if (msg.getSendSubject() == null) {
      throw new TibrvException("Message has no send subject");
    }
    TibrvListener[] listeners;
    synchronized (this) {
      listeners = listeners_.toArray(new TibrvListener[listeners_.size()]);
    }
    for (TibrvListener listener : listeners) {
      if (matches(listener.getSubject(), msg.getSendSubject())) {
        listener.getQueue().post(listener, msg);
      }
    }
  }

  public synchronized void destroy() {
    listeners_.clear();
  }

  static boolean matches(String pattern, String subject) {
    String[] p = pattern.split("\\.");
    String[] s = subject.split("\\.");
    for (int i = 0; i < p.length; i++) {
      if (p[i].equals(">")) {
        return s.length > i;
      }
      if (i >= s.length || !(p[i].equals("*") || p[i].equals(s[i]))) {
        return false;
      }
    }
    return p.length == s.length;
  }
}
