/*
 * Stand-in for Talarian SmartSockets' com.smartsockets.TipcException (proprietary, not served by
 * any registry). Part of an in-process replacement of the SmartSockets RTserver; see TipcSrv.
 */
package com.smartsockets;

public class TipcException extends Exception {

  public TipcException(String message) {
    super(message);
  }
}
