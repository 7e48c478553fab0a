/*
 * Contract for the component that holds orders by id and takes trade events from OrderManager:
 * trade requests for added trades or executions, and trade reports for changed executions.
 */
package com.zalrizo.eltrader.ofs.ordermgr;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.ofs.order.Order;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;

/**
 * Deals with all tradeRequest and TradeReport messages.
 */
public interface ITradeMessageHandler {
	
	Order getOrder(String orderID);
    Order rmvOrder(String orderId);
    
    void addOrder(Order order);
        
    void onTradeRequestMessage(OMSTrade tl, OMSExecution execution, ELTAppMessage message);

    void onTradeReportMessage(OMSExecution execution, ELTAppMessage message);

}
