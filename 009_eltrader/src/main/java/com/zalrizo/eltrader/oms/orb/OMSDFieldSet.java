/*
 * Plain struct pairing a level id with an int array of field ids. toString renders it by
 * marshalling its contents into an Any from the singleton ORB.init() and returning the Any's text.
 */
package com.zalrizo.eltrader.oms.orb;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

public final class OMSDFieldSet implements java.io.Serializable 
{
  public int levelId;
  public int[] fields;
  public OMSDFieldSet()
  {
  }

  public OMSDFieldSet(int __levelId, int[] __fields)
  {
    levelId = __levelId;
    fields = __fields;
  }
  public String toString()
  {
    Any any = ORB.init().create_any();
    OMSDFieldSetHelper.insert(any, this);
    return any.toString();
  }
}
