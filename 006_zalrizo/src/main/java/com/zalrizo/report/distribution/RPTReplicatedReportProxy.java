/*
 * Stands in for a report held as a replica, identified by a name and a spec that are both fixed
 * when it is built. It answers runtime info with fixed placeholder values and statistics with
 * null. State requests, spec changes and local listeners are refused with an RPTAccessException.
 * Only RPTReportProxy listeners are accepted, and they connect or disconnect themselves using this
 * proxy's manager name and report name. The outward operations that would let this proxy listen to
 * or query other reports all throw, so it can serve only as a source.
 */
package com.zalrizo.report.distribution;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportRuntimeInfo;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportRuntimeInfo;
import com.zalrizo.report.distribution.config.IRPTReportProxyConfigProvider;
import com.zalrizo.util.GlobalSystem;

public class RPTReplicatedReportProxy
    extends RPTReportProxy {

    /**
     * Returned by getName in place of whatever the base class would give; it is assigned only
     * after the super constructor has returned.
     */
    private String name_;

    /**
     * Spec fetched from the domain manager when the proxy is created; getSpec returns it unchanged
     * and setSpec refuses changes, so it stays the same for the proxy's lifetime.
     */
    private IRPTReportSpec spec_;

    public RPTReplicatedReportProxy(
        final String reportName,
        final String managerName,
        final IRPTReportProxyConfigProvider config,
        final IRPTReportSpec reportSpec)
        throws RPTCannotConnectException {
        super(managerName, config);
        name_ = reportName;
        spec_ = reportSpec;
        GlobalSystem
            .getLogFacility()
            .debug()
            .write(new Object[] {
                "Replicated report proxy \"",
                getName(),
                "\" was created on domain manager \"",
                getManagerName(),
            "\""});
    }

    /**
     * State must be read from the local copy, so each call throws, wrapping an
     * IllegalStateException.
     */
    public synchronized void requestState(
        IRPTEventListener listener,
        IRPTStateQuery query)
        throws RPTAccessException, RPTIllegalListenerException {
        throw new RPTAccessException(
                new IllegalStateException(
                    "State on \"replica\" report should be gotten only locally"));
    }

    public String getName() {
        return name_;
    }

    /**
     * A new object on each call: no first value, a fixed location text, a one-element array
     * holding the manager name and an empty reference array.
     */
    public IRPTReportRuntimeInfo getRuntimeInfo() {
        return new RPTReportRuntimeInfo(
            null,
            "Undefined location",
            new String[] { getManagerName()},
            IRPTReportReference.EMPTY_ARRAY);
    }

    public IRPTElementStats getStatistics() throws RPTAccessException {
        // Callers must handle a null result, because no statistics are kept for a replica.
        return null;
    }

    public IRPTElementSpec getSpec() throws RPTAccessException {
        return spec_;
    }

    public boolean setSpec(final IRPTElementSpec spec)
        throws RPTAccessException, RPTElementStructureException {
        // Wraps UnsupportedOperationException, so callers handling RPTAccessException also catch
        // this refusal.
        throw new RPTAccessException(
                new UnsupportedOperationException(
                    "Spec on \"replica\" report should be changed only locally"));
    }

    public synchronized void removeListener(final IRPTEventListener listener)
        throws RPTAccessException {
        // Tested first so a null gets IllegalArgumentException rather than the RPTAccessException
        // that the instanceof test below would throw.
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        if (!(listener instanceof RPTReportProxy)) {
            throw new RPTAccessException(
                new UnsupportedOperationException(
                    "The should be no one local listener for the \"replica\" reports. "
                        + "Only remote listeners are allowed."));            
        }
        RPTReportProxy proxy = (RPTReportProxy) listener;
        String thisReportDomainManagerName = getManagerName();
        // The proxy detaches itself by address; this object holds no list of listeners.
        proxy.disconnectFromReport(thisReportDomainManagerName, getName());
    }

    public synchronized void addListener(
        final IRPTEventListener listener,
        final IRPTStateQuery query)
        throws RPTAccessException, RPTIllegalListenerException {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        if (!(listener instanceof RPTReportProxy)) {
            throw new RPTAccessException(
                new UnsupportedOperationException(
                    "The should be no one local listener for the \"replica\" reports. "
                        + "Only remote listeners are allowed."));                        
        }
        // The cast selects the protected RPTReportProxy overload; without it the call would
        // resolve to this method again and recurse.
        addListener((RPTReportProxy) listener, query);
    }

    protected void addListener(
        final RPTReportProxy listenerProxy,
        final IRPTStateQuery updateSpec)
        throws RPTAccessException, RPTIllegalListenerException {
        String thisReportDomainManagerName = getManagerName();
        listenerProxy.connectToReport(
            thisReportDomainManagerName,
            getName(),
            updateSpec);
    }

    /**
     * This, disconnectFromReport and requestStateFromReport all throw, so a replica can never
     * become the listener of another report.
     */
    public void connectToReport(
        final String managerName,
        final String reportName,
        final IRPTStateQuery query)
        throws RPTAccessException, RPTIllegalListenerException {
        throw new RPTAccessException(
            new UnsupportedOperationException(
                "Do not have access to remote report instances."));
    }

    public void disconnectFromReport(
        final String managerName,
        final String reportName)
        throws RPTAccessException {
        throw new RPTAccessException(
            new UnsupportedOperationException(
                "Do not have access to remote report instances."));
    }

    public void requestStateFromReport(
        final String managerName,
        final String reportName,
        final IRPTStateQuery query)
        throws RPTAccessException, RPTIllegalListenerException {
        throw new RPTAccessException(
            new UnsupportedOperationException(
                "Do not have access to remote report instances."));
    }
}
