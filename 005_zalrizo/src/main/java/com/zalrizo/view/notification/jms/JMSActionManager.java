/*
 * Binds notification actions to event aliases, where each alias maps to one or more JMS topics.
 * Registered actions act as named prototypes. Configuring an action for an alias clones the
 * prototype, gives the clone its own data, and adds it to that alias's Notificator. The
 * Notificator subscribes to the alias topics on the shared TopicSession and hands every received
 * message to the alias's actions. The per-alias configuration is saved as XML in UserPreferences
 * after each change and read back by restore, which runs automatically on each action registration
 * unless that is switched off.
 */
package com.zalrizo.view.notification.jms;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPath;
import com.zalrizo.view.notification.INotificationAction;

import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.w3c.dom.Element;

/**
 * The <code>ActionManager</code> class controls notification mechanism in
 * terms of binding actions with the aliases that are triggers or causes of
 * events
 */
public class JMSActionManager {

    /***
     * xml identifer that is used for storing action manager settings.
     */
    public static final String SETTINGS = "Action Manager Settings";

    /**
     * Holds prototype actions by name; per-alias actions are clones of these, so a name must be
     * registered here before it can be configured for any alias.
     */
    private OrderedMap<String, INotificationAction> registeredActions = new OrderedMap<String, INotificationAction>();
    /**
     * Maps an alias to its configured action clones, keyed by action name; inner maps are created
     * on first access, even by lookups.
     */
    private Map<String, Map<String, INotificationAction>> actionsByAlias = new HashMap<String, Map<String, INotificationAction>>();
    /**
     * The caller's map is kept as given and read directly by getAllAliases,
     * getAliasToTopicNamesMap and updateAction.
     */
    private Map<String, Topic[]> aliasToTopics;
    /**
     * Holds at most one Notificator per alias. One is created when the alias gets its first
     * configured action.
     */
    private Map<String, Notificator> notificators = new HashMap<String, Notificator>();
    private TopicSession session;
    private boolean automaticallyRestore = true;

    public JMSActionManager(TopicSession session,
            Map<String, Topic[]> aliasToTopics) {
        this.aliasToTopics = aliasToTopics;
        this.session = session;
    }

    /***
     * Sets topics to respond to map passed. Existing notificators get their
     * topics updated, notificators of aliases missing from the map are closed.
     * 
     * @param aliasToTopicsMap
     * map of aliases to topics. Each key is an alias name. Values of map are 
     * topics that are bound to corresponding alias
     */
    public void setAliasToTopicsMap(Map<String, Topic[]> aliasToTopicsMap) {
        aliasToTopics = aliasToTopicsMap;
        //For aliases that already have a notificator we update its topics.
        for (Iterator<Map.Entry<String, Topic[]>> i = aliasToTopics.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, Topic[]> aliasData = i.next();
            String alias = aliasData.getKey();
            Notificator notificator = notificators.get(alias);
            if (null != notificator) {
                notificator.setTopics(aliasData.getValue());
            }
        }
        //For removed Aliases we close notificators, associated with those aliases.
        for (Iterator<Map.Entry<String, Notificator>> i = notificators.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, Notificator> aliasData = i.next();
            String alias = aliasData.getKey();
            // Closing unsubscribes every topic of that notificator, so it stops delivering
            // messages.
            if (!aliasToTopics.containsKey(alias)) {
                Notificator notificator = aliasData.getValue();
                notificator.close();
            }
        }
               
    }

    /***
     * Gets map of aliases to topicNames,to which they are bound.
     * Aliases are keys of the map, topicNames is values.
     * 
     * 
     * @return map of aliases to the names of their topics
     */
    public Map<String, String[]> getAliasToTopicNamesMap() {
        Map<String, String[]> result = new HashMap<String, String[]>();
        for (Iterator<Map.Entry<String, Topic[]>> i = aliasToTopics.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, Topic[]> me = i.next();
            String key = me.getKey();
            Topic[] topics = me.getValue();
            String[] topicNames = new String[topics.length];
            for (int ii = 0; ii < topics.length; ii++) {
                try {
                    topicNames[ii] = topics[ii].getTopicName();
                } catch (JMSException jmse) {
                    // Falls back to the topic's string form so every topic still contributes one
                    // name and the array has no null entries from failed lookups.
                    topicNames[ii] = String.valueOf(topics[ii]); 
                }
            }
            result.put(key, topicNames);
        }
        return result;
    }
    
