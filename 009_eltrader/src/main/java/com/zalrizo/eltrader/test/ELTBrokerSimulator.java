/*
 * Simulates a broker for testing: as an event listener it takes original orders and sends back
 * execution reports over the connection the order names. The order's text field (tag 58) picks the
 * flow: FILL_lot fills the whole quantity in lots, and PARTIAL_lot_count fills at most count lots.
 * An empty text gets nothing, TIMESTAMP only prints, and other options get just a confirmation.
 * createOrderConfirmation and createOrderFill build the reports from copies of the order's fields,
 * and every report sent is followed by a pause of secondsDelay_ seconds.
 */
package com.zalrizo.eltrader.test;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.log.ILogFacility;

import java.util.Date;
import java.util.HashMap;

public class ELTBrokerSimulator implements IEventListener 
{
    /**
     * The delay is in seconds and is multiplied by 1000 for Thread.sleep, so 2 pauses two seconds
     * after each report and 0 sends them back to back.
     */
    public ELTBrokerSimulator(int secondsDelay)
    {
        secondsDelay_ = secondsDelay;
    }
    public ELTBrokerSimulator()
    {
        secondsDelay_ = DFLT_DELAY;
    }

    /**
     * Only an ELTAppMessageEvent carrying an original order starts a simulation; a null event is
     * logged, and all other events are ignored silently.
     */
    public void onEvent(Object event)
    {
        ILogFacility log = ELTSystem.getLogFacility();
        if (null == event)
        {
            log.error().write("BrokerSimulator received null event");
            return;
        }
        if(event instanceof ELTAppMessageEvent)
        {
            ELTAppMessage m = ((ELTAppMessageEvent )event).getMessage();
            if(ELTAppMessage.isOriginalOrder(m))
                processOrderSingle(m);
        }
    }


        /** 
          * This method takes a NewOrderSingle message and 
          * simulates the stream of reports that a broker
          * would send during the order handling process.
          *
          */

