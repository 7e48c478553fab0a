/*
 * Yields an Icon for the "icon" type. An Icon passes through unchanged, a String is treated as a
 * path and loaded, and anything else gives null.
 */
package com.zalrizo.view.action.converters;

import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IActionTypeValueConverter;

import javax.swing.Icon;

public class IconActionTypeConverter implements IActionTypeValueConverter
{
   public static final String TYPE = "icon";

   public Object getType()
   {
      return TYPE;
   }

   public Object convert(Object value)
   {
      return (value instanceof Icon) ?
         (Icon)value :
         ((value instanceof String) ? VUtilityFunctions.loadImageIcon(value.toString()) : null);
   }
}
