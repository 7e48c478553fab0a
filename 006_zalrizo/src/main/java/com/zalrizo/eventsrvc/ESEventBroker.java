/*
 * Routes events for one process: it keeps, per topic, publisher and subscriber lists split into an
 * in-process list (index 0) and a list of adjacent-broker proxies (index 1). Local advertise,
 * subscribe, publish and their reverses, plus control events arriving from proxies, all pass
 * through onProcessIncommingEvent, which sends data events to subscribers and control events to
 * the typed processEvent handlers. Those handlers update the lists, raise admin events for local
 * admin-topic subscribers, and forward control events to adjacent proxies, remembering per topic
 * which proxies were already told. Outgoing events are serialized once by a shared functor that
 * also refuses to send an event back along its path. Most shared state is guarded by the broker's
 * own monitor, and data dispatch by a per-topic lock.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESAdvertiseEvent;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.eventsrvc.event.ESInitializeEvent;
import com.zalrizo.eventsrvc.event.ESPublisherAdvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESPublisherUnadvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscribeEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberSubscribeAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberUnsubscribeAdminEvent;
import com.zalrizo.eventsrvc.event.ESUnadvertiseEvent;
import com.zalrizo.eventsrvc.event.ESUnsubscribeEvent;
import com.zalrizo.eventsrvc.event.IESEventWriteExternalContext;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.diagnostics.IDiagnosable;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.util.multibin.DefaultBinFactory;
import com.zalrizo.util.multibin.IBinAssigner;
import com.zalrizo.util.multibin.IBinFactory;
import com.zalrizo.util.multibin.IMultiBinManager;
import com.zalrizo.util.mutabletypes.MutableInteger;
import com.zalrizo.util.xml.XMLData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;


/**
 * Event Broker definition
 */
