/*
 * Runs administrative SQL jobs on the engine's database: copying rows between tables, deleting or
 * truncating or dropping tables, restoring rows by shared column names, seeding session rows from
 * rollback configuration, and setting session info. From the command line, main builds an instance
 * whose constructor parses and validates options, then initializes the global system, the engine
 * system and the database, runs process, and uninitializes. process checks each action option on
 * its own and in a fixed order (backup, clear, drop, truncate, restore, rollback, session), so
 * several actions can run in one call. Every table operation goes through the shared sdb_
 * connection that initializeDb sets, and setSessionInfo goes through messageLogFacility_.
 */
package com.zalrizo.eltrader.engine.data;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTMessageLogFacility;
import com.zalrizo.eltrader.engine.ELTSessionInfoTable;
import com.zalrizo.recorddata.RDConfigurationException;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.Database;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class provide advanced administration task over the database of ELTEngine
 */
public class ELTEngineDbAdmin {

    protected final static String WHERE_BEGIN_STR = " WHERE ";
    /**
     * Names the database alias that initializeDb passes both to SQLdb.getDB and to the
     * ELTMessageLogFacility constructor.
     */
    protected final static String DBALIAS_OPTION = "dbalias";

    /**
     * Action switches; process tests each one independently, so giving several runs them all, in
     * the order of the blocks in process.
     */
    protected final static String BACKUP_TABLES_OPTION = "backupTables";
    protected final static String CLEAR_TABLES_OPTION = "clearTables";
    protected final static String DROP_TABLES_OPTION = "dropTables";
    protected final static String TRUNCATE_TABLES_OPTION = "truncateTables";

    /**
     * Values are table-name prefixes: initializeDb uses the first three as incoming, outgoing and
     * pending prefixes, while process prepends each one to "MessageLog" when backing up or
     * clearing.
     */
    protected final static String MESSAGE_LOG_OPTION = "messageLog";
    protected final static String TABLE_NAMES_OPTION = "tableNames";

    /**
     * sessionInfo is a flag that selects the SessionInfo table for clearing; session carries four
     * values that process hands to setSessionInfo.
     */
    protected final static String SESSION_INFO_OPTION = "sessionInfo";
    protected final static String SESSION_OPTION = "session";

    protected final static String WHERE_CLAUSE_OPTION = "whereClause";

    /**
     * The single value of histMessageLog is a day count, parsed as an integer in process, that
     * sets how far back history rows are kept.
     */
    protected final static String HIST_MESSAGE_LOG_OPTION = "histMessageLog";
    protected final static String RESTORE_TABLE_OPTION = "restoreTable";
    protected final static String ROLLBACK_OPTION = "rollback";

    protected final static String HELP_OPTION = "h";

    /**
     * Passed to GlobalSystem.initialize when no -type option is given.
     */
    protected final static String DEFAULT_PROCESS_TYPE = "Admin";

    /**
     * Database handle set by initializeDb; every table method builds its Statement from this
     * object's connection, so initializeDb must run first.
     */
    protected SQLdb sdb_;

    /**
     * Built in initializeDb from the same alias and the messageLog prefixes; only setSessionInfo
     * uses it.
     */
    protected ELTMessageLogFacility messageLogFacility_;

    /**
     * Extra help text printed after the generated usage when -h is given, giving the value order
     * for -session and -restoreTable.
     */
    protected static String getAdditionalValidSyntaxString()
    {
        return "where:\n\n\t"
            + "values for '-" + SESSION_OPTION + "' are: " + "\n\t\t"
            + "connectionName msgSeqNum isSent hasPriorityOverLog\n\t"
            + "Example: WDR 1 true false" + "\n\n\t"
            + "values for '-" + RESTORE_TABLE_OPTION + "' are: " + "\n\t\t"
            + "fromTable toTable";
    }

    /**
     * Delegates with an empty where clause, which makes the three-argument form copy every row.
     */
    public void backupTable(String srcTableName, String destTableName)
    {
        backupTable(srcTableName, destTableName, "");
    }

