/*
 * Wraps one SQL database for the order management system. Construction opens or reuses a named
 * SQLdb from configuration, builds the portfolio tables and, outside static mode, ensures the live
 * and history message tables exist. As an Observer it takes MessageArrivedEvent notifications and
 * hands them to the db update thread, which applies events to the message table through
 * updateMessageTable. As an Observable its notifyObservers always broadcasts. Query helpers turn
 * OMSysQuery objects and statistics vectors into SELECTs over the message table and read back
 * message ids or typed aggregate values; several methods share the single statement stmt_.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;
import com.zalrizo.eltrader.oms.event.MessageChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionRemovedEvent;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.Event;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.data.Database;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.esevent.SystemAlertEvent;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.value.Value;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 *  OMS Data base driver. Has methods to update database in a separate thread.
 */
public class OMSdb extends Observable implements Observer {
    /**
     * Database wrapper shared by every table object built here. It is either fetched by name from
     * the SQLdb registry or created from the configuration.
     */
    private SQLdb sdb_;
    /**
     * Set in initialize and cleared in closeConnection; the other methods ask sdb_.connection()
     * each time instead of reading this field.
     */
    private Connection con_;
    /**
     * Shared statement used by getLastMessageId, getLastConnectionMsgId and addMessage.
     * closeConnection closes it and sets it to null.
     */
    private Statement stmt_;

    private PortfolioHierarchyTable portfolioHierarchyTable_;
    private PortfolioSetupTable portfolioSetupTable_;
    private MessageTable messageTable_;

    /**
     * Built in history mode (true). recreateMessageTables rebuilds it together with the live
     * table.
     */
    private MessageTable histMessageTable_;
    /**
     * Only created when the history on-start option is "load"; otherwise it stays null.
     */
    private HistMessageSet histMessageSet_;

    /**
     * Filled with default metadata and passed to every MessageTable, so all of them share one
     * field layout.
     */
    private FieldMetaDataSet fms_;
    /**
     * Assigned in initMd; null there means the dictionary-less static mode.
     */
    private OMSMessageDictionary md_;

    public OMSdb(Configurator cfg) throws BadConfigFileException, SQLException {
        initialize(cfg);
    }

    public OMSdb(Configurator cfg, OMSMessageDictionary md)
            throws BadConfigFileException, SQLException {
        // With no dictionary, static mode is forced by writing into the caller's Configurator, so
        // initialize skips the message tables. The dictionary itself is only stored later by
        // initMd.
        if (null == md) {
            cfg.setPropertyValue("oms_mode", "static");
        }
        initialize(cfg);
    }

    /**
     * Order matters. The connection and statement come first, then the metadata that the tables
     * need, then the portfolio tables (always built), and last the message tables and SELECT
     * prefix, unless in static mode.
     */
    private void initialize(Configurator cfg)
            throws BadConfigFileException, SQLException {

        // The value of oms_database also prefixes the connection keys; for example "omsdb" leads
        // to "omsdb_driver", "omsdb_url", "omsdb_user" and "omsdb_password".
        String omsdbName = cfg.getPropertyStringValue("oms_database");
        sdb_ = SQLdb.getDB(omsdbName);

        // No registered database by that name, so a new one is opened. User and password default
        // to empty strings, while driver and URL use the no-default lookup.
        if (null == sdb_) {
            String dbDriver = cfg.getPropertyStringValue(omsdbName + "_driver");
            String dbURL = cfg.getPropertyStringValue(omsdbName + "_url");
            String dbUser =
                    cfg.getPropertyStringValue(omsdbName + "_user", "");
            String dbPsw =
                    cfg.getPropertyStringValue(omsdbName + "_password", "");

            sdb_ = new SQLdb(dbDriver, dbURL, dbUser, dbPsw);
        }
        con_ = sdb_.connection();
        stmt_ = connection().createStatement();

    	  fms_ = new FieldMetaDataSet();
        // Must run before any MessageTable is constructed, since each one is given fms_.
        fms_.fillWithDefaultMetaData();
        initalizePortfolioTables();

        // if static mode, no more db initialization should be done.
        if ("static".equals(cfg.getPropertyStringValue("oms_mode", null))) {
            return;
        }

        // Creation happens only when the table is missing, so rows from earlier runs are kept
        // unless initMd clears them.
        messageTable_ = new MessageTable(sdb_, fms_, "MessageTable", false);

        if (!sdb_.tableExists(messageTable_.tableName())) {
            messageTable_.create();
        }

        histMessageTable_ =
                new MessageTable(sdb_, fms_, "HistMessageTable", true);

        if (!sdb_.tableExists(histMessageTable_.tableName())) {
            histMessageTable_.create();
        }

        // DISTINCT collapses duplicate rows. toSQL appends a WHERE clause to this prefix.
        sqlSELECTprefix_ = "SELECT DISTINCT " + 
        fms_.name(16579) +
                          " FROM " + messageTable_.tableName();
    }

