package com.zalrizo.util.data.failoverdb;

import java.sql.SQLException;

/**
 * A statement of the open transaction, kept so that it can be replayed on a new connection
 * after a failover.
 */
interface ISQLCommand {

  /**
   * Executes the command on the connection.
   *
   * @param con  the connection to run on
   * @throws SQLException for any SQL problem
   */
  void execute(SQLFailoverConnection con) throws SQLException;
}
