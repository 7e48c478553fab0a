/*
 * Base for functions that do arithmetic over cell values. convertToDouble reads numbers, numeric
 * or date/time Values and numeric strings as doubles, and convertFromDouble turns a computed
 * double back into an object shaped like a template value. getTypeToConvertFromDouble is the hook
 * subclasses override to pick the type code used when the template is a Value or is not a boxed
 * number or Date. Supported types are the codes in NUMERIC_TYPES.
 */
package com.zalrizo.view.table.pivot.function;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.value.Value;

import java.util.Date;

public abstract class NumericFunction extends AbstractFunction
{
  protected static final int[] NUMERIC_TYPES =
  {
    1,
    2,
    9,
    10,
    4,
    13,
    14,
    15,
    16,
    31
  };

  protected NumericFunction(String name)
  {
    super(name);
  }

  protected NumericFunction(String name, String defaultAliasPrefix)
  {
    super(name, defaultAliasPrefix);
  }

  public int[] getSupportedTypes()
  {
    // A copy, so callers that change the returned array leave the shared table intact.
    return NUMERIC_TYPES.clone();
  }

  protected static Object getFirstNotNullNumericValue(Object[] array)
  {
    Object result;

    result = null;
    // Returns the first element that is a Number, a Date, or a non-null Value of a numeric or
    // date/time type; it returns null for a null or empty array or when no element qualifies.
    if((array != null) && (array.length > 0))
    {
      for(int i = 0; i < array.length; i++)
      {
        if(array[i] instanceof Number)
          return array[i];
        else
          if(array[i] instanceof Date)
            return array[i];
          else
            if(array[i] instanceof Value)
            {
              if(!((Value)array[i]).isNull())
              {
                if(Value.isTypeNumeric(((Value)array[i]).type()))
                  return array[i];
                else
                  if((((Value)array[i]).type() == Value.typeDate) ||
                     (((Value)array[i]).type() == Value.typeTime) ||
                     (((Value)array[i]).type() == Value.typeMonthYear) ||
                     (((Value)array[i]).type() == Value.typeUTCDate) ||
                     (((Value)array[i]).type() == Value.typeUTCTimeOnly) ||
                     (((Value)array[i]).type() == Value.typeUTCTimestamp) ||
                     (((Value)array[i]).type() == Value.typeLocalMktDate))
                    return array[i];
              }
            }
      }
    }

    return result;
  }

  private static Object toTypedNumber(double value, Object template, int type)
  {
    Value result;

    // Boxed and Date templates are rebuilt in their own class with Java's narrowing casts. A NaN
    // therefore becomes 0 for Integer, Long, Byte and Short and Date(0) for Date, while Float
    // keeps NaN.
    if(template instanceof Integer)
      return new Integer((int)value);
    else
      if(template instanceof Long)
        return new Long((long)value);
      else
        if(template instanceof Float)
          return new Float((float)value);
        else
          if(template instanceof Byte)
            return new Byte((byte)value);
          else
            if(template instanceof Short)
              return new Short((short)value);
            else
              if(template instanceof java.util.Date)
                return new java.util.Date((long)value);

    result = new Value(type);
    // A NaN leaves the new Value unset, and so do codes not listed in the switch.
    if(!Double.isNaN(value))
    {
      switch(type)
      {
        case Value.typeInteger:
        case Value.typeRawDataLen:
        case Value.typeDayOfMonth:
          result.setValue((int)value);
          break;

        case Value.typeDouble:
        case Value.typeQty:
        case Value.typePrice:
        case Value.typePriceOffset:
        case Value.typeAmt:
        case Value.typePercentage:
          result.setValue(value);
          break;

        case Value.typeDate:
        case Value.typeTime:
        case Value.typeMonthYear:
        case Value.typeLong:
        case Value.typeUTCTimestamp:
        case Value.typeUTCTimeOnly:
        case Value.typeLocalMktDate:
        case Value.typeUTCDate:
          result.setValue((long)value);
          break;
      }
    }

    return result;
  }

  protected Object convertFromDouble(double value, Object template)
  {
    return toTypedNumber(value, template, getTypeToConvertFromDouble(template));
  }

  protected int getTypeToConvertFromDouble(Object template)
  {
    // Non-Value templates, null included, use code 2.
    return (template instanceof Value) ? ((Value)template).type() : 2;
  }

  protected static double convertToDouble(Object value, boolean isZeroNaN)
  {
    double result;

    result = Double.NaN;
    if(value instanceof Number)
      result = ((Number)value).doubleValue();
    else
      if(value instanceof Value)
      {
        if(!((Value)value).isNull())
        {
          // Non-numeric Values are read through longValue only for the date and time types
          // below. Other types stay NaN.
          if(Value.isTypeNumeric(((Value)value).type()))
            result = ((Value)value).doubleValue();
          else
            if((((Value)value).type() == Value.typeDate) ||
               (((Value)value).type() == Value.typeTime) ||
               (((Value)value).type() == Value.typeMonthYear) ||
               (((Value)value).type() == Value.typeUTCDate) ||
               (((Value)value).type() == Value.typeUTCTimeOnly) ||
               (((Value)value).type() == Value.typeUTCTimestamp) ||
               (((Value)value).type() == Value.typeLocalMktDate))
              result = ((Value)value).longValue();
        }
      }
      else
        if((value != null) && !((value instanceof Value) && ((Value)value).isNull()))
        {
          // Other objects are parsed from toString(): "12.5" gives 12.5, an empty string stays
          // NaN, and unparseable text is logged and stays NaN.
          try
          {
            String stringValue = value.toString();

            if(stringValue.length() > 0)
              result = Double.parseDouble(stringValue);
          }
          catch(NumberFormatException exc)
          {
            GlobalSystem.getLogFacility().error().write(exc);
          }
        }

    // With isZeroNaN set, every unconvertible input comes back as 0 instead of NaN.
    return ((isZeroNaN) && (Double.isNaN(result)) ? 0 : result);
  }
}
