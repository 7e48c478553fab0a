/*
 * Routes order traffic between counterparty connections of type 0: each incoming request gets a
 * destination from a connection name provider and is tagged with its originating connection. That
 * origin's connection id is stored through a routing info persister, so later reports can be sent
 * back the same way. A single instance is built by initialize, which checks prerequisites, builds
 * the optional many-to-one controller, the provider and the persister, and replays the newest
 * counterparty message of each type 0 connection in recovery mode before subscribing for live
 * events. Live app and admin messages arrive through onEvent, and many routing failures are
 * answered to the originating connection with an order reject, cancel reject or DK report.
 * Protocol version differences between connections are bridged in sendRoutedMessage by switching
 * the message to compatible metadata around the send.
 */
package com.zalrizo.eltrader.engine.router;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionUnavailableException;
import com.zalrizo.eltrader.engine.ELTConnectionUnknownException;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTInvalidConfigPropertiesException;
import com.zalrizo.eltrader.engine.ELTNotConnectedException;
import com.zalrizo.eltrader.engine.esevent.ELTAdminMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedProtocolVersion;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedProtocolVersionRegistry;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTMessageCache;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ELTEngineRouter is the class that performs all message routing operations
 * within the gateway.
 */
public class ELTEngineRouter implements IEventListener
{
    /**
     * Separates the lines of the prerequisite error report; falls back to "\n" when the system
     * property is absent.
     */
    private final static String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    /**
     * Names of the optional child elements of the router configuration that select custom provider
     * and persister implementations through their implementationClass attribute.
     */
    private final static String CONN_NAME_PROVIDER_ELEMENT = "ConnectionNameProvider";
    private final static String ROUTING_INFO_PERSISTER_ELEMENT = "RoutingInfoPersister";

    /**
     * Singleton set once by initialize; getInstance returns null until then.
     */
    private static ELTEngineRouter Instance_;

    /**
     * Chooses the destination for each order request; it is the many-to-one controller itself when
     * that controller exists.
     */
    private IELTConnectionNameProvider connNameProvider_;
    private IELTEngineRoutingInfoPersister routingInfoPersister_;
    /**
     * Null unless a valid gatewayPrimaryConnection attribute was configured.
     */
    private ELTManyToOneGatewayController manyToOneGatewayController_;
    /**
     * Per-connection message templates keyed by connection name string, created in recover for
     * each type 0 connection; processAppMessage expects an entry for the connection of every
     * message it handles.
     */
    private Map<String, ELTMessageCache> connNameToMsgCache_ = new HashMap<String, ELTMessageCache>();
    /**
     * True only while recover runs; the process methods then check for earlier deliveries instead
     * of sending, and sendDKReport and sendRejectReport set field 97 on their reports.
     */
    private boolean isRecovery_ = false;

    public static ELTEngineRouter getInstance()
    {
        return Instance_;
    }

    /**
     * Must be called once before getInstance is useful; a second call throws IllegalStateException
     * and leaves the existing instance as is. If construction throws (IllegalStateException from
     * checkRequirements, IllegalArgumentException for bad provider or persister configuration),
     * Instance_ stays null.
     */
    public static void initialize(XMLData configData)
    {
        if (Instance_ == null)
        {
            Instance_ = new ELTEngineRouter(configData);
        }
        else
        {
            throw new IllegalStateException("Already initialized");
        }
    }

    /**
     * Called by the engine for the subscribed connections; events of any other type are ignored.
     */
    public void onEvent(Object event)
    {
        if (event instanceof ELTAppMessageEvent)
        {
            processAppMessage(((ELTAppMessageEvent)event).getMessage());
        }
        else if (event instanceof ELTAdminMessageEvent)
        {
            processAdminMessage(((ELTAdminMessageEvent)event).getMessage());
        }
    }

    /**
     * The order of steps matters: createConnectionNameProvider reads manyToOneGatewayController_,
     * so the controller is built first. recover fills connNameToMsgCache_ and uses the provider
     * and persister, and subscribe comes last so live messages arrive only after all of these are
     * ready.
     */
    private ELTEngineRouter(XMLData configData)
    {
        checkRequirements();

        ELTConnectionName localConnectionNames[] = getLocalConnectionNames();
        // Null when the attribute is absent, in which case no many-to-one controller is built.
        String primConnName = configData.getAttributeStringValue("gatewayPrimaryConnection", null);
        manyToOneGatewayController_ = createManyToOneGatewayController(primConnName, localConnectionNames);
        connNameProvider_ = createConnectionNameProvider(configData);
        routingInfoPersister_ = createRoutingInfoPersister(configData);
        recover();

        subscribe(localConnectionNames);
    }

