/*
 * Acts as the process-wide static hub of the event service. It holds the default event broker, the
 * broker manager (either in-process or a remote adapter), the list of registered brokers, the
 * topic registry and the table of event implementation constructors. Start-up creates the manager
 * first; initializeMappings then loads topic names and implementation classes from the manager's
 * initialization info, and only after that is the default broker created and the console command
 * registered. Topic lookups reuse cached topics or create new ones, taking ids from a local
 * counter when the manager is absent or in-process and from the manager otherwise. Each new topic
 * name is appended to a cache file, which is flushed and synced. Topic state is guarded by the
 * TopicsByTopicName_ monitor, the broker list by the EventBrokers_ monitor, and the init methods
 * by the class lock; the nested ESCmdHandler serves the "eventService"/"es" console command.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESAdvancedEvent;
import com.zalrizo.eventsrvc.event.ESAdvertiseEvent;
import com.zalrizo.eventsrvc.event.ESEvent;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.eventsrvc.event.ESHeartbeatEvent;
import com.zalrizo.eventsrvc.event.ESInitializationCompleteEvent;
import com.zalrizo.eventsrvc.event.ESInitializeEvent;
import com.zalrizo.eventsrvc.event.ESPublisherAdminEvent;
import com.zalrizo.eventsrvc.event.ESPublisherAdvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESPublisherUnadvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscribeEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberSubscribeAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberUnsubscribeAdminEvent;
import com.zalrizo.eventsrvc.event.ESUnadvertiseEvent;
import com.zalrizo.eventsrvc.event.ESUnsubscribeEvent;
import com.zalrizo.jms.eventsrvc.message.ESBytesMessage;
import com.zalrizo.jms.eventsrvc.message.ESMapMessage;
import com.zalrizo.jms.eventsrvc.message.ESMessage;
import com.zalrizo.jms.eventsrvc.message.ESObjectMessage;
import com.zalrizo.jms.eventsrvc.message.ESStreamMessage;
import com.zalrizo.jms.eventsrvc.message.ESTextMessage;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.jms.JMSException;

/**
 * Final class whose members, nested classes included, are all static, so all its state is shared
 * by the whole process.
 */
