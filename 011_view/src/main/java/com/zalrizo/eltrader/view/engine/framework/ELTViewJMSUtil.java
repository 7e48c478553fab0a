/*
 * Sets up the JMS-based view notification system and builds the fallback alias-to-topics map it
 * uses. initializeNotificationSystem binds the system to the default topic session, then takes the
 * topics configured under one alias name. If none are configured, it uses getDefaultAliasToTopics.
 * That method asks the engine proxy for its connection names and builds three topic arrays with
 * one topic per connection, for connection info, application messages and FIX admin messages. The
 * remaining methods pass straight through to JMSNotificationSystem.
 */
package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.notification.INotificationAction;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSession;

public class ELTViewJMSUtil {
    
    // String constants for JMS notification setup    
    private static final String NOTIFICATION_EVENT_TYPES_ALIAS = "ELTEngineViewNotificationEventTypes";

    /**
	 * Initialize JMS notification system.
	 */
    public static void initializeNotificationSystem() {
        // initialize notification support
        JMSNotificationSystem.setSession(ELTSystem.getDefaultTopicSession());
        Map aliasToTopicsMap = JMSNotificationSystem.getAliasToTopicsMap(
            NOTIFICATION_EVENT_TYPES_ALIAS);
        // An empty configured map means nothing was set up for this alias, so the per-connection
        // defaults are built instead. Those defaults can themselves be empty.
        if (aliasToTopicsMap.isEmpty()) {
            aliasToTopicsMap = getDefaultAliasToTopics();
        }
        
        JMSNotificationSystem.initializeActionManager(aliasToTopicsMap);
    }
    
    /**
     * Register JMS notification action.
     * @param action JMS notification action
     */
    public static void registerAction(INotificationAction action) {
        JMSNotificationSystem.registerAction(action);
    }
    
    /**
     * Is JMS notification action regitstered?
     * @param actionName name of JMS notification action
     * @return true if action already registered
     */
    public static boolean isActionRegistered(String actionName) {
        return JMSNotificationSystem.isActionRegistered(actionName);
    }
    
    /**
     * Is JMS notification action regitstered?
     * @param action JMS notification action
     * @return true if action already registered
     */
    public static boolean isActionRegistered(INotificationAction action) {
        return JMSNotificationSystem.isActionRegistered(action);
    }
    
    /**
     * Prepare default aliases.
     * @return map with aliases
     */
    public static Map<String, Topic[]> getDefaultAliasToTopics() {
        GlobalSystem.getLogFacility().debug().write("Getting default aliases.");
        // The map stays empty when there is no engine proxy. It also stays empty when topic
        // creation fails, because the entries are put only after the loop finishes.
        Map<String, Topic[]> aliases = new HashMap<String, Topic[]>();
        
        if (null != ELTSystem.getEngineProxy()) {
            ELTConnectionName[] connections = ELTSystem.getEngineProxy().getConnectionNameList(GlobalSystem.getUserTicket());
            try {
                // A new non-transacted, auto-acknowledge session is created just for building
                // Topic objects. An ESSession is initialized before createTopic is called on it.
                TopicSession session = ELTSystem.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                if (session instanceof ESSession) {
                    ((ESSession)session).initialize();
                }
                
                Topic[] connectionInfoTopics = new Topic[connections.length];
                Topic[] appMessageTopics = new Topic[connections.length];
                Topic[] adminMessageTopics = new Topic[connections.length];
            
                // Index i in each array corresponds to connections[i]. For two connections, each
                // of the three aliases maps to a two-element array. Each topic name comes from the
                // named destination builder, applied to the connection's string form.
                for (int i = 0; i < connections.length; ++i) {
                    connectionInfoTopics[i] = session.createTopic(JMSSystem.getDestinationNameBuilderManager().
                    	getDestinationNameBuilder("connInfo").buildDestinationName(
							new Object[] {connections[i].toString()}));
                    appMessageTopics[i] = session.createTopic(JMSSystem.getDestinationNameBuilderManager().
                    	getDestinationNameBuilder("newAppMsg").buildDestinationName(
                    		new Object[] {connections[i].toString()}));
                    adminMessageTopics[i] = session.createTopic(JMSSystem.getDestinationNameBuilderManager().
                    	getDestinationNameBuilder("newAdminMsg").buildDestinationName(
                    		new Object[] {connections[i].toString()}));
                }
                
                aliases.put("Engine Connections", connectionInfoTopics);
                aliases.put("Application Messages", appMessageTopics);
                aliases.put("FIX Admin Messages", adminMessageTopics);
            } catch (JMSException jmsExc) {
                // The error is logged rather than thrown, so callers always receive a map.
                ELTSystem.getLogFacility().error().write(jmsExc);
            }
        } else {
            GlobalSystem.getLogFacility().debug().write("Can't get default aliases.");
        }
        
        return aliases;
    }

}
