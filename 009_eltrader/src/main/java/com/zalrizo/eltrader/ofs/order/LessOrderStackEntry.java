package com.zalrizo.eltrader.ofs.order;

import com.objectspace.jgl.BinaryPredicate;

//The order comparison predicate for sell orders.
//Order comparison predicate where the dominant order is the one with
//lower price.
//In case the prices are equal, dominant is the earlier order.
//In case the arrival times are also equal, dominant is a order with 
//smaller order id.

public class LessOrderStackEntry implements BinaryPredicate
{
  public final boolean execute(Object firstOrderEntry,
                               Object secondOrderEntry)
  {
  	// Stays false when p1 > p2, so the second order dominates.
  	boolean lessThan = false;

		Order firstEntry=(Order)firstOrderEntry;
		Order secondEntry=(Order)secondOrderEntry;

    double p1 = firstEntry.getOrderPrice();
    double p2 = secondEntry.getOrderPrice();

    // A price of 0 is below any positive price, so it dominates here without a special case.
    if (p1 < p2)
    {
    	lessThan = true;
    }
    else
    {
    	if (p1 == p2)
    	{
				if (firstEntry.getOrderTime() == secondEntry.getOrderTime())
				{
	      	// order with smaller order id is dominant
	      	lessThan = (0 > firstEntry.getOrderId().compareTo(secondEntry.getOrderId()));
				}
				else
				// dominant order has earlier time
				{
					lessThan = firstEntry.getOrderTime() < secondEntry.getOrderTime();
				}
  	 	}
    }
    return lessThan;
	}
}
