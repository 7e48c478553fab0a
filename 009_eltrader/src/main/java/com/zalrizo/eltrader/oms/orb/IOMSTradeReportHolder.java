/*
 * Holder for one IOMSTradeReport reference, used where a CORBA call passes a trade report through
 * an argument. Marshalling and the TypeCode are deferred to IOMSTradeReportHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class IOMSTradeReportHolder implements org.omg.CORBA.portable.Streamable{
  public IOMSTradeReport value;
  public IOMSTradeReportHolder()
  {
  }
  public IOMSTradeReportHolder(IOMSTradeReport initial)
  {
    value = initial;
  }
  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = IOMSTradeReportHelper.read(i);
  }
  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    IOMSTradeReportHelper.write(o, value);
  }
  public org.omg.CORBA.TypeCode _type()
  {
    return IOMSTradeReportHelper.type();
  }
}
