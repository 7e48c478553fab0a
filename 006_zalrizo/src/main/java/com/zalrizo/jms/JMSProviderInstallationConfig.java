package com.zalrizo.jms;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Configuration for a specific JMS provider installation.  This base class
 * primarily handles configuration free of vendor specific parameters.
 *
 */
public abstract class JMSProviderInstallationConfig implements Cloneable {
    /** Name of the default queue connection factory. */
    protected String queueConnectionFactoryName_;

    /** Name of the default topic connection factory. */
    protected String topicConnectionFactoryName_;

    /** Name of this vendor installation. */
    protected String name_;

    /**
     * Connection configuration map where the key is the connection
     * name for the JMSConnectionConfig instance.
     *
     * @see JMSConnectionConfig
     */
    protected Map connections_;

    /** Creates a default instance of this object. */
    public JMSProviderInstallationConfig() { }

    /**
     * Retrieves the connection configuration with the specified name.
     *
     * @param connectionName Connection name.
     * @return Connection configuration instance, or null if none is known.
     * @see JMSConnectionConfig
     */
    public JMSConnectionConfig getConnectionConfig(String connectionName) {
        // Null is returned both before either initialize method has created the map and for
        // unknown names.
        return null == connections_ ? null : (JMSConnectionConfig)connections_.get(connectionName);
    }

    /** Retrieves the name of the queue connection factory to use on par with this installation. */
    protected String getQueueConnectionFactoryName() { return queueConnectionFactoryName_; }

    /** Retrieves the name of the topic connection factory to use on par with this installation. */
    protected String getTopicConnectionFactoryName() { return topicConnectionFactoryName_; }

    /** Retrieves the name of this installation. */
    public String getName() { return name_; }

    /**
     * Sets the name of the installation.
     *
     * @param name Installation name.
     */
    protected void setName(String name) {
        // A null name falls back to the process type from GlobalSystem.
        name_ = (null != name) ? name : GlobalSystem.getProcessType();
    }

