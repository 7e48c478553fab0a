/*
 * Adds to the domain manager a lookup of a report's spec by name and user ticket, and declares no
 * checked exceptions.
 */
package com.zalrizo.report.distribution.domain;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.util.UserTicket;

/**
 * A domain manager whose reports are replicated: it hands out their specifications.
 */
public interface IRPTReplicatedDomainReportManager extends IRPTDomainReportManager {
	public IRPTReportSpec getReportSpec(String reportName, UserTicket userTicket);
}
