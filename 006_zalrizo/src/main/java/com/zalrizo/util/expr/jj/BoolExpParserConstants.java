package com.zalrizo.util.expr.jj;

/**
 * Token literal values and constants.
 */
public interface BoolExpParserConstants {

    /** End of File. */
    public static final int EOF = 0;
    /** RegularExpression Id. */
    public static final int IS = 5;
    /** RegularExpression Id. */
    public static final int OR = 6;
    /** RegularExpression Id. */
    public static final int IN = 7;
    /** RegularExpression Id. */
    public static final int AND = 8;
    /** RegularExpression Id. */
    public static final int NOT = 9;
    /** RegularExpression Id. */
    public static final int LESS = 10;
    /** RegularExpression Id. */
    public static final int NULL = 11;
    /** RegularExpression Id. */
    public static final int LIKE = 12;
    /** RegularExpression Id. */
    public static final int EQUAL = 13;
    /** RegularExpression Id. */
    public static final int BETWEEN = 14;
    /** RegularExpression Id. */
    public static final int GREATER = 15;
    /** RegularExpression Id. */
    public static final int NON_EQUAL = 16;
    /** RegularExpression Id. */
    public static final int EQUAL_OR_MORE = 17;
    /** RegularExpression Id. */
    public static final int EQUAL_OR_LESS = 18;
    /** RegularExpression Id. */
    public static final int SUBSTITUTE_CHAR = 19;
    /** RegularExpression Id. */
    public static final int ABS_FUNCTION = 20;
    /** RegularExpression Id. */
    public static final int SIN_FUNCTION = 21;
    /** RegularExpression Id. */
    public static final int COS_FUNCTION = 22;
    /** RegularExpression Id. */
    public static final int SQRT_FUNCTION = 23;
    /** RegularExpression Id. */
    public static final int EXP_FUNCTION = 24;
    /** RegularExpression Id. */
    public static final int AGE_FUNCTION = 25;
    /** RegularExpression Id. */
    public static final int ROUND_FUNCTION = 26;
    /** RegularExpression Id. */
    public static final int MIN_FUNCTION = 27;
    /** RegularExpression Id. */
    public static final int MAX_FUNCTION = 28;
    /** RegularExpression Id. */
    public static final int TIME_FUNCTION = 29;
    /** RegularExpression Id. */
    public static final int CURRENT_TIME_FUNCTION = 30;
    /** RegularExpression Id. */
    public static final int CURRENT_DATE_FUNCTION = 31;
    /** RegularExpression Id. */
    public static final int CURRENT_HOUR_FUNCTION = 32;
    /** RegularExpression Id. */
    public static final int CURRENT_MINUTE_FUNCTION = 33;
    /** RegularExpression Id. */
    public static final int TIME_OFFSET_FUNCTION = 34;
    /** RegularExpression Id. */
    public static final int CONVERT_TIME_ONLY_FUNCTION = 35;
    /** RegularExpression Id. */
    public static final int CONVERT_TO_TYPE_FUNCTION = 36;
    /** RegularExpression Id. */
    public static final int PLUS = 37;
    /** RegularExpression Id. */
    public static final int MINUS = 38;
    /** RegularExpression Id. */
    public static final int MULT = 39;
    /** RegularExpression Id. */
    public static final int DIV = 40;
    /** RegularExpression Id. */
    public static final int MOD = 41;
    /** RegularExpression Id. */
    public static final int POW = 42;
    /** RegularExpression Id. */
    public static final int NAN = 43;
    /** RegularExpression Id. */
    public static final int INTEGER_LITERAL = 44;
    /** RegularExpression Id. */
    public static final int DOUBLE_LITERAL = 45;
    /** RegularExpression Id. */
    public static final int EXPONENT_PART = 46;
    /** RegularExpression Id. */
    public static final int TIME_OFFSET = 47;
    /** RegularExpression Id. */
    public static final int STRING_LITERAL = 48;
    /** RegularExpression Id. */
    public static final int DECIMAL_DIGIT = 49;
    /** RegularExpression Id. */
    public static final int FIELD_NAME = 50;
    /** RegularExpression Id. */
    public static final int FIELD_NAME_IN_QUOT = 51;
    /** RegularExpression Id. */
    public static final int MACRO_DEFINITION = 52;
    /** RegularExpression Id. */
    public static final int MACRO_NAME = 53;

    /** Lexical state. */
    public static final int DEFAULT = 0;

    /** Literal token values. */
    public static final String[] tokenImage = {
            "<EOF>",
            "\" \"",
            "\"\\r\"",
            "\"\\t\"",
            "\"\\n\"",
            "\"IS\"",
            "\"OR\"",
            "\"IN\"",
            "\"AND\"",
            "\"NOT\"",
            "\"<\"",
            "\"NULL\"",
            "\"LIKE\"",
            "\"=\"",
            "\"BETWEEN\"",
            "\">\"",
            "\"<>\"",
            "\">=\"",
            "\"<=\"",
            "\"?\"",
            "\"ABS\"",
            "\"SIN\"",
            "\"COS\"",
            "\"SQRT\"",
            "\"EXP\"",
            "\"AGE\"",
            "\"ROUND\"",
            "\"MIN\"",
            "\"MAX\"",
            "\"time\"",
            "\"currentTime\"",
            "\"currentDate\"",
            "\"currentHour\"",
            "\"currentMinute\"",
            "\"timeOffset\"",
            "\"convertTimeOnly\"",
            "\"convertToType\"",
            "\"+\"",
            "\"-\"",
            "\"*\"",
            "\"/\"",
            "\"%\"",
            "\"^\"",
            "\"NaN\"",
            "<INTEGER_LITERAL>",
            "<DOUBLE_LITERAL>",
            "<EXPONENT_PART>",
            "<TIME_OFFSET>",
            "<STRING_LITERAL>",
            "<DECIMAL_DIGIT>",
            "<FIELD_NAME>",
            "<FIELD_NAME_IN_QUOT>",
            "<MACRO_DEFINITION>",
            "<MACRO_NAME>",
            "\"(\"",
            "\")\"",
            "\",\"",
            "\":\"",
    };

}
