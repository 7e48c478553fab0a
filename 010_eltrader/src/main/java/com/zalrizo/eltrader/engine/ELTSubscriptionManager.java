package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.esevent.ELTAdminMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.IEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> Title: ELTSubscriptionManager </p>
 * <p> Description: This class encapsulates the logic of keeping track of the
 *  ELTDispatcher subscribers per connection </p>
 * Implementation note. Subscription maps are copied before being modified, so
 *  subscribers can be notified without holding the lock on the map.
 */
class ELTSubscriptionManager
{
	/**
	 * Key: connection name
	 * Value: subscriptions for the connection, keyed by IEventListener
	 */
	private Map<String, SubscriptionsMap> connectionNameToSubscribers_ = 
		new HashMap<String, SubscriptionsMap>();


	
	/**
	* Subscribe given IEventListener with given connection &  message group
	* @param listener IEventListener
	* @param connectionName String
	* @param admin boolean
	* @param application boolean
	*/
	void subscribe( IEventListener listener, String connectionName,
		boolean admin, boolean application)
		
	{
		// Null arguments are rejected here, while unsubscribe silently ignores them.
		if( listener == null || connectionName == null)
		{
			throw new IllegalArgumentException(
				"Listener or connection name is null.");
		}
		
		// A call with neither group creates no entry, so a connection is not added to the count by
		// an empty subscribe.
		if( !admin && !application) return ;
				
		SubscriptionsMap connectionSubscriptions = null;

		synchronized( connectionNameToSubscribers_)
		{
			// Create a copy of the subscription state
			
			connectionSubscriptions =
				connectionNameToSubscribers_.get( connectionName);
			
			// Copy-on-write: a fresh map or a clone is filled and then swapped in under the lock,
			// so readers that already took the previous map outside the lock iterate a map that is
			// never structurally changed. HashMap.clone is shallow, so existing Subscription
			// objects are shared between the old and new maps.
			if( connectionSubscriptions == null) connectionSubscriptions =
				new SubscriptionsMap();
			else connectionSubscriptions = 
				(SubscriptionsMap)connectionSubscriptions.clone();
					
			
			// Update the subscription for the subscriber
			
			Subscription subscription = 
				connectionSubscriptions.get( listener);
			if( subscription == null)
			{
				subscription = new Subscription( listener, admin, application);
				connectionSubscriptions.put( listener, subscription);
			}
			else
			{
				// 	Only get more subscriptions
				subscription.listenAdminMsgs_ =  admin ? admin : subscription.listenAdminMsgs_ ;
				// Flags on an existing Subscription are changed in place, so listeners iterating
				// an older snapshot see the new flags as well.
				subscription.listenAppMsgs_ = application ? application : subscription.listenAppMsgs_;
			}
			
			
			// Update the state
			connectionNameToSubscribers_.put( 
				connectionName, connectionSubscriptions);

		} // synchronized( connectionNameToSubscribers_)
	}
	
	
	/**
	 * Unsubscribe listener from the given message group
	* @param listener IEventListener
	* @param connectionName String
	* @param admin boolean
	* @param application boolean
	 */
	void unsubscribe( IEventListener listener, String connectionName, 
		boolean admin, boolean application)
	{
		// Null listener or connection is a no-op here, unlike subscribe, which throws.
		if( listener == null || connectionName == null) return ;

		
		SubscriptionsMap connectionSubscriptions = null;

		synchronized( connectionNameToSubscribers_)
		{
			connectionSubscriptions =  
				connectionNameToSubscribers_.get( connectionName);
			
			// Unknown connection: nothing to remove.
			if( connectionSubscriptions == null) return ;
			
			
			Subscription subscription = 
				connectionSubscriptions.get( listener);
			if( subscription != null)
			{
				// Removing both groups drops the whole entry, whatever flags the listener
				// currently holds.
				if( admin && application)
				{
					connectionSubscriptions = (SubscriptionsMap)
						connectionSubscriptions.clone();

					// The connection key stays in the outer map even when its map becomes empty,
					// so getSubscribedConnectionsCount still counts it.
					connectionSubscriptions.remove( listener);						
					connectionNameToSubscribers_.put(
						connectionName, connectionSubscriptions);						
				}
				else
				{
					// Set the subscription flags to false only
					// for admin and/or application
					
					subscription.listenAdminMsgs_ = 
						admin ? false : subscription.listenAdminMsgs_ ;
					// The map is cloned only when the entry is removed; clearing one flag mutates
					// the shared Subscription in place.
					subscription.listenAppMsgs_ = 
						application ? false : subscription.listenAppMsgs_;
					
					// If all subscriptions have been reset to false, 
					// remove the subscriber
					if(!subscription.listenAdminMsgs_ 
						&& !subscription.listenAppMsgs_)
					{
						connectionSubscriptions = (SubscriptionsMap)
							connectionSubscriptions.clone();
							
						connectionSubscriptions.remove( listener);				
						connectionNameToSubscribers_.put(
							connectionName, connectionSubscriptions);						
	
					}	
				}
			}
			

		}// synchronized
	}
	
	
	/**
	 * Get the count of subscribers to the corresponding message group for the given connection
	 * @return int[] 0 - admin subscribers, 1 - application subscribers
	 * @param connectionName String
	 */
	int[] getSubscribersCount( String connectionName)
	{
		// Index 0 counts admin listeners, index 1 application listeners. A listener with both
		// flags counts in both; for example, one listener with both and one with admin only gives
		// {2, 1}.
		int[] retVal = {0, 0}; 
		
		SubscriptionsMap connectionSubscriptions = null;
		
		synchronized( connectionNameToSubscribers_)
		{
			// Only the reference is read under the lock; iteration runs on the snapshot without
			// holding it.
			connectionSubscriptions = connectionNameToSubscribers_.get( connectionName);
		}
			
		// Tally up the subscribers
		
		if( connectionSubscriptions != null)
		{
			Subscription subscription = null;
			for( Map.Entry<IEventListener, Subscription> entry  : connectionSubscriptions.entrySet())
			{
				subscription = entry.getValue();

				// If Admin
				if(subscription.listenAdminMsgs_) retVal[0] = retVal[0] + 1;
				
				// If Application
				if(subscription.listenAppMsgs_) retVal[1] = retVal[1] + 1;

			}
		}
		
		
		return retVal;
	}
	
	
	/**
	 * Get the count of connections having a subscription map
	 * @return int
	 */
	int getSubscribedConnectionsCount()
	{
		int retVal = 0;
		
		synchronized( connectionNameToSubscribers_)
		{
			retVal = connectionNameToSubscribers_.size();
		}
		
		return retVal;
	}
	
	
	/**
	 * Delivers the event to the listeners of the message's connection whose flag matches
	 * event.IsAdminMessage_. A listener throwing an Exception is logged and the loop goes on;
	 * Errors are not caught.
	 */
	void updateSubscribers( ELTMessageEvent event)
	{
		if( event == null || event.getBaseMessage() == null)
		{
			return;
		}
		
		// Cache the reference
		
		ELTMessage msg = event.getBaseMessage();

		// Atomically acquire an immutable reference to the
		//  state of the object variable
		
		SubscriptionsMap connectionSubscriptions = null;
		
		synchronized( connectionNameToSubscribers_)
		{
			connectionSubscriptions = connectionNameToSubscribers_.get( msg.connectionName());
		}
			
		// Deliver the event to the appropriate subscribers
		
		if( connectionSubscriptions != null)
		{
			boolean adminEvent = event.IsAdminMessage_;
			Subscription subscription = null;
			for( Map.Entry<IEventListener, Subscription> entry : connectionSubscriptions.entrySet())
			{
				subscription = entry.getValue();
				try
				{
					// Decide if the message group matches 
					if (adminEvent)
					{
						// Admin section
						if(subscription.listenAdminMsgs_)
							subscription.subscriber_.onEvent( event);
					}
					else
					{
						// Application section
						if( subscription.listenAppMsgs_) 
							subscription.subscriber_.onEvent( event);
					}
				}
				catch( Exception ex)
				{
					// When a subscriber fails, log  error and continue
					// with notifying other subscribers
					
					ELTSystem.getLogFacility().error().write( ex);
				}					
			}
		}
	}
	