    /**
     * Picks the provider in this precedence: the many-to-one controller when present, then an
     * instance of the configured implementationClass, then ELTDefaultConnectionNameProvider when
     * no ConnectionNameProvider element exists.
     */
    protected IELTConnectionNameProvider createConnectionNameProvider(XMLData routerConfigData)
    {
        IELTConnectionNameProvider result = null;

        XMLData providerConfigData = routerConfigData.getDocumentPart(CONN_NAME_PROVIDER_ELEMENT);
        // use provider configuration data only if ManyToOneGatewayController is not configured
        if (manyToOneGatewayController_ != null)
        {
            result = manyToOneGatewayController_;
        }
        else if (providerConfigData != null)
        {
            String implClass = providerConfigData.getAttributeStringValue("implementationClass");
            if (implClass != null)
            {
                Object provider = UtilityFunctions.instantiateObject(implClass);
                // A class that instantiates but does not implement the interface leaves result
                // null and falls through to the exception below, the same as a missing
                // implementationClass attribute.
                if (provider instanceof IELTConnectionNameProvider)
                {
                    result = (IELTConnectionNameProvider)provider;
                    // The provider receives only its own sub-element of the configuration.
                    result.initialize(providerConfigData);
                }
            }

            if (result == null)
            {
                throw new IllegalArgumentException("Wrong configuration data for connection name provider: " +
                        providerConfigData.stringValue(false));
            }
        }
        else
        {
            result = new ELTDefaultConnectionNameProvider();
        }

        return result;
    }

    /**
     * Same scheme as the provider: the configured implementationClass when a RoutingInfoPersister
     * element exists, ELTDefaultEngineRoutingInfoPersister otherwise. An element with a missing or
     * unusable class makes construction fail with IllegalArgumentException.
     */
    protected IELTEngineRoutingInfoPersister createRoutingInfoPersister(XMLData routerConfigData)
    {
        IELTEngineRoutingInfoPersister result = null;

        XMLData routingInfoPersisterConfigData = routerConfigData.getDocumentPart(ROUTING_INFO_PERSISTER_ELEMENT);
        if (routingInfoPersisterConfigData != null)
        {
            String implClass = routingInfoPersisterConfigData.getAttributeStringValue("implementationClass");
            if (implClass != null)
            {
                Object persister = UtilityFunctions.instantiateObject(implClass);
                if (persister instanceof IELTEngineRoutingInfoPersister)
                {
                    result = (IELTEngineRoutingInfoPersister)persister;
                    result.initialize(routingInfoPersisterConfigData);
                }
            }

            if (result == null)
            {
                throw new IllegalArgumentException("Wrong configuration data for routing info persister: " +
                        routingInfoPersisterConfigData.stringValue(false));
            }
        }
        else
        {
            result = new ELTDefaultEngineRoutingInfoPersister();
        }

        return result;
    }

    /**
     * Returns null silently when no primary name is configured, and null after logging an error
     * when the primary name is not a known connection or is not of type 0.
     */
    protected ELTManyToOneGatewayController createManyToOneGatewayController(String primaryConnectionNameStr,
            ELTConnectionName localConnections[])
    {
        ELTManyToOneGatewayController controller = null;

        if (primaryConnectionNameStr != null)
        {
            ELTConnectionName allConnections[] = ELTEngineProxy.getInstance().getConnectionNameList(
                    GlobalSystem.getUserTicket());
            ELTConnectionName primaryConnectionName = new ELTConnectionName(primaryConnectionNameStr);
            // A negative index means the configured name matched none of the engine's connections.
            if (UtilityFunctions.indexOfInArray(primaryConnectionName, allConnections) < 0)
            {
                ELTSystem.getLogFacility().error().
                        write("Unable to create ManyToOneGatewayController: connection '" + primaryConnectionName +
                                "' specified as primary does not exist");
            }
            else if (ELTEngineUtil.getConnectionType(primaryConnectionName) != 0)
            {
                ELTSystem.getLogFacility().error().
                        write("Unable to create ManyToOneGatewayController: primary connection '" +
                                primaryConnectionName + "' should be local for this process");
            }
            else
            {
                // The primary is taken out of the list handed to the controller, so for type 0
                // connections A and B with primary B the controller gets B as primary and only A
                // as the others.
                localConnections = UtilityFunctions.excludeFromArray(
                        localConnections, new ELTConnectionName[] { primaryConnectionName });

                controller = new ELTManyToOneGatewayController(primaryConnectionName, localConnections);
                // The controller is started here, before createConnectionNameProvider adopts it as
                // the provider.
                controller.startListening();
            }
        }

        return controller;
    }

