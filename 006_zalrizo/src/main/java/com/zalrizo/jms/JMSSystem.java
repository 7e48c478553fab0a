package com.zalrizo.jms;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.ArrayMap;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.TopicConnection;

/**
 * Provides an interface to basic JMS functions and management
 * of JMS connection resources.  For more information on how to
 * configure this class, look into the "configDataResource" for
 * this subsystem.
 *
 */
public final class JMSSystem {
    /** Configuration information for the JMS system. */
    private static JMSSystemConfig Config_;

    /** Factory for obtaining destination names for message topics. */
    private static IJMSDestinationNameBuilderManager nameBuilderManager_;

    /** Whether this class has been initialized. */
    private static boolean IsInitialized_ = false;

    /**
     * Map of program wide shared QueueConnection keyed by the
     * connection name.
     */
    private static Map QueueConnections_;

    /**
     * Map of program wide shared TopicConnection keyed by the
     * connection name.
     */
    private static Map TopicConnections_;

    /**
     * Map of providers available via this system keyed by the
     * provider's "kind", which identifies the messaging system type.
     *
     * @see JMSProviderConfig
     */
    private static Map Providers_;

    /** Whether this class has been initialized. */
    public static final boolean isInitialized() { return IsInitialized_; }

    /** Initializes this class. */
    public static final void initialize() {
        // With null data, configuration comes from the global system config.
        initialize(null);
    }

