/*
 * Builds and runs plain SQL text against one database table whose name, column names, column types
 * and optional primary key are fixed when an instance is constructed. The constructors validate
 * the database handle and connection, then initialize normalises names with adjustName, resolves
 * column types through the SQLdb and fills the parallel java.sql.Types index that
 * fillPreparedStatementSlot reads when binding values. The make* methods assemble statement
 * strings from caller-supplied fragments, and the public operations execute them through
 * SQLdb.executeUpdate or executeQuery on a Statement created from the shared connection. Static
 * helpers map Value type codes to SQL column types and render timestamps with a shared GMT
 * formatter. Subclasses supply createRecordData, which load uses to turn each result row into a
 * record.
 */
package com.zalrizo.util.data;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Abstract base for one table: subclasses must implement createRecordData, and a table built with
 * the short constructors has no columns until initialize is called, so fillPreparedStatement and
 * create need an initialized instance.
 */
public abstract class SQLTable {

    /**
     * Constants for column types
     */
    public static final boolean ORACLE_USES_CLOB = Boolean
            .getBoolean("oracleUsesClob");
    /**
     * Assigned once in the static block to either "CLOB" or "VARCHAR(n)", and used by
     * mapValueTypeToSql for large text on Oracle and HSQL.
     */
    public static String ORACLE_MESSAGE_TYPE;
    
    /**
     * Suffix for primary key constraint names.
     */
    protected static final String PRIMARY_KEY_CONSTRAINT_SUFFIX = "_pk"; 

    static final String[] SQL_RESERVED_WORDS = {"TIMESTAMP", "CURRENCY", "TEXT", "LEVEL"};

    /**
     * Length used by mapValueTypeToSql for string-like types when the caller gives no positive
     * size, so a size of 0 yields "VARCHAR(64)".
     */
    private static final int DEAFULT_VARCHAR_SIZE = 64;
    
    /**
     * Database wrapper that executes every statement this class builds and reports the product
     * name that several SQL dialect choices depend on.
     */
    protected SQLdb db_ = null;

    /**
     * Connection that every create, clear, insert, update, delete and load call opens a new
     * Statement on; it is checked to be open only at construction time.
     */
    protected Connection connection_ = null;

    /**
     * Column names after adjustName, parallel by index to fieldTypes_ and fieldSQLTypes_; the
     * order also fixes the parameter order used by fillPreparedStatement and the positional column
     * order expected by makeINSERT_INTO(String[]).
     */
    protected String[] fieldNames_;

    protected String[] fieldTypes_;

    /**
     * java.sql.Types code per column, derived from fieldTypes_ by initializeSQLTypeIndex and
     * indexed from 0 while JDBC slots start at 1.
     */
    protected int[] fieldSQLTypes_;

    private String tableName_;

    /**
     * Name given to the unique index created by create; null when the table has no primary key.
     */
    private String primaryKey_;

    /**
     * Adjusted key column names; when only primaryKey_ is given this holds that single name, and
     * it stays null when there is no key.
     */
    private String[] primaryKeyFields_;

    /**
     * Single-quote character that quoteLiteral both wraps around a literal and doubles inside it.
     */
    private static String Q_ = "'";

    private static String G_ = "#";

    private static String C_ = ", ";

    /**
     * Determines whether "(NOLOCK)" will be used
     * in SELECT queries.
     */
	private boolean isDirtyRead_ = false;
   
    /**
     * Used to convert dates to timestamps
     */
    private static DateFormat Df_;

    /**
     * Used to convert date processed by this everywhere to dates
     * recognizable by Oracle JDBC driver.
     */
    private static String oracleDfString_;

