/*
 * Message-only JMSException subtype, so initialization failures can be caught by type.
 */
package com.zalrizo.jms.exception;

import javax.jms.JMSException;

/**
 * The <code>JMSInitializationException</code> is thrown by the JMS when an initialization fails.
 */
public class JMSInitializationException extends JMSException {
  public JMSInitializationException(String msg) {super(msg);}
}
