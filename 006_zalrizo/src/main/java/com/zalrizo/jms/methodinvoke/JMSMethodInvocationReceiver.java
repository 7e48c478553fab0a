package com.zalrizo.jms.methodinvoke;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.util.GlobalSystem;

import java.lang.reflect.InvocationTargetException;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * Runs invocations that arrive as JMS messages against one local target object and, when the
 * caller gave a reply reference, sends the outcome back. Subclasses supply reply dispatch and
 * closing; the router stores each receiver under the reference built here from its destination.
 */
public abstract class JMSMethodInvocationReceiver implements MessageListener {
  protected boolean closeSessionOnClose_;
  protected boolean isJMSProviderES_;
  private JMSObjectReference myReference_;
  private Object target_;
  protected JMSMethodInvocationReceiver(Object target, Destination targetDest, boolean closeSessionOnClose) {
    // On an ESTopic the messages are the event objects themselves, while other providers carry the
    // event inside an ObjectMessage, and onMessage unwraps according to this flag.
    isJMSProviderES_ = targetDest instanceof ESTopic;
    myReference_ = new JMSObjectReference(targetDest);
    closeSessionOnClose_ = closeSessionOnClose;
    target_ = target;
  }
  public final void onMessage(Message message) {
    try {
      Object result = null;
      JMSMethodInvocationEvent event;
      if(isJMSProviderES_) event = (JMSMethodInvocationEvent)message;
      else event = (JMSMethodInvocationEvent)((ObjectMessage)message).getObject();
      // Any failure of the reflective call, including a Throwable from the target, is logged and
      // becomes the result, so a caller that asked for a reply still gets one, carrying the
      // exception.
      try {
        result = event.getMethodInvocation().invoke(target_);
      } catch(NoSuchMethodException ex) {
        GlobalSystem.getLogFacility().error().write(ex);
        result = ex;
      } catch(InvocationTargetException ex) {
        GlobalSystem.getLogFacility().error().write(ex);
        result = ex;
      } catch(IllegalAccessException ex) {
        GlobalSystem.getLogFacility().error().write(ex);
        result = ex;
      } catch(Throwable ex) {
        GlobalSystem.getLogFacility().error().write(ex);
        result = ex;
      }
      // Without a reply reference the result, even an exception, is dropped once it is logged.
      if(null != event.getReplyToReference()) {
        dispatchReply(new JMSReturnResultEvent(event, result), event.getReplyToReference().getDestination());
      }
    } catch(JMSException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }
  protected abstract void close() throws JMSException;
  protected abstract void dispatchReply(JMSReturnResultEvent resultEvent, Destination targetDest) throws JMSException;
  protected final JMSObjectReference getReference() {return myReference_;}
}
