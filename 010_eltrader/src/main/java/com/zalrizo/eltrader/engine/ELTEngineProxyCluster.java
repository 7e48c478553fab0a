/*
 * Routes each engine-adapter call for one fault-tolerance cluster to whichever member adapter is
 * currently the primary, so callers see a single adapter. The package-private management methods
 * append members with addAdapter and choose the primary through setDefaultActiveProxy or
 * setActiveProxy. activeProxyIndex_, changed under this object's monitor, holds -1 for no primary,
 * -2 once closed, or the primary's position in adapterList_. Most delegating methods fetch the
 * primary with getActiveProxyAdapter, which can block until one exists. On
 * ELTConnectionUnavailableException they ask getActiveProxyAdapterAfterFailure for the next
 * primary, and the notifyAll in setActiveProxy and close releases callers blocked in either
 * lookup.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.security.SecurityException;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class collects group of {@link IELTEngineAdapter} proxies to the same {@link
 * ELTEngineProxy} into a list with one being designated the current primary. Any
 * invocation is sent to the current primary and is retried against the current
 * primary again if the call throws {@link ELTConnectionUnavailableException}.
 */
final class ELTEngineProxyCluster extends ELTEngineAdapterBase {

    /**
     * Sentinel for activeProxyIndex_ meaning no member has been made primary yet;
     * getActiveProxyAdapter waits only while the index holds this value.
     */
    private static final int NO_ACTIVE_PRIMARY_INDEX = -1;
    /**
     * Sentinel written by close; being negative it makes getActiveProxyAdapter return null, and
     * because it differs from NO_ACTIVE_PRIMARY_INDEX that lookup returns at once instead of
     * waiting.
     */
    private static final int PROXY_CLUSTER_IS_CLOSED = -2;

    /**
     * Milliseconds a caller may block for a primary: a negative value means never wait, zero means
     * wait until notified with no limit, and a positive value bounds each wait.
     */
    private long               reasonableClusterFailoverTime_;
    /**
     * Member name that addAdapter tries to make primary while no primary has been chosen; written
     * under the monitor by setDefaultActiveProxy.
     */
    private String             defaultActiveProxy_;
    /**
     * Owning proxy; this class reads only its component name, for log lines.
     */
    private ELTEngineProxy     proxy_;
    /**
     * Position in adapterList_ of the primary, or one of the two negative sentinels; after
     * construction only setActiveProxy and close change it, and both are synchronized.
     */
    private int                activeProxyIndex_;
    /**
     * Taken from the config's name attribute; returned as this adapter's component name and
     * written into every log line.
     */
    private String             clusterName_;
    /**
     * Members in the order added; entries are only appended in this class, so an index stored in
     * activeProxyIndex_ keeps naming the same member.
     */
    private List               adapterList_;          // List<IELTEngineAdapter>

    //
    //
    // Constructor and methods that are not defined on abstract base class
    //
    //

    ELTEngineProxyCluster(ELTEngineProxy proxy, XMLData clusterConfigData)
    {
        proxy_ = proxy;
        // Starts with no primary, so calls made before one is chosen block in
        // getActiveProxyAdapter according to the failover time.
        activeProxyIndex_ = NO_ACTIVE_PRIMARY_INDEX;
        clusterName_ = clusterConfigData.getAttributeStringValue("name");
        // Uses ELTEngineDefs.DFLT_REASONABLE_CLUSTER_FAILOVER_TIME as the default when the
        // attribute is not given; the sign of the result picks the waiting mode described on the
        // field.
        reasonableClusterFailoverTime_ = clusterConfigData.getAttributeLongValue("reasonableClusterFailoverTime", ELTEngineDefs.DFLT_REASONABLE_CLUSTER_FAILOVER_TIME);
        // Ten is only the initial capacity; the list grows as addAdapter appends members.
        adapterList_ = new ArrayList(10);
    }

    /**
     * Once closed, the index stays at the closed sentinel, so later lookups return null without
     * waiting and each delegating method ends on its no-member path.
     */
    final synchronized void close()
    {
        Iterator it = adapterList_.iterator();
        while (it.hasNext()) {
            IELTEngineAdapter adapter = (IELTEngineAdapter)(it.next());
        }
        activeProxyIndex_ = PROXY_CLUSTER_IS_CLOSED;
        // Wakes callers blocked in either lookup; they re-read the index, see the closed sentinel
        // and get null, which ends their retry loops.
        notifyAll();
    }

    //
    //
    // Methods in this section are implementations of methods from base class ELTEngineAdapterBase
    //
    //

    /**
     * Returns the adapter kind of the current active cluster member.
     */
    public String getAdapterKind()
    {
        // Does not loop
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        // The lookup blocks like any other while no primary exists, so this may wait as long as
        // getActiveProxyAdapter does and then return null.
        return (null == adapter ? null : adapter.getAdapterKind());
    }

