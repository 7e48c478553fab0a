/*
 * Holder that lets an OMSDFieldSet array travel as a CORBA out or inout argument, as in
 * IOMSTradeReport.getFields. Marshalling uses OMSDFieldsHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDFieldsHolder implements org.omg.CORBA.portable.Streamable{
  public OMSDFieldSet[] value;
  public OMSDFieldsHolder()
  {
  }
  public OMSDFieldsHolder(OMSDFieldSet[] initial)
  {
    value = initial;
  }
  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = OMSDFieldsHelper.read(i);
  }
  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    OMSDFieldsHelper.write(o, value);
  }
  public org.omg.CORBA.TypeCode _type()
  {
    return OMSDFieldsHelper.type();
  }
}
