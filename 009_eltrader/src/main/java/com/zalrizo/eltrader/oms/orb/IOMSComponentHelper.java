/*
 * Turns generic CORBA references into typed IOMSComponent references. narrow checks the remote
 * type with _is_a and wraps the reference's delegate in a _st_IOMSComponent stub. bind asks a
 * VisiBroker ORB for a component by tag name and narrows the result without that check.
 */
package com.zalrizo.eltrader.oms.orb;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.BindOptions;
import org.omg.CORBA.ORB;

/**
 * Marshalling, narrowing and binding for IOMSComponent references.
 */
public abstract class IOMSComponentHelper
{
  public static IOMSComponent narrow(org.omg.CORBA.Object object)
  {
    // The public form always sets isA to false, so a reference of unknown origin costs an _is_a
    // call before it is wrapped.
    return narrow(object, false);
  }

  /**
   * When isA is true, _is_a is skipped: the stream or bind id already names IOMSComponent.
   */
  private static IOMSComponent narrow(org.omg.CORBA.Object object, boolean isA)
  {
    // A null reference gives null, and a local implementation is returned without a stub.
    if(object == null)
      return null;
    if(object instanceof IOMSComponent)
      return (IOMSComponent)object;
    if(isA || object._is_a(id()))
    {
      // The stub shares the delegate of the original reference, so both of them talk to the same
      // remote object.
      _st_IOMSComponent stub = new _st_IOMSComponent();
      stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)object)._get_delegate());
      return stub;
    }
    // A reference of another type gives null, not an exception.
    return null;
  }

  public static IOMSComponent bind(ORB orb, String tagName)
  {
    // Passing null for the server name and options leaves their choice to the VisiBroker ORB's
    // bind.
    return bind(orb, tagName, null, null);
  }

  public static IOMSComponent bind(ORB orb, String tagName, String serverName, BindOptions options)
  {
    // Only a VisiBroker ORB can bind. Other ORBs get BAD_PARAM.
    if(orb instanceof com.visigenic.vbroker.orb.ORB)
      return narrow(((com.visigenic.vbroker.orb.ORB)orb).bind(id(), tagName, serverName, options), true);
    throw new BAD_PARAM();
  }

  public static String id() {
    // Repository id used both for the _is_a check and for bind; it must match the IDL declaration.
    return "IDL:orboms/IOMSComponent:1.0";
  }
}
