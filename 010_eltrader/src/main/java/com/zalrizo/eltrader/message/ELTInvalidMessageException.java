/*
 * Signals a message that could not be validated, created, converted, buffered or matched to the
 * working protocol. Most constructors and factories pick one of the error codes below and fill
 * only the related fields, leaving the rest null. getValueProvider returns those fields by string
 * key, so the error code tells which keys carry data.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.engine.ELTEngineException;
import com.zalrizo.util.IValueProvider;

/**
 * Exception for message validation
 */
public class ELTInvalidMessageException extends ELTEngineException
{
    /**
     * Error codes. The three constructors pass one to the superclass, and four of the factories
     * set one through setErrorCode.
     */
    protected static final String GENERAL_MESSAGE_ERROR = "GeneralMessageError";
    protected static final String GENERAL_MESSAGE_CREATE_ERROR = "GeneralMessageCreateError";
    protected static final String GENERAL_MESSAGE_TYPE_ERROR = "GeneralMessageErrorWithType";
    protected static final String MESSAGE_FORMAT_CONVERSION_ERROR = "MessageFormatConversionError";
    protected static final String MESSAGE_BUFFER_IO_ERROR = "MessageBufferIOError";
    protected static final String MESSAGE_PROTOCOL_VALIDAITON_ERROR = "MessageProtocolValidationError";
    protected static final String PROTOCOL_MISMATCH_ERROR = "ProtocolMismatchError";

    /**
     * Keys understood by the value provider, each mapped to one field below.
     */
    protected static final String NAME = "name";
    protected static final String TYPE = "type";
    protected static final String MSG = "msg";
    protected static final String FORMAT = "format";
    protected static final String EXCEPTION = "exception";
    protected static final String PROTOCOL = "protocol";
    protected static final String EXPECTED_PROTOCOL = "expectedProtocol";
    protected static final String VALIDATION_ERROR = "validationError";

    /**
     * Details. Which of these are filled depends on the creation path; for example, msg_ is set
     * only by the format-conversion, protocol-mismatch and buffer I/O factories.
     */
    protected String connectionName_;
    protected String msgType_;
    protected ELTMessage msg_;
    protected String format_;
    protected String protocol_;
    protected String expectedProtocol_;
    protected Exception triggeringException_;
    protected String validationError_;

    /**
     * Used by the static factories, which assign fields directly after construction.
     */
    protected ELTInvalidMessageException() {}

	/**
	 * General error where only the connection name is known.
	 */
	public ELTInvalidMessageException(final String connectionName) 
    {
		super(GENERAL_MESSAGE_ERROR);
        connectionName_ = connectionName;
	}

    /**
     * General error that also records the message type, read back under the type key.
     */
    public ELTInvalidMessageException(final String connectionName, String type) {
        super(GENERAL_MESSAGE_TYPE_ERROR);

        connectionName_ = connectionName;
        msgType_ = type;
    }

    /**
     * Protocol-validation failure: records the message type, the protocol version and the
     * validation error text.
     */
    public ELTInvalidMessageException(String connectionName, String msgType, String protocolVersion, String validationError) {
        super(MESSAGE_PROTOCOL_VALIDAITON_ERROR);

        connectionName_ = connectionName;
        msgType_ = msgType;
        protocol_ = protocolVersion;
        validationError_ = validationError;
    }

    /**
     * Keeps the text of msgObject, not the object itself, in validationError_. msgObject must be
     * non-null because toString is called on it.
     */
    public static ELTInvalidMessageException createMessageCreateException(final String connectionName, final Object msgObject, final Exception exception) {
        ELTInvalidMessageException messageException = new ELTInvalidMessageException();
        messageException.setErrorCode(GENERAL_MESSAGE_CREATE_ERROR);

        messageException.connectionName_ = connectionName;
        messageException.validationError_ = msgObject.toString();
        messageException.triggeringException_ = exception;

        return messageException;
    }

    /**
     * Records the connection, the message and the format name; no triggering exception is kept.
     */
    public static ELTInvalidMessageException createFormatConversionException(final String connectionName, final String format, final ELTMessage message) {
        ELTInvalidMessageException messageException = new ELTInvalidMessageException();
        messageException.setErrorCode(MESSAGE_FORMAT_CONVERSION_ERROR);

        messageException.connectionName_ = connectionName;
        messageException.msg_ = message;
        messageException.format_ = format;

        return messageException;
    }

    /**
     * Overload that keeps only the error text, read through the validationError key; the
     * connection name and message stay null.
     */
    public static ELTInvalidMessageException createFormatConversionException(final String error_msg) {
        ELTInvalidMessageException messageException = new ELTInvalidMessageException();
        messageException.validationError_ = error_msg;
        return messageException;
    }

    /**
     * protocol_ comes from the message itself and expectedProtocol_ from workingProtocol, so
     * message must not be null. A message reporting one version on a connection working in another
     * returns each version under the protocol and expectedProtocol keys.
     */
    public static ELTInvalidMessageException createProtocolMismatchException(final String connectionName, final ELTMessage message, final String workingProtocol) {
        ELTInvalidMessageException messageException = new ELTInvalidMessageException();
        messageException.setErrorCode(PROTOCOL_MISMATCH_ERROR);

        messageException.connectionName_ = connectionName;
        messageException.msg_ = message;
        messageException.expectedProtocol_ = workingProtocol;
        messageException.protocol_ = message.protocolVersion();

        return messageException;
    }

    /**
     * Keeps the message together with the exception raised while handling its buffer.
     */
    public static ELTInvalidMessageException createIOBufferException(final String connectionName, final ELTMessage message, final Exception exception) {
        ELTInvalidMessageException messageException = new ELTInvalidMessageException();
        messageException.setErrorCode(MESSAGE_BUFFER_IO_ERROR);

        messageException.connectionName_ = connectionName;
        messageException.msg_ = message;
        messageException.triggeringException_ = exception;

        return messageException;
    }

    /**
	 * @see com.zalrizo.eltrader.engine.ELTEngineException#getValueProvider()
	 */
	public IValueProvider getValueProvider() {
		// Builds a new provider on each call. It reads the fields at lookup time and compares with
		// key.equals, so a null key throws NullPointerException.
		return new IValueProvider()
		{
			public Object getValue(Object key)
			{
				if (key.equals(NAME))
				{
					return connectionName_;
				}

                if( key.equals(TYPE)) {
                    return msgType_;
                }

				if (key.equals(MSG)) {
					return msg_;
				}

				if (key.equals(FORMAT)) {
					return format_;
				}

                if (key.equals(EXCEPTION)) {
                    return triggeringException_;
                }

                if (key.equals(PROTOCOL)) {
                    return protocol_;
                }

                if (key.equals(EXPECTED_PROTOCOL)) {
                    return expectedProtocol_;
                }

                if (key.equals(VALIDATION_ERROR)) {
                    return validationError_;
                }

                // Unknown keys, and keys for fields the creation path left unset, give null.
                return null;
			}
		};    }
}
