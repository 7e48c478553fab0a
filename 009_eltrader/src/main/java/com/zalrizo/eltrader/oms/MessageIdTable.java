/*
 * Keeps a one-column integer counter in the MessageIdTable database table and hands out message
 * ids from it. The constructor creates the table if missing and prepares the UPDATE. It then seeds
 * the counter with 0 or reads the stored value from the first row. setMessageId writes a given
 * value, inserting a row when the update changes none. getNextMessageId increments the value held
 * in memory and writes it back. Both are synchronized, so one instance hands out ids one call at a
 * time.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.util.data.SQLTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MessageIdTable extends SQLTable {

    public static final String TBL_MESSAGE_ID_NAME = "MessageIdTable";

    /** field names and types for the message id table */
    private static final String[] TBL_MESSAGE_ID_FIELDNAMES = { "MessageId" };

    private static final String[] TBL_MESSAGE_ID_FIELDTYPES = {
            "INTEGER" };

    private static final String TBL_MESSAGE_ID_PRIMARYKEY = null;

    private static final String[] TBL_MESSAGE_ID_PRIMARYKEY_FIELDS = null;

    /**
     * Stored when the table is new or has no row, so the first id from getNextMessageId is 1.
     */
    private static final int INITIAL_MESSAGE_ID = 0;
    
    private PreparedStatement updateInfoStmt_;
    private Connection connection_;
    private String selectAllStmt_;

    /**
     * Last id stored or handed out; the next call to getNextMessageId returns this plus one.
     */
    private int messageId_;

    public MessageIdTable() throws SQLException {
        this(OMSystem.db().getDB().getConnection());
    }
    
    public MessageIdTable(Connection connection) throws SQLException {
        super(OMSystem.db().getDB(), connection, TBL_MESSAGE_ID_NAME,
                TBL_MESSAGE_ID_FIELDNAMES, TBL_MESSAGE_ID_FIELDTYPES,
                TBL_MESSAGE_ID_PRIMARYKEY, TBL_MESSAGE_ID_PRIMARYKEY_FIELDS);

        try {

            connection_ = connection;
            selectAllStmt_ = makeSELECT_ALL();
            // The update is prepared once the table exists (drivers check the table on prepare).
            boolean tableExists = db_.tableExists(tableName());
            if (!tableExists) {
                create();
            }
            updateInfoStmt_ = connection.prepareStatement(makeUPDATE_WHERE(
                    TBL_MESSAGE_ID_FIELDNAMES, new String[] { "?" }, null,
                    null, null));

            // A freshly created table has no row, so setMessageId's update changes nothing and
            // falls back to inserting 0.
            if (!tableExists) {
                setMessageId(INITIAL_MESSAGE_ID);

            } else {
                Statement stmt = connection_.createStatement();
                ResultSet rs;
                rs = db_.executeQuery(stmt, selectAllStmt_);
                // Only the first row is read; a table that exists but is empty is seeded with 0
                // the same way.
                if (rs.next()) {
                    messageId_ = rs.getInt(1);
                } else {
                    setMessageId(INITIAL_MESSAGE_ID);
                }
                rs.close();
                stmt.close();
            }
        } catch (SQLException e) {
            // The error is logged and rethrown, so a failed setup yields no instance.
            OMSystem.getLogFacility().error().write(e);
            throw e;
        }
    }

    public final synchronized void setMessageId(int msgId) {
        try {
            updateInfoStmt_.setInt(1, msgId);
            // A result of 0 means no row was changed, and only then is a row inserted holding
            // msgId.
            if (db_.executeUpdate(updateInfoStmt_) == 0) {
                db_.executeUpdate(makeINSERT_INTO(TBL_MESSAGE_ID_FIELDNAMES, new String[] { Integer
                        .toString(msgId) }));
            }
            // Reached only if neither statement throws; on SQLException the in-memory id keeps its
            // old value.
            messageId_ = msgId;
        } catch (SQLException e) {
            OMSystem.getLogFacility().error().write(e);
        }
    }

    public final synchronized int getNextMessageId() {
        try {
            // Example: with messageId_ at 41 the row is set to 42 and 42 is returned. The
            // increment happens before the write, so a failed write is only logged and the new id
            // is still returned.
            updateInfoStmt_.setInt(1, ++messageId_);
            db_.executeUpdate(updateInfoStmt_);
        } catch (SQLException e) {
            OMSystem.getLogFacility().error().write(e);
        }
        return messageId_;
    }

    /**
     * createRecordData
     * 
     * @param rs
     * @return Object
     * @see com.zalrizo.util.data.SQLTable#createRecordData(ResultSet)
     */
    public final Object createRecordData(ResultSet rs) {
        // Rows of this table are never turned into record objects; every call returns null.
        return null;
    }
}
