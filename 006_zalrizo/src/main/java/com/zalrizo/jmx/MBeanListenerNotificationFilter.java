/*
 * Decides which notification types may pass, using an explicit set of type names, a regular
 * expression, or both. initialize reads both from the configuration, and isNotificationEnabled
 * accepts a notification when neither is configured, when its type is in the set, or when its
 * whole type matches the pattern. Both fields are transient, so custom serialization writes the
 * set and the pattern text and recompiles the pattern on read.
 */
package com.zalrizo.jmx;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.management.Notification;

/**
 * NotificationFilter implementation to filter notifications based on notification type list
 * or regular expression match
 * 
 * Example attributes (list entries separated by any of ",;\t|"):
 * notificationList="NOTIFICATION_1,NOTIFICATION_2"
 * notificationExp="java regular expression"
 */
public class MBeanListenerNotificationFilter implements INotificationFilter
{
    //--- [INotificationFilter] implementation -----------------------------------
    public void initialize(XMLData configData)
    {
        // Entries may be separated by comma, semicolon, tab or pipe and are trimmed; an absent
        // attribute yields null, which leaves the set unconfigured.
        addNotifications(configData.getAttributeArrayValue(ATTR_NOTIFICATION_LIST, ",;\t|", true/*trim*/, null));
        setExpression(configData.getAttributeStringValue(ATTR_NOTIFICATION_EXP, null));
    }
    
    protected void addNotifications(String[] notifications)
    {
        // A null or empty array changes nothing, so the set stays null; a null set means no list
        // is configured, which isNotificationEnabled treats differently from an empty set.
        if(null != notifications && 0 < notifications.length)
        {
            if(null == notifications_)
            {
                notifications_ = new HashSet();
            }//if
            
            for(int i = notifications.length-1; 0 <= i;--i)
            {
                notifications_.add(notifications[i]);
            }//for
            
        }//if        
    }//addNotifications
    
    protected void setExpression(String regularExpression)
    {
        // Null or empty text clears the pattern; text that fails to compile is logged and the
        // pattern from before the call is kept.
        if(null != regularExpression && 0 < regularExpression.length())
        {
            try
            {
                pattern_ = Pattern.compile(regularExpression);
            }
            catch(PatternSyntaxException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                //invalid expression is logged and ignored
            }
        }//if
        else
        {
            pattern_ = null;
        }//else        
    }//setExpression
    
    /**
     * The tests are joined by OR. Example: list "A,B" with expression "C.*" passes "A" and "CX"
     * but rejects "D"; matches() needs the whole type to match, so "XC" is rejected.
     */
    public boolean isNotificationEnabled(Notification notification) 
    {
        return (
                    (null == notifications_) && (null == pattern_)
                 ) || (
                    (null != notifications_) && (notifications_.contains(notification.getType()))
                 ) || (
                    (null != pattern_) && (pattern_.matcher(notification.getType()).matches())
                 );
    }//isNotificationEnabled
    
    
    //--- [customization] --------------------------------------------------------    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // readObject must read these two values in this order; a missing pattern is written as a
        // null string.
        out.writeObject(notifications_);
        UtilityFunctions.writeString(out, (null != pattern_)?pattern_.pattern():null);
    }//writeObject
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // setExpression compiles the pattern again, so an empty or null string read back leaves
        // pattern_ null.
        notifications_ = (Set)in.readObject();
        setExpression(UtilityFunctions.readString(in, new StringBuilder()));
    }//readObject    
    
    //=== types ============================================================
        
        //--- [attributes] -----------------------------------------------
            protected static final String ATTR_NOTIFICATION_LIST = "notificationList";
            protected static final String ATTR_NOTIFICATION_EXP = "notificationExp";
        
        //--- [members] --------------------------------------------------
            protected transient Set       notifications_; //notification types
            /**
             * Null when no expression is configured.
             */
            protected transient Pattern   pattern_;
}//MBeanListenerNotificationFilter
