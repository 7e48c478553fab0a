/*
 * Exposes an RPTFacadeReport as an IRPTReport tied to a domain manager name. Reads, spec changes
 * and state requests go straight to the wrapped report, and events given to processEvent are
 * dropped. Listeners are split by type: ordinary listeners are added to or removed from the
 * wrapped report, while an RPTReportProxy listener is handed this proxy's manager name and report
 * name and connects or disconnects itself.
 */
package com.zalrizo.report.distribution;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportRuntimeInfo;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.facade.RPTFacadeReport;

public class RPTFacadeReportProxy implements IRPTReport {

    /**
     * Every delegating method calls this without a null check, so a null report given to the
     * constructor surfaces as a NullPointerException on the first call.
     */
    private RPTFacadeReport sourceReport_;

    /**
     * Handed to RPTReportProxy listeners as the manager half of this report's address.
     */
    private String domainManagerName_;

    public RPTFacadeReportProxy(
        final RPTFacadeReport report,
        final String domainManagerName) {
        sourceReport_ = report;
        domainManagerName_ = domainManagerName;
    }

    public RPTFacadeReport getSourceReport() {
        return sourceReport_;
    }

    public synchronized void requestState(
        IRPTEventListener listener,
        IRPTStateQuery query)
        throws RPTAccessException, RPTIllegalListenerException {
        sourceReport_.requestState(listener, query);
    }

    public IRPTEventContext getEventContext() {
        return sourceReport_.getEventContext();
    }

    /**
     * Events delivered here are deliberately discarded.
     */
    public void processEvent(RPTEvent event) {
        //events are ignored by this proxy
    }

    public String getName() {
        return sourceReport_.getName();
    }

    public IRPTReportRuntimeInfo getRuntimeInfo() {
        return sourceReport_.getRuntimeInfo();
    }

    public IRPTElementStats getStatistics() throws RPTAccessException {
        return sourceReport_.getStatistics();
    }

    public IRPTElementSpec getSpec() throws RPTAccessException {
        return sourceReport_.getSpec();
    }

    public boolean setSpec(IRPTElementSpec spec)
        throws RPTAccessException, RPTElementStructureException {
        return sourceReport_.setSpec(spec);
    }

    public synchronized void removeListener(IRPTEventListener listener)
        throws RPTAccessException {

        // Checked before the instanceof test because a null would fail that test and otherwise be
        // forwarded to the wrapped report's removeListener.
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        if (!(listener instanceof RPTReportProxy)) {
            sourceReport_.removeListener(listener);
        } else {
            RPTReportProxy proxy = (RPTReportProxy) listener;

            String thisReportDomainManagerName = getManagerName();
            // The wrapped report is not called here; the proxy detaches itself using this report's
            // manager and name.
            proxy.disconnectFromReport(
                thisReportDomainManagerName,
                getName());
        }

    }

    public synchronized void addListener(
        IRPTEventListener listener,
        IRPTStateQuery query)
        throws RPTAccessException, RPTIllegalListenerException {

        // Same null rule as removeListener, for the same reason.
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        if (!(listener instanceof RPTReportProxy)) {
            sourceReport_.addListener(listener, query);
        } else {
            // The cast makes Java choose the protected RPTReportProxy overload; without it this
            // call would pick this method again and recurse without end.
            addListener((RPTReportProxy) listener, query);
        }

    }

    /**
     * Protected so that subclasses can change how a proxy listener is connected; it passes only
     * names and the query, never the wrapped report itself.
     */
    protected void addListener(
        RPTReportProxy listenerProxy,
        IRPTStateQuery updateSpec)
        throws RPTAccessException, RPTIllegalListenerException {

        String thisReportDomainManagerName = getManagerName();

        listenerProxy.connectToReport(
            thisReportDomainManagerName,
            getName(),
            updateSpec);
    }

    public String getManagerName() {
        return domainManagerName_;
    }

}
