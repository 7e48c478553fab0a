/*
 * Lets code that owns reports publish them to a domain: RPTDomainReportManagerAssistant implements
 * it by registering each report with the domain manager and then with its local manager, and by
 * forwarding facade specs to the domain manager alone.
 */
package com.zalrizo.report.distribution.domain;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTReportRegistrationException;

public interface IRPTDomainReportRegistry {
	void	registerReport (IRPTReport localResource)
        throws RPTReportRegistrationException, RPTAccessException;
	void	unregisterReport (String reportName)
        throws RPTReportRegistrationException, RPTAccessException;

    void registerFacadeReport( IRPTReportSpec spec )
        throws RPTReportRegistrationException, RPTAccessException;
    void unregisterFacadeReport( String reportName )
        throws RPTReportRegistrationException, RPTAccessException;

    IRPTReportSpec  getFacadeReportSpec( String reportName );

    IRPTReport getRegisteredLocalReport( String reportName );

	String	getManagerName ();
	void 	unregister ();
}
