/*
 * Exposes a trade report's tree through a CORBA object and keeps remote subscribers in step with
 * its changes. Each server either wraps an existing OMSTradeReportClient or builds and executes
 * its own OMSTradeReport from portfolios, grouping, field sets and an optional query. update
 * receives the tree's change events and turns them into node-structure and node-data arrays, which
 * doUpdate sends out. Depending on configuration or setEventDelegator, these go either to an
 * OMSReportPublisher topic, or as OrbEvents posted to an EventQueue for all registered ORB
 * observers or one named observer, and optionally to an external delegator. Getters such as
 * getStructure, getData and getSpec read the same tree, and the state-topic requests take the
 * tree's monitor and then reportUpdatingLock_, in the same order update does.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.corba.Orb;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSGroupingClause;
import com.zalrizo.eltrader.oms.OMSGroupingElement;
import com.zalrizo.eltrader.oms.OMSTradeQuery;
import com.zalrizo.eltrader.oms.OMSTradeReport;
import com.zalrizo.eltrader.oms.OMSTradeTree;
import com.zalrizo.eltrader.oms.OMSWhereClause;
import com.zalrizo.eltrader.oms.OMSysQuery;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.eltrader.oms.Tree;
import com.zalrizo.eltrader.oms.event.BusinessFieldsChangedEvent;
import com.zalrizo.eltrader.oms.event.NodeAddedEvent;
import com.zalrizo.eltrader.oms.event.NodeChangedEvent;
import com.zalrizo.eltrader.oms.event.NodeRemovedEvent;
import com.zalrizo.eltrader.oms.event.NodesChangedEvent;
import com.zalrizo.eltrader.oms.event.TreeChangedEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportFieldsEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportInitialEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportStatusEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportStructureEvent;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.orb.IOrbObserver;
import com.zalrizo.orb.IntegerValueListHolder;
import com.zalrizo.orb.OrbEvent;
import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.OrbObservable;
import com.zalrizo.orb.Severity;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDelegator;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.omg.CORBA.Any;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * Extends _IOMSTradeReportImplBase, whose _orb() and _non_existent() are used below; in ORB mode
 * Orb.getORB().connect(this) registers the instance with the ORB.
 */
