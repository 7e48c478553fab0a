/*
 * Wraps the base Value type with factory methods that pick a Value type code from the Java type of
 * the input and store the value through the matching setter. valueOf(Object) dispatches by
 * instanceof, returns null for null and throws IllegalArgumentException for unsupported classes.
 * The setters are final here, and the double setter rejects infinite values, so every factory path
 * that stores a double goes through that check.
 */
package com.zalrizo.eltrader.message.value;

import com.zalrizo.util.value.Value;

import java.util.Date;

public class ELTValue extends Value
{
   /**
    * Shared alphanumeric instance holding the text N/A.
    */
   static public ELTValue UNDEFINED_VALUE = new ELTValue("N/A", Value.typeAlphaNumeric);

   private static final long serialVersionUID = 6104398089885584895L;

   public ELTValue()
   {
      this(0);
   }

   public ELTValue(int type)
   {
      super(type);
   }

   public ELTValue(String value, int type)
   {
      super(value, type);
   }

   /**
    * valueOf(Object) uses this, so an ELTValue argument yields a distinct new object rather than
    * the same reference.
    */
   public ELTValue(ELTValue v)
   {
      super(v);
   }

   public static final ELTValue valueOf(Object value)
   {
      if (null == value)
         return null;

      ELTValue v;
      if (value instanceof ELTValue)
      {
         v = new ELTValue((ELTValue) value);
      }
      else if (value instanceof String)
      {
         v = new ELTValue((String) value, Value.typeAlphaNumeric);
      }
      else if (value instanceof Integer)
      {
         v = new ELTValue(Value.typeInteger);
         v.setValue(((Integer) value).intValue());
      }
      else if (value instanceof Long)
      {
         v = new ELTValue(Value.typeLong);
         v.setValue(((Long) value).longValue());
      }
      else if (value instanceof Double)
      {
         v = new ELTValue(Value.typeDouble);
         v.setValue(((Double) value).doubleValue());
      }
      else if (value instanceof Date)
      {
         // A Date is stored as a time-typed value holding its milliseconds since the epoch,
         // through the long setter.
         v = new ELTValue(Value.typeTime);
         v.setValue(((Date) value).getTime());
      }
      else if (value instanceof Character)
      {
         // A Character gets the same alphanumeric type as a String, but is stored through the char
         // setter.
         v = new ELTValue(Value.typeAlphaNumeric);
         v.setValue(((Character) value).charValue());
      }
      else if (value instanceof Boolean)
      {
         v = new ELTValue(Value.typeBoolean);
         v.setValue(((Boolean) value).booleanValue());
      }
      else
      {
         // Any other class, for example Float or Short, is rejected; no numeric widening is tried.
         throw new IllegalArgumentException(
            "Cannot create ELTValue from value of type " + value.getClass());
      }
      return v;
   }

   public static final ELTValue valueOf(int value)
   {
      ELTValue v = new ELTValue(Value.typeInteger);
      v.setValue(value);
      return v;
   }

   public static final ELTValue valueOf(long value)
   {
      ELTValue v = new ELTValue(Value.typeLong);
      v.setValue(value);
      return v;
   }

   public static final ELTValue valueOf(double value)
   {
      ELTValue v = new ELTValue(Value.typeDouble);
      v.setValue(value);
      return v;
   }

   public static final ELTValue valueOf(char value)
   {
      ELTValue v = new ELTValue(Value.typeAlphaNumeric);
      v.setValue(value);
      return v;
   }

   public static final ELTValue valueOf(String value)
   {
      // Unlike the primitive overloads, which always return an instance, a null String gives null.
      if (null == value)
         return null;

      ELTValue v = new ELTValue(Value.typeAlphaNumeric);
      v.setValue(value);
      return v;
   }

   public static final ELTValue valueOf(boolean value)
   {
      ELTValue v = new ELTValue(Value.typeBoolean);
      v.setValue(value);
      return v;
   }

   @Override
   final public void setValue(char c)
   {
      super.setValue(c);
   }

   @Override
   final public void setValue(int i)
   {
      super.setValue(i);
   }

   @Override
   final public void setValue(long l)
   {
      super.setValue(l);
   }

   @Override
   final public void setValue(double d)
   {
      // NaN is not infinite, so it passes this check and reaches the base setter.
      if (Double.isInfinite(d))
      {
         throw new IllegalArgumentException("Double value cannot be Infinite.");
      }
      super.setValue(d);
   }
}
