/*
 * Message-only JMSException subtype that marks a rejected provider name, separable from other JMS
 * errors by its type.
 */
package com.zalrizo.jms.exception;

import javax.jms.JMSException;

/**
 * The <code>JMSUnsupportedProviderException</code> is thrown by the JMS when an unsupported provider name has detected.
 */
public class JMSUnsupportedProviderException extends JMSException {
  public JMSUnsupportedProviderException(String msg) {super(msg);}
}
