package com.zalrizo.report.distribution;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportRuntimeInfo;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportAccessException;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.distribution.adapters.IRPTAccessibleInwardAdapter;
import com.zalrizo.report.distribution.adapters.eventservice.RPTESInwardEventListenerAdapter;
import com.zalrizo.report.distribution.domain.IRPTUserTransactionsKeeper;
import com.zalrizo.report.distribution.domain.RPTUserTransaction;
import com.zalrizo.report.targeting.RPTTargetingEventSourceManager;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An IRPTReport Adapter which allows distributed access to 
 * a local IRPTReport implementation. This DistributedReport
 * forwards requests to the local report and manages 
 * IRPTReportQuerySource instances for every remote listener. If
 * there are two remote listeners with the same IRPTStateQuery
 * only one IRPTReportQuerySource instance will be created for both of
 * them.
 * <br>Basically, RPTDistributedReport is responsible for creating a 
 * context of distribution for other components
 * 
 */
public class RPTDistributedReport implements IRPTReport, IRPTAccessibleRemotely {

    /**
     * Joins the domain manager name to the report name, and the base-36 operator id to the
     * per-query counter, when topic names are built.
     */
    private static final String TOPIC_NAME_SEPARATOR = "_";

    //name of the domain manager to which this Report is attached
    private String domainManagerName_;

    //wrapped report
    private IRPTReport localReport_;
    //counter appended to topic names to make them unique
    private int uniqueTopicPostfixForQuery_;
    //lookup table for IRPTQuery->IRPTReportQuerySource
    private Map querySourceMap_ = new HashMap(3, 1.0f);
    //lookup table for IRPTQuery->topic name
    private Map queryTopicNameMap_ = new HashMap(3, 1.0f);

    /**
     * May be null; setTransaction then drops every transaction record.
     */
    private IRPTUserTransactionsKeeper transactionsKeeper_;

    IOutwardAdapterConfigProvider outwardEventListenerAdapterConfig_;

    private IRPTAccessibleInwardAdapter inwardAdapter_;

    /**
     * create distribution adapter of given <code>IRPTReport</code> attached
     * to the domain manager with the given <code>domainManagerName</code>
     * @param inwardReportAdapterConfig
     * @param outwardEventListenerAdapterConfig
     */
    public RPTDistributedReport(
        IInwardAdapterConfigProvider inwardReportAdapterConfig,
        final IOutwardAdapterConfigProvider outwardEventListenerAdapterConfig,
        final IRPTReport report,
        final String domainManagerName,
        IRPTUserTransactionsKeeper transactionsKeeper)
        throws RPTAccessException, RPTCannotConnectException {

        transactionsKeeper_ = transactionsKeeper;
        localReport_ = report;
        this.outwardEventListenerAdapterConfig_ =
            outwardEventListenerAdapterConfig;
        // The factory receives this before domainManagerName_ is assigned below, so
        // domainManagerName_ is still null during this call.
        this.inwardAdapter_ =
            RPTAdaptersFactory.createInwardReportAdapter(
                inwardReportAdapterConfig,
                this);
        this.domainManagerName_ = domainManagerName;

        // getName() reads localReport_, so this must stay after localReport_ is assigned.
        GlobalSystem
            .getLogFacility()
            .debug()
            .write(new Object[] {
                "Distributed report \"",
                getName(),
                "\" was created on domain manager \"",
                this.domainManagerName_,
                "\""});
    }

    /**
     * @return event context of the wrapped local report
     */
    public IRPTEventContext getEventContext() {
        return localReport_.getEventContext();
    }

    /**
     * Distributed report is not supposed to react as IRPTEventListener on any event.
     *  Events go through the <code>RPTReportQuerySource</code> objects instead.
     */
    public void processEvent(final RPTEvent event) {
        // Always throws. Events reach remote listeners through the query sources, never through
        // this report.
        throw new UnsupportedOperationException("RPTDistributedReport is "
            + "not supposed to process local events. They should go "
            + "through the RPTReportQuerySource objects.");
    }

    /**
     * returns access info of the inward adapter
     */
    public String getAccessInfo() {
        return inwardAdapter_.getAccessInfo();
    }

