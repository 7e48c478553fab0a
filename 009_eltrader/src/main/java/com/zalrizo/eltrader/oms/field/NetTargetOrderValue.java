/*
 * Stores net target order quantity times target order price on instrument-level entities. Every
 * other level sums its children's values through visitTradeCollection.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class NetTargetOrderValue extends CalculatedField {
    public NetTargetOrderValue() {
        tag_ = OMS.BF_NET_TARGET_ORD_VALUE;
        type_ = Value.typeDouble;
    }

    public void visitBusinessFieldTradeEntity(TradeEntity te) {
        switch (te.levelId()) {
            case OMS.KIND_TRADE_INSTR:
            {
                putDoubleValue(te, tag_, calculate(te));
            }
            break;

            default: // Just sum up the child values.
            {
                visitTradeCollection(te);
            }
        }
    }

    protected double calculate(TradeEntity te) {
        final double netTargetOrderQuantity = CalculatedField.getDoubleValue(te, OMS.BF_NET_TARGET_ORD_QTY);
        final double targetOrderPrice = CalculatedField.getDoubleValue(te, OMS.BF_TARGET_ORD_PRICE);
        // If either input is negative infinity, the missing marker is returned instead. For
        // example, quantity -30 at price 12 gives -360.
        if (Double.NEGATIVE_INFINITY != netTargetOrderQuantity && Double.NEGATIVE_INFINITY != targetOrderPrice) {
            return netTargetOrderQuantity * targetOrderPrice;
        }

        return Double.NEGATIVE_INFINITY;
    }
}
