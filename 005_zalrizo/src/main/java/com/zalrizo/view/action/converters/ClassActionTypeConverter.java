/*
 * Resolves a class name, taken from any object's string form, to the loaded Class for the "class"
 * action type.
 */
package com.zalrizo.view.action.converters;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.action.IActionTypeValueConverter;

public class ClassActionTypeConverter implements IActionTypeValueConverter
{
   public static final String TYPE = "class";

   public Object getType()
   {
      return TYPE;
   }

   public Object convert(Object value)
   {
      Class urlClass = null;
      if (value != null)
      {
         try {
            urlClass = Class.forName(value.toString());
         } catch (ClassNotFoundException cnfe) {
            // An unknown class name is logged, and null is returned, which is the same result as
            // for a null value.
            GlobalSystem.getLogFacility().error().write(cnfe);
         }
      }
      return urlClass;
   }
}
