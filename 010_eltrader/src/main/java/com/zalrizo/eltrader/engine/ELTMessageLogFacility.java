/*
 * Stores engine messages and per-session state in JDBC tables. The constructor resolves the
 * database alias and builds up to three MessageLogTable objects, one object shared wherever
 * prefixes are equal. It also builds the session info table and the history tables, creating any
 * that are absent. A write picks a table by direction and sequence number, overwrites a row with
 * the same key or else inserts one, then moves session info forward. Reads build a WHERE text with
 * ? placeholders and a matching parameter list, run it on each table the read-mode bitmask
 * selects, rebuild messages from the rows and sort them by uniform id. Writes are checked against
 * a global switch and a per-connection stop list, and every time stamp goes through one GMT
 * formatter that is locked while in use.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.Database;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

/**
 * JDBC message store. Messages are kept in the message log tables
 * (<code>[prefix]MessageLog</code>: one for received, one for sent and one for pending
 * messages; with equal prefixes they are one table) and the state of each session
 * in the <code>SessionInfo</code> table ({@link ELTSessionInfoTable}). ELTEngineDbAdmin backs them
 * up to the history tables <code>HistMessageLog</code> and <code>HistSessionInfo</code>.
 * <p>
 * The columns of a message log table are the metadata names of
 * {@link ELTEngineDefs#TBL_MESSAGELOG_REQUIRED_FIELDS} and the column <code>Message</code>
 * that holds the message in its wire form. Pending messages carry sequence numbers &lt;= 0.
 * <p>
 * Configuration (the <code>MessageLogFacility</code> element): databaseAlias,
 * incomingTableNamePrefix, outgoingTableNamePrefix, pendingTableNamePrefix,
 * messageFieldLength, logLevel (1: no heartbeats, 2: excludeFromLogging list, 3: all).
 */
