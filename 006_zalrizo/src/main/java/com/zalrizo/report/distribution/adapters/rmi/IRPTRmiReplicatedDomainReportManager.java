/*
 * Adds the spec lookup to the RMI domain manager. As on any RMI remote interface, the call
 * declares RemoteException, and the returned spec must be Serializable or Remote to cross
 * processes.
 */
package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.util.UserTicket;

import java.rmi.RemoteException;

/**
 * This class is RMI counterpart of IRPTReplicatedDomainReportManager interface.
 */
public interface IRPTRmiReplicatedDomainReportManager extends IRPTRmiDomainReportManager {
	public IRPTReportSpec getReportSpec(String name, UserTicket user) throws RemoteException, RPTSecurityException;
}
