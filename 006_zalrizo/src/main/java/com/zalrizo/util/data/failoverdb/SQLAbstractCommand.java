package com.zalrizo.util.data.failoverdb;

import com.zalrizo.util.GlobalSystem;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Abstract frame which is responsible for executing and recovery normal 
 * queries.
 * 
 */
public abstract class SQLAbstractCommand implements ISQLCommand {

  /**
   * Kept for the whole life of the command so the same SQL can be executed again on replay.
   */
  private String sqlQuery_;

  /**
   * Creates new SQL command.
   * 
   * @param   sql   SQL query.
   */  
  public SQLAbstractCommand(String sql) {
    sqlQuery_ = sql;
  }

  /**
   * @return   SQL query.
   */
  protected String getSQLQuery() {
    return sqlQuery_;
  }
  
  /**
   * @see ISQLCommand#execute
   */
  public void execute(SQLFailoverConnection con) throws SQLException {
    // Every run gets a new driver statement. It is closed even if executeImpl throws, and a close
    // failure is only logged so it never hides the original exception.
    Statement stmt = con.createDriverStatement();
    try {
      executeImpl(stmt);
    } finally {
      try {
        stmt.close();
      } catch (SQLException e) {
        GlobalSystem.getLogFacility().error().write(e);
      }
    }
  }

  /**
   * Implementation of ISQLCommand#execute  method. It was done accroding to
   * template method design pattern. 
   * 
   * @param stmt    Driver statement for query execution.
   * 
   * @see ISQLCommand#execute 
   */
  protected abstract void executeImpl(Statement stmt) throws SQLException;
  
  /**
   * Returns query. 
   *
   * @return   Object  as string.
   */
  public String toString() {
    return "Query: " + getSQLQuery();
  }
}
