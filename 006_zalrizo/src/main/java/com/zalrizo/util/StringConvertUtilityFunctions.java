/*
 * Static helpers in three groups: number formatting built on BigDecimal, field-value conversion
 * driven by IFieldMetaData, and date and time formatting and parsing through a fresh
 * SimpleDateFormat per call. Every append and write overload only routes the String from the
 * matching formatter into its target. Changing formatDouble, doubleToString or a pattern constant
 * therefore changes all of them together. The parse methods write their result into the calendar
 * passed in.
 */
package com.zalrizo.util;

import com.zalrizo.util.value.Value;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Conversions between values and their text forms. Dates and times are written the FIX way:
 * date-time <code>yyyyMMdd-HH:mm:ss[.SSS]</code>, date <code>yyyyMMdd</code>, time
 * <code>HH:mm:ss[.SSS]</code>, month-year <code>yyyyMM</code>, in the zone of the calendar given.
 */
public final class StringConvertUtilityFunctions
{
    private StringConvertUtilityFunctions() {}

    // ---------------------------------------------------------------- numbers

    public static double stringToDouble(String text) throws NumberFormatException
    {
        // Surrounding whitespace is allowed; a null text throws NullPointerException from trim.
        return Double.parseDouble(text.trim());
    }

    /**
     * @return the shortest text of the double (no exponent, no trailing ".0")
     */
    public static String doubleToString(double value)
    {
        // NaN and the infinities keep Java's own texts: "NaN", "Infinity" and "-Infinity".
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return String.valueOf(value);
        }
        // A whole value prints as a long, so 3.0 gives "3" and -0.0 gives "0". Values outside the
        // long range fail this test, because the cast saturates. For example, 1e20 goes on to the
        // BigDecimal path and prints as "100000000000000000000".
        if (value == (long) value)
        {
            return Long.toString((long) value);
        }
        // Starting from Double.toString keeps the short decimal form. 0.1 stays "0.1", and 1.0E-5
        // becomes "0.00001" with no exponent.
        return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
    }

    /**
     * Formats a number.
     * @param precision          the number of decimals (-1: as many as needed)
     * @param minIntegerDigits   the least number of integer digits (padded with '0')
     * @param minWidth           the least width (padded on the left with ' ')
     * @param grouping           true to group thousands with ','
     * @param trimTrailingZeros  true to drop trailing zero decimals
     * @param showPlusSign       true to write '+' before positive numbers
     */
    public static String formatDouble(double value, int precision, int minIntegerDigits, int minWidth,
        boolean grouping, boolean trimTrailingZeros, boolean showPlusSign)
    {
        // NaN and the infinities only get width padding; the precision, digit, grouping and sign
        // options are ignored.
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return pad(String.valueOf(value), minWidth);
        }
        // Worked example: (-1234.5, precision 2, minWidth 10, grouping) becomes -1234.50, then the
        // digits "1234" are grouped to "1,234", giving "-1,234.50", which is padded to "
        // -1,234.50".
        BigDecimal number = new BigDecimal(Double.toString(value));
        if (precision >= 0)
        {
            // Rounding works on the decimal text, so 2.675 at precision 2 gives 2.68. The exact
            // binary value would give 2.67.
            number = number.setScale(precision, java.math.RoundingMode.HALF_UP);
        }
        // Stripping 1200 leaves unscaled 12 with scale -2; setScale(0) brings it back to scale 0
        // without changing the value.
        if (trimTrailingZeros || precision < 0)
        {
            number = number.stripTrailingZeros();
            if (number.scale() < 0)
            {
                number = number.setScale(0);
            }
        }
        // The sign is handled separately, so only the magnitude is split. fraction keeps its
        // leading '.' or is empty.
        String text = number.abs().toPlainString();
        int point = text.indexOf('.');
        String integer = point < 0 ? text : text.substring(0, point);
        String fraction = point < 0 ? "" : text.substring(point);
        StringBuilder digits = new StringBuilder(integer);
        // Zero padding happens before grouping, so "12" with minIntegerDigits 5 becomes "00012"
        // and, when grouped, "00,012".
        while (digits.length() < minIntegerDigits)
        {
            digits.insert(0, '0');
        }
        if (grouping)
        {
            // Commas are inserted from the right: "1234567" gets one at index 4, then at index 1,
            // giving "1,234,567".
            for (int i = digits.length() - 3; i > 0; i -= 3)
            {
                digits.insert(i, ',');
            }
        }
        // The sign is taken after rounding, so -0.004 at precision 2 prints "0.00" with no "-". A
        // plus sign is added only for values above zero, never for zero.
        String sign = number.signum() < 0 ? "-" : (showPlusSign && number.signum() > 0 ? "+" : "");
        return pad(sign + digits + fraction, minWidth);
    }

    private static String pad(String text, int minWidth)
    {
        StringBuilder padded = new StringBuilder(text);
        // Pads on the left only and never truncates; a longer text comes back unchanged.
        while (padded.length() < minWidth)
        {
            padded.insert(0, ' ');
        }
        return padded.toString();
    }

    public static void appendDouble(SBuffer buffer, double value, int precision, int minIntegerDigits, int minWidth,
        boolean grouping, boolean trimTrailingZeros, boolean showPlusSign)
    {
        buffer.append(formatDouble(value, precision, minIntegerDigits, minWidth, grouping, trimTrailingZeros, showPlusSign));
    }

    public static void appendDouble(StringBuffer buffer, double value, int precision, int minIntegerDigits, int minWidth,
        boolean grouping, boolean trimTrailingZeros, boolean showPlusSign)
    {
        buffer.append(formatDouble(value, precision, minIntegerDigits, minWidth, grouping, trimTrailingZeros, showPlusSign));
    }

    /**
     * Unlike the formatted overloads, these append the shortest doubleToString form.
     */
    public static void appendDouble(StringBuilder buffer, double value)
    {
        buffer.append(doubleToString(value));
    }

    public static void appendDouble(StringBuffer buffer, double value)
    {
        buffer.append(doubleToString(value));
    }

    public static void appendLong(SBuffer buffer, long value, int minDigits, int minWidth, boolean grouping, boolean showPlusSign)
    {
        // The long passes through double, so the digits are exact only for magnitudes up to 2^53.
        // Precision 0 with trimming prints just the integer part.
        buffer.append(formatDouble(value, 0, minDigits, minWidth, grouping, true, showPlusSign));
    }

    public static void appendInt(SBuffer buffer, int value, int minDigits, int minWidth, boolean grouping, boolean showPlusSign)
    {
        buffer.append(formatDouble(value, 0, minDigits, minWidth, grouping, true, showPlusSign));
    }

    public static void appendInt(StringBuffer buffer, int value, int minDigits, int minWidth, boolean grouping, boolean showPlusSign)
    {
        buffer.append(formatDouble(value, 0, minDigits, minWidth, grouping, true, showPlusSign));
    }

    public static void writeDouble(Writer writer, double value) throws IOException
    {
        writer.write(doubleToString(value));
    }

    public static void writeInt(Writer writer, int value) throws IOException
    {
        writer.write(Integer.toString(value));
    }

    // ---------------------------------------------------------------- field values

    /**
     * Reads a value of the field from its text or from the description of one of its values.
     * @return the value, or null if the text is neither (or the field allows only its values and
     * the text gives another)
     */
    public static Value convertToValue(String valueOrDescription, IFieldMetaData fieldMetaData)
    {
        // When the field has listed values, the text is first tried as a description. A match is
        // replaced by its value's text; otherwise the text is used as given.
        Object described = fieldMetaData.hasValues() ? fieldMetaData.getValueForDescription(valueOrDescription) : null;
        String text = described != null ? described.toString() : valueOrDescription;
        Value value;
        try
        {
            // Text that does not fit the field's type makes Value throw IllegalArgumentException,
            // which maps to null.
            value = new Value(text, fieldMetaData.getType());
        }
        catch (IllegalArgumentException ex)
        {
            return null;
        }
        // For a field restricted to its listed values, a raw value passes only if it has a
        // description. A text already matched through a description always passes.
        if (fieldMetaData.hasOnlyAllowedValues() && fieldMetaData.getValueDescription(value.stringValue()) == null
            && described == null)
        {
            return null;
        }
        return value;
    }

    /**
     * @param useDescription true to give the description of the value where the field has one
     * @return the text of the value for a reader
     */
    public static String convertToReadableStr(Value value, IFieldMetaData fieldMetaData, boolean useDescription)
    {
        // The description is used only when it is present and not blank; otherwise the value's own
        // text is returned.
        if (useDescription && fieldMetaData.hasValues())
        {
            Object description = fieldMetaData.getValueDescription(value.stringValue());
            if (description != null && description.toString().trim().length() > 0)
            {
                return description.toString();
            }
        }
        return value.stringValue();
    }

    // ---------------------------------------------------------------- dates and times

    private static final String DATE_TIME_PATTERN  = "yyyyMMdd-HH:mm:ss";
    private static final String DATE_PATTERN       = "yyyyMMdd";
    private static final String TIME_PATTERN       = "HH:mm:ss";
    private static final String MONTH_YEAR_PATTERN = "yyyyMM";

    /**
     * A new format is built per call, so the static methods share no formatter state between
     * threads. Non-lenient parsing rejects a month 13 or a day 32 instead of rolling it over. The
     * format uses the calendar's zone.
     */
    private static SimpleDateFormat format(String pattern, Calendar calendar)
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        format.setTimeZone(calendar.getTimeZone());
        return format;
    }

    private static String format(String pattern, Calendar calendar, boolean includeMillis)
    {
        return format(includeMillis ? pattern + ".SSS" : pattern, calendar).format(calendar.getTime());
    }

    /**
     * Parses with the pattern, with or without milliseconds; the whole text must match.
     * @return the calendar, set to the time parsed
     */
    private static Calendar parse(String pattern, boolean allowMillis, String text, Calendar calendar)
        throws ParseException
    {
        text = text.trim();
        // The millisecond form is tried first. "12:30:05.250" matches it fully. "12:30:05" fails
        // there, because the '.' is missing, and then matches the plain pattern.
        String[] patterns = allowMillis ? new String[] {pattern + ".SSS", pattern} : new String[] {pattern};
        for (int i = 0; i < patterns.length; i++)
        {
            ParsePosition position = new ParsePosition(0);
            java.util.Date date = format(patterns[i], calendar).parse(text, position);
            // The whole text must be consumed, so "12:30:05x" stops at index 8 of 9 under both
            // patterns and is rejected.
            if (date != null && position.getIndex() == text.length())
            {
                // The caller's calendar is changed in place and returned; a shared calendar
                // therefore sees the new time.
                calendar.setTime(date);
                return calendar;
            }
        }
        // The message names the trimmed text and the base pattern; the error offset is always 0.
        throw new ParseException("Unparseable value: \"" + text + "\" (expected " + pattern + ")", 0);
    }

    public static Calendar stringToDateTime(String text, Calendar calendar) throws ParseException
    {
        return parse(DATE_TIME_PATTERN, true, text, calendar);
    }

    public static Calendar stringToDate(String text, Calendar calendar) throws ParseException
    {
        return parse(DATE_PATTERN, false, text, calendar);
    }

    /**
     * Parses a time of day; the date part of the calendar becomes 1 January 1970.
     */
    public static Calendar stringToTime(String text, Calendar calendar) throws ParseException
    {
        return parse(TIME_PATTERN, true, text, calendar);
    }

    public static Calendar stringToMonthYear(String text, Calendar calendar) throws ParseException
    {
        return parse(MONTH_YEAR_PATTERN, false, text, calendar);
    }

    public static Calendar stringToDateTime(String text) throws ParseException
    {
        // Calendar.getInstance gives a fresh calendar in the default zone, so the text is read as
        // local time.
        return stringToDateTime(text, Calendar.getInstance());
    }

    public static Calendar stringToDate(String text) throws ParseException
    {
        return stringToDate(text, Calendar.getInstance());
    }

    public static Calendar stringToTime(String text) throws ParseException
    {
        return stringToTime(text, Calendar.getInstance());
    }

    public static Calendar stringToMonthYear(String text) throws ParseException
    {
        return stringToMonthYear(text, Calendar.getInstance());
    }

    public static String dateTimeToString(Calendar calendar, boolean includeMillis)
    {
        // Formats calendar.getTime() in the calendar's own zone, so a UTC calendar prints UTC
        // fields.
        return format(DATE_TIME_PATTERN, calendar, includeMillis);
    }

    public static String dateToString(Calendar calendar)
    {
        return format(DATE_PATTERN, calendar, false);
    }

    public static String timeToString(Calendar calendar, boolean includeMillis)
    {
        return format(TIME_PATTERN, calendar, includeMillis);
    }

    /**
     * @param includeTimeZone true to append the zone id (for times that are not in the local zone)
     */
    public static String timeToString(Calendar calendar, boolean includeMillis, boolean includeTimeZone)
    {
        String time = timeToString(calendar, includeMillis);
        // The zone ID follows a single space, for example "12:30:05 UTC".
        return includeTimeZone ? time + " " + calendar.getTimeZone().getID() : time;
    }

    public static String monthYearToString(Calendar calendar)
    {
        return format(MONTH_YEAR_PATTERN, calendar, false);
    }

    public static void writeDateTime(Writer writer, Calendar calendar, boolean includeMillis) throws IOException
    {
        writer.write(dateTimeToString(calendar, includeMillis));
    }

    public static void writeDate(Writer writer, Calendar calendar) throws IOException
    {
        writer.write(dateToString(calendar));
    }

    public static void appendTime(StringBuilder buffer, Calendar calendar, boolean includeMillis)
    {
        buffer.append(timeToString(calendar, includeMillis));
    }

    public static void writeTime(Writer writer, Calendar calendar, boolean includeMillis) throws IOException
    {
        writer.write(timeToString(calendar, includeMillis));
    }

    public static void writeMonthYear(Writer writer, Calendar calendar) throws IOException
    {
        writer.write(monthYearToString(calendar));
    }
    /**
     * Writes the text as single bytes (the wire form is ASCII).
     */
    private static void write(OutputStream out, String text) throws IOException
    {
        // OutputStream.write(int) keeps only the low 8 bits, so each char becomes one byte.
        for (int i = 0, count = text.length(); i < count; i++)
        {
            out.write(text.charAt(i));
        }
    }

    public static void writeDouble(OutputStream out, double value) throws IOException
    {
        write(out, doubleToString(value));
    }

    public static void writeInt(OutputStream out, int value) throws IOException
    {
        write(out, Integer.toString(value));
    }

    public static void writeDateTime(OutputStream out, Calendar calendar, boolean includeMillis) throws IOException
    {
        write(out, dateTimeToString(calendar, includeMillis));
    }

    public static void writeDate(OutputStream out, Calendar calendar) throws IOException
    {
        write(out, dateToString(calendar));
    }

    public static void writeTime(OutputStream out, Calendar calendar, boolean includeMillis) throws IOException
    {
        write(out, timeToString(calendar, includeMillis));
    }

    public static void writeMonthYear(OutputStream out, Calendar calendar) throws IOException
    {
        write(out, monthYearToString(calendar));
    }
}
