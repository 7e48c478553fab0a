/*
 * Struct holding a level id with two flags, isPortfolio and isRequired. toString marshals its
 * contents into an Any from the singleton ORB.init() and returns the Any's text.
 */
package com.zalrizo.eltrader.oms.orb;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

public final class OMSDGroupBy  implements java.io.Serializable 
{
  public int levelId;
  public boolean isPortfolio;
  public boolean isRequired;
  public OMSDGroupBy()
  {
  }

  public OMSDGroupBy(int __levelId, boolean __isPortfolio, boolean __isRequired)
  {
    levelId = __levelId;
    isPortfolio = __isPortfolio;
    isRequired = __isRequired;
  }
	public String toString()
	{
		Any any = ORB.init().create_any();
		OMSDGroupByHelper.insert (any, this);
		return any.toString();
	}
}
