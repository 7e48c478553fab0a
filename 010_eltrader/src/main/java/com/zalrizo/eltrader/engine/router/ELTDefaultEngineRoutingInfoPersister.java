/*
 * Persists the outgoing connection ID inside fields 11 and 41 by appending a divider and the ID.
 * For injected requests it also appends a second divider and the request's unsuffixed field 41
 * value to field 11. Reading and stripping locate the dividers with indexOf, so IDs may have any
 * length, but the dividers must not occur inside the original values. initialize may replace the
 * default dividers and must run before the other methods; injected cancel reports are recognised
 * and decoded purely from the report's clOrdID.
 */
package com.zalrizo.eltrader.engine.router;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

/**
 * Standard implementation of {@link IELTEngineRoutingInfoPersister} interface
 * which stores all routing info in the two original message fields
 * <ul>
 * <li>{@link ELTFieldTag#ClOrdID} (tag=11)</li>
 * <li>{@link ELTFieldTag#OrigClOrdID} (tag=41)</li>
 * </ul>
 * by <b>suffixing</b> the values in those fields using pre-configured
 * dividers:
 * <ul>
 * <li>{@link #CL_ORD_ID_DIVIDER_ATTR}</li>
 * <li>{@link #CONN_ID_DIVIDER_ATTR}</li>
 * </ul>
 * 
 */
public class ELTDefaultEngineRoutingInfoPersister implements IELTEngineRoutingInfoPersister {

  /**
   * Attribute names read by initialize; an absent attribute falls back to the matching default
   * below.
   */
  private static final String CONN_ID_DIVIDER_ATTR = "connectionIdDivider";

  private static final String CL_ORD_ID_DIVIDER_ATTR = "clOrdIdDivider";

  private static final String DEFAULT_CONN_ID_DIVIDER = "#";

  private static final String DEFAULT_CL_ORD_ID_DIVIDER = "&";

  /**
   * Pre-configured connection ID divider. This divider will separate user
   * defined values of {@link ELTFieldTag#ClOrdID} and
   * {@link ELTFieldTag#OrigClOrdID} from the destination connectionID.
   */
  private String connIdDivider_ = DEFAULT_CONN_ID_DIVIDER;

  /**
   * Pre-configured clOrdID divider. This divider will separate user defined
   * values of {@link ELTFieldTag#OrigClOrdID} from the
   * {@link ELTFieldTag#ClOrdID} of the original order request message.
   * This is used for <i>Injected Cancel Requests</i>.
   */
  private String clOrdIdDivider_ = DEFAULT_CL_ORD_ID_DIVIDER;

  /**
   * Uses attributes <code>{@value #CONN_ID_DIVIDER_ATTR}</code> and
   * <code>{@value #CL_ORD_ID_DIVIDER_ATTR}</code> from <i>'eltrader.xml'</i>
   * to configure connectionID and clOrdID dividers respectively. If these
   * attributes are not configured in the <i>eltrader.xml</i> the following
   * default values are used:
   * <ul>
   * <li>{@link #DEFAULT_CONN_ID_DIVIDER}</li>
   * <li>{@link #DEFAULT_CL_ORD_ID_DIVIDER}</li>
   * </ul>
   * 
   * @see com.zalrizo.eltrader.engine.router.IELTEngineRoutingInfoPersister#initialize(com.zalrizo.util.xml.XMLData)
   */
  public void initialize(XMLData configData) throws BadConfigInfoException {
    // A null configuration keeps both defaults.
    if (configData != null) {
      connIdDivider_ = configData.getAttributeStringValue(CONN_ID_DIVIDER_ATTR,
          DEFAULT_CONN_ID_DIVIDER);
      // An empty divider is refused because indexOf("") returns 0, so it would match at the start
      // of every value and the stored parts could not be separated.
      if (connIdDivider_.length() == 0) {
        throw new BadConfigInfoException("'" + CONN_ID_DIVIDER_ATTR + "' cannot be empty.");
      }

      clOrdIdDivider_ = configData.getAttributeStringValue(CL_ORD_ID_DIVIDER_ATTR,
          DEFAULT_CL_ORD_ID_DIVIDER);
      if (clOrdIdDivider_.length() == 0) {
        throw new BadConfigInfoException("'" + CL_ORD_ID_DIVIDER_ATTR + "' cannot be empty.");
      }
    }
  }

  /**
   * Appends the given string value to following fields
   * <ul>
   * <li>{@link ELTFieldTag#ClOrdID}</li>
   * <li>{@link ELTFieldTag#OrigClOrdID}</li>
   * </ul>
   * Additionally this method appends the original clOrdID in case of
   * 'injected' request (value of field {@link ELTFieldTag#OrigClOrdID}).
   * 
   * @see com.zalrizo.eltrader.engine.router.IELTEngineRoutingInfoPersister#storeConnectionIdInMessage(com.zalrizo.eltrader.message.ELTMessage,
   *      java.lang.String)
   */
  public void storeConnectionIdInMessage(ELTMessage message, String connectionId) {
    // The injected flag and the original field 41 value are read before any suffixing, so the
    // injected tail carries the clean value. With dividers '#' and '&', clOrdID 'A1', origClOrdID
    // 'O1' and ID 'C', field 11 becomes 'A1#C' and field 41 becomes 'O1#C', or field 11 becomes
    // 'A1#C&O1' when field 16573 is true.
    boolean isInjectedRequest = message.getFieldValue(16573).booleanValue();
    String origClOrdID = message.getFieldValue(41).stringValue();

    storeConnectionIdInMessageField(message, 11, connectionId);
    storeConnectionIdInMessageField(message, 41, connectionId);

    if (isInjectedRequest) {
      // Field 11 is read again here because it now holds the connection suffix, which must stay in
      // front of the clOrdID divider.
      String clOrdID = message.getFieldValue(11).stringValue();
      message.setFieldValue(11, clOrdID + clOrdIdDivider_ + origClOrdID);
    }
  }

