package com.zalrizo.eltrader.engine;

import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

/**
 * Access to the configured properties of connections.
 */
public interface IELTConnectionPropertyManager
{
    /**
     * Returns the default properties of connections of the given mode.
     * @param userTicket UserTicket
     * @param connectionMode client, server or loopback
     * @return XMLData
     */
    XMLData getDefaultConnectionProperties(UserTicket userTicket, String connectionMode);

    /**
     * Returns the properties of a connection.
     * @param userTicket UserTicket
     * @param connectionName connection name
     * @return XMLData
     */
    XMLData getConnectionProperties(UserTicket userTicket, ELTConnectionName connectionName);

    /**
     * Returns the properties of several connections.
     * @param userTicket UserTicket
     * @param connectionNames connection names
     * @return XMLData[]
     */
    XMLData[] getMultipleConnectionProperties(UserTicket userTicket, ELTConnectionName[] connectionNames);

    /**
     * Changes the properties of a connection.
     * @param userTicket UserTicket
     * @param connectionName connection name
     * @param connectionProperties new properties
     */
    void setConnectionProperties(UserTicket userTicket, ELTConnectionName connectionName, XMLData connectionProperties);
}
