/*
 * Keeps special order records in a Hashtable keyed by order id, and hands itself to an SQLTable to
 * load or save them as a record set.
 */
package com.zalrizo.eltrader.ofs.components.sphandler;

import com.zalrizo.util.data.IRecordDataSet;
import com.zalrizo.util.data.SQLTable;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public class OFSSHOrderInfoSet implements IRecordDataSet {

	public OFSSHOrderInfoSet() {
		orderTable_ = new Hashtable(11, 1.0f);
	}

	/**
	 * A second record with the same order id replaces the first. An argument that is not an
	 * OFSSHOrderInfo fails the cast, and a null order id makes Hashtable throw.
	 */
	public void addElement(Object obj) {
		OFSSHOrderInfo order = (OFSSHOrderInfo)obj;
		orderTable_.put(order.getOrderID(), order);
	}

	public Enumeration elements() {
		return orderTable_.elements();
	}

	public int size() {
		return orderTable_.size();
	}

	public int load(SQLTable sqlTable) throws SQLException {
		return sqlTable.load(this);
	}

	public int save(SQLTable sqlTable) throws SQLException {
		return sqlTable.save(this);
	}

	public String name() {
		return "SpecialOrderSet";
	}
	
	public Object get(String orderID) {
		return orderTable_.get(orderID);
	}
	
	public Object remove(String orderID) {
		return orderTable_.remove(orderID);
	}
	
	public String toString() {
		return orderTable_.toString();
	}

	private Hashtable orderTable_ = null;

}
