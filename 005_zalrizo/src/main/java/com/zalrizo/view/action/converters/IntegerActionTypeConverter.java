/*
 * Parses a String into an Integer for the "integer" type. Null yields the shared zero default, and
 * unparsable text throws NumberFormatException.
 */
package com.zalrizo.view.action.converters;

import com.zalrizo.view.action.IActionTypeValueConverter;

public class IntegerActionTypeConverter implements IActionTypeValueConverter
{
   public static final String TYPE = "integer";

   private static final Integer DEFAULT_VALUE = new Integer(0);

   public Object getType()
   {
      return TYPE;
   }

   public Object convert(Object value)
   {
      return (value != null) ? new Integer((String)value) : DEFAULT_VALUE;
   }
}
