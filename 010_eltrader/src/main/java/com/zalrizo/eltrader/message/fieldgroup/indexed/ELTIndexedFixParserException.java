package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.message.ELTMessage;

/**
 * Exception thrown when a FIX message could not be read in or parsed. It may
 * carry a nested runtime exception that caused the failure, and the message
 * that had been read in so far.
 */
public class ELTIndexedFixParserException extends Exception
{
    /**
     * If this exception was caused by a runtime exception, the exception is
     * stored here.
     */
    private RuntimeException nestedException_;
    
    /**
     * The message that had been read in when the error occurred, if available.
     */
    private ELTMessage message_;
    
    /**
     * Record a message associated with the exceptions
     */
    public ELTIndexedFixParserException (String message)
    {
        super(message);
    }
    
    /**
     * This is to create an exception for a nested exception with the ability
     * to also hold the associated message.
     *
     * @param nestedException
     * @param message
     */
    public ELTIndexedFixParserException (RuntimeException nestedException,
                                     ELTMessage message)
    {
        // The nested exception must not be null, since its message is read here to form this
        // exception's text.
        super(nestedException.getMessage());
        // The nested exception stays null only when the single-string constructor is used.
        nestedException_ = nestedException;
        message_ = message;
    }
    
    /**
     * Get the nested RuntimeException that occurred while trying to read in
     * and/or parse and decode the message, or null if such an exception had
     * not occured.
     */
    public RuntimeException getNestedException()
    {
        return nestedException_;
    }
    
    /**
     * Get the message that was most recently read in before the exceptional
     * event is occured, or null if this information was not sufficiently
     * available at the time the exceptional event occured.
     */
    public ELTMessage getReadMessage()
    {
        return message_;
    }
    
    /**
     * Set the message associated with this exception.
     */
    void setReadMessage(ELTMessage message)
    {
        // Package-private, so only code in this package can attach the partly read message after
        // the exception is built.
        message_ = message;
    }
}