	/**
	 * Each matching listener gets its own new event wrapping the same message. Admin-type messages
	 * must be ELTAdminMessage and others ELTAppMessage; otherwise the ClassCastException is caught
	 * and logged once per matching listener.
	 */
	void updateSubscribers( ELTMessage msg)
	{
		if( msg == null)
		{
			return;
		}
				
		// Atomically acquire an immutable reference to the
		//  state of the object variable
		
		SubscriptionsMap connectionSubscriptions = null;
		
		synchronized( connectionNameToSubscribers_)
		{
			connectionSubscriptions = connectionNameToSubscribers_.get( msg.connectionName());
		}
			
		// Deliver the event to the appropriate subscribers
		
		if( connectionSubscriptions != null)
		{
			boolean adminMsg = msg.isAdminType();
			Subscription subscription = null;
			for(Map.Entry<IEventListener, Subscription> entry : connectionSubscriptions.entrySet())
			{
				subscription = entry.getValue();
				try
				{
					// Decide if the message group matches 
					if (adminMsg)
					{
						// Admin section
						if(subscription.listenAdminMsgs_)
							subscription.subscriber_.onEvent(new ELTAdminMessageEvent((ELTAdminMessage) msg));
					}
					else
					{
						// Application section
						if( subscription.listenAppMsgs_)
							subscription.subscriber_.onEvent(new ELTAppMessageEvent((ELTAppMessage) msg));
					}
				}
				catch( Exception ex)
				{
					// When a subscriber fails, log error and continue
					// with notifying other subscribers					
					ELTSystem.getLogFacility().error().write(ex);
				}					
			}
		}
	}
	
