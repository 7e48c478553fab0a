/*
 * Predicate that is true for an Order whose order type is a limit type.
 */
package com.zalrizo.eltrader.ofs.order;

import com.objectspace.jgl.UnaryPredicate;

public class IsLimitOrder implements UnaryPredicate
{
	public final boolean execute(Object object)
	{
		Order order= (Order)object;

		return order.isLimitOrder();
	}
}
