package com.zalrizo.jms;

import com.zalrizo.jms.exception.JMSUnsupportedProviderException;

import java.util.List;

/**
 * Default JMS destination name builder class implementation.
 * <p>
 * This object builds generic JMS destination names (Strings).
 */
public class JMSDestinationNameBuilder
{
	/**
	 * The JMS destination name factory to delegate 
	 * destination name creation requests to.
	 */
	protected JMSDestinationNameFactory destinationNameFactory_;
	
	/**
	 * The default destination name builder, using the
	 * default JMS request parameters.
	 * 
	 * @throws JMSUnsupportedProviderException
	 */
	public JMSDestinationNameBuilder()
		throws JMSUnsupportedProviderException
	{
		// Delegates with default request parameters, which select the default provider.
		this(new JMSRequestParameters());
	}

	/**
	 * Constructs a <code>JMSDestinationNameBuilder</code>.
	 * <p>
	 * This will call the JMS provider's destination name factory implementation.
	 * <p>
	 * Note: this implementation assumes that the JMS provider's destination
	 * name factory is fixed - can't change <b>at runtime</b>.
	 * 
	 * @param requestParams The parameters specifying the required JMS provider
	 * or null to use the JMS  default parameters and provider.
	 *
	 * @throws JMSUnsupportedProviderException
	 */
	public JMSDestinationNameBuilder(JMSRequestParameters requestParams)
		throws JMSUnsupportedProviderException
	{
		// The provider's factory is read once here and kept for this builder's lifetime. Later
		// changes to the provider are not seen.
		this(JMSSystem.getProvider(requestParams).getDestinationNameFactory());
	}
	
	/**
	 * Constructs the default destination name formatter interface with 
	 * the given JMS destination name factory implementation.
	 * 
	 * @param destinationNameFactory The JMS destination name factory
	 * to delegate name creation calls.
	 */
	public JMSDestinationNameBuilder(JMSDestinationNameFactory destinationNameFactory)
	{
		// A null factory is accepted here. Every build and wildcard call will then throw
		// NullPointerException.
		destinationNameFactory_ = destinationNameFactory;
	}
	
	/**
	 * Builds the destination name of this builder alone, without further components.
	 */
	public String buildDestinationName()
	{
		return buildDestinationName((Object[])null);
	}

	public String buildDestinationName(Object[] destinationNameComponents)
	{
		return getDestinationNameFactory().createDestinationName(destinationNameComponents);
	}
	/**
	 * Returns the same array, not a copy. Changes made through the result reach the caller's
	 * array.
	 */
	public Object[] buildDestinationNameArray(Object[] destinationNameComponents)
	{
		return destinationNameComponents;
	}
	public String buildDestinationName(List destinationNameComponents)
	{
		return getDestinationNameFactory().createDestinationName(destinationNameComponents);
	}
	/**
	 * Returns the same list, not a copy.
	 */
	public List buildDestinationNameList(List destinationNameComponents)
	{
		return destinationNameComponents;
	}
	public String getWildString()
	{
		return getDestinationNameFactory().getWildString();
	}
	public String getWildStringWithContinuation()
	{
		return getDestinationNameFactory().getWildStringWithContinuation();
	}
	public String getWildCharacter()
	{
		return getDestinationNameFactory().getWildCharacter();
	}

	/**
	 * Every operation goes through this getter, so a subclass can override it to supply a
	 * different factory.
	 */
	protected JMSDestinationNameFactory getDestinationNameFactory()
	{
		return destinationNameFactory_;
	}
}