    /**
     * Appends rows from the source table into the destination with INSERT ... SELECT *, so the two
     * tables must match column by column in position. Example: ("MessageLog", "HistMessageLog",
     * "X>1") runs INSERT INTO HistMessageLog SELECT * FROM MessageLog WHERE X>1. Any failure is
     * logged and swallowed, so callers get no signal.
     */
    public void backupTable(String srcTableName, String destTableName, String whereClause)
    {
        try
        {
            // Both tables must exist; the throw lands in the catch below, so no SQL runs when
            // either is missing.
            if (!sdb_.tableExists(srcTableName) || (!sdb_.tableExists(destTableName)))
                throw new BadConfigInfoException("Expected tables which did not exist");

            ELTSystem.getLogFacility().info().write(new Object[]{"Backing up ",
                                                                 srcTableName});

            String sql = "INSERT INTO " + destTableName + " SELECT * FROM " + srcTableName;
            // whereClause must be non-null; an empty string means no filter, any other text is
            // appended verbatim after WHERE.
            if (whereClause.length() > 0)
                sql += (" WHERE " + whereClause);
            // executeUpdate's return value is the row count reported in the log line below.
            int numOfRecords = sdb_.executeUpdate(sdb_.getConnection().createStatement(), sql);
            ELTSystem.getLogFacility().info().write("Done backign up table '" + srcTableName + "'. " + numOfRecords + " records were stored.");
        }
        catch (Exception e)
        {
            ELTSystem.getLogFacility().error().write(new Object[]{"Failed to backup ",
                                                                  srcTableName,
                                                                  " ",
                                                                  e});
        }
    }

    /**
     * Delegates with an empty where clause, so every row is deleted.
     */
    public void clearTable(String tableName)
    {
        clearTable(tableName, "");
    }

    /**
     * Deletes rows with DELETE FROM, filtered by whereClause when it is non-empty; unlike
     * backupTable it does not check that the table exists first, so a missing table shows up as a
     * logged SQL failure.
     */
    public void clearTable(String tableName, String whereClause)
    {
        try
        {
            ELTSystem.getLogFacility().info().write(new Object[]{"Clearing ",
                                                                 tableName});
            String sql = "DELETE FROM " + tableName;
            if (whereClause.length() > 0)
                sql += (" WHERE " + whereClause);
            int numOfRecords = sdb_.executeUpdate(sdb_.getConnection().createStatement(), sql);
            ELTSystem.getLogFacility().info().write("Done clearing table " + tableName + ". " + numOfRecords + " records were removed.");
        }
        catch (Exception e)
        {
            ELTSystem.getLogFacility().error().write(new Object[]{"Failed to clear ",
                                                                  tableName,
                                                                  " ",
                                                                  e});
        }
    }

    /**
     * Issues DROP TABLE for the given name; errors are logged and not rethrown.
     */
    public void dropTable(String tableName)
    {
        try
        {
            ELTSystem.getLogFacility().info().write(new Object[]{"Dropping ",
                                                                 tableName});
            String sql = "DROP TABLE " + tableName;
            sdb_.executeUpdate(sdb_.getConnection().createStatement(), sql);
            ELTSystem.getLogFacility().info().write("...Done dropTable.");
        }
        catch (Exception e)
        {
            ELTSystem.getLogFacility().error().write(new Object[]{"Failed to drop ",
                                                                  tableName,
                                                                  " ",
                                                                  e});
        }
    }

    /**
     * Issues TRUNCATE TABLE, which removes all rows with no filter; errors are logged and not
     * rethrown.
     */
    public void truncateTable(String tableName)
    {
        try
        {
            ELTSystem.getLogFacility().info().write(new Object[]{"Truncating ",
                                                                 tableName});
            String sql = "TRUNCATE TABLE " + tableName;
            sdb_.executeUpdate(sdb_.getConnection().createStatement(), sql);
            ELTSystem.getLogFacility().info().write("...Done truncateTable.");
        }
        catch (Exception e)
        {
            ELTSystem.getLogFacility().error().write(new Object[]{"Failed to truncate ",
                                                                  tableName,
                                                                  " ",
                                                                  e});
        }
    }

