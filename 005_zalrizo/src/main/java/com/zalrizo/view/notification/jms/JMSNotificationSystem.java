/*
 * Holds a single shared JMSActionManager, its TopicSession and the alias category as static state.
 * It also builds the alias-to-topics map from the aliases manager's XML data for a category. The
 * manager exists only after one of the initializeActionManager overloads has run with a non-null
 * session. The overloads without a session use the one stored here, or else the default session
 * from GlobalSystem. registerAction and the isActionRegistered methods dereference the manager
 * directly, so they must be called after initialization.
 */
package com.zalrizo.view.notification.jms;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.notification.INotificationAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicSession;

public class JMSNotificationSystem {

	/**
	 * Stays null, and the delegating methods below throw NullPointerException, until an
	 * initialization receives a non-null session.
	 */
	protected static JMSActionManager ActionManager_ = null;
	private static String aliasCategory = null;
	private static javax.jms.TopicSession session = null;
	
	public static void initializeActionManager(String targetAliasCategory) {
		initializeActionManager(getSession(), targetAliasCategory);
	}
	
	public static void initializeActionManager(javax.jms.TopicSession ss, String targetAliasCategory) {
		aliasCategory = targetAliasCategory;
		// A null session leaves the manager and session unchanged, but the alias category is still
		// recorded.
		if (null != ss) {
		    session = ss;
		    ActionManager_ = new JMSActionManager(session, getAliasToTopicsMap(aliasCategory));
		}
	}
	
	public static void initializeActionManager(Map<String, Topic[]> aliasTopicsMap) {
		initializeActionManager(getSession(), aliasTopicsMap);
	}
	
	public static void initializeActionManager(javax.jms.TopicSession ss, Map<String, Topic[]> aliasTopicsMap) {
		// Unlike the category overload, this one takes the caller's map as is and does not touch
		// aliasCategory.
		if (null != ss) {
		        session = ss;
		        ActionManager_ = new JMSActionManager(session, aliasTopicsMap);
		}
	}
	
	public static void setSession(TopicSession ss) {
		session = ss;
	}
	
	public static TopicSession getSession() {
		if (null == session) {
			synchronized(JMSNotificationSystem.class) {
				if (null == session) {
					// The session is filled in lazily from GlobalSystem the first time it is
					// needed. The second null check inside the lock stops two threads from both
					// assigning it.
					session = GlobalSystem.getDefaultTopicSession();
				}
			}
		}
		return session;
	}
	
	public static Map<String, Topic[]> getAliasToTopicsMap(String targetAliasCategory) {
	        Map<String, Topic[]> aliasToTopicsMap;
	        // Assigns the static category as a side effect, even when this is called only to build
	        // a map.
	        aliasCategory = targetAliasCategory;
		XMLData categoryData = GlobalSystem.getAliasesManager().getAliasCategoryData(aliasCategory);
		if (categoryData != null) {
			ISizedIterator i = categoryData.getDocumentPartsByTagName("Alias");
			// The map is sized from the number of Alias elements, with load factor 1.0, so all
			// aliases fit without rehashing.
			aliasToTopicsMap = new OrderedMap<String, Topic[]>(PrimeNumbers.getNearestGreaterPrime(i.size()),1.0f);
			while (i.hasNext()) {
				XMLData data = (XMLData)i.next(); 
				String name = data.getAttributeStringValue("name");
				List<String> topicNames = new ArrayList<String>();
				// Topic names come from the alias's value attribute array first, then from the
				// value attribute of each Value child element, in that order.
				topicNames.addAll(Arrays.asList(data.getAttributeArrayValue("value", EmptyArrays.STRING_ARRAY)));
				XMLData[] topics = data.getChildrenByTagName("Value");
				for (int k = 0; k < topics.length; ++k) {
					topicNames.add(topics[k].getAttributeStringValue("value"));
				}
				Topic[] t = new Topic[topicNames.size()];
				for (int ii = 0; ii < t.length; ii++) {
					try {
					 // A topic that cannot be created is logged and left null in the array.
					 t[ii] = getSession().createTopic(topicNames.get(ii));
					} catch (JMSException jmse) {
						GlobalSystem.getLogFacility().error().write(jmse);
					}
				}
				aliasToTopicsMap.put(name, t);
			}
		} else {
		        // With no data for the category the map is empty, so the manager has no aliases
		        // and no rows.
		        aliasToTopicsMap = new OrderedMap<String, Topic[]>();
		}
		return aliasToTopicsMap;
	}
	
	public static void registerAction(INotificationAction action) {
		ActionManager_.registerAction(action);
	}
	
	public static boolean isActionRegistered(String actionName) {
		return ActionManager_.isActionRegistered(actionName);
	}
	
	public static boolean isActionRegistered(INotificationAction action) {
		return ActionManager_.isActionRegistered(action);
	}
	
	public static JMSActionManager getActionManagerInstance() {
		return ActionManager_;
	}
	
	public static String getAliasCategory() {
		return aliasCategory;
	}
}