    /**
     * Public, so callers can rebuild both portfolio table objects; each call replaces the two
     * fields.
     */
    public void initalizePortfolioTables() throws SQLException {
        portfolioHierarchyTable_ = new PortfolioHierarchyTable(sdb_);
        portfolioSetupTable_ = new PortfolioSetupTable(sdb_);
    }

    /**
     * Initializes Message dictionary.
     */
    void initMd(Configurator cfg, OMSMessageDictionary md)
            throws SQLException {
        // The database name again serves as the prefix for the filter and on-start keys read
        // below.
        String omsdbName = cfg.getPropertyStringValue("oms_database");

        md_ = md; // no md - static mode.
        if (null == md_) {
            return;
        }

        // Seeds the dictionary so new ids continue after the highest id stored in the live table;
        // an empty table gives 0. This reads messageTable_, which exists only when initialize ran
        // outside static mode.
        int lastBefore = getLastMessageId(messageTable_.tableName());

        md_.setLast(lastBefore);

        String filterName =
                cfg.getPropertyStringValue(omsdbName +
                        "_message_filter_name", null);

        // A missing or empty filter name sets no filter. An unregistered name only logs a warning,
        // and the dictionary keeps running without a filter.
        if (null != filterName && filterName.length() > 0) {
            BoolExpr filter = OMSystem.getMessageFilter(filterName);

            if (null != filter) {
                md_.setFilter(filter);
            } else {
                String text =
                        "OMSdb: message filter '" + filterName +
                                "' is not registered.\n";
                String ignored = "Filter ignored";

                OMSystem.getLogFacility().warning().write(new Object[]{text, ignored});
            }
        }

        // Compared case-insensitively. "load" fills the dictionary from the table, and "clear"
        // empties the table and resets the last id to 0, overriding the MAX read above. Any other
        // value, including the default "none", leaves both untouched.
        String onStart =
                cfg.getPropertyStringValue(omsdbName + "_messageTableOnStart",
                        "none");

        if (onStart.equalsIgnoreCase("load")) {
            md_.load(messageTable_);
        } else if (onStart.equalsIgnoreCase("clear")) {
            messageTable_.clear();
            md_.setLast(0);
        }

        // The history option only supports "load"; any other value leaves histMessageSet_ null.
        onStart =
                cfg.getPropertyStringValue(omsdbName +
                        "_histMessageTableOnStart", "none");
        if (onStart.equalsIgnoreCase("load")) {
            histMessageSet_ = new HistMessageSet();

            histMessageSet_.load(histMessageTable_);
        }
    }

    /**
     * Returns the highest message id in the given table, or 0 if none.
     */
    public int getLastMessageId(String tableName) throws SQLException {
        // MAX over an empty table still returns one row holding SQL NULL, which getInt reads as 0,
        // so an empty table also yields 0.
        String query =
                "SELECT MAX(MessageId) AS maxMessageId FROM " + tableName;

        ResultSet rs = sdb_.executeQuery(stmt_, query);
        boolean more = rs.next();
        int lastMessageId = 0;

        if (more) {
            lastMessageId = rs.getInt("maxMessageId");
        }

        return lastMessageId;
    }