    /**
     * Collects every prerequisite violation over all type 0 connections into one report. It then
     * logs that report and throws a bare IllegalStateException, which aborts construction.
     */
    private void checkRequirements()
    {
        ELTConnectionName allConnections[] = ELTEngineProxy.getInstance().
                getConnectionNameList(GlobalSystem.getUserTicket());

        List<ELTConnectionName> routedConnections = new LinkedList<ELTConnectionName>();
        for (ELTConnectionName connectionName : allConnections)
        {
            // Type 0 selects the same connections as getLocalConnectionNames.
            if (ELTEngineUtil.getConnectionType(connectionName) == 0)
            {
                routedConnections.add(connectionName);
            }
        }

        StringBuilder errorReport = new StringBuilder();

        // condition 1: all routed client connections should have sending queue off
        for (ELTConnectionName connectionName : routedConnections)
        {
            if (ELTEngineUtil.getUseSendingQueue(connectionName))
            {
                errorReport.append("Connection ").append(connectionName).
                    append(" should have sending queue turned off.").
                    append(LINE_SEPARATOR);
            }
        }

        // condition 2: all protocol versions of routed client connections should
        // be structurally equal
        Map<String, String> usedProtocolVersionsMap = new HashMap<String, String>();
        // The map works as a set of distinct version names, so connections sharing a version cause
        // no comparison.
        for (ELTConnectionName connectionName : routedConnections)
        {
            String protocolVersion = ELTEngineUtil.getProtocolVersion(connectionName);
            usedProtocolVersionsMap.put(protocolVersion, protocolVersion);
        }
        String usedProtocolVersionsList[] = usedProtocolVersionsMap.keySet().toArray(new String[usedProtocolVersionsMap.size()]);
        // Each unordered pair of distinct versions is compared once: for versions A, B and C,
        // icount is 2 and the pairs are (A,B), (A,C) and (B,C); with zero or one version no
        // comparison runs.
        int icount = usedProtocolVersionsList.length - 1;
        for (int i = 0; i < icount; i++)
        {
            String protocolToCompare1 = usedProtocolVersionsList[i];
            ELTIndexedProtocolVersion indexedProtocolToCompare1 = ELTIndexedProtocolVersionRegistry.
                getInstance().getProtocolVersion(protocolToCompare1);
            // jcount equals the array length, so j runs through every later entry.
            int jcount = icount + 1;
            for (int j = i + 1; j < jcount; j++)
            {
                String protocolToCompare2 = usedProtocolVersionsList[j];
                ELTIndexedProtocolVersion indexedProtocolToCompare2 = ELTIndexedProtocolVersionRegistry.
                    getInstance().getProtocolVersion(protocolToCompare2);

                ELTSystem.getLogFacility().info().
                        write(2, "Comparing " + protocolToCompare1 + " and " +
                                protocolToCompare2 + " ...");
                long startedAt = System.currentTimeMillis();
                // Any text compareStructure appends to the shared errorReport counts toward the
                // failure check below.
                indexedProtocolToCompare1.compareStructure(indexedProtocolToCompare2, errorReport);
                long finishedAt = System.currentTimeMillis();
                // The duration is computed in whole seconds, so a 1500 ms comparison is logged as
                // 1sec.
                ELTSystem.getLogFacility().info().write(2, "Comparing " +
                            protocolToCompare1 + " and " + protocolToCompare2 + " took " +
                            ((finishedAt - startedAt) / 1000) + "sec.");
            }
        }

        if (errorReport.length() > 0)
        {
            ELTSystem.getLogFacility().error().write(new Object[] {
                "Gateway prerequisites were not met. ",
                errorReport.toString() });
            throw new IllegalStateException();
        }
    }

