/*
 * Keeps one database row per connection and direction (sent or received). Each row records the
 * latest message timestamp, sequence number, uniform id, priority-over-log flag, last sequence
 * reset time, and the last message id for each of five id ranges. Column names are built once at
 * class load from protocol field metadata plus fixed extra columns, and the column-index constants
 * depend on that order. Writers update the row by key and insert a new row when none matched,
 * using either literal SQL or statements prepared at construction. Readers query the same rows to
 * restore sequence numbers, reset times and id counters.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.Database;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 Persistent storage of per-connection session info
 */

public class ELTSessionInfoTable extends SQLTable
{
    /**
     * Full column list in table order: the metadata-derived names, then PriorityOverLog,
     * LastResetTime and the five message-id columns. The static block fills it.
     */
    public static String[] TBL_FIELDNAMES;
    /**
     * The update statements bind the first key column as the connection name and the second as the
     * sent-or-received flag, so this array must hold exactly those two names in that order.
     */
    public static String[] TBL_PRIMARYKEY_FIELDNAMES;

    public static final String PRIORITY_OVERLOG_COLUMN_NAME = "PriorityOverLog";
    public static final String RESET_TIME_COLUMN_NAME = "LastResetTime";
    public static final String ADMIN_FROM_CP_ID_COLUMN_NAME = "AdminFromCounterPartyId";
    public static final String ADMIN_TO_CP_ID_COLUMN_NAME = "AdminToCounterPartyId";
    public static final String APP_FROM_CP_ID_COLUMN_NAME = "AppFromCounterPartyId";
    public static final String APP_TO_CP_ID_COLUMN_NAME = "AppToCounterPartyId";
    public static final String RESENT_MESSAGE_ID_COLUMN_NAME = "ResentMessageId";

    /**
     * Holds every name before the five trailing message-id names. Each insert in the message-based
     * update appends a single message-id column to this list.
     */
    protected static String[] TBL_BASE_FIELDNAMES; // table's fields w/o message ID fields

    /**
     * SQL types for the extra columns. The static block copies them into NON_METADATA_FIELDTYPES,
     * using INTEGER for all five message-id columns.
     */
    protected static String PRIORITY_OVERLOG_COLUMN_TYPE = "SMALLINT";
    protected static String RESET_TIME_COLUMN_TYPE = "VARCHAR(18)";
    protected static String MESSAGE_ID_COLUMN_TYPE = "INTEGER";

    //
    // Columns numbering
    //
    protected static final int COL_CONNECTION_NAME = 0; // index in the above arrays
    /**
     * These indexes address TBL_FIELDNAMES. Indexes 5 and up land on the extra columns only if the
     * metadata supplies exactly five fields, filling positions 0 to 4.
     */
    public static final int COL_TIMESTMP = 1;
    protected static final int COL_SENT_OR_RECEIVED = 2;    // if a msg is Received.
    protected static final int COL_SEQNUM = 3;    // msg sequence number
    protected static final int COL_UNIFORM_ID  = 4; // msg uniform id
    protected static final int COL_PRIORITY_OVER_LOG = 5; // high priority flag
    protected static final int COL_RESET_TIMESTMP = 6; // last resetting time
    protected static final int COL_ADMIN_FROM_CP_ID = 7;
    protected static final int COL_ADMIN_TO_CP_ID = 8;
    protected static final int COL_APP_FROM_CP_ID = 9;
    protected static final int COL_APP_TO_CP_ID = 10;
    protected static final int COL_RESENT_MESSAGE_ID = 11;

    /**
     * Protocol field ids whose metadata names and types give the leading columns of the table.
     */
    protected static final int[] METADATA_FIELDS =
            ELTEngineDefs.TBL_SESSIONINFO_FIELDS;

