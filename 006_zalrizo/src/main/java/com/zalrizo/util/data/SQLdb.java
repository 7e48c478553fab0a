/*
 * Manages JDBC connections to one configured database. A static registry keeps one instance per
 * adjusted alias, and each instance holds dedicated slots, shared slots handed out in turn, and
 * caller-owned non-shared connections, each slot filled on first use. Connections come from
 * connect through the static factory set up by loadDriver; the first success records con_, the
 * metadata and the product name. That product name drives getErrorId, getAdjustedColumnType and
 * tableExists, and queries and updates run on con_, so a connection must exist first; updates
 * retry while getErrorId reports a deadlock.
 */
package com.zalrizo.util.data;

import com.zalrizo.util.CircularIterator;
import com.zalrizo.util.GlobalDefs;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.xml.XMLData;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * Class for operation with database.
****/
public class SQLdb
{
    private static final boolean DEBUG = false;
    /**
     * Registry of instances keyed by the adjusted alias; it is read and written only inside the
     * synchronized static getDB, which holds the class lock.
     */
    private static Map<String, SQLdb> DbMap_ = new HashMap<String, SQLdb>(3,1.0f);
    
    /**
     * Factory behind every connection, shared by all instances; it stays null until the first
     * loadDriver call fills it from DataUtils, so makeConnection relies on a driver having been
     * loaded first.
     */
    protected static ISQLConnectionFactory ConnectionFactory_ = null;
    
    /**
     * Connection used by executeQuery, the update methods and closeConnection; connect sets it to
     * whichever connection is made while no metadata is cached yet, shared or not, and
     * connection() falls back to a shared slot while it is null.
     */
    protected Connection           con_;
    /**
     * Size is fixed in initialize; a null entry means that slot has not connected yet or was
     * cleared by closeAllConnections.
     */
    protected List<Connection>     dedicatedConnections_;
    /**
     * Holds at least one slot, visited through nonDedicatedConnectionIterator_; null entries are
     * filled by getConnection().
     */
    protected List<Connection>     nonDedicatedConnections_;
    /**
     * Connections from createConnection, kept only so closeAllConnections can close and drop them.
     */
    protected List<Connection>     nonsharedConnections_;
    /**
     * Captured on the first connect; if reading it fails it stays null, so the next connect tries
     * again and reassigns con_.
     */
    protected DatabaseMetaData     metadata_;
    /**
     * Null until the first connect, then the driver's product name, or UNKNOWN when metadata could
     * not be read; the methods that call indexOf on it need it set.
     */
    protected String               dbProductName_;

    // It is needed for build URL connection
    protected String               driver_;
    protected String               driverLocation_;
    protected String               url_;
    protected String               user_;
    protected String               password_;
    
    private CircularIterator nonDedicatedConnectionIterator_;

    
    /**
     * Returns the cached instance for the alias, or builds one, forces one shared connection and
     * caches it. getConnection() logs and returns null instead of throwing, so an instance is
     * cached even when that first connect fails. Only an IllegalArgumentException from
     * construction, such as an unknown driver class, is logged and yields null with nothing
     * cached, so a later call tries again.
     */
    public static final synchronized SQLdb getDB(String alias)
    {        
        // Adjusting first makes the lookup key and the stored key the same form.
        alias = DataUtils.adjustAlias(alias);        
        SQLdb db = DbMap_.get(alias);
        
        if(null == db)
        {
            try
            {
                db = new SQLdb(alias);
                db.getConnection(); // trigger connection initialization
     
                DbMap_.put(alias, db);
            }
            catch(IllegalArgumentException e)
            {
                GlobalSystem.getLogFacility().error().write(0, e.getMessage());
            }
        }
        
        return db;
    }
    
    
    protected SQLdb(String alias)
    {
        // Settings come from DataUtils.getDbConfig for the alias and are applied by initialize.
        initialize(DataUtils.getDbConfig(alias)); 
    }

