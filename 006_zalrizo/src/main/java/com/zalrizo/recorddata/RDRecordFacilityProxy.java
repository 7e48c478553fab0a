/*
 * Keeps a client-side cache of records that live in a remote record facility, connects to one
 * facility from a configured list and fails over to the others, and passes server updates to local
 * listeners. A subscription fetches the record, stores it, and queues a handshake request. The
 * dispatcher thread of that queue subscribes to the record's topic and re-sends handshake requests
 * until onMessage reports the matching handshake event. It then asks for the full state record,
 * and from that point ordinary record events are merged into the cache and passed on. Most shared
 * maps are locked in one order: recordStateMap_, recordClonesName_, recordsName_, then
 * connectionLock_.
 */
package com.zalrizo.recorddata;

import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentIsReadyEvent;
import com.zalrizo.appadmin.esevent.ComponentIsUnavailableEvent;
import com.zalrizo.appadmin.esevent.ComponentOperatorEvent;
import com.zalrizo.appadmin.esevent.ComponentUnregisteredEvent;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.recorddata.event.RDFeedEvent;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.DualHashMap;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

public class RDRecordFacilityProxy extends RDRecordFacilityProxyBase implements IRDRecordFacilityProxy, MessageListener
{
  /**
   * Per-record subscription states: 0 on subscribe, 1 while the dispatcher waits, 5 when the
   * handshake event arrives, 2 while waiting for the state record, and 3 once updates may flow.
   */
  private static final int RECORD_STATE_WAITING_FOR_HANDSHAKE_START = 0;
  private static final int RECORD_STATE_WAITING_FOR_HANDSHAKE_RESPONSE = 1;
  private static final int RECORD_STATE_WAITING_FOR_INITIAL_RECORD = 2;
  private static final int RECORD_STATE_INITIALIZATION_COMPLETED = 3;
  private static final int RECORD_STATE_HANDSHAKE_FAILED = 4;
  private static final int RECORD_STATE_HANDSHAKE_COMPLETED = 5;

  private AppAdminListener appAdminListener_;
  /**
   * Read and written only through getId and setId.
   */
  int subscriberId_;

  /**
   * Holds HandShakeRequest objects that HandShakeRequestDispatcher works through;
   * connectToFacility clears it so that requests aimed at the previous facility are dropped.
   */
  private EventQueue handShakeRequestQueue_;
  /**
   * Maps a topic name to the record name that completed a handshake on it; a topic found here
   * needs no new handshake.
   */
  private DualHashMap connectedTopics_;
  /**
   * One RecordState per cached record name; it is also the outermost lock in every multi-lock
   * block of this class.
   */
  private Map<String, RecordState> recordStateMap_;

  /**
   * Must hold at least one element, because initialize reads index 0 unconditionally.
   */
  private RDAdjacentRecordFacilityConfigProvider[] adjacentRecordFacilityConfigProviders_;
  private int currentAdjacentRecordFacilityIndex_;
  private String currentAdjacentRecordFacilityProcessName_;
  private String currentAdjacentRecordFacilityName_;
  private int currentFacilityId_;
  private boolean isConnected_;
  /**
   * Guards isConnected_, and is held around every call on facility_, so a failover cannot swap the
   * adapter in the middle of a remote call.
   */
  private Object connectionLock_;

  /**
   * When set on an ES session, incoming updates go through a coalescing bin instead of being
   * handled one by one.
   */
  private boolean coalesceRecords_;
  /**
   * Provider types by provider name; filled by getProviderType, and nothing in this class removes
   * entries.
   */
  private Map<String, Long> cachedProviderTypes_;

  /**
   * Comma-separated field names from the configuration; the matching tag lists are resolved lazily
   * and reset by onDataFeedReconnected.
   */
  private String updatingFieldNames_;
  private IntArrayList updatingFieldTags_;

  private String nonUpdatingFieldNames_;
  private IntArrayList nonUpdatingFieldTags_;

  public RDRecordFacilityProxy(RDConfigProvider configProvider, RDMultiRecordContext recordContext)
  {
    super(configProvider, null, recordContext);
  }

