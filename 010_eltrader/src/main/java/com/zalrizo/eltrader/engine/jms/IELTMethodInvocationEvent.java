/*
 * Defines what a JMS-carried engine call tells the receiving proxy: who calls, on which
 * connection, whether it posts internally or sends out, and where to publish the result.
 */
package com.zalrizo.eltrader.engine.jms;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.util.UserTicket;

/**
 * An engine method invocation (send or post of messages) carried by a JMS message
 * from a remote proxy to the engine proxy that owns the connection.
 */
public interface IELTMethodInvocationEvent {

  UserTicket getUserTicket();

  ELTConnectionName getConnectionName();

  /**
   * @return true for an internal post, false for a send to the counterparty.
   */
  boolean isInternal();

  /**
   * @return topic to which the result of the call is published, or null.
   */
  String getCallBackDestination();
}
