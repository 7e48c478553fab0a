/*
 * Declares the domain report manager's operations on reports, assistants and facade reports, most
 * of which take a UserTicket and can throw RPTSecurityException. Reports are registered together
 * with the name of an assistant and a string of access info, and are looked up, counted, listed
 * and unregistered by name. As an IRPTEventSource it also takes state queries, and setTransaction
 * hands it an RPTUserTransaction.
 */
package com.zalrizo.report.distribution.domain;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.util.UserTicket;

public interface IRPTDomainReportManager extends IRPTEventSource {
	String	createReport (final IRPTReportSpec reportSpec, UserTicket userTicket)
        throws RPTReportCreationException, RPTReportRegistrationException, RPTSecurityException;
	String	getReport (String reportName, UserTicket userTicket) throws RPTSecurityException;
	int		getRegisteredReportCount (UserTicket userTicket) throws RPTSecurityException;
    String[]    getReportNames (UserTicket userTicket) throws RPTSecurityException;
    String  getName();

	boolean isReportRegistered (String reportName, UserTicket userTicket) throws RPTSecurityException;
	/**
	 * Takes the report name, the name of the assistant holding it and an access info string; the
	 * assistant in this package passes the string it gets from getStringAccessInfoForReport.
	 */
	void	registerReport (String localResourceName, String assistantName,
							String stringReportAccessInfo, UserTicket userTicket)
        throws RPTReportRegistrationException, RPTSecurityException;

	void	unregisterReport (String reportName, UserTicket userTicket)
        throws RPTReportRegistrationException, RPTSecurityException;

	void	registerAssistant (String assistantName, String assistantAccessInfo, UserTicket userTicket)
        throws RPTAssistantRegistrationException, RPTSecurityException;
	void	unregisterAssistant (String assistantName, UserTicket userTicket) throws RPTSecurityException,
            RPTAssistantRegistrationException;

    public void setTransaction( RPTUserTransaction transaction );

    void requestState(IRPTStateQuery query) throws RPTIllegalListenerException;

    /**
     * Facade reports are registered from a spec and an assistant name with no access info, and
     * getFacadeReportSpec reads the spec back without declaring any checked exception.
     */
    public void registerFacadeReport (IRPTReportSpec spec, String assistantName, UserTicket userTicket ) throws RPTReportRegistrationException,
        RPTSecurityException;

    public void unregisterFacadeReport (String reportName, UserTicket userTicket) throws RPTSecurityException,
        RPTReportRegistrationException;

    public IRPTReportSpec getFacadeReportSpec( String reportName, UserTicket userTicket);
}
