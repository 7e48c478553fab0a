/*
 * Answers incoming order requests as a test counterparty: each request handler builds FIX
 * execution reports from the request's fields and hands them to an injected ITestMessageSender,
 * addressed to the request's sender. A new order gets an optional confirmation followed by fill
 * reports; a cancel gets a confirmation and a canceled report, plus fills under the original
 * ClOrdID when its tag 125 value is the partial cancel type; a cancel/replace gets a confirmation,
 * a replaced report and fills. Every report takes its tag 17 from the one counter execID_, and all
 * execution report builders copy routing tags the same way. The number of fills and whether
 * confirmations are sent are set through setters and read on each request.
 */
package com.zalrizo.eltrader.engine.test;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTAppMessageObserverAdapter;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTOrderCancelReplaceRequest;
import com.zalrizo.eltrader.message.ELTOrderCancelRequest;
import com.zalrizo.eltrader.message.ELTOrderSingle;
import com.zalrizo.eltrader.message.ELTTradeRequestMessage;
import com.zalrizo.eltrader.message.value.ELTValue;

/**
 * Provides default behavior for a test server.
 * Supports:
 *    NewOrderSingle
 *    OrderCancel
 *    CancelReplaceRequest
 *
 * Field numbers used below are FIX tags.
 */
public class TestServerAppMessageObserver extends ELTAppMessageObserverAdapter {
    
    /**
     * Outbound channel the observer depends on; every report built here leaves through send, with
     * the destination taken from the incoming message's sender id.
     */
    interface ITestMessageSender {
        public void send(String destination, ELTFieldGroup message);
    }
    
    /**
     * Constructor
     */
    public TestServerAppMessageObserver(ITestMessageSender messageSender) {
        // Stored as given and used for every reply. execID_ starts at 0, so the first report built
        // carries tag 17 value 1.
        messageSender_ = messageSender;
        execID_ = 0;
    }

    /**
     * @return Returns the fillsPerOrder_.
     */
    public int getFillsPerOrder() {
        return fillsPerOrder_;
    }
    
    /**
     * @param fillsPerOrder_ The fillsPerOrder_ to set.
     */
    public void setFillsPerOrder(int fillsPerOrder_) {
        // Negative values are ignored and the previous count is kept. A value of 0 is accepted and
        // makes generateOrderFillReports send no fills at all. Until this is called the count is
        // the int default 0.
        if (fillsPerOrder_ >= 0) {
            this.fillsPerOrder_ = fillsPerOrder_;
        }
    }
    
    /**
     * @return Returns the confirmOrders_.
     */
    public boolean getConfirmOrders() {
        return confirmOrders_;
    }
    
    /**
     * @param confirmOrders The confirmOrders_ to set.
     */
    public void setConfirmOrders(boolean confirmOrders) {
        // When false, generateOrderConfirmation returns at once, so requests receive only their
        // cancel, replace or fill reports.
        confirmOrders_ = confirmOrders;
    }
    
    
    //====================================================================
    //
    // Callback methods from MessageObserver
    //
    //====================================================================
    
    @Override
    public void process(ELTOrderSingle m) {
        // The confirmation, if enabled, goes out before the fills, so the receiver sees status New
        // before any partial or full fill.
        generateOrderConfirmation(m);
        generateOrderFillReports(m);
    }
    
    @Override
    public void process(ELTOrderCancelRequest m) {
        // Tag 125 is read before any report is built. A null result is treated as a full cancel
        // with no fills.
        ELTValue cxlType = m.getFieldValueIfSet(125);
        generateOrderConfirmation(m);
        
        generateCancelReport(m);
        // Only the partial cancel type also produces fill reports. They are sent with
        // sendToOrigExec true, so tags 11 and 37 carry the original ClOrdID rather than the cancel
        // request's own id.
        if (cxlType != null && cxlType.charValue() == ELT.CXLTYPE_PARTIAL) {
            generateOrderFillReports(m, true);
        }
    }    
        
    @Override
    public void process(ELTOrderCancelReplaceRequest m) {
        // Order of replies: a pending cancel/replace confirmation, then the replaced report, then
        // fills for the replacement's quantity and price under its new ClOrdID.
        generateOrderConfirmation(m);
        generateReplaceReport(m);
        generateOrderFillReports(m);
    }        
    

    //====================================================================
    //
    // Other methods
    //
    //====================================================================
    
