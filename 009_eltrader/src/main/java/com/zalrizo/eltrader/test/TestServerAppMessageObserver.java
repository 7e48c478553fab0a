/*
 * Answers incoming orders, cancels and replaces with simulated execution reports. Each process
 * overload calls the generate methods in a fixed order: an optional confirmation, then a cancel or
 * replace report, then a configurable number of fill reports. Every report is built as a fresh
 * ELTFieldGroup, gets the next value of the shared execID_ counter, and goes through
 * createAndSendMessage. That method hands the report and the originator's sender id to the
 * messageSender_ functor. Reports use "B." plus a client order id as the order id, so all reports
 * for one order carry the same id.
 */
package com.zalrizo.eltrader.test;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTAppMessageObserverAdapter;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTOrderCancelReplaceRequest;
import com.zalrizo.eltrader.message.ELTOrderCancelRequest;
import com.zalrizo.eltrader.message.ELTOrderSingle;
import com.zalrizo.eltrader.message.ELTTradeRequestMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.objectspace.jgl.BinaryFunction;

/**
 * Test ELT application message observer. Responds to orders, cancels
 * and replaces. Configurable to send 0 or more fills per order.
 */
public class TestServerAppMessageObserver extends ELTAppMessageObserverAdapter {

    /**
     * Constructor.
     *
     * @param messageSender message callback functor.
     */
    public TestServerAppMessageObserver( BinaryFunction messageSender ) {
        messageSender_ = messageSender;
        // execID_ is pre-incremented before each use, so starting at 0 makes the first report of
        // any kind carry exec id "1". Ids then rise by one per report across all orders.
        execID_ = 0;
    }

    /**
     * Get number of fills to send back per order (cancel/replace).
     *
     * @return number of fills to send back per order.
     */
    public int getFillsPerOrder() { return fillsPerOrder_; }

    /**
     * Set number of fills to send back per order (cancel/replace).
     * Negative values are ignored.
     *
     * @param n number of fills to send back per order.
     */
    public void setFillsPerOrder( int n ) {
        // Keeping the count non-negative means the fill loop never runs a negative number of
        // times. Until a valid value is set, the field keeps its Java default of 0, which sends no
        // fills at all.
        if ( n >= 0 ) fillsPerOrder_ = n;
    }

    /**
     * Get flag which determines whether to send out new order confirmations.
     *
     * @return flag which determines whether to send out new confirmations
     * or not.
     */
    public boolean getConfirmOrders() { return confirmOrders_; }

    /**
     * Set the flag which determines whether to send out new order confirmations.
     *
     * @param flag true to send out new order confirmations or false not to.
     */
    public void setConfirmOrders( boolean flag ) {
        // Only confirmations depend on this flag; cancel, replace and fill reports are still sent
        // when it is false.
        confirmOrders_ = flag;
    }


    /**
     * Send new order confirmation and 0 or more fill reports.
     *
     * @param m message to process.
     */
    public void process( ELTOrderSingle m ) {

        // The confirmation goes first so the client sees the order as new before any partial or
        // full fill, and its exec id is lower than those of the fills.
        generateOrderConfirmation( m );

        generateOrderFillReports( m );

    }

    /**
     * Send an execution report back with ORDSTATUS_CANCELED and, for partial
     * cancels, 0 or more fill reports.
     *
     * @param m message to process.
     */
    public void process( ELTOrderCancelRequest m ) {

        // We will need this value later on
        ELTValue cxlType = m.getFieldValueIfPresent(125);

        // The request's own clOrdID is echoed here. The cancel report that follows reports against
        // origClOrdID, the order being cancelled.
        generateOrderConfirmation( m );

        // The cancel report is always sent, whatever the cancel type.
        generateCancelReport( m );

        // Only when field 125 is present and equals CXLTYPE_PARTIAL are fills produced, and they
        // are booked against origClOrdID. A missing field 125 behaves like a full cancel with no
        // fills.
        if ( cxlType != null &&
             cxlType.charValue() == ELT.CXLTYPE_PARTIAL ) {
            generateOrderFillReports( m, true );
        }

    }

    /**
     * Send an execution report back with ORDSTATUS_REPLACED and
     * 0 or more fill reports.
     *
     * @param m message to process.
     */
    public void process( ELTOrderCancelReplaceRequest m ) {

        // The sequence is confirmation (pending cancel/replace), then the replaced report, then
        // fills. The fills use the request's new clOrdID, not origClOrdID.
        generateOrderConfirmation( m );

        // The replace report carries quantity and price from the replace request itself, so it
        // reports the order's new terms.
        generateReplaceReport( m );

        // The single-argument overload passes false, so these fills carry the new clOrdID.
        generateOrderFillReports( m );

    }

