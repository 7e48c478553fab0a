package com.zalrizo.report.distribution.adapters;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.distribution.domain.RPTAssistantRegistrationException;
import com.zalrizo.report.distribution.domain.RPTUserTransaction;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.UserTicket;

/**
 * Transaction-aware interface through which a report distribution domain 
 * manager can be accessed.
 * 
 * If a transaction is in effect, all the affected reports should provide
 * the possibility to rollback changes when necessary.
 */

public interface IRPTOutwardDomainManagerAdapter extends 
		IMiddlewareAdapter {
		
	/**
	 * Creates a new report on the server.
	 * 
	 * This method will create instances of the specified report policy 
	 * 	on the server, based on the attributes in the supplied report 
	 * 	specification object.
	 * 
	 * @param 	spec 	the specification object that defines the policy 
	 * 					and attributes of the report to be created
	 * @throws	RPTReportCreationException	if the server-side report to 
	 * 										be created cannot be created 
	 * 										because of an internal 
	 * 										exception
	 * @throws	RPTReportRegistrationException if the report defined by 
	 * 									<code>spec</code> has already been
	 * 									registered on the server with 
	 * 									a different specification
	 * @return the unique name assigned to the server-side report
	 * @see IRPTReportDomainManager
	 */
	public String createReport(IRPTReportSpec spec, UserTicket ticket)
			throws 	RPTReportCreationException, 
					RPTReportRegistrationException,
					RPTAccessException, RPTSecurityException;
		
	/**
	 * Every ticket-taking query here declares RPTAccessException and RPTSecurityException, so
	 * callers must handle both even when only reading.
	 */
	public String getReport(String reportName, UserTicket ticket)
			throws RPTAccessException, RPTSecurityException;
	
	public int getRegisteredReportCount(UserTicket ticket)
			throws RPTAccessException, RPTSecurityException;
	
	public String[] getReportNames(UserTicket ticket)
			throws RPTAccessException, RPTSecurityException;
	
	/**
	 * The only query that takes no UserTicket and declares no checked exceptions.
	 */
	public String getName();
		
	/**
	 * Unlike its neighbours, this takes a ticket but declares no checked exceptions, so access or
	 * security failures cannot surface here as RPTAccessException or RPTSecurityException.
	 */
	public IRPTReportSpec getFacadeReportSpec(String name,
			UserTicket ticket);
	
	public boolean isReportRegistered(String reportName, UserTicket ticket) 
			throws RPTAccessException, RPTSecurityException;
	
	/**
	 * Registration problems are reported apart from access and security failures, through
	 * RPTReportRegistrationException.
	 */
	public void registerReport (String reportName, String userData,
						String serverReportName, UserTicket ticket) 
		throws 	RPTReportRegistrationException, RPTAccessException,
				RPTSecurityException;
	
	public void unregisterReport(String reportName, UserTicket ticket) 
			throws 	RPTReportRegistrationException, RPTAccessException,
					RPTSecurityException;
	
	public void registerFacadeReport(IRPTReportSpec spec, String facadeName, 
			UserTicket ticket) throws RPTReportRegistrationException, 
			RPTAccessException, RPTSecurityException;
	
	public void unregisterFacadeReport(String facadeName, UserTicket ticket) 
			throws 	RPTReportRegistrationException, RPTAccessException,
					RPTSecurityException;
	
	/**
	 * Assistant registration fails with RPTAssistantRegistrationException from the domain package,
	 * not RPTReportRegistrationException.
	 */
	public void registerAssistant(String assistantName, 
			String userAssistantClassName, UserTicket ticket) 	
			throws RPTAssistantRegistrationException, RPTAccessException,
					RPTSecurityException;
	
	public void unregisterAssistant(String assistantName, UserTicket ticket) 
			throws RPTAccessException,
					RPTSecurityException, RPTAssistantRegistrationException;
	
	public void requestState(IRPTStateQuery stateQuery, 
									UserTicket ticket) 
			throws RPTSecurityException, RPTAccessException;
	
	/**
	 * Takes no ticket and declares no exceptions; this is the transaction the class comment means
	 * when affected reports must be able to roll back.
	 */
	public void setTransaction(RPTUserTransaction transaction);
}