    /**
     * Generates order cancel reject and sends
     * to the initiator
     */
    void generateOrderCancelReject(ELTAppMessage m) {
        // The reject carries only message type, order id and ClOrdID. Unlike the execution
        // reports, it copies no routing tags.
        ELTFieldGroup fields = new ELTFieldGroup(ELT.msgOrderCancelReject, m.protocolVersion());
        fields.setFieldValue(37, "B." + m.clOrdID());    // order id
        fields.setFieldValue(11, m.clOrdID());
        createAndSendMessage(m, fields);
    }

    /**
     * Generates order confirmation and sends
     * to the initiator
     */
    void generateOrderConfirmation(ELTTradeRequestMessage m) {
        if (!confirmOrders_) {
            return;
        }
        
        ELTFieldGroup fields = new ELTFieldGroup(ELT.msgExecutionReport, m.protocolVersion());
        // routing fields: DeliverTo* of the request become OnBehalfOf* of the reply
        ELTValue value = m.getFieldValueIfSet(76);
        if (value != null && !value.isNull()) {
            // A missing value or a value marked null is skipped, so the reply carries no empty
            // routing field.
            fields.setFieldValue(76, value.stringValue());
        }
        value = m.getFieldValueIfSet(128);
        if (value != null && !value.isNull()) {
            fields.setFieldValue(115, value.stringValue());
        }
        value = m.getFieldValueIfSet(129);
        if (value != null && !value.isNull()) {
            fields.setFieldValue(116, value.stringValue());
        }    
        fields.setFieldValue(11, m.clOrdID());
        // The order id is derived from the ClOrdID (ClOrdID A7 gives B.A7), so confirmations,
        // fills and rejects for the same id share one tag 37 value without any stored order book.
        fields.setFieldValue(37, "B." + m.clOrdID());    // order id
        // Pre-increment on a counter shared by all report builders, so tag 17 values rise 1, 2, 3
        // and so on across orders and report kinds.
        fields.setFieldValue(17, String.valueOf(++execID_));
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
        // Only a new order single is confirmed as New. Any other request passed here, such as a
        // cancel or cancel/replace, is confirmed as pending cancel/replace.
        if (m.msgType().equals(ELT.msgOrderSingle)) {
            fields.setFieldValue(39, ELT.ORDSTATUS_NEW);
        } else {
            fields.setFieldValue(39, ELT.ORDSTATUS_PENDING_CANCEL_REPLACE);
        }
        fields.setFieldValue(55, m.symbol());
        fields.setFieldValue(54, m.side());
        fields.setFieldValue(38, m.orderQty());
        // Cumulative quantity, average price, last quantity and last price are zero because
        // nothing has been filled yet.
        fields.setFieldValue(14, 0);
        fields.setFieldValue(6, 0);
        fields.setFieldValue(32, 0);
        fields.setFieldValue(31, 0);
        // Leaves quantity (151) and exec type (150) are written only when the wire version is not
        // FIX.4.0; FIX.4.0 replies omit them.
        if (!m.wireProtocolVersion().equals("FIX.4.0")) { 
            fields.setFieldValue(151, m.orderQty());
            // Cancel and correction requests also get tag 41 with the original ClOrdID, linking
            // the pending status to the order being changed.
            if (ELTAppMessage.isCancelOrCorrectionOrder(m)) {
                fields.setFieldValue(150, ELT.ORDSTATUS_PENDING_CANCEL_REPLACE);
                fields.setFieldValue(41, m.origClOrdID());    // orig. order id
            } else {
                fields.setFieldValue(150, ELT.ORDSTATUS_NEW);
            }
        }
        createAndSendMessage(m, fields);
    }
    
    /**
     * Generates cancel report message
     * to the initiator
     */
    void generateCancelReport(ELTTradeRequestMessage m) {
        ELTFieldGroup fields = new ELTFieldGroup(ELT.msgExecutionReport, m.protocolVersion());
        ELTValue value = m.getFieldValueIfSet(76);
        if (value != null && !value.isNull()) {
            fields.setFieldValue(76, value.stringValue());
        }
        value = m.getFieldValueIfSet(128);
        if (value != null && !value.isNull()) {
            fields.setFieldValue(115, value.stringValue());
        }
        value = m.getFieldValueIfSet(129);
        if (value != null && !value.isNull()) {
            fields.setFieldValue(116, value.stringValue());
        }
        // The canceled report is keyed by the original ClOrdID in tags 11 and 37, because it
        // describes the order being canceled, not the cancel request.
        fields.setFieldValue(11, m.origClOrdID());
        fields.setFieldValue(37, "B." + m.origClOrdID());   // order id
        fields.setFieldValue(17, String.valueOf(++execID_));
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
        fields.setFieldValue(39, ELT.ORDSTATUS_CANCELED);
        fields.setFieldValue(55, m.symbol());
        fields.setFieldValue(54, m.side());
        fields.setFieldValue(38, m.orderQty());
        fields.setFieldValue(44, m.price());
        fields.setFieldValue(14, 0);
        fields.setFieldValue(6, 0);
        fields.setFieldValue(32, 0);
        fields.setFieldValue(31, 0);        
        fields.setFieldValue(41, m.origClOrdID());
        if (!m.wireProtocolVersion().equals("FIX.4.0")) {
            fields.setFieldValue(151, m.orderQty());
            fields.setFieldValue(150, ELT.ORDSTATUS_CANCELED);
        }
        createAndSendMessage(m, fields);
    }
    
