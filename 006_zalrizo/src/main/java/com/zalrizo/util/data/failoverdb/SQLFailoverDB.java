/*
 * Gives one database alias a primary server plus ordered backups, and keeps connections going
 * across outages. initialize turns the XML config into an SQLDbConfigProvider array with the
 * primary at index 0 and resets the current index. makeConnection and reconnect walk that array
 * upward from the current index, retrying each server through connectTo and marking failed URLs
 * invalid, and they ask SQLFailoverCfgManager for a reload when every server fails. The error
 * classifiers decide whether an SQLException calls for a reconnect or a failover, or counts as a
 * duplicate key. Instances are cached per alias and may append records to a per-process statement
 * log.
 */
package com.zalrizo.util.data.failoverdb;

import com.zalrizo.util.ExternalClassLoader;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.data.DataUtils;
import com.zalrizo.util.data.SQLConnection;
import com.zalrizo.util.data.SQLDbConfigProvider;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * makeConnection always copies the active server's url, user and password into the inherited url_,
 * user_ and password_, and reconnect does so when it moves to a later index, so inherited code
 * refers to the server actually in use. reconnect also refreshes the inherited metadata_ and
 * dbProductName_, which drive the vendor-specific error checks below.
 */
public class SQLFailoverDB extends SQLdb {
    
    /**
     *  Special value of this DB global statement number indicating that
     *  transaction/statement wasn't logged.
     */
    public static final long UNDEFINED_STATEMENT_ID = -1;

    /** Log marker flags */
    public static final int MARKER_TRANSACTION_START = 0;
    public static final int MARKER_TRANSACTION_END = 1;
    public static final int MARKER_TRANSACTION_ROLLBACK = 2;
    public static final int MARKER_TRANSACTION_BODY = 3;
    /**
     * Each marker is written as an int. On open, the constructor writes two zero longs and then
     * MARKER_PROCESS_RESTART, so a reader of an appended log can see where each process run began
     * writing.
     */
    public static final int MARKER_PROCESS_RESTART = 4;
    
    /** Configuration settings */
    public static final String CFG_DB_ERRORS_FOR_RECONNECT = "dbErrorsForReconnect";
    public static final String CFG_DB_ERRORS_FOR_FAILOVER = "dbErrorsForFailover";
    public static final String CFG_DB_RECONNECT_ON_ANY_EXCEPTION = "reconnectOnAnyException";
    public static final String CFG_DB_FAILOVER_ON_ANY_EXCEPTION = "failoverOnAnyException";
    /**
     * BackupList is a child element of the database config. Each Backup child must carry url, user
     * and password attributes or it is skipped; reconnectAttempts and reconnectInterval are
     * optional there, as they are on the root element.
     */
    public static final String CFG_DB_BACKUP_LIST = "BackupList";
    public static final String CFG_DB_BACKUP = "Backup";
    public static final String CFG_DB_BACKUP_RECONNECT_ATTEMPTS = "reconnectAttempts";
    public static final String CFG_DB_BACKUP_RECONNECT_INTERVAL = "reconnectInterval";
    /**
     * statementLogPath is an XML attribute, but performStatementLogging is read as a JVM system
     * property, not from the config document.
     */
    public static final String CFG_DB_STATEMENT_LOG_DIRECTORY = "statementLogPath";
    public static final String CFG_PERFORM_STATEMENT_LOGGING = "performStatementLogging";

    /** Logging constants */
    public static final String LOG_FILENAME_EXTENSION = "log";
    public static final String STATEMENT_LOG_FILENAME_EXTENSION = "stmt";

    /**
     * An empty error list leaves the matching map null. isErrorRequiringReconnect then falls back
     * to its built-in vendor rules, and isErrorRequiringFailover returns false unless the
     * any-exception flag is set.
     */
    public static final String DFLT_DB_ERRORS_FOR_RECONNECT = "";
    public static final String DFLT_DB_ERRORS_FOR_FAILOVER = "";
    public static final boolean DFLT_DB_RECONNECT_ON_ANY_EXCEPTION = false;
    public static final boolean DFLT_DB_FAILOVER_ON_ANY_EXCEPTION = false;
    /**
     * Applied whenever reconnectAttempts or reconnectInterval is absent, for the primary and for
     * each backup separately; a backup does not inherit the primary's values.
     */
    public static final int DFLT_RECONNECT_ATTEMPTS = 3;
    public static final int DFLT_RECONNECT_INTERVAL = 5000; // milliseconds

    /**
     * Fallback alias for when initialize runs while alias_ is still null and the config has no
     * alias attribute, as with the private XMLData constructor.
     */
    private static final String UNKNOWN_DB_ALIAS = "UNKNOWN_DB_ALIAS"; 
    
    /** All valid DB configurations */
    private SQLDbConfigProvider [] dbConfigProviders_;
    /** Current DB configuration */
    private int currentDbConfigProviderIdx_;

    /**
     * Called back by reconnect when it lands on a later server; it may stay null, in which case
     * nothing is notified.
     */
    private ISQLFailoverHandler failoverHandler_;

    /**
     * When true, every SQLException is treated as needing a reconnect, overriding both the
     * configured code list and the vendor rules.
     */
    private boolean reconnectOnAnyException_;
    /**
     * The same override, applied in isErrorRequiringFailover.
     */
    private boolean failoverOnAnyException_;
    private String alias_;
    
    /**
     * Keys are vendor error codes parsed from the config and values are empty strings, since only
     * membership is checked. Each map is null when the config gives no list.
     */
    private IntToObjectHashMap dbErrorsForReconnect_;
    private IntToObjectHashMap dbErrorsForFailover_;

    /**
     * Set by initialize. Null disables the statement log, either because the attribute is missing
     * or because performStatementLogging turned logging off.
     */
    private String statementLogDirectory_;
    
	/**
	 * Instances keyed by adjusted alias. It is read and written only inside the synchronized
	 * getFailoverDB, whose class lock guards it.
	 */
	private static Map<String, SQLFailoverDB> FailoverDbMap_ = new HashMap<String, SQLFailoverDB>(3, 1);

