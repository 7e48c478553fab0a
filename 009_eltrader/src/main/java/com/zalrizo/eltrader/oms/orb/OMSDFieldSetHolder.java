/*
 * Holder for one OMSDFieldSet as a CORBA out or inout argument. _read builds a new OMSDFieldSet
 * through the helper and replaces value.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDFieldSetHolder implements org.omg.CORBA.portable.Streamable{
  public OMSDFieldSet value;
  public OMSDFieldSetHolder()
  {
  }
  public OMSDFieldSetHolder(OMSDFieldSet initial)
  {
    value = initial;
  }
  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = OMSDFieldSetHelper.read(i);
  }
  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    OMSDFieldSetHelper.write(o, value);
  }
  public org.omg.CORBA.TypeCode _type()
  {
    return OMSDFieldSetHelper.type();
  }
}
