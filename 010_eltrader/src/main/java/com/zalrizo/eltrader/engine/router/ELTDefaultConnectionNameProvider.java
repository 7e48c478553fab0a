/*
 * Chooses an order request's destination by reading a connection name straight out of one message
 * field. That field is tag 128 unless initialize names another one through the 'fieldName'
 * attribute, so initialize must run before any routing.
 */
package com.zalrizo.eltrader.engine.router;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

/**
 * Implementation of {@link IELTConnectionNameProvider} that gets the
 * destination connection name from information stored in
 * {@link ELTFieldTag#DestinationID destinationID}
 * field (tag = 128).
 * 
 */
public class ELTDefaultConnectionNameProvider implements IELTConnectionNameProvider {

  private static final String FIELD_NAME_ATTR = "fieldName";

  /**
   * Tag read by getConnectionNameFromMessage; it is replaced only when the configuration names a
   * valid field.
   */
  private int fieldTag_ = 128;

  /**
   * @see #FIELD_NAME_ATTR
   */
  public void initialize(XMLData configData) {
    String fieldName = configData.getAttributeStringValue(FIELD_NAME_ATTR);
    if (fieldName != null) {
      AbstractFieldMetaData metadata = ELTUtilityFunctions.getMetaDataForField(fieldName);
      // The named field must exist in the field metadata and have a string-represented type;
      // otherwise configuration fails with IllegalArgumentException instead of quietly keeping
      // 128.
      if (metadata != null && Value.isTypeRepresentedAsString(metadata.getType())) {
        fieldTag_ = metadata.getTag();
      } else {
        throw new IllegalArgumentException("Invalid field name: " + fieldName + ".");
      }
    }
  }

  /**
   * @see com.zalrizo.eltrader.engine.router.IELTConnectionNameProvider#getDestinationForOrderRequestMessage(com.zalrizo.eltrader.message.ELTMessage)
   */
  public ELTConnectionName getDestinationForOrderRequestMessage(ELTMessage message) {
    return getConnectionNameFromMessage(message);
  }

  /**
   * Gets the connection name from appropriate field in the application
   * message. This method can be used by subclasses that want to separate
   * other routing logic from logic that determines the destination
   * connection.
   * 
   * @param message
   * @return connection name from the field whose tag has been passed to
   *         {@link #initialize(XMLData)} method.
   */
  protected ELTConnectionName getConnectionNameFromMessage(ELTMessage message) {
    ELTConnectionName result = null;

    Value fieldValue = message.getFieldValueIfSet(fieldTag_);
    // An unset or null field gives a null destination, so callers must handle the case of no
    // route.
    if (fieldValue != null && !fieldValue.isNull()) {
      result = new ELTConnectionName(fieldValue.stringValue());
    }

    return result;
  }
}