  @Override
  protected void initialize(RDConfigProvider configProvider, RDMultiRecordContext recordContext)
  {
    // The base class is initialized first, because isSessionES_ and session_, which are used
    // below, come from it.
    super.initialize(configProvider, recordContext);

    coalesceRecords_ = configProvider.isCoalesceRecords();

    if(isSessionES_ && coalesceRecords_)
    {
      ESSession esSeesion = (ESSession)session_;

      esSeesion.setName("RDFProxy Subscriber Update Thread");
      esSeesion.getMultiBinManager().initialize(new RDCoalescingRecordEventBin());
    }

    // All maps and the handshake queue are created before connectToFacility runs, because that
    // method clears the queue and hooks this object to the admin topic, where messages may arrive
    // at once.
    connectionLock_ = new Object();
    connectedTopics_ = new DualHashMap();
    cachedProviderTypes_ = new HashMap<String, Long>();

    recordStateMap_ = new HashMap<String, RecordState>();
    handShakeRequestQueue_ = new EventQueue(new HandShakeRequestDispatcher(),  name_ + ".handshake");
    handShakeRequestQueue_.startDispatching();

    adjacentRecordFacilityConfigProviders_ = configProvider.getAdjacentRecordFacilityConfigProviders();
    currentAdjacentRecordFacilityIndex_ = 0;
    // The names from the first provider are defaults; connectToFacility replaces them once an
    // adapter is actually created.
    currentAdjacentRecordFacilityProcessName_ = adjacentRecordFacilityConfigProviders_[0].getProcessName();
    currentAdjacentRecordFacilityName_ = adjacentRecordFacilityConfigProviders_[0].getRecordFacilityName();

    updatingFieldNames_ = configProvider.getFacilityUpdatingFields();
    nonUpdatingFieldNames_ = configProvider.getFacilityNonUpdatingFields();

    // connectToFacility expects connectionLock_ to be held, just as it is when reconnectToFacility
    // and AppAdminListener call it.
    synchronized(connectionLock_)
    {
      connectToFacility();
    }

    try
    {
      // If the admin listener cannot subscribe, the error is logged and the proxy goes on without
      // automatic reconnect on component events.
      appAdminListener_ = new AppAdminListener();
    }
    catch (JMSException ex)
    {
      GlobalSystem.getLogFacility().error().write(ex);
    }

    // Optional pre-cache list: each line is trimmed, blank lines and lines starting with '#' are
    // skipped, and every other line is a record name.
    String cacheResourceFile = configProvider.getCacheResourceFile();

    if(cacheResourceFile != null)
    {
      try
      {
        List<String> lNames = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new StringReader(UtilityFunctions.bytesToString(ResourceLoader.load(cacheResourceFile))));
        String line;

        while((line = reader.readLine()) != null)
        {
          line = line.trim();

          if(line.length() > 0 && line.charAt(0) != '#')
          {
            lNames.add(line);
          }
        }

        reader.close();

        if(lNames.size() > 0)
        {
          // All names are subscribed in one batch with a null first argument; a file with only
          // comments causes no call at all.
          subscribe(null, lNames.toArray(new String[lNames.size()]));
        }
      }
      catch (Throwable ex)
      {
        // Any failure while loading or reading the file, or while subscribing, ends up here as a
        // warning and is not rethrown.
        GlobalSystem.getLogFacility().warning().write("No precaching information file is available: " + ex.getMessage());
      }
    }
  }// initialize()

  /**
   * Tries the configured facilities round-robin, starting at currentAdjacentRecordFacilityIndex_,
   * and stops at the first adapter that can be created. With three providers and a start index of
   * 1, the order is 1, 2, 0, and the loop ends when the index comes back to 1. isConnected_ is not
   * reset here, so callers that fail over set it to false first. The caller must hold
   * connectionLock_.
   */
  private void connectToFacility()
  {
    int currentIndex = currentAdjacentRecordFacilityIndex_;

    do
    {
      RDAdjacentRecordFacilityConfigProvider configProvider = adjacentRecordFacilityConfigProviders_[currentIndex];

      try
      {
        facility_ = RDRecordFacilityAdapterManager.getInstance().
          createOutwardAdapter(configProvider.getOutwardAdapterConfigProvider());
        currentAdjacentRecordFacilityProcessName_ = facility_.getProcessHandle();
        currentAdjacentRecordFacilityName_ = configProvider.getRecordFacilityName();

        GlobalSystem.getLogFacility().info().write(new Object[] {"RDRecordFacilityProxy connected to: ",
          configProvider.getOutwardAdapterConfigProvider().getAdapterName() + " in process: " + currentAdjacentRecordFacilityProcessName_});

        try
        {
          // The admin-event subscriber of the previous facility is closed before a new one is
          // created; errors on close are ignored.
          if(adminEventSubscriber_ != null)
          {
            adminEventSubscriber_.close();
          }
        }
        catch (JMSException ex)
        {
        }

        try
        {
          // The admin topic name is built from the facility name plus "event" and "admin", and
          // this proxy's onMessage receives its messages.
          String destName = destNameFactory_.createDestinationName(
            new Object[] {currentAdjacentRecordFacilityName_, "event", "admin"});
          Topic topic = session_.createTopic(destName);

          adminEventSubscriber_ = session_.createSubscriber(topic);
          adminEventSubscriber_.setMessageListener(this);
        }
        catch (JMSException ex)
        {
          GlobalSystem.getLogFacility().error().write(ex);
        }

        isConnected_ = true;
        // Requests still queued carry the old facility id; clearing the queue drops them before
        // new ones are posted.
        handShakeRequestQueue_.clear();

        // The numeric id taken here goes into every new HandShakeRequest, and the dispatcher stops
        // a handshake loop whose request id no longer matches.
        currentFacilityId_ = GlobalSystem.getAppAdmin().getComponentOperatorData(currentAdjacentRecordFacilityProcessName_).getNumericId();

        fireDataFeedReconnected(null);

        break;
      }
      catch (Exception ex)
      {
        GlobalSystem.getLogFacility().error().write(new Object[] {
          "************************************************************************\n " +
          "Cannot connect to adjacent record facility using connection config: ",
          configProvider,
          "\n************************************************************************"});

        // Wraps the index from the last provider back to 0, so that each provider is tried exactly
        // once per call.
        if(currentIndex == adjacentRecordFacilityConfigProviders_.length - 1)
        {
          currentIndex = 0;
        }
        else
        {
          currentIndex ++;
        }
      }
    }
    while(currentIndex != currentAdjacentRecordFacilityIndex_);

    if (!isConnected_)
    {
      GlobalSystem.getLogFacility().error().write("Cannot connect to adjacent record data facilities. Proxy stays disconnected.");
    }

  }

  /**
   * Only acts while connected. A "ServerInteractionError" adapter failure marks the proxy
   * disconnected and fires a disconnect, so later lookups fall back to createRecord until a
   * reconnect. Any other error is only reported as a feed error. Nothing here reconnects.
   */
  protected void handleConnectionException(RDException ex)
  {
    if(isConnected_ && ex != null)
    {
      if(ex instanceof RDAdapterException)
      {
        if("ServerInteractionError".equals(ex.getErrorCode()))
        {
          isConnected_ = false;

          fireDataFeedDisconnected(null, "Server communication error", ex.getMessage());
        }
        else
        {
          fireDataFeedError(null, "Remote call error.", ex.getMessage());
        }
      }
      else
      {
        fireDataFeedError(null, "Record facility error", ex.getMessage());
      }
    }
  }// handleConnectionException()

  /**
   * Returns null for a name that fails isRecordNameAccessible. When disconnected or when the
   * remote call fails, it returns a locally created record instead of throwing, so callers always
   * get a record for an accessible name.
   */
  public final IRDRecord getRemoteRecord(String name)
  {
    IRDRecord record = null;

    if(isRecordNameAccessible(name))
    {
      synchronized(connectionLock_)
      {
        if(isConnected_)
        {
          try
          {
            record = facility_.getRecord(name);
            initializeContext(record);

            if(record instanceof RDRecord)
            {
              ((RDRecord) record).setFloatFieldPrecision(floatFieldOutputPrecision_);
            }
          }
          catch (RDException ex)
          {
            handleConnectionException(ex);
            record = createRecord(name);
          }
        }
        else
        {
          record = createRecord(name);
        }
      }
    }

    return(record);
  }

  /**
   * Fetches every accessible name in one remote call and returns an array in the order of names.
   * Names that fail isRecordNameAccessible keep the null entry put in first.
   */
  public final IRDRecord[] getRemoteRecords(String[] names)
  {
    OrderedMap<String, IRDRecord> allNames = new OrderedMap<String, IRDRecord>(names.length);
    ArrayList<String> goodNames = new ArrayList<String>();

    for(int i = 0; i < names.length; ++ i)
    {
      if(isRecordNameAccessible(names[i]))
      {
        goodNames.add(names[i]);
      }

      // Every name is put in the ordered map up front, so that the result keeps the caller's order
      // even though only accessible names are sent to the facility.
      allNames.add(names[i], null);
    }

    IRDRecord[] records = new IRDRecord[goodNames.size()];

    synchronized(connectionLock_)
    {
      if(isConnected_)
      {
        try
        {
          records = facility_.getRecords(goodNames.toArray(new String[goodNames.size()]));

          for(int i = 0; i < records.length; ++ i)
          {
            initializeContext(records[i]);

            if(records[i] instanceof RDRecord)
            {
              ((RDRecord)records[i]).setFloatFieldPrecision(floatFieldOutputPrecision_);
            }
          }
        }
        catch (RDException ex)
        {
          handleConnectionException(ex);

          for(int i = 0; i < goodNames.size(); ++ i)
          {
            records[i] = createRecord(goodNames.get(i));
          }
        }
      }
      else
      {
        for(int i = 0; i < goodNames.size(); ++ i)
        {
          records[i] = createRecord(goodNames.get(i));
        }
      }
    }

    // Records are matched back to their slots by their own names, not by their position in the
    // remote reply.
    for(int i = 0; i < records.length; ++ i)
    {
      allNames.put(records[i].getName(), records[i]);
    }

    return(allNames.valueArray(new IRDRecord[allNames.size()]));
  }

  /**
   * Returns the existing clone entry if there is one. Otherwise, for an accessible and correct
   * name, it creates the entry, fetches the record, starts listening and queues a handshake. It
   * returns null for an inaccessible name, and also for an incorrect one, which still gets a local
   * record in recordsName_.
   */
  @Override
  protected CloneCacheEntry createCacheEntryAndSubscribe(String name)
  {
    CloneCacheEntry entry;

    // The locks are taken in the same order as in onMessage and restoreSubscribtions, which keeps
    // these threads from waiting on each other in a cycle.
    synchronized(recordStateMap_)
    {
      synchronized(recordClonesName_)
      {
        entry = recordClonesName_.get(name);

        if(entry == null && isRecordNameAccessible(name))
        {
          if(isRecordNameCorrect(name))
          {
            entry = new CloneCacheEntry();

            recordClonesName_.put(name, entry);

            synchronized(recordsName_)
            {
              synchronized(connectionLock_)
              {
                IRDRecord record = null;

                if(isConnected_)
                {
                  try
                  {
                    RDRecordContainer recordContainer = facility_.getRecordAndStartListening(name);
                    String topicName = recordContainer.getTopicName();

                    record = recordContainer.getRecord();
                    initializeContext(record);

                    if(record instanceof RDRecord)
                    {
                      ((RDRecord)record).setFloatFieldPrecision(floatFieldOutputPrecision_);
                    }

                    // The record is cached before the handshake starts, so readers see initial
                    // data while updates are still held back by the record state.
                    recordsName_.put(name, record);

                    RecordState recordState = new RecordState(RECORD_STATE_WAITING_FOR_HANDSHAKE_START, topicName);
                    recordStateMap_.put(name, recordState);

                    // The handshake is done asynchronously on the queue thread, so this call does
                    // not wait for the server's reply.
                    handShakeRequestQueue_.postEvent(new HandShakeRequest(name, topicName, currentFacilityId_));
                  }
                  catch (RDException ex)
                  {
                    handleConnectionException(ex);
                    record = createRecord(name);
                    recordsName_.put(name, record);
                  }
                }
                else
                {
                  record = createRecord(name);
                  recordsName_.put(name, record);
                }

                printDiagnosticsMessage("Created cache entry with record: ", record);
              }
            }
          }
          else
          {
            IRDRecord record = createRecord(name);
            recordsName_.put(name, record);

            GlobalSystem.getLogFacility().warning().write("Name \"" + name + "\" is incorrect. Cannot subcribe for this instrument.");
          }
        }
      }
    }

    return entry;
  }// createCacheEntryAndSubscribe()

  /**
   * Batch form of createCacheEntryAndSubscribe: entries[i] belongs to names[i], only names with no
   * entry yet are fetched, and they are fetched in one getRecordsAndStartListening call.
   */
  @Override
  protected CloneCacheEntry[] createCacheEntriesAndSubscribe(String[] names)
  {
    List<String> notCachedNameList = new ArrayList<String>();
    CloneCacheEntry[] entries = new CloneCacheEntry[names.length];

    synchronized(recordStateMap_)
    {
      synchronized(recordClonesName_)
      {
        for(int i = 0; i < names.length; ++ i)
        {
          String name = names[i];
          entries[i] = recordClonesName_.get(name);

          if(entries[i] == null && isRecordNameAccessible(name))
          {
            if(isRecordNameCorrect(name))
            {
              entries[i] = new CloneCacheEntry();
              recordClonesName_.put(name, entries[i]);

              notCachedNameList.add(name);
            }
            else
            {
              GlobalSystem.getLogFacility().warning().write(
                "Name \"" + name + "\" is incorrect. Cannot subcribe for this instrument.");
            }
          }
        }

        // Record fetching happens after every new clone entry is registered, still under
        // recordStateMap_ and recordClonesName_, so no concurrent lookup can create a second entry
        // for the same name.
        synchronized(recordsName_)
        {
          synchronized(connectionLock_)
          {
            IRDRecord record = null;

            if(isConnected_)
            {
              try
              {
                String[] notCachedNames = new String[notCachedNameList.size()];
                notCachedNameList.toArray(notCachedNames);

                RDRecordListContainer recordContainer = facility_.getRecordsAndStartListening(notCachedNames);
                IRDRecord[] records = recordContainer.getRecords();
                String[] topicNames = recordContainer.getTopicNames();

                // topicNames[i] belongs to records[i]; each record is cached under the name it
                // reports and gets its own handshake request.
                for(int i = 0; i < records.length; ++ i)
                {
                  String name = records[i].getName();
                  initializeContext(records[i]);

                  if(records[i] instanceof RDRecord)
                  {
                    ((RDRecord) records[i]).setFloatFieldPrecision(floatFieldOutputPrecision_);
                  }

                  recordsName_.put(name, records[i]);

                  RecordState recordState = new RecordState(RECORD_STATE_WAITING_FOR_HANDSHAKE_START, topicNames[i]);
                  recordStateMap_.put(name, recordState);

                  handShakeRequestQueue_.postEvent(new HandShakeRequest(name, topicNames[i], currentFacilityId_));

                  if (diagnosticsLevel_ == IRDRecordFacility.MAX_DIAGNOSTICS_LEVEL)
                  {
                    GlobalSystem.getLogFacility().debug().write("Created cache entry with record: " +
                                                                records[i].toString(2));
                  }
                  else if (diagnosticsLevel_ == IRDRecordFacility.MEDIUM_DIAGNOSTICS_LEVEL)
                  {
                    GlobalSystem.getLogFacility().debug().write("Created cache entry with record: " +
                                                                records[i].toString(1));
                  }
                }
              }
              catch (RDException ex)
              {
                // After a failed batch call, every name in the batch gets a local placeholder
                // record, so each clone entry created above has a record behind it.
                handleConnectionException(ex);

                for(int i = 0; i < notCachedNameList.size(); ++ i)
                {
                  String name = notCachedNameList.get(i);
                  record = createRecord(name);
                  recordsName_.put(name, record);

                  if (diagnosticsLevel_ == IRDRecordFacility.MAX_DIAGNOSTICS_LEVEL)
                  {
                    GlobalSystem.getLogFacility().debug().write("Created cache entry with record: " +
                                                                record.toString(2));
                  }
                  else if (diagnosticsLevel_ == IRDRecordFacility.MEDIUM_DIAGNOSTICS_LEVEL)
                  {
                    GlobalSystem.getLogFacility().debug().write("Created cache entry with record: " +
                                                                record.toString(1));
                  }
                }
              }
            }
            else
            {
              for(int i = 0; i < notCachedNameList.size(); ++ i)
              {
                String name = notCachedNameList.get(i);
                record = createRecord(name);
                recordsName_.put(name, record);

                if (diagnosticsLevel_ == IRDRecordFacility.MAX_DIAGNOSTICS_LEVEL)
                {
                  GlobalSystem.getLogFacility().debug().write("Created cache entry with record: " +
                                                              record.toString(2));
                }
                else if (diagnosticsLevel_ == IRDRecordFacility.MEDIUM_DIAGNOSTICS_LEVEL)
                {
                  GlobalSystem.getLogFacility().debug().write("Created cache entry with record: " +
                                                              record.toString(1));
                }
              }
            }
          }
        }
      }
    }

    return entries;
  }// createCacheEntriesAndSubscribe()

  /**
   * Handles both record-topic and admin-topic messages. It moves record states forward, adds newly
   * seen chain records and forwards feed events. The record chosen for dispatch is passed to
   * dispatchEvent only after all locks are released, so listener work never runs under the map
   * locks.
   */
  public void onMessage(Message message)
  {
    IRDRecord recordToDispatch = null;
    Object messageObject = null;

    // On an ES session the message object itself is the event; otherwise the event is the payload
    // of an ObjectMessage. If reading the payload fails, messageObject stays null and none of the
    // branches below matches.
    if(isSessionES_)
    {
      messageObject = message;
    }
    else
    {
      try
      {
        messageObject = ((ObjectMessage) message).getObject();
      }
      catch (JMSException ex)
      {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }

    //
    // switch on the message subclass and process appropriately...
    //
    if(messageObject instanceof RDInitialEvent)
    {
      // A handshake event only completes a record that is waiting for a response on the same
      // topic. Other handshake events, including late ones from an earlier topic, are ignored.
      // notifyAll wakes the dispatcher blocked in recordState.wait.
      synchronized(recordStateMap_)
      {
        String eventTopicName = ((RDInitialEvent)messageObject).getTopicName();
        String recordName = ((RDInitialEvent)messageObject).getRecordName();

        if (diagnosticsLevel_ == IRDRecordFacility.MAX_DIAGNOSTICS_LEVEL)
        {
          GlobalSystem.getLogFacility().debug().write("Received handshake event from server. recordName: " + recordName +
                                                      ", eventTopicName: " + eventTopicName);
        }
        else if (diagnosticsLevel_ == IRDRecordFacility.MEDIUM_DIAGNOSTICS_LEVEL)
        {
          GlobalSystem.getLogFacility().debug().write("Received handshake event from server. recordName: " + recordName +
                                                      ", eventTopicName: " + eventTopicName);
        }

        RecordState recordState = recordStateMap_.get(recordName);

        if (recordState != null)
        {
          synchronized(recordState)
          {
            if(recordState.getState() == RECORD_STATE_WAITING_FOR_HANDSHAKE_RESPONSE &&
               eventTopicName.equals(recordState.getTopicName()))
            {
              recordState.setState(RECORD_STATE_HANDSHAKE_COMPLETED);
              recordState.notifyAll();
            }
          }
        }
      }
    }
    else if(messageObject instanceof RDStateEvent)
    {
      // RDStateEvent is tested before RDEvent, so an object that is both is handled here as a
      // state event.
      synchronized(recordStateMap_)
      {
        RDStateEvent event = (RDStateEvent) messageObject;
        IRDRecord record = event.getRecord();
        String recordName = record.getName();

        RecordState recordState = recordStateMap_.get(recordName);

        if (recordState != null)
        {
          synchronized(recordClonesName_)
          {
            synchronized(recordsName_)
            {
              synchronized(recordState)
              {
                // The full state record counts only once, in state 2. After that the record takes
                // plain updates, and listeners of the root are also subscribed to each chain
                // record named in the event.
                if(recordState.getState() == RECORD_STATE_WAITING_FOR_INITIAL_RECORD)
                {
                  recordState.setState(RECORD_STATE_INITIALIZATION_COMPLETED);

                  initializeContext(record);

                  if(record instanceof RDRecord)
                  {
                    ((RDRecord)record).setFloatFieldPrecision(floatFieldOutputPrecision_);
                  }

                  recordToDispatch = record;

                  String[] chainRecordNames = event.getChainRecordNames();

                  if(chainRecordNames != null)
                  {
                    for(int i = 0; i < chainRecordNames.length; ++ i)
                    {
                      subscribeListenersForChainRecord(chainRecordNames[i], recordName);
                    }
                  }

                  recordState.notifyAll();
                  printDiagnosticsMessage("Received state event from server: ", record);
                }
              }
            }
          }
        }
        else
        {
          // A state record for an unknown name whose root is known is treated as a chain record:
          // it is cached and marked complete at once, sharing the root's topic, with no handshake
          // of its own.
          recordState = recordStateMap_.get(record.getRootRecordName());

          if(recordState != null)
          {
            synchronized(recordClonesName_)
            {
              CloneCacheEntry entry = recordClonesName_.get(recordName);

              if(entry == null)
              {
                entry = new CloneCacheEntry();
                recordClonesName_.put(recordName, entry);

                synchronized(recordsName_)
                {
                  initializeContext(record);

                  recordsName_.put(recordName, record);

                  addChainRecordNameToMapping(recordName, record.getRootRecordName());

                  recordState = new RecordState(RECORD_STATE_INITIALIZATION_COMPLETED, recordState.getTopicName());
                  recordStateMap_.put(recordName, recordState);

                  recordToDispatch = record;
                }
              }
            }
          }
        }
      }
    }
    else if(messageObject instanceof RDEvent)
    {
      // Plain updates are dropped until the record reaches state 3, so nothing sent before the
      // full state record can reach listeners.
      synchronized(recordStateMap_)
      {
        RDEvent event = (RDEvent) messageObject;
        IRDRecord record = event.getRecord();
        String recordName = record.getName();

        RecordState recordState = recordStateMap_.get(recordName);

        if (recordState != null)
        {
          synchronized(recordState)
          {
            if(recordState.getState() == RECORD_STATE_INITIALIZATION_COMPLETED)
            {
              initializeContext(record);

              if(record instanceof RDRecord)
              {
                ((RDRecord)record).setFloatFieldPrecision(floatFieldOutputPrecision_);
              }

              recordToDispatch = record;

              printDiagnosticsMessage("Received record from server: ", record);
            }
          }
        }
        else // this is a new chain record - we have just got a new chain record from server, so we add it to our cache
        {
          // An update for an unknown name whose root is subscribed starts a new chain record. It
          // is cached, root listeners are subscribed to it, and a handshake is queued on the
          // root's topic. That handshake finds the topic already connected and asks for the state
          // record directly.
          String rootRecordName = record.getRootRecordName();

          if(rootRecordName != null)
          {
            RecordState rootRecordState = recordStateMap_.get(rootRecordName);

            if (rootRecordState != null)
            {
              synchronized(recordClonesName_)
              {
                CloneCacheEntry entry = recordClonesName_.get(recordName);

                if(entry == null)
                {
                  entry = new CloneCacheEntry();
                  recordClonesName_.put(recordName, entry);

                  synchronized(recordsName_)
                  {
                    initializeContext(record);

                    recordsName_.put(recordName, record);

                    subscribeListenersForChainRecord(recordName, rootRecordName);

                    recordState = new RecordState(RECORD_STATE_WAITING_FOR_HANDSHAKE_START, rootRecordState.getTopicName());
                    recordStateMap_.put(recordName, recordState);

                    handShakeRequestQueue_.postEvent(new HandShakeRequest(recordName, rootRecordState.getTopicName(), currentFacilityId_));
                  }
                }
              }
            }
          }
        }
      }
    }
    else if(messageObject instanceof RDFeedEvent)
    {
      // Feed events carry no record and go straight to processFeedEvent.
      processFeedEvent((RDFeedEvent)messageObject);
    }

    if(recordToDispatch != null)
    {
      dispatchEvent(recordToDispatch);
    }
  }// onMessage()

  /**
   * Merges an incoming record into the cached record of the same name, then decides whether
   * listeners should hear about it. Names that are no longer cached are ignored, which covers
   * updates arriving after unsubscribe.
   */
  public void dispatchEvent(Object event)
  {
    IRDRecord newRecord = (IRDRecord)event;
    initializeContext(newRecord);

    String name = newRecord.getName();
    IRDRecord record;

    synchronized(recordsName_)
    {
      record = recordsName_.get(name);
    }

    if(record == null)
    {
      return;
    }

    boolean sendUpdates = true;

    // The cached record is locked on its own while the incoming fields are merged into it, so
    // concurrent updates to one record are applied one at a time.
    synchronized(record)
    {
      if(!record.isContextSet())
      {
        record.initialize(newRecord.getContextIndex(), newRecord.getContext());
      }

      // Returns the tags whose values changed, and these drive the update filter below.
      IntArrayList changedTags = record.copyFieldsFromRecord(newRecord, true, false);

      // With propagateWholeRecord_ set, the incoming record is filled back from the merged cache,
      // so listeners receive a complete record and not just the changed fields.
      if(propagateWholeRecord_)
      {
        newRecord.copyFieldsFromRecord(record);
      }

      // An updating-field list, when configured, takes priority and the non-updating list is then
      // ignored. Example: with updating fields resolved to tags {22, 25} and an update that
      // changes only tag 6, the intersection is empty and no listener is called, yet the cache is
      // still merged.
      IntArrayList updatingFields = getUpdatingFields(record.getContext());

      if(updatingFields.size() > 0)
      {
        sendUpdates = UtilityFunctions.haveNotEmptyIntersection(updatingFields.toArray(), changedTags.toArray());
      }
      else
      {
        // Used only when no updating fields are configured; with neither list configured,
        // sendUpdates stays true.
        IntArrayList nonUpdatingFields = getNonUpdatingFields(record.getContext());

        if(nonUpdatingFields.size() > 0)
        {
          sendUpdates = !UtilityFunctions.isArrayContained(nonUpdatingFields.toArray(), changedTags.toArray());
        }
      }
    }

    CloneCacheEntry entry;

    synchronized(recordClonesName_)
    {
      entry = recordClonesName_.get(name);
    }

    if(entry == null)
    {
      return;
    }

    // The clone entry is flagged even when the filter suppresses listeners, because the cached
    // record has already changed.
    synchronized(entry)
    {
      entry.deprecated = true;
    }

    if(sendUpdates)
    {
      fireRecordChanged(name, record, newRecord);
    }
  }

  /**
   * Listeners receive the incoming record, not the merged cache copy; updatedRecord is used only
   * for the diagnostic message.
   */
  @Override
  protected void fireRecordChanged(String recordName, IRDRecord updatedRecord, IRDRecord updatingRecord)
  {
    if(isSendingUpdatesToSubscribers())
    {
      printDiagnosticsMessage("Updating subscribers with record: ", updatedRecord);

      ListenerList listenerList;

      synchronized(nameToListenersMap_)
      {
        listenerList = nameToListenersMap_.get(recordName);
      }

      if(listenerList != null)
      {
        listenerList.update(updatingRecord);
      }
    }
  }// fireRecordChanged()

  public int getId()
  {
    return subscriberId_;
  }

  public void setId(int id)
  {
    subscriberId_ = id;
  }

  /**
   * Announces the disconnect, fails over under connectionLock_, then restores subscriptions after
   * releasing it. restoreSubscribtions takes recordStateMap_ before connectionLock_, so calling it
   * while holding connectionLock_ would reverse the usual lock order.
   */
  public void reconnectToFacility()
  {
    fireDataFeedDisconnected(null, null, null);

    synchronized(connectionLock_)
    {
      isConnected_ = false;
      connectToFacility();
    }

    restoreSubscribtions();
  }// reconnectToFacility()

  /**
   * Throws a not-connected RDProxyException when disconnected. A remote failure goes to
   * handleConnectionException first and is then rethrown wrapped.
   */
  public String[] getProviderNames()
    throws RDProxyException
  {
    String[] providerNames;

    synchronized(connectionLock_)
    {
      if(!isConnected_)
      {
        RDProxyException ex = RDProxyException.createNotConnectedException();
        GlobalSystem.getLogFacility().error().write(2, ex);

        throw(ex);
      }

      try
      {
        providerNames = facility_.getProviderNames();
      }
      catch (RDException ex)
      {
        handleConnectionException(ex);

        GlobalSystem.getLogFacility().error().write(2, ex);
        throw(new RDProxyException(ex));
      }
    }

    return(providerNames);
  }

  public String getProviderStatus(String providerName)
    throws RDProxyException
  {
    String providerStatus;

    synchronized(connectionLock_)
    {
      if(!isConnected_)
      {
        RDProxyException ex = RDProxyException.createNotConnectedException();
        GlobalSystem.getLogFacility().error().write(2, ex);

        throw(ex);
      }

      try
      {
        providerStatus = facility_.getProviderStatus(providerName);
      }
      catch (RDException ex)
      {
        handleConnectionException(ex);

        GlobalSystem.getLogFacility().error().write(2, ex);
        throw(new RDProxyException(ex));
      }
    }

    return(providerStatus);
  }

  /**
   * A cached type is returned without checking the connection, so a provider already looked up
   * keeps answering while the proxy is disconnected. Only a cache miss needs a live connection.
   */
  public long getProviderType(String providerName)
    throws RDProxyException
  {
    synchronized(cachedProviderTypes_)
    {
      Long providerType = cachedProviderTypes_.get(providerName);

      if(providerType != null)
      {
        return(providerType.longValue());
      }
    }

    long providerType;

    synchronized(connectionLock_)
    {
      if(!isConnected_)
      {
        RDProxyException ex = RDProxyException.createNotConnectedException();
        GlobalSystem.getLogFacility().error().write(2, ex);

        throw(ex);
      }

      try
      {
        providerType = facility_.getProviderType(providerName);

        // Only successful lookups are cached; a failed call leaves the map unchanged, so the next
        // call tries again.
        cachedProviderTypes_.put(providerName, providerType);
      }
      catch (RDException ex)
      {
        handleConnectionException(ex);

        GlobalSystem.getLogFacility().error().write(2, ex);
        throw(new RDProxyException(ex));
      }
    }

    return(providerType);
  }// getProviderType()

  /**
   * Same connection checks as getProviderStatus, but the info is fetched on every call and never
   * cached.
   */
  public RDProviderInfo getProviderInfo(String providerName)
    throws RDProxyException
  {
    synchronized(connectionLock_)
    {
      if(!isConnected_)
      {
        RDProxyException ex = RDProxyException.createNotConnectedException();
        GlobalSystem.getLogFacility().error().write(2, ex);

        throw(ex);
      }

      try
      {
        return facility_.getProviderInfo(providerName);
      }
      catch (RDException ex)
      {
        handleConnectionException(ex);

        GlobalSystem.getLogFacility().error().write(2, ex);
        throw(new RDProxyException(ex));
      }
    }
  }// getProviderInfo()

  /**
   * Failures are not thrown: both the disconnected case and a remote error are reported as feed
   * errors carrying an RDProviderCommandError. commandProperties must be non-null on these paths,
   * because its "commandId" is read. A null providerNames becomes a null provider list.
   */
  @Override
  public void sendCommandToProvidersImpl(
    String[] providerNames,
    String command,
    Configurator commandProperties)
   {
     synchronized(connectionLock_)
     {
       if(isConnected_)
       {
        try
         {
           facility_.sendCommandToProviders(providerNames, command, commandProperties);
         }
         catch (RDException ex)
         {
           handleConnectionException(ex);

          GlobalSystem.getLogFacility().error().write(2, ex);
          fireDataFeedError(null, "Failed to send '" + command + "' command to providers",
                            new RDProviderCommandError(providerNames == null ? null : UtilityFunctions.arrayToString(providerNames, ", "),
                                                       commandProperties.getPropertyStringValue("commandId"),
                                                       ex.getMessage()));
         }
       }
       else
       {
         RDProxyException ex = RDProxyException.createNotConnectedException();
        GlobalSystem.getLogFacility().error().write(2, ex);
        fireDataFeedError(null, "Connection not established",
                          new RDProviderCommandError(providerNames == null ? null : UtilityFunctions.arrayToString(providerNames, ", "),
                                                     commandProperties.getPropertyStringValue("commandId"),
                                                     ex.getMessage()));
      }
     }
   }

  /**
   * Subscribes again to every cached root record after a reconnect. Chain records are left out,
   * since they are added again through their root's events. The loop ends early if the connection
   * drops during the pass.
   */
  private void restoreSubscribtions()
  {
    synchronized(recordStateMap_)
    {
      synchronized(recordClonesName_)
      {
        synchronized(recordsName_)
        {
          // Closing every topic subscriber and emptying connectedTopics_ makes each queued
          // handshake subscribe to its topic again on the new facility.
          clearTopicsCache();

          for(Iterator it2 = recordClonesName_.keySet().iterator(); it2.hasNext() && isConnected_;)
          {
            String recordName = (String)it2.next();

            // Names in chainRecordNames_ were added through a root record and are not fetched on
            // their own.
            if(!chainRecordNames_.containsKey(recordName))
            {
              RecordState recordState = null;
              recordState = recordStateMap_.get(recordName);

              if (recordState != null)
              {
                synchronized(recordState)
                {
                  synchronized(connectionLock_)
                  {
                    if(isConnected_)
                    {
                      try
                      {
                        RDRecordContainer recordContainer = facility_.getRecordAndStartListening(recordName);
                        // An existing state is reset to 0 with the new topic, and the cached
                        // record object is kept so that existing references stay valid.
                        recordState.setState(RECORD_STATE_WAITING_FOR_HANDSHAKE_START);
                        recordState.setTopicName(recordContainer.getTopicName());

                        handShakeRequestQueue_.postEvent(new HandShakeRequest(recordName, recordState.getTopicName(), currentFacilityId_));
                      }
                      catch (RDException ex)
                      {
                        handleConnectionException(ex);
                      }
                    }
                  }
                }
              }
              else
              {
                // A cached name with no state was created while disconnected. It is now fetched
                // and given a state, or given a fresh local record if the fetch fails.
                synchronized(connectionLock_)
                {
                  if (isConnected_)
                  {
                    try
                    {
                      RDRecordContainer recordContainer = facility_.getRecordAndStartListening(recordName);
                      String topicName = recordContainer.getTopicName();
                      IRDRecord record = recordContainer.getRecord();

                      initializeContext(record);

                      if(record instanceof RDRecord)
                      {
                        ((RDRecord)record).setFloatFieldPrecision(floatFieldOutputPrecision_);
                      }

                      recordsName_.put(recordName, record);

                      recordState = new RecordState(RECORD_STATE_WAITING_FOR_HANDSHAKE_START, topicName);
                      recordStateMap_.put(recordName, recordState);

                      handShakeRequestQueue_.postEvent(new HandShakeRequest(recordName, topicName, currentFacilityId_));
                    }
                    catch (RDException ex)
                    {
                      handleConnectionException(ex);
                      IRDRecord record = createRecord(recordName);
                      recordsName_.put(recordName, record);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }// restoreSubscribtions()

  /**
   * Close errors are ignored, so one failing subscriber cannot stop the rest from being closed or
   * the maps from being cleared.
   */
  public void clearTopicsCache()
  {
    synchronized(connectedTopics_)
    {
      synchronized(topicsMapName_)
      {
        for(Iterator it = topicsMapName_.values().iterator(); it.hasNext();)
        {
          TopicSubscriber subscriber = (TopicSubscriber)it.next();

          try
          {
            subscriber.close();
          }
          catch (JMSException ex)
          {
          }
        }

        topicsMapName_.clear();
        connectedTopics_.clear();
      }
    }
  }// clearTopicsCache()

  /**
   * Unsubscribes every cached record that has no listeners left. Nothing is done while facility_
   * is still null.
   */
  @Override
  protected void performSubscriptionCleanup()
  {
    synchronized(recordStateMap_)
    {
      synchronized(recordClonesName_)
      {
        synchronized(recordsName_)
        {
          synchronized(rootToChainMap_)
          {
            List<String> namesToUnsubscribe = new ArrayList<String>();

            // Names are collected first and unsubscribed afterwards, so recordsName_'s key set
            // does not change while it is being iterated.
            for(Iterator it = recordsName_.keySet().iterator(); it.hasNext();)
            {
              String recordName = (String)it.next();
              ListenerList list = nameToListenersMap_.get(recordName);

              if(facility_ != null && (list == null || list.length() == 0))
              {
                namesToUnsubscribe.add(recordName);
              }
            }

            if(namesToUnsubscribe.size() > 0)
            {
              synchronized(connectedTopics_)
              {
                synchronized(topicsMapName_)
                {
                  for(Iterator it = namesToUnsubscribe.iterator(); it.hasNext();)
                  {
                    unsubscribe((String)it.next());
                  }
                }
              }
            }
          }
        }
      }
    }
  }// performSubscriptionCleanup()

  /**
   * Drops a record and every chain record registered under it from all caches, and closes the
   * record's topic subscriber. The return value is true only if the record had completed a
   * handshake, because only then is it a value in connectedTopics_.
   */
  public boolean unsubscribe(String recordName)
  {
    boolean isSubscribed;

    synchronized(recordStateMap_)
    {
      synchronized(recordClonesName_)
      {
        synchronized(recordsName_)
        {
          synchronized(rootToChainMap_)
          {
            synchronized(connectedTopics_)
            {
              synchronized(topicsMapName_)
              {
                isSubscribed = connectedTopics_.containsValue(recordName);

                if (isSubscribed)
                {
                  TopicSubscriber topicsubscriber = topicsMapName_.get(recordName);

                  if(topicsubscriber != null)
                  {
                    try
                    {
                      topicsubscriber.close();
                    }
                    catch (JMSException ex)
                    {
                    }
                  }

                  connectedTopics_.removeByValue(recordName);
                }

                List<String> unsubscribedNames = new ArrayList<String>();

                topicsMapName_.remove(recordName);
                recordsName_.remove(recordName);
                recordClonesName_.remove(recordName);
                recordStateMap_.remove(recordName);

                // Removing the root's entry from rootToChainMap_ also gives the list of chain
                // records to remove with it.
                Map m = rootToChainMap_.remove(recordName);

                if(m != null)
                {
                  for(Iterator it = m.keySet().iterator(); it.hasNext();)
                  {
                    String chainName = (String)it.next();

                    topicsMapName_.remove(recordName);
                    recordsName_.remove(chainName);
                    recordClonesName_.remove(chainName);
                    recordStateMap_.remove(chainName);
                    chainRecordNames_.remove(chainName);

                    unsubscribedNames.add(chainName);
                  }
                }

                unsubscribedNames.add(recordName);

                if(unsubscribedNames.size() > 0)
                {
                  GlobalSystem.getLogFacility().debug().write(
                    new Object[]
                    {
                      isSubscribed ? "Stop listening for " : "Cleaning up ",
                      unsubscribedNames,
                      " on ",
                      getName()
                    });
                }
              }
            }
          }
        }
      }
    }

    return isSubscribed;
  }// unsubscribe()

  /**
   * Registers the chain record under its root and queues a subscribe control event for each
   * current root listener. The listeners are therefore attached later, on the control queue, not
   * during this call.
   */
  protected void subscribeListenersForChainRecord(String recordName, String rootRecordName)
  {
    synchronized(nameToListenersMap_)
    {
      synchronized(listenerToNamesMap_)
      {
        synchronized(rootToChainMap_)
        {
          addChainRecordNameToMapping(recordName, rootRecordName);

          ListenerList list = nameToListenersMap_.get(rootRecordName);

          if(list != null)
          {
            for(int i = 0; i < list.length(); ++ i)
            {
              controlEventQueue_.postEvent(
                new ControlEvent(CONTROL_EVENT_SUBSCRIBE, list.get(i), recordName));
            }
          }
        }
      }
    }
  }// subscribeListenersForChainRecord()

  /**
   * rootToChainMap_ maps a root name to a map whose keys are its chain names (the values are
   * null). chainRecordNames_ marks each chain name so that restoreSubscribtions can skip it.
   */
  protected void addChainRecordNameToMapping(String recordName, String rootRecordName)
  {
    synchronized(nameToListenersMap_)
    {
      synchronized(listenerToNamesMap_)
      {
        synchronized(rootToChainMap_)
        {
          Map m = rootToChainMap_.get(rootRecordName);

          if(m == null)
          {
            m = new HashMap();
            rootToChainMap_.put(rootRecordName, m);
          }

          m.put(recordName, null);

          chainRecordNames_.put(recordName, null);
        }
      }
    }
  }// addChainRecordNameToMapping()

  /**
   * Resolved once, using the context of the first record that reaches the filter, then reused
   * until onDataFeedReconnected clears it.
   */
  protected IntArrayList getUpdatingFields(IRDRecordContext context)
  {
    if(updatingFieldTags_ == null)
    {
      updatingFieldTags_ = getFieldTagsByFieldNames(updatingFieldNames_, context);
    }

    return(updatingFieldTags_);
  }//getUpdatingFields()

  protected IntArrayList getNonUpdatingFields(IRDRecordContext context)
  {
    if(nonUpdatingFieldTags_ == null)
    {
      nonUpdatingFieldTags_ = getFieldTagsByFieldNames(nonUpdatingFieldNames_, context);
    }

    return(nonUpdatingFieldTags_);
  }//getNonUpdatingFields()

  /**
   * Turns a comma-separated field list into context tags. A null list gives an empty result, which
   * turns the related filter off.
   */
  protected IntArrayList getFieldTagsByFieldNames(String fieldNames, IRDRecordContext context)
  {
    IntArrayList result = null;

    if(fieldNames != null)
    {
      String[] fields = UtilityFunctions.getTokensWithFullDelimeter(fieldNames, ",");
      result = new IntArrayList(fields.length);

      for(String field : fields)
      {
        int tag = context.getFieldTag(field);

        // The context reports an unknown field as Integer.MIN_VALUE. Such a field is logged and
        // left out, so "BID,FOO" with FOO unknown gives a one-element list.
        if(tag == Integer.MIN_VALUE)
        {
          GlobalSystem.getLogFacility().warning().write("Context does not contain field '" + field + "'");
        }
        else
        {
          result.add(context.getFieldTag(field));
        }
      }
    }
    else
    {
      result = new IntArrayList();
    }

    return(result);
  }//getFieldTagsByFieldNames()

  /**
   * Cached tag lists are dropped, so they are resolved again against the context of the newly
   * connected facility.
   */
  @Override
  protected void onDataFeedReconnected(String providerName)
  {
    updatingFieldTags_ = null;
    nonUpdatingFieldTags_ = null;
  }

  /**
   * Processes HandShakeRequest events from handShakeRequestQueue_. It subscribes to the record
   * topic, polls the server for a handshake reply and then asks for the state record.
   */
  class HandShakeRequestDispatcher implements IEventDispatcher
  {
    public HandShakeRequestDispatcher()
    {
    }

    public void dispatchEvent(Object event)
    {
      HandShakeRequest request = (HandShakeRequest)event;
      String topicName = request.getTopicName();
      String recordName = request.getRecordName();
      int facilityId = request.getFacilityId();
      RecordState recordState = null;

      synchronized(recordStateMap_)
      {
        recordState = recordStateMap_.get(recordName);
      }

      // Requests whose record was unsubscribed in the meantime find no state and are dropped.
      if(recordState == null)
      {
        GlobalSystem.getLogFacility().error().write(
          "Requested handshake request for unknown record name '" + recordName + "': " + request + ". Ignored.");

        return;
      }

      // The dispatcher holds the record's monitor for the whole exchange. recordState.wait
      // releases it, so onMessage can take it and mark the handshake complete.
      synchronized(recordState)
      {
        boolean isConnectedToTopic = false;

        synchronized(connectedTopics_)
        {
          isConnectedToTopic = connectedTopics_.containsKey(topicName);
        }

        // A topic already in connectedTopics_, such as a root topic shared by chain records, needs
        // no handshake, so the code goes straight to the state record request.
        if(!isConnectedToTopic)
        {
          // Subscribes this proxy to the record topic before any request goes out, so that the
          // handshake reply cannot arrive before a listener exists.
          createTopicSubscriber(currentAdjacentRecordFacilityName_, topicName, recordName, RDRecordFacilityProxy.this);

          // wait for the handshake response, resending the request with a growing delay
          int maxConnectionAttempts   = 100; // max number of attempts to connect
          // The limit counts requested wait times, not real elapsed time. The cumulative waits are
          // 80, 200, 380, 650, 1055, 1662, 2572, 3937, 5984 and 9054 ms, so an unanswered
          // handshake ends after 11 requests, well below the 100-attempt limit. A wait that throws
          // adds no time.
          int maxTimeInMilliseconds   = 10000;  // max time in which we stop to send handshake requests
          double delayIncrease = 1.5; // every tries we increase time interval
                    long delay = 80; // initial sleep time in ms

          int currentAttempt          = 0; // counter for connection attemps
          int currentTime             = 0; // total time spent waiting for the response
          // State 1 is the only state in which onMessage accepts the handshake reply.
          recordState.setState(RECORD_STATE_WAITING_FOR_HANDSHAKE_RESPONSE);

          // The loop ends when the handshake completes, when the facility id changes, or on
          // disconnection. Otherwise it runs until the attempt count passes 100 or the
          // counted time passes 10000 ms. The delay grows by 1.5 per pass and is truncated to
          // long: 80, 120, 180, 270, 405, 607 ms and so on.
          while((recordState.getState() != RECORD_STATE_HANDSHAKE_COMPLETED) &&
                (currentAttempt <= maxConnectionAttempts && currentTime <= maxTimeInMilliseconds))
          {
            ++ currentAttempt;

            synchronized(connectionLock_)
            {
              if(isConnected_)
              {
                try
                {
                  if (diagnosticsLevel_ == IRDRecordFacility.MAX_DIAGNOSTICS_LEVEL)
                  {
                    GlobalSystem.getLogFacility().debug().write("Requested handshake response from server. " +
                                                                "recordName: " + recordName + ", topicName: " + topicName);
                  }
                  else if (diagnosticsLevel_ == IRDRecordFacility.MEDIUM_DIAGNOSTICS_LEVEL)
                  {
                    GlobalSystem.getLogFacility().debug().write("Requested handshake response from server. " +
                                                                "recordName: " + recordName + ", topicName: " + topicName);
                  }

                  // A request posted before a failover carries the old facility id and is
                  // abandoned, not sent to the new facility.
                  if(facilityId != currentFacilityId_)
                  {
                    break;
                  }

                  facility_.requestHandShakeResponse(topicName, recordName);
                }
                catch (RDException ex)
                {
                  handleConnectionException(ex);
                }
              }

              if(!isConnected_)
              {
                break;
              }
            }

            try
            {
              // Returns early when onMessage calls notifyAll, so the loop condition sees the
              // completed state without waiting out the full delay.
              recordState.wait(delay);
              currentTime += delay;
            }
            catch (Exception ex)
            {
              GlobalSystem.getLogFacility().error().write(ex);
            }

            delay *= delayIncrease;
          }

          // The topic is recorded as connected only after a successful handshake, and unsubscribe
          // uses that to report whether the record was actively listened to.
          if (recordState.getState() == RECORD_STATE_HANDSHAKE_COMPLETED)
          {
            recordState.setState(RECORD_STATE_WAITING_FOR_INITIAL_RECORD);

            synchronized(connectedTopics_)
            {
              connectedTopics_.put(topicName, recordName);
            }

            synchronized(connectionLock_)
            {
              if(isConnected_)
              {
                try
                {
                  if (diagnosticsLevel_ == IRDRecordFacility.MAX_DIAGNOSTICS_LEVEL)
                  {
                    GlobalSystem.getLogFacility().debug().write("Requested state record from server. recordName: " + recordName);
                  }
                  else if (diagnosticsLevel_ == IRDRecordFacility.MEDIUM_DIAGNOSTICS_LEVEL)
                  {
                    GlobalSystem.getLogFacility().debug().write("Requested state record from server. recordName: " + recordName);
                  }

                  facility_.requestRecord(recordName);
                }
                catch (RDException ex)
                {
                  handleConnectionException(ex);
                }
              }
            }

          }
          else // handshake failure
          {
            // On failure the state stays at 1, so plain updates for this record are ignored until
            // a later reconnect restores it.
            GlobalSystem.getLogFacility().error().write(
                "RDF proxy " + name_ + " could not handshake with server side. " +
                "topicName: " + topicName + ", recordName: " + recordName);
          }
        }
        else
        {
          // Goes straight to state 2, so the state record requested here is accepted by onMessage.
          recordState.setState(RECORD_STATE_WAITING_FOR_INITIAL_RECORD);

          synchronized(connectionLock_)
          {
            if(isConnected_)
            {
              try
              {
                if (diagnosticsLevel_ == IRDRecordFacility.MAX_DIAGNOSTICS_LEVEL)
                {
                  GlobalSystem.getLogFacility().debug().write("Requested state record from server. recordName: " + recordName);
                }
                else if (diagnosticsLevel_ == IRDRecordFacility.MEDIUM_DIAGNOSTICS_LEVEL)
                {
                  GlobalSystem.getLogFacility().debug().write("Requested state record from server. recordName: " + recordName);
                }

                facility_.requestRecord(recordName);
              }
              catch (RDException ex)
              {
                handleConnectionException(ex);
              }
            }
          }
        }
      }
    }// dispatchEvent()
  }// HandShakeRequestDispatcher

  /**
   * Immutable request posted to the handshake queue. Its facility id is the value at posting time,
   * which lets the dispatcher detect a failover that happened since.
   */
  static class HandShakeRequest
  {
    private final String recordName_;
    private final String topicName_;
    private final int facilityId_;

    public HandShakeRequest(String recordName, String topicName, int facilityId)
    {
      recordName_ = recordName;
      topicName_ = topicName;
      facilityId_ = facilityId;
    }

    public String getRecordName()
    {
      return recordName_;
    }

    public String getTopicName()
    {
      return topicName_;
    }

    public int getFacilityId()
    {
      return(facilityId_);
    }

    @Override
    public String toString()
    {
      StringBuilder sb = new StringBuilder();

      sb.append(getClass().getSimpleName()).append("[").
        append("record name=").append(recordName_).append("; ").
        append("topic name=").append(topicName_).append("; ").
        append("facility Id=").append(facilityId_).append("]");

      return sb.toString();
    }
  }// HandShakeRequest

  /**
   * Mutable per-record state and topic. Its own monitor guards state changes, and the handshake
   * dispatcher waits on it.
   */
  static class RecordState
  {
    private int state_;
    private String topicName_;

    public RecordState(int state, String topicName)
    {
      state_ = state;
      topicName_ = topicName;
    }

    public int getState()
    {
      return state_;
    }

    public void setState(int state)
    {
      state_ = state;
    }

    public String getTopicName()
    {
      return topicName_;
    }

    public void setTopicName(String newTopicName)
    {
      topicName_ = newTopicName;
    }

    @Override
    public String toString()
    {
      return "RecordState - [" + "topicName_: " + topicName_ + ", " + "state_: " + state_ + "]";
    }
  }// RecordState

  /**
   * Watches application-admin component events on the default topic session and drives failover. A
   * ready event can trigger a connect, and an unavailable or unregistered event for the current
   * facility triggers a fresh connect.
   */
  protected class AppAdminListener implements MessageListener
  {
    private TopicSubscriber componentOperatorSubscriber_;

    protected AppAdminListener()
      throws JMSException
    {
      String destName = AppAdminJMSUtil.getAppAdminDestination();
      Topic topic = GlobalSystem.getDefaultTopicSession().createTopic(destName);

      componentOperatorSubscriber_ = GlobalSystem.getDefaultTopicSession().createSubscriber(topic);
      componentOperatorSubscriber_.setMessageListener(this);
    }

    /**
     * Handles are expected as "...RDF.<name>::<device>". For "RDF.Quotes::dev1", index1 is 0 and
     * index2 is 10, so componentName is "Quotes".
     */
    public void onMessage(Message message)
    {
      try
      {
        Object event;

        if(isSessionES_)
        {
          event = message;
        }
        else
        {
          event = ((ObjectMessage)message).getObject();
        }

        if(event instanceof ComponentIsReadyEvent)
        {
          ComponentIsReadyEvent componentIsReadyEvent = (ComponentIsReadyEvent)event;
          String handle = componentIsReadyEvent.getHandle();
          int index1 = handle.indexOf("RDF.");

          if(index1 >= 0)
          {
            int index2 = handle.indexOf("::");
            String componentName = handle.substring(index1 + "RDF.".length(), index2);
            String aDeviceName = handle.substring(index2 + "::".length());

            boolean shouldConnect = false;

            synchronized(connectionLock_)
            {
              // A ready event matters only while disconnected, and only for this proxy's own name
              // or for one of the configured adjacent facility names.
              if(!isConnected_)
              {
                shouldConnect = name_.equals(componentName);

                if (!shouldConnect && null != adjacentRecordFacilityConfigProviders_)
                {
                   int icount = adjacentRecordFacilityConfigProviders_.length;

                   for(int i = 0; i < icount; i++)
                   {
                     if (adjacentRecordFacilityConfigProviders_[i].getRecordFacilityName().equals(componentName))
                     {
                         shouldConnect = true;
                         break;
                     }
                   }
                }

                if(shouldConnect)
                {
                  connectToFacility();
                }
              }
            }

            // Subscriptions are restored outside connectionLock_, keeping the usual lock order of
            // restoreSubscribtions.
            if(shouldConnect)
            {
              restoreSubscribtions();
            }
          }
        }
        else if(event instanceof ComponentIsUnavailableEvent ||
                event instanceof ComponentUnregisteredEvent)
        {
          // Both event types are handled as ComponentOperatorEvent to read the handle, and they
          // lead to the same failover.
          ComponentOperatorEvent componentEvent = (ComponentOperatorEvent)event;
          String handle = componentEvent.getHandle();
          int index1 = handle.indexOf("RDF.");

          if(index1 >= 0)
          {
            int index2 = handle.indexOf("::");
            String componentName = handle.substring(index1 + "RDF.".length(), index2);
            String aDeviceName = handle.substring(index2 + "::".length());

            // Reacts only when the lost component is the facility currently in use; loss of
            // another facility is ignored.
            if(currentAdjacentRecordFacilityName_.equals(componentName))
            {
              if(isConnected_)
              {
                fireDataFeedDisconnected(null, null, null);
              }

              synchronized(connectionLock_)
              {
                isConnected_ = false;
                connectToFacility();
              }

              restoreSubscribtions();
            }
          }
          else
          {
            // A handle without "RDF." is compared with the process handle of the current facility,
            // so the loss of the whole hosting process also starts a failover.
            if(currentAdjacentRecordFacilityProcessName_.equals(handle))
            {
              if(isConnected_)
              {
                fireDataFeedDisconnected(null, null, null);
              }

              synchronized(connectionLock_)
              {
                isConnected_ = false;
                connectToFacility();
              }

              restoreSubscribtions();
            }
          }
        }
      }
      catch (JMSException ex)
      {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }// onMessage()
  }// AppAdminListener

  /**
   * @return whether the proxy is connected to an adjacent record facility
   */
  public boolean isConnected()
  {
    return isConnected_;
  }

  /**
   * Returns the configured array itself, so callers share it with the failover logic.
   */
  public RDAdjacentRecordFacilityConfigProvider[] getAdjacentRecordFacilityConfigProviders()
  {
    return adjacentRecordFacilityConfigProviders_;
  }

  public String getCurrentAdjacentRecordFacilityName()
  {
    return currentAdjacentRecordFacilityName_;
  }
}