    // Constructor reading the settings from the given configuration data.
    protected SQLdb(XMLData systemConfigData)
    {
        initialize(systemConfigData); 
    }

    
    /**
     * Reads the driver, optional classpath, URL, user and password attributes, loads the driver,
     * then sizes the slot lists; no connection is opened here. Negative dedicated counts become 0
     * and non-positive shared counts become 1. So numberOfDedicatedConnections=-2 with
     * numberOfNonDedicatedConnections=0 gives no dedicated slots, making every getConnection(int)
     * call log and return null, and one shared slot that every getConnection() call reuses.
     */
    protected void initialize(XMLData systemConfigData)
    {
        driver_         = systemConfigData.getAttributeStringValue("driver");
        driverLocation_   = systemConfigData.getAttributeStringValue("classpath", null);
        url_            = systemConfigData.getAttributeStringValue("url");
        user_           = systemConfigData.getAttributeStringValue("user",     "");
        String tmpPassword = systemConfigData.getAttributeStringValue("password", "");

        // A password that fails to decrypt is used as written, so both encrypted and plain values
        // are accepted.
        try
        {
            password_= CryptUtilities.decryptString(tmpPassword);
        }
        catch(Exception ex)
        {
            password_ = tmpPassword;
        }
        try
        {
            loadDriver(driverLocation_, driver_);
            
            /**
             * disables driver manager logging
             */
            DriverManager.setLogWriter(null); 
        }
        catch(ClassNotFoundException e)
        {
            GlobalSystem.getLogFacility().error().write(0, e);
            // Turned into IllegalArgumentException so that getDB can log it and return null.
            throw new IllegalArgumentException("Cannot find class for " + driver_);
        }
        
        int numOfConnections = systemConfigData.getAttributeIntValue("numberOfDedicatedConnections", GlobalDefs.DFLT_NUMBER_OF_DEDICATED_DB_CONNECTION);
        
        if(numOfConnections < 0)
        {
            numOfConnections = 0;
        }

        dedicatedConnections_ = new ArrayList<Connection>(numOfConnections);
        
        // Capacity alone creates no elements; filling with nulls makes the size match, which
        // set(index) in the getConnection methods requires.
        for(int i=numOfConnections-1;i>=0;--i)
        {
            dedicatedConnections_.add(null);
        }
        
        numOfConnections = systemConfigData.getAttributeIntValue("numberOfNonDedicatedConnections", GlobalDefs.DFLT_NUMBER_OF_NON_DEDICATED_DB_CONNECTION);
        
        // At least one shared slot, so the round-robin in getConnection() always has a slot to
        // fill.
        if(numOfConnections <= 0)
        {
            numOfConnections = 1;
        }
        
        nonDedicatedConnections_ = new ArrayList<Connection>(numOfConnections);
        
        for(int i=numOfConnections-1;i>=0;--i)
        {
            nonDedicatedConnections_.add(null);
        }
        
        nonDedicatedConnectionIterator_ = new CircularIterator(nonDedicatedConnections_);
        nonsharedConnections_          = new ArrayList<Connection>(3);
    }

    
    /***
     * Initialize database connection with the specified parameters.     
     * @param dbDriver the driver.
     * @param dbURL the URL of database.
     * @param dbUser the user.
     * @param dbPsw the password.
    ****/
    public SQLdb(String dbDriver, String dbURL, String dbUser, String dbPsw)
    {
        // Unlike the alias constructors, this one takes the settings directly, uses no separate
        // classpath, tries no password decryption and connects at once. A missing driver class and
        // a failed connect both surface as IllegalArgumentException, and the SQL error is logged
        // first.
        driver_       = dbDriver;
        driverLocation_ = null;
        url_          = dbURL;
        user_         = dbUser;
        password_     = dbPsw;

        try
        {
            loadDriver(driverLocation_, driver_);
            DriverManager.setLogWriter(null);
            con_ = connect();
        }
        catch(ClassNotFoundException e)
        {
            throw new IllegalArgumentException(
                "OMS: Cannot find  class for " + dbDriver);
        }
        catch( SQLException e )
        {
            GlobalSystem.getLogFacility().error().write(0, e);
            throw new IllegalArgumentException(
                "OMS:Cannot connect to a database " + dbURL + ", user " + dbUser);
        }
    }
    

    public final String getDriver() { return driver_;}
    public final String getURL()    { return url_;}
    public final String getUser()   { return user_;}
    public final String getPassword() { return password_;}
    public final String getDBProductName(){ return dbProductName_;}