public class OMSTradeReportServer
        extends _IOMSTradeReportImplBase {

    /**
     * Adapter registered as the java.util.Observer on the local report or on the client's tree; it
     * forwards every notification to the outer update, and the single shared instance lets
     * uninitialize remove exactly what was added.
     */
    private class ReportObserver
            implements Observer {
        public void update(Observable observable, Object event) {
            OMSTradeReportServer.this.update(observable, event);
        }
    }

    protected class EventDelegator
            implements IEventDelegator {
        /**
         * True when at least one ORB observer is registered or the broker flag is set; the
         * observable it reads exists only in ORB mode, and in broker mode the outer
         * isListeningForEvent returns before reaching this.
         */
        public final boolean isListeningForEvent(Object event) {
            return 0 < reportEventOrbObservable_.countObservers() || useEventBroker_;
        }

        public final void fireEvent(Object event) {
            // Broadcasts to every observer of reportEventOrbObservable_; the cast means only
            // OrbEvent objects may be passed in.
            reportEventOrbObservable_.notifyObservers((OrbEvent) event);
        }
    }

    protected class OutgoingEventDispatcher
            implements IEventDispatcher {
        /**
         * A null observer in the OutgoingEvent means broadcast through the observable delegator;
         * otherwise only the named remote observer is called.
         */
        public final void dispatchEvent(Object event) {
            OMSTradeReportServer.OutgoingEvent theEvent = (OMSTradeReportServer.OutgoingEvent) event;
            if (null == theEvent.getObserver()) {
                observableEventDelegator_.fireEvent(theEvent.getData());
            } else {
                // CORBA failures from one remote observer are logged as warnings and swallowed so
                // they do not leave the dispatch; other runtime exceptions are not caught here.
                try {
                    theEvent.getObserver().update(theEvent.getData());
                } catch (COMM_FAILURE e) {
                    OMSystem.getLogFacility().warning().write(this, 0, "org.omg.CORBA.COMM_FAILURE");
                } catch (NO_IMPLEMENT e) {
                    OMSystem.getLogFacility().warning().write(this, 0, "org.omg.CORBA.NO_IMPLEMENT");
                } catch (OBJECT_NOT_EXIST e) {
                    OMSystem.getLogFacility().warning().write(this, 0, "org.omg.CORBA.OBJECT_NOT_EXIST");
                }
            }
        }
    }

    /**
     * Queue item pairing an OrbEvent with an optional single recipient; the source slot holds a
     * dispatcher, and every post in this class passes outgoingEventDispatcher_.
     */
    public static class OutgoingEvent
            extends EventObject {
        protected OrbEvent data_;
        /**
         * Null means the event is meant for all ORB observers.
         */
        protected IOrbObserver observer_;

        public OutgoingEvent(IEventDispatcher source, OrbEvent data, IOrbObserver observer) {
            super(source);
            data_ = data;
            observer_ = observer;
        }

        public final OrbEvent getData() {
            return data_;
        }

        public final IOrbObserver getObserver() {
            return observer_;
        }
    }

    private static final int EVENT_FOR_OBSERVER = 1;
    private static final int EVENT_FOR_OBSERVABLE = 2;

    /**
     * Topic indices for eventPublisher_.publish: structure, data and field events go to the
     * updates topic, lifecycle status events to the status topic.
     */
    static final int PUB_TOPICIDX_REPORT_UPDATES = 0;
    static final int PUB_TOPICIDX_REPORT_STATUS = 1;
    static final int PUB_TOPIC_COUNT = 2;

    /**
     * Guards event translation, initialization and state-topic snapshots; in update,
     * requestDataAndStructure and requestData the tree's monitor is taken first and this lock
     * second, so the lock order stays the same everywhere.
     */
    private Object reportUpdatingLock_ = new Object();

    private static final boolean DEBUG = false;

    /**
     * connectToOrb receives USE_EVENT_BROKER_DEFAULT, which is true; it only takes effect if ORB
     * mode is chosen, here or later through setEventDelegator.
     */
    public OMSTradeReportServer(OMSTradeReportClient tradeReportClient) {
        this(tradeReportClient, USE_EVENT_BROKER_DEFAULT);
    }

    public OMSTradeReportServer(OMSTradeReportClient tradeReportClient, boolean connectToOrb) {
        tradeReportClient_ = tradeReportClient;
        // Registration and initialization share the lock that update takes, so a tree notification
        // arriving in between waits until the event fields exist.
        synchronized (reportUpdatingLock_) {
            tradeReportClient_.getTradeReportTree().addObserver(reportObserver_);
            finishInitialization(connectToOrb);
        }
    }

    public OMSTradeReportServer(OMSDTradeReportSpec spec) throws OrbException {
        this(spec, false);
    }

    /**
     * Builds from a spec; the spec's remoteFields become the report's field sets.
     */
    public OMSTradeReportServer(OMSDTradeReportSpec spec, boolean isTopPriority) throws OrbException {
        this(spec.name,
                spec.portfolioIds,
                spec.useSubportfolios,
                spec.grouping,
                spec.remoteFields,
                spec.query,
                isTopPriority);
    }

    public OMSTradeReportServer(String name,
                                int[] portfolios,
                                boolean recursive,
                                OMSDGroupBy[] grouping,
                                OMSDFieldSet[] fields) throws OrbException {
        this(name, portfolios, recursive, grouping, fields, false);
    }

    public OMSTradeReportServer(String name,
                                int[] portfolios,
                                boolean recursive,
                                OMSDGroupBy[] grouping,
                                OMSDFieldSet[] fields, boolean isTopPriority) throws OrbException {
        this(name, portfolios, recursive, grouping, fields, "", isTopPriority);
    }

    public OMSTradeReportServer(String name,
                                int[] portfolios,
                                boolean recursive,
                                OMSDGroupBy[] grouping,
                                OMSDFieldSet[] fields,
                                String query) throws OrbException {
        this(name, portfolios, recursive, grouping, fields,
                query, false);
    }

    /**
     * Converts the CORBA grouping entries into grouping elements in the same order, wraps them in
     * a clause with a null second argument, turns the field sets into a level-name map and parses
     * the query; businessFieldParams is always null on this path.
     */
    public OMSTradeReportServer(String name,
                                int[] portfolios,
                                boolean recursive,
                                OMSDGroupBy[] grouping,
                                OMSDFieldSet[] fields,
                                String query,
                                boolean isTopPriority) throws OrbException {
        OMSGroupingElement[] groupingElements
                = new OMSGroupingElement[grouping.length];
        for (int i = 0; i < grouping.length; i++) {
            groupingElements[i] =
                    new OMSGroupingElement(grouping[i].levelId,
                            grouping[i].isPortfolio,
                            grouping[i].isRequired);
        }
        OMSGroupingClause groupingClause
                = new OMSGroupingClause(groupingElements, (OMSGroupingClause) null);
        Hashtable businessFields = convertOMSDFieldsToHashtable(fields);
        Hashtable businessFieldParams = null;
        ELTMessageBoolExpr whereExpr = null;
        try {
            // A null or empty query leaves whereExpr null, so the report is created with no where
            // expression.
            if (null != query && query.length() > 0) {
                OMSystem.getLogFacility().debug().write(2, new Object[]{
                        "Creating trade report ", name,
                        " with:\n\tquery => ", query});
                whereExpr = new ELTMessageBoolExpr(query);
                OMSystem.getLogFacility().debug().write(2,
                        new Object[]{"\n\tbool expr => ", whereExpr});
            }
        } catch (ExprException ex) {
            // A parse error and any other failure while building the expression both end
            // construction with a serious OrbException; this one quotes the parser exception, the
            // next one quotes the query text.
            OMSystem.getLogFacility().error().write(0, ex);
            throw new OrbException(Severity.SEVERITY_SERIOUS,
                    "Could not create a report with name " + name
                            + ". Parser exception when query is parsed:\n "
                            + ex,
                    "OMSTradeReportServer");
        } catch (Exception e) {
            OMSystem.getLogFacility().error().write(0, e);
            throw new OrbException(Severity.SEVERITY_SERIOUS,
                    "Could not create a report with name " + name
                            + ". Bad query was specified: " + query,
                    "OMSTradeReportServer");
        }
        createTradeReport(name, portfolios, recursive, groupingClause,
                businessFields, businessFieldParams, whereExpr, isTopPriority);
    }

    public OMSTradeReportServer(String name,
                                int[] portfolios,
                                boolean recursive,
                                OMSGroupingClause groupingClause,
                                Hashtable businessFields,
                                Hashtable businessFieldParams,
                                OMSWhereClause whereClause) throws OrbException {
        this(name, portfolios, recursive, groupingClause,
                businessFields, businessFieldParams, whereClause, false);
    }

    public OMSTradeReportServer(String name,
                                int[] portfolios,
                                boolean recursive,
                                OMSGroupingClause groupingClause,
                                Hashtable businessFields,
                                Hashtable businessFieldParams,
                                OMSWhereClause whereClause,
                                boolean isTopPriority) throws OrbException {
        // The where clause is turned into a BoolExpr by OMSUtilityFunctions, then the same
        // createTradeReport path as the query constructor is used.
        BoolExpr whereExpr = OMSUtilityFunctions.convertWhereClauseToBoolExpr(whereClause);
        createTradeReport(name, portfolios, recursive, groupingClause,
                businessFields, businessFieldParams, whereExpr, isTopPriority);
    }

    public OMSTradeReportServer(String name,
                                OMSTradeTree tradeTree,
                                OMSDFieldSet[] fields) throws OrbException {
        this(name, tradeTree, fields, false);
    }

    public OMSTradeReportServer(String name,
                                OMSTradeTree tradeTree,
                                OMSDFieldSet[] fields, boolean isTopPriority) throws OrbException {
        // Wraps an existing trade tree; no portfolios, grouping or query are given on this path.
        Hashtable businessFields = convertOMSDFieldsToHashtable(fields);
        Hashtable businessFieldParams = null;
        createTradeReport(name, tradeTree, businessFields, businessFieldParams, isTopPriority);
    }

    public OMSTradeReportServer(String name,
                                OMSTradeTree tradeTree,
                                Hashtable businessFields,
                                Hashtable businessFieldParams) throws OrbException {
        this(name, tradeTree, businessFields, businessFieldParams, false);
    }

    public OMSTradeReportServer(String name,
                                OMSTradeTree tradeTree,
                                Hashtable businessFields,
                                Hashtable businessFieldParams, boolean isTopPriority) throws OrbException {
        createTradeReport(name, tradeTree, businessFields, businessFieldParams, isTopPriority);
    }

    protected void createTradeReport(String name,
                                     int[] portfolios,
                                     boolean recursive,
                                     OMSGroupingClause groupingClause,
                                     Hashtable businessFields,
                                     Hashtable businessFieldParams,
                                     BoolExpr whereExpr) throws OrbException {
        createTradeReport(name, portfolios, recursive, groupingClause,
                businessFields, businessFieldParams, whereExpr, false);
    }

    /**
     * Runs the report first and starts listening afterwards: every portfolio gets the same
     * recursive flag, the query goes through the message dictionary, the tree is named after the
     * report, and only then are the observer and event machinery attached.
     */
    protected void createTradeReport(String name,
                                     int[] portfolios,
                                     boolean recursive,
                                     OMSGroupingClause groupingClause,
                                     Hashtable businessFields,
                                     Hashtable businessFieldParams,
                                     BoolExpr whereExpr, boolean isTopPriority) throws OrbException {
        try {
            // One flag per portfolio, all equal to recursive; e.g. 3 portfolios with recursive
            // true give {true, true, true}, and an empty portfolio array gives an empty flag
            // array.
            boolean[] recursiveFlags = new boolean[portfolios.length];
            for (int i = portfolios.length - 1; i >= 0; i--) {
                recursiveFlags[i] = recursive;
            }
            OMSysQuery sysQuery = new OMSysQuery(portfolios,
                    recursiveFlags,
                    whereExpr);
            OMSTradeQuery tradeQuery = new OMSTradeQuery(sysQuery,
                    groupingClause);
            tradeReport_ = new OMSTradeReport(tradeQuery, businessFields,
                    businessFieldParams, name, 1);
            // Executed before the observer is attached below; the two true arguments and
            // isTopPriority go straight to executeOMSQuery.
            OMSystem.messageDictionary().executeOMSQuery(tradeReport_, true, true, isTopPriority);
            tradeReport_.tradeTree().setName(name);
            // Observer registration and initialization happen under the update lock, so update
            // cannot run before the publisher or queue exists.
            synchronized (reportUpdatingLock_) {
                tradeReport_.addObserver(reportObserver_);
                finishInitialization(true);
            }
        } catch (Exception e) {
            // Any failure, including one from finishInitialization, is logged and replaced by a
            // serious OrbException that names the report but does not carry the cause.
            OMSystem.getLogFacility().error().write(0, e);
            throw new OrbException(Severity.SEVERITY_SERIOUS,
                    "Could not create a report with name " + name,
                    "OMSTradeReportServer");
        }
    }

    protected void createTradeReport(String name,
                                     OMSTradeTree tradeTree,
                                     Hashtable businessFields,
                                     Hashtable businessFieldParams) throws OrbException {
        createTradeReport(name, tradeTree, businessFields, businessFieldParams, false);
    }

    protected void createTradeReport(String name,
                                     OMSTradeTree tradeTree,
                                     Hashtable businessFields,
                                     Hashtable businessFieldParams, boolean isTopPriority) throws OrbException {
        try {
            // Unlike the query path, the tree's name is not set here.
            tradeReport_ = new OMSTradeReport(tradeTree, businessFields,
                    businessFieldParams, name, 1);
            OMSystem.messageDictionary().executeOMSQuery(tradeReport_, true, true, isTopPriority);
            synchronized (reportUpdatingLock_) {
                tradeReport_.addObserver(reportObserver_);
                finishInitialization(true);
            }
        } catch (Exception e) {
            OMSystem.getLogFacility().error().write(0, e);
            throw new OrbException(Severity.SEVERITY_SERIOUS,
                    "Could not create a report with name " + name,
                    "OMSTradeReportServer");
        }
    }

    /**
     * Picks the distribution mode from configuration, overwriting the field's current value:
     * broker mode creates the publisher and publishes a status event, ORB mode builds the
     * observable, delegator, dispatcher and a started queue and optionally connects to the ORB.
     * getName needs tradeReport_ or tradeReportClient_, which every caller sets first.
     */
    protected void finishInitialization(boolean connectToOrb) {
        // Kept for setEventDelegator, which can switch to ORB mode later and must know whether to
        // connect.
        connectToOrb_ = connectToOrb;

        useEventBroker_ = OMSystem.getConfigProperties().getPropertyBooleanValue("use_event_broker_for_report_updates", USE_EVENT_BROKER_DEFAULT);
        if (useEventBroker_) {
            eventPublisher_ = new OMSReportPublisher(getName());
            eventPublisher_.publish(PUB_TOPICIDX_REPORT_STATUS, new OMSESTradeReportStatusEvent(
                    getName(), "C"));
        } else {
            // In broker mode these stay null, so addObserver and removeObserver throw and
            // postEvent must not be reached.
            reportEventOrbObservable_ = new OrbObservable();
            observableEventDelegator_ = new EventDelegator();
            outgoingEventDispatcher_ = new OutgoingEventDispatcher();
            eventQueue_ = new EventQueue("TradeReportServerEventQueue "
                    + getName());
            eventQueue_.startDispatching();
            if (connectToOrb) {
                Orb.getORB().connect(this);
            }
        }
    }

    /**
     * Detaches the observer from the report or client tree first, then stops the publisher after a
     * final status event, and in ORB mode disconnects unless the object already reports itself
     * non-existent.
     */
    public void uninitialize() {
        if (null != tradeReport_) {
            tradeReport_.stopUpdatingResult();
            tradeReport_.deleteObserver(reportObserver_);
        }
        if (null != tradeReportClient_) {
            tradeReportClient_.getTradeReportTree().deleteObserver(reportObserver_);
        }

        // The publisher only exists when the event broker was used at initialization
        if (null != eventPublisher_) {
            eventPublisher_.publish(PUB_TOPICIDX_REPORT_STATUS, new OMSESTradeReportStatusEvent(
                    getName(), "R"));
            eventPublisher_.close();
        }

        if (!useEventBroker_ && !_non_existent())
            Orb.getORB().disconnect(this);
    }

    /**
     * Only logs the report name; releasing observers, the publisher and the ORB connection is left
     * to uninitialize.
     */
    protected void finalize() throws java.lang.Throwable {
        OMSystem.getLogFacility().info().write(2, new Object[]{
                "--- info: finalizing trade report server ",
                getName()});
    }

    /**
     * A non-null delegator forces ORB mode even when the broker was configured: a fresh
     * observable, delegator, dispatcher and started queue are created, and the ORB connection is
     * made only if initialization asked for it. Null just clears the delegator and leaves the mode
     * unchanged.
     */
    public final void setEventDelegator(IEventDelegator value) {
        externalEventDelegator_ = value;
        if (externalEventDelegator_ != null) {
            useEventBroker_ = false;
            reportEventOrbObservable_ = new OrbObservable();
            observableEventDelegator_ = new EventDelegator();
            outgoingEventDispatcher_ = new OutgoingEventDispatcher();
            if (connectToOrb_) {
                Orb.getORB().connect(this);
            }
            eventQueue_ = new EventQueue("TradeReportServerEventQueue "
                    + getName());
            eventQueue_.startDispatching();
        }
    }


    /**
     * Fails with a warning while no ORB observable exists, that is in broker mode before any
     * non-null setEventDelegator.
     */
    public void addObserver(IOrbObserver observer) throws OrbException {
        if (reportEventOrbObservable_ == null) {
            throw new OrbException(Severity.SEVERITY_WARNING,
                    "Could not add observer to report "
                            + getName(),
                    "OMSTradeReportServer");
        } else {
            reportEventOrbObservable_.addObserver(observer);
        }
    }

    public void removeObserver(IOrbObserver observer) throws OrbException {
        if (reportEventOrbObservable_ == null) {
            throw new OrbException(Severity.SEVERITY_WARNING,
                    "Could not remove observer from report "
                            + getName(),
                    "OMSTradeReportServer");
        } else {
            reportEventOrbObservable_.removeObserver(observer);
        }
    }

    /**
     * A local report gets the converted field map; a client-backed server forwards the CORBA field
     * sets together with the tree's current local fields. In broker mode a status event follows.
     */
    public void setFields(OMSDFieldSet[] fields) {
        if (null != tradeReport_) {
            Hashtable businessFields = convertOMSDFieldsToHashtable(fields);
            tradeReport_.modifyFields(businessFields);
        } else {
            tradeReportClient_.setReportFields(fields, tradeReportClient_
                    .getTradeReportTree().getLocalFields());
        }
        if (null != eventPublisher_) {
            eventPublisher_.publish(PUB_TOPICIDX_REPORT_STATUS, new OMSESTradeReportStatusEvent(
                    getName(), "S"));
        }
    }

    /**
     * Keys are trade entity names from OMS.tradeEntityName, values the field arrays; a repeated
     * levelId keeps the last entry. Capacity is length times 1.25 with load factor 1.0, e.g. 8
     * sets give capacity 10, so putting the 8 entries causes no rehash.
     */
    protected final Hashtable convertOMSDFieldsToHashtable(OMSDFieldSet[] fields) {
        Hashtable businessFields = new Hashtable(
                (int) (fields.length * 1.25), 1.0f);
        for (int i = 0; i < fields.length; i++) {
            businessFields.put(OMS.tradeEntityName(
                    fields[i].levelId), fields[i].fields);
        }
        return businessFields;
    }

    /**
     * Copies the whole tree in enumeration order without taking the tree monitor or the update
     * lock; copyReportStructure rebuilds slot 0 from the first enumerated node.
     */
    public void getStructure(OMSDTradeReportTreeHolder tree)
            throws OrbException {
        Tree tradeReportTree = getTradeReportTree();
        tree.value = copyReportStructure(tradeReportTree.elements(),
                tradeReportTree.size());
    }

    /**
     * Takes the tree monitor and then the update lock, like update, so the structure and data sent
     * to the caller's state topic form one snapshot between change events. Needs broker mode,
     * since only then does eventPublisher_ exist.
     */
    public void requestDataAndStructure(
            String stateTopicName, OMSDTradeReportDataRequest[] dataRequests)
            throws OrbException {
        Tree tradeReportTree = getTradeReportTree();
        synchronized (tradeReportTree) {
            synchronized (reportUpdatingLock_) {
                OMSDTradeReportNode[] reportStructure =
                        copyReportStructure(tradeReportTree.elements(),
                                tradeReportTree.size());
                OMSDTradeReportNodeData[] reportData =
                        getNodesData(dataRequests);
                eventPublisher_.publishToStateTopic(stateTopicName, new OMSESTradeReportStructureEvent(
                        getName(),
                        7,
                        reportStructure,
                        reportData));
            }
        }
    }

    /**
     * Same locking and topic as requestDataAndStructure, but only node data is sent and the
     * structure slot is null.
     */
    public void requestData(
            String stateTopicName, OMSDTradeReportDataRequest[] dataRequests)
            throws OrbException {
        Tree tradeReportTree = getTradeReportTree();
        synchronized (tradeReportTree) {
            synchronized (reportUpdatingLock_) {
                OMSDTradeReportNodeData[] reportData =
                        getNodesData(dataRequests);
                eventPublisher_.publishToStateTopic(stateTopicName, new OMSESTradeReportStructureEvent(
                        getName(),
                        7,
                        null,
                        reportData));
            }
        }
    }


    /**
     * Field sets follow the level order of the report or of the client tree; the backward loop
     * fills the same indices, so order is kept.
     */
    public void getFields(OMSDFieldsHolder fields)
            throws OrbException {
        if (null != tradeReport_) {
            int[] levelIds = tradeReport_.levelIds();
            fields.value = new OMSDFieldSet[levelIds.length];
            for (int i = levelIds.length - 1; i >= 0; i--) {
                fields.value[i] = new OMSDFieldSet(levelIds[i],
                        tradeReport_.fields(
                                OMS.tradeEntityName(levelIds[i])));
            }
        } else {
            int[] levelIds = tradeReportClient_.getTradeReportTree()
                    .getLevelIds();
            fields.value = new OMSDFieldSet[levelIds.length];
            for (int i = levelIds.length - 1; i >= 0; i--) {
                fields.value[i] = new OMSDFieldSet(levelIds[i],
                        tradeReportClient_.getTradeReportTree().
                                getFieldTags(levelIds[i]));
            }
        }
    }

    /**
     * Returns only the grouping elements that were specified: the array is sized by
     * getSpecifiedElementCount and filled from getSpecifiedElements. A client-backed server hands
     * back its spec's grouping array itself.
     */
    public void getGrouping(OMSDGroupingHolder grouping)
            throws OrbException {
        if (null != tradeReport_) {
            OMSGroupingClause groupingClause
                    = tradeReport_.groupingClause();
            grouping.value = new OMSDGroupBy[groupingClause.
                    getSpecifiedElementCount()];
            OMSGroupingElement[] elems =
                    groupingClause.getSpecifiedElements();
            for (int i = 0; i < elems.length; i++) {
                OMSGroupingElement groupingElement = elems[i];
                grouping.value[i] =
                        new OMSDGroupBy(groupingElement.levelId(),
                                groupingElement.isPortfolio(),
                                groupingElement.required());
            }
        } else {
            grouping.value = tradeReportClient_.getSpec().grouping;
        }
    }

    /**
     * useSubportfolios becomes the AND of all recursive flags, scanning from the last and
     * returning at the first false; e.g. {true, false, true} stops at index 1 with false, and an
     * empty array leaves it true.
     */
    public void getPortfolioIds(IntegerValueListHolder portfolioIds,
                                BooleanHolder useSubportfolios)
            throws OrbException {
        if (null != tradeReport_) {
            portfolioIds.value = tradeReport_.portfolioIds();
            useSubportfolios.value = true;
            boolean[] recursiveFlags = tradeReport_.recursiveFlags();
            for (int i = recursiveFlags.length - 1; i >= 0; i--) {
                if (!(useSubportfolios.value &= recursiveFlags[i])) {
                    return;
                }
            }
        } else {
            // The client path sets only the ids; useSubportfolios keeps whatever the caller put in
            // the holder.
            portfolioIds.value = tradeReportClient_.getSpec().portfolioIds;
        }
    }

    /**
     * Renders the where expression as SQL after giving it the protocol's field metadata; no
     * expression, or an IllegalArgumentException while rendering, yields an empty string. A
     * client-backed server returns its spec's query unchanged.
     */
    public String getMessageQuery() throws OrbException {
        String query;
        if (null != tradeReport_) {
            try {
                BoolExpr expr = tradeReport_.sysQuery().whereExpr();
                if (expr != null) {
                    expr.setFieldsMetaData(
                            ELTSystem.protocol().getFieldsMetaData());

                    query = (expr == null) ? "" : expr.toSQLString();
                } else {
                    query = "";
                }
            } catch (IllegalArgumentException ex) {
                OMSystem.getLogFacility().debug().write(ex);
                query = "";
            }
        } else {
            query = tradeReportClient_.getSpec().query;
        }
        return query;
    }

    /**
     * Assembles a spec from the other getters with an empty array in the sixth slot; an
     * OrbException from them is rethrown as is, anything else is logged and becomes a serious
     * OrbException.
     */
    public void getSpec(OMSDTradeReportSpecHolder spec)
            throws OrbException {
        try {
            IntegerValueListHolder portfolioIds =
                    new IntegerValueListHolder();
            BooleanHolder useSubportfolios =
                    new BooleanHolder();
            OMSDFieldsHolder fields =
                    new OMSDFieldsHolder();
            OMSDGroupingHolder grouping =
                    new OMSDGroupingHolder();
            getPortfolioIds(portfolioIds, useSubportfolios);
            getFields(fields);
            getGrouping(grouping);
            spec.value = new OMSDTradeReportSpec(
                    getName(), portfolioIds.value, useSubportfolios.value,
                    grouping.value, fields.value, new OMSDFieldSet[0],
                    getMessageQuery());
        } catch (Exception e) {
            OMSystem.getLogFacility().error().write(0, e);
            if (e instanceof OrbException) {
                throw (OrbException) e;
            }
            throw new OrbException(Severity.SEVERITY_SERIOUS,
                    "Could not provide a spec for report " + getName(),
                    "OMSTradeReportServer.getSpec");
        }
    }

    /**
     * One request with an empty path, which getNodesData reads as the root, and recursion 1 for
     * its descendant walk; copyReportData leaves the root itself out of the result.
     */
    public void getData(
            OMSDTradeReportDataHolder reportDataHolder)
            throws OrbException {
        getData(new OMSDTradeReportDataRequest[]{
                        new OMSDTradeReportDataRequest("", (short) 1)},
                reportDataHolder);
    }

    public void getData(
            OMSDTradeReportDataRequest[] dataRequests,
            OMSDTradeReportDataHolder reportDataHolder)
            throws OrbException {
        Tree reportTree = getTradeReportTree();
        // Fast path: a single non-recursive request for a named node is answered directly and
        // fails with a warning if the path does not resolve; everything else goes through
        // getNodesData.
        if ((1 == dataRequests.length) && (0 == dataRequests[0].recursionFlag)
                && (0 != dataRequests[0].path.length())) {
            TradeEntity node = (TradeEntity) reportTree.
                    getNodeByNamePath(dataRequests[0].path);
            if (null == node) {
                throw new OrbException(Severity.SEVERITY_WARNING,
                        "Node with specified path does not exist: " +
                                dataRequests[0].path,
                        "OMSTradeReportServer.getData");
            } else {
                reportDataHolder.value = new OMSDTradeReportNodeData[]{
                        new OMSDTradeReportNodeData(node.id(), node.stringValues())};
            }
        } else {
            reportDataHolder.value = getNodesData(dataRequests);
        }
    }

    /**
     * Gathers nodes per request, walking the requests from last to first: an empty path means the
     * root, a negative recursion flag adds the node's ancestor walk, a positive one its descendant
     * walk, and zero the node alone. A path that does not resolve aborts the whole call with a
     * warning.
     */
    OMSDTradeReportNodeData[] getNodesData(
            OMSDTradeReportDataRequest[] dataRequests)
            throws OrbException {
        int rootCount = 0;
        Tree reportTree = getTradeReportTree();
        Vector wantedNodes = new Vector();
        for (int i = dataRequests.length - 1; i >= 0; i--) {
            TradeEntity node;
            // rootCount counts each request whose result the size estimate treats as holding the
            // root: the root with flag zero or positive, and every ancestor walk.
            if (0 == dataRequests[i].path.length()) {
                node = (TradeEntity) reportTree.root();
                if (dataRequests[i].recursionFlag >= 0) {
                    rootCount++;
                }
            } else {
                node = (TradeEntity) reportTree.
                        getNodeByNamePath(dataRequests[i].path);
            }
            if (null == node) {
                throw new OrbException(Severity.SEVERITY_WARNING,
                        "Node with specified path does not exist: " +
                                dataRequests[i].path,
                        "OMSTradeReportServer.getData");
            } else if (dataRequests[i].recursionFlag < 0) {
                reportTree.getAncestors(wantedNodes, node);
                rootCount++;
            } else if (dataRequests[i].recursionFlag > 0) {
                reportTree.getDescendants(wantedNodes, node);
            } else {
                wantedNodes.addElement(node);
            }
        }

        // Root nodes are not copied, so leave room only for the others.
        int size = wantedNodes.size() - rootCount;
        // Example: one request with an empty path and flag 1 whose walk returns 5 nodes including
        // the root gives rootCount 1 and size 4; if the estimate is too large, copyReportData
        // trims the array and warns.
        return copyReportData(wantedNodes, size);
    }

    /**
     * Slot 0 holds the first enumerated node; the rest follow in order with their own children and
     * parent ids. The first node's children are rebuilt from the batch, so it lists only children
     * that appear later in it; e.g. [P, A with parent P, B with parent A] gives P the child list
     * [A]. A root in slot 0 is written with id 0, empty name, level 0 and parent -1.
     */
    protected OMSDTradeReportNode[] copyReportStructure(Enumeration nodes,
                                                        int size) {
        OMSDTradeReportNode[] structure = new OMSDTradeReportNode[size];

        // With no nodes the array comes back with every slot null; every node after the first must
        // have a parent.
        if (nodes.hasMoreElements()) {
            Node firstNode = (Node) nodes.nextElement();
            int[] firstNodeChildrenIds = new int[firstNode.getChildrenCount()];
            int firstNodeChildrenCount = 0;
            int i = 1;
            while (nodes.hasMoreElements()) {
                Node node = (Node) nodes.nextElement();
                structure[i] = new OMSDTradeReportNode(
                        node.id(), node.name(), node.levelId(),
                        node.getChildrenIds(), node.parent().id());
                if (node.parent().id() == firstNode.id()) {
                    firstNodeChildrenIds[firstNodeChildrenCount++] = node.id();
                }

                i++;
            }
            int[] childrenIds = new int[firstNodeChildrenCount];
            System.arraycopy(firstNodeChildrenIds, 0,
                    childrenIds, 0, firstNodeChildrenCount);
            if (firstNode.isRoot()) {
                structure[0] = new OMSDTradeReportNode(
                        0, "", 0, childrenIds, -1);
            } else {
                structure[0] = new OMSDTradeReportNode(
                        firstNode.id(), firstNode.name(), firstNode.levelId(),
                        childrenIds, firstNode.parent().id());
            }
        }

        return structure;
    }

    protected final OMSDTradeReportNodeData[] copyReportData(Vector nodes,
                                                             int size) {
        return copyReportData(nodes, 0, size);
    }

    /**
     * Entries before reverseNodeOrderBeforeIdx are copied last to first, the rest in order, and
     * root nodes are skipped; e.g. 5 nodes with index 3 are copied in the order 2, 1, 0, 3, 4. If
     * fewer entries are written than size, a warning is logged and a trimmed copy returned.
     */
    protected OMSDTradeReportNodeData[] copyReportData(Vector nodes,
                                                       int reverseNodeOrderBeforeIdx,
                                                       int size) {
        OMSDTradeReportNodeData[] data = new OMSDTradeReportNodeData[size];
        int numOfNodes = nodes.size();
        int i = 0;
        int idx;
        Node node;
        for (idx = reverseNodeOrderBeforeIdx - 1; idx >= 0; idx--) {
            node = (Node) nodes.elementAt(idx);
            if (!node.isRoot()) {
                data[i++] = new OMSDTradeReportNodeData(
                        node.id(), ((TradeEntity) node).stringValues());
            }
        }
        for (idx = reverseNodeOrderBeforeIdx; idx < numOfNodes; idx++) {
            node = (Node) nodes.elementAt(idx);
            if (!node.isRoot()) {
                data[i++] = new OMSDTradeReportNodeData(
                        node.id(), ((TradeEntity) node).stringValues());
            }
        }
        if (i < size) {
            OMSystem.getLogFacility().warning().write(0,
                    "*** warning: potential problem copying report data");
            OMSDTradeReportNodeData[] trimmedData = new OMSDTradeReportNodeData[i];
            System.arraycopy(data, 0, trimmedData, 0, i);
            return trimmedData;
        }

        return data;
    }


    /**
     * Entry point for tree notifications: holds the tree monitor, then the update lock, and
     * translates only when something listens, which also refreshes
     * externalEventDelegatorShouldFire_. Event types not listed below are not translated.
     */
    public void update(Observable observable, Object event) {
        synchronized (getTradeReportTree()) {
            synchronized (reportUpdatingLock_) {
                if (isListeningForEvent(event)) {
                    if (event instanceof NodeChangedEvent) {
                        onNodeChanged((NodeChangedEvent) event, null);
                    } else if (event instanceof NodeAddedEvent) {
                        onNodeAdded((NodeAddedEvent) event, null);
                    } else if (event instanceof NodesChangedEvent) {
                        onNodesChanged((NodesChangedEvent) event, null);
                    } else if (event instanceof NodeRemovedEvent) {
                        onNodeRemoved((NodeRemovedEvent) event, null);
                    } else if (event instanceof BusinessFieldsChangedEvent) {
                        onBusinessFieldsChanged((BusinessFieldsChangedEvent) event);
                    }
                }

                // For a client-backed server, every TreeChangedEvent re-registers the observer on
                // the tree the client returns at that moment, whether or not anything was
                // listening.
                if ((event instanceof TreeChangedEvent) && (null != tradeReportClient_)) {
                    tradeReportClient_.getTradeReportTree().addObserver(reportObserver_);
                }
            }
        }
    }

    /**
     * Public fire methods without an observer set the external flag only from whether a delegator
     * exists, not from whether it listens, and then broadcast.
     */
    public void fireNodeAdded(TradeEntity node) {
        externalEventDelegatorShouldFire_ = (externalEventDelegator_ != null);
        fireNodeAdded(node, (IOrbObserver) null);
    }

    /**
     * Builds a NodeAddedEvent from the node and its parent and runs the same translation as a tree
     * notification, without the locks update takes. A non-null observer limits ORB delivery to it;
     * broker mode publishes to the topic regardless.
     */
    public void fireNodeAdded(TradeEntity node, IOrbObserver observer) {
        NodeAddedEvent event = new NodeAddedEvent(getTradeReportTree(), node, node.parent());
        onNodeAdded(event, observer);
    }


    public void fireSubtreeAdded(Vector nodes) {
        externalEventDelegatorShouldFire_ = (externalEventDelegator_ != null);
        fireSubtreeAdded(nodes, (IOrbObserver) null);
    }

    /**
     * Sends the given nodes as one structure batch under code 1, the code onNodeAdded also uses,
     * plus their data in vector order. The vector must not be empty, since data preparation reads
     * its first and last elements.
     */
    public void fireSubtreeAdded(Vector nodes, IOrbObserver observer) {
        OMSDTradeReportNode[] reportStructure = prepareTradeReportStructureUpdate(
                (short) 1, nodes, observer);
        OMSDTradeReportNodeData[] reportData = prepareTradeReportDataUpdate(nodes, observer);
        doUpdate(1,
                reportStructure, reportData, observer);
    }


    public void fireNodeRemoved(TradeEntity node) {
        externalEventDelegatorShouldFire_ = (externalEventDelegator_ != null);
        fireNodeRemoved(node, (IOrbObserver) null);
    }

    /**
     * The event is built from the node and node.parent(); onNodeRemoved then sends a stub for the
     * node and fresh data for the ancestors of the event's changed node.
     */
    public void fireNodeRemoved(TradeEntity node, IOrbObserver observer) {
        NodeRemovedEvent event = new NodeRemovedEvent(getTradeReportTree(), node, node.parent());
        onNodeRemoved(event, observer);
    }

    public void fireNodeChanged(TradeEntity node) {
        externalEventDelegatorShouldFire_ = (externalEventDelegator_ != null);
        fireNodeChanged(node, (IOrbObserver) null);
    }

    /**
     * Sends data only, no structure, for the event's changed node and its ancestor walk.
     */
    public void fireNodeChanged(TradeEntity node, IOrbObserver observer) {
        NodeChangedEvent event = new NodeChangedEvent(getTradeReportTree(), node, node.parent());
        onNodeChanged(event, observer);
    }

    public void fireNodesChanged(Vector nodes) {
        externalEventDelegatorShouldFire_ = (externalEventDelegator_ != null);
        fireNodesChanged(nodes, (IOrbObserver) null);
    }

    /**
     * Only the given nodes are sent as data; a root at either end of the vector is left out of the
     * count.
     */
    public void fireNodesChanged(Vector nodes, IOrbObserver observer) {
        NodesChangedEvent event = new NodesChangedEvent(getTradeReportTree(), nodes);
        onNodesChanged(event, observer);
    }

    public void fireTreeChanged() {
        externalEventDelegatorShouldFire_ = (externalEventDelegator_ != null);
        fireTreeChanged((IOrbObserver) null);
    }

    /**
     * Resends the whole tree under code 3: structure and data for everything the root's descendant
     * walk returns, with root nodes left out of the data.
     */
    public void fireTreeChanged(IOrbObserver observer) {
        Vector nodes = new Vector();
        getTradeReportTree().getDescendants(nodes, getTradeReportTree().root());
        OMSDTradeReportNode[] reportStructure =
                prepareTradeReportStructureUpdate(
                        (short) 3, nodes, observer);
        OMSDTradeReportNodeData[] reportData = prepareTradeReportDataUpdate(nodes, observer);
        doUpdate(3,
                reportStructure, reportData, observer);
    }

    /**
     * Sends only when isListeningForEvent is true, which also sets the external flag from whether
     * the delegator actually listens.
     */
    public void fireOrbEventIfListening(OrbEvent event) {
        if (isListeningForEvent(event)) {
            fireOrbEvent(event, (IOrbObserver) null);
        }
    }

    /**
     * Broadcasts, setting the external flag only from whether a delegator exists.
     */
    public void fireOrbEvent(OrbEvent event) {
        externalEventDelegatorShouldFire_ = (externalEventDelegator_ != null);
        fireOrbEvent(event, (IOrbObserver) null);
    }

    /**
     * Broker mode drops the event with a warning. A broadcast is queued for all ORB observers and,
     * when the flag is set, also handed to the external delegator directly on the calling thread;
     * a targeted event is queued for its observer only.
     */
    public void fireOrbEvent(OrbEvent event, IOrbObserver observer) {
        if (useEventBroker_) {
            OMSystem.getLogFacility().warning().write(this,
                    "Cannot fire OrbEvent when using EventBroker for event distribution");
            return;
        }
        if (null == observer) {
            postEvent(new OutgoingEvent(
                    outgoingEventDispatcher_, event, (IOrbObserver) null));
            if (externalEventDelegatorShouldFire_) {
                externalEventDelegator_.fireEvent(event);
            }
        } else {
            postEvent(new OutgoingEvent(
                    outgoingEventDispatcher_, event, observer));
        }
    }

    public final void postEvent(EventObject event) {
        eventQueue_.postEvent(event);
    }

    /**
     * In broker mode returns true at once and leaves the external flag untouched; otherwise it
     * assigns the flag from whether an external delegator exists and listens, then also accepts
     * any registered ORB observer. fireOrbEvent later reads the flag set here.
     */
    boolean isListeningForEvent(Object event) {
        return ((true == useEventBroker_)
                || (true == (externalEventDelegatorShouldFire_ =
                ((null != externalEventDelegator_) && externalEventDelegator_.isListeningForEvent(event))))
                || observableEventDelegator_.isListeningForEvent(event));
    }

    /**
     * Data only: the changed node and its ancestor walk, sent as code 4 with no structure, so ORB
     * mode sends just one data event.
     */
    void onNodeChanged(NodeChangedEvent event, IOrbObserver observer) {
        Vector effectedNodes = ((TreeChangedEvent) event).getTree().getAncestors(
                ((TreeChangedEvent) event).getNodeChanged());
        OMSDTradeReportNodeData[] reportData =
                prepareTradeReportDataUpdate(effectedNodes, observer);
        doUpdate(4,
                (OMSDTradeReportNode[]) null, reportData, observer);
    }

    void onNodesChanged(NodesChangedEvent event, IOrbObserver observer) {
        Vector effectedNodes = event.getNodes();
        OMSDTradeReportNodeData[] reportData =
                prepareTradeReportDataUpdate(effectedNodes, observer);
        doUpdate(4,
                (OMSDTradeReportNode[]) null, reportData, observer);
    }

    /**
     * Structure covers the event's changed node followed by the added node's descendant walk; the
     * ancestors of the changed node's parent are then appended for data only, so the first part is
     * copied in reverse and the ancestors in order.
     */
    void onNodeAdded(NodeAddedEvent event, IOrbObserver observer) {
        Vector nodes = new Vector();
        nodes.addElement(event.getNodeChanged());
        ((TreeChangedEvent) event).getTree().getDescendants(
                nodes, ((TreeChangedEvent) event).getNodeAdded());
        OMSDTradeReportNode[] reportStructure =
                prepareTradeReportStructureUpdate(
                        (short) 1, nodes, observer);
        // Taken before the ancestors are appended, so it equals the number of structure nodes;
        // e.g. 4 structure nodes give 4, and data copies indices 3, 2, 1, 0 before the ancestors.
        int firstAncestorIdx = nodes.size();
        ((TreeChangedEvent) event).getTree().getAncestors(
                nodes, event.getNodeChanged().parent());
        OMSDTradeReportNodeData[] reportData =
                prepareTradeReportDataUpdate(nodes, firstAncestorIdx, observer);
        doUpdate(1,
                reportStructure, reportData, observer);
    }

    /**
     * Structure is a one-entry stub for the removed node, or empty when it is at level 0; data
     * covers the ancestors of the event's changed node, all under code 2.
     */
    void onNodeRemoved(NodeRemovedEvent event, IOrbObserver observer) {
        Vector removedNode = new Vector(1);
        removedNode.addElement(((TreeChangedEvent) event).getNodeRemoved());
        OMSDTradeReportNode[] reportStructure =
                prepareTradeReportStructureUpdate(
                        (short) 2,
                        removedNode, observer);
        Vector effectedNodes = ((TreeChangedEvent) event).getTree().getAncestors(
                event.getNodeChanged());
        OMSDTradeReportNodeData[] reportData
                = prepareTradeReportDataUpdate(effectedNodes, observer);
        doUpdate(2,
                reportStructure, reportData, observer);
    }


    final OMSDTradeReportNodeData[] prepareTradeReportDataUpdate(
            Vector effectedNodes, IOrbObserver observer) {
        return prepareTradeReportDataUpdate(effectedNodes, 0, observer);
    }

    /**
     * Size is the node count minus one when the first or last node is a root, which covers a root
     * only at an end; e.g. [n5, n3, root] gives 2. An empty vector throws NoSuchElementException.
     */
    OMSDTradeReportNodeData[] prepareTradeReportDataUpdate(
            Vector effectedNodes, int reverseNodeOrderBeforeIdx, IOrbObserver observer) {
        int size;
        if ((((Node) effectedNodes.lastElement()).isRoot()) ||
                (((Node) effectedNodes.firstElement()).isRoot())) {
            size = effectedNodes.size() - 1;
        } else {
            size = effectedNodes.size();
        }
        return copyReportData(effectedNodes, reverseNodeOrderBeforeIdx, size);
    }

    /**
     * Any code other than 2 copies the nodes as a full structure batch; code 2 describes only the
     * first node, with no children and parent -1, or nothing when its level is 0.
     */
    OMSDTradeReportNode[] prepareTradeReportStructureUpdate(
            short eventType, Vector nodes, IOrbObserver observer) {
        OMSDTradeReportNode[] reportStructure;
        if (eventType != 2) {
            reportStructure = copyReportStructure(nodes.elements(), nodes.size());
        } else {
            Node removedNode = (Node) nodes.firstElement();
            if (removedNode.level() == 0) {
                reportStructure = new OMSDTradeReportNode[0];
            } else {
                reportStructure = new OMSDTradeReportNode[]{
                        new OMSDTradeReportNode(
                                removedNode.id(), removedNode.name(),
                                removedNode.levelId(), new int[0], -1)};
            }
        }
        return reportStructure;
    }

    /**
     * Broker mode publishes one combined event to the updates topic, even when parts are null or
     * empty, and ignores observer. ORB mode wraps each present part in a CORBA Any: structure
     * under the given code first, then non-empty data under code 4, each through fireOrbEvent with
     * the same observer.
     */
    void doUpdate(int eventType, OMSDTradeReportNode[] reportStructure,
                  OMSDTradeReportNodeData[] reportData, IOrbObserver observer) {
        if (useEventBroker_) {
            eventPublisher_.publish(PUB_TOPICIDX_REPORT_UPDATES, new OMSESTradeReportStructureEvent(
                    getName(),
                    eventType,
                    reportStructure,
                    reportData));
        } else {
            Any eventData;
            if (null != reportStructure) {
                eventData = _orb().create_any();
                OMSDTradeReportTreeHelper.insert(eventData, reportStructure);
                fireOrbEvent(new OrbEvent(
                        eventType, getName(), eventData), observer);
            }
            if ((null != reportData) && (reportData.length > 0)) {
                eventData = _orb().create_any();
                OMSDTradeReportDataHelper.insert(eventData, reportData);
                fireOrbEvent(new OrbEvent(
                        4, getName(), eventData),
                        observer);
            }
        }
    }

    /**
     * Reads the current field sets through getFields and sends them as a fields event on the
     * updates topic, or as ORB code 5 to all observers; an OrbException is logged and not
     * rethrown.
     */
    void onBusinessFieldsChanged(BusinessFieldsChangedEvent event) {
        try {
            OMSDFieldsHolder fieldsHolder = new OMSDFieldsHolder();
            getFields(fieldsHolder);
            if (useEventBroker_) {
                eventPublisher_.publish(PUB_TOPICIDX_REPORT_UPDATES,
                        new OMSESTradeReportFieldsEvent(
                                getName(), fieldsHolder.value));
            } else {
                Any eventData = _orb().create_any();
                OMSDFieldsHelper.insert(eventData, fieldsHolder.value);
                fireOrbEvent(new OrbEvent(5,
                        getName(), eventData));
            }
        } catch (OrbException e) {
            OMSystem.getLogFacility().error().write(0, e);
        }
    }

    /**
     * Closes the named state topic on the publisher; like the other state-topic methods it needs
     * broker mode.
     */
    public void connectionInitialized(String stateTopicName) {
        eventPublisher_.closeStateTopic(stateTopicName);
    }

    /**
     * Publishes an initial event carrying only the report name to the named state topic.
     */
    public void initializeConnection(String stateTopicName) throws OrbException {
        eventPublisher_.publishToStateTopic(stateTopicName, new OMSESTradeReportInitialEvent(
                getName()));
    }


    public final OMSTradeReport tradeReport() {
        return tradeReport_;
    }

    /**
     * Prefers the local report's result tree and falls back to the client's tree, so one of the
     * two fields must be set.
     */
    public final Tree getTradeReportTree() {
        return (Tree) ((null != tradeReport_) ? tradeReport_.result() : tradeReportClient_.getTradeReportTree());
    }

    /**
     * The publisher, the queue name and every event use this name: the report id for a local
     * report, the client's name otherwise.
     */
    public final String getName() {
        return (null != tradeReport_) ? tradeReport_.reportId() : tradeReportClient_.getName();
    }


    /**
     * Set only by the client constructor; null for servers that own an OMSTradeReport.
     */
    OMSTradeReportClient tradeReportClient_;
    /**
     * Set only by createTradeReport; each method with two paths tests this field to pick the local
     * report over the client.
     */
    OMSTradeReport tradeReport_;
    ReportObserver reportObserver_ = new ReportObserver();
    /**
     * Registered ORB observers; created only in ORB mode.
     */
    OrbObservable reportEventOrbObservable_;
    IEventDelegator observableEventDelegator_;
    /**
     * Optional extra recipient of broadcasts, set through setEventDelegator and called directly
     * rather than through the queue.
     */
    IEventDelegator externalEventDelegator_;
    IEventDispatcher outgoingEventDispatcher_;
    EventQueue eventQueue_;
    /**
     * Decides whether fireOrbEvent also calls the external delegator; written by
     * isListeningForEvent and the public fire methods, so it holds whatever the latest of those
     * calls left.
     */
    boolean externalEventDelegatorShouldFire_;
    /**
     * Starts at the default, is overwritten from configuration in finishInitialization and forced
     * false by a non-null setEventDelegator.
     */
    boolean useEventBroker_ = USE_EVENT_BROKER_DEFAULT;
    OMSReportPublisher eventPublisher_;
    boolean connectToOrb_;

    /**
     * Used as the initial mode, as the configuration fallback and as connectToOrb in the
     * one-argument client constructor.
     */
    public static final boolean USE_EVENT_BROKER_DEFAULT = true;
}
