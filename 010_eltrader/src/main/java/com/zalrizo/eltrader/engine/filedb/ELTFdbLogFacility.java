/*
 * Stores one connection's messages in filedb tables. Received messages go to the incoming table,
 * and sent ones go to the outgoing table, or to the pending table when their sequence number is 0
 * or below. The session info table keeps the last sequence numbers, the uniform id and the reset
 * time. Both constructors create any missing table and open all four before use, and stopLogging
 * closes them and turns later writes into no-ops. Reads pick tables by direction or by read-mode
 * bits and rebuild messages through each table's helper, while every SQL-based call throws
 * UnsupportedOperationException.
 */
package com.zalrizo.eltrader.engine.filedb;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTMessageLogCustomLevelController;
import com.zalrizo.eltrader.engine.IELTConnectionConfig;
import com.zalrizo.eltrader.engine.IELTMessageLogFacility;
import com.zalrizo.eltrader.engine.filedb.jni.JNIFdbMessageTable;
import com.zalrizo.eltrader.engine.filedb.jni.JNIFdbSessionInfoTable;
import com.zalrizo.eltrader.engine.filedb.xml.XMLFdbLogFacilityConfig;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.fieldgroup.ELTIndexedLogFacilityHelper;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.mutabletypes.MutableLong;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * File based message store of one connection: the incoming, outgoing and pending message
 * tables and the session info table of the filedb library (see the <code>jni</code> package).
 * Messages with a sequence number &lt;= 0 (queued, not sent yet) go to the pending table.
 * The store has no SQL: the calls that take SQL clauses are not supported.
 */
public class ELTFdbLogFacility implements IELTMessageLogFacility
{
    /** first message ids of messages received from the counterparty (see ELTSessionInfoTable) */
    private static final int APP_FROM_COUNTERPARTY_ID_BASE = 536870911;
    /**
     * A base offset equal to either constant makes getLastMessageId read the incoming table; any
     * other offset reads the outgoing table.
     */
    private static final int ADMIN_FROM_COUNTERPARTY_ID_BASE = 1342177279;

    /**
     * Supplies the table configurations, the send-millis flag used when rendering wire strings,
     * and the connection name used in errors and by stopLoggingFrom.
     */
    protected final IELTFdbLogFacilityConfig config_;
    /**
     * The three message tables are opened in write mode by the constructors and stay open until
     * stopLogging closes them.
     */
    protected final IELTFdbMessageTable inTable_;
    protected final IELTFdbMessageTable outTable_;
    protected final IELTFdbMessageTable pendTable_;
    /**
     * Holds the last in and out sequence numbers with their write times, plus the reset timestamp
     * and the uniform id.
     */
    protected final IELTFdbSessionInfoTable sessionInfoTable_;
    /**
     * Decides only whether a message gets a row in a message table; session info updates in
     * writeMessage do not depend on it.
     */
    protected final ELTMessageLogCustomLevelController levelController_;

    /**
     * Volatile so that a stopLogging on one thread is seen by writeMessage on another; once false
     * it never becomes true again.
     */
    private volatile boolean active_ = true;

    /**
     * Creates the store from a <code>MessageLogFacility</code> element whose database alias is a
     * filedb data source (see XMLFdbLogFacilityConfig for the attributes).
     */
    public ELTFdbLogFacility(XMLData properties)
    {
        // Goes through the private constructor, so a filedb failure surfaces as
        // IllegalStateException and a bad XML as IllegalArgumentException, and this constructor
        // declares no checked exception.
        this(createConfig(properties), true);
    }

    /**
     * Creates (if absent) and opens the tables of the configuration.
     */
    public ELTFdbLogFacility(IELTFdbLogFacilityConfig config) throws ELTFdbException
    {
        config_ = config;
        // Tables open in the order incoming, outgoing, pending, then session info; an
        // ELTFdbException from any of them propagates to the caller.
        inTable_ = openMessageTable(config.getInTableConfig());
        outTable_ = openMessageTable(config.getOutTableConfig());
        pendTable_ = openMessageTable(config.getPendingTableConfig());
        sessionInfoTable_ = new JNIFdbSessionInfoTable();
        openTable(sessionInfoTable_, config.getSessionInfoTableConfig());
        levelController_ = createLevelController(config);
    }

