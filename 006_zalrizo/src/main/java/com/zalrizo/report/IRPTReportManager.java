package com.zalrizo.report;

/**
 * Keeps reports by name and is itself an event source.
 */
public interface IRPTReportManager extends IRPTEventSource
{
	public String getName();
	
	public void registerReport(IRPTReport report)
		throws RPTReportRegistrationException;
	
	/**
	 * Reports are unregistered by name, not by instance.
	 */
	public void unregisterReport(String reportName)
		throws RPTReportRegistrationException;
	
	public String[] getRegisteredReportNames() throws RPTAccessException;
	
	public IRPTReport getReport(String reportName) throws RPTAccessException;
	
	public int getRegisteredReportCount() throws RPTAccessException;
	
	public boolean isReportRegistered(String reportName) throws RPTAccessException;
	
	/**
	 * Declares both creation and registration failures.
	 */
	public IRPTReport createReport(IRPTReportSpec reportSpec)
		throws RPTReportCreationException, RPTReportRegistrationException;

	/**
	 * Tells whether {@link #createReport(IRPTReportSpec)} may be called on this manager.
	 */
	public boolean canCreateReports();
		
	/**
	 * Uninitializes the manager and releases all resources
	 * allocated by the manager.
	 */
	public void uninitialize();
}
