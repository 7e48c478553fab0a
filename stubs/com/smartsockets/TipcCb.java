/*
 * Stand-in for Talarian SmartSockets' com.smartsockets.TipcCb (proprietary, not served by any
 * registry): handle of a process callback registered for a subject.
 */
package com.smartsockets;

public class TipcCb {

  private final TipcProcessCb cb_;
  private final String subject_;
  private final Object arg_;

  TipcCb(TipcProcessCb cb, String subject, Object arg) {
    cb_ = cb;
    subject_ = subject;
    arg_ = arg;
  }

  public Object getCb() {
    return cb_;
  }

  String getSubject() {
    return subject_;
  }

  void process(TipcMsg msg) {
    cb_.process(msg, arg_);
  }
}
