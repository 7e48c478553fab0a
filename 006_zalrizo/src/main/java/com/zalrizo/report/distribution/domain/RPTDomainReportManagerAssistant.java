/*
 * Runs inside a process as the local helper of a domain report manager: on construction it
 * connects to that manager through an outward adapter, opens an inward adapter for itself and
 * registers under its name, by default the process handle. Reports are created or registered in
 * the local report manager, and each is wrapped once in an RPTDistributedReport kept in a
 * name-keyed map, whose access info string is what the domain manager receives. Registration calls
 * go to the domain manager first and the local manager second, and security failures are rethrown
 * as RPTAccessException.
 */
package com.zalrizo.report.distribution.domain;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.distribution.IRPTAccessibleRemotely;
import com.zalrizo.report.distribution.RPTAdaptersFactory;
import com.zalrizo.report.distribution.RPTCannotConnectException;
import com.zalrizo.report.distribution.RPTDistributedReport;
import com.zalrizo.report.distribution.adapters.IRPTAccessibleInwardAdapter;
import com.zalrizo.report.distribution.adapters.IRPTOutwardDomainManagerAdapter;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.InwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;

import java.util.HashMap;
import java.util.Map;

public class RPTDomainReportManagerAssistant implements IRPTDomainManagerAssistant, IRPTUserTransactionsKeeper,
    IRPTDomainReportRegistry, IRPTAccessibleRemotely {

    private IRPTOutwardDomainManagerAdapter domainReportManager_;
	private IRPTAccessibleInwardAdapter inwardAdapter_;
	private IRPTReportManager localReportManager_;

    private InwardAdapterConfigProvider inwardReportAdapterConfig_;
    private OutwardAdapterConfigProvider outwardEventListenerAdapterConfig_;
    /**
     * Set from the constructor; cannotCreateReports() also returns true while RPTSystem is not
     * initialized.
     */
    private boolean cannotCreateReports_ = false;

	/**
	 * Report name to its remote-access wrapper; filled lazily by getStringAccessInfoForReport and
	 * emptied per report by unregisterReportFromDomain.
	 */
	private Map remotelyAccessibleReportsMap_;
    private String name_;

	/**
	 * Every config and the local manager must be non-null or an IllegalArgumentException is
	 * thrown; isReportManagerReplicated selects the replicated outward adapter.
	 */
	public RPTDomainReportManagerAssistant(OutwardAdapterConfigProvider domainReportManagerAdapterConfig, InwardAdapterConfigProvider assistantInwardAdapterConfig, IRPTReportManager localReportManager, InwardAdapterConfigProvider inwardReportAdapterConfig, OutwardAdapterConfigProvider outwardEventListenerAdapterConfig, boolean isReportManagerReplicated, boolean cannotCreateReports ) throws RPTAssistantRegistrationException, RPTAccessException, RPTCannotConnectException {
        if (domainReportManagerAdapterConfig == null) {
            throw new IllegalArgumentException(" \"domainReportManagerAdapterConfig\" parameter should not be null");
        }

        if (assistantInwardAdapterConfig == null) {
            throw new IllegalArgumentException(" \"assistantInwardAdapterConfig\" parameter should not be null");
        }

        if (localReportManager == null) {
            throw new IllegalArgumentException(" \"localReportManager\" parameter should not be null");
        }

        if (inwardReportAdapterConfig == null) {
            throw new IllegalArgumentException(" \"inwardDataSourceAdapterConfig\" parameter should not be null");
        }

        if (outwardEventListenerAdapterConfig == null) {
            throw new IllegalArgumentException(" \"outwardEventListenerAdapterConfig\" parameter should not be null");
        }

        // create outward adapter to the domain manager
        domainReportManager_ = ! isReportManagerReplicated ?
            RPTAdaptersFactory.createOutwardDomainReportManagerAdapter( domainReportManagerAdapterConfig ) :
            RPTAdaptersFactory.createOutwardReplicatedDomainReportManagerAdapter( domainReportManagerAdapterConfig );

        // create inward adapter for this assistant
        inwardAdapter_ = RPTAdaptersFactory
            .createInwardDomainManagerAssistantAdapter(assistantInwardAdapterConfig, this);

        localReportManager_ = localReportManager;
        inwardReportAdapterConfig_ = inwardReportAdapterConfig;
        outwardEventListenerAdapterConfig_ = outwardEventListenerAdapterConfig;
        remotelyAccessibleReportsMap_ = createMap();
        cannotCreateReports_ = cannotCreateReports;

        // Must come after inwardAdapter_ is set, because getAccessInfo reads it; the name sent is
        // the lazily computed one from getName.
        try {
            domainReportManager_.registerAssistant(getName(), getAccessInfo(), GlobalSystem.getUserTicket());
        } catch (RPTSecurityException ex) {
            throw new RPTAccessException(ex);
        }
        GlobalSystem.getLogFacility().debug().write( new Object[]{ "Assistant of the \"", domainReportManager_.getName(), "\" was created" } );
	}

	/**
	 * Creates the report locally, requires a non-null report name, and returns the access info of
	 * the report's cached or newly built remote wrapper.
	 */
	public String createReport (IRPTReportSpec reportSpec)
        throws RPTReportCreationException, RPTReportRegistrationException
    {
		// create report using assistant's report manager
		IRPTReport report = localReportManager_.createReport (reportSpec);

        if( reportSpec.getReportName() == null )
            throw RPTReportCreationException.createReportCannotBeCreatedWithoutName();

        // make the report accessible remotely
        return this.getStringAccessInfoForReport (report);
    }

	/**
	 * Expects a map entry for the name, as left by createReport or registerReport; the entry is
	 * removed and its wrapper disconnected after the local unregistration.
	 */
	public void unregisterReportFromDomain (String name)
		throws RPTReportRegistrationException {
		// unregister from local report manager
        localReportManager_.unregisterReport(name);

        // drop remote access to the report
        IRPTAccessibleRemotely distributedReport = (IRPTAccessibleRemotely)remotelyAccessibleReportsMap_.remove (name);
		distributedReport.disconnect();
	}

	public void	registerReport (IRPTReport report)
        throws RPTReportRegistrationException, RPTAccessException {
        // Computed before either registration, so a wrapper failure throws
        // RPTReportRegistrationException before the domain manager is told anything.
        String accessInfo = getStringAccessInfoForReport( report );
        try {
            domainReportManager_.registerReport( report.getName(), this.getName(), accessInfo, GlobalSystem.getUserTicket() );
            localReportManager_.registerReport( report );
        } catch ( RPTSecurityException ex ) {
            throw new RPTAccessException( ex );
        }
    }

	public void unregisterReport (String reportName)
        throws RPTReportRegistrationException, RPTAccessException {
        try {
            domainReportManager_.unregisterReport( reportName, GlobalSystem.getUserTicket() );
            localReportManager_.unregisterReport( reportName );
        } catch ( RPTSecurityException ex ) {
            throw new RPTAccessException( ex );
        }
    }

    /**
     * Facade reports go to the domain manager only; no local report or wrapper is created.
     */
    public void registerFacadeReport (IRPTReportSpec spec)
        throws RPTReportRegistrationException, RPTAccessException {
        try {
            domainReportManager_.registerFacadeReport( spec, this.getName(), GlobalSystem.getUserTicket() );
        } catch ( RPTSecurityException ex ) {
            throw new RPTAccessException( ex );
        }
    }

    public void unregisterFacadeReport (String reportName)
        throws RPTReportRegistrationException, RPTAccessException {
        try {
            domainReportManager_.unregisterFacadeReport( reportName, GlobalSystem.getUserTicket() );
        } catch ( RPTSecurityException ex ) {
            throw new RPTAccessException( ex );
        }
    }

    public IRPTReportSpec  getFacadeReportSpec(String reportName) {
        return domainReportManager_.getFacadeReportSpec( reportName, GlobalSystem.getUserTicket() );
    }

    public IRPTOutwardDomainManagerAdapter getDomainReportManagerOutwardAdapter() {
        return domainReportManager_;
    }

    /**
     * Get-or-create per report name: the first call for "r1" builds and stores a wrapper, and
     * later calls reuse it and return the same access info.
     */
    protected String getStringAccessInfoForReport (IRPTReport report)
        throws RPTReportRegistrationException {
        IRPTAccessibleRemotely reportRemoteAccess = (IRPTAccessibleRemotely)remotelyAccessibleReportsMap_.
            get (report.getName());
        
        if (reportRemoteAccess == null) {
            reportRemoteAccess = createReportAccessibleRemotely(report);
            remotelyAccessibleReportsMap_.put (report.getName(), reportRemoteAccess);
        }

        return reportRemoteAccess.getAccessInfo();
    }

    protected IRPTAccessibleRemotely createReportAccessibleRemotely (IRPTReport report)
        throws RPTReportRegistrationException {
        // Any exception from building the wrapper is rethrown as RPTReportRegistrationException
        // carrying the report and manager names.
        try{
            return new RPTDistributedReport(inwardReportAdapterConfig_,
                outwardEventListenerAdapterConfig_, report, getManagerName(), this);
        }catch(Exception ex){
            throw new RPTReportRegistrationException (report.getName(), getManagerName(), ex);
        }
    }

    public String getAccessInfo() {
        return inwardAdapter_.getAccessInfo();
    }

    /**
     * Closes this assistant's inward adapter before the outward link to the domain manager.
     */
    public void disconnect() {
        inwardAdapter_.disconnect();
        domainReportManager_.disconnect();
    }

    /**
     * Computed on first use and then cached; createName and createMap are protected so subclasses
     * can change the name source or the map type.
     */
    public String getName() {
        if ( name_ == null ) {
            name_ = createName();
        }

        return name_;
    }

    protected String createName() {
        return GlobalSystem.getProcessHandle();
    }

    protected Map createMap() {
        return new HashMap(3);
    }

    // unregisters assistant from domain report manager
	public void	unregister () {
        try {
            domainReportManager_.unregisterAssistant( getName(), GlobalSystem.getUserTicket() );
        } catch ( RPTException ex ) {
            GlobalSystem.getLogFacility().error().write( "Cannot unregister domain manager assistant because of", ex );
        }
    }

	public String getManagerName () {
		return domainReportManager_.getName();
	}

    /**
     * Returns null, after logging, if the local manager throws RPTAccessException.
     */
    public IRPTReport getRegisteredLocalReport( String  reportName ) {
        try {
            return localReportManager_.getReport(reportName);
        }catch (RPTAccessException ex) {
            // should not occur
            GlobalSystem.getLogFacility().error().write("Internal Error");
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return null;
    }

    public boolean cannotCreateReports() {
        return cannotCreateReports_ || ! RPTSystem.isInitialized();
    }

    public void setTransaction(RPTUserTransaction transaction) {
        domainReportManager_.setTransaction(transaction);
    }

    /**
     * Each call builds a fresh snapshot, which runs the million-step timing loop again.
     */
    public IRPTAssistantState getState() {
        return new AssistantState();
    }

    /**
     * Measures state once, at construction: memUsage_ is set by its field initializer, which runs
     * before the constructor body, and cpuLoad_ by timing the loop.
     */
    protected static class AssistantState implements IRPTAssistantState {

        // measures CPU load as the time spent on a fixed amount of work
        public AssistantState() {
            long time = System.currentTimeMillis();
            double dummyValue = 1;
            // dummyValue stays 1 since 1*1 is 1; only the elapsed milliseconds matter, so a busier
            // machine gives a larger cpuLoad_.
            for( int i = 0; i < OPERATION_COUNT; i++ ){
                dummyValue *= dummyValue;
            }
            cpuLoad_ = (int)(System.currentTimeMillis() - time);
        }

        private static final int OPERATION_COUNT = 1000000;

        /**
         * Heap in use is total heap minus free heap, e.g. 256 MB total and 100 MB free gives 156
         * MB, stored in bytes.
         */
        private long memUsage_ = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        private int  cpuLoad_;

        public long getMemorySize() {
            return memUsage_;
        }

        public int getCPULoad() {
            return cpuLoad_;
        }
    }
}