    /**
     * Returns the cached instance for the alias, creating it on first use. The alias is normalized
     * with DataUtils.adjustAlias before lookup, so spellings that adjust to the same key share one
     * instance. A new instance is cached only after getConnection returns. An
     * IllegalArgumentException from the constructor is logged and null is returned. A null or
     * empty alias returns null without logging.
     */
    public static final synchronized SQLFailoverDB getFailoverDB (String alias) {
        if ((null == alias) || (0 == alias.length()))
            return null;
        
        alias = DataUtils.adjustAlias(alias);
        
        SQLFailoverDB db = FailoverDbMap_.get(alias);
        if (null == db) {
        	try {
        		db = new SQLFailoverDB(alias);
                db.getConnection();

                FailoverDbMap_.put(alias, db);
            } catch (IllegalArgumentException e) {
                GlobalSystem.getLogFacility().error().write(0, e.getMessage());
            }
        }

        return db;
    }

    /**
     * Decides only by a case-sensitive prefix whether a statement goes to the statement log: text
     * starting with CREATE, create, SELECT or select is skipped and everything else is logged.
     * Example: 'Select 1', or ' SELECT 1' with a leading space, returns true; 'select 1' returns
     * false. sql must be non-null.
     */
    public static boolean hasToBeLogged (String sql) {
        return    !sql.startsWith("CREATE") && !sql.startsWith("create")
        	   && !sql.startsWith("SELECT") && !sql.startsWith("select");
    }

    /**
     * Constructor. Sets alias and creates log file.
     * 
     * @param alias
     */
    protected SQLFailoverDB (String alias) {
        // Because super(alias) comes first, statementLogDirectory_ below is non-null only if
        // initialize already ran inside the superclass constructor. If it did, it saw alias_ still
        // null and read the alias attribute, and the next line replaces that value with the
        // adjusted constructor argument.
        super(alias);

        alias_ = DataUtils.adjustAlias(alias);
        
        preparedStatementsMap_ = new ObjectToIntHashMap();
        nextPreparedStatementId_ = 0;

        if (statementLogDirectory_ != null) {
            // Files go under <statementLogPath>/<alias>/ and are named after the process handle,
            // so each process writes its own .log and .stmt pair. Example: path logs, alias main
            // and handle 42 give logs/main/42.log and logs/main/42.stmt.
            String logFileName = statementLogDirectory_ + "/" + alias_ + "/" 
            		           + GlobalSystem.getProcessHandle() + "." + LOG_FILENAME_EXTENSION;
            // create whole directory structure if necessary
            File logFile = new File (logFileName);
            // Creating the parent of the .log file also provides the directory for the .stmt file,
            // since both share it.
            logFile.getAbsoluteFile ().getParentFile ().mkdirs();
            String statementRegistryFileName = statementLogDirectory_ + "/" + alias_ + "/" 
            								 + GlobalSystem.getProcessHandle()
            								 + "." + STATEMENT_LOG_FILENAME_EXTENSION;
            try {
                // Both streams open in append mode, so a process that gets the same handle again
                // adds to the earlier files instead of truncating them.
                logOutputStream_ = new DataOutputStream (
                    new BufferedOutputStream(new FileOutputStream (logFileName, true)));
                statementRegistryOutputStream_ = new DataOutputStream (
                        new BufferedOutputStream(new FileOutputStream (statementRegistryFileName, true)));
                // The restart record is two zero longs followed by the marker int, twenty bytes in
                // all. It is buffered here, not flushed.
                logOutputStream_.writeLong(0);
                logOutputStream_.writeLong(0);
                logOutputStream_.writeInt(MARKER_PROCESS_RESTART);
                
            } catch (IOException ex) {
                // On failure the error is only logged and construction continues. Any stream that
                // was not opened stays null, so callers of the getters must allow for null.
                GlobalSystem.getLogFacility().error().write(0, ex);
            }
        }
    }

    /**
     * Builds an instance directly from a config document for the test methods. Nothing is cached,
     * no alias argument is applied and no statement log streams are opened.
     */
    private SQLFailoverDB (XMLData systemConfigData) {
        super(systemConfigData);
    }

