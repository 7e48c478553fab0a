/*
 * Handles broker error messages by writing them to the error log only, sending nothing back over
 * the output.
 */
package com.zalrizo.net.broker;

import com.zalrizo.net.broker.link.ICommunicationOutput;
import com.zalrizo.net.broker.link.IServant;
import com.zalrizo.net.broker.link.Message;
import com.zalrizo.util.GlobalSystem;

import java.io.IOException;

/**
 * Servant that only logs what the broker sends.
 */
public class NullServant implements IServant {

  public void performError(ICommunicationOutput output, Message message) throws IOException {
    // The message prints in list form, for example [bad request].
    GlobalSystem.getLogFacility().error().write("Communication broker error: " + message);
  }
}
