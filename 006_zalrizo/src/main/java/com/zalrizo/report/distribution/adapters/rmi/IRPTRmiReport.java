/*
 * Every method declares RemoteException, as RMI requires of a remote interface, and every argument
 * and result must be Serializable or itself Remote to cross processes. The calls fall into spec,
 * runtime info and statistics access; connection setup and a handshake for a state query; state
 * requests on a named topic; and linking one report to another named by manager and report name.
 */
package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTReportRuntimeInfo;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.distribution.RPTCannotConnectException;
import com.zalrizo.util.UserTicket;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This class is RMI counterpart of the report: the calls report proxies make on a distributed
 * report.
 */
public interface IRPTRmiReport extends Remote {
	public boolean setSpec(IRPTElementSpec spec) throws RemoteException, RPTAccessException, RPTElementStructureException;

	public IRPTElementSpec getSpec() throws RemoteException, RPTAccessException;

	public IRPTReportRuntimeInfo getRuntimeInfo() throws RemoteException, RPTAccessException;

	public IRPTElementStats getStatistics() throws RemoteException, RPTAccessException;

	/**
	 * The ticket passed here is the creator of the connecting report, while disconnectFromReport
	 * takes the user who performs the disconnect.
	 */
	public void connectToReport(String managerName, String reportName, IRPTStateQuery reqStateQuery, UserTicket reportCreator)
		throws RemoteException, RPTAccessException, RPTIllegalListenerException;

	public void disconnectFromReport(String managerName, String reportName, UserTicket userPerformingDisconnect)
		throws RemoteException, RPTAccessException;

	public void requestStateFromReport(String managerName, String reportName, IRPTStateQuery query)
		throws RemoteException, RPTAccessException, RPTIllegalListenerException;

	/**
	 * Only handShake can throw RPTCannotConnectException; initConnection and uninitConnection
	 * declare nothing beyond RemoteException.
	 */
	public void handShake(String stateTopicName, IRPTStateQuery query, UserTicket user) throws RemoteException, RPTCannotConnectException;

	public void initConnection(IRPTStateQuery query, UserTicket user) throws RemoteException;

	public void uninitConnection(IRPTStateQuery query, UserTicket user) throws RemoteException;

	public void requestState(String stateTopicName, IRPTStateQuery query, int queryId)
		throws RemoteException, RPTAccessException, RPTIllegalListenerException;

	public String getTopicNameForQuery(IRPTStateQuery query) throws RemoteException;
}
