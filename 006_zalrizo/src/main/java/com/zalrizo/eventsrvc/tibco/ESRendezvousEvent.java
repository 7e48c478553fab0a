/*
 * Converts events between the internal event model and Rendezvous messages. Outbound, the topic
 * becomes the send subject, the event type id goes into one string field, and the exported data
 * goes into a second field only when the event implements IESExtExportableEvent. Inbound, the same
 * subject and fields are read back, and the event factory rebuilds an event of the registered
 * type. Failures in either direction are logged and not thrown.
 */
package com.zalrizo.eventsrvc.tibco;

import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.extern.ESExtEventTypeNotRegisterException;
import com.zalrizo.eventsrvc.extern.ESExtIllegalTopicFormatException;
import com.zalrizo.eventsrvc.extern.ESExtUtilityFunctions;
import com.zalrizo.eventsrvc.extern.IESExtExportableEvent;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;

import javax.jms.JMSException;

/**
 * Event used by Rendezvous message exchanging
 * 
 */
public class ESRendezvousEvent {
	/**
	 * The two field names shared by both directions; a message built by eventToExtern can be read
	 * by eventToInternal only while these stay in step.
	 */
	public static final String FIELD_EVENT_TYPE_ID = "EVENT_TYPE_ID";
	public static final String FIELD_DATA = "DATA";
	
	///////////////////////////////////////////////////////////////////////////
	// Static methods
	/**
	 * @param event
	 *            the event will export
	 * @return external message
	 */
	public static final TibrvMsg eventToExtern(ESEventBase event) {
		// Stays null if the message itself cannot be created. A failure after creation returns a
		// partly filled message, for example one with a subject but no type field.
		TibrvMsg retMsg = null;

		try {
			retMsg = new TibrvMsg();
			retMsg.setSendSubject(ESRendezvousTopic.topicToExtern(event.getTopic()));
			retMsg.add(FIELD_EVENT_TYPE_ID, ESExtUtilityFunctions.getEventType(event.getClass()), TibrvMsg.STRING);
			// Events without the export interface still go out with subject and type id, but
			// without the DATA field; the receiving side then reads null as data.
			if (event instanceof IESExtExportableEvent) {
				IESExtExportableEvent extEvent = (IESExtExportableEvent) event;
				retMsg.add(FIELD_DATA, extEvent.getDataForExternal(), TibrvMsg.STRING);
			} else
				EventService.getLogFacility().warning().write(
								"Exporting event of type: "
										+ event.getClass().getName()
										+ "not implements the IESExtExportableEvent interface. It's data won't be send!");
		} catch (TibrvException ex) {
			EventService.getLogFacility().error().write(new Object[] { "Converting to Rendezvous message failed: ", ex });
		} catch (ESExtIllegalTopicFormatException ex) {
			EventService.getLogFacility().error().write(ex);
		} catch (ESExtEventTypeNotRegisterException ex) {
			EventService.getLogFacility().error().write(ex);
		}

		return retMsg;
	}

	/**
	 * @param msg
	 *            the received Rendezvous message
	 * @return internal event
	 */
	public static final ESEventBase eventToInternal(TibrvMsg msg) {
		// Any caught failure leaves this null, so callers must expect null instead of an
		// exception.
		ESEventBase retEvent = null;

		try {
			String topicName = msg.getSendSubject();
			String eventTypeId = (String) msg.get(FIELD_EVENT_TYPE_ID);
			String data = (String) msg.get(FIELD_DATA);  
			
			// The subject goes back through the topic converter and then to its plain topic name,
			// because the factory takes a name rather than a topic object.
			retEvent = ESExtUtilityFunctions.createEvent(eventTypeId, ESRendezvousTopic.topicToInternal(topicName).getTopicName(), data);
		} catch (JMSException ex) {
			EventService.getLogFacility().error().write(ex);
		} catch (TibrvException ex) {
			EventService.getLogFacility().error().write(ex);
		} catch (ESExtIllegalTopicFormatException ex) {
			EventService.getLogFacility().error().write(ex);
		} catch (ESExtEventTypeNotRegisterException ex) {
			EventService.getLogFacility().error().write(ex);
		}

		return retEvent;
	}
}