    /**
     * This order fixes the last five columns: with five metadata fields, AdminFromCounterPartyId
     * is index 7 and ResentMessageId is index 11.
     */
    protected static final String[] MESSAGE_ID_FIELDS =
        {
            ADMIN_FROM_CP_ID_COLUMN_NAME,
            ADMIN_TO_CP_ID_COLUMN_NAME,
            APP_FROM_CP_ID_COLUMN_NAME,
            APP_TO_CP_ID_COLUMN_NAME,
            RESENT_MESSAGE_ID_COLUMN_NAME
        };

    /**
     * PriorityOverLog and LastResetTime come first, then MESSAGE_ID_FIELDS. This order must match
     * the types written into NON_METADATA_FIELDTYPES by the static block.
     */
    private static final String[] NON_METADATA_FIELDNAMES =
        UtilityFunctions.uniteArrays(
            new String[] {PRIORITY_OVERLOG_COLUMN_NAME,
                          RESET_TIME_COLUMN_NAME},
            MESSAGE_ID_FIELDS
        );
    private static final String[] NON_METADATA_FIELDTYPES =
            new String[NON_METADATA_FIELDNAMES.length];

    /**
     * Each entry becomes the SQL literal NULL. These are appended to full-row inserts so new rows
     * start with no stored message ids.
     */
    private static final String[] MESSAGE_ID_COLUMNS_INITIAL_VALUES = new String[MESSAGE_ID_FIELDS.length];

    private static final boolean DEBUG = false;

    /**
     Parent message log facility of this table
     */
    protected ELTMessageLogFacility parentMessageLogFacility_;

    /**
     * Prepared on the live table only. Parameter order is timestamp, sequence number, priority
     * flag, then the two key values. The statement is shared across callers, which is why the
     * overloads that bind it are synchronized.
     */
    protected PreparedStatement updateStmt_ = null;
    /**
     * Sets only LastResetTime. Parameters are the reset timestamp, then the two key values.
     */
    protected PreparedStatement updateResetStmt_ = null;

    /**
     * Java runs static initializers in source order, so the arrays declared above are already
     * sized when this block fills them. TBL_FIELDNAMES has no initializer and is still null at
     * this point.
     */
    static
    {
        if (TBL_FIELDNAMES == null)
        {
            NON_METADATA_FIELDTYPES[0] = PRIORITY_OVERLOG_COLUMN_TYPE;
            NON_METADATA_FIELDTYPES[1] = RESET_TIME_COLUMN_TYPE;
            // Indexes 2 onward are the five message-id columns.
            Arrays.fill(
                NON_METADATA_FIELDTYPES,
                2,
                NON_METADATA_FIELDTYPES.length,
                MESSAGE_ID_COLUMN_TYPE
            );
            Arrays.fill(MESSAGE_ID_COLUMNS_INITIAL_VALUES, "NULL");
            // Reads protocol field metadata through ELTSystem, so the protocol must be available
            // before this class is first loaded.
            initFieldNamesArrays();
        }
    }

    /**
     @param parenLogFacility   The parent log facility
     @param db                 Database we are working with
     */
    public ELTSessionInfoTable(ELTMessageLogFacility parenLogFacility,
                               SQLdb db)
    {
        // Keyed live table. init also prepares the two update statements for it.
        super(db, "SessionInfo");
        this.parentMessageLogFacility_ = parenLogFacility;
        this.init(
            TBL_FIELDNAMES,
            getFieldTypesArray(),
            "SessionInfoIndex",
            TBL_PRIMARYKEY_FIELDNAMES,
            false
        );
    }

    /**
     @param parenLogFacility   The parent log facility
     @param db                 Database we are working with
     */
    public ELTSessionInfoTable(ELTMessageLogFacility parenLogFacility,
                               SQLdb db,
                               boolean dummy)
    {
        // The boolean only selects this overload, and its value is ignored. The historical table
        // gets no key and no prepared statements.
        super(db, "HistSessionInfo");
        this.parentMessageLogFacility_ = parenLogFacility;
        this.init(TBL_FIELDNAMES, getFieldTypesArray(), null, null, true);
    }

