/*
 * Keeps the live orders of one instrument in two sorted sets, one per side, along with the set of
 * subscriber reference strings for that instrument. Orders come in through update(Order) or
 * addOrder, and update reads the trade's last execution to decide whether to insert, reprice or
 * drop an order. When an order is dropped, the order manager's message handler is told to remove
 * it. The instrument node is looked up from the trade tree the first time an order enters, and
 * query methods filter a side or take its head with shared predicates.
 */
package com.zalrizo.eltrader.ofs.order;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.Algorythms;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.OrderedSetIterator;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.algorithms.Finding;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

public class OrderStack {

    public static final int[] PUBLISHED_FIELDS = {
        2,
        19,
        7,
        32,
    };

    public static final int IDX_BF_SIDE                   = 0;
    public static final int IDX_BF_LEAVES                 = 1;
    public static final int IDX_BF_ORDER_PRICE            = 2;
    public static final int IDX_BF_ORDER_INTERNAL_TIME    = 3;
    
    /**
     * These values index orders_, which has exactly two slots, so they must stay 0 and 1.
     */
    public static final int BUY  = 0;
    public static final int SELL = 1;
    
    static final boolean DEBUG = false;
    
	public OrderStack (String symbol, OrderStackManager stackManager) {
		symbol_ = symbol;
		orderStackManager_ = stackManager;
		// Load factor 1 lets the table fill to its capacity before it resizes.
		subscribers_ = new HashSet (7, 1f);
		orders_ = new OrderedSet[2];
		// Each side is sorted by its own comparator, and getTopOrder and the detect-based lookups
		// take the first element in that order.
		orders_[BUY] = new OrderedSet (BuyOrderComparator_, false);
		orders_[SELL] = new OrderedSet (SellOrderComparator_, false);

        // Stays null until an order first enters the stack, and is then filled by
        // setInstrumentNode.
        instrumentNode_ = null;
	}
	
    protected void finalize () throws Throwable { 
        super.finalize (); 
    }
	
	public final void addSubscriber (String subscriber) {
		subscribers_.add (subscriber);
	}

	public final void removeSubscriber (String subscriber) {
		subscribers_.remove (subscriber);
	}

	/**
	 * Returns true only when this call changed the stack: a new insertion, a repriced reinsertion,
	 * or a removal.
	 */
	public synchronized boolean update (Order order) {
		boolean retVal =  false;
		boolean isAdd = false;
		boolean orderAlreadyPresent = false;
		
		// Without a last execution the message type can't be known, so the stack is left untouched
		// and false is returned.
		OMSExecution lastExec = (OMSExecution) order.getTrade ().lastChild ();
		if (lastExec == null)
			return (false); // !!! might want to log that we should have an execution, but there isn't one
		
	    OrderedSet orders = getOrders (order.isBuyOrder () ? BUY : SELL);

		// A new order is inserted only if it passes evaluateIsForOrderStack; add returns null only
		// when no equal entry was already present.
		if (ELTAppMessage.isOriginalOrder (lastExec.latestMessage ())) {
			if (evaluateIsForOrderStack (order)) {
				// true only if the order was not already in the stack
				retVal = (null == orders.add (order));
				
	            if (instrumentNode_ == null)
	                setInstrumentNode ();
			}
			
			return (retVal);
		}
		
		// Only a price change is handled, and the order is removed while it still carries its old
		// price so the price-sorted set can find it. It is then reinserted at its new position.
		// For example, an order at 10.0 corrected to 10.5 is removed, repriced and re-added, and
		// true is returned. If it wasn't in the set, the price is still updated but the order is
		// not added.
		if (ELTAppMessage.isCorrectionOrder (lastExec.latestMessage ())) {
		    double newPrice = lastExec.latestMessage ().price ();
		    
		    if (order.getOrderPrice () != newPrice) {
		        retVal = (0 < orders.remove (order));
		        order.setOrderPrice (newPrice);

		        if (retVal)
		            retVal = (null == orders.add (order));
		    }
		    
			return (retVal);
		}
		
		// The handler is told to remove the order only when it was actually present in the stack.
		if (!evaluateIsForOrderStack (order)) {
			retVal = (0 < orders.remove (order));
			if (retVal) {
				orderStackManager_.getOrderManager ().getMessageHandler ().rmvOrder (order.getOrderId ());
			}
		} else {
			// An entry equal to this order is left as is, and the call returns false.
			if (orders.get (order) == null) {
				retVal = (null == orders.add (order));

	            if (instrumentNode_ == null)
	                setInstrumentNode ();
			} else {
				retVal = (false);
			}
		}
		
		return (retVal);
	}

