package com.zalrizo.util.data;

import com.zalrizo.util.ExternalClassLoader;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.zalrizo.util.value.Value;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.SQLException;

/**
 * DataUtils contains only static methods that canbe used without
 * instantiating
 */
public final class DataUtils
{
  /**
   * Set after the first substitution, so only one info line is logged while this class stays
   * loaded.
   */
  private static boolean SUBSTITUTION_WAS_REPORTED = false;
  private static ISQLConnectionFactory ConnectionFactory_ = null;
  /**
   * Removes percent signs around alias, if they are present
   */
  public static final String trimQuotes(String dbAlias)
  {
    if(null != dbAlias &&
       dbAlias.startsWith("%") &&
       dbAlias.endsWith("%")) {
      // Strips one leading and one trailing '%', e.g. "%DB%" gives "DB". null and unmarked aliases
      // come back unchanged.
      return dbAlias.substring("%".length(), dbAlias.length()-"%".length());
    }
    return dbAlias;
  }

  /**
   * Replaces alias with a value of the property, if it is enclosed in percent signs.
   * Property name is alias text with the percent signs removed.
   */
  public static final String adjustAlias(String dbAlias)
  {
    // null and empty aliases are returned without any property lookup.
    if(null == dbAlias || 0 == dbAlias.length()) {
      return dbAlias;
    }
    if(dbAlias.startsWith("%") && dbAlias.endsWith("%")) {
      String oldDbAlias = dbAlias;
      String propertyName = DataUtils.trimQuotes(dbAlias);
      // E.g. "%MAIN%" is replaced by the value of property MAIN. If that property is absent,
      // IllegalArgumentException is thrown.
      dbAlias = GlobalSystem.getConfigProperties().getPropertyStringValue(propertyName, null);
      if(null == dbAlias) {
        throw new IllegalArgumentException("Cannot substitue DB alias: " + oldDbAlias +
                                           " since '" + propertyName +
                                           "' property is not specified.");
      } else if(!SUBSTITUTION_WAS_REPORTED){
        GlobalSystem.getLogFacility().info().write("'" + oldDbAlias + "' was substituted with '" + dbAlias + "'.");
        SUBSTITUTION_WAS_REPORTED = true;
      }
    }
    return dbAlias;
  }

  public static final XMLData getDbConfig(String dbAlias)
  {
    // The alias is substituted first, so the Database element is matched on the resolved name.
    dbAlias = adjustAlias(dbAlias);
    XMLData retVal = GlobalSystem.getConfigData()
                                 .getDocumentPart(new XMLDataPathElement("Database",
                                                                         "alias",
                                                                         dbAlias));
    if(null == retVal) {
      throw new IllegalArgumentException("Could not find XML configuration information for database " +
                                         dbAlias);
    }
    return retVal;
  }

  public static final void testDb(XMLData dbProperties) throws Throwable
  {
    // Opens a connection only to prove that the settings work; failures propagate to the caller.
    new SQLdb(dbProperties).makeConnection(true);
  }

  /**
   * Created lazily, once; synchronized so concurrent first calls share one factory.
   */
  public static final synchronized ISQLConnectionFactory getConnectionFactory()
  {
    if(null == ConnectionFactory_) {
      try {
          // Loaded through ExternalClassLoader so driver classes on the external class path are
          // visible. Any failure is logged, and the factory falls back to one from this class's
          // loader.
          ConnectionFactory_ = (ISQLConnectionFactory) ExternalClassLoader.getInstance().loadClassAsExternal(SQLConnectionFactory.class.getName()).newInstance();
      } catch (Throwable ex) {
          GlobalSystem.getLogFacility().error().write(0, ex);
          ConnectionFactory_ = new SQLConnectionFactory();
      }
    }
    return ConnectionFactory_;
  }
  /**
   * Prints out [nested] SQL exception and top cause exception stack trace.
   * If there is no nested exception then only top exception stack trace will
   * be printed out.
   */
  public static final void printStackTrace(SQLException ex, PrintStream out)
  {
    // Autoflush, so each line reaches the stream as it is printed.
    printStackTrace(ex, new PrintWriter(out, true));
  }
  /**
   * Prints out [nested] SQL exception and top cause exception stack trace.
   * If there is no nested exception then only top exception stack trace will
   * be printed out.
   */
  public static final void printStackTrace(SQLException ex, PrintWriter out)
  {
    String msg = null;
    SQLException next = ex;
    // Walks the getNextException chain. Only the first entry is labelled root, and only its stack
    // trace is printed.
    while (next != null) {
      if (next == ex) {
        msg = "\nRoot SQL exception:";
      } else {
        msg = "Nested exception:";
      }
      out.println(msg);
      msg = "Error code: " + next.getErrorCode();
      out.println(msg);
      msg = "SQL state: " + next.getSQLState();
      out.println(msg);
      msg = "Message: " + next.getMessage();
      out.println(msg);
      msg = "Local message: " + next.getLocalizedMessage();
      out.println(msg);
      next  = next.getNextException();
    }
    msg = "Stack trace of root exception:";
    out.println(msg);
    ex.printStackTrace(out);
  }
  /**
   * Maps NaN and infinite values to NaN; other values are returned unchanged.
   */
  public static double convertFieldValueToDBValue(SQLdb    db,
                                                  double   value)
  {
    // Both infinities become NaN, e.g. 1.0/0 gives NaN; finite values pass through.
    if (Double.isNaN(value) || Double.isInfinite(value)) {
        return Double.NaN;
    }
    return value;
  }
  /**
   * Check type and prepares field value to be inserted into the database
   */
  public static String convertFieldValueToDBValue(SQLdb    db,
                                                  String   value,
                                                  int      type,
                                                  int      typeSize,
                                                  boolean  toSQLString)
  {
    /*
     * Values of any type except 26 and 12 are truncated to the field size
     */
    if (Value.typeBigChar != type &&
        Value.typeXMLData != type &&
        null != value &&
        value.length() > typeSize)
    {
      // E.g. typeSize 5 turns "abcdefg" into "abcde". null values and types 26 and 12 are never
      // truncated.
      GlobalSystem.getLogFacility()
                  .warning()
                  .write("Value " + value +
                         " is too long. Only first " + typeSize +
                         " characters will be used");
      value = value.substring(0, typeSize);
    }
    return toSQLString ? convertToSQLString(db, value) : value;
  }
  /**
   * Escapes single quotes and the database's quote escaping character so the
   * string can be used inside an SQL literal
   */
  public static final String convertToSQLString(SQLdb db, String str)
  {
	// null and empty strings are returned as given, and db is not consulted.
	int length = str != null ? str.length() : 0;
	if (length > 0) {
        final String prod = db.getDBProductName();
        // Microsoft and HSQL escape a quote by doubling it; other products use a backslash. E.g.
        // O'Brien becomes O''Brien or O\'Brien. Surrounding quotes are not added.
        char quoteEscapingChar = ((prod.indexOf(SQL.DB_PRODUCT_NAME_KEYWORD_MICROSOFT) < 0) && (prod.indexOf(SQL.DB_PRODUCT_NAME_KEYWORD_HSQL) < 0))
                                 ? '\\'
                                 : '\'';
        StringBuffer buffer = new StringBuffer(length);
        for (int i = 0; i < length; ++i) {
          char c = str.charAt(i);
          if ('\'' == c ||
              quoteEscapingChar == c) {
            buffer.append(quoteEscapingChar);
          }
          buffer.append(c);
        }
        str = buffer.toString();
    }
    return str;
  }
}