    protected void init(
                    String[] fieldNames,
                    String[] fieldTypes,
                    String primaryKeyName,
                    String[] primaryKeyFields,
                    boolean isHistorical)
    {
        try
        {
            // Creates the table if it is missing before any statement is prepared against it.
            super.initialize(fieldNames, fieldTypes, primaryKeyName, primaryKeyFields);
            ELTMessageLogFacility.createTableIfAbsent(this, this.db_);

            if (! isHistorical)
            {
                // The WHERE part has two placeholders and two operators, one per key column.
                this.updateStmt_ =
                    this.connection_.prepareStatement(
                        makeUPDATE_WHERE(
                            new String[]{TBL_FIELDNAMES[COL_TIMESTMP],
                                         TBL_FIELDNAMES[COL_SEQNUM],
                                         TBL_FIELDNAMES[COL_PRIORITY_OVER_LOG]
                            },
                            new String[]{"?", "?", "?"},
                            TBL_PRIMARYKEY_FIELDNAMES,
                            new String[]{" = ", " = "},
                            new String[]{"?", "?"}
                        )
                    );

                this.updateResetStmt_ =
                    this.connection_.prepareStatement(
                        makeUPDATE_WHERE(
                            new String[]{TBL_FIELDNAMES[COL_RESET_TIMESTMP]},
                            new String[]{"?"},
                            TBL_PRIMARYKEY_FIELDNAMES,
                            new String[]{" = ", " = "},
                            new String[]{"?", "?"}
                        )
                    );
            }
        }
        catch(SQLException e)
        {
            // Failures are logged, not thrown, so the object can exist with null prepared
            // statements.
            ELTSystem.getLogFacility().error().write(0, e);
        }
    }

