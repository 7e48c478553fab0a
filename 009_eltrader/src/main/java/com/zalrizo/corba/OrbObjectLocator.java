/*
 * Resolves a name to a CORBA object, by URL or through the naming service, then narrows it
 * reflectively; every failure surfaces as an OrbObjectLocatorException.
 */
package com.zalrizo.corba;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExtHelper;

/**
 * Locates a CORBA object: a name that is an object URL (IOR:, corbaloc:, corbaname:) is resolved
 * directly, any other name in the naming service of the given ORB. The object found is narrowed
 * with the narrow method of the given helper class.
 */
public final class OrbObjectLocator
{
  private OrbObjectLocator()
  {
  }

  public static Object lookup(Class helperClass, String name, ORB orb) throws OrbObjectLocatorException
  {
    try
    {
      org.omg.CORBA.Object object;
      // A URL scheme prefix goes straight to string_to_object; any other name, such as
      // Trading/Server, is resolved as a path in the initial NameService.
      if (name.startsWith("IOR:") || name.startsWith("corbaloc:") || name.startsWith("corbaname:"))
        object = orb.string_to_object(name);
      else
        object = NamingContextExtHelper.narrow(orb.resolve_initial_references("NameService")).resolve_str(name);
      Object narrowed = narrow(helperClass, object);
      // A null narrow means the object is not of the helper's type.
      if (null == narrowed)
        throw new OrbObjectLocatorException(name + " is not a " + helperClass.getName());
      return narrowed;
    }
    catch (OrbObjectLocatorException e)
    {
      // Rethrown as is, so the generic handler below does not wrap it; for other failures only
      // their text is kept.
      throw e;
    }
    catch (Exception e)
    {
      throw new OrbObjectLocatorException("cannot locate " + name + ": " + e);
    }
  }

  static Object narrow(Class helperClass, org.omg.CORBA.Object object) throws Exception
  {
    try
    {
      return helperClass.getMethod("narrow", new Class[]{org.omg.CORBA.Object.class}).invoke(null, new Object[]{object});
    }
    catch (java.lang.reflect.InvocationTargetException e)
    {
      // Throws the helper's own exception instead of the reflective wrapper; an Error cause leaves
      // the wrapper thrown.
      throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
    }
  }
}