  /**
   * Basically takes the suffixed substring from <code>{@link ELTFieldTag#ClOrdID}</code>
   * field (tag=11) OR if that is not found then from <code>{@link ELTFieldTag#OrigClOrdID}</code>
   * field (tag=41).
   * 
   * @see com.zalrizo.eltrader.engine.router.IELTEngineRoutingInfoPersister#getStoredConnectionIdFromMessage(com.zalrizo.eltrader.message.ELTMessage)
   */
  public String getStoredConnectionIdFromMessage(ELTMessage message) {
    // Field 41 is consulted only when field 11 yields no ID.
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
   * Checks whether suffix in {@link ELTFieldTag#ClOrdID} field (tag=11)
   * contains the {@link #clOrdIdDivider_} divider.
   * 
   * @see com.zalrizo.eltrader.engine.router.IELTEngineRoutingInfoPersister#isReportForInjectedCancelRequest(com.zalrizo.eltrader.message.ELTAppMessage)
   */
  public boolean isReportForInjectedCancelRequest(ELTAppMessage message) {
    // A report counts as injected exactly when its clOrdID holds the clOrdID divider after
    // position 0.
    String clOrdID = getStoredOrigClOrdIdForInjectedCancelReport(message);
    return clOrdID != null;
  }

  /**
   * Retrieves the part of the {@link ELTFieldTag#ClOrdID} field (tag=11)
   * that follows the {@link #clOrdIdDivider_} divider.
   * 
   * @see com.zalrizo.eltrader.engine.router.IELTEngineRoutingInfoPersister#getStoredOrigClOrdIdForInjectedCancelReport(com.zalrizo.eltrader.message.ELTAppMessage)
   */
  public String getStoredOrigClOrdIdForInjectedCancelReport(ELTAppMessage message) {
    String result = null;
    String clOrdId = message.clOrdID();
    // The first occurrence splits the value and everything after it is returned, so 'A1#C&O1'
    // gives 'O1'; a divider at position 0 is not treated as one.
    int index = clOrdId.indexOf(clOrdIdDivider_);
    if (index > 0) {
      result = clOrdId.substring(index + clOrdIdDivider_.length());
    }

    return result;
  }

  private void storeConnectionIdInMessageField(ELTMessage message, int tag, String connectionId) {
    Value fieldValue = message.getFieldValueIfSet(tag);
    if (fieldValue != null && !fieldValue.isNull()) {
      message.setFieldValue(tag, fieldValue.stringValue() + connIdDivider_ + connectionId);
    }
  }

  private String getStoredConnectionIdFromField(ELTMessage message, int tag) {
    String result = null;
    Value fieldValue = message.getFieldValueIfSet(tag);

    if (fieldValue != null && !fieldValue.isNull()) {
      String value = fieldValue.stringValue();

      // The injected tail is split off first so that the connection divider search sees only the
      // 'A1#C' part of 'A1#C&O1'.
      int index = value.indexOf(clOrdIdDivider_);
      String origClOrdId = null;

      if (index > 0) {
        origClOrdId = value.substring(index + clOrdIdDivider_.length());
        value = value.substring(0, index);
      }

      index = value.indexOf(connIdDivider_);

      // The ID is everything after the first connection divider in the head, giving 'C' in the
      // example.
      if (index >= 0) {
        result = value.substring(index + connIdDivider_.length());

      } else {
        // Fall back to the connection ID stored after the appended original clOrdID
        if (origClOrdId != null && origClOrdId.length() > 0) {
          index = origClOrdId.indexOf(connIdDivider_);
          if (index >= 0) {
            result = origClOrdId.substring(index + connIdDivider_.length());
          }
        }
      }
    }

    return result;
  }

  private void removeExtraInfoFromMessageField(ELTMessage message, int tag) {
    Value fieldValue = message.getFieldValueIfSet(tag);
    if (fieldValue != null && !fieldValue.isNull()) {
      String value = fieldValue.stringValue();

      // Stripping undoes storing in reverse order: 'A1#C&O1' first loses '&O1', then '#C', leaving
      // 'A1'; each cut needs its divider after position 0.
      int index = value.indexOf(clOrdIdDivider_);
      if (index > 0) {
        value = value.substring(0, index);
        message.setFieldValue(tag, value);
      }

      index = value.indexOf(connIdDivider_);
      if (index > 0) {
        message.setFieldValue(tag, value.substring(0, index));
      }
    }
  }
}