    /**
     * Unlike update, this adds the order without checking executions or evaluateIsForOrderStack.
     */
    public synchronized void addOrder (Order order) {
        getOrders (order.isBuyOrder () ? BUY : SELL).put (order);
        
        if (instrumentNode_ == null)
            setInstrumentNode ();
    }
	
	/**
	 * If the tree has no node for the symbol, the field stays null and the lookup is retried on
	 * the next insertion.
	 */
	private final void setInstrumentNode () {
	    if (instrumentNode_ == null)
	        instrumentNode_ = (TradeEntity) orderStackManager_.getOrderManager ().getRole ().getOrderBook ().getTradeTree ().getNodeByName (symbol_);
	}

	/**
	 * Each side call is placed left of ||, so both sides always run despite short-circuit
	 * evaluation. Each side takes the lock separately.
	 */
	public boolean update () {
		boolean retVal = false;
		
		retVal = updateBuySide () || retVal;
		retVal = updateSellSide () || retVal;

		return (retVal);
	}
	
	public synchronized boolean updateBuySide () {
		return (updateSide (BUY));
	}
	
	public synchronized boolean updateSellSide () {
		return (updateSide (SELL));
	}
	
	/**
	 * Walks one side in sort order, testing each order against evaluateIsForOrderStack.
	 */
	boolean updateSide (int buyOrSell) {
		boolean retVal = false;

		OrderedSet orders = getOrders (buyOrSell);
		OrderedSetIterator i = orders.begin ();
		
		while (!i.atEnd ()) {
			Order order = (Order) i.get ();
			
			if (!evaluateIsForOrderStack (order)) {
			}
			
			i.advance ();
		}
		
		return (retVal);
	}
	
	public final String getSymbol () {
		return (symbol_);
	}

	public final OrderStackManager getOrderStackManager () {
		return (orderStackManager_);
	}

	public final boolean isEmpty () {
		return ((0 == orders_[BUY].size ()) && (0 == orders_[SELL].size ()));
	}
	
	public final int countSubscribers () {
		return (subscribers_.size ());
	}
	
	public final TradeEntity getInstrumentNode () {
	    return (instrumentNode_);
	}
	
	/**
	 * Returns an iterator for all current subscribers to this stack.
	 * The iterator is based on <String> objects that reference CORBA
	 * IOR strings for subscribers.
	 */
	public final Iterator getSubscribers () {
		return (subscribers_.iterator ());
	}

	/**
	 * Returns the orders of one side of the stack, sorted by price.
	 * @param buyOrSell BUY or SELL
	 * @return The sorted orders of that side
	 */
	public final OrderedSet getOrders (int buyOrSell) {
		return (orders_[buyOrSell]);
	}

	public final OrderedSet getBuyOrders () {
		return (orders_[BUY]);
	}

	public final OrderedSet getSellOrders () {
		return (orders_[SELL]);
	}

	public final Enumeration getLimitOrders (int buyOrSell) {
		return (Algorythms.findIf (orders_[buyOrSell], IsLimitOrder_));
	}

	/**
	 * A fresh predicate is built on every call to carry the requested price.
	 */
	public final Enumeration getLimitOrdersAtPrice (int buyOrSell, double price) {
		return (Algorythms.findIf (orders_[buyOrSell], new IsLimitOrderAtPrice (price)));
	}
	
