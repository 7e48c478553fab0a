/*
 * Collects user records in a Vector and lets the record framework load or save the whole set
 * through an ELTUserInfoTable, which fills the list by calling addElement once per row. The table
 * passed to load or save must be an ELTUserInfoTable, or the cast throws ClassCastException.
 */
package com.zalrizo.eltrader.user;

import com.zalrizo.util.data.IRecordDataSet;
import com.zalrizo.util.data.SQLTable;

import java.util.Enumeration;
import java.util.Vector;

/// Container of user info records.
public class ELTUserInfoList implements IRecordDataSet {
    // Constructor
    public ELTUserInfoList() { }
    // Methods to add and access elements
    /** Add element later used by load(). */
    public void addElement(Object uinfo) {
        vect_.addElement(uinfo);
    }
    /** Implements IRecordDataSet. */
    public Enumeration elements() {
        return vect_.elements();
    }
    /** Implements IRecordDataSet. */
    public int size() { return vect_.size(); }
    /** Implements IRecordDataSet. */
    public int load(SQLTable table) throws  java.sql.SQLException {
        return ((ELTUserInfoTable)table).loadUserInfoList(this);
    }
    /** Implements IRecordDataSet. */
    public int save(SQLTable table) throws  java.sql.SQLException {
        return ((ELTUserInfoTable)table).save(this);
    }
    /// Implements IRecordDataSet.
    public String name() {
        return "theUserInfoList";
    }
    /// Implements IRecordDataSet.
    public String toString() {
        String s;
        s = "UserInfoList contains info on " + size() + " users\n";
        for (Enumeration e = elements(); e.hasMoreElements();) {
            ELTUserInfo userInfo = (ELTUserInfo)e.nextElement();
            // Each line uses ELTUserInfo.toString, so the static long-output flag decides whether
            // passwords appear in this listing.
            s += userInfo.toString() + "\n";
        }
        return s;
    }
    
    Vector vect_ = null;
    { // initializer
	// Runs before the constructor body; the Vector starts with capacity 16 and grows by one slot
	// each time it fills.
	vect_ = new Vector(16,1);
    }
} // end ELTUserInfoList