    /**
     * Copies rows from fromTable into toTable using only the columns both tables have by name, so
     * the two may differ in layout and column order. The two maps act as name sets, filled from
     * JDBC metadata.
     */
    public void restoreTable(String fromTable,
                             String toTable)
    {
        HashMap fromColumnNames = new HashMap();
        HashMap toColumnNames = new HashMap();

        try
        {
            // Both tables must exist; otherwise the throw skips straight to the catch and nothing
            // is inserted.
            if (!sdb_.tableExists(fromTable) || (!sdb_.tableExists(toTable)))
                throw new BadConfigInfoException("Expected tables which did not exist");

            ELTSystem.getLogFacility().info().write(new Object[]{"Restoring from ",
                                                                 fromTable,
                                                                 " to ",
                                                                 toTable});
            DatabaseMetaData metaData = sdb_.getMetadata();
            // In a getColumns result, column 4 is COLUMN_NAME; null catalog and null column
            // pattern match every catalog and every column, and the table name is treated as a
            // pattern.
            ResultSet rs = metaData.getColumns(null, null, fromTable, null);
            while (rs.next())
            {
                String cName = rs.getString(4);
                fromColumnNames.put(cName, cName);
            }

            rs = metaData.getColumns(null, null, toTable, null);
            while (rs.next())
            {
                String cName = rs.getString(4);
                toColumnNames.put(cName, cName);
            }

            StringBuffer columns = new StringBuffer(1024);
            // HashMap iteration order is unspecified, but the same columnList string is used for
            // both the INSERT list and the SELECT list, so positions always line up.
            Iterator it = toColumnNames.keySet().iterator();
            while (it.hasNext())
            {
                String cName = (String)it.next();
                if (fromColumnNames.containsKey(cName))
                {
                    columns.append(cName);
                    columns.append(",");
                }
            }

            // Drops the trailing comma left by the loop, e.g. "A,B," becomes "A,B".
            String columnList = columns.toString().substring(0, columns.length() - 1);
            String sql = "INSERT INTO " + toTable + " (" + columnList + ")" +
                " SELECT " + columnList + " FROM " + fromTable;

            sdb_.executeUpdate(sdb_.getConnection().createStatement(), sql);
            ELTSystem.getLogFacility().info().write("...Done restoreTable.");
        }
        catch(Exception e)
        {
            // The failure log names both tables but does not include the exception.
            ELTSystem.getLogFacility().error().write(new Object[]{"Failed to restrore from " + fromTable + " to " + toTable});
        }
    }