    /**
     * Disconnect all <code>IRPTReportQuerySource</code> and
     * disconnect inward adapter
     */
    public synchronized void disconnect() {
        // An RPTAccessException is logged, not rethrown, so disconnect always goes on to clear the
        // map and close the inward adapter.
        try {
            for (Iterator sourceIterator = querySourceMap_.values().iterator();
                sourceIterator.hasNext();
                ) {
                ((RPTReportQuerySource) sourceIterator.next()).disconnect();
            }
        } catch (RPTAccessException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        querySourceMap_.clear();
        // getInstance() is only reached when the targeting manager has been initialized.
        if (RPTTargetingEventSourceManager.isInitialized()) {
            String[] targetedSourcesNames =
                RPTTargetingEventSourceManager
                    .getInstance()
                    .getRegisteredReportNames();
            for (int i = 0; i < targetedSourcesNames.length; i++) {
                IRPTReport targetingSource =
                    RPTTargetingEventSourceManager.getInstance().getReport(
                        targetedSourcesNames[i]);
                try {
                    // Stops every targeting source feeding the local report. This has to run
                    // before localReport_ is set to null below.
                    targetingSource.removeListener(localReport_);
                } catch (RPTAccessException any) {
                    //failures to remove the listener are ignored
                }
            }
        }
        // After this, getName() and every delegating method would dereference null. The inward
        // adapter is closed last.
        localReport_ = null;
        inwardAdapter_.disconnect();
    }

    /**
     * @see com.zalrizo.report.IRPTReport#getName()
     */
    public String getName() {
        return localReport_.getName();
    }

    /**
     * @see com.zalrizo.report.IRPTReport#getRuntimeInfo()
     */
    public IRPTReportRuntimeInfo getRuntimeInfo() throws RPTAccessException {
        return localReport_.getRuntimeInfo();
    }

    /**
     * @see com.zalrizo.report.IRPTReport#getStatistics()
     */
    public IRPTElementStats getStatistics() throws RPTAccessException {
        return localReport_.getStatistics();
    }

    /**
     * @see com.zalrizo.report.IRPTReport#setSpec(com.zalrizo.report.IRPTElementSpec)
     */
    public boolean setSpec(final IRPTElementSpec spec)
        throws RPTAccessException, RPTElementStructureException {
        return localReport_.setSpec(spec);
    }

    /**
     * @see com.zalrizo.report.IRPTReport#getSpec()
     */
    public IRPTElementSpec getSpec() throws RPTAccessException {
        return localReport_.getSpec();
    }

    /**
     * Request Report state on demand through the query source
     * corresponding to the specified <code>query</code>
     * @param stateTopic topic on which the state should be delivered
     * @param query <code>IRPTQuery</code> which should be used to
     *    ask for item state
     * @param queryId identifier of the request
     */
    public synchronized void requestState(
        final String stateTopic,
        final IRPTStateQuery query,
        final int queryId)
        throws RPTAccessException, RPTIllegalListenerException {
        try {
            // The query source is created on the first request for this query and reused for later
            // ones.
            getReportQuerySource(query).requestState(stateTopic, queryId);
        } catch (RPTCannotConnectException ex) {
            //rethrow as more convenient and general exception
            throw new RPTReportAccessException(getName(), ex);
        }
    }

    /**
     * Gets or creates the query source for the query, then hands shake on the given state topic. A
     * CannotConnectException becomes RPTCannotConnectException.
     */
    public synchronized void handShake(
        final String stateTopic,
        final IRPTStateQuery query)
        throws RPTCannotConnectException {
        RPTReportQuerySource querySource = getReportQuerySource(query);
        try {
            querySource.handShake(stateTopic);
        } catch (CannotConnectException ex) {
            throw new RPTCannotConnectException(ex);
        }
    }

    /**
     * returns topic name for given query; handles transformation of 
     * <code>IRPTQuery -> topic name</code>
     * @param query <code>IRPTQuery</code> representing 
     *    state request parameters
     * @return topic name for the query
     */
    public String getTopicNameForQuery(final IRPTStateQuery query) {
        // null and RPTReportProxy.nullQuery_ share one entry, so both get the same topic name.
        IRPTStateQuery mapKey = query == null ? RPTReportProxy.nullQuery_ : query;
        String topicName = (String) queryTopicNameMap_.get(mapKey);
        if (topicName == null) {
            topicName = createTopicNameForQuery(mapKey);
            queryTopicNameMap_.put(mapKey, topicName);
        }
        return topicName;
    }

    /**
     * creates a new topic name for a specified query
     * @param query IRPTStateQuery for request from the local Report
     * @return distinct topic name in the domain event service
     */
    protected String createTopicNameForQuery(final IRPTStateQuery query) {
        // Each call consumes a new counter value, so repeated calls give distinct names within
        // this report. For example, manager "dm1", report "orders", operator id 1295 (base 36
        // "zz") and counter 0 pass "dm1_orders" and "zz_0" to createReportTopic. The counter is
        // then 1.
        return RPTESInwardEventListenerAdapter.createReportTopic(
                this.domainManagerName_
                    + TOPIC_NAME_SEPARATOR
                    + getName(),
                Integer.toString(GlobalSystem.getProcessOperatorNumericId(),
                    36)
                    + TOPIC_NAME_SEPARATOR
                    + uniqueTopicPostfixForQuery_++);
    }

    /**
     * Removes IRPTReportQuerySource for specified IRPTStateQuery
     * from lookup maps in the case when there are no more remote
     * listeners for this query
     * @param query IRPTQuery for request from the remote listener
     */
    public synchronized void onLastRemoteListenerRemovedForQuery(final IRPTStateQuery query) {
        // The source is removed only if it has no remote listeners left. It is taken out of the
        // map before disconnecting, so a failed disconnect still leaves it removed.
        IRPTStateQuery mapKey = query == null ? RPTReportProxy.nullQuery_ : query;
        RPTReportQuerySource querySource =
            (RPTReportQuerySource) querySourceMap_.get(mapKey);
        if (querySource != null && !querySource.doesHaveRemoteListeners()) {
            querySourceMap_.remove(mapKey);
            try {
                querySource.disconnect();
            } catch (RPTAccessException ex) {
                GlobalSystem
                    .getLogFacility()
                    .error()
                    .write("Cannot disconnect query source");
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
    }

    /**
     * retrieves existing QuerySource for the IRPTQuery
     * or create new QuerySource if no exists
     * @param query IRPTQuery for request from the remote listener
     * @return corresponding IRPTReportQuerySource
     * @throws RPTCannotConnectException
     */
    protected synchronized RPTReportQuerySource getReportQuerySource(final IRPTStateQuery query)
        throws RPTCannotConnectException {
        // The map key is normalised, but createReportQuerySource gets the original (possibly null)
        // query. getTopicNameForQuery normalises it again, so the topic stays consistent.
        IRPTStateQuery mapKey = query == null ? RPTReportProxy.nullQuery_ : query;
        RPTReportQuerySource querySource =
            (RPTReportQuerySource) querySourceMap_.get(mapKey);
        if (querySource == null) {
            querySource = createReportQuerySource(query);
            querySourceMap_.put(mapKey, querySource);
        }
        return querySource;
    }

    /**
     * Creates new IRPTReportQuerySource for specified IRPTStateQuery
     * @param query IRPTStateQuery for which the QuerySource should be created
     * @return IRPTReportQuerySource for specified IRPTStateQuery
     * @throws RPTCannotConnectException
     */
    protected RPTReportQuerySource createReportQuerySource(final IRPTStateQuery query)
        throws RPTCannotConnectException {
        // Looks up or creates the topic here. Topic entries are never removed when a source is
        // dropped, so a source recreated for the same query reuses its earlier topic name.
        return new RPTReportQuerySource(
            query,
            outwardEventListenerAdapterConfig_,
            localReport_,
            getTopicNameForQuery(query),
            this);
    }

    /**
     * Goes straight to the local report, with no query source involved.
     */
    public void requestState(
        final IRPTEventListener stateListener,
        final IRPTStateQuery updateSpec)
        throws RPTAccessException, RPTIllegalListenerException {
        localReport_.requestState(stateListener, updateSpec);
    }

    /**
     * A RPTReportProxy from the same domain manager is told to connect itself to this report by
     * name. Any other listener is registered on the local report. domainManagerName_ must be
     * non-null for the equals check.
     */
    public void addListener(
        final IRPTEventListener listener,
        final IRPTStateQuery updateSpec)
        throws RPTAccessException, RPTIllegalListenerException {
        if (listener instanceof RPTReportProxy) {

            RPTReportProxy proxy = (RPTReportProxy) listener;

            String thisReportDomainManagerName = this.domainManagerName_;
            String remoteReportDomainManagerName = proxy.getManagerName();

            //only listener from the same domain manager can be added
            if (!(thisReportDomainManagerName.equals(remoteReportDomainManagerName))) {
                String listenerName = ((RPTReportProxy)listener).getName();
                GlobalSystem.getLogFacility().error().write(
                    "RPTReportProxy.addListener: listener from \""
                        + remoteReportDomainManagerName 
                        + "\" domain manager"
                        + " cannot be added to the report "
                        + "from the \"" 
                        + thisReportDomainManagerName 
                        + "\" domain managers");
                throw new RPTReportAccessException(
                        thisReportDomainManagerName,
                        getName(),
                        remoteReportDomainManagerName,
                        listenerName);
            }

            proxy.connectToReport(
                thisReportDomainManagerName,
                getName(),
                updateSpec);
        } else {
            // An RPTIllegalListenerException is logged and swallowed, so the caller sees success.
            try {
                localReport_.addListener(listener, updateSpec);
            } catch (RPTIllegalListenerException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
    }

    public void removeListener(final IRPTEventListener listener)
        throws RPTAccessException {
        localReport_.removeListener(listener);
    }

    /**
     * The source report is looked up on the caller's thread, so a missing manager or report throws
     * to the caller. Listening and the transaction record happen on a new thread, and their
     * failures are only logged. The method can return before listening has started.
     */
    public void connectToReport(
        final String managerName,
        final String reportName,
        final IRPTStateQuery query,
        final UserTicket user)
        throws RPTAccessException, RPTIllegalListenerException {
        final IRPTReport report = retrieveReport(managerName, reportName);
        Thread connector = new Thread() {
            public void run() {
                try {
                    // localReport_ is read when the thread runs, not when connectToReport was
                    // called.
                    report.addListener(localReport_, query);
                    // Recorded only after addListener has succeeded.
                    setTransaction(
                        new RPTUserTransaction(
                            RPTUserTransaction.CONNECT_REPORTS,
                            user,
                            RPTDistributedReport.this.getName(),
                            report.getName(),
                            new java.util.Date(),
                            GlobalSystem.getProcessHandle()));
                    GlobalSystem.getLogFacility().debug().write(new Object[] {
                        "Report \"",
                        RPTDistributedReport.this.getName(),
                        "\", started listening for report\"" + reportName,
                        "\" on manager \"",
                        managerName,
                        "\""});
                } catch (Exception ex) {
                    GlobalSystem
                        .getLogFacility()
                        .error()
                        .write("RPTDistributedReport connector cannot connect reports");
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        };
        connector.start();
    }

    /**
     * Runs synchronously. The transaction is recorded only if removing the listener succeeded.
     */
    public void disconnectFromReport(
        final String managerName,
        final String reportName,
        final UserTicket user)
        throws RPTAccessException {
        IRPTReport sourceReport = retrieveReport(managerName, reportName);
        sourceReport.removeListener(localReport_);
        setTransaction(
            new RPTUserTransaction(
                RPTUserTransaction.DISCONNECT_REPORTS,
                user,
                getName(),
                sourceReport.getName(),
                new java.util.Date(),
                GlobalSystem.getProcessHandle()));
        GlobalSystem.getLogFacility().debug().write(new Object[] {
            "Report \"",
            getName(),
            "\", stopped listening for report\"" + reportName,
            "\" on manager \"",
            managerName,
            "\""});
    }

    public void requestStateFromReport(
        final String managerName,
        final String reportName,
        final IRPTStateQuery query)
        throws RPTAccessException, RPTIllegalListenerException {
        IRPTReport report = retrieveReport(managerName, reportName);
        report.requestState(localReport_, query);
    }

    public void setTransaction(final RPTUserTransaction transaction) {
        if (transactionsKeeper_ != null) {
            transactionsKeeper_.setTransaction(transaction);
        }
    }

    /**
     * Never returns null. It throws when either the manager or the report cannot be found.
     */
    protected IRPTReport retrieveReport(
        final String managerName,
        final String reportName)
        throws RPTAccessException {
        IRPTReportManager manager =
            RPTReportManagerRegistry.getInstance().getReportManager(
                managerName);
        if (manager == null) {
            GlobalSystem.getLogFacility().error().write(new Object[] {
                "Report manager\"",
                managerName,
                "\" not found, so report \"",
                getName(),
                "\" cannot start listen for report \"" + reportName,
                "\""});
            throw RPTAccessException.createCannotAccessManager(
                managerName,
                null);
        }

        IRPTReport report = manager.getReport(reportName);
        if (report == null) {
            GlobalSystem.getLogFacility().error().write(new Object[] {
                "Report \"",
                reportName,
                "\" not found on manager \"",
                managerName,
                "\", so report \"" + getName(),
                "\" cannot start listen for unfound report"});
            throw new RPTReportAccessException(reportName, managerName, null);
        }

        return report;
    }
}