    public void update(ELTConnectionName connectionName,
                       ELTMessage message,
                       boolean isSent) throws PersistentStorageException
    {
        // The message's connection id picks which of the five message-id columns is written. It
        // must fall in one of the five ranges known to getColumnIndexForMessageId.
        final int newMessageId = message.connectionMsgId();
        final int messageIdColumnIndex =
            getColumnIndexForMessageId(newMessageId);

        final String dbConnName = Database.inquote(connectionName.getName());
        final String dbTimeStmp = Database.inquote(format(new Date()));
        // The flag column stores the negation of isSent, so received messages get
        // booleanToString(true). getLastMessageId relies on this when it looks up ids from the
        // counterparty.
        final String dbIsSent = Database.inquote(Database.booleanToString(!isSent));
        final String dbSeqNum = String.valueOf(message.msgSeqNum());

        // get the uniform id
        final String dbUniformId =
          String.valueOf(message.getFieldValue(16589).intValue());

        // Defaults used only if the insert below runs: priority off, and the reset time set to the
        // formatted epoch.
        final String dbPrOverLog = "0";
        final String dbResetTimeStmp = Database.inquote(format(new Date(0L)));
        final String dbMessageId = String.valueOf(newMessageId);

        // Values are inlined as quoted literals, not bound parameters. Only the row for this
        // connection and direction is touched, and only one message-id column changes.
        String sqlStr =
            makeUPDATE_WHERE(
                new String[]{TBL_FIELDNAMES[COL_TIMESTMP],
                             TBL_FIELDNAMES[COL_SEQNUM],
                             TBL_FIELDNAMES[COL_UNIFORM_ID],
                             TBL_FIELDNAMES[messageIdColumnIndex]},
                new String[] {dbTimeStmp, dbSeqNum, dbUniformId, dbMessageId},
                TBL_PRIMARYKEY_FIELDNAMES,
                new String[]{" = ", " = "},
                new String[]{dbConnName, dbIsSent}
            );

        Statement stmt = null;
        try
        {
            // A new statement is created on every call and closed in finally whatever the outcome.
            stmt = this.connection_.createStatement();

            // no row updated: insert a new one
            if (this.db_.executeUpdate(stmt, sqlStr) == 0)
            {
                // The insert lists the seven base columns plus the single message-id column,
                // leaving the other four out of the statement. For example, an id in the resent
                // range gives column ResentMessageId.
                final String[] fieldNames =
                    UtilityFunctions.uniteArrays(
                        TBL_BASE_FIELDNAMES,
                        new String[]{TBL_FIELDNAMES[messageIdColumnIndex]}
                   );

                // The order must match fieldNames: seven base values in column order, then the
                // message id.
                final String[] values =
                    new String[] {
                        dbConnName,
                        dbTimeStmp,
                        dbIsSent,
                        dbSeqNum,
                        dbUniformId,
                        dbPrOverLog,
                        dbResetTimeStmp,
                        dbMessageId
                    };

                sqlStr = makeINSERT_INTO(fieldNames, values);
                this.db_.executeUpdate(stmt, sqlStr);
            }
        }
        catch(Exception e)
        {
            // Logs the Statement object rather than the SQL text, then wraps the cause with the
            // connection name.
            ELTSystem.getLogFacility().error().write(
                new Object[]
                {
                    "Failed to update session info for connection: ",
                    connectionName,
                    "\tSQL statement: ",
                    stmt
                });
            ELTSystem.getLogFacility().error().write(0, e);
            throw new PersistentStorageException(connectionName.getName(), e);
        }
        finally
        {
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch(SQLException ex)
                {
                    // ignore
                }
            }
        }
    }


    /**
     * Binds the shared updateStmt_, hence synchronized. The uniform id and message-id columns are
     * not changed by the UPDATE.
     */
    public synchronized void update(String timeStmp,
                                    ELTConnectionName connectionName,
                                    int msgSeqNum,
                                    boolean isSent,
                                    boolean hasPriorityOverLog) throws PersistentStorageException
    {
            try
            {
                if (timeStmp == null)
                {
                    // A null timestamp means now, formatted with the facility's shared format.
                    timeStmp = format(new Date());
                }
                this.updateStmt_.setString(1, timeStmp); // timestamp
                this.updateStmt_.setInt(2, msgSeqNum); // msg seq num
                this.updateStmt_.setInt(3, hasPriorityOverLog ? 1 : 0); // priority over log status
                // WHERE connection name
                this.updateStmt_.setString(4, connectionName.getName());

                // AND sent-or-received flag
                this.updateStmt_.setString(5, Database.booleanToString(!isSent));

                // Zero affected rows means no row exists for this key yet.
                if (this.db_.executeUpdate(this.updateStmt_) == 0)
                {

                    // Seven values in base column order, with the uniform id starting at 0 and the
                    // reset time at the formatted epoch. The five NULLs appended below complete
                    // the twelve-column row.
                    String[] values =
                        new String[]{
                            Database.inquote(connectionName.getName()),
                            Database.inquote(timeStmp),
                            Database.inquote(Database.booleanToString(!isSent)),
                            String.valueOf(msgSeqNum),
                            "0",
                            hasPriorityOverLog ? "1" : "0",
                            Database.inquote(format(new Date(0L)))};

                    // insertRow receives a value for every column, unlike the insert in the
                    // message-based update.
                    insertRow(UtilityFunctions.uniteArrays(values,
                        MESSAGE_ID_COLUMNS_INITIAL_VALUES));
                }
            }
            catch(Exception e)
            {
                ELTSystem.getLogFacility().error().write(new Object[]{
                    "Failed to update session info for connection: ", connectionName,
                    "\tSQL statement: ", this.updateStmt_});
                ELTSystem.getLogFacility().error().write(0, e);
                throw new PersistentStorageException(connectionName.getName(), e);
            }
    }

    /**
     * Records a sequence reset time, synchronized on the shared statement like the other prepared
     * update. The timestamp is bound as given, with no substitution for null.
     */
    public synchronized void update(ELTConnectionName connectionName,
                                    String timeStmp
                                    ) throws PersistentStorageException
    {
            try
            {
                this.updateResetStmt_.setString(1, timeStmp); // timestamp
                this.updateResetStmt_.setString(2, connectionName.getName()); // connection name
                // The reset time always goes to the row whose flag equals Database.NO, which is
                // the row getLastResetTime reads.
                this.updateResetStmt_.setString(3,
                    String.valueOf(Database.NO)); // message was not received.

                if (this.db_.executeUpdate(this.updateResetStmt_) == 0)
                {
                    // A new row gets the current time as its timestamp, zero for sequence number,
                    // uniform id and priority, and the given reset time.
                    String[] values =
                        new String[]{
                            Database.inquote(connectionName.getName()),
                            Database.inquote(format(new Date())),
                            Database.inquote(Database.NO),
                            "0",
                            "0",
                            "0",
                            Database.inquote(timeStmp)
                        };

                    insertRow(UtilityFunctions.uniteArrays(values,
                        MESSAGE_ID_COLUMNS_INITIAL_VALUES));
                }
            }
            catch(Exception e)
            {
                ELTSystem.getLogFacility().error().write(new Object[]{
                    "Failed to update session info for connection: ", connectionName,
                    "\tSQL statement: ", this.updateResetStmt_});
                ELTSystem.getLogFacility().error().write(0, e);
                throw new PersistentStorageException(connectionName.getName(), e);
            }
    }

    /**
     @return  Vector of vectors of session info records.
     Empty Vector if no records are found
     */
    public synchronized Vector get()
    {
        // Each record holds name, timestamp, received flag, sequence number and priority flag as
        // String, String, Boolean, Integer and Boolean. Uniform id, reset time and message ids are
        // not returned.
        Vector listOfRecords = new Vector();

        // An inactive parent facility yields the empty vector without querying.
        if (! parentMessageLogFacility_.isActive())
        {
            return listOfRecords;
        }

        try
        {
            String sql = makeSELECT_ALL();
            Statement stmt = this.connection_.createStatement();
            ResultSet rs = this.db_.executeQuery(stmt, sql);

            while(rs.next())
            {
                Vector record = new Vector();
                // JDBC columns are 1-based, hence the +1. The select returns columns in table
                // order, so the column constants apply directly.
                record.addElement(rs.getString(COL_CONNECTION_NAME + 1));
                record.addElement(rs.getString(COL_TIMESTMP + 1));
                // A flag counts as true only when it reads as the integer 1.
                record.addElement((rs.getInt(COL_SENT_OR_RECEIVED + 1) == 1) ? Boolean.TRUE : Boolean.FALSE);
                record.addElement(new Integer(rs.getInt(COL_SEQNUM + 1)));
                record.addElement((rs.getInt(COL_PRIORITY_OVER_LOG + 1) == 1) ? Boolean.TRUE : Boolean.FALSE);

                listOfRecords.addElement(record);
            }
            rs.close();
            stmt.close();
        }
        catch(SQLException e)
        {
            // Errors are logged, and whatever records were read so far are returned.
            ELTSystem.getLogFacility().error().write(0, e);
        }

        return listOfRecords;
    }

    /**
     Gets ultimate msg seq number for a session that satisfy given conditions.
     @param  isSent  if true, seq num for sent messages, else for received

     @return seq num if a record found, otherwise 0
     */
    public int getLastGoodMsgSeqNum(boolean isSent,
                                    ELTConnectionName connectionName,
                                    Date startingTime,
                                    ObjectHolder priorityOverLogHolder,
                                    ObjectHolder timeStampHolder) throws PersistentStorageException
    {
            // Stays 0 when no row matches, and the holders are then left untouched.
            int msgSeqNum = 0;
            try
            {
                // A null start becomes the string "0" as the lower bound. The comparison is made
                // on the stored timestamp strings.
                String timeStmp = (startingTime == null) ? "0" : format(startingTime);

                // Selects sequence number, priority and timestamp for this connection and
                // direction, where the stored timestamp is at or after the start. The flag value
                // is the negation of isSent, matching how update writes it.
                String sql =
                    makeSELECT_WHERE(
                        new String[] {
                            TBL_FIELDNAMES[COL_SEQNUM],
                            TBL_FIELDNAMES[COL_PRIORITY_OVER_LOG],
                            TBL_FIELDNAMES[COL_TIMESTMP]},
                        new String[] {
                            TBL_FIELDNAMES[COL_TIMESTMP],
                            TBL_FIELDNAMES[COL_SENT_OR_RECEIVED],
                            TBL_FIELDNAMES[COL_CONNECTION_NAME]},
                        new String[] {" >= ", " = ", " = "},
                        new String[] {
                            Database.inquote(timeStmp),
                            Database.inquote(Database.booleanToString(!isSent)),
                            Database.inquote(connectionName.getName())});

                Statement stmt = this.connection_.createStatement();
                ResultSet rs = this.db_.executeQuery(stmt, sql);

                // Only the first matching row is read.
                if(rs.next())
                {
                    msgSeqNum = rs.getInt(1);
                    priorityOverLogHolder.setObject((rs.getInt(2) == 1) ? Boolean.TRUE : Boolean.FALSE);
                    timeStampHolder.setObject(rs.getString(3));
                }

                rs.close();
                stmt.close();
                return msgSeqNum;
            }
            catch(SQLException e)
            {
                ELTSystem.getLogFacility().error().write(0, e);
                throw new PersistentStorageException(connectionName.getName(), e);
            }
    }

    /**
     Gets last sequence reset time stamp string
     @return  last resetting GMT time or null.
     */
    public Date getLastResetTime(ELTConnectionName connectionName) throws PersistentStorageException
    {
            // Stays null when no row exists for the connection.
            String resetTimestamp = null;
            try
            {
                // Reads LastResetTime from the connection's Database.NO row, where
                // update(connectionName, timeStmp) writes it.
                String sql =
                    makeSELECT_WHERE(
                        new String[]{TBL_FIELDNAMES[COL_RESET_TIMESTMP]},
                        new String[]{TBL_FIELDNAMES[COL_SENT_OR_RECEIVED],
                                     TBL_FIELDNAMES[COL_CONNECTION_NAME]},
                        new String[]{" = ", " = "},
                        new String[]{Database.inquote(Database.NO),
                                     Database.inquote(connectionName.getName())}
                    );

                Statement stmt = this.connection_.createStatement();
                ResultSet rs = this.db_.executeQuery(stmt, sql);

                if(rs.next())
                {
                    resetTimestamp = rs.getString(1);
                    ELTSystem.getLogFacility().info().write(
                        "Retrieved last reset GMT timestamp: " + resetTimestamp
                    );
                }

                rs.close();
                stmt.close();
            }
            catch(SQLException e)
            {
                ELTSystem.getLogFacility().error().write(0, e);
                throw new PersistentStorageException(connectionName.getName(), e);
            }

            final SimpleDateFormat sharedGMTFormatter =
                ELTMessageLogFacility.GMTTimeFormatter_;
            // A stored value whose length differs from the formatter pattern's length is treated
            // as absent, and null is returned without parsing.
            if(resetTimestamp == null ||
                resetTimestamp.length() != sharedGMTFormatter.toPattern().length())
            {
                return null;
            }

            try
            {
                Date date;

                // The formatter is shared and SimpleDateFormat is not thread-safe, so parsing is
                // serialized on it.
                synchronized(sharedGMTFormatter)
                {
                    date = sharedGMTFormatter.parse(resetTimestamp);
                }

                return date;
            }
            catch(ParseException e)
            {
                // Parse failures are logged and reported as no reset time rather than thrown.
                ELTSystem.getLogFacility().error().write(0, e);
                return null; // resetTimestamp corrupted
            }
    }

    /**
     Retrieves last uniform msg id value for given connection
     @return  Last id or 0
     */
    public int getLastConnectionUniformMessageId(ELTConnectionName connectionName)
        throws PersistentStorageException
    {
        // Takes the maximum uniform id over every row of the connection, covering both directions.
        String sql = "SELECT MAX(" + TBL_FIELDNAMES[COL_UNIFORM_ID] + ")" +
                     " FROM " + this.tableName() +
                     " WHERE " + TBL_FIELDNAMES[COL_CONNECTION_NAME] + " = " +
                                 Database.inquote(connectionName.getName());

        try
        {
            int retVal = 0;

            final Statement stmt = this.connection_.createStatement();
            final ResultSet rs = this.db_.executeQuery(stmt, sql);

            if(rs.next())
            {
                final int value = rs.getInt(1);

                // MAX over no rows still returns one row holding NULL. getInt then reads 0, so
                // wasNull decides whether to keep the default.
                if(! rs.wasNull())
                {
                    retVal = value;
                }
            }

            rs.close();
            stmt.close();

            return retVal;
        }
        catch(SQLException e)
        {
            ELTSystem.getLogFacility().error().write(0, e);
            throw new PersistentStorageException(connectionName.getName(), e);
        }
    }

    /**
     * Returns the stored id from the column for baseIdOffset, or baseIdOffset itself when no row
     * or a NULL is found. For example, with the app-from-counterparty base, the query reads
     * AppFromCounterPartyId from the row flagged booleanToString(true), which is the row update
     * writes for received messages.
     */
    public int getLastMessageId(ELTConnectionName connectionName, int baseIdOffset)
        throws PersistentStorageException
    {
        int lastMsgId = baseIdOffset;

        // Ids from the counterparty are looked up on the received row; all other ranges are looked
        // up on the sent row.
        final boolean isFromCounterParty =
                        (baseIdOffset == ELTEngineDefs.INITIAL_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID) ||
                        (baseIdOffset == ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID);

        final String sqlStr =
            makeSELECT_WHERE(
                new String[]{TBL_FIELDNAMES[getColumnIndexForMessageId(baseIdOffset)]},
                new String[]{TBL_FIELDNAMES[COL_CONNECTION_NAME],
                             TBL_FIELDNAMES[COL_SENT_OR_RECEIVED]},
                new String[]{" = ", " = "},
                new String[]{Database.inquote(connectionName.getName()),
                             Database.inquote(Database.booleanToString(isFromCounterParty))}
                );

        try
        {
            final Statement stmt = this.connection_.createStatement();
            final ResultSet rs = this.db_.executeQuery(stmt, sqlStr);

            if(rs.next())
            {
                int tableMsgId = rs.getInt(1);

                // A NULL column, as left by the NULL-filled inserts, keeps baseIdOffset as the
                // result.
                if(! rs.wasNull())
                {
                    lastMsgId = tableMsgId;
                }
            }

            rs.close();
            stmt.close();

            return lastMsgId;

        }
        catch(SQLException e)
        {
            ELTSystem.getLogFacility().error().write(0, e);
            throw new PersistentStorageException(connectionName.getName(), e);
        }
    }

    /**
     * Returns null; get builds its own record vectors instead.
     */
    public Object createRecordData(ResultSet rs)
    {
        return null;
    }


    /**
     Maps the base id offset of a message id to its message id column, or -1 if unknown
     */
    protected static int getColumnIndexForMessageId(int messageId)
    {
        // The switch compares getMinMessageId's result against the five range constants; any other
        // value yields -1.
        final int baseIdOffset = ELTEngineUtil.getMinMessageId(messageId);

        switch(baseIdOffset)
        {
            case ELTEngineDefs.INITIAL_APP_MESSAGE_TO_COUNTER_PARTY_ID:
                return COL_APP_TO_CP_ID;

            case ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID:
                return COL_APP_FROM_CP_ID;

            case ELTEngineDefs.INITIAL_ADMIN_MESSAGE_TO_COUNTER_PARTY_ID:
                return COL_ADMIN_TO_CP_ID;

            case ELTEngineDefs.INITIAL_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID:
                return COL_ADMIN_FROM_CP_ID;

            case ELTEngineDefs.INITIAL_RESENT_MESSAGE_ID:
                return COL_RESENT_MESSAGE_ID;

            default:
                return -1;
        }
    }

    /**
     * Builds the names in table order, metadata names first and then the fixed extras, each passed
     * through SQLTable.adjustName. Called from the static block.
     */
    private static synchronized void initFieldNamesArrays()
    {
        final FieldsMetaData fieldsMetaData =
                ELTSystem.protocol().getFieldsMetaData();

        final int metadataFieldCount = METADATA_FIELDS.length;
        TBL_FIELDNAMES =
                new String[metadataFieldCount + NON_METADATA_FIELDNAMES.length];

        for(int i = 0; i < metadataFieldCount; ++i)
        {
            final AbstractFieldMetaData fmd =
                    fieldsMetaData.getFieldMetaData(METADATA_FIELDS[i]);
            TBL_FIELDNAMES[i] = SQLTable.adjustName(fmd.getName());
        }

        for(int i = 0; i < NON_METADATA_FIELDNAMES.length; ++i)
        {
            TBL_FIELDNAMES[metadataFieldCount + i] =
                SQLTable.adjustName(NON_METADATA_FIELDNAMES[i]);
        }

        // Drops the trailing five message-id names, leaving the seven base names when the metadata
        // supplies five fields.
        TBL_BASE_FIELDNAMES =
            new String[TBL_FIELDNAMES.length - MESSAGE_ID_FIELDS.length];
        System.arraycopy(
            TBL_FIELDNAMES,
            0,
            TBL_BASE_FIELDNAMES,
            0,
            TBL_BASE_FIELDNAMES.length
        );

        // Key names also come from field metadata through adjustName, so they match the
        // corresponding entries in TBL_FIELDNAMES.
        final int[] primaryKeyFields =
            ELTEngineDefs.TBL_SESSIONINFO_PRIMARYKEY_FIELDS;
        TBL_PRIMARYKEY_FIELDNAMES = new String[primaryKeyFields.length];
        for(int i = 0; i < primaryKeyFields.length; ++i)
        {
            final AbstractFieldMetaData fmd =
                    fieldsMetaData.getFieldMetaData(primaryKeyFields[i]);
            TBL_PRIMARYKEY_FIELDNAMES[i] = SQLTable.adjustName(fmd.getName());
        }
    }

    /**
     * Returns types aligned with TBL_FIELDNAMES: metadata types mapped to SQL, followed by
     * NON_METADATA_FIELDTYPES.
     */
    private String[] getFieldTypesArray()
    {
        final String[] fieldTypes = new String[METADATA_FIELDS.length];

        final FieldsMetaData fieldsMetaData =
            ELTSystem.protocol().getFieldsMetaData();
        for(int i = 0; i < METADATA_FIELDS.length; ++i)
        {
            fieldTypes[i] =
                mapValueTypeToSql(
                    fieldsMetaData.getFieldMetaData(METADATA_FIELDS[i])
                );
        }

        return UtilityFunctions.uniteArrays(fieldTypes, NON_METADATA_FIELDTYPES);
    }

    /**
     * Delegates to ELTMessageLogFacility so every timestamp written here shares one format.
     */
    private String format(Date dateToFormat)
    {
        return ELTMessageLogFacility.format(dateToFormat);
    }

}
