/*
 * Starts a JMX connector server over a given MBeanServer, connects a client connector to that same
 * server, and can also publish the server's real address in the directory so another process can
 * find it. initialize does all the work in a fixed order: it builds and starts the server, gets a
 * connector from it, reads the live address, stores that address, and then records the optional
 * connection name and the type. The getters only return what initialize left in the fields.
 * JMXSystem files the strategy by getType and, when a connection name is set, by
 * getMBeanServerConnectionName. DefaultConnectorStrategy reads the stored address back.
 */
package com.zalrizo.jmx;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Default implementation of the <code>IConnectorServerStrategy</code>
 * interface that supports publishing managed entities (MBeans) through an JSR
 * 160 connector. The connector server is created for the local
 * <code>MBeanServer</code> and configured according to the following:<br>
 * <ol>
 * <li>The optional configuration attribute
 * <code>{@link com.zalrizo.jmx.DefaultConnectorServerStrategy#ATTR_SERVICE_URL}</code>
 * holds the JMX Service URL used to create the connector server. It defaults
 * to <code>service:jmx:rmi://</code>.
 * <p/>
 * <li>The optional configuration attribute
 * <code>{@link com.zalrizo.jmx.DefaultConnectorServerStrategy#ATTR_RESOURCE_NAME}</code>
 * is used to store a serializable <code>JMXServiceURL</code> instance in
 * the directory. <code>{@link IConnectorStrategy}</code> instances wishing to
 * access the managed entities will need to know the name of this resource.
 * Once the name is known, it will be converted into a directory path by
 * prepending the prefix for the
 * <code>{@link com.zalrizo.directory.DirectorySystem#getObjectsHome()}</code>.
 * </ol>
 *
 * @see DefaultConnectorStrategy
 */
public class DefaultConnectorServerStrategy implements IConnectorServerStrategy
{
    /**
     * Constant used as the name of a configuration attribute whose value
     * indicates the resource name for storing the <code>JMXServiceURL</code>
     * of the <code>RMIConnectorServer</code> for which this strategy is
     * responsible. This attribute is optional.
     */
    protected static final String ATTR_RESOURCE_NAME = "resourceName";
    /**
     * Constant used as the name of a configuration attribute whose value is
     * used as the JMX Service URL (ex.
     * service:jmx:rmi://localhost:0/jndi/rmi://localhost:0/server1). This
     * attribute is optional and the service URL defaults to
     * <code>service:jmx:rmi://</code>.
     */
    protected static final String ATTR_SERVICE_URL = "serviceURL";
    /**
     * Set only when a serverConnectionName attribute is present. Otherwise it stays null and
     * getMBeanServerConnection returns null.
     */
    protected MBeanServerConnection mbeanServerConnection_;
    protected String                mbeanServerConnectionName_;
    /**
     * Key under which JMXSystem files this strategy among connector servers. It is filled last in
     * initialize, so it stays null if any earlier step throws.
     */
    protected String                type_;
    protected JMXConnectorServer    connectorServer_;
    protected JMXConnector          connector_;

    /**
     * @see IConnectorServerStrategy
     */
    public void initialize(MBeanServer mbeanServer, XMLData configData) throws IOException, MalformedURLException
    {
        JMXServiceURL url1 = new JMXServiceURL(configData.getAttributeStringValue(ATTR_SERVICE_URL, "service:jmx:rmi://"));
        connectorServer_ = JMXConnectorServerFactory.newJMXConnectorServer(url1, null, mbeanServer);
        // start must come before toJMXConnector and getAddress. toJMXConnector needs an active
        // server, and getAddress then reports the address actually bound.
        connectorServer_.start();
        // The connector is a client for this same server, created with no environment map. It
        // stays open for the life of the strategy and backs the local MBeanServerConnection.
        connector_ = connectorServer_.toJMXConnector(null);
        connector_.connect();
        JMXServiceURL url2 = connectorServer_.getAddress();
        String directoryResourceName = null;
        String resource = configData.getAttributeStringValue(ATTR_RESOURCE_NAME, null);
        if (null != resource)
        {
            // Example: the resource servers/a and the resource /servers/a both become
            // getObjectsHome() followed by /servers/a, so exactly one slash joins the prefix and
            // the name.
            directoryResourceName = DirectorySystem.getObjectsHome()
                    + (resource.startsWith("/") ? resource : "/" + resource);
        }
        if (null != directoryResourceName)
        {
            try
            {
                // The address object is turned into bytes by objectToBytes, then into a hex
                // string, then back into bytes by stringToBytes. DefaultConnectorStrategy undoes
                // the last two steps in reverse order before deserializing, so both sides must
                // change together.
                SimpleDirectoryAccess.storeResource(directoryResourceName,
                        new DefaultDirectoryResource(
                                UtilityFunctions.stringToBytes(UtilityFunctions.bytesToHexString(UtilityFunctions
                                        .objectToBytes(url2)))));
            }
            catch (DirectoryException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                // A directory failure is logged with its stack trace and ends initialization. By
                // this point the connector server and connector have already been started.
                throw new IllegalStateException(
                        "Unable to register JMXServiceURL of RMIConnectorServer in directory using resource name "
                                + directoryResourceName + ", error = " + ex.getMessage());
            }
        }
        mbeanServerConnectionName_ = configData.getAttributeStringValue("serverConnectionName",
                null);
        if (null != mbeanServerConnectionName_)
            mbeanServerConnection_ = connector_.getMBeanServerConnection(); // this is local so this will validate that the connector is configured properly.
        // Without a type attribute the process handle is used. Two connector servers in one
        // process without explicit types therefore share a key, and JMXSystem rejects the second.
        type_ = configData.getAttributeStringValue("type",
                GlobalSystem.getProcessHandle());
    }

    /**
     * @see IConnectorServerStrategy
     */
    public String getType()
    {
        return type_;
    }

    /**
     * @see IConnectorServerStrategy
     */
    public String getMBeanServerConnectionName()
    {
        return mbeanServerConnectionName_;
    }

    /**
     * @see IConnectorServerStrategy
     */
    public MBeanServerConnection getMBeanServerConnection()
    {
        return mbeanServerConnection_;
    }

    /**
     * @see IConnectorServerStrategy
     */
    public JMXConnectorServer getConnectorServer()
    {
        return connectorServer_;
    }

    /**
     * @see IConnectorServerStrategy
     */
    public JMXConnector getConnector()
    {
        return connector_;
    }
}
