/*
 * Static helpers that open a fresh JNDI context bound to the shared ORB for each call, do one
 * rebind or lookup, and close the context again in finally, even on failure.
 */
package com.zalrizo.corba;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Registers and finds CORBA objects by name through JNDI, over the CORBA naming service of the
 * process's ORB.
 */
public final class OrbJndiNaming
{
  private OrbJndiNaming()
  {
  }

  private static Context context() throws NamingException
  {
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "org.glassfish.jndi.cosnaming.CNCtxFactory");
    // The context factory gets the process ORB, so naming goes through the same ORB as the
    // objects.
    env.put("java.naming.corba.orb", Orb.getORB());
    return new InitialContext(env);
  }

  /** Binds object under name, replacing an earlier binding. */
  public static void register(String name, org.omg.CORBA.Object object) throws NamingException
  {
    Context context = context();
    try
    {
      context.rebind(name, object);
    }
    finally
    {
      context.close();
    }
  }

  /** Finds the object bound under name and narrows it with helperClass's narrow. */
  public static Object lookup(Class helperClass, String name) throws Exception
  {
    Context context = context();
    try
    {
      // The bound object must be a CORBA object, or the cast fails; a null from narrow is returned
      // as is.
      return OrbObjectLocator.narrow(helperClass, (org.omg.CORBA.Object)context.lookup(name));
    }
    finally
    {
      context.close();
    }
  }
}
