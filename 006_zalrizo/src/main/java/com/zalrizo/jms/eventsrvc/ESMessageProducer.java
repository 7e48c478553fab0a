/*
 * Adapts the event service's publishing to a JMS MessageProducer bound to one topic destination.
 * The constructor rejects destinations with empty or wildcard segments, creates a publisher on
 * that topic and registers the producer with its session. Sends go through sendMessage, which
 * stamps the target topic onto the event and publishes it. An event already carrying another topic
 * is first wrapped as a republished event. Delivery settings are fixed at non-persistent, default
 * priority and default time to live, and their setters have no effect.
 */
package com.zalrizo.jms.eventsrvc;

import com.zalrizo.eventsrvc.ESDefaultPublisher;
import com.zalrizo.eventsrvc.ESDefs;
import com.zalrizo.eventsrvc.ESEventBroker;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.ESTopicPath;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.eventsrvc.event.ESRepublishedEvent;
import com.zalrizo.util.GlobalSystem;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;

public abstract class ESMessageProducer implements MessageProducer
{
  protected ESMessageProducer(ESSession session, Destination destination)
  {
    session_ = session;
    // The lock comes from the session, so producers that receive the same lock object serialize
    // with one another.
    lock_ = session_.getMessageProducersLock();

    destination_ = destination;
    // Validation runs before the publisher exists, so a bad destination throws
    // IllegalArgumentException with nothing created or registered.
    validateDestination(destination_);

    try
    {
      publisher_ = new ESDefaultPublisher(
          ((ESTopic)destination_).getTopicName(),
          new ESTopic[] { (ESTopic)destination_ },
          session_.getEventBroker());
    }
    catch (JMSException ex)
    {
      // A JMSException is logged and fails construction; the producer is not registered.
      GlobalSystem.getLogFacility().error().write(ex);
      throw new IllegalStateException("Unable to create publisher for destination: " + destination_, ex);
    }
    
    session_.addMessageProducer(this);
  }

  // Disabling message IDs is not supported; this is a no-op
  public final void setDisableMessageID(boolean value) throws JMSException
  {
  }

  public final boolean getDisableMessageID() throws JMSException
  {
    return false;
  }

  // Disabling message timestamps is not supported; this is a no-op
  public final void setDisableMessageTimestamp(boolean value) throws JMSException
  {
  }

  public final boolean getDisableMessageTimestamp() throws JMSException
  {
    return false;
  }

  // The delivery mode cannot be changed; this is a no-op
  public final void setDeliveryMode(int deliveryMode) throws JMSException
  {
  }

  public final int getDeliveryMode() throws JMSException
  {
    return DeliveryMode.NON_PERSISTENT;
  }


  // The priority cannot be changed; this is a no-op
  public final void setPriority(int defaultPriority) throws JMSException
  {
  }

  public final int getPriority() throws JMSException
  {
    return Message.DEFAULT_PRIORITY;
  }

  // The time to live cannot be changed; this is a no-op
  public final void setTimeToLive(long timeToLive) throws JMSException
  {
  }

  public final long getTimeToLive() throws JMSException
  {
    return Message.DEFAULT_TIME_TO_LIVE;
  }

  public final void close() throws JMSException
  {
    // Same lock order as the consumer's close: broker monitor first, then the producer lock.
    synchronized (session_.getEventBroker())
    {
      synchronized (lock_)
      {
        if (!isClosed())
        {
          publisher_.unadvertise((ESTopic)destination_);
          session_.rmvMessageProducer(this);
          isClosed_ = true;
        }
      }
    }
  }

  protected int getConsumerCount()
  {
    // Asks the broker how many subscribers the destination topic currently has.
    return ((ESEventBroker)session_.getEventBroker()).getSubscriberCount((ESTopic)getDestination());
  }

  public final Destination getDestination()
  {
    return destination_;
  }

  protected final void sendMessage(Message msg) throws JMSException
  {
    sendMessage(destination_, msg);
  }

  protected final void sendMessage(Destination destination, Message msg)
    throws JMSException
  {
    // A closed producer drops the message without throwing.
    if (!isClosed())
    {
      // Both casts require the event service's own types; any other Destination or Message fails
      // with ClassCastException.
      ESTopic destTopic = (ESTopic)destination;

      ESEventBase evt = (ESEventBase)msg;

      // republishing events ...
      if (null != evt.getTopic() && !destTopic.equals(evt.getTopic()))
      {
        evt = new ESRepublishedEvent(evt);
        msg = evt;
      }
      else if (ESDefs.INVALID_EVENT_BROKER_ID != evt.getOriginatingEventBrokerId())
      {
        throw new IllegalStateException(
            "Not permitted to publish any given event more than once on the same topic - " + destTopic);
      }

      // Destination and topic are set on the wrapper when one was made, not on the original event.
      msg.setJMSDestination(destination);

      ESEventUtilities.setTopic(evt, destTopic);

      publisher_.publish(evt);
    }
  }

  protected final boolean isClosed()
  {
    return isClosed_;
  }

  /**
   * Splits the topic into path segments and throws IllegalArgumentException for any null or empty
   * segment. Because indexOf searches the whole segment, a wildcard anywhere in it also fails, as
   * in a segment like "x>" or "a?b".
   */
  protected static final void validateDestination(Destination destination)
  {
    ESTopicPath path = new ESTopicPath((ESTopic)destination);

    int size = path.getCount();

    for (int i = 0; i < size; ++i)
    {
      String pathElement = (String)path.getPathComponent(i);

      if (null == pathElement || 0 == pathElement.length())
      {
        throw new IllegalArgumentException(
            "Destinations are not permitted to have a NULL or empty segment: " + destination);
      }

      if (-1 != pathElement.indexOf(ESDestinationNameFactory.DEST_WILD_STRING_WITH_CONTINUATION) ||
          -1 != pathElement.indexOf(ESDestinationNameFactory.DEST_WILD_STRING) ||
          -1 != pathElement.indexOf(ESDestinationNameFactory.DEST_WILD_CHARACTER))
      {
        throw new IllegalArgumentException(
            "Destinations used for sending cannot have wild symbols: " + destination);
      }
    }
  }

  private ESDefaultPublisher publisher_;
  private Destination destination_;
  private ESSession session_;
  private boolean isClosed_;
  private Object lock_;
}