    /**
     * Generate a cancel reject message and send it to the application originator
     * of the problem message.
     *
     * @param m message cancel reject will be applied to.
     */
    void generateOrderCancelReject( ELTAppMessage m ) {

        // The reject reuses the "B." prefix scheme so its order id matches the one in earlier
        // reports for the same clOrdID.
        ELTFieldGroup fields = new ELTFieldGroup();

        fields.setMsgType(ELT.msgOrderCancelReject);
        fields.setFieldValue(37,"B."+m.clOrdID());
        fields.setFieldValue(11,m.clOrdID());

        // The reject goes back to the sender of m, like every other report.
        createAndSendMessage(m, fields);
    }


    /**
     * Generate an order confirmation report and send to client who sent
     * the trade request.
     *
     * @param m request to confirm.
     */
    void generateOrderConfirmation( ELTTradeRequestMessage m ) {

        // See if we can be bothered doing this at all
        if ( ! confirmOrders_ ) return;

        // Fields 76, 128 and 129 are copied only when present and non-null, so requests without
        // them produce reports without the matching fields.
        ELTFieldGroup fields = new ELTFieldGroup();

        fields.setMsgType( ELT.msgExecutionReport );

        // Copy field 76 as is; fields 128/129 of the request go back as 115/116
        ELTValue value = m.getFieldValueIfPresent( 76 );
        if ( value != null && ! value.isNull() ) fields.setFieldValue( 76, value.stringValue() );
        value = m.getFieldValueIfPresent( 128 );
        if ( value != null && ! value.isNull() ) fields.setFieldValue( 115, value.stringValue() );
        value = m.getFieldValueIfPresent( 129 );
        if ( value != null && ! value.isNull() ) fields.setFieldValue( 116, value.stringValue() );

        // The order id is derived from clOrdID, so a confirmation and the later fills for the same
        // clOrdID share one order id.
        fields.setFieldValue( 11,        m.clOrdID() );
        fields.setFieldValue( 37,        "B." + m.clOrdID() );
        // Each report takes its exec id from the shared counter, so ids are unique within one
        // observer instance.
        fields.setFieldValue( 17,        String.valueOf(++execID_) );
        fields.setFieldValue( 20,        ELT.EXECTRANSTYPE_NEW );
        // A plain order is confirmed as new; any other request type passed here, such as a cancel
        // or replace, is confirmed as pending cancel/replace.
        if ( m.msgType().equals(ELT.msgOrderSingle) ) {
            fields.setFieldValue( 39,      ELT.ORDSTATUS_NEW );
        } else {
            fields.setFieldValue( 39,      ELT.ORDSTATUS_PENDING_CANCEL_REPLACE );
        }
        // Cumulative quantity, average price, last shares and last price (14, 6, 32, 31) are all
        // zero because nothing has been filled at confirmation time.
        fields.setFieldValue( 55,        m.symbol() );
        fields.setFieldValue( 54,        m.side() );
        fields.setFieldValue( 38,        m.orderQty() );
        fields.setFieldValue( 14,        0 );
        fields.setFieldValue( 6,         0 );
        fields.setFieldValue( 32,        0 );
        fields.setFieldValue( 31,        0 );

        // Format specific fields
        if ( m.protocolVersion().equals("FIX.4.1") ||
             m.protocolVersion().equals("FIX.4.2") ) {

            // For FIX.4.1 and FIX.4.2 the whole order quantity is reported in field 151, the same
            // field the fill loop uses for the quantity still open.
            fields.setFieldValue( 151,      m.orderQty() );
            // For cancel or correction requests the original client order id is also returned in
            // field 41, and field 150 is set to pending cancel/replace instead of new.
            if ( ELTAppMessage.isCancelOrCorrectionOrder( m ) ) {
                fields.setFieldValue( 150, ELT.ORDSTATUS_PENDING_CANCEL_REPLACE );
                fields.setFieldValue( 41, ((ELTAppMessage)m).origClOrdID() );
            } else {
                fields.setFieldValue( 150,      ELT.ORDSTATUS_NEW );
            }
        }

        createAndSendMessage( m, fields );
    }

