/*
 * Stand-in for Talarian SmartSockets' com.smartsockets.TipcSvc (proprietary, not served by any
 * registry): access to the process' server connection and message creation.
 */
package com.smartsockets;

public class TipcSvc {

  private static TipcSrv Srv_;

  public static synchronized TipcSrv getSrv() {
    if (Srv_ == null) {
      Srv_ = new TipcSrv();
    }
    return Srv_;
  }

  public static TipcMsg createMsg(int type) throws TipcException {
    return new TipcMsg(type);
  }
}