    /***
     * Gets aliases available via this ActionManager.
     * 
     * @return aliases of the system available via ActionManager
     */
    public Set<String> getAllAliases() {
        // Returns the key set of the current alias map rather than a copy.
        return aliasToTopics.keySet();
    }

    /***
     * Registers new action that notifies user that event has occured
     * 
     * @param newAction
     * action that is to be registered
     */
    public void registerAction(INotificationAction newAction) {
        // Replaces any action registered under the same name. The automatic restore then reapplies
        // stored settings for all aliases and actions, so a newly registered action picks up its
        // saved per-alias data.
        registeredActions.put(newAction.getName(), newAction);
        if (automaticallyRestore)
            restore();
    }
    
    /***
     * Unregister action.
     * 
     * @param actionName
     * action name that is to be unregistered
     */
    public void unregisterAction(String actionName) {
        // Removes only the prototype; clones already configured for aliases and their notificators
        // stay active.
        registeredActions.remove(actionName);
    }    

    /***
     * Checks if there is an action registered under the specified name 
     * 
     * @param actionName
     * action name that is to be checked
     */
    public boolean isActionRegistered(String actionName) {        
        return registeredActions.containsKey(actionName);
    }    

    /***
     * Checks if there is an action registered under the name of the specified action 
     * 
     * @param action
     * action that is to be checked
     */
    public boolean isActionRegistered(INotificationAction action) {        
        return (null != action)? isActionRegistered(action.getName()) : false;
    }


    /***
     * Gets all actions of the system available via ActionManager
     * 
     * @return Collection of actions
     */
    public Collection<INotificationAction> getAllActions() {
        return registeredActions.values();
    }

    /***
     * Gets action with specified alias and name.
     * 
     * @param actionName
     * name of the action
     * @param alias
     * alias to which action is bound
     */
    public INotificationAction getAction(String alias, String actionName) {
        // Returns null when the action is not configured for the alias, and creates an empty alias
        // map as a side effect.
        return getAliasActions(alias).get(actionName);
    }

    /***
     * Sets values to the action, with specified name and alias.
     * 
     * @param actionName
     * action to change value to
     * @param alias
     * alias to which action is bound
     * @param data
     * data to set
     */
    public void setAction(String alias, String actionName, Object[] data) {
        updateAction(alias, actionName, data);
        // The whole configuration is written out after every single change.
        store();
    }
    
    private void updateAction(String alias, String actionName, Object[] data) {
        // Without a default topic session nothing is changed. This also makes restore a no-op in
        // that case.
        if (null == GlobalSystem.getDefaultTopicSession())
            return;
        Map<String, INotificationAction> aliasActions = getAliasActions(alias);
        INotificationAction global = registeredActions.get(actionName);
        INotificationAction before = aliasActions.get(actionName);
        Topic[] topics = aliasToTopics.get(alias);
        Notificator notificator = notificators.get(alias);
        // An existing configuration is always removed first. When data is null this is a removal,
        // and an alias left with no actions has its notificator closed and dropped. When data is
        // non-null, the notificator is kept and refilled below.
        if (before != null) {
            aliasActions.remove(actionName);
            if (notificator != null) {
                notificator.remove(actionName);
                if (data == null && notificator.actionCount() == 0) {
                    notificator = notificators.remove(alias);
                    notificator.close();
                }
            }
        }
        if (data != null) {
            // The action name must be registered, or global is null and this throws. Cloning keeps
            // the per-alias data from changing the prototype shared by all aliases.
            INotificationAction action = (INotificationAction) global.clone();
            action.setData(data);
            aliasActions.put(actionName, action);
            if (notificator == null) {
                // Throws IllegalArgumentException if the alias has no topics in the current alias
                // map, so only aliases with at least one topic can get actions.
                notificator = new Notificator(topics, alias);
                notificators.put(alias, notificator);                
            }
            notificator.put(action);
            notificator.setAliasName(alias);
        }
    }

    private Map<String, INotificationAction> getAliasActions(String alias) {
        Map<String, INotificationAction> aliasActions = actionsByAlias.get(alias);
        if (aliasActions == null) {
            aliasActions = new HashMap<String, INotificationAction>();
            actionsByAlias.put(alias, aliasActions);
        }
        return aliasActions;
    }

    public void store() {
        // The settings are serialized to a string and kept under the preference key
        // "Option_history_" followed by SETTINGS, which restore reads back.
        XMLSettings data = new XMLSettings();
        store(data);
        UserPreferences.getInstance().putString("Option_history_" + SETTINGS, data.stringValue());
    }

