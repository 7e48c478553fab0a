/*
 * Persists the outgoing connection ID inside fields 11 and 41 by appending a fixed-length
 * connection ID plus a one-letter marker, 'R' for routed or 'I' for injected. It later reads the
 * ID back or strips it by cutting a fixed number of characters from the end. initialize must run
 * first: it checks that every local connection ID has the same length and records that length,
 * which the store, read and remove methods all use as their offset. Injected cancel reports are
 * recognised by the trailing 'I' on clOrdID, and their original clOrdID is looked up in the
 * engine's persisted messages rather than decoded from the field.
 */
package com.zalrizo.eltrader.engine.router;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

/**
 * Implementation of {@link IELTEngineRoutingInfoPersister} interface which
 * stores all routing info in the two original message fields
 * <ul>
 * <li>{@link ELTFieldTag#ClOrdID} (tag=11)</li>
 * <li>{@link ELTFieldTag#OrigClOrdID} (tag=41)</li>
 * </ul>
 * by <b>suffixing</b> the values in those fields using pre-configured
 * connection IDs (as retrieved from <i>'eltrader.xml'</i>) string. This
 * implementation requires all local connection IDs to be of the same length.
 * 
 */
public class ELTAlphanumericRoutingInfoPersister implements IELTEngineRoutingInfoPersister {

  /**
   * Marker appended after the connection ID for ordinary routed requests; field 41 always receives
   * this one.
   */
  private static final char ROUTED_REQUEST_SUFFIX = 'R';

  /**
   * Marker appended to field 11 when field 16573 of the request is true;
   * isReportForInjectedCancelRequest tests for it as the last character.
   */
  private static final char INJECTED_REQUEST_SUFFIX = 'I';

  /**
   * Length of every local connection ID, recorded by initialize and 0 until then; because the
   * suffix is always the connection ID plus one marker character, reading and stripping need only
   * this number and no divider.
   */
  private int connIdLength_ = 0;

  /**
   * This method throws {@link BadConfigInfoException} when the local
   * connections defined in <i>'eltrader.xml'</i> have different length
   * connection IDs (e.g. one is '<i>abcd</i>' and another is '<i>abc</i>'.
   * 
   * @see com.zalrizo.eltrader.engine.router.IELTEngineRoutingInfoPersister#initialize(com.zalrizo.util.xml.XMLData)
   */
  public void initialize(XMLData configData) throws BadConfigInfoException {
    // Every configured connection is scanned; the first local ID found sets the reference length
    // and each later local ID must match it.
    ELTConnectionName[] allConnections = ELTEngineProxy.getInstance().getConnectionNameList(GlobalSystem.getUserTicket());
    String firstConnectionId = null;
    for (ELTConnectionName connectionName : allConnections) {
      // only local connections (type 0) are checked
      if (ELTEngineUtil.getConnectionType(connectionName) == 0) {
        String connectionId = ELTEngineUtil.getConnectionId(connectionName);
        if (firstConnectionId == null) {
          firstConnectionId = connectionId;
        } else {
          // A mismatch aborts initialisation, since mixed lengths would make the fixed-offset cut
          // in getStoredConnectionIdFromField return the wrong characters.
          if (firstConnectionId.length() != connectionId.length()) {
            throw new BadConfigInfoException("Cannot use " + getClass().getName()
                + ". All local connection IDs should be of the same length. "
                + "Encountered length mismatch for '" + firstConnectionId + "' and '"
                + connectionId + "'.");
          }
        }
      }
    }

    connIdLength_ = firstConnectionId.length();
  }

  /**
   * Appends the given string value to following fields
   * <ul>
   * <li>{@link ELTFieldTag#ClOrdID}</li>
   * <li>{@link ELTFieldTag#OrigClOrdID}</li>
   * </ul>
   * Additionally this method appends an '<i>R</i>' or '<i>I</i>' letter for
   * 'routed' or 'injected' order requests respectively. 
   * 
   * @throws IllegalArgumentException if length of connectionId is different from the length of connection IDs recorded in {@link #initialize(XMLData)} call.
   * 
   * @see com.zalrizo.eltrader.engine.router.IELTEngineRoutingInfoPersister#storeConnectionIdInMessage(com.zalrizo.eltrader.message.ELTMessage, java.lang.String)
   */
  public void storeConnectionIdInMessage(ELTMessage message, String connectionId) {
    // Rejecting other lengths keeps the fixed-offset layout readable: with a recorded length of 2,
    // a stored ID 'XYZ' would be read back as only 'YZ'.
    if (connIdLength_ != connectionId.length()) {
      throw new IllegalArgumentException("Length of connection ID '" + connectionId
          + "' is different from recorded(" + connIdLength_
          + "). Cannot store routing info.");
    }

    // Field 11 carries the injected marker when field 16573 is true; for example clOrdID 'ABC123'
    // with ID 'X1' becomes 'ABC123X1R', or 'ABC123X1I' when injected.
    storeConnectionIdInMessageField(message, 11, connectionId,
        message.getFieldValue(16573).booleanValue());
    // Field 41 is always marked 'R', so only field 11 distinguishes injected from routed requests.
    storeConnectionIdInMessageField(message, 41,
        connectionId, false);
  }

