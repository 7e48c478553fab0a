package com.zalrizo.eventsrvc;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.InwardAdapterConfigProvider;
import com.zalrizo.util.xml.XMLData;

/**
 * This class provides configuration information to the ESInwardAdapter using
 * the information provided through a {@link com.zalrizo.util.xml.XMLData}
 * <p>
 * Subclasses should override the {@link #setDefaults} method in order to add their 
 * configuration information.
 */
public class ESInwardAdapterConfigProvider extends InwardAdapterConfigProvider
{
	/**
	 * The amount of time enterprise service broker may wait for a subscription to reach a remote
	 * client ES broker
	 */
	protected int subscriptionTimeout_;
	
	/**
	 * No arguments constructor reads the subscription timeout from the EVENTSERVICE
	 * middleware configuration, defaulting to 5
	 */
	public ESInwardAdapterConfigProvider()
	{
		// The timeout comes from the EVENTSERVICE middleware entry. It is 5 if that entry or its
		// subscriptionTimeout attribute is missing.
		XMLData defaults = GlobalSystem.getObjectMiddleware("EVENTSERVICE");
		subscriptionTimeout_ = (null != defaults) ? 
				defaults.getAttributeIntValue("subscriptionTimeout", ESDefs.CFG_DEFAULT_SUBSCRIPTION_TIMEOUT) : ESDefs.CFG_DEFAULT_SUBSCRIPTION_TIMEOUT;
	}
	
	/**
	 * The argument constructor sets the configuration from the argument
	 * properties
	 * 
	 * @param properties the properties which will be used to resolve inward adapter specific values
	 */
	public ESInwardAdapterConfigProvider(XMLData properties)
	{
		this();
		// storage_ must be set before setDefaults, which reads it.
		storage_ = properties;
		setDefaults(this);
	}
	
	/**
	 * The argument constructor sets the configuration from the argument
	 * provider
	 * 
	 * @param configProvider provider of the default configuration values
	 */
	public ESInwardAdapterConfigProvider(IInwardAdapterConfigProvider configProvider)
	{
		this();
		setDefaults(configProvider);
	}

	/**
	 * Derived classes should override this method if they have to set defaults from the
	 * config provider specific to the event service
	 */
	public void setDefaults(IInwardAdapterConfigProvider defaultsProvider)
	{
		// Precedence for the timeout is the adapter configuration, then the defaults provider's
		// timeout, then 5. With no storage and a defaults provider that is not an ES provider, the
		// constructor's value stays.
		super.setDefaults(defaultsProvider);
		XMLData inwardAdapterConfigData = null;
		if(storage_ != null)
		{
			inwardAdapterConfigData = storage_.getDocumentPart("InwardAdapter", false);
			// Storage without an InwardAdapter part is read as the adapter section itself.
			if(inwardAdapterConfigData == null)
				inwardAdapterConfigData = storage_;
		}
		ESInwardAdapterConfigProvider defaultESProvider = (defaultsProvider instanceof
				ESInwardAdapterConfigProvider) ? (ESInwardAdapterConfigProvider)defaultsProvider
				: null;

		if(inwardAdapterConfigData != null)
		{
			subscriptionTimeout_ = inwardAdapterConfigData.getAttributeIntValue("subscriptionTimeout",
					(defaultESProvider != null) ? defaultESProvider.getSubscriptionTimeout() : ESDefs.CFG_DEFAULT_SUBSCRIPTION_TIMEOUT);
		}
		else if(defaultESProvider != null)
			subscriptionTimeout_ = defaultESProvider.getSubscriptionTimeout();
	}			
	
	/**
	 * Sets the subscription timeout
	 * 
	 * @param subscriptionTimeout the subscription timeout
	 */
	public void setSubscriptionTimeout(int subscriptionTimeout)
	{
		subscriptionTimeout_ = subscriptionTimeout;
	}
	
	/**
	 * This method returns the subscription timeout 
	 * 
	 * @return subscription timeout
 	 */
	public int getSubscriptionTimeout()
	{
		return subscriptionTimeout_;
	}
	
	public String toString()
	{
		return super.toString() + " subscriptionTimeout_: " + subscriptionTimeout_;
	}
}