    /**
     * Handles only reject admin messages from the counterparty: it looks up the message the reject
     * refers to on the same connection. For a routed, non-injected order it drops the stored
     * routing info and answers the originating connection with a reject report carrying the
     * reject's text. Rejects without field 45 are ignored; missing or non-order originals are only
     * logged.
     */
    protected void processAdminMessage(ELTAdminMessage message)
    {
        if (message != null && ELTUtilityFunctions.isMessageFromCounterParty(message))
        {
            if (ELT.MSGTYPE_REJECT.equals(message.msgType()))
            {
                // getFieldValueIfSet returns null when the field is absent, which skips the whole
                // handling.
                ELTValue regSeqNumValue = message.getFieldValueIfSet(45);
                if (regSeqNumValue != null)
                {
                    ELTAppMessage origMsg = retrieveMessageBySeqNum(message.connectionName(),
                            regSeqNumValue.integerValue());
                    if (origMsg != null)
                    {
                        if (ELTAppMessage.isOrder(origMsg))
                        {
                            // Field 16578 holds the originating connection name that
                            // processAppMessage adds, and sendRejectReport needs it to address the
                            // report.
                            if (origMsg.isFieldSet(16578))
                            {
                                // For an injected request the stored routing info stays in place
                                // and nothing is sent.
                                if (!origMsg.getFieldValue(16573).booleanValue())
                                {
                                    String text = message.getFieldValue(58).stringValue();
                                    routingInfoPersister_.removeStoredInfoFromMessage(origMsg);
                                    sendRejectReport(origMsg, text);
                                }
                            }
                            else
                            {
                                ELTSystem.getLogFacility().error().
                                        write("Unable to route session to app level reject for '" + origMsg.msgType() +
                                                "' due to unknown originating " + "connection name.");
                            }
                        }
                        else
                        {
                            ELTSystem.getLogFacility().error().
                                    write("Unable to route session to app level reject for '" + origMsg.msgType() +
                                            "'.");
                        }
                    }
                    else
                    {
                        ELTSystem.getLogFacility().error().
                                write("Corresponding message with SeqNum=" + regSeqNumValue.integerValue() +
                                        " for session level reject(3) is not found.");
                    }
                }
            }
        }
    }

    /**
     * Only counterparty messages are handled. The incoming fields are copied onto a template taken
     * from the connection's cache by metadata id, and the copy is tagged with the origin name in
     * 16578, the connection message id in 16579 and 1 in 16574. The tagged copy is dispatched by
     * type; app types other than the five checked below stop here.
     */
    protected void processAppMessage(ELTAppMessage message)
    {
        if (message != null && ELTUtilityFunctions.isMessageFromCounterParty(message))
        {
            String origConnName = message.connectionName();
            ELTMessageCache cache = connNameToMsgCache_.get(origConnName);

            // copy nonempty fields from the message received from the market into
            // message retrieved from the cache
            ELTAppMessage tmpMessage = (ELTAppMessage)cache.getMessage(message.getMessageMetaDataId());
            tmpMessage.getFields().addNonEmptyFieldsFromGroup(message.getFields());
            tmpMessage.setFieldValue(16578, origConnName);
            // The 16579 value is what isMessageRoutedTo later compares against the last message
            // sent on the destination.
            tmpMessage.setFieldValue(16579, message.connectionMsgId());
            tmpMessage.setFieldValue(16574, 1);
            message = tmpMessage;

            if (ELTAppMessage.isOrder(message) || ELTAppMessage.isOrderStatusRequest(message))
            {
                processOrderRequestMessage(message);
            }
            else if (ELTAppMessage.isExecutionReport(message) || ELTAppMessage.isCancelOrderReject(message))
            {
                processOrderReportMessage(message);
            }
            else if (ELTAppMessage.isDK(message))
            {
                processOtherMessage(message);
            }
        }
    }

