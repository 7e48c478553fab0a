/*
 * Holds constants and helpers that render booleans and values as SQL literal text, such as Y or N,
 * 1 or 0, and single-quoted strings.
 */
package com.zalrizo.util.data;

public class Database
{
	public static final String NULL = "NULL";
	public static final String Q_ = "'";

	/**
	 * Not final, so booleanToString uses whatever values these hold at call time.
	 */
	public static char YES = 'Y';
	public static char NO = 'N';

	
    public static final String booleanToString(boolean yesNo) {
      return yesNo ? String.valueOf(YES) : String.valueOf(NO);
    }
    public static final String booleanToStringInteger(boolean yesNo) {
      return yesNo ? "1" : "0";
    }

    public static final String inquote(char value)
    {
        return "'" + value + "'";
    }
    public static final String inquote(String value)
    {
        return "'" + value + "'";
    }
}