public class ESEventBroker extends ESEventBrokerBase
    {

  /**
   * When nonzero, this JVM-wide value replaces the configured queueThreshold_ in getQueueThreshold
   * for every broker. Zero means each broker uses its own configured threshold.
   */
  static public int TEMPORARY_GLOBAL_THRESHOLD = 0;
  /**
   * JVM-wide override for the configured on-threshold delay; unlike the threshold above, it only
   * takes effect when strictly positive, so zero or a negative value leaves the configured delay
   * in force.
   */
  static public long TEMPORARY_GLOBAL_ON_THRESHOLD_DELAY = 0;

  /**
   * Initial capacity and load factor for the two "sent externally" maps when the configuration has
   * no defaultMapSize or defaultMapLoadFactor attribute.
   */
  private static final int DFLT_MAP_SIZE = 10;
  private static final float DFLT_LOAD_FACTOR = 0.75F;
  private static final int DFLT_WORKLIST_SIZE = 25;

  /**
   * Every size, get, put and remove on the per-topic registries passes one of these two indexes: 0
   * selects in-process listeners, 1 selects adjacent-broker proxies.
   */
  private static final int INTERNAL_LIST_INDEX = 0;
  private static final int EXTERNAL_LIST_INDEX = 1; 

  /**
   * Volatile so a change made from another thread is seen by the dispatch paths, which read these
   * without taking the broker lock; output defaults to the console and debugging starts off.
   */
  private volatile boolean isDebugOutputToConsole_ = true;
  private volatile int debugLevel_ = EventService.NO_DEBUG_LEVEL;

  /**
   * Owns the proxies to adjacent brokers; every forwarding loop below iterates its proxies, and it
   * also supplies this broker's assigned configuration.
   */
  private ESEventBrokerProxyManager proxyManager_;

  // this collection represents all topics being
  // advertised internally (index 0) and externally (index 1)
  private ListArraysByTopic publisherListsByTopic_;

  // this collection represents all topics being
  // subscribed to internally (index 0) and externally (index 1)
  private ESEventListenerRegistry subscriberListsByTopic_;

  
  // this collection represents all external AdjacentEventBroker's who
  // received an advertisement for a concrete topic (each collection per topic)
  private Map<ESTopic, List<IESEventListener>> advertisementsSentExternallyByTopic_;

  // this collection represents all external AdjacentEventBroker's who
  // received a subscription for a concrete topic (each collection per topic)
  private Map<ESTopic, List<IESEventListener>> subscriptionsSentExternallyByTopic_;

  private List inprocessSubscribers_;


  /**
   * Used only when a dispatched event carries a callback; processEvent registers the event with it
   * together with both listener lists before delivery.
   */
  private ESEventDispatchTracker evtDispatchTracker_;

  // this collection represents the actual topics known about
  // by this class; names of transient topics (ie. ESTemporaryTopic's)
  // are not accumulated.
  private ESTopicTree topicTree_;

  /**
   * These settings are read once from the assigned configuration in the constructor and are not
   * changed afterwards by this class.
   */
  private boolean isBlockingAdvertisements_;
  private boolean isEndPoint_;
  private long mgrCreationTime_;
  private long onThresholdDelay_;
  private int queueThreshold_;
  private boolean useQueuingInBrokerProxies_;

  /**
   * The configuration resolved through the proxy manager for this broker's startup name; it
   * supplies name, id, thresholds and the bin and stream settings.
   */
  private ESXMLData assignedEventBrokerConfigData_;

  /**
   * One writer shared by every proxy; its byte buffer and object stream are reused for each
   * outgoing event, so serialization through it is synchronized on the functor.
   */
  private ExternalOutgoingEventFunctor externalEventDispatch_;


  public int getDebugLevel()
    {
    return this.debugLevel_;
    }


  /**
   * Returns the value just stored, not the previous level.
   */
  public int setDebugLevel(int debugLevel)
    {
    this.debugLevel_ =  debugLevel;
    return debugLevel;
    }


  public boolean  isDebugOutputToConsole()
    {
    return this.isDebugOutputToConsole_;
    }


  public boolean setIsDebugOutputToConsole(boolean isDebugOutputToConsole)
    {
    this.isDebugOutputToConsole_ = isDebugOutputToConsole;
    return isDebugOutputToConsole;
    }

  /**
   * Returns the current wall-clock time in milliseconds as a decimal string, so two calls a
   * millisecond apart give different values and each temporary topic name includes the time it was
   * created.
   */
  public String getInstallationIdentifier( ) {
      return Long.toString(System.currentTimeMillis( ));
  }


  /**
   * Construction order matters: the proxy manager must exist before the assigned configuration can
   * be looked up, all registries and maps are created before the broker attaches to the network,
   * and registration with EventService comes last, once every field the handlers read is set.
   */
  public ESEventBroker(XMLData bootStrapData)
    {
    // A missing bootstrap only produces a warning; construction continues with a synthesized
    // configuration below.
    if(null == bootStrapData)
      {
      EventService.getLogFacility().warning().write
        ("BootStrap configuration for EventBroker is absent");
      }

    String startupName;
    ESXMLData eventBrokerBootStrap;

    if(null == bootStrapData)
      {
      // build a minimal configuration named after the process type
      startupName = GlobalSystem.getProcessType();
      // The synthesized document has a single EventBroker element whose only attribute is the
      // process type used as its name.
      eventBrokerBootStrap = (ESXMLData) ESXMLData.valueOf
        ("<?xml version=\"1.0\"?>\n<EventBroker\nname = \"" + startupName + "\"\n" + "/>");
      }
    else
      {
      eventBrokerBootStrap = new ESXMLData(bootStrapData);
      startupName = bootStrapData.getAttributeStringValue("name");
      }

    // The debug-level property applies only when eventServiceDebugEventBrokerName is unset or
    // equals this broker's startup name; if it names another broker, the level stays at
    // NO_DEBUG_LEVEL.
    String evtBrkName = GlobalSystem.getConfigProperties().
      getPropertyStringValue("eventServiceDebugEventBrokerName", null);

    if(null == evtBrkName || evtBrkName.equals(startupName))
      {
      setDebugLevel(GlobalSystem.getConfigProperties().
        getPropertyIntValue("eventServiceDebugLevel", getDebugLevel()));
      }

    proxyManager_ = new ESEventBrokerProxyManager(this, eventBrokerBootStrap);
    // All later settings come from this lookup result, not from the raw bootstrap document.
    assignedEventBrokerConfigData_ = proxyManager_.getLocalEventBrokerProperties(startupName);

    // For a transient broker, the bootstrap attributes are merged into the assigned configuration;
    // the name attribute is removed first so the assigned name is kept.
    if(assignedEventBrokerConfigData_.getAttributeBooleanValue("isTransient"))
      {
      bootStrapData.removeAttribute("name");
      EventService.getLogFacility().debug().write
        ("Eventbroker is adding the following additional data=" + bootStrapData);
      assignedEventBrokerConfigData_.copyData(bootStrapData);
      }

    // Queuing in broker proxies is always on; no configuration attribute controls it.
    useQueuingInBrokerProxies_ = true;
    mgrCreationTime_ = assignedEventBrokerConfigData_.getAttributeLongValue("mgrTimeOfInstantiation");
    // With no attributes configured, a broker is an end point that does not block advertisements;
    // the threshold and delay defaults come from ESDefs.
    isEndPoint_ = assignedEventBrokerConfigData_.getAttributeBooleanValue("isEndPoint", true);
    isBlockingAdvertisements_ = assignedEventBrokerConfigData_.
      getAttributeBooleanValue("isBlockingAdvertisements", false);
    queueThreshold_ = assignedEventBrokerConfigData_.getAttributeIntValue("queueThreshold", ESDefs.DFLT_EVENT_BROKER_QUEUE_THRESHOLD);
    onThresholdDelay_ = assignedEventBrokerConfigData_.getAttributeLongValue("onThresholdDelay", ESDefs.DFLT_EVENT_BROKER_ON_THRESHOLD_DELAY);
    eventBrokerName_ = assignedEventBrokerConfigData_.getAttributeStringValue("name");

    GlobalSystem.registerUninitializer(new UnInitializer());

    // The admin topic is built through the private overload with the fixed
    // ESDefs.ADMIN_TOPIC_SUBSCRIBER_ID, so it does not consume a value of temporaryTopicCounter_;
    // the cast requires EventService to resolve that name to an ESAdminTopic.
    eventBrokerId_ = assignedEventBrokerConfigData_.getAttributeIntValue("id");
    adminTopic_ = (ESAdminTopic) createTemporaryTopic(ESDefs.ADMIN_TOPIC_SUBSCRIBER_ID);

    EventService.getLogFacility().debug().write
      (new Object[] {eventBrokerName_, " config = ", assignedEventBrokerConfigData_});

    // These sizing values are used only for the two externally-sent maps, not for the publisher or
    // subscriber registries.
    int mapSize = assignedEventBrokerConfigData_.getAttributeIntValue("defaultMapSize", DFLT_MAP_SIZE);
    float loadFactor = (float) assignedEventBrokerConfigData_.
      getAttributeDoubleValue("defaultMapLoadFactor", DFLT_LOAD_FACTOR);

    publisherListsByTopic_ = new ListArraysByTopic();
    subscriberListsByTopic_ = new ESEventListenerRegistry();
    advertisementsSentExternallyByTopic_ = new HashMap<ESTopic, List<IESEventListener>>(mapSize, loadFactor);
    subscriptionsSentExternallyByTopic_ = new HashMap<ESTopic, List<IESEventListener>>(mapSize, loadFactor);
    topicTree_ = new ESTopicTree();
    evtDispatchTracker_ = new ESEventDispatchTracker(this);

    // If the output streams cannot be created, the broker cannot send anything to adjacent
    // brokers, so the error is logged and construction fails with IllegalStateException.
    try
      {
      externalEventDispatch_ = new ExternalOutgoingEventFunctor(assignedEventBrokerConfigData_);
      }
    catch(IOException ex)
      {
      EventService.getLogFacility().error().write(ex);
      throw new IllegalStateException("EventBroker " + getName() + "failed to initialized.");
      }

    proxyManager_.attachToEventBrokerNetwork(assignedEventBrokerConfigData_);

    // The diagnosable reports byte counts; when no diagnostics center exists, a warning goes to
    // standard output and the broker continues without registration.
    diagnosable_ = new Diagnosable();
    if(null != GlobalSystem.getDiagnosticsCenter())
      {
      GlobalSystem.getDiagnosticsCenter().registerDiagnosable(diagnosable_);
      }
    else
      {
      System.out.println("*** warning: could not register with GlobalSystem's DiagnosticsCenter: "
        + diagnosable_.getName());
      }

    EventService.registerEventBroker(this);
    }


  /**
   * Checks live proxies first, then a removed proxy that was kept for its caches; returns null
   * when neither knows the remote broker id.
   */
  public ESEventCache getSentEventCache(int remoteEventBrokerId) {
     ESEventBrokerProxy proxy = proxyManager_.getEventBrokerProxy(remoteEventBrokerId);
     if (null != proxy) {
        return proxy.getSentEventCache();
     }
     proxy = proxyManager_.getRemovedCachingEventBrokerProxy (remoteEventBrokerId);
     return (null != proxy) ? proxy.getSentEventCache() : null;
  }

  /**
   * Same lookup order as getSentEventCache, returning the received-side cache instead.
   */
  public ESEventCache getReceivedEventCache(int remoteEventBrokerId) {
     ESEventBrokerProxy proxy = proxyManager_.getEventBrokerProxy(remoteEventBrokerId);
     if (null != proxy) {
        return proxy.getReceivedEventCache();
     }
     proxy = proxyManager_.getRemovedCachingEventBrokerProxy (remoteEventBrokerId);
     return (null != proxy) ? proxy.getReceivedEventCache() : null;
  }

  public ESXMLData getEventBrokerConfigData() {
      return this.assignedEventBrokerConfigData_;
  }

  /**
   * The counter is read and incremented under its own monitor rather than the broker lock, so
   * concurrent callers each get a distinct id; the counter starts at 1, so the first temporary
   * topic uses 1.
   */
  public final ESTemporaryTopic createTemporaryTopic()
    {
    synchronized(temporaryTopicCounter_)
      {
      ESTemporaryTopic topic = createTemporaryTopic(temporaryTopicCounter_.getValue());
      temporaryTopicCounter_.increment();
      return topic;
      }
    }

  public ESEventDispatchTracker getEventDispatchTracker() { return this.evtDispatchTracker_; }


  /**
   * Builds the name TMP.<installation identifier>.<broker id>.<id> and resolves it through
   * EventService; the cast relies on EventService returning a temporary topic for names of this
   * form.
   */
  private ESTemporaryTopic createTemporaryTopic(int temporaryTopicId)
    {
    StringBuilder buf = new StringBuilder(100);
    buf.append("TMP").
      append('.').
      append(getInstallationIdentifier()).
      append('.').
      append(getId()).
      append('.').
      append(temporaryTopicId);

    ESTemporaryTopic topic =
        (ESTemporaryTopic) EventService.getTopicForTopicName(buf.toString());

    // Creation is logged only at medium debug level or higher, and only for topics accepted by the
    // global TopicFilter, the same guard used for most debug output in this class.
    if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_
      && TopicFilter.getInstance().isMatch(topic))
      {
      EventService.getLogFacility().debug().write
        ("Creating temporary topic " + topic, isDebugOutputToConsole());
      }

    return topic;
    }


  public ESAdminTopic getAdminTopic()
    {
    return adminTopic_;
    }


  /**
   * For example, with the global delay at 0 and a configured delay of 50, this returns 50; with
   * the global set to 200, it returns 200 for every broker.
   */
  public final long getOnThresholdDelay()
    {
    return 0L < ESEventBroker.TEMPORARY_GLOBAL_ON_THRESHOLD_DELAY
        ? ESEventBroker.TEMPORARY_GLOBAL_ON_THRESHOLD_DELAY
            : onThresholdDelay_;
  	}


  public final boolean useQueuingInBrokerProxies()
    {
    return useQueuingInBrokerProxies_;
    }


  public final boolean isEndPoint()
    {
    return isEndPoint_;
    }


  public final boolean isBlockingAdvertisements()
    {
    return isBlockingAdvertisements_;
    }


  public final long getManagerCreateTime()
    {
    return mgrCreationTime_;
    }


  /**
   * The manager class comes from multiBinManagerImplClass, defaulting to DefaultMultiBinManager,
   * and is created reflectively. Without a configured bin assigner, the manager is initialized
   * with a single bin from the factory; otherwise it gets the assigner and factory and creates
   * bins itself.
   */
  public IMultiBinManager createMultiBinManager
      (String name, boolean dispatchWholeQueue)
    {
    IMultiBinManager multiBinManager = null;

    final String className = getAssignedConfigData().
      getAttributeStringValue
        ("multiBinManagerImplClass",
        com.zalrizo.util.multibin.DefaultMultiBinManager.class.getName());

    IBinAssigner binAssigner = createBinAssigner(name);
    IBinFactory binFactory = createBinFactory(name);

    EventService.getLogFacility().debug().write
      (new Object[]{name, " creating IMultiBinManager ", className});
    
    IMultiBinManager binManager =
      (IMultiBinManager)
      com.zalrizo.util.UtilityFunctions.instantiateObject(className);

    if(null == binAssigner)
      {
      binManager.initialize(binFactory.createBin(null, dispatchWholeQueue));
      }
    else
      {
      binManager.initialize(binAssigner, binFactory, dispatchWholeQueue);
      }

    return binManager;
    }


  /**
   * Returns null when binAssignerImplClass is not configured, which makes createMultiBinManager
   * fall back to a single bin. An assigner that also implements IESBinAssigner is given this
   * broker and the label "<name> bin assigner".
   */
  protected IBinAssigner createBinAssigner(String name)
    {
    IBinAssigner binAssigner = null;

    String className = getAssignedConfigData().
      getAttributeStringValue("binAssignerImplClass", null);

    if(null != className)
      {
      EventService.getLogFacility().debug().write
        (new Object[]{name, " creating IBinAssigner ", className});
      binAssigner = (IBinAssigner)
          com.zalrizo.util.UtilityFunctions.instantiateObject
          (className, new Class[0], new Object[0]);

      if(binAssigner instanceof IESBinAssigner)
        {
        ((IESBinAssigner) binAssigner).
          initialize(this, name + " bin assigner");
        }
      }

    return binAssigner;
    }


  /**
   * Never returns null. A configured class is built with its XMLData constructor when a BinFactory
   * section exists, otherwise with its no-argument constructor; without a configured class, a
   * DefaultBinFactory is used.
   */
  protected IBinFactory createBinFactory(String name)
    {
    IBinFactory binFactory = null;

    String className = getAssignedConfigData().
      getAttributeStringValue("binFactoryImplClass", null);

    if(null != className)
      {
      XMLData configData = getAssignedConfigData().getDocumentPart
          ("BinFactory", false);

      if(null != configData)
        {
        EventService.getLogFacility().debug().write
          (new Object[]
            {name, " creating IBinFactory ", className, " using config ", configData});
        binFactory = (IBinFactory)
            com.zalrizo.util.UtilityFunctions.instantiateObject
            (className, new Class[]{XMLData.class}, new Object[]{configData});
        }
      else
        {
        EventService.getLogFacility().debug().write
          (new Object[]
            {name, " creating IBinFactory ", className});
        binFactory = (IBinFactory)
            com.zalrizo.util.UtilityFunctions.instantiateObject(className);
        }
      }

    return (null == binFactory) ? new DefaultBinFactory() : binFactory;
    }


  /**
   * Counts only in-process publishers, so a topic advertised only by adjacent brokers reports
   * false.
   */
  @Override
  public final synchronized boolean isAdvertised(ESTopic topic)
    {
    Collection localAdvertisers =
      publisherListsByTopic_.get(topic, INTERNAL_LIST_INDEX);

    return (null != localAdvertisers) && !localAdvertisers.isEmpty();
    }


  public final synchronized boolean isAdvertising(ESTopic topic, IESPublisher publisher)
    {
    return publisherListsByTopic_.contains(topic, publisher);
    }


  public final synchronized boolean isSubscribed(ESTopic topic, IESSubscriber subscriber)
    {
    return subscriberListsByTopic_.contains(topic, subscriber);
    }


  public final synchronized int getInprocessSubscriberCount(ESTopic topic)
    {
    return subscriberListsByTopic_.size(topic, INTERNAL_LIST_INDEX);
    }


  public final synchronized int getSubscriberCount(ESTopic topic)
    {
    return subscriberListsByTopic_.size(topic);
    }


  public final void connectToAdjacentEventBroker(String eventBrokerName)
    {
    proxyManager_.connectToAdjacentEventBroker(eventBrokerName);
    }



  public final void connectToMultipleAdjacentEventBroker(String[] eventBrokerNames) {
     proxyManager_.connectToMultipleAdjacentEventBrokers(eventBrokerNames);
  }

  /**
   * Returns true only when the publisher is newly added to the in-process list; a null topic or
   * repeated advertisement returns false, and an admin topic throws. The first in-process
   * publisher also raises an admin event for local admin-topic subscribers. Every accepted
   * advertisement then injects an ESAdvertiseEvent, so forwarding to adjacent brokers is decided
   * in processEvent(ESAdvertiseEvent).
   */
  public final synchronized boolean advertise(IESPublisher publisher, ESTopic topic)
    {
    if(null != topic)
      {
      if(topic instanceof ESAdminTopic)
        throw new IllegalArgumentException
          ("Publishing using an admin topic is not permitted.");

      if(publisherListsByTopic_.put(topic, INTERNAL_LIST_INDEX, publisher))
        {
        // being locally advertised for the first time here
        if(1 == publisherListsByTopic_.size(topic, INTERNAL_LIST_INDEX))
          {
          if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
						  TopicFilter.getInstance().isMatch(topic))
            {
            EventService.getLogFacility().debug().write
              (new Object[] {"First inprocess publisher to advertise [", topic,
              "] in ", eventBrokerName_}, isDebugOutputToConsole());
            }

          // send an administrative event indicating that this publisher
          // is advertising this topic
          if(!getAdminTopic().equals(topic) && 0 < subscriberListsByTopic_.
              size(getAdminTopic(), INTERNAL_LIST_INDEX))
            {
            // The true flag delivers the admin event to in-process subscribers only; admin events
            // never leave this process through this path.
            processEvent
              (new ESPublisherAdvertiseAdminEvent
              (getAdminTopic(), topic, publisher, true), true);
            }
          }

        ESEventBase event = new ESAdvertiseEvent(topic);
        // The owner is the local publisher, not a proxy, so processEvent(ESAdvertiseEvent) skips
        // the remote bookkeeping branch and goes straight to forwarding.
        ESEventUtilities.setEventOwnership(event, publisher, this.getId());

        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
					  TopicFilter.getInstance().isMatch(topic))
          {
          EventService.getLogFacility().debug().write
            (new Object[] {"Local advertisement for [", topic, "] on ", eventBrokerName_},
            isDebugOutputToConsole());
          }

        // Temporary topics are kept out of the topic tree, so wildcard subscriptions never expand
        // to them.
        if(!(topic instanceof ESTemporaryTopic))
          {
          // cache topic that was advertised for future use in advertising
          this.topicTree_.addTopic(topic);
          }

        // inject the advertise event that comes from inside this JVM
        onProcessIncommingEvent(event);

        return true;
        }
      }

    return false;
    }


  // may unregister any previously advertised topic
  public final synchronized boolean unadvertise(IESPublisher publisher, ESTopic topic)
    {
    if(null != topic &&
      publisherListsByTopic_.remove(topic, INTERNAL_LIST_INDEX, publisher))
      {
      if(!checkIfLastPublisherHasUnadvertised(topic, publisher) && 0 ==
        publisherListsByTopic_.size(topic, INTERNAL_LIST_INDEX))
        {
        // last inprocess publisher has unadvertised the topic
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
						TopicFilter.getInstance().isMatch(topic))
          {
          EventService.getLogFacility().debug().write
            (new Object[] {"Last inprocess publisher to unadvertise [", topic, "] in ",
            eventBrokerName_}, isDebugOutputToConsole());
          }

        if(!getAdminTopic().equals(topic) && 0 < subscriberListsByTopic_.
            size(getAdminTopic(), INTERNAL_LIST_INDEX))
          {
          processEvent(new ESPublisherUnadvertiseAdminEvent
            (getAdminTopic(), topic, publisher, true, false), true);
          }
        }

      // The unadvertise event is injected for every successful removal; whether it goes on to
      // adjacent brokers depends on the remaining publisher count checked in
      // processEvent(ESUnadvertiseEvent).
      ESEventBase event = new ESUnadvertiseEvent(topic);
      ESEventUtilities.setEventOwnership(event, publisher, this.getId());

      if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
				  TopicFilter.getInstance().isMatch(topic))
        {
        EventService.getLogFacility().debug().write
          (new Object[] {"Local unadvertisement for [", topic, "] on ", eventBrokerName_},
          isDebugOutputToConsole());
        }

      if(!(topic instanceof ESTemporaryTopic))
        {
        // remove the topic from the cache of advertised topics
        this.topicTree_.removeTopic(topic);
        }

      // inject the unadvertise event that comes from inside this JVM
      onProcessIncommingEvent(event);
      return true;
      }

    return false;
    }


  // return all topics that are advertised on this system by any publishers
  public final synchronized List<ESTopic> getAllAdvertisedTopics()
    {
    return publisherListsByTopic_.getAllTopics();
    }


  // return only the topics used by locally connected publishers
  public final synchronized List<ESTopic> getLocallyAdvertisedTopics()
    {
    // Returns null rather than an empty list when no topics are known, and an empty list when
    // topics exist but none has an in-process publisher. The backwards loop yields the topics in
    // reverse of getAllTopics order.
    List topicList = publisherListsByTopic_.getAllTopics();
    List retList = null;
    if ((null != topicList) && !topicList.isEmpty()) {
       retList = new ArrayList<ESTopic>(topicList.size());
       ESTopic topic = null;
       for(int i = topicList.size() - 1; 0 <= i; i--) {
          topic = (ESTopic) topicList.get(i);
          if (0 < publisherListsByTopic_.size(topic, INTERNAL_LIST_INDEX)) {
             retList.add(topic);
          }
       }
    }
    return retList;
    }


  // return all topics that are being subscribed to by any subscribers
  public final synchronized List<ESTopic> getAllSubscriptionTopics()
    {
    // Returns a new list, so callers can modify it without touching the registry.
    return new ArrayList<ESTopic>(subscriberListsByTopic_.getAllTopics( ));
    }


  // return only the subscription topics used by locally connected
  // subscribers
  public final synchronized List<ESTopic> getLocalSubscriptionTopics()
    {
    return getSubscriptionTopics(INTERNAL_LIST_INDEX);
    }


  // return only the subscription topics used by all remote JVM's
  public final synchronized List<ESTopic> getRemoteSubscriptionTopics()
    {
    return getSubscriptionTopics(EXTERNAL_LIST_INDEX);
    }


  /**
   * Returns null when the registry holds no topics; otherwise it returns a list, possibly empty,
   * of topics whose selected list is non-empty. For example, if every topic has only in-process
   * subscribers, the external index yields an empty list.
   */
  private final List<ESTopic> getSubscriptionTopics(int index)
    {
    Collection<ESTopic> topics = subscriberListsByTopic_.getAllTopics();
    List<ESTopic> retList = null;
    
    if((null != topics) && !topics.isEmpty())
      {
      retList = new ArrayList<ESTopic>(topics.size());
      ESTopic topic;
      Iterator<ESTopic> it = topics.iterator();

      while(it.hasNext())
        {
        topic = it.next();

        // only topics which have subscribers in the requested list
        if(0 < subscriberListsByTopic_.size(topic, index))
          {
          retList.add(topic);
          }
        }
      }

    return retList;
    }


  /**
   * Not synchronized on the broker; dispatch is serialized per topic inside processEvent. Returns
   * true for any event with a topic, whether or not dispatch succeeded, and false only for a null
   * event or topic.
   */
  public final boolean publish(IESPublisher publisher, ESEventBase event)
    {
    if(null != event && null != event.getTopic())
      {

      ESEventUtilities.setEventOwnership(event, publisher, this.getId());
      // Clears any visited-broker ids so the path starts empty, even when the same event object is
      // published more than once.
      ESEventUtilities.setIdsOfVisitedEventBrokers(event, null);
      event.setWasPublished();

      if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
				  TopicFilter.getInstance().isMatch(event.getTopic()))
        {
        EventService.getLogFacility().debug().write
          (new Object[] {"Publish of [", event.getTopic(), "] on ", eventBrokerName_},
          isDebugOutputToConsole());
        }

      onProcessIncommingEvent(event);
      return true;
      }

    return false;
    }


  // compiles and propagates subscriptions to other adjacent event brokers
  public final synchronized boolean subscribe(IESSubscriber subscriber, ESTopic topic)
    {
    if(null != topic)
      {
      if(false == subscriberListsByTopic_.put(topic, INTERNAL_LIST_INDEX, subscriber))
        {
        if(EventService.getLogFacility().warning().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
          {
          EventService.getLogFacility().warning().write
            (new Object[] {"Duplicate local subscription for [", topic, "] on ",
            eventBrokerName_});
          }
        return false;
        }

      if(1 == subscriberListsByTopic_.size(topic, INTERNAL_LIST_INDEX))
        {
        // first locally interested subscriber for topic
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
						TopicFilter.getInstance().isMatch(topic))
          {
          EventService.getLogFacility().debug().write
            (new Object[] {"First inprocess subscriber to subscribe to [", topic,
            "] in ", eventBrokerName_}, isDebugOutputToConsole());
          }

        // send an administrative event indicating that this subscriber
        // is subscribing to this topic
        if(!getAdminTopic().equals(topic) && 0 < subscriberListsByTopic_.
            size(getAdminTopic(), INTERNAL_LIST_INDEX))
          {
          processEvent
            (new ESSubscriberSubscribeAdminEvent
            (getAdminTopic(), topic, subscriber, true), true);
          }
        }

      // Injected even for the second and later local subscriber; repeats are not re-forwarded,
      // because each proxy already told is recorded in subscriptionsSentExternallyByTopic_.
      ESEventBase event = new ESSubscribeEvent(topic);
      ESEventUtilities.setEventOwnership(event, subscriber, this.getId());

      if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
				  TopicFilter.getInstance().isMatch(topic))
        {
        EventService.getLogFacility().debug().write
          (new Object[] {"Local subscription for [", topic, "] on ", eventBrokerName_},
          isDebugOutputToConsole());
        }

      onProcessIncommingEvent(event);
      return true;
      }

    return false;
    }


  // compiles and propagates unsubscriptions changes to other adjacent event brokers
  public final synchronized boolean unsubscribe(IESSubscriber subscriber, ESTopic topic)
    {
    if(null != topic)
      {
      if(false == subscriberListsByTopic_.remove(topic, INTERNAL_LIST_INDEX, subscriber))
        {
        if(EventService.getLogFacility().warning().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
          {
          EventService.getLogFacility().warning().write
            (new Object[] {"Duplicate local unsubscription for [", topic, "] on ",
            eventBrokerName_});
          }
        return false;
        }

      // checkIfLastSubscriberHasUnsubscribed always returns false for the admin topic, so an
      // admin-topic unsubscribe can still reach this branch; the next guard then stops the admin
      // event.
      if(!checkIfLastSubscriberHasUnsubscribed(topic, subscriber) && 0 ==
        subscriberListsByTopic_.size(topic, INTERNAL_LIST_INDEX))
        {
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
						TopicFilter.getInstance().isMatch(topic))
          {
          EventService.getLogFacility().debug().write
            (new Object[] {"Last inprocess subscriber to unsubscribe from [", topic,
            "] in ", eventBrokerName_}, isDebugOutputToConsole());
          }

        // send an administrative event indicating that this subscriber
        // has now unsubscribed from this topic
        if(!getAdminTopic().equals(topic) && 0 < this.subscriberListsByTopic_.
            size(getAdminTopic(), INTERNAL_LIST_INDEX))
          {
          processEvent
            (new ESSubscriberUnsubscribeAdminEvent
            (getAdminTopic(), topic, subscriber, true, false), true);
          }
        }

      ESEventBase event = new ESUnsubscribeEvent(topic);
      ESEventUtilities.setEventOwnership(event, subscriber, this.getId());

      if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
				  TopicFilter.getInstance().isMatch(topic))
        {
        EventService.getLogFacility().debug().write
          (new Object[] {"Submitted local unsubscribe from [", topic, "] on ", eventBrokerName_},
          isDebugOutputToConsole());
        }

      onProcessIncommingEvent(event);
      return true;
      }

    return false;
    }


  /**
   * Called when an adjacent broker goes away: for each topic the proxy advertised or subscribed,
   * an unadvertise or unsubscribe event is built as if the proxy had sent it, so the normal remote
   * handlers update the lists, raise admin events and propagate the change. The proxy is then
   * removed from both sent-externally maps, so a later reconnect is announced afresh.
   * keyContainer_ is shared scratch space and relies on the broker lock held by this method.
   */
  final synchronized void removeAdjacentEventBroker(ESEventBrokerProxy adjacentEventBrokerProxy)
    {
    keyContainer_.clear();
    // unadvertise topics that were previously advertised by removed adapter
    if(this.publisherListsByTopic_.contains(adjacentEventBrokerProxy, keyContainer_))
      {
      if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_)
        {
        EventService.getLogFacility().debug().write
          (new Object[] {adjacentEventBrokerProxy.getName(), " is being unadvertised."},
          isDebugOutputToConsole());
        }

      if(!keyContainer_.isEmpty())
        {
        ESTopic topic;
        ESEventBase event;

        for(int i = keyContainer_.size() - 1; 0 <= i; i--)
          {
          topic = (ESTopic) keyContainer_.get(i);
          event = new ESUnadvertiseEvent(topic);

          // Using the proxy as owner and its adjacent id as originator keeps the event out of the
          // "own event" check, which compares the originator with this broker's id.
          ESEventUtilities.setEventOwnership
            (event, adjacentEventBrokerProxy, adjacentEventBrokerProxy.getAdjacentEventBrokerId());

          onProcessIncommingEvent(event);
          }
        }
      }
    keyContainer_.clear();

    // unsubscribe topics that were previously subscribed by removed adapter
    if(subscriberListsByTopic_.contains(adjacentEventBrokerProxy, keyContainer_))
      {
      if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_)
        {
        EventService.getLogFacility().debug().write
          (new Object[] {adjacentEventBrokerProxy.getName(), " is being unsubscribed."},
          isDebugOutputToConsole());
        }

      if(!keyContainer_.isEmpty())
        {
        ESTopic topic;
        ESEventBase event;

        for(int i = keyContainer_.size() - 1; 0 <= i; i--)
          {
          topic = (ESTopic) keyContainer_.get(i);
          event = new ESUnsubscribeEvent(topic);

          ESEventUtilities.setEventOwnership
            (event, adjacentEventBrokerProxy, adjacentEventBrokerProxy.getAdjacentEventBrokerId());

          onProcessIncommingEvent(event);
          }
        }
      }

    // Entries are kept in the maps even when their lists become empty; the forwarding code treats
    // an empty list like a missing one.
    Map.Entry<ESTopic, List<IESEventListener>> entry;
    Iterator<Map.Entry<ESTopic, List<IESEventListener>>> it;

    // remove the adapter from the lists of advertisements sent externally
    it = advertisementsSentExternallyByTopic_.entrySet().iterator();
    while(it.hasNext())
      {
      entry = it.next();
      if(entry.getValue().remove(adjacentEventBrokerProxy))
        {
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
						TopicFilter.getInstance().isMatch(entry.getKey()))
          {
          EventService.getLogFacility().debug().write
            (new Object[] {adjacentEventBrokerProxy.getName(),
            " was removed from external advertisers list for ", entry.getKey()},
            isDebugOutputToConsole());
          }
        }
      }

    // remove the adapter from the lists of subscriptions sent externally
    it = subscriptionsSentExternallyByTopic_.entrySet().iterator();
    while(it.hasNext())
      {
      entry = it.next();
      if(entry.getValue().remove(adjacentEventBrokerProxy))
        {
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
						TopicFilter.getInstance().isMatch(entry.getKey()))
          {
          EventService.getLogFacility().debug().write
            (new Object[] {adjacentEventBrokerProxy.getName(),
            " was removed from external subscriptions list for ", entry.getKey()},
            isDebugOutputToConsole());
          }
        }
      }
    }


  final int getAdjacentEventBrokerCount ()
    {
    return proxyManager_.getAdjacentEventBrokerCount();
    }


  public final ESEventBrokerProxyManager getEventBrokerProxyManager()
    {
    return this.proxyManager_;
    }


  final XMLData getAssignedConfigData()
    {
    return assignedEventBrokerConfigData_;
    }


  /**
   * Routes every event entering the broker. Data events go to subscribers; if marked not to be
   * forwarded externally, or if they reached an end point through a proxy, they go to in-process
   * subscribers only, so an end point never relays traffic between adjacent brokers. Control
   * events go to the typed handlers, and other admin event types are ignored. Returns
   * processEvent's result for data events and true otherwise, including after an exception, which
   * is logged as a warning and not rethrown.
   */
  boolean onProcessIncommingEvent(ESEventBase event)
    {
    try
      {

      if (!ESEventUtilities.isAdminEvent(event)) {

        if(ESEventUtilities.isNotToBeForwardedExternally(event) ||
						(this.isEndPoint_ && (ESEventUtilities.getOwner(event) instanceof ESEventBrokerProxy)))
          {
          // events which are not to be sent externally, or which arrived through a proxy
          // at an end point, are dispatched to inprocess subscribers only
          return processEvent(event, true);
          }

        return processEvent(event, false);
        }
      else {

        // administrative events are handled according to their type
        if(event instanceof ESAdvertiseEvent) {
           processEvent((ESAdvertiseEvent) event);
        }
        else if(event instanceof ESUnadvertiseEvent) {
           processEvent((ESUnadvertiseEvent) event);
        }
        else if(event instanceof ESSubscribeEvent) {
           processEvent((ESSubscribeEvent) event);
          }
        else if(event instanceof ESUnsubscribeEvent) {
           processEvent((ESUnsubscribeEvent) event);
          }
        else if(event instanceof ESInitializeEvent) {
           processEvent((ESInitializeEvent) event);
          }
      }
    }
  catch(Exception ex)
    {
    EventService.getLogFacility().warning().write
      (new Object[] {eventBrokerName_, " error on incomming event queue"
      , ", event=", event.getClass().getName()
      , ", topic=", event.getTopic()
      , ", ex=", ex});
    }

  return true;
  }


  /**
   * Works in two phases. If the event came through a proxy, the proxy is recorded as an external
   * publisher: an echo of this broker's own advertisement or a repeat from the same proxy stops
   * processing, the first external publisher raises an admin event, the topic is cached, and an
   * end point stops there. Then, unless advertisements are blocked, the event is forwarded to each
   * adjacent proxy not yet told about the topic.
   */
  private final synchronized void processEvent(ESAdvertiseEvent event)
    {
    ESTopic topic = event.getTopic();

    if(ESEventUtilities.getOwner(event) instanceof ESEventBrokerProxy)
      {
      // ignore advertisements that originated from this eventbroker
      final ESEventBrokerProxy owner = (ESEventBrokerProxy) ESEventUtilities.getOwner(event);
      final int originator = event.getOriginatingEventBrokerId();
      // An originator id equal to this broker's id means the advertisement looped back through the
      // network, so it is dropped without changing any list.
      if(this.eventBrokerId_ == originator)
        {
        if(EventService.getLogFacility().warning().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
          {
          EventService.getLogFacility().warning().write
            (new Object[] {eventBrokerName_, " received it's own advertisement for [",
              topic, "] via adapter ", owner.getName()});
          }
        return;
        }

      if(!publisherListsByTopic_.put(topic, EXTERNAL_LIST_INDEX, owner))
        {
        if(EventService.getLogFacility().warning().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
          {
          EventService.getLogFacility().warning().write
            (new Object[] {eventBrokerName_, " indicates that ", owner.getName(),
            " is already advertising [", topic, "]"});
          }
        return;
        }

      if(1 == publisherListsByTopic_.size(topic, EXTERNAL_LIST_INDEX))
        {
        // this is the first external publisher for this topic!
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ && TopicFilter.getInstance().isMatch(topic))
          {
          EventService.getLogFacility().debug().write(new Object[] {owner.getName(),
            " is the first out-of-process publisher to advertise [", topic,
            "] in ", eventBrokerName_, " originating from ",
            new Integer(originator)}, isDebugOutputToConsole());
          }

        // send an administrative event indicating that this publisher
        // is now advertising this topic
        if(!getAdminTopic().equals(topic) && 0 < subscriberListsByTopic_.
            size(getAdminTopic(), INTERNAL_LIST_INDEX))
          {
          processEvent
            (new ESPublisherAdvertiseAdminEvent
            (getAdminTopic(), topic, owner, false), true);
          }
        }
      else
        {
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
						TopicFilter.getInstance().isMatch(topic))
          {
          EventService.getLogFacility().debug().write
            (new Object[] {eventBrokerName_, " indicates that ", owner.getName(),
            " is advertising [", topic, "] originating from ", new Integer(originator),
            ", pubCnt = ", new Integer(publisherListsByTopic_.size(topic))},
            isDebugOutputToConsole());
          }
        }

      if(!(topic instanceof ESTemporaryTopic))
        {
        // cache topic that was advertised for future use in advertising
        this.topicTree_.addTopic(topic);
        }

      // end-point handling - bottom of the line
      if(isEndPoint_)
        return; // we are not forwarding advertisments at all
      }

    if (isBlockingAdvertisements())
      return; // we are blocking advertisments, don't forward advertisments out

    // The per-topic list is created on first use and stored even if no proxy ends up receiving the
    // event.
    List<IESEventListener> advertisementsSentExternally = advertisementsSentExternallyByTopic_.get(topic);
    Iterator<ESEventBrokerProxy> it = this.proxyManager_.getAllAdjacentEventBrokerProxies();
    Object owner = ESEventUtilities.getOwner(event);

    if(null == advertisementsSentExternally)
      {
      advertisementsSentExternally = new ArrayList<IESEventListener>();
      advertisementsSentExternallyByTopic_.put(topic, advertisementsSentExternally);
      }

    while(it.hasNext())
      {
      ESEventBrokerProxy adjacentEventBrokerProxy =
          it.next();

      // prevent looping
      if(owner != adjacentEventBrokerProxy &&
        event.getOriginatingEventBrokerId() !=
          adjacentEventBrokerProxy.getAdjacentEventBrokerId())
        {
        // skip proxies which already received this advertisement
        if(false == advertisementsSentExternally.contains(adjacentEventBrokerProxy))
          {
          if(dispatchEvent(adjacentEventBrokerProxy, event, false))
            {
            if((EventService.MED_DEBUG_LEVEL <= this.debugLevel_ && TopicFilter.getInstance().isMatch(topic)))
              {
              if (owner == null) {
                EventService.getLogFacility().error().write(new Object[] {eventBrokerName_,
                 " has propagated the advertisement for [", topic,
                  "] to ", adjacentEventBrokerProxy.getName(),
                  " event originated from NODBODY"},
                 isDebugOutputToConsole());

              } else if(owner instanceof ESEventBrokerProxy) {
                EventService.getLogFacility().debug().write(new Object[] {eventBrokerName_,
                 " has propagated the advertisement for [", topic,
                  "] to ", adjacentEventBrokerProxy.getName(),
                  " event originated from ",
                  ((ESEventBrokerProxy) owner).getName()}, isDebugOutputToConsole());
              } else {
                EventService.getLogFacility().debug().write(new Object[] {eventBrokerName_,
                 " has propagated the advertisement for [", topic,
                  "] to ", adjacentEventBrokerProxy.getName(),
                  " event originated internally."}, isDebugOutputToConsole());
              }
            }

            // A proxy is recorded only after a successful dispatch, so a proxy whose send failed
            // is tried again on the next advertisement of the topic.
            advertisementsSentExternally.add(adjacentEventBrokerProxy);
            }
          }
        }
      }
    }


  /**
   * Mirrors the advertise handler. For an event from a proxy, the proxy is removed from the
   * external publishers, admin events are raised, the topic leaves the tree, and the proxy is
   * dropped from the list of proxies sent our subscription for this topic, so a later subscribe is
   * sent to it again. Forwarding then goes only to proxies that earlier received the
   * advertisement.
   */
  private final synchronized void processEvent(ESUnadvertiseEvent event)
    {
    ESTopic topic = event.getTopic();

    if(ESEventUtilities.getOwner(event) instanceof ESEventBrokerProxy)
      {
      // ignore unadvertisements that originated from this eventbroker
      final ESEventBrokerProxy owner = (ESEventBrokerProxy) ESEventUtilities.getOwner(event);
      final int originator = event.getOriginatingEventBrokerId();
      if(this.eventBrokerId_ == originator)
        {
        if(EventService.getLogFacility().warning().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
          {
          EventService.getLogFacility().warning().write
            (new Object[] {eventBrokerName_, " received it's own unadvertisement for [",
              topic, "] via adapter ", owner.getName()});
          }
        return;
        }

      if(!publisherListsByTopic_.remove(topic, EXTERNAL_LIST_INDEX, owner))
        {
        if(EventService.getLogFacility().warning().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
          {
          EventService.getLogFacility().warning().write
            (new Object[] {eventBrokerName_, " indicates that ", owner.getName(),
            " was NOT advertising [", topic, "]"});
          }
        return;
        }

      if(!this.checkIfLastOutOfProcessPublisherHasUnadvertised(topic, owner))
        {
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
						TopicFilter.getInstance().isMatch(topic))
          {
          EventService.getLogFacility().debug().write(new Object[] {owner.getName(),
            " is the last out-of-process publisher to unadvertise [", topic,
            "] in ", eventBrokerName_, " originating from ",
            new Integer(originator)}, isDebugOutputToConsole());
          }
        }
      else
        {
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
						TopicFilter.getInstance().isMatch(topic))
          {
          EventService.getLogFacility().warning().write(new Object[] {owner.getName(),
            " unadvertised [", topic, "] in ", eventBrokerName_,
            " originating from ", new Integer(originator)}, isDebugOutputToConsole());
          }
        }

      if(!(topic instanceof ESTemporaryTopic))
        {
        // remove the topic from the cache of advertised topics
        this.topicTree_.removeTopic(topic);
        }

      // the owner is no longer an external subscriber for this topic
      List externalSubscriptions = this.subscriptionsSentExternallyByTopic_.get(topic);
      if(null != externalSubscriptions)
        {
        if(externalSubscriptions.remove(owner))
          {
          if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ && TopicFilter.getInstance().isMatch(topic))
            {
            EventService.getLogFacility().debug().write(new Object[] {eventBrokerName_, " removed ",
              owner.getName(), " as an external subscriber to [", topic, "]"}, isDebugOutputToConsole());
            }
          }
        }

      // end-point handling - bottom of the line
      if(isEndPoint_)
        return; // we are not forwarding unadvertisments at all
      }

    if (isBlockingAdvertisements())
      return;

    List advertisementsSentExternally = advertisementsSentExternallyByTopic_.get(topic);

    if(null == advertisementsSentExternally || 0 == advertisementsSentExternally.size())
      {
      return;
      }

    // Read after the remote branch has removed the owner, so both the list and the count reflect
    // the publishers still remaining.
    final List externalPublishers = publisherListsByTopic_.get(topic, EXTERNAL_LIST_INDEX);

    Iterator<ESEventBrokerProxy> it = advertisementsSentExternally.iterator();
    ESEventBrokerProxy adapter;
    int publisherCount = publisherListsByTopic_.size(topic);
    Object owner = ESEventUtilities.getOwner(event);

    while(it.hasNext())
      {
      adapter = it.next();

      // prevent looping
      if(owner != adapter)
        {
        // propagate only when no publishers remain, or the only remaining
        // publisher is the adapter itself
        if((0 == publisherCount) || (1 == publisherCount && null != externalPublishers &&
						externalPublishers.contains(adapter)))
          {
          if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
							TopicFilter.getInstance().isMatch(topic))
            {
            EventService.getLogFacility().debug().write(new Object[] {
              eventBrokerName_, " is propogating the unadvertisement for [", topic,
              "] to ", adapter.getName()}, isDebugOutputToConsole());
            }
          // The adapter leaves the sent list before dispatch, so it is removed even if the
          // dispatch fails, and a later advertisement will be sent to it again.
          it.remove();
          dispatchEvent(adapter, event, false);
          }
        }
      }
    }


  /**
   * Returns true only when some publisher remains overall but the external list is now empty; in
   * that case it raises an admin event with its last-overall flag false. If nothing remains,
   * checkIfLastPublisherHasUnadvertised has already raised the flagged event, and this returns
   * false. Example: in-process [p], external [A]; removing A leaves a total of 1 with external 0,
   * so the result is true.
   */
  private final boolean checkIfLastOutOfProcessPublisherHasUnadvertised
      (ESTopic topic, IESPublisher publisher)
    {
    if(!this.checkIfLastPublisherHasUnadvertised(topic, publisher) && 0 ==
        publisherListsByTopic_.size(topic, EXTERNAL_LIST_INDEX))
      {
      if(!getAdminTopic().equals(topic) && 0 < subscriberListsByTopic_.
          size(getAdminTopic(), INTERNAL_LIST_INDEX))
        {
        processEvent(new ESPublisherUnadvertiseAdminEvent
          (getAdminTopic(), topic, publisher, true, false), true);
        }

      return true;
      }

    return false;
    }


  /**
   * True exactly when no publisher of either kind remains for the topic; the admin event it raises
   * carries the last-overall flag set, unless the topic is the admin topic or no one in-process
   * subscribes to the admin topic.
   */
  private boolean checkIfLastPublisherHasUnadvertised
      (ESTopic topic, IESPublisher publisher)
    {
    if(0 == this.publisherListsByTopic_.size(topic))
      {
      if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
					TopicFilter.getInstance().isMatch(topic))
        {
        EventService.getLogFacility().debug().write(new Object[] {
          "Last publisher to unadvertise from [", topic, "] in ",
          eventBrokerName_}, isDebugOutputToConsole());
        }

      if(!getAdminTopic().equals(topic) && 0 < subscriberListsByTopic_.
          size(getAdminTopic(), INTERNAL_LIST_INDEX))
        {
        processEvent(new ESPublisherUnadvertiseAdminEvent
          (getAdminTopic(), topic, publisher, true, true), true);
        }

      return true;
      }

    return false;
    }


  // sends the known advertisements and subscriptions to a newly connected proxy
  private final synchronized void processEvent(ESInitializeEvent event)
    {
    ESEventBrokerProxy proxyWhereTheEventEntered = (ESEventBrokerProxy)
      ESEventUtilities.getOwner(event);
    Collection<ESTopic> topics = publisherListsByTopic_.getAllTopics();

    if((null != topics) && !topics.isEmpty())
      {
      Iterator<ESTopic> it = topics.iterator();
      ESTopic topic;
      while(it.hasNext())
        {
        topic = it.next();

        // we do NOT want to send the admin topic across a network
        if(topic instanceof ESAdminTopic)
          continue;

        // lets not intialize the network with topics that do not have targets
        boolean propagateAdvertisement = false;
        if((0 < publisherListsByTopic_.size(topic, INTERNAL_LIST_INDEX)))
          {
          propagateAdvertisement = true;
          }
        else if(!isEndPoint() && 0 < publisherListsByTopic_.size(topic, EXTERNAL_LIST_INDEX))
          {
          // propagate if any external advertiser is not group excluded
          // from the proxy where the event entered
          List<IESEventListener> adList =
            publisherListsByTopic_.get(topic, EXTERNAL_LIST_INDEX);
          for(int i = adList.size() - 1; 0 <= i; i--)
            {
            final ESEventBrokerProxy proxy =
              (ESEventBrokerProxy) adList.get(i);
            // Each external publisher is itself a proxy; one whose adjacent broker is not excluded
            // from the new proxy's group is enough to justify the advertisement.
            if(!proxyManager_.isGroupExcluded
                (
                proxyWhereTheEventEntered.getAdjacentEventBrokerId()
                , proxy.getAdjacentEventBrokerId())
              )
              {
              propagateAdvertisement = true;
              break;
              }
            }
          }

        if(propagateAdvertisement)
          {
          ESAdvertiseEvent adEvt = new ESAdvertiseEvent(topic);
          ESEventUtilities.setEventOwnership(adEvt, this, this.getId());
          // A false listener flag sends the event through the external functor, which serializes
          // it before handing it to the proxy.
          if(dispatchEvent(proxyWhereTheEventEntered, adEvt, false))
            {
            List<IESEventListener> adList = advertisementsSentExternallyByTopic_.get(topic);

            if(null == adList)
              {
              adList = new ArrayList<IESEventListener>();
              advertisementsSentExternallyByTopic_.put(topic, adList);
              }

            adList.add(proxyWhereTheEventEntered);

            if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
								TopicFilter.getInstance().isMatch(topic))
              {
              EventService.getLogFacility().debug().write(new Object[] {eventBrokerName_,
                " has propagated advertisement for [", topic, "] to ",
                proxyWhereTheEventEntered.getName(),
                " because it is a new connection."}, isDebugOutputToConsole());
              }
            }
          }
        }
      }

    topics = subscriberListsByTopic_.getAllTopics();

    if((null != topics) && !topics.isEmpty())
      {
      Iterator<ESTopic> it = topics.iterator();
      ESTopic topic;
      while(it.hasNext())
        {
        topic = it.next();

        // we do NOT want to send the admin topic across a network
        if(topic instanceof ESAdminTopic)
          continue;

        // lets not intialize the network with topics that do not have targets
        boolean propagateSubscription = false;
        if((0 < subscriberListsByTopic_.size(topic, INTERNAL_LIST_INDEX)))
          {
          propagateSubscription = true;
          }
        else if(!isEndPoint() && 0 < subscriberListsByTopic_.size(topic, EXTERNAL_LIST_INDEX))
          {
          // propagate if any external subscriber is not group excluded
          // from the proxy where the event entered
          List<IESEventListener> subList =
            subscriberListsByTopic_.get(topic, EXTERNAL_LIST_INDEX);
          for(int i = subList.size() - 1; 0 <= i; i--)
            {
            final ESEventBrokerProxy proxy =
              (ESEventBrokerProxy) subList.get(i);
            if(!proxyManager_.isGroupExcluded
                (
                proxyWhereTheEventEntered.getAdjacentEventBrokerId()
                , proxy.getAdjacentEventBrokerId())
              )
              {
              propagateSubscription = true;
              break;
              }
            }
          }

        if(propagateSubscription)
          {
          ESSubscribeEvent subEvt = new ESSubscribeEvent(topic);
          ESEventUtilities.setEventOwnership(subEvt, this, this.getId());
          if(dispatchEvent(proxyWhereTheEventEntered, subEvt, false))
            {
            List<IESEventListener> subList = subscriptionsSentExternallyByTopic_.get(topic);

            if(null == subList)
              {
              subList = new ArrayList<IESEventListener>();
              subscriptionsSentExternallyByTopic_.put(topic, subList);
              }

            subList.add(proxyWhereTheEventEntered);

            if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
								TopicFilter.getInstance().isMatch(topic))
              {
              EventService.getLogFacility().debug().write(new Object[] {eventBrokerName_,
                " has propagated subscription for [", topic, "] to ",
                proxyWhereTheEventEntered.getName(),
                " because it is a new connection."}, isDebugOutputToConsole());
              }
            }
          }
        }
      }
    }


  // wildcard subscriptions are expanded to the concrete topics known
  private final synchronized void processEvent(ESSubscribeEvent event)
    {
    try
      {
      ESTopic topic = event.getTopic();

      if(topic.getTopicName().indexOf("*") != -1)
        {
        List<ESTopic> concreteTopics = topicTree_.collectConcreteTopics(topic);
        Iterator<ESTopic> it = concreteTopics.iterator();

        while(it.hasNext())
          {
          ESSubscribeEvent evt = new ESSubscribeEvent(it.next());
          ESEventUtilities.setEventOwnership
            (evt, ESEventUtilities.getOwner(event), event.getOriginatingEventBrokerId());

          processConcreteEvent(evt);
          }

        return;
        }

      processConcreteEvent(event);
      }
    catch(JMSException ex)
      {
      EventService.getLogFacility().error().write(ex);
      }
    }


  /**
   * Not synchronized itself; it is reached only from the synchronized
   * processEvent(ESSubscribeEvent), so it runs under the broker lock. The remote branch mirrors
   * the advertise handler; then admin-topic subscriptions are never forwarded, and each adjacent
   * proxy not yet told, other than the owner and the way back to the originator, receives the
   * subscription.
   */
  private final void processConcreteEvent(ESSubscribeEvent event)
    {
    ESTopic topic = event.getTopic();

    if(ESEventUtilities.getOwner(event) instanceof ESEventBrokerProxy)
      {
      final ESEventBrokerProxy owner = (ESEventBrokerProxy)
          ESEventUtilities.getOwner(event);
      final int originator = event.getOriginatingEventBrokerId();
      // validate that we didn't send this and we simply just received it!
      if(this.eventBrokerId_ == originator)
        {
        if(EventService.getLogFacility().warning().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
          {
          EventService.getLogFacility().warning().write
            (new Object[] {eventBrokerName_, " received a subscription for [",
            topic, "] via adapter ", owner.getName(), " that it originally sent."});
          }
        return;
        }

      if(!subscriberListsByTopic_.put(topic, EXTERNAL_LIST_INDEX, owner))
        {
        if(EventService.getLogFacility().warning().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
          {
          EventService.getLogFacility().warning().write
            (new Object[] {eventBrokerName_, " indicates that ", owner.getName(),
            " is already subscribed to [", topic, "]"});
          }
        return;
        }

      if(1 == subscriberListsByTopic_.size(topic, EXTERNAL_LIST_INDEX))
        {
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
					  TopicFilter.getInstance().isMatch(topic))
          {
          EventService.getLogFacility().debug().write(new Object[] {owner.getName(),
            " is the first out-of-process subscriber to subscribe to [", topic,
            "] in ", eventBrokerName_, " originating from ", new Integer(originator)},
            isDebugOutputToConsole());
          }

        // send an administrative event indicating that this subscriber
        // is now subscribed to this topic
        if(!getAdminTopic().equals(topic) && 0 < subscriberListsByTopic_.
            size(getAdminTopic(), INTERNAL_LIST_INDEX))
          {
          processEvent
            (new ESSubscriberSubscribeAdminEvent
            (getAdminTopic(), topic, owner, true), true);
          }
        }
      else
        {
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
					TopicFilter.getInstance().isMatch(topic))
          EventService.getLogFacility().debug().write(new Object[] {owner.getName(),
            " is subscribing to [", topic, "] on ", eventBrokerName_,
            " originating from ", new Integer(originator)}, isDebugOutputToConsole());
        }

      // end-point handling - bottom of the line
      if(isEndPoint_)
        return; // we are not forwarding subscriptions at all
      }

    // This guard also covers local subscriptions, so admin-topic subscribers never cause traffic
    // to adjacent brokers.
    if(topic instanceof ESAdminTopic)
      return; // we are not forwarding administrative subscriptions at all

    List<IESEventListener> subscriptionsSentExternally = subscriptionsSentExternallyByTopic_.get(topic);
    Iterator<ESEventBrokerProxy> it = this.proxyManager_.getAllAdjacentEventBrokerProxies();
    Object owner = ESEventUtilities.getOwner(event);

    if(null == subscriptionsSentExternally)
      {
      subscriptionsSentExternally = new ArrayList<IESEventListener>();
      subscriptionsSentExternallyByTopic_.put(topic, subscriptionsSentExternally);
      }

    while(it.hasNext())
      {
      ESEventBrokerProxy adjacentEventBrokerProxy =
          it.next();

      // prevent looping
      if(owner != adjacentEventBrokerProxy &&
        event.getOriginatingEventBrokerId() !=
          adjacentEventBrokerProxy.getAdjacentEventBrokerId())
        {
        // skip proxies which already received this subscription
        if(false == subscriptionsSentExternally.contains(adjacentEventBrokerProxy))
          {
          if(dispatchEvent(adjacentEventBrokerProxy, event, false))
            {
            if((EventService.MED_DEBUG_LEVEL <= this.debugLevel_ && TopicFilter.getInstance().isMatch(topic)))
              {
              if (owner == null) {
                 EventService.getLogFacility().error().write(new Object[] {eventBrokerName_,
                   " has propagated the subscription for [", topic,
                   "] to ", adjacentEventBrokerProxy.getName(),
                    " event originated from NODBODY"},
                  isDebugOutputToConsole());
              }
              else if(owner instanceof ESEventBrokerProxy)  {
                 EventService.getLogFacility().debug().write(new Object[] {eventBrokerName_,
                   " has propagated the subscription for [", topic,
                   "] to ", adjacentEventBrokerProxy.getName(),
                    " event originated from ",
                    ((ESEventBrokerProxy) owner).getName()},
                   isDebugOutputToConsole());
                }
                else   {
                  EventService.getLogFacility().debug().write(new Object[] {eventBrokerName_,
                   " has propagated the subscription for [", topic,
                   "] to ", adjacentEventBrokerProxy.getName(),
                    " event originated internally."},
                  isDebugOutputToConsole());
                }
             }

            // Recorded only after a successful dispatch, so failed proxies are retried on the next
            // subscription for the topic.
            subscriptionsSentExternally.add(adjacentEventBrokerProxy);
            }
          }
        }
      }
    }


  // wildcard unsubscriptions are expanded to the concrete topics known
  private final synchronized void processEvent(ESUnsubscribeEvent event)
    {
    try
      {
      ESTopic topic = event.getTopic();

      if(topic.getTopicName().indexOf("*") != -1)
        {
        List<ESTopic> concreteTopics = topicTree_.collectConcreteTopics(topic);
        Iterator<ESTopic> it = concreteTopics.iterator();

        while(it.hasNext())
          {
          ESUnsubscribeEvent evt = new ESUnsubscribeEvent(it.next());
          ESEventUtilities.setEventOwnership
            (evt, ESEventUtilities.getOwner(event), event.getOriginatingEventBrokerId());

          processConcreteEvent(evt);
          }

        return;
        }

      this.processConcreteEvent(event);
      }
    catch(JMSException ex)
      {
      EventService.getLogFacility().error().write(ex);
      }
    }


  /**
   * Runs under the broker lock taken by its only caller. Mirrors the unadvertise handler: the
   * remote branch removes the proxy from the external subscribers and raises admin events, then
   * the unsubscription goes only to proxies that earlier received the subscription, and only when
   * no subscriber remains or the sole remaining one is that proxy.
   */
  private final void processConcreteEvent(ESUnsubscribeEvent event)
    {
    final ESTopic topic = event.getTopic();

    if(ESEventUtilities.getOwner(event) instanceof ESEventBrokerProxy)
      {
      final ESEventBrokerProxy owner = (ESEventBrokerProxy)
          ESEventUtilities.getOwner(event);
      final int originator = event.getOriginatingEventBrokerId();
      // validate that we didn't send this and we simply just received it!
      if(this.eventBrokerId_ == originator)
        {
        if(EventService.getLogFacility().warning().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
          {
          EventService.getLogFacility().warning().write
            (new Object[] {eventBrokerName_, " received an unsubscription from [",
            topic, "] via adapter ", owner.getName(), " that it originally sent."});
          }
        return;
        }

      if(!subscriberListsByTopic_.remove(topic, EXTERNAL_LIST_INDEX, owner))
        {
        if(EventService.getLogFacility().warning().getOutputLevel() >= ILogger.DEFAULT_OUTPUT_LEVEL)
          {
          EventService.getLogFacility().warning().write
            (new Object[] {eventBrokerName_, " indicates that ", owner.getName(),
            " was NOT subscribed to [", topic, "]"});
          }
        return;
        }

      if(this.checkIfLastOutOfProcessSubscriberHasUnsubscribed(topic, owner))
        {
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ && TopicFilter.getInstance().isMatch(topic))
          {
          EventService.getLogFacility().debug().write(new Object[] {owner.getName(),
            " is the last out-of-process subscriber to unsubscribe from [", topic,
            "] in ", eventBrokerName_, " originating from ", new Integer(originator)},
            isDebugOutputToConsole());
          }
        }
      else
        {
        if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ && TopicFilter.getInstance().isMatch(topic))
          EventService.getLogFacility().debug().write(new Object[] {owner.getName(),
            " is no longer subscribed to [", topic, "] in ", eventBrokerName_,
            " originating from ", new Integer(originator)}, isDebugOutputToConsole());
        }

      // end-point handling - bottom of the line
      if(isEndPoint_)
        return; // we are not forwarding unsubscriptions at all
      }

    if(topic instanceof ESAdminTopic)
      return; // we are not forwarding administrative unsubscriptions at all

    List subscriptionsSentExternally = subscriptionsSentExternallyByTopic_.get(topic);

    if(null == subscriptionsSentExternally || 0 == subscriptionsSentExternally.size())
      {
      return;
      }

    final Collection<IESEventListener> externalSubscribers = subscriberListsByTopic_.get(topic, EXTERNAL_LIST_INDEX);

    Iterator<ESEventBrokerProxy> it = subscriptionsSentExternally.iterator();
    ESEventBrokerProxy adapter;
    int subscriberCount = subscriberListsByTopic_.size(topic);
    Object owner = ESEventUtilities.getOwner(event);

    while(it.hasNext())
      {
      adapter = it.next();

      // prevent looping
      if(owner != adapter)
        {
        // propagate only when no subscribers remain, or the only remaining
        // subscriber is the adapter itself
        if(0 == subscriberCount || (1 == subscriberCount && null != externalSubscribers && externalSubscribers.contains(adapter)))
          {
          if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ && TopicFilter.getInstance().isMatch(topic))
            {
            EventService.getLogFacility().debug().write(new Object[] {eventBrokerName_,
              " is propogating the unsubscription from [", topic, "] to ",
              adapter.getName()}, isDebugOutputToConsole());
            }
          // Removed from the sent list before dispatch, so the proxy will be sent the subscription
          // again if interest returns.
          it.remove();
          dispatchEvent(adapter, event, false);
          }
        }
      }
    }


  /**
   * Returns true whenever the external list for a non-admin topic is empty, whether or not
   * in-process subscribers remain. checkIfLastSubscriberHasUnsubscribed always runs first: if
   * nothing remains, it raises the admin event flagged as last overall; otherwise the event here
   * is raised with that flag false, when admin subscribers exist.
   */
  private boolean checkIfLastOutOfProcessSubscriberHasUnsubscribed
      (ESTopic topic, IESSubscriber subscriber)
    {
    if(!getAdminTopic().equals(topic) && 0 == subscriberListsByTopic_.size(topic, EXTERNAL_LIST_INDEX))
      {
       if(!checkIfLastSubscriberHasUnsubscribed(topic, subscriber)
        && 0 < subscriberListsByTopic_.size(getAdminTopic(), INTERNAL_LIST_INDEX))
        {
        processEvent(new ESSubscriberUnsubscribeAdminEvent
          (getAdminTopic(), topic, subscriber, true, false), true);
        }

      return true;
      }

    return false;
    }


  /**
   * True exactly when a non-admin topic has no subscriber of either kind; the admin topic always
   * yields false.
   */
  private boolean checkIfLastSubscriberHasUnsubscribed
      (ESTopic topic, IESSubscriber subscriber)
    {
    if(!getAdminTopic().equals(topic) && 0 == this.subscriberListsByTopic_.size(topic))
      {        
      if(EventService.MED_DEBUG_LEVEL <= this.debugLevel_ &&
				  TopicFilter.getInstance().isMatch(topic))
        {
        EventService.getLogFacility().debug().write(new Object[] {
          "Last subscriber to unsubscribe from [", topic, "] in ",
          eventBrokerName_}, isDebugOutputToConsole());
        }

      if(0 < this.subscriberListsByTopic_.size(getAdminTopic(), INTERNAL_LIST_INDEX))
        {
        processEvent(new ESSubscriberUnsubscribeAdminEvent
          (getAdminTopic(), topic, subscriber, true, true), true);
        }

      return true;
      }

    return false;
    }


  // dispatches the event to the subscribers of its topic; returns false
  // if a subscriber queue is over the threshold
  private final boolean processEvent(ESEventBase event, boolean internalSubsOnly)
    {
    ESEventListenerRegistry.TopicEntry entry = subscriberListsByTopic_.
      getTopicEntry(event.getTopic());
    
    if(null == entry)
      {
      // there is no information for this topic
      return true;
      }

    List[] subsLists = entry.getListenerLists();

    if(null == subsLists)
      {
      // there is no information for this topic
      return true;
      }


    synchronized(subsLists)
      {
      if(isClearToPost(event, internalSubsOnly, subsLists))
        {
        // it is safe to dispatch the event

        if(null != event.getCallback())
        {
          // The tracker is handed both lists before any delivery, and is called even when the call
          // returns early below for lack of in-process subscribers.
          getEventDispatchTracker().waitForDispatch(event,
            subsLists[INTERNAL_LIST_INDEX], subsLists[EXTERNAL_LIST_INDEX]);
        }

        if(null == subsLists[INTERNAL_LIST_INDEX] ||
            subsLists[INTERNAL_LIST_INDEX].isEmpty())
          {
          if(internalSubsOnly)
            return true;
          }
        else
          {
          // check to see if anyone has already deserialized the event
          if(!ESEventUtilities.wasMessageBodyDeserialized(event))
            {
            try
              {
              // Deserialization errors are logged and delivery continues with the body as it is.
              ESEventUtilities.deserializeBody(event, entry.getReusableBuffer());
              }
            catch(ClassNotFoundException ex)
              {
              EventService.getLogFacility().error().write(ex);
              }
            catch(java.io.IOException ex)
              {
              EventService.getLogFacility().error().write(ex);
              }
            }

          dispatchEventToSubscribers(event, subsLists[INTERNAL_LIST_INDEX], true);
          }

        if(internalSubsOnly)
          {
          return true;
          }

        if(null == subsLists[EXTERNAL_LIST_INDEX] || 
            subsLists[EXTERNAL_LIST_INDEX].isEmpty())
          {
          return true;
          }

        dispatchEventToSubscribers
          (event, subsLists[EXTERNAL_LIST_INDEX], false);

        // done dispatch
        return true;
        }
      }

    return false;
    }


  /**
   * Walks the list from the end and skips the event's owner, so an event is neither echoed back to
   * the proxy it arrived through nor delivered to the publisher that sent it.
   */
  private final void dispatchEventToSubscribers
    (ESEventBase event, List<IESEventListener> subs, boolean areInternalSubs)
    {

    IESEventListener listener;
    Object owner = ESEventUtilities.getOwner(event);

    for(int i = subs.size() - 1; 0 <= i; i--)
      {
      listener = subs.get(i);

      if(listener != owner)
        {
        if(EventService.HIGH_DEBUG_LEVEL <= this.debugLevel_ &&
					  TopicFilter.getInstance().isMatch(event.getTopic()))
          {
          EventService.getLogFacility().debug().write(new Object[] {
            eventBrokerName_, " is publishing [", event.getTopic(), "] to ",
            listener instanceof ESEventBrokerProxy
              ? ((ESEventBrokerProxy) listener).getName()
              : " inprocess subscriber", 
            this.getId() != event.getOriginatingEventBrokerId()
              ? ", path=" + getPathOfTravel(event)
              : " from inprocess publisher."}, isDebugOutputToConsole());
          }

        dispatchEvent(listener, event, areInternalSubs);
        }
      }
    }


  /**
   * A threshold of zero disables the check. Otherwise the in-process list is checked and, unless
   * dispatch is internal-only, the external list too; an empty list never blocks.
   */
  private final boolean isClearToPost
    (ESEventBase event, boolean internalSubsOnly, List[] subsLists)
    {
    // event can alway be sent if the threshold was not set
    if(0 == getQueueThreshold())
      return true;

    IESSubscriber[] internalSubs = null;
    IESSubscriber[] externalSubs = null;

    if(null == subsLists[INTERNAL_LIST_INDEX]
      || subsLists[INTERNAL_LIST_INDEX].isEmpty())
      {
      if(internalSubsOnly)
        // no dispatch necessary
        return true;
      }
    else
      {
      if(!isClearToPost(subsLists[INTERNAL_LIST_INDEX]))
        return false;
      }

    if(internalSubsOnly)
      // inprocess members passed test and external listeners are not
      // considered
      return true;

    if(null == subsLists[EXTERNAL_LIST_INDEX]
      || subsLists[EXTERNAL_LIST_INDEX].isEmpty())
      {
      return true;
      }
    else if(!isClearToPost(subsLists[EXTERNAL_LIST_INDEX]))
      return false;

    return true;
    }


  /**
   * Fails when any listener's queue size is strictly greater than the threshold: with a threshold
   * of 100, a queue of 100 passes and 101 fails.
   */
  private final boolean isClearToPost(List subs)
    {
    IESEventListener listener;

    for(int i = subs.size() - 1; 0 <= i; i--)
      {
      listener = (IESEventListener) subs.get(i);

      if(listener.getQueueSize() > getQueueThreshold())
        {
        return false;
        }
      }

    return true;
    }


  /**
   * Returns false without sending when the listener owns the event. In-process listeners are
   * called directly. For a proxy, an event that itself came through a proxy is relayed only if the
   * target allows relaying externally originated events and the two adjacent brokers are not
   * group-excluded. Any Throwable is logged and turned into false, which keeps the proxy out of
   * the sent-externally lists.
   */
  private final boolean dispatchEvent(IESEventListener listener, ESEventBase event
    , boolean listenerIsInprocess)
    {

    if(ESEventUtilities.getOwner(event) == listener)
    {
      EventService.getLogFacility().error().write(event.getClass().getName() + " will not be sent to it's owner topic="
			  + event.getTopic()	+ ", pathTraveled=" + getPathOfTravel(event));
      return false;
    }


    try
      {
      if(listenerIsInprocess)
        {
        listener.onEvent(event);
        return true;
        }

      final ESEventBrokerProxy proxy = (ESEventBrokerProxy) listener;
      if(ESEventUtilities.getOwner(event) instanceof ESEventBrokerProxy)
        {
        // do not propagate events pulled from remote JVMs if they are configured not to do so
        if(!proxy.areOutboundEventsOriginatedExternallySent())
          {
          return false;
          }

        // do not propagate the node group event if an exclusion was made
        // to the origin
        if(proxyManager_.isGroupExcluded
          (((ESEventBrokerProxy) ESEventUtilities.getOwner(event)).getAdjacentEventBrokerId()
          , proxy.getAdjacentEventBrokerId()))
          {
          return false;
          }
        }

      externalEventDispatch_.performWorkToExternalize
        ((ESEventBrokerProxy) listener, event);

      return true;
      }
    catch(Throwable ex)
      {
      EventService.getLogFacility().error().write(ex);
      return false;
      }
    }


  /**
   * A nonzero global value wins, including a negative one; for example, global 0 with a configured
   * 500 gives 500.
   */
  private final int getQueueThreshold()
    {
    return 0 != ESEventBroker.TEMPORARY_GLOBAL_THRESHOLD
        ? ESEventBroker.TEMPORARY_GLOBAL_THRESHOLD
            : queueThreshold_;
    }


  /**
   * Formats the originator, the visited broker ids in stored order, then this broker's id as a
   * list string; for example, origin 3, visited [5] and local id 8 give "[3, 5, 8]". The shared
   * scratch list is guarded by its own monitor because callers may not hold the broker lock.
   */
  private String getPathOfTravel(ESEventBase event)
    {
    synchronized(this.pathOfTravel_)
      {
      this.pathOfTravel_.clear();

      this.pathOfTravel_.add(new Integer(event.getOriginatingEventBrokerId()));

      int[] idsOfVisitedEventBrokers =
          ESEventUtilities.getIdsOfVisitedEventBrokers(event);
      if(null != idsOfVisitedEventBrokers
        && 0 < idsOfVisitedEventBrokers.length)
        {
        for(int i = 0;idsOfVisitedEventBrokers.length > i ; i++)
          {
          this.pathOfTravel_.add
            (new Integer(idsOfVisitedEventBrokers[i]));
          }
        }

      this.pathOfTravel_.add(new Integer(this.getId()));

      return pathOfTravel_.toString();
      }
    }


  /**
   * Sums over the proxies connected now, so bytes sent through removed proxies are not counted; a
   * null iterator counts as no proxies.
   */
  private synchronized long getBytesSent()
    {
    long bytesSent = 0;
    Iterator<ESEventBrokerProxy> it =
      proxyManager_.getAllAdjacentEventBrokerProxies();

    while(null != it && it.hasNext())
      {
      bytesSent += it.next().getBytesSent();
      }

    return bytesSent;
    }


  private synchronized long getBytesReceived()
    {
    long bytesReceived = 0;
    Iterator<ESEventBrokerProxy> it =
      proxyManager_.getAllAdjacentEventBrokerProxies();

    while(null != it && it.hasNext())
      {
      bytesReceived += it.next().getBytesRead();
      }

    return bytesReceived;
    }


  public boolean isCountingBytes()
    {
    return this.isCountingBytes_;
    }


  public synchronized void resetByteCounter()
    {
    Iterator<ESEventBrokerProxy> it =
      proxyManager_.getAllAdjacentEventBrokerProxies();

    while(null != it && it.hasNext())
      {
      it.next().resetBytesCounter();
      }
    }


  /**
   * Applies only to proxies present at the time of the call; the flag is set after all of them
   * have been started.
   */
  public synchronized void startCountingBytes(boolean resetCounter)
    {
    Iterator<ESEventBrokerProxy> it =
      proxyManager_.getAllAdjacentEventBrokerProxies();

    while(null != it && it.hasNext())
      {
      it.next().startCountingBytes(resetCounter);
      }

    this.isCountingBytes_ = true;
    }


  public synchronized void stopCountingBytes()
    {
    this.isCountingBytes_ = false;

    Iterator<ESEventBrokerProxy> it =
      proxyManager_.getAllAdjacentEventBrokerProxies();

    while(null != it && it.hasNext())
      {
      it.next().stopCountingBytes();
      }
    }


  /**
   * Returns the diagnosable's message, in the form "sent = <n>, received = <n>".
   */
  public String getByteCounts()
    {
    return this.diagnosable_.getDiagnosticMessage();
    }

  /**
   * Starts at 1 and is guarded by its own monitor in createTemporaryTopic; the admin topic does
   * not use it.
   */
  private MutableInteger temporaryTopicCounter_ =
    new MutableInteger(1);

  private ESAdminTopic adminTopic_;

  /**
   * Scratch list for removeAdjacentEventBroker, which clears it before and between uses and relies
   * on the broker lock.
   */
  private List keyContainer_ = new ArrayList();

  private List pathOfTravel_ = new ArrayList();


  /**
   * Serves as the writing context for ESEventUtilities.writeExternal: it supplies a reusable byte
   * buffer with an object stream over it, and the list of visited brokers. It also decides, before
   * serialization, whether a proxy may receive an event.
   */
  private class ExternalOutgoingEventFunctor
      implements IESEventWriteExternalContext
    {

    private ByteArrayOutputStream sendBuffer_;
    private ObjectOutputStream objectOut_;

    public ExternalOutgoingEventFunctor(XMLData configData)
        throws IOException
      {
      super();

      // Sets the initial buffer capacity, 1024 bytes unless streamBufferSize is configured; the
      // buffer grows as needed.
      int streamBufferSize = configData.getAttributeIntValue
        ("streamBufferSize", 1024);

      initializeSocketEventBuffers(streamBufferSize);
      }


    /**
     * Recreates the buffer and stream, using the number of bytes currently held in sendBuffer_ as
     * the new initial capacity.
     */
    final void initializeSocketEventBuffers()
        throws IOException
      {
      initializeSocketEventBuffers(sendBuffer_.size());
      }


    final void initializeSocketEventBuffers(int streamBufferSize)
        throws IOException
      {
      sendBuffer_ = new ByteArrayOutputStream(streamBufferSize);

      // The ObjectOutputStream constructor writes its stream header into the buffer; the reset
      // that follows discards those bytes so the buffer starts empty.
      objectOut_ = new ObjectOutputStream(sendBuffer_);

      sendBuffer_.reset();
      }



    /**
     * For an event relayed from another broker, it refuses a proxy that leads back to the origin
     * or to a broker already visited, and otherwise appends this broker's id to the visited list
     * once. The event is serialized only when it has no cached header, under the functor's lock
     * because the buffers are shared; for example, with three target proxies, only the first call
     * serializes. The proxy then receives the event.
     */
    protected final boolean performWorkToExternalize
      (ESEventBrokerProxy listener, ESEventBase event)
        throws Throwable
      {

      if(ESEventBroker.this.getId() !=
        event.getOriginatingEventBrokerId())
      {
        if(hasEventBrokerAlreadyBeenVisited(listener, event))
        {
          return false;
        }

        if(!ESEventUtilities.hasIdOfLocalBrokerAlreadyBeenAdded(event))
        {
          ESEventUtilities.addIdOfVisitedEventBroker
            (event, ESEventBroker.this.getId());
        }
      }

      if(null == ESEventUtilities.getSerializedEventHeader(event))
      {
        synchronized (this)
        {
          ESEventUtilities.writeExternal(event, this);
        }
      }

      listener.onEvent(event);

      return true;
      }


  /**
   * Checks the proxy's adjacent id first against the originator and then against each visited id;
   * either match logs a warning with the path taken and returns true.
   */
  public boolean hasEventBrokerAlreadyBeenVisited(ESEventBrokerProxy proxy, ESEventBase event) {

    // the event must not go back to where it originated
    if (event.getOriginatingEventBrokerId() == proxy.getAdjacentEventBrokerId()) {
       EventService.getLogFacility().warning().write(new Object[] {
             ESEventBroker.this.getName(),
             " has detected a loop, event ",
             event.getClass().getName(), " will not be sent to eventbroker ",
             new Integer(proxy.getAdjacentEventBrokerId()),
             " because that is where it originated.  Path taken=",
             ESEventBroker.this.getPathOfTravel(event)});

      return true;
    }

    // make sure we haven't been there already!
    int[] idsOfVisitedEventBrokers =
         ESEventUtilities.getIdsOfVisitedEventBrokers(event);

    if(null != idsOfVisitedEventBrokers)
    {
      for(int i = idsOfVisitedEventBrokers.length - 1; 0 <= i; i--)
      {
        if(idsOfVisitedEventBrokers[i]
             == proxy.getAdjacentEventBrokerId())
        {
          EventService.getLogFacility().warning().write(new Object[] {
            ESEventBroker.this.getName(),
            " has detected a loop, event ",
            event.getClass().getName(), " will not be sent to eventbroker ",
            new Integer(proxy.getAdjacentEventBrokerId()),
            " because it was already visited.  Path taken=",
            ESEventBroker.this.getPathOfTravel(event)});

          return true;
        }
      }
    }

    return false;
  }


    public boolean useCachedSerializedEventHeader()
      {
      return true;
      }


    /**
     * Writes the count of ids, then the ids from last to first: visited [4, 6] is written as 2, 6,
     * 4, and no list at all as a single 0.
     */
    public void writeIdsOfVisitedEventBrokers(ESEventBase event)
        throws java.io.IOException
      {
      // write the count followed by the visited eventbroker ids in reverse order
      int[] idsOfVisitedEventBrokers = ESEventUtilities.
        getIdsOfVisitedEventBrokers(event);

      if (null == idsOfVisitedEventBrokers)
        {
        objectOut_.writeInt(0);
        return;
        }

      objectOut_.writeInt(idsOfVisitedEventBrokers.length);

      for(int i = idsOfVisitedEventBrokers.length - 1; 0 <= i; i--)
        {

        objectOut_.writeInt(idsOfVisitedEventBrokers[i]);
        }
      }


    public ByteArrayOutputStream getByteOutStream()
      {
      return sendBuffer_;
      }


    public java.io.ObjectOutputStream getObjectOutStream()
      {
      return this.objectOut_;
      }


    /**
     * Returns null; this context provides output only through the byte buffer and the object
     * stream.
     */
    public java.io.OutputStream getOutStream()
      {
      return null;
      }
    }


  /**
   * On shutdown, it removes this broker's registered name, then polls the proxies' queues until
   * all are empty or maxWaitToEmptyQueuesOnExit seconds have passed, checking every tenth of that
   * window. For example, a 5-second setting gives 5000 ms checked every 500 ms, with the last
   * sleep cut to the time left. Zero or less skips waiting; an interruption or other exception is
   * logged as a warning.
   */
  protected class UnInitializer
      implements IUninitializer
    {

    public final void uninitialize()
      {
      try
        {
        EventService.getLogFacility().warning().write
          (ESEventBroker.this.getName() + " uninitializing.");

        // unregister the local eventbroker name
        ESEventBroker.this.proxyManager_.unregisterLocalEventBroker();

        long maxWaitMSec = 1000 * ESEventBroker.this.
          assignedEventBrokerConfigData_.getAttributeIntValue
            ("maxWaitToEmptyQueuesOnExit");

        // wait up to maxWaitMSec for the proxy queues to empty, checking every tenth
        if(0 < maxWaitMSec)
          {
          long startTime = System.currentTimeMillis();
          long timeToSleep = (maxWaitMSec / 10);
          long currentTime;

          do
            {
            Iterator<ESEventBrokerProxy> it = ESEventBroker.this.proxyManager_.
              getAllAdjacentEventBrokerProxies();

            boolean isEmpty = true;
            ESEventBrokerProxy proxy;
            while(it.hasNext() && isEmpty)
              {
              proxy = it.next();

              if(0 < proxy.getQueueSize())
                {
                isEmpty = false;
                }
              }

            if(isEmpty)
              {
              return;
              }

            currentTime = System.currentTimeMillis();
            if(currentTime + timeToSleep <= startTime + maxWaitMSec)
              {
              Thread.sleep(timeToSleep);
              }
            else if(currentTime < startTime + maxWaitMSec)
              {
              // sleep for the remaining time
              Thread.sleep((startTime + maxWaitMSec) - currentTime);
              }
            }
          while(currentTime < startTime + maxWaitMSec);
          }
        }
      catch(Exception ex)
        {
        EventService.getLogFacility().warning().write(ex);
        }
      }
    }


  /**
   * Reports the total bytes sent and received over current proxies, read under the broker lock; it
   * never reports a trouble state.
   */
  protected class Diagnosable implements IDiagnosable
    {
      public String getName()
        {
        return "EventBroker." + ESEventBroker.this.getName();
        }

      public String getDiagnosticMessage()
        {
        synchronized(ESEventBroker.this)
          {
          return "sent = " + ESEventBroker.this.getBytesSent() +
            ", received = " + ESEventBroker.this.getBytesReceived();
          }
        }

      public boolean isInTroubleState()
        {
        return false;
        }
      }


  private IDiagnosable diagnosable_;
  private boolean isCountingBytes_;
  }