    /**
     * Generate a cancel report and send to client who sent
     * the trade request.
     *
     * @param m request to confirm.
     */
    void generateCancelReport( ELTTradeRequestMessage m ) {

        // This method follows the same layout as the confirmation but always reports
        // ORDSTATUS_CANCELED. It keys everything on origClOrdID, so the client sees the original
        // order closed.
        ELTFieldGroup fields = new ELTFieldGroup();

        fields.setMsgType( ELT.msgExecutionReport );

        ELTValue value = m.getFieldValueIfPresent( 76 );
        if ( value != null && ! value.isNull() ) fields.setFieldValue( 76, value.stringValue() );
        value = m.getFieldValueIfPresent( 128 );
        if ( value != null && ! value.isNull() ) fields.setFieldValue( 115, value.stringValue() );
        value = m.getFieldValueIfPresent( 129 );
        if ( value != null && ! value.isNull() ) fields.setFieldValue( 116, value.stringValue() );

        // Both the client order id and the order id come from origClOrdID, so they match the
        // reports sent earlier for the order being cancelled.
        fields.setFieldValue( 11,        ((ELTAppMessage)m).origClOrdID() );
        fields.setFieldValue( 37,        "B." + ((ELTAppMessage)m).origClOrdID() );
        fields.setFieldValue( 17,        String.valueOf(++execID_) );
        fields.setFieldValue( 20,        ELT.EXECTRANSTYPE_NEW );
        fields.setFieldValue( 39,        ELT.ORDSTATUS_CANCELED );
        fields.setFieldValue( 55,        ((ELTAppMessage)m).symbol() );
        fields.setFieldValue( 54,        ((ELTAppMessage)m).side() );
        fields.setFieldValue( 38,        ((ELTAppMessage)m).orderQty() );
        // Unlike the confirmation, the cancel report also carries the request's price in field 44.
        fields.setFieldValue( 44,        ((ELTAppMessage)m).price() );
        fields.setFieldValue( 14,        0 );
        fields.setFieldValue( 6,         0 );
        fields.setFieldValue( 32,        0 );
        fields.setFieldValue( 31,        0 );
        fields.setFieldValue( 41,        ((ELTAppMessage)m).origClOrdID() );

        // Format specific fields
        if ( m.protocolVersion().equals("FIX.4.1") ||
             m.protocolVersion().equals("FIX.4.2") ) {

            // The full quantity appears in field 151 even though the order is cancelled, so the
            // whole order quantity is reported there.
            fields.setFieldValue( 151,      ((ELTAppMessage)m).orderQty() );
            fields.setFieldValue( 150,      ELT.ORDSTATUS_CANCELED );
        }

        createAndSendMessage( m, fields );
    }

    /**
     * Generate a replace report and send to client who sent
     * the trade request.
     *
     * @param m request to confirm.
     */
    void generateReplaceReport( ELTTradeRequestMessage m ) {

        // The layout is identical to the cancel report except for the ORDSTATUS_REPLACED status,
        // and it is keyed on origClOrdID as well.
        ELTFieldGroup fields = new ELTFieldGroup();

        fields.setMsgType( ELT.msgExecutionReport );

        ELTValue value = m.getFieldValueIfPresent( 76 );
        if ( value != null && ! value.isNull() ) fields.setFieldValue( 76, value.stringValue() );
        value = m.getFieldValueIfPresent( 128 );
        if ( value != null && ! value.isNull() ) fields.setFieldValue( 115, value.stringValue() );
        value = m.getFieldValueIfPresent( 129 );
        if ( value != null && ! value.isNull() ) fields.setFieldValue( 116, value.stringValue() );

        fields.setFieldValue( 11,        ((ELTAppMessage)m).origClOrdID() );
        // Deriving the order id from origClOrdID keeps the replaced order under the id the
        // original order was confirmed with.
        fields.setFieldValue( 37,        "B." + ((ELTAppMessage)m).origClOrdID() );
        fields.setFieldValue( 17,        String.valueOf(++execID_) );
        fields.setFieldValue( 20,        ELT.EXECTRANSTYPE_NEW );
        fields.setFieldValue( 39,        ELT.ORDSTATUS_REPLACED );
        fields.setFieldValue( 55,        ((ELTAppMessage)m).symbol() );
        fields.setFieldValue( 54,        ((ELTAppMessage)m).side() );
        fields.setFieldValue( 38,        ((ELTAppMessage)m).orderQty() );
        fields.setFieldValue( 44,        ((ELTAppMessage)m).price() );
        fields.setFieldValue( 14,        0 );
        fields.setFieldValue( 6,         0 );
        fields.setFieldValue( 32,        0 );
        fields.setFieldValue( 31,        0 );
        fields.setFieldValue( 41,        ((ELTAppMessage)m).origClOrdID() );

        // Format specific fields
        if ( m.protocolVersion().equals("FIX.4.1") ||
             m.protocolVersion().equals("FIX.4.2") ) {

            fields.setFieldValue( 151,      ((ELTAppMessage)m).orderQty() );
            fields.setFieldValue( 150,      ELT.ORDSTATUS_REPLACED );
        }

        createAndSendMessage( m, fields );
    }

