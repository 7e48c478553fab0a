package com.zalrizo.util.data.failoverdb;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.data.SQLConnection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of database failover manager connection.
 * <p>
 * <li> Holds transaction commands.
 * <li> Holds database statements.
 * <li> Marks database as invalid.
 *  
 */
/* package */ class SQLFailoverConnection extends SQLConnection {  
  
  /**
   * Package-visible; recovery and replay go through the owner for reconnects and transaction
   * numbers.
   */
  SQLFailoverDB owner_;

  /**
   * False after markAsInvalid or a failed replay. The next statement creation or rollback then
   * reconnects and replays.
   */
  private boolean isValid_;
  
  private List<SQLFailoverStatement> statements_ = new ArrayList<SQLFailoverStatement>(5);
  
  /**
   * Commands of the current transaction, replayed in order after a reconnect. Cleared on commit
   * and rollback.
   */
  private List<ISQLCommand> transactionCommands_ = new ArrayList<ISQLCommand>();
  
  private boolean autoCommit_;
  
  /**
   * When false, commit() does nothing at all, including the commit log record.
   */
  private boolean dataChanged_;
  
  /**
   * 0 means no logged transaction is open; logStatement uses this to choose between a start record
   * and a body record.
   */
  private long transactionTime_;
  
  private long transactionGlobalNumber_;
  
  private boolean logStatements_;
  
  /**
   * Registered under the owner's URL so markUrlAsInvalid can reach it. Logging is enabled only
   * when the owner supplies a log stream.
   */
  public SQLFailoverConnection(SQLFailoverDB owner, SQLConnection con) throws SQLException {
    super(con, con.isShared());
    autoCommit_ = con.getAutoCommit();
    owner_ = owner;
    isValid_ = true;
    SQLUrlManager.getInstance().registerConnection(owner_.getURL(), this);
    logOutputStream_ = owner.getLogOutputStream();
    logStatements_ = logOutputStream_ != null;
    statementRegistryOutputStream_ = owner.getStatementRegistryOutputStream();
    statementsLogged_ = false;
  }
  
  /**
   * Marks connection and all statements derived from it as invalid.
   */
  public void markAsInvalid() {
    // The statements are marked under the list lock, so concurrent statement creation or closing
    // cannot change the list while it is being walked.
    isValid_ = false;
    synchronized (statements_) {
      for (SQLFailoverStatement statement : statements_) {
        statement.markAsInvalid();
      }
    }
  }
  
  /**
   * Marks connection as changed. This indicates that database became changed and therefore,
   * commit is required.
   */
  public void markAsChanged() {
    dataChanged_ = true;
  }
  
  /**
   * @see Connection#setAutoCommit
   */
  @Override
  public void setAutoCommit(boolean autoCommit) throws SQLException {
    super.setAutoCommit(autoCommit);
    // Changing the mode drops the changed flag, so a later commit() does nothing until
    // markAsChanged is called again.
    dataChanged_ = false;
    autoCommit_ = autoCommit;
  }
  
  /**
   * Frees connection to deputy DB.
   */
  void clearDeputy() {
    // Close errors are swallowed because this connection is being replaced anyway.
    if (con_ != null) {
      try {
        con_.close();
      } catch(Throwable ex) {
        // do nothing
      }
    }
  }
  
  /**
   * Reconnects to deputy DB with all parameters of argument DB.
   * 
   * @throws  SQLException   If error occurs in deputy DB.
   */
  void initDeputy() throws SQLException {
    // Restores the replaced connection's auto-commit mode, then re-registers under the URL the
    // owner reports after reconnecting.
    con_ = owner_.reconnect(isShared());
    con_.setAutoCommit(autoCommit_);
    SQLUrlManager.getInstance().registerConnection(owner_.getURL(), this);
  }
  
  /**
   * Invalidates connection and tries to replay transaction from 
   * start. If replay is failed the connection is marked as invalid.
   *  
   * @throws SQLException   If problems occur during replay.
   * @return                True if transaction was replayed successfully.
   */
  private boolean invalidate() throws SQLException {
    // Returns true only when a reconnect and full replay both succeeded, and false when the
    // connection was already valid. isValid_ is set before replay because replayed commands call
    // createDriverStatement, which would otherwise reconnect again.
    if (!isValid_) {
      GlobalSystem.getLogFacility().info().write(this,
          "Db connection was marked as invalid. Trying to connect to last valid DB ...");
      
      clearDeputy();
      initDeputy();
      isValid_ = true;
      
      try {
        replayTransactionFromStart();
      } catch (SQLException e) {
        isValid_ = false;
        throw e;
      }
      return isValid_;
    } else {
      return false;
    }
  }
  
  /**
   * Reconnects to the database.
   *
   * @throws SQLException   If reconnection problems occur.
   */
  private void reconnect() throws SQLException {
    // Unlike invalidate, this first marks the current database invalid on the owner and does not
    // replay the transaction.
    owner_.markCurrentDbAsInvalid();
    clearDeputy();
    initDeputy();
  }
  
  /**
   * Checks for warning and log it.
   * 
   * @param warn   Warning.
   */
  private boolean checkForWarning (SQLWarning warn) {
    // Returns true if any warning was present; the whole chain is logged, not just the first
    // entry.
    boolean rc = false;
        // if a SQLWarning object was returned, check for chained exceptions
    if (warn != null) {
      rc = true;
      while (warn != null) {
        GlobalSystem.getLogFacility().warning().write(this, 0,
            new Object[] { "\n" +
                   "SQLState: ", warn.getSQLState(), "\n" +
                   "Message:  ", warn.getMessage(), "\n" +
                   "Vendor:   ", "" + warn.getErrorCode(), "\n" });
        warn = warn.getNextWarning();
      }
    }
    return rc;
  }

  /**
   * @returns failover db info as string. 
   */
  public String toString() {
    return "DB connection to '" + owner_.getAlias() + "'";
  }

  /**
   * Interface to the deputy from the ISQLCommand objects.
   * 
   * @return  Statement for this connection.
   * @throws  SQLException  if connection problems occur.
   */
  Statement createDriverStatement() throws SQLException {
    // Calls the base-class method directly, bypassing this class's overrides, so replay statements
    // are not wrapped or tracked.
    invalidate();
    return super.createStatement();
  }
  
  /**
   * Creates new PreparedStatement for this connection. 
   *
   * @param   sql       SQL query.
   * @return  Prepared statement.
   * @throws  SQLException  In case if problems with connection occur.
   */
  PreparedStatement prepareDriverStatement(String sql) throws SQLException {
    invalidate();
    return super.prepareStatement(sql);
  }
  
  /**
   * Adds command to the transaction commands list.
   * 
   * @param   cmd  Command to be added.
   */
  void addCommand(ISQLCommand cmd) {
    transactionCommands_.add(cmd);
  }
  
  /**
   * Replays failed transaction from start. Executes all commands from
   * the transaction commands list.
   * 
   * @throws SQLException for any SQL problem during the commands execute.
   */
  private void replayTransactionFromStart() throws SQLException {
    for (ISQLCommand cmd : transactionCommands_) {
      cmd.execute(this);
    }
  }

  /**
   * @see Connection#createStatement
   */
  public Statement createStatement() throws SQLException {
    // Delegates so every statement goes through the wrapping and tracking below.
    return createStatement(ResultSet.TYPE_FORWARD_ONLY, 
                           ResultSet.CONCUR_READ_ONLY);
  }
  
  /**
   * @see Connection#prepareStatement
   */
  public PreparedStatement prepareStatement(String sql) throws SQLException {
    return prepareStatement(sql, 
                            ResultSet.TYPE_FORWARD_ONLY, 
                            ResultSet.CONCUR_READ_ONLY); 
  }
  
  /**
   * Creates new statement.
   * @throws  SQLException  Statement creation problems.
   * @return  Failover statement. 
   * @see Connection#createStatement
   */
  public Statement createStatement(int resultSetType, 
                                   int resultSetConcurrency) 
    throws SQLException {
    // Runs before creation so an invalid connection is replaced and its transaction replayed
    // first.
    invalidate();
    Statement stmt; 
    try {
      stmt = super.createStatement(resultSetType, resultSetConcurrency);
    } catch (SQLException e) {
      GlobalSystem.getLogFacility().debug().write(this,0,
          new Object[] { "\n" +
                 "Create statement error", "\n" +
                 "SQLException: ", e, "\n" +
                 "Vendor Code = " + e.getErrorCode(), "\n" +
                 "SQL State = " + e.getSQLState(), "\n" +
                 "Trying to reconnect..............", });
      // One retry after reconnecting, using the no-argument form. A second failure propagates, and
      // the transaction is not replayed on this path.
      reconnect();
      stmt = super.createStatement();      
    }
    // Tracked so markAsInvalid can reach the wrapper; onStatementClosed removes it again.
    SQLFailoverStatement fstmt = new SQLFailoverStatement(this, stmt);
    synchronized(statements_) {
      statements_.add(fstmt);
    }
    return fstmt;
  }
  
  /**
   * Creates new prepared statement.
   *
   * @param   sql                    SQL query.
   * @param   resultSetType          Type of result set.
   * @param   resultSetConcurrency   Result set concurrency.
   * @throws  java.sql.SQLException  Statement creation problems. 
   * @return  Failover prepared statement. 
   * @see Connection#prepareStatement
   */
  public PreparedStatement prepareStatement(String sql, 
                                            int resultSetType, 
                                            int resultSetConcurrency) 
    throws SQLException {
    invalidate();
    PreparedStatement stmt; 
    try {
      stmt = super.prepareStatement(sql, resultSetType, resultSetConcurrency);
    } catch (SQLException e) {
      GlobalSystem.getLogFacility().debug().write(this,0,
          new Object[] { "\n" +
                 "Prepare statement error", "\n" +
                 "SQLException: ", e, "\n" +
                 "Vendor Code = " + e.getErrorCode(), "\n" +
                 "SQL State = " + e.getSQLState(), "\n" +
                 "SQL Query = " + sql, "\n" +
                 "Trying to reconnect..............", });      
      reconnect();
      stmt = super.prepareStatement(sql);    
    }
    SQLFailoverPreparedStatement fstmt = new SQLFailoverPreparedStatement(this, stmt, sql);
    synchronized(statements_) {
      statements_.add(fstmt);
    }
    // If the statement has to be logged add it to the registry.
    if (logStatements_ && SQLFailoverDB.hasToBeLogged(sql)) {
      registerStatement(fstmt, sql);
    }
    return fstmt;
  }
  
  /**
   * Store in the prepared statement registry current statement time, global number and
   * full text of the SQL.
   * 
   * @param fstmt   Registered statement.
   * @param sql     Full text of the statement.
   */
  private void registerStatement(SQLFailoverPreparedStatement fstmt, String sql) {
    // Record: prepare time (long), global number (int), SQL text (UTF). It is flushed at once so a
    // reader polling the stream sees the whole record. A write failure is logged and the statement
    // is still returned.
    synchronized(statementRegistryOutputStream_) {
      try {
        statementRegistryOutputStream_.writeLong(fstmt.getPreparedStatementTime());
        statementRegistryOutputStream_.writeInt(fstmt.getPreparedStatementGlobalNumber());
        statementRegistryOutputStream_.writeUTF(sql);
        statementRegistryOutputStream_.flush();
      } catch (IOException ex) {
        GlobalSystem.getLogFacility().error().write("Cannot register prepared statement: " + sql);
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }
  }
  
  /**
   * @see Connection#commit
   * @throws  SQLException  if commit failed. In this case the
   *          connection is marked as invalid. 
   */
  public void commit() throws SQLException {
    // commit is performed only when the data was changed
    if (dataChanged_) {
      try {
        // On failure the connection is marked invalid and the exception rethrown. The finally
        // block still clears the command list, and the end record below is skipped.
        super.commit();
      } catch (SQLException e) {
        markAsInvalid();
        throw e;
      } finally {
        dataChanged_ = false;
        clearTransactionCommandsList();
      }
      
      // Write transaction into the log
      if (logStatements_) {
        synchronized(logOutputStream_) {
          // An end record is written only if a start record was written for this transaction.
          // Resetting the fields to 0 makes the next statement open a new one.
          if (statementsLogged_) {
            try {
              logTransactionEnd();
              logOutputStream_.flush();
            } catch (IOException ex) {
              GlobalSystem.getLogFacility().error().write("Cannot log transaction commit.");
              GlobalSystem.getLogFacility().error().write(ex);
            }
            transactionTime_ = 0;
            transactionGlobalNumber_ = 0;
            statementsLogged_ = false;
          }
        }
      }
    }
  }

  /**
   * Clears  holded transaction commands list.
   */
  private void clearTransactionCommandsList() {
     transactionCommands_.clear();
  }
  
  /**
    * Writes in the log the transaction info.
    *
   */
  private void logTransactionStart() throws IOException {
    // Record header: time (long), global number (long), kind (int). The kinds are 0 start, 1
    // commit, 2 rollback and 3 body.
    logOutputStream_.writeLong(transactionTime_);
    logOutputStream_.writeLong(transactionGlobalNumber_);
    logOutputStream_.writeInt(SQLFailoverDB.MARKER_TRANSACTION_START);
  }
  
  /**
   * Writes in the log the transaction commit.
   *
   */
  private void logTransactionEnd() throws IOException {
    logOutputStream_.writeLong(transactionTime_);
    logOutputStream_.writeLong(transactionGlobalNumber_);
    logOutputStream_.writeInt(SQLFailoverDB.MARKER_TRANSACTION_END);
  }
  
  /**
    * Writes in the log transaction close info.
    *
   */
  private void logTransactionRollBack() throws IOException {
    logOutputStream_.writeLong(transactionTime_);
    logOutputStream_.writeLong(transactionGlobalNumber_);
    logOutputStream_.writeInt(SQLFailoverDB.MARKER_TRANSACTION_ROLLBACK);
  }

  /**
   * Writes in the log transaction statement info.
   *
   */
  private void logTransactionBody() throws IOException {
    logOutputStream_.writeLong(transactionTime_);
    logOutputStream_.writeLong(transactionGlobalNumber_);
    logOutputStream_.writeInt(SQLFailoverDB.MARKER_TRANSACTION_BODY);
  }

  /**
   * Obtained from the owner. Writes are synchronized on this object so a multi-field record is
   * never interleaved with another writer's.
   */
  private DataOutputStream logOutputStream_;

  private DataOutputStream statementRegistryOutputStream_;
  
  /**
   * Adds log record for the statement. If transaction is in progress adds
   * transaction info into the database log. If the transaction is in
   * autocommit writes also autocommit info into the log.
   * 
   * @param sql    Statement text.
   */
  public void logStatement(String sql) {
    if (logStatements_) {
      // In auto-commit mode each statement is its own transaction: a start record, the statement
      // and an end record, all with time and number 0, then a flush.
      if (autoCommit_) {
        synchronized (logOutputStream_) {
          try {
            transactionTime_ = 0;
            transactionGlobalNumber_ = 0;
            logTransactionStart();
            // -1 marks a plain (not prepared) statement
            logOutputStream_.writeLong(-1L);
            logOutputStream_.writeUTF(sql);
            logTransactionEnd();
            logOutputStream_.flush();
          } catch (IOException ex) {
            GlobalSystem.getLogFacility().error().write("Cannot log DB statement " + sql);
            GlobalSystem.getLogFacility().error().write(ex);
          }
        }
      } else {
        synchronized (logOutputStream_) {
          try {
            // The first statement of a transaction stamps the time, takes a global number and
            // writes a start record; later ones get a body record. Nothing is flushed here until
            // commit or rollback.
            if (transactionTime_ == 0) {
              transactionTime_ = System.currentTimeMillis();
              transactionGlobalNumber_ = owner_.getNextTransactionGlobalNumber();
              logTransactionStart();
            } else {
              logTransactionBody();
            }
            logOutputStream_.writeLong(-1L);
            logOutputStream_.writeUTF(sql);
            statementsLogged_ = true;
          } catch (IOException ex) {
            GlobalSystem.getLogFacility().error().write("Cannot log DB statement " + sql);
            GlobalSystem.getLogFacility().error().write(ex);
          }
        }
      }
    }
  }
  
  /**
   * Adds log record for the prepared statement. If transaction is in 
   * progress adds transaction info into the database log. If the transaction 
   * is in autocommit writes also autocommit info into the log.
   * 
   * @param stmt   Prepared statement.
   */
  public void logStatement(SQLFailoverPreparedStatement stmt) {
    if (logStatements_) {
      if (autoCommit_) {
        synchronized (logOutputStream_) {
          try {
            transactionTime_ = 0;
            transactionGlobalNumber_ = 0;
            logTransactionStart();
            // A prepared statement is identified by its prepare time and global number, the same
            // pair written to the statement registry; its parameters follow.
            logOutputStream_.writeLong(stmt.getPreparedStatementTime());
            logOutputStream_.writeInt(stmt.getPreparedStatementGlobalNumber());
            stmt.logStatement(logOutputStream_);
            logTransactionEnd();
            logOutputStream_.flush();
          } catch (IOException ex) {
            GlobalSystem.getLogFacility().error().write("Cannot log DB statement " + stmt);
            GlobalSystem.getLogFacility().error().write(ex);
          }
        }
      } else {
        synchronized (logOutputStream_) {
          try {
            if (transactionTime_ == 0) {
              transactionTime_ = System.currentTimeMillis();
              transactionGlobalNumber_ = owner_.getNextTransactionGlobalNumber();
              logTransactionStart();
            } else {
              logTransactionBody();
            }
            logOutputStream_.writeLong(stmt.getPreparedStatementTime());
            logOutputStream_.writeInt(stmt.getPreparedStatementGlobalNumber());
            stmt.logStatement(logOutputStream_);
            statementsLogged_ = true;
          } catch (IOException ex) {
            GlobalSystem.getLogFacility().error().write("Cannot log DB statement " + stmt);
            GlobalSystem.getLogFacility().error().write(ex);
          }          
        }
      }
    }
  }

  
  /**
   * @see Connection#rollback
   */
  public void rollback() throws SQLException {     
    // State is reset before the rollback attempt, so the commands are dropped even if reconnecting
    // fails.
    dataChanged_ = false;
    clearTransactionCommandsList();
    // If we are going to reconnect then there is no sense to roll back. Don't do unnecessary actions.
    if (!invalidate()) {
      try {
        super.rollback();
      } catch (SQLException e) {
          GlobalSystem.getLogFacility().debug().write(this,0,
              new Object[] { "\n" +
                     "Rollback error", "\n" +
                     "SQLException: ", e, "\n" +
                     "Vendor Code = " + e.getErrorCode(), "\n" +
                     "SQL State = " + e.getSQLState(), "\n" +
                     "Trying to reconnect..............", 
                     });
          // If reconnecting fails, the exception propagates and the rollback log record below is
          // not written.
          reconnect();
      }
    }    
    // Write into the log rollback info and reset the transaction variables
    if (logStatements_) {
      synchronized(logOutputStream_) {
        // A rollback record is written only when this transaction put statements into the log.
        if (statementsLogged_) {
          try {
            logTransactionRollBack();
            logOutputStream_.flush();
          } catch (IOException ex) {
            GlobalSystem.getLogFacility().error().write("Cannot log transaction rollback.");
            GlobalSystem.getLogFacility().error().write(ex);
          }
          transactionTime_ = 0;
          transactionGlobalNumber_ = 0;
          statementsLogged_ = false;
        }
      }
    }
  }
  
  /**
   * @see SQLConnection#close
   */
  @Override
  public void close() throws SQLException {
    // Only the tracking list is cleared; this method itself neither closes nor marks the wrappers.
    super.close();
    synchronized (statements_) {
      statements_.clear();
    }    
  }
  
  /** 
   * Removes a closed statement from the list of statements of this connection.
   * 
   * @param stmt   Statement that was closed.
   */
  void onStatementClosed(SQLFailoverStatement stmt) {
    synchronized(statements_) {
      statements_.remove(stmt);
    }
  }
  
  /**
   * True once any statement of the open transaction reached the log. It controls whether end and
   * rollback records are written.
   */
  private boolean statementsLogged_;
  
  /**
   * Returns current connection's database owner.
   * 
   * @return   The reference to connection's database owner.
   */
  public SQLFailoverDB getOwner() {
    return owner_;
  }
}
