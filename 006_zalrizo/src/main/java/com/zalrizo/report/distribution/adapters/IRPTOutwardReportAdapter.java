/*
 * Has the same operations as IRPTRmiReport but without RemoteException or user-ticket arguments,
 * so callers see only report exceptions. It covers spec, runtime info and statistics access,
 * connection setup and teardown for a state query, the handshake and state requests on a named
 * state topic, and linking reports named by manager and report name.
 */
package com.zalrizo.report.distribution.adapters;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTReportRuntimeInfo;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.util.IMiddlewareAdapter;

/**
 * The side of a report proxy that calls the remote report.
 */
public interface IRPTOutwardReportAdapter extends IMiddlewareAdapter {
	public String getName();

	public IRPTReportRuntimeInfo getRuntimeInfo() throws RPTAccessException;

	public IRPTElementStats getStatistics() throws RPTAccessException;

	public IRPTElementSpec getSpec() throws RPTAccessException;

	public boolean setSpec(IRPTElementSpec spec) throws RPTAccessException, RPTElementStructureException;

	public void initConnection(IRPTStateQuery query) throws RPTAccessException;

	public void uninitConnection(IRPTStateQuery query) throws RPTAccessException;

	public void handShake(IRPTStateQuery query, String stateTopic) throws RPTAccessException;

	public String getTopicNameForQuery(IRPTStateQuery query) throws RPTAccessException;

	public void requestState(String stateTopicName, IRPTStateQuery query, int queryId) throws RPTAccessException, RPTIllegalListenerException;

	public void connectToReport(String managerName, String reportName, IRPTStateQuery query) throws RPTAccessException, RPTIllegalListenerException;

	public void disconnectFromReport(String managerName, String reportName) throws RPTAccessException;

	public void requestStateFromReport(String managerName, String reportName, IRPTStateQuery query) throws RPTAccessException, RPTIllegalListenerException;
}
