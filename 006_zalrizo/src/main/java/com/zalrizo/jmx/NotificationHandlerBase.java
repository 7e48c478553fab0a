/*
 * Abstract handler that builds and starts its MBean listeners from configuration, then applies a
 * handler-level regulator before passing notifications to the subclass's handleNotification.
 * initialize reads the handler name and creates each Listener element under ListenerList by
 * reflection. Each listener is given this handler, and only listeners with no equal already in the
 * set are started and kept. A notification therefore passes the listener's filter, then its
 * regulator, then processNotification with this handler's own regulator, and finally
 * handleNotification.
 */
package com.zalrizo.jmx;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;

/**
 * Base implementation of an INotificationHandler, which manages regulation
 * via the NotificationRegulator and MBeanListener objects leaving the
 * notification handling to subtypes.
 */
public abstract class NotificationHandlerBase implements INotificationHandler
{
    //--- [INotificationHandler] implementation ----------------------------------
    public void initialize(XMLData configData) 
                    throws MalformedObjectNameException, IOException, InstanceNotFoundException
    {
        // This must be set before any listener is built, because each MBeanListener constructor
        // calls getName for its regulator label.
        name_ = configData.getAttributeStringValue("name");
        
        //Listener List
        XMLData listenerList = configData.getDocumentPart(CFG_LISTENER_LIST);
        if (null != listenerList)
        {
            // A null iterator is treated as an empty list.
            Iterator it = listenerList.getDocumentPartsByTagName(MBeanListener.CFG_LISTENER);
            while ((null != it) && it.hasNext())
            {
                XMLData listenerConfigData = (XMLData)it.next();
                
                // Defaults to MBeanListener; any other class must offer a constructor taking
                // (XMLData, INotificationHandler).
                String listenerImplClass = listenerConfigData.getAttributeStringValue(
                                                        MBeanListener.ATTR_IMPL
                                                        , MBeanListener.class.getName());
                try
                {
                    MBeanListener listener = (MBeanListener)UtilityFunctions.createInstance(listenerImplClass
                                                                            , LISTENER_CONSTRUCTOR_PARAM_TYPES
                                                                            , new Object[] {listenerConfigData, this});
                    
                    // Duplicates are found by MBeanListener.equals, that is by the same server and
                    // object name. A listener is added only after startListening succeeds, so one
                    // that fails to start is never kept.
                    if(!notificationEntries_.contains(listener))
                    {
                        listener.startListening();
                        notificationEntries_.add(listener);
                    }//if
                    else
                    {
                        GlobalSystem.getLogFacility().error().write("Ignoring duplicate listener entry: "
                                                                 + listenerConfigData);
                    }//else
                }                
                catch(Exception ex)
                {
                    // A failure in one entry skips only that entry; the remaining Listener
                    // elements are still processed.
                    GlobalSystem.getLogFacility().error().write(ex);
                    //log and skip the bad listener entry
                }//catch
            }//while
        }//if
            
        //support maxRate and startTime/endTime
        regulator_ = new NotificationRegulator(configData, "Handler '" + name_+"'");
    }//initialize
    
    public String getName() 
    {        
        return name_;
    }
    
    public void processNotification(Notification notification, Object handback) 
    {
        // This regulator sits behind every listener's own regulator, so its maxRate counts
        // notifications from all of this handler's listeners together.
        if(regulator_.isWithinNotificationPeriod(notification))
        {
            try
            {
                // Errors from the subclass are logged so that one bad notification does not stop
                // later ones.
                handleNotification(notification, handback);
            }
            catch(Throwable ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                //log and continue
            }//catch            
        }
    }//processNotification
    
    
    //=== members ==========================================================
    protected Set notificationEntries_ = new HashSet();    //instances of MBeanListener
    /**
     * Created at the end of initialize from the handler's maxRate, startTime and endTime
     * attributes.
     */
    protected NotificationRegulator regulator_;
    protected String name_;        
    
    
    //=== types ============================================================
    
        //--- [attributes] -----------------------------------------------
            protected static final String CFG_NOTIFICATION_ENTRY = "NotificationEntry";
            /**
             * Name of the element whose Listener children initialize reads.
             */
            protected static final String CFG_LISTENER_LIST = "ListenerList";
            
        //--- [values] ---------------------------------------------------
            protected static final Class[] LISTENER_CONSTRUCTOR_PARAM_TYPES =
                                                    new Class[]{XMLData.class, INotificationHandler.class};
}//NotificationHandlerBase
