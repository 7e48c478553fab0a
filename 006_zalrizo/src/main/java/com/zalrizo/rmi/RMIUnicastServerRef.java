/*
 * Exported objects hand clients an RMIUnicastRef over the same live reference, routing their calls
 * through its logging invoke.
 */
package com.zalrizo.rmi;

import java.rmi.server.RemoteRef;

import sun.rmi.server.UnicastServerRef;

public class RMIUnicastServerRef extends UnicastServerRef {

  public RMIUnicastServerRef(final int port) {
    super(port);
  }

  protected RemoteRef getClientRef() {
    return new RMIUnicastRef(super.ref);
  }
}
