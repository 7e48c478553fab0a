/*
 * JMX MBean that turns JMS application-administration events into JMX notifications. initialize
 * must run first: it builds the ObjectName, enables the configured notification types, sets the
 * optional handle filter, subscribes an AppAdminListener to the appAdmin topic and registers the
 * "appAdmin" command group. Each ready or unavailable event whose notification type is enabled and
 * whose handle matches the filter becomes a "ProcessIsUp" or "ProcessIsDown" notification. The
 * enabled set and the pattern are changed under the MBean's monitor, and the JMS listener thread
 * reads them under that same monitor.
 */
package com.zalrizo.appadmin.mbean;

import com.zalrizo.appadmin.AppAdminCommandGroup;
import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentIsReadyEvent;
import com.zalrizo.appadmin.esevent.ComponentIsUnavailableEvent;
import com.zalrizo.appadmin.esevent.ComponentOperatorEvent;
import com.zalrizo.jmx.IMBean;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

public class StandardAppAdmin extends NotificationBroadcasterSupport implements IMBean, StandardAppAdminMBean
{
    protected ObjectName    name_;
    
    public void initialize(XMLData configData)
        throws MalformedObjectNameException
    {
        // An explicit name attribute wins. Otherwise the name is assembled as domain:type=value,
        // so with no domain and type "AppAdmin" the name is "MBeans:type=AppAdmin". A malformed
        // name throws before anything else is set up.
        String  name = configData.getAttributeStringValue("name", null);
        if (null == name)
        {
            name = configData.getAttributeStringValue("domain", "MBeans") +
                   ":type=" + configData.getAttributeStringValue("type");
        }
        name_ = new ObjectName(name);
        
        // Entries may be separated by commas, semicolons, tabs or bars. An entry that is not a
        // valid notification makes addNotification throw IllegalArgumentException, which aborts
        // initialize.
        String[] notificationList = configData.getAttributeArrayValue("notificationList", ",;\t|",
                                                                      true, null);
        if (null != notificationList &&
            0 < notificationList.length)
        {
            for (int i=notificationList.length-1; 0 <= i; --i)
                addNotification(notificationList[i]);
        }
        
        // A null or empty value leaves no filter, so every handle matches.
        setProcessPattern(configData.getAttributeStringValue("processOperatorPattern"));
        
        // Creating the listener subscribes at once, so events can arrive on the JMS thread after
        // this line. It reads AppAdminJMSUtil's cached destination, so AppAdminJMSUtil.initialize
        // must have run first.
        appAdminListener_ = new AppAdminListener();
        
        registerAppAdminCmdHandler();
    }
    
    public String  issueCommand(String command)
        throws  IOException
    { 
        StringWriter writer = new StringWriter();

        // The interpreter writes its output into the StringWriter, whose text becomes the command
        // result.
        GlobalSystem.getCmdInterpreter().interpretLine(writer, command, true);
        
        return writer.toString();
    }
    
    public ObjectName   getName()
    { return name_; }
        
    public String[] getValidNotifications()
    { return VALID_NOTIFICATIONS; }
    
    /**
     * Returns the current array, which add and rmv replace rather than modify, so an array a
     * caller already holds does not change.
     */
    public String[] getNotifications()
    { return notifications_; }
    
    public synchronized boolean addNotification(String notification)
    {
        if (null == notification || 0 == notification.length())
            throw new IllegalArgumentException("Notification name cannot be null or empty string");

        if (! isValidNotification(notification))
            throw new IllegalArgumentException(notification + " is an invalid notification for MBean " +
                                               getName());

        // Set.add returns false for a duplicate, so enabling an already enabled notification
        // returns false and leaves the array as it is. On success the array is rebuilt from the
        // set.
        if (notificationsSet_.add(notification))
        {
            notifications_ = (String[])notificationsSet_.toArray(new String[notificationsSet_.size()]);

            return true;
        }
        
        return false;
    }
    
    public synchronized boolean rmvNotification(String notification)
    {
        if (null == notification || 0 == notification.length())
            throw new IllegalArgumentException("Notification name cannot be null or empty string");

        if (! isValidNotification(notification))
            throw new IllegalArgumentException(notification + " is an invalid notification for MBean " +
                                               getName());

        // Removing a notification that is valid but not enabled returns false without touching the
        // array.
        if (notificationsSet_.remove(notification))
        {
            notifications_ = (String[])notificationsSet_.toArray(new String[notificationsSet_.size()]);

            return true;
        }
        
        return false;
    }
    
