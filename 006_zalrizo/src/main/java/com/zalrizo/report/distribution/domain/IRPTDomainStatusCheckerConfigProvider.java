/*
 * All values are in seconds: the check interval, the report lifetime, and the idle time before a
 * report counts as unused.
 */
package com.zalrizo.report.distribution.domain;

/**
 * Settings of the periodic check that removes the unused reports of a domain.
 */
public interface IRPTDomainStatusCheckerConfigProvider {
	public long getCheckIntervalInSeconds();

	public long getReportLifeTimeInSeconds();

	public long getConsiderUnusedAfterInSeconds();

	/**
	 * Gets the names of the reports never removed; may be null.
	 */
	public String[] getUntouchableReports();
}
