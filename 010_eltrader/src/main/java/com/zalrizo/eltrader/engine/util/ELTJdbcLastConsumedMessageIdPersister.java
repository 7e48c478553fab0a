/*
 * Stores, for each connection name, the last consumed message id of five kinds in one SQL table
 * row per connection: admin and app ids to and from the counterparty, plus resent ids. initialize
 * must run first; it splits a "dbAlias:tableName" string, looks up the failover database and
 * builds the nested Table, which creates the table when it is absent. The outer class's public
 * getters and protected persist overrides only forward to Table. Table maps each kind to a column
 * and reads it with generated SELECTs. It inserts the first value for a connection and updates
 * later values through cached prepared statements.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.data.failoverdb.SQLFailoverDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

public class ELTJdbcLastConsumedMessageIdPersister extends ELTAbstractLastConsumedMessageIdPersister
{
    //private
    private static final String DELIMITER = ":";
    /**
     * Set by initialize; every getter and persist method dereferences it, so none of them may be
     * called before initialize succeeds.
     */
    private Table table_;

    //public
    public void initialize(String url) throws BadConfigInfoException, PersistentStorageException
    {
        if(null == url || url.length() < 1)
        {
            throw new BadConfigInfoException("Configuration cannot be empty.");
        }
        // Only the first colon splits the string, so "main:ids" gives alias "main" and table
        // "ids", and any later colon stays part of the table name.
        int pos = url.indexOf(DELIMITER);
        if(pos < 0)
        {
            throw new BadConfigInfoException("Configuration should be '<dbAlias:tableName>'");
        }
        String dbAlias = url.substring(0, pos);
        String tableName = url.substring(pos+1);
        SQLdb db = SQLFailoverDB.getFailoverDB(dbAlias);

        // Building Table takes a database connection and may create the table, so storage failures
        // show up here as PersistentStorageException.
        this.table_ = new Table(db, tableName);
    }

    /**
     * Returns Integer.MIN_VALUE when the connection has no row or the column is null, as
     * Table.getMessageId produces it; the other getters below follow the same rule.
     */
    public int getLastConsumedAdminMessageFromCounterPartyId(ELTConnectionName connectionName)
          throws PersistentStorageException
    {
        return this.table_.getLastConsumedAdminMessageFromCounterPartyId(connectionName);
    }

    public int getLastConsumedAdminMessageToCounterPartyId(ELTConnectionName connectionName)
          throws PersistentStorageException
    {
        return this.table_.getLastConsumedAdminMessageToCounterPartyId(connectionName);
    }

    public int getLastConsumedAppMessageFromCounterPartyId(ELTConnectionName connectionName)
          throws PersistentStorageException
    {
        return this.table_.getLastConsumedAppMessageFromCounterPartyId(connectionName);
    }

    public int getLastConsumedAppMessageToCounterPartyId(ELTConnectionName connectionName)
          throws PersistentStorageException
    {
        return this.table_.getLastConsumedAppMessageToCounterPartyId(connectionName);
    }

    public int getLastConsumedResentMessageId(ELTConnectionName connectionName)
          throws PersistentStorageException
    {
        return this.table_.getLastConsumedResentMessageId(connectionName);
    }

    /**
     * The persist overrides take the connection as a plain String, while the getters take
     * ELTConnectionName and pass on its getName value.
     */
    @Override
    protected void persistAdminMessageFromCounterPartyId(String connectionName, int messageId)
          throws PersistentStorageException
    {
        this.table_.persistAdminMessageFromCounterPartyId(connectionName, messageId);
    }
    
    @Override
    protected void persistAdminMessageToCounterPartyId(String connectionName, int messageId)
          throws PersistentStorageException
    {
        this.table_.persistAdminMessageToCounterPartyId(connectionName, messageId);
    }
    
    @Override
    protected void persistAppMessageFromCounterPartyId(String connectionName, int messageId)
          throws PersistentStorageException
    {
        this.table_.persistAppMessageFromCounterPartyId(connectionName, messageId);
    }
    
    @Override
    protected void persistAppMessageToCounterPartyId(String connectionName, int messageId)
          throws PersistentStorageException
    {
        this.table_.persistAppMessageToCounterPartyId(connectionName, messageId);
    }
    
    @Override
    protected void persistResentMessageId(String connectionName, int messageId)
            throws PersistentStorageException
    {
        this.table_.persistResentMessageId(connectionName, messageId);
    }
    