public class ELTMessageLogFacility implements IELTMessageLogFacility
{
    /**
     * GMT time stamps of the store, e.g. 20261214223000123.
     */
    static final SimpleDateFormat GMTTimeFormatter_ = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    static
    {
        // SimpleDateFormat uses the JVM's default zone unless told otherwise; fixing GMT once here
        // makes stored time stamps and the time-range bounds of queries comparable on any host,
        // since both go through this one formatter.
        GMTTimeFormatter_.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Name of the last column of every message log table, placed after the protocol-derived
     * columns; it holds the text from a streamed message's toString or from the message's
     * stringValue.
     */
    public static final String MESSAGE_COLUMN_NAME = "Message";
    /**
     * Column length used when the configuration gives no messageFieldLength, so the column type
     * becomes VARCHAR(4000).
     */
    public static final int DFLT_MESSAGE_FIELD_LENGTH = 4000;

    // positions of the columns in the message log tables
    protected static final int COL_CONNECTION_NAME = 0;   // 16576
    /**
     * These zero-based indexes address fieldNames_, which MessageLogTable fills in the order of
     * TBL_MESSAGELOG_REQUIRED_FIELDS, so they must follow that order; JDBC parameter and column
     * indexes add one, e.g. COL_SEQNUM + 1 = 2.
     */
    protected static final int COL_SEQNUM = 1;            // 34
    protected static final int COL_MESSAGE_ID = 2;        // 16580
    protected static final int COL_TIMESTMP = 3;          // 16582
    protected static final int COL_RECEIVED = 4;          // 16575
    protected static final int COL_MSGTYPE = 5;           // 35
    protected static final int COL_POSSDUP = 6;           // 43
    protected static final int COL_OUT_OF_SEQUENCE = 7;   // 16585
    protected static final int COL_ORIG_CONNECTION = 8;   // 16578
    protected static final int COL_UNIFORM_ID = 9;        // 16589
    /**
     * The constructor puts the Message column at index tags.length, so this constant points at it
     * only while the required-fields array has exactly ten entries.
     */
    protected static final int COL_MESSAGE = 10;

    /** first message id of resent messages (see ELTSessionInfoTable) */
    protected static final int RESENT_MESSAGE_ID_BASE = 1610612735;

    /**
     * Fixed at construction; equal prefixes make the in, out and pending directions share one
     * MessageLogTable object.
     */
    protected final String dbAlias_;
    protected final String incomingTableNamePrefix_;
    protected final String outgoingTableNamePrefix_;
    protected final String pendingTableNamePrefix_;
    protected final int messageFieldLength_;

    /**
     * Must be assigned before any MessageLogTable is built, because the inner constructor passes
     * ELTMessageLogFacility.this.db_ to SQLTable.
     */
    protected SQLdb db_;
    /**
     * pendTable_ may be the very object held in inTable_ or outTable_; tablesFor and modeCondition
     * compare tables by identity so that a shared table is queried once, with a combined
     * condition.
     */
    protected MessageLogTable inTable_;
    protected MessageLogTable outTable_;
    protected MessageLogTable pendTable_;
    protected ELTSessionInfoTable sessionInfoTable_;

    /**
     * Consulted by isMessageForLog on every write; built from logLevel by createLevelController or
     * given directly by the admin constructor.
     */
    protected ELTMessageLogCustomLevelController levelController_;

    /**
     * volatile so a stopLogging call on one thread is seen by writers on other threads without
     * locking; nothing in this class sets it back to true.
     */
    private volatile boolean active_ = true;
    /**
     * Holds connection names as strings, not ELTConnectionName objects; every access synchronizes
     * on the set, because HashSet has no locking of its own.
     */
    private final Set stoppedConnections_ = new HashSet();

    /**
     * Creates the facility from a <code>MessageLogFacility</code> configuration element.
     */
    public ELTMessageLogFacility(XMLData properties)
    {
        // Absent prefix attributes default to "", so a configuration without prefixes puts all
        // three directions into one table named TBL_MESSAGELOG_NAME.
        this(properties.getAttributeStringValue("databaseAlias"),
             properties.getAttributeStringValue("incomingTableNamePrefix", ""),
             properties.getAttributeStringValue("outgoingTableNamePrefix", ""),
             properties.getAttributeStringValue("pendingTableNamePrefix", ""),
             properties.getAttributeIntegerValue(ELTEngineDefs.CFG_LOG_MSG_FIELD_LENGTH, DFLT_MESSAGE_FIELD_LENGTH),
             createLevelController(properties));
    }

    /**
     * Creates the facility on a database alias with the given table name prefixes
     * (used by ELTEngineDbAdmin).
     */
    public ELTMessageLogFacility(String dbAlias,
                                 String incomingTableNamePrefix,
                                 String outgoingTableNamePrefix,
                                 String pendingTableNamePrefix)
    {
        // An empty exclusion array matches what createLevelController builds for log level 3, so
        // the controller excludes no message type.
        this(dbAlias, incomingTableNamePrefix, outgoingTableNamePrefix, pendingTableNamePrefix,
             DFLT_MESSAGE_FIELD_LENGTH,
             new ELTMessageLogCustomLevelController(new String[0]));
    }

    protected ELTMessageLogFacility(String dbAlias,
                                    String incomingTableNamePrefix,
                                    String outgoingTableNamePrefix,
                                    String pendingTableNamePrefix,
                                    int messageFieldLength,
                                    ELTMessageLogCustomLevelController levelController)
    {
        dbAlias_ = dbAlias;
        incomingTableNamePrefix_ = incomingTableNamePrefix;
        outgoingTableNamePrefix_ = outgoingTableNamePrefix;
        pendingTableNamePrefix_ = pendingTableNamePrefix;
        messageFieldLength_ = messageFieldLength;
        levelController_ = levelController;

        // A null from getDB means the alias gave no database; failing here keeps a facility from
        // being built without one.
        db_ = SQLdb.getDB(dbAlias);
        if (null == db_)
        {
            throw new IllegalArgumentException("Cannot open database " + dbAlias);
        }
        // Building a MessageLogTable also creates the table when absent, so constructing the
        // facility can issue CREATE TABLE statements.
        inTable_ = new MessageLogTable(incomingTableNamePrefix + ELTEngineDefs.TBL_MESSAGELOG_NAME);
        // With equal prefixes the out direction reuses the in object, and rows of both directions
        // are told apart only by the Received column.
        outTable_ = sameName(outgoingTableNamePrefix, incomingTableNamePrefix) ? inTable_
            : new MessageLogTable(outgoingTableNamePrefix + ELTEngineDefs.TBL_MESSAGELOG_NAME);
        // Pending is checked against incoming first, then outgoing: prefixes "A", "B", "B" make
        // pendTable_ the same object as outTable_, and only a third distinct prefix gets its own
        // table object.
        pendTable_ = sameName(pendingTableNamePrefix, incomingTableNamePrefix) ? inTable_
            : (sameName(pendingTableNamePrefix, outgoingTableNamePrefix) ? outTable_
               : new MessageLogTable(pendingTableNamePrefix + ELTEngineDefs.TBL_MESSAGELOG_NAME));
        // Created after the message tables and handed this facility with the same db_, so session
        // info and message rows use one database.
        sessionInfoTable_ = new ELTSessionInfoTable(this, db_);
        // Both history objects are built only so their tables get created if absent and are then
        // dropped; isHistorical true leaves the message history table without a primary key.
        new MessageLogTable(ELTEngineDefs.TBL_HISTMESSAGELOG_NAME, true);
        new ELTSessionInfoTable(this, db_, true);
    }

    private static boolean sameName(String a, String b)
    {
        // Exact, case-sensitive comparison of the prefixes, which decides whether table objects
        // are shared.
        return a.equals(b);
    }

    /**
     * logLevel 1 leaves heartbeats out, 2 the types of excludeFromLogging, 3 logs all.
     */
    private static ELTMessageLogCustomLevelController createLevelController(XMLData properties)
    {
        // Any level other than the two special ones, including 3 or an unknown number, falls
        // through to the empty exclusion list and so logs everything.
        final int logLevel = properties.getAttributeIntegerValue("logLevel", ELTEngineDefs.DFLT_LOG_LEVEL);
        if (ELTEngineDefs.CUSTOM_EXCLUDED_LOG_LEVEL == logLevel)
        {
            // The exclusion list is passed to the controller as one string taken straight from
            // excludeFromLogging; an absent attribute gives "".
            return new ELTMessageLogCustomLevelController(
                properties.getAttributeStringValue("excludeFromLogging", ""));
        }
        if (ELTEngineDefs.EXCLUDE_HEARTBEATS_LOG_LEVEL == logLevel)
        {
            // This level excludes only message type "0".
            return new ELTMessageLogCustomLevelController(new String[]{"0"});
        }
        return new ELTMessageLogCustomLevelController(new String[0]);
    }

    //
    // Time stamps
    //

    /**
     * @return the formatter of the time stamps of the store (GMT); share it synchronized.
     */
    public static SimpleDateFormat getTimeFormatter()
    {
        // Callers get the shared instance, not a copy; SimpleDateFormat is not thread-safe, so
        // they must lock the formatter itself as format does.
        return GMTTimeFormatter_;
    }

    public static String format(Date date)
    {
        // Locking on the formatter object makes this method exclusive with any caller of
        // getTimeFormatter that also locks it.
        synchronized (GMTTimeFormatter_)
        {
            return GMTTimeFormatter_.format(date);
        }
    }

    /**
     * Creates the table in the database unless it is there.
     */
    public static void createTableIfAbsent(SQLTable table, SQLdb db) throws SQLException
    {
        // Only existence by name is checked, so a table that is already there keeps whatever
        // columns it has.
        if (!db.tableExists(table.tableName()))
        {
            table.create();
        }
    }

    public final boolean isActive()
    {
        // True until stopLogging; isLogging reads it before every write through writeMessage.
        return active_;
    }

    public final String getDatabaseAlias()
    {
        return dbAlias_;
    }

    //
    // Writing
    //

    public void writeMessage(IELTConnectionConfig connectionConfig, ELTMessage m, int prevSeqNum, boolean isSent)
        throws PersistentStorageException
    {
        // No streamed form is given, so the stored text comes from the message's own stringValue.
        writeMessage(connectionConfig, m, prevSeqNum, isSent, null);
    }

    /**
     * Stores a message: a received one in the incoming table, a sent one in the outgoing table
     * and one with a sequence number &lt;= 0 (queued, not sent yet) in the pending table.
     * A negative prevSeqNum is the pending number of a message now sent: its pending row goes.
     * Session info follows every sent or received message that is in sequence.
     */
    public void writeMessage(IELTConnectionConfig connectionConfig, ELTMessage m, int prevSeqNum, boolean isSent,
                             Object streamedMessage)
        throws PersistentStorageException
    {
        // The name from the connection config wins; without a config the name carried on the
        // message is used.
        final ELTConnectionName connectionName = getConnectionName(connectionConfig, m);
        // A stopped facility or connection skips everything below: no message row, no pending-row
        // cleanup and no session info update.
        if (!isLogging(connectionName))
        {
            return;
        }
        final int seqNum = m.msgSeqNum();
        // Only sent messages can be pending; a received message with sequence number 0 still goes
        // to the incoming table.
        final boolean isPending = isSent && seqNum <= 0;

        try
        {
            // A message the level controller excludes is not stored, yet the pending cleanup and
            // the session info update below still run for it.
            if (isMessageForLog(m))
            {
                // Example: sent with seqNum 7 goes to outTable_, sent with seqNum -3 to
                // pendTable_, and any received message to inTable_.
                final MessageLogTable table = isSent ? (isPending ? pendTable_ : outTable_) : inTable_;
                // A streamed form, when given, is stored as its toString text instead of a fresh
                // serialization of m.
                final String messageString = (null != streamedMessage) ? streamedMessage.toString() : m.stringValue();
                table.write(connectionName, m, isSent, messageString);
            }
            // Example: a message queued as pending -3 and now sent as 12 arrives with prevSeqNum
            // -3; once row 12 is written, every row of the connection with seqNum -3 is deleted
            // from the pending table. A zero or positive prevSeqNum deletes nothing.
            if (isSent && prevSeqNum < 0)
            {
                pendTable_.deleteSeqNum(connectionName, prevSeqNum);
            }
        }
        catch (SQLException e)
        {
            // Both failure kinds are logged and rethrown wrapped with the connection name; because
            // the throw leaves the method, session info is not moved after a failed write.
            ELTSystem.getLogFacility().error().write(0, e);
            throw new PersistentStorageException(connectionName.getName(), e);
        }
        catch (IOException e)
        {
            ELTSystem.getLogFacility().error().write(0, e);
            throw new PersistentStorageException(connectionName.getName(), e);
        }

        // Session info follows only real sequence numbers, so pending and out-of-sequence messages
        // never move it.
        if (!isPending && !m.isOutOfSequence())
        {
            sessionInfoTable_.update(connectionName, m, isSent);
        }
    }

    public int executeInsert(ELTConnectionName connectionName, ELTMessage m) throws PersistentStorageException
    {
        // The direction comes from field 16575 on the message: absent, null or false all mean
        // sent, so only an explicit true is stored as received.
        final ELTValue received = m.getFieldValueIfSet(16575);
        final boolean isSent = null == received || received.isNull() || !received.booleanValue();
        try
        {
            // Same table choice as writeMessage, but without the logging switches, the level
            // controller, pending cleanup or a session info update; the row count from write is
            // returned.
            final MessageLogTable table = isSent ? (m.msgSeqNum() <= 0 ? pendTable_ : outTable_) : inTable_;
            return table.write(connectionName, m, isSent, m.stringValue());
        }
        catch (SQLException e)
        {
            ELTSystem.getLogFacility().error().write(0, e);
            throw new PersistentStorageException(connectionName.getName(), e);
        }
        catch (IOException e)
        {
            ELTSystem.getLogFacility().error().write(0, e);
            throw new PersistentStorageException(connectionName.getName(), e);
        }
    }

    //
    // Reading
    //

    /**
     * Sent (or received) messages of the connection with sequence numbers in the range,
     * stored between the two dates (either may be null).
     */
    public Vector readMessages(boolean sentReceivedFlag, ELTConnectionName connectionName, Date startingDate,
                               Date endDate, int beginSeqNo, int endSeqNo, String messageProtocolVersion)
        throws PersistentStorageException
    {
        final MessageLogTable table;
        if (sentReceivedFlag)
        {
            // Sent reads use the pending table only when both bounds are <= 0, e.g. -5..-1; a
            // mixed range such as -5..10 reads only the out table.
            table = (beginSeqNo <= 0 && endSeqNo <= 0) ? pendTable_ : outTable_;
        }
        else
        {
            table = inTable_;
        }
        final StringBuilder where = new StringBuilder();
        final List params = new ArrayList();
        where.append(table.col(COL_RECEIVED)).append(" = ?");
        // The Received flag is matched too, which keeps directions apart when the in and out
        // tables are one shared table.
        params.add(Database.booleanToString(!sentReceivedFlag));
        where.append(" AND ").append(table.col(COL_SEQNUM)).append(" >= ?");
        params.add(Integer.valueOf(beginSeqNo));
        where.append(" AND ").append(table.col(COL_SEQNUM)).append(" <= ?");
        params.add(Integer.valueOf(endSeqNo));
        appendTimeRange(where, params, table, startingDate, endDate);
        // The rows come back ordered by sequence number and then by uniform id through read's
        // ORDER BY; they are not sorted again here.
        return toVector(table.read(connectionName, where.toString(), params, table.col(COL_SEQNUM), messageProtocolVersion));
    }

    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, Date adjustedStartDate,
                               Date adjustedEndDate, String messageProtocolVersion)
        throws PersistentStorageException
    {
        final List result = new ArrayList();
        // Each table gets its own params list, because modeCondition fills it and its values must
        // line up with the placeholders of that table's condition.
        for (Iterator it = tablesFor(sentReceivedFlag).iterator(); it.hasNext();)
        {
            final MessageLogTable table = (MessageLogTable)it.next();
            final List params = new ArrayList();
            final StringBuilder where = new StringBuilder(modeCondition(table, sentReceivedFlag, params));
            appendTimeRange(where, params, table, adjustedStartDate, adjustedEndDate);
            result.addAll(table.read(connectionName, where.toString(), params, null, messageProtocolVersion));
        }
        // Rows from the different tables are merged and then sorted by uniform id (field 16589),
        // interleaving the directions.
        return sortByUniformId(result);
    }

    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, int uniformIdLowerBound,
                               int uniformIdUpperBound, String messageProtocolVersion)
        throws PersistentStorageException
    {
        // Delegates with no extra SQL filter.
        return readMessages(connectionName, sentReceivedFlag, uniformIdLowerBound, uniformIdUpperBound, null,
                            messageProtocolVersion);
    }

    /**
     * Messages whose message id (16580) is in the range; dbFilter, if given, is an SQL
     * condition on the message log table added to the query.
     */
    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, int uniformIdLowerBound,
                               int uniformUpperBound, String dbFilter, String messageProtocolVersion)
        throws PersistentStorageException
    {
        final List result = new ArrayList();
        for (Iterator it = tablesFor(sentReceivedFlag).iterator(); it.hasNext();)
        {
            final MessageLogTable table = (MessageLogTable)it.next();
            final List params = new ArrayList();
            final StringBuilder where = new StringBuilder(modeCondition(table, sentReceivedFlag, params));
            where.append(" AND ").append(table.col(COL_MESSAGE_ID)).append(" >= ?");
            params.add(Integer.valueOf(uniformIdLowerBound));
            where.append(" AND ").append(table.col(COL_MESSAGE_ID)).append(" <= ?");
            params.add(Integer.valueOf(uniformUpperBound));
            // dbFilter is pasted in as raw SQL; the parentheses keep an OR inside it from escaping
            // the surrounding AND conditions.
            if (null != dbFilter && dbFilter.trim().length() > 0)
            {
                where.append(" AND (").append(dbFilter).append(")");
            }
            result.addAll(table.read(connectionName, where.toString(), params, null, messageProtocolVersion));
        }
        return sortByUniformId(result);
    }

    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag,
                               int[] uniformIdsOfMessagesToReturn, String messageProtocolVersion)
        throws PersistentStorageException
    {
        // A null or empty array returns an empty Vector without touching the database, which also
        // avoids building an empty IN () list.
        if (null == uniformIdsOfMessagesToReturn || 0 == uniformIdsOfMessagesToReturn.length)
        {
            return new Vector(0);
        }
        // One placeholder per id, e.g. three ids give "?, ?, ?"; the same text is reused for every
        // table.
        final StringBuilder ids = new StringBuilder();
        for (int i = 0; i < uniformIdsOfMessagesToReturn.length; i++)
        {
            if (i > 0)
            {
                ids.append(", ");
            }
            ids.append('?');
        }
        final List result = new ArrayList();
        for (Iterator it = tablesFor(sentReceivedFlag).iterator(); it.hasNext();)
        {
            final MessageLogTable table = (MessageLogTable)it.next();
            final List params = new ArrayList();
            final String where = modeCondition(table, sentReceivedFlag, params) + " AND " + table.col(COL_MESSAGE_ID)
                + " IN (" + ids + ")";
            // The ids are added after modeCondition's values, matching the order of the
            // placeholders in where.
            for (int i = 0; i < uniformIdsOfMessagesToReturn.length; i++)
            {
                params.add(Integer.valueOf(uniformIdsOfMessagesToReturn[i]));
            }
            result.addAll(table.read(connectionName, where, params, null, messageProtocolVersion));
        }
        return sortByUniformId(result);
    }

    /**
     * Messages matching an SQL condition on the message log table.
     */
    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, String criteria,
                               String messageProtocolVersion)
        throws PersistentStorageException
    {
        final List result = new ArrayList();
        for (Iterator it = tablesFor(sentReceivedFlag).iterator(); it.hasNext();)
        {
            final MessageLogTable table = (MessageLogTable)it.next();
            final List params = new ArrayList();
            String where = modeCondition(table, sentReceivedFlag, params);
            // Blank criteria are ignored; otherwise they are added in parentheses so an OR inside
            // stays bound to this condition.
            if (null != criteria && criteria.trim().length() > 0)
            {
                where = where + " AND (" + criteria + ")";
            }
            result.addAll(table.read(connectionName, where, params, null, messageProtocolVersion));
        }
        return sortByUniformId(result);
    }

    /**
     * All messages of the connection matching an SQL condition, in the order of their
     * uniform id: ascending for a direction &gt;= 0, else descending.
     */
    public Vector readMessages(ELTConnectionName connectionName, String criteria, String messageProtocolVersion,
                               int direction)
        throws PersistentStorageException
    {
        // The result is already ascending by uniform id, so reversing it in place gives the
        // descending order a negative direction asks for.
        final Vector result = readMessages(connectionName, IELTMessageLogFacility.READ_MODE_ALL, criteria,
                                           messageProtocolVersion);
        if (direction < 0)
        {
            Collections.reverse(result);
        }
        return result;
    }

    /**
     * Follows a chain of messages: starting from the given values of the given fields,
     * collects every message that holds one of the known values in one of the fields and
     * adds its values of those fields, until nothing new is found.
     */
    public ELTMessage[] readMessageChain(ELTConnectionName connectionName, int[] chainFieldTags,
                                         String[] initialValues)
        throws PersistentStorageException
    {
        // Every message of the connection in all tables is loaded into memory; the chain is then
        // searched in Java rather than in SQL.
        final List all = readMessages(connectionName, IELTMessageLogFacility.READ_MODE_ALL, (String)null, null);
        // Values are compared as strings, so a field links two messages only when their
        // stringValue texts match exactly; null initial values are skipped.
        final Set values = new HashSet();
        for (int i = 0; i < initialValues.length; i++)
        {
            if (null != initialValues[i])
            {
                values.add(initialValues[i]);
            }
        }
        final List chain = new ArrayList();
        boolean found = true;
        // Full passes repeat until one adds nothing, because a value found late can link a message
        // already passed over. Example: initial "A"; pass one finds a message holding "A" and "B"
        // and adds "B"; a message earlier in the list holding only "B" is found on pass two; pass
        // three finds nothing and the loop ends.
        while (found)
        {
            found = false;
            for (Iterator it = all.iterator(); it.hasNext();)
            {
                final ELTMessage m = (ELTMessage)it.next();
                boolean inChain = false;
                // A message joins the chain as soon as any one of the chain fields holds a known
                // value.
                for (int i = 0; i < chainFieldTags.length && !inChain; i++)
                {
                    final ELTValue value = m.getFieldValueIfSet(chainFieldTags[i]);
                    inChain = null != value && !value.isNull() && values.contains(value.stringValue());
                }
                if (inChain)
                {
                    // All of the joining message's chain field values, not just the matching one,
                    // become known values for later messages.
                    for (int i = 0; i < chainFieldTags.length; i++)
                    {
                        final ELTValue value = m.getFieldValueIfSet(chainFieldTags[i]);
                        if (null != value && !value.isNull())
                        {
                            values.add(value.stringValue());
                        }
                    }
                    chain.add(m);
                    // Removing the message from the candidates adds it only once and shortens
                    // later passes.
                    it.remove();
                    found = true;
                }
            }
        }
        // The chain is returned by uniform id, whatever order the messages were found in.
        return (ELTMessage[])sortByUniformId(chain).toArray(new ELTMessage[chain.size()]);
    }

    //
    // Free SQL on the message log
    //

    /**
     * Runs <code>SELECT selectClause FROM messageLog WHERE whereClause advancedClauses</code>
     * and returns the rows.
     */
    public Object[][] executeAdvancedQuery(ELTConnectionName connectionName, int sentReceivedFlag,
                                           String selectClause, String whereClause, String advancedClauses)
        throws PersistentStorageException
    {
        // Only the first table for the mode is queried: with shared prefixes that is the one
        // table, with distinct tables and READ_MODE_ALL it is the incoming table.
        final MessageLogTable table = (MessageLogTable)tablesFor(sentReceivedFlag).get(0);
        final StringBuilder sql = new StringBuilder("SELECT ");
        // A blank selectClause selects every column.
        sql.append(null == selectClause || selectClause.trim().length() == 0 ? "*" : selectClause);
        sql.append(" FROM ").append(table.tableName());
        // connectionCondition adds the only placeholder, bound as parameter 1 below, so
        // whereClause and advancedClauses are pasted verbatim and may hold no ? of their own.
        sql.append(" WHERE ").append(table.connectionCondition(connectionName));
        if (null != whereClause && whereClause.trim().length() > 0)
        {
            sql.append(" AND (").append(whereClause).append(")");
        }
        if (null != advancedClauses)
        {
            // advancedClauses follows the WHERE without parentheses, so it can carry clauses such
            // as ORDER BY.
            sql.append(" ").append(advancedClauses);
        }
        try
        {
            final PreparedStatement stmt = db_.getConnection().prepareStatement(sql.toString());
            try
            {
                stmt.setString(1, connectionName.getName());
                final ResultSet rs = stmt.executeQuery();
                final ResultSetMetaData md = rs.getMetaData();
                final int columns = md.getColumnCount();
                final List rows = new ArrayList();
                while (rs.next())
                {
                    final Object[] row = new Object[columns];
                    for (int i = 0; i < columns; i++)
                    {
                        // Values are copied as JDBC objects in column order, shifting JDBC's
                        // 1-based columns to 0-based array slots.
                        row[i] = rs.getObject(i + 1);
                    }
                    rows.add(row);
                }
                rs.close();
                return (Object[][])rows.toArray(new Object[rows.size()][]);
            }
            finally
            {
                stmt.close();
            }
        }
        catch (SQLException e)
        {
            ELTSystem.getLogFacility().error().write(0, e);
            throw new PersistentStorageException(connectionName.getName(), e);
        }
    }

    public int executeUpdate(ELTConnectionName connectionName, int sentReceivedFlag, String setClause,
                             String whereClause)
        throws PersistentStorageException
    {
        // As in executeAdvancedQuery only the first table of the mode is used, and no mode
        // condition is added, so every row of the connection in that table matching whereClause is
        // updated.
        final MessageLogTable table = (MessageLogTable)tablesFor(sentReceivedFlag).get(0);
        String sql = "UPDATE " + table.tableName() + " SET " + setClause + " WHERE "
            + table.connectionCondition(connectionName);
        if (null != whereClause && whereClause.trim().length() > 0)
        {
            sql = sql + " AND (" + whereClause + ")";
        }
        final List params = new ArrayList();
        // The connection name is the only bound parameter, so setClause and whereClause must hold
        // no placeholders.
        params.add(connectionName.getName());
        return executeUpdate(connectionName, sql, params);
    }

    public int executeDelete(ELTConnectionName connectionName, int sentReceivedFlag, String criteria)
        throws PersistentStorageException
    {
        int count = 0;
        for (Iterator it = tablesFor(sentReceivedFlag).iterator(); it.hasNext();)
        {
            final MessageLogTable table = (MessageLogTable)it.next();
            final List params = new ArrayList();
            params.add(connectionName.getName());
            // The connection name goes first in params, then modeCondition appends its flag
            // values, the same order as their ? marks in sql.
            String sql = "DELETE FROM " + table.tableName() + " WHERE " + table.connectionCondition(connectionName)
                + " AND " + modeCondition(table, sentReceivedFlag, params);
            if (null != criteria && criteria.trim().length() > 0)
            {
                sql = sql + " AND (" + criteria + ")";
            }
            // Row counts are summed over the tables of the mode.
            count += executeUpdate(connectionName, sql, params);
        }
        return count;
    }

    private int executeUpdate(ELTConnectionName connectionName, String sql, List params)
        throws PersistentStorageException
    {
        try
        {
            final PreparedStatement stmt = db_.getConnection().prepareStatement(sql);
            try
            {
                // Binding starts at index 1 here because params already holds the connection name,
                // unlike read and readInts, which bind it separately.
                setParameters(stmt, 1, params);
                return db_.executeUpdate(stmt);
            }
            finally
            {
                stmt.close();
            }
        }
        catch (SQLException e)
        {
            ELTSystem.getLogFacility().error().write(0, e);
            throw new PersistentStorageException(connectionName.getName(), e);
        }
    }

    //
    // Message ids and sequence numbers
    //

    /**
     * Message ids (16580) of the sent and received messages with the given sequence number.
     */
    public int[] getMessageIds(ELTConnectionName connectionName, int seqNum, boolean excludePossDups)
        throws PersistentStorageException
    {
        final List ids = new ArrayList();
        for (Iterator it = tablesFor(IELTMessageLogFacility.READ_MODE_EXCLUDE_PENDING).iterator(); it.hasNext();)
        {
            final MessageLogTable table = (MessageLogTable)it.next();
            final List params = new ArrayList();
            // Only the sequence number is matched; a positive seqNum cannot hit pending rows,
            // which hold values <= 0.
            String where = table.col(COL_SEQNUM) + " = ?";
            params.add(Integer.valueOf(seqNum));
            if (excludePossDups)
            {
                where = where + " AND (" + table.col(COL_POSSDUP) + " IS NULL OR " + table.col(COL_POSSDUP)
                    + " <> ?)";
                params.add(String.valueOf(Database.YES));
            }
            ids.addAll(table.readIds(connectionName, where, params));
        }
        // Ids from all tables are unboxed into one array, in the order the tables were read.
        final int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = ((Integer)ids.get(i)).intValue();
        }
        return result;
    }

    public int getLastMessageId(ELTConnectionName connectionName, int baseIdOffset) throws PersistentStorageException
    {
        // Delegated to the session info table, which owns message id counters.
        return sessionInfoTable_.getLastMessageId(connectionName, baseIdOffset);
    }

    /**
     * Highest message id of the application messages sent on the connection (0 if none).
     */
    public int getLastSentAppMessageId(ELTConnectionName connectionName, String messageType)
        throws PersistentStorageException
    {
        final MessageLogTable table = outTable_;
        final List params = new ArrayList();
        // Only sent rows with positive sequence numbers and a message id below 536870911 are
        // counted.
        String where = table.col(COL_RECEIVED) + " = ? AND "
            + table.col(COL_MESSAGE_ID) + " < 536870911 AND " + table.col(COL_SEQNUM) + " > 0";
        params.add(String.valueOf(Database.NO));
        if (null != messageType)
        {
            where = where + " AND " + table.col(COL_MSGTYPE) + " = ?";
            params.add(messageType);
        }
        int result = 0;
        // The maximum is taken in Java over all matching ids; with no rows the result stays 0.
        for (Iterator it = table.readIds(connectionName, where, params).iterator(); it.hasNext();)
        {
            result = Math.max(result, ((Integer)it.next()).intValue());
        }
        return result;
    }

    /**
     * A message is logged unless flagged by 16588 or excluded by the log level.
     */
    public boolean isMessageForLog(ELTMessage m)
    {
        // The decision rests wholly with the level controller chosen at construction.
        return levelController_.isMessageForLog(m);
    }

    public int getLastGoodMsgSeqNum(boolean isSent, ELTConnectionName connectionName, Date earliestSendingTime)
        throws PersistentStorageException
    {
        // The two fresh holders collect extra results from the session info table that this method
        // drops.
        return sessionInfoTable_.getLastGoodMsgSeqNum(isSent, connectionName, earliestSendingTime,
                                                      new ObjectHolder(), new ObjectHolder());
    }

    /**
     * @return {first, last}: the pending sequence numbers nearest to and farthest from 0
     *         among the pending messages stored since the given time; {0, 0} if none.
     */
    public int[] getSeqNumRangeOfPendingMessages(ELTConnectionName connectionName, Date earliestSendingTime)
        throws PersistentStorageException
    {
        final MessageLogTable table = pendTable_;
        final StringBuilder where = new StringBuilder();
        final List params = new ArrayList();
        where.append(table.col(COL_RECEIVED)).append(" = ?");
        params.add(String.valueOf(Database.NO));
        where.append(" AND ").append(table.col(COL_SEQNUM)).append(" < 0");
        appendTimeRange(where, params, table, earliestSendingTime, null);
        final List seqNums = table.readInts(connectionName, where.toString(), params, COL_SEQNUM);
        if (seqNums.isEmpty())
        {
            return new int[]{0, 0};
        }
        // Example: stored -3, -1 and -5 give first = max = -1 and last = min = -5, so the result
        // is {-1, -5}.
        int first = Integer.MIN_VALUE;
        int last = 0;
        for (Iterator it = seqNums.iterator(); it.hasNext();)
        {
            final int seqNum = ((Integer)it.next()).intValue();
            first = Math.max(first, seqNum);
            last = Math.min(last, seqNum);
        }
        return new int[]{first, last};
    }

    //
    // Logging state and session info
    //

    public void stopLogging()
    {
        // Sets the volatile flag read by isLogging; this class offers no way to resume.
        active_ = false;
        ELTSystem.getLogFacility().info().write(2, "Stop logging " + getClass().getName());
    }

    public void stopLoggingFrom(ELTConnectionName connectionName)
    {
        synchronized (stoppedConnections_)
        {
            // Stored by name string, so any later ELTConnectionName with the same name is matched.
            stoppedConnections_.add(connectionName.getName());
        }
        ELTSystem.getLogFacility().info().write(2,
            "Stop logging messages from '" + connectionName + "' " + getClass().getName());
    }

    private boolean isLogging(ELTConnectionName connectionName)
    {
        // The volatile flag is checked first, so a stopped facility answers without taking the
        // lock.
        if (!active_)
        {
            return false;
        }
        synchronized (stoppedConnections_)
        {
            return !stoppedConnections_.contains(connectionName.getName());
        }
    }

    public void setSessionInfo(ELTConnectionName connectionName, int msgSeqNum, boolean isSent,
                               boolean hasPriorityOverLog)
        throws PersistentStorageException
    {
        // A null time stamp is passed on, leaving its handling to the session info table.
        setSessionInfo(null, connectionName, msgSeqNum, isSent, hasPriorityOverLog);
    }

    public void setSessionInfo(String timeStmp, ELTConnectionName connectionName, int msgSeqNum, boolean isSent,
                               boolean hasPriorityOverLog)
        throws PersistentStorageException
    {
        sessionInfoTable_.update(timeStmp, connectionName, msgSeqNum, isSent, hasPriorityOverLog);
    }

    public void setResetConnectionTime(ELTConnectionName connectionName, Date date)
        throws PersistentStorageException
    {
        // The reset time is stored as a GMT string in the store's time stamp format.
        sessionInfoTable_.update(connectionName, format(date));
    }

    public Date getLastResetTime(ELTConnectionName connectionName) throws PersistentStorageException
    {
        return sessionInfoTable_.getLastResetTime(connectionName);
    }

    public int getLastConnectionUniformMessageId(ELTConnectionName connectionName)
        throws PersistentStorageException
    {
        return sessionInfoTable_.getLastConnectionUniformMessageId(connectionName);
    }

    //
    // Helpers
    //

    private static ELTConnectionName getConnectionName(IELTConnectionConfig connectionConfig, ELTMessage m)
    {
        if (null != connectionConfig)
        {
            return connectionConfig.getConnectionName();
        }
        return new ELTConnectionName(m.connectionName());
    }

    /**
     * The tables holding the kinds of messages the read mode leaves in.
     */
    private List tablesFor(int readMode)
    {
        // contains keeps a shared table object from being listed twice, so it is queried only
        // once.
        final List tables = new ArrayList(3);
        if (0 == (readMode & IELTMessageLogFacility.READ_MODE_EXCLUDE_RECEIVED))
        {
            tables.add(inTable_);
        }
        if (0 == (readMode & IELTMessageLogFacility.READ_MODE_EXCLUDE_SENT) && !tables.contains(outTable_))
        {
            tables.add(outTable_);
        }
        if (0 == (readMode & IELTMessageLogFacility.READ_MODE_EXCLUDE_PENDING) && !tables.contains(pendTable_))
        {
            tables.add(pendTable_);
        }
        // When the mode excludes every kind, the in table is still returned so that callers using
        // get(0) always find an element; modeCondition then gives it an always-false condition.
        if (tables.isEmpty())
        {
            tables.add(inTable_);
        }
        return tables;
    }

    /**
     * SQL condition selecting the kinds of messages the read mode leaves in; the values of its
     * parameters are added to params.
     */
    private String modeCondition(MessageLogTable table, int readMode, List params)
    {
        final List kinds = new ArrayList(3);
        final String flag = table.col(COL_RECEIVED) + " = ?";
        // The identity checks tie each kind to its own table object, so a shared table collects
        // several kinds joined by OR. Example: all prefixes equal and mode all give "(R = ? OR (R
        // = ? AND S > 0) OR (R = ? AND S <= 0))" with params YES, NO, NO, where R and S stand for
        // the received and sequence number columns.
        if (0 == (readMode & IELTMessageLogFacility.READ_MODE_EXCLUDE_RECEIVED) && table == inTable_)
        {
            kinds.add(flag);
            params.add(String.valueOf(Database.YES));
        }
        if (0 == (readMode & IELTMessageLogFacility.READ_MODE_EXCLUDE_SENT) && table == outTable_)
        {
            kinds.add("(" + flag + " AND " + table.col(COL_SEQNUM) + " > 0)");
            params.add(String.valueOf(Database.NO));
        }
        if (0 == (readMode & IELTMessageLogFacility.READ_MODE_EXCLUDE_PENDING) && table == pendTable_)
        {
            kinds.add("(" + flag + " AND " + table.col(COL_SEQNUM) + " <= 0)");
            params.add(String.valueOf(Database.NO));
        }
        final StringBuilder condition = new StringBuilder("(");
        if (kinds.isEmpty())
        {
            // An always-false condition, so a table holding no wanted kind returns no rows instead
            // of all of them.
            condition.append("0 > 1");
        }
        for (int i = 0; i < kinds.size(); i++)
        {
            if (i > 0)
            {
                condition.append(" OR ");
            }
            condition.append(kinds.get(i));
        }
        condition.append(")");
        if (0 != (readMode & IELTMessageLogFacility.READ_MODE_EXCLUDE_RESENT))
        {
            // The resent bound is written into the SQL as a literal, so params is left unchanged
            // and placeholder order still matches.
            condition.append(" AND ").append(table.col(COL_MESSAGE_ID)).append(" < ").append(RESENT_MESSAGE_ID_BASE);
        }
        return condition.toString();
    }

    private static void appendTimeRange(StringBuilder where, List params, MessageLogTable table, Date startingDate,
                                        Date endDate)
    {
        // Both bounds are inclusive and compared as text; the fixed-width yyyyMMddHHmmssSSS form
        // in GMT makes string order match time order.
        if (null != startingDate)
        {
            where.append(" AND ").append(table.col(COL_TIMESTMP)).append(" >= ?");
            params.add(format(startingDate));
        }
        if (null != endDate)
        {
            where.append(" AND ").append(table.col(COL_TIMESTMP)).append(" <= ?");
            params.add(format(endDate));
        }
    }

    /**
     * Sets the values in params to the parameters of the statement from the given index on.
     */
    private static void setParameters(PreparedStatement stmt, int first, List params) throws SQLException
    {
        for (int i = 0; i < params.size(); i++)
        {
            // setObject lets the driver bind each value by its Java type, here Integer or String.
            stmt.setObject(first + i, params.get(i));
        }
    }

    private static Vector sortByUniformId(List messages)
    {
        Collections.sort(messages, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                // getFieldValue, not getFieldValueIfSet, so every message passed in must carry
                // 16589; createRecordData sets it on each message it rebuilds.
                final int id1 = ((ELTMessage)o1).getFieldValue(16589).intValue();
                final int id2 = ((ELTMessage)o2).getFieldValue(16589).intValue();
                // An explicit three-way comparison rather than id1 - id2, which could overflow for
                // ids of opposite sign.
                return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
            }
        });
        return toVector(messages);
    }

    private static Vector toVector(List messages)
    {
        return (messages instanceof Vector) ? (Vector)messages : new Vector(messages);
    }

    /**
     * One message log table.
     */
    protected class MessageLogTable extends SQLTable
    {
        /**
         * Both statements are built once in the constructor and reused by every write on this
         * table.
         */
        private String insertSql_;
        private String updateSql_;

        MessageLogTable(String tableName)
        {
            this(tableName, false);
        }

        /**
         * @param isHistorical true for a history table: it has no primary key, as it keeps the
         *                     rows of every backup
         */
        MessageLogTable(String tableName, boolean isHistorical)
        {
            // The outer db_ must already be set when this runs, which the facility constructor
            // ensures by assigning it first.
            super(ELTMessageLogFacility.this.db_, tableName);
            // Column names and types come from the protocol's field metadata, so the table layout
            // follows the tag list in ELTEngineDefs.
            final FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
            final int[] tags = ELTEngineDefs.TBL_MESSAGELOG_REQUIRED_FIELDS;
            final String[] names = new String[tags.length + 1];
            final String[] types = new String[tags.length + 1];
            for (int i = 0; i < tags.length; i++)
            {
                final AbstractFieldMetaData fmd = fieldsMetaData.getFieldMetaData(tags[i]);
                names[i] = SQLTable.adjustName(fmd.getName());
                types[i] = mapValueTypeToSql(fmd);
            }
            names[tags.length] = MESSAGE_COLUMN_NAME;
            // Uses the outer facility's messageFieldLength_, so all tables of one facility share
            // the same Message column length.
            types[tags.length] = "VARCHAR(" + messageFieldLength_ + ")";

            final int[] keyTags = ELTEngineDefs.TBL_MESSAGELOG_PRIMARYKEY_FIELDS;
            final String[] keyNames = new String[keyTags.length];
            for (int i = 0; i < keyTags.length; i++)
            {
                keyNames[i] = SQLTable.adjustName(fieldsMetaData.getFieldMetaData(keyTags[i]).getName());
            }
            try
            {
                // A history table gets no primary key name, so rows with the same key from
                // repeated backups can coexist.
                initialize(names, types, isHistorical ? null : tableName() + ELTEngineDefs.TBL_MESSAGELOG_PRIMARYKEY,
                           keyNames, false);
                // A failure here is only logged; the object is still built and its SQL prepared,
                // so the error shows again at first use.
                createTableIfAbsent(this, this.db_);
            }
            catch (SQLException e)
            {
                ELTSystem.getLogFacility().error().write(0, e);
            }
            final String[] marks = new String[names.length];
            for (int i = 0; i < marks.length; i++)
            {
                marks[i] = "?";
            }
            // Uses fieldNames_ as set by initialize rather than the local names array.
            insertSql_ = makeINSERT_INTO(fieldNames_, marks);
            // The array size subtracts the key column count, while the loop below fills one slot
            // per column other than connection name, sequence number and message id, so the
            // primary key must consist of exactly those three.
            final String[] updateNames = new String[names.length - keyNames.length];
            final String[] updateMarks = new String[updateNames.length];
            int j = 0;
            for (int i = 0; i < names.length; i++)
            {
                if (COL_CONNECTION_NAME != i && COL_SEQNUM != i && COL_MESSAGE_ID != i)
                {
                    updateNames[j] = fieldNames_[i];
                    updateMarks[j++] = "?";
                }
            }
            // The WHERE matches exactly the three columns left out of the SET list.
            updateSql_ = makeUPDATE_WHERE(updateNames, updateMarks,
                new String[]{fieldNames_[COL_CONNECTION_NAME], fieldNames_[COL_SEQNUM], fieldNames_[COL_MESSAGE_ID]},
                new String[]{" = ", " = ", " = "},
                new String[]{"?", "?", "?"});
        }

        final String col(int index)
        {
            return fieldNames_[index];
        }

        /**
         * The condition on the connection name, a parameter that precedes those of the rest of
         * the statement.
         */
        final String connectionCondition(ELTConnectionName connectionName)
        {
            // Always a bare ? placeholder; the name itself is bound by the callers, and the
            // argument does not enter the text.
            return col(COL_CONNECTION_NAME) + " = ?";
        }

        /**
         * Inserts the message; a row with the same key (a message written again, e.g. a
         * resend) is replaced.
         */
        synchronized int write(ELTConnectionName connectionName, ELTMessage m, boolean isSent, String messageString)
            throws SQLException
        {
            final String connection = connectionName.getName();
            final int seqNum = m.msgSeqNum();
            final int messageId = intValue(m, 16580);
            // The time stamp is the moment of writing, not a time taken from the message.
            final String timeStmp = format(new Date());
            final String received = Database.booleanToString(!isSent);
            final String possDup = Database.booleanToString(m.isPossibleDup());
            final String outOfSequence = Database.booleanToString(m.isOutOfSequence());
            final ELTValue origConnection = m.getFieldValueIfSet(16578);
            // An absent or null original connection is stored as SQL NULL.
            final String orig = (null == origConnection || origConnection.isNull()) ? null : origConnection.stringValue();
            // A missing uniform id, like a missing message id, is stored as 0.
            final int uniformId = intValue(m, 16589);

            // An update is tried first, so a row with the same connection, sequence number and
            // message id is overwritten; only when no row changed is a new one inserted. The
            // method is synchronized on this table object, so two writers through it cannot both
            // find no row and both insert.
            final PreparedStatement update = connection_.prepareStatement(updateSql_);
            try
            {
                // Parameters follow updateSql_: the SET columns in table order from time stamp to
                // Message, then the three key columns of the WHERE.
                int i = 1;
                update.setString(i++, timeStmp);
                update.setString(i++, received);
                update.setString(i++, m.msgType());
                update.setString(i++, possDup);
                update.setString(i++, outOfSequence);
                update.setString(i++, orig);
                update.setInt(i++, uniformId);
                update.setString(i++, messageString);
                update.setString(i++, connection);
                update.setInt(i++, seqNum);
                update.setInt(i++, messageId);
                final int updated = db_.executeUpdate(update);
                if (updated > 0)
                {
                    return updated;
                }
            }
            finally
            {
                update.close();
            }

            final PreparedStatement insert = connection_.prepareStatement(insertSql_);
            try
            {
                // Insert parameters are bound by column position plus one, matching the order of
                // fieldNames_.
                insert.setString(COL_CONNECTION_NAME + 1, connection);
                insert.setInt(COL_SEQNUM + 1, seqNum);
                insert.setInt(COL_MESSAGE_ID + 1, messageId);
                insert.setString(COL_TIMESTMP + 1, timeStmp);
                insert.setString(COL_RECEIVED + 1, received);
                insert.setString(COL_MSGTYPE + 1, m.msgType());
                insert.setString(COL_POSSDUP + 1, possDup);
                insert.setString(COL_OUT_OF_SEQUENCE + 1, outOfSequence);
                insert.setString(COL_ORIG_CONNECTION + 1, orig);
                insert.setInt(COL_UNIFORM_ID + 1, uniformId);
                insert.setString(COL_MESSAGE + 1, messageString);
                return db_.executeUpdate(insert);
            }
            finally
            {
                insert.close();
            }
        }

        synchronized void deleteSeqNum(ELTConnectionName connectionName, int seqNum) throws SQLException
        {
            // Removes every row of the connection with that sequence number, whatever its message
            // id.
            final PreparedStatement delete = connection_.prepareStatement(
                "DELETE FROM " + tableName() + " WHERE " + col(COL_CONNECTION_NAME) + " = ? AND "
                + col(COL_SEQNUM) + " = ?");
            try
            {
                delete.setString(1, connectionName.getName());
                delete.setInt(2, seqNum);
                db_.executeUpdate(delete);
            }
            finally
            {
                delete.close();
            }
        }

        /**
         * Reads the messages of the connection matching the condition.
         */
        synchronized List read(ELTConnectionName connectionName, String where, List params, String orderBy,
                               String protocolVersion)
            throws PersistentStorageException
        {
            // The ORDER BY always ends with the uniform id, so rows tied on orderBy come back in a
            // fixed order.
            final String sql = "SELECT * FROM " + tableName() + " WHERE " + connectionCondition(connectionName)
                + " AND " + where + " ORDER BY " + (null != orderBy ? orderBy + ", " : "") + col(COL_UNIFORM_ID);
            final List result = new ArrayList();
            try
            {
                final PreparedStatement stmt = connection_.prepareStatement(sql);
                try
                {
                    // The connection name is parameter 1, and the caller's params start at 2.
                    stmt.setString(1, connectionName.getName());
                    setParameters(stmt, 2, params);
                    final ResultSet rs = stmt.executeQuery();
                    while (rs.next())
                    {
                        // Rows whose message cannot be rebuilt are skipped, so fewer messages than
                        // rows can come back.
                        final ELTMessage m = (ELTMessage)createRecordData(rs);
                        if (null != m)
                        {
                            result.add(m);
                        }
                    }
                    rs.close();
                }
                finally
                {
                    stmt.close();
                }
            }
            catch (SQLException e)
            {
                ELTSystem.getLogFacility().error().write(0, e);
                throw new PersistentStorageException(connectionName.getName(), e);
            }
            return result;
        }

        List readIds(ELTConnectionName connectionName, String where, List params) throws PersistentStorageException
        {
            return readInts(connectionName, where, params, COL_MESSAGE_ID);
        }

        synchronized List readInts(ELTConnectionName connectionName, String where, List params, int column)
            throws PersistentStorageException
        {
            // Only the one requested column is selected, so rs.getInt(1) below reads it.
            final String sql = "SELECT " + col(column) + " FROM " + tableName() + " WHERE "
                + connectionCondition(connectionName) + " AND " + where;
            final List result = new ArrayList();
            try
            {
                final PreparedStatement stmt = connection_.prepareStatement(sql);
                try
                {
                    stmt.setString(1, connectionName.getName());
                    setParameters(stmt, 2, params);
                    final ResultSet rs = stmt.executeQuery();
                    while (rs.next())
                    {
                        result.add(new Integer(rs.getInt(1)));
                    }
                    rs.close();
                }
                finally
                {
                    stmt.close();
                }
            }
            catch (SQLException e)
            {
                ELTSystem.getLogFacility().error().write(0, e);
                throw new PersistentStorageException(connectionName.getName(), e);
            }
            return result;
        }

        /**
         * Rebuilds the message of a row: the stored message plus the engine fields of the row.
         */
        public Object createRecordData(ResultSet rs)
        {
            try
            {
                // Columns are read by position, which matches here because read uses SELECT * over
                // the table's own column order.
                final String messageString = rs.getString(COL_MESSAGE + 1);
                if (null == messageString)
                {
                    return null;
                }
                final ELTMessage m = ELTMessage.valueOf(messageString, false);
                if (null == m)
                {
                    return null;
                }
                // Fields kept in separate columns are copied back from the row onto the parsed
                // message.
                m.setFieldValue(16576, rs.getString(COL_CONNECTION_NAME + 1));
                m.setFieldValue(16580, rs.getInt(COL_MESSAGE_ID + 1));
                m.setFieldValue(16589, rs.getInt(COL_UNIFORM_ID + 1));
                // Only an exact match with the stored form of true sets 16575; otherwise the field
                // stays as parsed from the message text.
                if (Database.booleanToString(true).equals(rs.getString(COL_RECEIVED + 1)))
                {
                    m.setFieldValue(16575, true);
                }
                return m;
            }
            catch (Exception e)
            {
                // Any failure is logged and the row dropped by returning null, which read skips.
                ELTSystem.getLogFacility().error().write(0, e);
                return null;
            }
        }
    }

    private static int intValue(ELTMessage m, int tag)
    {
        final ELTValue value = m.getFieldValueIfSet(tag);
        // An absent or null field gives 0, the value stored for missing ids.
        return (null == value || value.isNull()) ? 0 : value.intValue();
    }
}
