/*
 * Turns generic CORBA references into IOMSTradeReportEventPersister proxies. narrow wraps a
 * matching reference in a _st_IOMSTradeReportEventPersister stub that shares its delegate, and
 * bind obtains one from a VisiBroker ORB. read, write, insert and extract move references through
 * streams and Any values.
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

public abstract class IOMSTradeReportEventPersisterHelper
{
  public static IOMSTradeReportEventPersister narrow(org.omg.CORBA.Object object)
  {
    return narrow(object, false);
  }

  /**
   * Returns null for a null reference or for one failing the type check. When isA is true, as it
   * is for read and bind, the remote _is_a query is skipped.
   */
  private static IOMSTradeReportEventPersister narrow(org.omg.CORBA.Object object, boolean isA)
  {
    if(object == null)
      return null;
    if(object instanceof IOMSTradeReportEventPersister)
      return (IOMSTradeReportEventPersister)object;
    if(isA || object._is_a(id()))
    {
      _st_IOMSTradeReportEventPersister stub = new _st_IOMSTradeReportEventPersister();
      ((org.omg.CORBA.portable.ObjectImpl)stub)._set_delegate(((org.omg.CORBA.portable.ObjectImpl)object)._get_delegate());
      ((org.omg.CORBA.portable.ObjectImpl)stub._this())._set_delegate(((org.omg.CORBA.portable.ObjectImpl)object)._get_delegate());
      return stub._this();
    }

    return null;
  }

  public static IOMSTradeReportEventPersister bind(ORB orb)
  {
    return bind(orb, null, null, null);
  }

  public static IOMSTradeReportEventPersister bind(ORB orb, String tagName)
  {
    return bind(orb, tagName, null, null);
  }

  public static IOMSTradeReportEventPersister bind(ORB orb, String tagName, String serverName, BindOptions options)
  {
    // Only a VisiBroker ORB offers bind; any other ORB gets BAD_PARAM.
    if(orb instanceof com.visigenic.vbroker.orb.ORB)
      return narrow(((com.visigenic.vbroker.orb.ORB)orb).bind(id(), tagName, serverName, options), true);
    throw new BAD_PARAM();
  }

  private static ORB _orb() {
    return org.omg.CORBA.ORB.init();
  }

  private static TypeCode _type;
  public static IOMSTradeReportEventPersister read(InputStream _input)
  {
    return narrow(_input.read_Object(), true);
  }

  public static void write(OutputStream _output, IOMSTradeReportEventPersister _value)
  {
    _output.write_Object(_value);
  }

  public static void insert(Any _any, IOMSTradeReportEventPersister _value)
  {
    OutputStream _output = _any.create_output_stream();
    write(_output, _value);
    // Writes the reference to a scratch stream, then loads those bytes into the Any tagged with
    // this interface's TypeCode.
    _any.read_value(_output.create_input_stream(), type());
  }

  public static IOMSTradeReportEventPersister extract(Any _any)
  {
    if(!_any.type().equal(type()))
      throw new BAD_TYPECODE();
    return read(_any.create_input_stream());
  }

  public static TypeCode type() {
    // The TypeCode is built on first use through ORB.init() and kept in _type for later calls.
    if(_type == null) {
      _type = _orb().create_interface_tc(id(), "IOMSTradeReportEventPersister");
    }
    return _type;
  }

  public static String id() {
    return "IDL:orboms/IOMSTradeReportEventPersister:1.0";
  }
}
