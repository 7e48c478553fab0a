/*
 * Adds a spec lookup by report name and user ticket to the outward domain manager adapter; unlike
 * IRPTReplicatedDomainReportManager.getReportSpec, it can fail with access or security exceptions.
 */
package com.zalrizo.report.distribution.adapters;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.util.UserTicket;

/**
 * The side of a replicated report manager proxy that calls the remote replicated domain manager.
 */
public interface IRPTOutwardReplicatedDomainManagerAdapter extends IRPTOutwardDomainManagerAdapter {
	public IRPTReportSpec getReportSpec(String name, UserTicket userTicket) throws RPTAccessException, RPTSecurityException;
}