    public void store(XMLData xmlData) {
        XMLSettings data = new XMLSettings(xmlData);
        for (Iterator<String> i = actionsByAlias.keySet().iterator(); i.hasNext();) {
            String alias = i.next();
            // Writes an Alias element for every alias that has a map, even an empty one created by
            // a lookup, so addAction below always finds its parent element.
            data.addAlias(alias);
            Map<String, INotificationAction> aliasActions = actionsByAlias.get(alias);
            for (Iterator<String> i2 = aliasActions.keySet().iterator(); i2.hasNext();) {
                String actionName = i2.next();
                INotificationAction action = aliasActions.get(actionName);
                // Each action is stored as its own stringValue of its data; restore relies on
                // valueOf turning that string back into data.
                data.addAction(alias, actionName, action.stringValue(action.getData()));
            }
        }
    }

    public void restore() {
        String sdata = UserPreferences.getInstance().getString("Option_history_" + SETTINGS);
        // Missing or blank preferences leave the current configuration unchanged.
        if (sdata != null && sdata.trim().length() > 0) {
            restore(new XMLSettings(sdata));
        }
    }

    public void restore(XMLData xmlData) {
        XMLSettings data = new XMLSettings(xmlData);
        // Only pairs of a current alias and a registered action are looked up. Stored entries for
        // unknown aliases or actions are ignored, and configured pairs without stored data are
        // left as they are.
        for (Iterator<String> i = getAllAliases().iterator(); i.hasNext();) {
            String alias = i.next();
            for (Iterator<INotificationAction> i2 = getAllActions().iterator(); i2.hasNext();) {
                INotificationAction action = i2.next();
                String actionName = action.getName();
                String sdata = data.getData(alias, actionName);
                if (sdata != null) {
                    updateAction(alias, actionName, action.valueOf(sdata));
                }
            }
        }
    }

    public boolean isAutomaticallyRestore() {
        return automaticallyRestore;
    }

    public void setAutomaticallyRestore(boolean automaticallyRestore) {
        this.automaticallyRestore = automaticallyRestore;
    }

    /***
     * Subscribes to the topics of an alias and passes every received message
     * to the actions bound to that alias.
     */
    protected class Notificator implements javax.jms.MessageListener {

        /**
         * Guarded by synchronizing on the map itself, because onMessage runs on the JMS delivery
         * thread while put and remove come from the configuring code.
         */
        private final Map<String, INotificationAction> actionsByName = new HashMap<String, INotificationAction>();
        /**
         * Maps each subscribed topic to its subscriber, so a single topic can be closed when the
         * alias's topics change.
         */
        private Map<Topic, TopicSubscriber> subscribers = new HashMap<Topic, TopicSubscriber>();
        private String aliasName = null;

        public Notificator(Topic[] topics, String alias) {
            this.aliasName = alias;
            // An empty or missing topic array is rejected before any subscription is made.
            if (null == topics || 0 == topics.length)
                throw new IllegalArgumentException(
                        "Notificator must subscribe to atleast one topic.");
            for (int i = topics.length - 1; i >= 0; --i) {
                // Each topic is subscribed independently; a JMSException on one is logged and the
                // remaining topics are still subscribed.
                subscribe(topics[i]);
            }
        }

        private void subscribe(Topic t) {
            try {
                TopicSubscriber ts = session.createSubscriber(t);
                // The Notificator itself listens on every subscriber, so messages from all of the
                // alias's topics arrive at onMessage.
                ts.setMessageListener(this);
                subscribers.put(t, ts);
            } catch (JMSException jmse) {
                GlobalSystem.getLogFacility().error().write(jmse);
            }
        }

        private void subscribeAll(Topic[] topics) {
            for (Topic t : topics)
                subscribe(t);
        }

        private void unsubscribe(Topic t) {
            try {
                // The topic must currently be subscribed; otherwise ts is null and close throws a
                // NullPointerException that is not caught here.
                TopicSubscriber ts = subscribers.get(t);
                subscribers.remove(t);
                ts.close();
            } catch (JMSException jmse) {
                GlobalSystem.getLogFacility().error().write(jmse);
            }
        }

        private void unsubscribeAll(Topic[] topics) {
            for (Topic t : topics)
                unsubscribe(t);
        }