    /**
     * Returns msg id of the last message that was send to or received from the
     * given counter party and connection.
     *
     * @param cnm -
     *            connection name;.
     * @param fromCounterParty -
     *            to(false) or from(true) counter party.
     * @return last msg id, or if none found: 0 when sent to the counter party,
     *         536870911 when received from it.
     */
    int getLastConnectionMsgId(ELTConnectionName cnm, boolean fromCounterParty) {
        // Field names come from the protocol's metadata, not from fms_.
        FieldsMetaData fms = ELTSystem.protocol().getFieldsMetaData();

        // For incoming messages the direction column must equal the quoted true value. For
        // outgoing ones, rows where it is NULL also match, so unflagged rows count as sent. Only
        // rows whose connection column equals the quoted connection name are considered.
        String query =
                "SELECT MAX(" + fms.getFieldName(16580) +
                        ") FROM " + messageTable_.tableName() + " WHERE " +
                        fms.getFieldName(16576) +
                        " = " + Database.inquote(cnm.getName()) + " AND " +
                        (fromCounterParty
                        ? fms.getFieldName(16575) +
                        " = " + Database.inquote(Database.booleanToString(true))
                        : "(" + fms.getFieldName(16575) +
                        " IS NULL OR " + fms.getFieldName(16575) +
                        " = " + Database.inquote(Database.booleanToString(false)) + ")");

        // This default survives when no row matches (MAX gives NULL) and when the query throws,
        // since the exception is only logged.
        int lastMsgId = fromCounterParty ? ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID : ELTEngineDefs.INITIAL_APP_MESSAGE_TO_COUNTER_PARTY_ID;

        try {
            ResultSet rs = sdb_.executeQuery(stmt_, query);

            if (rs.next()) {
                int maxId = rs.getInt(1);

                // wasNull separates a NULL maximum, which keeps the default, from a real stored id
                // of 0.
                if (!rs.wasNull()) {
                    lastMsgId = maxId;
                }
            }
        } catch (SQLException ex) {
            OMSystem.getLogFacility().error().write(ex);
        }

        return lastMsgId;
    }

    /**
     * The shared statement is closed before the connection it belongs to; both fields are set to
     * null afterwards.
     */
    void closeConnection() throws SQLException {
        stmt_.close();
        stmt_ = null;

        sdb_.connection().close();
        con_ = null;
    }

    /**
     * Passes arrived messages to the db update thread, or processes them
     * directly if that thread is not running. Other events are ignored.
     */
    public void update(Observable o, Object arg) {
        // Only arrivals are handled here; every other event type returns at once.
        if (!(arg instanceof MessageArrivedEvent)) {
            return;
        }

        // When the global write switch is off, the message is dropped without touching the
        // database.
        if (!OMSystem.writeToDb()) {
            return; // ignore message
        }
        // A running thread gets the event queued through post; otherwise process handles it on the
        // caller's thread.
        if (OMSystem.dbUpdateThread().isRunning()) {
            OMSystem.dbUpdateThread().post((MessageArrivedEvent) arg);
        } else {
            OMSystem.dbUpdateThread().process((MessageArrivedEvent) arg);
        }
    }

