/*
 * Wraps another IAppAdmin, forwarding every call to it, and keeps a cache that maps handles to
 * ComponentOperatorData. The cache is filled on registration and on lookup misses, and it is
 * cleared on unregistration. The constructor subscribes this object to the AppAdmin JMS topic, so
 * registration events refetch an operator's data from the delegate and unregistration events drop
 * it. The JMS listener and ordinary callers can touch the cache on different threads, so it is a
 * synchronized map.
 */
package com.zalrizo.appadmin;

import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentRegisteredEvent;
import com.zalrizo.appadmin.esevent.ComponentUnregisteredEvent;
import com.zalrizo.appadmin.exception.OperatorNotFoundException;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class AppAdminProxy 
  implements IAppAdmin, MessageListener
{
  // ---------------------------------------------------------------------------
  /**
  * Creates an instance of this class.
  */
  public AppAdminProxy(IAppAdmin delegate, String esSubscriberName) {
    // The delegate is set before subscribing because a delivered message calls delegate_ inside
    // onMessage.
    delegate_ = delegate;
    initializeSubscriber();
  }

  // ---------------------------------------------------------------------------
  /**
  * Registers component operator in Application Administration Server
  * and caches its operator data.
  */ 
  
  public XMLData registerComponentOperator(IComponentOperator componentOperator, XMLData properties)
    throws CannotConnectException
  {
    // The delegate runs first, so if it throws nothing is cached.
    XMLData returnData = 
      delegate_.registerComponentOperator(componentOperator, properties);
    ComponentOperatorData data = new ComponentOperatorData(properties);
    // The cached data is built from the caller's properties, but its numeric id comes from the
    // "numericid" attribute of the delegate's reply.
    data.setNumericId(returnData.getAttributeIntegerValue("numericid"));
    // The entry is keyed by the handle found in the properties, which is the same key that
    // unregistration and lookups use.
    handlesToOperatorData_.put(data.getHandle(), data);

    return returnData;
  }

  /**
  * Tells AppAdmin that registered component operator is ready to use.
  */
  public void notifyComponentOperatorIsReady(String handle, XMLData properties) throws CannotConnectException {
    delegate_.notifyComponentOperatorIsReady(handle, properties);
  }

  /**
  * Tells AppAdmin that registered component operator is unavailable.
  */ 
  public void notifyComponentOperatorIsUnavailable(String handle) throws CannotConnectException {
    delegate_.notifyComponentOperatorIsUnavailable(handle);
  }

  /**
  * Unregisters component operator from Application Administration Server.
  */
  public void unregisterComponentOperator(String handle) 
    throws CannotConnectException
  {
    delegate_.unregisterComponentOperator(handle);

    // The entry is removed only after the delegate succeeds; if the delegate throws, the cached
    // data stays.
    handlesToOperatorData_.remove(handle);
  }

  /**
  * Gets component operator specified by its handle.
  */
  public IComponentOperator getComponentOperator(String handle) 
    throws CannotConnectException, OperatorNotFoundException
  {
    return delegate_.getComponentOperator(handle);
  }

  /**
  * Gets list of the component operators.
  */
  public String[] getComponentOperatorList() 
    throws CannotConnectException
  {
    return delegate_.getComponentOperatorList();
  }

  /**
  * Gets list of the component operator datas.
  */
  public ComponentOperatorData[] getComponentOperatorDataList() 
    throws CannotConnectException
  {
    return delegate_.getComponentOperatorDataList();
  }


  /**
  * Gets component's operator data, from the cache if present, otherwise from
  * the delegate, caching the result.
  * Throws OperatorNotFoundException for not existing operator and CannotConnectException
  * for connectivity problems.
  */
  public ComponentOperatorData getComponentOperatorData(String handle) 
    throws CannotConnectException, OperatorNotFoundException
  {
    ComponentOperatorData data = null;

    // A cache hit returns without contacting the delegate.
    data = (ComponentOperatorData)handlesToOperatorData_.get(handle);
    if (data != null)
      return data;

    // Exceptions from the delegate propagate, and nothing is cached on that path.
    data = delegate_.getComponentOperatorData(handle);

    handlesToOperatorData_.put(handle, data);

    return data;
  }

  /**
  * Gets list of the component handles and readiness state.
  */
  public ComponentReadyState[] getComponentReadyStateList()
    throws CannotConnectException
  {
    return delegate_.getComponentReadyStateList();
  }

  /**
  * Returns handle of the component operator with the given numeric id.
  */
  public String getComponentOperatorHandle(int numericId) 
    throws CannotConnectException, OperatorNotFoundException
  {
    return delegate_.getComponentOperatorHandle(numericId);
  }

  public String getServerTime() throws CannotConnectException {
    return delegate_.getServerTime();
  }

  /**
   * Synchronized, so events are applied one at a time on this instance.
   */
  public synchronized void onMessage(Message message) {
    try {
      Object event = null;

      // With the ES topic provider the message object is itself the event; otherwise the event is
      // the payload of an ObjectMessage.
      if (GlobalSystem.isTopicProviderES())
        event = message;
      else
        event = ((ObjectMessage)message).getObject();

      
      if (event instanceof ComponentRegisteredEvent) {
        ComponentRegisteredEvent esEvent = (ComponentRegisteredEvent)event;

        // put ComponentOperatorData to the map
        try {
          // The data is fetched from the delegate rather than taken from the event, and it
          // overwrites any existing entry for the handle.
          ComponentOperatorData data = delegate_.getComponentOperatorData(esEvent.getHandle());
          handlesToOperatorData_.put(esEvent.getHandle(), data);
        } catch (Exception ignore) {
          // If the fetch fails, the entry is dropped so a later getComponentOperatorData goes back
          // to the delegate.
          handlesToOperatorData_.remove(esEvent.getHandle());
        }
      } else if (event instanceof ComponentUnregisteredEvent) {
        ComponentUnregisteredEvent esEvent = (ComponentUnregisteredEvent)event;

        // remove handle to ComponentOperatorData from map
        try {
          handlesToOperatorData_.remove(esEvent.getHandle());
        } catch (Exception ignore) {
        }
      }

    } catch (JMSException ex) {
      // A JMSException, for example from getObject, is only logged, and the event is lost.
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }

  protected void initializeSubscriber() {
    // subscribe to the AppAdmin topic, if a default topic session exists
    if (null == subscriber_) {
      TopicSession ts = GlobalSystem.getDefaultTopicSession();
      // Without a default topic session there is no subscription, and the cache changes only
      // through this proxy's own calls.
      if (null != ts) {
        try {

          String destName = AppAdminJMSUtil.getAppAdminDestination();
          Topic topic = ts.createTopic(destName);
          subscriber_ = ts.createSubscriber(topic);
          subscriber_.setMessageListener(this);

        } catch (JMSException ex) {
          // A failure to subscribe is logged, and the proxy keeps working without event-driven
          // cache updates.
          GlobalSystem.getLogFacility().error().write(ex);
        }
      }
    }
  }

  
  private String subscriberName_;
  private TopicSubscriber subscriber_;
  private IAppAdmin delegate_;

  /**
   * A synchronized map, because onMessage runs on a JMS delivery thread while the other methods
   * run on callers' threads.
   */
  private Map handlesToOperatorData_
      = Collections.synchronizedMap(new HashMap()); // <componentOperatorData.getHandle(), componentOperatorData>
}