    /*** 
     * Get the dedicated connection with the given index. Create if it is not created yet.
     * @param connIdx index of connection.
     * @return the connection, or null if the index is out of range or connecting fails.
     */
    public synchronized Connection getConnection(int connIdx)
    {
    	try
    	{
	        // Valid indexes run from 0 to one less than the configured dedicated count; any other
	        // index is logged and answered with null.
	        if (connIdx < 0 || connIdx >= dedicatedConnections_.size())
	        {
	            GlobalSystem.getLogFacility().error().write(this, 0,
	                	new Object[] { "Requested dedicated connection ",
	                	new Integer(connIdx), " is not available"
	                });
	            return null;            
	        }
	        
	        Connection connection = dedicatedConnections_.get(connIdx);
	        
	        // First use of the slot connects and stores the result, so later calls with this index
	        // get the same connection until closeAllConnections clears it.
	        if (null == connection)
	        {
	            connection = connect();
	            dedicatedConnections_.set(connIdx, connection);
	        }
	                
	        return connection;
    	}
   		catch (Exception e)
   		{
        	GlobalSystem.getLogFacility().error().write(this, 0, e);
        	return null;
    	}
    }


    /**
     * Get the next non-dedicated connection in round-robin order.
     * Create it if it is not created yet.
     * @return the connection, or null if connecting fails.
     */
    public synchronized Connection getConnection()
    {
    	Connection connection = null;
    	
    	try
    	{
			// The iterator yields the stored element, which is null until that slot has connected.
			connection = (Connection) nonDedicatedConnectionIterator_.next();
            
            if (null == connection)
            {
                connection = connect();
                // The iterator's current index names the slot just visited, so the new connection
                // replaces exactly that null. With two slots, the first two calls connect slots 0
                // and 1, and the third hands back slot 0's connection.
                int connIdx = nonDedicatedConnectionIterator_.getCurrentIndex();
    			nonDedicatedConnections_.set(connIdx, connection);
            }
            
            return connection;
    	}
   		catch (Exception e)
   		{
        	GlobalSystem.getLogFacility().error().write(this, 0, e);
        	return null;
    	}
    }

    /**
     * Create new non-shared connection.
     * Client is responsible for connection closing.
     * @return new non-shared connection.
     */
    public synchronized Connection createConnection()
    {
        Connection connection = null;
        
    	try 
    	{
			// Made as non-shared, so connect reads metadata through a separate shared connection
			// when none is cached yet; it is recorded so that closeAllConnections can close it
			// too.
			connection = connect(false);
	        nonsharedConnections_.add(connection);
            return connection;
		} 
    	catch (Exception e)
    	{
            GlobalSystem.getLogFacility().error().write(this, 0, e);            
            return null;
		}
    }


    /**
     * Each slot is set to null before its close, so a close that throws is only logged, the loop
     * goes on, and the next request for that slot reconnects.
     */
    public synchronized void closeAllConnections()
    {
        Connection connection;
        
        for (int i = 0; i < dedicatedConnections_.size(); ++i)
        {
            connection = dedicatedConnections_.get(i);            
            dedicatedConnections_.set(i, null);
            
            try
            {
                if (connection != null) connection.close();
            }
            catch (SQLException e)
            {
                GlobalSystem.getLogFacility().error().write(this, 0, e);
            }
        }
        
        
        for (int i = 0; i < nonDedicatedConnections_.size(); ++i)
        {
            connection = nonDedicatedConnections_.get(i);
            nonDedicatedConnections_.set(i, null);
            
            try
            {
                if (connection != null) connection.close();
            }
            catch (SQLException e)
            {
                GlobalSystem.getLogFacility().error().write(this, 0, e);
            }
        }
                
        for(int i=0;i<nonsharedConnections_.size();++i)
        {
            // Removing at i and stepping i back keeps the index at 0, so the list is emptied front
            // to back whatever close does.
            connection = nonsharedConnections_.remove(i--);            
            
            try
            {
                if (connection!= null) connection.close();
            }
            catch( SQLException e )
            {
                GlobalSystem.getLogFacility().error().write(this, 0, e);
            }
        }
    }


    /***
     * Close connection.
     * @throws SQLException if error occurs.
    ****/
    public void closeConnection() throws SQLException
    {
        // Closes con_ only and passes any SQLException to the caller; the slot lists are left as
        // they are.
        con_.close();
    }


    /**
     * Connections are shared unless createConnection asks otherwise.
     */
    protected Connection connect() throws SQLException
    {
        return connect(true);
    }

