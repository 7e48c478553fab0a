/*
 * Maps user records to and from a SQL table named UserTable, building statements through SQLTable
 * helpers from arrays of field names, operators and values. Every value goes through quote before
 * it reaches SQL text. Single-row operations report success only when exactly one row is affected.
 * Reads turn result-set rows into ELTUserInfo objects through createRecordData, which the
 * inherited load also relies on to fill an ELTUserInfoList.
 */
package com.zalrizo.eltrader.user;

import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;

import java.sql.ResultSet;
import java.sql.SQLException;

/// Class that encapsulates access to a table of user IDs and attributes.
public class ELTUserInfoTable extends SQLTable {
    /// Constructor.
    /// @throws SQLException
    public ELTUserInfoTable(SQLdb db) throws SQLException {
        // These static arrays become fieldNames_ in the superclass, and the methods below index it
        // as 0 userId, 1 password, 2 fullName and 3 privilegeList, so reordering the arrays
        // changes which column each method touches.
        super(db, TBL_USERINFO_TABLE_NAME,
              TBL_USERINFO_TABLE_FIELDNAMES,
              TBL_USERINFO_TABLE_FIELDTYPES,
              TBL_USERINFO_TABLE_PRIMARYKEY, null);
    }

    public boolean addUserInfo(ELTUserInfo info)
    throws SQLException {
        int result = 0;
        // Values must follow field-name order, because insertRow receives only the values array.
        String[] values = {quote(info.userId()),
                           quote(info.password()),
                           quote(info.fullName()),
                           quote(info.privilegeList())};
        result = insertRow(values);
        // A count other than one, such as zero rows inserted, yields false rather than an
        // exception; SQL errors still propagate.
        return (1 == result);
    }
    /** Delete userId of userId.
     * @return  true if successful, else false.
     */
    public boolean deleteUserInfo(String userId)
    throws SQLException {
        int result = 0;
        String[] whereKeys = {super.fieldNames_[0]};
        String[] whereOpers = {"="};
        String[] whereValues = {quote(userId)};
        result = deleteRows(whereKeys, whereOpers, whereValues);
        return (1 == result);
    }
    /** Update info into UserTable for userId specified in info.
     * @return  true if successful, else false.
     */
    public boolean updateUserInfo(ELTUserInfo info)
    throws SQLException {
        int result = 0;
        // userId is left out of the SET list because it is the key in the WHERE clause, so this
        // method cannot rename a user.
        String[] fields = {super.fieldNames_[1],
                           super.fieldNames_[2],
                           super.fieldNames_[3]};
        String[] values = {quote(info.password()),
                           quote(info.fullName()),
                           quote(info.privilegeList())};
        String[] whereKeys = {super.fieldNames_[0]};
        String[] whereOpers = {"="};
        String[] whereValues = {quote(info.userId())};
        result = updateRows(fields, values,
                            whereKeys, whereOpers, whereValues);
        return (1 == result);
    }
    /** Get info about userId based on id of userId. */
    public ELTUserInfo userInfoById(String userId)
    throws SQLException {
        ELTUserInfo userInfo = null;
        String[] whereKeys = {super.fieldNames_[0]};
        String[] whereOpers = {"="};
        String[] whereValues = {quote(userId)};
        String select = makeSELECT_ALL_WHERE(whereKeys, whereOpers, whereValues);
        java.sql.Statement stmt = super.db_.connection().createStatement();
        java.sql.ResultSet rs = super.db_.executeQuery(stmt,select);
        boolean more = rs.next();
        // Only the first row is read; null is returned when no user matches, and also when
        // createRecordData fails to read a column.
        if (more)
            userInfo = (ELTUserInfo)createRecordData(rs);
        stmt.close();
        return userInfo;
    }
    /** Load UserTable into a userInfoList. */
    public int loadUserInfoList(ELTUserInfoList userInfoList)
    throws SQLException {
        int numb = 0;
        String[] orderFields = new String[1];
        orderFields[0] = super.fieldNames_[0];
        // Rows are ordered by userId, so the list is filled in id order.
        String selectAllOrder = makeSELECT_ALL_ORDER(orderFields, true);
        java.sql.Statement stmt = super.db_.connection().createStatement();
        java.sql.ResultSet rs = super.db_.executeQuery(stmt,selectAllOrder);
        numb = load(rs, userInfoList);
        stmt.close();
        return numb;
    }
    // Implements SQLTable.createRecordData by creating a ELTUserInfo.
    public Object createRecordData(ResultSet rs) {
        try {
            return new ELTUserInfo(rs.getString(super.fieldNames_[0]),
                                               rs.getString(super.fieldNames_[1]),
                                               rs.getString(super.fieldNames_[2]),
                                               rs.getString(super.fieldNames_[3]));
        }
        catch (SQLException ex) {
            // The read error is swallowed and null is returned, so callers see a missing record
            // rather than an exception.
            return null;
        }
    }

    /// Quotes a value as an SQL string literal, doubling embedded quotes.
    static String quote(String value) {
        // Doubling embedded quotes keeps a quote from ending the literal early.
        return Q_ + (value == null ? null : value.replace(Q_, "''")) + Q_;
    }

    static final String   TBL_USERINFO_TABLE_NAME = "UserTable";
    static final String[] TBL_USERINFO_TABLE_FIELDNAMES = {"userId",
                                                           "password",
                                                           "fullName",
                                                           "privilegeList"};
    static final String[] TBL_USERINFO_TABLE_FIELDTYPES = {"VARCHAR(64)",
                                                           "VARCHAR(64)",
                                                           "VARCHAR(128)",
                                                           "VARCHAR(255)"};
    static final String   TBL_USERINFO_TABLE_PRIMARYKEY = "userId";
    private static String Q_ = "'";

} // end class ELTUserInfoTable
