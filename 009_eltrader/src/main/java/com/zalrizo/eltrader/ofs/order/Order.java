/*
 * Wraps one OMSTrade as an order-book entry. The ID, symbol, side and internal time are copied
 * from the trade at construction, and most other values are read live from the trade's fields.
 * When a field is missing, the getters fall back to the order message of the latest non-rejected
 * execution. The price used for ranking is a separate field set through setOrderPrice rather than
 * read from the trade. A bit mask of states, a reservation and an owning role are kept alongside;
 * the state, reservation and price accessors are synchronized.
 */
package com.zalrizo.eltrader.ofs.order;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.ofs.ordermgr.OrderManagerRole;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;

public class Order
{
	public static final int[] OMS_FIELDS =
			new int[]{31, 1, 2, 3, 15, 5, 7, 30, 32, 11, 13, 17, 19};

	// SIDE
	public static final int BUY = 0;
	public static final int SELL = 1;

	/**
	 * Distinct bits, so both states can be active at once in state_.
	 */
	public static final int STATE_WAITING_FOR_CONFIRMATION = 1;
	public static final int STATE_REMOVED = 2;

	// CONTRUCTORS

	public Order(OMSTrade trade)
	{
		trade_ = trade;

		orderId_ = trade.tradeId();
		symbol_ = trade_.getValue(OMS.BF_SYMBOL).stringValue();
		// The comparison is exact and case-sensitive, so any side value other than "BUY" becomes
		// SELL.
		side_ = trade_.getValue(OMS.BF_SIDE).stringValue().equals("BUY") ? BUY : SELL;

		time_ = trade_.getValue(OMS.BF_ORDER_INTERNAL_TIME).longValue();

		// Filled lazily by getOrigMessage().
		firstMessage_ = null;
	}

	public final void setOwner(OrderManagerRole value)
	{
		owner_ = value;
	}

	public final synchronized int getState()
	{
		return state_;
	}

	/**
	 * Sets bits without clearing others; state 1 plus enterState(2) gives 3, and leaveState(1)
	 * then leaves 2.
	 */
	public synchronized void enterState(int stateMask)
	{
		state_ |= stateMask;
	}

	public synchronized void leaveState(int stateMask)
	{
		state_ &= ~stateMask;
	}

	public synchronized void reserve(OrderManagerRole value)
	{
		reserveFor_ = value;
	}

	public synchronized void unreserve()
	{
		reserveFor_ = null;
	}

