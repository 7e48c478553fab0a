/*
 * Replays a database's statement log into a new connection of the failover database named by an
 * alias, with one component and one thread for each statement-log/log file pair found in the
 * configured folders. A registry stream maps a (time, number) key to SQL text, which
 * getPrepStmtFromRegistry turns into prepared statements on first use. performRecovery reads
 * 20-byte record headers from the log and either runs a stand-alone statement at once or queues it
 * behind open transactions. Transactions wait in a FIFO headed by transactionsHead_, and
 * endTransaction runs the head and each following completed one, so their work reaches the
 * database in the order they started. StatementData and TransactionData objects are recycled
 * through two pools shared with the inner classes, and both input streams must be set before
 * performRecovery.
 */
package com.zalrizo.util.data.failoverdb;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.FIFOQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.LongToObjectHashMap;
import com.zalrizo.util.thread.ThreadGroupExecutor;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class SQLFailoverDBRecoveryComponent {
    /**
     * Read once from the VERBOSE system property at class load; when true, each replay step is
     * written to the debug log.
     */
    public static boolean VERBOSE = Boolean.getBoolean("VERBOSE");
    
    /**
     * Attribute of a Database entry holding a comma-separated list of process names whose .stmt
     * files are replayed; without it every .stmt file in the folder is used.
     */
    public static final String CFG_PROCESS_LIST                  = "processList";
    
    private final String dbAlias_;
    private final String stmtFileName_;
    private final String logFileName_;

    private final SQLFailoverDB db_; 
    /**
     * Shared plain Statement for records whose statementTime is -1, created on the same connection
     * that prepares statements and commits.
     */
    private final Statement statement_;
    private final Connection connection_;
    /**
     * Maps (statementTime, statementGlobalNumber) to SQL text, filled from the statement registry
     * stream.
     */
    private final Registry prepStmtSqlRegistry_ = new Registry();
    /**
     * Maps the same key to the prepared statement built from that SQL, created on first use and
     * reused for every later record with that key.
     */
    private final Registry prepStmtRegistry_ = new Registry();
    
    /**
     * Open transactions by (transactionTime, transactionGlobalNumber), so end, rollback and body
     * records can find the TransactionData that a start record created.
     */
    private final Registry transactionRegistry_ = new Registry(); 

    /**
     * Recycled StatementData objects; restoreStatement allocates a new one when pop yields null.
     */
    private final FIFOQueue statementDataPool_;
    private final FIFOQueue transactionDataPool_;
    
    /**
     * Transactions queued behind transactionsHead_ in start order, including stand-alone
     * statements deferred while a transaction is pending.
     */
    private final FIFOQueue transactions_;
    
    /**
     * Tracks the connection's auto-commit flag as this class sets it; while true, stand-alone
     * statements are committed explicitly after execution.
     */
    private boolean autoCommit_ = true;     //assume it to be true at the beginning
    
    /**
     * Source of log records, set through setLogInputStream; performRecovery needs it before it
     * starts reading.
     */
    ISQLDBRecoveryInputStream logInputStream_;
    ISQLDBRecoveryInputStream statementRegistryInputStream_;
    /**
     * Count of executed statements, failed ones included, used for progress entries and the final
     * log line.
     */
    private long counter_ = 0;

    /**
     * Oldest unfinished transaction; while it is null, stand-alone statements run immediately
     * instead of being queued.
     */
    private TransactionData transactionsHead_ = null;
    
    /**
     * Opens its own connection and statement on the failover database for the alias, so a
     * connection failure surfaces here as SQLException; the two input streams are attached
     * afterwards through the setters.
     */
    public SQLFailoverDBRecoveryComponent(String dbAlias, String stmtFileName,
                                          String logFileName) throws SQLException {
        dbAlias_ = dbAlias;
        stmtFileName_ = stmtFileName;
        logFileName_  = logFileName;
        db_       = SQLFailoverDB.getFailoverDB(dbAlias);
        connection_ = db_.createConnection();
        statement_  = connection_.createStatement();
        statementDataPool_ = new FIFOQueue(dbAlias + " reusable statement data pool.");
        transactionDataPool_ = new FIFOQueue(dbAlias + " reusable transaction data pool.");
        transactions_ = new FIFOQueue(dbAlias + " incomplete transaction data pool.");
    }
    
    public void setLogInputStream(ISQLDBRecoveryInputStream logInputStream) {
        logInputStream_ = logInputStream;
    }
    
    public void setStatementRegistryInputStream(ISQLDBRecoveryInputStream statementRegistryInputStream) {
        statementRegistryInputStream_ = statementRegistryInputStream;
    }
    
    public String getDbAlias() {
        return dbAlias_;
    }
    
    public String getStmtFileName() {
        return stmtFileName_;
    }
    
    public String getLogFileName() {
        return logFileName_;
    }
    
    /**
     * Delegates to the log stream's closeStream; on the static stream this does nothing, so the
     * effect depends on the stream type chosen in main.
     */
    public void readUntilEOFAndStop() {
        logInputStream_.closeStream();
    }
    
    /**
     * Loads the statement registry, then replays log records until EOFException, which ends
     * recovery normally and logs the count. Other IOExceptions are logged and also end the run,
     * while SQLException from commits, rollbacks or the auto-commit switch propagates to the
     * caller.
     */
    public void performRecovery() throws SQLException{
        try {
            initializeStatementRegistry( stmtFileName_, db_ );
    
            try {
                GlobalSystem.getLogFacility().info().write("Started.");
                while ( true ) {
                    // Each record starts with a 20-byte header: two longs and an int. A zero time
                    // marks a stand-alone statement, or a process restart when the marker is
                    // MARKER_PROCESS_RESTART. Otherwise the marker gives the transaction event.
                    long transactionTime = logInputStream_.readLong();
                    long transactionGlobalNumber = logInputStream_.readLong();
                    int marker = logInputStream_.readInt();
                    
                    // Time 0 records lie outside any transaction.
                    if ( transactionTime == 0 ) {
                        if ( marker == SQLFailoverDB.MARKER_PROCESS_RESTART ) {
                            //process restart marker
                            if (VERBOSE) {
                                GlobalSystem.getLogFacility().debug().write("Process restart: rolling back all transaction");
                            }
                            // On a restart every pending entry, the head first and then the FIFO
                            // in order, is marked rolled back and recycled without executing,
                            // which also discards stand-alone statements deferred behind them.
                            while (transactionsHead_ != null) {
                                transactionsHead_.markRolledback();
                                if (VERBOSE) {
                                    GlobalSystem.getLogFacility().debug().write("Transaction [transactionTime: " + transactionsHead_.transactionTime_ + 
                                                                                ", transactionGlobalNumber: " + transactionsHead_.transactionGlobalNumber_ + "+]: rolled back.");
                                }
                                transactionDataPool_.push(transactionsHead_);
                                transactionsHead_ = (TransactionData)transactions_.pop();
                            }
                            continue;
                        }
                        //we have a stand-alone statement
                        StatementData stmtData = restoreStatement ( logInputStream_ );
                        //skip the trailing marker, its values are not needed
                        logInputStream_.readLong();
                        // A stand-alone record is followed by another 20-byte header, read here
                        // only to advance the stream.
                        logInputStream_.readLong();
                        logInputStream_.readInt();
                        if (transactionsHead_ == null) {
                            //no transactions in progress, execute the statement straightaway
                            if (VERBOSE) {
                                GlobalSystem.getLogFacility().debug().write("Executing: " + stmtData.sql_);
                            }
                            executeStatement ( stmtData );
                            // Commits only while auto-commit has not been switched off, that is,
                            // before the first transaction marker was read.
                            if (autoCommit_) {
                                connection_.commit();
                            }
                            // The StatementData goes back to the pool only after execution, since
                            // executeStatement still reads its fields.
                            statementDataPool_.push(stmtData);                    
                        } else {
                            // With a transaction pending, the statement becomes a
                            // pseudo-transaction with time 0 that is marked committed at once, so
                            // endTransaction runs it in log order after every transaction started
                            // before it has ended; executeStatments recognizes time 0 and runs its
                            // single statement.
                            TransactionData trnData = startTransaction( transactionTime, transactionGlobalNumber, stmtData );
                            trnData.markCommited();
                        }
                        continue;
                    }
                    
                    // The switch happens once: autoCommit_ stays false for the rest of the run, so
                    // later stand-alone statements are no longer committed one by one.
                    if (autoCommit_) {
                        //the very first transaction marker means that autoCommit 
                        //will be changed to false at the driver level. 
                        autoCommit_ = false;
                        connection_.setAutoCommit(autoCommit_);
                    }                    
                    
                    // A start record carries the transaction's first statement, so that statement
                    // is read before the transaction is registered.
                    if ( marker == SQLFailoverDB.MARKER_TRANSACTION_START ) {
                        //transaction begin
                        if (VERBOSE) {
                            GlobalSystem.getLogFacility().debug().write("Transaction [transactionTime: " + transactionTime +
                                                                        ", transactionGlobalNumber: " + transactionGlobalNumber + "+]: started.");
                        }
                        StatementData stmtData  = restoreStatement ( logInputStream_ );
                        startTransaction( transactionTime, transactionGlobalNumber, stmtData );
                    } else if ( marker == SQLFailoverDB.MARKER_TRANSACTION_END ) {
                        //transaction end
                        TransactionData trnData = (TransactionData)transactionRegistry_.remove(transactionTime, transactionGlobalNumber);
                        // An end record carries no statement; the transaction leaves the registry,
                        // is marked committed, and runs only if it is now the head, otherwise it
                        // waits for the transactions started before it.
                        trnData.markCommited();
                        endTransaction(trnData);
                        if (VERBOSE) {
                            GlobalSystem.getLogFacility().debug().write("Transaction [transactionTime: " + transactionTime +
                                                                        ", transactionGlobalNumber: " + transactionGlobalNumber + "+]: ended.");
                        }
                    } else if ( marker == SQLFailoverDB.MARKER_TRANSACTION_ROLLBACK ) {
                        //transaction rollback
                        TransactionData trnData = (TransactionData)transactionRegistry_.get(transactionTime, transactionGlobalNumber);
                        // A rollback record also carries no statement; markRolledback recycles the
                        // queued statements at once, and endTransaction only moves the queue past
                        // it without executing anything for it.
                        trnData.markRolledback();
                        endTransaction(trnData);
                        if (VERBOSE) {
                            GlobalSystem.getLogFacility().debug().write("Transaction [transactionTime: " + transactionTime +
                                                                        ", transactionGlobalNumber: " + transactionGlobalNumber + "+]: rolled back.");
                        }
                    } else if ( marker == SQLFailoverDB.MARKER_TRANSACTION_BODY ) {
                        //transaction body
                        if (VERBOSE) {
                            GlobalSystem.getLogFacility().debug().write("Transaction [transactionTime: " + transactionTime +
                                                                        ", transactionGlobalNumber: " + transactionGlobalNumber + "+]: body.");
                        }
                        // A body record appends one more statement to a transaction that was
                        // already started, keeping log order.
                        StatementData stmtData = restoreStatement ( logInputStream_ );
                        TransactionData trnData = (TransactionData)transactionRegistry_.get(transactionTime, transactionGlobalNumber);
                        trnData.addStatementData(stmtData);
                    }
                }
            } catch (java.io.EOFException e) {
                    // Reaching the end of the log is the normal way recovery stops.
                    GlobalSystem.getLogFacility().info().write("Ended. " + counter_ + " statements executed.");
            }
        } catch (IOException ex) {
            // Any other read error ends recovery with an error entry instead of an exception.
            GlobalSystem.getLogFacility().error().write(0, ex);
        }
    }
    
    /**
     * Takes a TransactionData from the pool or allocates one and resets it to in progress. It then
     * records the key and first statement, makes it the head if nothing is pending or appends it
     * to the FIFO otherwise, and registers it under its key so later records find it.
     */
    private TransactionData startTransaction(long transactionTime, long transactionGlobalNumber, StatementData stmtData) {
        TransactionData trnData = (TransactionData)transactionDataPool_.pop();
        if (null == trnData) {
            trnData = new TransactionData();
        }
        trnData.markStarted();
        trnData.transactionTime_ = transactionTime;
        trnData.transactionGlobalNumber_ = transactionGlobalNumber;
        trnData.addStatementData(stmtData);
        if (transactionsHead_ != null) {
            //current processing transaction is not complete
            transactions_.push(trnData);
        } else {
            transactionsHead_ = trnData;
        }
        transactionRegistry_.put(transactionTime, transactionGlobalNumber, trnData);
        return trnData;
    }
    
    /**
     * Does nothing unless the finished transaction is the head; otherwise it runs the head,
     * recycles it and keeps going while the next one is already committed or rolled back. Example:
     * A, B and C start in that order and C ends first, so C waits. When A ends, A runs and the
     * still-open B becomes head. When B ends, B and then C run.
     */
    private void endTransaction(TransactionData trnData) throws SQLException {
        if (transactionsHead_ == trnData) {
            do {
                transactionsHead_.executeStatments();
                transactionDataPool_.push(transactionsHead_);
                transactionsHead_ = (TransactionData)transactions_.pop();
            } while (transactionsHead_ != null && transactionsHead_.isComplete());
        }
    }
    
    /**
     * Reads one statement after a header: a long time, then either UTF SQL text when the time is
     * -1, or an int number followed by parameter data that the matching prepared statement's
     * restore consumes. The parameter list is copied with a shallow ArrayList clone because the
     * next restore of the same key overwrites setParameters_. Recycled objects keep stale fields
     * from the other branch, and readers go by statementTime_ alone.
     */
    protected StatementData restoreStatement( ISQLDBRecoveryInputStream logInputStream ) throws IOException, SQLException {
        StatementData retVal = (StatementData)statementDataPool_.pop();
        if (null == retVal) {
            retVal = new StatementData();
        }
        retVal.statementTime_ = logInputStream.readLong();
        if ( -1 == retVal.statementTime_ ) {
            retVal.sql_ = logInputStream.readUTF();
        } else {
            retVal.statementGlobalNumber_ = logInputStream.readInt();
            SQLFailoverPreparedStatement stmt = getPrepStmtFromRegistry(retVal.statementTime_, retVal.statementGlobalNumber_);
            stmt.restore( logInputStream );
            retVal.preparedParameters_ = (ArrayList)(stmt.setParameters_.clone());
        }
        return retVal;
    }

    /**
     * Reads (long time, int number, UTF SQL) entries from the registry stream until EOFException.
     * A second call continues from where the previous one stopped, so it adds only entries
     * readable since then.
     */
    protected void initializeStatementRegistry( String stmtFileName, SQLFailoverDB backupDB ) throws IOException{
        try {
            while (true ) {
                long statementTime = statementRegistryInputStream_.readLong();
                int statementGlobalNumber = statementRegistryInputStream_.readInt();
                String sql = statementRegistryInputStream_.readUTF();
                prepStmtSqlRegistry_.put ( statementTime, statementGlobalNumber, sql );
            }
        } catch (EOFException ex) {
            //end of registry reached
        }
    }

    /**
     * Returns null while the key has not yet been read from the registry.
     */
    protected String getPrepStmtSqlFromRegistry(long statementTime, int statementGlobalNumber) {
        return (String)prepStmtSqlRegistry_.get(statementTime, statementGlobalNumber);
    }


    /**
     * Returns the cached prepared statement for the key, or prepares it on first use. Unknown SQL
     * triggers one more pass over the registry stream for entries written after the earlier pass.
     * If preparing fails, the error is logged and null is stored, which a later lookup treats as
     * missing and tries again.
     */
    protected SQLFailoverPreparedStatement getPrepStmtFromRegistry(long statementTime, int statementGlobalNumber) {
        SQLFailoverPreparedStatement stmt = (SQLFailoverPreparedStatement)prepStmtRegistry_.get(statementTime, statementGlobalNumber);
        if (stmt == null) {
            String sql = getPrepStmtSqlFromRegistry(statementTime, statementGlobalNumber);
            if (sql == null) {
                //The requested statement is not in registry yet,
                //so we attempt to read further entries of the statement registry.
                try {
                    GlobalSystem.getLogFacility().info().write("Rereading registry......");
                    initializeStatementRegistry(stmtFileName_, db_);
                } catch (IOException e) {
                    GlobalSystem.getLogFacility().error().write(e);
                }
                sql = getPrepStmtSqlFromRegistry(statementTime, statementGlobalNumber);
            }
            try {
                // The cast relies on the failover connection handing out
                // SQLFailoverPreparedStatement objects, whose setParameters_ and restore this
                // class uses.
                stmt = (SQLFailoverPreparedStatement)connection_.prepareStatement(sql);
            } catch (SQLException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
            prepStmtRegistry_.put(statementTime, statementGlobalNumber, stmt);
        }
        return stmt;
    }
    
    /**
     * Counts every attempted statement, failed ones included, and logs progress at each multiple
     * of 1000, such as 1000 and 2000.
     */
    private void reportExecution() {
        counter_++;
        if ((counter_ % 1000) == 0) {
            GlobalSystem.getLogFacility().info().write("Executed: " + counter_ + " statements");
        }
    }
    
    /**
     * Builds the command-line parser from four known options. Invalid arguments raise
     * BadConfigFileException carrying the usage text, while -h prints that text and still returns
     * the parser, so main continues.
     */
    public static CmdArgParser createArgParser(String[] args) throws BadConfigFileException {
        CmdArgParser argParser = new CmdArgParser( args );
        HashMap validOptions = new HashMap(5/*initial capacity*/, 1);
        validOptions.put( "bootstrapDataFile", new int[] { 1, 1 } );
        validOptions.put( "type", new int[] { 1, 1 } );
        validOptions.put( "name", new int[] { 1, 0 } );
        validOptions.put( "h", new int[] { 0, 0 } );
        argParser.setValidOptionMetaData( validOptions );
        if( !argParser.isValid() )
            throw new BadConfigFileException( "Usage: java " + SQLFailoverDBRecoveryComponent.class.getName() + CmdArgParser.generateValidSyntax(validOptions ) );
        if( argParser.isOptionSet( "h" ) )
            System.out.println( "Usage: java " + SQLFailoverDBRecoveryComponent.class.getName() + CmdArgParser.generateValidSyntax(validOptions ) );
        return argParser;
    }
    
    /**
     * Used for stand-alone statements: failures are logged and replay goes on.
     */
    private void executeStatement ( StatementData stmtData ) throws SQLException {
        executeStatement(stmtData, false);
    }
    
    /**
     * Plain SQL (statementTime -1) goes through the shared Statement; otherwise the cached
     * prepared statement gets this record's saved parameter list before resetStatementParameters
     * and execute. With throwException set, a failure is rethrown so a transaction can roll back,
     * and the statement is counted either way.
     */
    private void executeStatement ( StatementData stmtData, boolean throwException ) throws SQLException {
        if ( -1 == stmtData.statementTime_ ) {
            if (VERBOSE) {
                GlobalSystem.getLogFacility().debug().write("Executing: " + stmtData.sql_);
            }
            try {
                statement_.execute ( stmtData.sql_ );
            } catch (SQLException ex) {
                //the exception is always logged and re-thrown only on request
                GlobalSystem.getLogFacility().error().write(ex);
                if (throwException) throw ex;
            }
        } else {
            SQLFailoverPreparedStatement prepStmt = getPrepStmtFromRegistry( stmtData.statementTime_, stmtData.statementGlobalNumber_ );
            // Installs this record's own parameter list, since the shared prepared statement may
            // hold values restored for a later record.
            prepStmt.setParameters_ = stmtData.preparedParameters_;
            prepStmt.resetStatementParameters();
            if (VERBOSE) {
                GlobalSystem.getLogFacility().debug().write("Executing statementTime: " + stmtData.statementTime_ + " statementGlobalNumber: " + 
                                                            stmtData.statementGlobalNumber_ + " [" +
                                                            prepStmt + "] " +
                                                            prepStmt.getAdditionalInfo());
            }
            try {
                prepStmt.execute();
            } catch (SQLException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
                if (throwException) throw ex;
            }
        }
        reportExecution();
    }
    
    /**
     * Initializes GlobalSystem from the bootstrap file and builds one RecoveryRequest per Database
     * entry that has both statementLogPath and alias. It then creates a component and a thread for
     * each matching .stmt file and hands all threads to one ThreadGroupExecutor.
     */
    public static void main(String args[]) {
        // Read from the isInContinuousMode system property; it selects the live log stream and
        // registers the finishDBRestore command.
        boolean isInContinuousMode = Boolean.getBoolean("isInContinuousMode");
        try {
            CmdArgParser argParser = createArgParser(args);
            if(argParser != null) {
                XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));
                GlobalSystem.initialize(bootstrapData, 
                                        argParser.getOptionValue("type", null),
                                        argParser.getOptionValue("name", null),
                                        null);
                if (isInContinuousMode) {
                    // The command, also reachable as fin, makes every created component call
                    // readUntilEOFAndStop.
                    GlobalSystem.getCmdInterpreter().registerCmdHandler("finishDBRestore", new FinishDBRestoreCmdHandler(), "Read DB log files until EOF and exit", new String[] {"fin"});
                }
                GlobalSystem.getCmdInterpreter().start();
                GlobalSystem.getLogFacility().debug().write("\n" + GlobalSystem.getCmdInterpreter().getHelp());
    
                List dbRecoveryRequestList = new ArrayList();
                XMLData dbListConfig = GlobalSystem.getBootstrapConfigData().getDocumentPart("DatabaseList");
                if (dbListConfig != null) {
                    Iterator iter = dbListConfig.getDocumentPartsByTagName("Database");
                    while (iter.hasNext()) {
                        XMLData item = (XMLData)iter.next();
                        String logLocation = item.getAttributeStringValue("statementLogPath", null);
                        if (logLocation != null) {
                            String backup = item.getAttributeStringValue("alias", null);
                            if (backup != null) {
                                RecoveryRequest nextRequest = new RecoveryRequest(logLocation, backup);
                                // Each comma-separated name is trimmed; an absent attribute leaves
                                // the request open to every process.
                                String processList = item.getAttributeStringValue(CFG_PROCESS_LIST, null);
                                if (processList != null) {
                                    StringTokenizer tokens = new StringTokenizer(processList, ",");
                                    while (tokens.hasMoreTokens()) {
                                        String nextProcess = tokens.nextToken().trim();
                                        nextRequest.addProcess(nextProcess);
                                    }
                                }
                                dbRecoveryRequestList.add(nextRequest);
                            } else {
                                GlobalSystem.getLogFacility().error().write("Missing attribute alias in database recovery section. Ingoring statementLogPath = " + 
                                                                            logLocation);
                            }
                        } else {
                            GlobalSystem.getLogFacility().error().write("Missing attribute statementLogPath in database recovery section. Ingoring.");
                        }
                    }                            
                }
                
                ThreadGroupExecutor executor = new ThreadGroupExecutor("Recovery executor");
                for (int i = 0; i < dbRecoveryRequestList.size(); i++) {
                    RecoveryRequest request = (RecoveryRequest)dbRecoveryRequestList.get(i);
                    String statementLogDirectory = request.logLocation_;
                    if (statementLogDirectory != null) {
                        try {
                            File logsDir = new File(statementLogDirectory);
                            // listFiles yields null when the path is not a readable directory, and
                            // the request then produces no component.
                            File[] logFiles = logsDir.listFiles();
                            if (logFiles != null) {
                                for (int k = 0; k < logFiles.length; k++) {
                                    String ext = UtilityFunctions.getFileExt(logFiles[k].getName());
                                    if (ext.equals("stmt")) {
                                        // For a file named orders.stmt, shortExtIndex is 7 and the
                                        // name before the dot is orders, which is checked against
                                        // the process list.
                                        int shortExtIndex = logFiles[k].getName().lastIndexOf("stmt");
                                        String shortNameWithoutExt = logFiles[k].getName().substring(0, shortExtIndex - 1);
                                        if (request.isRelevantProcess(shortNameWithoutExt)) {
                                            String stmtFileName = logFiles[k].getPath();
                                            // Keeping the dot and appending log pairs
                                            // dir/orders.stmt with dir/orders.log.
                                            int extIndex = stmtFileName.lastIndexOf("stmt");
                                            String logFileNameWothoutExt = stmtFileName.substring(0, extIndex);
                                            String logFileName = logFileNameWothoutExt + "log";
                                            // Each component opens its own connection here, and a
                                            // SQLException skips the remaining files of this
                                            // request only; a missing file throws past this block
                                            // and ends main's setup.
                                            final SQLFailoverDBRecoveryComponent dbRecoveryComponent = new SQLFailoverDBRecoveryComponent(request.backupAlias_, stmtFileName, logFileName);
                                            // Registered in the static list so finishDBRestore can
                                            // reach it.
                                            recoveryComponents_.add(dbRecoveryComponent);
                                            ISQLDBRecoveryInputStream logInputStream;
                                            if (isInContinuousMode) {
                                                // Continuous mode wraps the log in the live stream,
                                                // while the statement registry always uses the
                                                // static stream.
                                                DataInputStream datainputstream = new DataInputStream( new BufferedInputStream( new FileInputStream(logFileName) ) );
                                                logInputStream = new SQLLiveDBRecoveryInputStream( datainputstream );
                                            } else {
                                                logInputStream = new StaticDataInputStream( new BufferedInputStream( new FileInputStream(logFileName) ) );
                                            }
                                            dbRecoveryComponent.setLogInputStream(logInputStream);
                                            ISQLDBRecoveryInputStream stmtRegistryInputStream = new StaticDataInputStream( new BufferedInputStream( new FileInputStream(stmtFileName) ) );
                                            dbRecoveryComponent.setStatementRegistryInputStream(stmtRegistryInputStream);
                                            GlobalSystem.getLogFacility().debug().write("Preparing for recovery of '" + request.backupAlias_ + "' db from files: '" + stmtFileName + "', '" + logFileName + "'.");
                                            // The thread is named alias:logfile and logs any
                                            // SQLException from performRecovery itself.
                                            executor.addTarget(new Thread(request.backupAlias_ + ":" + UtilityFunctions.getFileName(logFileName)) {
                                                public void run() {
                                                    try {
                                                        dbRecoveryComponent.performRecovery();
                                                    } catch (SQLException ex) {
                                                        GlobalSystem.getLogFacility().error().write(ex);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        } catch (SQLException ex) {
                            GlobalSystem.getLogFacility().error().write(ex);
                        }
                    } else {
                        GlobalSystem.getLogFacility().error().write("Statement log folder for database " + request.backupAlias_ + " is not specified. Ignoring.");
                    }
                }
                executor.execute();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs even when setup throws.
            GlobalSystem.uninitialize();
            try {
                // A thread joining itself waits until it is interrupted, so the main thread stays
                // parked here after uninitialize.
                Thread.currentThread().join();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Every component created in main, iterated by FinishDBRestoreCmdHandler.
     */
    private static ArrayList recoveryComponents_ = new ArrayList(3 /*initialCapacity*/);
    /**
     * Asks every created component to stop its log stream at EOF; errors go to the command's error
     * writer, and the return value is always 0.
     */
    static class FinishDBRestoreCmdHandler implements ICmdHandler {
        public int commandEntered(Writer error, String command, String[] args)  {
            try {
                Iterator it = recoveryComponents_.iterator();
                while(it.hasNext()) {
                    SQLFailoverDBRecoveryComponent recoveryComponent = (SQLFailoverDBRecoveryComponent)it.next();
                    recoveryComponent.readUntilEOFAndStop();
                }
            }
            catch(Exception ex) {
                ex.printStackTrace(new PrintWriter(error, true));
            }
            return 0;
        }
    }
    
    /**
     * One restored log statement, non-static so toString can use the enclosing registry. A
     * statementTime_ of -1 marks plain SQL in sql_, and any other value a prepared statement key
     * with its parameters.
     */
    class StatementData {
        long statementTime_;
        int statementGlobalNumber_;
        //sql_ and preparedParameters_ are mutually exclusive: one or another
        String sql_;
        ArrayList preparedParameters_;
        
        /**
         * For a prepared statement, installs these parameters on the shared prepared statement
         * before printing it, so calling toString changes that statement's current parameters.
         */
        public String toString() {
            if ( -1 == statementTime_ ) {
                return sql_;
            } else {
                SQLFailoverPreparedStatement prepStmt = getPrepStmtFromRegistry( statementTime_, statementGlobalNumber_);
                prepStmt.setParameters_ = preparedParameters_;
                try {
                    prepStmt.resetStatementParameters();
                } catch(SQLException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
                return new StringBuffer().append("Statement time: ")
                                         .append(statementTime_)
                                         .append(" StatementGlobalNumber:")
                                         .append(statementGlobalNumber_).append(' ')
                                         .append(prepStmt)
                                         .toString();
            }
        }
    }
    
    /**
     * One transaction's queued statements and its state; it is executed or discarded as a whole
     * once it reaches the head of the queue.
     */
    class TransactionData {
        public long transactionTime_;
        public long transactionGlobalNumber_;
        private int state_; //0 means in progress; 1 committed; 2 rolled back
        /**
         * Both executeStatments and markRolledback empty this queue, so a pooled TransactionData
         * starts with no leftover statements.
         */
        private FIFOQueue statements_ = new FIFOQueue("Reusable transaction data.");
        
        public final void addStatementData(StatementData stmtData) {
            statements_.push(stmtData);
        }
        
        public final boolean isComplete() {
            return (state_ != 0);
        }
        
        public final void markStarted() {
            state_ = 0;
        }

        public final void markCommited() {
            state_ = 1;
        }

        /**
         * Returns every queued statement to the shared pool at once, leaving executeStatments
         * nothing to run.
         */
        public final void markRolledback() {
            state_ = 2;
            while (statements_.getSize() > 0) {
                StatementData stmtData = (StatementData)statements_.pop();
                statementDataPool_.push(stmtData);
            }
        }
        
        /**
         * Runs only committed transactions. A time-0 pseudo-transaction holds one stand-alone
         * statement, run without rethrow. A real transaction runs every statement with rethrow and
         * then commits; the first failure rolls the connection back, logs and recycles the
         * statements not yet run, and recycles the failing one.
         */
        public void executeStatments() throws SQLException {
            /* execute statements retrieved from pool */
            if (state_ == 1) {
                StatementData stmtData = null;
                if (0 == transactionTime_) {
                    stmtData = (StatementData)statements_.pop();
                    SQLFailoverDBRecoveryComponent.this.executeStatement(stmtData);
                    statementDataPool_.push(stmtData);
                    if (autoCommit_) {
                        connection_.commit();
                    }
                } else {
                    SQLFailoverPreparedStatement prepStmt = null;
                    try {
                        while (statements_.getSize() > 0) {
                            stmtData = (StatementData)statements_.pop();
                            SQLFailoverDBRecoveryComponent.this.executeStatement(stmtData, true);
                            statementDataPool_.push(stmtData);
                            // Cleared after recycling so the catch block knows whether the failing
                            // statement still needs returning to the pool.
                            stmtData = null;
                        }
                        // A failed commit also reaches the catch block, with stmtData already
                        // null.
                        connection_.commit();
                    } catch (SQLException ex) {
                        //if error occured - rollback all
                        connection_.rollback();
                        
                        // Statements after the failing one never ran; each is logged through its
                        // toString and returned to the pool.
                        if (statements_.getSize() > 0) {
                            GlobalSystem.getLogFacility().error().write("" + statements_.getSize() + " were not executed for transaction: "
                                                            + "transactionTime: " + transactionTime_
                                                            + "; transactionGlobalNumber: " + transactionGlobalNumber_ + ":");
                            //write statements that were not executed into log
                            while (statements_.getSize() > 0) {
                                StatementData notExecuted = (StatementData)statements_.pop();
                                GlobalSystem.getLogFacility().error().write(notExecuted);
                                statementDataPool_.push(notExecuted); 
                            }
                        }
                        if (stmtData != null) {
                            statementDataPool_.push(stmtData);
                        }
                    }
                }
            }//else would happen if state = 2, i.e. rolled back => do nothing
        }
    }

    /**
     * Plain DataInputStream whose closeStream does nothing, so readUntilEOFAndStop has no effect
     * on it and a read past the end of the data throws EOFException.
     */
    private static class StaticDataInputStream extends DataInputStream implements ISQLDBRecoveryInputStream {

        public StaticDataInputStream(InputStream in) {
            super(in);
        }
        
        public void closeStream() {
        }
    }
    
    /**
     * Two-level map from a long time to a long id to an object, with int statement numbers widened
     * to long; a time with no inner map yields null from get and remove.
     */
    private static class Registry {
        LongToObjectHashMap firstLevelMap_ = new LongToObjectHashMap();
        
        public Object get(long time, long id) {
            LongToObjectHashMap secondLevelMap = (LongToObjectHashMap)firstLevelMap_.get(time);
            if (null != secondLevelMap) {
                return secondLevelMap.get(id);
            }
            return null;
        }
        
        public void put(long time, long id, Object obj) {
            LongToObjectHashMap secondLevelMap = (LongToObjectHashMap)firstLevelMap_.get(time);
            // The inner map for a time is created on first put.
            if (null == secondLevelMap) {
                secondLevelMap = new LongToObjectHashMap();
                firstLevelMap_.put(time, secondLevelMap);
            }
            secondLevelMap.put(id, obj);
        }
        
        public Object remove(long time, long id) {
            LongToObjectHashMap secondLevelMap = (LongToObjectHashMap)firstLevelMap_.get(time);
            if (null != secondLevelMap) {
                return secondLevelMap.remove(id);
            }
            return null;
        }
    }
    
    /**
     * One Database entry: its log folder, the alias of the target database and an optional set of
     * process names.
     */
    static class RecoveryRequest {
        String logLocation_;
        String backupAlias_;
        HashMap processes_;
        
        public RecoveryRequest(String logLocation, String backupAlias) {
            logLocation_ = logLocation;
            backupAlias_ = backupAlias;
            processes_ = null;
        }
        
        public void addProcess(String process) {
            if (processes_ == null) {
                processes_ = new HashMap(3);
            }
            // The map serves as a set, so a duplicate name is stored once.
            processes_.put(process, process);
        }
        
        /**
         * With no process list every name is relevant; otherwise only exact matches of the names
         * trimmed at parse time.
         */
        public boolean isRelevantProcess(String process) {
            if (processes_ == null || processes_.get(process) != null) {
                return true;
            }
            return false;
        }
    }
}