        public synchronized void setTopics(Topic[] topics) {
            // The current subscription keys are compared with the new array in both directions.
            // Only the difference is unsubscribed and then subscribed, and all of this runs under
            // the Notificator's own lock.
            Topic[] previouslySubscribedTopics = subscribers.keySet()
                    .toArray(new Topic[subscribers.size()]);
            Topic[] topicsToUnsubscribe = UtilityFunctions.excludeFromArray(
                    previouslySubscribedTopics, topics);
            Topic[] topicsToSubscribe = UtilityFunctions.excludeFromArray(topics,
                    previouslySubscribedTopics);
            unsubscribeAll(topicsToUnsubscribe);
            subscribeAll(topicsToSubscribe);
        }

        public void setAliasName(String alias) {
            // This name is the alias passed to every action's process call.
            this.aliasName = alias;
        }

        public void put(INotificationAction action) {
            synchronized (actionsByName) {
                actionsByName.put(action.getName(), action);
            }
        }

        public void remove(String actionName) {
            synchronized (actionsByName) {
                actionsByName.remove(actionName);
            }
        }

        /***
         * Passes the received message to all actions of this notificator
         * 
         * @param msg
         * received message
         */
        public void onMessage(Message msg) {
            try {
                // An ObjectMessage is unwrapped to its payload and any other message is passed
                // through unchanged. If getObject throws, the error is logged and no action runs.
                Object message = msg instanceof ObjectMessage ? ((ObjectMessage)msg).getObject() : msg;
                INotificationAction[] actions;
                // The actions are copied to an array under the lock so that process runs without
                // holding it, and a concurrent put or remove cannot disturb the iteration.
                synchronized (actionsByName) {
                    actions = actionsByName.values().toArray(
                            new INotificationAction[actionsByName.size()]);
                }
                for (INotificationAction action : actions)
                    action.process(message, aliasName);
            } catch (JMSException jmse) {
                GlobalSystem.getLogFacility().error().write(jmse);
            }
        }

        public int actionCount() {
            synchronized (actionsByName) {
                return actionsByName.size();
            }
        }

        public final void close() {
            // The keys are copied first because unsubscribe removes entries from subscribers;
            // looping over the live key set would fail with ConcurrentModificationException.
            Topic[] keys = subscribers.keySet()
                    .toArray(new Topic[subscribers.size()]);
            for (int i = 0; i != keys.length; ++i)
                unsubscribe(keys[i]);
        }
        
        
    }

    /**
     * Settings document whose root element is ActionSettings. It holds one Alias element with a
     * name attribute per alias, each containing Action elements with name and data attributes.
     */
    private static class XMLSettings extends XMLData {
        
        private static final long serialVersionUID = 1L;
        private static final String aliasTag = "Alias";
        private static final String aliasNameAttr = "name";
        private static final String actionTag = "Action";
        private static final String actionNameAttr = "name";
        private static final String dataAttr = "data";

        XMLSettings() {
            super();
            // Creates an empty ActionSettings document as the root for store to fill.
            setDocumentRoot(createDocument("ActionSettings").getDocumentElement());
        }

        XMLSettings(String xml) {
            super(new StringReader(xml));
        }

        XMLSettings(XMLData data) {
            super(data);
        }

        /***
         * Adds new action manager settings
         * 
         * @param alias
         * Alias to which action is registered
         */
        void addAlias(String alias) {
            Element element = xmlNode_.getOwnerDocument().createElement(aliasTag);
            XMLData.setAttributeValueImpl(element, aliasNameAttr, alias);
            xmlNode_.appendChild(element);
        }

        void addAction(String alias, String actionName, String data) {
            // Selects the Alias element by name. It must already have been added by addAlias,
            // which store always calls before adding any actions.
            XMLDataPath path = new XMLDataPath("/" + aliasTag + '[' + aliasNameAttr + '=' + alias + ']');
            XMLData aliasTag = getDocumentPart(path);
            Element actionTagElement = aliasTag.getDocumentRoot().getOwnerDocument().createElement(
                    actionTag);
            XMLData.setAttributeValueImpl(actionTagElement, actionNameAttr, actionName);
            XMLData.setAttributeValueImpl(actionTagElement, dataAttr, data);
            aliasTag.getDocumentRoot().appendChild(actionTagElement);
        }

        String getData(String alias, String actionName) {
            XMLDataPath path = new XMLDataPath("/" + aliasTag + '[' + aliasNameAttr + '=' + alias
                    + ']' + '/' + actionTag + '[' + actionNameAttr + '=' + actionName + ']');
            XMLData data = getDocumentPart(path);
            // Returns null when either the alias or the action element is absent, which restore
            // treats as having no stored setting.
            return data != null ? data.getAttributeStringValue(dataAttr) : null;
        }
    }
}
