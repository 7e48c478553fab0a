/*
 * Holds an int[] for an IntegerValueList passed as an out or inout argument, so that the called
 * side can replace the array.
 */
package com.zalrizo.orb;

/**
 * Carrier for an IntegerValueList passed as an out or inout argument, marshalled by IntegerValueListHelper.
 */
public final class IntegerValueListHolder implements org.omg.CORBA.portable.Streamable{
  /**
   * Null after the no-argument constructor; it must be set before _write, which reads its length.
   */
  public int[] value;
  public IntegerValueListHolder()
  {
  }
  public IntegerValueListHolder(int[] initial)
  {
    value = initial;
  }
  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = IntegerValueListHelper.read(i);
  }
  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    IntegerValueListHelper.write(o, value);
  }
  public org.omg.CORBA.TypeCode _type()
  {
    return IntegerValueListHelper.type();
  }
}