public final class EventService
{
/**
 * Debug levels in ascending order from 0 to 10, passed to the brokers through the "-debug" console
 * command.
 */
public static int NO_DEBUG_LEVEL = 0;
public static int MIN_DEBUG_LEVEL = 1;
public static int LOW_DEBUG_LEVEL = 3;
public static int MED_DEBUG_LEVEL = 5;
public static int HIGH_DEBUG_LEVEL = 8;
public static int MAX_DEBUG_LEVEL = 10;

/**
 * An empty parameter-type array makes getConstructor select the public no-argument constructor of
 * each implementation class.
 */
private static final Class[] EVENT_CONSTRUCTOR_PARAM_TYPES = new Class[0];
/**
 * An empty argument array to pair with the no-argument constructors stored in ConstructorList_.
 */
private static final Object[] EMPTY_EVENT_CONSTRUCTOR_PARAMS = new Object[0];

/**
 * Returns the default broker built by initializeEventBroker, or null until that call has run.
 */
public static final IESEventBroker getEventBroker()
{
	return EventBroker_;
}//getEventBroker()


/**
 * Scans the registered brokers under the list's lock and returns the first one whose id matches.
 * An id of zero or below never matches, so it reaches the error log and the null return.
 */
public static final IESEventBroker getEventBroker(int evtBrkrId)
{
	synchronized(EventBrokers_)
	{
		Iterator it = EventBrokers_.iterator();
		ESEventBroker evtBrkr;
		while(it.hasNext())
		{
			evtBrkr = (ESEventBroker)it.next();
			if(0 < evtBrkrId && evtBrkr.getId() == evtBrkrId)
				return evtBrkr;
		}
	}

	getLogFacility().error().write("Unable to retrieve eventbroker with id=" + evtBrkrId);

	return null;
}//getEventBroker(int)


public static final ESEventCache getReceivedEventCache(int evtBrkrId, int remoteEvtBrkrId)
{
	// A null broker (unknown id) yields a null cache instead of an exception; the cache itself is
	// chosen by the remote broker id.
	ESEventBroker evtBrkr = (ESEventBroker)getEventBroker(evtBrkrId);

	return (null != evtBrkr ? evtBrkr.getReceivedEventCache(remoteEvtBrkrId) : null);
}//getReceivedEventCache()


public static final ESEventCache getSentEventCache(int evtBrkrId, int remoteEvtBrkrId)
{
	// Same lookup as getReceivedEventCache, but for events sent to the given remote broker.
	ESEventBroker evtBrkr = (ESEventBroker)getEventBroker(evtBrkrId);

	return (null != evtBrkr ? evtBrkr.getSentEventCache(remoteEvtBrkrId) : null);
}//getSentEventCache()


public static final FieldsMetaData getDefaultFieldsMetaData()
{
	return DefaultFieldsMetaData_;
}//getDefaultFieldsMetaData()


public static final ILogFacility getLogFacility()
{
	return GlobalSystem.getLogFacility();
}//getLogFacility()


/**
 * Creates the default topic manager lazily on first use under the class lock; registerTopicManager
 * can replace it later.
 */
public static final synchronized IESTopicManager getTopicManager()
{
	if(null == TopicManager_)
		TopicManager_ = new ESDefaultTopicManager();

	return TopicManager_;
}//getTopicManager()


/**
 * Only the first call has any effect. Creating the manager is followed at once by
 * initializeMappings, which needs the manager's initialization info.
 */
public static final synchronized void initializeEventBrokerManager(XMLData eventBrokerManagerBootstrapData)
{
	if(null == EventBrokerManager_)
	{
		EventBrokerManager_ = new ESEventBrokerManager(eventBrokerManagerBootstrapData);

		initializeMappings();
	}
}//initializeEventBrokerManager()


/**
 * Only the first call builds the broker. Command registration happens inside that branch, so the
 * handler is registered once, under "eventService" with the alias "es".
 */
public static final synchronized void initializeEventBroker(XMLData eventBrokerBootstrapData)
{
	if(null == EventBroker_)
	{
		EventBroker_ = new ESEventBroker(eventBrokerBootstrapData);

		EventService.getLogFacility().debug().write("Finished initializing EventService");

		GlobalSystem.getCmdInterpreter().registerCmdHandler(CMD_EVENT_SERVICE, new ESCmdHandler(), CMD_GENERAL_USAGE, new String[]{CMD_ALIAS});
	}
}//initializeEventBroker


/**
 * Acts only when the default broker exists and the manager runs in this process; a remote adapter
 * is left untouched.
 */
public static final synchronized void initializeEventBrokerManagerAppAdminListener()
{
	if(null != EventBroker_ &&
		EventBrokerManager_ instanceof ESEventBrokerManager )
	{
		((ESEventBrokerManager)EventBrokerManager_).initializeAppAdminListener();
	}
}//initializeEventBrokerManagerAppAdminListener()


/**
 * The whole method is skipped once a manager exists, for example after
 * connectToEventBrokerManager. The manager section is optional, while a missing broker section
 * leaves isInitialized false and only logs a warning.
 */
public static final synchronized void initialize(XMLData eventServiceData)
{
	if(null == EventBrokerManager_)
	{
		if(null != eventServiceData)
		{
			XMLData eventBrokerManagerBootstrapData = eventServiceData.getDocumentPart("EventBrokerManager", false);
			if(null != eventBrokerManagerBootstrapData)
				EventService.initializeEventBrokerManager(eventBrokerManagerBootstrapData);

			XMLData eventBrokerBootstrapData = eventServiceData.getDocumentPart("EventBroker", false);
			if(null != eventBrokerBootstrapData)
				EventService.initializeEventBroker(eventBrokerBootstrapData);
			else
				EventService.getLogFacility().warning().write(0, new Object[]{"Default EventService eventBroker was not initialized!"});
		}
		else
			EventService.getLogFacility().error().write(0, new Object[]{"EventService config data was not specified initialization failed!"});
	}
}//initialize()


public static final IESEventBrokerManager getEventBrokerManager()
{
	return EventBrokerManager_;
}//getEventBrokerManager()


/**
 * Generates a name for an event broker.  The name is formatted in the
 * following pattern: <base>.<id>
 *
 * @return a generated name for an event broker
 */
public static final String generateNewEventBrokerName(String base, String id)
{
	// For example, base "Broker" and id "7" give "Broker.7".
	return base + ANONYMOUS_NAME_DELIMITER + id;
}//generateNewEventBrokerName()


/**
 * Extracts the root name from the full name.  The fullName is assumed to be base.id so
 * only the part before the first period is returned.
 */
public static final String extractRootNameFromFullName(String fullName)
{
	if(null != fullName && 0 != fullName.length()) // Ensure fullName is valid
	{
		// The first delimiter is used, so "a.b.c" gives "a", and a name without a delimiter comes
		// back whole.
		int delimIndex = fullName.indexOf(ANONYMOUS_NAME_DELIMITER);
		return (-1 == delimIndex ? fullName : fullName.substring(0, delimIndex));
	}
	else
		return null;
}//extractRootNameFromFullName()


/**
 * Extracts the id from the full name.  The fullName is assumed to be base.id so
 * only the part after the period is returned.
 */
public static final String extractIdFromFullName(String fullName)
{
	if(null != fullName && 0 != fullName.length()) // Ensure fullName is valid
	{
		// The last delimiter is used, so "a.b.c" gives "c". "abc" and "abc." (trailing delimiter)
		// both come back unchanged.
		int delimIndex = fullName.lastIndexOf(ANONYMOUS_NAME_DELIMITER);
		return (-1 == delimIndex ||
				delimIndex == (fullName.length()-1) ? fullName : fullName.substring(delimIndex+1));
	}
	else
		return null;
}//extractIdFromFullName()


public static final boolean isInitialized()
{
	// Initialized here means the default broker exists; the manager may be set even while this is
	// false.
	return (null != EventBroker_);
}//isInitialized()


public static final void setDefaultFieldsMetaData(FieldsMetaData defaultFieldsMetaData)
{
	// Unsynchronized plain assignment; callers must arrange visibility between threads themselves.
	DefaultFieldsMetaData_ = defaultFieldsMetaData;
}//setDefaultFieldsMetaData()


public static final void registerTopicManager(IESTopicManager manager)
{
	// Replaces whatever getTopicManager created or returned, without taking the class lock.
	TopicManager_ = manager;
}//registerTopicManager()


public static final Object instantiateObject(int eventImplId)
	throws InvocationTargetException,
			IllegalAccessException,
			InstantiationException
{
	// The id is an index into ConstructorList_ as loaded by initializeMappings.
	return instantiateObject(eventImplId, EMPTY_EVENT_CONSTRUCTOR_PARAMS);
}//instantiateObject(int)


public static final Object instantiateObject(int eventImplId, Object[] constructorParams)
	throws InvocationTargetException,
			IllegalAccessException,
			InstantiationException
{
	Object retVal = null;

	// An id out of range, or a call made before the mappings are loaded, yields null rather than
	// an exception.
	if( 0 <= eventImplId && null != ConstructorList_ &&
		ConstructorList_.length > eventImplId)
	{
		// The stored constructors take no arguments, so a non-empty parameter array makes
		// reflection throw IllegalArgumentException; exceptions thrown by the constructor arrive
		// wrapped in InvocationTargetException.
		retVal = ConstructorList_[eventImplId].newInstance(constructorParams);
	}

	return retVal;
}//instantiateObject(int, Object[])


public static final int getObjectImplId(Object obj)
{
	// The lookup is keyed by the exact runtime class, so a subclass of a registered class is not
	// matched. Integer.MIN_VALUE is returned for a null object or when the map has not been built
	// yet.
	int retVal = ( null != ImplIdByClass_ && null != obj ?
				ImplIdByClass_.get( obj.getClass() ) :
				Integer.MIN_VALUE);

	return retVal;
}//getObjectImplId(Object)


public static final ESTopic getTopicForTopicName(String topicName)
{
	ESTopic topic = null;

	// Unknown names are created through getTopic while the topic lock is held, so this call can
	// also throw IllegalStateException when no id can be obtained.
	if(null != topicName)
	{
		synchronized(TopicsByTopicName_)
		{
			topic = getTopic(topicName);
		}
	}
	else
		throw new IllegalArgumentException("Topic name cannot be null!");

	return topic;
}//getTopicForTopicName(String)


public static final ESTopic[] getTopicsForTopicNames(String[] topicNames)
{
	ESTopic[] topics = null;

	// Returns null for a null or empty array. Slots for null or empty names stay null in the
	// result.
	if(null != topicNames && 0 < topicNames.length)
	{
		synchronized(TopicsByTopicName_)
		{
			// Topic ids are assigned locally when there is no EventBrokerManager yet
			// or when the EventBrokerManager runs in this process.
			boolean mgrIsInProcess = (
				(
					null == getEventBrokerManager() ||
					getEventBrokerManager() instanceof ESEventBrokerManager
				) ?
				true : false
			);

			boolean newTopicWasAdded = false;

			// The shared scratch list only ever collects names for the remote manager, so it is
			// emptied before being reused under the lock.
			if(!mgrIsInProcess)
				TempTopicNameList_.clear();

			topics = new ESTopic[topicNames.length];
			// Iterates from the last index down; the second pass walks in the same order, so the
			// j-th id from the manager lines up with the j-th collected name. With names [A,B,C]
			// where A and C are unknown, the list is [C,A], the manager returns [idC,idA], and i=2
			// takes idC, i=0 takes idA.
			for(int i=topicNames.length-1; 0<=i; --i)
			{
				if( null != topicNames[i] &&
					0 != topicNames[i].length() )
				{
					topics[i] = TopicsByTopicName_.get(topicNames[i]);

					if(null == topics[i]) // A new topic needs to be created
					{
						if(mgrIsInProcess) // Assign the next topic id locally
						{
							// Pre-increment: the counter starts at -1, so the first locally
							// created topic gets id 0.
							topics[i] = addNewTopic(++TopicIdCounter_, topicNames[i]);
							if(null != topics[i])
								newTopicWasAdded = true;
						}
						else // We need to retrieve topics ids from the EventBrokerManager
						{
							// We will need to get the topicIds from the EventBrokerManager.
							TempTopicNameList_.add(topicNames[i]);
						}
					}
				}
			}

			if(!TempTopicNameList_.isEmpty())
			{
				// The manager must return exactly one id per name, in the order the names were
				// sent.
				int[] idsFromMgr = getEventBrokerManager().getTopicIds(TempTopicNameList_.toArray(new String[TempTopicNameList_.size()]));
				int j = 0;
				for(int i=topics.length-1; 0<=i; --i)
				{
					// Only slots still null were collected into the list, so this is the same
					// selection made in the first pass.
					if( null != topicNames[i] &&
						0 != topicNames[i].length() &&
						null == topics[i])
					{
						// j is advanced even for an invalid id, which keeps later names aligned; a
						// name the manager cannot resolve leaves its slot null.
						if(ESDefs.INVALID_TOPIC_ID != idsFromMgr[j++])
						{
							topics[i] = addNewTopic(idsFromMgr[j-1], topicNames[i]);
							if(null != topics[i])
								newTopicWasAdded = true;
						}
					}
				}

				TempTopicNameList_.clear();
			}

			// A single flush and sync covers the whole batch; addNewTopic has already written each
			// new name to the buffer.
			if(newTopicWasAdded)
				flushAndSyncTopicCacheToPersistentStore();
		}
	}

	return topics;
}//getTopicsForTopicNames(String[])


public static final int[] getTopicIdsForTopicNames(String[] topicNames)
{
	int[] topicIds = null;

	// Mirrors getTopicsForTopicNames but returns ids. ESDefs.INVALID_TOPIC_ID marks null or empty
	// names, and names the manager could not resolve.
	if(null != topicNames && 0 < topicNames.length)
	{
		synchronized(TopicsByTopicName_)
		{
			// Topic ids are assigned locally when there is no EventBrokerManager yet
			// or when the EventBrokerManager runs in this process.
			boolean mgrIsInProcess = (
				(
					null == getEventBrokerManager() ||
					getEventBrokerManager() instanceof ESEventBrokerManager
				) ?
				true : false
			);

			boolean newTopicWasAdded = false;

			if(!mgrIsInProcess)
				TempTopicNameList_.clear();

			topicIds = new int[topicNames.length];
			for(int i=topicNames.length-1; 0<=i; --i)
			{
				if( null != topicNames[i] &&
					0 != topicNames[i].length() )
				{
					ESTopic topic = TopicsByTopicName_.get(topicNames[i]);

					// A cached topic needs no id allocation and no trip to the manager.
					if(null != topic)
						topicIds[i] = topic.getTopicId();
					else if(mgrIsInProcess)
					{
						topic = addNewTopic(++TopicIdCounter_, topicNames[i]);
						if(null != topic)
							newTopicWasAdded = true;

						topicIds[i] = topic.getTopicId();
					}
					else // We need to retrieve topics ids from the EventBrokerManager
					{
						// INVALID_TOPIC_ID is a placeholder that the second pass uses to find
						// slots still waiting for a manager id.
						topicIds[i] = ESDefs.INVALID_TOPIC_ID;
						// We will need to get the topicIds from the EventBrokerManager.
						TempTopicNameList_.add(topicNames[i]);
					}
				}
				else
					topicIds[i] = ESDefs.INVALID_TOPIC_ID;
			}

			if(!TempTopicNameList_.isEmpty())
			{
				int[] idsFromMgr = getEventBrokerManager().getTopicIds(TempTopicNameList_.toArray(new String[TempTopicNameList_.size()]));
				int j = 0;
				for(int i=topicIds.length-1; 0<=i; --i)
				{
					if( null != topicNames[i] &&
						0 != topicNames[i].length() &&
						ESDefs.INVALID_TOPIC_ID == topicIds[i])
					{
						// As in the topic version, j moves forward on every collected name so that
						// ids stay paired with names.
						if(ESDefs.INVALID_TOPIC_ID != idsFromMgr[j++])
						{
							ESTopic topic = addNewTopic(idsFromMgr[j-1], topicNames[i]);
							if(null != topic)
								newTopicWasAdded = true;

							topicIds[i] = topic.getTopicId();
						}
					}
				}

				TempTopicNameList_.clear();
			}

			// One flush and sync for all topics added by this call.
			if(newTopicWasAdded)
				flushAndSyncTopicCacheToPersistentStore();
		}
	}

	return topicIds;
}//getTopicIdsForTopicNames(String[])


/**
 * Callers must hold the TopicsByTopicName_ lock. Unlike the batch methods, a remote manager is
 * asked about this single name through getTopicId.
 */
private static final ESTopic getTopic(String topicName)
{
	ESTopic topic = TopicsByTopicName_.get(topicName);

	if(null == topic)
	{
		// Topic ids are assigned locally when there is no EventBrokerManager yet
		// or when the EventBrokerManager runs in this process.
		boolean mgrIsInProcess = (
			(
				null == getEventBrokerManager() ||
				getEventBrokerManager() instanceof ESEventBrokerManager
			) ?
			true : false
		);

		int topicId = ESDefs.INVALID_TOPIC_ID;
		if(mgrIsInProcess) // Assign the next topic id locally
			topicId = ++TopicIdCounter_;
		else // We need to retrieve a topic id from the EventBrokerManager
			topicId = getEventBrokerManager().getTopicId(topicName);

		// An id the manager rejects throws IllegalStateException instead of returning null;
		// nothing is cached in that case.
		if(ESDefs.INVALID_TOPIC_ID != topicId) // A new topic needs to be created
			topic = addNewTopic(topicId, topicName);
		else
			throw new IllegalStateException("Unable to get topic id for topic name=" + topicName);

		if(null != topic)
			flushAndSyncTopicCacheToPersistentStore();
	}

	return topic;
}//getTopic(String)


public static final ESTopic getTopicForTopicId(int topicId)
{
	// Indexes the array directly with no lock and no bounds check. An id past the array's capacity
	// throws ArrayIndexOutOfBoundsException, and an unassigned slot gives null.
	return Topics_[topicId];
}//getTopicForTopicId(int)


protected static final int getTopicArraySize()
{
	// Returns the array capacity, which can exceed the number of registered topics.
	return Topics_.length;
}//getTopicArraySize()


public static final int getTopicCount()
{
	// Counts registered names, not array slots.
	synchronized(TopicsByTopicName_)
	{
		return TopicsByTopicName_.size();
	}
}//getTopicCount()


/**
 * Runs once, right after the manager is first set. An in-process manager is first handed the
 * built-in event and message classes; the manager's initialization info is then read to fill the
 * topic registry and the implementation-constructor table. TopicFilter is initialized next, and
 * only then is an in-process manager marked ready to receive requests.
 */
private static final void initializeMappings()
{
	if(EventBrokerManager_ instanceof ESEventBrokerManager) // This is the ESEventBrokerManager so add all the registries into maps.
	{
		ESEventBrokerManager mgr = (ESEventBrokerManager)EventBrokerManager_;

		/**
		 *        Advanced Event Support ---> BEGIN
		 */
		mgr.addObjectImpl(ESAdvancedEvent.class);
		// Fifteen classes from the event package and six from the message package are registered
		// before getInitializationInfo is called below.
		mgr.addObjectImpl(ESAdvertiseEvent.class);
		mgr.addObjectImpl(ESEvent.class);
		mgr.addObjectImpl(ESHeartbeatEvent.class);
		mgr.addObjectImpl(ESInitializationCompleteEvent.class);
		mgr.addObjectImpl(ESInitializeEvent.class);
		mgr.addObjectImpl(ESPublisherAdminEvent.class);
		mgr.addObjectImpl(ESPublisherAdvertiseAdminEvent.class);
		mgr.addObjectImpl(ESPublisherUnadvertiseAdminEvent.class);
		mgr.addObjectImpl(ESSubscribeEvent.class);
		mgr.addObjectImpl(ESSubscriberAdminEvent.class);
		mgr.addObjectImpl(ESSubscriberSubscribeAdminEvent.class);
		mgr.addObjectImpl(ESSubscriberUnsubscribeAdminEvent.class);
		mgr.addObjectImpl(ESUnadvertiseEvent.class);
		mgr.addObjectImpl(ESUnsubscribeEvent.class);
		mgr.addObjectImpl(ESBytesMessage.class);
		mgr.addObjectImpl(ESMapMessage.class);
		mgr.addObjectImpl(ESMessage.class);
		mgr.addObjectImpl(ESObjectMessage.class);
		mgr.addObjectImpl(ESStreamMessage.class);
		mgr.addObjectImpl(ESTextMessage.class);
		/**
		 *        Advanced Event Support ---> END
		 */
	}

	// This goes through the interface, so a remote adapter supplies the same initialization info
	// that an in-process manager would.
	ESInitializationInfoHolder holder = getEventBrokerManager().getInitializationInfo();

	if(null != holder)
	{
		String[] names = holder.getTopicNameList();
		if(null != names && 0 < names.length)
		{
			synchronized(TopicsByTopicName_)
			{
				// The position in the list becomes the topic id, so local ids match the manager's
				// numbering; TopicIdCounter_ is not advanced here.
				for(int i=names.length-1; 0<=i; --i)
					addNewTopic(i, names[i]);

				// All preloaded names are flushed and synced together.
				flushAndSyncTopicCacheToPersistentStore();
			}
		}

		String[] eventImplList = holder.getObjectImplList();
		if(null != eventImplList && 0 < eventImplList.length)
		{
			// Array position is the implementation id, and ImplIdByClass_ maps each class back to
			// that id, so instantiateObject and getObjectImplId are inverses.
			ConstructorList_ = new Constructor[eventImplList.length];
			ImplIdByClass_ = new ObjectToIntHashMap(eventImplList.length);

			for(int i=eventImplList.length-1; 0<=i; --i)
			{
				try
				{
					Class eventClass = Class.forName(eventImplList[i]);

					// getConstructor finds only public constructors, so each implementation class
					// needs a public no-argument constructor.
					ConstructorList_[i] = eventClass.getConstructor(EVENT_CONSTRUCTOR_PARAM_TYPES);
					ImplIdByClass_.put(eventClass, i);
				}
				catch(ClassNotFoundException ex)
				{
					EventService.getLogFacility().error().write(eventImplList[i] + " is an unknown event implementation, id=" + i);
					EventService.getLogFacility().error().write(ex);
					// A class that fails to load aborts initialization with IllegalStateException,
					// after both the message and the cause are logged.
					throw new IllegalStateException(eventImplList[i] + " is an unknown event implementation, id=" + i);
				}
				catch(NoSuchMethodException ex)
				{
					EventService.getLogFacility().error().write(eventImplList[i] + " does not implement a default constructor, id=" + i);
					EventService.getLogFacility().error().write(ex);
					// Same abort path, taken when a class lacks the required constructor.
					throw new IllegalStateException(eventImplList[i] + " does not implement a default constructor, id=" + i);
				}
			}
		}
	}//if(null != holder)

	// The filter is initialized only after topics are loaded.
	TopicFilter.initialize();

	if(EventBrokerManager_ instanceof ESEventBrokerManager) // The in-process manager can now serve requests.
		((ESEventBrokerManager)EventBrokerManager_).setReadyToReceiveRequests();
}//initializeMappings()


/**
 * An id that already has a topic returns that topic, even when its name differs from topicName.
 * Otherwise addNewTopic grows the array as needed and the cache file is synced. A negative id
 * throws from the array access.
 */
public static final ESTopic registerTopic(int topicId, String topicName)
{
	synchronized(TopicsByTopicName_)
	{
		if( Topics_.length > topicId &&
			null != Topics_[topicId] )
		{
			return Topics_[topicId];
		}
		else // This is a new topic so add it!
		{
			ESTopic topic = addNewTopic(topicId, topicName);

			if(null != topic)
				flushAndSyncTopicCacheToPersistentStore();

			return topic;
		}
	}

}//registerTopic(int,String)


/**
 * Places an already-built topic into the id array only. The name map and the cache file are not
 * touched, and a slot that is already filled keeps its existing topic, which is what gets
 * returned.
 */
static final ESTopic registerTopic(ESTopic topic)
{
	synchronized(TopicsByTopicName_)
	{
		if( Topics_.length <= topic.getTopicId() ||
			null == Topics_[topic.getTopicId()])
		{
			if(Topics_.length <= topic.getTopicId()) // Grow the topic array
			{
				// Grows by a factor of 1.75, or to exactly id+1 when that is larger. With a length
				// of 10000, id 10000 gives 17500 and id 20000 gives 20001.
				int newSize = (int)(Topics_.length * 1.75);
				ESTopic[] newTopicArray = new ESTopic[(topic.getTopicId() >= newSize ? topic.getTopicId()+1 : newSize)];
				System.arraycopy(Topics_, 0, newTopicArray, 0, Topics_.length);
				Topics_ = newTopicArray;
			}

			Topics_[topic.getTopicId()] = topic;
		}

		return Topics_[topic.getTopicId()];
	}
}//registerTopic(ESTopic)


/**
 * Callers must hold the TopicsByTopicName_ lock. A name starting with "TMP" that contains a '.'
 * has the text after its last '.' parsed as a subscriber id: ADMIN_TOPIC_SUBSCRIBER_ID yields an
 * ESAdminTopic, any other value an ESTemporaryTopic. "TMP.3.12", for example, gives 12. A
 * non-numeric suffix throws NumberFormatException.
 */
private static final ESTopic addNewTopic(int topicId, String topicName)
{
	ESTopic topic = null;

	/* Check if it is a temporary topic */
	if(topicName.startsWith("TMP"))
	{
		int subIdDelim = topicName.lastIndexOf('.');
		if(-1 != subIdDelim)
		{
			int targetSubscriberId = Integer.parseInt(topicName.substring(subIdDelim+1));
			topic = (ESDefs.ADMIN_TOPIC_SUBSCRIBER_ID == targetSubscriberId ?
						new ESAdminTopic(topicId, topicName, reusableBuffer_) :
						new ESTemporaryTopic(topicId, topicName, reusableBuffer_)
					);
		}
	}

	if(null == topic)
	{
		// All other names, including a "TMP" name with no '.', become plain topics. Every topic is
		// handed the same shared reusableBuffer_.
		topic = new ESTopic(topicId, topicName, reusableBuffer_);
	}

	// Registering a name again replaces its map entry and overwrites the slot at the new id.
	TopicsByTopicName_.put(topicName, topic);

	// Same growth rule as registerTopic(ESTopic): a factor of 1.75, or id+1 when that is larger.
	if(Topics_.length <= topicId) // Grow the topic array
	{
		int newSize = (int)(Topics_.length * 1.75);
		ESTopic[] newTopicArray = new ESTopic[(topicId >= newSize ? topicId+1 : newSize)];
		System.arraycopy(Topics_, 0, newTopicArray, 0, Topics_.length);
		Topics_ = newTopicArray;
	}

	Topics_[topicId] = topic;

	// The name is only buffered here; callers decide when to flush and sync.
	cacheTopic(topic);

	return topic;
}//addNewTopic(int,String)


/**
 * The result is indexed by topic id and sized from TopicIdCounter_, so it covers locally assigned
 * ids up to the highest one. It is null when no topic is registered. A JMSException while reading
 * a name is logged and leaves that slot null.
 */
static final String[] getAllTopicNames()
{
	synchronized(TopicsByTopicName_)
	{
		if(!TopicsByTopicName_.isEmpty())
		{
			String[] topicNames = new String[TopicIdCounter_+1];

			for(int i=TopicIdCounter_; 0<=i; --i)
			{
				try
				{
					topicNames[i] = Topics_[i].getTopicName();
				}
				catch(JMSException ex)
				{
					getLogFacility().error().write(ex);
				}
			}

			return topicNames;
		}
	}

	return null;
}//getAllTopicNames()


/**
 * FileOutputStream opened without append truncates the file, so each run starts an empty cache.
 * Missing parent directories are created. On an IOException the writers stay null, which turns
 * cacheTopic and the flush into no-ops. The uninitializer is registered even when opening fails.
 */
static final void setTopicCacheFile(String fileName)
{
	try
	{
		TopicCacheFile_ = new File(fileName);
		if(!TopicCacheFile_.exists())
		{
			File directory = TopicCacheFile_.getParentFile();
			if(null != directory && !directory.exists())
				directory.mkdirs();

			TopicCacheFile_.createNewFile();
		}

		// The chain is file stream, then character writer in the platform default charset, then
		// buffer; the file stream is kept so its descriptor can be synced.
		TopicCacheFileOut_ = new FileOutputStream(TopicCacheFile_);
		TopicCacheWriter_ = new OutputStreamWriter(TopicCacheFileOut_);
		TopicCacheBuffer_ = new BufferedWriter(TopicCacheWriter_);
	}
	catch(IOException ex)
	{
		getLogFacility().error().write(ex);
	}

	// Register the UnInitializer so the cache can be deleted properly!
	GlobalSystem.registerUninitializer(new UnInitializer());
}//setTopicCacheFile(String)


private static final void cacheTopic(ESTopic topic)
{
	if(null != TopicCacheBuffer_)
	{
		try
		{
			// Writes one topic name per line, in the order the topics were added.
			TopicCacheBuffer_.write(topic.getTopicName());
			TopicCacheBuffer_.newLine();
		}
		catch(IOException ex)
		{
			getLogFacility().error().write(ex);
		}
		catch(JMSException ex)
		{
			getLogFacility().error().write(ex);
		}
	}
}//cacheTopic(ESTopic)


private static final void flushAndSyncTopicCacheToPersistentStore()
{
	if(null != TopicCacheBuffer_)
	{
		try
		{
			// flush moves buffered text into the file stream, and getFD().sync() then forces it to
			// the storage device; both are needed for the name to survive a crash.
			TopicCacheBuffer_.flush();
			TopicCacheFileOut_.getFD().sync();
		}
		catch(IOException ex)
		{
			getLogFacility().error().write(ex);
		}
	}
}//flushAndSyncTopicCacheToPersistentStore()


static final void registerEventBroker(ESEventBroker evtBrkr)
{
	synchronized(EventBrokers_)
	{
		// Appends without checking for duplicates; the broker lookups return the first broker with
		// a matching id.
		EventBrokers_.add(evtBrkr);
	}
}//registerEventBroker(ESEventBroker)


/**
 * Builds the manager from the broker's configuration when no manager exists yet. Only the "RMI"
 * adapter kind is supported, and it is loaded by name through a constructor taking XMLData. If
 * createManagerIfNotPresent is true (the default), a failure falls back to an in-process manager.
 * If it is false, the loop retries every 5 seconds until an adapter is created. initializeMappings
 * runs in either case.
 */
static final synchronized void connectToEventBrokerManager(XMLData eventBrokerData)
{
	if(null != EventBrokerManager_)
		return;

	XMLData eventBrokerManagerBootstrapData = (null == eventBrokerData ? null : eventBrokerData.getDocumentPart("EventBrokerManager", false));
	XMLData outwardAdapterConfigData;

	// Without an EventBrokerManager section, a bare one is synthesized around adapter settings
	// taken purely from the default middleware.
	if(null == eventBrokerManagerBootstrapData)
	{
		eventBrokerManagerBootstrapData = XMLData.valueOf("<?xml version=\"1.0\"?>\n" +
											"<EventBrokerManager/>");

		outwardAdapterConfigData = initializeOutwardAdapterConfigData(null);

		eventBrokerManagerBootstrapData.addData(outwardAdapterConfigData);

		// The OutwardAdapter part is read back from the assembled document rather than the
		// standalone object being reused.
		outwardAdapterConfigData = eventBrokerManagerBootstrapData.getDocumentPart("OutwardAdapter", false);
	}
	else
	{
		outwardAdapterConfigData = eventBrokerManagerBootstrapData.getDocumentPart("OutwardAdapter", false);
		// When a section exists, its OutwardAdapter part is layered over the middleware defaults.
		outwardAdapterConfigData = initializeOutwardAdapterConfigData(outwardAdapterConfigData);
	}

	// The kind falls back to the global default middleware when the attribute is not set.
	String adapterKind = outwardAdapterConfigData.getAttributeStringValue("kind", GlobalSystem.getDefaultObjectMiddleware());

	String adapterType = null;

	// Defaults to true when the broker data or the attribute is absent.
	boolean creatEventBrokerIfNotPresent = (null != eventBrokerData ? eventBrokerData.getAttributeBooleanValue("createManagerIfNotPresent", true) : true);

	do
	{
		try
		{
			if(adapterKind.equals("RMI"))
			{
				adapterType = "com.zalrizo.eventsrvc.rmi.ESRmiOutwardEventBrokerManagerAdapter";
			}
			else
			{
				String errMsg = "Unable to create ESEventBrokerManager outward adapter because " + adapterKind + " is not supported, creating an inprocess EventBrokerManager instead!!!!";
				getLogFacility().error().write(errMsg);
				// The IllegalArgumentException for an unsupported kind is caught by the generic
				// Exception handler below, so it leads to a retry or a fallback rather than out of
				// the method.
				throw new IllegalArgumentException(errMsg);
			}

			Class eventClass = Class.forName(adapterType);

			Constructor constructor = eventClass.getConstructor(new Class[]{XMLData.class});

			EventBrokerManager_ = (IESEventBrokerManager)constructor.newInstance(new Object[]{outwardAdapterConfigData});

			getLogFacility().info().write(0, new Object[]{"Successfully created '", adapterKind, "' adapter to the EventBrokerManager."});

		}
		catch(ClassNotFoundException ex)
		{
			getLogFacility().error().write(ex);
		}
		catch(NoSuchMethodException ex)
		{
			getLogFacility().error().write(ex);
		}
		catch(InvocationTargetException ex)
		{
			// The adapter constructor itself failed; only its message is logged, and only as a
			// warning.
			getLogFacility().warning().write(ex.getMessage());
		}
		catch(IllegalAccessException ex)
		{
			getLogFacility().error().write(ex);
		}
		catch(InstantiationException ex)
		{
			getLogFacility().error().write(ex);
		}
		catch(Exception ex)
		{
			getLogFacility().warning().write(ex.getMessage());
		}

		if( null == EventBrokerManager_ &&
			!creatEventBrokerIfNotPresent )
		{
			if(0 <= getLogFacility().warning().getOutputLevel())
			{
				getLogFacility().warning().write(
					0,
					new Object[]{
						"Unable to create '", adapterKind, "' adapter to the remote EventBrokerManager, will try again in 5 seconds."
					});
			}
			// An interrupt is swallowed, so the retry loop continues.
			try { Thread.sleep(5000); } catch(InterruptedException ex) {}
		}
	}
	while(null == EventBrokerManager_ && !creatEventBrokerIfNotPresent);

	if(null == EventBrokerManager_)
	{
		getLogFacility().warning().write(
			0,
			new Object[]{
				"Unable to create ",
				adapterKind,
				" EventBrokerManager outward adapter, creating an inprocess EventBrokerManager instead!!!!"
			});

		// Fallback manager built with no configuration.
		EventBrokerManager_ = new ESEventBrokerManager();
	}

	initializeMappings();
}//connectToEventBrokerManager()


/**
 * Starts from an empty OutwardAdapter element, copies in the middleware settings for the chosen
 * kind, then copies in the caller's reference data. The reference data is copied last, and "name"
 * defaults to "EventBrokerManager" when neither source set it.
 */
private static final XMLData initializeOutwardAdapterConfigData(XMLData outwardAdapterRefData)
{
	XMLData outwardAdapterConfigData = XMLData.valueOf(
		"<?xml version=\"1.0\"?>\n" +
		"<OutwardAdapter/>");

	String kind =  (null == outwardAdapterRefData ?
						GlobalSystem.getDefaultObjectMiddleware() :
						outwardAdapterRefData.getAttributeStringValue("kind", GlobalSystem.getDefaultObjectMiddleware()) );

	XMLData objectMiddleware = GlobalSystem.getObjectMiddleware(kind);

	if(null != objectMiddleware)
		outwardAdapterConfigData.copyData(objectMiddleware);

	if(null != outwardAdapterRefData)
		outwardAdapterConfigData.copyData(outwardAdapterRefData);

	if(!outwardAdapterConfigData.isAttributeSet("name"))
		outwardAdapterConfigData.setAttributeValue("name", "EventBrokerManager");

	return outwardAdapterConfigData;
}//initializeOutwardAdapterConfigData(XMLData)


/**
 * Static inner class used to uninitialize the event service
 */
protected static class UnInitializer implements IUninitializer
{
	public final void uninitialize()
	{
		try
		{
			getLogFacility().warning().write("EventService is uninitializing.");

			if(null != TopicCacheBuffer_)
			{
				// Closing the BufferedWriter also closes the writer and file stream beneath it.
				TopicCacheBuffer_.close();
				TopicCacheBuffer_ = null;
			}

			if(null != TopicCacheBuffer_)
			{
				TopicCacheWriter_.close();
				TopicCacheBuffer_ = null;
			}

			if(null != TopicCacheBuffer_)
			{
				TopicCacheFileOut_.close();
				TopicCacheBuffer_ = null;
			}

			if(null != TopicCacheFile_)
			{
				// The result of delete is not checked; the reference is cleared either way.
				TopicCacheFile_.delete();
				TopicCacheFile_ = null;
			}
		}
		catch(Exception ex)
		{
			getLogFacility().warning().write(ex);
		}
	}//uninitialize()

}//EventService.UnInitializer


/**
 * inner class used to provide command interpretter support to event service
 */
public static class ESCmdHandler
		implements ICmdHandler
{
	/**
	 * args[0] picks the subcommand by exact, case-sensitive match. Missing or unknown subcommands
	 * print the general usage, and every path returns 0.
	 */
	public int commandEntered(Writer writer, String command, String[] args)
	{
		if( 1 <= args.length )
		{
			if(args[0].equals(CMD_TOPIC_DUMP))
			{
				dumpTopicMap(writer);
				return 0;
			}

			if(args[0].equals(CMD_DEBUG))
			{
				setDebugLevel(writer, args);
				return 0;
			}

			if(args[0].equals(CMD_BYTE_COUNTER))
			{
				setByteCounter(writer, args);
				return 0;
			}

			if(args[0].equals(CMD_DUMP_EVENT_RECEIVED))
			{
				dumpEventReceived(writer, args);
				return 0;
			}

			if(args[0].equals(CMD_DUMP_EVENT_SENT))
			{
				dumpEventSent(writer, args);
				return 0;
			}

			if(args[0].equals(CMD_EVT_IMPL_CACHE))
			{
				dumpEventImplDump(writer);
				return 0;
			}

			if(args[0].equals(CMD_FILTER))
			{
				filter(writer, args);
				return 0;
			}
		}

		UtilityFunctions.writeln(writer, CMD_GENERAL_USAGE);

		return 0;
	}//commandEntered


	/**
	 * Output goes to the debug log, one line per id; the writer only receives "Done.".
	 */
	protected void dumpTopicMap(Writer writer)
	{
		synchronized(TopicsByTopicName_)
		{
			// When no id has been assigned locally (counter still -1, for example when ids came
			// from a remote manager), the map size is used; otherwise ids 0 through the counter
			// are listed.
			int size = (-1 == TopicIdCounter_ ? TopicsByTopicName_.size() : TopicIdCounter_+1);
			for(int i=0; i<size; ++i)
			{
				StringBuffer msg = new StringBuffer();
				msg.append("Topic mapping ");
				msg.append(i);
				msg.append(" ---> ");
				msg.append(Topics_[i]);
				GlobalSystem.getLogFacility().debug().write(msg, true);
			}
		}

		if(null != writer)
			UtilityFunctions.writeln(writer, "Done.");

		return;
	}//dumpTopicMap(Writer)


	protected void dumpEventImplDump(Writer writer)
	{
		// Lists each implementation id with the class that declares its stored constructor.
		int size = ConstructorList_.length;
		for(int i=0; i<size; ++i)
		{
			StringBuffer msg = new StringBuffer();
			msg.append("Evt impl ");
			msg.append(i);
			msg.append(" ---> ");
			msg.append(ConstructorList_[i].getDeclaringClass().getName());
			getLogFacility().debug().write(msg, true);
		}

		if(null != writer)
			UtilityFunctions.writeln(writer, "Done.");

		return;
	}//dumpEventImplDump(Writer)


	/**
	 * Expects three integer arguments after the subcommand; Integer.parseInt throws
	 * NumberFormatException on non-numeric input.
	 */
	protected void dumpEventReceived(Writer writer, String[] args)
	{
		// Syntax: es -dumpEventReceived <eventBrokerId> <remoteEventBrokerId> <eventNum>

		int eventBrokerId = Integer.parseInt(args[1]);
		int remoteEventBrokerId = Integer.parseInt(args[2]);
		int eventNum = Integer.parseInt(args[3]);

		ESEventCache cache = getReceivedEventCache(eventBrokerId, remoteEventBrokerId);
		if(null != cache)
		{
			dumpEvent(cache, eventBrokerId, remoteEventBrokerId, eventNum);
		}
		else
			getLogFacility().debug().write("No received event cache for eventBrokerId=" + eventBrokerId + ", remoteEventBrokerId=" + remoteEventBrokerId);

		// "Done" is written whether or not a cache or an event was found; the details go to the
		// debug log.
		UtilityFunctions.writeln(writer, "Done for received event, eventBrokerId=" + eventBrokerId + ", remoteEventBrokerId=" + remoteEventBrokerId + ", eventNum=" + eventNum);

		return;
	}//dumpEventReceived(Writer, String[])


	/**
	 * Same argument rules as dumpEventReceived, but reads the sent-event cache.
	 */
	protected void dumpEventSent(Writer writer, String[] args)
	{
		// Syntax: es -dumpEventSent <eventBrokerId> <remoteEventBrokerId> <eventNum>

		int eventBrokerId = Integer.parseInt(args[1]);
		int remoteEventBrokerId = Integer.parseInt(args[2]);
		int eventNum = Integer.parseInt(args[3]);

		ESEventCache cache = getSentEventCache(eventBrokerId, remoteEventBrokerId);
		if(null != cache)
		{
			dumpEvent(cache, eventBrokerId, remoteEventBrokerId, eventNum);
		}
		else
			getLogFacility().debug().write("No sent event cache for eventBrokerId=" + eventBrokerId + ", remoteEventBrokerId=" + remoteEventBrokerId);

		UtilityFunctions.writeln(writer, "Done for sent event, eventBrokerId=" + eventBrokerId + ", remoteEventBrokerId=" + remoteEventBrokerId + ", eventNum=" + eventNum);

		return;
	}//dumpEventSent(Writer, String[])


	/**
	 * Looks the event up by number and logs its serialized body as hex. Object messages carrying
	 * an RPTEvent also get that event's toString(2) output.
	 */
	protected void dumpEvent(ESEventCache cache, int eventBrokerId, int remoteEventBrokerId, int eventNum)
	{
		ESEventBase evt = cache.get(eventNum);

		if(null != evt)
		{
			byte[] serializedMsg = ESEventUtilities.getSerializedEventBody(evt);

			if(evt instanceof ESObjectMessage)
			{
				try
				{
					Object obj = ((ESObjectMessage) evt).getObject();

					if(obj instanceof RPTEvent)
					{
						getLogFacility().debug().write(
							"\neventBrokerId=" + eventBrokerId +
							", remoteEventBrokerId=" + remoteEventBrokerId +
							", eventNum=" + eventNum +
							", size=" + serializedMsg.length +
							" bytes\n\nrptEvt=" + ((RPTEvent)obj).toString(2) +
							"\n\ndata=" + UtilityFunctions.bytesToHexString(serializedMsg));
					}
					else
					{
						getLogFacility().debug().write(
							"eventBrokerId=" + eventBrokerId +
							", remoteEventBrokerId=" + remoteEventBrokerId +
							", eventNum=" + eventNum +
							", size=" + serializedMsg.length +
							" bytes, object data=" + UtilityFunctions.bytesToHexString(serializedMsg));
					}
				}
				catch(JMSException ex)
				{
					getLogFacility().error().write(ex);
				}
			}
			else
			{
				getLogFacility().debug().write("Size=" + serializedMsg.length + " bytes, data=" + UtilityFunctions.bytesToHexString(serializedMsg));
			}
		}
		else
			getLogFacility().debug().write("Event " + eventNum + " is not in the cache.");

		return;
	}//dumpEvent(ESEventCache,int,int,int)


	/**
	 * Chooses the action from the argument count and args[1]. Most changes are followed by
	 * dumpFilter so the writer shows the new state; unrecognized forms print the filter usage.
	 */
	protected void filter(Writer writer, String[] args)
	{
		// dump current configuration
		if(1 == args.length)
		{
			TopicFilter.getInstance().dumpFilter(writer);
		}
		// display command help
		else if( 2 == args.length &&
			( args[1].equals("?") ||
			args[1].equalsIgnoreCase("h") ||
			args[1].equalsIgnoreCase("help") )
		)
		{
			UtilityFunctions.writeln(writer, CMD_FILTER_USAGE);
		}
		// clear the filter pattern or topic
		else if( 1 < args.length &&
			args[1].equals("-clear") )
		{
			// Both parts of the filter are cleared when no target is given, while "topics" or
			// "pattern" (any case) clears only one part.
			if( 2 < args.length )
			{
				// clear the topic filter
				if( args[2].equalsIgnoreCase("topics") )
				{
					TopicFilter.getInstance().clearTopics();
					UtilityFunctions.writeln(writer, "es debug topic list cleared.");
					TopicFilter.getInstance().dumpFilter(writer);
				}
				// clear the pattern from the filter
				else if( args[2].equalsIgnoreCase("pattern") )
				{
					TopicFilter.getInstance().clearPattern();
					UtilityFunctions.writeln(writer, "es debug topic pattern cleared.");
					TopicFilter.getInstance().dumpFilter(writer);
				}
				// invalid parameter error
				else
				{
					UtilityFunctions.writeln(writer, "'" + args[2] + "' is not a valid paramter for ---> es -filter -clear");
				}
			}
			else
			{
				// clear the topic filter
				TopicFilter.getInstance().clearTopics();
				// clear the pattern from the filter
				TopicFilter.getInstance().clearPattern();
				UtilityFunctions.writeln(writer, "es debug topic filter cleared.");
			}
		}
		// setup the pattern filter
		else if( 1 < args.length &&
			args[1].equals("-pattern") )
		{
			if( 2 < args.length)
			{
				// The pattern text goes to TopicFilter, which reports parse problems through the
				// writer.
				TopicFilter.getInstance().initializePatternParser(args[2], writer);
				TopicFilter.getInstance().dumpFilter(writer);
			}
			else
			{
				UtilityFunctions.writeln(writer, "pattern must be specified for ---> es -filter -pattern");
			}
		}
		// add an item to the topic list
		else if( 1 < args.length &&
			args[1].equals("-add") )
		{
			if( 2 < args.length )
			{
				// add the provided ids for the filter
				if( args[2].equalsIgnoreCase("-topicId") )
				{
					if( 3 < args.length )
					{
						TopicFilter.getInstance().addTopics( parseTopicIds(args[3], writer) );
						TopicFilter.getInstance().dumpFilter(writer);
					}
					else
					{
						UtilityFunctions.writeln(writer, "Missing parameter for es -add -topicId please include the list of topicIds [<topicId>|<topicId,...>]");
					}
				}
				// add the provided names
				else if( args[2].equalsIgnoreCase("-topicName") )
				{
					if( 3 < args.length )
					{
						TopicFilter.getInstance().addTopics( parseTopicNames(args[3], writer) );
						TopicFilter.getInstance().dumpFilter(writer);
					}
					else
					{
						UtilityFunctions.writeln(writer, "Missing parameter for es -add -topicName please include the list of topicNames [-topicName <topicName>|<topicName,...>]");
					}
				}
				else
				{
					UtilityFunctions.writeln(writer, args[2] + " is an invalid parameter for es -add, please include the following ---> [-topicId <topicId>|<topicId,...>] | [-topicName <topicName>|<topicName,...>]");
				}

			}
			else
			{
				UtilityFunctions.writeln(writer, "Missing parameter for es -add please include the following ---> [-topicId <topicId>|<topicId,...>] | [-topicName <topicName>|<topicName,...>]");
			}
		}
		// remove an item from the topic list
		else if( 1 < args.length &&
			args[1].equals("-rmv") )
		{
			if( 2 < args.length )
			{
				// remove the supplied ids from the filter
				if( args[2].equalsIgnoreCase("-topicId") )
				{
					if( 3 < args.length )
					{
						TopicFilter.getInstance().rmvTopics( parseTopicIds(args[3], writer) );
						TopicFilter.getInstance().dumpFilter(writer);
					}
					else
					{
						UtilityFunctions.writeln(writer, "Missing parameter for es -rmv -topicId please include the list of topicIds [<topicId>|<topicId,...>]");
					}
				}
				// remove the supplied names from the filter
				else if( args[2].equalsIgnoreCase("-topicName") )
				{
					if( 3 < args.length )
					{
						TopicFilter.getInstance().rmvTopics( parseTopicNames(args[3], writer) );
						TopicFilter.getInstance().dumpFilter(writer);
					}
					else
					{
						UtilityFunctions.writeln(writer, "Missing parameter for es -rmv -topicName please include the list of topicNames [-topicName <topicName>|<topicName,...>]");
					}
				}
				// invalid parameter error
				else
				{
					UtilityFunctions.writeln(writer, args[2] + " is an invalid parameter for es -rmv, please include the following ---> [-topicId <topicId>|<topicId,...>] | [-topicName <topicName>|<topicName,...>]");
				}
			}
			else
			{
				UtilityFunctions.writeln(writer, "Missing parameter for es -rmv please include the following ---> [-topicId <topicId>|<topicId,...>] | [-topicName <topicName>|<topicName,...>]");
			}
		}
		else
			UtilityFunctions.writeln(writer, CMD_FILTER_USAGE);

		return;
	}//filter(Writer, String[])


	/**
	 * Splits on commas and trims each token, so "a, b" gives ["a","b"]. Empty tokens are dropped,
	 * and a list with no tokens writes a message and returns null.
	 */
	protected String[] parseTopicNames(String topicNameListString, Writer writer)
	{
		StringTokenizer tokenizer = new StringTokenizer(topicNameListString, ",", false);

		String[] topicNames = null;

		int size = tokenizer.countTokens();
		if( 0 < size )
		{
			topicNames = new String[size];
			int i=0;
			while(tokenizer.hasMoreElements())
			{
				topicNames[i] = tokenizer.nextToken().trim();
				++i;
			}
		}
		else
			UtilityFunctions.writeln(writer, "No topic names derived from [" + topicNameListString + "]");

		return topicNames;
	}//parseTopicNames(String,Writer)


	/**
	 * Splits on commas without trimming, so "3,7" gives [3,7] but "3, 7" throws
	 * NumberFormatException on " 7". Returns null after writing a message when there are no
	 * tokens.
	 */
	protected int[] parseTopicIds(String topicIdListString, Writer writer)
	{
		StringTokenizer tokenizer = new StringTokenizer(topicIdListString, ",", false);

		int[] topicIds = null;

		int size = tokenizer.countTokens();
		if( 0 < size )
		{
			topicIds = new int[size];
			int i=0;
			while(tokenizer.hasMoreElements())
			{
				topicIds[i] = Integer.parseInt(tokenizer.nextToken());
				++i;
			}
		}
		else
			UtilityFunctions.writeln(writer, "No topic ids derived from [" + topicIdListString + "]");

		return topicIds;
	}//parseTopicIds(String,Writer)


	/**
	 * Accepts one to four arguments. The bare subcommand lists each broker's settings, and "?",
	 * "h" or "help" prints usage. Otherwise the form is level, then an optional toConsole, then an
	 * optional broker id, where an id of 0 or none means all brokers. For example, "-debug 5 true
	 * 2" sets level 5 and console output on broker 2 only.
	 */
	protected void setDebugLevel(Writer writer, String[] args)
	{
		if( 5 > args.length )
		{
			if(1 == args.length)
			{
				synchronized(EventBrokers_)
				{
					for(ESEventBroker evtBrkr : EventBrokers_)
					{
						UtilityFunctions.writeln(
							writer,
							"evtBrkrId=" + evtBrkr.getId() + ", level=" + evtBrkr.getDebugLevel() + ", toConsole=" + evtBrkr.isDebugOutputToConsole() + ", name=" + evtBrkr.getName());
					}
				}

				UtilityFunctions.writeln(writer, "Done.");
			}
			else if( 2 == args.length &&
				( args[1].equals("?") || 
				args[1].equalsIgnoreCase("h") || 
				args[1].equalsIgnoreCase("help") ) 
			)
			{
				UtilityFunctions.writeln(writer, CMD_DEBUG_USAGE);
			}
			else
			{
				int level = (2 <= args.length ? Integer.parseInt(args[1]) : MAX_DEBUG_LEVEL);
				int evtBrkrId = (4 == args.length ? Integer.parseInt(args[3]) : 0);

				synchronized(EventBrokers_)
				{
					for(ESEventBroker evtBrkr : EventBrokers_)
					{
						if( 0 < evtBrkrId &&
							evtBrkr.getId() != evtBrkrId )
						{
							continue;
						}

						// Boolean.valueOf is true only for "true" in any case, so any other text
						// turns console output off. When the argument is omitted, each broker
						// keeps its current setting.
						boolean toConsole = (3 <= args.length ? Boolean.valueOf(args[2]).booleanValue() : evtBrkr.isDebugOutputToConsole());

						evtBrkr.setIsDebugOutputToConsole(toConsole);
						evtBrkr.setDebugLevel(level);

						UtilityFunctions.writeln(
							writer,
							"evtBrkrId=" + evtBrkr.getId() + ", level=" + evtBrkr.getDebugLevel() + ", toConsole=" + evtBrkr.isDebugOutputToConsole() + ", name=" + evtBrkr.getName());
					}
				}

				UtilityFunctions.writeln(writer, "Done.");
			}
		}
		else
			UtilityFunctions.writeln(writer, CMD_DEBUG_USAGE);

		return;
	}//setDebugLevel(Writer, String[])


	/**
	 * Accepts one to three arguments. With no action, byte counts are printed; "reset", "stop" or
	 * "start" change the counters. An optional third argument restricts the action to one broker
	 * id, where -1 (the default when omitted) means all brokers.
	 */
	protected void setByteCounter(Writer writer, String[] args)
	{
		if( 4 > args.length)
		{
			if( 2 == args.length &&
				( args[1].equals("?") ||
				args[1].equalsIgnoreCase("h") ||
				args[1].equalsIgnoreCase("help") )
			)
			{
				UtilityFunctions.writeln(
					writer,
					CMD_BYTE_COUNTER_USAGE);
			}
			else
			{
				// Determine the action command
				final int GET_BYTE_CNTS = 0;
				final int RESET_COUNTER = 1;
				final int STOP_COUNTER = 2;
				final int START_COUNTER = 3;

				int cmd = GET_BYTE_CNTS;

				if(1 < args.length)
				{
					if(args[1].equals("reset"))
						cmd = RESET_COUNTER;
					else if(args[1].equals("stop"))
						cmd = STOP_COUNTER;
					else if(args[1].equals("start"))
						cmd = START_COUNTER;
					else
					{
						UtilityFunctions.writeln(writer, args[1] + " is an invalid param, " + CMD_BYTE_COUNTER_USAGE);
						// -1 marks an invalid action, so the broker loop and the final "Done." are
						// skipped after the error is written.
						cmd = -1;
					}
				}

				if(-1 < cmd)
				{
					// Determine the EventBroker id to work on
					int evtBrkrId = (3 == args.length ? Integer.parseInt(args[2]) : -1);

					synchronized(EventBrokers_)
					{
						for(ESEventBroker evtBrkr : EventBrokers_)
						{
							// Unlike setDebugLevel, only -1 selects all brokers here, so an
							// explicit 0 targets a broker whose id is 0.
							if( -1 < evtBrkrId &&
								evtBrkr.getId() != evtBrkrId )
							{
								continue;
							}

							switch(cmd)
							{
								case GET_BYTE_CNTS:
									UtilityFunctions.writeln(
										writer,
										evtBrkr.getName() + " " + evtBrkr.getByteCounts());
									break;

								case RESET_COUNTER:
									evtBrkr.resetByteCounter();
									UtilityFunctions.writeln(
										writer,
										evtBrkr.getName() + " reset byte counter");
									break;

								case START_COUNTER:
									evtBrkr.startCountingBytes(false);
									UtilityFunctions.writeln(
										writer,
										evtBrkr.getName() + " started byte counter");
									break;

								case STOP_COUNTER:
									evtBrkr.stopCountingBytes();
									UtilityFunctions.writeln(
										writer,
										evtBrkr.getName() + " stopped byte counter");
									break;
							}
						}//for each ESEventBroker
					}

					UtilityFunctions.writeln(writer, "Done.");

				}//if(-1 < cmd)

			}
		}
		else
			UtilityFunctions.writeln(writer, CMD_BYTE_COUNTER_USAGE);

		return;
	}//setByteCounter(Writer,String[])

}//EventService.ESCmdHandler


/**
 * Last topic id assigned locally; -1 means none, and pre-increment makes the first id 0.
 */
private static int TopicIdCounter_ = -1;
/**
 * Maps topic names to topics. Its monitor is the lock for all topic state: this map, Topics_,
 * TopicIdCounter_ and TempTopicNameList_.
 */
private static Map<String, ESTopic> TopicsByTopicName_ = new HashMap<String, ESTopic>();
/**
 * Topics indexed by id. Capacity starts at 10000 and grows by 1.75 or to id+1, whichever is
 * larger.
 */
private static ESTopic[] Topics_ = new ESTopic[10000];
/** Reusable buffer shared by the topics */
private static StringBuilder reusableBuffer_ = new StringBuilder();
/**
 * Indexed by implementation id; null until initializeMappings finds an implementation list.
 */
private static Constructor[] ConstructorList_;
/**
 * Reverse of ConstructorList_: runtime class to implementation id.
 */
private static ObjectToIntHashMap ImplIdByClass_;
/**
 * Every registered broker; iteration and changes take this list's monitor.
 */
private static List<ESEventBroker> EventBrokers_ = new ArrayList<ESEventBroker>();
/**
 * Scratch list of names waiting for ids from a remote manager; used only while the topic lock is
 * held.
 */
private static List<String> TempTopicNameList_ = new ArrayList<String>();
private static FieldsMetaData DefaultFieldsMetaData_;

/**
 * Set once, by initializeEventBrokerManager or connectToEventBrokerManager.
 */
private static IESEventBrokerManager EventBrokerManager_;
private static IESTopicManager TopicManager_;
private static IESEventBroker EventBroker_;

/**
 * File stream kept separately so its descriptor can be synced after each flush.
 */
private static FileOutputStream TopicCacheFileOut_;
private static OutputStreamWriter TopicCacheWriter_;
private static BufferedWriter TopicCacheBuffer_;
private static File TopicCacheFile_;

/**
 * Separates base and id in generated broker names.
 */
private static final char ANONYMOUS_NAME_DELIMITER = '.';


/**
 * Command name and alias under which ESCmdHandler is registered.
 */
private static final String CMD_EVENT_SERVICE = "eventService";
private static final String CMD_ALIAS = "es";
private static final String CMD_TOPIC_DUMP_USAGE = "usage: es -topicDump";
private static final String CMD_TOPIC_DUMP = "-topicDump";
/**
 * Printed for "-filter ?", "h", "help" or any unrecognized filter form.
 */
private static final String CMD_FILTER_USAGE =
	(
		"usage: es -filter [-add|-rmv] [[-topicId <topicId>|<topicId,...>] | [-topicName <topicName>|<topicName,...>]]" +
		"\n                -pattern 'Perl5 regular expression' (For example: TMP.\\d+.\\d+)" +
		"\n                -clear [topics|pattern]\n"
	);
private static final String CMD_FILTER = "-filter";
private static final String CMD_DEBUG_USAGE = "usage: es -debug <level> <toConsole> <eventBrokerId>";
private static final String CMD_DEBUG = "-debug";
private static final String CMD_BYTE_COUNTER_USAGE = 
	"usage: es -byteCount <reset|start|stop> <eventBrokerId>";
private static final String CMD_BYTE_COUNTER = "-byteCount";
private static final String CMD_DUMP_EVENT_SENT_USAGE =
	"usage: es -dumpEventSent <eventBrokerId> <remoteEventBrokerId> <eventNum>";
private static final String CMD_DUMP_EVENT_SENT = "-dumpEventSent";
private static final String CMD_DUMP_EVENT_RECEIVED_USAGE =
	"usage: es -dumpEventReceived <eventBrokerId> <remoteEventBrokerId> <eventNum>";
private static final String CMD_DUMP_EVENT_RECEIVED = "-dumpEventReceived";
private static final String CMD_EVT_IMPL_CACHE = "-eventImplDump";
/**
 * Printed when the subcommand is missing or unknown.
 */
private static final String CMD_GENERAL_USAGE = 
	("usage: eventService " + CMD_TOPIC_DUMP +" |" +
		"\n                    " + CMD_FILTER + " [-add|-rmv] [[-topicId <topicId>|<topicId,...>] | [-topicName <topicName>|<topicName,...>]]" + 
		"\n                            -pattern 'Perl5 regular expression' (For example: TMP.\\d+.\\d+)" + 
		"\n                            -clear [topics|pattern] |" +
		"\n                    " + CMD_DEBUG + " [<level>] [<toConsole>] [<eventBrokerId>] |" +
		"\n                    " + CMD_DUMP_EVENT_SENT + " <eventBrokerId> <remoteEventBrokerId> <eventNum> |" +
		"\n                    " + CMD_DUMP_EVENT_RECEIVED + " <eventBrokerId> <remoteEventBrokerId> <eventNum> |" +
		"\n                    " + CMD_BYTE_COUNTER + " [reset|start|stop] [<eventBrokerId>] |" +
		"\n                    " + CMD_EVT_IMPL_CACHE
	);

}//class EventService
