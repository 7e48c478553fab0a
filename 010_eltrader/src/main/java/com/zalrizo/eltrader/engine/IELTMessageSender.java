package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;

import java.util.List;

/**
 * <code>IELTMessageSender</code> is the interface to the message publishing (send) functions of the
 * ELTrader engine.
 */
public interface IELTMessageSender {

    /**
     * Sends messages. The parameter message should be an object that represents an encoded version
     * of data compatible with ELTrader. The following object types are allowed:
     * 
     * <pre>
     *                         java.lang.String
     *                         com.zalrizo.eltrader.object.ELTObject
     *                         com.zalrizo.eltrader.object.ELTMessageData
     * </pre>
     * 
     * @param user [in] the user that initiates this call
     * @param connectionName [in] connection name
     * @param message [in] message to send
     * @return seqNumber [out] sequence number assigned to the message
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException in case connection is not configured
     * @throws SecurityException if initiating user does not have the permission to perform this
     *         operation
     * @throws ELTNotConnectedException if the connection has not been started
     * @throws ELTInvalidMessageException unsuitable message object was passed or data fields
     *         validation failed
     * @throws PersistentStorageException if persivstant storage problems
     * @see com.zalrizo.eltrader.object.ELTObject
     * @see com.zalrizo.eltrader.object.ELTMessageData
     */
    int sendMessage(UserTicket user, ELTConnectionName connectionName, Object message)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, ELTNotConnectedException,
            ELTInvalidMessageException, PersistentStorageException;

    /**
     * Publishes on ELTTrader connection many messages atomically. If one message fails publishing
     * process stops and exception is thrown with actual list of published messages. Caller of this
     * method is responsible to handle the exception and decide what to do with the list of
     * published messages.
     * 
     * @param messages - the list of messages to be published. The list must not be modified in
     *        course of publishing.
     * @return list of sequence numbers of successfully published messages
     */
    int[] sendMultipleMessages(UserTicket ticket, ELTConnectionName name, Object[] messages)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, ELTSendMessagesException;

    /**
     * @see <code>sendMultipleMessages(user,name,messages)</code>Publishes on ELTTrader
     *      connection many messages atomically. If one message fails publishing process stops and
     *      exception is thrown with actual list of published messages. Caller of this method is
     *      responsible to handle the exception and decide what to do with the list of published
     *      messages.
     * 
     * @param requests - list of requests containing message and target connection name. The list
     *        must not be modified in course of publishing.
     * @return list of sequence numbers of successfully published messages
     */
    int[] sendMultipleMessages(UserTicket ticket, List<ELTEngineRequest> requests)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, ELTSendMessagesException;

    /**
     * Posts an internal message to the specified connection. The specified message is a custom
     * message and is 'fed back' to the engine as it was received. The message should be an object
     * that represents an encoded version of data compatible with ELTrader. The following object
     * types are allowed:
     * 
     * <pre>
     *        java.lang.String
     *        com.zalrizo.eltrader.object.ELTObject
     *        com.zalrizo.eltrader.object.ELTMessageData
     * </pre>
     * 
     * @param user [in] the user that initiates this call
     * @param connectionName [in] connection name
     * @param message [in] message to post
     * @return seqNumber [out] sequence number assigned to the message. This is a unique number
     *         specified by the engine.
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException in case connection is not configured
     * @throws SecurityException if initiating user does not have the permission to perform this
     *         operation
     * @throws ELTInvalidMessageException if the object passed is not valid or the message type is
     *         not of application type or if the contents of the object passed that forms a message
     *         failed message validation
     * @throws PersistentStorageException if a problem occurred while trying to store the message in
     *         the object storage
     * @see com.zalrizo.eltrader.object.ELTObject
     * @see com.zalrizo.eltrader.object.ELTMessageData
     */
    int postInternalMessage(UserTicket user, ELTConnectionName connectionName, Object message)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, ELTInvalidMessageException,
            PersistentStorageException;

    /**
     * Posts many message atomically as if they have been sent by counterparty. If one message fails
     * posting process stops and exception is thrown with actual list of posted messages. Caller of
     * this method is responsible to handle the exception and decide what to do with the list of
     * posted messages. When someone subscribes via engine subscribe methods using event type
     * <code>IOFPublisher.MESSAGE_POSTED</code>, then it is one 's responsibility to assign
     * appropriate message direction specifying standard field OutofBordDirIn.
     * First time publishing message on specific connection its counter starts from 1, thereafter
     * it continues incrementally.
     * 
     * @param ticket
     * @param name
     * @param messages array containing messages. this array must not be changed until method
     *        returns
     * @return list of sequence numbers of successfully published messages
     */
    int[] postMultipleInternalMessages(UserTicket ticket, ELTConnectionName name, Object[] messages)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, ELTSendMessagesException;

    /**
     * Posts many message atomically as if they have been sent by counterparty. If one message fails
     * posting process stops and exception is thrown with actual list of posted messages. Caller of
     * this method is responsible to handle the exception and decide what to do with the list of
     * posted messages. When someone subscribes via engine subscribe methods using event type
     * <code>IOFPublisher.MESSAGE_POSTED</code>, then it is one 's responsibility to assign
     * appropriate message direction specifying standard field OutofBordDirIn.
     * Each time messages are posted to specific connection its counter of seq numbers starts from
     * 1, thereafter it continues incrementally.
     * 
     * @param ticket
     * @param requests list of requests containing message and target connection name. the list
     *        must not be changed until this method returns.
     * @return list of sequence numbers of successfully published messages
     */
    int[] postMultipleInternalMessages(UserTicket ticket, List<ELTEngineRequest> requests)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, ELTSendMessagesException;
}