    public void processOrderSingle(ELTAppMessage m)
    {
        ILogFacility log = ELTSystem.getLogFacility();
        try
        {
            ELTEngineProxy proxy = ELTSystem.getEngineProxy();
            // Replies go back on the connection named by tag 16576 of the incoming order.
            String connectionName = m.getFieldValue(16576).stringValue();            


            // When the connection is down nothing is sent and the order is only logged as a
            // warning.
            if(proxy.isConnected(GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName)))
            {

                // the text field carries the simulator option
                String flag = m.getFieldValue(58).stringValue();
                // The option is the text before the first underscore, so FILL_100 gives FILL; a
                // text with no underscore, or one starting with it, is used whole.
                int index = flag.indexOf("_");
                String option;
                if(index > 0)
                    option = flag.substring(0, index);
                else
                    option = flag;
                // no simulator option: nothing to simulate
                if(option.length() == 0)
                    return;
                
                if(option.equalsIgnoreCase("TIMESTAMP"))
                {
                    System.out.println("Received message with no simulator option at " + new Date(System.currentTimeMillis()));
                    return;
                }
                double avg, lastQty, cumQty, ordQty, lastPrice;
                
                // The broker order id is the client order id with a BR. prefix, carried in tag 37
                // of the confirmation and of each fill.
                String orderID = "BR." + m.clOrdID();
                ELTFieldGroup reportFields = createOrderConfirmation(m.getFields(), orderID);
                proxy.sendMessage(GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName), reportFields);                    
                // Every option reaching this point gets a confirmation and a pause, including
                // unrecognised ones, which then get nothing more.
                Thread.currentThread().sleep(secondsDelay_ * 1000);
                // avg accumulates lastQty times lastPrice, a total value rather than an average;
                // createOrderFill divides it by the filled quantity.
                avg = cumQty = 0.0;
                if (option.equalsIgnoreCase("FILL"))
                {
                    // The lot size is everything after the first underscore; a bare FILL has index
                    // -1, so substring(0) is FILL itself and Integer.valueOf throws
                    // NumberFormatException, which the first catch logs.
                    int lotSize = Integer.valueOf(flag.substring(index + 1)).intValue();                    
                    ordQty = m.orderQty();
                    // A lot size of zero would never raise cumQty and a negative one would lower
                    // it, so either would loop forever.
                    if (lotSize <= 0)
                        throw new NumberFormatException("lot size must be positive: " + lotSize);
                    // Full lots with a smaller last lot: ordQty 250 and lot 100 send 100, 100 and
                    // 50, and the last is marked filled because 50 equals the 50 left.
                    while (cumQty < ordQty)
                    {
                        if (ordQty - cumQty > lotSize)
                            lastQty = (double)lotSize;
                        else
                            lastQty = ordQty - cumQty;
                            
                        lastPrice = m.getFieldValue(44).doubleValue();
                                    
                        // cumQty and avg are passed before being increased because createOrderFill
                        // adds this fill itself; leaves quantity counts from the full order
                        // quantity.
                        reportFields = createOrderFill(m.getFields(), cumQty, avg, m.orderQty() - cumQty, lastQty, lastPrice, orderID);
                        proxy.sendMessage(GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName), reportFields);                    
                        cumQty += lastQty;
                        avg += lastQty * lastPrice;
                        Thread.currentThread().sleep(secondsDelay_ * 1000);
                    }
                    return;
                }
                else if (option.equalsIgnoreCase("PARTIAL"))
                {
                    // PARTIAL needs two underscores: PARTIAL_100_2 gives lot size 100 and 2 fills;
                    // with only one, lastIndex equals index and the flow ends in the warning
                    // below.
                    int lastIndex = flag.lastIndexOf("_");
                    if (lastIndex > index) 
                    {
                        int lotSize = Integer.valueOf(flag.substring(index + 1, lastIndex)).intValue();                   
                        ordQty = m.orderQty();
                        int numFills = Integer.valueOf(flag.substring(lastIndex + 1)).intValue();
                        if (lotSize <= 0)
                            throw new NumberFormatException("lot size must be positive: " + lotSize);
                        
                        // Caps the simulated quantity at numFills lots: ordQty 250, lot 100 and 2
                        // fills give 200, so the order ends partially filled with 50 left.
                        if (numFills * lotSize < ordQty)
                            ordQty = numFills * lotSize;
                            
                        // Unlike the FILL loop, the pause comes before cumQty and avg are updated;
                        // the values sent are the same.
                        while (cumQty < ordQty)
                        {
                            if (ordQty - cumQty > lotSize)
                                lastQty = (double)lotSize;
                            else
                                lastQty = ordQty - cumQty;
                                
                                lastPrice = m.getFieldValue(44).doubleValue();
                                
                                
                                reportFields = createOrderFill(m.getFields(), cumQty, avg, m.orderQty() - cumQty, lastQty, lastPrice, orderID);
                                proxy.sendMessage(GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName), reportFields);                    
                                Thread.currentThread().sleep(secondsDelay_ * 1000);     
                                cumQty += lastQty;
                                avg += lastQty * lastPrice;
                        }
                        
                    
                        // The order message itself receives the totals and broker id before it is
                        // stored in orders_.
                        m.setFieldValue(14, cumQty);
                        m.setFieldValue(6, avg);
                        m.setFieldValue(37, orderID);
                        // remember the partially filled order
                        orders_.put(m.clOrdID(), m);
                        return;
                    }
                    log.error().write("*** Warning: Could not simulate report flow. Unrecognized option: '" + flag + "'\n");
                }
            }
            else
                log.error().write("\n*** Warning: Could not simulate report flow for message because not connected to " + connectionName + ": " + m.toString());
        }
        catch(NumberFormatException e)
        {
            // Covers a non-numeric lot size or fill count and the explicit throw for a lot size of
            // zero or less.
            log.error().write("\n*** Warning: Problem interpreting lotsize or numfills: " + m.toString());
        }
        catch(Exception e1)
        {
            // Any other failure, including an interrupted sleep, ends the flow after logging;
            // reports already sent are not withdrawn.
            log.error().write(e1);
            log.error().write("\n*** Error processing message " + m.toString());
        }
    }            


    /**
      * Factory method to create fills.
      *
      * 
      */

    public static ELTFieldGroup createOrderFill(ELTFieldGroup m, double fillQuantity, double fillVal, 
                                    double leavesQty, double quantity, double price, String orderID)
    {

        // The status compares this fill with what is left: less than leavesQty is partially
        // filled, equal is filled, and more is logged and gives null.
        char orderStatus;
        if(quantity < leavesQty)
            orderStatus = ELT.ORDSTATUS_PARTIALLY_FILLED;
        else if(quantity == leavesQty)
            orderStatus = ELT.ORDSTATUS_FILLED;
        else
        {        
            ELTSystem.getLogFacility().error().write(new Object[] {"trying to fill ", new Double(quantity), " shares for ", m.toString()});
            return null;
        }
        // With 100 at 10 already filled (fillVal 1000) and 50 at 10 now, the total is 1500 over
        // 150, an average of 10; a zero total quantity gives 0 instead of NaN.
        double totalFillValue = fillVal + quantity * price;
        double totalAvgPrice = 0.0 ==  (fillQuantity + quantity)  ? 0.0: totalFillValue / (fillQuantity + quantity);

        // field numbers are FIX tags
        ELTFieldGroup fields = new ELTFieldGroup();
        
        fields.setMsgType(ELT.msgExecutionReport);
        fields.setFieldValue(11, m.getFieldValue(11));
        fields.setFieldValue(37, orderID);
        fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
        fields.setFieldValue(39, orderStatus);
        fields.setFieldValue(14, fillQuantity + quantity);
        fields.setFieldValue(6, totalAvgPrice);
        fields.setFieldValue(32, quantity);
        fields.setFieldValue(31, price);

        // Leaves quantity (151) and exec type (150) are added only for versions other than
        // FIX.4.0; leaves is what remains after this fill.
        if(!m.getProtocolVersion().equals("FIX.4.0"))
        {
            fields.setFieldValue(151, leavesQty - quantity);
            fields.setFieldValue(150, orderStatus);
        }
        ELTValue val;
        if(!m.getProtocolVersion().equals("FIX.4.0"))
        {
            // On-behalf-of ids (115, 116) are echoed as deliver-to ids (128, 129).
            if( ((val = m.getFieldValueIfPresent(115)) != null) && !val.isNull())
                fields.setFieldValue(128, m.getFieldValue(115));
    
            if( ((val = m.getFieldValueIfPresent(116)) != null) && !val.isNull())
                fields.setFieldValue(129, m.getFieldValue(116));
        }
        fields.setFieldValue(55, m.getFieldValue(55));
        fields.setFieldValue(54, m.getFieldValue(54));
        if(((val = m.getFieldValueIfPresent(38)) != null) && !val.isNull())
            fields.setFieldValue(38, val);
        // Order type is copied only when its character lies between ELT.ORDTYPE_MARKET and
        // ELT.ORDTYPE_PEGGED.
        if(((val = m.getFieldValueIfPresent(40)) != null) && !val.isNull() && val.charValue() >= ELT.ORDTYPE_MARKET  && val.charValue() <= ELT.ORDTYPE_PEGGED)
            fields.setFieldValue(40, val);
        if(((val = m.getFieldValueIfPresent(59)) != null) && !val.isNull())
            fields.setFieldValue(59, val);
        if(((val = m.getFieldValueIfPresent(63)) != null) && !val.isNull())
            fields.setFieldValue(63, val);
        if(((val = m.getFieldValueIfPresent(126)) != null) && !val.isNull())
            fields.setFieldValue(126, val);
        if(((val = m.getFieldValueIfPresent(44)) != null) && !val.isNull())
            fields.setFieldValue(44, val);
        if(((val = m.getFieldValueIfPresent(99)) != null) && !val.isNull())
            fields.setFieldValue(99, val);
        if(((val = m.getFieldValueIfPresent(211)) != null) && !val.isNull())
            fields.setFieldValue(211, val);
        if(((val = m.getFieldValueIfPresent(15)) != null) && !val.isNull())
            fields.setFieldValue(15, val);
        if(((val = m.getFieldValueIfPresent(1)) != null) && !val.isNull())
            fields.setFieldValue(1, val);
        if(m.getProtocolVersion() != null && m.getProtocolVersion().length() != 0)
            fields.setFieldValue(8, m.getProtocolVersion());
        return fields;
    }

    
    /**
      * Factory method to create order confirmations for 
      * simulation.
      */


    public static ELTFieldGroup createOrderConfirmation(ELTFieldGroup m, String ordID)
    {
        // Builds the first report for an order, with no quantity filled yet (tags 32 and 31 are
        // zero).
        ELTFieldGroup fields = new ELTFieldGroup();
        
        fields.setMsgType(ELT.msgExecutionReport);
        String clOrdID = m.getFieldValue(11).stringValue();
        // Tag 5601 is passed through only when the order carries a non-null value.
        ELTValue value = m.getFieldValueIfPresent(5601);
            if (((value)!=null)&&(!value.isNull()))
                fields.setFieldValue(5601,value);

        fields.setFieldValue(11, clOrdID);
        fields.setFieldValue(37, ordID);
        fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
        
        // Any message type other than ELT.msgOrderSingle is handled as a cancel/replace, which
        // then reads tag 41 for the original client order id.
        String msgType = m.getFieldValue(35).stringValue();

        if(msgType.equals(ELT.msgOrderSingle))
            fields.setFieldValue(39, ELT.ORDSTATUS_NEW);
        else// cancel/replace request
        {
            fields.setFieldValue(39, ELT.ORDSTATUS_PENDING_CANCEL_REPLACE);
            fields.setFieldValue(41, m.getFieldValue(41).stringValue());
        }
        // Also sets the cumulative quantity and average price to zero and, except for FIX.4.0, the
        // leaves quantity to the order quantity.
        fillFieldsFromGroup(fields, m);
        fields.setFieldValue(32, 0);
        fields.setFieldValue(31, 0);
        if(!m.getProtocolVersion().equals("FIX.4.0"))
            fields.setFieldValue(150, fields.getFieldValue(39));
        return fields;
    }
    /**
     * Copies routing, instrument and order fields from order m into the reply, swaps sender and
     * target ids, and sets the totals for an unfilled order.
     */
    public static void fillFieldsFromGroup(ELTFieldGroup fields, ELTFieldGroup m)
    {
        ELTValue val;
        if(!m.getProtocolVersion().equals("FIX.4.0"))
        {
            if( (val = m.getFieldValueIfPresent(115)) != null && !val.isNull())
                fields.setFieldValue(128, val);
    
            if( (val = m.getFieldValueIfPresent(116)) != null && !val.isNull())
                fields.setFieldValue(129, val);
        }
        // sender and target ids are swapped for the reply
        if( (val = m.getFieldValueIfPresent(56)) != null && !val.isNull())
            fields.setFieldValue(49, val);
        if( (val = m.getFieldValueIfPresent(57)) != null && !val.isNull())
            fields.setFieldValue(50, val);
        if( (val = m.getFieldValueIfPresent(49)) != null && !val.isNull())
            fields.setFieldValue(56, val);
        if( (val = m.getFieldValueIfPresent(50)) != null && !val.isNull())
            fields.setFieldValue(57, val);
        fields.setFieldValue(55, m.getFieldValue(55));
        fields.setFieldValue(54, m.getFieldValue(54));
        if(((val = m.getFieldValueIfPresent(38)) != null) && !val.isNull())
            fields.setFieldValue(38, val);
        if(((val = m.getFieldValueIfPresent(40)) != null) && !val.isNull() && val.charValue() >= ELT.ORDTYPE_MARKET  && val.charValue() <= ELT.ORDTYPE_PEGGED)
            fields.setFieldValue(40, val);
        if(((val = m.getFieldValueIfPresent(59)) != null) && !val.isNull())
            fields.setFieldValue(59, val);
        if(((val = m.getFieldValueIfPresent(63)) != null) && !val.isNull())
            fields.setFieldValue(63, val);
        if(((val = m.getFieldValueIfPresent(126)) != null) && !val.isNull())
            fields.setFieldValue(126, val);
        if(((val = m.getFieldValueIfPresent(44)) != null) && !val.isNull())
            fields.setFieldValue(44, val);
        if(((val = m.getFieldValueIfPresent(99)) != null) && !val.isNull())
            fields.setFieldValue(99, val);
        if(((val = m.getFieldValueIfPresent(211)) != null) && !val.isNull())
            fields.setFieldValue(211, val);
        if(((val = m.getFieldValue(15)) != null) && !val.isNull())
            fields.setFieldValue(15, val);
        if(((val = m.getFieldValue(1)) != null) && !val.isNull())
            fields.setFieldValue(1, val);
        if(m.getProtocolVersion() != null && m.getProtocolVersion().length() != 0)
            fields.setFieldValue(8, m.getProtocolVersion());
        // Zero cumulative quantity and average price, with leaves equal to the order quantity,
        // describe an order with nothing filled yet.
        fields.setFieldValue(14, 0);
        fields.setFieldValue(6, 0.0);
        if(!m.getProtocolVersion().equals("FIX.4.0"))
            fields.setFieldValue(151, m.getFieldValue(38));
    }


    /**
     * Maps each client order id to its order message; only the PARTIAL flow adds entries.
     */
    private HashMap orders_ = new HashMap();
    private int secondsDelay_;
    public static final int DFLT_DELAY = 1;
}
