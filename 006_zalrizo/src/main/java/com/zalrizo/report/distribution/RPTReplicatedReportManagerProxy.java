/*
 * Adapts the report manager proxy to a replicated domain manager. It refuses to create reports,
 * builds each report proxy from a spec fetched through a replicated outward adapter, and swaps in
 * that adapter type through the adapter factory hook. Its inward event listener passes remote
 * events on to the inherited handling only when no domain registry was set, so with a registry
 * those events stop here.
 */
package com.zalrizo.report.distribution;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.distribution.adapters.IRPTOutwardDomainManagerAdapter;
import com.zalrizo.report.distribution.adapters.IRPTOutwardReplicatedDomainManagerAdapter;
import com.zalrizo.report.distribution.config.IRPTReportManagerProxyConfigProvider;
import com.zalrizo.report.distribution.domain.IRPTDomainReportRegistry;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;

public class RPTReplicatedReportManagerProxy
    extends RPTReportManagerProxy {

    public RPTReplicatedReportManagerProxy(
        final IRPTReportManagerProxyConfigProvider config)
        throws RPTCannotConnectException {
        super(config);
    }

    public RPTReplicatedReportManagerProxy(
        final IRPTReportManagerProxyConfigProvider config,
        final IRPTDomainReportRegistry domainRegistry)
        throws RPTCannotConnectException {
        super(config, domainRegistry);
    }

    /**
     * Always throws, whatever the spec, so reports on this manager can only be replicas of reports
     * that exist elsewhere.
     */
    public synchronized IRPTReport createReport(final IRPTReportSpec spec)
        throws RPTReportCreationException, RPTReportRegistrationException {
        throw RPTReportCreationException.createReplicatedManagerCannotCreateReports();
    }

    /**
     * The access info argument is not used; the report is found by name alone and its spec is
     * asked for with the process user ticket.
     */
    protected IRPTReport createReportByAccessInfo(
        final String reportName,
        final String reportAccessInfo)
        throws RPTCannotConnectException {
        IRPTReportSpec spec = null;
        try {
            // The cast depends on domainReportManager_ being the replicated adapter that
            // createOutwardDomainManagerAdapter returns; any other adapter type gives an uncaught
            // ClassCastException.
            spec = ((IRPTOutwardReplicatedDomainManagerAdapter) domainReportManager_)
                .getReportSpec(reportName, GlobalSystem.getUserTicket());

            return new RPTReplicatedReportProxy(
                    reportName,
                    getName(),
                    config_.getReportProxyConfig(),
                    spec);
        } catch (RPTSecurityException ex) {
            // Security and access failures are both rewrapped, so callers only ever see
            // RPTCannotConnectException from this factory method.
            throw new RPTCannotConnectException(ex);
        } catch (RPTAccessException ex) {
            throw new RPTCannotConnectException(ex);
        }
    }

    public IRPTOutwardDomainManagerAdapter createOutwardDomainManagerAdapter(
        final OutwardAdapterConfigProvider configProvider)
        throws RPTCannotConnectException {
        return RPTAdaptersFactory
            .createOutwardReplicatedDomainReportManagerAdapter(configProvider);
    }

    protected IRPTEventListener createInwardAdapterEventListener() {
        return new RPTReportManagerProxy.EventListener() {
            public void processEvent(final RPTEvent remoteEvent) {
                // The registry check runs on each event, not when the listener is created.
                if (RPTReplicatedReportManagerProxy.this.domainRegistry_ == null) {
                    // Here super means the processEvent of RPTReportManagerProxy.EventListener,
                    // the anonymous class's parent, not the manager proxy.
                    super.processEvent(remoteEvent);
                }
            }
        };
    }

}
