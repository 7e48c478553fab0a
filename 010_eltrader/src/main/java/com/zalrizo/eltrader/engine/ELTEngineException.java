/*
 * Engine exception whose messages come from one provider shared by all instances. The provider is
 * created on first use, or eagerly through initialize, from the properties path in
 * MESSAGE_RESOURCE_PATH.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.util.CheckedResourceMessageProvider;
import com.zalrizo.util.ExceptionBase;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IStringResourceProvider;

public class ELTEngineException extends ExceptionBase
{
    protected static final String MESSAGE_RESOURCE_PATH =
        "/ElTrader/Engine/Config/ELTExceptionMessages.properties";

    protected static IStringResourceProvider MessageProvider_;

    protected ELTEngineException()
    {
    }

    protected ELTEngineException(String errorCode)
    {
        super(errorCode);
    }

    protected ELTEngineException(String errorCode, Throwable triggeringException)
    {
        super(errorCode, triggeringException);
    }

    protected IStringResourceProvider getMessageProvider()
    {
        if (MessageProvider_ == null)
        {
            ensureMessageProviderCreated();
        }
        return MessageProvider_;
    }

    /**
     * If loading the resource fails, the error is logged and the no-argument provider is used
     * instead. Since MessageProvider_ is then non-null, later calls do not try the resource again.
     */
    protected static void ensureMessageProviderCreated()
    {
        if (MessageProvider_ == null)
        {
            try
            {
                MessageProvider_ = new CheckedResourceMessageProvider(MESSAGE_RESOURCE_PATH);
            }
            catch (Exception ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                MessageProvider_ = new CheckedResourceMessageProvider();
            }
        }
    }

    /**
     * Creates the provider now rather than at the first getMessageProvider call.
     */
    public static void initialize()
    {
        ensureMessageProviderCreated();
    }
}
