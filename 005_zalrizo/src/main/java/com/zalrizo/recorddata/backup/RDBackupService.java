/*
 * Holds the topic name of the service's notifications and a stateless static helper that pulls the
 * event out of a received JMS message.
 */
package com.zalrizo.recorddata.backup;

import com.zalrizo.util.GlobalSystem;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * The record data backup service. It publishes its events on the NOTIFICATION_TOPIC topic.
 */
public class RDBackupService {

    /** The topic of the service's notifications. */
    public static final String NOTIFICATION_TOPIC = "RDBackupService::Notification";

    /**
     * Returns the event a notification message carries. With an event service session the message
     * itself is the event; otherwise the event is the payload of an ObjectMessage.
     *
     * @param message the notification message
     * @param eventSessionMode whether the message came through an event service session
     * @return the event, or null if the message carries none
     */
    public static Object unpackMessage(Message message, boolean eventSessionMode) {
        if (eventSessionMode) {
            return message;
        }
        // Without an event session, only an ObjectMessage carries an event; any other message type
        // yields null.
        if (message instanceof ObjectMessage) {
            try {
                return ((ObjectMessage) message).getObject();
            } catch (JMSException e) {
                // A JMSException while reading the payload is logged, and the method falls through
                // to return null, so callers see a message without an event.
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
        return null;
    }
}
