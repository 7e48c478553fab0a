package com.zalrizo.util;

/**
 * General persistence exception thrown when persistence/retrieval has occurred.
 * Used in the IQueuePersister interface.
 *
 */
public class PersistentStorageException extends ExceptionBase {

    /**
     * Constructor for the PersistentStorageException.
     *
     * @param extraInfo the additional information
     * @param e the exception being thrown
     */
    public PersistentStorageException(String extraInfo, Exception e) {
        // The error key is passed to the base class; extraInfo_ and the cause are supplied to the
        // message through getValueProvider.
        super(GENERAL_PERSITENCE_ERROR);
        extraInfo_ = extraInfo;
        triggeringException_ = e;
    }

    /**
     * Constructor for the PersistentStorageException.
     *
     * @param e the exception being thrown
     */
    public PersistentStorageException(Exception e) {
        // With this constructor, extraInfo_ stays null.
        super(GENERAL_PERSITENCE_ERROR);
        triggeringException_ = e;
    }

    /**
     * Returns the message provider
     *
     * @return the string provider
     */
    protected IStringResourceProvider getMessageProvider() {
        return MessageProvider_;
    }

    /**
     * Returns the value provider for this object
     *
     * @return the value provider for this object
     */
    public IValueProvider getValueProvider() {
        return new IValueProvider() {
            public Object getValue(Object key) {
                // A null key throws NullPointerException here.
                if (key.equals(EXTRA_INFO)) {
                    return extraInfo_;
                }
                else if (key.equals(EXCEPTION)) {
                    return triggeringException_;
                }

                // Any key other than the two argument names yields null.
                return null;
            }
        };
    }

    // string keys
    protected static final String GENERAL_PERSITENCE_ERROR = "GeneralPersistenceError";

    // argument names
    protected static final String EXTRA_INFO = "info";
    protected static final String EXCEPTION = "exception";

    // default messages
    private static final String ERROR_MESSAGE = "General persistent storage exception has occurred: $(" + EXTRA_INFO + "). Exception: $(" + EXCEPTION + ")";
    /**
     * The $( ) names in ERROR_MESSAGE are EXTRA_INFO and EXCEPTION, the same keys that
     * getValueProvider answers.
     */
    private static final IStringResourceProvider MessageProvider_ =
        new SimpleMessageProvider(ERROR_MESSAGE);

    // instance variables
    private String extraInfo_;
    private final Exception triggeringException_;
}
