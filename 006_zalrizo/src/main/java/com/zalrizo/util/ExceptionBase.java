/*
 * Base for checked exceptions whose message text is looked up at runtime by a key built from the
 * concrete class name and an error code. getMessage resolves that key through a local provider
 * when one is set, otherwise through the subclass's provider, and can fill placeholders from a
 * value provider. A triggering exception is kept alongside and printed after this exception's own
 * stack trace.
 */
package com.zalrizo.util;

import com.zalrizo.util.data.DataUtils;
import com.zalrizo.util.text.TextFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.SQLException;

/**
 * <p>
 * Description: Base class for exceptions. Allows locale-dependent messages
 * </p>
 * 
 */

public abstract class ExceptionBase extends Exception {
    /**
     * Construct the base exception
     * 
     * @param errorCode
     *            error code that will be used to generate error message key
     * @param triggeringException
     *            exception that triggered this one
     */
    public ExceptionBase(String errorCode, Throwable triggeringException) {
        setErrorCode(errorCode);
        triggeringException_ = triggeringException;
    }

    public ExceptionBase(String errorCode) {
        this(errorCode, null);
    }

    public ExceptionBase() {
        this(null, null);
    }

    /**
     * Example: error code "E1" on class com.x.FooError gives key "com.x.FooError.E1", and a null
     * code gives just "com.x.FooError". The runtime class is used, so each subclass gets its own
     * keys.
     */
    protected String generateMessageKey(String errorCode) {
        String messageKey = this.getClass().getName();
        if (errorCode != null) {
            messageKey += "." + errorCode;
        }
        return messageKey;
    }

    protected abstract IStringResourceProvider getMessageProvider();

    protected IValueProvider getValueProvider() { return null; }

    /**
     * Never returns null: a missing resource gives the "No error message" text, and a throw during
     * lookup (including a null provider) gives the "cannot be retrieved" text. If only the
     * formatting throws, the unformatted resource text is kept.
     */
    public String getMessage() {
        String message = null;
        try {
            if (null != messageKey_) {
                message = ((getLocalMessageProvider() != null) ? getLocalMessageProvider() : getMessageProvider())
                        .getStringResource(messageKey_);
            }

            if (message == null) {
                message = "No error message available for the message key: " + messageKey_;
            }
            else {
                IValueProvider valueProvider = getValueProvider();
                if (valueProvider != null) {
                    message = (new TextFormatter()).format(message, valueProvider);
                }
            }
        }
        catch (Throwable ex) {
            if (message == null) {
                message = "Error message cannot be retrieved for the key: " + messageKey_ + "; " + ex.getMessage();
            }
        }

        return message;
    }

    public void printStackTrace(PrintWriter s) {
        synchronized (s) {
            super.printStackTrace(s);
            printTriggeringExceptionStackTrace(s);
        }
    }

    /**
     * Locks the stream and wraps it in an autoflushing PrintWriter so output reaches the stream at
     * once; the PrintWriter overload then prints the triggering exception under the same lock.
     */
    public void printStackTrace(PrintStream s) {
        synchronized (s) {
            printStackTrace(new PrintWriter(s, true/* autoflush */
                    ));
        }
    }

    public void printStackTrace() {
        printStackTrace(System.err);
    }

    protected void printTriggeringExceptionStackTrace(PrintWriter s) {
        if (triggeringException_ != null) {
            s.println("Triggered by exception: ");
            // SQLExceptions are handed to DataUtils.printStackTrace rather than printing their own
            // trace.
            if (triggeringException_ instanceof SQLException) {
                DataUtils.printStackTrace((SQLException) triggeringException_, s);
            }
            else {
                triggeringException_.printStackTrace(s);
            }
        }
    }

    public Throwable getTriggeringException() {
        return triggeringException_;
    }

    /**
     * Prefers the triggering exception's non-empty message and falls back to its class name. With
     * no triggering exception, concatenating a null reference yields the string "null".
     */
    public String getTriggeringExceptionMessage() {
        return (getTriggeringException() != null) ? ((getTriggeringException().getMessage() != null && getTriggeringException()
                .getMessage().length() > 0) ? (getTriggeringException().getMessage()) : (getTriggeringException()
                .getClass().getName())) : ("" + (String) null);
    }

    public String getErrorCode() {
        return errorCode_;
    }

    public IStringResourceProvider getLocalMessageProvider() {
        return localMessageProvider_;
    }

    /**
     * Also sets the provider on the triggering exception when it is an ExceptionBase, which
     * recurses down a chain of them.
     */
    public void setLocalMessageProvider(IStringResourceProvider localMessageProvider) {
        localMessageProvider_ = localMessageProvider;

        if (triggeringException_ instanceof ExceptionBase) {
            ((ExceptionBase) triggeringException_).setLocalMessageProvider(localMessageProvider);
        }
    }

    /**
     * The key is recomputed on every code change, so getMessage always looks up the current code.
     */
    protected void setErrorCode(String errorCode) {
        errorCode_ = errorCode;
        messageKey_ = generateMessageKey(errorCode_);
    }

    protected void setTriggeringException(Throwable triggeringException) {
        triggeringException_ = triggeringException;
    }

    private String messageKey_;
    private String errorCode_;
    private Throwable triggeringException_;
    /**
     * Transient, so it is not serialized; a deserialized exception reads its messages from
     * getMessageProvider until a local provider is set again.
     */
    private transient IStringResourceProvider localMessageProvider_;
}