    /**
     * For each child element of the "Rollback" config section, whose element name is a connection
     * name, finds that Connection in the engine config's ConnectionList and inserts two
     * SessionInfo rows: one for the received side and one for the sent side. Sequence numbers come
     * from the rollback element's receivedSeqNumber and sentSeqNumber attributes; PriorityOverLog
     * is always '1'.
     */
    public void rollBack()
    {
        ELTSystem.getLogFacility().info().write("Rolling back...");

        XMLData rollbackData = ELTSystem.getConfigData().getDocumentPart("Rollback");

        String sessionInfoTable = UtilityFunctions.adjustForGlobalNameSpace("SessionInfo");

        // The configDataResource attribute of the Rollback section is the engine config that holds
        // the ConnectionList.
        String engineConfigFile = rollbackData.getAttributeStringValue("configDataResource");

        XMLData engineConfig = new XMLData(engineConfigFile);
        XMLData connectionsData = engineConfig.getDocumentPart("ConnectionList");

        // Formatted once, so every row written in this run shares the same timestamp.
        String timeStmp = ELTMessageLogFacility.getTimeFormatter().format(new java.util.Date());

        try
        {
            // One Statement is reused for every insert across all connections.
            Statement insertStmt = sdb_.getConnection().createStatement();
            ISizedIterator rollConnections = rollbackData.getChildElements();

            while (rollConnections.hasNext())
            {
                XMLData rollConnectionData = (XMLData)rollConnections.next();
                String connName = rollConnectionData.getName();
                XMLData connectionData = connectionsData.getDocumentPart(
                    new XMLDataPathElement("Connection", "name", connName));

                // insert received record
                String receivedSenderCompId = connectionData.getAttributeStringValue("counterCompanyId");
                // Sub IDs are optional (default null); when absent, both the column name and its
                // value are left out, which keeps the column list and the values list the same
                // length.
                String receivedSenderSubId = connectionData.getAttributeStringValue("counterCompanySubId", null);
                String receivedTargetCompId = connectionData.getAttributeStringValue("companyId");
                String receivedTargetSubId = connectionData.getAttributeStringValue("companySubId", null);
                int receivedSeqNumber = rollConnectionData.getAttributeIntValue("receivedSeqNumber");

                // Received row: the counterparty is the sender and this side the receiver, with
                // IsFromCounterParty set to Database.NO. Example without sub IDs: INSERT INTO
                // SessionInfo
                // (TimeStmp,IsFromCounterParty,SenderCompID,ReceiverCompID,SeqNum,PriorityOverLog)
                // values('<time>', <NO>, 'counterCompanyId', 'companyId', '<seq>', '1').
                String receivedQuery = "INSERT INTO " + sessionInfoTable + " (";
                receivedQuery += "TimeStmp,";
                receivedQuery += "IsFromCounterParty,";
                receivedQuery += "SenderCompID,";
                if (receivedSenderSubId != null)
                    receivedQuery += "SenderSubID,";

                receivedQuery += "ReceiverCompID,";
                if (receivedTargetSubId != null)
                    receivedQuery += "ReceiverSubID,";
                receivedQuery += "SeqNum,";
                receivedQuery += "PriorityOverLog)";

                receivedQuery += " values('" + timeStmp + "', ";
                receivedQuery += Database.inquote(Database.NO) + ", ";
                receivedQuery += "'" + receivedSenderCompId + "', ";
                if (receivedSenderSubId != null)
                    receivedQuery += "'" + receivedSenderSubId + "', ";

                receivedQuery += "'" + receivedTargetCompId + "', ";
                if (receivedTargetSubId != null)
                    receivedQuery += "'" + receivedTargetSubId + "', ";
                receivedQuery += "'" + receivedSeqNumber + "', ";
                receivedQuery += "'1')";

                // insert sent record

                String sentSenderCompId = connectionData.getAttributeStringValue("companyId");
                // Sent row mirrors the received one with the company roles swapped and
                // IsFromCounterParty set to Database.YES.
                String sentSenderSubId = connectionData.getAttributeStringValue("companySubId", null);
                String sentTargetCompId = connectionData.getAttributeStringValue("counterCompanyId");
                String sentTargetSubId = connectionData.getAttributeStringValue("counterCompanySubId", null);
                int sentSeqNumber = rollConnectionData.getAttributeIntValue("sentSeqNumber");

                String sentQuery = "INSERT INTO " + sessionInfoTable + " (";
                sentQuery += "TimeStmp,";
                sentQuery += "IsFromCounterParty,";
                sentQuery += "SenderCompID,";
                if (sentSenderSubId != null)
                    sentQuery += "SenderSubID,";

                sentQuery += "ReceiverCompID,";
                if (sentTargetSubId != null)
                    sentQuery += "ReceiverSubID,";
                sentQuery += "SeqNum,";
                sentQuery += "PriorityOverLog)";

                sentQuery += " values('" + timeStmp + "', ";
                sentQuery += Database.inquote(Database.YES) + ", ";
                sentQuery += "'" + sentSenderCompId + "', ";
                if (sentSenderSubId != null)
                    sentQuery += "'" + sentSenderSubId + "', ";

                sentQuery += "'" + sentTargetCompId + "', ";
                if (sentTargetSubId != null)
                    sentQuery += "'" + sentTargetSubId + "', ";
                sentQuery += "'" + sentSeqNumber + "', ";
                sentQuery += "'1')";

                // Each insert has its own try, so a failing received row does not stop the sent
                // row or the remaining connections.
                try
                {
                    insertStmt.execute(receivedQuery);
                }
                catch (Exception ex)
                {
                    ELTSystem.getLogFacility().error().write("Error while executing query " + receivedQuery);
                    ELTSystem.getLogFacility().error().write(ex);
                }
                try
                {
                    insertStmt.execute(sentQuery);
                }
                catch (Exception ex)
                {
                    ELTSystem.getLogFacility().error().write("Error while executing query " + sentQuery);
                    ELTSystem.getLogFacility().error().write(ex);
                }
            }
        }
        catch (SQLException ex)
        {
            // A SQLException here, from creating the Statement or from iterating, ends the loop;
            // the completion line below is still logged.
            ex.printStackTrace();
        }
        ELTSystem.getLogFacility().info().write("...Done rollBack.");
    }

