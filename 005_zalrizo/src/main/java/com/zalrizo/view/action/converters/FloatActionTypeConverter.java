/*
 * Parses a String into a Double for the "float" type. Null yields the shared zero default, and a
 * non-String value fails the cast.
 */
package com.zalrizo.view.action.converters;

import com.zalrizo.view.action.IActionTypeValueConverter;

public class FloatActionTypeConverter implements IActionTypeValueConverter
{
   public static final String TYPE = "float";

   private static final Double DEFAULT_VALUE = new Double(0);

   public Object getType()
   {
      return TYPE;
   }

   public Object convert(Object value)
   {
      return (value != null) ? new Double((String)value) : DEFAULT_VALUE;
   }
}
