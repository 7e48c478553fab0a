package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.ELTAllMessagesInfo;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldMetaData;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageTypeInfo;
import com.zalrizo.util.FieldsMetaData;

import java.text.SimpleDateFormat;

/**
 * <code>IELTProtocol</code> interface is used to contain protocol specific definitions. This
 * interface must be implemented based on a specific wire protocol. For example - exists such a
 * protocol implementation for FIX.
 */
public interface IELTProtocol {

    /**
     * Automatically load the messages of a specific version. This methods combines the behaviour of
     * the setMessagesVersion and the registerMessages methods.
     * 
     * @throws ELTProtocolException in case the required messages' handler classes for the version
     *         specified cannot be loaded or instantiated
     */
    void registerMessages() throws com.zalrizo.eltrader.engine.ELTProtocolException;

    /**
     * Sets the default fields metadata for the protocol.
     */
    void setFieldsMetaData(FieldsMetaData metadata);

    /**
     * Sets the fields metadata for the specified version of the protocol.
     */
    void setFieldsMetaData(FieldsMetaData metadata, String version);

    /**
     * Gets the default fields metadata for the protocol.
     */
    FieldsMetaData getFieldsMetaData();

    /**
     * Gets the fields metadata for the specific version of the protocol.
     */
    FieldsMetaData getFieldsMetaData(String version);

    /**
     * Gets the default messages metadata for the protocol.
     */
    ELTAllMessagesMetaData getMessagesMetaData();

    /**
     * Gets the content messages metadata for the version specified.
     */
    ELTAllMessagesMetaData getMessagesMetaData(String version);

    /**
     * Determines the tag field, which holds the length of the raw data field.
     * 
     * @param tag the field tag of the data field, whose length is sought after
     * @return the tag of the length field determined
     */
    int getTagOfRawDataLengthField(int tag);

    /**
     * Returns the default protocol version.
     */
    String getDefaultVersion();

    /**
     * Returns the latest supported protocol version.
     */
    String getLatestSupportedVersion();

    /**
     * Sets the default protocol version.
     */
    void setDefaultVersion(String defVersion);

    /**
     * Determines if a specific version is supported by the protocol implementation.
     */
    boolean isVersionSupported(String version);

    /**
     * Returns a list of supported versions.
     */
    String[] getSupportedVersions();

    /**
     * Gets a formatter for time conversion according to the protocol.
     */
    SimpleDateFormat getTimeFormatter();

    /**
     * Gets a formatter for date conversion according to the protocol.
     */
    SimpleDateFormat getDateFormatter();

    /**
     * Determines a message type from the specified field group in the form of ELTMessageTypeInfo.
     * 
     * @param messageHdr message header. i.e. field group obtained as a parameter of
     *        reqCommHook/respCommHock of the Configuration handler
     * @return an ELTMessageTypeInfo object filled with data from both the handler and
     *         metadata for it
     */
    ELTMessageTypeInfo determineMessageType(ELTFieldGroup messageHdr);

    /**
     * Determines a message type from the message type field (handler name) in the form of
     * ELTMessageTypeInfo.
     * 
     * @param msgHandlerName handler name
     * @return an ELTMessageTypeInfo object filled with data from both the handler and
     *         metadata for it
     */
    ELTMessageTypeInfo determineMessageType(String msgHandlerName);

    /**
     * Returns the specific string that identifies the protocol version. This string could be
     * generated based on the underlying version: FIX4424, FIX44, etc...
     */
    String getMessageBeginString();

    /**
     * Creates a client dispatcher for the specified connection.
     */
    IELTDispatcherRep createClientDispatcherRep(ELTClientDispatcher clientDispatcher,
            String wireProtocolVersion, String connectionAlias);

    /**
     * Creates a server dispatcher for the specified connection.
     */
    IELTDispatcherRep createServerDispatcherRep(ELTServerDispatcher serverDispatcher);

    /**
     * Determines whether the message with the specified messageType has to be attended by the
     * observers of the message layer.
     * 
     * @param messageType [in] the message type in the form flags/handler
     */
    boolean isMessageForObservers(String messageType);

    /**
     * Determines a specific message should be included in a message log.
     * 
     * @param message [in] the message to check
     * @param msgFlag [in] ELTMessageTypeInfo.MSG_FLAG_ADMIN for administrative/session layer
     *        message, ELTMessageTypeInfo.MSG_FLAG_APPLICATION for applicative/application layer
     *        message
     */
    boolean isMessageForLog(ELTMessage message, int msgFlag);

    /**
     * Determines whether a specific field tag belongs to the user defined area.
     */
    boolean isUserDefinedField(int tag);

    /**
     * Gets the default user defined field meta data for a specific field tag.
     */
    ELTFieldMetaData getUserDefinedFieldMetaDataDefault(int tag);

    /**
     * Sets the user functions for the current Engine component and for all underlying ELTrader
     * components. This method also ensures that only supported functions are further passed to
     * different Engine components.
     */
    void setUserFunctions(IELTUserFunctions userFunc);

    /**
     * Returns the available user functions for the engine and all it's components.
     */
    IELTUserFunctions userFunctions();

    /**
     * Returns the superset of all messages configured in this version of the protocol
     */
    ELTAllMessagesInfo getMessagesInfo();

    /**
     * Returns the protocol version to be used to wire-id of the logged messages. If applicable, for
     * example in case of FIX, the wire representation (begin string) is different then the
     * fields/messages set defined for this IELTProtocol.
     * 
     * @param version the IELTProtocol set version
     * @return the protocol wire id version, or null if there is not a 1-1 mapping
     */
    String getWireProtocolVersion(String version);

    /**
     * @return array of supported message formats (the formats that will be accepted as input
     *         messages and can be used to represent messages)
     */
    String[] getSupportedMessageFormats();

    /**
     * @param format - message format according to which the conversion should be made
     * @return converter from ELTMessage to specific file format
     */
    IELTMessageFormatConverter getMessageFormatConverter(String format);

    /**
     * Get specific message converter for input to ELT messages.
     * 
     * @param format - expected message format for conversion
     * @param version
     * @return converter from a specific message format to ELTMessage
     */
    IELTMessageFormatConverter getMessageFormatConverter(String format, String version);

    /**
     * @return default message format used for message conversion
     */
    String getDefaultMessageFormat();

    /**
     * Triggers metadata reload
     */
    void reloadMetadata();
}
