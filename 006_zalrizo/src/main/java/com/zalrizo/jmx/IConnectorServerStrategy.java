/*
 * Strategy that exposes an MBeanServer remotely. initialize is given the server and its XML
 * configuration and may fail with IOException or MalformedURLException. getType and
 * getMBeanServerConnection then report the result.
 */
package com.zalrizo.jmx;

import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;

/**
 * Publishes the local <code>MBeanServer</code> through a connector server (class named in the
 * JMXSystem configuration); registered in {@link JMXSystem} by its type.
 *
 * @see DefaultConnectorServerStrategy
 */
public interface IConnectorServerStrategy
{
    public void initialize(MBeanServer mbeanServer, XMLData configData) throws IOException, MalformedURLException;

    public String getType();

    /**
     * @return the name under which the local connection is also known, or null
     */
    public String getMBeanServerConnectionName();

    public MBeanServerConnection getMBeanServerConnection();
}
