/*
 * Abstract base for session-level messages whose isAdminType override makes every subclass report
 * true.
 */
package com.zalrizo.eltrader.message;

/**
 * <code>ELTAdminMessage</code> represents an eLink message of type administrative
 * (session level: logon, logout, heartbeat, resend request, sequence reset, reject...).
 */
public abstract class ELTAdminMessage extends ELTMessage
  implements Cloneable {

  public boolean isAdminType() {
    return true;
  }
}
