package com.zalrizo.eltrader.ofs.order;

import com.objectspace.jgl.BinaryPredicate;

// The order comparison predicate for buy orders.
// Order comparison predicate where the dominant order is the one with
// higher price.
// In case the prices are equal, dominant is the earlier order.
// In case the arrival times are also equal, dominant is a order with 
// greater order id.
// A market order has price 0 and is dominant over a limit order.

public class GreaterOrderStackEntry implements BinaryPredicate
{

   static final boolean DEBUG = false;

   public final boolean execute(Object firstOrderEntry,
                                Object secondOrderEntry)
   {
      boolean retVal;
      
      Order firstEntry=(Order)firstOrderEntry;
      Order secondEntry=(Order)secondOrderEntry;

      double p1 = firstEntry.getOrderPrice();
      double p2 = secondEntry.getOrderPrice();

      if (p1 == p2)
      {
				// dominant order has earlier time
				if (firstEntry.getOrderTime() == secondEntry.getOrderTime())
				{
					// order with greater order id is dominant
					retVal = (0 < firstEntry.getOrderId().compareTo(secondEntry.getOrderId()));
				}
				else
					retVal = firstEntry.getOrderTime() < secondEntry.getOrderTime();
      }
      else if (p1 > p2)
			{
  	 	  // A price-0 second order still dominates a higher-priced first order, so p1=10, p2=0
  	 	  // gives false.
  	 	  retVal = (0.0 < p2);
			}
    	else
      {
      	// A lower-priced first order dominates only when its price is 0, so p1=0, p2=10 gives
      	// true.
      	retVal = (0.0 == p1);
      }
	 	  
			return retVal;
  }
}
