/*
 * Computes the average fill price as fill value divided by fill quantity and stores it under the
 * average fill price tag. Executions read both inputs from themselves; trades and other entities
 * read the business fields already stored on them. Negative infinity marks an unknown price and is
 * stored whenever either input is unknown or the quantity is zero. Above trade level, a price is
 * computed only when the entity has a non-empty symbol.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class FillPrice extends CalculatedField {
    public FillPrice() {
        tag_ = OMS.BF_AVERAGE_FILL_PRICE;
        type_ = Value.typeDouble;
    }

    public void visitExecution(TradeEntity exec) {
        double fillPrice = Double.NEGATIVE_INFINITY;

        double fillValue = ((OMSExecution)exec).fillValue();
        double fillQuantity = ((OMSExecution)exec).fillQuantity();

        // Dividing only by a known, non-zero quantity keeps infinities and NaN out of the stored
        // price; e.g. a value of 5000 over a quantity of 100 gives 50.0.
        if (Double.NEGATIVE_INFINITY != fillValue &&
            Double.NEGATIVE_INFINITY != fillQuantity &&
            0.0 != fillQuantity)
        {
            fillPrice = fillValue / fillQuantity;
        }
        
        putDoubleValue(exec, tag_, fillPrice);
    }

    public void visitTrade(TradeEntity trade) {
        double fillPrice = Double.NEGATIVE_INFINITY;

        // Reads the trade's stored fill value and quantity, so those fields must be calculated for
        // the trade before this one.
        double fillValue = CalculatedField.getDoubleValue(trade, OMS.BF_FILL_VALUE);
        double fillQuantity = CalculatedField.getDoubleValue(trade, OMS.BF_FILL_QUANTITY);

        if (Double.NEGATIVE_INFINITY != fillValue &&
            Double.NEGATIVE_INFINITY != fillQuantity &&
            0.0 != fillQuantity)
        {
            fillPrice = fillValue / fillQuantity;
        }
        
        putDoubleValue(trade, tag_, fillPrice);
    }

    public void visitBusinessFieldTradeEntity(TradeEntity te) {
        double fillPrice = Double.NEGATIVE_INFINITY;

        String symbol = QuoteFieldBase.getSymbol(te);
        // An entity without a symbol gets negative infinity rather than a price.
        if (null != symbol &&
            0 < symbol.length())
        {
            double fillValue = CalculatedField.getDoubleValue(te, OMS.BF_FILL_VALUE);
            double fillQuantity = CalculatedField.getDoubleValue(te, OMS.BF_FILL_QUANTITY);

            if (Double.NEGATIVE_INFINITY != fillValue &&
                Double.NEGATIVE_INFINITY != fillQuantity &&
                0.0 != fillQuantity)
            {
                fillPrice = fillValue / fillQuantity;
            }
        }
        
        putDoubleValue(te, tag_, fillPrice);
    }

    // Quantity-weighted average of the child executions' fill prices.
    private double calcTrade(TradeEntity trade) {
        double fillPrice = Double.NEGATIVE_INFINITY;

        double tradeFillQuantity = 0.0;
        double tradeFillQuantity_FillPrice = 0.0;

        OMSExecution exec = (OMSExecution)trade.firstChild();
        for (; null != exec; exec = (OMSExecution)exec.next()) {
            double execFillQuantity = exec.fillQuantity();
            double execFillPrice = CalculatedField.getDoubleValue(exec, OMS.BF_AVERAGE_FILL_PRICE);
            // Executions with an unknown quantity or price are left out of both sums; e.g. fills
            // of 100 at 10 and 300 at 12 give 4600 / 400 = 11.5.
            if (Double.NEGATIVE_INFINITY == execFillQuantity ||
                Double.NEGATIVE_INFINITY == execFillPrice)
            {
            } else {
                tradeFillQuantity += execFillQuantity;
                tradeFillQuantity_FillPrice += execFillQuantity * execFillPrice;
            }
        }

        // With no usable execution the quantity total stays zero, so the result stays negative
        // infinity.
        if (0.0 != tradeFillQuantity) {
            fillPrice = tradeFillQuantity_FillPrice / tradeFillQuantity;
        }
        
        return fillPrice;
    }
}
