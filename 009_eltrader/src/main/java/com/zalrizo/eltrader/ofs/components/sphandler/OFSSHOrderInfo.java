/*
 * Holds the stored state of one order that is released in chunks: its ids, policy, type, chunk
 * size and interval, the quantity still unreleased, the next chunk number and details of the last
 * chunk sent. Callers move it forward through setters. It exposes itself as a database record
 * through fieldNames, fieldValues and numberOfFields, with every string value quoted for SQL. The
 * routing result is kept only in memory: fieldValues does not write it and toString does not show
 * it.
 */
package com.zalrizo.eltrader.ofs.components.sphandler;

import com.zalrizo.eltrader.ofs.components.router.OFSMessageRoutingResult;
import com.zalrizo.util.data.IRecordData;

public class OFSSHOrderInfo implements IRecordData {
	
	/**
	 * Every parameter overwrites its field, so the initial values 2, 2 and 1000 on policy_,
	 * specialType_ and chunkInterval_ never survive construction. Counters such as
	 * nextChunkNumber_ and lastChunkSize_ start at 0, and the other strings start at null.
	 */
	public OFSSHOrderInfo(String orderID,
												int policy,
												int unreleasedQty,
												String executionID,
												int specialType,
												int defaultChunkSize,
												int chunkInterval
												) {
		orderID_ = orderID;
		policy_ = policy;
		unreleasedQty_ = unreleasedQty;
		executionID_ = executionID;
		specialType_ = specialType;
		defaultChunkSize_ = defaultChunkSize;
		chunkInterval_ = chunkInterval;
		isCanceled_ = false;
	}
	
	public OFSMessageRoutingResult getRoutingInfo() {
		return routingInfo_;
	}
	
	public void setRoutingInfo(OFSMessageRoutingResult routingInfo) {
		routingInfo_ = routingInfo;
	}
	
	public String getOrderID() {
		return orderID_;
	}
	
	public int getPolicy() {
		return policy_;
	}
	
	public String getExecutionID() {
		return executionID_;
	}
	
	public int getNextChunkNumber() {
		return nextChunkNumber_;
	}
	
	public String getClOrderId() {
		return clOrderId_;
	}
	
	public void setClOrderId(String id) {
		clOrderId_ = id;
	}
	public void setNextChunkNumber(int chunkNumber) {
		nextChunkNumber_ = chunkNumber;
	}
	
	public int getUnreleasedQty() {
		return unreleasedQty_;
	}
	
	public void setUnreleasedQty(int unreleasedQty) {
		unreleasedQty_ = unreleasedQty;
	}
	
	/**
	 * True only while some quantity is still unreleased; zero and negative values both count as
	 * finished.
	 */
	public boolean hasMoreChunks() {
		return (unreleasedQty_ > 0);
	}
	
	public int getLastChunkLeaves() {
		return lastChunkLeaves_;
	}
	
	public void setLastChunkLeaves(int leaves) {
		lastChunkLeaves_ = leaves;
	}
	
	public int getLastChunkSize() {
		return lastChunkSize_;
	}
	
	public void setLastChunkSize(int chunkSize) {
		lastChunkSize_ = chunkSize;
	}
	
	public String getLastChunkExecutionId() {
	  return lastChunkExecutionId_;
	}
	
	public void setLastChunkExecutionId(String lastChunkExecutionId) {
	  lastChunkExecutionId_ = lastChunkExecutionId;
	}
	
	public String getReplacingExecutionId() {
		return replacingExecutionId_;
	}
	
	public void setReplacingExecutionId(String replacingExecutionId) {
		replacingExecutionId_ = replacingExecutionId;
	}
	
	public int getChunkInterval() {
		return chunkInterval_;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Special Order Info:\n");
		buf.append("    orderID:              " + orderID_ + "\n");
		buf.append("    executionID:          " + executionID_ + "\n");
		buf.append("    replacingExecutionID: " + replacingExecutionId_ + "\n");
		buf.append("    policy:               " + policy_ + "\n");
		buf.append("    nextChunkNumber:      " + nextChunkNumber_ + "\n");
		buf.append("    unreleasedQty:        " + unreleasedQty_ + "\n");
		buf.append("    lastChunkLeaves:      " + lastChunkLeaves_ + "\n");
		buf.append("    lastChunkSize:        " + lastChunkSize_ + "\n");
		buf.append("    lastChunkExecutionId: " + lastChunkExecutionId_ + "\n");
		buf.append("    clOrderId:            " + clOrderId_ + "\n");
		buf.append("    specialType:          " + specialType_ + "\n");
		buf.append("    defaultChunkSize:     " + defaultChunkSize_ + "\n");
		buf.append("    chunkInterval:        " + chunkInterval_ + "\n");
		buf.append("    canceled:             " + isCanceled_);
		return buf.toString();
	}

	public String[] fieldNames() {
		return OFSSHOrderTable.FIELDS;
	}

	// string values are quoted for use in SQL
	public String[] fieldValues() {
		// Cancellation is stored as the digit 1 or 0 rather than as a boolean literal.
		String canCel = isCanceled_ ? "1" : "0";
		// The 14 values follow a fixed order. A new field needs a value here, a higher count in
		// numberOfFields and a matching entry in OFSSHOrderTable.FIELDS, all in step.
		return new String[] {
			quote(orderID_),
			String.valueOf(lastChunkLeaves_),
			String.valueOf(unreleasedQty_),
			String.valueOf(nextChunkNumber_),
			String.valueOf(policy_),
			quote(executionID_),
			quote(replacingExecutionId_),
			String.valueOf(lastChunkSize_),
			quote(lastChunkExecutionId_),
			quote(clOrderId_),
			String.valueOf(specialType_),
			String.valueOf(defaultChunkSize_),
			String.valueOf(chunkInterval_),
			canCel
		};
	}

	public int numberOfFields() {
		return 14;
	}

	/**
	 * Wraps the value in single quotes and doubles each embedded quote, so a'b becomes 'a''b'. A
	 * null value passes through String.valueOf and comes out as the quoted text 'null', not SQL
	 * NULL.
	 */
	private static String quote(String value) {
		String s = String.valueOf(value);
		StringBuffer buf = new StringBuffer(s.length() + 2);
		buf.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				buf.append('\'');
			}
			buf.append(c);
		}
		buf.append('\'');
		return buf.toString();
	}

	public int getSpecialType() {
		return specialType_;
	}
	
	public int getDefaultChunkSize() {
		return defaultChunkSize_;
	}
	
	public void setDefaultChunkSize(int defaultChunkSize) {
		defaultChunkSize_ = defaultChunkSize;
	}
	
	/**
	 * Only the flag changes here; unreleasedQty_ stays as it was, so hasMoreChunks can still
	 * return true for a canceled order.
	 */
	public void setCanceled(boolean isCanceled) {
		isCanceled_ = isCanceled;
	}

	public boolean isCanceled() {
		return isCanceled_;
	}

	private int policy_ = 2;
	private String executionID_;
	private String replacingExecutionId_;
	private int nextChunkNumber_;
	private int unreleasedQty_;
	private OFSMessageRoutingResult routingInfo_;
	private int lastChunkLeaves_;
	private int lastChunkSize_;
	private String clOrderId_;
	private String lastChunkExecutionId_;
	private int specialType_ = 2;
	private int defaultChunkSize_;
	private int chunkInterval_ = 1000;
	private boolean isCanceled_;
	private String orderID_;
}
