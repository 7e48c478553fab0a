/*
 * Holder that lets an IOMSTradeReportEventPersister reference be passed as a CORBA out or inout
 * argument. Marshalling and the TypeCode come from IOMSTradeReportEventPersisterHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class IOMSTradeReportEventPersisterHolder implements org.omg.CORBA.portable.Streamable{
  public IOMSTradeReportEventPersister value;
  public IOMSTradeReportEventPersisterHolder()
  {
  }
  public IOMSTradeReportEventPersisterHolder(IOMSTradeReportEventPersister initial)
  {
    value = initial;
  }
  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    // The helper narrows the incoming reference without the remote type check, and the result
    // replaces any previous value.
    value = IOMSTradeReportEventPersisterHelper.read(i);
  }
  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    IOMSTradeReportEventPersisterHelper.write(o, value);
  }
  public org.omg.CORBA.TypeCode _type()
  {
    return IOMSTradeReportEventPersisterHelper.type();
  }
}
