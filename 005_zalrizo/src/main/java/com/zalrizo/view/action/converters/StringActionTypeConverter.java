/*
 * Identity converter for the "string" type: the value, null included, is returned as is, with no
 * toString call.
 */
package com.zalrizo.view.action.converters;

import com.zalrizo.view.action.IActionTypeValueConverter;

public class StringActionTypeConverter implements IActionTypeValueConverter
{
   public static final String TYPE = "string";

   public Object getType()
   {
      return TYPE;
   }

   public Object convert(Object value)
   {
      return value;
   }
}
