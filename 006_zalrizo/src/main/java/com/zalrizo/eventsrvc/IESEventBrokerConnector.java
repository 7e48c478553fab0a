package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.util.xml.ESXMLData;

/**
 * Interface for plug-in by IESTopicBuilders.
 * Encapsulates protocol for connecting to
 * adjacent Event Brokers.
 * @see IESTopicBuilder
 */
public interface IESEventBrokerConnector
{
    /**
     * Retrieve the connector's identifying
     * string.
     */
    public String getType();
    /**
     * Retrieve the timeout for
     * initializing a remote connection
     * using this connector.
     */
    public long getTimeAllowedToEstablishConnection();
    /**
     * Retrieve the timeout for
     * one connection attempt using this connector.
     */
    public long getTimeAllowedPerConnectionAttempt();
    /**
     * Connects to an adjacent Event Broker.
     * @param connectionInformation should contain other side's properties - for example, ip address, port, etc.
     * @return An event broker proxy used to represent the connected remote Event Broker
     */
    public ESEventBrokerProxy connectAdjacentEventBroker( ESXMLData connectionInformation );
}