    /**
     * Writes into field 16572 the origClOrdID of an injected request or the clOrdID otherwise.
     * Outside recovery it stores the origin's connection id through the persister, which is how
     * getDestinationConnectionName finds the way back for reports, then strips session fields and
     * sends. Any failure that sets errorText is answered to the origin with an order reject for
     * orders or a DK report otherwise.
     */
    protected void processOrderRequestMessage(ELTAppMessage message)
    {
        String errorText = null;
        ELTConnectionName connName = connNameProvider_.getDestinationForOrderRequestMessage(message);
        boolean isInjectedRequest = message.getFieldValue(16573).booleanValue();
        message.setFieldValue(16572,
                              isInjectedRequest ? message.origClOrdID() : message.clOrdID());

        if (connName != null)
        {
            // During recovery nothing is resent: the request is only checked against what the
            // destination last received from this origin, and if it was not delivered the origin
            // is told it came too late.
            if (isRecovery_)
            {
                if (isInjectedRequest)
                {
                    // injected requests are not checked during recovery
                    return;
                }

                // For example, if the destination's last message from this origin carries 16579 =
                // 41 while this request has 42, the request counts as undelivered and is refused.
                if (!isMessageRoutedTo(connName, message))
                {
                    if (ELTAppMessage.isOrder(message))
                    {
                        sendRejectReport(message, "Too late to deliver request.");
                    }
                    else
                    {
                        sendDKReport(message, "Too late to deliver request.");
                    }
                }

                return;
            }

            String origConnName = message.getFieldValue(16578).stringValue();
            // A null connection id for the origin becomes an error answered to the origin, for
            // injected requests as well.
            String connectionId = ELTEngineUtil.getConnectionId(new ELTConnectionName(origConnName));
            if (connectionId != null)
            {
                // If the send fails, this stored id is removed again below for non-injected
                // requests; injected ones keep it.
                routingInfoPersister_.storeConnectionIdInMessage(message, connectionId);
                removeSessionRelatedFields(message);
                try
                {
                    sendRoutedMessage(connName, message);
                }
                catch (Exception ex)
                {
                    // A failed injected request is only logged, so no report goes back for it.
                    if (!isInjectedRequest)
                    {
                        // remove the stored id of original connection name
                        routingInfoPersister_.removeStoredInfoFromMessage(message);
                        errorText = new StringBuilder().
                                append("Error routing '").append(message.msgType()).append("' with ").
                                append("clOrdID = '").append(message.clOrdID()).append("' to '").
                                append(connName.getName()).append("': ").append(ex.getMessage()).toString();
                    }
                    ELTSystem.getLogFacility().error().write(ex);
                }
            }
            else
            {
                errorText = "Unknown connection name: cannot find connection id for connection '" +
                        origConnName + "'";
                ELTSystem.getLogFacility().error().write(errorText);
            }
        }
        else
        {
            // A request with no destination is answered to the origin only when it is not
            // injected.
            if (!isInjectedRequest)
            {
                errorText = "Unable to determine outgoing destination for '" + message.msgType() + "' with " +
                         "clOrdID = '" + message.clOrdID() + "'.";
                ELTSystem.getLogFacility().error().write(errorText);
            }
            else
            {
                // injected requests only log the error, no report is sent back
                ELTSystem.getLogFacility().error().write("Unable to determine outgoing destination for '" +
                        message.msgType() + "' with clOrdID = '" + message.clOrdID() + "'.");
            }
        }

        if (errorText != null)
        {
            if (ELTAppMessage.isOrder(message))
            {
                sendRejectReport(message, errorText);
            }
            else
            {
                sendDKReport(message, errorText);
            }
        }
    }

    /**
     * Routes execution reports and cancel rejects to the connection whose id was stored with the
     * request, then clears that stored info. Reports for an injected cancel request are filtered:
     * cancel rejects only draw a warning, order confirmations and non-execution reports are
     * dropped, and other execution reports are rewritten to the stored original ClOrdID. A missing
     * destination or failed send answers the sending connection with a DK report.
     */
    protected void processOrderReportMessage(ELTAppMessage message)
    {
        String dkText = null;
        ELTConnectionName connName = getDestinationConnectionName(message);

        if (connName != null)
        {
            // During recovery a report already delivered to the destination is skipped; an
            // undelivered one is routed normally.
            if (isRecovery_)
            {
                // if report was delivered to the client then no processing should be done
                if (isMessageRoutedTo(connName, message))
                {
                    return;
                }
            }

            boolean reportForInjectedCancelRequest = routingInfoPersister_.isReportForInjectedCancelRequest(message);
            if (reportForInjectedCancelRequest)
            {
                if (ELTAppMessage.isCancelOrderReject(message))
                {
                    ELTSystem.getLogFacility().warning().write("Injected cancel request with clOrdID = '" +
                            message.clOrdID() + "' is rejected by broker.");
                    return;
                }
                else if (!ELTAppMessage.isExecutionReport(message))
                {
                    ELTSystem.getLogFacility().error().write("Unable to process message: " + message);
                    return;
                }
                else if (ELTAppMessage.isOrderConfirmation(message))
                {
                    return;
                }
                else
                {
                    String injectedCancelOrigClOrdId = routingInfoPersister_.getStoredOrigClOrdIdForInjectedCancelReport(message);
                    // When the persister cannot supply the original ClOrdID, the report is dropped
                    // with an error naming the persister class.
                    if (injectedCancelOrigClOrdId == null)
                    {
                        ELTSystem.getLogFacility().error().
                                write("Unable to route 'Canceled' report for injected cancel request, " +
                                        routingInfoPersister_.getClass().getName() + " doesn't provide " +
                                        "original ClOrdID for 'unsolicited cancel' report.");
                        return;
                    }

                    // Stored info is removed only for the injected-cancel reports actually
                    // forwarded; the filtered cases above return with it still in place.
                    routingInfoPersister_.removeStoredInfoFromMessage(message);
                    // For a stored original ClOrdID of X the routed report carries 11 = X and no
                    // field 41.
                    message.setFieldValue(11, injectedCancelOrigClOrdId);
                    message.getFields().removeField(41);
                }
            }
            else
            {
                // Every ordinary report clears the stored info before it is sent, whatever the
                // report's status.
                routingInfoPersister_.removeStoredInfoFromMessage(message);
            }

            removeSessionRelatedFields(message);
            try
            {
                sendRoutedMessage(connName, message);
            }
            catch (Exception ex)
            {
                ELTSystem.getLogFacility().error().write(ex);
                dkText = "Error routing '"+ message.msgType() + "' to '" + connName.getName() + "': " + ex.getMessage();
            }
        }
        else
        {
            dkText = "Unable to determine outgoing destination for '" + message.msgType() + "'.";
            ELTSystem.getLogFacility().error().write(dkText);
        }

        if (dkText != null)
        {
            // The DK goes to the connection in field 16578 of the report, which processAppMessage
            // set to the connection the report arrived on.
            sendDKReport(message, dkText);
        }
    }

