package com.zalrizo.jms;

import com.zalrizo.jms.exception.JMSProviderInitializationException;
import com.zalrizo.util.GlobalSystem;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;

/**
 * Abstract base class for representing the common behavior of JMS
 * vendor providers.
 *
 */
public abstract class JMSProvider
{
	/**
	 * Destination name extractor for this provider.
	 */
	protected JMSDestinationNameFactory destinationNameFactory_;
	/**
	 * Map of all installations referenced by installation key.
	 */
	protected Map             installations_; // of JMSProviderInstallation (key is name)


	/**
	 * Initialize the {@link JMSProvider} instance.
	 *
	 * @throws JMSProviderInitializationException
	 */
	public void initialize()
		throws JMSProviderInitializationException
	{
		// create the installation map on first initialization
		if (null == installations_)
			installations_ = new HashMap(11);
	}

	/**
	 * Get an installation instance for this provider.
	 *
	 * @return the installation instance for this provider.
	 *
	 * @throws JMSException
	 */
	public JMSProviderInstallation getInstallation(JMSRequestParameters requestParams)
		throws JMSException
	{
		/**
		 * Note: this implementation assumes that the JMS provider's installation
		 * name for a given kind is fixed - can't change *at runtime*.
		 */
		String installationName = requestParams.getInstallationName();
		// A missing installation name is replaced by the default one and written back into
		// requestParams. The caller's parameters therefore change, and later calls with them skip
		// this step.
		if (null == installationName)
		{	
			installationName = getConfig().getInstallationDefaults().getName();
			requestParams.setInstallationName(installationName);
		}
		// installations_ exists only after initialize(), so that must run before the first lookup.
		JMSProviderInstallation installation = (JMSProviderInstallation)
			installations_.get(installationName);
		if (null == installation)
		{
			// getInstallationConfig never returns null; unknown names get a copy of the defaults.
			// Any name therefore yields an installation.
			installation = createProviderInstallation(
				getConfig().getInstallationConfig(installationName));
			// Initialization runs before caching. If it throws, nothing is stored and the next
			// request tries again.
			installation.initialize();
			
			GlobalSystem.getLogFacility().debug().write(new Object[] {
				"Created JMS installation '", installationName,
				"' of kind '", requestParams.getProviderKind(), "'"});
			// Cached per name, so later requests for that name get the same instance.
			installations_.put(installationName, installation);
		}
		return installation;
	}

	/**
	 * Returns the {@link JMSProviderConfig} instance that
	 * corresponds to this provider.
	 *
	 * @return the {@link JMSProviderConfig} instance that
	 * corresponds to this provider.
	 */
	public abstract JMSProviderConfig getConfig();

	/**
	 * Constructs and returns the {@link JMSProviderInstallation} instance
	 * that corresponds to this provider and the given {@link JMSProviderInstallationConfig}
	 * instance.
	 *
	 * This method shall construct a provider-specific implementation of
	 * {@link JMSProviderInstallation} for the provider.
	 *
	 * @param config The {@link JMSProviderInstallationConfig} instance that corresponds
	 * to the installation configuration for which the {@link JMSProviderInstallation}
	 * object is to be created.
	 * @return the {@link JMSProviderInstallation} object instance.
	 */
	protected abstract JMSProviderInstallation createProviderInstallation(
		JMSProviderInstallationConfig config);

	/**
	 * Retrieves the provider's destination name extractor by which to extract
	 * destination names from destination objects.
	 *
	 * @return the destination name extractor instance.
	 *
	 * @see JMSDestinationNameFactory
	 */
	public JMSDestinationNameFactory getDestinationNameFactory()
	{
		return destinationNameFactory_;
	}

	 /**
	  * Returns the JMS provider kind, an identifier string unique to each
	  * JMS provider implementation.
	  *
	  * @return the JMS provider kind.
	  */
	public String getKind()
	{
		return getConfig().getKind();
	}
	
	/**
	 * Compares <code>obj</code> to this provider.<br>
	 * 
	 * Two providers are considered equal if
	 * both are of the same kind.
	 * 
	 * @param obj The object to compare against this named provider.
	 * 
	 * @return true for equality, false otherwise.
	 * 
	 * @see #getKind()
	 */
	public boolean equals(Object obj)
	{
		// Equality depends only on kind. Providers of different classes with equal kinds compare
		// equal.
		if (obj instanceof JMSProvider)
		{
			JMSProvider peer = (JMSProvider)obj;
			return peer.getKind().equals(this.getKind());
		}
		return false;
	}
}
