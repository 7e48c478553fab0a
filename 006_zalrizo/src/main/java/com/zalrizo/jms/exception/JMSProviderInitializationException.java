/*
 * Message-only JMSException subtype, so failures during provider setup can be caught apart from
 * general JMS errors.
 */
package com.zalrizo.jms.exception;

import javax.jms.JMSException;

/**
 * The <code>JMSProviderInitializationException</code> is thrown by the JMS when an error has occured during the JMS system initialization.
 */
public class JMSProviderInitializationException extends JMSException {
  public JMSProviderInitializationException(String msg) {super(msg);}
}
