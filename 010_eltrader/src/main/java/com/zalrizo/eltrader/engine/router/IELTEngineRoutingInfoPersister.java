package com.zalrizo.eltrader.engine.router;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;

/**
 * This interface defines methods for persisting routing information in the
 * application messages. The implementation of this interface manipulates
 * order request message desktop ID and original desktop ID field value to persist
 * the information already specified and also need to deal with the information
 * received in the reply messages. The original values of desktop ID fields should
 * be kept using the implementation(it is highly recommended to use following tags
 * to persist the original values "IAmClOrdID", "IAmOrigClOrdID") for both
 * new order request message and cancel request message. 
 * <ul>
 * <li>{@link com.zalrizo.eltrader.message.ELTFieldTag#ClOrdID}</li>
 * <li>{@link com.zalrizo.eltrader.message.ELTFieldTag#OrigClOrdID}</li>
 * </ul>
 * The desktop ID field contained in execution report or cancel reject message:
 * <ul>
 * <li>{@link com.zalrizo.eltrader.message.ELTFieldTag#IAmClOrdID}(given by implementation)</li>
 * <li>{@link com.zalrizo.eltrader.message.ELTFieldTag#IAmOrigClOrdID}(given by implementation)</li>
 * </ul>
 * need to restored to the original value while returned to the client.
 * <p>
 * Every implementation of this interface must have a no-arguments constructor.
 * 
 */
public interface IELTEngineRoutingInfoPersister {

  /**
   * All implementations of this interface must have a no-argument constructor
   * and this method is called immediately after constructor. This is a good
   * place for implementations to grab anything they need from the given
   * configuration file.
   * 
   * @param configData
   *          entire xml contents of 'eltrader.xml'
   * @throws BadConfigInfoException
   */
  public void initialize(XMLData configData) throws BadConfigInfoException;

  /**
   * Store the received(Original) clOrdID & origClOrdID into the designated
   * message fields(depends on an implementation class)
   * of the application message specified.
   * 
   * @param message
   *          to store routing info in
   * @param connectionId
   *          connection ID of the connection to route message on
   */
  public void storeConnectionIdInMessage(ELTMessage message, String connectionId);

  /**
   * Gets the routing information stored in the <code>message</code> with
   * {@link #storeConnectionIdInMessage(ELTMessage, String) storeConnectionIdInMessage(...)}
   * method.
   * 
   * @param message
   *          to retrieve destination connection ID from.
   * @return connection ID
   */
  public String getStoredConnectionIdFromMessage(ELTMessage message);

  /**
   * Removes the routing info stored with
   * {@link #storeConnectionIdInMessage(ELTMessage, String) storeConnectionIdInMessage(...)}
   * method. This method should erase all routing information that was
   * previously suffixed, so that the message can be stored into persistence
   * facility or returned to the client. i.e. this method should leave only
   * the original - un-suffixed - values in the received(original) clOrdID
   * & origClOrdID fields(those in {@link #storeConnectionIdInMessage(ELTMessage, String)}
   * implementation).
   * 
   * @param message
   *          to remove stored routing info from.
   */
  public void removeStoredInfoFromMessage(ELTMessage message);

  /**
   * Implementations should identify if given message is a response for
   * <i>Injected Cancel Request</i>. The check is fairly simple if the
   * original request was persisted by the engine because all we need to look
   * for is if message's orig clOrdId or clOrdId is same as clOrdId of the
   * any message of type 'PENDING_CANCEL'.
   * 
   * @param message
   *          execution report message to be tested
   * @return <b>true</b> if given report message is a response to an
   *         <i>Injected Cancel Request</i>.
   */
  public boolean isReportForInjectedCancelRequest(ELTAppMessage message);

  /**
   * Retrieves clOrdId of un-cancelable request message that was injected by
   * given (response message for) cancel request message.
   * 
   * @param message
   *          for which to retrieve injected request's clOrdId field value.
   * @return original value of {@link ELTFieldTag#ClOrdID} of
   *         injected cancel request that was rejected by given report.
   */
  public String getStoredOrigClOrdIdForInjectedCancelReport(ELTAppMessage message);

}