  /**
   * Basically takes the suffixed substring from <code>{@link ELTFieldTag#ClOrdID}</code>
   * field (tag=11) OR if that is not found then from <code>{@link ELTFieldTag#OrigClOrdID}</code>
   * field (tag=41).
   * 
   * @see com.zalrizo.eltrader.engine.router.IELTEngineRoutingInfoPersister#getStoredConnectionIdFromMessage(com.zalrizo.eltrader.message.ELTMessage)
   */
  public String getStoredConnectionIdFromMessage(ELTMessage message) {
    // Field 11 is tried first; field 41 serves only when field 11 is unset, null or too short to
    // hold a suffix.
    String result = getStoredConnectionIdFromField(message, 11);
    if (result == null) {
      result = getStoredConnectionIdFromField(message, 41);
    }

    return result;
  }

  /**
   * Leaves just the original non-suffixed values in following fields
   * <ul>
   * <li>{@link ELTFieldTag#ClOrdID}</li>
   * <li>{@link ELTFieldTag#OrigClOrdID}</li>
   * </ul>
   * 
   * @see com.zalrizo.eltrader.engine.router.IELTEngineRoutingInfoPersister#removeStoredInfoFromMessage(com.zalrizo.eltrader.message.ELTMessage)
   */
  public void removeStoredInfoFromMessage(ELTMessage message) {
    removeExtraInfoFromMessageField(message, 11);
    removeExtraInfoFromMessageField(message, 41);
  }

  /**
   * Checks whether suffix in {@link ELTFieldTag#ClOrdID} field (tag=11) ends
   * with {@link #INJECTED_REQUEST_SUFFIX}.
   * 
   * @see com.zalrizo.eltrader.engine.router.IELTEngineRoutingInfoPersister#isReportForInjectedCancelRequest(com.zalrizo.eltrader.message.ELTAppMessage)
   */
  public boolean isReportForInjectedCancelRequest(ELTAppMessage message) {
    // Only the last character is checked, so the report's clOrdID must still carry the suffix
    // added by storeConnectionIdInMessage.
    String clOrdId = message.clOrdID();
    return clOrdId.endsWith(String.valueOf(INJECTED_REQUEST_SUFFIX));
  }

  /**
   * Retrieves persisted message having <code>{@link ELTFieldTag#ClOrdID}</code>
   * same as <code>{@link ELTAppMessage#clOrdID()}</code> for given
   * report message. This is done using
   * {@link ELTEngineProxy#retrieveMessages(UserTicket, ELTConnectionName, int, IELTMessageBoolExpression, com.zalrizo.eltrader.message.ELTFieldFilter, boolean)}
   * call and then
   * {@link ELTFieldTag#IAmClOrdID}'s
   * value is extracted from retrieved message. If no such message is found
   * this method returns <b>null</b>. If multiple messages are found for
   * same search parameters, this method defaults to taking the first
   * retrieved message.
   * 
   * @see com.zalrizo.eltrader.engine.router.IELTEngineRoutingInfoPersister#getStoredOrigClOrdIdForInjectedCancelReport(com.zalrizo.eltrader.message.ELTAppMessage)
   */
  public String getStoredOrigClOrdIdForInjectedCancelReport(ELTAppMessage message) {
    String result = null;
    String clOrdIDOfInjectedRequest = message.clOrdID();
    try {
      // Looks up persisted messages on the report's connection whose field 11 equals the report's
      // clOrdID, that is, the still-suffixed request as it was sent.
      ELTMessage[] msgs = ELTSystem.getEngineProxy().retrieveMessages(
          GlobalSystem.getUserTicket(),
          new ELTConnectionName(message.connectionName()),
          0,
          new ELTMessageBoolExpr(ELTUtilityFunctions.getFieldByTag(11)
              + " = '" + clOrdIDOfInjectedRequest + "'"), null, false);
      if (msgs != null && msgs.length > 0) {
        // With several matches the first returned message is used; with none the result stays
        // null.
        ELTMessage injectedRequest = msgs[0];
        result = injectedRequest.getFieldValue(16572).stringValue();
      }
    } catch (Exception e) {
      // Any failure during lookup or extraction is logged and null is returned instead of being
      // propagated.
      ELTSystem.getLogFacility().error().write(e);
    }

    return result;
  }

  private void storeConnectionIdInMessageField(ELTMessage message, int tag, String connectionId, boolean injected) {
    Value fieldValue = message.getFieldValueIfSet(tag);
    if (fieldValue != null && !fieldValue.isNull()) {
      // Unset or null fields are left alone, so a request without field 41 gets no suffix there.
      message.setFieldValue(tag, fieldValue.stringValue() + connectionId + (injected ? INJECTED_REQUEST_SUFFIX : ROUTED_REQUEST_SUFFIX));
    }
  }

  private String getStoredConnectionIdFromField(ELTMessage message, int tag) {
    String result = null;
    Value fieldValue = message.getFieldValueIfSet(tag);

    if (fieldValue != null && !fieldValue.isNull()) {
      String value = fieldValue.stringValue();
      int length = value.length();

      // The value must be longer than ID plus marker so that a non-empty prefix remains; with ID
      // length 2, 'ABC123X1R' (length 9) yields substring(6, 8) = 'X1', while a 3-character value
      // yields null.
      if (length > connIdLength_ + 1) {
        result = value.substring(length - connIdLength_ - 1, length - 1);
      }
    }

    return result;
  }

  private void removeExtraInfoFromMessageField(ELTMessage message, int tag) {
    Value fieldValue = message.getFieldValueIfSet(tag);
    if (fieldValue != null && !fieldValue.isNull()) {
      String value = fieldValue.stringValue();
      int length = value.length();

      if (length > connIdLength_ + 1) {
        // Cuts the ID and marker together, so 'ABC123X1R' becomes 'ABC123'; values too short to
        // hold a suffix are left unchanged.
        message.setFieldValue(tag, value.substring(0, length - connIdLength_ - 1));
      }
    }
  }
}
