/*
 * Static helpers for building JMS topics for engine connections and for removing one array's
 * elements from another. Topics are created per connection for three message kinds: new
 * application messages, new admin messages and resent messages. They are made through the shared
 * JMS session and joined into one array. The removal helpers keep the order of the source array,
 * comparing topics by their string form and connections by name.
 */
package com.zalrizo.eltrader.view.engine.tools.query.filter;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineJMSUtil;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;

import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicSession;

/**
 * Utility methods for JMS topics and connection name arrays.
 */
public class ELTFilterUtil {
	
	/**
	 * Linear search; two topics match when their toString values are equal, even if they are
	 * different objects.
	 */
	private static int indexOfTopic(Topic[] dest, Topic t){
		int res = -1;		
		for(int i=0; i<dest.length; i++){
			if(dest[i].toString().equals(t.toString())){
				res = i;
				break;
			}		
		}
		
		return res;
	}
	
	/**
	 * Linear search that matches connections by name alone.
	 */
	private static int indexOfConnection(ELTConnectionName[] dest, ELTConnectionName c){
		int res = -1;		
		for(int i=0; i<dest.length; i++){
			if(dest[i].getName().equals(c.getName())){
				res = i;
				break;
			}		
		}
		
		return res;
	}
	
	
	/**
	 * Returns the elements of src not found in dest, in src order, with duplicates in src kept.
	 * For example, src {A, B, C} and dest {B} give {A, C}.
	 */
	public static Topic[] excludeFromTopics(Topic[] src, Topic[] dest){
		Vector v = new Vector();
		
		for(int i=0; i< src.length; i++){
			if(indexOfTopic(dest, src[i]) < 0){
				v.add(src[i]);
			}
		}
		
		return (Topic[])v.toArray( new Topic[0]);
	}
	
	/**
	 * Same removal as for topics, with connections matched by name.
	 */
	public static ELTConnectionName[] excludeFromConnections(ELTConnectionName[] src, ELTConnectionName[] dest){
		Vector v = new Vector();
		
		for(int i=0; i< src.length; i++){
			if(indexOfConnection(dest, src[i]) < 0){
				v.add(src[i]);
			}
		}
		
		return (ELTConnectionName[])v.toArray(new ELTConnectionName[0]);
	}
	
	public static Topic[] getAllTopics(){
		return getTopics(ELTSystem.getEngineProxy().getConnectionNameList(UserTicket.getSystemTicket()));
	}
	
	/**
	 * Joins the topics for the three message kinds into one array.
	 */
	public static Topic[] getTopics(ELTConnectionName[] names){
		Topic[] topics = null;
		topics = UtilityFunctions.uniteArrays(createTopics("newAppMsg", names), createTopics("newAdminMsg", names));
		topics = UtilityFunctions.uniteArrays(topics, createTopics("resentMsg", names));
		
		
		return topics;
	}
	
		
	/**
	 * Requires an initialized JMS session and throws IllegalStateException otherwise. Returns null
	 * when no destination names are produced.
	 */
	private static Topic[] createTopics(String type, ELTConnectionName[] names){
		TopicSession session = JMSNotificationSystem.getSession();
		Topic[] res = null;		
		
		if(null != session){
			String[] topicNames = ELTEngineJMSUtil.makeDestNamesForConnections(type, names);
			
			if(null != topicNames){
				
				res = new Topic[topicNames.length];			
				for(int i=0; i<topicNames.length; i++){
					try{
						// A topic that cannot be created is logged and left null in the array, so
						// the result can contain null entries.
						res[i] = session.createTopic(topicNames[i]);
					}catch(JMSException e){						
						GlobalSystem.getLogFacility().error().write(e);
					}
				}			
			}
		}
		else{
			throw new IllegalStateException("Unable to get topics for type=" + type + " because JMSNotificationSystem is not initalized.");
		}
		
		return res;
	}

}
