package com.zalrizo.util;

/**
 * This is the base class for all Infrastructure exceptions.
 */
public class InfraException extends ExceptionBase
{
	/**
	 * Read only when the provider is first built; changing it afterwards has no effect.
	 */
	protected static String MESSAGE_RESOURCE_PATH =
		     "/Infra/Config/InfraException.properties";


	/**
	 * Shared by all subclasses; null until initialize() or the first getMessageProvider() call.
	 */
	protected static IStringResourceProvider MessageProvider_;

	protected InfraException()
	{
	}

	protected InfraException(String errorCode)
	{
		super(errorCode);
	}


	/**
	 * No error code is set here, only the triggering exception.
	 */
	protected InfraException(Throwable triggeringException)
	{
		setTriggeringException(triggeringException);
	}


	protected InfraException(String errorCode,
			                 Throwable triggeringException)
	{
		super(errorCode, triggeringException);
	}

	/**
	 * Returns the message utility that subclasses should use to obtain
	 * their specific message strings
	 */
	protected IStringResourceProvider getMessageProvider()
	{
		if (MessageProvider_ == null)
		{
			// The provider is still created lazily, but a warning is logged since initialize() was
			// skipped.
			ensureMessageProviderCreated();
			//initialize() should have been called before
			GlobalSystem.getLogFacility().warning().write("InfraException was not initialized before calling getMessageProvider().");
		}
		return MessageProvider_;
	}

	//creates the message provider object
	protected static void ensureMessageProviderCreated()
	{
		if (MessageProvider_ == null)
		{
			try
			{
				MessageProvider_ = new CheckedResourceMessageProvider(
					                                   MESSAGE_RESOURCE_PATH);
			}
			//if couldn't get messages from properties file
			//then fall back to a message provider without a resource
			catch (Exception ex)
			{
				// Falls back to a provider with no resource, so MessageProvider_ is never left
				// null after this call.
				GlobalSystem.getLogFacility().error().write(ex);
				MessageProvider_ = new CheckedResourceMessageProvider();
			}
		}
	}


	/**
	 * Creates/initializes the message provider object
	 */
	public static void initialize()
	{
		ensureMessageProviderCreated();
	}
}