    /**
     * This method gets system configuration data and
     * do all necessary initialization.
     * 
     * @param systemConfigData
     */
    protected void initialize (XMLData systemConfigData) {
        // The primary entry below is built from the inherited driver_, url_, user_ and password_,
        // so the superclass setup must run before this point.
        super.initialize(systemConfigData);

        // alias_ is filled only while it is still null, so a reinitialize keeps the alias already
        // set.
        if (alias_ == null)
            alias_ = systemConfigData.getAttributeStringValue("alias", UNKNOWN_DB_ALIAS);

        // Servers are collected in a list and copied to an array at the end, once the number of
        // valid backups is known.
        List<SQLDbConfigProvider> dbConfigProviderList = new ArrayList<SQLDbConfigProvider>();
        
        // --------------------------------------------------------
        boolean reconnectOnAnyException = systemConfigData.getAttributeBooleanValue(
        		CFG_DB_RECONNECT_ON_ANY_EXCEPTION, DFLT_DB_RECONNECT_ON_ANY_EXCEPTION);
        reconnectOnAnyException_ = reconnectOnAnyException;

        // --------------------------------------------------------
        boolean failoverOnAnyException = systemConfigData.getAttributeBooleanValue(
        		CFG_DB_FAILOVER_ON_ANY_EXCEPTION, DFLT_DB_FAILOVER_ON_ANY_EXCEPTION);
        failoverOnAnyException_ = failoverOnAnyException;

        // --------------------------------------------------------
        String dbErrorsForReconnectString = systemConfigData.getAttributeStringValue(
                CFG_DB_ERRORS_FOR_RECONNECT,
                DFLT_DB_ERRORS_FOR_RECONNECT);
        if (    (null != dbErrorsForReconnectString)
                && (dbErrorsForReconnectString.length() > 0) ){
            // Each code parsed with ', ' as the separator becomes a key. Example: '17002, 17008'
            // yields keys 17002 and 17008. If the string is empty or parsing returns null, the
            // field keeps whatever value it had before.
            int[] errorsForReconnect = UtilityFunctions.getIntTokens(dbErrorsForReconnectString , ", ");
            if (null != errorsForReconnect) {
            	dbErrorsForReconnect_ = new IntToObjectHashMap(errorsForReconnect.length);
                int icount = errorsForReconnect.length;
                for (int i = 0; i < icount; ++i)
                	dbErrorsForReconnect_.put(errorsForReconnect[i], "");

                GlobalSystem.getLogFacility().info().write(this, 0,
                        new Object[]{"DB errors for reconnect are: ",
                                     dbErrorsForReconnect_.keySet(),
                                     "."});
            }
        }

        // --------------------------------------------------------
        String dbErrorsForFailoverString = systemConfigData.getAttributeStringValue(
                CFG_DB_ERRORS_FOR_FAILOVER,
                DFLT_DB_ERRORS_FOR_FAILOVER);
        if (    (null != dbErrorsForFailoverString)
                && (dbErrorsForFailoverString.length() > 0) ){
            // Same parsing as the reconnect list; these codes mark errors that
            // isErrorRequiringFailover reports as needing the next server.
            int[] errorsForFailover = UtilityFunctions.getIntTokens(dbErrorsForFailoverString , ", ");
            if (null != errorsForFailover) {
                dbErrorsForFailover_ = new IntToObjectHashMap(errorsForFailover.length);
                int icount = errorsForFailover.length;
                for (int i = 0; i < icount; ++i)
                    dbErrorsForFailover_.put(errorsForFailover[i], "");

                GlobalSystem.getLogFacility().info().write(this, 0,
                        new Object[]{"DB errors for failover are: ",
                                     dbErrorsForFailover_.keySet(),
                                     "."});
            }
        }

        // --------------------------------------------------------
        int reconnectAttempts = systemConfigData.getAttributeIntegerValue(
                CFG_DB_BACKUP_RECONNECT_ATTEMPTS, -1);
        // A missing attribute and an explicit -1 both fall back to the default, with a warning.
        if (-1 == reconnectAttempts) {
            reconnectAttempts = DFLT_RECONNECT_ATTEMPTS;
            GlobalSystem.getLogFacility().warning().write(
                this, 0,
                new Object[]{"Reconnect attempts count is not specified. Using default ",
                             new Integer(reconnectAttempts),
                             " attempts."});
        }
        
        // --------------------------------------------------------
        int reconnectInterval = systemConfigData.getAttributeIntegerValue(
                CFG_DB_BACKUP_RECONNECT_INTERVAL, -1);
        if (-1 == reconnectInterval) {
            reconnectInterval = DFLT_RECONNECT_INTERVAL;
            GlobalSystem.getLogFacility().warning().write(
                this, 0,
                new Object[]{"Reconnect interval to primary DB is not specified. Using default ",
                             new Integer(reconnectInterval),
                             " milliseconds."});
        }
        
        // --------------------------------------------------------
        statementLogDirectory_ = systemConfigData.getAttributeStringValue(
        		CFG_DB_STATEMENT_LOG_DIRECTORY, null);
        // Logging stays on unless the performStatementLogging system property is set.
        // Boolean.getBoolean is true only for the value 'true' in any letter case, so
        // -DperformStatementLogging=yes or =false both turn it off.
        String dbLoggingProperty = System.getProperty(CFG_PERFORM_STATEMENT_LOGGING);
        boolean performDBLogging = true;
        if (dbLoggingProperty != null) {
        	performDBLogging = Boolean.getBoolean(CFG_PERFORM_STATEMENT_LOGGING);
        }
        if (!performDBLogging) {
            statementLogDirectory_ = null;
        }
        
        // --------------------------------------------------------
        // Primary DB
        dbConfigProviderList.add(
            new SQLDbConfigProvider(
                    driver_,
                    url_,
                    user_,
                    password_,
                    reconnectAttempts,
                    reconnectInterval));
        
        // --------------------------------------------------------
        // Backup DB
        XMLData backupList = systemConfigData.getDocumentPart(CFG_DB_BACKUP_LIST);
        // Backups are appended in document order, which is the order failover walks them.
        if (null != backupList) {

            String backupURL;
            String backupUser;
            String backupPassword;

            int backupCount = 0;

            Iterator backupIterator = backupList.getDocumentPartsByTagName(CFG_DB_BACKUP);
            while (backupIterator.hasNext()) {
                XMLData backupData = (XMLData) backupIterator.next();
                if (null == backupData)
                    continue;
                // The counter runs before validation, so warnings number backups by position,
                // skipped ones included. Example: if the second Backup lacks a url, the warning
                // says backup #2 and the third is still #3.
                ++backupCount;
                
                // --------------------------------------------------------
                backupURL = backupData.getAttributeStringValue("url", null);
                // A backup without url, user or password is skipped with a warning, and the loop
                // continues with the next one.
                if (null == backupURL) {
                    GlobalSystem.getLogFacility().warning().write(
                            this, 0,
                            new Object[]{"URL is not specified for backup #",
                                         new Integer(backupCount),
                                         ". Ignoring this backup DB"});
                    continue;
                }

                // --------------------------------------------------------
                backupUser = backupData.getAttributeStringValue("user", null);
                if (null == backupUser) {
                    GlobalSystem.getLogFacility().warning().write(
                            this, 0,
                            new Object[]{"User is not specified for backup #",
                                         new Integer(backupCount),
                                         ". Ignoring this backup DB"});
                    continue;
                }

                // --------------------------------------------------------
                backupPassword = backupData.getAttributeStringValue("password", null);
                if (null == backupPassword) {
                    GlobalSystem.getLogFacility().warning().write(
                            this, 0,
                            new Object[]{"User password is not specified for backup #",
                                         new Integer(backupCount),
                                         ". Ignoring this backup DB"});
                    continue;
                }

                try {
                	// Decryption is tried on every backup password; if it throws, the stored text
                	// is used as the password.
                	backupPassword = CryptUtilities.decryptString(backupPassword);
                } catch (Exception e) {
                	// password is used as given if it can't be decrypted
                }

                // --------------------------------------------------------
                reconnectAttempts = backupData.getAttributeIntegerValue(
                		CFG_DB_BACKUP_RECONNECT_ATTEMPTS, -1);
                if (-1 == reconnectAttempts) {
                    reconnectAttempts = DFLT_RECONNECT_ATTEMPTS;
                    GlobalSystem.getLogFacility().warning().write(
                        this, 0,
                        new Object[]{"Reconnect attempts count is not specified for backup #",
                                     new Integer(backupCount),
                                     ". Using default ",
                                     new Integer(reconnectAttempts),
                                     " attempts."});
                }
                
                // --------------------------------------------------------
                reconnectInterval = backupData.getAttributeIntegerValue(
                		CFG_DB_BACKUP_RECONNECT_INTERVAL, -1);
                if (-1 == reconnectInterval) {
                    reconnectInterval = DFLT_RECONNECT_INTERVAL;
                    GlobalSystem.getLogFacility().warning().write(
                        this, 0,
                        new Object[]{"Reconnect interval is not specified for backup #",
                                     new Integer(backupCount),
                                     ". Using default ",
                                     new Integer(reconnectInterval),
                                     " milliseconds."});
                }

                // --------------------------------------------------------
                dbConfigProviderList.add(
                        new SQLDbConfigProvider(
                                driver_,
                                backupURL,
                                backupUser,
                                backupPassword,
                                reconnectAttempts,
                                reconnectInterval));
            }
        }
        
        // --------------------------------------------------------
        dbConfigProviders_ = new SQLDbConfigProvider[dbConfigProviderList.size()];
        dbConfigProviderList.toArray(dbConfigProviders_);
        currentDbConfigProviderIdx_ = 0;
    }

