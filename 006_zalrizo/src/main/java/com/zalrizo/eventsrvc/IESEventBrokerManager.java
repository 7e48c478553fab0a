package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.util.xml.ESXMLData;

/**
 * Internal interface making up the backend to the ES Administrative Engine.
 * [ This interface is different from the IESEventBroker API. ]
 * @see IESEventBroker
 */
public interface IESEventBrokerManager
{
    /**
     * @param eventBrokerName
     * @return the properties of a new connecting remote Event Broker.
     * @eventService.functionEntry
     */
    ESXMLData getEventBrokerProperties(String eventBrokerName);

    /**
     * Register an Event Broker.
     * @param eventBrokerName - the name to register
     * @param eventBrokerProperties properties returned from getEventBrokerProperties()
     * @return An array of properties describing the remote Event Broker connections.
     * @eventService.functionEntry
     * @see #unregisterEventBroker(String)
     */
    ESXMLData[] registerEventBroker(String eventBrokerName, ESXMLData eventBrokerProperties);

    /**
     * Unregister the Event Broker previously registered.
     * @param eventBrokerName - the Event Broker name registered
     * @eventService.functionEntry
     * @see #registerEventBroker(String, ESXMLData)
     */
    void unregisterEventBroker(String eventBrokerName);

    /**
     * Register a connection from one Event Broker to another.
     */
    ESXMLData[] registerEventBrokerConnection(String sourceEventBrokerName, String targetEventBrokerName);

    /**
     * Register connections from one Event Broker to several others.
     */
    ESXMLData[] registerMultipleEventBrokerConnections(String sourceEventBrokerName, String[] targetEventBrokerNames);

    /**
     * Get the internally assigned id for the topic name supplied.
     */
    int getTopicId( String topicName );
    /**
     * Get an array of internally assigned id's for the topic names supplied.
     */
    int[] getTopicIds( String[] topicNames );
    /**
     * Get the topic name for the internally assigned id supplied.
     */
    String getTopicName( int topicId );
    /**
     * Get the topic names for the internally assigned id's supplied
     */
    String[] getTopicNames( int[] topicIds );
    /**
     * Returns the initialization information holder. Unlike the register methods, it takes no
     * Event Broker name, so the manager alone decides which broker it describes.
     */
    ESInitializationInfoHolder getInitializationInfo();
    /**
     * Returns an int Event Broker id. This takes no name either, so the id comes from the
     * manager's own state rather than from a caller-supplied broker.
     */
    int getEventBrokerId();

}