    /**
     * Routes DK messages the same way as reports, but a missing destination or a failed send is
     * only logged and nothing is answered.
     */
    protected void processOtherMessage(ELTAppMessage message)
    {
        ELTConnectionName connName = getDestinationConnectionName(message);
        if (connName != null)
        {
            if (isRecovery_)
            {
                // if report was delivered to the client then no processing should be done
                if (isMessageRoutedTo(connName, message))
                {
                    return;
                }
            }

            routingInfoPersister_.removeStoredInfoFromMessage(message);
            removeSessionRelatedFields(message);
            try
            {
                sendRoutedMessage(connName, message);
            }
            catch (Exception ex)
            {
                ELTSystem.getLogFacility().error().write(ex);
            }
        }
        else
        {
            ELTSystem.getLogFacility().error().
                write("Unable to determine outgoing destination for '" + message.msgType() + "'.");
        }
    }

    /**
     * Subscribes for app and admin messages of the given connections, named in one comma-separated
     * attribute such as "A, B". A configuration error is logged and not rethrown, so the router is
     * then built without live events.
     */
    private void subscribe(ELTConnectionName localConnectionsArr[])
    {
        StringBuilder localConnections = new StringBuilder(50);
        for (ELTConnectionName connectionName : localConnectionsArr)
        {
            // The separator is added only before the second and later names.
            localConnections.append(localConnections.length() > 0 ? ", " : "").
                append(connectionName.getName());
        }

        XMLData listenerProperties = new XMLData();
        listenerProperties.setAttributeValue("connectionNames", localConnections.toString());
        listenerProperties.setAttributeValue("subscribeForAppMsgs", true);
        listenerProperties.setAttributeValue("subscribeForAdminMsgs", true);
        listenerProperties.setAttributeValue("subscribeForConnInfo", false);
        listenerProperties.setAttributeValue("subscribeDirectly", true);

        try
        {
            ELTSystem.getEngineProxy().subscribe(GlobalSystem.getUserTicket(),
                                                 this, listenerProperties);
        }
        catch (ELTInvalidConfigPropertiesException ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
        }
    }

