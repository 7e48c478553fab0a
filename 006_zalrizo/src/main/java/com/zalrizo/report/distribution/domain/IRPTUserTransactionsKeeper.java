/*
 * Receives the RPTUserTransaction through its one setter.
 */
package com.zalrizo.report.distribution.domain;

/**
 * Keeps the transaction of the user action being processed.
 */
public interface IRPTUserTransactionsKeeper {
	public void setTransaction(RPTUserTransaction transaction);
}
