/*
 * Converts sets and maps to and from flat text, and tests whether a text is made only of printable
 * characters. Set items are separated by ',', map entries by ';', and a key from its value by '='.
 * The writers and readers form pairs: mapToString with stringToMap, and setToString with
 * stringToSet. The readers split the text with UtilityFunctions.getTokens and build items and
 * entries through caller-given factories, into an empty collection the caller also supplies. The
 * nested function interfaces extend the java.util.function ones without adding members.
 */
package com.zalrizo.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Static string helpers, and the function types the callers pass around
 * (the same as those of <code>java.util.function</code>).
 */
public final class StringUtilityFunctions
{
    /**
     * Only static members; no instance is ever made.
     */
    private StringUtilityFunctions() {}

    /**
     * Each nested interface is a subtype of its java.util.function counterpart, so its instances
     * can be passed wherever the standard type is expected, such as to stringToSet and
     * stringToMap.
     */
    public static interface Function<T, R> extends java.util.function.Function<T, R> {}

    public static interface BiFunction<T, U, R> extends java.util.function.BiFunction<T, U, R> {}

    public static interface Supplier<T> extends java.util.function.Supplier<T> {}

    public static interface Predicate<T> extends java.util.function.Predicate<T> {}

    public static interface Consumer<T> extends java.util.function.Consumer<T> {}

    public static interface UnaryOperator<T> extends java.util.function.UnaryOperator<T> {}

    /** Separates the entries of a map text. */
    private static final char ENTRY_SEPARATOR = ';';
    /** Separates a key from its value in a map text. */
    private static final char KEY_SEPARATOR = '=';
    /** Separates the items of a set text. */
    private static final char ITEM_SEPARATOR = ',';

    /**
     * @return true if every character of the text is printable: defined, and no control, format,
     * surrogate or private-use character
     */
    public static boolean isFullyPrintable(String text)
    {
        // Works per UTF-16 char, so a character outside the Basic Multilingual Plane fails through
        // its SURROGATE halves. An empty text gives true; a null text throws NullPointerException.
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (!Character.isDefined(c))
            {
                return false;
            }
            switch (Character.getType(c))
            {
                case Character.CONTROL:
                case Character.FORMAT:
                case Character.SURROGATE:
                case Character.PRIVATE_USE:
                case Character.UNASSIGNED:
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * @return the items as <code>a,b,c</code>
     */
    public static String setToString(Set<?> set)
    {
        StringBuilder text = new StringBuilder();
        for (Iterator<?> i = set.iterator(); i.hasNext(); )
        {
            // The separator goes between items, in the set's iteration order: {a, b} gives "a,b",
            // and an empty set gives "".
            if (text.length() > 0)
            {
                text.append(ITEM_SEPARATOR);
            }
            text.append(i.next());
        }
        return text.toString();
    }

    /**
     * Reads a text that <code>setToString</code> wrote.
     * @param itemFactory makes an item of its text
     * @param setFactory  makes the (empty) set to fill
     */
    public static <T> Set<T> stringToSet(String text, java.util.function.Function<String, T> itemFactory,
        java.util.function.Supplier<Set<T>> setFactory)
    {
        Set<T> set = setFactory.get();
        for (String item : UtilityFunctions.getTokens(text, String.valueOf(ITEM_SEPARATOR)))
        {
            // Items go into the set from setFactory, so duplicates collapse by that set's own
            // equality.
            set.add(itemFactory.apply(item));
        }
        return set;
    }

    /**
     * @return the entries as <code>key=value;key=value</code>, each value written by
     * <code>valueToString</code>
     */
    public static <K, V> String mapToString(Map<K, V> map, java.util.function.Function<V, String> valueToString)
    {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<K, V> entry : map.entrySet())
        {
            // Entries follow the map's iteration order, with keys written by their toString and
            // values by valueToString: {x=1, y=2} with String::valueOf gives "x=1;y=2".
            if (text.length() > 0)
            {
                text.append(ENTRY_SEPARATOR);
            }
            text.append(entry.getKey()).append(KEY_SEPARATOR).append(valueToString.apply(entry.getValue()));
        }
        return text.toString();
    }

    /**
     * Reads a text that <code>mapToString</code> wrote.
     * @param entryFactory makes an entry of the texts of a key and its value
     * @param mapFactory   makes the (empty) map to fill
     */
    public static <K, V> Map<K, V> stringToMap(String text,
        java.util.function.BiFunction<String, String, Pair<K, V>> entryFactory,
        java.util.function.Supplier<Map<K, V>> mapFactory)
    {
        Map<K, V> map = mapFactory.get();
        for (String entry : UtilityFunctions.getTokens(text, String.valueOf(ENTRY_SEPARATOR)))
        {
            // Splits at the first '=', so a value may contain '=' but a key cannot: "a=b=c" gives
            // key "a" and value "b=c". An entry without '=' becomes the key, with an empty value
            // text.
            int separator = entry.indexOf(KEY_SEPARATOR);
            Pair<K, V> pair = (separator < 0) ? entryFactory.apply(entry, "")
                : entryFactory.apply(entry.substring(0, separator), entry.substring(separator + 1));
            // put replaces, so a key repeated in the text keeps its last value.
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }
}
