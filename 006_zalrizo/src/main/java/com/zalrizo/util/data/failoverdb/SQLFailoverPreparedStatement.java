/*
 * Wraps a driver PreparedStatement so that its executions survive a failover. Each typed setter
 * records a SetParameter in setParameters_, one entry per index, and then forwards the value to
 * the driver statement. After a successful execute or executeUpdate, onDataStatement asks
 * SQLFailoverDB whether the SQL must be logged. If it must, the statement hands itself to
 * con_.logStatement and, outside auto-commit, leaves the connection a command that holds a copy of
 * the parameters for replay. createDriverStatement, the hook for making a new driver statement,
 * prepares the SQL again and applies the kept parameters; restore loads those parameters from the
 * log instead.
 */
package com.zalrizo.util.data.failoverdb;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Prepared statement of a failover database connection.
 * <p>
 * The parameters set are kept (<code>SetParameter</code>s), so that an execution that changes
 * data can be written to the database log (after the statement's prepare time and global
 * number, which the statement registry maps to the SQL) and replayed after a failover.
 * Parameters given as streams, LOBs and the like are passed to the driver but are not kept.
 */
/* package */ class SQLFailoverPreparedStatement extends SQLFailoverStatement implements PreparedStatement {

  /**
   * A parameter value set on the statement.
   */
  static class SetParameter {
    // Kinds of value in the log.
    private static final byte NULL      = 0;
    private static final byte BOOLEAN   = 1;
    private static final byte BYTE      = 2;
    private static final byte SHORT     = 3;
    private static final byte INT       = 4;
    private static final byte LONG      = 5;
    private static final byte FLOAT     = 6;
    private static final byte DOUBLE    = 7;
    private static final byte DECIMAL   = 8;
    private static final byte STRING    = 9;
    private static final byte DATE      = 10;
    private static final byte TIME      = 11;
    private static final byte TIMESTAMP = 12;
    private static final byte BYTES     = 13;

    /**
     * The JDBC parameter index, counted from 1; keep allows only one entry per index.
     */
    final int index_;
    /**
     * One of the kinds above. It is written to the log as a byte and selects both the setter in
     * apply and the payload format in write and read, so an existing kind's number must stay the
     * same for logs written earlier to read back right.
     */
    final byte kind_;
    /** The value; for NULL the SQL type (an Integer). */
    final Object value_;

    SetParameter(int index, byte kind, Object value) {
      index_ = index;
      kind_ = kind;
      value_ = value;
    }

    /**
     * Calls the driver setter for kind_, casting value_ to the type that kind stores; a value of
     * another type throws ClassCastException.
     */
    void apply(PreparedStatement stmt) throws SQLException {
      switch (kind_) {
        case NULL:      stmt.setNull(index_, ((Integer) value_).intValue()); break;
        case BOOLEAN:   stmt.setBoolean(index_, ((Boolean) value_).booleanValue()); break;
        case BYTE:      stmt.setByte(index_, ((Byte) value_).byteValue()); break;
        case SHORT:     stmt.setShort(index_, ((Short) value_).shortValue()); break;
        case INT:       stmt.setInt(index_, ((Integer) value_).intValue()); break;
        case LONG:      stmt.setLong(index_, ((Long) value_).longValue()); break;
        case FLOAT:     stmt.setFloat(index_, ((Float) value_).floatValue()); break;
        case DOUBLE:    stmt.setDouble(index_, ((Double) value_).doubleValue()); break;
        case DECIMAL:   stmt.setBigDecimal(index_, (BigDecimal) value_); break;
        case STRING:    stmt.setString(index_, (String) value_); break;
        case DATE:      stmt.setDate(index_, (Date) value_); break;
        case TIME:      stmt.setTime(index_, (Time) value_); break;
        case TIMESTAMP: stmt.setTimestamp(index_, (Timestamp) value_); break;
        case BYTES:     stmt.setBytes(index_, (byte[]) value_); break;
        default:        throw new SQLException("Unknown parameter kind " + kind_);
      }
    }

    void write(DataOutputStream out) throws IOException {
      // Layout: int index, byte kind, then the payload for the kind; read must consume exactly
      // these fields in this order.
      out.writeInt(index_);
      out.writeByte(kind_);
      switch (kind_) {
        case NULL:      out.writeInt(((Integer) value_).intValue()); break;
        case BOOLEAN:   out.writeBoolean(((Boolean) value_).booleanValue()); break;
        case BYTE:      out.writeByte(((Byte) value_).byteValue()); break;
        case SHORT:     out.writeShort(((Short) value_).shortValue()); break;
        case INT:       out.writeInt(((Integer) value_).intValue()); break;
        case LONG:      out.writeLong(((Long) value_).longValue()); break;
        case FLOAT:     out.writeFloat(((Float) value_).floatValue()); break;
        // The raw long bits restore the exact double, NaN and negative zero included, through
        // Double.longBitsToDouble in read.
        case DOUBLE:    out.writeLong(Double.doubleToLongBits(((Double) value_).doubleValue())); break;
        // BigDecimal.toString round-trips through new BigDecimal(String), scale included, so 1.50
        // reads back as 1.50, not 1.5.
        case DECIMAL:   out.writeUTF(value_.toString()); break;
        // writeUTF throws UTFDataFormatException when the modified UTF-8 form exceeds 65535 bytes.
        case STRING:    out.writeUTF((String) value_); break;
        case DATE:
        case TIME:
        // Only the millisecond value is written, and read rebuilds Date, Time or Timestamp by
        // kind; a Timestamp's nanoseconds below the millisecond are not in the log.
        case TIMESTAMP: out.writeLong(((java.util.Date) value_).getTime()); break;
        case BYTES:
          byte[] bytes = (byte[]) value_;
          // The length comes first so that read can size the array; an empty array writes just the
          // 0.
          out.writeInt(bytes.length);
          out.write(bytes);
          break;
        default: throw new IOException("Unknown parameter kind " + kind_);
      }
    }

    /**
     * Mirror of write: reads the index and kind, then the payload of that kind, and throws
     * IOException for a kind byte it does not know.
     */
    static SetParameter read(ISQLDBRecoveryInputStream in) throws IOException {
      int index = in.readInt();
      byte kind = in.readByte();
      Object value;
      switch (kind) {
        case NULL:      value = Integer.valueOf(in.readInt()); break;
        case BOOLEAN:   value = Boolean.valueOf(in.readBoolean()); break;
        case BYTE:      value = Byte.valueOf(in.readByte()); break;
        case SHORT:     value = Short.valueOf(in.readShort()); break;
        case INT:       value = Integer.valueOf(in.readInt()); break;
        case LONG:      value = Long.valueOf(in.readLong()); break;
        case FLOAT:     value = Float.valueOf(in.readFloat()); break;
        case DOUBLE:    value = Double.valueOf(Double.longBitsToDouble(in.readLong())); break;
        case DECIMAL:   value = new BigDecimal(in.readUTF()); break;
        case STRING:    value = in.readUTF(); break;
        case DATE:      value = new Date(in.readLong()); break;
        case TIME:      value = new Time(in.readLong()); break;
        case TIMESTAMP: value = new Timestamp(in.readLong()); break;
        case BYTES:
          byte[] bytes = new byte[in.readInt()];
          for (int i = 0; i < bytes.length; i++) {
            bytes[i] = in.readByte();
          }
          value = bytes;
          break;
        default: throw new IOException("Unknown parameter kind " + kind);
      }
      return new SetParameter(index, kind, value);
    }

    public String toString() {
      // Example: index 2 holding 16 bytes prints 2=byte[16]; a NULL prints only 3=NULL, without
      // its SQL type.
      return index_ + "=" + (kind_ == NULL ? "NULL" : kind_ == BYTES ? "byte[" + ((byte[]) value_).length + "]" : String.valueOf(value_));
    }
  }

  private final String sql_;
  private final long preparedStatementTime_;
  private final int preparedStatementGlobalNumber_;

  /**
   * The parameters set since the last <code>clearParameters</code>. The recovery component sets
   * the list of a logged execution here before it runs the statement.
   */
  ArrayList setParameters_ = new ArrayList();

  SQLFailoverPreparedStatement(SQLFailoverConnection con, PreparedStatement stmt, String sql) {
    super(con, stmt);
    sql_ = sql;
    preparedStatementTime_ = System.currentTimeMillis();
    // The number comes from the connection's owner for this SQL and is fixed at construction, so
    // it stays the same when the driver statement is re-created.
    preparedStatementGlobalNumber_ = con.getOwner().getNextPreparedStatementGlobalNumber(sql);
  }

  long getPreparedStatementTime() {
    return preparedStatementTime_;
  }

  int getPreparedStatementGlobalNumber() {
    return preparedStatementGlobalNumber_;
  }

  private PreparedStatement pstmt() {
    return (PreparedStatement) stmt_;
  }

  protected Statement createDriverStatement() throws SQLException {
    // Used whenever a new driver statement is needed, for example on the new database after a
    // failover. The SQL is prepared again and every kept parameter is applied, so the statement
    // resumes with the values last set.
    PreparedStatement stmt = con_.prepareDriverStatement(sql_);
    resetStatementParameters(stmt, setParameters_);
    return stmt;
  }

  /**
   * Sets the parameters on a driver statement.
   */
  static void resetStatementParameters(PreparedStatement stmt, List<SetParameter> parameters) throws SQLException {
    // Clearing first drops values the driver statement already had, so only the listed parameters
    // remain; they are applied in list order.
    stmt.clearParameters();
    for (SetParameter parameter : parameters) {
      parameter.apply(stmt);
    }
  }

  /**
   * Sets the kept parameters on the driver statement.
   */
  void resetStatementParameters() throws SQLException {
    validate();
    resetStatementParameters(pstmt(), setParameters_);
  }

  /**
   * Writes the kept parameters to the database log.
   */
  void logStatement(DataOutputStream out) throws IOException {
    // Example: setInt(1, 5) then setString(2, "a") write the count 2, then index 1, kind 4 and
    // value 5, then index 2, kind 9 and the UTF form of a; restore reads exactly this back.
    out.writeInt(setParameters_.size());
    for (int i = 0; i < setParameters_.size(); i++) {
      ((SetParameter) setParameters_.get(i)).write(out);
    }
  }

  /**
   * Reads the parameters that <code>logStatement</code> wrote, in place of the kept ones.
   */
  void restore(ISQLDBRecoveryInputStream in) throws IOException {
    int count = in.readInt();
    // The kept list is replaced, not merged. The driver statement only gets these values later,
    // through resetStatementParameters or createDriverStatement.
    setParameters_ = new ArrayList(count);
    for (int i = 0; i < count; i++) {
      setParameters_.add(SetParameter.read(in));
    }
  }

  /**
   * @return the kept parameters as text
   */
  String getAdditionalInfo() {
    return "Parameters: " + setParameters_;
  }

  public String toString() {
    return sql_;
  }

  private void keep(int index, byte kind, Object value) {
    // One entry per index: an earlier value for the index is removed and the new one appended, so
    // setInt(1, 5), setString(2, "x"), setInt(1, 7) leave [2=x, 1=7].
    for (int i = 0; i < setParameters_.size(); i++) {
      if (((SetParameter) setParameters_.get(i)).index_ == index) {
        setParameters_.remove(i);
        break;
      }
    }
    // The value is kept before the driver call, so it is in the list even if the driver then
    // rejects it.
    setParameters_.add(new SetParameter(index, kind, value));
  }

  /**
   * Logs an execution that changes data and keeps it as a transaction command.
   */
  private void onDataStatement() throws SQLException {
    // SQLFailoverDB.hasToBeLogged decides from the SQL text alone whether an execution changes
    // data; other statements are neither logged nor kept as commands.
    if (SQLFailoverDB.hasToBeLogged(sql_)) {
      con_.logStatement(this);
      con_.markAsChanged();
      if (!con_.getAutoCommit()) {
        // A copy of the parameters goes into the command, so later setters on this statement do
        // not change what replays; the command runs the statement with exactly this execution's
        // values.
        con_.addCommand(new SQLAbstractPreparedCommand(sql_, new ArrayList<SetParameter>(setParameters_)) {
          protected void executeImpl(Statement stmt) throws SQLException {
            ((PreparedStatement) stmt).execute();
          }
        });
      }
    }
  }

  public ResultSet executeQuery() throws SQLException {
    validate();
    try {
      // Queries never reach onDataStatement, so they are never logged or kept, whatever the SQL.
      return pstmt().executeQuery();
    } catch (SQLException e) {
      // onFailure from the superclass takes the driver's exception and returns the exception that
      // is thrown here.
      throw onFailure(e);
    }
  }

  public int executeUpdate() throws SQLException {
    validate();
    int result;
    try {
      result = pstmt().executeUpdate();
    } catch (SQLException e) {
      throw onFailure(e);
    }
    // Logging happens only after the driver succeeded; a failed update throws above and is not
    // logged.
    onDataStatement();
    return result;
  }

  public boolean execute() throws SQLException {
    validate();
    boolean result;
    try {
      result = pstmt().execute();
    } catch (SQLException e) {
      throw onFailure(e);
    }
    onDataStatement();
    return result;
  }

  public void clearParameters() throws SQLException {
    // The kept list is emptied along with the driver's parameters, so no earlier value is replayed
    // later.
    setParameters_.clear();
    pstmt().clearParameters();
  }

  public void setNull(int index, int sqlType) throws SQLException {
    keep(index, SetParameter.NULL, Integer.valueOf(sqlType));
    pstmt().setNull(index, sqlType);
  }

  public void setBoolean(int index, boolean x) throws SQLException {
    keep(index, SetParameter.BOOLEAN, Boolean.valueOf(x));
    pstmt().setBoolean(index, x);
  }

  public void setByte(int index, byte x) throws SQLException {
    keep(index, SetParameter.BYTE, Byte.valueOf(x));
    pstmt().setByte(index, x);
  }

  public void setShort(int index, short x) throws SQLException {
    keep(index, SetParameter.SHORT, Short.valueOf(x));
    pstmt().setShort(index, x);
  }

  public void setInt(int index, int x) throws SQLException {
    keep(index, SetParameter.INT, Integer.valueOf(x));
    pstmt().setInt(index, x);
  }

  public void setLong(int index, long x) throws SQLException {
    keep(index, SetParameter.LONG, Long.valueOf(x));
    pstmt().setLong(index, x);
  }

  public void setFloat(int index, float x) throws SQLException {
    keep(index, SetParameter.FLOAT, Float.valueOf(x));
    pstmt().setFloat(index, x);
  }

  public void setDouble(int index, double x) throws SQLException {
    keep(index, SetParameter.DOUBLE, Double.valueOf(x));
    pstmt().setDouble(index, x);
  }

  public void setBigDecimal(int index, BigDecimal x) throws SQLException {
    // A null decimal is kept as NULL with Types.DECIMAL, so replay calls setNull(index, DECIMAL);
    // the object setters below follow the same rule with their own type code.
    keep(index, x == null ? SetParameter.NULL : SetParameter.DECIMAL, x == null ? (Object) Integer.valueOf(java.sql.Types.DECIMAL) : x);
    pstmt().setBigDecimal(index, x);
  }

  public void setString(int index, String x) throws SQLException {
    keep(index, x == null ? SetParameter.NULL : SetParameter.STRING, x == null ? (Object) Integer.valueOf(java.sql.Types.VARCHAR) : x);
    pstmt().setString(index, x);
  }

  public void setBytes(int index, byte[] x) throws SQLException {
    // The kept value is a clone, so later changes to the caller's array do not alter what is
    // logged or replayed; the driver still gets the caller's array.
    keep(index, x == null ? SetParameter.NULL : SetParameter.BYTES, x == null ? (Object) Integer.valueOf(java.sql.Types.VARBINARY) : x.clone());
    pstmt().setBytes(index, x);
  }

  public void setDate(int index, Date x) throws SQLException {
    keep(index, x == null ? SetParameter.NULL : SetParameter.DATE, x == null ? (Object) Integer.valueOf(java.sql.Types.DATE) : x);
    pstmt().setDate(index, x);
  }

  public void setTime(int index, Time x) throws SQLException {
    keep(index, x == null ? SetParameter.NULL : SetParameter.TIME, x == null ? (Object) Integer.valueOf(java.sql.Types.TIME) : x);
    pstmt().setTime(index, x);
  }

  public void setTimestamp(int index, Timestamp x) throws SQLException {
    keep(index, x == null ? SetParameter.NULL : SetParameter.TIMESTAMP, x == null ? (Object) Integer.valueOf(java.sql.Types.TIMESTAMP) : x);
    pstmt().setTimestamp(index, x);
  }

  /**
   * Known value types go through the typed setters so that they are kept, and null becomes setNull
   * with Types.NULL. Anything else, such as a plain java.util.Date or a Character, is only
   * forwarded to the driver and not kept.
   */
  public void setObject(int index, Object x) throws SQLException {
    if (x == null) {
      setNull(index, java.sql.Types.NULL);
    } else if (x instanceof String) {
      setString(index, (String) x);
    } else if (x instanceof Integer) {
      setInt(index, ((Integer) x).intValue());
    } else if (x instanceof Long) {
      setLong(index, ((Long) x).longValue());
    } else if (x instanceof Double) {
      setDouble(index, ((Double) x).doubleValue());
    } else if (x instanceof Float) {
      setFloat(index, ((Float) x).floatValue());
    } else if (x instanceof Short) {
      setShort(index, ((Short) x).shortValue());
    } else if (x instanceof Byte) {
      setByte(index, ((Byte) x).byteValue());
    } else if (x instanceof Boolean) {
      setBoolean(index, ((Boolean) x).booleanValue());
    } else if (x instanceof BigDecimal) {
      setBigDecimal(index, (BigDecimal) x);
    } else if (x instanceof Timestamp) {
      setTimestamp(index, (Timestamp) x);
    } else if (x instanceof Time) {
      setTime(index, (Time) x);
    } else if (x instanceof Date) {
      setDate(index, (Date) x);
    } else if (x instanceof byte[]) {
      setBytes(index, (byte[]) x);
    } else {
      pstmt().setObject(index, x);
    }
  }

  // Plain delegation below; these parameters are not kept.

  public void setObject(int index, Object x, int targetSqlType) throws SQLException { pstmt().setObject(index, x, targetSqlType); }
  public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException { pstmt().setObject(index, x, targetSqlType, scale); }
  public void setAsciiStream(int index, InputStream x, int length) throws SQLException { pstmt().setAsciiStream(index, x, length); }
  @Deprecated
  public void setUnicodeStream(int index, InputStream x, int length) throws SQLException { pstmt().setUnicodeStream(index, x, length); }
  public void setBinaryStream(int index, InputStream x, int length) throws SQLException { pstmt().setBinaryStream(index, x, length); }
  /**
   * The batch is only forwarded; nothing in this class keeps or logs it.
   */
  public void addBatch() throws SQLException { pstmt().addBatch(); }
  public void setCharacterStream(int index, Reader reader, int length) throws SQLException { pstmt().setCharacterStream(index, reader, length); }
  public void setRef(int index, Ref x) throws SQLException { pstmt().setRef(index, x); }
  public void setBlob(int index, Blob x) throws SQLException { pstmt().setBlob(index, x); }
  public void setClob(int index, Clob x) throws SQLException { pstmt().setClob(index, x); }
  public void setArray(int index, Array x) throws SQLException { pstmt().setArray(index, x); }
  public ResultSetMetaData getMetaData() throws SQLException { return pstmt().getMetaData(); }
  public void setDate(int index, Date x, Calendar cal) throws SQLException { pstmt().setDate(index, x, cal); }
  public void setTime(int index, Time x, Calendar cal) throws SQLException { pstmt().setTime(index, x, cal); }
  public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException { pstmt().setTimestamp(index, x, cal); }
  public void setNull(int index, int sqlType, String typeName) throws SQLException { pstmt().setNull(index, sqlType, typeName); }
  public void setURL(int index, URL x) throws SQLException { pstmt().setURL(index, x); }
  public ParameterMetaData getParameterMetaData() throws SQLException { return pstmt().getParameterMetaData(); }
  public void setRowId(int index, RowId x) throws SQLException { pstmt().setRowId(index, x); }
  public void setNString(int index, String value) throws SQLException { pstmt().setNString(index, value); }
  public void setNCharacterStream(int index, Reader value, long length) throws SQLException { pstmt().setNCharacterStream(index, value, length); }
  public void setNClob(int index, NClob value) throws SQLException { pstmt().setNClob(index, value); }
  public void setClob(int index, Reader reader, long length) throws SQLException { pstmt().setClob(index, reader, length); }
  public void setBlob(int index, InputStream inputStream, long length) throws SQLException { pstmt().setBlob(index, inputStream, length); }
  public void setNClob(int index, Reader reader, long length) throws SQLException { pstmt().setNClob(index, reader, length); }
  public void setSQLXML(int index, SQLXML xmlObject) throws SQLException { pstmt().setSQLXML(index, xmlObject); }
  public void setAsciiStream(int index, InputStream x, long length) throws SQLException { pstmt().setAsciiStream(index, x, length); }
  public void setBinaryStream(int index, InputStream x, long length) throws SQLException { pstmt().setBinaryStream(index, x, length); }
  public void setCharacterStream(int index, Reader reader, long length) throws SQLException { pstmt().setCharacterStream(index, reader, length); }
  public void setAsciiStream(int index, InputStream x) throws SQLException { pstmt().setAsciiStream(index, x); }
  public void setBinaryStream(int index, InputStream x) throws SQLException { pstmt().setBinaryStream(index, x); }
  public void setCharacterStream(int index, Reader reader) throws SQLException { pstmt().setCharacterStream(index, reader); }
  public void setNCharacterStream(int index, Reader value) throws SQLException { pstmt().setNCharacterStream(index, value); }
  public void setClob(int index, Reader reader) throws SQLException { pstmt().setClob(index, reader); }
  public void setBlob(int index, InputStream inputStream) throws SQLException { pstmt().setBlob(index, inputStream); }
  public void setNClob(int index, Reader reader) throws SQLException { pstmt().setNClob(index, reader); }
}
