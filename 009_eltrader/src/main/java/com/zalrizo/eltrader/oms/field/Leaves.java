package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;

/**
 * Represents the quantity left for an order.
 *
 * This field calculates its field based on the fields
 * of OrderQuantity (5) and FillQuantity (11) as follows:
 *
 * Leaves = OrderQuantity - FillQuantity
 *
 * In the formula above, "OrderQuantity" and "FillQuantity" refer to the
 * fields in either the Execution or Trade level.
 */

public class Leaves extends AggregatedField
{
	public Leaves()
	{
		super(OMS.BF_LEAVES);
	}

	/**
	 * Lets a subclass reuse the calculation under another tag.
	 */
	public Leaves(int id)
	{
		super(id);
	}

	public ELTValue getValueForExecution(TradeEntity te)
    {
        double value;
		// calcExecution returns NEGATIVE_INFINITY when it cannot compute, and that case clears the
		// value instead of storing it.
		if(Double.NEGATIVE_INFINITY == (value = calcExecution((OMSExecution)te)))
			value_.clear();
		else
			value_.setValue(value);

		return value_;
    }

    public ELTValue getValueForTrade(TradeEntity te)
    {
        ELTValue orderQuantity, fillQuantity;
        // If either quantity is missing, the value is cleared. Example: 5 = 1000 and 11 = 400 give
        // 600.
        if(null == (orderQuantity = te.getValueIfPresent(OMS.BF_ORDER_QUANTITY))
				|| null == (fillQuantity = te.getValueIfPresent(OMS.BF_FILL_QUANTITY)) ) {
			value_.clear();
		} else {
			double value = orderQuantity.doubleValue() - fillQuantity.doubleValue();
			value_.setValue(value);
		}
    	return value_;
    }
	
    /**
     * Returns NEGATIVE_INFINITY when the execution's order quantity or fill quantity is unknown.
     */
    static final double calcExecution(OMSExecution exec)
    {
        // get leaves from exec if both orderquantity and fillquantity exist
        // otherwise get leaves from the following way:
        // all the pending quantity takes from order quantity to calculate leaves
        double orderQuantity, fillQuantity;
        if(Double.NEGATIVE_INFINITY != (orderQuantity = exec.orderQuantity())
                && Double.NEGATIVE_INFINITY != (fillQuantity = exec.fillQuantity())) {
            if(null == exec.next()) {
                // ok, this execution is the most recent one so all quantity
                // pending is from this execution, we can simply do calculation
                // from this execution. Refine the leaves value using trade level
                // fill quantity if it is available.
                double tradeFillQuantity = exec.getTrade().getFillQuantity();
                // Example: order 1000, execution fill 300 and trade fill 400 give 600, because the
                // trade fill is used when present.
                if(Double.NEGATIVE_INFINITY == tradeFillQuantity) {
                	return orderQuantity - fillQuantity;
                } else {
                    // if has fill quantity information at trade level, it is more
                    // accurate, just use it
                	return orderQuantity - tradeFillQuantity;
                }
            } else {
                // we have fill quantity and this execution is NOT the latest
                // one, OK we need fix the leaves by adding-back the order cancelled
                // or replaced because they are not pending in the market
                double prevOrderQuantity = 0;
                // Walks back to the nearest execution with an active order and checks only that
                // one. Its order quantity is subtracted only when it was canceled or replaced.
                OMSExecution prevActiveExec = (OMSExecution)exec.prev();
                while(null != prevActiveExec) {
                    if(!prevActiveExec.isActiveOrder()) {
                        prevActiveExec = (OMSExecution)prevActiveExec.prev();
                        continue;
                    }
                    if(ELTAppMessage.isCanceledOrReplacedOrderStatus(
                                prevActiveExec.orderStatus())) {
                        prevOrderQuantity = prevActiveExec.orderQuantity();
                    }
                    // Stops at the first active execution whatever its status. Example: order
                    // 1500, replaced 1000 and fill 200 give 300.
                    break;
                }
                // in following compute, we use 'fillQuantity' (from the same exec,
                // current one) instead of the recent exec's, so that leaves
                // are computed correctly at each execution
                return orderQuantity - prevOrderQuantity - fillQuantity;
            }
        }

        return Double.NEGATIVE_INFINITY;
    }
}