    /**
     * The boolean only tells this signature apart from the public one and is never read; unlike
     * the public constructor, this one logs an ELTFdbException and rethrows it unchecked with the
     * connection name.
     */
    private ELTFdbLogFacility(IELTFdbLogFacilityConfig config, boolean unchecked)
    {
        config_ = config;
        try
        {
            inTable_ = openMessageTable(config.getInTableConfig());
            outTable_ = openMessageTable(config.getOutTableConfig());
            pendTable_ = openMessageTable(config.getPendingTableConfig());
            sessionInfoTable_ = new JNIFdbSessionInfoTable();
            openTable(sessionInfoTable_, config.getSessionInfoTableConfig());
        }
        catch (ELTFdbException e)
        {
            ELTSystem.getLogFacility().error().write(e);
            throw new IllegalStateException("Cannot open the filedb tables of " + config.getConnectionName() + ": " + e);
        }
        levelController_ = createLevelController(config);
    }

    private static IELTFdbLogFacilityConfig createConfig(XMLData properties)
    {
        try
        {
            // Any exception from parsing the XML is logged and turned into
            // IllegalArgumentException carrying its message.
            return new XMLFdbLogFacilityConfig(properties);
        }
        catch (Exception e)
        {
            ELTSystem.getLogFacility().error().write(e);
            throw new IllegalArgumentException("Bad filedb message log configuration: " + e.getMessage());
        }
    }

    private static IELTFdbMessageTable openMessageTable(IELTFdbTableConfig tableConfig) throws ELTFdbException
    {
        final IELTFdbMessageTable table = new JNIFdbMessageTable();
        openTable(table, tableConfig);
        return table;
    }

    private static void openTable(IELTFdbTable table, IELTFdbTableConfig tableConfig) throws ELTFdbException
    {
        // setConfig runs first so that the existence check, create and open act on the configured
        // table; a missing table is created so that opening in write mode always finds one.
        table.setConfig(tableConfig);
        if (!table.doesExist())
        {
            table.create();
        }
        table.open(IELTFdbTable.FDB_WRITE_MODE);
    }

    /**
     * logLevel 1 leaves heartbeats out, 2 the excluded message types, 3 logs all.
     */
    private static ELTMessageLogCustomLevelController createLevelController(IELTFdbLogFacilityConfig config)
    {
        // Any level other than 1 or 2, not just 3, gets an empty exclusion list and logs every
        // message.
        if (2 == config.getLogLevel())
        {
            return new ELTMessageLogCustomLevelController(config.getExcludedMsgTypes());
        }
        if (1 == config.getLogLevel())
        {
            return new ELTMessageLogCustomLevelController(new String[]{"0"});
        }
        return new ELTMessageLogCustomLevelController(new String[0]);
    }

    //
    // Writing
    //

    public void writeMessage(IELTConnectionConfig connectionConfig, ELTMessage m, int prevSeqNum, boolean isSent)
        throws PersistentStorageException
    {
        // A null streamed message makes the wire string be built from the message itself.
        writeMessage(connectionConfig, m, prevSeqNum, isSent, null);
    }

