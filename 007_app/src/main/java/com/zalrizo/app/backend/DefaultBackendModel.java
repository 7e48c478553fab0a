/*
 * Subscribes to the application-admin JMS topic and turns component events from it into
 * BackendEvents for registered listeners. onMessage unwraps each message,
 * processComponentOperatorEvent filters by handle prefix, reasonFor maps the event class to a
 * reason while tracking which components are down, and notifyStatusChange fires the event unless
 * no reason applies. The set of unavailable keys is shared state that suppresses repeated down
 * events until a ready event arrives.
 */
package com.zalrizo.app.backend;

import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentFailPingEvent;
import com.zalrizo.appadmin.esevent.ComponentIsReadyEvent;
import com.zalrizo.appadmin.esevent.ComponentIsUnavailableEvent;
import com.zalrizo.appadmin.esevent.ComponentOperatorEvent;
import com.zalrizo.appadmin.esevent.ComponentSuccessfullPingEvent;
import com.zalrizo.appadmin.esevent.ComponentUnregisteredEvent;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.util.GlobalSystem;

import java.util.HashSet;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/*
 * This class represents default implementation of backend objects data model.
 *
 */
public class DefaultBackendModel extends AbstractBackendModel implements MessageListener {
  /// null marks that no reason is specified.
  private final Integer noReason = null;
  /**
   * Handle prefixes to accept; null accepts every handle.
   */
  protected String[] observedProcessTypes_;
  private TopicSubscriber subscriber;
  /**
   * Holds the keys of components reported down, so a repeated unavailability for the same one is
   * not reported again.
   */
  private HashSet<String> unavailableHandles = new HashSet<String>(3);

  public DefaultBackendModel() throws JMSException {
    initialize();
  }
  /**
   * Instantiates new DefaultBackendModel object for observing events coming from
   * only specific process types (observedProcessTypes parameter)
   */
  public DefaultBackendModel(String[] observedProcessTypes) throws JMSException {
    // Set before initialize subscribes, so the filter is already in place for the first message.
    observedProcessTypes_ = observedProcessTypes;
    initialize();
  }
	/*
   * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
   */
  public void onMessage(Message message) {
    try
		{
      Object eventObject;
      // Other message types pass through unchanged and are then dropped by processEventObject
      // unless they are a ComponentOperatorEvent.
      if (message instanceof ObjectMessage)
        eventObject = ((ObjectMessage)message).getObject();
      else
        eventObject = message;

      processEventObject(eventObject);
    }
    catch (JMSException ex)
		{
      // Error handling policy
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }

	/*
   * Stops listening to the system topic.
   */
  public void uninitialize() {
    try
		{
      if (subscriber != null)
        subscriber.close();
    }
    catch (JMSException ex)
		{
      // Error handling policy
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }
  /**
   * Processes message object
   */
  protected void processEventObject(Object eventObject) {
    if (eventObject instanceof ComponentOperatorEvent)
      processComponentOperatorEvent((ComponentOperatorEvent) eventObject);
  }
  /**
   * Processes ComponentOperatorEvent objects
   */
  protected void processComponentOperatorEvent(ComponentOperatorEvent eventObject) {
	if (isObserved(eventObject.getHandle())){
      // The descriptor, not the handle, is the key passed to reasonFor for tracking
      // unavailability.
      notifyStatusChange(reasonFor(eventObject.getClass(), eventObject.getDescriptor()),
                         eventObject.getType(),
                         eventObject.getDescriptor(),
                         eventObject.getHandle());
     }
   }

  /**
   * Listens to system topic
   */
  protected void initialize() throws JMSException {
    // Without an initialized JMSSystem no subscriber is created, so no events ever arrive and
    // uninitialize does nothing.
    if (JMSSystem.isInitialized()) {
      String appAdminDestination = AppAdminJMSUtil.getAppAdminDestination();
      Topic observationTopic = GlobalSystem.getDefaultTopicSession().createTopic(appAdminDestination);
      subscriber = GlobalSystem.getDefaultTopicSession().createSubscriber(observationTopic);
      subscriber.setMessageListener(this);
    }
  }
	/**
   * Returns true if this handle should be observed (that is it satisfies
   * given observedProcessTypes filter).
   */
  private boolean isObserved(String handle) {

    if (observedProcessTypes_ != null){
      for (int i = 0; i < observedProcessTypes_.length; i++) {
        // Prefix test: handle "ServicesA" matches type "Services"; an empty filter array rejects
        // every handle.
        if (handle.indexOf(observedProcessTypes_[i]) == 0)
          return true;
      }

      return false;
    }
    return true;
  }
	  /**
	   * Fires a backend event unless no reason is given.
	   */
	  private void notifyStatusChange(Integer reason, String processType, String processDescription, String processHandle) {
	    if (isNoReason(reason))
	      return;

	    fireEvent(new BackendEvent(this, processType, processDescription, processHandle, reason));
	  }
	  /**
	   * Returns true if there is no REASON specified.
	   */
	  private boolean isNoReason(Integer reason) {
	    // Reference comparison with null works because noReason is null; any boxed reason,
	    // including 0 for PROCESS_IS_DOWN, counts as a reason.
	    return reason == noReason;
	  }

  /**
   * Maps the event class to a BackendEvent reason, tracking unavailable handles.
   */
  private Integer reasonFor(Class<?> eventClass, String handle) {
    // Example for one descriptor: unavailable gives PROCESS_IS_DOWN and records it; a second
    // unavailable falls through to noReason and fires nothing; ready removes it and gives
    // PROCESS_IS_UP.
    if (isUnavailable(eventClass, handle)){
      unavailableHandles.add(handle);
      return BackendEvent.PROCESS_IS_DOWN;
    }

    if (eventClass == ComponentIsReadyEvent.class) {
      unavailableHandles.remove(handle);
      return BackendEvent.PROCESS_IS_UP;
    }

    if (eventClass == ComponentFailPingEvent.class) {
      // Ping results do not touch the unavailable set, so a successful ping reports up without
      // clearing a recorded down state.
      return BackendEvent.PROCESS_IS_UNPINGABLE;
    } else if (eventClass == ComponentSuccessfullPingEvent.class) {
      return BackendEvent.PROCESS_IS_UP;
    }

    return noReason;
  }

  /**
   * Returns true for a first unavailability or unregistration event of the handle.
   */
  private boolean isUnavailable(Class<?> eventClass, String handle) {
    return   (eventClass == ComponentIsUnavailableEvent.class
              || eventClass == ComponentUnregisteredEvent.class)
              &&
              !unavailableHandles.contains(handle);
  }
}