    static {

        // Boolean.getBoolean is true only when the system property "oracleUsesClob" is set to
        // "true" ignoring case, so an absent property leads to the VARCHAR branch.
        if (ORACLE_USES_CLOB) {
            ORACLE_MESSAGE_TYPE = "CLOB";
        } else {
            int oracleMessageSize = -1;
            // The size comes from the "oracleMessageSize" system property, so starting with
            // -DoracleMessageSize=2000 produces "VARCHAR(2000)".
            String prop = System.getProperty("oracleMessageSize", "4000");
            try {
                oracleMessageSize = Integer.parseInt(prop);
            } catch (NumberFormatException ex) {
                // A non-numeric property value falls back to the same default the property lookup
                // uses, and the parse failure is logged as a warning.
                oracleMessageSize = Integer.parseInt("4000");
                GlobalSystem.getLogFacility().warning().write(
                        2, ex);
            }
            ORACLE_MESSAGE_TYPE = "VARCHAR(" + oracleMessageSize + ")";
        }
        GlobalSystem.getLogFacility().info().write(2,
                "Oracle message type: '" + ORACLE_MESSAGE_TYPE + "'.");

        // Shared formatter behind makeTimestamp; since SimpleDateFormat is not thread-safe, every
        // use of it is synchronized on the instance.
        Df_ = new SimpleDateFormat("MM'/'dd'/'yyyy' 'HH:mm:ss");
        oracleDfString_ = "MM/DD/YYYY-HH24:MI:SS";
        // Fixing the zone to GMT makes the rendered text independent of the server's default time
        // zone.
        Df_.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Creates a table instance that already exists in the database
     */
    protected SQLTable(SQLdb db, String tableName) {
        this(db, db.getConnection(), tableName);
    }

    /**
     * Creates a table instance that already exists in the database
     */
    protected SQLTable(SQLdb db, Connection connection, String tableName) {
        this(db, connection, tableName, true);
    }
    
    /**
     * Creates a table instance that already exists in the database,
     * optionally adjusting the table name for the global name space
     */
    protected SQLTable(SQLdb db, Connection connection, String tableName, boolean adjustForNamespace) {
        try {
            // A null or empty name, a null database or a null or closed connection is rejected
            // with IllegalArgumentException before any field is set.
            if (null == db || null == connection || connection.isClosed() ||
                    null == tableName || 0 == tableName.length())
            {
                throw new IllegalArgumentException();
            }
        } catch (SQLException e) {
            // A failure while asking whether the connection is closed is also reported as
            // IllegalArgumentException, so callers see a single exception type for bad arguments.
            throw new IllegalArgumentException();
        }
        this.db_ = db;
        this.connection_ = connection;
        // Only the table name is passed through adjustForGlobalNameSpace here; the column names
        // are handled separately by initialize.
        this.tableName_ = adjustForNamespace ? UtilityFunctions.adjustForGlobalNameSpace(tableName) : tableName;
    }

    /**
     * Creates a table instance with the given fields and primary key
     */
    protected SQLTable(SQLdb db, String tableName, String[] fields, 
            String[] types,
            String primaryKey, 
            String[] primaryKeyFields) throws SQLException
    {
        this(db, db.getConnection(), tableName, 
                fields, types, primaryKey, primaryKeyFields);
    }

    /**
     * Creates a table instance with the given fields and primary key
     */
    protected SQLTable(SQLdb db, String tableName, String[] fields, 
            String[] types,
            String primaryKey, 
            String[] primaryKeyFields, boolean adjustForNamespace) throws SQLException
    {
        this(db, db.getConnection(), tableName, 
                fields, types, primaryKey, primaryKeyFields, adjustForNamespace);
    }

    /**
     * Creates a table instance with the given fields and primary key
     */
    protected SQLTable(SQLdb db, Connection connection, String tableName, String[] fields, 
            String[] types,
            String primaryKey, 
            String[] primaryKeyFields) throws SQLException
    {
        this(db, connection, tableName);
        this.initialize(fields, types, primaryKey, primaryKeyFields);
    }

    /**
     * Creates a table instance using TableField values to initialize
     * fields names and types.
     */
    protected SQLTable(SQLdb db, Connection connection,
    	    String tableName, TableField[] tableFields, 
            String primaryKey, String[] primaryKeyFields, boolean adjustForNamespace)
    throws SQLException
    {
        this(db, connection, tableName, adjustForNamespace);
        // Splits each TableField into the parallel name and type arrays that initialize expects,
        // keeping the TableField order as the column order.
        int size = tableFields.length;
        String[] fields = new String[size];
        String[] types = new String[size];
        for (int i = 0; i < size; i++) {
        	fields[i] = tableFields[i].name();
        	types[i] = tableFields[i].type();
        }
        this.initialize(fields, types, primaryKey, primaryKeyFields, adjustForNamespace);
    }

    /**
     * Creates a table instance with the given fields and primary key
     */
    protected SQLTable(SQLdb db, Connection connection, String tableName, String[] fields, 
            String[] types,
            String primaryKey, 
            String[] primaryKeyFields, boolean adjustForNamespace) throws SQLException
    {
        // The namespace flag is applied twice: to the table name by the delegated constructor and
        // to the primary key index name by initialize.
        this(db, connection, tableName, adjustForNamespace);
        this.initialize(fields, types, primaryKey, primaryKeyFields, adjustForNamespace);
    }
    
    


    /**
     * Returns the internal array itself, so changes a caller makes to it also change the names
     * used in generated SQL and in fillPreparedStatement.
     */
    public String[] fieldNames() {
        return fieldNames_;
    }

    public String[] fieldTypes() {
        return fieldTypes_;
    }

    public String tableName() {
        return tableName_;
    }

    public String name() {
        return tableName_;
    }

    /**
     * Sets up database field names and types and the primary key
     */
    protected void initialize(String[] fields, String[] types, 
            String primaryKey,
            String[] primaryKeyFields) throws SQLException {
        initialize(fields, types, primaryKey, primaryKeyFields, true);
    }
        
    
    /**
     * Sets up database field names and types and the primary key
     */
    protected void initialize(String[] fields, String[] types, 
            String primaryKey,
            String[] primaryKeyFields, boolean adjustForNamespace) throws SQLException
    {
        // Both arrays must be non-null, non-empty and of equal length, because names and types are
        // paired by index; otherwise IllegalArgumentException is thrown.
        if (null == fields || null == types || 
            0 == fields.length || fields.length != types.length)
        {
            throw new IllegalArgumentException();
        }
        fieldNames_ = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Names are adjusted before SQLdb.checkFieldName sees them, so a name containing a
            // space reaches the check already in quoted form.
            fieldNames_[i] = adjustName(fields[i]);
            SQLdb.checkFieldName(fieldNames_[i]);
        }
        fieldTypes_ = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            // Types are resolved through the database so the stored strings match the dialect, and
            // initializeSQLTypeIndex below reads these resolved strings, which is why it must run
            // after this loop.
            this.fieldTypes_[i] = db_.getAdjustedColumnType(types[i]);
        }
        initializeSQLTypeIndex();

