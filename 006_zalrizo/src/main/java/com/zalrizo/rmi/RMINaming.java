/*
 * Static helpers over java.rmi.Naming: register replaces any existing binding through rebind, and
 * lookup retries while the name is still unbound, until a time limit in milliseconds passes.
 */
package com.zalrizo.rmi;

import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;

public final class RMINaming {
  ////
  // Static attributes
  ////
  final private static int DEFAULT_SLEEP_TIMEOUT = 5; // in seconds
  final private static int DEFAULT_BIND_TIME = 50; // in milliseconds
  private static long sleepTimeout_ = DEFAULT_SLEEP_TIMEOUT * 1000; // in milliseconds (5 sec (default))

  public static void register(final String name, final Remote remote) throws Exception {
    Naming.rebind(name, remote);
  }

  public static void unregister(final String name) throws Exception {
    Naming.unbind(name);
  }

  public static Remote lookup(final String name) throws Exception {
    return lookup(name, DEFAULT_BIND_TIME);
  }

  /**
   * Retries without pausing until the deadline passes; with timeout 50 it keeps retrying
   * NotBoundException for about 50 ms, then rethrows the last one. Any other exception propagates
   * on the first attempt.
   */
  public static Remote lookup(final String name, final int timeout) throws Exception {
    final long limit = System.currentTimeMillis() + timeout;
    while (true) {
      try {
        return Naming.lookup(name);
      } catch (final NotBoundException ex) {
        if (limit < System.currentTimeMillis()) {
          throw ex;
        }
      }
    }
  }

  static public int getSleepTimeout() {
    // Kept in milliseconds but reported in whole seconds, so 5000 ms reads back as 5.
    return (int)(sleepTimeout_ / 1000);
  }

  static public void setSleepTimeout(final int value) {
    sleepTimeout_ = value * 1000;
  }
}
