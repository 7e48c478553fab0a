/*
 * Stand-in for TIBCO Rendezvous' com.tibco.tibrv.TibrvMsgCallback (proprietary, not served by
 * any registry).
 */
package com.tibco.tibrv;

public interface TibrvMsgCallback {

  void onMsg(TibrvListener listener, TibrvMsg msg);
}