    public void writeMessage(IELTConnectionConfig connectionConfig, ELTMessage m, int prevSeqNum, boolean isSent,
                             Object streamedMessage)
        throws PersistentStorageException
    {
        // After stopLogging the call returns silently: nothing is written to the closed tables and
        // nothing is thrown.
        if (!active_)
        {
            return;
        }
        final int seqNum = m.msgSeqNum();
        // Only sent messages can be pending. A sent message with sequence number 0 goes to the
        // pending table, while a received one with 0 still goes to the incoming table.
        final boolean isPending = isSent && seqNum <= 0;
        final long now = System.currentTimeMillis();
        // An unset or null tag reads as 0 through intValue, so such a message is stored with
        // uniform id 0.
        final int uniformId = intValue(m, 16589);

        // This check filters only the table row. The session info update below still runs, so a
        // heartbeat left out at level 1 still advances the stored sequence number.
        if (isMessageForLog(m))
        {
            final IELTFdbMessageTable table = isSent ? (isPending ? pendTable_ : outTable_) : inTable_;
            final ELTIndexedLogFacilityHelper helper = table.getHelper();
            try
            {
                // A streamed message from the caller is stored as its toString; otherwise the
                // helper renders the wire form using the configured send-millis setting.
                final String wire = (null != streamedMessage) ? streamedMessage.toString()
                    : helper.getMessageWireString(m, config_.getSendMillis());
                table.writeMessage(uniformId, seqNum, prevSeqNum, intValue(m, 16580), now, m.msgType(),
                                   m.isPossibleDup(), m.isOutOfSequence(), wire,
                                   helper.getMessageNonMetadataString(m));
            }
            catch (IOException e)
            {
                // The IOException is wrapped together with the connection name; session info is
                // then not updated for this message.
                throw new ELTFdbException(config_.getConnectionName(), e);
            }
        }

        // Pending and out-of-sequence messages leave session info untouched, so the stored
        // sequence numbers move only with in-order traffic. The row and the session info share the
        // same timestamp.
        if (!isPending && !m.isOutOfSequence())
        {
            if (isSent)
            {
                sessionInfoTable_.writeOutMsgSeqNumAndUniformId(seqNum, now, uniformId);
            }
            else
            {
                sessionInfoTable_.writeInMsgSeqNumAndUniformId(seqNum, now, uniformId);
            }
        }
    }

    public int executeInsert(ELTConnectionName connectionName, ELTMessage m) throws PersistentStorageException
    {
        final ELTValue received = m.getFieldValueIfSet(16575);
        // A message counts as sent unless tag 16575 is set and true. It is written with prevSeqNum
        // 0 and no connection config, pending routing still applies to sequence numbers of 0 or
        // less, and 1 is always returned.
        final boolean isSent = null == received || received.isNull() || !received.booleanValue();
        writeMessage(null, m, 0, isSent);
        return 1;
    }

    //
    // Reading
    //