    private void reinitialize () {
    	// Reloads this alias's config through DataUtils.getDbConfig and rebuilds the server list.
    	// The log streams opened in the constructor are left as they are.
    	initialize(DataUtils.getDbConfig(alias_));
    }
    
    /**
     * Per-instance counter starting at 0, so the first number handed out is 1; it starts over in
     * each new process.
     */
    private  long transactionGlobalNumber_ = 0;

    public  long getNextTransactionGlobalNumber () {
        return ++transactionGlobalNumber_;
    }

    /**
     * Increments the counter under the instance monitor and returns the new value, so the first
     * call returns 1.
     */
    public synchronized int getNextPreparedStatementGlobalNumber(String sql) {
    	
    	synchronized(this) {
    		++preparedStatementGlobalNumber_;
            return preparedStatementGlobalNumber_;
    	}
    }

    /**
     * Opened by the constructor only when statement logging is configured; otherwise null.
     */
    private  DataOutputStream logOutputStream_;
    public  DataOutputStream getLogOutputStream () { return logOutputStream_; }

    /**
     * Registry stream for the .stmt file beside the .log file, with the same null rule as the log
     * stream.
     */
    private  DataOutputStream statementRegistryOutputStream_;
    public  DataOutputStream getStatementRegistryOutputStream () { return statementRegistryOutputStream_; }

    /**
     * Sets failover handler to be used
     *
     * @param failoverHandler Failover handler to use.
     */
    public synchronized
    void setFailoverHandler (ISQLFailoverHandler failoverHandler) {
        // Replaces any earlier handler; passing null turns notification off.
        failoverHandler_ = failoverHandler;
    }

    /**
     * Converts object to string
     *
     * @return String presentation of the object
     */
    public String toString () { return getAlias(); }

    /**
     * Returns this database alias
     *
     * @return this database alias
     */
    public String getAlias() { return alias_; }

    /** Prepared statemenets present in current database connection*/
    private ObjectToIntHashMap preparedStatementsMap_;
    /**
     * preparedStatementGlobalNumber_ starts at 0 and grows only through
     * getNextPreparedStatementGlobalNumber.
     */
    private int nextPreparedStatementId_;
    private int preparedStatementGlobalNumber_;

    /**
     * Gets first valid connection from any of specified configurations.
     * <P>Thread Safe.
     * 
     * @param isShared
     * @return SQLConnection database connection
     * @throws SQLException
     */
    protected synchronized 
    SQLConnection makeConnection(boolean isShared) throws SQLException {
        // Loops until some server connects. Each pass first applies any pending reconfiguration,
        // then tries servers from the current index upward, each through connectTo with its own
        // retry count. Servers below the current index are not retried unless a reinitialize
        // resets the index to 0. The method returns only with a connection; otherwise it ends only
        // when an exception not caught here escapes.
        SQLConnection dbCon = null;

        do {
            // When waitForReconfig returns true, the server list is rebuilt from the stored config
            // before this pass and the index goes back to 0.
            if (SQLFailoverCfgManager.waitForReconfig()) {
                // Re-read config from DB
            	reinitialize();
            }

            // The dbCon check stops the loop at the first success, and the index then records that
            // server so that later calls and failover start from it.
            for (int i = currentDbConfigProviderIdx_; (null == dbCon) && (i < dbConfigProviders_.length); ++i) {
                try {
                    dbCon = connectTo(dbConfigProviders_[i], isShared);
                    // set current index to recently used
                    currentDbConfigProviderIdx_ = i;
                } catch (SQLCannotReconnectException reconnectEx) {
                    // connectTo already logged each failed attempt, so a server that ran out of
                    // attempts is only marked invalid here. Other SQLExceptions are also marked
                    // invalid and are logged at debug level.
                    SQLUrlManager.getInstance().markUrlAsInvalid(dbConfigProviders_[i].getUrl());
                } catch (SQLException sqlEx) {
                    SQLUrlManager.getInstance().markUrlAsInvalid(dbConfigProviders_[i].getUrl());
                    GlobalSystem.getLogFacility().debug().write(
                                    this, 0,
                                    sqlEx.getMessage());
                }
            }

            // With every server from the current index on unreachable, a config reload is
            // requested and the list is tried again on the next pass.
            if (null == dbCon) {
                // all server are off or there is no main and/or backup aliases
                // Ask SQLFailoverCfgManager to go to DB and re-read configuration
                SQLFailoverCfgManager.askForReconfig(alias_);
            }

        } while (dbCon == null);

		// Copies the active server's settings into the inherited fields so that inherited code
		// refers to the server now in use.
		url_ = dbConfigProviders_[currentDbConfigProviderIdx_].getUrl();
		user_ = dbConfigProviders_[currentDbConfigProviderIdx_].getUser();
		password_ = dbConfigProviders_[currentDbConfigProviderIdx_].getPassword();

        // Callers get the raw connection wrapped in SQLFailoverConnection, which also holds a
        // reference back to this instance.
        return new SQLFailoverConnection(this, dbCon);
    }

