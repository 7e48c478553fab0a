/*
 * Converts a character into its numeric code for the "number char" type. A String's first char or
 * a Character becomes an Integer, so "A" gives 65.
 */
package com.zalrizo.view.action.converters;

import com.zalrizo.view.action.IActionTypeValueConverter;

public class NumberCharActionTypeConverter implements IActionTypeValueConverter
{
   public static final String TYPE = "number char";

   public Object getType()
   {
      return TYPE;
   }

   public Object convert(Object value)
   {
      if (value instanceof String)
      {
         // An empty String has no first character, so it maps to null. Values that are neither
         // String nor Character are returned unchanged.
         if (((String)value).length() == 0) {
            return null;
         }
         final char ch = ((String)value).charAt(0);
         return new Integer(ch);
      }
      else if (value instanceof Character)
      {
         final char ch = ((Character)value).charValue();
         return new Integer(ch);
      }
      return value;
   }
}