    /**
     * An invalid expression is logged and the previous pattern is kept. A null or empty expression
     * clears the filter.
     */
    public synchronized void setProcessPattern(String regularExpression)
    {
        if (null != regularExpression &&
            0 < regularExpression.length())
        {
            try
            { pattern_ = Pattern.compile(regularExpression); }
            catch (PatternSyntaxException ex)
            { GlobalSystem.getLogFacility().error().write(ex); }
        }
        else
            pattern_ = null;
    }

    public synchronized String    getProcessPattern()
    { return (null != pattern_ ? pattern_.pattern()
                               : null); }
    
    /**
     * Uses matches(), so the whole handle must match: "Broker::.*" accepts "Broker::b1" but not
     * "Broker".
     */
    protected boolean isMatch(ComponentOperatorEvent evt)
    { return null == pattern_ ||
             pattern_.matcher(evt.getHandle()).matches(); }
    
    protected void  registerAppAdminCmdHandler()
    {
        // Registers only when no "appAdmin" command exists yet, so a second instance does not
        // register it again.
        if (null == GlobalSystem.getCmdInterpreter().getCommand("appAdmin"))
        {
            GlobalSystem.getCmdInterpreter()
                        .registerCmdHandler("appAdmin",
                                            new AppAdminCommandGroup(GlobalSystem.getAppAdmin()), 
                                            "AppAdmin command group",
                                            new String[] { "aa" });
        }
    }
    
    protected Set   notificationsSet_ = new HashSet();
    protected String[]  notifications_ = new String[0];
    
    protected AppAdminListener  appAdminListener_;
    
    protected class AppAdminListener
    implements MessageListener
    {
        AppAdminListener()
        {
            TopicSession session = GlobalSystem.getDefaultTopicSession();
            
            String destName = AppAdminJMSUtil.getAppAdminDestination();
            
            try
            {
                Topic   topic = session.createTopic(destName);
                
                subscriber_ = session.createSubscriber(topic);
                
                subscriber_.setMessageListener(this);
            }
            catch (JMSException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                
                throw new IllegalStateException(StandardAppAdmin.this.getClass() + " cannot create appadmin listener");
            }
            
            isProviderES_ = GlobalSystem.isTopicProviderES();
        }
        
        public void onMessage(Message message)
        {
            try
            {
                Object  event;
                // For an ES topic provider the message itself is the event; otherwise the event is
                // unwrapped from an ObjectMessage.
                if (isProviderES_)
                    event = message;
                else
                    event = ((ObjectMessage)message).getObject();
                
                Notification    notification = null;
                // The enabled set, the pattern and seqNum_ are read and updated under the MBean
                // monitor, consistent with addNotification, rmvNotification and setProcessPattern.
                // sendNotification is then called outside the monitor.
                synchronized (StandardAppAdmin.this)
                {
                // An event that is of neither type, whose notification is not enabled, or whose
                // handle does not match produces no notification.
                if (null == notification &&
                    notificationsSet_.contains("ProcessIsDown") &&
                    event instanceof ComponentIsUnavailableEvent)
                {
                    ComponentIsUnavailableEvent evt = (ComponentIsUnavailableEvent)event;
                    if (isMatch(evt))
                        notification = new Notification("ProcessIsDown", StandardAppAdmin.this,
                                                        seqNum_++, System.currentTimeMillis(), evt.getHandle() + " is unavailable");
                }

                if (null == notification &&
                    notificationsSet_.contains("ProcessIsUp") &&
                    event instanceof ComponentIsReadyEvent)
                {
                    ComponentIsReadyEvent evt = (ComponentIsReadyEvent)event;
                    if (isMatch(evt))
                        notification = new Notification("ProcessIsUp", StandardAppAdmin.this,
                                                        seqNum_++, System.currentTimeMillis(), evt.getHandle() + " is ready");
                }
                }
                
                if (null != notification)
                    sendNotification(notification);
            }
            catch (JMSException ex)
            { GlobalSystem.getLogFacility().error().write(ex); }
        }
        
        void    uninitialize()
        {
            // A close failure is logged, not thrown.
            try
            { subscriber_.close(); }
            catch (JMSException ex)
            { GlobalSystem.getLogFacility().error().write(ex); }
        }
        
        private TopicSubscriber subscriber_;
        private boolean isProviderES_;
        private long    seqNum_ = 0;
    }
    
    protected Pattern   pattern_;
    
    /**
     * Linear scan using equals, so the comparison is case-sensitive.
     */
    protected static boolean isValidNotification(String notification)
    {
        for (int i=VALID_NOTIFICATIONS.length-1; 0 <= i; --i)
            if (VALID_NOTIFICATIONS[i].equals(notification))
                return true;
        
        return false;
    }
}
