/*
 * Client-side counterpart of the connector server strategy. initialize reads the XML configuration
 * and may fail with IOException or MalformedURLException, getName gives its key, and
 * getMBeanServerConnection returns the connection.
 */
package com.zalrizo.jmx;

import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.management.MBeanServerConnection;

/**
 * Connects to a remote <code>MBeanServer</code> (class named in the JMXSystem configuration);
 * registered in {@link JMXSystem} by its name.
 *
 * @see DefaultConnectorStrategy
 */
public interface IConnectorStrategy
{
    public void initialize(XMLData configData) throws IOException, MalformedURLException;

    public String getName();

    public MBeanServerConnection getMBeanServerConnection();
}