    /**
     * Delegates to the message-log facility; a PersistentStorageException is logged, and the
     * completion message is written either way.
     */
    public void setSessionInfo(ELTConnectionName connectionName,
                               int msgSeqNum,
                               boolean isSent,
                               boolean hasPriorityOverLog)
    {
        try
        {
            messageLogFacility_.setSessionInfo(connectionName,
                                               msgSeqNum,
                                               isSent,
                                               hasPriorityOverLog);
        }
        catch (PersistentStorageException e)
        {
            ELTSystem.getLogFacility().error().write(e);
        }

        ELTSystem.getLogFacility().info().write("...Done session.");
    }

    /**
     * Constructor for usage from command line.
     *
     * @param args Command line arguments
     * @throws BadConfigInfoException
     */
    protected ELTEngineDbAdmin(String[] args)
        throws BadConfigInfoException, BadConfigFileException
    {
        // Order matters: options are validated first (an invalid command line exits the JVM),
        // initialize then sets up the systems and sdb_, which process needs, and uninitialize runs
        // last.
        CmdArgParser argParser = createArgParser(args);
        initialize(argParser);
        process(argParser);
        uninitialize();
    }

    /**
     * Looks up the database by alias and creates the message-log facility. Missing -messageLog
     * values become empty prefixes, e.g. "-messageLog In Out" gives incoming "In", outgoing "Out",
     * pending "".
     */
    protected void initializeDb(CmdArgParser argParser)
    {
        final String dbAlias = argParser.getOptionValue(DBALIAS_OPTION);

        sdb_ = SQLdb.getDB(dbAlias);

        // Without a database for the alias, initialization stops with a configuration exception.
        if (null == sdb_)
        {
            throw new BadConfigInfoException("Log configuration information is not specified");
        }

        // The returned connection is not kept; each later operation calls sdb_.getConnection()
        // again.
        sdb_.getConnection();

        final String [] prefixes = argParser.getOptionValues(MESSAGE_LOG_OPTION, null);

        final String incomingTableNamePrefix = (null != prefixes && 1 <= prefixes.length
                                                ? prefixes[0]
                                                : "");

        final String outgoingTableNamePrefix = (null != prefixes && 2 <= prefixes.length
                                                ? prefixes[1]
                                                : "");

        final String pendingTableNamePrefix = (null != prefixes && 3 <= prefixes.length
                                                ? prefixes[2]
                                                : "");

        messageLogFacility_ = new ELTMessageLogFacility(dbAlias,
                                                        incomingTableNamePrefix,
                                                        outgoingTableNamePrefix,
                                                        pendingTableNamePrefix);
    }