    /**
     * Generate 0 or more order fill reports and send to client who sent
     * the trade request.
     *
     * @param m request to confirm.
     */
    void generateOrderFillReports( ELTTradeRequestMessage m ) {
        // This is the default path for new orders and replaces: fills are reported under the
        // request's own clOrdID.
        generateOrderFillReports( m, false );
    }

    /**
     * Generate 0 or more order fill reports and send to client who sent
     * the trade request.
     *
     * @param m request to confirm.
     * @param useOrigClOrdID flag which determines whether to use clOrdID or origClOrdID.
     */
    void generateOrderFillReports( ELTTradeRequestMessage m, boolean useOrigClOrdID ) {

        // Quantity and price are read from fields 38 and 44 as doubles. Every fill uses the same
        // price, so the average price always equals that price once any quantity is filled.
        double orderQty = m.getFieldValue( 38 ).doubleValue();
        double leavesQty = orderQty;
        double qty = 0;
        double lastPrice = m.getFieldValue( 44 ).doubleValue();
        // Each fill except the last gets the floor of quantity divided by the fill count. For
        // example, 100 over 3 fills gives 33. Guarding zero avoids dividing by zero; with a count
        // of 0 the loop does not run anyway.
        int perFillQty = (fillsPerOrder_ == 0) ? 0 : (int) Math.floor( (orderQty / (double) fillsPerOrder_) );
        double valueOfPurchase = 0.0;
        // Partial cancels pass true, so their fills refer to the order being cancelled rather than
        // to the cancel request.
        String clOrdID = (useOrigClOrdID) ? ((ELTAppMessage)m).origClOrdID() : m.clOrdID();

        // Generate a bunch of fills
        for (int i = 0; i < fillsPerOrder_; i++) {

            char ordStatus;
            double lastShares;

            // For 100 shares and 3 fills, the first two fills take 33 each (cumulative 33 then 66,
            // leaves 67 then 34) and are marked partially filled. If the quantity is smaller than
            // the fill count, for example 2 over 3, these early fills carry 0 shares.
            if (i < fillsPerOrder_ - 1) {

                lastShares = (double) perFillQty;
                qty += lastShares;
                leavesQty -= perFillQty;
                ordStatus = ELT.ORDSTATUS_PARTIALLY_FILLED;

            } else {

                // Make sure we fill the order 100% on the last fill
                lastShares = leavesQty;
                // The last fill takes whatever is left over (34 in the 100-over-3 example), so
                // rounding remainders never leave the order open. Its status is always filled.
                qty += lastShares;
                leavesQty = 0;
                ordStatus = ELT.ORDSTATUS_FILLED;
            }

            // Average all fills to filled quantity.
            valueOfPurchase += lastShares * lastPrice;
            // With a zero order quantity every fill has 0 shares, and the guard reports an average
            // price of 0.0 instead of dividing by zero.
            double avgPx = (0.0 == qty) ? 0.0 : valueOfPurchase / qty;

            ELTFieldGroup fields = new ELTFieldGroup();

            fields.setMsgType( ELT.msgExecutionReport );

            ELTValue value = m.getFieldValueIfPresent( 76 );
            if ( value != null && ! value.isNull() ) fields.setFieldValue( 76, value.stringValue() );
            value = m.getFieldValueIfPresent( 128 );
            if ( value != null && ! value.isNull() ) fields.setFieldValue( 115, value.stringValue() );
            value = m.getFieldValueIfPresent( 129 );
            if ( value != null && ! value.isNull() ) fields.setFieldValue( 116, value.stringValue() );

            fields.setFieldValue( 11,        clOrdID );
            fields.setFieldValue( 37,        "B." + clOrdID );
            fields.setFieldValue( 17,        String.valueOf(++execID_) );
            fields.setFieldValue( 20,        ELT.EXECTRANSTYPE_NEW );
            fields.setFieldValue( 39,        ordStatus );
            fields.setFieldValue( 55,        ((ELTAppMessage)m).symbol() );
            fields.setFieldValue( 54,        ((ELTAppMessage)m).side() );
            fields.setFieldValue( 38,        ((ELTAppMessage)m).orderQty() );
            // Field 14 carries the running cumulative quantity and field 32 carries just this
            // fill's share count, so the last report always shows the full order quantity in field
            // 14.
            fields.setFieldValue( 14,        qty );
            fields.setFieldValue( 6,         avgPx );
            fields.setFieldValue( 32,        lastShares );
            fields.setFieldValue( 31,        lastPrice );

            // Format specific fields
            if ( m.protocolVersion().equals("FIX.4.1") ||
                 m.protocolVersion().equals("FIX.4.2") ) {

                // The quantity still open after this fill goes in field 151, and field 150 mirrors
                // the partially-filled or filled status. Both fields are set only for FIX.4.1 and
                // FIX.4.2.
                fields.setFieldValue( 151,      leavesQty );
                fields.setFieldValue( 150,      ordStatus );
            }

            // One report is sent per loop iteration, each with a fresh field group and its own
            // exec id.
            createAndSendMessage( m, fields );
        }
    }

