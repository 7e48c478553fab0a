/*
 * Converts references to and from IOMSInternalInfoComponent. narrow wraps a confirmed reference in
 * a _st_IOMSInternalInfoComponent stub. read and write marshal it as an object reference, and type
 * builds the interface TypeCode on first use.
 */
package com.zalrizo.eltrader.oms.orb;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshalling and narrowing for IOMSInternalInfoComponent references.
 */
public abstract class IOMSInternalInfoComponentHelper
{
  public static IOMSInternalInfoComponent narrow(org.omg.CORBA.Object object)
  {
    // The public form always makes the remote _is_a check before it wraps the reference.
    return narrow(object, false);
  }

  /**
   * When isA is true, _is_a is skipped: the stream already names IOMSInternalInfoComponent.
   */
  private static IOMSInternalInfoComponent narrow(org.omg.CORBA.Object object, boolean isA)
  {
    // A null reference gives null, and a local implementation is returned without a stub.
    if(object == null)
      return null;
    if(object instanceof IOMSInternalInfoComponent)
      return (IOMSInternalInfoComponent)object;
    if(isA || object._is_a(id()))
    {
      _st_IOMSInternalInfoComponent stub = new _st_IOMSInternalInfoComponent();
      stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)object)._get_delegate());
      return stub;
    }
    // A reference of another type gives null, not an exception.
    return null;
  }

  private static ORB _orb() {
    // ORB.init() with no arguments gives the default singleton ORB, which is used here only to
    // create the TypeCode.
    return org.omg.CORBA.ORB.init();
  }

  /**
   * Built lazily by type() and reused afterwards; the null test is unsynchronized, so two threads
   * racing on the first call may each create one.
   */
  private static TypeCode _type;
  public static IOMSInternalInfoComponent read(InputStream _input)
  {
    // The reference read here was declared in the IDL as this interface, so narrow skips _is_a and
    // avoids a remote call.
    return narrow(_input.read_Object(), true);
  }

  public static void write(OutputStream _output, IOMSInternalInfoComponent _value)
  {
    _output.write_Object(_value);
  }

  public static TypeCode type() {
    if(_type == null) {
      _type = _orb().create_interface_tc(id(), "IOMSInternalInfoComponent");
    }
    return _type;
  }

  public static String id() {
    return "IDL:orboms/IOMSInternalInfoComponent:1.0";
  }
}
