/*
 * Copies text values, looked up by field name, into the public instance fields of a target object
 * through reflection, converting each text to its field's type. Both public map methods wrap their
 * input in an AttributeSource and delegate to the private map. That method walks the class
 * hierarchy, skips absent values unless the field is Required, and calls convert, which uses
 * parseTime for TimeAttribute fields. Every failure reaches the caller as an
 * IllegalArgumentException naming the field.
 */
package com.zalrizo.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Fills the public fields of a parameters object from the attributes of an XML element (or from
 * a map of names to texts): each field takes the attribute of its name, converted to its type.
 * A field marked {@link Required} must have its attribute; a field marked {@link TimeAttribute}
 * takes an interval such as "3", "3s", "500ms", "2m", "1h".
 */
public class XMLAttributesMapper
{
    /** The attribute of the field must be given. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Required
    {
    }

    /**
     * The attribute is an interval: a number with an optional unit suffix (ms, s, m, h, d); a bare
     * number is in getDefaultTimeUnit. The field holds it in getTimeUnit.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface TimeAttribute
    {
        /**
         * Both units default to milliseconds, so such a field given "3" holds 3 and given "2s"
         * holds 2000.
         */
        TimeUnit getDefaultTimeUnit() default TimeUnit.MILLISECONDS;

        TimeUnit getTimeUnit() default TimeUnit.MILLISECONDS;
    }

    private XMLAttributesMapper()
    {
    }

    /**
     * @throws IllegalArgumentException if a required attribute is missing or a value does not fit
     *         its field
     */
    public static <T> T map(XMLData data, T target)
    {
        return map(new AttributeSource()
        {
            public String get(String name)
            {
                // The null default lets an absent attribute arrive as null, which the mapping
                // treats as missing.
                return data.getAttributeStringValue(name, null);
            }
        }, target);
    }

    public static <T> T map(final Map<String, String> values, T target)
    {
        return map(new AttributeSource()
        {
            public String get(String name)
            {
                // A missing key and a key mapped to null are both treated as absent.
                return values.get(name);
            }
        }, target);
    }

    private interface AttributeSource
    {
        String get(String name);
    }

    private static <T> T map(AttributeSource source, T target)
    {
        // A class is handled before its superclasses, and the fields of Object are never examined.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass())
        {
            for (Field field : type.getDeclaredFields())
            {
                int modifiers = field.getModifiers();
                // Only public, non-static, non-final fields are set; all other fields are left as
                // they are.
                if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers))
                {
                    continue;
                }
                String text = source.get(field.getName());
                if (text == null)
                {
                    if (field.isAnnotationPresent(Required.class))
                    {
                        throw new IllegalArgumentException("The attribute \"" + field.getName() + "\" is required");
                    }
                    continue;
                }
                try
                {
                    // The text is trimmed before conversion, while the error message below quotes
                    // it untrimmed.
                    field.set(target, convert(field, text.trim()));
                }
                catch (IllegalAccessException ex)
                {
                    throw new IllegalArgumentException("Cannot set " + field.getName() + ": " + ex);
                }
                catch (RuntimeException ex)
                {
                    // Catches conversion errors, such as NumberFormatException, an unknown enum
                    // name or an unsupported type, as well as type mismatches from field.set, and
                    // keeps the cause.
                    throw new IllegalArgumentException("Wrong value \"" + text + "\" of the attribute \"" + field.getName() + "\"", ex);
                }
            }
        }
        return target;
    }

    private static Object convert(Field field, String text)
    {
        Class<?> type = field.getType();
        TimeAttribute time = field.getAnnotation(TimeAttribute.class);
        // TimeAttribute is tested before the field type, so such a field is always parsed as an
        // interval; for an int field, the long result is narrowed by a cast.
        if (time != null)
        {
            long value = parseTime(text, time.getDefaultTimeUnit(), time.getTimeUnit());
            if (type == int.class || type == Integer.class)
            {
                return (int) value;
            }
            return value;
        }
        if (type == String.class)
        {
            return text;
        }
        if (type == int.class || type == Integer.class)
        {
            return Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class)
        {
            return Long.valueOf(text);
        }
        if (type == boolean.class || type == Boolean.class)
        {
            // Only "true" and "yes" (in any case) and "1" give true; any other text gives false
            // without an error.
            return Boolean.valueOf("true".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text) || "1".equals(text));
        }
        if (type == double.class || type == Double.class)
        {
            return Double.valueOf(text);
        }
        if (type == float.class || type == Float.class)
        {
            return Float.valueOf(text);
        }
        if (type.isEnum())
        {
            for (Object constant : type.getEnumConstants())
            {
                // Enum constants match by name ignoring case, so "high" finds a constant named
                // HIGH.
                if (((Enum<?>) constant).name().equalsIgnoreCase(text))
                {
                    return constant;
                }
            }
            throw new IllegalArgumentException("No " + type.getSimpleName() + " " + text);
        }
        throw new IllegalArgumentException("Fields of type " + type.getName() + " are not mapped");
    }

    /**
     * @return the interval in the target unit
     */
    public static long parseTime(String text, TimeUnit defaultUnit, TimeUnit targetUnit)
    {
        // Examples with MILLISECONDS as both units: "3" gives 3, "3s" gives 3000 and "2m" gives
        // 120000.
        String lower = text.trim().toLowerCase();
        TimeUnit unit = defaultUnit;
        String number = lower;
        // "ms" is tried before "s" and "m", since "500ms" also ends with "s"; the first matching
        // suffix wins.
        String[][] suffixes = {{"ms", "MILLISECONDS"}, {"s", "SECONDS"}, {"m", "MINUTES"}, {"h", "HOURS"}, {"d", "DAYS"}};
        for (String[] suffix : suffixes)
        {
            if (lower.endsWith(suffix[0]))
            {
                unit = TimeUnit.valueOf(suffix[1]);
                number = lower.substring(0, lower.length() - suffix[0].length()).trim();
                break;
            }
        }
        // Long.parseLong rejects fractions such as "1.5s" with a NumberFormatException.
        // TimeUnit.convert truncates when the target unit is coarser, so "90s" converted into
        // MINUTES gives 1.
        return targetUnit.convert(Long.parseLong(number), unit);
    }
}