	/**
	 * Identity is the trade ID alone, matching hashCode, so two wrappers of the same trade are
	 * equal.
	 */
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof Order)
		{
			result = getOrderId().equals(((Order)obj).getOrderId());
		}

		return result;
	}

	public int hashCode()
	{
		return getOrderId().hashCode();
	}

	public String toString()
	{
		return "Order "
				+ orderId_
				+ (isBuyOrder() ? ": BUY " : ": SELL ") + getLeaves()
				+ " @ ("
				+ (isLimitOrder() ? "LIMIT," : "MARKET,")
				+ getOrderPrice() + ")"
				+ ", order time: " + getOrderTime();
	}

	public final String getSymbol()
	{
		return symbol_;
	}

	public final OrderManagerRole getOwner()
	{
		return owner_;
	}

	/**
	 * Returns the latest active order message or null if no such message exists.
	 *
	 * @return The order or null.
	 */
	public ELTAppMessage getOrderMessage()
	{
		OMSExecution execution = trade_.getLatestActiveExecution();
		return (execution == null) ? null : execution.order();
	}

	public final synchronized boolean isStateActive(int stateMask)
	{
		// True when any bit of the mask is set, for example state 3 and mask 2 gives 2, so true.
		return (0 < (state_ & stateMask));
	}

	public boolean isOpen()
	{
		// Missing leaves or quantity resolve to NEGATIVE_INFINITY, which makes the order not open.
		return    (0.0 < getLeaves())
		&& (0.0 < getOrderQuantity())
		&& !isStateActive(STATE_REMOVED);
	}

	public boolean isActive()
	{
		return null != trade_.getLatestActiveExecution();
	}

	public final synchronized OrderManagerRole reservedFor()
	{
		return reserveFor_;
	}

	public final String getOrderId()
	{
		return orderId_;
	}

	public final String getExecutionOrderId()
	{
		ELTValue v = trade_.getValue(OMS.BF_ORDER_ID);
		return (v == null || v.isNull()) ? "" :v.stringValue();
	}

	public final int getOrderSide()
	{
		return side_;
	}

	public final char getOrderSideType()
	{
		// Reads the side from the latest active execution, not from the trade field used for
		// side_, and returns char 0 when there is none.
		OMSExecution exec = trade_.getLatestActiveExecution();
		if(exec == null)
		{
			return 0;
		}
		ELTValue v = exec.getValue(OMS.BF_SIDE);
		return (v == null || v.isNull()) ? 0 : v.charValue();
	}

	public final boolean isBuyOrder()
	{
		return (BUY == side_);
	}

	public final boolean isSellOrder()
	{
		return (SELL == side_);
	}

	public final char getOrderType()
	{
		ELTValue v = trade_.getValue(OMS.BF_ORDER_TYPE);
		if (v == null || v.isNull())
		{
			// Walks back from the last execution past rejected ones. With executions [new,
			// rejected cancel], it stops at new and returns that order's type. If every execution
			// was rejected, it uses the last one again.
			OMSExecution lastExec = (OMSExecution)trade_.lastChild();
			while((lastExec != null) && lastExec.orderStatus() == ELT.ORDSTATUS_REJECTED)
			{
				lastExec = (OMSExecution)lastExec.prev();
			}

			if(lastExec == null)
			{
				lastExec = (OMSExecution)trade_.lastChild();
			}

			// Only new or correction messages carry an order type here; anything else yields 0.
			if (ELTAppMessage.isOriginalOrder(lastExec.order()) || ELTAppMessage.isCorrectionOrder(lastExec.order()))
			{
				return lastExec.order().ordType();
			}
			else
			{
				return 0;
			}
		}
		else
		{
			return v.charValue();
		}
	}

	public final boolean isLimitOrder()
	{
		return ELTAppMessage.isLimitOrdType(getOrderType());
	}

	public final boolean isLimitOrderAtPrice(double price)
	{
		// Exact double equality against the settable price_, not against the trade's price field.
		return (ELTAppMessage.isLimitOrdType(getOrderType()) && (price == getOrderPrice()));
	}

	public final boolean isMarketOrder()
	{
		return ELTAppMessage.isMarketOrdType(getOrderType());
	}

	public final double getOrderValue()
	{
		ELTValue v = trade_.getValue(OMS.BF_ORDER_VALUE);
		// NEGATIVE_INFINITY signals a missing value across these getters.
		return (v == null || v.isNull()) ? Double.NEGATIVE_INFINITY : v.doubleValue();
	}

	public final double getOrderQuantity()
	{
		ELTValue v = trade_.getValue(OMS.BF_ORDER_QUANTITY);
		// A quantity of zero is treated like a missing one and resolved from the executions.
		if (v == null || v.isNull() || (0.0 == v.doubleValue()))
		{
			OMSExecution lastExec = (OMSExecution)trade_.lastChild();
			while((lastExec != null) && lastExec.orderStatus() == ELT.ORDSTATUS_REJECTED)
			{
				lastExec = (OMSExecution)lastExec.prev();
			}

			if(lastExec == null)
			{
				lastExec = (OMSExecution)trade_.lastChild();
			}

			if (ELTAppMessage.isOriginalOrder(lastExec.order()) || ELTAppMessage.isCorrectionOrder(lastExec.order()))
			{
				return lastExec.order().orderQty();
			}
			else
			{
				return Double.NEGATIVE_INFINITY;
			}
		}
		else
		{
			return v.doubleValue();
		}
	}

	/**
	 * Defaults to 0.0 until setOrderPrice is called; the book comparators rank by this value, and
	 * getTradePrice reads the trade's own price.
	 */
	public final synchronized double getOrderPrice()
	{
		return price_;
	}

	public synchronized void setOrderPrice(double price)
	{
		price_ = price;
	}

	public final double getTradePrice()
	{
		ELTValue v = trade_.getValue(OMS.BF_ORDER_PRICE);
		if (v == null || v.isNull())
		{
			OMSExecution lastExec = (OMSExecution)trade_.lastChild();
			while((lastExec != null) && lastExec.orderStatus() == ELT.ORDSTATUS_REJECTED)
			{
				lastExec = (OMSExecution)lastExec.prev();
			}

			if(lastExec == null)
			{
				lastExec = (OMSExecution)trade_.lastChild();
			}

			if (ELTAppMessage.isOriginalOrder(lastExec.order()) || ELTAppMessage.isCorrectionOrder(lastExec.order()))
			{
				// Falls back to the price on the latest non-rejected new or correction request.
				return lastExec.order().price();
			}
			else
			{
				return Double.NEGATIVE_INFINITY;
			}
		}
		else
		{
			return v.doubleValue();
		}
	}


	public final long getOrderTime()
	{
		return time_;
	}

	public final char getOrderStatus()
	{
		ELTValue v = trade_.getValue(OMS.BF_ORDER_STATUS);
		return (v == null || v.isNull()) ? 0 : v.charValue();
	}

	public final double getFillQuantity()
	{
		ELTValue v = trade_.getValue(OMS.BF_FILL_QUANTITY);
		return (v == null || v.isNull()) ? Double.NEGATIVE_INFINITY : v.doubleValue();
	}

	public final double getFillValue()
	{
		ELTValue v = trade_.getValue(OMS.BF_FILL_VALUE);
		return (v == null || v.isNull()) ? Double.NEGATIVE_INFINITY : v.doubleValue();
	}

	public final double getFillPrice()
	{
		ELTValue v = trade_.getValue(OMS.BF_AVERAGE_FILL_PRICE);
		return (v == null || v.isNull()) ? Double.NEGATIVE_INFINITY : v.doubleValue();
	}

	public final double getLeaves()
	{
		ELTValue v = trade_.getValue(OMS.BF_LEAVES);
		// Missing leaves fall back to the order quantity of the latest non-rejected request, not
		// to a computed remainder.
		if (v == null || v.isNull())
		{
			OMSExecution lastExec = (OMSExecution)trade_.lastChild();
			while((lastExec != null) && lastExec.orderStatus() == ELT.ORDSTATUS_REJECTED)
			{
				lastExec = (OMSExecution)lastExec.prev();
			}

			if(lastExec == null)
			{
				lastExec = (OMSExecution)trade_.lastChild();
			}

			if (ELTAppMessage.isOriginalOrder(lastExec.order()) || ELTAppMessage.isCorrectionOrder(lastExec.order()))
			{
				return lastExec.order().orderQty();
			}
			else
			{
				return Double.NEGATIVE_INFINITY;
			}
		}
		else
		{
			return v.doubleValue();
		}
	}

	public final String getOrderDestination()
	{
		return trade_.getValue(OMS.BF_ORDER_DESTINATION).stringValue();
	}

	public final String getDestinationID()
	{
		return trade_.getValue(OMS.BF_DESTINATION_ID).stringValue();
	}

	public final int getPortfolioId()
	{
		return trade_.portfolioId();
	}

	public final int getOrigMessageId()
	{
		// Uses the lazily cached first message.
		return getOrigMessage().messageId();
	}

	public final ELTAppMessage getOrigMessage()
	{
		if(firstMessage_ == null)
		{
			// Taken from the first execution and cached, so later executions never replace it.
			OMSExecution firstExec = (OMSExecution)trade_.firstChild();
			firstMessage_ = firstExec.order();
		}
		return firstMessage_;
	}

	public final OMSTrade getTrade()
	{
		return trade_;
	}

	public final synchronized boolean isLastRequestAcknowledged()
	{
		OMSExecution lastExec = (OMSExecution)trade_.lastChild();
		// Long.MIN_VALUE marks an execution whose request has not been acknowledged.
		return (Long.MIN_VALUE != lastExec.acknowledgmentTime());
	}

	// MEMBER VARIABLES

	protected OMSTrade trade_;
	/**
	 * Set and cleared only through the synchronized reserve and unreserve methods.
	 */
	protected OrderManagerRole reserveFor_;
	protected OrderManagerRole owner_;
	protected String orderId_;
	/**
	 * Bit mask built from the STATE_ constants.
	 */
	protected int state_;
	protected String symbol_;
	protected int side_;
	protected long time_;

	/**
	 * Independent of the trade; only setOrderPrice changes it.
	 */
	protected double price_;

	protected ELTAppMessage firstMessage_;
}