    /**
     * Pattern shared by the delegating methods below. Look up the primary and call it. On
     * ELTConnectionUnavailableException, look the primary up again and repeat; every other
     * exception passes straight to the caller. The loop ends only on success, on another
     * exception, or when the lookup returns null. If the same member stays primary, it is called
     * again only after setActiveProxy or close wakes the caller; when the failover time runs out
     * first, the lookup returns null. The member call runs outside this object's monitor,
     * since getActiveProxyAdapter releases it on return, so a slow member does not hold up
     * setActiveProxy or close.
     */
    public final void connect(UserTicket userTicket, ELTConnectionName connectionName)
                              throws ELTConnectionUnknownException,
                                     ELTConnectionUnavailableException,
                                     SecurityException,
                                     ELTInvalidLogonException
    {
        // A null from this first lookup skips the loop entirely and goes straight to the logged
        // failure below.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                // Each later primary gets the same arguments again; nothing here records whether a
                // failed attempt had any effect on the engine before the exception.
                adapter.connect(userTicket, connectionName);
                return;
            }
            catch (ELTConnectionUnavailableException ex) {
                // Waits for setActiveProxy or close while the same adapter is still primary. It
                // returns null when no primary appears in time or the cluster is closed.
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        // Reached only after a lookup returned null: no primary appeared within the failover time,
        // the failover time is negative, or the cluster was closed.
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        // Unlike the other delegating methods, this overload reports the no-member case as
        // ELTConnectionUnknownException; connectionName must be non-null on this path because its
        // name is read.
        throw new ELTConnectionUnknownException(connectionName.getName());
    }

