/*
 * Carries an event across RMI as plain strings and numbers, and rebuilds a local event from them
 * on the receiving side. The constructor flattens an event into its topic name, class name,
 * originating broker id and a string form of its serialized body; for advanced events it adds
 * filter and properties text. convertToJava reverses this through reflection, restores the body
 * and assigns ownership to the receiving proxy. The array helpers apply each direction element by
 * element.
 */
package com.zalrizo.eventsrvc.rmi;

import com.zalrizo.eventsrvc.ESEventBrokerProxy;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.event.ESAdvancedEvent;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class ESRmiEvent
implements Serializable {


	/**
	 * Every transported event class must declare a public constructor that takes only an ESTopic,
	 * since that is the only constructor looked up when rebuilding.
	 */
	private static final Class[] EVENT_CONSTRUCTOR_PARAM_TYPES = {ESTopic.class};

	private String            topic_;
	private String            type_;
	/**
	 * An empty string means no filter or no properties, and plain events keep these defaults.
	 */
	private String            filter_           = "";
	private String            properties_       = "";
	private String            stringData_;
	private int               originatingBroker_;

	private long              validationToken_;
	private long              seqNum_;

	/**
	 * Constructs ESRmiEvent
	 * 
	 * @param  event  event
	 */
	public ESRmiEvent(ESEventBase event) {
		topic_ = event.getTopic().toString();
		type_ = event.getClass().getName();
		originatingBroker_ = event.getOriginatingEventBrokerId();

		byte[] serializedEventBody = ESEventUtilities.getSerializedEventBody(event);
		// A missing body is sent as an empty string, which the receiving side skips instead of
		// deserializing.
		stringData_  = (serializedEventBody == null) ? "" : UtilityFunctions.bytesToString(serializedEventBody);

		if (event instanceof ESAdvancedEvent) {
			ESAdvancedEvent advEvt = (ESAdvancedEvent)event;
			filter_ = (advEvt.getFilter() == null) ? "" : advEvt.getFilter().toSQLString();
			properties_  = (advEvt.getProperties() == null) ? "" : advEvt.getProperties().toStringValue();
		}
	}

	/**
	 * Returns java version of the event.
	 * 
	 * @param   proxy owner proxy
	 * @return  java version of the event
	 */
	public ESEventBase convertToJava(ESEventBrokerProxy proxy) {
		return convertToJava(this, proxy);
	}


	/**
	 * Converts ESRmiEvent to ESEvent
	 * @return  ESEvent
	 */
	@SuppressWarnings("unchecked")
	public static ESEventBase convertToJava(ESRmiEvent rmiEvent, ESEventBrokerProxy proxy) {

		try {
			ESTopic esTopic = EventService.getTopicForTopicName(rmiEvent.topic_);
			// The class is loaded without being initialized. The subtype check below rejects any
			// class name that does not denote an event before a constructor is looked up.
			Class resourceClass = Class.forName(rmiEvent.type_, false, ESRmiEvent.class.getClassLoader());
			if (!ESEventBase.class.isAssignableFrom(resourceClass)) {
				EventService.getLogFacility().error().write(new Object[]{proxy.getName() ," does not recognize event of type ", rmiEvent.type_});
				return null;
			}
			Constructor constructor = resourceClass.getConstructor(EVENT_CONSTRUCTOR_PARAM_TYPES);
			ESEventBase event = (ESEventBase)constructor.newInstance(new Object[]{esTopic});

			if (event instanceof ESAdvancedEvent) {
				ESAdvancedEvent advEvt = (ESAdvancedEvent)event;
				// Properties are loaded before the body is restored. A filter that cannot be
				// parsed is only logged, so the event is still returned, but without a filter.
				advEvt.loadProperties(rmiEvent.properties_);
				try {
					if (rmiEvent.filter_ != null && rmiEvent.filter_.length() != 0)
						advEvt.setFilter(rmiEvent.filter_);
				} catch (ExprException ex) {
					EventService.getLogFacility().error().write(new Object[]{proxy.getName() ," unable to convert filter from remote event broker."});
					EventService.getLogFacility().error().write(ex);
				}
			}
			if (rmiEvent.stringData_ != null && rmiEvent.stringData_.length() > 0) {
				// The bytes must be set on the event before deserializeBody runs on it.
				ESEventUtilities.setSerializedEventBody(event, UtilityFunctions.stringToBytes(rmiEvent.stringData_));
				ESEventUtilities.deserializeBody(event, new StringBuilder());
			}

			// Ownership marks the event as arriving through this proxy while keeping the id of the
			// broker that first raised it.
			ESEventUtilities.setEventOwnership(event, proxy, rmiEvent.originatingBroker_);
			return event;

		} catch (ClassNotFoundException ex) {
			EventService.getLogFacility().error().write(new Object[]{proxy.getName() ," does not recognize event of type ", rmiEvent.type_});
		} catch (NoSuchMethodException ex) {
			EventService.getLogFacility().error().write(new Object[]{rmiEvent.type_, ex});
		} catch (InvocationTargetException ex) {
			EventService.getLogFacility().error().write(new Object[]{rmiEvent.type_, ex});
		} catch (IllegalAccessException ex) {
			EventService.getLogFacility().error().write(new Object[]{rmiEvent.type_, ex});
		} catch (InstantiationException ex) {
			EventService.getLogFacility().error().write(new Object[]{rmiEvent.type_, ex});
		} catch (Exception ex) {
			EventService.getLogFacility().error().write(ex);
		}
		// Every failure path logs and falls through to null instead of throwing, so callers get
		// null for an event that could not be rebuilt.
		return null;
	}

	/**
	 * Converts array of ESRmiEvent to array of ESEvent.
	 * 
	 * @param  rmiEvents  array of ESRmiEvents
	 * @return  array of ESEvent
	 */
	public static ESEventBase[] convertToJava(ESRmiEvent[] rmiEvents,
									      ESEventBrokerProxy proxy) {
		// Null or empty input gives null, not an empty array. An element that fails conversion
		// stays null in the result, so three events in always give three slots out.
		ESEventBase[] events = null;
		if (rmiEvents != null && rmiEvents.length != 0) {
			events = new ESEventBase[rmiEvents.length];
			for (int i = 0; i < rmiEvents.length; i++)
				events[i] = convertToJava(rmiEvents[i], proxy);
		}
		return events;
	}


	/**
	 * Converts array of ESEvent to array of ESRmiEvent
	 * 
	 * @param  events array of ESEvent to be converted
	 * @return  array of ESRmiEvent
	 */
	public static ESRmiEvent[] convertToRmi(ESEventBase[] events) {
		// This follows the same convention as the reverse direction: null or empty input returns
		// null.
		ESRmiEvent[] rmiEvents = null;
		if (events != null && events.length != 0) {
			rmiEvents = new ESRmiEvent[events.length];
			for (int i = 0; i < events.length; i++)
				rmiEvents[i] = new ESRmiEvent(events[i]);
		}
		return rmiEvents;
	}

	/**
	 * Returns originating broker id.
	 * @return  originating broker id
	 */
	public int getOriginatingBroker() {
		return originatingBroker_;
	}

	/**
	 * Returns seq number
	 * @return  seq number
	 */
	public long getSeqNum() {
		return seqNum_;
	}

	/**
	 * Returns validation token
	 * @return  validation token
	 */
	public long getValidationToken() {
		return validationToken_;
	}

}
