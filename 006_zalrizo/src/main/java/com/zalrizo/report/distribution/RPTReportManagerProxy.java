/*
 * Implements the report manager interface by forwarding calls to a remote domain report manager
 * through an outward adapter, and can also listen for that manager's events through an inward
 * adapter. The constructor stores the config and the registry and then connects, so the outward
 * adapter exists before getName or any query runs. Queries send the global user ticket and turn
 * security failures into access exceptions that name this manager, while registration goes through
 * the local domain registry. The inner EventListener turns incoming domain events into report
 * manager events fired to this source's listeners. reconnect and createReport are synchronized
 * against each other.
 */
package com.zalrizo.report.distribution;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTDefaultEventSource;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportManagerEvent;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.distribution.adapters.IRPTInwardEventListenerAdapter;
import com.zalrizo.report.distribution.adapters.IRPTOutwardDomainManagerAdapter;
import com.zalrizo.report.distribution.config.IRPTReportManagerProxyConfigProvider;
import com.zalrizo.report.distribution.domain.IRPTDomainManagerAssistant;
import com.zalrizo.report.distribution.domain.IRPTDomainReportRegistry;
import com.zalrizo.report.distribution.domain.RPTDomainEvent;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;

/**
 * Report manager of this process standing for a domain report manager of another process. The
 * reports it gives are report proxies built from the access information the domain manager
 * returns; the domain manager's events are turned into report manager events of this manager.
 * With a domain registry (a domain manager assistant), the reports of this process are
 * registered in the domain through it.
 */
public class RPTReportManagerProxy extends RPTDefaultEventSource implements IRPTReportManager {

    /**
     * Read again on every connect, so reconnect builds its adapters from the config's current
     * values.
     */
    protected IRPTReportManagerProxyConfigProvider config_;

    /** The registry of local reports in the domain; null for a plain proxy. */
    protected IRPTDomainReportRegistry domainRegistry_;

    /** The adapter calling the remote domain manager. */
    protected IRPTOutwardDomainManagerAdapter domainReportManager_;

    /** The adapter receiving the events of the remote domain manager; null if not configured. */
    protected IRPTInwardEventListenerAdapter inwardEventListenerAdapter_;

    /**
     * With no registry, registerReport and unregisterReport always throw, and canCreateReports
     * returns true.
     */
    public RPTReportManagerProxy(final IRPTReportManagerProxyConfigProvider config)
        throws RPTCannotConnectException {
        this(config, null);
    }

    /**
     * Connects before returning; a connection failure is thrown from the constructor.
     */
    public RPTReportManagerProxy(final IRPTReportManagerProxyConfigProvider config,
                                 final IRPTDomainReportRegistry domainRegistry)
        throws RPTCannotConnectException {
        config_ = config;
        domainRegistry_ = domainRegistry;
        connect();
    }

    /**
     * Creates the adapters to the domain manager and connects them.
     */
    protected void connect() throws RPTCannotConnectException {
        // The adapter is created before the try, because a failure to create it is already an
        // RPTCannotConnectException, while connect failures arrive as CannotConnectException and
        // are wrapped below.
        domainReportManager_ = createOutwardDomainManagerAdapter(config_.getOutwardDomainReportManagerAdapterConfig());
        try {
            domainReportManager_.connect();
            // The inward adapter is optional; with no config it stays null and this proxy fires no
            // events.
            if (config_.inwardEventListenerAdapterConfig() != null) {
                // The domain manager publishes its events on the topic named after it.
                inwardEventListenerAdapter_ = RPTAdaptersFactory.createInwardEventListenerAdapter(
                    config_.inwardEventListenerAdapterConfig(), createInwardAdapterEventListener(),
                    domainReportManager_.getName(), domainReportManager_.getName());
                inwardEventListenerAdapter_.connect();
            }
        } catch (CannotConnectException ex) {
            throw new RPTCannotConnectException(ex);
        }
    }