    synchronized SQLConnection reconnect(boolean isShared) throws SQLException {
        // Same search loop as makeConnection, but it returns the bare connection and refreshes
        // metadata_ and dbProductName_ from the server it reached.
        SQLConnection dbCon = null;
        // Holds a shared connection that is opened only for a non-shared reconnect and used only
        // for the metadata read below.
        Connection tempCon = null;

        // Remembered so that only a move to a later server counts as a failover.
        int oldDbConfigProviderIdx = currentDbConfigProviderIdx_; 
        
        do {
            if (SQLFailoverCfgManager.waitForReconfig()) {
                // Re-read config from DB
            	reinitialize();
            }

            for (int i = currentDbConfigProviderIdx_; (null == dbCon) && (i < dbConfigProviders_.length); ++i) {
                try {
                	if (!isShared) { 
                		// For a non-shared request a shared connection to the same server is
                		// opened first; if that fails, the non-shared connection is not attempted
                		// on that server.
                		tempCon = connectTo(dbConfigProviders_[i], true);
                	}
                    dbCon = connectTo(dbConfigProviders_[i], isShared);
                    currentDbConfigProviderIdx_ = i;
                } catch (SQLCannotReconnectException reconnectEx) {
                    SQLUrlManager.getInstance().markUrlAsInvalid(dbConfigProviders_[i].getUrl());
                } catch (SQLException sqlEx) {
                    SQLUrlManager.getInstance().markUrlAsInvalid(dbConfigProviders_[i].getUrl());
                    GlobalSystem.getLogFacility().debug().write(
                                    this, 0,
                                    sqlEx.getMessage());
                }
            }

            if (null == dbCon) {
                // all server are off or there is no main and/or backup aliases
                // Ask SQLFailoverCfgManager to go to DB and re-read configuration
                SQLFailoverCfgManager.askForReconfig(alias_);
            }

        } while (dbCon == null);
        
        // Only a higher index fires the handler and updates url_, user_ and password_. Example:
        // entering at 0 and connecting at 1 notifies. If a reinitialize reset the list and the
        // search ended at 0 from an old index of 1, nothing is notified and the inherited fields
        // keep their earlier values.
        if (currentDbConfigProviderIdx_ > oldDbConfigProviderIdx) {
            notifyFailoverHandler();

    		url_ = dbConfigProviders_[currentDbConfigProviderIdx_].getUrl();
    		user_ = dbConfigProviders_[currentDbConfigProviderIdx_].getUser();
    		password_ = dbConfigProviders_[currentDbConfigProviderIdx_].getPassword();
        }

        try {
        	if (tempCon != null) {
        		// Metadata comes from the shared connection when one was opened, and from the
        		// returned connection otherwise.
        		metadata_ = tempCon.getMetaData();
        	} else {
        		metadata_ = dbCon.getMetaData();
        	}
            dbProductName_ = metadata_.getDatabaseProductName();
        } catch (Exception ex) {
            // unable to get metadata for a connection. log warning.
            GlobalSystem.getLogFacility().warning().write(
                    this,
                    new Object[]{"Unable to get metadata for ", url_});
            // With the product name 'UNKNOWN', no vendor branch matches in the error classifiers,
            // so only configured codes and the any-exception flags apply.
            dbProductName_ = "UNKNOWN";
        }
        checkForWarning (dbCon.getWarnings());

        // metadata_ is null here only if no earlier value existed and the lookup failed; in that
        // case the connection summary is not logged.
        if (null != metadata_) {
            GlobalSystem.getLogFacility().info().write(
                    this, 0,
                    new Object[] {
                        "\nConnected to:      ", metadata_.getURL(),
                        "\nDriver:            ", metadata_.getDriverName(),
                        "\nVersion:           ", metadata_.getDriverVersion(),
                        "\nDatabase Product:  ", dbProductName_, metadata_.getDatabaseProductVersion(),
                        "\n" });
        }

        return dbCon;
    }

    /**
     * Marks current database as invalid.
     *
     * <P>Thread Safe
     */
    synchronized void markCurrentDbAsInvalid () {
        // Only marks the URL in SQLUrlManager. The current index is unchanged, so the next search
        // still starts at this server.
        SQLUrlManager.getInstance().markUrlAsInvalid(dbConfigProviders_[currentDbConfigProviderIdx_].getUrl());
    }
    
    /**
     * Move to the next backup server
     * 
     * @throws SQLException is thrown if there is no more backup servers
     */
    synchronized void failover () throws SQLException {
        // primary, first backup, second backup, ..., last backup
        if (   (dbConfigProviders_.length <= 1)
            || (currentDbConfigProviderIdx_ >= dbConfigProviders_.length - 1)) {
            // Thrown when the current server is the last one or there are no backups. Example:
            // with a primary and two backups the index moves from 0 to 1 to 2, and a call at 2
            // throws. No connection is made here; the next makeConnection or reconnect starts its
            // search at the new index.
            throw new SQLCannotFailoverException("There is no more backup servers for '" + alias_ + "' DB alias.");
        }
        
        // mark current idx as invalid
        SQLUrlManager.getInstance().markUrlAsInvalid(dbConfigProviders_[currentDbConfigProviderIdx_].getUrl());
        // switch to next backup
        ++currentDbConfigProviderIdx_;
    }