    /**
     * Same retry pattern as the two-argument connect with m passed through untouched, but when no
     * member is left it raises ELTConnectionUnavailableException instead of
     * ELTConnectionUnknownException.
     */
    public final void connect(UserTicket userTicket, ELTConnectionName connectionName, Object m)
                              throws ELTConnectionUnknownException,
                                     ELTConnectionUnavailableException,
                                     SecurityException,
                                     ELTInvalidLogonException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                adapter.connect(userTicket, connectionName, m);
                return;
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Only ELTConnectionUnavailableException leads to a new lookup; ELTConnectionUnknownException
     * and SecurityException from the member pass through unchanged, and with no member left the
     * call ends in ELTConnectionUnavailableException.
     */
    public final void disconnect(UserTicket userTicket, ELTConnectionName connectionName, String logoutText)
                                 throws ELTConnectionUnknownException,
                                        ELTConnectionUnavailableException,
                                        SecurityException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                adapter.disconnect(userTicket, connectionName, logoutText);
                return;
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * ELTNotConnectedException from the primary is not caught, so it reaches the caller without
     * any failover attempt; the reset is repeated on a new primary only after an unavailable
     * exception.
     */
    public final void resetConnection(UserTicket userTicket, ELTConnectionName connectionName)
                                      throws ELTConnectionUnknownException,
                                             ELTConnectionUnavailableException,
                                             ELTNotConnectedException,
                                             SecurityException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                adapter.resetConnection(userTicket, connectionName);
                return;
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * The timeout goes only to the member, so the total time of this call can exceed it by the
     * failover waits spent between attempts; the member's boolean is returned as is.
     */
    public final boolean pingConnection(UserTicket userTicket, ELTConnectionName connectionName, int timeout)
                                        throws ELTConnectionUnknownException,
                                               ELTConnectionUnavailableException,
                                               SecurityException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.pingConnection(userTicket, connectionName, timeout);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * A false answer from the primary is returned without retry; with no member left the caller
     * gets ELTConnectionUnavailableException rather than false.
     */
    public final boolean isConnected(UserTicket userTicket, ELTConnectionName connectionName)
                                     throws ELTConnectionUnknownException,
                                            ELTConnectionUnavailableException,
                                            SecurityException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.isConnected(userTicket, connectionName);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Returns the member's int result; ELTNotConnectedException, ELTInvalidMessageException and
     * PersistentStorageException are not caught, so a message rejected by one member is not
     * offered to another.
     */
    public final int sendAdminMessage(UserTicket userTicket, ELTConnectionName connectionName, Object m)
                                      throws ELTConnectionUnknownException,
                                             ELTConnectionUnavailableException,
                                             SecurityException,
                                             ELTNotConnectedException,
                                             ELTInvalidMessageException,
                                             PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.sendAdminMessage(userTicket, connectionName, m);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Start, end and filter reach each member as given; after a failover the whole time range is
     * issued again to the new primary.
     */
    public final int resendMessages(UserTicket userTicket, ELTConnectionName connectionName, Date startingTime, Date endingTime, ELTMessageBoolExpr filter)
                                    throws ELTConnectionUnknownException,
                                           ELTConnectionUnavailableException,
                                           SecurityException,
                                           ELTNotConnectedException,
                                           PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.resendMessages(userTicket, connectionName, startingTime, endingTime, filter);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Returns the member's array reference directly; this class neither merges results from
     * several members nor inspects them.
     */
    public final ELTMessage[] retrieveMessages(UserTicket userTicket, ELTConnectionName connectionName, Date startingTime, Date endingTime, ELTMessageBoolExpr filter, boolean convertToPublishFormat)
                                               throws ELTConnectionUnknownException,
                                                      ELTConnectionUnavailableException,
                                                      SecurityException,
                                                      PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.retrieveMessages(userTicket, connectionName, startingTime, endingTime, filter, convertToPublishFormat);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Adds sentRecievedFlag to the time-range query; the flag is forwarded without any check here,
     * so its allowed values are decided by the member.
     */
    public final ELTMessage[] retrieveMessages(UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag, Date startingTime, Date endingTime, ELTMessageBoolExpr filter, boolean convertToPublishFormat)
                                               throws ELTConnectionUnknownException,
                                                      ELTConnectionUnavailableException,
                                                      SecurityException,
                                                      PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.retrieveMessages(userTicket, connectionName, sentRecievedFlag, startingTime, endingTime, filter, convertToPublishFormat);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Bounds the query by message id instead of time; lowerBoundMessageId and upperBoundMessageId
     * go to the member unchanged, with no ordering check here.
     */
    public final ELTMessage[] retrieveMessages(UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag, int lowerBoundMessageId, int upperBoundMessageId, ELTMessageBoolExpr filter, boolean convertToPublishFormat)
                                               throws ELTConnectionUnknownException,
                                                      ELTConnectionUnavailableException,
                                                      SecurityException,
                                                      PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.retrieveMessages(userTicket, connectionName, sentRecievedFlag, lowerBoundMessageId, upperBoundMessageId, filter, convertToPublishFormat);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Adds dbFilter, a string forwarded together with the ids and filter; this class does not look
     * at its content.
     */
    public final ELTMessage[] retrieveMessages(UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag, int lowerBoundMessageId, int upperBoundMessageId, String dbFilter, ELTMessageBoolExpr filter, boolean convertToPublishFormat)
                                               throws ELTConnectionUnknownException,
                                                      ELTConnectionUnavailableException,
                                                      SecurityException,
                                                      PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.retrieveMessages(userTicket, connectionName, sentRecievedFlag, lowerBoundMessageId, upperBoundMessageId, dbFilter, filter, convertToPublishFormat);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Selects by an explicit id list; the same messageIds array reference is handed to every
     * member tried.
     */
    public final ELTMessage[] retrieveMessages(UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag, int[] messageIds, ELTMessageBoolExpr filter, boolean convertToPublishFormat)
                                               throws ELTConnectionUnknownException,
                                                      ELTConnectionUnavailableException,
                                                      SecurityException,
                                                      PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.retrieveMessages(userTicket, connectionName, sentRecievedFlag, messageIds, filter, convertToPublishFormat);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Both logQuery and filter are forwarded as is; how each narrows the result is decided by the
     * member.
     */
    public final ELTMessage[] retrieveMessages(UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag, ELTMessageBoolExpr logQuery, ELTMessageBoolExpr filter, boolean convertToPublishFormat)
                                               throws ELTConnectionUnknownException,
                                                      ELTConnectionUnavailableException,
                                                      SecurityException,
                                                      PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.retrieveMessages(userTicket, connectionName, sentRecievedFlag, logQuery, filter, convertToPublishFormat);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * fieldTags and initialValues are forwarded without any length or null check here; the chain
     * comes back exactly as the member builds it.
     */
    public final ELTMessage[] retrieveMessageChain(UserTicket userTicket, ELTConnectionName connectionName, int[] fieldTags, String[] initialValues, boolean convertToPublishFormat)
                                                   throws ELTConnectionUnknownException,
                                                          ELTConnectionUnavailableException,
                                                          SecurityException,
                                                          PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.retrieveMessageChain(userTicket, connectionName, fieldTags, initialValues, convertToPublishFormat);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * beginSeqNum and endSeqNum pass to the member unchanged; a failover re-runs the lookup for
     * the same sequence range on the new primary.
     */
    public final ELTMessage[] retrieveMessagesForResend(UserTicket userTicket, ELTConnectionName connectionName, int beginSeqNum, int endSeqNum, ELTMessageBoolExpr filter)
                                                        throws ELTConnectionUnknownException,
                                                               ELTConnectionUnavailableException,
                                                               SecurityException,
                                                               PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.retrieveMessagesForResend(userTicket, connectionName, beginSeqNum, endSeqNum, filter);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Returns the member's rows as Object[][]; the three clause strings are not parsed here, and a
     * retry sends them unchanged to the new primary.
     */
    public final Object[][] retrieveMessageLogData(UserTicket userTicket, ELTConnectionName connectionName, int sentReceivedFlag, String selectClause, String whereClause, String advancedClauses)
                                                   throws ELTConnectionUnknownException,
                                                          ELTConnectionUnavailableException,
                                                          SecurityException,
                                                          PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.retrieveMessageLogData(userTicket, connectionName, sentReceivedFlag, selectClause, whereClause, advancedClauses);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Returns the member's int result; after a failover the same set and where clauses go to the
     * new primary, and nothing here tracks whether the failed member had already applied them.
     */
    public final int updateMessageLogData(UserTicket userTicket, ELTConnectionName connectionName, int sentReceivedFlag, String setClause, String whereClause)
                                          throws ELTConnectionUnknownException,
                                                 ELTConnectionUnavailableException,
                                                 SecurityException,
                                                 PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.updateMessageLogData(userTicket, connectionName, sentReceivedFlag, setClause, whereClause);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * The messages array is passed whole to each member tried; the int result comes from whichever
     * member completed the call.
     */
    public final int insertMessageLogData(UserTicket userTicket, ELTConnectionName connectionName, Object[] messages)
                                          throws ELTConnectionUnknownException,
                                                 ELTConnectionUnavailableException,
                                                 SecurityException,
                                                 PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.insertMessageLogData(userTicket, connectionName, messages);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Same delegation as the other log-data methods; the where clause is forwarded unchanged and
     * may be issued to more than one member when a failover occurs.
     */
    public final int deleteMessageLogData(UserTicket userTicket, ELTConnectionName connectionName, int sentReceivedFlag, String whereClause)
                                          throws ELTConnectionUnknownException,
                                                 ELTConnectionUnavailableException,
                                                 SecurityException,
                                                 PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.deleteMessageLogData(userTicket, connectionName, sentReceivedFlag, whereClause);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Returns the state object reported by the primary that answered, so after a failover it
     * describes the connection as that member sees it.
     */
    public final ELTConnectionState getConnectionState(UserTicket userTicket, ELTConnectionName connectionName)
                                                       throws ELTConnectionUnknownException,
                                                              ELTConnectionUnavailableException,
                                                              SecurityException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.getConnectionState(userTicket, connectionName);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * seqNum and excludePossDups are forwarded unchanged; the id array comes from whichever member
     * answered.
     */
    public final int[] getMessageIds(UserTicket userTicket, ELTConnectionName connectionName, int seqNum, boolean excludePossDups)
                                     throws ELTConnectionUnknownException,
                                            ELTConnectionUnavailableException,
                                            SecurityException,
                                            PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.getMessageIds(userTicket, connectionName, seqNum, excludePossDups);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * baseIdOffset is forwarded without change; any adjustment it causes is made by the member,
     * not here.
     */
    public final int getLastMessageId(UserTicket userTicket, ELTConnectionName connectionName, int baseIdOffset)
                                      throws ELTConnectionUnknownException,
                                             ELTConnectionUnavailableException,
                                             SecurityException,
                                             PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.getLastMessageId(userTicket, connectionName, baseIdOffset);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * originatingConnectionName is forwarded as given; the result is the answering member's view
     * of the last id.
     */
    public final int getLastSentAppMessageId(UserTicket userTicket, ELTConnectionName connectionName, String originatingConnectionName)
                                             throws ELTConnectionUnknownException,
                                                    ELTConnectionUnavailableException,
                                                    SecurityException,
                                                    PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.getLastSentAppMessageId(userTicket, connectionName, originatingConnectionName);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Single lookup with no retry loop: whatever the primary throws reaches the caller, and with
     * no member only an error is logged and the call returns normally.
     */
    public final void setMessagePreprocessor(UserTicket userTicket, ELTConnectionName connectionName, String className)
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        if (null != adapter) {
            adapter.setMessagePreprocessor(userTicket, connectionName, className);
        }
        else {
            ELTSystem.getLogFacility().error().write(0, new Object[] {
                proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        }
    }

    public final String getComponentName()
    {
        // Returns the cluster's own name rather than the primary's, so this adapter is identified
        // as the cluster.
        return clusterName_;
    }

    public final void setComponentProperties(UserTicket userTicket, XMLData changeRequest)
    { /* IGNORED - DO NOTHING */ }

    public final XMLData getDefaultConnectionProperties(UserTicket userTicket, String connectionMode)
    {
        // Always null; no member is consulted for default properties.
        return null;
    }

    public final XMLData getConnectionProperties(UserTicket userTicket, ELTConnectionName connectionName)
    {
        // One attempt on the primary with no retry loop; null is returned both when no member
        // exists and when the member itself returns null, so callers cannot tell the two apart.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        if (null != adapter) {
            return adapter.getConnectionProperties(userTicket, connectionName);
        }
        else {
            ELTSystem.getLogFacility().error().write(0, new Object[] {
                proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
            return null;
        }
    }

    public final XMLData[] getMultipleConnectionProperties(UserTicket userTicket, ELTConnectionName[] connectionNames)
    {
        // Same single-attempt pattern; the log line names the method instead of a connection
        // because several names are involved.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        if (null != adapter) {
            return adapter.getMultipleConnectionProperties(userTicket, connectionNames);
        }
        else {
            ELTSystem.getLogFacility().error().write(0, new Object[] {
                proxy_.getComponentName(), " is unable to execute getMultipleConnectionProperties() because there are no active members for cluster ", clusterName_});
            return null;
        }
    }

    public final void setConnectionProperties(UserTicket userTicket, ELTConnectionName connectionName, XMLData changeRequest)
    {
        // The change request reaches the primary only; other members are not updated here, and
        // with no member nothing is applied beyond the logged error.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        if (null != adapter) {
            adapter.setConnectionProperties(userTicket, connectionName, changeRequest);
        }
        else {
            ELTSystem.getLogFacility().error().write(0, new Object[] {
                proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        }
    }

    /**
     * Sends the message with the enclosed data to the identified connection through
     * the active cluster member.
     *
     * @return the generated message identifier
     */
    public final int sendMessage(UserTicket userTicket, ELTConnectionName connectionName, Object message)
                                 throws ELTConnectionUnknownException,
                                        ELTConnectionUnavailableException,
                                        SecurityException,
                                        ELTNotConnectedException,
                                        ELTInvalidMessageException,
                                        PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                // Returns the id generated by the member that accepted the message; if the first
                // primary throws the unavailable exception, the message goes to the next primary
                // and that member's id is returned.
                return adapter.sendMessage(userTicket, connectionName, message);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }


    public final int[] sendMultipleMessages(UserTicket userTicket, ELTConnectionName connectionName, Object[] messages)
                                            throws ELTConnectionUnknownException,
                                                   ELTConnectionUnavailableException,
                                                   SecurityException,
                                                   ELTSendMessagesException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                // The whole array goes to one member per attempt; ELTSendMessagesException from
                // the member is passed through, and a failover sends the full array again to the
                // next primary.
                return adapter.sendMultipleMessages(userTicket, connectionName, messages);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * This method should never be called on this object.
     * <p>
     * @throws IllegalStateException if called
     */
    public final int[] sendMultipleMessages(UserTicket userTicket, List<ELTEngineRequest> requestList)
                                            throws ELTConnectionUnknownException,
                                                   ELTConnectionUnavailableException,
                                                   SecurityException,
                                                   ELTSendMessagesException
    {
        // Throws before any lookup, so this overload never blocks waiting for a primary.
        throw new IllegalStateException("THIS METHOD SHOULD NEVER BE CALLED ON THIS OBJECT");
    }


    /**
     * This method is used to post a message that will be issued internally to
     * the application through the active cluster member.
     */
    public final int postInternalMessage(UserTicket userTicket, ELTConnectionName connectionName, Object message)
                                         throws ELTConnectionUnknownException,
                                                ELTConnectionUnavailableException,
                                                SecurityException,
                                                ELTInvalidMessageException,
                                                PersistentStorageException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                // The returned int comes from the member that accepted the post; a failover
                // re-posts the same message object to the next primary.
                return adapter.postInternalMessage(userTicket, connectionName, message);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * This method handles posting multiple messages on an internal basis.
     */
    public final int[] postMultipleInternalMessages(UserTicket userTicket, ELTConnectionName connectionName, Object[] messages)
                                                    throws ELTConnectionUnknownException,
                                                           ELTConnectionUnavailableException,
                                                           SecurityException,
                                                           ELTSendMessagesException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                // Posts the whole array through one member per attempt; ELTSendMessagesException
                // is not retried and reaches the caller.
                return adapter.postMultipleInternalMessages(userTicket, connectionName, messages);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to access connectionName ", connectionName, " because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Posts the requests through the active cluster member.
     *
     * @return <code>null</code> if no cluster member is active.
     */
    public final int[] postMultipleInternalMessages(UserTicket userTicket, List<ELTEngineRequest> requests)
                                                    throws ELTConnectionUnknownException,
                                                           ELTConnectionUnavailableException,
                                                           SecurityException,
                                                           ELTSendMessagesException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                // The request list is handed unchanged to each member tried; only the unavailable
                // exception moves on to another lookup.
                return adapter.postMultipleInternalMessages(userTicket, requests);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to execute the postMultipleInternalMessages because there are no active members for cluster ", clusterName_});
        // This overload ends with null instead of an exception when no member is left, so callers
        // have to check the result.
        return null;
    }