    /**
     * Generates replace report message
     * to the initiator
     */
    void generateReplaceReport(ELTTradeRequestMessage m) {
        ELTFieldGroup fields = new ELTFieldGroup(ELT.msgExecutionReport, m.protocolVersion());
        ELTValue value = m.getFieldValueIfSet(76);
        if (value != null && !value.isNull()) {
            fields.setFieldValue(76, value.stringValue());
        }
        value = m.getFieldValueIfSet(128);
        if (value != null && !value.isNull()) {
            fields.setFieldValue(115, value.stringValue());
        }
        value = m.getFieldValueIfSet(129);
        if (value != null && !value.isNull()) {
            fields.setFieldValue(116, value.stringValue());
        }
        // Like the cancel report, tags 11, 37 and 41 use the original ClOrdID, while tags 38 and
        // 44 take the replacement's quantity and price.
        fields.setFieldValue(11, m.origClOrdID());
        fields.setFieldValue(37, "B." + m.origClOrdID());    // order id
        fields.setFieldValue(17, String.valueOf(++execID_));
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
        fields.setFieldValue(39, ELT.ORDSTATUS_REPLACED);
        fields.setFieldValue(55, m.symbol());
        fields.setFieldValue(54, m.side());
        fields.setFieldValue(38, m.orderQty());
        fields.setFieldValue(44, m.price());
        fields.setFieldValue(14, 0);
        fields.setFieldValue(6, 0);
        fields.setFieldValue(32, 0);
        fields.setFieldValue(31, 0);        
        fields.setFieldValue(41, m.origClOrdID());
        if (!m.wireProtocolVersion().equals("FIX.4.0")) {
            fields.setFieldValue(151, m.orderQty());
            fields.setFieldValue(150, ELT.ORDSTATUS_REPLACED);
        }
        createAndSendMessage(m, fields);
    }

    /**
     * Generates orderFill messages and sends them
     * to the initiator
     */
    void generateOrderFillReports(ELTTradeRequestMessage m) {
        // Normal fills are addressed to the request's own ClOrdID.
        generateOrderFillReports(m, false);
    }

