/*
 * Maps a non-null value's string form to a Boolean with Boolean.valueOf, so only the text "true"
 * in any letter case gives true; null stays null.
 */
package com.zalrizo.view.action.converters;

import com.zalrizo.view.action.IActionTypeValueConverter;

public class BooleanActionTypeConverter implements IActionTypeValueConverter
{
   public static final String TYPE = "boolean";

   public Object getType()
   {
      return TYPE;
   }

   public Object convert(Object value)
   {
      return (value != null) ? Boolean.valueOf(value.toString()) : null;
   }
}