    /**
     * With no member left, only an error is logged and the method returns normally, so the caller
     * is not told that no hold was placed.
     */
    public void putOnHold(UserTicket userTicket, ELTConnectionName connectionName, String reason)
                          throws ELTConnectionUnknownException,
                                 ELTConnectionUnavailableException,
                                 SecurityException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                adapter.putOnHold(userTicket, connectionName, reason);
                return;
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to execute the putOnHold because there are no active members for cluster ", clusterName_});
    }

    public String getHoldReason(UserTicket userTicket, ELTConnectionName connectionName)
                                throws ELTConnectionUnknownException,
                                       ELTConnectionUnavailableException,
                                       SecurityException
    {
        // Returns the reason held by the primary that answered; with no member the call ends in
        // ELTConnectionUnavailableException rather than a null reason.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.getHoldReason(userTicket, connectionName);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to execute the getHoldReason because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    /**
     * Like putOnHold, the no-member case is only logged and the method returns normally instead of
     * throwing.
     */
    public void removeFromHold(UserTicket userTicket, ELTConnectionName connectionName)
                               throws ELTConnectionUnknownException,
                                      ELTConnectionUnavailableException,
                                      SecurityException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                adapter.removeFromHold(userTicket, connectionName);
                return;
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to execute the removeFromHold because there are no active members for cluster ", clusterName_});
    }

    public boolean isOnHold(UserTicket userTicket, ELTConnectionName connectionName)
                            throws ELTConnectionUnknownException,
                                   ELTConnectionUnavailableException,
                                   SecurityException
    {
        // Returns the primary's answer; with no member left the caller gets an exception rather
        // than false.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.isOnHold(userTicket, connectionName);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to execute the isOnHold because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    public boolean setStandbyMode(UserTicket userTicket, ELTConnectionName connectionName, boolean newStandbyState)
                                  throws ELTConnectionUnknownException,
                                         ELTConnectionUnavailableException,
                                         SecurityException
    {
        // Returns the member's boolean result; the new standby state is applied only to the
        // primary that answered.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.setStandbyMode(userTicket, connectionName, newStandbyState);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to execute the setStandbyMode because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    public boolean getStandbyMode(UserTicket userTicket, ELTConnectionName connectionName)
                                  throws ELTConnectionUnknownException,
                                         ELTConnectionUnavailableException,
                                         SecurityException
    {
        // Reads the standby state from the current primary only; a failover may make a later call
        // read it from a different member.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.getStandbyMode(userTicket, connectionName);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to execute the getStandbyMode because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    public boolean setMaintenanceMode(UserTicket userTicket, ELTConnectionName connectionName, boolean newMaintenanceState, String reason)
                                      throws ELTConnectionUnknownException,
                                             ELTConnectionUnavailableException,
                                             SecurityException
    {
        // newMaintenanceState and reason go only to the primary that answered; other members are
        // not changed here.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.setMaintenanceMode(userTicket, connectionName, newMaintenanceState, reason);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to execute the setMaintenanceMode because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    public boolean isMaintenanceMode(UserTicket userTicket, ELTConnectionName connectionName)
                                     throws ELTConnectionUnknownException,
                                            ELTConnectionUnavailableException,
                                            SecurityException
    {
        // Reads the maintenance flag from the current primary; with no member the call throws
        // rather than returning false.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.isMaintenanceMode(userTicket, connectionName);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to execute the getMaintenanceMode because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    public String getMaintenanceReason(UserTicket userTicket, ELTConnectionName connectionName)
                                       throws ELTConnectionUnknownException,
                                              ELTConnectionUnavailableException,
                                              SecurityException
    {
        // Returns the reason held by the answering primary; with no member left the call throws.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                return adapter.getMaintenanceReason(userTicket, connectionName);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to execute the getMaintenanceReason because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    public void startFilteredPublishing(UserTicket userTicket, ELTConnectionName connectionName, IELTMessageFilter filter)
                                        throws ELTConnectionUnknownException,
                                               ELTConnectionUnavailableException,
                                               SecurityException
    {
        // The filter object is handed to the primary that answered; a failover passes the same
        // filter instance to the next primary.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                adapter.startFilteredPublishing(userTicket, connectionName, filter);
                return;
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to execute the startFilteredPublishing because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    public int getSendingQueueCurrentSize(UserTicket userTicket, ELTConnectionName connectionName)
                                          throws ELTConnectionUnknownException,
                                                 ELTConnectionUnavailableException,
                                                 SecurityException
    {
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        while (null != adapter) {
            try {
                // Returns the queue size reported by the current primary, so the value reflects
                // that member only.
                return adapter.getSendingQueueCurrentSize(userTicket, connectionName);
            }
            catch (ELTConnectionUnavailableException ex) {
                adapter = getActiveProxyAdapterAfterFailure(adapter);
            }
        }
        ELTSystem.getLogFacility().error().write(0, new Object[] {
            proxy_.getComponentName(), " is unable to execute the isOnHold because there are no active members for cluster ", clusterName_});
        throw new ELTConnectionUnavailableException(connectionName.getName(), null);
    }

    //
    //
    // The following methods are used by the ELTEngineProxy to manage the cluster itself.
    //
    //

    final String getClusterName()
    {
        // Same value as getComponentName, exposed for the managing code.
        return clusterName_;
    }

    final void addAdapter(IELTEngineAdapter adapter)
    {
        // Logs the new member's name before appending, so the log shows each member as it joins.
        ELTSystem.getLogFacility().info().write(2, new Object[] {
            "FaultToleranceCluster", " '", clusterName_, "' includes an adapter to ", "EngineProxy", " '", adapter.getComponentName(), "'."});
        // Appended at the end, so indexes already stored in activeProxyIndex_ stay valid.
        adapterList_.add(adapter);
        // Retries the default on every add while no primary exists: with default B, adding A makes
        // setActiveProxy fail with a warning, then adding B makes it primary; once a primary is
        // set, or after close, later adds never change it.
        if (NO_ACTIVE_PRIMARY_INDEX == activeProxyIndex_ && null != defaultActiveProxy_) {
            setActiveProxy(defaultActiveProxy_);
        }
    }

    /**
     * Returns the member if found in cluster or null if not.
     */
    final IELTEngineAdapter getAdapterWithName(String proxyName)
    {
        // Scans from the end like setActiveProxy, so with duplicate names the most recently added
        // member is the one found.
        for (int i = adapterList_.size() - 1; i >= 0; --i) {
            IELTEngineAdapter adapter = (IELTEngineAdapter)adapterList_.get(i);
            // A null proxyName never matches, since equals(null) is false, so the loop finishes
            // and null is returned.
            if (adapter.getComponentName().equals(proxyName)) {
                return adapter;
            }
        }
        return null;
    }

    final synchronized void setDefaultActiveProxy(String defaultActiveProxy)
    {
        // Only records the name; it takes effect at the next addAdapter made while no primary
        // exists, not by itself.
        defaultActiveProxy_ = defaultActiveProxy;
    }

    /**
     * Sets the active proxy by name.  The proxy should be
     * in the list or the active proxy assignment will be ignored.
     *
     * @return <code>true</code> if an adapter with that name was found and made the primary.
     */
    final synchronized boolean setActiveProxy(String newActiveProxy)
    {
        String oldActiveProxy;
        // The old name is needed only to pick which log line to write; the index itself is
        // replaced below.
        if (NO_ACTIVE_PRIMARY_INDEX == activeProxyIndex_) {
            oldActiveProxy = null;
        }
        else {
            final IELTEngineAdapter adapter = (IELTEngineAdapter)adapterList_.get(activeProxyIndex_);
            oldActiveProxy = adapter.getComponentName();
        }
        // Scans from the end so that, with duplicate names, the last added member wins; for
        // members a, b, a' and the name a, the index becomes 2.
        for (int i = adapterList_.size() - 1; i >= 0; --i) {
            IELTEngineAdapter adapter = (IELTEngineAdapter)adapterList_.get(i);
            if (adapter.getComponentName().equals(newActiveProxy)) {
                activeProxyIndex_ = i;
                if (null == oldActiveProxy) {
                    ELTSystem.getLogFacility().info().write(2, new Object[] {
                        "EngineProxy", " '", proxy_.getComponentName(), "' will set '", newActiveProxy, "' as the primary for ", "FaultToleranceCluster", " '", clusterName_, "'."});
                }
                else if (oldActiveProxy.equals(newActiveProxy)) {
                    ELTSystem.getLogFacility().info().write(2, new Object[] {
                        "EngineProxy", " '", proxy_.getComponentName(), "' will continue to have '", newActiveProxy, "' as the primary for ", "FaultToleranceCluster", " '", clusterName_, "'."});
                }
                else {
                    ELTSystem.getLogFacility().info().write(2, new Object[] {
                        "EngineProxy", " '", proxy_.getComponentName(), "' will replace '", oldActiveProxy, "' with '", newActiveProxy, "' as the primary for ", "FaultToleranceCluster", " '", clusterName_, "'."});
                }
                // Wakes every waiting caller even when the same member is chosen again, so callers
                // parked after a failure on that member retry it at once.
                notifyAll();
                return true;
            }
        }
        // No name matched, so activeProxyIndex_ is left as it was, the previous primary or the
        // lack of one stays, and no waiter is woken.
        ELTSystem.getLogFacility().warning().write(2, new Object[] {
            "EngineProxy", " '", proxy_.getComponentName(), "' is unable set '", newActiveProxy, "' as the primary for ", "FaultToleranceCluster", " '", clusterName_, "' because it does not have an adapter by that name."});
        return false;
    }

    /**
     * Waits up to the reasonable failover time (forever when it is zero) for a primary.
     *
     * @return <code>null</code> if no primary is available.
     */
    final synchronized IELTEngineAdapter getActiveProxyAdapter()
    {
        // Waits only while no primary has been chosen; a set index or the closed sentinel falls
        // through to the return at once.
        if (NO_ACTIVE_PRIMARY_INDEX == activeProxyIndex_) {
            if (PROXY_CLUSTER_IS_CLOSED == activeProxyIndex_) {
                // Cluster is closed, nothing to wait for.
            }
            else if (0 <= reasonableClusterFailoverTime_) {
                // Elapsed time is measured from one start so repeated wakeups shorten the
                // remaining wait instead of restarting it; with 5000 ms and a wakeup at 2000 ms,
                // the next wait is 3000 ms.
                long startTime = System.currentTimeMillis();
                long timeWaited = 0L;
                while (NO_ACTIVE_PRIMARY_INDEX == activeProxyIndex_ && PROXY_CLUSTER_IS_CLOSED != activeProxyIndex_
                        && (0 == reasonableClusterFailoverTime_ || timeWaited < reasonableClusterFailoverTime_)) {
                    // An interrupt is absorbed and the loop re-checks the index and the clock, so
                    // an interrupt alone does not end the wait; the thread's interrupted status is
                    // left cleared.
                    try {
                        // With a zero failover time the argument stays 0, which Object.wait treats
                        // as no timeout, so only a notify wakes the caller; for a positive time
                        // the loop condition keeps the argument above zero, as a negative one
                        // would throw.
                        wait(reasonableClusterFailoverTime_ - timeWaited);
                    }
                    catch (InterruptedException ex) {
                        // CHECK THE CLOCK, EXIT WHEN TIME IS UP.
                    }
                    // The clock is read only for a positive limit; for zero, timeWaited stays 0
                    // and the loop ends only when the index changes.
                    if (0 < reasonableClusterFailoverTime_) {
                        timeWaited = System.currentTimeMillis() - startTime;
                    }
                }
            }
        }
        // Any negative index yields null: no primary after a timed-out wait, the closed sentinel,
        // or a negative failover time, which skips the wait and returns at once.
        return (0 > activeProxyIndex_ ? null : (IELTEngineAdapter)adapterList_.get(activeProxyIndex_));
    }

    /**
     * Called after the given member threw ELTConnectionUnavailableException. While it is still the
     * primary, waits for setActiveProxy or close, bounded by the reasonable failover time.
     *
     * @return the primary to try next, or <code>null</code> if none is available.
     */
    private synchronized IELTEngineAdapter getActiveProxyAdapterAfterFailure(IELTEngineAdapter failedAdapter)
    {
        // Re-enters this object's monitor, which Java allows for the thread already holding it; a
        // change of primary since the failed call shows up here as a different reference.
        IELTEngineAdapter adapter = getActiveProxyAdapter();
        // Reference comparison: a different member, or null after close, ends this call at once
        // and the caller either tries that member or gives up.
        if (failedAdapter != adapter) {
            return adapter;
        }
        // A negative failover time means never wait, so a member that failed and is still primary
        // is not retried.
        if (0 > reasonableClusterFailoverTime_) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        try {
            // A zero time waits until notifyAll; a positive time waits at most that many
            // milliseconds, once, with no loop around it.
            wait(reasonableClusterFailoverTime_);
        }
        catch (InterruptedException ex) {
            // CHECK THE PRIMARY AND THE CLOCK BELOW.
        }
        // Re-read after waking, since setActiveProxy or close may have changed the index while the
        // monitor was released.
        adapter = getActiveProxyAdapter();
        // Gives up only if the same member is still primary and a positive limit is fully used,
        // e.g. 5000 ms limit and 5000 ms elapsed; an earlier wakeup, such as setActiveProxy naming
        // the same member, returns it for another try, and with a zero limit this never returns
        // null.
        if (failedAdapter == adapter && 0 < reasonableClusterFailoverTime_
                && System.currentTimeMillis() - startTime >= reasonableClusterFailoverTime_) {
            return null;
        }
        return adapter;
    }

}