	public final Enumeration getMarketOrders (int buyOrSell) {
		return (Algorythms.findIf (orders_[buyOrSell], IsMarketOrder_));
	}

	public final Enumeration getBuyLimitOrders () {
		return (Algorythms.findIf (orders_[BUY], IsLimitOrder_));
	}

	public final Enumeration getSellLimitOrders () {
		return (Algorythms.findIf (orders_[SELL], IsLimitOrder_));
	}

	public final Enumeration getBuyMarketOrders () {
		return (Algorythms.findIf (orders_[BUY], IsMarketOrder_));
	}

	public final Enumeration getSellMarketOrders () {
		return (Algorythms.findIf (orders_[SELL], IsMarketOrder_));
	}

	public Order findOrder (Order order) {
	    OrderedSet orders = getOrders (order.isBuyOrder () ? BUY : SELL);
	    return ((Order) orders.get (order));
	}
	
	/**
	 * Returns null for an empty side, and otherwise the first order in the side's sort order.
	 */
	public final Order getTopOrder (int buyOrSell) {
	    OrderedSet orders = getOrders (buyOrSell);
	    
	    if (0 == orders.size ())
	        return (null);
	    
		return ((Order) orders.begin ().get ());
	}

	public final Order getTopMarketOrder (int buyOrSell) {
		// Returns the first market order in sort order, or null when the side has none.
		return ((Order) Finding.detect (orders_[buyOrSell], IsMarketOrder_));
	}

	public final Order getTopLimitOrder (int buyOrSell) {
		return ((Order) Finding.detect (orders_[buyOrSell], IsLimitOrder_));
	}

	public final Order getTopBuyLimitOrder () {
		return (getTopLimitOrder (BUY));
	}

	public final Order getTopSellLimitOrder () {
		return (getTopLimitOrder (SELL));
	}

	public final Order getTopBuyMarketOrder () {
		return (getTopMarketOrder (BUY));
	}

	public final Order getTopSellMarketOrder () {
		return (getTopMarketOrder (SELL));
	}
	
	/**
	 * Two stacks are equal when their symbols match ignoring case. A non-OrderStack argument
	 * throws ClassCastException.
	 */
	public boolean equals (Object obj) {
		return (symbol_.equalsIgnoreCase (((OrderStack) obj).getSymbol ()));
	}
		
	public int hashCode () {
		return (symbol_.hashCode ());
	}
	
	public String toString () {
	    return (new StringBuffer ()
		    .append ("Order stack for ")
		    .append (symbol_)
		    .append (" with ")
		    .append (countSubscribers ())
		    .append (" subscribers")
		    .append ("\n    buy side: ")
		    .append (getOrders (BUY))
            .append ("\n    sell side: ")
            .append (getOrders (SELL))
		    .toString ());
	}
	
    /**
     * update uses this test to decide whether an order joins or leaves the stack; by default only
     * open orders qualify.
     */
    public boolean evaluateIsForOrderStack (Order order) {

        // OrderStack can be specialized to some extent by specializing the evaluateIsForOrderStack ()
        // method in order stack sub-classes.
        
        return (order.isOpen ());
    }
    
	/**
	 * These are static, so they are built at class load, before any constructor passes them to
	 * OrderedSet, and every stack shares them.
	 */
	static final BinaryPredicate BuyOrderComparator_ = new GreaterOrderStackEntry ();
	static final BinaryPredicate SellOrderComparator_ = new LessOrderStackEntry ();

	static final UnaryPredicate IsLimitOrder_ = new IsLimitOrder ();
	static final UnaryPredicate IsMarketOrder_ = new IsMarketOrder ();

	/** Symbol associated with this instance. */
	protected String symbol_;
	
	/** Subscription list. */
	protected HashSet subscribers_;
	
	/** Sorted order lists. */
	protected OrderedSet[] orders_;

	/** Order stack manager to which this refers. */
	protected OrderStackManager orderStackManager_;

    protected TradeEntity instrumentNode_;

}
