package com.zalrizo.jms;

import com.zalrizo.jms.exception.JMSProviderInitializationException;
import com.zalrizo.util.GlobalSystem;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

/**
 * Represents a specific installation of a JMS provider.
 *
 */
public abstract class JMSProviderInstallation {
    /** Map of QueueConnectionFactory instances for this provider, keyed by factory name. */
    protected Map queueConnectionFactories_;

    /** Map of TopicConnectionFactory instances for this provider, keyed by factory name. */
    protected Map topicConnectionFactories_;

    /**
     * Initializes this JMSProviderInstallation instance.
     */
    public void initialize() throws JMSProviderInitializationException {
        // Both factory caches start empty here. The getters below read these maps directly, so
        // initialize() must run before any factory or connection is requested.
        queueConnectionFactories_ = new HashMap();
        topicConnectionFactories_ = new HashMap();
    }

    /**
     * Creates a QueueConnection instance for use by the program
     * to queue messages.  Missing connection and factory names in
     * <code>requestParams</code> are filled in from the configuration.
     *
     * @param requestParams JMS operation request parameters.
     * @return JMS QueueConnection instance.
     * @throws JMSException on any JMS-related failure.
     */
    public QueueConnection getQueueConnection(JMSRequestParameters requestParams) throws JMSException {
        // A missing connection name falls back to the installation name. It is written back so the
        // caller sees the name the connection was actually built for; JMSSystem keys its
        // connection maps by it after this call.
        String connectionName = requestParams.getConnectionName();
        if(null == connectionName) {
            connectionName = getName();
            requestParams.setConnectionName(connectionName);
        }

        String factoryName = requestParams.getConnectionFactoryName();
        // The factory name is resolved in this order: the request's own value, then the named
        // connection's config, then the installation's default queue factory, then the connection
        // name itself. For example, with no request value, no connection config and no default,
        // the factory name equals the installation name.
        if(null == factoryName) {
            JMSConnectionConfig conConfig = getConfig().getConnectionConfig(connectionName);
            if(null != conConfig) {
                factoryName = conConfig.getConnectionFactoryName();
            }
            if(null == factoryName) {
                factoryName = getConfig().getQueueConnectionFactoryName();
                if(null == factoryName) {
                    factoryName = connectionName;
                }
            }
            // The name is written back so getQueueConnectionFactory finds it set and caches the
            // factory under it.
            requestParams.setConnectionFactoryName(factoryName);
        }

        // Only the factory is cached here. Every call creates a new connection from it.
        QueueConnectionFactory factory = getQueueConnectionFactory(requestParams);
        if(null == factory) {
            throw new JMSException("Failed to create queue connection factory '" + requestParams.getConnectionFactoryName() + "'");
        }
        return factory.createQueueConnection();
    }

    /**
     * Retrieves, possibly manufacturing, a QueueConnectionFactory vendor specific
     * instance from this provider.  If the QueueConnectionFactory has already been
     * created for a given <CODE>JMSRequestParameters.getConnectionFactoryName()</CODE>
     * invocation parameters, the previously created instance will be returned,
     * otherwise <CODE>createQueueConnectionFactory()</CODE> will be called
     * to manufacture one for the specific factory name.
     *
     * @param requestParams  Various JMS parameters used to manufacture vendor
     *      specific connection factories.
     * @return a QueueConnectionFactory instance.
     * @see #createQueueConnectionFactory(JMSRequestParameters)
     */
    public QueueConnectionFactory getQueueConnectionFactory(JMSRequestParameters requestParams) {
        // This is null only when the method is called directly. The default queue factory name may
        // itself be null, and HashMap accepts null as a key.
        String factoryName = requestParams.getConnectionFactoryName();
        if(null == factoryName) {
            factoryName = getConfig().getQueueConnectionFactoryName();
            requestParams.setConnectionFactoryName(factoryName);
        }

        QueueConnectionFactory factory = (QueueConnectionFactory)queueConnectionFactories_.get(factoryName);
        // A null result is logged and returned but never cached, so the next request with the same
        // name tries creation again.
        if(null == factory) {
            factory = createQueueConnectionFactory(requestParams);
            if(null != factory) {
                queueConnectionFactories_.put(factoryName, factory);
                GlobalSystem.getLogFacility().info().write(
                    new Object[] {"Created queue connection factory '", factoryName, "'"});
            }
            else {
                GlobalSystem.getLogFacility().error().write(
                    new Object[] {"Failed to create queue connection factory '", factoryName, "'"});
            }
        }

        return factory;
    }

