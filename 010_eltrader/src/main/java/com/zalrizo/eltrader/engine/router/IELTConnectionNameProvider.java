package com.zalrizo.eltrader.engine.router;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.xml.XMLData;

/**
 * This interface defines how to get the destination connection name from an
 * ELTMessage object containing application message. Note that
 * implementations of this interface should assume a single instance of
 * application message object, i.e. if an order request message is modified
 * in any form then the modifications should not be persisted. 
 * 
 */
public interface IELTConnectionNameProvider {

  /**
   * Reference to <i>'eltrader.xml'</i> that instance of this interface is
   * initialized with. Please note that implementations of this interface
   * should not persist reference to the instance of
   * <code>{@link ELTMessage}</code>
   * object sent into one of the methods in this interface.
   * 
   * @param configData
   */
  public void initialize(XMLData configData);

  /**
   * Calculates connection name to route given order request message.
   * Implementations can use all of the information available in the given
   * message.
   * 
   * @param message
   *          application message representing an order request
   * @return connection name to route given order request message
   */
  public ELTConnectionName getDestinationForOrderRequestMessage(ELTMessage message);
}
