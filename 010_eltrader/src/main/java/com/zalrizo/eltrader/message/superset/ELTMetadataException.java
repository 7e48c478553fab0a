/*
 * Defines an engine exception for metadata loading and saving failures; the two static factories
 * fix the error code to LOADING_ERROR or SAVING_ERROR. Each instance keeps a resource name and
 * extra text, and the inner value provider returns either one by parameter name, reading the
 * current field values at each call.
 */
package com.zalrizo.eltrader.message.superset;

import com.zalrizo.eltrader.engine.ELTEngineException;
import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.IValueProvider;

/**
 * MD-related exceptions.
 * */
public class ELTMetadataException extends ELTEngineException 
{
	/** Loading metadata */
	public static final String LOADING_ERROR 	= "LoadingError";
	/** Saving metadata */
	public static final String SAVING_ERROR 	= "SavingError";
	
	// parameter names for exception values
	protected static final String RESOURCE_NAME = "resourceName";
	protected static final String EXTRA_INFO 	= "extraInfo";
			
	protected EventListenerList listenerList_ = new EventListenerList();

	protected String extraInformation_ = "";
	protected String resourceName_;
	
	/** provides the exception parameter values by name */
	protected IValueProvider valueProvider_ = new ValueProvider();

	
	/**
	 * Chains to the two-argument constructor first, so the error code and extra text are set
	 * before the resource name.
	 */
	public ELTMetadataException(String errorCode, String resourcePath, String extraInformation)
	{
		this(errorCode, extraInformation);
		setResourceName(resourcePath);
	}

	/**
	 * Leaves resourceName_ null, and a null extraInformation replaces the empty-string default.
	 */
	public ELTMetadataException(String errorCode, String extraInformation)
	{
		super(errorCode);
		extraInformation_ = extraInformation;
	}

	public static ELTMetadataException createLoadingError(String resourcePath, String extraInformation)
	{
		return new ELTMetadataException(LOADING_ERROR, resourcePath, extraInformation);
	}

	public static ELTMetadataException createSavingError(String resourcePath, String extraInformation)
	{
		return new ELTMetadataException(SAVING_ERROR, resourcePath, extraInformation);
	}
	
	protected void setResourceName(String resourceName)
	{
		resourceName_ = resourceName;
	}
	
	protected IValueProvider getValueProvider()
	{
		return valueProvider_;
	}

	protected String getResourceName()
	{
		return resourceName_;
	}
	
	public String getExtraInformation()
	{
		return extraInformation_;
	}
	
	/********************************************************************//**
	 * Provider of the exception parameter values.
	 ***********************************************************************/
	private class ValueProvider implements IValueProvider
	{
		public Object getValue(Object key)
		{
			// A null key throws NullPointerException here; any key other than the two parameter
			// names yields null.
			if (key.equals(RESOURCE_NAME))
				return getResourceName();

			if (key.equals(EXTRA_INFO))
				return getExtraInformation();
			
			return null;
		}
	}
}
