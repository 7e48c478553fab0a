/*
 * Converts references to and from IOrbObserver. A reference that confirms the type is wrapped in a
 * _st_IOrbObserver stub sharing its delegate, and any other reference becomes null.
 */
package com.zalrizo.orb;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshalling and narrowing for IOrbObserver references.
 */
public abstract class IOrbObserverHelper
{
  public static IOrbObserver narrow(org.omg.CORBA.Object object)
  {
    return narrow(object, false);
  }

  private static IOrbObserver narrow(org.omg.CORBA.Object object, boolean isA)
  {
    // A null reference gives null, and an object that already implements IOrbObserver is returned
    // as it is.
    if(object == null)
      return null;
    if(object instanceof IOrbObserver)
      return (IOrbObserver)object;
    if(isA || object._is_a(id()))
    {
      _st_IOrbObserver stub = new _st_IOrbObserver();
      stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)object)._get_delegate());
      return stub;
    }
    return null;
  }

  public static IOrbObserver read(InputStream _input)
  {
    // The stream's reference was declared as IOrbObserver, so _is_a is skipped and no remote call
    // is made while unmarshalling.
    return narrow(_input.read_Object(), true);
  }

  public static void write(OutputStream _output, IOrbObserver _value)
  {
    _output.write_Object(_value);
  }

  public static String id() {
    return "IDL:orbcommon/IOrbObserver:1.0";
  }
}