    protected Connection connect(boolean isShared) throws SQLException
    {
        Connection con = makeConnection(isShared);
		
        // Metadata is read only while none is cached, and the connection made at that moment
        // becomes con_.
        if ( null == metadata_)
        {
            con_ = con;

            // metadata of a non-shared connection is taken from a separate shared one
            try 
            {
                Connection tempCon = null;
                if  (!isShared)
                {
                	tempCon = makeConnection(true);
                }

                if (tempCon != null) 
                {
                	metadata_ = tempCon.getMetaData();   
                }
                else 
	            {
                	metadata_ = con.getMetaData();
                }
				
                dbProductName_ = metadata_.getDatabaseProductName();
            }
            catch (Exception ex) 
            {
               GlobalSystem.getLogFacility().warning().write(this, new Object[] {"Unable to get metadata for ", url_});                
               dbProductName_ = "UNKNOWN";
            }
        }
        
        // Warnings raised while opening this connection are logged, not thrown.
        checkForWarning(con.getWarnings());
        
        // Details are logged on each connect once metadata is known; they describe the connection
        // that metadata was read from, not necessarily this one.
        boolean printInfo = null != metadata_;
        
        if (printInfo)
        {        
            GlobalSystem.getLogFacility().info().write(this, 0, 
                new Object[]
                {
                    "\nConnected to:      ", metadata_.getURL(),
                    "\nDriver:            ", metadata_.getDriverName(),
                    "\nVersion:           ", metadata_.getDriverVersion(),
                    "\nDatabase Product:  ", dbProductName_,
                    metadata_.getDatabaseProductVersion(),
                    "\n"});             
        }
        
        return con;
    }


    protected SQLConnection makeConnection(boolean isShared) throws SQLException
    {        
        // ConnectionFactory_ is assigned only in loadDriver, so a driver must have been loaded
        // before this runs.
        Connection con = ConnectionFactory_.getConnection(url_, user_, password_);       
        return alterConnection(con, isShared);
    }


    protected SQLConnection makeConnection(String url, String user, String password, boolean isShared)
    throws SQLException
    {        
        // Same as the other variant but with the given URL and credentials instead of the stored
        // ones; metadata_ and con_ are not touched.
        Connection con = ConnectionFactory_.getConnection(url, user, password);       
        return alterConnection(con, isShared);
    }


    private SQLConnection alterConnection(Connection con, boolean isShared)
    throws SQLException
    {        
        // A null connection from the factory yields null instead of a wrapper.
        if( null != con )
        {
            // The cached name is used when known; before the first connect it is read from this
            // connection, and a failure there is only logged, which leaves the name null and skips
            // the session setup below.
            String productName = getDBProductName();
            if (null == productName)
            {
                try
                {
                    productName = con.getMetaData().getDatabaseProductName();
                }
                catch(SQLException ex)
                {
                   GlobalSystem.getLogFacility().warning().write(2, ex);
                }
            }
            // Special treatment for Oracle: set NLS_DATE_FORMAT 
            // to force oracle to display and accept YYYYMMDD format dates 
            if( null != productName && 0 <= productName.indexOf("Oracle"))
            {
                Statement st = con.createStatement();
                // The statement is closed even when the setup fails; that SQLException then
                // propagates, so no wrapper is returned.
                try 
                {
                    st.execute("alter session set NLS_DATE_FORMAT='YYYYMMDD-HH24:MI:SS'");
                }
                finally
                {
                    st.close();
                }
            }
            
            return( new SQLConnection(con, isShared));
        }
        else
            return (null);        
    }


    /*** 
     * Check for the warning and print warning result (if any).
     * @param warn warning.
     * @return true if the warning was.
     */
    protected static boolean checkForWarning(SQLWarning warn) throws SQLException
    {
        // Returns true when at least one warning was present. The whole chain is written while
        // holding the warning writer's lock, so other writes that also lock it cannot land between
        // its entries.
        boolean rc = false;
        
        if (warn != null)
        {
            synchronized(GlobalSystem.getLogFacility().warning())
            {
                rc = true;
                for( ; warn != null; warn = warn.getNextWarning())
                {
                    GlobalSystem.getLogFacility().warning().write(0, 
                            new Object[] 
                            {
                                "\nSQLState: ",   warn.getSQLState(),
                                "\nMessage:  ",   warn.getMessage(),
                                "\nVendor:   ",   new Integer(warn.getErrorCode()),
                                "\n"
                            });
               }
            }
        }
        
        return rc;
    }