    /**
     * Creates a QueueConnectionFactory vendor specific instance from this provider
     * when one has not already been created and further, has been requested
     * by the method <CODE>getQueueConnectionFactory()</CODE>.
     *
     * @param requestParams Various JMS parameters used to manufacture vendor
     *      specific connection factories.
     * @return Manufactured QueueConnectionFactory instance.
     * @see #getQueueConnectionFactory(JMSRequestParameters)
     */
    protected abstract QueueConnectionFactory createQueueConnectionFactory(JMSRequestParameters requestParams);

    /**
     * Works in a similar manner to <code>getQueueConnection</code> except
     * that it returns a TopicConnection instance suitable for publishing.
     *
     * @param requestParams JMS operation request parameters.
     * @return JMS TopicConnection instance.
     * @throws JMSException on any JMS-related failure.
     * @see #getQueueConnection(JMSRequestParameters)
     */
    public TopicConnection getTopicConnection(JMSRequestParameters requestParams) throws JMSException {
        // This is the same resolution as getQueueConnection, except that the third fallback is the
        // default topic factory name.
        String connectionName = requestParams.getConnectionName();
        if(null == connectionName) {
            connectionName = getName();
            requestParams.setConnectionName(connectionName);
        }

        String factoryName = requestParams.getConnectionFactoryName();
        if(null == factoryName) {
            JMSConnectionConfig conConfig = getConfig().getConnectionConfig(connectionName);
            if(null != conConfig) {
                factoryName = conConfig.getConnectionFactoryName();
            }
            if(null == factoryName) {
                factoryName = getConfig().getTopicConnectionFactoryName();
                if(null == factoryName) {
                    factoryName = connectionName;
                }
            }
            requestParams.setConnectionFactoryName(factoryName);
        }

        TopicConnectionFactory factory = getTopicConnectionFactory(requestParams);
        if(null == factory) {
            throw new JMSException("Failed to create topic connection factory '" + requestParams.getConnectionFactoryName() + "'");
        }
        return factory.createTopicConnection();
    }

    /**
     * Retrieves, possibly manufacturing, a TopicConnectionFactory vendor specific
     * instance from this provider.  If the TopicConnectionFactory has already been
     * created for a given <CODE>JMSRequestParameters.getConnectionFactoryName()</CODE>
     * invocation parameters, the previously created instance will be returned,
     * otherwise <CODE>createTopicConnectionFactory()</CODE> will be called
     * to manufacture one for the specific factory name.
     *
     * @param requestParams  Various JMS parameters used to manufacture vendor
     *      specific connection factories.
     * @return a TopicConnectionFactory instance.
     * @see #createTopicConnectionFactory(JMSRequestParameters)
     */
    protected TopicConnectionFactory getTopicConnectionFactory(JMSRequestParameters requestParams) {
        // This is null only when the method is called directly. The fallback is the default topic
        // factory name, which may itself be null.
        String factoryName = requestParams.getConnectionFactoryName();
        if(null == factoryName) {
            factoryName = getConfig().getTopicConnectionFactoryName();
            requestParams.setConnectionFactoryName(factoryName);
        }

        TopicConnectionFactory factory = (TopicConnectionFactory)topicConnectionFactories_.get(factoryName);
        // A null result is logged and returned but not cached, so the next request retries
        // creation.
        if(null == factory) {
            factory = createTopicConnectionFactory(requestParams);
            if(null != factory) {
                topicConnectionFactories_.put(factoryName, factory);
                GlobalSystem.getLogFacility().info().write("Created topic connection factory " + factoryName);
            }
            else {
                GlobalSystem.getLogFacility().error().write("Failed to create topic connection factory " + factoryName);
            }
        }

        return factory;
    }

    /**
     * Creates a TopicConnectionFactory vendor specific instance from this provider
     * when one has not already been created and further, has been requested
     * by the method <CODE>getTopicConnectionFactory()</CODE>.
     *
     * @param requestParams Various JMS parameters used to manufacture vendor
     *      specific connection factories.
     * @return Manufactured TopicConnectionFactory instance.
     * @see #getTopicConnectionFactory(JMSRequestParameters)
     */
    protected abstract TopicConnectionFactory createTopicConnectionFactory(JMSRequestParameters requestParams);

    /** Retrieves the configuration for this installation. */
    protected abstract JMSProviderInstallationConfig getConfig();

    /** Retrieves the name of this installation. */
    public String getName() { return getConfig().getName(); }
}
