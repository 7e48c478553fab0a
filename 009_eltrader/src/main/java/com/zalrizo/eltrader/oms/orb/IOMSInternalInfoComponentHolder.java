/*
 * Wraps one IOMSInternalInfoComponent reference so it can be passed as a CORBA out or inout
 * argument. _read, _write and _type all delegate to IOMSInternalInfoComponentHelper, and each
 * _read replaces value.
 */
package com.zalrizo.eltrader.oms.orb;

public final class IOMSInternalInfoComponentHolder implements org.omg.CORBA.portable.Streamable{
  public IOMSInternalInfoComponent value;
  public IOMSInternalInfoComponentHolder()
  {
  }
  public IOMSInternalInfoComponentHolder(IOMSInternalInfoComponent initial)
  {
    value = initial;
  }
  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = IOMSInternalInfoComponentHelper.read(i);
  }
  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    IOMSInternalInfoComponentHelper.write(o, value);
  }
  public org.omg.CORBA.TypeCode _type()
  {
    return IOMSInternalInfoComponentHelper.type();
  }
}
