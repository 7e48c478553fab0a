/*
 * Turns a value's string form into a Swing KeyStroke through KeyStroke.getKeyStroke, which returns
 * null for text it cannot parse; null input stays null.
 */
package com.zalrizo.view.action.converters;

import com.zalrizo.view.action.IActionTypeValueConverter;

import javax.swing.KeyStroke;

public class KeyStrokeActionTypeConverter implements IActionTypeValueConverter
{
   public static final String TYPE = "keystroke";

   public Object getType()
   {
      return TYPE;
   }

   public Object convert(Object value)
   {
      return (value != null) ? KeyStroke.getKeyStroke(value.toString()) : null;
   }
}
