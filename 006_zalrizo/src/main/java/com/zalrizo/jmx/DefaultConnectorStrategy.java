/*
 * Connects to a remote JMX connector server whose address was published in the directory by
 * DefaultConnectorServerStrategy. initialize looks up the resource named in configuration, decodes
 * and deserializes the stored JMXServiceURL, and connects. It then caches the connector, its
 * MBeanServerConnection and the configured name for the getters. JMXSystem registers the strategy
 * under getName.
 */
package com.zalrizo.jmx;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Default implementation of the <code>IConnectorStrategy</code>
 * interface that connects to managed entities (MBeans) published through an JSR
 * 160 connector. The connector is configured according to the following:<br>
 * <ol>
 * <li>The required configuration attribute
 * <code>{@link com.zalrizo.jmx.DefaultConnectorStrategy#ATTR_RESOURCE_NAME}</code>
 * represents the name of a resource in the directory that holds the serializable version 
 * of an instance of <code>JMXServiceURL</code> used to create the connector.
 * The <code>{@link com.zalrizo.directory.DirectorySystem#getObjectsHome()}</code>
 * prefix will be added to this value to get a proper directory path.
 * </ol>
 *
 * @see DefaultConnectorServerStrategy
 */
public class DefaultConnectorStrategy implements IConnectorStrategy
{
    /**
     * Constant used as the name of a configuration attribute whose value indicates
     * the resource name from which the serialized instance of <code>JMXServiceURL</code>
     * can be retrieved. This attribute is required. The prefix for the 
     * {@link com.zalrizo.directory.DirectorySystem#getObjectsHome()} should not be
     * included in the value.
     */
	protected static final String ATTR_RESOURCE_NAME  = "resourceName";
    
    /**
     * Null until initialize finishes connecting. It also stays null when the directory lookup
     * fails.
     */
    protected MBeanServerConnection mbeanServerConnection_;
    
    protected JMXConnector          connector_;
    
    /**
     * Taken from the name attribute, which is read last. It stays null when the directory step
     * fails or connecting throws.
     */
    protected String                name_;
    
    /**
     * @see IConnectorStrategy
     */
    public void initialize(XMLData configData) throws IOException, MalformedURLException
    {
        try
        {
            // Read without a default. The path is built the same way as on the publishing side,
            // adding a slash only when the name lacks one.
            String resourceName = configData.getAttributeStringValue(ATTR_RESOURCE_NAME);
            IDirectoryResource resource = SimpleDirectoryAccess.retrieveResource(DirectorySystem.getObjectsHome() +
                   (resourceName.startsWith("/") ? resourceName : "/" + resourceName));
            // Reverses the publisher's encoding: stored bytes back to the hex string, hex back to
            // the serialized bytes, then deserialization.
            JMXServiceURL url = readServiceURL(
                    UtilityFunctions.hexStringToBytes(UtilityFunctions.bytesToString(resource.getDirectoryValue())));
            // JMXConnectorFactory.connect already returns a connected connector, so the connect
            // call that follows has no further effect.
            connector_ = JMXConnectorFactory.connect(url);
            connector_.connect();
            mbeanServerConnection_ = connector_.getMBeanServerConnection();
            name_ = configData.getAttributeStringValue("name");
        }
        catch (DirectoryException ex)
        {
            // Only directory errors are caught and logged here, leaving every field null. IO
            // errors from decoding or connecting propagate to the caller.
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }
    
    private static JMXServiceURL readServiceURL(byte[] bytes) throws IOException
    {
        // The stream is closed in finally whether reading succeeds or fails.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try
        {
            // The filter admits only JMXServiceURL and String, with an object graph at most five
            // levels deep. Any other class is rejected, and readObject throws
            // InvalidClassException, which is an IOException.
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "maxdepth=5;javax.management.remote.JMXServiceURL;java.lang.String;!*"));
            return (JMXServiceURL) in.readObject();
        }
        catch (ClassNotFoundException ex)
        {
            // Wraps a missing class as an IOException so callers see one failure type, keeping the
            // original exception as the cause.
            throw new IOException(ex.getMessage(), ex);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * @see IConnectorStrategy
     */
    public String getName()
    {
        return name_;
    }
    
    /**
     * @see IConnectorStrategy
     */
    public MBeanServerConnection getMBeanServerConnection()
    {
        return mbeanServerConnection_;
    }
    
    /**
     * @see IConnectorStrategy
     */
    public JMXConnector getConnector()
    {
        return connector_;
    }
}