    /**
     * Sets up in a fixed order: GlobalSystem from the bootstrap file, then ELTSystem, then the
     * database, which reads options from the same parser.
     */
    protected void initialize(CmdArgParser argParser)
        throws BadConfigFileException, BadConfigInfoException
    {
        // Create bootstrap data
        XMLData bootstrapConfigData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));

        String processType = argParser.getOptionValue("type", null);
        String processName = argParser.getOptionValue("name", null);

        try
        {
            // name may be null; type falls back to DEFAULT_PROCESS_TYPE.
            GlobalSystem.initialize(bootstrapConfigData,
                                    processType != null ? processType : DEFAULT_PROCESS_TYPE,
                                    processName);
        }
        catch( RDConfigurationException ex )
        {
            // The configuration error is logged, then replaced by a BadConfigInfoException that
            // does not carry the original exception.
            GlobalSystem.getLogFacility().error().write(ex);
            throw new BadConfigInfoException();
        }

        ELTSystem.initialize();
        initializeDb(argParser);
    }

    protected void uninitialize()
    {
        // Pairs with GlobalSystem.initialize in initialize.
        GlobalSystem.uninitialize();
    }

    /**
     * Constructor
     * @throws BadConfigInfoException
     */
    public ELTEngineDbAdmin(CmdArgParser argParser)
        throws BadConfigInfoException, BadConfigFileException
    {
        // Only initializes, without running process or uninitialize, so a caller can invoke the
        // public table methods directly on the returned object.
        initialize(argParser);
    }

    /**
     * Runs each requested action block in order. A where-clause conflict in the clear block
     * returns early, which also skips every block after it.
     */
    protected void process(CmdArgParser argParser)
        throws BadConfigInfoException, BadConfigFileException
    {
        /******************************************************************************
         BACKUP TABLES
         ******************************************************************************/
        if (argParser.isOptionSet(BACKUP_TABLES_OPTION))
        {
            boolean whereClauseOption = argParser.isOptionSet(WHERE_CLAUSE_OPTION);
            boolean messageLogOption = argParser.isOptionSet(MESSAGE_LOG_OPTION);

            // Backup acts only when -messageLog is present: every prefixed MessageLog table is
            // appended into the single HistMessageLog with the same where clause, then all of
            // SessionInfo is copied to HistSessionInfo with no filter.
            if (messageLogOption)
            {
                String whereClause = "";
                if (whereClauseOption)
                {
                    whereClause = argParser.getOptionValue(WHERE_CLAUSE_OPTION, "");
                }

                String [] prefixes;
                // When getOptionValues returns null, the unprefixed MessageLog table is used
                // instead.
                if (null != (prefixes = argParser.getOptionValues(MESSAGE_LOG_OPTION)))
                {
                    for (int i = 0; i < prefixes.length; i++)
                        backupTable(UtilityFunctions.adjustForGlobalNameSpace(prefixes[i] + "MessageLog"),
                                    UtilityFunctions.adjustForGlobalNameSpace("HistMessageLog"),
                                    whereClause);
                }
                else
                {
                    backupTable(UtilityFunctions.adjustForGlobalNameSpace("MessageLog"),
                                UtilityFunctions.adjustForGlobalNameSpace("HistMessageLog"),
                                whereClause);
                }
                backupTable(UtilityFunctions.adjustForGlobalNameSpace("SessionInfo"),
                            UtilityFunctions.adjustForGlobalNameSpace("HistSessionInfo"),
                            "");
            }
        }

        /******************************************************************************
         CLEAR TABLES
         ******************************************************************************/
        if (argParser.isOptionSet(CLEAR_TABLES_OPTION))
        {
            boolean whereClauseOption = argParser.isOptionSet(WHERE_CLAUSE_OPTION);
            boolean messageLogOption = argParser.isOptionSet(MESSAGE_LOG_OPTION);
            boolean sessionInfoOption = argParser.isOptionSet(SESSION_INFO_OPTION);
            boolean histMessageLogOption = argParser.isOptionSet(HIST_MESSAGE_LOG_OPTION);
            boolean tableNamesOption = argParser.isOptionSet(TABLE_NAMES_OPTION);

            // Tables listed under -tableNames are emptied completely; the where clause never
            // applies to them, and they are cleared before any where-clause conflict check can
            // return.
            if (tableNamesOption)
            {
                String[] tableNames = argParser.getOptionValues(TABLE_NAMES_OPTION);
                if (tableNames != null)
                {
                    for (int i = 0; i < tableNames.length; i++)
                    {
                        String adjustedName = UtilityFunctions.adjustForGlobalNameSpace(tableNames[i]);
                        clearTable(adjustedName);
                    }
                }
            }

            if (messageLogOption)
            {
                String whereClause = "";

                if (whereClauseOption)
                {
                    // A where clause is accepted only when exactly one of messageLog, sessionInfo
                    // or histMessageLog is chosen; with several prefixes, every prefixed
                    // MessageLog gets the same clause.
                    if (sessionInfoOption || histMessageLogOption)
                    {
                        ELTSystem.getLogFacility().error().write("'" + WHERE_CLAUSE_OPTION +
                                                                 "' option could be set only if you clear one table.");
                        return;
                    }
                    whereClause = argParser.getOptionValue(WHERE_CLAUSE_OPTION, "");
                }

                String [] prefixes;
                if (null != (prefixes = argParser.getOptionValues(MESSAGE_LOG_OPTION)))
                {
                    for (int i = 0; i < prefixes.length; i++)
                        clearTable(UtilityFunctions.adjustForGlobalNameSpace(prefixes[i] + "MessageLog"), whereClause);
                }
                else
                {
                    clearTable(UtilityFunctions.adjustForGlobalNameSpace("MessageLog"), whereClause);
                }
            }
            if (sessionInfoOption)
            {
                String whereClause = "";

                if (whereClauseOption)
                {
                    if (messageLogOption || histMessageLogOption)
                    {
                        ELTSystem.getLogFacility().error().write("'" + WHERE_CLAUSE_OPTION +
                                                                 "' option could be set only if you clear one table.");
                        return;
                    }
                    whereClause = argParser.getOptionValue(WHERE_CLAUSE_OPTION, "");
                }

                clearTable(UtilityFunctions.adjustForGlobalNameSpace("SessionInfo"), whereClause);
            }
            if (histMessageLogOption)
            {
                // histMessageLog builds its own date filter, so a user-supplied where clause is
                // rejected here.
                if (whereClauseOption)
                {
                    ELTSystem.getLogFacility().error().write("'" + WHERE_CLAUSE_OPTION +
                                                             "' option couldn't be used for 'histMessageLog'.");
                    return;
                }
                // Cutoff is now minus daysToKeep days, e.g. 30 moves the calendar back 30 days; a
                // non-numeric value throws NumberFormatException out of process. Only the first
                // eight characters of the formatted time are kept for the comparison.
                int daysToKeep = Integer.valueOf(argParser.getOptionValue(HIST_MESSAGE_LOG_OPTION)).intValue();
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -1 * daysToKeep);
                Date histTime = calendar.getTime();
                String timeStmp = ELTMessageLogFacility.getTimeFormatter().format(histTime).substring(0, 8);

                // Rows whose TBL_FIELDNAMES[1] column sorts as a string below the cutoff are
                // deleted; the same clause is used for both history tables, so both need that
                // column.
                String whereClause = ELTSessionInfoTable.TBL_FIELDNAMES[1] + "<'" + timeStmp + "'";
                clearTable(UtilityFunctions.adjustForGlobalNameSpace("HistMessageLog"), whereClause);
                clearTable(UtilityFunctions.adjustForGlobalNameSpace("HistSessionInfo"), whereClause);
            }
        }

        /******************************************************************************
         DROP TABLES
         ******************************************************************************/
        if (argParser.isOptionSet(DROP_TABLES_OPTION))
        {
            // Drop acts only on the tables named by -tableNames; without that option, the block
            // does nothing.
            boolean tableNamesOption = argParser.isOptionSet(TABLE_NAMES_OPTION);
            if (tableNamesOption)
            {
                String[] tableNames = argParser.getOptionValues(TABLE_NAMES_OPTION);
                if (tableNames != null)
                {
                    for (int i = 0; i < tableNames.length; i++)
                    {
                        String adjustedName = UtilityFunctions.adjustForGlobalNameSpace(tableNames[i]);
                        dropTable(adjustedName);
                    }
                }
            }
        }

        /******************************************************************************
         TRUNCATE TABLES
         ******************************************************************************/
        if (argParser.isOptionSet(TRUNCATE_TABLES_OPTION))
        {
            // Truncate likewise needs -tableNames; each name is adjusted for the global namespace
            // before use.
            boolean tableNamesOption = argParser.isOptionSet(TABLE_NAMES_OPTION);
            if (tableNamesOption)
            {
                String[] tableNames = argParser.getOptionValues(TABLE_NAMES_OPTION);
                if (tableNames != null)
                {
                    for (int i = 0; i < tableNames.length; i++)
                    {
                        String adjustedName = UtilityFunctions.adjustForGlobalNameSpace(tableNames[i]);
                        truncateTable(adjustedName);
                    }
                }
            }
        }

        /******************************************************************************
         RESTORE TABLE
         ******************************************************************************/
        if (argParser.isOptionSet(RESTORE_TABLE_OPTION))
        {
            // Reads the fromTable and toTable values in that order; fillValidOptions declares 2
            // for this option.
            String[] params = argParser.getOptionValues(RESTORE_TABLE_OPTION);
            restoreTable(params[0], params[1]);
        }

        /******************************************************************************
         ROLLBACK
         ******************************************************************************/
        if (argParser.isOptionSet(ROLLBACK_OPTION))
        {
            rollBack();
        }

        /******************************************************************************
         SESSION INFO
         ******************************************************************************/
        if (argParser.isOptionSet(SESSION_OPTION))
        {
            // Four values in order, e.g. "WDR 1 true false" means connection WDR, sequence 1,
            // isSent true, no priority over the log. Boolean.valueOf yields false for anything
            // other than "true" (any case), and a non-numeric sequence throws
            // NumberFormatException.
            String[] params = argParser.getOptionValues(SESSION_OPTION);
            setSessionInfo(new ELTConnectionName(params[0]),
                           Integer.valueOf(params[1]).intValue(),
                           Boolean.valueOf(params[2]).booleanValue(),
                           Boolean.valueOf(params[3]).booleanValue());
        }
    }

    /**
     * Fill HashMap with Valid Options
     *
     * @param validOptions
     */
    protected void fillValidOptions(HashMap validOptions)
    {
        validOptions.put("bootstrapDataFile", new int[]{1, 1});
        validOptions.put("type", new int[]{1, 0});
        validOptions.put("name", new int[]{1, 0});
        validOptions.put(DBALIAS_OPTION , new int[]{1, 0});
        validOptions.put(BACKUP_TABLES_OPTION , new int[]{0, 0});
        validOptions.put(CLEAR_TABLES_OPTION, new int[]{0, 0});
        validOptions.put(DROP_TABLES_OPTION, new int[]{1, 0});
        validOptions.put(TRUNCATE_TABLES_OPTION, new int[]{1, 0});

        validOptions.put(MESSAGE_LOG_OPTION , new int[]{0, 0});
        validOptions.put(TABLE_NAMES_OPTION, new int[]{0, 0});
        validOptions.put(SESSION_OPTION, new int[]{4, 0});
        validOptions.put(SESSION_INFO_OPTION, new int[]{0, 0});
        validOptions.put(WHERE_CLAUSE_OPTION, new int[]{1, 0});
        validOptions.put(HIST_MESSAGE_LOG_OPTION, new int[]{1, 0});
        validOptions.put(RESTORE_TABLE_OPTION, new int[]{2, 0});
        validOptions.put(ROLLBACK_OPTION, new int[]{0, 0});
        validOptions.put(HELP_OPTION, new int[]{0, 0});
    }

    private CmdArgParser createArgParser(String[] args) throws BadConfigFileException
    {
        CmdArgParser argParser = new CmdArgParser(args);
        // Holds the 17 options registered below, with a load factor of 1.
        HashMap validOptions = new java.util.HashMap(17, 1);
        fillValidOptions(validOptions);
        argParser.setValidOptionMetaData(validOptions);

        if (!argParser.isValid()) // Exit the program if invalid syntax
        {
            System.out.println("Usage: java " +
                               ELTEngineDbAdmin.class.getName() +
                               CmdArgParser.generateValidSyntax(validOptions));
            // Invalid syntax prints the usage text and ends the JVM with status 1, so nothing gets
            // initialized.
            System.exit(1);
        }

        // -h prints usage plus the extra value help but does not stop, so initialization and any
        // requested actions still run.
        if (argParser.isOptionSet(HELP_OPTION))
        {
            System.out.println("Usage: java " +
                               ELTEngineDbAdmin.class.getName() +
                               CmdArgParser.generateValidSyntax(validOptions));
            System.out.println(getAdditionalValidSyntaxString());
        }

        return argParser;
    }

    /**
     * Main routine for command line operation
     *
     * @param args command line arguments
     */
    public static void main(String[] args)
    {
        // All work happens inside the constructor; any Throwable is both printed and written to
        // the engine error log.
        try
        {
            new ELTEngineDbAdmin(args);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            ELTSystem.getLogFacility().error().write(e);
        }
    }
}
