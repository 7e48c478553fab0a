/*
 * Signals a failed logon on a named connection, tagged with one of five error codes. Two
 * constructors and three static factories each choose a code and fill only the fields that code
 * needs, so the others stay null. getValueProvider then returns those fields by string key, and
 * the error code shows which keys carry data.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.engine.ELTEngineException;
import com.zalrizo.util.IValueProvider;

/**
 * ELTInvalidLogonException represents error while logging on a given connection.
 * 
 *
 */
public class ELTInvalidLogonException extends ELTEngineException
{
    /**
     * Error codes, passed either to the superclass constructor or to setErrorCode; each creation
     * path uses exactly one.
     */
    protected static final String REPLY_TIMEOUT = "LogonReplyTimeout";
    protected static final String INCORRECT_SEQUENCE = "IncorrectSequenceLogon";
    protected static final String ILLEGAL_EXTRA_INFO = "IllegalExtraInfo";
    protected static final String NETWORK_PROBLEM = "NetworkProblem";
    protected static final String CANNOT_CONNECT_WHILE_ON_HOLD = "CannotConnectWhileOnHold";

    /**
     * Lookup keys accepted by the value provider, one for each detail field below.
     */
    protected static final String NAME = "name";
    protected static final String RECEIVED_MSGTYPE = "msgtype";
    protected static final String TIMEOUT = "timeout";
    protected static final String RECEIVED_SEQUENCE = "recseq";
    protected static final String EXPECTED_SEQUENCE = "expseq";
    protected static final String EXTRA_INFO = "extrainfo";
    protected static final String EXCEPTION = "exception";
    protected static final String HOLD_REASON = "holdReason";

    /**
     * Detail fields. Numbers are kept as decimal strings, and any field the chosen creation path
     * does not set stays null.
     */
    protected String connectionName_;
    protected String messageType_;
    protected String timeout_;
    protected String receivedSeq_;
    protected String expectedSeq_;
    protected Object extraInfo_;
    protected Exception triggeringException_;
    protected String holdReason_;

    /**
     * Used by the static factories, which then assign the error code through setErrorCode and set
     * fields directly.
     */
    protected ELTInvalidLogonException() {}
    
	/**
	 * Reply-timeout case. The timeout becomes a string, so 30 gives "30", and csName is stored as
	 * the received message type. A String third argument, rather than an int, selects this
	 * constructor over the sequence one.
	 */
	public ELTInvalidLogonException(
		final String connectionName,
		final int timeout, 
		final String csName) {
		super(REPLY_TIMEOUT);
        connectionName_ = connectionName;
        timeout_ = String.valueOf(timeout);
		messageType_ = csName;
	}
	
	/**
	 * Sequence-mismatch case. Received 12 and expected 10 are stored as "12" and "10"; timeout and
	 * message type stay null.
	 */
	public ELTInvalidLogonException(
		final String connectionName,
		final int receivedMsgSeqNum, 
		final int expectedMsgSeqNum) {
		super(INCORRECT_SEQUENCE);

        connectionName_ = connectionName;
        receivedSeq_ = String.valueOf(receivedMsgSeqNum);
        expectedSeq_ = String.valueOf(expectedMsgSeqNum);
	}

    /**
     * Stores the extra-info object and the exception exactly as given, under the extrainfo and
     * exception keys.
     */
    public static ELTInvalidLogonException createIllegalExtraInfoObjectException(
        final String connectionName,
        final Object extraInfo,
        final Exception exception)
    {
        ELTInvalidLogonException logonException = new ELTInvalidLogonException();
        logonException.setErrorCode(ILLEGAL_EXTRA_INFO);

        logonException.connectionName_ = connectionName;
        logonException.extraInfo_ = extraInfo;
        logonException.triggeringException_ = exception;

        return logonException;

    }

    /**
     * Only the connection name is recorded, so every other key returns null.
     */
    public static ELTInvalidLogonException createNetworkProblemException(
        final String connectionName)
    {
        ELTInvalidLogonException logonException = new ELTInvalidLogonException();
        logonException.setErrorCode(NETWORK_PROBLEM);

        logonException.connectionName_ = connectionName;

        return logonException;

    }

    public static ELTInvalidLogonException createCannotConnectWhileOnHoldException(
        final String connectionName,
        final String holdReason)
    {
        ELTInvalidLogonException logonException = new ELTInvalidLogonException();
        logonException.setErrorCode(CANNOT_CONNECT_WHILE_ON_HOLD);

        logonException.connectionName_ = connectionName;
        logonException.holdReason_ = holdReason;

        return logonException;

    }

    /**
     * @see com.zalrizo.eltrader.engine.ELTEngineException#getValueProvider()
     */
    public IValueProvider getValueProvider() {
        // Each call returns a new provider that reads the fields when getValue runs, so later
        // changes to them show through. Keys are compared with key.equals, so a null key throws
        // NullPointerException.
        return new IValueProvider() {
            public Object getValue(Object key) {
                if (key.equals(NAME)) {
                    return connectionName_;
                }

                if (key.equals(RECEIVED_MSGTYPE)) {
                    return messageType_;
                }

                if (key.equals(TIMEOUT)) {
                    return timeout_;
                }

                if (key.equals(RECEIVED_SEQUENCE)) {
                    return receivedSeq_;
                }

                if (key.equals(EXPECTED_SEQUENCE)) {
                    return expectedSeq_;
                }

                if (key.equals(EXTRA_INFO)) {
                    return extraInfo_;
                }

                if (key.equals(EXCEPTION)) {
                    return triggeringException_;
                }

                if (key.equals(HOLD_REASON)) {
                    return holdReason_;
                }

                // Unknown keys, and keys whose field was never set, give null.
                return null;
            }
        };
    }
}
