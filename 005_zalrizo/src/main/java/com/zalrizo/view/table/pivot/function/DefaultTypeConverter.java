/*
 * Maps a Java class to an integer type code for filtering functions. It tests String, Number,
 * Boolean, Date and Character in that order, so any subclass takes its parent's code, and it
 * returns 0 for anything else.
 */
package com.zalrizo.view.table.pivot.function;

import java.util.Date;

public class DefaultTypeConverter implements ITypeConverter
{
  public int convertType(Class valueClass)
  {
    int result;

    if(String.class.isAssignableFrom(valueClass))
      result = 3;
    else
      if(Number.class.isAssignableFrom(valueClass))
        result = 2;
      else
        if(Boolean.class.isAssignableFrom(valueClass))
          result = 11;
        else
          if(Date.class.isAssignableFrom(valueClass))
            result = 7;
          else
            if(Character.class.isAssignableFrom(valueClass))
              result = 24;
            else
              result = 0;

    return result;
  }
}
