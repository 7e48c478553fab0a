/*
 * Subscribes a handler to the notifications of one MBean on a named MBean server and passes each
 * accepted notification through a per-listener regulator to that handler. The constructor resolves
 * the object name, builds and initializes the filter, and records the server name and an identity
 * key. startListening must then be called to register this object and its filter with the server
 * connection. A notification that the filter accepts reaches handleNotification, which checks the
 * regulator and calls the handler's processNotification. Equality and hashing use only the key, so
 * a handler can recognise two listeners for the same server and MBean.
 */
package com.zalrizo.jmx;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * MBeanListener provides a simple way to collect notifications emitted by MBeans.
 * 
 * Within the configuration document, instances of this objects is managed by
 * an instance of the NotificationHandlerBase object.
 */
public class MBeanListener implements NotificationListener
{    
    /**
     * Creates a listener from its configuration.
     * <p>
     * Such configuration objects is expected to be under the INotificationHandler
     * object.
     * 
     * Configuration Example (mbeanDomain and mbeanType may be given instead of mbeanName):
     * <Listener mbeanServer="server name"
     *           mbeanName="domain:type=name"
     *           implClass="com.zalrizo.jmx.MBeanListener" 
     *           filterImplClass="com.zalrizo.jmx.MBeanListenerNotificationFilter"
     *           notificationList="NOTIFICATION_TYPE_1,NOTIFICATION_TYPE_2"
     *           notificationExp="java regular expression"
     *           maxRate="count:seconds"
     *           startTime="H:mm" endTime="H:mm"/>
     * 
     */
    public MBeanListener(XMLData configData, INotificationHandler handler) throws MalformedObjectNameException 
    {
        // The null default makes an absent mbeanName fall through to building the name from
        // mbeanDomain and mbeanType.
        String name = configData.getAttributeStringValue(ATTR_MBEAN_NAME,null);
        
        if(null == name)
        {
            String domain = configData.getAttributeStringValue(ATTR_MBEAN_DOMAIN, DEFAULT_DOMAIN);            
            // Example: with no mbeanDomain and mbeanType="Cache", the name becomes
            // "MBeans:type=Cache".
            name = domain + ":type=" + configData.getAttributeStringValue(ATTR_MBEAN_TYPE);                    
        }
        
        // A badly formed name makes ObjectName throw MalformedObjectNameException, which leaves
        // this constructor.
        managedEntityName_ = new ObjectName(name);
                
        //allow a specialized notification filter
        String filterImplClass = configData.getAttributeStringValue(ATTR_FILTER_IMPL
                                                        , MBeanListenerNotificationFilter.class.getName());
        
        try
        {
            // Any failure here, including a configured class that is not an INotificationFilter,
            // is logged and rethrown as IllegalStateException, so no listener is built without an
            // initialized filter.
            filter_ = (INotificationFilter)UtilityFunctions.createInstance(filterImplClass);
            filter_.initialize(configData);
        }
        catch(Exception ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
            throw new IllegalStateException("Unable to create MBeanListenerNotificationFilter filter "+filterImplClass);
        }
        
        mbeanServer_ = configData.getAttributeStringValue(ATTR_MBEAN_SERVER);
        
        handler_ = handler;
        
        //build key for fast equality testing
        StringBuffer buf = new StringBuffer(name.length() + mbeanServer_.length() + 1);        
        // Example: server "local" and name "MBeans:type=Cache" give the key
        // "local_MBeans:type=Cache".
        buf.append(mbeanServer_);
        buf.append("_");
        buf.append(managedEntityName_);
        
        key_ = buf.toString();
        
        //support maxRate and startTime/endTime
        regulator_ = new NotificationRegulator(configData, "'" +handler_.getName() + "' listener" );
    }
    
    
    /**
     * start collecting notifications 
     */
    public void startListening() throws IOException, InstanceNotFoundException
    {
        // The connection is looked up by server name on each call, and a null result is reported
        // as IllegalStateException.
        MBeanServerConnection connection = JMXSystem.getMBServerConnection(getMBeanServer());
        if (null == connection)
        {
            throw new IllegalStateException("Unable to get a MBeanServerConnection for " + getMBeanServer());
        }
        
        // The filter goes to the server side, so rejected types never reach handleNotification;
        // the handback is null, so the handler always receives null for it.
        connection.addNotificationListener(getManagedEntityName(), 
                                           this/*listener*/, 
                                           filter_/*filter*/, 
                                           null /*handback*/);

    }//startListening
    
    //--- [NotificationListener] implementation ----------------------------------
    public void handleNotification(Notification notification, Object handback) 
    {
        // The listener's own maxRate and time window are applied here, before the handler applies
        // its own regulator.
        try
        {
            if(regulator_.isWithinNotificationPeriod(notification))
            {
                handler_.processNotification(notification, handback);
            }
        }
        catch(Throwable ex)
        {
            // Any Throwable from the regulator or the handler is logged and not passed back to
            // whatever delivers the notification.
            GlobalSystem.getLogFacility().error().write(ex);
        }    
    }
    
    
    //--- [getters] --------------------------------------------------------------
    protected INotificationHandler getHandler()
    {
        return handler_;
    }
    protected ObjectName getManagedEntityName()
    {
        return managedEntityName_;
    }
    protected String getMBeanServer()
    {
        return mbeanServer_;
    }
    protected Object getKey()
    {
        return key_;
    }    
    
    //--- [Object] ---------------------------------------------------------------    
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        
        // Only the key is compared, so two listeners with the same server and object name are
        // equal even if their filters or rate settings differ.
        if(obj instanceof MBeanListener)
        {
            MBeanListener peer = (MBeanListener)obj;
            return getKey().equals(peer.getKey());
        }
        
        return false;
    }

    public int hashCode()
    {        
        // Built from the same key as equals, so equal listeners share a hash code inside a
        // HashSet.
        return getKey().hashCode();
    }
    public String toString()
    {
        return getKey().toString();
    }
    
    
    //=== types ============================================================
    
        //--- [attributes] -----------------------------------------------
            protected static final String CFG_LISTENER = "Listener";
            /**
             * These attribute names are read by the constructor; CFG_LISTENER and ATTR_IMPL are
             * also used by NotificationHandlerBase.
             */
            protected static final String ATTR_MBEAN_SERVER = "mbeanServer";
            protected static final String ATTR_MBEAN_NAME = "mbeanName";
            protected static final String ATTR_MBEAN_TYPE ="mbeanType";
            protected static final String ATTR_MBEAN_DOMAIN ="mbeanDomain";            
            protected static final String ATTR_FILTER_IMPL ="filterImplClass";            
            protected static final String ATTR_IMPL = "implClass";
            /**
             * Used as the domain when only mbeanType is given.
             */
            protected static final String DEFAULT_DOMAIN = "MBeans";          
            
        //--- [members] --------------------------------------------------
            protected NotificationRegulator regulator_;
            protected INotificationHandler handler_;
            protected INotificationFilter filter_;
            protected ObjectName managedEntityName_;
            protected String mbeanServer_;
            /**
             * Set once in the constructor and used for equals, hashCode and toString.
             */
            protected String key_;
        
}//MBeanListener