    /**
     * Send an order reject report.
     *
     * @param m request to reject.
     */
    void generateOrderRejectReport( ELTTradeRequestMessage m ) {

        // This builds a rejection for a new order: the same fields as a confirmation but with
        // ORDSTATUS_REJECTED, plus the price, and with zero fill amounts.
        ELTFieldGroup fields = new ELTFieldGroup();

        fields.setMsgType( ELT.msgExecutionReport );

        ELTValue value = m.getFieldValueIfPresent( 76 );
        if ( value != null && ! value.isNull() ) fields.setFieldValue( 76, value.stringValue() );
        value = m.getFieldValueIfPresent( 128 );
        if ( value != null && ! value.isNull() ) fields.setFieldValue( 115, value.stringValue() );
        value = m.getFieldValueIfPresent( 129 );
        if ( value != null && ! value.isNull() ) fields.setFieldValue( 116, value.stringValue() );

        fields.setFieldValue( 11,        m.clOrdID() );
        fields.setFieldValue( 37,        "B." + m.clOrdID() );
        fields.setFieldValue( 17,        String.valueOf(++execID_) );
        fields.setFieldValue( 20,        ELT.EXECTRANSTYPE_NEW );
        fields.setFieldValue( 39,        ELT.ORDSTATUS_REJECTED );
        fields.setFieldValue( 55,        m.symbol() );
        fields.setFieldValue( 54,        m.side());
        fields.setFieldValue( 38,        m.orderQty() );
        fields.setFieldValue( 44,        m.price() );
        fields.setFieldValue( 14,        0 );
        fields.setFieldValue( 6,         0 );
        fields.setFieldValue( 32,        0 );
        fields.setFieldValue( 31,        0 );

        // Format specific fields
        if ( m.protocolVersion().equals("FIX.4.1") ||
             m.protocolVersion().equals("FIX.4.2") ) {

            // The whole order quantity is reported in field 151 with a rejected status in field
            // 150, for FIX.4.1 and FIX.4.2 only.
            fields.setFieldValue( 151,      m.orderQty() );
            fields.setFieldValue( 150,      ELT.ORDSTATUS_REJECTED );
        }

        // Like every other report, the reject is routed back to the message's sender id.
        createAndSendMessage( m, fields );
    }

    // Figure out who to send the report to and send it:
    void createAndSendMessage( ELTAppMessage m, ELTFieldGroup fields ) {

        // Figure out who to send the message to
        String dest = ELTSystem.protocol().userFunctions().getSenderId( m );

        // Send it
        messageSender_.execute( dest, fields );
    }

    /**
     * Whether new order confirmations should be sent or not.
     */
    protected  boolean             confirmOrders_ = true;
    /**
     * Number of fill reports returned per order (cancel and replace too).
     */
    protected  int                 fillsPerOrder_;
    /**
     * Callback function used to send fields to a destination.
     */
    protected  BinaryFunction      messageSender_;

    /**
     * This one counter is shared by all report generators, so exec ids rise in the order reports
     * are produced, across every order this observer handles.
     */
    protected int execID_;

}