        if (null != primaryKey && 0 != primaryKey.length()) {
            // The index name and the key field list are both derived from primaryKey before the
            // namespace adjustment below, so with no explicit key fields the index covers the
            // plain column name while the index itself may carry the adjusted name.
            primaryKey_ = adjustName(primaryKey);
            if (null != primaryKeyFields && 0 != primaryKeyFields.length) {
                primaryKeyFields_ = new String[primaryKeyFields.length];
                for (int i = 0; i < primaryKeyFields.length; i++) {
                	primaryKeyFields_[i] = adjustName(primaryKeyFields[i]);
                }
            }
            else {
                // With a key name but no key field list, the key name doubles as the single key
                // column.
                primaryKeyFields_ = new String[1];
                primaryKeyFields_[0] = primaryKey_;
            }
            // Applied after primaryKeyFields_ is filled, so only the index name changes and the
            // column list still names real columns.
            if (adjustForNamespace){
                primaryKey_ = UtilityFunctions.adjustForGlobalNameSpace(primaryKey_);
            }
        }
        else {
            // An empty or null key clears any key left by an earlier initialize call, which makes
            // create skip the index and createPrimaryKey log a warning.
            primaryKey_ = null;
            primaryKeyFields_ = null;
        }
    }
    
    /**
     * Issues CREATE TABLE and, when a key is configured, CREATE UNIQUE INDEX on one Statement; the
     * index step needs the table to exist, so the order matters.
     */
    public void create() throws SQLException {
        Statement stmt = this.connection_.createStatement();
        db_.executeUpdate(stmt, makeCREATE_TABLE());
        if (primaryKey_ != null) db_.executeUpdate(stmt, makeCREATE_PRIMARY_INDEX());
        stmt.close();
    }

    /**
     * Deletes every row without dropping the table and returns the count reported by
     * executeUpdate.
     */
    public int clear() throws SQLException {
        Statement stmt = connection_.createStatement();
        int result = db_.executeUpdate(stmt, makeDELETE_ALL());
        stmt.close();
        return result;
    }

    /**
     * Adds the key as a named constraint on an existing table; a table called "orders" with key
     * fields id and seq gets "ALTER TABLE orders ADD CONSTRAINT orders_pk PRIMARY KEY (id,seq)".
     */
    public void createPrimaryKey() throws SQLException 
    {
        if (primaryKeyFields_ == null) {
            GlobalSystem.getLogFacility().warning().write(0, 
                "Cannot create primary key for " + tableName_ + 
                " log table: primary key fields are not set");
            return;
        }
        final StringBuilder sqlBuf = new StringBuilder(100);
        // Key field names are already adjusted by initialize, so they are joined as they are with
        // no extra quoting.
        sqlBuf.append("ALTER TABLE ").append(tableName_)
        .append(" ADD CONSTRAINT ").append(tableName_).append(PRIMARY_KEY_CONSTRAINT_SUFFIX)
        .append(" PRIMARY KEY (").append(UtilityFunctions.arrayToString(primaryKeyFields_,","))
        .append(")");
        final Statement stmt = connection_.createStatement();
        db_.executeUpdate(stmt, sqlBuf.toString());
        stmt.close();
    }
    
    /**
     * Creates a plain, non-unique index; a null name or an empty field list only logs a warning
     * and returns without touching the database.
     */
    public void createIndex(final String indexName, final String[] indexFields) 
    throws SQLException 
    {
        if (indexName == null || indexFields == null || indexFields.length == 0) {
            GlobalSystem.getLogFacility().warning().write(0, 
                "Cannot create index for " + tableName_ + 
                " log table: index name or fields are not set");
            return;
        }
        final StringBuilder sqlBuf = new StringBuilder(100);
        // The index name and field names are inserted verbatim, without adjustName, so fields
        // needing quotes must be passed already quoted.
        sqlBuf.append("CREATE INDEX ").append(indexName).append(" ON ")
              .append(tableName_).append(" (").append(UtilityFunctions.arrayToString(indexFields,","))
              .append(")");
        final Statement stmt = connection_.createStatement();
        db_.executeUpdate(stmt, sqlBuf.toString());
        stmt.close();
    }    
    
    /**
     * Sets if to use 'NOLOCK' hint in SELECT queries
     * @param dirtyRead - sets the mode
     */
    public void setDirtyRead(boolean dirtyRead) {
    	isDirtyRead_ = dirtyRead;
    }

    /**
     * @return number of rows affected
     */
    public int drop() throws SQLException {
        Statement stmt = connection_.createStatement();
        int result = db_.executeUpdate(stmt, 
                         makeDROP_TABLE());
        stmt.close();
        return result;
    }

    /**
     * @return number of rows affected
     */
    public int insertRow(String[] values) throws SQLException {
        // The values are inserted positionally with no column list, so they must follow the
        // table's column order and be SQL literals that are already quoted.
        int result = 0;
        Statement stmt = connection_.createStatement();
        String insertStm = makeINSERT_INTO(values);
        result = db_.executeUpdate(stmt, insertStm);
        stmt.close();
        return result;
    }

    /**
     * @return number of rows affected
     */
    public int deleteRows(String[] whereKeys, String[] whereOpers, String[] whereValues) 
    throws SQLException 
    {
        // The three where arrays go to makeWHERE; if they are null or of unequal length the WHERE
        // clause is empty and every row is deleted.
        int result = 0;
        Statement stmt = connection_.createStatement();
        String select = makeDELETE_WHERE(whereKeys, whereOpers, whereValues);
        result = db_.executeUpdate(stmt, select);
        stmt.close();
        return result;
    }
    /**
     * Field values are inserted into the SET clause as raw SQL text, so string values must already
     * be quoted, for example with adjustValueForSQL.
     */
    public int updateRows(String[] fieldNames, String[] fieldValues,
                          String[] whereKeys, String[] whereOpers, String[] whereValues) 
    throws SQLException 
    {
        int result = 0;
        Statement stmt = connection_.createStatement();
        String updateStm = makeUPDATE_WHERE(fieldNames, fieldValues, whereKeys, whereOpers, whereValues);
        result = db_.executeUpdate(stmt, updateStm);
        stmt.close();
        return result;
    }
    /**
     * Updates all rows whose key column has one of the given values; both the SET values and the
     * IN values are used verbatim.
     */
    public int updateRows(String[] fieldNames, String[] fieldValues,
                          String key, String[] inValues) 
    throws SQLException 
    {
        int result = 0;
        Statement stmt = connection_.createStatement();
        String updateStm = makeUPDATE_WHERE_IN(fieldNames, fieldValues, key, inValues);
        result = db_.executeUpdate(stmt, updateStm);
        stmt.close();
        return result;
    }

    /**
     * slotIndex is the 1-based JDBC parameter index, and the column type is looked up at slotIndex
     * - 1, so slot 1 binds the first column in fieldNames_. A null Value and a Value reporting
     * isNull both bind SQL NULL with the column's own type code.
     */
    protected void fillPreparedStatementSlot(
    		PreparedStatement updateStmt,
    		int slotIndex, Value value)
    	throws SQLException {
    	try {
		// An index outside 1..fieldSQLTypes_.length raises ArrayIndexOutOfBoundsException, which
		// neither catch clause below handles, so the parameters are not cleared in that case.
		int sqltype = this.fieldSQLTypes_[slotIndex - 1];
		boolean setNull = false;
		if (value == null || value.isNull()) {
			setNull = true;
		}
		// handle String types
		if (sqltype == java.sql.Types.VARCHAR) {
			if (setNull) {
				updateStmt.setNull(
						slotIndex,
						java.sql.Types.VARCHAR);
			}
			else {
				updateStmt.setString(
							slotIndex,
							value.stringValue());
			}
		} else if (sqltype == java.sql.Types.LONGVARCHAR) {
			if (setNull) {
				updateStmt.setNull(
						slotIndex,
						java.sql.Types.LONGVARCHAR);
			} else {
				updateStmt.setString(
							slotIndex,
							value.stringValue());
			}
		}
		// handle numeric types
		else if (sqltype == java.sql.Types.INTEGER) {
			if (setNull) {
				updateStmt.setNull(
							slotIndex,
							java.sql.Types.INTEGER);
			} else {
				updateStmt.setInt(
							slotIndex,
							value.integerValue());
			}
		} else if (sqltype == java.sql.Types.DOUBLE) {
			if (setNull) {
				updateStmt.setNull(
							slotIndex,
							java.sql.Types.DOUBLE);
			} else {
				updateStmt.setDouble(
							slotIndex,
							value.doubleValue());
			}
		} else if (sqltype == java.sql.Types.SMALLINT) {
			if (setNull) {
				updateStmt.setNull(
							slotIndex,
							java.sql.Types.SMALLINT);
			} else {
				updateStmt.setInt(
							slotIndex,
							value.integerValue());
			}
		}
		// handle CHAR types (used for booleans)
		else if (sqltype == java.sql.Types.CHAR) {
			if (setNull) {
				updateStmt.setNull(
							slotIndex,
							java.sql.Types.CHAR);
			} else {
				// CHAR columns carry booleans: a boolean Value is rendered through
				// Database.booleanToString, while any other Value type is stored as its string
				// form.
				int eltType = value.type();
				if (eltType == Value.typeBoolean) {
					updateStmt.setString(
									slotIndex,
									Database.booleanToString(value.booleanValue()));
				}
				else {
					updateStmt.setString(
							slotIndex,
							value.stringValue());
				}
			}
		}
		// handle Date types
		else if (sqltype == java.sql.Types.DATE) {
			// The single DATE code covers DATE, DATETIME and TIMESTAMP columns; the Value's own
			// type decides how its string is parsed and whether a Timestamp or a Date is bound.
			if (setNull) {
				updateStmt.setNull(
							slotIndex,
							java.sql.Types.DATE);
			} else {
                String val = value.stringValue();
                int eltType = value.type();
                DateFormat fmt;
                // Time-only is tested before time, so a type that matches both uses the time-only
                // formatter; anything that is not time-only, time or month-year falls back to the
                // date formatter.
                if (Value.isTypeRepresentedAsTimeOnly(eltType)) {
                    fmt = Value.getTimeOnlyFormatter();
                } else if (Value.isTypeRepresentedAsTime(eltType)) {
                    fmt = Value.getTimeFormatter();
                } else if (Value.isTypeRepresentedAsMonthYear(eltType)) {
                	fmt = Value.getMonthYearFormatter();
                } else {
                    fmt = Value.getDateFormatter();
                }
                // DateFormat instances are not thread-safe, so parsing happens under the
                // formatter's lock, and binding happens inside the same lock so msec is used
                // straight away.
                synchronized(fmt) {
                    long msec = fmt.parse(val).getTime();
                    // Time-bearing types are bound as Timestamp so the time of day survives; other
                    // dates go through java.sql.Date.
                    if (Value.isTypeRepresentedAsTimeOnly(eltType) || Value.isTypeRepresentedAsTime(eltType)) {
                        updateStmt.setTimestamp(slotIndex, new Timestamp(msec));
                    }
                    else {
                        updateStmt.setDate(slotIndex, new Date(msec));
                    }
                }
			}
                } else {
			// A column type that initializeSQLTypeIndex did not map here logs a warning on every
			// call and is then bound as character data.
			GlobalSystem.getLogFacility().warning().write(
						0,
						new Object[] {
								"Unexpected Column Type ",
								this.fieldTypes_[slotIndex - 1],
								" encountered for column ",
								this.fieldNames_[slotIndex - 1],
								" while persisting message.",
								" Assuming character data." });
			if (setNull) {
				updateStmt.setNull(
							slotIndex,
							java.sql.Types.VARCHAR);
			} else {
				updateStmt.setString(
							slotIndex,
							value.stringValue());
			}
		}
    	} catch (SQLException e) {
			// clearParameters resets every slot of the statement, not just this one, so a caller
			// filling several slots must start again after this exception.
			updateStmt.clearParameters();
			GlobalSystem.getLogFacility().error().write(
					0, "Could not fill prepared statement");
			GlobalSystem.getLogFacility().error().write(
					0, e);
			throw e;
    	} catch (ParseException e) {
			// A value that does not match its formatter is reported as SQLException so callers
			// handle a single checked exception; the ParseException itself is only logged.
			updateStmt.clearParameters();
			GlobalSystem.getLogFacility().error().write(
					0, "Could not fill prepared statement");
			GlobalSystem.getLogFacility().error().write(
					0, e);
            // The new SQLException has only a message and no cause attached, so the parse details
            // appear only in the log written just above.
            throw new SQLException("Could not parse value while filling prepared statement");
    	}
	}

    
    /**
     * Set values of the prepared statement for Record Data (as HashMap object)
     */
	protected void fillPreparedStatement(
		PreparedStatement updateStmt,
		HashMap nameValueMap)
		throws SQLException {
		// Every column is bound in fieldNames_ order, so the statement's placeholders must appear
		// in that same order. A map key that is missing yields null and binds SQL NULL, and keys
		// must match the adjusted, possibly quoted, names.
		for (int i = 1; i <= this.fieldNames_.length; i++) {
			Value value =
				(Value) nameValueMap.get(this.fieldNames_[i - 1]);
			fillPreparedStatementSlot(updateStmt, i, value);
		}
	}

	/**
	 * Maps each resolved type string to a java.sql.Types code. A "VARCHAR" prefix matches any
	 * length, so "VARCHAR(32)" and "VARCHAR(4000)" both give VARCHAR; the remaining checks are
	 * exact, case-sensitive comparisons.
	 */
	protected void initializeSQLTypeIndex() {
    	this.fieldSQLTypes_ = new int[this.fieldNames_.length];
    	for (int i = 0; i < this.fieldSQLTypes_.length; i++) {
    		String type = this.fieldTypes_[i];
    		// The length test guards substring, which would throw for type strings shorter than
    		// seven characters.
    		if (type.length() >= 7 && type.substring(0, 7).equals("VARCHAR")) {
    			this.fieldSQLTypes_[i] = java.sql.Types.VARCHAR;
    		}
    		else if (type.equals("INTEGER")) {
    			this.fieldSQLTypes_[i] = java.sql.Types.INTEGER;
    		}
    		else if (type.equals("SMALLINT")) {
    			this.fieldSQLTypes_[i] = java.sql.Types.SMALLINT;
    		}
   		    else if (type.equals("FLOAT")) {
   			    this.fieldSQLTypes_[i] = java.sql.Types.DOUBLE;
    		}
    		else if (type.equals("DATE") || type.equals("DATETIME") || type.equals("TIMESTAMP")) {
    			this.fieldSQLTypes_[i] = java.sql.Types.DATE;
    		}
    		else if (type.equals("TEXT") || type.equals("LONG") || type.equals("BLOB") || type.equals("CLOB")) {
    			this.fieldSQLTypes_[i] = java.sql.Types.LONGVARCHAR;
    		}
    		else if (type.equals("CHAR")) {
    			this.fieldSQLTypes_[i] = java.sql.Types.CHAR;
    		}
    		else {
    			// assume 'VARCHAR'
  				GlobalSystem.getLogFacility().error().write("SQL type '" + type + "' is unknown. It will be treated as java.sql.Types.VARCHAR");
    			// An unmatched type is logged once per column here, and then again on every bind
    			// by the fallback branch of fillPreparedStatementSlot.
    			this.fieldSQLTypes_[i] = java.sql.Types.VARCHAR;
    		}
    	}
    }


    /////////////////////////////////////////////////////
    // Standardized SQL statements
    /////////////////////////////////////////////////////

    private String makeCREATE_TABLE() throws SQLException {
        // adjustName leaves names that are already quoted unchanged, so applying it again to names
        // adjusted in initialize is harmless.
        String[] fieldDefs = new String[fieldNames_.length];
        for (int i = 0; i < fieldDefs.length; i++) {
            // Key columns are declared NOT NULL and every other column explicitly NULL; a column
            // "id INTEGER" that is a key becomes "id INTEGER NOT NULL".
            fieldDefs[i] = adjustName(fieldNames_[i]) + " " + 
                    fieldTypes_[i] + (isPrimaryKeyField(fieldNames_[i])?
                                      " NOT NULL" : " NULL");
        }
        String def = "( " + makeCsString(fieldDefs, false) + " )";
        // On HSQL the table is created as CACHED; all other products get a plain CREATE TABLE.
        String create =  "CREATE " + 
            ((db_.getDBProductName().indexOf("HSQL") >= 0)? 
                                     "CACHED ":"") + "TABLE ";
        // The table name is checked before the statement string is returned, so an invalid name
        // fails here, before create sends anything to the database.
        SQLdb.checkTableName(tableName_);
        return create + tableName_ + " " + def;
    }

    /**
     * Called by create only when primaryKey_ is set, so the index name is never null here. Since
     * initialize always fills primaryKeyFields_ when a key exists, the first branch is the one
     * taken for tables set up by initialize.
     */
    private String makeCREATE_PRIMARY_INDEX() {
        String stm = "CREATE UNIQUE INDEX " + primaryKey_ +
            " ON " + tableName_; 
        if (null != primaryKeyFields_) {
            stm += " ( " + makeCsString(primaryKeyFields_, true) + " )";
        }
        else if (null != primaryKey_ && 0 < primaryKey_.length()) {
            stm += " ( " + primaryKey_ + " )";
        }
        return stm;
    }

    private String makeDROP_TABLE() {
        return "DROP TABLE " + tableName_;
    }

    protected String makeSELECT_ALL() {
        return "SELECT * FROM "+tableName_;
    }

    /**
     * The ASC or DESC direction applies only after the last order field, so every earlier field
     * keeps the database's default ascending order.
     */
    protected String makeSELECT_ALL_ORDER(String[] orderFields, boolean ascending) {
        String order = "";
        if (null != orderFields) {
            order = " ORDER BY " + makeCsString(orderFields, true) + 
                (ascending? " ASC":" DESC");
        }
        String stm = "SELECT * FROM " + tableName_;
        // The "(NOLOCK)" hint follows the table name, giving for example "SELECT * FROM t (NOLOCK)
        // ORDER BY a ASC".
        if (isDirtyRead_) {
        	stm += " (NOLOCK) " + order;
        }
        else {
        	stm += order;
        }
        return stm;
    }

    protected String makeSELECT_ALL_WHERE(String[] whereKeys, String[] whereOpers, 
            String[] whereValues) 
    {
        String where = makeWHERE(whereKeys, whereOpers, whereValues);
        return "SELECT * FROM "+tableName_ + where;
    }

    /**
     * Requested fields are name-adjusted while the where values are inserted as raw SQL literals;
     * an invalid where array set yields no WHERE clause.
     */
    protected String makeSELECT_WHERE(String[] fields, String[] whereKeys, String[] whereOpers, 
            String[] whereValues) 
    {
        String where = makeWHERE(whereKeys, whereOpers, whereValues);
        return "SELECT " + makeCsString(fields, true) + " FROM " + 
	    tableName_ + where;
    }

    /**
     * The field list is passed with adjust=false, so names are inserted without quoting and any
     * item equal to "true" or "false" is turned into 1 or 0; the where clause and ordering are
     * built as in the other select builders.
     */
    protected String makeSELECT_WHERE_ORDER(String[] fields, String[] whereKeys, String[] whereOpers, 
            String[] whereValues, String[] orderFields, boolean ascending) 
    {
        String order = "";
        String where = makeWHERE(whereKeys, whereOpers, whereValues);
        if (null != orderFields) {
            order = " ORDER BY " + makeCsString(orderFields, true) + 
                (ascending? " ASC":" DESC");
        }
        return "SELECT " + makeCsString(fields, false) + " FROM " + 
	    tableName_ + where + order;
    }

    
    /**
     * Accepts a complete condition string; a condition that does not begin with "WHERE" is
     * prefixed with " WHERE ", so "id = 5" becomes " WHERE id = 5".
     */
    protected String makeSELECT_ALL_WHERE_ORDER(String where, String[] orderFields, boolean ascending) {
        String order = "";
        if (! where.startsWith("WHERE")) where = " WHERE " + where;
        if (null != orderFields) {
            order = " ORDER BY " + makeCsString(orderFields, true) + 
                (ascending? " ASC":" DESC");
        }
        String stm = "SELECT * FROM " + tableName_;
        if (isDirtyRead_) {
        	stm += " (NOLOCK) " + where + order;
        }
        else {
        	stm += where + order;
        }
        return stm;
    }
    /**
     * Field names and IN values are joined verbatim, and only the key column is name-adjusted.
     */
    protected String makeSELECT_WHERE_IN(String[] fieldNames, String key, String[] inValues) {
        StringBuffer fieldList = new StringBuffer(64);
        for (int i =0; i < fieldNames.length; i++) {
        	if (i > 0) {
        		fieldList.append(",");
        	}
        	fieldList.append(fieldNames[i]);
        }
        StringBuffer where = new StringBuffer(64);
    	where.append(" WHERE " + adjustName(key) + " IN ( ");
        // Values are comma-separated with no quoting, so string values must arrive already quoted;
        // an empty array produces an empty IN list.
        for(int i = 0; i < inValues.length; i++) {
            if (i > 0) {
                where.append(",");
            }
            where.append(inValues[i]);
        }
        where.append(" )");
        return "SELECT " + fieldList + " FROM " + tableName_ + where.toString();
    }
    /**
     * Same IN clause as makeSELECT_WHERE_IN but selects every column.
     */
    protected String makeSELECT_ALL_WHERE_IN(String key, String[] inValues) {
        StringBuffer where = new StringBuffer(64);
    	where.append(" WHERE " + adjustName(key) + " IN ( ");
        for(int i = 0; i < inValues.length; i++) {
            if (i > 0) {
                where.append(",");
            }
            where.append(inValues[i]);
        }
        where.append(" )");
        return "SELECT * FROM " + tableName_ + where.toString();
    }

    public String makeDELETE_ALL() {
        return "DELETE FROM "+tableName_;
    }

    /**
     * With an empty clause from makeWHERE the statement becomes an unconditional DELETE of the
     * whole table.
     */
    public String makeDELETE_WHERE(String[] whereKeys, String[] whereOpers, 
            String[] whereValues) 
    {
        String where = makeWHERE(whereKeys, whereOpers, whereValues);
        return "DELETE FROM "+tableName_ + where;
    }

    /**
     * Pairs fieldNames[i] with fieldValues[i], so fieldValues needs at least as many entries as
     * fieldNames; neither array is adjusted or quoted.
     */
    public String makeUPDATE_WHERE(String[] fieldNames, String[] fieldValues,
                                   String[] whereKeys, String[] whereOpers, String[] whereValues) 
    {
        StringBuffer set = new StringBuffer(64);
        set.append(" SET ");
        for (int i = 0; i < fieldNames.length; i++) {
        	if (i > 0) {
        		set.append(",");
        	}
        	set.append(fieldNames[i]).append("=").append(fieldValues[i]);
        }
        // An empty clause from makeWHERE turns this into an UPDATE of every row.
        String where = makeWHERE(whereKeys, whereOpers, whereValues);
        return "UPDATE " + tableName_ + set.toString() + where;
    }

    /**
     * Builds the same SET clause as makeUPDATE_WHERE, limited to rows whose key matches one of the
     * raw inValues.
     */
    public String makeUPDATE_WHERE_IN(String[] fieldNames, String[] fieldValues,
                                      String key, String[] inValues) 
    {
        StringBuffer set = new StringBuffer(64);
        set.append(" SET ");
        for (int i = 0; i < fieldNames.length; i++) {
        	if (i > 0) {
        		set.append(",");
        	}
        	set.append(fieldNames[i]).append("=").append(fieldValues[i]);
        }
        StringBuffer where = new StringBuffer(64);
        where.append(" WHERE " + adjustName(key) + " IN ( ");
        for(int i = 0; i < inValues.length; i++) {
            if (i > 0) {
                where.append(",");
            }
            where.append(inValues[i]);
        }
        where.append(" )");
        return "UPDATE " + tableName_ + set.toString() + where.toString();
    }

    /**
     * Null entries are skipped and "true"/"false" become 1/0, so {"5", null, "true"} yields "( 5,1
     * )" and the positional column match then shifts.
     */
    public String makeINSERT_INTO(String[] fieldValues) {
        String values = " ( " + makeCsString(fieldValues, false) + " ) ";
        return "INSERT INTO "+tableName_+" VALUES " + values;
    }

    /**
     * Names are adjusted but values are not, and null entries are dropped separately from each
     * list, so a null in one array misaligns the names and values.
     */
    public String makeINSERT_INTO(String[] fieldNames, String[] fieldValues) {
        String names = " ( " + makeCsString(fieldNames, true) + " ) ";
        String values = " ( " + makeCsString(fieldValues, false) + " ) ";
        return "INSERT INTO "+tableName_+names+" VALUES " + values;
    }

    /**
     * Copies every column positionally, so the source table's column order must match this table's
     * column order.
     */
    public String makeINSERT_INTO_SELECT_FROM(String sourceTableName) {
    	return makeINSERT_INTO_SELECT_FROM(sourceTableName, null);
    }


    /**
     * The same adjusted name list is used for both the target and the source, so each listed
     * column must exist under that name in both tables.
     */
    public String makeINSERT_INTO_SELECT_FROM(String sourceTableName, String[] fieldNames) {
        String stm;
        if (null != fieldNames) {
            String names = makeCsString(fieldNames, true);
            stm = "INSERT INTO "+tableName_+" ( "+names+" ) " +
                "SELECT " + names + " FROM "+ sourceTableName;
        }
        else {
            stm = "INSERT INTO "+tableName_+" SELECT * FROM "+ sourceTableName;
        }
        return stm;
    }

    /**
     * Uses the record's own names and values, so a record may supply a subset of the columns.
     */
    public String makeINSERT_INTO(IRecordData rd) {
	return makeINSERT_INTO(rd.fieldNames(), rd.fieldValues());
    }
    
    /**
     * Builds " WHERE k1 op1 v1 AND k2 op2 v2"; keys {"id","qty"}, operators {"=",">"} and values
     * {"5","10"} give " WHERE id = 5 AND qty > 10".
     */
    public String makeWHERE(String[] whereKeys, String[] whereOpers, 
            String[] whereValues) 
    {
        String where = "";
        // Any null array or any length mismatch yields the empty string, which callers append
        // unchanged, so the resulting statement has no condition.
        if (null != whereKeys && null != whereOpers && null != whereValues && 
                whereKeys.length == whereOpers.length  &&  whereKeys.length == whereValues.length)
        {
            StringBuilder whereSb = new StringBuilder(64);
            whereSb.append(" WHERE ");
            for (int i =0; i < whereKeys.length; i++) {
        	if (i > 0) {
        	    whereSb.append(" AND ");
        	}
        	whereSb.append(adjustName(whereKeys[i])).append(" ").append(whereOpers[i]).append(" ")
        		.append(whereValues[i]);
            }
            where = whereSb.toString();
        }
        return where;
    }   
    
    
    /**
     * Inserts each record with its own INSERT on one shared Statement and returns the sum of the
     * counts reported by executeUpdate; records inserted before a failure stay inserted.
     */
    public int save(IRecordDataSet rds) throws SQLException {
	Statement stmt = connection_.createStatement();
	int numb = 0;
        for (Enumeration e = rds.elements(); e.hasMoreElements() ;) {
	    IRecordData rd = (IRecordData) e.nextElement();
            String insertStm = makeINSERT_INTO(rd);
	    numb += db_.executeUpdate(stmt, insertStm);
	}
	stmt.close();
	return numb;
    }

    /**
     * Subclass hook that builds one record from the current ResultSet row; load calls it once per
     * row without advancing the cursor itself.
     */
    public abstract Object createRecordData(ResultSet rs);

    /**
     * Reads rs from its current position to the end; load(IRecordDataSet) passes a fresh result
     * set, but a caller's rs is consumed and not closed here.
     */
    public int load(ResultSet rs, IRecordDataSet rds) throws SQLException {
        GlobalSystem.getLogFacility().info().write
            (0, new Object[] { 
		"Loading ", tableName_, " to ", rds.name() });
        boolean more = rs.next();
        int numb = 0;
        Object rd = null;
	while (more) {
	    try {
		rd = createRecordData(rs);
		rds.addElement(rd);
		numb++;
	    } catch (Exception e) {
                // A row that fails to convert or to be added is logged and skipped, and it is not
                // counted in numb.
                GlobalSystem.getLogFacility().error().write(rds, 
                    new Object[] {"failed to add loaded record data: ", 
                        rd, "\n", e});
	    }
            // Progress is written whenever the success count is a multiple of 100, so it is logged
            // after the 100th and 200th records, and also after every failed row while the count
            // is still 0.
            if (numb%100 == 0)
                GlobalSystem.getLogFacility().info().write
		    (new Object[] { " ", new Integer(numb) });
	
	    more = rs.next();
	}
        GlobalSystem.getLogFacility().info().write
	    (0, new Object[] { 
		"\nDone. ", new Integer(numb), " records loaded.\n" });
	return numb;
    }

    /**
     * Loads the whole table with SELECT *; closing the Statement also closes the ResultSet it
     * produced, under JDBC rules.
     */
    public int load(IRecordDataSet rds) throws SQLException {
	String selectAll = makeSELECT_ALL();
	Statement stmt = connection_.createStatement();
	ResultSet rs = db_.executeQuery(stmt, selectAll);
	int numb = load(rs, rds);
	stmt.close();
	return numb;
    }


    /**
     * Joins strings with commas and returns "" for a null array. With adjust=true each item passes
     * through adjustName; otherwise items equal to "true" or "false", ignoring case, become 1 or
     * 0, so {"a", null, "TRUE"} gives "a,1".
     */
    private static String makeCsString(String[] ss, boolean adjust) {
        if (null == ss) {
            return "";
        }
        StringBuilder css = new StringBuilder(64);

        for (int i = 0; i < ss.length; i++) {
            // Null items are skipped rather than written as NULL, so the output can have fewer
            // elements than the input array.
            if (null == ss[i]) {
                continue;
            }
            if (css.length() > 0) css.append(",");
            if (adjust) {

                css.append(adjustName(ss[i]));
            }
            else {
                if (ss[i].equalsIgnoreCase("true")) {
                    css.append("1");
                }
                else if (ss[i].equalsIgnoreCase("false")) {
                    css.append("0");
                }
                else {
                    css.append(ss[i]);
                }
            }
        }
        return css.toString();
    }
    /**
     * Compares adjusted column names against adjusted key names, so both sides use the same
     * quoting form.
     */
    private boolean isPrimaryKeyField(String fieldName) {
        return(null != primaryKeyFields_ && UtilityFunctions.indexOfInArray(fieldName, primaryKeyFields_) >= 0);
    }

    
    /**
     * Names already enclosed in SQL.DB_QUOTE_CHARACTER are returned unchanged, which makes
     * repeated calls idempotent.
     */
    public static String adjustName(String name) {
	if (name.startsWith(SQL.DB_QUOTE_CHARACTER) &&
	    name.endsWith(SQL.DB_QUOTE_CHARACTER)) {
	    return name;
	}
	// A reserved word, matched ignoring case, or a name containing a space is enclosed in the
	// quote character, so "order id" comes back quoted.
	if (isSpecialName(name)) {
	    return SQL.DB_QUOTE_CHARACTER + name + SQL.DB_QUOTE_CHARACTER;
	}
	return name;
    }
    
    
    /**
     * Applies adjustName to each element into a new array of the same length; the input array is
     * left unchanged.
     */
    public static String[] adjustNames(String[] names) {
		String[] result = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			result[i] = adjustName(names[i]);
		}
		return result;
    }
    
    
    /**
     * A name is special when it equals one of SQL.RESERVED_WORDS ignoring case, or when it
     * contains a space character.
     */
    private static boolean isSpecialName(String s) {

        for (int i = 0; i < SQL.RESERVED_WORDS.length; i++) {
        	if (s.equalsIgnoreCase(SQL.RESERVED_WORDS[i])) return true;
        }
        // checking for spaces
        if (s.indexOf(' ') >= 0)
        	return true;
    
    	return false;
    }

    /**
     * Wraps s in single quotes and doubles any embedded quote, so O'Brien becomes 'O''Brien'.
     */
    private static String quoteLiteral(String s) {
        return Q_ + s.replace(Q_, Q_ + Q_) + Q_;
    }

    /**
     * Turns a raw value string into SQL literal text by Value type: string-like types are quoted,
     * booleans become quoted booleanToString output, and date or time types become formatted
     * timestamps; every other type, such as numbers, is returned unchanged.
     */
    protected String adjustValueForSQL(String s, int eltType) {
	switch(eltType) {
		case Value.typeNone:
		case Value.typeAlphaNumeric:
		case Value.typeRawData:
		case Value.typeCurrency:
		case Value.typeExchange:
		case Value.typeMultipleValueString:
		case Value.typeChar:
		    s = quoteLiteral(s);
		    break;
		// Only the first character is examined, compared with Value.YES, and the result is then
		// rendered by Database.booleanToString.
		case Value.typeBoolean: // boolean
		    s = quoteLiteral(Database.booleanToString(s.charAt(0) == Value.YES));
		    break;
		// UTC-only times and month-year values are not listed here, so they fall through to the
		// default case and are returned unquoted.
		case Value.typeDate:
		case Value.typeTime:
		case Value.typeUTCTimestamp:
		case Value.typeLocalMktDate:
		case Value.typeUTCDate:
		try {
                    DateFormat fmt;
                    // typeTime and typeUTCTimestamp are parsed with the time formatter; the other
                    // date types use the date formatter.
                    if (Value.typeTime == eltType || Value.typeUTCTimestamp == eltType)
                    {
			fmt = Value.getTimeFormatter();
                    }
                    else {
			fmt = Value.getDateFormatter();
                    } 
		    long msec;
		    // Parsing happens under the formatter's lock because the formatter is a DateFormat
		    // instance and DateFormat is not thread-safe.
		    synchronized(fmt) {
		        msec = fmt.parse(s).getTime();
		    }
		    // On Oracle the text is wrapped in TO_DATE together with oracleDfString_; other
		    // databases receive the bare GMT timestamp text from makeTimestamp.
		    if (0 <= db_.getDBProductName().indexOf("Oracle")) {
			s = "TO_DATE('" + makeTimestamp(msec) + "', '" +
			    oracleDfString_ + "')";
		    }
		    else {
			s = makeTimestamp(msec);
		    }
		} catch (ParseException e) {
		    // When parsing fails, a string longer than eight characters keeps only its last eight,
		    // so a 12-character value loses its first four characters.
		    int length = s.length();
		    if (length > 8)
			s = s.substring(length-8, length);
		}
		// This quoting runs for the parsed and the unparsed case alike, and it applies only when
		// the product name does not contain "Oracle".
		if (0 > db_.getDBProductName().indexOf("Oracle"))  {
		    // Oracle does not need quotes
		    s = quoteLiteral(s);
		}
		break;
	default:
	    break;
	}
	return s;
    }

	/**
	 * Passes size 0, so string-like types get the default VARCHAR length.
	 */
	protected String mapValueTypeToSql(int valueType) {
		return mapValueTypeToSql(this.db_, valueType, 0, false);
	}

	/**
	 * Takes the Value type code and size from the field metadata and uses the full, non-simple
	 * mapping.
	 */
	protected String mapValueTypeToSql(IFieldMetaData fieldMetaData) {
		return mapValueTypeToSql(this.db_, fieldMetaData.getType(), fieldMetaData.getTypeSize(), false);
	}

	public static String mapValueTypeToSql(SQLdb db, IFieldMetaData fieldMetaData) {
		return mapValueTypeToSql(db, fieldMetaData.getType(), fieldMetaData.getTypeSize(), false);
	}

	/**
	 * @param simpleMode if true producing only the following types:
	 * FLOAT, VARCHAR, TEXT or the Oracle message type
	 */
    public static String mapValueTypeToSql(SQLdb db, int valueType, int typeSize, boolean simpleMode) {
    		// The result depends on the database product name, which is matched by substring, so
    		// any name containing "Oracle" counts as Oracle.
    		String sqlType = "";
    		// Simple mode skips the switch below: numeric-capable types become FLOAT, big-char and
    		// XML types become TEXT or ORACLE_MESSAGE_TYPE, and every other type becomes VARCHAR
    		// of typeSize exactly as given.
    		if (simpleMode) {
	    		if (Value.canHaveNumericRepresentation(valueType)) {
	    			return "FLOAT";
	    		}
	    		else if (Value.typeBigChar == valueType || Value.typeXMLData == valueType) {
	    			// In simple mode TimesTen is grouped with Oracle and HSQL for large text; the
	    			// full mapping below does not check for TimesTen.
	    			if (0 > db.getDBProductName().indexOf("Oracle") &&  
	    				0 > db.getDBProductName().indexOf("HSQL") && 
	    				0 > db.getDBProductName().indexOf("TimesTen")) 
					{
		    			return "TEXT";
	    			}
					else {
	    				return ORACLE_MESSAGE_TYPE;
	    			}
	    		}
	    		else {
    				return "VARCHAR(" + typeSize + ")";
	    		}
    		}
    		// Each branch yields a type string that initializeSQLTypeIndex recognises: CHAR, TEXT,
    		// VARCHAR(n), INTEGER, FLOAT, SMALLINT, BLOB, DATE, TIMESTAMP or DATETIME, plus
    		// whatever ORACLE_MESSAGE_TYPE holds.
    		switch(valueType) {
    			case Value.typeBoolean:
    				sqlType = "CHAR"; 
					break;
    			case Value.typeNone:
    			case Value.typeXMLData:
    			case Value.typeBigChar:
    			case Value.typeConfigurator:
    				// Untyped, XML, big-char and configurator values use TEXT, except on Oracle
    				// and HSQL, which get ORACLE_MESSAGE_TYPE.
    				if (0 > db.getDBProductName().indexOf("Oracle") &&  
    				    0 > db.getDBProductName().indexOf("HSQL")) 
					{
    					sqlType = "TEXT";
    				}
					else {
    					sqlType = ORACLE_MESSAGE_TYPE;
    				}
    				break;
    			case Value.typeAlphaNumeric:
    			case Value.typeCurrency:
    			case Value.typeExchange:
    			case Value.typeMultipleValueString:
    			case Value.typeChar:
    			case Value.typeCountry:
                	// A typeSize of 0 or below falls back to the default, so a size of 32 gives
                	// "VARCHAR(32)" and a size of 0 gives "VARCHAR(64)".
                	sqlType = "VARCHAR("+
                		(typeSize > 0 ? typeSize : DEAFULT_VARCHAR_SIZE) + ")";
                	break;
    			case Value.typeInteger:
    			case Value.typeSeqNum:
	    			sqlType = "INTEGER";
					break;
    			case Value.typeDouble:
                case Value.typeLong:
                case Value.typeQty:
                case Value.typePrice:
                case Value.typePriceOffset:
                case Value.typeAmt:
                case Value.typePercentage:
					sqlType = "FLOAT"; 
					break;
    			case Value.typeRawDataLen:
                case Value.typeDayOfMonth:
                case Value.typeLength:
                case Value.typeNumInGroup:
                case Value.typeTagNum:
    				sqlType = "SMALLINT";  
					break;
                case Value.typeRawData:
    				// Raw data becomes BLOB on Oracle and HSQL and TEXT elsewhere; both spellings
    				// map to LONGVARCHAR in initializeSQLTypeIndex.
    				if (0 > db.getDBProductName().indexOf("Oracle") &&  
    				    0 > db.getDBProductName().indexOf("HSQL")) 
					{
    					sqlType = "TEXT";
    				}
					else {
    					sqlType = "BLOB";
    				}
    				break;
    			case Value.typeDate:
    			case Value.typeTime:
    			case Value.typeMonthYear:
    			case Value.typeUTCTimestamp:
    			case Value.typeUTCTimeOnly:
    			case Value.typeLocalMktDate:
    			case Value.typeUTCDate:
    				// Oracle is tested before PostgreSQL, so a product name containing both
    				// strings gets DATE.
    				if (0 <= db.getDBProductName().indexOf("Oracle")) {
    					sqlType = "DATE";
    				}
    				else if (0 <= db.getDBProductName().indexOf("PostgreSQL")) {
    					sqlType = "TIMESTAMP";
    				}
    				else {
    					sqlType = "DATETIME";
    				}
    				
    				break;
    			default:
    				if (0 > db.getDBProductName().indexOf("Oracle") &&  
	    				    0 > db.getDBProductName().indexOf("HSQL")) 
					{
		    			sqlType = "TEXT";
	    				}
					else {
		    			sqlType = ORACLE_MESSAGE_TYPE;
	    				}
	    			break;
    		}
    		return sqlType;
    }

    /**
     * Formats milliseconds as "MM/dd/yyyy HH:mm:ss" in GMT, so 86400000 gives "01/02/1970
     * 00:00:00".
     */
    public static String makeTimestamp(long msec) {
	String time;
	// A value of 0 means "now", so the epoch instant itself can never be rendered by this method.
	if (msec == 0)
	    msec = System.currentTimeMillis();
	// Df_ is one static SimpleDateFormat shared by all callers, so formatting is synchronized on
	// it.
	synchronized(Df_) {
	    time = Df_.format(new java.util.Date(msec));
	}
	return time;
    }
    
    
    /**
     * Returns only the clause, starting with " WHERE ", in the form makeDELETE_WHERE(String)
     * expects; the key is name-adjusted and the values are inserted verbatim.
     */
    public String makeWHERE_IN(String key, String[] keyValues) {
        StringBuffer where = new StringBuffer(64);
        where.append(" WHERE " + adjustName(key) + " IN ( ");
        for(int i = 0; i < keyValues.length; i++) {
            if (i > 0) {
                where.append(",");
            }
            where.append(keyValues[i]);
        }
        where.append(" )");
		return where.toString();
    }
  

    /**
     * The where text is appended directly after the table name, so it must begin with a space, as
     * makeWHERE and makeWHERE_IN provide.
     */
    public String makeDELETE_WHERE(String where) {
        return "DELETE FROM "+tableName_ + where;
    }

    /**
     * Deletes the rows whose key column equals one of inValues; the values must already be SQL
     * literals, since they are inserted as given.
     */
    public int deleteRows(String key, String[] inValues) throws SQLException {
        int result = 0;
        String where = makeWHERE_IN(key, inValues);
        String sqlDel = makeDELETE_WHERE(where);
        Statement stmt = connection_.createStatement();
        result = db_.executeUpdate(stmt, sqlDel);
        stmt.close();
        return result;
    }    
    
}
