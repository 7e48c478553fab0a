package com.zalrizo.eltrader.ofs.order;

import com.zalrizo.eltrader.ofs.ordermgr.OrderManagerRole;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSGroupingClause;
import com.zalrizo.eltrader.oms.OMSGroupingElement;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.OMSTradeQuery;
import com.zalrizo.eltrader.oms.OMSTradeTree;
import com.zalrizo.eltrader.oms.OMSysQuery;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.objectspace.jgl.BinaryFunction;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.OrderedSetIterator;

import java.sql.SQLException;
import java.util.Enumeration;

public abstract class OrderBook
{
	// CONTRUCTORS
	public OrderBook(OrderManagerRole owner)
	{
		this(owner.getName(), owner);
	}

	public OrderBook(String name, OrderManagerRole owner)
	{
		name_ = name;
		owner_ = owner;
		// Ordered by order time, with replicates allowed, so orders with equal times are all kept.
		orders_ = new OrderedSet(new EarlierOrder(), true); // allowReplicates == true
	}

	// SETUP
	protected void initialize(int[] pfIds, boolean[] recursiveFlags, BoolExpr whereClause)
	{
		// Group the trade tree by the following fields.
		OMSGroupingElement[] groupingElements =
						{
							new OMSGroupingElement(OMS.KIND_TRADE_INSTR, false, true),
							new OMSGroupingElement(OMS.KIND_TRADE_SIDE, false, true),
							new OMSGroupingElement(OMS.KIND_TRADE, false, true),
							new OMSGroupingElement(OMS.KIND_EXECUTION, false, true)
				};

		OMSGroupingClause groupingClause = new OMSGroupingClause(groupingElements, null);

		// Set up the sysquery
		OMSysQuery sysQuery;
		// Without portfolio ids the query has no portfolio restriction, and pfIds_ becomes an
		// empty array rather than null.
		if(pfIds == null)
		{
			sysQuery = new OMSysQuery(whereClause);
			pfIds_ = new int[0];
		}
		else
		{
			sysQuery = new OMSysQuery(pfIds, recursiveFlags, whereClause);
			pfIds_ = pfIds;
		}

		// initialize the tradequery and tree
		OMSTradeQuery tradeQuery = new OMSTradeQuery(sysQuery, groupingClause);

		// The book's responsibility is the full query expression, including any portfolio
		// restriction.
		responsibility_ = sysQuery.entireExpr();

		try
		{
			tradeTree_ = tradeQuery.execute(true);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw new RuntimeException("Trade query failed for order book '" + getName() + "'", e);
		}
		tradeTree_.setName(getName());
	}

	// ACCESSORS
	public abstract void loadOrderBook();

	public final void loadOrderBook(BinaryFunction loadingFunction)
	{
		tradeTree_.preorderTraversal(tradeTree_.root(), loadingFunction, null);
	}

	// Used in a pre-order traversal of the trade tree to load an order
	// for each trade at the 9013 level of the tree.
	class LoadOrderFunctor implements BinaryFunction
	{
		public Object execute(Object n, Object param)
		{
			// 9013 is the third grouping field set in initialize, so one order is made per node at
			// that level.
			if (OMS.KIND_TRADE == ((Node)n).levelId())  //Only create orders at the 9013 level of the tree.
			{
				loadOrder(new Order((OMSTrade)n));
			}
			return n;
		}
	}

	public void loadOrder(Order order)
	{
		// The order is registered with the owner's order manager before it joins this book.
		owner_.getOrderManager().addOrder(order);
		addOrder(order);
	}

	public void addOrder(Order order)
	{
		// Adding an order assigns it to this book's owner.
		order.setOwner(owner_);
		orders_.add(order);
	}

	public void removeOrder(Order order)
	{
		orders_.remove(order);
	}

	public final OrderManagerRole getOwner()
	{
		return owner_;
	}

	public final OMSTradeTree getTradeTree()
	{
		return tradeTree_;
	}

	/**
	 * Returns an iterator positioned at the first order of this OrderBook
	 *
	 * @return an iterator over the orders in this OrderBook
	 */
	public OrderedSetIterator getOrderIterator()
	{
		return orders_.begin();
	}

	/**
	 * Returns an enumeration of the orders in this OrderBook
	 *
	 * @return an enumeration of the orders in this OrderBook
	 */
	public final Enumeration elements()
	{
		return orders_.elements();
	}

	public final String getName()
	{
		return name_;
	}

	public final BoolExpr getResponsibility()
	{
		return responsibility_;
	}

	public final int[] getPortfolioIds()
	{
		return pfIds_;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("Order Book '").append(name_).append("' for ").append(responsibility_);
		return buff.toString();
	}

	// MEMBER VARIABLES
	protected String name_;
	protected OrderManagerRole owner_;
	protected OMSTradeTree tradeTree_;
	protected OrderedSet orders_;
	protected BoolExpr responsibility_;
	protected int[]    pfIds_;
}
