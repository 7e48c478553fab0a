/*
 * Stores per-record field values as strings in one SQL table keyed by a record-name column, with
 * one column per configured field. A single shared instance is set up once through initialize;
 * until then, or when the alias is null, every save is skipped and reads return 0 or null. The
 * outer class filters by field name and hands off to a nested table class. That class creates the
 * table and index if they are absent, loads the existing record names, and then picks UPDATE or
 * INSERT for each save using prepared statements cached per field.
 */
package com.zalrizo.recorddata.storage;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.data.failoverdb.SQLFailoverDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RDFDBStorage
{
    /**
     * Created eagerly, but it has no table until initialize is called.
     */
    private static RDFDBStorage Singleton_ = new RDFDBStorage();
    
    /**
     * Stays null until init runs with a non-null alias; isPersistable checks it, so the save and
     * read methods do nothing before then.
     */
    private StorageSQLTable table_;
    private String[] recordFieldsToPersist_;
    
    /**
     * A later call replaces the table and field list; a null alias leaves any earlier state
     * untouched.
     */
    public static void initialize(String dbAlias, String[] recordFieldsToPersist)
    {
        Singleton_.init(dbAlias, recordFieldsToPersist);
    }

    public static RDFDBStorage getInstance()
    {
        return Singleton_;
    }

    private static SQLdb getDbForAlias(String dbAlias)
    {
        return SQLFailoverDB.getFailoverDB(dbAlias);
    }
    
    private void init(String dbAlias, String[] recordFieldsToPersist)
    {
        if (dbAlias != null)
        {
            // The table constructor catches and logs its own SQL errors, so table_ becomes
            // non-null even when table creation or loading failed.
            table_ = new StorageSQLTable(getDbForAlias(dbAlias), recordFieldsToPersist);
            recordFieldsToPersist_ = recordFieldsToPersist;
        }
    }
    
    /**
     * The value is stored as decimal text, for example 42 becomes "42", because every column is
     * VARCHAR(30).
     */
    public void saveIntToDB(String symbol, String fieldName, int value)
    {
        if (isPersistable(fieldName))
            table_.saveStringToDB(symbol, fieldName, Integer.toString(value));
    }
    
    public void saveStringToDB(String symbol, String fieldName, String value)
    {
        if (isPersistable(fieldName))
            table_.saveStringToDB(symbol, fieldName, value);
    }
    
    /**
     * Returns 0 both for a field that is not persisted and for a record with no row, so the result
     * cannot tell these cases apart.
     */
    public int readIntFromDB(String symbol, String fieldName)
    {
        int result = 0;
        if (isPersistable(fieldName))
            result = table_.readIntFromDB(symbol, fieldName);
        return result;
    }
    
    public String readStringFromDB(String symbol, String fieldName)
    {
        String result = null;
        if (isPersistable(fieldName))
            result = table_.readStringFromDB(symbol, fieldName);
        return result;    
    }
    
    /**
     * True only after a successful init and only when the name appears in the configured field
     * list.
     */
    public final boolean isPersistable(String fieldName)
    {
        return (table_ != null
                && UtilityFunctions.indexOfInArray(fieldName, recordFieldsToPersist_) != -1);        
    }
    
    /**
     * Column 0 is RecordName, followed by one column per persisted field, all VARCHAR(30); the
     * table name is built by SQLTable from the "RDF" base.
     */
    private static class StorageSQLTable extends SQLTable
    {
        private static String TABLE_NAME_WITHOUT_PREFIX = "RDF";
        private static String INDEX_COLUMN_NAME = "RecordName";
        private static String DEFAULT_COLUMN_TYPE = "VARCHAR(30)";
        private static final String INDEX_SUFFIX = "Index";
        
        /**
         * Each cache maps a field name to its statement, so each field's SELECT, INSERT and UPDATE
         * is prepared once, on first use.
         */
        PreparedStatementCollection selectStatements_ = new PreparedSelectStatementCollection();
        PreparedStatementCollection insertStatements_ = new PreparedInsertStatementCollection();
        PreparedStatementCollection updateStatements_ = new PreparedUpdateStatementCollection();
        
        /**
         * Record names known to have a row; this set decides between UPDATE and INSERT and also
         * serves as the lock for saves.
         */
        RecordCollection listOfRecordsInDB_ = new RecordCollection();
        
        public StorageSQLTable(SQLdb db, String[] recordFieldsToPersist)
        {
            super(db, TABLE_NAME_WITHOUT_PREFIX);
            
            try
            {
                // Example: fields {"Price","Qty"} give the columns {"RecordName","Price","Qty"}
                // and three VARCHAR(30) types.
                String[] fields = new String[recordFieldsToPersist.length + 1];
                
                fields[0] = INDEX_COLUMN_NAME;
                System.arraycopy(recordFieldsToPersist, 0, fields, 1, recordFieldsToPersist.length);
                
                String[] types = new String[recordFieldsToPersist.length + 1];
                
                Arrays.fill(types, DEFAULT_COLUMN_TYPE);
                initialize(fields, types, null, null);
                try
                {
                    // The table and its index on RecordName are created only when the table is
                    // absent.
                    if(!db_.tableExists(tableName()))
                    {
	                    create();
	                    // The index name joins the global namespace with "RecordName_RDFIndex".
	                    String indexName = GlobalSystem.getGlobalNameSpace() + INDEX_COLUMN_NAME + "_" + TABLE_NAME_WITHOUT_PREFIX + INDEX_SUFFIX;
	                    createIndex(indexName, new String[]{INDEX_COLUMN_NAME});           
                    }
                }
                catch(SQLException e)
                {
                	// If creation threw but the table now exists, the failure is not logged; only
                	// a table that is still missing is reported.
                	if (!db_.tableExists(tableName()))
                	{
                		GlobalSystem.getLogFacility().error().write(0, e);
                	}
                }
                // Runs even after a logged creation failure; if this query throws, the outer
                // handler logs it and the record set stays empty, so later saves for existing
                // records try INSERT.
                initializeListOfRecordsInDB();
            }
            catch (SQLException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
        
        private void initializeListOfRecordsInDB() throws SQLException
        {
            Statement stmt = db_.connection().createStatement();
            // Selects only the RecordName column with no condition, so column 1 of each row is a
            // record name.
            ResultSet rs = db_.executeQuery(stmt, makeSELECT_WHERE(new String[]{INDEX_COLUMN_NAME}, null, null, null));
            
            // A null result leaves the record set empty.
            if (rs != null)
            {
                synchronized(listOfRecordsInDB_)
                { 
                    while (rs.next())
                        listOfRecordsInDB_.addRecordToList(rs.getString(1));
                }
                rs.close();
            }
        }
        public void saveIntToDB(String symbol, String fieldName, int value)
        {
            saveStringToDB(symbol, fieldName, Integer.toString(value));        
        }
        
        /**
         * Holding the record-set lock across the check, the write and the add stops two saves of
         * the same new record in this process from both choosing INSERT.
         */
        public void saveStringToDB(String symbol, String fieldName, String value)
        {
            synchronized(listOfRecordsInDB_)
            {
                try
                {	        
	                // For a known record, only this field's column is updated; parameter 1 is the
	                // value and parameter 2 the record name, matching the UPDATE built below.
	                if (listOfRecordsInDB_.isRecordInList(symbol))
	                {
	                    PreparedStatement updateStmt = updateStatements_.getPreparedStatement(fieldName);
	                    
	                    // A null statement means preparing it failed and was already logged; the
	                    // save is then skipped without a further message.
	                    if (updateStmt != null)
	                    {
	                        updateStmt.setString(1, value);
	                        updateStmt.setString(2, symbol);
	                        updateStmt.executeUpdate();      
	                    }
	                }
	                else
	                {
	                    // For a new record, the INSERT writes RecordName and this one field only.
	                    PreparedStatement insertStmt = insertStatements_.getPreparedStatement(fieldName);
	                    if (insertStmt != null)
	                    {
	                        insertStmt.setString(1, symbol);
	                        insertStmt.setString(2, value);
	                        insertStmt.executeUpdate();                    
	                        // The name is added only after executeUpdate returns, so a failed
	                        // insert leaves the record unknown and the next save tries INSERT
	                        // again.
	                        listOfRecordsInDB_.addRecordToList(symbol);
	                    }
	                }
                }
                catch(Exception ex)
                {
                	// Errors are logged and swallowed, so callers get no sign that a save failed.
                	GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        } 
        
        /**
         * Returns the ResultSet already moved to its first row, or null when there is no statement
         * or no matching row. Callers must hold selectStatements_ because the statement and its
         * result are shared.
         */
        private final ResultSet readFromDB(String symbol, String fieldName) throws SQLException
        {
            PreparedStatement selectStmt = selectStatements_.getPreparedStatement(fieldName);

            ResultSet result = null;
            if (selectStmt != null)
            {
                selectStmt.setString(1, symbol);
                ResultSet rs = selectStmt.executeQuery();
                if (rs.next())
                    result = rs;
            }
            return result;
        }
        public int readIntFromDB(String symbol, String fieldName)
        {
            int result = 0;
            
            try
            {
                // Locking the select cache makes reads run one at a time, so one caller's
                // parameter cannot overwrite another's before its result is read.
                synchronized(selectStatements_)
                {
                    // The column is read by field name; a stored string that is not numeric makes
                    // getInt throw, which is logged and gives 0.
                    ResultSet rs = readFromDB(symbol, fieldName);
                    if (rs != null)
                        result = rs.getInt(fieldName);
                }
            }
            catch(Exception ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
            }
            return result;
        }
        
        public String readStringFromDB(String symbol, String fieldName)
        {
            String result = null;    
	        try
	    	{
	            synchronized(selectStatements_)
	            {
	                ResultSet rs = readFromDB(symbol, fieldName);
	                if (rs != null)
	                	result =  rs.getString(fieldName);
	            }
	    	}
    		catch(Exception ex)
			{
	        	GlobalSystem.getLogFacility().error().write(ex);
			}
            return result;    
        }
        
        
        /**
         * Always null; this table never builds objects from rows.
         */
        public Object createRecordData(ResultSet rs) 
        {
            return null;
        }
        
        /**
         * A lazy per-field cache of prepared statements; each subclass supplies the SQL for its
         * statement kind.
         */
        private abstract class PreparedStatementCollection
        {
            private Map<String, PreparedStatement> statements_ = new HashMap<String, PreparedStatement>();
            
            public PreparedStatementCollection()
            {
            }
            
            public PreparedStatement getPreparedStatement(String fieldName)
            {
                PreparedStatement result = null;
                
                synchronized(statements_)
                {
                    // A failed creation stores nothing in the map, so that call returns null and
                    // the next call for the field tries again.
                    result = statements_.get(fieldName);
                    if (result == null)
                    {
                        try
                        {
                            result = createStatement(fieldName);
                            statements_.put(fieldName, result);
                        } 
                        catch(Exception ex)
                        {
                        	GlobalSystem.getLogFacility().error().write(ex);
                        }
                    }
                }
                
                return result;
            }
            
            protected abstract PreparedStatement createStatement(String fieldName) throws SQLException;
        }
        
        private class PreparedSelectStatementCollection extends PreparedStatementCollection
        {
            private PreparedSelectStatementCollection()
            {
            }
            
            /**
             * Builds SELECT field WHERE RecordName = ?; readFromDB binds the record name as
             * parameter 1.
             */
            protected PreparedStatement createStatement(String fieldName) throws SQLException
            {
                return db_.connection().prepareStatement(makeSELECT_WHERE(new String[]{fieldName}, 
                                                                          new String[]{INDEX_COLUMN_NAME}, 
                                                                          new String[]{" = "}, 
                                                                          new String[]{"?"}));
            }
        }

        private class PreparedInsertStatementCollection extends PreparedStatementCollection
        {
            private PreparedInsertStatementCollection()
            {
            }
            
            protected PreparedStatement createStatement(String fieldName) throws SQLException
            {
                // Builds INSERT of (RecordName, field) with two placeholders: parameter 1 is the
                // name and parameter 2 the value.
                return db_.connection().prepareStatement(makeINSERT_INTO(new String[]{INDEX_COLUMN_NAME, fieldName},
                                                                         new String[]{"?", "?"}));
            }
        }

        private class PreparedUpdateStatementCollection extends PreparedStatementCollection
        {
            private PreparedUpdateStatementCollection()
            {
            }
            
            protected PreparedStatement createStatement(String fieldName) throws SQLException
            {
                // Builds UPDATE SET field = ? WHERE RecordName = ?: parameter 1 is the value and
                // parameter 2 the name.
                return db_.connection().prepareStatement(makeUPDATE_WHERE(new String[]{fieldName},
                                                                          new String[]{"?"},
                                                                          new String[]{INDEX_COLUMN_NAME},
                                                                          new String[]{" = "},
                                                                          new String[]{"?"}));
            }            
        }
        
        /**
         * Not synchronized itself; callers lock the RecordCollection instance before using it.
         */
        private static class RecordCollection
        {
            private Set<String> recordsInDB_ = new HashSet<String>();
            
            public RecordCollection()
            {
            }
            
            public boolean isRecordInList(String symbol)
            {
                return recordsInDB_.contains(symbol);
            }
            
            public void addRecordToList(String symbol)
            {
                // Because this is a set, adding the same name again has no effect.
                recordsInDB_.add(symbol);
            }
        }
        
    }

}