    /**
     * Drops the connection to the domain manager and makes it again.
     */
    public synchronized void reconnect() throws RPTCannotConnectException {
        // Disconnecting first releases the old adapters before connect replaces them; because the
        // method is synchronized, it cannot overlap createReport.
        disconnect();
        connect();
    }

    /**
     * The inward adapter is set to null so that a later connect without inward config leaves none.
     * The outward adapter is disconnected but kept, so getName still answers.
     */
    protected void disconnect() {
        if (inwardEventListenerAdapter_ != null) {
            inwardEventListenerAdapter_.disconnect();
            inwardEventListenerAdapter_ = null;
        }
        if (domainReportManager_ != null) {
            domainReportManager_.disconnect();
        }
    }

    /**
     * A public, overridable hook for the outward adapter; the default comes from
     * RPTAdaptersFactory.
     */
    public IRPTOutwardDomainManagerAdapter createOutwardDomainManagerAdapter(
        final OutwardAdapterConfigProvider configProvider)
        throws RPTCannotConnectException {
        return RPTAdaptersFactory.createOutwardDomainReportManagerAdapter(configProvider);
    }

    /**
     * An overridable hook for the listener handed to the inward adapter.
     */
    protected IRPTEventListener createInwardAdapterEventListener() {
        return new EventListener();
    }

    /**
     * Creates the report proxy of a report of the domain.
     *
     * @param reportName the name of the report.
     * @param reportAccessInfo the access information the domain manager gave for the report.
     */
    protected IRPTReport createReportByAccessInfo(final String reportName, final String reportAccessInfo)
        throws RPTCannotConnectException {
        // The proxy gets the domain manager's name through getName, and the report proxy settings
        // from the config.
        return new RPTReportProxy(reportName, reportAccessInfo, getName(), config_.getReportProxyConfig());
    }

    /**
     * Taken from the outward adapter, so it is the remote domain manager's name.
     */
    public String getName() {
        return domainReportManager_.getName();
    }

    public IRPTDomainReportRegistry getDomainRegistry() {
        return domainRegistry_;
    }

    /**
     * Registration is handed to the local registry, and access failures there become registration
     * exceptions.
     */
    public void registerReport(final IRPTReport report) throws RPTReportRegistrationException {
        if (domainRegistry_ == null) {
            throw RPTReportRegistrationException.createRemoteRegistryIsNotInitialized();
        }
        try {
            domainRegistry_.registerReport(report);
        } catch (RPTAccessException ex) {
            throw new RPTReportRegistrationException(ex);
        }
    }

    public void unregisterReport(final String reportName) throws RPTReportRegistrationException {
        if (domainRegistry_ == null) {
            throw RPTReportRegistrationException.createRemoteRegistryIsNotInitialized();
        }
        try {
            domainRegistry_.unregisterReport(reportName);
        } catch (RPTAccessException ex) {
            throw new RPTReportRegistrationException(ex);
        }
    }

    /**
     * Each query sends the ticket from GlobalSystem. A security refusal becomes an access
     * exception naming this manager, and the count and isReportRegistered queries follow the same
     * pattern.
     */
    public String[] getRegisteredReportNames() throws RPTAccessException {
        try {
            return domainReportManager_.getReportNames(GlobalSystem.getUserTicket());
        } catch (RPTSecurityException ex) {
            throw RPTAccessException.createCannotAccessManager(getName(), ex);
        }
    }

    /**
     * Returns null for a null or empty access info; a failure to build the proxy is reported the
     * same way as a refused access.
     */
    public IRPTReport getReport(final String reportName) throws RPTAccessException {
        try {
            String accessInfo = domainReportManager_.getReport(reportName, GlobalSystem.getUserTicket());
            // The domain manager gives an empty access info for a report it does not hold.
            return accessInfo != null && accessInfo.length() > 0 ? createReportByAccessInfo(reportName, accessInfo) : null;
        } catch (RPTSecurityException ex) {
            throw RPTAccessException.createCannotAccessManager(getName(), ex);
        } catch (RPTCannotConnectException ex) {
            throw RPTAccessException.createCannotAccessManager(getName(), ex);
        }
    }

