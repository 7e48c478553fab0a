package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.xml.XMLData;

/**
 * <code>IELTMessagePreprocessor</code> provides hooks for setting behaviour/post-processing messages
 * after reception or before they are posted to the sending queue and sent (i.e. before or after
 * writing to the store).
 */
public interface IELTMessagePreprocessor {

    /**
     * Method called after the message has been received by the engine, i.e. it is constructed in
     * memory, but not logged. Here one can influence the message processing logic by allowing or
     * not its postprocessing via specifying appropriate return value. The default implementation of
     * this method should return true.
     * 
     * @param message [in]
     * @return if true the message is persisted; if false no action is taken with the message
     *         (postprocessor will not be called by the engine)
     */
    boolean preprocessReceivedAppMessage(ELTAppMessage message);

    /**
     * Method called after the message has been posted as received by the engine, i.e. it is
     * constructed in memory, but not logged. Here one can influence the message processing logic by
     * allowing or not its postprocessing via specifying appropriate return value. The default
     * implementation of this method should return true.
     * 
     * @param message [in]
     * @return if true the message is persisted; if false no action is taken with the message
     *         (postprocessor will not be called by the engine)
     */
    boolean preprocessPostedAppMessage(ELTAppMessage message);

    /**
     * Method called after the message has been send by the engine, i.e. it is constructed in
     * memory, but not logged. Here one can influence the message processing logic by allowing or
     * not its postprocessing via specifying appropriate return value. The default implementation of
     * this method should return true.
     * 
     * @param message [in]
     * @return if true the message is persisted; if false no action is taken with the message
     *         (postprocessor will not be called by the engine)
     */
    boolean preprocessSentAppMessage(ELTAppMessage message);

    /**
     * Method called after the administrative message has been received by the engine, i.e. it is
     * constructed in memory, but not logged. Here one can influence the message processing logic by
     * allowing or not its postprocessing via specifying appropriate return value. The default
     * implementation of this method should return true.
     * 
     * @param message [in]
     * @return if true the message is persisted; if false no action is taken with the message
     *         (postprocessor will not be called by the engine)
     */
    boolean preprocessReceivedAdminMessage(ELTAdminMessage message);

    /**
     * Method called after the administrative message has been send by the engine, i.e. it is
     * constructed in memory, but not logged. Here one can influence the message processing logic by
     * allowing or not its postprocessing via specifying appropriate return value. The default
     * implementation of this method should return true.
     * 
     * @param message [in]
     * @return if true the message is persisted; if false no action is taken with the message
     *         (postprocessor will not be called by the engine)
     */
    boolean preprocessSentAdminMessage(ELTAdminMessage message);

    /**
     * Method called before the message is sent by the engine to the counterparty. It is called just
     * after the message to be send is constructed. Here you can change protocol specific/wire
     * protocol fields values. Note that any omission may jeopardize message processing. No
     * modification of ELTMessage structure is allowed.
     * 
     * @param message [in]
     */
    void preprocessBeforeSending(ELTMessage message);

    /**
     * Determine whether this IELTMessagePreprocessor implements preprocessBeforeSending or not. If
     * not, it will not be called by ELTrader before sending the message.
     * 
     * @return true if preprocessBeforeSending is implemented
     */
    boolean isPreprocessBeforeSendingImplemented();

    /**
     * Method called before the received message is posted to the receiving queue. It is called just
     * after the message is received. Here you can change protocol specific/wire protocol fields
     * values. Note that any omission may jeopardize message processing. No modification of
     * ELTMessage structure is allowed.
     * 
     * @param message [in]
     */
    void preprocessAfterReceiving(ELTMessage message);

    /**
     * Method called after the message is read from the log. It is called just after the reading for
     * each separate message, i.e. in total entire result set is preprocesses this way. Here you can
     * change protocol specific/wire protocol fields values. Note that any omission may jeopardize
     * message processing, e.g. messages published via ELT API (post*() methods of IELTEngine) and
     * then retrieved via retrieveMessages.. won't have set the 'id' of the underlying wire
     * protocol. No modification of ELTMessage structure is allowed.
     * 
     * @param message [in]
     */
    void preprocessAfterRetrieval(ELTMessage message);

    /**
     * @param properties [in] the preprocessor properties defined in ELTrader connections
     *        configuration file
     */
    void configure(XMLData properties);
}
