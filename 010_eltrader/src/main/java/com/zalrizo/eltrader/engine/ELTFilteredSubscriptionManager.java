/*
 * Hands out one ELTFilteredSubscription per pair of connection name and filter. The first request
 * for a pair creates the subscription, and later requests return that same instance. Entries sit
 * in a two-level OrderedMap, from connection name to filter to subscription. Both methods
 * synchronize on the manager, so lookup and creation don't interleave. Setting the system property
 * named after this class plus ".VERBOSE" to true logs each request and its result.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.map.OrderedMap;

import java.util.Arrays;

public class ELTFilteredSubscriptionManager
{
	
	//-----------------------------------------------------------------------------
	private static final boolean VERBOSE =
		Boolean.getBoolean( ELTFilteredSubscriptionManager.class.getName() + ".VERBOSE" );
	
	
	//-----------------------------------------------------------------------------
	synchronized ELTFilteredSubscription getSubscription( 
			ELTConnectionName 	connectionName,
			IELTMessageFilter	filter
	) {
		
		if ( VERBOSE )
		{
			verbose( "getSubscription()" );
			verbose( "getSubscription('" +
						(connectionName != null ? connectionName.toString() : "null") +
						"', '" +
						(filter != null ? filter.toString() : "null") + "'" );
		}
		
		
		// connectionName -> filter -> subscription
		
		OrderedMap filterToSubscriptionMap =
			(OrderedMap) connectionNameToFilterToSubscriptionMap_.get( connectionName );
		
		// The first request for a connection creates its inner filter map.
		if ( filterToSubscriptionMap == null )
		{
			filterToSubscriptionMap = new OrderedMap();
			connectionNameToFilterToSubscriptionMap_.put(
				connectionName,
				filterToSubscriptionMap
			);
		}
		
		ELTFilteredSubscription subscription =
			(ELTFilteredSubscription) filterToSubscriptionMap.get( filter );
		
		if ( subscription == null )
		{		
			// The topic is the connection name, "_" and the number of subscriptions that
			// connection already holds. For example, a third filter on connection "A" gets "A_2".
			// No method here removes entries, so these indices never repeat within one connection.
			subscription = new ELTFilteredSubscription( 
								connectionName,
								filter,
								connectionName+"_"+filterToSubscriptionMap.size()
							  );
			
			if ( VERBOSE )
				verbose( "New filtered subscription: " + subscription );
			
			
			filterToSubscriptionMap.put( filter, subscription );
		}
		
		
		if ( VERBOSE )
			verbose( "Returning filtered subscription: " + subscription );
		
		
		
		return subscription;
	}
	
	
	
	/**
	 * Returns a new array in the inner map's value order, or an empty array, never null, for a
	 * connection with no subscriptions.
	 */
	synchronized ELTFilteredSubscription[] getAllSubscription( ELTConnectionName connectionName )
	{
		ELTFilteredSubscription[] retVal = null;
		
		OrderedMap filterToSubscriptionMap =
			(OrderedMap) connectionNameToFilterToSubscriptionMap_.get( connectionName );
		
		if ( filterToSubscriptionMap != null )
		{
			// The array is sized to the map first, so toArray fills it in place.
			retVal = new ELTFilteredSubscription[filterToSubscriptionMap.size()];
			filterToSubscriptionMap.values().toArray( retVal );
		}
		else
		{
			retVal = new ELTFilteredSubscription[0];
		}
			
		
		if ( VERBOSE )
			verbose( "Returning all subscriptions for connection: '" +
					     connectionName + "': " +
					     Arrays.asList( retVal )
			);
		
			
			
		return retVal;
	}
	
	
	//-----------------------------------------------------------------------------
	private OrderedMap 	connectionNameToFilterToSubscriptionMap_ = new OrderedMap();
	
	
	
	// stuff for the verbose output
	private static final String	VERBOSE_PREFIX =
		"\n" + ELTFilteredSubscriptionManager.class.getName() + ": ";
	/**
	 * Verbose lines go through GlobalSystem.logForcedly, behind a prefix that starts a new line
	 * and names this class.
	 */
	private static final void verbose( String msg )
	{ GlobalSystem.logForcedly( VERBOSE_PREFIX + msg ); }

}
