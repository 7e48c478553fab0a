/*
 * Predicate matching Orders that are limit orders whose settable order price exactly equals the
 * price given at construction.
 */
package com.zalrizo.eltrader.ofs.order;

import com.objectspace.jgl.UnaryPredicate;

public class IsLimitOrderAtPrice implements UnaryPredicate
{
	private double limitPrice_;

	public IsLimitOrderAtPrice(double price)
	{
		limitPrice_ = price;
	}

	public final boolean execute(Object object)
	{
		Order order= (Order)object;

		return order.isLimitOrderAtPrice(limitPrice_);
	}
}