    public Vector readMessages(boolean sentReceivedFlag, ELTConnectionName connectionName, Date startingDate,
                               Date endDate, int beginSeqNo, int endSeqNo, String messageProtocolVersion)
        throws PersistentStorageException
    {
        // In the sent direction, both bounds at 0 or below select the pending table: (true, 0, 0)
        // reads pending, while (true, 1, 0) reads outgoing. The received direction always reads
        // the incoming table.
        final IELTFdbMessageTable table = sentReceivedFlag
            ? ((beginSeqNo <= 0 && endSeqNo <= 0) ? pendTable_ : outTable_) : inTable_;
        // A null date opens that side of the time range to 0 or Long.MAX_VALUE.
        return toMessages(table, table.readMessages(time(startingDate, 0L), time(endDate, Long.MAX_VALUE),
                                                    beginSeqNo, endSeqNo), messageProtocolVersion);
    }

    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, Date adjustedStartDate,
                               Date adjustedEndDate, String messageProtocolVersion)
        throws PersistentStorageException
    {
        final Vector result = new Vector();
        // Results are concatenated per table in tablesFor order (incoming, outgoing, pending), not
        // merged by time or id.
        for (Iterator it = tablesFor(sentReceivedFlag).iterator(); it.hasNext();)
        {
            final IELTFdbMessageTable table = (IELTFdbMessageTable)it.next();
            result.addAll(toMessages(table, table.readMessages(time(adjustedStartDate, 0L),
                                                               time(adjustedEndDate, Long.MAX_VALUE)),
                                     messageProtocolVersion));
        }
        return result;
    }

    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, int uniformIdLowerBound,
                               int uniformIdUpperBound, String messageProtocolVersion)
        throws PersistentStorageException
    {
        final Vector result = new Vector();
        for (Iterator it = tablesFor(sentReceivedFlag).iterator(); it.hasNext();)
        {
            final IELTFdbMessageTable table = (IELTFdbMessageTable)it.next();
            result.addAll(toMessages(table, table.readMessages(uniformIdLowerBound, uniformIdUpperBound),
                                     messageProtocolVersion));
        }
        return result;
    }

    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, int uniformIdLowerBound,
                               int uniformUpperBound, String dbFilter, String messageProtocolVersion)
        throws PersistentStorageException
    {
        // A null or blank filter is accepted and falls back to the plain uniform id range read;
        // any other text throws.
        if (null != dbFilter && dbFilter.trim().length() > 0)
        {
            throw new UnsupportedOperationException("SQL filters are not supported by the file based message log");
        }
        return readMessages(connectionName, sentReceivedFlag, uniformIdLowerBound, uniformUpperBound,
                            messageProtocolVersion);
    }

    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag,
                               int[] uniformIdsOfMessagesToReturn, String messageProtocolVersion)
        throws PersistentStorageException
    {
        final Vector result = new Vector();
        for (Iterator it = tablesFor(sentReceivedFlag).iterator(); it.hasNext();)
        {
            final IELTFdbMessageTable table = (IELTFdbMessageTable)it.next();
            result.addAll(toMessages(table, table.readMessages(uniformIdsOfMessagesToReturn),
                                     messageProtocolVersion));
        }
        return result;
    }

    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, String criteria,
                               String messageProtocolVersion)
        throws PersistentStorageException
    {
        // Both criteria-based reads throw whatever their arguments are, because the store cannot
        // evaluate SQL.
        throw new UnsupportedOperationException("SQL criteria are not supported by the file based message log");
    }

    public Vector readMessages(ELTConnectionName connectionName, String criteria, String messageProtocolVersion,
                               int direction)
        throws PersistentStorageException
    {
        throw new UnsupportedOperationException("SQL criteria are not supported by the file based message log");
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
        // Reads every table over all time with no protocol version, then works only on this
        // in-memory list, which also lets matched messages be removed from it.
        final List all = readMessages(connectionName, IELTMessageLogFacility.READ_MODE_ALL, (Date)null, (Date)null, null);
        final Set values = new HashSet();
        // Null initial values are skipped; field values are compared with the known set as
        // strings.
        for (int i = 0; i < initialValues.length; i++)
        {
            if (null != initialValues[i])
            {
                values.add(initialValues[i]);
            }
        }
        final List chain = new ArrayList();
        boolean found = true;
        // Repeats passes until one adds nothing, and removing each matched message guarantees it
        // is added once and the loop ends. With tags t1 and t2 and initial {A}, a message with
        // t1=A, t2=B is taken and B becomes known. A message with t1=B is then taken in the same
        // pass if it comes later, otherwise in the next pass.
        while (found)
        {
            found = false;
            for (Iterator it = all.iterator(); it.hasNext();)
            {
                final ELTMessage m = (ELTMessage)it.next();
                boolean inChain = false;
                // Stops at the first chain tag whose value is already known.
                for (int i = 0; i < chainFieldTags.length && !inChain; i++)
                {
                    final ELTValue value = m.getFieldValueIfSet(chainFieldTags[i]);
                    inChain = null != value && !value.isNull() && values.contains(value.stringValue());
                }
                if (inChain)
                {
                    // Every chain tag of a matched message feeds the known set, not only the tag
                    // that matched.
                    for (int i = 0; i < chainFieldTags.length; i++)
                    {
                        final ELTValue value = m.getFieldValueIfSet(chainFieldTags[i]);
                        if (null != value && !value.isNull())
                        {
                            values.add(value.stringValue());
                        }
                    }
                    chain.add(m);
                    it.remove();
                    found = true;
                }
            }
        }
        // The chain is returned in discovery order; an empty initial set or no match gives an
        // empty array.
        return (ELTMessage[])chain.toArray(new ELTMessage[chain.size()]);
    }

    public Object[][] executeAdvancedQuery(ELTConnectionName connectionName, int sentReceivedFlag,
                                           String selectClause, String whereClause, String advancedClauses)
        throws PersistentStorageException
    {
        throw new UnsupportedOperationException("SQL queries are not supported by the file based message log");
    }

    public int executeUpdate(ELTConnectionName connectionName, int sentReceivedFlag, String setClause,
                             String whereClause)
        throws PersistentStorageException
    {
        throw new UnsupportedOperationException("SQL updates are not supported by the file based message log");
    }

    public int executeDelete(ELTConnectionName connectionName, int sentReceivedFlag, String criteria)
        throws PersistentStorageException
    {
        throw new UnsupportedOperationException("SQL deletes are not supported by the file based message log");
    }

    //
    // Message ids and sequence numbers
    //

    public int[] getMessageIds(ELTConnectionName connectionName, int seqNum, boolean excludePossDups)
        throws PersistentStorageException
    {
        // Incoming ids come first, then outgoing ids; the pending table is not searched.
        final int[] in = inTable_.getMessageIds(seqNum, excludePossDups);
        final int[] out = outTable_.getMessageIds(seqNum, excludePossDups);
        final int[] result = new int[in.length + out.length];
        System.arraycopy(in, 0, result, 0, in.length);
        System.arraycopy(out, 0, result, in.length, out.length);
        return result;
    }

    public int getLastMessageId(ELTConnectionName connectionName, int baseIdOffset) throws PersistentStorageException
    {
        final boolean isFromCounterParty = (APP_FROM_COUNTERPARTY_ID_BASE == baseIdOffset)
            || (ADMIN_FROM_COUNTERPARTY_ID_BASE == baseIdOffset);
        return (isFromCounterParty ? inTable_ : outTable_).getLastMessageId(baseIdOffset);
    }

    public int getLastSentAppMessageId(ELTConnectionName connectionName, String messageType)
        throws PersistentStorageException
    {
        return outTable_.getLastSentAppMessageId(messageType);
    }

    public boolean isMessageForLog(ELTMessage m)
    {
        return levelController_.isMessageForLog(m);
    }

    /**
     * @return the last sequence number of the direction stored at or after the given time, else 0.
     */
    public int getLastGoodMsgSeqNum(boolean isSent, ELTConnectionName connectionName, Date earliestSendingTime)
        throws PersistentStorageException
    {
        // The read fills writtenAt with the time the sequence number was stored; a null
        // earliestSendingTime skips the comparison and always returns the stored number.
        final MutableLong writtenAt = new MutableLong();
        final int seqNum = isSent ? sessionInfoTable_.readOutSeqNum(writtenAt) : sessionInfoTable_.readInSeqNum(writtenAt);
        if (null != earliestSendingTime && writtenAt.getValue() < earliestSendingTime.getTime())
        {
            return 0;
        }
        return seqNum;
    }

    public int[] getSeqNumRangeOfPendingMessages(ELTConnectionName connectionName, Date earliestSendingTime)
        throws PersistentStorageException
    {
        // A null earliest time means 0, so every pending message counts. The array holds the
        // first, then the last pending sequence number, as the pending table reports them.
        final long from = time(earliestSendingTime, 0L);
        return new int[]{pendTable_.getFirstPendingMsgSeqNum(from), pendTable_.getLastPendingMsgSeqNum(from)};
    }

    //
    // Logging state and session info
    //

    /**
     * Stops logging and closes the tables.
     */
    public void stopLogging()
    {
        // A second call returns at once, so the tables are closed only once.
        if (!active_)
        {
            return;
        }
        // Cleared before closing, so writeMessage calls that check the flag afterwards return
        // early.
        active_ = false;
        final IELTFdbTable[] tables = {inTable_, outTable_, pendTable_, sessionInfoTable_};
        for (int i = 0; i < tables.length; i++)
        {
            // A close failure is logged and the loop continues, so one failing table does not keep
            // the others open.
            try
            {
                tables[i].close();
            }
            catch (ELTFdbException e)
            {
                ELTSystem.getLogFacility().error().write(e);
            }
        }
        ELTSystem.getLogFacility().info().write(2, "Stop logging " + getClass().getName());
    }

    public void stopLoggingFrom(ELTConnectionName connectionName)
    {
        // Only the configured connection name stops this store and other names are ignored;
        // connectionName must not be null.
        if (connectionName.getName().equals(config_.getConnectionName()))
        {
            stopLogging();
        }
    }

    public void setSessionInfo(ELTConnectionName connectionName, int msgSeqNum, boolean isSent,
                               boolean hasPriorityOverLog)
        throws PersistentStorageException
    {
        // Stores the number with the current time, which getLastGoodMsgSeqNum later compares with
        // the earliest sending time. Unlike writeMessage, no uniform id is passed.
        if (isSent)
        {
            sessionInfoTable_.writeOutMsgSeqNum(msgSeqNum, System.currentTimeMillis());
        }
        else
        {
            sessionInfoTable_.writeInMsgSeqNum(msgSeqNum, System.currentTimeMillis());
        }
    }

    public void setSessionInfo(String timeStmp, ELTConnectionName connectionName, int msgSeqNum, boolean isSent,
                               boolean hasPriorityOverLog)
        throws PersistentStorageException
    {
        setSessionInfo(connectionName, msgSeqNum, isSent, hasPriorityOverLog);
    }

    public void setResetConnectionTime(ELTConnectionName connectionName, Date date)
        throws PersistentStorageException
    {
        // date must not be null; its milliseconds are stored.
        sessionInfoTable_.writeLastResetTimestamp(date.getTime());
    }

    public Date getLastResetTime(ELTConnectionName connectionName) throws PersistentStorageException
    {
        final long timestamp = sessionInfoTable_.readLastResetTimestamp();
        // A stored value of 0 or less is read as no reset and returns null.
        return timestamp > 0 ? new Date(timestamp) : null;
    }

    public int getLastConnectionUniformMessageId(ELTConnectionName connectionName)
        throws PersistentStorageException
    {
        return sessionInfoTable_.readUniformMessageId();
    }

    //
    // Helpers
    //

    private List tablesFor(int readMode)
    {
        // Each READ_MODE_EXCLUDE_* bit removes one table; for example, a mode with only the
        // pending bit set yields incoming and outgoing. The order incoming, outgoing, pending
        // fixes the order of combined read results.
        final List tables = new ArrayList(3);
        if (0 == (readMode & IELTMessageLogFacility.READ_MODE_EXCLUDE_RECEIVED))
        {
            tables.add(inTable_);
        }
        if (0 == (readMode & IELTMessageLogFacility.READ_MODE_EXCLUDE_SENT))
        {
            tables.add(outTable_);
        }
        if (0 == (readMode & IELTMessageLogFacility.READ_MODE_EXCLUDE_PENDING))
        {
            tables.add(pendTable_);
        }
        return tables;
    }

    private static long time(Date date, long dflt)
    {
        // The default lets callers treat a missing bound as open: 0 for a start, Long.MAX_VALUE
        // for an end.
        return null == date ? dflt : date.getTime();
    }

    /**
     * Rebuilds the messages read from a table: the wire message plus its non-metadata fields.
     */
    private Vector toMessages(IELTFdbMessageTable table, ELTFdbMessagesData data, String protocolVersion)
        throws ELTFdbException
    {
        final Vector result = new Vector();
        // No data or no messages gives an empty Vector, never null.
        if (null == data || null == data.getMessages())
        {
            return result;
        }
        final String[] messages = data.getMessages();
        // The non-metadata array runs parallel to the message array and uses the same index. A
        // null array or a null or empty entry leaves the message as parsed from its wire string.
        final String[] nonMetadataFields = data.getMessagesNonMetadataFields();
        final ELTIndexedLogFacilityHelper helper = table.getHelper();
        for (int i = 0; i < messages.length; i++)
        {
            final ELTMessage m = helper.readFromString(messages[i], protocolVersion);
            if (null != nonMetadataFields && null != nonMetadataFields[i] && nonMetadataFields[i].length() > 0)
            {
                try
                {
                    helper.setNonMetadataFields(m, nonMetadataFields[i]);
                }
                catch (IOException e)
                {
                    // The IOException is wrapped with the connection name and aborts the whole
                    // read, discarding messages already rebuilt.
                    throw new ELTFdbException(config_.getConnectionName(), e);
                }
            }
            result.add(m);
        }
        return result;
    }

    private static int intValue(ELTMessage m, int tag)
    {
        final ELTValue value = m.getFieldValueIfSet(tag);
        // A field that is unset, or set but null, reads as 0.
        return (null == value || value.isNull()) ? 0 : value.intValue();
    }
}
