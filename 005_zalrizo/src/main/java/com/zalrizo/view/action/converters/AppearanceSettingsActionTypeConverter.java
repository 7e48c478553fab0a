/*
 * Converts a value of the "appearance" type into StyleSettings built from the value's string form,
 * and leaves null as null.
 */
package com.zalrizo.view.action.converters;

import com.zalrizo.view.StyleSettings;
import com.zalrizo.view.action.IActionTypeValueConverter;

public class AppearanceSettingsActionTypeConverter implements IActionTypeValueConverter
{
   public Object getType()
   {
      return "appearance";
   }

   public Object convert(Object value)
   {
      if (value == null)
         return null;
      return (value == null) ? null : new StyleSettings(value.toString());
   }
}
