/*
 * Implemented by ReconnectingLink and NotConfiguredCommunicationLink; only send declares
 * IOException.
 */
package com.zalrizo.net.broker.link;

import java.io.IOException;

/**
 * The sending side of a link to the communication broker.
 */
public interface ICommunicationOutput {

  public void send(Message message) throws IOException;

  public void close();
}