    void generateOrderFillReports(ELTTradeRequestMessage m, boolean sendToOrigExec) {
        // Tags 38 and 44 are read with getFieldValue, so the request must carry a quantity and a
        // price. Every fill is priced at that single price.
        double orderQty = m.getFieldValue(38).doubleValue();
        double leaveQty = orderQty;
        double sumQty = 0;
        double sumPrice = 0;
        double lastPx = m.getFieldValue(44).doubleValue();
        // Each fill except the last gets the floor of orderQty / fillsPerOrder_; the zero test
        // keeps the division off when fills are disabled. Example: quantity 10 with 3 fills gives
        // 3 per fill.
        int numberTradesForGroup = fillsPerOrder_ == 0 ? 0 :
                (int)Math.floor(orderQty / fillsPerOrder_);
        double fillQty = 0;
        char ordStatus;
        String clOrdID = sendToOrigExec ? m.origClOrdID() : m.clOrdID();
        
        for (int i = 0; i < fillsPerOrder_; i++) {
            // The last fill takes whatever is left, so the fills add up to orderQty. For 10 and 3
            // fills this gives 3, 3 then 4, leaves 7, 4, 0, cumulative 3, 6, 10, and statuses
            // partially filled, partially filled, filled. With 1 fill the single report fills
            // everything.
            if (i < (fillsPerOrder_ - 1)) {
                fillQty = numberTradesForGroup;
                sumQty += fillQty;
                leaveQty -= numberTradesForGroup;
                ordStatus = ELT.ORDSTATUS_PARTIALLY_FILLED;
            } else {
                fillQty = leaveQty;
                sumQty += fillQty;
                leaveQty = 0;
                ordStatus = ELT.ORDSTATUS_FILLED;
            }
            sumPrice += fillQty * lastPx;
            // All fills share one price, so avgPx equals lastPx once sumQty is nonzero. The zero
            // check keeps it 0 for a zero quantity instead of dividing 0 by 0.
            double avgPx = 0.0 == sumQty ? 0 : sumPrice / sumQty;
            ELTFieldGroup fields = new ELTFieldGroup(ELT.msgExecutionReport, m.protocolVersion());

            ELTValue value = m.getFieldValueIfSet(76);
            if (value != null && !value.isNull()) {
                fields.setFieldValue(76, value.stringValue());
            }
            value = m.getFieldValueIfSet(128);
            if (value != null && !value.isNull()) {
                fields.setFieldValue(115, value.stringValue());
            }
            value = m.getFieldValueIfSet(129);
            if (value != null && !value.isNull()) {
                fields.setFieldValue(116, value.stringValue());
            }
            // clOrdID was chosen once before the loop, so every fill from one call carries the
            // same tags 11 and 37.
            fields.setFieldValue(11, clOrdID);
            fields.setFieldValue(37, "B." + clOrdID);    // order id
            fields.setFieldValue(17, String.valueOf(++execID_));
            fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
            fields.setFieldValue(39, ordStatus);
            fields.setFieldValue(55, m.symbol());
            fields.setFieldValue(54, m.side());
            fields.setFieldValue(38, m.orderQty());
            fields.setFieldValue(14, sumQty);
            fields.setFieldValue(6, avgPx);
            fields.setFieldValue(32, fillQty);
            fields.setFieldValue(31, lastPx);        
            if (!m.wireProtocolVersion().equals("FIX.4.0")) {
                // Leaves quantity after this fill, and an exec type equal to the order status.
                fields.setFieldValue(151,leaveQty);
                fields.setFieldValue(150,ordStatus);
            }
            createAndSendMessage(m, fields);
        }
    }
    
    /**
     * Generates order reject report messages and sends them
     * to the initiator
     */
    void generateOrderRejectReport(ELTTradeRequestMessage m) {
        // Builds a rejected report with the same routing copy, ids and zeroed fill fields as the
        // confirmation. It adds tag 44 and uses rejected as both order status and exec type.
        ELTFieldGroup fields = new ELTFieldGroup(ELT.msgExecutionReport, m.protocolVersion());
        ELTValue value = m.getFieldValueIfSet(76);
        if (value != null && !value.isNull()) {
            fields.setFieldValue(76, value.stringValue());
        }
        value = m.getFieldValueIfSet(128);
        if (value != null && !value.isNull()) {
            fields.setFieldValue(115, value.stringValue());
        }
        value = m.getFieldValueIfSet(129);
        if (value != null && !value.isNull()) {
            fields.setFieldValue(116, value.stringValue());
        }
        fields.setFieldValue(11, m.clOrdID());
        fields.setFieldValue(37, "B." + m.clOrdID());    // order id
        fields.setFieldValue(17, String.valueOf(++execID_));
        fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
        fields.setFieldValue(39, ELT.ORDSTATUS_REJECTED);
        fields.setFieldValue(55, m.symbol());
        fields.setFieldValue(54, m.side());
        fields.setFieldValue(38, m.orderQty());
        fields.setFieldValue(44, m.price());
        fields.setFieldValue(14, 0);
        fields.setFieldValue(6, 0);
        fields.setFieldValue(32, 0);
        fields.setFieldValue(31, 0);        
        if (!m.wireProtocolVersion().equals("FIX.4.0")) {
            fields.setFieldValue(151, m.orderQty());
            fields.setFieldValue(150, ELT.ORDSTATUS_REJECTED);
        }
        createAndSendMessage(m, fields);
    }    

    /**
     * Create and sends message
     */
    void createAndSendMessage(ELTAppMessage m, ELTFieldGroup fields) {
        // The protocol's user functions supply the sender id of the incoming message, so every
        // report returns to the request's originator.
        String dest = ELTSystem.protocol().userFunctions().getSenderId(m);
        messageSender_.send(dest, fields);
    }

    
    /** 
     * Number of fills per individual orders
     */
    protected int fillsPerOrder_;

    
    /**
     * Flag designating whether test server will 
     * send confirmations for orders received.
     * Default is true.
     */
    protected boolean confirmOrders_ = true;
    
    /**
     * Auto-incrementing number for this test server
     */
    protected int execID_;

    /**
     * Set once in the constructor and used by createAndSendMessage for every outgoing report.
     */
    protected ITestMessageSender messageSender_;
}