    /**
     * Connects to the given database server, retrying on failure.
     *
     * @param dbConfigProvider
     * @return SQLConnection database connection
     * @throws SQLException
     */
    private SQLConnection connectTo(SQLDbConfigProvider dbConfigProvider, boolean isShared) throws SQLException {
        
        // Tries one server up to getReconnectAttempts times, sleeping getReconnectInterval
        // milliseconds between failures but not after the last one. Example: 3 attempts at 5000 ms
        // that all fail take two sleeps, about 10 s plus connect time, and then throw
        // SQLCannotReconnectException. A count of 0 or less makes no attempt and throws at once.
        SQLConnection retVal = null;
        
        int jcount = dbConfigProvider.getReconnectAttempts();
        for (int j = 0; (null == retVal) && (j < jcount); ++j) {
            try {
                // This is the inherited four-argument makeConnection that opens one connection to
                // the given server, not the failover search in this class.
                retVal = makeConnection(dbConfigProvider.getUrl(),
                                        dbConfigProvider.getUser(),
                                        dbConfigProvider.getPassword(),
                                        isShared);
            } catch (SQLException sqlEx) {
                GlobalSystem.getLogFacility().debug().write(
                        this, 0,
                        new Object[] {"\nAttempt " + (j + 1) + " of " + jcount + " failed to connect to ", dbConfigProvider.getUrl(),
                                       "\nSQLException: ", sqlEx,
                                       "\nVendor Code = " + sqlEx.getErrorCode(),
                                       "\nSQL State = " + sqlEx.getSQLState(),
                                       j < jcount - 1 ? "\nWill try again in " + dbConfigProvider.getReconnectInterval() + " milliseconds" : ""
                                    });
                if (j < jcount - 1) {
                    try {
                        // An interrupt during the pause is swallowed, and the next attempt starts
                        // early.
                        Thread.sleep(dbConfigProvider.getReconnectInterval());
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
        if (null == retVal) {
            throw new SQLCannotReconnectException("'" + alias_ + "' failed to connect to '" + 
                    dbConfigProvider.getUrl() + "' " + 
                    dbConfigProvider.getReconnectAttempts() + " times.");
        }
        
        return retVal;
    }

    /**
     * Indicates if an error can be solved by reconnections to the same databse.
     *
     * @param e SQLException
     * @return TRUE if error can be fix by simple reconnection
     */
    boolean isErrorRequiringReconnect (SQLException e) {
        // Decides in strict precedence: first the any-exception flag, then the configured code
        // list (whose presence disables the vendor rules entirely), then rules chosen by
        // case-sensitive substrings of dbProductName_. Sybase family and Microsoft SQL Server:
        // native code 0; ACCESS: -1022; Oracle: 17002; PostgreSQL: SQLState 08006 or 08004; HSQL:
        // message contains SocketException; MySQL: SQLState 08S01. Example: on Oracle with no
        // list, code 17002 returns true and any other code returns false.
        boolean retVal = false;

        int dbNativeCode = e.getErrorCode();

        if (reconnectOnAnyException_) {
            retVal = true;
        } else if (dbErrorsForReconnect_ != null) {
            retVal = dbErrorsForReconnect_.containsKey(dbNativeCode);
        } else if (0 > dbProductName_.indexOf("Sybase")
        		    && 0 > dbProductName_.indexOf("Adaptive Server Anywhere")) {
            // Sybase and Adaptive Server Anywhere are separated out first and handled by the final
            // else; the other vendors are tried in this order, and only the first matching name
            // applies.
            if (   0 <= dbProductName_.indexOf("Microsoft")
                && 0 <= dbProductName_.indexOf("SQL Server")) {
                switch (dbNativeCode) {
                case 0:
                    retVal = true;
                    break;
                default:
                    break;
                }
            }
            else if (0 <= dbProductName_.indexOf("ACCESS")) {
                // ACCESS
                switch (dbNativeCode) {
                case -1022:
                    retVal = true;
                    break;
                default:
                    break;
                }
            }
            else if (0 <= dbProductName_.indexOf("Oracle")) {
                // Oracle
                switch (dbNativeCode) {
                case 17002:                  ///< I/O exception: Software caused connection abort
                    retVal = true;
                    break;
                default:
                    break;
                }
            }
            else if (0 <= dbProductName_.indexOf("PostgreSQL")) {
                // PostgreSQL
                
                if (("08006".equals(e.getSQLState())) || ("08004".equals(e.getSQLState()))) {
                    retVal = true;
                }
            }
            else if (0 <= dbProductName_.indexOf("HSQL")) {
                // HSQL
                
                retVal = e.getMessage().contains("SocketException");
            }
            else if ((0 <= dbProductName_.indexOf("MySQL")) && "08S01".equals(e.getSQLState())) {
                // MySQL
                retVal = true;
            }
        }
        else {
            // Sybase
            switch (dbNativeCode) {
            // Sybase-family servers reconnect on native code 0, the same rule as Microsoft SQL
            // Server.
            case 0:
                retVal = true;
                break;
            default:
                break;
            }
        }

        return retVal;
    }

    /**
     * Indicates if an error can be solved by connection to a new database.
     *
     * @param e SQLException
     * @return TRUE if error requires failover
     */
    boolean isErrorRequiringFailover (SQLException e) {
        // Unlike the reconnect check, there are no vendor rules here: without the flag or a
        // configured list, every error returns false.
        boolean retVal = false;

        int dbNativeCode = e.getErrorCode();

        if (failoverOnAnyException_) {
            retVal = true;
        } else if (dbErrorsForFailover_ != null) {
            retVal = dbErrorsForFailover_.containsKey(dbNativeCode);
        } else {
            retVal = false;
        }
        
        return retVal;
    }

    /**
     * Duplicate-key signals per vendor: native codes for Microsoft SQL Server and ACCESS, SQLState
     * for the others. 23505 is shared by Sybase, Adaptive Server Anywhere and PostgreSQL, and
     * 23000 by Oracle and MySQL.
     */
    private static final int DUP_KEY_MSSQL = 2601;
    private static final int DUP_KEY_ACCESS = 0;
    private static final String DUP_SQLSTATE_ORACLE = "23000";
	private static final String DUP_SQLSTATE_MYSQL = "23000";
    private static final String DUP_SQLSTATE = "23505";
        
    /**
     * Indicates if an error is due to insertion into the table a duplicating key.
     *
     * @param e SQLException
     * @return TRUE if error is due to insertion a duplicating key
     */
    boolean isDuplicateKeyError (SQLException e) {
        
        // The vendor checks form an else-if chain, but MySQL is tested separately afterwards, so a
        // MySQL name with SQLState 23000 returns true whatever the chain decided, and nothing
        // turns a true back to false. For ACCESS, any error with native code 0 counts as a
        // duplicate key.
        boolean retVal = false;

        int dbNativeCode = e.getErrorCode();

        if (    ((0 <= dbProductName_.indexOf("Sybase")) || (0 <= dbProductName_.indexOf("PostgreSQL")) || (0 <= dbProductName_.indexOf("Adaptive Server Anywhere")))
             && (DUP_SQLSTATE.equals(e.getSQLState())) ) {
            retVal = true;
        }
        else if (    (0 <= dbProductName_.indexOf("Microsoft")) 
                  && (0 <= dbProductName_.indexOf("SQL Server"))
                  && (dbNativeCode == DUP_KEY_MSSQL) ) {
            retVal = true;
        }
        else if (    (0 <= dbProductName_.indexOf("ACCESS"))
                  && (dbNativeCode == DUP_KEY_ACCESS) ) {
            retVal = true;
        }
        else if (    (0 <= dbProductName_.indexOf("Oracle"))
                  && DUP_SQLSTATE_ORACLE.equals(e.getSQLState()) ) {
            retVal = true;
        }

        if ((0 <= dbProductName_.indexOf("MySQL")) && DUP_SQLSTATE_MYSQL.equals(e.getSQLState())) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Notifies failover handler about database failover.
     */
    private void notifyFailoverHandler () {
        // Runs the handler synchronously. Since its only caller, reconnect, is synchronized, the
        // handler runs while this instance's monitor is held.
        if (null != failoverHandler_)
            failoverHandler_.handleFailover();
    }

    /**
     * Test table to check number of columns and types
     */
    private static class Table extends SQLTable {
        /**
         * Minimal SQLTable for the test methods; the two trailing constructor arguments are passed
         * as null.
         */
        public Table(SQLdb db,
                     Connection con,
                     String name,
                     String fields[],
                     String fieldTypes[]                 
                    ) throws SQLException {
            super(db, con, name, fields, fieldTypes, null, null);
        }
        /**
         * Rows are never turned into objects; the tests only check for, create, insert into and
         * drop the table.
         */
        public Object createRecordData(ResultSet rs) {
            return null;
        } 
    } 
    
    static void test_detectNetworkLostErrorCodes () {
        // Interactive check against one MySQL server. It connects, creates RECON_TEST_TBL if
        // missing, then inserts while the operator has the network down, so the resulting
        // SQLException goes to the debug log. The table is dropped once the network is back and
        // the JVM exits; any throwable instead ends the test with a stack trace and no exit call.
        try {
            XMLData mysqlConfig = XMLData.valueOf(
                    "<?xml version='1.0'?>" +
                    "   <Database" +
                    "        alias=\"mysql\"" + 
                    "        driver=\"com.mysql.jdbc.Driver\"" +
                    "        url=\"jdbc:mysql://mysql-host.example:3306/testdb\"" +
                    "        user=\"root\"" +
                    "        password=\"PASSWORD_PLACEHOLDER\"" +
                    "        numberOfDedicatedConnections=\"3\"" +
                    "        numberOfNonDedicatedConnections=\"0\"" +
                    "        reconnectAttempts=\"2\"" +
                    "        reconnectInterval=\"1000\"" +
                    "    >" +
                    "   </Database>"
                    );
            
            GlobalSystem.getLogFacility().debug().write("\nCheck network connection and press enter to continue...");
            waitForEnter();
            
            // Uses the private XMLData constructor, so nothing is cached under the alias and no
            // statement log is opened.
            SQLFailoverDB db = new SQLFailoverDB(mysqlConfig);
            Connection con = db.getConnection();
            Table table = new Table(
                        db, 
                        con, 
                        "RECON_TEST_TBL", 
                        new String[]{"FIELD1", "FIELD2"}, 
                        new String[]{"TEXT", "TEXT"});
            if (!db.tableExists(table.name()))
                table.create();
            
            GlobalSystem.getLogFacility().debug().write("\nUnplug network cable and press enter to continue...");
            waitForEnter();
            
            try {
                table.insertRow(new String[]{"'asd1'", "'asdf2'"});
            } catch (SQLException sqlex) {
                GlobalSystem.getLogFacility().debug().write(sqlex);
            }
            
            GlobalSystem.getLogFacility().debug().write("\nPlugin network cable and press enter to continue...");
            waitForEnter();
            
            table.drop();
            System.exit(0);
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
    
    static void test_failoverToBackups () {
        
        try {
            // Interactive failover walk with a primary and two backups that all point at the same
            // server, so a working target exists while later entries remain. The same table schema
            // must exist on every server.
            XMLData config = XMLData.valueOf(
                    "<?xml version='1.0'?>" +
                    "   <Database" +
                    "        alias=\"oracle\"" + 
                    "        driver=\"oracle.jdbc.driver.OracleDriver\"" +
                    "        url=\"jdbc:oracle:thin:@oracle-host.example:1521:ELT\"" +
                    "        user=\"admin\"" +
                    "        password=\"PASSWORD_PLACEHOLDER\"" +
                    "        numberOfDedicatedConnections=\"3\"" +
                    "        numberOfNonDedicatedConnections=\"0\"" +
                    "        reconnectAttempts=\"2\"" +
                    "        reconnectInterval=\"1000\"" +
                    "    >" +
                    "   <BackupList>" +
                    "       <Backup" +
                    "            url=\"jdbc:oracle:thin:@oracle-host.example:1521:ELT\"" +
                    "            user=\"admin\"" +
                    "            password=\"PASSWORD_PLACEHOLDER\"" +
                    "            reconnectAttempts=\"3\"" +
                    "            reconnectInterval=\"500\"" +
                    "        />" +
                    "       <Backup" +
                    "            url=\"jdbc:oracle:thin:@oracle-host.example:1521:ELT\"" +
                    "            user=\"admin\"" +
                    "            password=\"PASSWORD_PLACEHOLDER\"" +
                    "            reconnectAttempts=\"2\"" +
                    "            reconnectInterval=\"1500\"" +
                    "        />" +
                    "   </BackupList>" +
                    "   </Database>"
                    );
            
            String tableName = "RECON_TEST_TBL";
            String [] fieldNames = {"FIELD1", "FIELD2"};
            String [] fieldTypes = {"TEXT", "TEXT"};
            
            GlobalSystem.getLogFacility().debug().write(
                    "\nThis test assumes that you have the same talbes' schemas on both primary and all backups servers." +
                    "\nTableName: " + tableName + "\n" +
                    "FieldsName: " + Arrays.asList(fieldNames) + "\n" +
                    "FieldTypes: " + Arrays.asList(fieldTypes) + "\n" +
                    "Press enter to continue ...\n");
            waitForEnter();
            
            SQLFailoverDB db = new SQLFailoverDB(config);
            Connection con = db.getConnection();
            Table table = new Table(
                        db, 
                        con, 
                        tableName, 
                        fieldNames, 
                        fieldTypes);
            
            GlobalSystem.getLogFacility().debug().write("\nWriting to the primary's table...");
            table.insertRow(new String[]{"'asd1'", "'asdf2'"});
            GlobalSystem.getLogFacility().debug().write("\nOk.");
            
            // For each server from the current one on, the current entry is marked invalid and
            // replaced by a copy whose URL has '_wrong' plus the loop index appended, so a
            // reconnect cannot return to it. An insert is then issued, and the index before and
            // after is logged. The private fields are reachable because this static method is in
            // the same class.
            for (int i = db.currentDbConfigProviderIdx_, icount = db.dbConfigProviders_.length; i < icount; ++i) {
                int lastConnectedDbIdx = db.currentDbConfigProviderIdx_;
                SQLDbConfigProvider currentDbConfigProvider = db.dbConfigProviders_[db.currentDbConfigProviderIdx_];
                
                // damage current db config to force an invalid URL to be used on reconnect.
                GlobalSystem.getLogFacility().debug().write("\nMark current DB URL '" + currentDbConfigProvider.getUrl() 
                                                            + "' as invalid and damage it on purpose to prevent reconnection.");
                SQLUrlManager.getInstance().markUrlAsInvalid(currentDbConfigProvider.getUrl());
                db.dbConfigProviders_[db.currentDbConfigProviderIdx_] = new SQLDbConfigProvider(
                            currentDbConfigProvider.getDriver(),
                            currentDbConfigProvider.getUrl() + "_wrong" + i,
                            currentDbConfigProvider.getUser(), 
                            currentDbConfigProvider.getPassword(),
                            currentDbConfigProvider.getReconnectAttempts(),
                            currentDbConfigProvider.getReconnectInterval());
                
                GlobalSystem.getLogFacility().debug().write("\nWriting to the next backup's table...");
                table.insertRow(new String[]{"'asd1'", "'asdf2'"});
                GlobalSystem.getLogFacility().debug().write("\nConnection switched from " + lastConnectedDbIdx + " to " + db.currentDbConfigProviderIdx_);
                GlobalSystem.getLogFacility().debug().write("\nOk.");
            }
            
            System.exit(0);
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
    
    static void test_reconnectAndReplayTrn () throws Exception {
        // Loads the MySQL driver through ExternalClassLoader before any connection is opened.
        ExternalClassLoader.getInstance().loadClass("com.mysql.jdbc.Driver");
        
        // Fifteen attempts five seconds apart give the single server fourteen pauses, about
        // seventy seconds of waiting, before connectTo gives up.
        XMLData mysqlConfig = XMLData.valueOf(
                "<?xml version='1.0'?>" +
                "   <Database" +
                "        alias=\"mysql\"" + 
                "        driver=\"com.mysql.jdbc.Driver\"" +
                "        url=\"jdbc:mysql://mysql-host.example:3306/testdb\"" +
                "        user=\"root\"" +
                "        password=\"PASSWORD_PLACEHOLDER\"" +
                "        numberOfDedicatedConnections=\"3\"" +
                "        numberOfNonDedicatedConnections=\"0\"" +
                "        reconnectAttempts=\"15\"" +
                "        reconnectInterval=\"5000\"" +
                "    >" +
                "   </Database>"
                );
        
        SQLFailoverDB db = new SQLFailoverDB(mysqlConfig);
        
        // connect(false) is inherited; the table and the prepared statement both use this one
        // connection.
        Connection con = db.connect(false);
        Table table = new Table(
                    db, 
                    con, 
                    "RECON_TEST_TBL", 
                    new String[]{"FIELD2"}, 
                    new String[]{"INTEGER"});
        if (!db.tableExists(table.name()))
            table.create();
        
        // With auto-commit off, rows 1 to 5 form one open transaction when the operator breaks the
        // network, and row 6 and the commit follow afterwards.
        con.setAutoCommit(false);
        table.insertRow(new String[]{"1"});
        table.insertRow(new String[]{"2"});
        PreparedStatement pstmt = con.prepareStatement("INSERT INTO RECON_TEST_TBL VALUES  (?)");
        pstmt.setInt(1, 3);
        pstmt.executeUpdate();
        pstmt.clearParameters();
        pstmt.setInt(1, 4);
        pstmt.executeUpdate();
        pstmt.clearParameters();
        pstmt.setInt(1, 5);
        pstmt.executeUpdate();
        pstmt.clearParameters();
        System.out.println("Introduce some network trouble and press any key...");
        waitForEnter();
        
        pstmt.setInt(1, 6);
        pstmt.executeUpdate();
        pstmt.clearParameters();
        
        con.commit();
        
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery("select max(FIELD2) from RECON_TEST_TBL");
        rs.next();
        // If all six rows reached the table, the printed maximum is 6.
        System.out.println("!!! AD_TEMP " + rs.getInt(1));
        
        // The drop is followed by a commit because auto-commit is still off.
        table.drop();
        
        con.commit();
    }

    static void waitForEnter() throws IOException {
        // Blocks until at least one byte arrives on standard input and consumes up to two, enough
        // for a CR LF line end from a single Enter.
        System.in.read(new byte[2]);
    }

    public static void main(String[] args) throws Exception {
    	// Sets the global namespace and initializes SQLFailoverCfgManager before any connection,
    	// since makeConnection and reconnect query it on every pass. Only the replay test is run.
    	GlobalSystem.setGlobalNameSpace("");
        SQLFailoverCfgManager.initialize();
        
        test_reconnectAndReplayTrn();
    }
}
