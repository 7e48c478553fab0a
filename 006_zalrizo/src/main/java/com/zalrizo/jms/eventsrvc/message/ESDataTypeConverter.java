/*
 * Static helpers with no instances. checkObjectType guards what may be stored, and each getX reads
 * a stored value as type X. It returns the value itself when it already has that wrapper type,
 * widens a smaller type, or parses a String; any other input ends in conversionError.
 */
package com.zalrizo.jms.eventsrvc.message;

import java.io.Serializable;

import javax.jms.MessageFormatException;

/**
 * Converts the values of message properties and of map and stream message items by the JMS
 * conversion rules: a value written as one type may be read as another only where the rules allow
 * it (e.g. a short as an int or a String, a String as any primitive it parses to); any other
 * conversion throws <code>MessageFormatException</code>. A String that does not parse throws
 * <code>NumberFormatException</code>.
 */
public final class ESDataTypeConverter
{
    /**
     * Private, so the class is used only through its static methods.
     */
    private ESDataTypeConverter()
    {
    }

    /**
     * Accepts null and the object forms of the JMS value types: Boolean, Byte, Short, Character,
     * Integer, Long, Float, Double, String and byte[].
     */
    public static void checkObjectType(final Object value) throws MessageFormatException
    {
        // null passes this check, and byte[] is the only array type accepted. Only calls whose
        // argument has static type Object reach this check; an argument typed as String, Integer
        // or any other Serializable resolves to the empty overload.
        if (null != value
            && !(value instanceof Boolean || value instanceof Byte || value instanceof Short
                 || value instanceof Character || value instanceof Integer || value instanceof Long
                 || value instanceof Float || value instanceof Double || value instanceof String
                 || value instanceof byte[]))
        {
            // An int[], for example, lands here and its class name goes into the message.
            throw new MessageFormatException("Type " + value.getClass().getName() + " is not supported");
        }
    }

    /**
     * The body of an object message may be any serializable object (or null), so an object message
     * checks nothing more than its type already holds.
     */
    public static void checkObjectType(final Serializable value) throws MessageFormatException
    {
    }

    public static Boolean getBoolean(final Object value) throws MessageFormatException
    {
        if (value instanceof Boolean)
            return (Boolean)value;
        // null reaches Boolean.valueOf((String) null), which gives false, and any string other
        // than "true" in any case also gives false; for example "TRUE" gives true and "yes" gives
        // false.
        if (null == value || value instanceof String)
            return Boolean.valueOf((String)value);
        throw conversionError(value, "boolean");
    }

    public static Byte getByte(final Object value) throws MessageFormatException
    {
        if (value instanceof Byte)
            return (Byte)value;
        // Byte.valueOf on null throws NumberFormatException, so a null read as byte fails rather
        // than giving zero, and "128" also throws because it is outside the byte range.
        if (null == value || value instanceof String)
            return Byte.valueOf((String)value);
        throw conversionError(value, "byte");
    }

    public static Short getShort(final Object value) throws MessageFormatException
    {
        if (value instanceof Short)
            return (Short)value;
        // A Byte widens without loss, for example (byte) -5 reads as (short) -5; an Integer is not
        // narrowed and ends in conversionError.
        if (value instanceof Byte)
            return Short.valueOf(((Byte)value).shortValue());
        if (null == value || value instanceof String)
            return Short.valueOf((String)value);
        throw conversionError(value, "short");
    }

    public static Character getChar(final Object value) throws MessageFormatException
    {
        if (value instanceof Character)
            return (Character)value;
        // char has no String form to parse, so null throws NullPointerException here, and a String
        // such as "a" is refused as well.
        if (null == value)
            throw new NullPointerException("Cannot read null as char");
        throw conversionError(value, "char");
    }

    public static Integer getInt(final Object value) throws MessageFormatException
    {
        if (value instanceof Integer)
            return (Integer)value;
        // Both smaller integer types widen through Number.intValue; Long, Float and Double are
        // refused rather than truncated.
        if (value instanceof Byte || value instanceof Short)
            return Integer.valueOf(((Number)value).intValue());
        if (null == value || value instanceof String)
            return Integer.valueOf((String)value);
        throw conversionError(value, "int");
    }

    public static Long getLong(final Object value) throws MessageFormatException
    {
        if (value instanceof Long)
            return (Long)value;
        if (value instanceof Byte || value instanceof Short || value instanceof Integer)
            return Long.valueOf(((Number)value).longValue());
        if (null == value || value instanceof String)
            return Long.valueOf((String)value);
        throw conversionError(value, "long");
    }

    public static Float getFloat(final Object value) throws MessageFormatException
    {
        if (value instanceof Float)
            return (Float)value;
        // null is refused explicitly, and integer types are not widened to float, so an Integer 3
        // ends in conversionError.
        if (null == value)
            throw new NullPointerException("Cannot read null as float");
        if (value instanceof String)
            return Float.valueOf((String)value);
        throw conversionError(value, "float");
    }

    public static Double getDouble(final Object value) throws MessageFormatException
    {
        if (value instanceof Double)
            return (Double)value;
        // Float is the only value widened to double; for example 0.1f reads as
        // 0.10000000149011612, the exact value of the float, not 0.1.
        if (value instanceof Float)
            return Double.valueOf(((Float)value).doubleValue());
        if (null == value)
            throw new NullPointerException("Cannot read null as double");
        if (value instanceof String)
            return Double.valueOf((String)value);
        throw conversionError(value, "double");
    }

    /**
     * Any value but byte[] is read as its string form; null stays null.
     */
    public static String getString(final Object value) throws MessageFormatException
    {
        if (null == value)
            return null;
        if (value instanceof byte[])
            throw conversionError(value, "String");
        // Every other accepted type goes through toString, for example Short 7 gives "7" and
        // Boolean true gives "true".
        return value.toString();
    }

    public static byte[] getBytes(final Object value) throws MessageFormatException
    {
        // The stored array itself is returned, not a copy, so a caller that changes it changes the
        // stored value.
        if (null == value || value instanceof byte[])
            return (byte[])value;
        throw conversionError(value, "byte[]");
    }

    private static MessageFormatException conversionError(final Object value, final String type)
    {
        // Every caller rules out null first, since value.getClass() would otherwise throw
        // NullPointerException.
        return new MessageFormatException("Cannot convert " + value.getClass().getName() + " to " + type);
    }
}
