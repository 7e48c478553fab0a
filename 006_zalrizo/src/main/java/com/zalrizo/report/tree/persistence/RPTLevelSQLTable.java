package com.zalrizo.report.tree.persistence;

import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Table used only to describe a level's stored columns and name. Its rows are never turned into
 * record objects.
 */
public class RPTLevelSQLTable
  extends SQLTable {

  public RPTLevelSQLTable (
    SQLdb myDB,
    Connection myConnection,
    String nam,
    String[] fds,
    String[] tps,
    String prk,
    String[] pkf
    ) throws SQLException {

    super (myDB, myConnection, nam, fds, tps, prk, pkf);
  }

  /**
   * This method should not be called for table we use for
   * persisting tree levels. We do not actually use our
   * levels in the grid, for example
   */
  @Override
  public Object createRecordData (ResultSet set) {
    // Returns null for every row, since level rows are not loaded through this path.
    return null;
  }
}