	/**
	 * Callback for visitSubscriptions, called once per listener per connection.
	 */
	public abstract static class SubscriptionVisitor
	{
		/**
		 * Visits the subscription
		 * @param subscriber IEventListener
		 * @param connectionName String
		 * @param adminMsgs boolean
		 * @param appMsgs boolean
		 */
		public abstract void visit( IEventListener subscriber, String connectionName, boolean adminMsgs, boolean appMsgs);
	}
	
	/**
	 * The visitor runs while the map lock is held, so other threads' subscribe, unsubscribe and
	 * deliveries wait until the whole walk finishes.
	 */
	synchronized void visitSubscriptions( SubscriptionVisitor visitor)
	{
		// Must lock  in order to avoid race condition
		synchronized( connectionNameToSubscribers_)
		{
			for( Map.Entry<String, SubscriptionsMap> connectionNameToSubscriberEntry : connectionNameToSubscribers_.entrySet())
			{
				String connectionName = connectionNameToSubscriberEntry.getKey();
				SubscriptionsMap connectionSubscriptions = connectionNameToSubscriberEntry.getValue();
			
				// Deliver the events to the observer
				
				for( Map.Entry<IEventListener, Subscription> listnerToSubscriptionEntry : connectionSubscriptions.entrySet())
				{
					Subscription subscription = listnerToSubscriptionEntry.getValue();
					
					visitor.visit( subscription.subscriber_, connectionName,
						subscription.listenAdminMsgs_,
						subscription.listenAppMsgs_);
						
				}// for
			}//for
		}// synchronized( connectionNameToSubscribers_)

	}
	
	/**
	 * One per listener per connection. The flags are mutable and shared by every snapshot that
	 * holds this object.
	 */
	private static final class Subscription
	{
		public final IEventListener subscriber_;
		
		public boolean listenAdminMsgs_;
		
		public boolean listenAppMsgs_;
		
		/**
		 * Constructor
		 * @param subscriber IEventListener
		 * @param listenAdminMsgs boolean
		 * @param listenAppMsgs boolean
		 */
		Subscription( IEventListener subscriber, boolean listenAdminMsgs, 
			boolean listenAppMsgs)
		{
			subscriber_ = subscriber;
			listenAdminMsgs_ = listenAdminMsgs;
			listenAppMsgs_ = listenAppMsgs;
		}
		
		

		/**
		 * Returns the string representation of the object
		 * @return String
		 */
		public String toString()
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append( "[subscriber_=");
			buffer.append( subscriber_);
			buffer.append( "; listenAdminMsgs_=");
			buffer.append( listenAdminMsgs_);
			buffer.append( "; listenAppMsgs_=");
			buffer.append( listenAppMsgs_);
			buffer.append( "]");
			
			return buffer.toString();
		}

	}

	/**
	 * A named HashMap subtype so the result of clone() can be cast back to it.
	 */
	private static class SubscriptionsMap extends HashMap<IEventListener, Subscription>
	{

		
	}
	

}