    public int getRegisteredReportCount() throws RPTAccessException {
        try {
            return domainReportManager_.getRegisteredReportCount(GlobalSystem.getUserTicket());
        } catch (RPTSecurityException ex) {
            throw RPTAccessException.createCannotAccessManager(getName(), ex);
        }
    }

    public boolean isReportRegistered(final String reportName) throws RPTAccessException {
        try {
            return domainReportManager_.isReportRegistered(reportName, GlobalSystem.getUserTicket());
        } catch (RPTSecurityException ex) {
            throw RPTAccessException.createCannotAccessManager(getName(), ex);
        }
    }

    /**
     * An assistant configured with cannotCreateReports creates none; a plain proxy has the domain
     * manager create reports on its assistants.
     */
    public boolean canCreateReports() {
        // Example: no registry, or a registry that is not an assistant, gives true; an assistant
        // whose cannotCreateReports is true gives false.
        return !(domainRegistry_ instanceof IRPTDomainManagerAssistant)
            || !((IRPTDomainManagerAssistant)domainRegistry_).cannotCreateReports();
    }

    /**
     * The domain manager creates the report on one of its assistants; the result is a proxy of it.
     */
    public synchronized IRPTReport createReport(final IRPTReportSpec spec)
        throws RPTReportCreationException, RPTReportRegistrationException {
        // Access, security and connection failures all become creation exceptions, and the proxy
        // is named after spec.getReportName().
        try {
            String accessInfo = domainReportManager_.createReport(spec, GlobalSystem.getUserTicket());
            return createReportByAccessInfo(spec.getReportName(), accessInfo);
        } catch (RPTAccessException ex) {
            throw new RPTReportCreationException(ex);
        } catch (RPTSecurityException ex) {
            throw new RPTReportCreationException(ex);
        } catch (RPTCannotConnectException ex) {
            throw new RPTReportCreationException(ex);
        }
    }

    public void uninitialize() {
        // The local registry is unregistered first, and then both adapters are disconnected.
        if (domainRegistry_ != null) {
            domainRegistry_.unregister();
        }
        disconnect();
    }

    public String toString() {
        return "RPTReportManagerProxy[" + config_ + "]";
    }

    /**
     * Turns the events of the domain manager into report manager events of this proxy.
     */
    protected class EventListener implements IRPTEventListener {
        public void processEvent(final RPTEvent remoteEvent) {
            // Events that are not domain events are ignored.
            if (remoteEvent instanceof RPTDomainEvent) {
                RPTDomainEvent domainEvent = (RPTDomainEvent)remoteEvent;
                RPTEvent event = null;
                switch (domainEvent.getCode()) {
                    // Create and register both map to ACTION_REPORT_REGISTERED, so listeners see a
                    // report created in the domain as newly registered.
                    case RPTDomainEvent.CREATE_REPORT:
                    case RPTDomainEvent.REGISTER_REPORT:
                        event = new RPTReportManagerEvent(RPTReportManagerProxy.this, domainEvent.getName(),
                            RPTReportManagerEvent.ACTION_REPORT_REGISTERED);
                        break;
                    case RPTDomainEvent.UNREGISTER_REPORT:
                        event = new RPTReportManagerEvent(RPTReportManagerProxy.this, domainEvent.getName(),
                            RPTReportManagerEvent.ACTION_REPORT_UNREGISTERED);
                        break;
                    // Only this case also carries the domain event's users.
                    case RPTDomainEvent.USERS_INFORMATION_UPDATED:
                        event = new RPTReportManagerEvent(RPTReportManagerProxy.this, domainEvent.getName(),
                            domainEvent.getUsers(), RPTReportManagerEvent.ACTION_REPORT_INFORMATION_UPDATED);
                        break;
                }
                // Any other code leaves the event null, so nothing is fired.
                if (event != null) {
                    fireRPTEvent(event);
                }
            }
        }
    }
}
