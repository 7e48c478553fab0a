/*
 * Static facade over JndiNaming with the protocol fixed to "rmi"; lookup results are cast to
 * Remote, so an object of another type bound under the name surfaces as a ClassCastException.
 */
package com.zalrizo.rmi;

import com.zalrizo.util.JndiNaming;

import java.rmi.Remote;

public class RMIJndiNaming {
  ////
  // Static attributes
  ////
  private static final String PROTOCOL_NAME = "rmi";

  ////
  // Service methods
  ////
  static public void register(final String name, final Remote remote) throws Exception {
    JndiNaming.register(name, PROTOCOL_NAME, remote);
  }

  static public void unregister(final String name) throws Exception {
    JndiNaming.unregister(name, PROTOCOL_NAME);
  }

  static public Remote lookup(final String name) throws Exception {
    return (Remote) JndiNaming.lookup(name, PROTOCOL_NAME);
  }

  static public Remote lookup(final String name, final int timeout) throws Exception {
    return (Remote) JndiNaming.lookup(name, PROTOCOL_NAME, timeout);
  }
}