    /**
     * Initializes this class with the specified <code>configData</code>
     * XML-aware structured data.  If <code>configData</code> is null then
     * XML-aware configuration data is retrieved from the Global System.
     * Further, if this data is null then this subsystem is initialized
     * with null configuration data.
     *
     * @param configData Configuration data for the JMS system.
     */
    public static final synchronized void initialize(XMLData configData) {
        // After the first successful run, further calls do nothing. No reset path exists here.
        if(!isInitialized()) {
            String jmsSystemResource = null;
            // The resource name is looked up in order: first the passed data's
            // "configDataResource", then the "JMSSystem" element of the global config. Only a
            // named resource is turned into a JMSSystemConfig.
            if(null != configData) {
                jmsSystemResource = configData.getAttributeStringValue("configDataResource", null);
            }
            if(null == jmsSystemResource && null != GlobalSystem.getConfigData()) {
                configData = GlobalSystem.getConfigData().getDocumentPart("JMSSystem", false);
                if(null != configData) {
                    jmsSystemResource = configData.getAttributeStringValue("configDataResource", null);
                }
            }
            if(null != jmsSystemResource) {
                try {
                    IDirectoryResource resource = SimpleDirectoryAccess.retrieveResource(jmsSystemResource);
                    if(resource != null) {
                        configData = XMLData.createOnResource(resource);
                        Config_ = new JMSSystemConfig(configData);
                    }
                }
                catch(DirectoryException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
            // This covers every path that produced no config: no resource name, resource not
            // found, or a directory failure.
            if(null == Config_) {
                GlobalSystem.getLogFacility().warning().write("JMSSystem is being initialized with null configuration");
                Config_ = new JMSSystemConfig();
            }

            // The maps must exist before createProviders, because createProvider stores each
            // provider in Providers_.
            QueueConnections_ = new HashMap(7, 1F);
            TopicConnections_ = new HashMap(7, 1F);
            Providers_ = new HashMap(7, 1F);

            // Create a provider for each one specified in the configuration data.
            createProviders();

            // The flag is set last, so if any step above throws, isInitialized() stays false and a
            // later call retries.
            IsInitialized_ = true;
        }
    }

    /**
     * Sets the factory for constructing destination names.
     *
     * @param nameBuilderManager Name builder manager instance.
     * @see IJMSDestinationNameBuilderManager
     */
    public static final void setDestinationNameBuilderManager(IJMSDestinationNameBuilderManager nameBuilderManager) {
        nameBuilderManager_ = nameBuilderManager;
    }

    /**
     * Retrieves the factory instance whose responsibility is to provide
     * destination names, which are used when publishing or subscribing
     * to messages within the scope of topics.
     */
    public static final IJMSDestinationNameBuilderManager getDestinationNameBuilderManager() {
        // The default manager is created lazily. The second check inside the lock stops two racing
        // threads from each creating one.
        if(null == nameBuilderManager_) {
            synchronized(JMSSystem.class) {
                if(null == nameBuilderManager_) {
                    nameBuilderManager_ = new JMSDefaultDestinationNameBuilderManager();
                }
            }
        }
        return nameBuilderManager_;
    }

    /**
     * Retrieves a program wide QueueConnection instance for use by
     * the program to queue messages, using default request parameters.
     *
     * @return JMS QueueConnection instance.
     * @throws JMSException on JMS-related failure while obtaining connection.
     */
    public static final QueueConnection getQueueConnection() throws JMSException {
        return getQueueConnection(new JMSRequestParameters());
    }

    /**
     * Retrieves the currently manufactured QueueConnection
     * with the specified <code>connectionName</code>
     * <code>JMSConnectionConfig.getName()</code>.
     *
     * @param connectionName JMS Connection name.
     * @return QueueConnection that has been manufactured.
     * @throws JMSException on JMS-related failure while obtaining connection.
     */
    public static final QueueConnection getQueueConnection(String connectionName) throws JMSException {
        // This is a lookup only and returns null if nothing has been created under that name.
        // initialize() must run first, because the map does not exist before it.
        return (QueueConnection)QueueConnections_.get(connectionName);
    }

    /**
     * Retrieves a program wide QueueConnection instance for use by
     * the program to queue messages, creating it on first request.
     *
     * @param requestParams JMS request configuration parameters.
     * @return JMS QueueConnection instance.
     * @throws JMSException on any JMS-related failure.
     */
    public static final QueueConnection getQueueConnection(JMSRequestParameters requestParams) throws JMSException {
        // A missing name is filled in from the installation name before the second lookup, as the
        // installation would, so default requests find the connection stored under it.
        QueueConnection connection = getQueueConnection(requestParams.getConnectionName());
        if(null == connection) {
            // getProvider fills in the provider kind, and the installation fills in the connection
            // and factory names, all on requestParams.
            JMSProviderInstallation providerInstall = getProvider(requestParams).getInstallation(requestParams);
            if(null == requestParams.getConnectionName()) {
                requestParams.setConnectionName(providerInstall.getName());
            }
            connection = getQueueConnection(requestParams.getConnectionName());
            if(null == connection) {
                connection = providerInstall.getQueueConnection(requestParams);
                // Put the connection into the managed set...
                QueueConnections_.put(requestParams.getConnectionName(), connection);
            }
        }
        return connection;
    }

    /**
     * Retrieves the currently manufactured TopicConnection
     * with the specified <code>connectionName</code>
     * <code>JMSConnectionConfig.getName()</code>.
     *
     * @param connectionName JMS Connection name.
     * @return TopicConnection that has been manufactured.
     * @throws JMSException on any JMS-related failure.
     */
    public static final TopicConnection getTopicConnection(String connectionName) throws JMSException {
        return (TopicConnection)TopicConnections_.get(connectionName);
    }

    /**
     * Retrieves a TopicConnection instance for use within this process
     * to publish messages.  The TopicConnection is retrieved via the
     * default <TT>JMSProvider</TT>.
     *
     * @return JMS TopicConnection instance.
     * @throws JMSException on any JMS-related failure.
     */
    public static final TopicConnection getTopicConnection() throws JMSException {
        return getTopicConnection(new JMSRequestParameters());
    }

    /**
     * Retrieves a TopicConnection instance for use within this process
     * to publish messages.  The TopicConnection is retrieved via the
     * instance of a <TT>JMSProvider</TT> which matches the specified
     * <code>requestParams</code> attributes.
     *
     * @param requestParams JMS request configuration parameters.
     * @return JMS TopicConnection instance.
     * @throws JMSException on any JMS-related failure.
     */
    public static final TopicConnection getTopicConnection(JMSRequestParameters requestParams) throws JMSException {
        // This is the same cache pattern as getQueueConnection, applied to topic connections.
        TopicConnection connection = getTopicConnection(requestParams.getConnectionName());
        if(null == connection) {
            JMSProviderInstallation providerInstall = getProvider(requestParams).getInstallation(requestParams);
            if(null == requestParams.getConnectionName()) {
                requestParams.setConnectionName(providerInstall.getName());
            }
            connection = getTopicConnection(requestParams.getConnectionName());
            if(null == connection) {
                connection = providerInstall.getTopicConnection(requestParams);
                // Put the connection into the managed set...
                TopicConnections_.put(requestParams.getConnectionName(), connection);
            }
        }
        return connection;
    }

    /**
     * Retrieves a <TT>JMSDestinationNameFactory</TT> instance for use
     * within this process to retrieve JMS destination names.  The
     * name factory is retrieved via the default <TT>JMSProvider</TT>.
     *
     * @return JMS destination factory for destination naming.
     * @throws JMSException on any JMS-related failure.
     */
    public static final JMSDestinationNameFactory getDestinationNameFactory() throws JMSException {
        return getDestinationNameFactory(new JMSRequestParameters());
    }

    /**
     * Retrieves a <TT>JMSDestinationNameFactory</TT> instance for use
     * within this process to retrieve JMS destination names.  The
     * name factory is retrieved via the instance of a
     * <TT>JMSProvider</TT> which matches the specified
     * <code>requestParams</code> attributes.
     *
     * @param requestParams JMS request configuration parameters.
     * @return JMS destination factory for destination naming.
     * @throws JMSException on any JMS-related failure.
     */
    public static final JMSDestinationNameFactory getDestinationNameFactory(JMSRequestParameters requestParams)
        throws JMSException
    {
        // getProvider may set a default provider kind on requestParams.
        return getProvider(requestParams).getDestinationNameFactory();
    }

    /**
     * Retrieves the JMS provider whose attributes pertain
     * to the specified <code>requestParams</code>.
     *
     * @param requestParams JMS request parameters.
     * @return JMS Provider instance.
     */
    final static JMSProvider getProvider(JMSRequestParameters requestParams) {
        // A missing kind takes the configured default and is written back to the request.
        String providerKind = requestParams.getProviderKind();
        if(null == providerKind) {
            providerKind = Config_.getDefaultProviderKind();
            requestParams.setProviderKind(providerKind);
        }
        JMSProvider provider = (JMSProvider)Providers_.get(providerKind);
        // Providers not created during initialize are created on demand. createProvider registers
        // each one under its own getKind().
        if(null == provider) {
            // Create the provider and store it in the managed set.
            provider = createProvider(Config_.getProviderConfig(requestParams));
        }
        return provider;
    }

    /**
     * Creates a provider for each <code>JMSProviderConfig</code>
     * in the system configuration.
     */
    private final static void createProviders() {
        // Create each of the specified providers.
        ArrayMap providerConfigs = Config_.getProviderConfigs();
        // An empty or null provider list creates no providers here, so every provider is then
        // created on first request.
        if(null != providerConfigs && !providerConfigs.isEmpty()) {
            Iterator it = providerConfigs.values().iterator();
            while(it.hasNext()) {
                JMSProviderConfig providerConfig = (JMSProviderConfig)it.next();
                createProvider(providerConfig);
            }
        }
    }

    /**
     * Creates and initializes a provider from the specified
     * <code>JMSProviderConfig</code>.
     *
     * @param providerConfig JMS provider configuration.
     * @return An instance of <code>JMSProvider</code>, or null on failure.
     */
    private final static JMSProvider createProvider(JMSProviderConfig providerConfig) {
        // The provider class needs a public constructor whose single parameter type is exactly the
        // config's runtime class. getConstructor does not match supertypes.
        try {
            // Attempt to construct the provider via reflexive instantiation and be
            // prepared to catch the Reflexive exceptions caused therein if there is
            // a problem.
            Class providerClass =
                Class.forName(providerConfig.getProviderImplClassName());
            Constructor providerConstructor =
                providerClass.getConstructor(
                    new Class[] {providerConfig.getClass()});
            JMSProvider provider =
                (JMSProvider)providerConstructor.newInstance(new Object[] {providerConfig});
            // initialize() runs before registration, so a provider that fails here is never put
            // into Providers_.
            provider.initialize();
            // Let the folks know that we've created the provider successfully.
            GlobalSystem.getLogFacility().info().write(
                new Object[] {"Created JMS provider",
                    " kind='"           , provider.getKind(),
                    "',",
                    " implementation='" , provider.getClass().getName(),
                    "'."});
            // The key is the provider's own kind, which getProvider later looks up by the
            // request's kind.
            Providers_.put(provider.getKind(), provider);
            return provider;
        }
        catch(ClassNotFoundException ex) {
            // Every failure is logged with the config's kind and ends in a null return.
            // InvocationTargetException wraps exceptions thrown by the provider constructor.
            GlobalSystem.getLogFacility().error().write(
                0, new Object[] {"Unable to create provider '", providerConfig.getKind(),
                "': ", ex});
        }
        catch(NoSuchMethodException ex) {
            GlobalSystem.getLogFacility().error().write(
                0, new Object[] {"Unable to create provider '", providerConfig.getKind(),
                "': ", ex});
        }
        catch(InvocationTargetException ex) {
            GlobalSystem.getLogFacility().error().write(
                0, new Object[] {"Unable to create provider '", providerConfig.getKind(),
                "': ", ex});
        }
        catch(IllegalAccessException ex) {
            GlobalSystem.getLogFacility().error().write(
                0, new Object[] {"Unable to create provider '", providerConfig.getKind(),
                "': ", ex});
        }
        catch(InstantiationException ex) {
            GlobalSystem.getLogFacility().error().write(
                0, new Object[] {"Unable to create provider '", providerConfig.getKind(),
                "': ", ex});
        }
        catch(Exception ex) {
            // This also catches runtime failures from the provider's initialize() and from the log
            // call above.
            GlobalSystem.getLogFacility().error().write(
                0, new Object[] {"Unable to create provider '", providerConfig.getKind(),
                "': ", ex});
        }
        return null;
    }
}
