/*
 * Converts generic CORBA references into IOMSTradeReport proxies backed by _st_IOMSTradeReport and
 * obtains them from a VisiBroker ORB through bind. read, write, insert and extract move these
 * references through streams and Any values, and the interface TypeCode is created once and
 * cached.
 */
package com.zalrizo.eltrader.oms.orb;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.BindOptions;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class IOMSTradeReportHelper
{
  public static IOMSTradeReport narrow(org.omg.CORBA.Object object)
  {
    return narrow(object, false);
  }

  /**
   * A null input, or a reference failing _is_a, gives null. An object that already implements
   * IOMSTradeReport is returned as is, and isA true skips the remote check.
   */
  private static IOMSTradeReport narrow(org.omg.CORBA.Object object, boolean isA)
  {
    if(object == null)
      return null;
    if(object instanceof IOMSTradeReport)
      return (IOMSTradeReport)object;
    if(isA || object._is_a(id()))
    {
      _st_IOMSTradeReport stub = new _st_IOMSTradeReport();
      ((org.omg.CORBA.portable.ObjectImpl)stub)._set_delegate(((org.omg.CORBA.portable.ObjectImpl)object)._get_delegate());
      ((org.omg.CORBA.portable.ObjectImpl)((com.zalrizo.orb._st_IOrbObservable)stub)._this())._set_delegate(((org.omg.CORBA.portable.ObjectImpl)object)._get_delegate());
      return (IOMSTradeReport)((com.zalrizo.orb._st_IOrbObservable)stub)._this();
    }

    return null;
  }

  public static IOMSTradeReport bind(ORB orb)
  {
    return bind(orb, null, null, null);
  }

  public static IOMSTradeReport bind(ORB orb, String tagName)
  {
    return bind(orb, tagName, null, null);
  }

  public static IOMSTradeReport bind(ORB orb, String tagName, String serverName, BindOptions options)
  {
    // bind works only on a VisiBroker ORB, and any other ORB gets BAD_PARAM. The bound reference
    // is narrowed with the type check skipped.
    if(orb instanceof com.visigenic.vbroker.orb.ORB)
      return narrow(((com.visigenic.vbroker.orb.ORB)orb).bind(id(), tagName, serverName, options), true);
    throw new BAD_PARAM();
  }

  private static ORB _orb() {
    return org.omg.CORBA.ORB.init();
  }

  private static TypeCode _type;
  public static IOMSTradeReport read(InputStream _input)
  {
    return narrow(_input.read_Object(), true);
  }

  public static void write(OutputStream _output, IOMSTradeReport _value)
  {
    _output.write_Object(_value);
  }

  public static void insert(Any _any, IOMSTradeReport _value)
  {
    OutputStream _output = _any.create_output_stream();
    write(_output, _value);
    _any.read_value(_output.create_input_stream(), type());
  }

  public static IOMSTradeReport extract(Any _any)
  {
    // An Any whose TypeCode is not this interface's is rejected with BAD_TYPECODE before any read.
    if(!_any.type().equal(type()))
      throw new BAD_TYPECODE();
    return read(_any.create_input_stream());
  }

  public static TypeCode type() {
    if(_type == null) {
      _type = _orb().create_interface_tc(id(), "IOMSTradeReport");
    }
    return _type;
  }

  public static String id() {
    return "IDL:orboms/IOMSTradeReport:1.0";
  }
}
