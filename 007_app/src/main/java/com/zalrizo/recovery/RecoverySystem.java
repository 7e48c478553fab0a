/*
 * Process-wide holder of the recovery server, set and read through static methods.
 */
package com.zalrizo.recovery;

/**
 * Holds the recovery server of the process; there is none unless one is set.
 */
public class RecoverySystem {
  /**
   * volatile, so a server set by one thread is seen by the others.
   */
  private static volatile IRecoveryServer recoveryServer;

  private RecoverySystem() {
  }

  public static IRecoveryServer getRecoveryServer() {
    return recoveryServer;
  }

  public static void setRecoveryServer(IRecoveryServer server) {
    recoveryServer = server;
  }
}