    /**
     * For each type 0 connection, replays only the newest counterparty message, admin or app,
     * through the normal process methods with isRecovery_ set. Work interrupted by a restart is
     * thus finished or answered. A failure on one connection is logged and the loop moves on to
     * the next.
     */
    private void recover()
    {
        isRecovery_ = true;

        ELTConnectionName allConnections[] = ELTEngineProxy.getInstance().
                getConnectionNameList(GlobalSystem.getUserTicket());
        for (int i = 0; i < allConnections.length; i++)
        {
            if (ELTEngineUtil.getConnectionType(allConnections[i]) == 0)
            {
                // The cache must exist before processAppMessage below and before any live message
                // for this connection.
                connNameToMsgCache_.put(allConnections[i].getName(),
                                        ELTMessageCache.createCache());

                try
                {
                    int lastAdminMsgId = ELTSystem.getEngineProxy().getLastMessageId(GlobalSystem.getUserTicket(),
                        allConnections[i], ELTEngineDefs.INITIAL_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID);
                    int lastAppMsgId = ELTSystem.getEngineProxy().getLastMessageId(GlobalSystem.getUserTicket(),
                        allConnections[i], ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID);
                    // Both last ids are fetched in one call; the result may hold one or two
                    // messages, and only the newer one is processed.
                    ELTMessage messages[] = ELTSystem.getEngineProxy().retrieveMessages(GlobalSystem.getUserTicket(),
                            allConnections[i], 1, new int[] { lastAdminMsgId, lastAppMsgId },
                            null, false);
                    if (messages != null && messages.length > 0)
                    {
                        ELTMessage message = getLatestMessage(messages[0], messages.length > 1 ? messages[1] : null);
                        if (message instanceof ELTAdminMessage)
                        {
                            processAdminMessage((ELTAdminMessage)message);
                        }
                        else if (message instanceof ELTAppMessage)
                        {
                            processAppMessage((ELTAppMessage)message);
                        }
                    }
                }
                catch (Exception ex)
                {
                    ELTSystem.getLogFacility().error().write(ex);
                }
            }
        }

        // From here on the process methods send messages instead of checking earlier deliveries.
        isRecovery_ = false;
    }

    /**
     * Builds a DK report from the message's fields with reason DKREASON_OTHER and the given text
     * and sends it to the connection named in 16578. During recovery field 97 is set to true on
     * it, and a send failure is only logged.
     */
    private void sendDKReport(ELTAppMessage message, String text)
    {
        ELTFieldGroup dk = ELTUtilityFunctions.createDontKnowTradeReport(message.getFields(),
                ELT.DKREASON_OTHER, text);
        if (isRecovery_)
        {
            dk.setFieldValue(97, true);
        }

        try
        {
            ELTSystem.getEngineProxy().sendMessage(GlobalSystem.getUserTicket(),
                    new ELTConnectionName(message.getFieldValue(16578).stringValue()), dk);
        }
        catch (Exception ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
        }
    }

    /**
     * Answers an original order with an order reject report and any other order message with a
     * cancel reject, both using an order id generated from the clOrdID; addressing, recovery
     * marking and error handling match sendDKReport.
     */
    private void sendRejectReport(ELTAppMessage message, String text)
    {
        String orderId = ELTUtilityFunctions.generateOrderId(message.clOrdID());
        ELTFieldGroup reject = ELTAppMessage.isOriginalOrder(message) ?
            ELTUtilityFunctions.createOrderRejectReport(message.getFields(),
                    text, orderId, ELT.ORDREJREASON_BROKER_OPTION) :
            ELTUtilityFunctions.createOrderCancelReject(message.getFields(),
                    text, orderId, ELT.CXLREJREASON_TOO_LATE_TO_CANCEL);

        if (isRecovery_)
        {
            reject.setFieldValue(97, true);
        }

        try
        {
            ELTSystem.getEngineProxy().sendMessage(GlobalSystem.getUserTicket(),
                    new ELTConnectionName(message.getFieldValue(16578).stringValue()), reject);
        }
        catch (Exception ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
        }
    }

    /**
     * Compares 16579 of the destination's last app message sent for this origin with 16579 of the
     * given message. Returns false when no such message is found, when it lacks 16579 or when any
     * call throws, so recovery then treats the message as undelivered.
     */
    private boolean isMessageRoutedTo(ELTConnectionName connName, ELTAppMessage message)
    {
        boolean result = false;

        try
        {
            String origConnName = message.getFieldValue(16578).stringValue();
            int lastMsgId = ELTSystem.getEngineProxy().getLastSentAppMessageId(GlobalSystem.getUserTicket(),
                connName, origConnName);

            ELTMessage messages[] = ELTSystem.getEngineProxy().retrieveMessages(GlobalSystem.getUserTicket(),
                    connName, 0, lastMsgId, lastMsgId, null, false);
            if (messages != null && messages.length > 0 && messages[0] != null)
            {
                result = messages[0].isFieldSet(16579) &&
                         messages[0].getFieldValue(16579).integerValue() ==
                         message.getFieldValue(16579).integerValue();
            }
        }
        catch (Exception ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
        }

        return result;
    }

