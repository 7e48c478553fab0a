/*
 * Implements the "generateConfirmation" console command (alias "confirm"), which switches an
 * automatic order-confirmation responder on or off or, with no argument, reports its mode. Turning
 * it on subscribes a ConfirmationGenerator to engine events for all connections; turning it off
 * unsubscribes that same listener and drops it. The generator answers each incoming counterparty
 * order-single with an execution report, sent back on the connection the order arrived on. mode_
 * and confirmGenerator_ are the state that links the two switches.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTInvalidConfigPropertiesException;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.ELTOrderSingle;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.Writer;

public class ELTCmdGenerateConfirmation extends ELTCmdSelfRegistrar
{
  private static final String ON = "ON";
  private static final String OFF = "OFF";
  private static final String CONFIRMATION_GENERATOR = "Confirmation generator";
  private static final String TURNED_STR = CONFIRMATION_GENERATOR + " is turned ";
  private static final String COMMAND = "generateConfirmation";
  private static final String[] COMMAND_ALIASES = {"confirm"};
  private static final String USAGE = "Usage: generateConfirmation [on|off]";
  private static final String DESCRIPTION = "Displays state and controls orders confirmation generator. " + USAGE;
  private static final UserTicket USER_TICKET = UserTicket.getSystemTicket();
  
  /**
   * Shared by subscribe and unsubscribe; configureEngineListenerProps rewrites its attributes
   * before each call.
   */
  private final XMLData engineListenerProps_ = new XMLData();
  private IEventListener confirmGenerator_ = null;
  
  /**
   * Starts OFF, so the first "on" subscribes, and a first "off" is only reported as already off.
   */
  private String mode_ = OFF;
  
  public ELTCmdGenerateConfirmation(boolean isTurnedOn)
  {
    super();
    
    // Switching on goes through commandEntered with a null writer, the same path the console uses.
    if (isTurnedOn)
    {
      commandEntered(null, COMMAND, new String[]{ON});
    }
  }
  
  @Override
  public String getCommand()
  {
    return COMMAND;
  }

  @Override
  public String getDescription()
  {
    return DESCRIPTION;
  }

  @Override
  public String[] getCommandAliases()
  {
    return COMMAND_ALIASES;
  }

  public int commandEntered(Writer writer, String command, String[] args)
  {
    // Return codes are -1 for bad usage or a subscription failure and 0 otherwise.
    if (args.length > 1)
    {
      UtilityFunctions.writeln(writer, USAGE);
      return -1;
    }

    if (args.length == 0)
    {
      UtilityFunctions.writeln(writer, TURNED_STR + mode_);
      return 0;
    }
    
    // now there should be only one argument
    String newMode = args[0].toUpperCase();

    // Input is upper-cased first, so "on", "On" and "ON" are all accepted.
    if (!newMode.equals(ON) && !newMode.equals(OFF))
    {
      UtilityFunctions.writeln(writer, "Wrong parameters for " + CONFIRMATION_GENERATOR + ". " + USAGE);
      return -1;
    }

    // Repeating the current mode does nothing, which keeps a second "on" from subscribing a second
    // listener.
    if (mode_.equals(newMode))
    {
      UtilityFunctions.writeln(writer, TURNED_STR + mode_);
      return 0;
    }

    mode_ = newMode;
    
    configureEngineListenerProps(mode_.equals(ON));
    
    try
    {
      ELTEngineProxy engineProxy = ELTSystem.getEngineProxy(); 
      
      if (mode_.equals(ON))
      {
        confirmGenerator_ = new ConfirmationGenerator();
        engineProxy.subscribe(USER_TICKET, confirmGenerator_, engineListenerProps_);
      }
      else
      if (mode_.equals(OFF))
      {
        // Passes the listener stored when the mode went ON; the same-mode check above means OFF is
        // reached here only after an ON.
        engineProxy.unsubscribe(USER_TICKET, confirmGenerator_, engineListenerProps_);
        confirmGenerator_ = null;
      }
    }
    catch (ELTInvalidConfigPropertiesException ex)
    {
      ex.printStackTrace();
      return -1;
    }
    
    UtilityFunctions.writeln(writer, TURNED_STR + mode_);
    
    return 0;
    
  }

  private void configureEngineListenerProps(boolean configForSubscribal)
  {
    // When subscribing, the connection-info and admin flags are false; when unsubscribing, they
    // are true. App messages are always requested, and "*" selects every connection.
    boolean specialValue = !configForSubscribal;
    engineListenerProps_.setAttributeValue("connectionNames", "*");
    engineListenerProps_.setAttributeValue("subscribeForConnInfo", specialValue);
    engineListenerProps_.setAttributeValue("subscribeForAdminMsgs", specialValue);
    engineListenerProps_.setAttributeValue("subscribeForAppMsgs", true);
  }

  protected static class ConfirmationGenerator implements IEventListener
  {
    /**
     * Shared by every generator instance and pre-incremented, so the first report gets ExecID "1".
     */
    protected static int ExecID_ = 0;

    public void onEvent(Object event)
    {
      if (event instanceof ELTAppMessageEvent)
      {
        ELTAppMessage msg = ((ELTAppMessageEvent)event).getMessage();
        
        // Only order-single messages flagged as coming from the counterparty are answered; other
        // directions and types are ignored.
        if (ELTUtilityFunctions.isMessageFromCounterParty(msg) && msg.msgType().equals(ELT.msgOrderSingle))
        {
          ELTOrderSingle orderMsg = (ELTOrderSingle)msg;
          
          ELTAppMessage confirmation = generateOrderConfirmation(orderMsg);
          // The report echoes the order's ClOrdID.
          confirmation.setClOrdID(orderMsg.clOrdID());
          
          
          try
          {
            ELTSystem.getEngineProxy().sendMessage(USER_TICKET,
                                                   new ELTConnectionName(msg.connectionName()), 
                                                   confirmation);
          }
          catch (Exception ex)
          {
            // A failed send is logged and the event is dropped without a retry.
            ELTSystem.getLogFacility().error().write(ex);
          }
        }  
      }
    }
    
    protected ELTAppMessage generateOrderConfirmation(ELTOrderSingle m)
    {
      // Built with the order's protocol version. Optional fields are copied only when set and
      // non-null: field 76 to 76, 128 to 115 and 129 to 116.
      ELTAppMessage execReportMsg = (ELTAppMessage) ELTMessageFactory.createMessage(ELT.msgExecutionReport,
                                                                                    m.protocolVersion());
      
      ELTValue value = m.getFieldValueIfSet(76);
      if (value != null && !value.isNull())
      {
        execReportMsg.setFieldValue(76, value);
      }

      value = m.getFieldValueIfSet(128);
      if (value != null && !value.isNull())
      {
        execReportMsg.setFieldValue(115, value);
      }

      value = m.getFieldValueIfSet(129);
      if (value != null && !value.isNull())
      {
        execReportMsg.setFieldValue(116, value);
      }      
      
      // OrderID is the ClOrdID prefixed with "B.", e.g. "A7" becomes "B.A7". The report carries
      // the order's full quantity, with cumulative and last quantities and prices set to zero.
      execReportMsg.setOrderID("B." + m.clOrdID());
      execReportMsg.setExecID(String.valueOf(++ExecID_));
      execReportMsg.setExecTransType(ELT.EXECTRANSTYPE_NEW);
      execReportMsg.setOrdStatus(ELT.ORDSTATUS_NEW);
      execReportMsg.setSymbol(m.symbol());
      execReportMsg.setSide(m.side());
      execReportMsg.setOrderQty(m.orderQty());
      execReportMsg.setCumQty(0D);
      execReportMsg.setAvgPx(0D);
      execReportMsg.setLastShares(0);
      execReportMsg.setLastPx(0D);
      
      // FIX 4.1+ only
      if (!m.wireProtocolVersion().equals("FIX.4.0"))
      {
        // Fields 151 and 150 are added for every wire version except FIX.4.0; 151 gets the full
        // order quantity.
        execReportMsg.setFieldValue(151, m.orderQty());
        execReportMsg.setFieldValue(150, ELT.ORDSTATUS_NEW);
      }
      
      return execReportMsg;
    }
  }
}
