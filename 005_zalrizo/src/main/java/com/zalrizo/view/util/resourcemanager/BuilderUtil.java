/*
 * Creates an object from a class name or Class object and checks that it implements the requested
 * interface. If the object is IInitializable, it is initialized with the given XML. A missing
 * class, a type mismatch, or an InstantiationException or IllegalAccessException is logged
 * together with the interface name and configuration, and null is returned.
 */
package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IInitializable;
import com.zalrizo.util.xml.XMLData;

public class BuilderUtil
{
  public static<I> I instantiate(String classname, Class<?> interfaceClass, XMLData xmlChars)
  {
    try
    {
      return instantiate(Class.forName(classname), interfaceClass, xmlChars);
    }
    catch( ClassNotFoundException e )
    {
      GlobalSystem.getLogFacility().error().write( "Could not create '" + interfaceClass.getName() + "' impl from configuration:\n" + xmlChars + "\n", e);
      return null;
    }
  }

  @SuppressWarnings("unchecked")
  public static<I> I instantiate(Class<?> implClass, Class<?> interfaceClass, XMLData xmlChars)
  {
    try
    {
      // The interface check comes before instantiation, so a wrongly configured class is never
      // constructed.
      if( interfaceClass.isAssignableFrom(implClass) )
      {
        // newInstance needs an accessible no-argument constructor. Otherwise the exception is
        // logged and null is returned.
        Object obj = implClass.newInstance();
        if( obj instanceof IInitializable )
          ((IInitializable)obj).initialize(xmlChars);
        return (I)obj;
      }
      else
        GlobalSystem.getLogFacility().error().write("Could not create '" + interfaceClass.getName() + "' impl from configuration:\n" + xmlChars + "\n: configured class does not implement this interface.");
    }
    catch( InstantiationException  | IllegalAccessException e )
    {
      GlobalSystem.getLogFacility().error().write( "Could not create '" + interfaceClass.getName() + "' impl from configuration:\n" + xmlChars + "\n", e);
      return null;
    }

    return null;
  }

}
