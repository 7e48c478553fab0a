/*
 * Used as the output when no broker is configured: each send fails with an IOException, and close
 * does nothing.
 */
package com.zalrizo.net.broker.link;

import java.io.IOException;

/**
 * Link used when the bootstrap configures no communication broker: every send fails.
 */
public class NotConfiguredCommunicationLink implements ICommunicationOutput {

  public void send(Message message) throws IOException {
    throw new IOException("Communication broker is not configured");
  }

  public void close() {
  }
}
