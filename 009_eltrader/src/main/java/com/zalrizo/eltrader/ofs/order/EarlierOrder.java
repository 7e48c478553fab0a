/*
 * Ordering predicate that returns true when the first Order's cached order time is strictly
 * earlier than the second's. Equal times give false in both directions.
 */
package com.zalrizo.eltrader.ofs.order;

import com.objectspace.jgl.BinaryPredicate;

public class EarlierOrder implements BinaryPredicate
{
	public final boolean execute(Object first, Object second)
	{
		Order firstOrder = (Order)first;
		Order secondOrder = (Order)second;

		return (firstOrder.getOrderTime() < secondOrder.getOrderTime());
	}
}