    /***
     * check the length of table name.
     * @throws SQLException if the table name is too long.
    ****/
    public static void checkTableName(String tableName) throws SQLException
    {
        // Only names longer than SQL.MAX_TABLE_NAME_LENGTH fail; a name of exactly that length
        // passes.
        if( tableName.length() > SQL.MAX_TABLE_NAME_LENGTH )
            throw( new SQLException("Table name length " + tableName + " is too long"));
    }


    /***
     * check the length of field name.
     * @throws SQLException if the field name is too long.
    ****/
    public static void checkFieldName(String fieldName) throws SQLException
    {
        // Enclosing quotes count toward the limit only when removing them still leaves the name
        // too long. With a limit of 30 and a one-character quote, a quoted name of 32 characters
        // drops to 30 and passes, while an unquoted name of 31 characters fails; the error message
        // shows the name without its quotes.
        int length = fieldName.length();

        if( length > SQL.MAX_FIELD_NAME_LENGTH )
        {
            if( fieldName.startsWith(SQL.DB_QUOTE_CHARACTER )
                    &&  fieldName.endsWith( SQL.DB_QUOTE_CHARACTER ) )
            {
                fieldName = fieldName.substring(
                    SQL.DB_QUOTE_CHARACTER.length()
                    , length - SQL.DB_QUOTE_CHARACTER.length() );
                length   -= ( SQL.DB_QUOTE_CHARACTER.length()*2 );
            }

            if( length > SQL.MAX_FIELD_NAME_LENGTH )
            {
                throw( new SQLException("Field name length for \"" 
                   + fieldName + "\" is too long (" + length
                   + "), max length is " + SQL.MAX_FIELD_NAME_LENGTH ) );
            }
        }
    }

    /***
     * Trace SQL exception.
     * @param ex the SQL exception.
     * @param caption additional info.
    ****/
    public static void onSQLExceptionCaught(SQLException ex, String caption)
    {
        // An empty caption adds no line; a null caption throws NullPointerException from length().
        if (0 < caption.length() )
        {
            GlobalSystem.getLogFacility().error().write(
                    new Object[] {"*** * ", caption});                    
        }

        GlobalSystem.getLogFacility().error().write(ex);        
    }

    public synchronized Connection connection()
    {
    	// Falls back to the next shared slot while con_ is unset; if that connect fails, null is
    	// returned and the next call tries again.
    	if (null == con_)
    	{
    		con_ = getConnection();
    	}
    	
        return con_;
    }


    public final DatabaseMetaData getMetadata()
    {
        return metadata_;
    }


    public final int getNumberOfWriteAttempts()
    {
        // A fixed count from SQL, the same for every instance and every database.
        return SQL.DFLT_NUMBER_OF_WRITE_ATTEMPTS;
    }


    // 1 means deadlock, 2 means fatal error, Integer.MIN_VALUE otherwise
    public final int getErrorId(SQLException e) 
    {
        // Matching is by substring of the product name and the first matching branch decides, so
        // dbProductName_ must already be set by a connect. Only the value 1 changes behaviour in
        // executeUpdateAttempts, where it triggers a retry; any other value, 2 included, is
        // rethrown there.
        int errorId = Integer.MIN_VALUE;
        
        if(   (0 <= dbProductName_.indexOf("Sybase")
               || 0 <= dbProductName_.indexOf("Adaptive Server Anywhere"))
           && e.getErrorCode() == 1205 )
        {
            errorId = 1;
        }
        else if(    0 <= dbProductName_.indexOf("Microsoft")
                 && 0 <= dbProductName_.indexOf("SQL Server")
                 && e.getErrorCode() == 1205 )
        {
            errorId = 1;
        }
        else if(   0           <= dbProductName_.indexOf("ACCESS")
                && e.getErrorCode() == -1102 )
        {
            errorId = 1;
        }
        else if(   0           <= dbProductName_.indexOf("Oracle")
                && e.getErrorCode() == 4020 )
        {
            errorId = 1;
        }
        else if (0            <= dbProductName_.indexOf("PostgreSQL")
                && "40P01".equals(e.getSQLState()))
        {
        	errorId = 1;
        }
        else if (0            <= dbProductName_.indexOf("Sybase")
                 ||  (0           <= dbProductName_.indexOf("Adaptive Server Anywhere")
                && e.getErrorCode() == 17674 ))
        {
            errorId = 2;
        }
        
        return errorId;
    }


