package com.zalrizo.jms;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of an interface to manage JMS destination name
 * builders.
 * <p>
 * This is a shared resource, so access is synchronized.
 * <p>
 * Note: When concurrency is a concern (such as in performance hungry/multithreaded 
 * code) this implementation class may become a hotspot. So take precautions
 * that the object is not accessed during such runtime execution. There
 * is a simple workaround that is designed to avoid locking this object; is to
 * pass the desired destination name builder to the object hotspot that is performing
 * the runtime execution. 
 *
 * @see IJMSDestinationNameBuilderManager
 */
public class JMSDefaultDestinationNameBuilderManager
	implements IJMSDestinationNameBuilderManager
{
	/**
	 * Map of all destination name builders referenced by builder name.
	 */
	private Map builderMap_ = new HashMap();
	
	/**
	 * Constructs a <code>JMSDefaultDestinationNameBuilderManager</code>.
	 * 
	 */
	public JMSDefaultDestinationNameBuilderManager()
	{
	}

	/**
	 * Returns the <code>JMSDestinationNameBuilder</code> that is associated
	 * with the argument key name.
	 * 
	 * @param destinationNameBuilderName  The destination name builder
	 * key to access the destination name builder.
	 * 
	 * @return the <code>JMSDestinationNameBuilder</code> associated 
	 * with the argument key name. May return null if the destination name
	 * builder has not been registered.
	 */
	public final synchronized JMSDestinationNameBuilder getDestinationNameBuilder(
		String destinationNameBuilderName)
	{
		// Returns null for an unregistered name. HashMap accepts a null key, so null is an
		// ordinary lookup name here.
		return (JMSDestinationNameBuilder)builderMap_.get(destinationNameBuilderName);
	}

	/**
	 * Registers a <code>JMSDestinationNameBuilder</code> with an associated name.
	 * 
	 * @param destinationNameBuilderName  The destination name
	 * builder identity by which to access the destination name builder.
	 * @param destinationNameBuilder      The destination name builder.
	 */
	public final synchronized void registerDestinationNameBuilder(
		String destinationNameBuilderName, JMSDestinationNameBuilder destinationNameBuilder)
	{
		// Registering an existing name replaces the earlier builder. A null builder is stored
		// as-is, and a later lookup cannot tell it apart from an unregistered name. Both methods
		// lock this instance, so lookups wait while a registration runs.
		builderMap_.put(destinationNameBuilderName, destinationNameBuilder);
	}
}
