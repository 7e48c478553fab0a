/*
 * Checked exception for an invocation whose reply did not arrive in time; the accessors read the
 * target, method name, parameter types and arguments back from the stored invocation.
 */
package com.zalrizo.jms.methodinvoke;

/**
 * The <code>JMSInvokeTimeoutException</code> is an invocation exception indicating that the response wait has timeout.
 */
public final class JMSInvokeTimeoutException extends Exception {
  private JMSMethodInvocation invoke_;
  private long timeout_;
  public JMSInvokeTimeoutException(JMSMethodInvocation methodInvocation, long timeout) {
    // For method ping and a timeout of 500 the text reads 'ping' method call on [<reference>]
    // timeout after 500 msec.
    super("'" + methodInvocation.getMethodName() + "' method call on [" + methodInvocation.getTargetReference() + 
        "] timeout after " + timeout + " msec");
    invoke_ = methodInvocation;
    timeout_ = timeout;
  }
  public final JMSObjectReference getReference() {return invoke_.getTargetReference();}
  public final String getMethodName() {return invoke_.getMethodName();}
  public final Class[] getParamTypes() {return invoke_.getParamTypes();}
  public final Object[] getParams() {return invoke_.getParams();}
  public final long getTimeout() {return timeout_;}
}
