/*
 * Turns the EventBrokerManager's XML configuration into broker settings, broker connectivity and
 * related state, installs them on an ESEventBrokerManager, and creates that manager's inward
 * adapters. The constructor loads the config document. setConfiguredManager must then supply the
 * target manager before configure() runs, because configure() and the helpers it calls write into
 * it. configure() first builds the global EventBroker defaults, then registers cached topics and
 * precached classes, then either restores state from a persisted directory resource or builds the
 * broker and connection maps from the config. initializeEventBrokerConfigData and
 * initializeConnector layer per-broker and per-connector settings over those defaults and over
 * built-in constants.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class EventManagerConfigFacility
{

    ///Global defaults, used as fall back for unspecified values in each Event Broker's unique config
    ESXMLData defaultEventBrokerConfigData_;
    /**
     * Target of all configuration. configure() and its helpers dereference it without a null
     * check, so setConfiguredManager must be called first.
     */
    ESEventBrokerManager configuredManager_;
    ///Simple (and small) list to carry tags of connectors which have been created
    private List createdConnectors_;

    ///Configuration data for the EventBrokerManager
    ESXMLData eventBrokerManagerConfigData_;
    //Map of inward adapters keyed by kind; only RMI adapters are currently supported
    private Map inwardAdapters_ = new HashMap( 6 );

    /**
     * Fallback capacity for the broker and adjacency maps when the config lists no EventBroker
     * elements; it is computed once, when the class loads.
     */
    public static final int DFLT_MAP_SIZE = PrimeNumbers.getNearestGreaterPrime(100);

    /**
     * The bootstrap XML only names the real configuration resource, in its configDataResource
     * attribute. A null bootstrap and a missing attribute both lead to an empty configuration
     * rather than a failure.
     */
    public EventManagerConfigFacility(XMLData eventBrokerManagerBootStrapConfig)
    {
        // Holds connector kinds for one EventBroker at a time; initializeEventBrokerConfigData
        // clears it whenever a broker lists its own connectors.
        createdConnectors_ = new ArrayList(6);


        String configFileURL = eventBrokerManagerBootStrapConfig == null
                ? null
                : eventBrokerManagerBootStrapConfig.getAttributeStringValue("configDataResource", null);
        if (configFileURL != null)
        {
            eventBrokerManagerConfigData_ = new ESXMLData(configFileURL);
        }
        else
        {
            // The fallback document holds only the two list elements that
            // initializeEventBrokerManagerConfig reads, so it yields an empty broker map and an
            // empty adjacency map.
            EventService.getLogFacility().warning().write("No EventService config file specified EventBrokerManager is starting empty!");
            // empty configuration: no EventBrokers and no connections between them
            eventBrokerManagerConfigData_ = (ESXMLData)
                    ESXMLData.valueOf("<?xml version=\"1.0\"?>\n<EventBrokerManager>\n<EventBrokerList/>\n<EventBrokerConnectionList/>\n</EventBrokerManager>");
        }
    }

    /**
     * Must precede configure() and createEventBrokerManagerInwardAdapters, since both write to
     * this manager or pass it on.
     */
    public void setConfiguredManager(ESEventBrokerManager configuredManager)
    {
        configuredManager_ = configuredManager;
    }

    /**
     * Configures the managed ESEventBrokerManager based on config info stored for this instance
     */
    public final void configure()
    {
        //
        // Extract defaults if specified, we need these before we can create the default Connectors
        //
        XMLData defaults = eventBrokerManagerConfigData_.getDocumentPart("Defaults", false);
        // Defaults come from the EventBroker element under Defaults. A clone of that element is
        // wrapped and filled in, not the element itself.
        ESXMLData eventBrokerDefaults = null;
        if (defaults != null)
        {
            XMLData eventBrokerData = defaults.getDocumentPart("EventBroker", false);
            if (eventBrokerData != null)
            {
                eventBrokerDefaults = new ESXMLData((XMLData) eventBrokerData.clone());
            }
        }

        // On the first configure() call defaultEventBrokerConfigData_ is still null, so the
        // defaults are filled from the ESDefs constants alone. With no Defaults element the result
        // is a bare EventBroker holding only those constants and a default connector. The field
        // must be assigned before any per-broker initialization, because those calls read it.
        defaultEventBrokerConfigData_ = (ESXMLData) initializeEventBrokerConfigData(eventBrokerDefaults);
        //NOTE: if 'defaults' are specified they will be validated upon creation.
        EventService.getLogFacility().debug().write(new Object[]{"DEFAULTS = ", defaultEventBrokerConfigData_, "\n"});

        // Optional. When it is null, state is always built from the config data.
        String persistenceResourceName = eventBrokerManagerConfigData_.getAttributeStringValue(
                "statePersistenceResource", null);

        // Runs before state is restored or built, whichever of the two paths is taken.
        loadTopicCache();

        //
        // Restore the persisted state if available, otherwise build the state from the config data
        //
        configuredManager_.setPersistanceResource(persistenceResourceName);
        // Set only after restorePersistedState returns normally. A null resource or a
        // DirectoryException leaves it false, so the config data is used instead.
        boolean stateWasRecovered = false;
        if (null != persistenceResourceName)
        {
            try
            {
                IDirectoryResource resource =
                        SimpleDirectoryAccess.retrieveResource(persistenceResourceName);
                // A null resource is treated as no saved state.
                if (resource != null)
                {
                    restorePersistedState(XMLData.createOnResource(resource));
                    stateWasRecovered = true;
                }
            }
            catch (DirectoryException ex)
            {
                // Directory failures are logged as warnings and not rethrown, so boot continues
                // from the config data.
                EventService.getLogFacility().warning().write(ex);
            }
        }
        if (!stateWasRecovered)
        {
            initializeEventBrokerManagerConfig();
        }
    }

    /**
     * Builds two maps and hands both to the manager: one from broker name to fully initialized
     * ESXMLData, and one from broker name to a list of AdjacencyEntry objects for its neighbours.
     * Each connection is entered in both directions.
     */
    private final void initializeEventBrokerManagerConfig()
    {
        //
        // Collect the configuration of all configured EventBrokers
        //
        ESXMLData eventBrokerList = new ESXMLData(eventBrokerManagerConfigData_
                .getDocumentPart("EventBrokerList", false));
        ISizedIterator it = eventBrokerList.getDocumentPartsByTagName("EventBroker");
        // Example: with 4 EventBroker elements the capacity is the prime PrimeNumbers returns for
        // 4; with none it is DFLT_MAP_SIZE. Paired with load factor 1.0, a HashMap whose capacity
        // is at least its entry count does not resize on put.
        int nearestPrimeNumber = it == null || it.size() == 0 ? DFLT_MAP_SIZE :
                PrimeNumbers.getNearestGreaterPrime(it.size());

        //NOTE: we're supplying capacity (size adjusted for the load factor prior to ctor call
        //      so the internal table will not be 'bumped' during any put operations)
        HashMap brokerPropsMap = new HashMap(nearestPrimeNumber, 1.0f);

        while (it != null && it.hasNext())
        {
            ESXMLData eventBrokerConfigData = (ESXMLData) it.next();
            // The name is read before defaults are filled in. Two brokers with the same name leave
            // only the later one in the map.
            String eventBrokerName = eventBrokerConfigData
                    .getAttributeStringValue("name", null);
            //Fill in defaults and validate the XMLData structure (identifying errors at boot time)
            eventBrokerConfigData = (ESXMLData)
                    initializeEventBrokerConfigData(eventBrokerConfigData);

            brokerPropsMap.put(eventBrokerName, eventBrokerConfigData);
        }
        configuredManager_.setBrokerPropsMap(brokerPropsMap);

        //
        // Configure the interconnections between the EventBroker objects
        //
        XMLData connectionList = new ESXMLData(eventBrokerManagerConfigData_
                .getDocumentPart("EventBrokerConnectionList", false));
        // same deal as with the BrokerPropsMap
        HashMap adjacencyMap = new HashMap(nearestPrimeNumber, 1.0f);
        // The iterator variable is reused. The capacity computed from the broker count also sizes
        // the adjacency map, whose keys are the broker names that appear in connections.
        it = connectionList.getDocumentPartsByTagName("Connection");
        while (it != null && it.hasNext())
        {
            ESXMLData connection = (ESXMLData) it.next();
            ESEventBrokerManager.AdjacencyEntry fromEntry;
            ESEventBrokerManager.AdjacencyEntry toEntry;
            // Two connection forms are accepted: nested Point elements, each carrying a broker
            // name and its own connection settings, or plain from and to attributes on the
            // Connection element.
            ISizedIterator pointsIt = connection.getDocumentPartsByTagName("Point");
            if (pointsIt != null && pointsIt.size() != 0)
            {
                // Exactly two points are required. One or three Point elements throw
                // IllegalArgumentException, while zero falls through to the attribute form.
                if (pointsIt.size() != 2)
                {
                    throw new IllegalArgumentException("Invalid connection entry: " + connection.toString());
                }
                XMLData fromData = (XMLData) pointsIt.next();
                XMLData toData = (XMLData) pointsIt.next();

                // NOTE: only one side of a connection is allowed to be "isServerOnly"
                boolean fromIsServerOnly = fromData.getAttributeBooleanValue("isServerOnly", false);
                boolean toIsServerOnly = toData.getAttributeBooleanValue("isServerOnly", false);

                // At most one point may be server only. Example: from A with isServerOnly="true"
                // and to B unset gives B isClientOnly="true" and leaves A unchanged; the opposite
                // case marks A instead.
                if (fromIsServerOnly && toIsServerOnly)
                {
                    throw new IllegalStateException("EventBroker connection from "
                            + fromData.getAttributeStringValue("name")
                            + " to " + toData.getAttributeStringValue("name")
                            + " is invalid, both connection points cannot be server only.");
                }
                if (fromIsServerOnly)
                {
                    toData.setAttributeValue("isClientOnly", true);
                }
                else if (toIsServerOnly)
                {
                    fromData.setAttributeValue("isClientOnly", true);
                }

                // Each entry is named for one broker and carries the other side's Point data.
                // Traced through the puts below, A's list gets an entry named B holding A's Point
                // data, and B's list gets one named A holding B's Point data.
                fromEntry = new ESEventBrokerManager.AdjacencyEntry(fromData.getAttributeStringValue("name"), toData);
                toEntry = new ESEventBrokerManager.AdjacencyEntry(toData.getAttributeStringValue("name"), fromData);

            }
            else
            {
                // In the attribute form the entries carry only a broker name.
                fromEntry = new ESEventBrokerManager.AdjacencyEntry(connection.getAttributeStringValue("from"));
                toEntry = new ESEventBrokerManager.AdjacencyEntry(connection.getAttributeStringValue("to"));
            }

            //
            // Build the adjacency map in both directions using from & to pairs
            // Must take care to not do anything redundant (the user may already have specified the reverse connection)
            //
            List adjacencyEntryList = (List) adjacencyMap.get(fromEntry.getName());
            if (adjacencyEntryList == null)
            {
                // Lists sized with a little room for growth...
                adjacencyEntryList = new ArrayList(it.size());
                adjacencyMap.put(fromEntry.getName(), adjacencyEntryList);
            }
            // The reverse direction is touched only when the forward entry is new. A config
            // listing both A-B and B-A therefore adds each entry once, provided AdjacencyEntry
            // equality matches them. Whether a repeated connection counts as present depends
            // entirely on that equality.
            if (!adjacencyEntryList.contains(toEntry))
            {
                adjacencyEntryList.add(toEntry);
                // The variable is reused for the to-side list.
                adjacencyEntryList = (List) adjacencyMap.get(toEntry.getName());
                if (adjacencyEntryList == null)
                {
                    // Lists sized with a little room for growth...
                    adjacencyEntryList = new ArrayList(it.size());
                    adjacencyMap.put(toEntry.getName(), adjacencyEntryList);
                }
                if (!adjacencyEntryList.contains(fromEntry))
                {
                    adjacencyEntryList.add(fromEntry);
                }
            }
        }
        configuredManager_.setAdjacencyMap(adjacencyMap);
    }

    /**
     * Registers the topic names listed in the topic cache file and preloads the configured
     * externalizable data implementation classes.
     */
    private final void loadTopicCache()
    {
        // The topic cache file lists one topic name per line, and each non-empty line is passed to
        // getTopicId. The return value is discarded, so the call is made only for its effect on
        // the manager. The path is registered with EventService whenever the attribute is set,
        // even if the file does not exist.
        String topicCacheFileName = eventBrokerManagerConfigData_.
                getAttributeStringValue("topicCacheFile", null);
        if (null != topicCacheFileName)
        {
            File topicCacheFile = new File(topicCacheFileName);
            if (topicCacheFile.exists())
            {
                try
                {
                    FileInputStream inStream = new FileInputStream(topicCacheFile);
                    InputStreamReader reader = new InputStreamReader(inStream);
                    BufferedReader buffer = new BufferedReader(reader);
                    try
                    {
                        String topicName;
                        // readLine returns null at end of file. Lines are used exactly as read,
                        // without trimming, so surrounding whitespace becomes part of the topic
                        // name.
                        while (null != (topicName = buffer.readLine()))
                        {
                            if (null != topicName && 0 < topicName.length())
                            {
                                configuredManager_.getTopicId(topicName);
                            }
                        }
                        buffer.close();
                        reader.close();
                        inStream.close();
                    }
                    catch (IOException ex)
                    {
                        // A read error ends the loop and is logged. Names read before the error
                        // have already been passed to getTopicId.
                        EventService.getLogFacility().error().write(ex);
                    }
                }
                catch (FileNotFoundException ex)
                {
                    EventService.getLogFacility().error().write(ex);
                }
            }
            // Called outside the existence check, so a missing file still sets the path.
            EventService.setTopicCacheFile(topicCacheFileName);
        }
        // Each ExternalizableDataImpl name is loaded with Class.forName, which also initializes
        // the class, and then passed to addObjectImpl. A name that cannot be found is logged and
        // skipped, and the remaining entries are still processed.
        XMLData implPreCache = eventBrokerManagerConfigData_.
                getDocumentPart("ExternalizableDataImplPrecache");
        if (null != implPreCache)
        {
            Iterator it = implPreCache.getDocumentPartsByTagName("ExternalizableDataImpl");
            while (null != it && it.hasNext())
            {
                try
                {
                    configuredManager_.addObjectImpl(
                            Class.forName(
                                    ((XMLData) it.next()).
                                            getAttributeStringValue("name")));
                }
                catch (ClassNotFoundException ex)
                {
                    EventService.getLogFacility().error().write(ex);
                }
            }
        }
    }


    /**
     * Restores the manager state from the persisted state data.
     *
     * @param persistedStateData the persisted state
     */
    private final void restorePersistedState(XMLData persistedStateData)
    {
        // Each of the four sections below is optional, and a missing section leaves the matching
        // manager state untouched here. The EventBroker id attribute is read with no default.
        int id = persistedStateData.getAttributeIntValue("currentEventBrokerId");
        configuredManager_.setEventBrokerId(id);

        // Done with restoration of EventBroker id

        // Recover the EventBroker configurations
        XMLData configDataListData = persistedStateData
                .getDocumentPart("EventBrokerConfigList", false);
        if (configDataListData != null)
        {
            Iterator it = configDataListData.getDocumentPartsByTagName("EventBroker");
            // Unlike the config path, persisted broker data is used as stored.
            // initializeEventBrokerConfigData does not fill in defaults or rebuild connectors for
            // it.
            Map brokerPropsMap = new HashMap();
            while (it.hasNext())
            {
                ESXMLData configData = new ESXMLData((XMLData) it.next());
                brokerPropsMap.put(configData.getAttributeStringValue("name"), configData);
            }
            configuredManager_.setBrokerPropsMap(brokerPropsMap);
        }

        //
        // Recover the map of EventBroker names to concrete instances (note: stored order is reversed)
        //
        XMLData instanceMapData = persistedStateData
                .getDocumentPart("ConcreteEventBrokerInstanceMap", false);
        if (instanceMapData != null)
        {
            Iterator it = instanceMapData
                    .getDocumentPartsByTagName("ConcreteEventBrokerInstanceEntry");
            Map instanceMap = new HashMap();
            while (it.hasNext())
            {
                ESXMLData instanceData = new ESXMLData((XMLData) it.next());
                // The stored array is in the reverse of the list order the manager receives, so
                // stored [a, b, c] becomes [c, b, a]. Entries with a missing or empty array are
                // left out of the map.
                String[] strData = instanceData
                        .getAttributeArrayValue("concreteInstanceList",
                                (String[]) null);
                if (strData != null && strData.length != 0)
                {
                    List list = new ArrayList(strData.length);
                    for (int i = strData.length - 1; i >= 0; --i)
                    {
                        list.add(strData[i]);
                    }
                    instanceMap.put(
                            instanceData.getAttributeStringValue("name"),
                            list);
                }
            }
            configuredManager_.setConcreteInstanceMap(instanceMap);
        }

        //
        // Recover the map of process handles to concrete instances (note: stored order is reversed)
        //
        XMLData processHandleInfoListData = persistedStateData
                .getDocumentPart("EventBrokerProcessInfoList", false);
        if (processHandleInfoListData != null)
        {
            Iterator it = processHandleInfoListData
                    .getDocumentPartsByTagName("EventBrokerProcessInfo");
            Map processHandleMap = new HashMap();
            while (it.hasNext())
            {
                ESXMLData processHandleData = new ESXMLData((XMLData) it.next());
                // Same reversal as the instance map, but keyed by the processHandle attribute
                // instead of name.
                String[] strData = processHandleData
                        .getAttributeArrayValue("concreteInstanceList",
                                (String[]) null);
                if (strData != null && strData.length != 0)
                {
                    List list = new ArrayList(strData.length);
                    for (int i = strData.length - 1; i >= 0; --i)
                    {
                        list.add(strData[i]);
                    }
                    processHandleMap.put(
                            processHandleData.getAttributeStringValue("processHandle"),
                            list);
                }
            }
            configuredManager_.setProcessHandleMap(processHandleMap);
        }

        //
        // Recover the Event Broker connectivity info
        //
        XMLData adjacencyMapData = persistedStateData
                .getDocumentPart("EventBrokerAdjacencyMap", false);
        if (adjacencyMapData != null)
        {
            Iterator it = adjacencyMapData.getDocumentPartsByTagName("AdjacencyEntryList");
            Map adjacencyMap = new HashMap();
            while (it.hasNext())
            {
                XMLData adjacencyEntryListData = (XMLData) it.next();
                // Lists without AdjacencyEntry children are left out, so a broker with no stored
                // neighbours has no key rather than an empty list. Each entry is rebuilt from its
                // XML through the AdjacencyEntry(XMLData) constructor.
                ISizedIterator entriesIt = adjacencyEntryListData.getDocumentPartsByTagName("AdjacencyEntry");
                if (entriesIt != null && entriesIt.size() > 0)
                {
                    List list = new ArrayList(entriesIt.size());
                    while (entriesIt.hasNext())
                    {
                        XMLData adjacencyEntryData = (XMLData) entriesIt.next();
                        list.add(new ESEventBrokerManager.AdjacencyEntry(adjacencyEntryData));
                    }
                    adjacencyMap.put(
                            adjacencyEntryListData.getAttributeStringValue("name"),
                            list);
                }
            }
            configuredManager_.setAdjacencyMap(adjacencyMap);
        }
    }


    /**
     * Fills one EventBroker's configuration in place and returns it. Each unset attribute takes
     * its value from defaultEventBrokerConfigData_ when that field is non-null, and otherwise from
     * the ESDefs constant; attributes that are already set are never overwritten. The broker's
     * ConnectorList is then replaced by one whose connectors are fully merged through
     * initializeConnector.
     */
    XMLData initializeEventBrokerConfigData(XMLData configData)
    {
        if (null == configData)
        {
            // A null argument yields a fresh EventBroker with no name; configure() passes null
            // when no Defaults EventBroker exists.
            configData = ESXMLData.valueOf("<?xml version=\"1.0\"?>\n<EventBroker/>");
        }
        int outgoingQueueThreshold;
        if (!configData.isAttributeSet("outgoingQueueThreshold"))
        {
            // Example: a broker without outgoingQueueThreshold, under defaults that set it to 500,
            // gets 500. If the defaults do not set it either, the broker gets
            // ESDefs.DFLT_OUTGOING_QUEUE_THRESHOLD.
            outgoingQueueThreshold = defaultEventBrokerConfigData_ != null ?
                                     defaultEventBrokerConfigData_.getAttributeIntValue("outgoingQueueThreshold",
                                                                                        ESDefs.DFLT_OUTGOING_QUEUE_THRESHOLD) : ESDefs.DFLT_OUTGOING_QUEUE_THRESHOLD;
            configData.setAttributeValue("outgoingQueueThreshold",
                                         outgoingQueueThreshold);
        }
        int queueThreshold;
        if (!configData.isAttributeSet("queueThreshold"))
        {
            queueThreshold = null != defaultEventBrokerConfigData_ ?
                             defaultEventBrokerConfigData_.getAttributeIntValue("queueThreshold", ESDefs.DFLT_EVENT_BROKER_QUEUE_THRESHOLD) : ESDefs.DFLT_EVENT_BROKER_QUEUE_THRESHOLD;
            configData.setAttributeValue("queueThreshold", queueThreshold);
        }
        int maxWaitToEmptyQueuesOnExit;
        if (!configData.isAttributeSet("maxWaitToEmptyQueuesOnExit"))
        {
            maxWaitToEmptyQueuesOnExit = null != defaultEventBrokerConfigData_ ?
                                         defaultEventBrokerConfigData_.getAttributeIntValue("maxWaitToEmptyQueuesOnExit",
                                                                                            ESDefs.DFLT_EVENT_BROKER_MAX_WAIT_TO_EMPTY_QUEUES_ON_EXIT) : ESDefs.DFLT_EVENT_BROKER_MAX_WAIT_TO_EMPTY_QUEUES_ON_EXIT;
            configData.setAttributeValue("maxWaitToEmptyQueuesOnExit",
                                         maxWaitToEmptyQueuesOnExit);
        }

        long onThresholdDelay;
        if (!configData.isAttributeSet("onThresholdDelay"))
        {
            onThresholdDelay = null != defaultEventBrokerConfigData_ ?
                               defaultEventBrokerConfigData_.getAttributeLongValue("onThresholdDelay",
                                                                                   ESDefs.DFLT_EVENT_BROKER_ON_THRESHOLD_DELAY) :
                               ESDefs.DFLT_EVENT_BROKER_ON_THRESHOLD_DELAY;
            configData.setAttributeValue("onThresholdDelay", onThresholdDelay);
        }

        boolean isEndPoint;
        if (!configData.isAttributeSet("isEndPoint"))
        {
            // An unset isEndPoint falls back to true, unlike isBlockingAdvertisements below, which
            // falls back to false.
            isEndPoint = null != defaultEventBrokerConfigData_ ?
                         defaultEventBrokerConfigData_.getAttributeBooleanValue("isEndPoint", true) : true;
            configData.setAttributeValue("isEndPoint", isEndPoint);
        }

        //
        // Variable to hold if connection is blocked or not
        //
        boolean blockAdvertisements;

        //
        // Check if connection is blocked or not.  If default is set to true, then
        // then configures broker is set to block its own advertisements
        //
        if (!configData.isAttributeSet("isBlockingAdvertisements"))
        {
            blockAdvertisements = null != defaultEventBrokerConfigData_ ?
                                  defaultEventBrokerConfigData_.getAttributeBooleanValue(
                                          "isBlockingAdvertisements", false) : false;

            // Set the block parameter so we know (in the future) if connection is blocked
            configData.setAttributeValue("isBlockingAdvertisements",
                                         blockAdvertisements);
        }

        // create a list of the tree that do not accept intra tree message
        // eg. listb1, listb2, listc2 are in the example below
        // tree1				     listb1
        //    lista1				  listb2
        //    lista2			     listc1
        //                tree2    listc2
        //           		   listb1
        //      			 listb2
        //        			listc1
        //        			listc2
        // treeListAdj = {listB1, listB2}, {listC1, listC2}
        if (!configData.isAttributeSet("nonIntraRoutingEBGroup"))
        {
            // There is no built-in value here. If neither the broker nor the defaults give a group
            // list, the attribute stays unset.
            String[] ebList = null != defaultEventBrokerConfigData_
                    ? defaultEventBrokerConfigData_.getAttributeArrayValue(
                            "nonIntraRoutingEBGroup", (String[]) null) : null;
            if (null != ebList)
            {
                configData.setAttributeValue(
                        "nonIntraRoutingEBGroup", ebList);
            }
        }


        // A broker that has its own BinFactory keeps it whole. A clone of the defaults' BinFactory
        // is added only when the broker has none, so the two are never merged.
        XMLData binFactoryConfigData = configData.getDocumentPart(
                "BinFactory", false);

        //NOTE: If a specific BinFactory Impl is not supplied then it will be taken from the
        //       globalDefaults, if supplied there
        if (null == binFactoryConfigData && null != defaultEventBrokerConfigData_)
        {
            XMLData defaultBinFactoryConfigData = defaultEventBrokerConfigData_.getDocumentPart("BinFactory", false);
            if (null != defaultBinFactoryConfigData)
            {
                configData.addData((XMLData) defaultBinFactoryConfigData.clone());
            }
        }

        // Built fresh on each call and added at the end, so the returned data carries this rebuilt
        // list with at least one Connector.
        XMLData connectorList = XMLData.valueOf("<?xml version=\"1.0\"?>\n<ConnectorList/>");

        XMLData referenceConnectorList = configData
                .getDocumentPart("ConnectorList", false);
        if (referenceConnectorList != null)
        {
            ISizedIterator referenceConnectorIt = referenceConnectorList.
                    getDocumentPartsByTagName("Connector");
            if (referenceConnectorIt.size() > 0)
            {
                // Clearing here makes the duplicate check per broker. Two brokers may each use
                // SOCKETS, but one broker listing two SOCKETS connectors throws
                // IllegalArgumentException. The kind compared is the merged one, so a Connector
                // without a kind resolves to its default kind before the check.
                createdConnectors_.clear();
                while (referenceConnectorIt.hasNext())
                {
                    XMLData connector = initializeConnector((XMLData) referenceConnectorIt.next());
                    String connectorKind = connector.getAttributeStringValue("kind");
                    if (createdConnectors_.contains(connectorKind))
                    {
                        String errMsg = "Configuration specified a redundant "
                                + connectorKind + " " + "Connector";
                        throw new IllegalArgumentException(errMsg);
                    }
                    createdConnectors_.add(connectorKind);
                    connectorList.addData(connector);
                }
            }
            else//No connectors specified, allow a default connector to be created
            {
                // An empty ConnectorList element is treated the same as a missing one.
                connectorList.addData(initializeConnector(null));
            }

            //Don't want to carry dangling ConnectorList around (not that it hurts, just space waste)
            configData.removeChildNode("ConnectorList");
        }
        else//No connectors specified, allow a default connector to be created
        {
            connectorList.addData(initializeConnector(null));
        }//If (referenceConnectorList != null)
        configData.addData(connectorList);

        return configData;
    }

    /**
     * Merges a configured Connector instance settings with the defaults (provided or not) and results in a full specification of the Connector
     * <p>
     * If connectorReference is null, a default Connector instance will be created, subject to allowed for globalDefaults settings.<br>
     * The returned XMLData object is merged with any defaults it will have the following structure:
     * <pre>
     *    <Connector kind="..." [other value] >
     *           ...Andother connector specifics...
     *            [<AdapterTemplate/>]
     *      </Connector>
     * </pre>
     *
     * @param connectorReference XMLData that may contain some connector specifics, may be null
     * @return the merged Connector specification
     */
    private final XMLData initializeConnector(XMLData connectorReference)
    {
        // Merges, in order: zero connection timeouts, the global middleware entry for the resolved
        // kind (or just the kind), the matching default connector, and the reference.
        // AdapterTemplate children are kept out of the connector during each merge and gathered
        // into a separate template, which is appended last.
        XMLData connector = XMLData.valueOf("<?xml version=\"1.0\"?>\n<Connector/>");
        XMLData adapterTemplate = XMLData.valueOf("<?xml version=\"1.0\"?>\n<AdapterTemplate/>");

        XMLData defaultConnector = null;
        // Kind resolution: a reference with kind RMI, when a defaults ConnectorList exists, looks
        // up the default Connector whose kind is RMI. With no reference or no reference kind, the
        // first default Connector is used, with its kind or SOCKETS. With no defaults
        // ConnectorList, the reference's kind or SOCKETS is used.
        String connectorKind = null;
        if (defaultEventBrokerConfigData_ != null)
        {
            XMLData defaultConnectorList = defaultEventBrokerConfigData_.getDocumentPart("ConnectorList", false);
            if (defaultConnectorList != null)
            {
                //
                // Try to look for the default connector based on the connector reference kind
                //
                if (connectorReference != null && connectorReference.isAttributeSet("kind"))
                {
                    connectorKind = connectorReference.getAttributeStringValue("kind");
                    defaultConnector = defaultConnectorList.getDocumentPart(
                            new XMLDataPathElement("Connector",
                                    "kind", connectorKind),
                            false);
                }
                else
                {
                    defaultConnector = defaultConnectorList.getDocumentPart("Connector", false);
                    if (defaultConnector != null)
                    {
                        connectorKind = defaultConnector.getAttributeStringValue("kind", "SOCKETS");
                    }
                }
            }
        }
        //
        // If the default configuration can't handle this connector...then try to build one
        //
        if (connectorKind == null)
        {
            // Reached when no defaults ConnectorList exists, or when it has no Connector and the
            // reference gives no kind; SOCKETS is the final fallback.
            connectorKind = connectorReference == null ?
                    "SOCKETS" :
                    connectorReference.getAttributeStringValue("kind",
                            "SOCKETS");
        }
        //
        // Let's try to see if we can find the middleware in the global configuration
        //
        connector.setAttributeValue("timeAllowedToEstablishConnection", 0);
        // Both timeouts are set before any copy, so they form the lowest layer of the merge.
        connector.setAttributeValue("timeAllowedPerConnectionAttempt", 0);
        XMLData middleware = GlobalSystem.getObjectMiddleware(connectorKind);
        if (middleware != null)
        {
            // The middleware data goes into both the connector and its template. Without
            // middleware, both carry only the kind.
            connector.copyData(middleware);
            adapterTemplate.copyData(middleware);
        }
        else
        {//Adapter vendor details aren't specified, so use what is given...
            connector.setAttributeValue("kind", connectorKind);
            adapterTemplate.setAttributeValue("kind", connectorKind);
        }
        if (defaultConnector != null)
        {
            connector.copyData(defaultConnector);

            // copyData can bring an AdapterTemplate child across from defaultConnector. It is
            // removed so that template settings are merged only through adapterTemplate.
            if (connector.getDocumentPart("AdapterTemplate", false) != null)
            {
                connector.removeChildNode("AdapterTemplate");
            }
            XMLData defaultAdapterTemplate = defaultConnector.getDocumentPart("AdapterTemplate", false);
            if (defaultAdapterTemplate != null)
            {
                adapterTemplate.copyData(defaultAdapterTemplate);
            }
        }
        if (connectorReference != null)
        {
            connector.copyData(connectorReference);
            // Same removal for a template copied from the reference.
            if (connector.getDocumentPart("AdapterTemplate", false) != null)
            {
                connector.removeChildNode("AdapterTemplate");
            }
            XMLData adapterTemplateReference =
                    connectorReference.getDocumentPart("AdapterTemplate", false);
            if (adapterTemplateReference != null)
            {
                adapterTemplate.copyData(adapterTemplateReference);
            }
        }
        // Appended after all merges, so the connector ends with one AdapterTemplate built from the
        // middleware, default and reference layers.
        connector.addData(adapterTemplate);
        return connector;
    }

    //------------------------------------------------------
    // EventBrokerManager InwardAdapters
    //------------------------------------------------------
    void createEventBrokerManagerInwardAdapters()
    {
        // Creates one inward adapter per InwardAdapter element and records it in inwardAdapters_
        // by kind. With no InwardAdapterList, or a list without InwardAdapter elements, one
        // element of the global default middleware kind is synthesized. A kind that repeats, or
        // that was already created by an earlier call, throws IllegalArgumentException.
        XMLData inwardAdapterListData = eventBrokerManagerConfigData_.getDocumentPart(
                "InwardAdapterList", false);
        XMLData inwardAdapterConfigData = null;
        if (inwardAdapterListData == null)
        {
            inwardAdapterListData = XMLData.valueOf("<?xml version=\"1.0\"?>\n<InwardAdapterList/>");
        }
        else
        {
            inwardAdapterConfigData =
                    inwardAdapterListData.getDocumentPart("InwardAdapter", false);
        }
        if (inwardAdapterConfigData == null)
        {
            inwardAdapterConfigData = XMLData.valueOf("<?xml version=\"1.0\"?>\n<InwardAdapter/>");
            inwardAdapterConfigData.setAttributeValue("kind", GlobalSystem.getDefaultObjectMiddleware());
            // When the list came from the config, the synthesized element is added into the config
            // document itself.
            inwardAdapterListData.addData(inwardAdapterConfigData);
        }
        ISizedIterator inwardAdapterList = inwardAdapterListData
                .getDocumentPartsByTagName("InwardAdapter");
        while (inwardAdapterList.hasNext())
        {
            inwardAdapterConfigData = (XMLData) inwardAdapterList.next();
            // An element without a kind uses the global default middleware kind.
            String adapterKind = inwardAdapterConfigData.getAttributeStringValue("kind",
                                                                                 GlobalSystem.getDefaultObjectMiddleware());
            // Only adapters that were created successfully are stored, so a kind whose creation
            // failed is not treated as a repeat.
            if (!inwardAdapters_.containsKey(adapterKind))
            {
                //
                // Let's try to see if we can find the middleware in the global configuration
                //
                XMLData objectMiddleware = GlobalSystem.getObjectMiddleware(adapterKind);
                XMLData inwardAdapterProperties;
                if (objectMiddleware != null)
                {
                    // When middleware settings exist, a clone of the element is merged, leaving
                    // the config element unchanged. Otherwise the element is used directly and may
                    // receive the default name below.
                    inwardAdapterProperties = (XMLData) inwardAdapterConfigData.clone();
                    inwardAdapterProperties.copyData(objectMiddleware);
                }
                else
                {
                    inwardAdapterProperties = inwardAdapterConfigData;
                }
                if (!inwardAdapterProperties.isAttributeSet("name"))
                {
                    inwardAdapterProperties.setAttributeValue("name", "EventBrokerManager");
                }
                try
                {
                    // Only RMI adapters are built. The class is loaded by name and must have a
                    // public constructor taking (IESEventBrokerManager, XMLData), which receives
                    // the manager and the merged properties.
                    if ( "RMI".equals( adapterKind ) )
                    {
                        String adapterType = "com.zalrizo.eventsrvc.rmi.ESRmiInwardEventBrokerManagerAdapter";
                        Class eventClass = Class.forName( adapterType );
                        Constructor constructor = eventClass.getConstructor( new Class[]{IESEventBrokerManager.class,
                                                                                         XMLData.class} );
                        Object adapter = constructor.newInstance( new Object[]{configuredManager_,
                                                                               inwardAdapterProperties} );
                        inwardAdapters_.put( adapterKind, adapter );
                        EventService.getLogFacility().info().write(0,
                                                                   new Object[]{"Successfully created '",
                                                                                adapterKind,
                                                                                "' inward adapter for the EventBrokerManager."});
                    }
                    else
                    {
                        String errMsg = "ESEventBrokerManager does not support '" + adapterKind + "'.";
                        EventService.getLogFacility().error().write( errMsg );
                        throw new IllegalArgumentException( errMsg );
                    }
                }
                catch ( ClassNotFoundException ex )
                {
                    // Reflection failures are logged and not rethrown. Nothing is stored for that
                    // kind, and the loop moves on to the next element. InvocationTargetException
                    // wraps whatever the adapter constructor threw.
                    EventService.getLogFacility().error().write( ex );
                }
                catch ( NoSuchMethodException ex )
                {
                    EventService.getLogFacility().error().write( ex );
                }
                catch ( InvocationTargetException ex )
                {
                    EventService.getLogFacility().error().write( ex );
                }
                catch ( IllegalAccessException ex )
                {
                    EventService.getLogFacility().error().write( ex );
                }
                catch ( InstantiationException ex )
                {
                    EventService.getLogFacility().error().write( ex );
                }
                catch ( Exception ex )
                {
                    EventService.getLogFacility().error().write( ex );
                }
            }
            else
            {
                String errMsg = "Configuration specified a redundant "
                        + adapterKind + " " + "EventBrokerManager"
                        + " " + "InwardAdapter";
                // Thrown outside the try, so it ends the method. Adapters created earlier in the
                // loop stay in inwardAdapters_.
                throw new IllegalArgumentException(errMsg);
            }
        }
    }
}
