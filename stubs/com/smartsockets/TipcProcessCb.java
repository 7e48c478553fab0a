/*
 * Stand-in for Talarian SmartSockets' com.smartsockets.TipcProcessCb (proprietary, not served by
 * any registry).
 */
package com.smartsockets;

public interface TipcProcessCb {

  void process(TipcMsg msg, Object arg);
}
