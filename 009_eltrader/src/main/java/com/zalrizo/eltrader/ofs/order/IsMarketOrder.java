/*
 * Predicate that is true for an Order whose order type counts as a market type.
 */
package com.zalrizo.eltrader.ofs.order;

import com.objectspace.jgl.UnaryPredicate;

public class IsMarketOrder implements UnaryPredicate
{
	public final boolean execute(Object object)
	{
		Order order= (Order)object;

		return order.isMarketOrder();
	}
}
