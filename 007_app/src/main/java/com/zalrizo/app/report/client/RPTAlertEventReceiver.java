/*
 * Receives alert events over JMS topics, one subscriber per user whose alerts the current ticket
 * may see, turns each new event into an alert for the alert console and passes it to registered
 * listeners. The single, lazily created instance subscribes on construction and registers a
 * security listener that recomputes the user subscriptions whenever a security message arrives.
 * Converters and console blocking are looked up by exact event class, then event type string, then
 * superclass. Events are dropped unless their sequence number is above the value recorded for
 * their source process handle.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.UserListPermission;
import com.zalrizo.util.AlertEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IAlertEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.esevent.GlobalSystemJMSUtil;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.alert.Alert;
import com.zalrizo.view.alert.AlertSpec;
import com.zalrizo.view.alert.DefaultAlertWithDetails;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.IAlertSpec;
import com.zalrizo.view.alert.IAlertUserReactionProcessor;
import com.zalrizo.view.alert.VAlertConsole;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class RPTAlertEventReceiver {
	
	/**
	 * Passed as the resource argument when asking for the granted Alert permission.
	 */
	private static final String WILDCARD = "*";
	private static final String SEPARATOR = ";"; 
	/**
	 * Used for any event with no matching converter; builds a DefaultAlertWithDetails from the
	 * event's own fields.
	 */
	private static final IAlertEventConverter<AlertEvent> defaultConverter = new AbstractAlertEventConverter<AlertEvent>() {
		@Override
		public IAlert convert(AlertEvent e) {
			return createDefaultAlert(e);
		}
	};
		
	private static RPTAlertEventReceiver instance;
	
	private Map<String, IAlertEventConverter<? extends AlertEvent>> convertersByType = new HashMap<String, IAlertEventConverter<? extends AlertEvent>>();

	private Set<String> consoleBlockedTypes = new HashSet<String>();

	private Map<Class<? extends AlertEvent>, IAlertEventConverter<? extends AlertEvent>> convertersByClass = new HashMap<Class<? extends AlertEvent>, IAlertEventConverter<? extends AlertEvent>>();

	private Set<Class<? extends AlertEvent>> consoleBlockedClasses = new HashSet<Class<? extends AlertEvent>>();

	private Collection<IAlertEventListener> listeners = new ArrayList<IAlertEventListener>();;

	private Map<String, TopicSubscriber> subscribers = new HashMap<String, TopicSubscriber>();
	
	private MessageListener alertListener, securityListener;
	
	/**
	 * Sequence numbers keyed by source process handle, used to drop repeated or stale events.
	 */
	private ObjectToIntHashMap<String> lastSeqNums = new ObjectToIntHashMap<String>();
	
	/**
	 * A subscription failure is logged, not thrown, so the instance still exists but isSubscribed
	 * returns false.
	 */
	private RPTAlertEventReceiver() {
		alertListener = createAlertListener();
		try {
			subscribe();
		}
		catch (JMSException e) {
			GlobalSystem.getLogFacility().error().write("Cannot create listener for alert messages.", e);
		}
	}
	
	public void initialize(XMLData parent) {
		// Each AlertEventConverter element names an event class and optionally a converter class
		// and a postToConsole flag; an unknown event class is logged and only that element is
		// skipped, and absent optional attributes leave current settings unchanged.
		for (XMLData converterData: parent.getChildrenByTagName("AlertEventConverter")) {
		    try {
			Class<? extends AlertEvent> eventClass =
				(Class<? extends AlertEvent>) Class.forName(converterData.getAttributeStringValue("eventClass"));
			String converterClassName = converterData.getAttributeStringValue("converterClass", null);
			if (converterClassName != null) {
	    		registerAlertEventConverter(eventClass, (IAlertEventConverter) 
		    		UtilityFunctions.instantiateObject(converterData, converterClassName));
			}
			String postToConsoleValue = converterData.getAttributeStringValue("postToConsole", null);
			if (postToConsoleValue != null) {
	    		setAllowToPostToConsole(eventClass, Boolean.parseBoolean(postToConsoleValue));
			}
		    }
		    catch (ClassNotFoundException e) {
			GlobalSystem.getLogFacility().error().write(e);
		    }
		}
	}

	/**
	 * The first call builds the instance and so subscribes to the alert topics.
	 */
	public static RPTAlertEventReceiver getInstance() {
		if (instance == null) {
			instance = new RPTAlertEventReceiver();
		}
		return instance;
	}

	public void registerAlertEventConverter(String eventType, IAlertEventConverter<? extends AlertEvent> converter) {
		convertersByType.put(eventType, converter);
	}

	public void unregisterAlertEventConverter(String eventType) {
		convertersByType.remove(eventType);
	}

	public void setAllowToPostToConsole(String eventType, boolean allow) {
		if (allow) {
			consoleBlockedTypes.remove(eventType);
		}
		else {
			consoleBlockedTypes.add(eventType);
		}
	}

	/**
	 * Class registrations are checked before type registrations, so one for the exact class beats
	 * one for the event's type string.
	 */
	public <E extends AlertEvent> void registerAlertEventConverter(Class<? extends E> eventClass, IAlertEventConverter<E> converter) {
		convertersByClass.put(eventClass, converter);
	}

	public void unregisterAlertEventConverter(Class<? extends AlertEvent> eventClass) {
		convertersByClass.remove(eventClass);
	}

	/**
	 * Allowing a class only removes that class from the blocked set; a blocked superclass still
	 * blocks it.
	 */
	public void setAllowToPostToConsole(Class<? extends AlertEvent> eventClass, boolean allow) {
		if (allow) {
			consoleBlockedClasses.remove(eventClass);
		}
		else {
			consoleBlockedClasses.add(eventClass);
		}
	}

	/**
	 * Returns null when nothing matches, and converterFor then uses defaultConverter. For example,
	 * with event class B extending A, no converter for B or for B's type but one for A, the loop
	 * tries A and returns its converter.
	 */
	public IAlertEventConverter<? extends AlertEvent> getAlertEventConverter(AlertEvent e) {
		// First, try to find converter for particular event class.
		IAlertEventConverter<? extends AlertEvent> res = convertersByClass.get(e.getClass());
		if (res == null) {
			// If none found, find converter for particular event type.
			res = convertersByType.get(e.getType());
		}
		// If none found, repeat the search for converter for particular event superclass.
		Class<? extends AlertEvent> currentClass = e.getClass();
		// Walking past Object gives a null superclass, whose lookup finds nothing and ends the
		// loop.
		while (currentClass != null && res == null) {
			currentClass = (Class<? extends AlertEvent>) currentClass.getSuperclass();
			res = convertersByClass.get(currentClass);
		}
		return res;
	}

	/**
	 * Blocking at any level wins: the exact class, the type string, or any superclass up to
	 * Object.
	 */
	public boolean isAllowedToPostToConsole(AlertEvent e) {
		// First, check whether the particular event class is blocked.
		if (consoleBlockedClasses.contains(e.getClass())) {
			return false;
		}
		if (consoleBlockedTypes.contains(e.getType())) {
			return false;
		}
		Class<? extends AlertEvent> currentClass = e.getClass();
		while (currentClass != null) {
			currentClass = (Class<? extends AlertEvent>) currentClass.getSuperclass();
			if (consoleBlockedClasses.contains(currentClass)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the live collection, so changes made through it change which listeners are notified.
	 */
	public Collection<IAlertEventListener> getListeners() {
		return listeners;
	}

	public void registerListener(IAlertEventListener listener) {
		listeners.add(listener);
	}
	
	public void unregisterListener(IAlertEventListener listener) {
		listeners.remove(listener);
	}

	public boolean isSubscribed() {
		return securityListener != null;
	}
	
	/**
	 * The security listener is created only after the first resubscription succeeds, so a failure
	 * there leaves isSubscribed false.
	 */
	private void subscribe() throws JMSException {
		if (securityListener == null) {
			resubscribeForAlertEvents();
			securityListener = createSecurityListener();
			SecuritySystem.getInstance().addSecurityListener(securityListener);
		}
	}

	/**
	 * Nothing in this class subscribes again afterwards, since subscribe is called only from the
	 * constructor.
	 */
	public void uninitialize() throws JMSException {
		if (securityListener != null) {
			SecuritySystem.getInstance().removeSecurityListener(securityListener);
			securityListener = null;
			unsubscribeAlertEvents();
		}
	}
	
	public void processAlertEvent(AlertEvent e) {
		// The new sequence number is stored before the comparison; an event whose number is not
		// above the value put returns skips both the console and the listeners.
		if (lastSeqNums.put(e.getSourceProcessHandle(), e.getSeqNum()) < e.getSeqNum()) {
			if (isAllowedToPostToConsole(e)) {
				// converterFor never returns null, but a converter may return null, which keeps
				// this event off the console while listeners are still notified.
				IAlert alert = converterFor(e).convert(e);
				if (alert != null) {
					VAlertConsole.getInstance().processAlert(alert);
				}
			}
			Collection<IAlertEventListener> listeners = getListeners();
			if (listeners != null) {
				// Iterating over an array copy lets a listener register or unregister listeners
				// from onEvent without breaking the loop.
				for (IAlertEventListener l: listeners.toArray(new IAlertEventListener[listeners.size()])) {
					l.onEvent(e);
				}
			}
		}
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
			.append("Subscribed: ").append(isSubscribed()).append(SEPARATOR)
			.append("subscribers map: ").append(subscribers).append(SEPARATOR)
			.append("listening events map: ").append(convertersByType).toString();
	}

	@SuppressWarnings("unchecked")
	void resubscribeForAlertEvents() throws JMSException {
		TopicSession session = GlobalSystem.getDefaultTopicSession();
		// Get granted permission. If permission is of 'all users', then use current userId and system userId for
		// alert subscription. If specific list of users is specified in the permission, then use this list.
		BasePermission permission = SecurityService.getGrantedPermission(
				GlobalSystem.getUserTicket(), WILDCARD, "Alert");
		// For example, a UserListPermission naming users a and b subscribes for exactly a and b,
		// while any other permission subscribes for the current user and the system user.
		String userIds[] = permission instanceof UserListPermission ? ((UserListPermission)permission).getUsers() :
				new String[]{GlobalSystem.getUserTicket().getUserId(), UserTicket.getSystemTicket().getUserId()};
		// Fill users set from user list.
		Set<String> users = new HashSet<String>();
		Collections.addAll(users, userIds);
		// Remove subscriptions for users no longer in the list.
		for (Iterator<Map.Entry<String,TopicSubscriber>> i = subscribers.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry<String,TopicSubscriber> e = i.next();
			// Removing through the iterator keeps the walk valid; subscribed for a and b with a
			// new list of b and c, a's subscriber is closed here, c's is created below and b's is
			// kept.
			if (!users.contains(e.getKey())) {
				e.getValue().close();
				i.remove();
			}
		}
		// Add subscribers for new users.
		for (String user: users) {
			// Existing subscribers are reused, so repeated security messages never duplicate a
			// subscription.
			if (!subscribers.containsKey(user)) {
				TopicSubscriber subscriber = session.createSubscriber(session.createTopic(
						GlobalSystemJMSUtil.getAlertMessageDestination(GlobalSystem.getProcessType(), user)));
				subscriber.setMessageListener(alertListener);
				subscribers.put(user, subscriber);
			}
		}
	}

	void unsubscribeAlertEvents() throws JMSException {
		for (Iterator<Map.Entry<String,TopicSubscriber>> i = subscribers.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry<String,TopicSubscriber> e = i.next();
			try {
				// Removal in finally drops this entry even when close fails, but the exception
				// ends the loop and later entries stay in the map.
				e.getValue().close();
			}
			finally {
				i.remove();
			}
		}
	}

	private IAlertEventConverter converterFor(AlertEvent e) {
		IAlertEventConverter converter = getAlertEventConverter(e);
		return converter != null ? converter : defaultConverter;
	}

	private MessageListener createAlertListener() {
		return new MessageListener() {
			public void onMessage(Message msg) {
				// Other message kinds and payloads that are not AlertEvents are ignored without
				// logging.
				if (msg instanceof ObjectMessage) {
					try {
						Serializable o = ((ObjectMessage)msg).getObject();
						if (o instanceof AlertEvent) {
							processAlertEvent((AlertEvent)o);
						}
					}
					catch (JMSException e) {
						GlobalSystem.getLogFacility().error().write(e);
					}
				}
			}
		};
	}

	private MessageListener createSecurityListener() {
		return new MessageListener() {
			// Any security message triggers a full recomputation of user subscriptions; its
			// content is never read.
			public void onMessage(Message msg) {
				try {
					resubscribeForAlertEvents();
				}
				catch (JMSException e) {
					GlobalSystem.getLogFacility().error().write(e);
				}
			}
		};
	}
	
	/**
	 * Returning null from convert keeps the event off the console without affecting listeners.
	 */
	public static interface IAlertEventConverter<AlertEventType extends AlertEvent> {
		public IAlert convert(AlertEventType e);
	}
	
	public static abstract class AbstractAlertEventConverter<AlertEventType extends AlertEvent>
			implements IAlertEventConverter<AlertEventType> {
		
		/**
		 * The event type names the spec, and the coalesce flag is copied from the event.
		 */
		protected IAlertSpec createDefaultAlertSpec(AlertEventType e) {
			AlertSpec spec = new AlertSpec(e.getType());
			spec.setShouldCoalesce(e.shouldCoalesce());
			return spec;
		}
		
		protected IAlert createDefaultAlert(AlertEventType e) {
			return new DefaultAlertWithDetails(e.getType(), e.getDescription(), e.getDetails(),
					e.isUrgent(), e.shouldCoalesce());
		}
		
		/**
		 * Unlike the other overload, only the description comes from the event; type, details and
		 * urgency are not passed.
		 */
		protected IAlert createDefaultAlert(AlertEventType e, IAlertSpec spec, IAlertUserReactionProcessor reactionProcessor) {
			return new Alert(e.getDescription(), spec, reactionProcessor);
		}
		
	}
	
}