    /**
     * Removes session-level fields before a message is sent on another connection, then writes
     * field 8 from the message's protocol version.
     */
    private void removeSessionRelatedFields(ELTMessage message)
    {
        ELTFieldGroup fields = message.getFields();
        ELTEngineUtil.removeSessionCriticalFields(fields);
        message.setFieldValue(8, message.protocolVersion());
    }

    /**
     * Returns the message with the larger field 52 value, then the larger msgSeqNum on a tie, and
     * msg2 when both are equal; with one null argument the other is returned, with both null the
     * result is null. For example, equal field 52 values with sequence numbers 10 and 12 select
     * msg2.
     */
    private ELTMessage getLatestMessage(ELTMessage msg1, ELTMessage msg2)
    {
        ELTMessage result = null;

        if (msg1 != null && msg2 == null)
        {
            result = msg1;
        }
        else if (msg1 == null && msg2 != null)
        {
            result = msg2;
        }
        else if (msg1 != null && msg2 != null)
        {
            long msg1SendingTime = msg1.getFieldValue(52).longValue();
            long msg2SendingTime = msg2.getFieldValue(52).longValue();

            if (msg1SendingTime > msg2SendingTime)
            {
                result = msg1;
            }
            else if (msg2SendingTime > msg1SendingTime)
            {
                result = msg2;
            }
            else if (msg1.msgSeqNum() > msg2.msgSeqNum())
            {
                result = msg1;
            }
            else
            {
                result = msg2;
            }
        }

        return result;
    }

    /**
     * Returns null when the persister has no stored connection id for the message, which the
     * callers treat as an unknown destination.
     */
    protected ELTConnectionName getDestinationConnectionName(ELTMessage message)
    {
        String connectionId = routingInfoPersister_.getStoredConnectionIdFromMessage(message);

        return connectionId != null ? ELTEngineUtil.getConnectionName(connectionId) : null;
    }

    /**
     * Fetches the message with sequence number seqNum on the named connection. Returns null when
     * none is found, when it is not an app message, or when the lookup throws, which is logged.
     */
    protected ELTAppMessage retrieveMessageBySeqNum(String connectionName, int seqNum)
    {
        ELTAppMessage result = null;

        try
        {
            ELTMessage msgs[] = ELTSystem.getEngineProxy().retrieveMessagesForResend(
                     GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName), seqNum, seqNum, null);
            result = (msgs != null && msgs.length > 0 && msgs[0] instanceof ELTAppMessage) ? (ELTAppMessage)msgs[0] : null;
        }
        catch (Exception ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
        }

        return result;
    }

    /**
     * Lists the connections of type 0, the same filter that checkRequirements and recover use.
     */
    protected ELTConnectionName[] getLocalConnectionNames()
    {
        ELTConnectionName allConnections[] = ELTEngineProxy.getInstance().
                getConnectionNameList(GlobalSystem.getUserTicket());

        List<ELTConnectionName> localConnectionsList = new ArrayList<ELTConnectionName>(5);
        for (ELTConnectionName connectionName : allConnections)
        {
            if (ELTEngineUtil.getConnectionType(connectionName) == 0)
            {
                localConnectionsList.add(connectionName);
            }
        }

        return localConnectionsList.toArray(new ELTConnectionName[localConnectionsList.size()]);
    }

    /**
     * This method includes additional logic to support routing between
     * different protocol version of given connections.
     *
     * @param connectionName connection name to route to
     * @param m message to send
     */
    private void sendRoutedMessage(ELTConnectionName connectionName, ELTMessage m)
        throws  ELTConnectionUnknownException,
                ELTConnectionUnavailableException,
                com.zalrizo.security.SecurityException,
                ELTNotConnectedException,
                ELTInvalidMessageException, PersistentStorageException
    {
        // When the versions differ, the message uses compatible metadata of the destination's
        // version only for the send, and is switched back after a successful send so the caller
        // keeps working with its own version.
        String messageProtocolVersion = m.protocolVersion();
        String destinationProtocolVersion = ELTEngineUtil.getProtocolVersion(connectionName);
        boolean substituteProtocolVersion = !messageProtocolVersion.equals(destinationProtocolVersion);

        if (substituteProtocolVersion)
        {
            m.switchToCompatibleMetadata(destinationProtocolVersion);
        }

        ELTSystem.getEngineProxy().sendMessage(GlobalSystem.getUserTicket(), connectionName, m);

        if (substituteProtocolVersion)
        {
            m.switchToCompatibleMetadata(messageProtocolVersion);
        }
    }
}
