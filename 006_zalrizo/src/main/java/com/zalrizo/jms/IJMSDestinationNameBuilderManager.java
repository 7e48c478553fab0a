package com.zalrizo.jms;

/**
 * Registry of <code>JMSDestinationNameBuilder</code>s by name.
 * 
 * @see JMSDefaultDestinationNameBuilderManager
 */
public interface IJMSDestinationNameBuilderManager
{
	/**
	 * Returns the destination name builder registered under the name, or null.
	 */
	public JMSDestinationNameBuilder getDestinationNameBuilder(String destinationNameBuilderName);

	/**
	 * Registers a destination name builder under the name.
	 */
	public void registerDestinationNameBuilder(
		String destinationNameBuilderName, JMSDestinationNameBuilder destinationNameBuilder);
}
