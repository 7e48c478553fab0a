/*
 * Holds one user's four string fields (id, password, full name, privilege list) as an in-memory
 * record and exposes them to the record framework through IRecordData. fieldValues gives the table
 * layer ready-quoted SQL literals in the same order as the table's field names. toString switches
 * between a full form and an id-only form, based on a flag shared by every instance.
 */
package com.zalrizo.eltrader.user;

import com.zalrizo.util.data.IRecordData;

/// Class containing info that describes a user in the system.
public class ELTUserInfo implements IRecordData {
    // Constructor
    public ELTUserInfo(String userId, String password,
                       String fullName, String privilegeList) {
        userId_ = userId;
        password_ = password;
        fullName_ = fullName;
        privilegeList_ = privilegeList;
    }
    // Methods
    public void  setUserId(String userId) { userId_ = userId;}
    public void  setPassword(String password) {password_ = password;}
    public void  setFullName(String fullName) {fullName_ = fullName;}
    public void  setPrivilegeList(String privilegeList) {privilegeList_ = privilegeList;}
    public String userId() { return userId_;}
    public String password() {return password_;}
    public String fullName() {return fullName_;}
    public String privilegeList() {return privilegeList_;}
    public boolean checkPassword(String password) {
	// The match is exact and case-sensitive, using compareTo; the argument must be non-null or
	// compareTo throws NullPointerException.
	return (0 == password.compareTo(password_));
    }
    /// Implements IRecordData.
    public String toString() {
        // longOut_ is static, so setOutputLong changes this format for all instances at once.
        if (longOut_)
            return "(" + userId_ + " " + password_ + " " + fullName_
                + " " + privilegeList_ + ")";
        else
            return userId_;
    }
    /// Implements IRecordData.
    public String[] fieldNames() {
        return ELTUserInfoTable.TBL_USERINFO_TABLE_FIELDNAMES;
    }
    /// Implements IRecordData.
    public String[] fieldValues() {
        String[] values = new String[4];
        // The order must match TBL_USERINFO_TABLE_FIELDNAMES, and each value is wrapped as an SQL
        // literal, so O'Neil becomes 'O''Neil'.
        values[0] = ELTUserInfoTable.quote(userId_);
        values[1] = ELTUserInfoTable.quote(password_);
        values[2] = ELTUserInfoTable.quote(fullName_);
        values[3] = ELTUserInfoTable.quote(privilegeList_);
        return values;
    }
    /// Implements IRecordData.
    public int numberOfFields() { return 4;}
    public static boolean longOut_ = true;
    public static void setOutputLong(boolean longOut) {longOut_ = longOut;}
    // Data Members
    /** User name (e.g. Username for login). */
    private String userId_;
    /** Password.  Unencrypted. */
    private String password_;
    /** Full name of user (e.g. John F. Doe). */
    private String fullName_;
    /** Privileges this user may exercise. */
    private String privilegeList_;

} // end class ELTUserInfo