    public final String getAdjustedColumnType(String columnType)
    {        
        // For the three product names matched here, TEXT becomes SQLTable's message type and IMAGE
        // becomes BLOB, ignoring case, so image turns into BLOB. Other types, and every type for
        // other products, pass through unchanged.
        if(   0   <= dbProductName_.indexOf("Oracle") 
              ||  0 <= dbProductName_.indexOf("HSQL")
              ||  0 <= dbProductName_.indexOf("TimesTen")
                )
        {
            if( columnType.equalsIgnoreCase("TEXT") )
                return ( SQLTable.ORACLE_MESSAGE_TYPE );
            else if( columnType.equalsIgnoreCase("IMAGE") )
                return ( "BLOB" );
        }
        
        return( columnType );
    }

    
    /**
     * @return false for TimesTen databases, true otherwise.
     */
    public boolean areFieldNamesCaseSencitive()
    {
        // Matched by substring of the product name, so dbProductName_ must be set by a connect
        // first.
        return (0 > dbProductName_.indexOf("TimesTen") );
    }

    
    public ResultSet executeQuery(Statement stmt, String sqlQuery)
    throws SQLException
    {
        // The SQL is rewritten into the driver's native form through con_, whichever connection
        // stmt belongs to; the caller closes the statement and the returned ResultSet.
        String sqlQueryNative = con_.nativeSQL(sqlQuery);

        try
        {
            tellStatement(sqlQueryNative);
            
            ResultSet rs = stmt.executeQuery(sqlQueryNative);                                        
            return(rs);
        }
        catch(SQLException e)
        {
            // The native text, not the text passed in, is logged before the exception is rethrown.
            GlobalSystem.getLogFacility().error().write(
                    new Object [] {"Sql query failed: ", sqlQueryNative});
            throw e;
        }
    }
    
    
    public final int executeUpdate(String sqlQuery) throws SQLException
    {
        // A statement is created on con_ for this one update and closed once it returns.
        Statement stmt   = con_.createStatement();                    
        int       retVal = executeUpdateAttempts(stmt, sqlQuery);
        
        stmt.close();
        return retVal;
    }
    
    
    public final int executeUpdate(Statement stmt, String sqlQuery) throws SQLException
    {
        return executeUpdateAttempts(stmt, sqlQuery);
    }

    
    public final int executeUpdate( PreparedStatement stmt) throws SQLException
    {
        // A null query is the signal for executeUpdateAttempts to run the prepared statement as it
        // is.
        return executeUpdateAttempts( stmt, null );
    }
    
    
    private int executeUpdateAttempts(Statement stmt, String sqlQuery) throws SQLException
    {
        // Native conversion happens once, before any attempt, and only for plain SQL text.
        if( null != sqlQuery )
        {
            sqlQuery = con_.nativeSQL(sqlQuery);                    
            tellStatement(sqlQuery);                
        }
        
        int retVal = 0;
        
        // i counts the retries left: with 3 attempts it takes 2, 1, 0, so a deadlock on the first
        // try logs that 2 more will follow. If every attempt deadlocks, the loop ends and 0 is
        // returned without an exception.
        for(int i = getNumberOfWriteAttempts() - 1;i>=0;--i)
        {
            try
            {
                if( null == sqlQuery )
                {
                   retVal = ((PreparedStatement)stmt).executeUpdate();
                }
                else
                {
                   retVal = stmt.executeUpdate(sqlQuery);
                }
                
                break;
            }
            catch (SQLException e)
            {
                // Only a deadlock code from getErrorId is retried; everything else is logged and
                // rethrown at once.
                if (getErrorId(e) == 1)
                {
                    // database deadlock                                       
                    
                    GlobalSystem.getLogFacility().warning().write( 1, 
                                new Object[] {
                                        "Database deadlock occurred: ",
                                        e.getMessage(),
                                        "\nWill retry ", new Integer(i), " more times."});

                    try
                    {
                        // Waits SQL.DFLT_PAUSE_BETWEEN_WRITE_ATTEMPTS milliseconds before the next
                        // try; an interrupt only ends the wait early, and the retry goes on.
                        Thread.currentThread().sleep(
                              SQL.DFLT_PAUSE_BETWEEN_WRITE_ATTEMPTS);
                    }
                    catch (InterruptedException ie) {}
                    
                    continue;
                }
                else 
                {
                    if (null == sqlQuery)
                    {
                        // A prepared statement has no SQL text here, so its string form is logged
                        // instead.
                        GlobalSystem.getLogFacility().error().write("Sql update failed with error code " + e.getErrorCode() + ": " + stmt );
                    }
                    else
                    {
                        GlobalSystem.getLogFacility().error().write(
                                new Object [] {"Sql update failed with error code ", 
                                                               new Integer(e.getErrorCode()),
                                                               ": ",
                                                               sqlQuery});                    
                    }                                        
                    throw e;
                }
            }
        }
        
        return retVal;
    }
    

