/*
 * Computes the open order price as a double, with NEGATIVE_INFINITY standing for no price. An
 * execution takes the order price while its leaves are positive. A trade copies the value held by
 * its latest active execution. An entity built from business fields divides its open order value
 * by its leaves.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

/**
 * OpenOrderPrice <BR>
 * Tag 46
 *
 * Provides calculated open order price
 */
public class OpenOrderPrice extends CalculatedField {

    /** Constructor */
    public OpenOrderPrice() {
        tag_ = OMS.BF_OPEN_ORDER_PRICE;
        type_ = Value.typeDouble;
    }

    public void visitExecution(TradeEntity exec) { 
        putDoubleValue(exec, tag_, calcExecution((OMSExecution)exec)); 
    }

    public void visitTrade(TradeEntity trade) { 
        putDoubleValue(trade, tag_, calcTrade((OMSTrade)trade)); 
    }

    /**
     * Visit TradeEntity having BusinessField-based fields
     * @param te TradeEntity to visit
     */
    public void visitBusinessFieldTradeEntity(TradeEntity te) {
        // NEGATIVE_INFINITY is kept when the symbol is null or empty, the open order value is
        // missing, or leaves is not positive. For a value of 5000 and leaves of 100 the price is
        // 50.
        double openOrderPrice = Double.NEGATIVE_INFINITY;
        String symbol = QuoteFieldBase.getSymbol(te);
        if (null != symbol && 0 < symbol.length()){
            double openOrderValue = getDoubleValue(te, OMS.BF_OPEN_ORDER_VALUE);
            double leaves = getDoubleValue(te, OMS.BF_LEAVES);
            // Checking for positive leaves also rules out division by zero.
            if (Double.NEGATIVE_INFINITY != openOrderValue && 0 < leaves) {
                openOrderPrice = openOrderValue/leaves;
            }
        }
        putDoubleValue(te, tag_, openOrderPrice);
    }


    /**
     * OpenOrderValue also calls this, so that it uses the same rule for when an execution has a
     * price.
     */
    static final double calcExecution(OMSExecution exec) {
        if (Leaves.calcExecution(exec) > 0) {
            return OrderPrice.calcExecution(exec);
        }

        return Double.NEGATIVE_INFINITY;
    }

    static final double calcTrade(OMSTrade trade) {
        OMSExecution exec = trade.getLatestActiveExecution();
        if (null == exec) return Double.NEGATIVE_INFINITY;
        // Reads the execution's BF_OPEN_ORDER_PRICE value instead of recomputing it from the
        // order.
        return getDoubleValue(exec, OMS.BF_OPEN_ORDER_PRICE);
    }
}
