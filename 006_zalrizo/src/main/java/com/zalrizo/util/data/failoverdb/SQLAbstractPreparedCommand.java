package com.zalrizo.util.data.failoverdb;

import com.zalrizo.util.GlobalSystem;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * Abstract frame which is responsible for executing and recovery prepared 
 * statements.
 * 
 */
public abstract class SQLAbstractPreparedCommand extends SQLAbstractCommand {
  
  private List<SQLFailoverPreparedStatement.SetParameter> parameters_;
  
  /**
   * Creates new prepared SQL command.
   * @param sql            SQL query.
   * @param parameters     Prepared statement parameters.
   */
  public SQLAbstractPreparedCommand(String sql, List<SQLFailoverPreparedStatement.SetParameter> parameters) {
    super(sql);
    // The list is stored as given, not copied. It feeds both replay and toString.
    parameters_ = parameters;
  }
  
  /**
   * Returns prepared statement parameters. 
   *
   * @return  List of parameters.
   */
  public List<SQLFailoverPreparedStatement.SetParameter> getParameters() {
    return parameters_;
  }

  /**
   * @see ISQLCommand#execute
   */
  @Override
  public void execute(SQLFailoverConnection con) throws SQLException {
    // prepareDriverStatement runs the connection's invalidate step first, so a connection marked
    // invalid reconnects before the statement is prepared.
    PreparedStatement pStmt = con.prepareDriverStatement(getSQLQuery());
    // Stored parameters are applied to each newly prepared driver statement, so the command gives
    // the same result every time it is replayed.
    SQLFailoverPreparedStatement.resetStatementParameters(pStmt, getParameters());
    try {
      executeImpl(pStmt);
    } finally {
      try {
        pStmt.close();
      } catch (SQLException e) {
        GlobalSystem.getLogFacility().error().write(e);
      }
    }
  }
  
  /**
   * Returns query and parameters. 
   *
   * @return   Object  as string. 
   */
  public String toString() {
    return "Query: " + getSQLQuery() + "; Parameters: " + parameters_;
  }
}
