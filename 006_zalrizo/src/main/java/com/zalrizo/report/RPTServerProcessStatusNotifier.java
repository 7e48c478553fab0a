/*
 * Keeps one notifier per JVM that subscribes to the application-admin JMS topic. Each
 * ComponentUnregisteredEvent received there becomes an RPTServerProcessEvent with PROCESS_IS_DOWN,
 * named by the event's handle, and is delivered synchronously to every registered
 * IRPTEventListener. initialize must be called before getInstance and addListener, and
 * uninitialize closes the subscriber and clears the singleton. Listeners live in an array that
 * each add or remove replaces wholesale rather than editing in place.
 */
package com.zalrizo.report;

import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentUnregisteredEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * Notifier about server processes states changes.
 * There may be only one instance of this class in a single JVM.
 */
public class RPTServerProcessStatusNotifier
  implements MessageListener
{
	private RPTServerProcessStatusNotifier()
	{
	}

	/**
	 * Initializes notifier system
	 * @throws IllegalStateException If already initialized
	 */
	public static void initialize()
	{
		// A failed JMS subscription is only logged. Instance_ is already assigned by then, so the
		// notifier counts as initialized but receives no messages.
		if (Instance_ != null)
			throw new IllegalStateException("Already initialized");
		try {
			Instance_ = new RPTServerProcessStatusNotifier();
			Instance_.subscribe();
		} catch (JMSException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * Uninitializes notifier system
	 * @throws IllegalStateException If already not initialized
	 */
	public static void uninitialize()
	{
		if (Instance_ == null)
			throw new IllegalStateException("Not initialized");
		// The subscriber is closed before the singleton is cleared. An instance obtained earlier
		// through getInstance keeps its listeners but gets no further messages.
		Instance_.unsubscribe();
		Instance_ = null;
	}

	public static boolean isInitialized()
	{
		return (Instance_ != null);
	}

	/**
	 * Returns the only instance of this class in a JVM
	 * @throws IllegalStateException If not initialized
	 */
	public static RPTServerProcessStatusNotifier getInstance()
	{
		if (Instance_ == null)
			throw new IllegalStateException("Not initialized");
		return Instance_;
	}

	/**
	 * Adds a listener which will receive notifier events
	 * @param listener A listener
	 * @throws IllegalArgumentException If {@code listener} is
	 * <code>null</code>
	 */
	public void addListener(IRPTEventListener listener)
	{
		if (listener == null)
			throw new IllegalArgumentException("Listener cannot be null");
		IRPTEventListener[] oldListeners = listeners_;
		// A listener already found by indexOfInArray is not added again. With 2 listeners, a new
		// 3-element array is built, slots 0 and 1 are copied, and the new listener goes into slot
		// 2.
		if (UtilityFunctions.indexOfInArray(listener, oldListeners) < 0) {
			int oldCount = oldListeners.length;
			IRPTEventListener[] newListeners =
			  new IRPTEventListener[oldCount + 1];
			System.arraycopy(oldListeners, 0, newListeners, 0, oldCount);
			newListeners[oldCount] = listener;
			listeners_ = newListeners;
		}
	}

	/**
	 * Removes a listener
	 * @param listener A listener
	 */
	public void removeListener(IRPTEventListener listener)
	{
		if (listener == null)
			throw new IllegalArgumentException("Listener cannot be null");
		IRPTEventListener[] oldListeners = listeners_;
		int index = UtilityFunctions.indexOfInArray(listener, oldListeners);
		if (index >= 0) {
			int oldCount = oldListeners.length;
			IRPTEventListener[] newListeners =
			  new IRPTEventListener[oldCount - 1];
			// Copies the entries before and after the removed index. Removing index 1 of 4 copies
			// slot 0, then slots 2..3 into slots 1..2 of a new 3-element array. An unknown
			// listener leaves the array untouched.
			System.arraycopy(oldListeners, 0, newListeners, 0, index);
			System.arraycopy(oldListeners, index + 1, newListeners, index,
							 oldCount - index - 1);
			listeners_ = newListeners;
		}
	}

	/**
	 * JMS listener method
	 */
	public void onMessage(Message message)
	{
		try {
			Object eventObject;
			// ObjectMessage payloads are unwrapped, and any other message is passed on as itself.
			// processEventObject then ignores anything that is not a ComponentUnregisteredEvent.
			if (message instanceof ObjectMessage)
				eventObject = ((ObjectMessage)message).getObject();
			else
				eventObject = message;
			processEventObject(eventObject);
		} catch (JMSException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * Processes notification object
	 */
	protected void processEventObject(Object eventObject)
	{
		if (eventObject instanceof ComponentUnregisteredEvent) {
			ComponentUnregisteredEvent event =
			  (ComponentUnregisteredEvent)eventObject;
			fireEvent(new RPTServerProcessEvent(this,
												event.getHandle(),
												RPTServerProcessEvent.PROCESS_IS_DOWN));
		}
	}

	/**
	 * Subscribes to JMS
	 */
	private void subscribe()
	  throws JMSException
	{
		String destName = AppAdminJMSUtil.getAppAdminDestination();
		// With no default topic session nothing is subscribed and subscriber_ stays null, which
		// unsubscribe tolerates.
		if (GlobalSystem.getDefaultTopicSession() != null) {
			Topic topic =
			  GlobalSystem.getDefaultTopicSession()
				.createTopic(destName);
			subscriber_ =
			  GlobalSystem.getDefaultTopicSession()
				.createSubscriber(topic);
			subscriber_.setMessageListener(this);
		}
	}

	/**
	 * Unsubscribes from JMS
	 */
	private void unsubscribe()
	{
		try {
			if (subscriber_ != null)
				subscriber_.close();
		} catch (JMSException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}

	private void fireEvent(RPTEvent event)
	{
		// Listeners are called in registration order on the thread delivering the JMS message. An
		// exception from one listener stops delivery to the rest.
		for (int i = 0; i < listeners_.length; i++)
			listeners_[i].processEvent(event);
	}

	private IRPTEventListener[] listeners_ = new IRPTEventListener[0];
	private static RPTServerProcessStatusNotifier Instance_;
	private TopicSubscriber subscriber_;

}