    /**
     * Applies the event to the message table.
     *
     * @return the event if the table was updated, null otherwise.
     */
    Event updateMessageTable(Event e) {
        // The event is returned on success so the caller can pass it on, and null is returned on
        // failure or for an event type not listed here.
        if (e instanceof MessageArrivedEvent) {
            MessageArrivedEvent arrivedEvent = (MessageArrivedEvent) e;
            ELTAppMessage m = arrivedEvent.getMessage();

            boolean successfull = addMessage(m);

            return successfull ? arrivedEvent : null;
        } else if (e instanceof MessageChangedEvent) {
            MessageChangedEvent messageChangedEvent = (MessageChangedEvent) e;

            // With no transaction node only the single message id is rewritten; with a node every
            // message id in its tree is rewritten.
            if (messageChangedEvent.getTransactionNode() == null) {
                boolean successfull =
                        messageTable().replaceMessage(messageChangedEvent.getMessageId());

                return successfull ? messageChangedEvent : null;

            } else {
                ITransactionNode tree = messageChangedEvent.getTransactionNode();
                int[] messages = tree.getAllMessageIds();
                boolean successfull =
                        messageTable().replaceMessages(messages);

                return successfull ? messageChangedEvent : null;
            }
        } else if (e instanceof TransactionChangedEvent) {
            TransactionChangedEvent transactionChangedEvent = (TransactionChangedEvent) e;

            ITransactionNode tree = transactionChangedEvent.getTransactionNode();
            int[] messages = tree.getAllMessageIds();
            boolean successfull =
                    messageTable().replaceMessages(messages);

            return successfull ? transactionChangedEvent : null;
        } else if (e instanceof TransactionRemovedEvent) {
            // Removal deletes the rows for every message id of the transaction tree.
            TransactionRemovedEvent transactionRemovedEvent = (TransactionRemovedEvent) e;
            ITransactionNode tree= transactionRemovedEvent.getTransactionNode();
            int[] messages = tree.getAllMessageIds();
            boolean successfull =
                   messageTable().removeMessages(messages);

            return successfull ? transactionRemovedEvent : null;
        }

        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Observable#notifyObservers(java.lang.Object)
     */
    public void notifyObservers(Object arg) {
        // Observable.notifyObservers does nothing unless the changed flag is set, and it clears
        // the flag after notifying, so setting it here makes each call broadcast.
        setChanged();
        super.notifyObservers(arg);
    }

    /**
     * Adds message to the OMS db.
     *
     * @return true if the message was saved.
     */
    synchronized boolean addMessage(ELTAppMessage msg) {
        // Synchronized on this instance, so concurrent addMessage calls take turns using the
        // shared stmt_.
        try {
            int addedRows = messageTable().save(stmt_, msg);

            // A save that touches zero rows is reported as failure.
            return (addedRows > 0);
        } catch (SQLException ex) {
            // SQL errors do not propagate. They are logged, a system alert with id "oms.db.alert"
            // is published, and false is returned.
            OMSystem.getLogFacility().error().write(ex);

            SystemAlertEvent alert = new SystemAlertEvent();

            alert.setAlertId("oms.db.alert");

            GlobalSystem.publishSystemAlertEvent(alert);
            String msgText =
                    ex.getMessage() + " state=" + ex.getSQLState() + " errCode=" +
                            ex.getErrorCode();

            return false;
        }
    }

    /**
     * Executes system query built from the given OMSysQuery.
     */
    Object executeSystemQuery(Statement stmt, OMSysQuery q, int returnAs) throws SQLException {
        // toSQL turns the query into prefix plus WHERE; a null stmt falls through to the overload
        // that opens its own statement.
        Object msgs = executeSystemQuery(stmt, toSQL(q), returnAs);

        return msgs;
    }


    /**
     * Executes system query built from the given OMSysQuery.
     */
    Object executeSystemQuery(OMSysQuery q, int returnAs) throws SQLException {
        return executeSystemQuery(toSQL(q), returnAs);
    }
    /*
     * Executes system query.
     * @param sysSQLquery - SELECT statement.
     * @return message Ids as a Vector (returnAs 1) or an int array (returnAs 2).
     * @exception SQLException.
     */
    public Object executeSystemQuery(Statement stmt, String sysSQLquery, int returnAs) throws SQLException {
        // A null statement is allowed and makes this delegate to the overload that opens and
        // closes a statement of its own.
        if (null == stmt) {
            return executeSystemQuery(sysSQLquery, returnAs);
        }
        ResultSet rs = sdb_.executeQuery(stmt, sysSQLquery);
        return getMessageIds(rs, returnAs);
    }
    /*
     * Executes system query.
     * @param sysSQLquery - SELECT statement.
     * @return message Ids as a Vector (returnAs 1) or an int array (returnAs 2).
     * @exception SQLException.
     */
    public Object executeSystemQuery(String sysSQLquery, int returnAs) throws SQLException {
        // A fresh statement per call, closed once the ids are read, so stmt_ is not shared here.
        Statement stmt = sdb_.connection().createStatement();
        ResultSet rs = sdb_.executeQuery(stmt, sysSQLquery);
        Object msgs = getMessageIds(rs, returnAs);

        stmt.close();
        return msgs;
    }
    /**
     * Executes statistics query with common expression and stores the results
     * into the given stats.
     */
    boolean executeStatisticsQuery(Vector stats, BoolExpr extrnConds) {
        // An empty vector returns false without running a query.
        if (stats.size() == 0) {
            return false;
        }

        String SQLQuery = toStatisticsSQL(stats, extrnConds);
        ResultSet rs;
        ResultSetMetaData rsMetaData;
        Statement stmt;

        try {
            stmt = sdb_.connection().createStatement();

            rs = sdb_.executeQuery(stmt, SQLQuery);
            // Only the first row is read, since the aggregate SELECT built by toStatisticsSQL
            // yields a single row.
            rs.next(); // expecting just one that runs through...
            rsMetaData = rs.getMetaData();
        } catch (SQLException ex) {
            OMSystem.getLogFacility().error()
                    .write(new Object[]{"Can't execute ", SQLQuery});

            return false;
        }

        // Each stat is found by its column name. BIGINT, SMALLINT and INTEGER are read with getInt
        // and stored as typeInteger; FLOAT and DOUBLE are stored as typeDouble. Any other type
        // closes the statement and returns false, leaving later stats unset. A SQLException on one
        // stat is only logged, and the loop moves on.
        for (int i = 0; i < stats.size(); i++) {
            OMSStat stat = (OMSStat) stats.elementAt(i);

            try {
                int index = rs.findColumn(stat.name());
                int typeCode = rsMetaData.getColumnType(index);

                switch (typeCode) {
                case Types.BIGINT:
                case Types.SMALLINT:
                case Types.INTEGER: {
                    int res = rs.getInt(index);
                    ELTValue v = stat.resValue();

                    v.setType(Value.typeInteger);

                    v.setValue(res);
                } ;
                    break;
                case Types.FLOAT:
                case Types.DOUBLE: {
                    double res = rs.getDouble(index);
                    ELTValue v = stat.resValue();

                    v.setType(Value.typeDouble);

                    v.setValue(res);
                } ;
                    break;
                default:
                    stmt.close();

                    return false;
                }
            } catch (SQLException ex) {
                OMSystem.getLogFacility().error().write(this, 0, ex);
                OMSystem.getLogFacility().error().write(2, new Object[]{"Failed to execute: ", stat.name()});
            }
        }

        // Reaching here returns true even if closing the statement fails.
        try {
            stmt.close();

            return true;
        } catch (SQLException ex) {
            return true;
        }
    }

    /**
     * Query must contain only one column for type MSG_ID.
     */
    private static Object getMessageIds(ResultSet rs, int returnAs) throws SQLException {
        // The result set must have a column named MessageId, or findColumn throws. For rows 5 and
        // 7, mode 1 returns a Vector [5, 7] and mode 2 returns int[]{5, 7}. No rows returns null
        // rather than an empty container, and any other mode throws only after all rows were read.
        int messageIdColumn = rs.findColumn("MessageId");

        Vector v = new Vector();
        boolean more = rs.next();

        while (more) {
            v.addElement(rs.getObject(messageIdColumn));
            more = rs.next();
        }

        if (v.size() == 0) {
            return null;
        }

        if (1 == returnAs) {
            return v;
        }
        if (2 == returnAs) {
            int[] msgs = new int[v.size()];

            int i = 0;

            for (Enumeration en = v.elements(); en.hasMoreElements();) {
                // Mode 2 casts each value to Integer, so the driver must return Integer objects
                // for this column.
                Integer msgId = (Integer) en.nextElement();

                msgs[i] = msgId.intValue();
                i++;
            }
            return msgs;
        }
        throw new IllegalArgumentException(" Failed to get message ids. Type "
                + returnAs + " is not supported");
    }

    /**
     * Query must contain only one column for type MSG_ID.
     */
    private static int[] getMessageIdsOld(ResultSet rs) throws SQLException {
        // Same reading as getMessageIds in mode 2: null for no rows, otherwise an int array in row
        // order.
        int messageIdColumn = rs.findColumn("MessageId");

        Vector v = new Vector();
        boolean more = rs.next();

        while (more) {
            v.addElement(rs.getObject(messageIdColumn));
            more = rs.next();
        }

        if (v.size() == 0) {
            return null;
        }

        int[] msgs = new int[v.size()];
        int i = 0;

        for (Enumeration en = v.elements(); en.hasMoreElements();) {
            Integer msgId = (Integer) en.nextElement();

            msgs[i] = msgId.intValue();
            i++;
        }
        return msgs;
    }

    /**
     * Delegates to SQLdb's shared static handler.
     */
    private void onSQLExceptionCaught(SQLException ex, String msg) {
        SQLdb.onSQLExceptionCaught(ex, msg);
    }

    /**
     * Returns SQL connection.
     *
     * @return active SQL connection.
     */
    public final java.sql.Connection connection() {
        // Each call asks sdb_ for its connection instead of returning con_.
        return sdb_.connection();
    }

    /**
     * Returns SQL data base.
     *
     * @return active SQL db.
     */
    public final SQLdb getDB() {
        return sdb_;
    }

    /**
     * Converts search query into SQL statement.
     *
     * @param q -
     *            query to convert into SQL.
     * @return String - SQL statement.
     */
    public String toSQL(OMSysQuery q) {
        // A null or empty condition string gives the bare prefix, meaning all distinct rows.
        // Otherwise " WHERE " plus the condition is appended; for example "X = 1" becomes prefix +
        // " WHERE X = 1".
        String ss = q.toSQLString();
        String where = null;

        if (null == ss || 0 == ss.length()) {
            where = "";
        } else {
            where = " WHERE " + ss;
        }
        return sqlSELECTprefix_ + where;
    }

    /**
     * Converts set of parameters into SQL statement to sum results up.
     *
     * @param stats -
     *            Vector of OMSStats.
     * @param extrnConditions -
     *            extrn boolean expression (conditions).
     * @return String - SQL statement.
     */
    public String toStatisticsSQL(Vector stats, BoolExpr extrnConditions) {
        // extrnConditions is dereferenced, so it must not be null, and a WHERE clause is always
        // added. Stats are joined by their toString values, so stats "A" and "B" give "SELECT A, B
        // FROM <message table> WHERE <conditions>".
        if (stats.size() == 0) {
            return "";
        }

        String extrnQuery = extrnConditions.toSQLString();
        String where = " WHERE " + extrnQuery;
        String stringStats = new String(stats.elementAt(0).toString());

        for (int i = 1; i < stats.size(); i++) {
            stringStats += ", " + stats.elementAt(i).toString();
        }

        String sql =
                "SELECT " + stringStats + " FROM " +
                        messageTable().tableName() + where;

        return sql;
    }

    /**
     * Returns true if portfolio hierarchy table exists in data base.
     */
    public boolean portfolioHierarchyTableExists() throws SQLException {
        // The exists/create helpers go through the accessor methods while save and load use the
        // fields directly; both refer to the same two objects set by initalizePortfolioTables.
        return sdb_.tableExists(portfolioHierarchyTable().tableName());
    }

    /**
     * Creates portfolio hierarchy table in the data base.
     */
    public void createPortfolioHierarchyTable() throws SQLException {
        portfolioHierarchyTable().create();
    }

    /**
     * Returns true if portfolio setup table exists in data base.
     */
    public boolean portfolioSetupTableExists() throws SQLException {
        return sdb_.tableExists(portfolioSetupTable().tableName());
    }

    /**
     * Creates portfolio setup table in the data base.
     */
    public void createPortfolioSetupTable() throws SQLException {
        portfolioSetupTable().create();
    }

    /**
     * Saves oms porfolio hierarchy to the database.
     */
    public int save(OMSPortfolioHierarchy h, boolean clear) throws SQLException {
        // With clear set, the table is emptied before the hierarchy writes itself. The returned
        // count is whatever h.save reports.
        if (clear) {
            portfolioHierarchyTable_.clear();
        }

        return h.save(portfolioHierarchyTable_);
    }

    /**
     * Saves oms porfolio setup to the database.
     */
    public int save(OMSPortfolioSetup s, boolean clear) throws SQLException {
        // Same clear-then-save order as the hierarchy overload, applied to the setup table.
        if (clear) {
            portfolioSetupTable_.clear();
        }
        return s.save(portfolioSetupTable_);
    }

    /**
     * Loads oms portfolio hierarchy from the database.
     */
    public int load(OMSPortfolioHierarchy h) throws SQLException {
        return h.load(portfolioHierarchyTable_);
    }

    /**
     * Loads oms portfolio setup from the database.
     */
    public int load(OMSPortfolioSetup s) throws SQLException {
        return s.load(portfolioSetupTable_);
    }

    /**
     * Recreates the message and history message tables with the current set
     * of fields, copying the data of the fields with the given names through
     * temporary "Old" tables.
     *
     * @param names - names of the fields to copy.
     */
    public void recreateMessageTables(String [] names)  throws SQLException {

       // Handles the live table (non-history) and then the history table in turn; it reads
       // histMessageTable_, which exists only outside static mode.
       String [] messageTableNames = {
           messageTable_.tableName(), histMessageTable_.tableName()};
       boolean  [] histModes = {false, true};

       for (int ii = 0; ii < 2; ++ii) {
           // New MessageTable objects are built from the table names, so they take the current
           // fms_ layout rather than reusing the stored fields.
           MessageTable messageTable =
               new MessageTable(sdb_, fms_, messageTableNames[ii], histModes[ii]);
           MessageTable oldMessageTable =
               new MessageTable(sdb_, fms_, "Old" + messageTableNames[ii], histModes[ii]);

            OMSystem.getLogFacility().info().write(new Object[]{"Recreating table ",
            ((SQLTable) oldMessageTable).tableName(), ":"});

            OMSystem.getLogFacility().info().write(new Object[]{
                "\tcreating temporary table ", ((SQLTable) oldMessageTable).tableName()});
            // A leftover Old table from an earlier run is dropped so the create below does not
            // collide.
            if (sdb_.tableExists(oldMessageTable.tableName())) {
                oldMessageTable.drop();
            }
            oldMessageTable.create();

            OMSystem.getLogFacility().info().write(new Object[]{
                "\tcopying data to ", oldMessageTable.tableName()});
            // Only the named fields are copied into the Old table. The copy must finish before the
            // live table is dropped, or its data is lost.
            String insertSql =
                oldMessageTable.makeINSERT_INTO_SELECT_FROM(messageTable.tableName(), names);
            sdb_.executeUpdate(insertSql); // copy
            OMSystem.getLogFacility().info().write("\trecreating...");
            messageTable.drop();
            messageTable.create();
            OMSystem.getLogFacility().info().write("\tcopying data back...");
            // The copy back uses the overload without field names, so everything held in the Old
            // table is inserted. The Old table is left in place afterwards.
            insertSql =
                messageTable.makeINSERT_INTO_SELECT_FROM(oldMessageTable.tableName());
            sdb_.executeUpdate(insertSql); // copy back
            OMSystem.getLogFacility().info().write("Done");
        }
    }

    /**
     * Returns true if message table exists the data base.
     */
    boolean messageTableExistes() throws SQLException {
        return sdb_.tableExists(messageTable().tableName());
    }

    /**
     * Creates message table in the data base.
     */
    void createMessageTable() throws SQLException {
        messageTable().create();
    }

    /**
     * Returns portfolio hierarchy table.
     */
    public PortfolioHierarchyTable portfolioHierarchyTable() {
        return portfolioHierarchyTable_;
    }

    /**
     * Returns portfolio setup table.
     */
    public PortfolioSetupTable portfolioSetupTable() {
        return portfolioSetupTable_;
    }

    /**
     * Returns message table.
     */
    public MessageTable messageTable() {
        return messageTable_;
    }

    /**
     * Returns fields meta data set.
     *
     * @return FieldMetaDataSet.
     */
    public FieldMetaDataSet fieldMetaDataSet() {
      return fms_;
    }

    MessageTable histMessageTable() {
        return histMessageTable_;
    }

    HistMessageSet histMessageSet() {
        return histMessageSet_;
    }

    /**
     * Builds the live table object on first use, for example in static mode where initialize
     * skipped it. Unlike initialize it does not create the table in the database. A SQLException
     * is rethrown as IllegalArgumentException, and synchronizing keeps concurrent first calls from
     * building two objects.
     */
    synchronized MessageTable getMessageTable() {

      	if (null == messageTable_) {
      	    try {
	            messageTable_ = new MessageTable(sdb_, fms_, "MessageTable", false);
      	    } catch (SQLException ex) {
      	        throw new IllegalArgumentException(ex.getMessage());
      	    }
      	}
        return messageTable_;
    }

    private int mdLastMessageId_ = 0;
    /**
     * Assigned only at the end of initialize, after the message tables exist; in static mode it
     * stays null.
     */
    private String sqlSELECTprefix_;

}
