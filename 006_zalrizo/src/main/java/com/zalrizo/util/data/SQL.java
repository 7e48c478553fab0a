/*
 * Collects SQL operator tokens, reserved identifiers, database product keywords and limits shared
 * across the data package. Three values come from system properties when the class loads: the
 * identifier quote character, and the maximum field and table name lengths. The two lengths fall
 * back to 28, with a logged error and warning, when their property is not an integer.
 */
package com.zalrizo.util.data;

import com.zalrizo.util.GlobalSystem;

/**
 * Global SQL terminologies and ideas.
 */
public class SQL
{
	/* Configuration Tags.
	 */
	public static final String CFG_LOG = "log";

	/**
	 * Operators carry surrounding spaces so they concatenate directly, e.g. "a" + OP_EQ + "1"
	 * gives a = 1.
	 */
	public static final String OP_EQ         = " = ";
	public static final String OP_NE         = " <> ";
	public static final String OP_LT         = " < ";
	public static final String OP_LE         = " <= ";
	public static final String OP_GT         = " > ";
	public static final String OP_GE         = " >= ";
	public static final String OP_BETWEEN    = " BETWEEN ";
	public static final String OP_AND        = " AND ";
	public static final String OP_OR         = " OR ";
	public static final String OP_NOT        = " NOT ";
	public static final String OP_IN         = " IN ";
	public static final String OP_NOT_IN     = " NOT IN ";

    public static final String[] RESERVED_WORDS = new String[] {
		"TIMESTAMP",
		"CURRENCY",
		"TEXT",
		"HLevel",
		"Message"
    };

    public static final String G_       = "#";
    public static final String C_       = ", ";

    /**
     * Public and non-final, so any code can change these defaults at run time.
     */
    public static int DFLT_NUMBER_OF_WRITE_ATTEMPTS = 3;
    public static int DFLT_PAUSE_BETWEEN_WRITE_ATTEMPTS = 250;

    // To decide what to do depending on database type
    public static final String DB_PRODUCT_NAME_KEYWORD_SYBASE = "Sybase";
    public static final String DB_PRODUCT_NAME_KEYWORD_SYBASE2 = "Adaptive Server Anywhere";
    /**
     * DataUtils.convertToSQLString searches the product name for this keyword and the HSQL one; a
     * match makes it escape quotes by doubling them instead of prefixing a backslash.
     */
    public static final String DB_PRODUCT_NAME_KEYWORD_MICROSOFT = "Microsoft";
    public static final String DB_PRODUCT_NAME_KEYWORD_SQL_SERVER = "SQL Server";
    public static final String DB_PRODUCT_NAME_KEYWORD_ACCESS = "ACCESS";
    public static final String DB_PRODUCT_NAME_KEYWORD_ORACLE = "Oracle";
    public static final String DB_PRODUCT_NAME_KEYWORD_POSTGRESQL = "PostgreSQL";
    public static final String DB_PRODUCT_NAME_KEYWORD_HSQL = "HSQL";
    public static final String DB_PRODUCT_NAME_KEYWORD_TIMESTEN = "TimesTen";
    public static final String DB_PRODUCT_NAME_KEYWORD_MYSQL = "MySQL";
    // Quote character used for identifiers, configurable via system property
    public static final String CFG_DB_QUOTE_CHARACTER_NAME = "quoteCharacter";
    private static final String DB_DEFAULT_QUOTE_CHARACTER = "\"";
    public static final String DB_QUOTE_CHARACTER;

    // Error conditions
    public static final int ERR_PROCESS_DEADLOCK = 1;
    public static final int ERR_NO_OBJECT_OR_USER = 2;

    static
    {
      // Read once at class load, so setting quoteCharacter afterwards has no effect; when the
      // property is absent the double quote is used.
      DB_QUOTE_CHARACTER = System.getProperty(CFG_DB_QUOTE_CHARACTER_NAME, DB_DEFAULT_QUOTE_CHARACTER);
    }
   /*
	* Maximum field and table name lengths, overridable via system properties.
	*/
    public static final String CFG_MAX_FIELD_NAME_LENGTH = "maxFieldNameLength";
    public static final String CFG_MAX_TABLE_NAME_LENGTH = "maxTableNameLength";
    public static final int CFG_MAX_FIELD_NAME_LENGTH_DEFALUT = 28;
    public static final int CFG_MAX_TABLE_NAME_LENGTH_DEFALUT = 28;
    /**
     * These initializers run before the static block below, which replaces the defaults only when
     * a property parses.
     */
    public static int MAX_FIELD_NAME_LENGTH = CFG_MAX_FIELD_NAME_LENGTH_DEFALUT;
    public static int MAX_TABLE_NAME_LENGTH = CFG_MAX_TABLE_NAME_LENGTH_DEFALUT;
    static
    {
      // Read system properties
      String fieldNameLength = System.getProperty(CFG_MAX_FIELD_NAME_LENGTH, null);
      if(null != fieldNameLength)
      {
        try
        {
          // E.g. -DmaxFieldNameLength=30 gives 30, while abc raises NumberFormatException and
          // leaves 28.
          MAX_FIELD_NAME_LENGTH = Integer.parseInt(fieldNameLength);
        }
        catch(NumberFormatException ex)
        {
          // This logging runs during class loading, so on a bad value GlobalSystem is called the
          // first time SQL is touched.
          GlobalSystem.getLogFacility().error().write(ex);
          GlobalSystem.getLogFacility().warning()
                      .write("Default maximum field name length assumed - " + MAX_FIELD_NAME_LENGTH);
        }
      }
      String tableNameLength = System.getProperty(CFG_MAX_TABLE_NAME_LENGTH, null);
      if(null != tableNameLength)
      {
        try
        {
          // Same parsing and fallback as the field name length above.
          MAX_TABLE_NAME_LENGTH = Integer.parseInt(tableNameLength);
        }
        catch(NumberFormatException ex)
        {
          GlobalSystem.getLogFacility().error().write(ex);
          GlobalSystem.getLogFacility().warning()
                      .write("Default maximum table name length assumed - " + MAX_TABLE_NAME_LENGTH);
        }
      }
    }
}
