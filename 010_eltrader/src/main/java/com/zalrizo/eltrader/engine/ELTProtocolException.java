package com.zalrizo.eltrader.engine;

/**
 * Use this exception to indicate that the lower level protocol (communication layer)
 * has failed.
 */
public class ELTProtocolException extends Exception
{
    /**
     * The cause is kept here and not passed to super, so getCause() returns null. Use
     * getOriginalException().
     */
    private Throwable originalException_;

    public ELTProtocolException()
    {
        this(null, null);
    }

    public ELTProtocolException(String message)
    {
        this(message, null);
    }

    public ELTProtocolException(String message, Throwable originalException)
    {
        super(message);

        originalException_ = originalException;
    }

    public Throwable getOriginalException()
    {
        return originalException_;
    }
}
