package com.zalrizo.view.formateditor;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.text.IEvaluationProblemResolver;
import com.zalrizo.util.text.SyntaxException;
import com.zalrizo.util.text.SyntaxPosition;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;

/**
 * Utility functions for format editor
 */
public class FormatUtils {

    /**
     * One stateless resolver serves all calls. It turns unknown identifiers and failed expressions
     * into SyntaxException instead of letting formatting continue.
     */
    private static final IEvaluationProblemResolver throwingResolver = new ThrowingResolver();

    private FormatUtils() {
    }

    /**
     * Check if the syntax is correct
     *
     * @param formatStr Format string
     * @param fMetaData Metadata
     * @throws SyntaxException If the syntax is wrong
     */
    public static void checkFormat(String formatStr, IFieldsMetaData fMetaData) throws SyntaxException {
        // Formatting a string will generate exception if there is a problem
        formatString(TextFormatter.getInstance(), formatStr, fMetaData, new ExampleValueProvider(fMetaData));
    }

    /**
     * Actual format the string
     *
     * @param tf             Text formatter
     * @param formatStr      Format string
     * @param fMetaData      Metadata
     * @param valueProvider  Provides example values for the fields
     * @return Formatted string
     * @throws SyntaxException If the syntax is wrong
     */
    public static String formatString(TextFormatter tf, String formatStr, IFieldsMetaData fMetaData,
                                      IValueProvider<Object, Value> valueProvider) throws SyntaxException {
        // Problems found while formatting reach the caller as SyntaxException through the throwing
        // resolver, positioned at the clause start.
        return tf.createQuickFormatterWithException(formatStr, fMetaData, false, throwingResolver)
                .format(valueProvider);
    }

    /**
     * Both value providers test this before isNumericType, so a type code matching both is treated
     * as a date.
     */
    public static boolean isDateOrTimeType(int fieldType) {
        return Value.isTypeRepresentedAsDate(fieldType)
                || Value.isTypeRepresentedAsTime(fieldType)
                || Value.isTypeRepresentedAsTimeOnly(fieldType)
                || Value.isTypeRepresentedAsMonthYear(fieldType);
    }

    /**
     * Codes matching neither this nor isDateOrTimeType fall through to string values in the value
     * providers.
     */
    public static boolean isNumericType(int fieldType) {
        return Value.isTypeRepresentedAsDouble(fieldType)
                || Value.isTypeRepresentedAsInt(fieldType)
                || Value.isTypeRepresentedAsLong(fieldType);
    }

    /**
     * Check if format string starts with a certain start format string
     *
     * @param format      Format string to be checked
     * @param startFormat Format string we start with
     * @return Does format start with given start format or not
     */
    public static boolean formatStartsWithMarkerIgnoreCase(String format, String startFormat) {
        // Compare in lower case to ignore case differences
        return format.toLowerCase().startsWith(startFormat.toLowerCase());
    }

    /**
     * Check if the format starts with the given marker and has something after it
     *
     * @param fullFormat Full format, for example N0.###
     * @param typeAndSeparator Type marker, for example N
     * @return Is marker followed by anything or not
     */
    public static boolean hasFormat(String fullFormat, String typeAndSeparator) {
        // Needs at least one character after the marker, compared ignoring case: ("N0.###", "N")
        // is true and ("n", "N") is false. Null arguments throw NullPointerException.
        return formatStartsWithMarkerIgnoreCase(fullFormat, typeAndSeparator)
                && fullFormat.length() > typeAndSeparator.length();
    }

    /**
     * Problem resolver that throws a SyntaxException
     */
    private static class ThrowingResolver implements IEvaluationProblemResolver {
        @Override
        public String onAbsentKey(SyntaxPosition position, Object value) {
            // Both handlers throw and never return a replacement, so formatting stops at the first
            // problem.
            throw new SyntaxException(position.start(), "Wrong identifier '" + value + "'");
        }

        @Override
        public String onEvaluationError(SyntaxPosition position, Object value, Throwable t) {
            throw new SyntaxException(position.start(), "Wrong expression '" + value + "'", t);
        }
    }
}
