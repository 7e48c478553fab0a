/*
 * Holder for one OMSDGroupBy as a CORBA out or inout argument. _read and _write go through
 * OMSDGroupByHelper, and _type returns its struct TypeCode.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDGroupByHolder implements org.omg.CORBA.portable.Streamable{
  public OMSDGroupBy value;
  public OMSDGroupByHolder()
  {
  }
  public OMSDGroupByHolder(OMSDGroupBy initial)
  {
    value = initial;
  }
  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = OMSDGroupByHelper.read(i);
  }
  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    OMSDGroupByHelper.write(o, value);
  }
  public org.omg.CORBA.TypeCode _type()
  {
    return OMSDGroupByHelper.type();
  }
}
