package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

/**
	Order price of the underlying execution for Execution or Trade:
	the limit price for limit orders, the stop price for stop orders.
	For other entities it is order value divided by order quantity.
 */
public class OrderPrice extends CalculatedField {
    /**
		Constructor for the OrderPrice object.
     */
    public OrderPrice() {
        tag_ = OMS.BF_ORDER_PRICE;
        type_ = Value.typeDouble;
    }
    
    /**
		@param     exec visit execution in the input tree.
     */
    public void visitExecution(TradeEntity exec) {
        putDoubleValue(exec, tag_,
        calcExecution((OMSExecution)exec));
    }
    
    /**
		@param     trade visit the trade node in the input tree.
		
		@see       #visitExecution(TradeEntity)
     */
    public void visitTrade(TradeEntity trade) {
        putDoubleValue(trade, tag_,
        OrderPrice.calcTrade((OMSTrade) trade));
    }
    
    /**
		@param     te visit the business field node in the input tree.
		
		@see       #visitExecution(TradeEntity)
     */
    public void visitBusinessFieldTradeEntity(TradeEntity te) {
        
        // NEGATIVE_INFINITY marks a missing price. It is stored as is when the symbol is empty, or
        // when quantity or value is missing.
        double orderPrice = Double.NEGATIVE_INFINITY;
        String symbol = QuoteFieldBase.getSymbol(te);
        if ((null != symbol) && (symbol.length() > 0)) {
            // Tags 5 and 15 are the tags used by OrderQuantity and OrderValue. A zero or negative
            // quantity is skipped so nothing is divided by it; value 5000 over quantity 100 gives
            // 50.
            double ordQty = getDoubleValue(te, OMS.BF_ORDER_QUANTITY);
            if ((0.0D < ordQty) && (Double.NEGATIVE_INFINITY != ordQty)) {
                double ordValue = getDoubleValue(te, OMS.BF_ORDER_VALUE);
                if (Double.NEGATIVE_INFINITY != ordValue) {
                    orderPrice = ordValue / ordQty;
                }
            }
        }
        putDoubleValue(te, tag_, orderPrice);
    }
    
    /**
		static function to calculate the order price from a execution.
       
		@param     exec calculate the orderprice of the input execution.
		@return    the order price, NEGATIVE_INFINITY indicates missing price
		
		@see       #calcTrade(OMSTrade)
     */
    static final double calcExecution(OMSExecution exec) {
		// A cancel order yields no price, whatever its type.
		if (ELTAppMessage.isCancelOrder(exec.order()))
			return Double.NEGATIVE_INFINITY;
        ELTAppMessage order = exec.order();
        char ordType = order.ordType();
        if (ELTAppMessage.isLimitOrdType(ordType)) {
			return order.price();
		} else if (ELTAppMessage.isStopOrdType(ordType)) {
			return order.stopPx();
		} else {
			return Double.NEGATIVE_INFINITY;
		}
    }
    
    /**
		calcTrade
		static function to calculate the order price from a trade.
       
		@param     trade calculate the order price of the input trade.
		@return    the order price, NEGATIVE_INFINITY indicates missing price.
		
		@see       #calcExecution(OMSExecution)
     */
    static final double calcTrade(OMSTrade trade) {
        // Reads the price already stored under this field's tag 7 on the latest active execution.
        // The result depends on that execution having been visited first.
        OMSExecution exec = trade.getLatestActiveExecution();
        if (null == exec) {
            return Double.NEGATIVE_INFINITY;
        }
        return CalculatedField.getDoubleValue(exec, OMS.BF_ORDER_PRICE);
    }
}
