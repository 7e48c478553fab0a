/*
 * Defines what a domain report manager assistant offers: a flag for refusing report creation,
 * report creation returning a string, unregistration by name, a name and a state snapshot.
 */
package com.zalrizo.report.distribution.domain;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportRegistrationException;

public interface IRPTDomainManagerAssistant {
	boolean cannotCreateReports();
	String  createReport( IRPTReportSpec reportSpec ) throws RPTReportCreationException, RPTReportRegistrationException;
	void  unregisterReportFromDomain( String  reportName) throws RPTReportRegistrationException;
	String  getName();

	IRPTAssistantState  getState();
}