/////////////////////////////// nested classes //////////////////////////////////    
    private static class Table extends SQLTable
    {
        private static final boolean DEBUG_ = false;
        private String insertPrefix_;
        private String selectCore_;
        /**
         * Connection names known to have a row, filled by any SELECT that finds a row and by each
         * successful insert; persistMessageId uses it to choose between INSERT and UPDATE, and
         * entries are only ever added.
         */
        Set connectionNameExistSet_;
        /**
         * One slot per message-id column, that is FIELD_NAMES without the leading Connection
         * column.
         */
        private static final int MSG_ID_FIELD_COUNT = 5;
        /**
         * Lazily filled cache of UPDATE statements, indexed by column position in FIELD_NAMES
         * minus one, so ADMIN_FROM uses slot 0 and RESENT uses slot 4.
         */
        private PreparedStatement[] updateStatements_ = new
                PreparedStatement[MSG_ID_FIELD_COUNT];

        /**
         * Column names in table order; index 0 is the key column, and the FIELD_NAME_INDEX_
         * constants below address this array.
         */
        private static final String[] FIELD_NAMES =
        {
            "Connection",
            "ADMIN_FROM",
            "ADMIN_TO",
            "APP_FROM",
            "APP_TO",
            "RESENT"
        };

        /**
         * Per-column value type codes in the same order as FIELD_NAMES, which the constructor
         * converts to SQL column types through mapValueTypeToSql; the key column's code differs
         * from that of the five id columns.
         */
        private static final int[] FIELD_TYPES =
        {
            3,
            1,
            1,
            1,
            1,
            1
        };

        private static final int FIELD_NAME_INDEX_CONNECTION = 0;
        private static final int FIELD_NAME_INDEX_ADMIN_FROM = 1;
        private static final int FIELD_NAME_INDEX_ADMIN_TO = 2;
        private static final int FIELD_NAME_INDEX_APP_FROM = 3;
        private static final int FIELD_NAME_INDEX_APP_TO = 4;
        private static final int FIELD_NAME_INDEX_RESENT = 5;

        public Table(SQLdb db, String tableName)
              throws PersistentStorageException
        {
            // The superclass receives a connection fetched once here, and every later statement of
            // this Table runs on that connection_.
            super(db, db.getConnection(), tableName, true);
            this.connectionNameExistSet_ = new HashSet(PrimeNumbers.getNearestGreaterPrime(10));
            String[] sqlFieldTypes = new String[FIELD_TYPES.length];
            int icount = sqlFieldTypes.length;
            for(int i=0; i<icount; i++)
            {
                sqlFieldTypes[i] = mapValueTypeToSql(FIELD_TYPES[i]);
            }
            // The constraint name joins the table name and the key column, so table "ids" gives
            // "idsConnection".
            String primaryKey = tableName + FIELD_NAMES[0];
            String[] primaryKeyFields = {FIELD_NAMES[0]};
            try
            {
                // The column definitions must be registered through initialize before create can
                // build the table; an existing table is not created again.
                initialize(FIELD_NAMES, sqlFieldTypes, primaryKey, primaryKeyFields);

                if(!db_.tableExists(tableName()))
                {
                    this.create();
                }
            }
            catch (SQLException ex)
            {
                throw new PersistentStorageException(ex);
            }

            // Prefix for the two-column inserts, such as "INSERT INTO ids ( Connection, ", to
            // which createInsert appends the id column and the values.
            this.insertPrefix_ = "INSERT INTO " + tableName() + " ( "
                  + FIELD_NAMES[0] + ", ";

            // Tail shared by every SELECT; createSelect appends the escaped connection name and
            // then closes the quote and the parenthesis.
            this.selectCore_ = " FROM " + tableName() + " WHERE ( "
                        + FIELD_NAMES[0] + "= '";
        }

        //public
        public Object createRecordData(ResultSet rs)
        {
            return null;
        }

        /**
         * The five getters differ only in the column they pass to getMessageId, picked through
         * FIELD_NAMES and the matching index constant.
         */
        final
        public int getLastConsumedAdminMessageFromCounterPartyId(ELTConnectionName connectionName)
              throws PersistentStorageException
        {
            return getMessageId(connectionName.getName(),
                  FIELD_NAMES[FIELD_NAME_INDEX_ADMIN_FROM]);
        }

        final
        public int getLastConsumedAdminMessageToCounterPartyId(ELTConnectionName connectionName)
              throws PersistentStorageException
        {
            return getMessageId(connectionName.getName(),
                  FIELD_NAMES[FIELD_NAME_INDEX_ADMIN_TO]);
        }

        final
        public int getLastConsumedAppMessageFromCounterPartyId(ELTConnectionName connectionName)
              throws PersistentStorageException
        {
            return getMessageId(connectionName.getName(),
                  FIELD_NAMES[FIELD_NAME_INDEX_APP_FROM]);
        }

        final
        public int getLastConsumedAppMessageToCounterPartyId(ELTConnectionName connectionName)
              throws PersistentStorageException
        {
            return getMessageId(connectionName.getName(),
                  FIELD_NAMES[FIELD_NAME_INDEX_APP_TO]);
        }

        final
        public int getLastConsumedResentMessageId(ELTConnectionName connectionName)
              throws PersistentStorageException
        {
            return getMessageId(connectionName.getName(),
                  FIELD_NAMES[FIELD_NAME_INDEX_RESENT]);
        }

        /**
         * The five persist methods likewise pick one column and delegate to persistMessageId,
         * which serializes them on this Table.
         */
        final
        public void persistAdminMessageFromCounterPartyId(String connectionName,
              int messageId) throws PersistentStorageException
        {
            persistMessageId(connectionName, FIELD_NAMES[FIELD_NAME_INDEX_ADMIN_FROM], messageId);
        }

        final
        public void persistAdminMessageToCounterPartyId(String connectionName,
              int messageId) throws PersistentStorageException
        {
            persistMessageId(connectionName, FIELD_NAMES[FIELD_NAME_INDEX_ADMIN_TO], messageId);
        }

        final
        public void persistAppMessageFromCounterPartyId(String connectionName,
              int messageId) throws PersistentStorageException
        {
            persistMessageId(connectionName, FIELD_NAMES[FIELD_NAME_INDEX_APP_FROM], messageId);
        }

        final
        public void persistAppMessageToCounterPartyId(String connectionName,
              int messageId) throws PersistentStorageException
        {
            persistMessageId(connectionName, FIELD_NAMES[FIELD_NAME_INDEX_APP_TO], messageId);
        }

        final public void persistResentMessageId(String connectionName, int messageId)
                throws PersistentStorageException
        {
            persistMessageId(connectionName, FIELD_NAMES[FIELD_NAME_INDEX_RESENT], messageId);
        }

        //private
        // doubles single quotes so the value stays inside the SQL string literal
        private static String escapeLiteral(String value)
        {
            // For example a'b becomes a''b, so the literal ends at the quote the builders add.
            return value == null ? null : value.replace("'", "''");
        }

        /**
         * Sets only the key and one id column; for connection "c1", column APP_TO and id 7 it
         * yields "INSERT INTO ids ( Connection, APP_TO ) VALUES ( 'c1', 7 )", and the insert gives
         * no value to the other id columns.
         */
        private final String createInsert(String connectionName, String messageIdFieldName, int messageId)
        {
            StringBuffer sql = new StringBuffer(this.insertPrefix_);
            sql.ensureCapacity(100);
            sql.append(messageIdFieldName);
            sql.append(" ) VALUES ( '");
            sql.append(escapeLiteral(connectionName));
            sql.append("', ");
            sql.append(messageId);
            sql.append(" )");
            return sql.toString();
        }

        private final PreparedStatement getUpdateStatement(
              String connectionName,
              String messageIdFieldName,
              int messageId) throws SQLException
        {
            // Subtracting one maps the id columns to slots 0 to 4; the key column name would give
            // -1, so only the five id column names are valid here.
            int fieldIndex = UtilityFunctions.indexOfInArray(messageIdFieldName,
                  FIELD_NAMES) - 1;
            // Each statement is prepared once per column on first use and reused afterwards; reuse
            // is serialized because the only caller, persistMessageId, is synchronized.
            if(this.updateStatements_[fieldIndex] == null)
            {
                String sqlStr = "UPDATE " +  tableName() +
                      " SET " + messageIdFieldName + " = ? " +
                      "WHERE ( " + FIELD_NAMES[FIELD_NAME_INDEX_CONNECTION] +
                      " = ? )";
                this.updateStatements_[fieldIndex] =
                      this.connection_.prepareStatement(sqlStr);
            }
            PreparedStatement actualStatement =
                  this.updateStatements_[fieldIndex];
            // Parameter 1 is the new id and parameter 2 the connection name, matching the order of
            // the placeholders in the SET and WHERE clauses.
            actualStatement.setInt(1, messageId);
            actualStatement.setObject(2, connectionName);
            return actualStatement;
        }

        /**
         * For connection "c1" and column RESENT this yields "SELECT RESENT FROM ids WHERE (
         * Connection= 'c1' )".
         */
        private final String createSelect(String connectionName, String messageIdFieldName)
        {
            StringBuffer sql = new StringBuffer("SELECT ");
            sql.ensureCapacity(100);
            sql.append(messageIdFieldName);
            sql.append(this.selectCore_);
            sql.append(escapeLiteral(connectionName));
            sql.append("' )");
            return sql.toString();
        }

        /**
         * Synchronized on this Table, so calls on the same Table cannot interleave between the row
         * check and the following insert or update.
         */
        private final synchronized void persistMessageId(String connectionName, String messageIdFieldName,
                int messageId)
                                                                                  throws PersistentStorageException
        {
            /* The cached set of known connections is checked first so the
            database is only queried for connections not seen yet. A row that
            exists with a null field is recorded in the set by the query.
             */
            boolean inserted
                    = !this.connectionNameExistSet_.contains(connectionName) &&
                      (getMessageId(connectionName, messageIdFieldName)
                    == Integer.MIN_VALUE) &&
                      !this.connectionNameExistSet_.contains(connectionName);
            // A first call for "c1" with no row misses the set, and the SELECT returns MIN_VALUE
            // without adding "c1", so an INSERT runs. If the row exists with a null column, the
            // SELECT adds "c1", the last check fails and an UPDATE fills the column. Later calls
            // find "c1" in the set and update directly.
            if(inserted)
            {
                String sql = createInsert(connectionName, messageIdFieldName, messageId);
                Statement sqlStatement = null;
                try
                {
                    sqlStatement = connection_.createStatement(
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    sqlStatement.executeUpdate(sql);
                    // Recorded only after the insert succeeds, so after a failed insert the next
                    // call queries the database again.
                    this.connectionNameExistSet_.add(connectionName);
                }
                catch (SQLException ex)
                {
                    throw new PersistentStorageException(ex);
                }
                finally
                {
                    if(null != sqlStatement)
                    {
                        try
                        {
                            // Close failures are swallowed so they cannot replace the result or
                            // the exception from executeUpdate.
                            sqlStatement.close();
                        }
                        catch (SQLException ex1)
                        {
                            //ignored
                        }
                    }
                }
            }
            else
            {
                try
                {
                    // The statement stays open in the cache for the next call on this column.
                    getUpdateStatement(connectionName, messageIdFieldName, messageId).executeUpdate();
                }
                catch (SQLException ex)
                {
                    throw new PersistentStorageException(ex);
                }
            }
        }

        /**
         * Integer.MIN_VALUE is the answer for both "no row" and "null column"; callers that must
         * tell these apart check connectionNameExistSet_, which this method updates whenever a row
         * is found.
         */
        private final synchronized int getMessageId(String connectionName, String messageIdFieldName)
              throws PersistentStorageException
        {
            String sql = createSelect(connectionName, messageIdFieldName);
            ResultSet rs = null;
            Statement sqlStatement = null;

            try
            {
                sqlStatement = connection_.createStatement(
                      ResultSet.TYPE_SCROLL_INSENSITIVE,
                      ResultSet.CONCUR_READ_ONLY);
                rs = sqlStatement.executeQuery(sql);
                if(rs.next())
                {
                    // Recorded before the value is read, so even a null column marks the row as
                    // existing.
                    this.connectionNameExistSet_.add(connectionName);
                    int retVal = rs.getInt(1);
                    // getInt returns 0 for SQL NULL, so wasNull must be checked right after it, or
                    // a null column would read as id 0.
                    return rs.wasNull() ? Integer.MIN_VALUE : retVal;
                }
                else
                {
                    return Integer.MIN_VALUE;
                }
            }
            catch (SQLException ex)
            {
                throw new PersistentStorageException(ex);
            }
            finally
            {
                // The result set is closed before its statement, and both closes run even when the
                // query threw.
                if(null != rs)
                {
                    try
                    {
                        rs.close();
                    }
                    catch (SQLException ex1)
                    {
                        //ignored
                    }
                }
                if(null != sqlStatement)
                {
                    try
                    {
                        sqlStatement.close();
                    }
                    catch (SQLException ex1)
                    {
                        //ignored
                    }
                }
            }
        }

        private final static void debug(String msg)
        {
            // Debug lines are written with a leading newline and a "!!! " marker.
            ELTSystem.getLogFacility().debug().write("\n!!! " + msg);
        }
    }
////////////////////////////////////////////////////////////////////////////////   
}
