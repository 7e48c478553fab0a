/*
 * Receives method invocation events from the engine's message-channel topic and replays them as
 * calls on an ELTEngineProxy. The constructor opens an inner subscriber on the destination named
 * from the proxy's component name. Every event that subscriber receives reaches onMessage here,
 * which picks post or send, single or multiple, from the event's type and internal flag. When that
 * call throws, the error is reported back on the event's callback topic. The publisher for that
 * topic is looked up in a map keyed by destination, or created and kept there.
 */
package com.zalrizo.eltrader.engine.jms;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineJMSUtil;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.esevent.ELTCallbackEvent;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

public class ELTInwardAsyncEngineChannel implements MessageListener {
  /**
   * Ctor
   * @param engineProxy
   * @param properties
   */
  public ELTInwardAsyncEngineChannel(ELTEngineProxy engineProxy, XMLData properties) {
    // Any failure, including a JMSException from the subscriber setup, is only logged and leaves
    // subscriber_ null; the object is still returned.
    try {
      engineProxy_   = engineProxy;
      // Passing this as the listener routes every event from the subscriber into onMessage below.
      subscriber_ = new ELTInwardAsyncEngineChannelSubscriber(this, ELTEngineJMSUtil.getMsgChannelDestName(engineProxy_.getComponentName()));
    }
    catch (Exception e) {
      ELTSystem.getLogFacility().error().write(this, 0, e);
    }
  }
  
  public final void close() throws JMSException {
    subscriber_.close();
    subscriber_ = null;
  }
  
  /**
   * Dispatches the received method invocation event to the engine proxy. On failure, a callback
   * event carrying the exception is published to the event's callback destination, if any.
   * @param message
   */
  public final void onMessage(Message message) {
    // The subscriber has already unwrapped any ObjectMessage, so the object received is the event
    // itself. Anything not implementing IELTMethodInvocationEvent fails this cast outside the try
    // block, so no callback is sent for it.
    IELTMethodInvocationEvent evt = (IELTMethodInvocationEvent)message;
    // Stays null for multiple-message events, so their failure callbacks carry no message.
    Object                    individualMsg = null;
    
    try {    
      if (evt instanceof ELTMessageMethodInvocationEvent) {
        ELTMessageMethodInvocationEvent methodEvt = (ELTMessageMethodInvocationEvent)evt;
        // Captured before dispatch so the catch block can return the failing message to the
        // caller.
        individualMsg = methodEvt.getBaseMessage();
        if (methodEvt.isInternal()) {
          engineProxy_.postInternalMessage (methodEvt.getUserTicket(), methodEvt.getConnectionName(), individualMsg);
        }
        else {
          engineProxy_.sendMessage         (methodEvt.getUserTicket(), methodEvt.getConnectionName(), individualMsg);
        }
      }
      else if (evt instanceof ELTMultipleMessageMethodInvocationEvent) {
        ELTMultipleMessageMethodInvocationEvent methodEvt = (ELTMultipleMessageMethodInvocationEvent)evt;
        if (methodEvt.isInternal()) {
          // The batch is handed over as returned by getMessagesWithoutDeserializing; each message
          // is not decoded here.
          engineProxy_.postMultipleInternalMessages(methodEvt.getUserTicket(), methodEvt.getConnectionName(), methodEvt.getMessagesWithoutDeserializing());
        }
        else {
          engineProxy_.sendMultipleMessages        (methodEvt.getUserTicket(), methodEvt.getConnectionName(), methodEvt.getMessagesWithoutDeserializing());
        }
      }
    }
    catch (Exception ex) {
      ELTSystem.getLogFacility().error().write(ex);
      // With no callback destination, the failure is only logged.
      if (null != evt.getCallBackDestination()) {
        ELTInwardAsyncEngineChannelCallbackPublisher publisher = getCallbackPublisher(evt.getCallBackDestination());
        // A null publisher means its creation failed and was already logged; the callback is then
        // skipped.
        if (null != publisher) {
          try {
            if (null == individualMsg) {
              // Issue this callback without a msg string.
              publisher.publishEvent(new ELTCallbackEvent((String)null, ex));
            }
            else if (individualMsg instanceof String) {
              publisher.publishEvent(new ELTCallbackEvent((String)individualMsg, ex));
            }
            else {
              // Any message that is not a String is passed as an ELTMessage.
              publisher.publishEvent(new ELTCallbackEvent((ELTMessage)individualMsg, ex));
            }
          }
          catch (JMSException e) {
            ELTSystem.getLogFacility().error().write(e);
          }
        }
      }
    }
  }
  
  /**
   * Returns the callback publisher (lazy instantiated on demand and cached) for the given destination string.
   * 
   * @param destination
   * @return ELTInwardAsyncEngineChannelCallbackPublisher
   */
  private final ELTInwardAsyncEngineChannelCallbackPublisher getCallbackPublisher(String destination) {
    ELTInwardAsyncEngineChannelCallbackPublisher publisher = null;
    // The map is created on first use, and the lookup is skipped then because the map would be
    // empty.
    if (null == callbackPublisherMap_) {
      callbackPublisherMap_ = new HashMap();
    }
    else {
      publisher = (ELTInwardAsyncEngineChannelCallbackPublisher)callbackPublisherMap_.get(destination);
    }
    // A failed creation is logged and not stored, so the next failure for the same destination
    // tries again. A success is cached, so later callbacks to that topic reuse one publisher and
    // its session.
    if (null == publisher) {
      try {
        // Uses the single-argument base constructor, so the publisher opens its own session on
        // ELTSystem.getTopicConnection() through the overridden createTopicSession below.
        publisher = new ELTInwardAsyncEngineChannelCallbackPublisher(destination);
        callbackPublisherMap_.put(destination, publisher);
      }
      catch (JMSException ex) {
        ELTSystem.getLogFacility().error().write(ex);
      }
    }
    return publisher;
  }
  
  /**
   * Listens for IELTMethodInvocationEvent objects delivered to the target topic.
   */
  private class ELTInwardAsyncEngineChannelSubscriber extends ELTJmsSubscriberBase {
    ELTInwardAsyncEngineChannelSubscriber(MessageListener listener, String destination) throws JMSException {
      super(listener, destination);
    }
    
    protected TopicSession createSession(TopicConnection connection) throws JMSException {
      session_ = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
      if (session_ instanceof ESSession) {
        ((ESSession)session_).setName(engineProxy_.getComponentName() + " channel subscriber");
      }
      return session_;
    }
  }
  
  /**
   * Publishes callback events to caller-specified topics.
   */
  private class ELTInwardAsyncEngineChannelCallbackPublisher extends ELTJmsPublisherBase {
    ELTInwardAsyncEngineChannelCallbackPublisher(String destination) throws JMSException {
      super(destination);
    }
    
    @Override
    protected TopicSession createTopicSession(TopicConnection connection) throws JMSException {
      // Called from the base constructor before this inner object's constructor body runs; the
      // session name comes from the outer engine proxy's component name.
      session_ = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
      if (session_ instanceof ESSession) {
        ((ESSession)session_).setName(engineProxy_.getComponentName() + " async callback publisher");
      }
      return session_;
    }
  }

  private ELTInwardAsyncEngineChannelSubscriber subscriber_;
  /**
   * Maps a destination string to its callback publisher; only getCallbackPublisher fills it.
   */
  private Map                                   callbackPublisherMap_;
  private ELTEngineProxy                        engineProxy_;
}