    /**
     * Checks whether the table exists. For Microsoft, SQL Server and Access databases
     * the metadata is used, otherwise a query on the table is attempted.
     * @return TRUE if the table exists, FALSE otherwise.
     */
    public boolean tableExists(String tableName)
    {
        // For the product names matched here the metadata table listing is used, which needs
        // metadata_; a lookup error is logged and reported as false.
        if(    (getDBProductName().indexOf("Microsoft") >= 0)
            || (getDBProductName().indexOf("SQL Server") >= 0)
            || (getDBProductName().indexOf("ACCESS") >= 0)
          )
        {
            if (null == metadata_)
                throw new UnsupportedOperationException("Metadata not accessible for " + url_);

            final String tableTypeList[] = { "TABLE" };
            boolean moreTables = false;
            try
            {
                ResultSet rs = metadata_.getTables(null, null, tableName, tableTypeList);

                // Any returned row means a matching table was found.
                moreTables = rs.next();
                rs.close();
            }
            catch(SQLException e)
            {
                GlobalSystem.getLogFacility().error().write(e);
            }

            return moreTables;
        }
        else
        {
            try
            {           
                // Runs on the next shared connection, not con_. The where clause is never true, so
                // no rows are read; success means the table could be queried, and any SQLException
                // means false.
                java.sql.Statement stmt = this.getConnection().createStatement();

                try
                {
                    stmt.executeQuery("select * from " + tableName + " where 0 > 1");
                }
                finally
                {
                    // A failure to close the statement is ignored so that it cannot change the
                    // answer.
                    try
                    {
                        stmt.close();
                    }
                    catch (SQLException ex)
                    {
                    }
                }

            }
            catch(SQLException ex)
            {
                return false;
            }

            return true;
        }
    }


    // dispResultSet - quick and easy way to display a ResultSet 
    public static boolean dispResultSet(ResultSet rs) throws SQLException
    {
        // Prints the column labels and then each row to standard output, separated by two tabs and
        // with NULL for SQL nulls. The cursor is consumed, and true means at least one row was
        // printed; columns are 1-based, as JDBC requires.
        ResultSetMetaData rsmd = rs.getMetaData();
        int numCols = rsmd.getColumnCount();
        int i;
        
        for(i = 1; i <= numCols; i++) 
        {
          if(i > 1) System.out.print("\t\t");
          System.out.print(rsmd.getColumnLabel(i));
        }
        System.out.print("\n");

        boolean isEmpty = true;
        while (rs.next())
        {
          isEmpty = false;
          for (i = 1; i <= numCols; i++)
          {
            if (i > 1) System.out.print("\t\t");
            String value = rs.getString((i));
            // wasNull refers to the most recent getString, which is why the value is read first.
            if(rs.wasNull()) System.out.print("NULL");
            else System.out.print(value);
          }
          System.out.print("\n");
        }
        
        return !isEmpty;
    }
    

    protected static void loadDriver(String classPath, String driver)
    throws ClassNotFoundException
    {
        // The factory is fetched once and then reused by every instance and every later driver
        // load.
        if (null == ConnectionFactory_)
        {
            ConnectionFactory_ = DataUtils.getConnectionFactory();
        }

        // A null classPath is passed through as is: the alias path passes null when no classpath
        // attribute is set, and the four-argument constructor always does.
        ConnectionFactory_.loadDriver(classPath, driver);
        
        GlobalSystem.getLogFacility().info().write(0,
            driver + " loaded by " 
            + ConnectionFactory_.getClass().getClassLoader().getClass().getName());
    }


    private static final void tellStatement(String sql)
    {    
    }
}
