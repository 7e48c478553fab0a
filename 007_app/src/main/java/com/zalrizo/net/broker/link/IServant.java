package com.zalrizo.net.broker.link;

import java.io.IOException;

/**
 * Handles the messages the broker sends back over a link.
 */
public interface IServant {

  /**
   * Handles an error message from the broker.
   */
  public void performError(ICommunicationOutput output, Message message) throws IOException;
}