    /**
     * Initializes this JMSProviderInstallationConfig instance from parent configurations.
     */
    public void initialize(JMSProviderInstallationConfig config) {
        if(null != config) {
            setName(config.getName());

            // Determine if the factory options have changed.
            boolean factoryNamesHaveChanged = false;
            // Only non-null parent factory names override the local ones, and only then are
            // defaulted connections revisited.
            if(null != config.getQueueConnectionFactoryName()) {
                queueConnectionFactoryName_ = config.getQueueConnectionFactoryName();
                factoryNamesHaveChanged = true;
            }
            if(null != config.getTopicConnectionFactoryName()) {
                topicConnectionFactoryName_ = config.getTopicConnectionFactoryName();
                factoryNamesHaveChanged = true;
            }

            // Reset defaulted connection factory config data if we have changed any of the defaults.
            if(null == connections_) {
                // A load factor of 1 lets the table fill completely before it is resized.
                connections_ = new HashMap(31, 1F);
            }
            else {
                // Reset the connections' factory name values since we may have changed the queue/topic
                // factory options.
                if(factoryNamesHaveChanged) {
                    // Only connections with no factory name of their own receive the new default.
                    // Any type other than exactly "Queue" gets the topic default.
                    Iterator it = connections_.values().iterator();
                    while(it.hasNext()) {
                        JMSConnectionConfig connectionConfig = (JMSConnectionConfig)it.next();
                        if(null == connectionConfig.getConnectionFactoryName()) {
                            if(connectionConfig.getType().equals("Queue"))
                                connectionConfig.setConnectionFactoryName(queueConnectionFactoryName_);
                            else
                                connectionConfig.setConnectionFactoryName(topicConnectionFactoryName_);
                        }
                    }
                }
            }

            // Add new connection configs; existing ones are initialized from the parent's.
            if(null != config.connections_ && !config.connections_.isEmpty()) {
                // Parent connections are merged by name. A known name is re-initialized from the
                // parent's config, while a new name is added as a copy of the parent's
                // instance.
                Iterator it = config.connections_.entrySet().iterator();
                while(it.hasNext()) {
                    Map.Entry entry = (Map.Entry)it.next();
                    JMSConnectionConfig connectionConfig = (JMSConnectionConfig)connections_.get(entry.getKey());
                    if(null != connectionConfig) {
                        connectionConfig.initialize((JMSConnectionConfig)entry.getValue());
                    }
                    else {
                        try {
                            connections_.put(entry.getKey(), ((JMSConnectionConfig)entry.getValue()).clone());
                        }
                        catch(Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
        else {
            setName(null);
        }
    }

    /**
     * Initializes this JMSProviderInstallationConfig instance from the specified data.
     */
    public void initialize(XMLData configData) {
        if(null != configData) {
            // The name defaults to the process type when absent. The factory names keep their
            // current values when absent, so reading XML over an initialized config overrides only
            // what the XML sets.
            name_ = configData.getAttributeStringValue("name", GlobalSystem.getProcessType());

            queueConnectionFactoryName_ = configData.getAttributeStringValue("queueConnectionFactoryName", queueConnectionFactoryName_);

            topicConnectionFactoryName_ = configData.getAttributeStringValue("topicConnectionFactoryName", topicConnectionFactoryName_);

            // Give connections without a factory name the default factory for their type.
            if(null == connections_) {
                connections_ = new HashMap(31, 1F);
            }
            else {
                // Connections that already exist and have no factory name take the default for
                // their type. Here too, anything but "Queue" counts as a topic.
                Iterator it = connections_.values().iterator();
                while(it.hasNext()) {
                    JMSConnectionConfig connectionConfig = (JMSConnectionConfig)it.next();
                    if(null == connectionConfig.getConnectionFactoryName()) {
                        if(connectionConfig.getType().equals("Queue"))
                            connectionConfig.setConnectionFactoryName(queueConnectionFactoryName_);
                        else
                            connectionConfig.setConnectionFactoryName(topicConnectionFactoryName_);
                    }
                }
            }

            // ConnectionList is used only as a presence check. The Connection elements are
            // searched for under configData.
            XMLData connectionList = configData.getDocumentPart("ConnectionList", false);
            if(null != connectionList) {
                // Create each connection configuration and add it to the managed set.
                ISizedIterator it = configData.getDocumentPartsByTagName("Connection");
                while(it.hasNext()) {
                    XMLData connectionConfig   = (XMLData)it.next();
                    String  connectionName     = connectionConfig.getAttributeStringValue("name");
                    String  type               = connectionConfig.getAttributeStringValue("type");
                    // Insure that the connection has it's queue or topic factory name set.
                    if(!connectionConfig.isAttributeSet("connectionFactoryName")) {
                        // Here the rule is reversed: only "Topic" takes the topic default, and any
                        // other type takes the queue default. The name is written into the
                        // caller's XML before createConnectionConfig reads it.
                        String factoryName = (type.equals("Topic")) ? getTopicConnectionFactoryName() : getQueueConnectionFactoryName();
                        if(null == factoryName) {
                            factoryName = connectionName;
                        }
                        connectionConfig.setAttributeValue("connectionFactoryName", factoryName);
                    }
                    // Create and initialize the connection configuration.
                    connections_.put(connectionName, createConnectionConfig(connectionConfig));
                }
            }
        }
        else {
            setName(GlobalSystem.getProcessType());
        }
    }

    /**
     * Provides way for subclasses to "chain-up" when cloning.
     * That is <code>super.clone().</code>
     *
     * @see Object#clone()
     */
     public Object clone() throws CloneNotSupportedException {
        // Fields are copied shallowly by Object.clone. The connection map is rebuilt with cloned
        // entries so the copies do not share connection configs.
        JMSProviderInstallationConfig clone = (JMSProviderInstallationConfig)super.clone();
        if(null != connections_) {
            clone.connections_ = new HashMap(connections_.size(), 1F);
            Iterator it = connections_.values().iterator();
            while(it.hasNext()) {
                JMSConnectionConfig connectionConfig = (JMSConnectionConfig)it.next();
                // Entries are keyed by each config's getName(), not by their key in the source
                // map.
                clone.connections_.put(connectionConfig.getName(), connectionConfig.clone());
            }
        }
        return clone;
    }

    /**
     * Creates a vendor specific instance of the <code>JMSConnectionConfig</code>
     * instance.
     *
     * @param configData Connection specific configuration information.
     * @see JMSConnectionConfig
     */
    protected abstract JMSConnectionConfig createConnectionConfig(XMLData configData);
}
