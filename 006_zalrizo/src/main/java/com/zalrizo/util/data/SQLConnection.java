/*
 * Implements Connection by forwarding each method to a wrapped JDBC connection, adding one rule: a
 * connection marked shared cannot have auto-commit turned off. Objects it returns, such as
 * statements, metadata and savepoints, come straight from the wrapped connection and are not
 * wrapped again. Exceptions from the wrapped connection pass through unchanged.
 */
package com.zalrizo.util.data;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;

public class SQLConnection implements Connection
{
    /**
     * Set by the constructor, which rejects null; it is protected, so subclasses can reach the
     * wrapped connection directly.
     */
    protected Connection con_;
    /**
     * Fixed at construction; setAutoCommit is the only method that reads it.
     */
    private boolean isShared_;

    public SQLConnection(Connection con, boolean isShared) {
        // A null connection fails here at once rather than at the first forwarded call.
        if(null == con) {
            throw new IllegalArgumentException("Connection cannot be null");
        }
        con_ = con;
        isShared_ = isShared;
    }

    public boolean isShared(){
      // Reports the flag given to the constructor; nothing in this class changes it.
      return isShared_;
    }
    public String toString() {
	    // Shows the wrapped connection's text, so logs print that rather than the wrapper.
	    return con_.toString();
    }
  	public Statement createStatement()
  		throws SQLException
    {
        // Returns the wrapped connection's statement unchanged, with no wrapper added around it.
        return con_.createStatement();
  	}
  	public PreparedStatement prepareStatement(String sql)
  		throws SQLException
    {
        return con_.prepareStatement(sql);
  	}
  	public CallableStatement prepareCall(String sql)
  		throws SQLException
    {
	    return con_.prepareCall(sql);
  	}
  	public String nativeSQL(String sql)
  		throws SQLException
    {
	    return con_.nativeSQL(sql);
  	}
  	public void setAutoCommit(boolean autoCommit)
  		throws SQLException
    {
      // Only turning auto-commit off is refused, and only when shared; the exception comes before
      // delegation, so the wrapped connection keeps its current mode, while turning auto-commit on
      // always goes through.
      if(isShared_ && !autoCommit) {
        throw new SQLException("Shared connection cannot be non-autocommiting.");
      }
  	    // Reached only when the requested mode is allowed for this connection.
  	    con_.setAutoCommit(autoCommit);
  	}
  	public boolean getAutoCommit()
  		throws SQLException
    {
	    return con_.getAutoCommit();
  	}
  	public void commit()
  		throws SQLException
    {
	    // Forwards without consulting isShared_; a shared connection cannot have had auto-commit
	    // switched off through this wrapper.
	    con_.commit();
  	}
  	public void rollback()
  		throws SQLException
    {
	    con_.rollback();
  	}
  	public void close()
  		throws SQLException
    {
	    // Closes the wrapped connection whether or not it is marked shared.
	    con_.close();
  	}
  	public boolean isClosed()
  		throws SQLException
    {
	    // Reflects the wrapped connection's state, so a close made directly on that connection
	    // shows here too.
	    return con_.isClosed();
  	}
  	public DatabaseMetaData getMetaData()
  		throws SQLException
    {
	    return con_.getMetaData();
  	}
  	public void setReadOnly(boolean readOnly)
  		throws SQLException
    {
	    con_.setReadOnly(readOnly);
  	}
  	public boolean isReadOnly()
  		throws SQLException
    {
       return con_.isReadOnly();
    }
  	public void setCatalog(String catalog)
  		throws SQLException
    {
	    con_.setCatalog(catalog);
  	}
  	public String getCatalog()
  		throws SQLException
    {
	    return con_.getCatalog();
  	}
  	public void setTransactionIsolation(int level)
  		throws SQLException
    {
	    // The level is passed through as given; any check of it is left to the wrapped connection.
	    con_.setTransactionIsolation(level);
  	}
  	public int getTransactionIsolation()
  		throws SQLException
    {
	    return con_.getTransactionIsolation();
  	}
  	//==========================================================================
  	public SQLWarning getWarnings()
  		throws SQLException
    {
	    return con_.getWarnings();
  	}
  	public void clearWarnings()
  		throws SQLException
    {
	    con_.clearWarnings();
  	}
  	public Statement createStatement(int resultSetType, int resultSetConcurrency)
  		throws SQLException
    {
  	    return con_.createStatement(resultSetType, resultSetConcurrency);
  	}
  	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
  		throws SQLException
    {
	    return con_.prepareStatement(sql, resultSetType, resultSetConcurrency);
  	}
  	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
  		throws SQLException
    {
  	    return con_.prepareCall(sql, resultSetType, resultSetConcurrency);
  	}
  	public Map getTypeMap()
  		throws SQLException
    {
	    // Returns the wrapped connection's map directly.
	    return con_.getTypeMap();
  	}
  	public void setTypeMap(Map<String, Class<?>> map)
  		throws SQLException
    {
	    con_.setTypeMap(map);
  	}
    //JDBC 3
    public void setHoldability(int holdability)
    	throws SQLException
    {
        // Holdability and savepoint calls, like the rest, do not consult isShared_.
        con_.setHoldability(holdability);
    }
    public int getHoldability()
    	throws SQLException
    {
        return con_.getHoldability();
    }
    public Savepoint setSavepoint()
    	throws SQLException
    {
        return con_.setSavepoint();
    }
    public Savepoint setSavepoint(String name)
    	throws SQLException
    {
        return con_.setSavepoint(name);
    }
    public void rollback(Savepoint savepoint)
    	throws SQLException
    {
        con_.rollback(savepoint);
    }
    public void releaseSavepoint(Savepoint savepoint)
    	throws SQLException
    {
        con_.releaseSavepoint(savepoint);
    }
  	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
  		throws SQLException
    {
	    return con_.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
  	}
  	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
  		throws SQLException
    {
	    return con_.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
  	}
  	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
  		throws SQLException
    {
	    return con_.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
  	}
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
    	throws SQLException
    {
        // The key-generation variants forward their arguments unchanged.
        return con_.prepareStatement(sql, autoGeneratedKeys);
    }
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
    	throws SQLException
    {
        return con_.prepareStatement(sql, columnIndexes);
    }
    public PreparedStatement prepareStatement(String sql, String[] columnNames)
    	throws SQLException
    {
        return con_.prepareStatement(sql, columnNames);
    }
    public Array createArrayOf(String typeName, Object[] elements) 
    		throws SQLException
    {
        // The JDBC 4 factory methods forward without any extra checks.
        return con_.createArrayOf(typeName, elements);
    }
    public Blob createBlob()
    		throws SQLException
    {
        return con_.createBlob();
    }
    public Clob createClob()
    		throws SQLException
    {
        return con_.createClob();
    }
    public NClob createNClob()
    		throws SQLException
    {
        return con_.createNClob();
    }
    public SQLXML createSQLXML()
    		throws SQLException
    {
        return con_.createSQLXML();
    }
    public Struct createStruct(String typeName, Object[] attributes)
    		throws SQLException
    {
        return con_.createStruct(typeName, attributes);
    }
    public Properties getClientInfo()
    		throws SQLException
    {
        return con_.getClientInfo();
    }
    public String getClientInfo(String name)
    		throws SQLException
    {
        return con_.getClientInfo(name);
    }
    public boolean isValid(int timeout)
    		throws SQLException
    {
        return con_.isValid(timeout);
    }
    public void setClientInfo(Properties properties) 
    		throws SQLClientInfoException
    {
        // Declares only SQLClientInfoException, the same exception the wrapped call may throw.
        con_.setClientInfo(properties);
    }
    public void setClientInfo(String name, String value)
    		throws SQLClientInfoException
    {
        con_.setClientInfo(name, value);
    }
    public boolean isWrapperFor(Class<?> iface) 
    		throws SQLException
    {
        // The answer comes from the wrapped connection alone; this wrapper's own type is never
        // considered.
        return con_.isWrapperFor(iface);
    }
    public <T> T unwrap(Class<T> iface) 
    		throws SQLException
    {
        // Unwrapping is delegated too, so the result is whatever the wrapped connection hands
        // back.
        return con_.unwrap(iface);
    }
    public void setSchema(String schema)
    		throws SQLException
    {
        // Schema, abort and network timeout calls reach the wrapped connection directly, shared or
        // not.
        con_.setSchema(schema);
    }
    public String getSchema()
    		throws SQLException
    {
        return con_.getSchema();
    }
    public void abort(java.util.concurrent.Executor executor)
    		throws SQLException
    {
        con_.abort(executor);
    }
    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds)
    		throws SQLException
    {
        con_.setNetworkTimeout(executor, milliseconds);
    }
    public int getNetworkTimeout()
    		throws SQLException
    {
        return con_.getNetworkTimeout();
    }
}
