/*
 * Mirrors reports that were created elsewhere, acting as a domain report manager that refuses to
 * create reports itself. registerReport fetches each report's spec once through a proxy, caches
 * it, and stores a placeholder access string in place of the real one. Assistants register and
 * unregister the same report name independently. The registry subclass answers which assistants
 * still hold a name, and the name's cached spec, access info and lock object are dropped only when
 * the last one leaves. Both paths run under the per-report lock from reportSynchronizer_, log a
 * transaction to usersSystemReport_ (on unregister only when the last assistant leaves) and fire a
 * domain event.
 */
package com.zalrizo.report.distribution.domain;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.distribution.RPTAdaptersFactory;
import com.zalrizo.report.distribution.RPTCannotConnectException;
import com.zalrizo.report.distribution.RPTReportProxy;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RPTReplicatedDomainReportManager extends RPTDomainReportManager implements IRPTReplicatedDomainReportManager {
	/**
	 * Report name to the IRPTReportSpec fetched on first registration; getReportSpec serves it and
	 * the last leaving assistant drops it. It is a synchronized map because getReportSpec reads it
	 * without the per-report lock.
	 */
	private Map reportNameToSpecMap_;
	/**
	 * Stored as the access info of every replicated report, so getReport never hands out the
	 * access info an assistant supplied.
	 */
	private static final String DUMMY_ACCESS_INFO = "Replica reports dummy access info. They are not for out of process use"; 
	
	public RPTReplicatedDomainReportManager(IInwardAdapterConfigProvider inwardDomainReportManagerAdapterConfig,
			IOutwardAdapterConfigProvider outwardEventListenerAdapterConfig,
			IInwardAdapterConfigProvider inwardSystemReportAdapterConfig,
			String managerName,
			String statePersistenceResource,
			IRPTDomainStatusCheckerConfigProvider statusCheckerConfigProvider)
			throws RPTCannotConnectException {
		super(inwardDomainReportManagerAdapterConfig, outwardEventListenerAdapterConfig, inwardSystemReportAdapterConfig,
			managerName, statePersistenceResource, statusCheckerConfigProvider);

		// Replaces the inherited registry so unregisterReportOnAssistant can ask which assistants
		// still hold a report.
		assistantReports_ = new ReplicatedAssistantReportsRegistry();
		// The field has no initializer, so a map registerReport created before this point is kept;
		// otherwise one is made here.
		if(reportNameToSpecMap_ == null)
		{
			reportNameToSpecMap_ = Collections.synchronizedMap(new HashMap());
		}

	}
	protected IMiddlewareAdapter createInwardAdapter(
			IInwardAdapterConfigProvider inwardDomainReportManagerAdapterConfig)
			throws RPTCannotConnectException {

		return RPTAdaptersFactory.createInwardReplicatedDomainReportManagerAdapter(inwardDomainReportManagerAdapterConfig,
             this);

	}
	
	protected synchronized void performUnusedReportsCheck(IRPTDomainStatusCheckerConfigProvider configProvider)
	{
		//do nothing. Replicated reports are never removed as unused
	}

	public String createReport(String type, String name, UserTicket user)
		throws RPTReportCreationException, RPTReportRegistrationException, RPTSecurityException
	{
		// Every call throws; reports reach this manager only through registerReport.
		throw RPTReportCreationException.createReplicatedManagerCannotCreateReports(); 
	}

	public void registerReport(String reportName, String assistantName, String reportAccessInfo, UserTicket user)
		throws RPTReportRegistrationException, RPTSecurityException 
	{
		// The per-report lock serializes registration and unregistration of one name across
		// assistants, so the containsKey check and the put below cannot interleave with another
		// assistant's.
		synchronized(reportSynchronizer_.getSynchObjectForReport(reportName)){
			if(reportNameToSpecMap_ == null)
			{
				reportNameToSpecMap_ = Collections.synchronizedMap(new HashMap());
			}
			// The spec is fetched only for the first assistant that registers a name; later
			// assistants reuse it. The proxy uses the real access info, not the dummy value stored
			// below.
			if(! reportNameToSpecMap_.containsKey(reportName))
			{
				try {
					IRPTReport reportProxy = new RPTReportProxy(reportName, reportAccessInfo, getName(), 
							REPORT_PROXY_CONFIG);
					// Remote call through the proxy; connection or access failures become
					// RPTReportRegistrationException, thrown before anything is stored for the
					// name.
					IRPTReportSpec reportSpec = (IRPTReportSpec)reportProxy.getSpec();
					reportNameToSpecMap_.put(reportName, reportSpec);
				} catch (RPTCannotConnectException ex) {
					throw new RPTReportRegistrationException(reportName, getName(), ex);
				} catch (RPTAccessException exc) {
					throw new RPTReportRegistrationException(reportName, getName(), exc);
				}
			}

			//replace access info provided by assistant with dummy "access info"
			//because connecting to non out of process domain managers through access info from out of process is not allowed
			reportNameToAccessInfoMap_.put(reportName, DUMMY_ACCESS_INFO);
			// A second assistant registering an already known name only adds itself here; the
			// cached spec stays as fetched by the first.
			assistantReports_.registerReportOnAssistant(reportName, assistantName);
			//set user transaction for system users report
			usersSystemReport_.setTransaction(new RPTUserTransaction(
					RPTUserTransaction.REPORT_IS_REGISTERED, user, reportName, new Date(), assistantName));

			fireRPTEvent(new RPTDomainEvent(RPTDomainEvent.REGISTER_REPORT, reportName));
		}
		// Persisted after the per-report lock has been released.
		persistState();
	}
	
	protected void unregisterReportWithNoSecurityCheck(String reportName, UserTicket user)
	throws RPTReportRegistrationException
	{
		GlobalSystem.getLogFacility().warning().write("non implemented unregisterReportWithNoSecurityCheck() was called.");
	}
	
	protected void unregisterReportOnAssistant(String reportName, String assistantName, UserTicket user)
	throws RPTReportRegistrationException {
		synchronized(reportSynchronizer_.getSynchObjectForReport(reportName)){

			// Only the given assistant's entry is removed, then the holders are re-read. With R on
			// assistants X and Y, removing X leaves Y and changes nothing else; removing Y next
			// yields an empty array, so R's access info, spec and lock object are cleared and
			// UNREGISTER_REPORT fires.
			String[] assistantNames = 
				((ReplicatedAssistantReportsRegistry)assistantReports_).getAssistantNamesReportIsRegisteredOn(reportName);
			for (int i = 0; i < assistantNames.length; i++) {
				if(assistantName.equals(assistantNames[i]))
				{
					assistantReports_.unregisterReportOnAssistant(reportName, assistantNames[i]);
				}
			}
			assistantNames = 
				((ReplicatedAssistantReportsRegistry)assistantReports_).getAssistantNamesReportIsRegisteredOn(reportName);
			if(assistantNames.length == 0)
			{
				//set user transaction for system users report
				usersSystemReport_.setTransaction(new RPTUserTransaction(
						RPTUserTransaction.REPORT_IS_UNREGISTERED, user, reportName, new Date(), assistantName));
				reportNameToAccessInfoMap_.remove(reportName);
				// With the spec gone, a later registerReport for this name fetches it again
				// through a new proxy.
				reportNameToSpecMap_.remove(reportName);
				reportSynchronizer_.unregisterReportSynchObject(reportName);
				fireRPTEvent(new RPTDomainEvent(RPTDomainEvent.UNREGISTER_REPORT, reportName));
			}
		}
	}
	
	/**
	 * Locks the whole manager, then each report's lock inside unregisterReportOnAssistant. The
	 * assistant's own map entries are removed before its reports. The first report that fails ends
	 * the loop with RPTAssistantRegistrationException, so the UNREGISTER_ASSISTANT event and
	 * persistState are skipped.
	 */
	public synchronized void unregisterAssistant(String assistantName, UserTicket user)
		throws RPTSecurityException,
			RPTAssistantRegistrationException
		{
			assistantsMap_.remove(assistantName);
			assistantNameToAccessInfoMap_.remove(assistantName);
			String[] reportsOnThisAssistant = assistantReports_.getRegisteredReportsOnAssistant(assistantName);
			if(reportsOnThisAssistant != null)
			{
				for (int i = 0; i < reportsOnThisAssistant.length; i++) {
					try {
						unregisterReportOnAssistant(reportsOnThisAssistant[i], assistantName, user); 
					} catch (RPTReportRegistrationException ex) {
						
						throw RPTAssistantRegistrationException.createCannotUnregisterAssistantException(assistantName, getName());  
					}
				}
			}
			fireRPTEvent(new RPTDomainEvent(RPTDomainEvent.UNREGISTER_ASSISTANT, assistantName));
			persistState();
		}

	public String getReport(String reportName, UserTicket userTicket)
		throws RPTSecurityException
	{
		// Returns the placeholder stored by registerReport, never an assistant's real access info;
		// userTicket is not checked.
		return (String) reportNameToAccessInfoMap_.get(reportName);
	}

	/**
	 * Adds a reverse lookup, report name to assistants, over the inherited assistant-to-reports
	 * lists.
	 */
	protected static class ReplicatedAssistantReportsRegistry 
		extends RPTDomainReportManager.AssistantReportsRegistry
	{
		/**
		 * Scans every assistant's list, so cost grows with assistants times reports; returns an
		 * empty array, never null, when no assistant holds the name.
		 */
		public synchronized String[]  getAssistantNamesReportIsRegisteredOn(String reportName)
		{
			ArrayList assistantNameList = new ArrayList();
			Iterator it = assistantNameToReportsListMap_.keySet().iterator();
			while(it.hasNext())
			{
				String assistantName = (String) it.next();
				List reportsList = (List) assistantNameToReportsListMap_.get(assistantName);
				if(reportsList.contains(reportName))
				{
					assistantNameList.add(assistantName);
				}
			}
			String[] assistantNames = new String[assistantNameList.size()];
			assistantNameList.toArray(assistantNames);
			return assistantNames;
		}
	}
	public IRPTReportSpec getReportSpec(String reportName, UserTicket userTicket)
	{
		// Null when the name was never registered or its last assistant has left.
		return (IRPTReportSpec) reportNameToSpecMap_.get(reportName);
	}


}
