/*
 * Builds record providers from an XML providers resource and serves their records to clients,
 * keeping one internal record per name in recordsName_, which also serves as the main lock.
 * Subscription calls create or reuse a record and a JMS topic publisher, then post
 * SubscriptionRequest objects to the EventQueue of each chosen provider, where RequestDispatcher
 * calls that provider. Providers report changes through recordChanged, which can postprocess the
 * record and then deliver it directly, through a coalescing notification queue, or through
 * per-topic UpdateRecordTask timers. updateSubscribers applies the trigger-field filters and sends
 * the record to the in-process dispatcher and to the publisher bound to its name. Admin events
 * from the event service drive delayed unsubscription, record logging writes sent records as
 * tab-separated rows, and replay feeds such rows back through process. In the subscription paths
 * recordsName_ is locked before publishersName_.
 */
package com.zalrizo.recorddata;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.eventsrvc.ESEventBroker;
import com.zalrizo.eventsrvc.ESEventBrokerProxy;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.IESAdminEventHandler;
import com.zalrizo.eventsrvc.IESEventBroker;
import com.zalrizo.eventsrvc.event.ESPublisherAdvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESPublisherUnadvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberSubscribeAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberUnsubscribeAdminEvent;
import com.zalrizo.jms.JMSDestinationNameFactory;
import com.zalrizo.jms.JMSRequestParameters;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.jms.eventsrvc.topic.ESTopicAdminEventSubscriber;
import com.zalrizo.jms.eventsrvc.topic.ESTopicSession;
import com.zalrizo.marketdata.MDUtilityFunctions;
import com.zalrizo.recorddata.event.RDFeedEvent;
import com.zalrizo.recorddata.event.RDSubscriptionEvent;
import com.zalrizo.recorddata.fields.IRDField;
import com.zalrizo.recorddata.fields.RDFieldCyclicDependenciesException;
import com.zalrizo.recorddata.fields.RDFieldsUtilityFunctions;
import com.zalrizo.recorddata.storage.RDFDBStorage;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IQueue;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.SBuffer;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dataloader.IRecordProcessor;
import com.zalrizo.util.dataloader.RecordLoader;
import com.zalrizo.util.map.ObjectToDoubleHashMap;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * Central component of the RDF. It implements the {@link
 * IRDRecordFacilityForProvider} functionality necessary for providers to 
 * operate and gives clients access to records.
 *
 * <p>
 *
 * RDF reads a list of record provider configurations and creates the providers
 * from the specified class names. Registered providers are used to query record
 * content for clients in a uniform way.
 *
 * <p>
 *
 * Updates are disseminated to clients through JMS publish/subscribe messaging
 * and to in-process subscribers through an event dispatcher.
 */
public class RDRecordFacility 
implements IRDRecordFacilityForProvider, IRecordProcessor, IESAdminEventHandler {

	/**
	 * Configuration section name that main passes to GlobalSystem.initialize together with the
	 * bootstrap file.
	 */
	private static final String CFG_RECORD_DATA_FACILITY = "RecordDataFacility";
	/**
	 * Marker written to the record log for a NaN number, a null string or a field absent from the
	 * record's context; process skips any column whose value equals it, so such fields stay unset
	 * on replay.
	 */
	private static final String UNDEFINED_VALUE_STR = "null";
	private static final char[] UNDEFINED_VALUE_STR_ARRAY = UNDEFINED_VALUE_STR.toCharArray();
	/**
	 * Two extra record-log columns that carry the parent and root record names; process recognises
	 * them by these exact names and turns them into record names rather than field values.
	 */
	private static final String PARENT_RECORD_ID_COLUMN_NAME = "ParentRecordId";
	private static final String ROOT_RECORD_ID_COLUMN_NAME = "RootRecordId";
    /**
     * Storage section and its attributes, read by initializeRDDBStorage; the list of fields to
     * persist is split on comma and space.
     */
    private static final String STORAGE_CONFIGURATION_SECTION = "Storage";
    private static final String DB_ALIAS_ATTRIBUTE_NAME = "dbAlias";
    private static final String RECORD_FIELDS_TO_PERSIST_ATTRIBUTE_NAME = "recordFieldsToPersist";
    private static final String RECORD_FIELDS_TO_PERSIST_SEPARATORS = ", ";

	/**
	 * Concrete record class, instantiated through its no-argument constructor for every event
	 * record copy built in updateSubscribers, process and requestRecord.
	 */
	private Class<RDRecord> recordClass_;
    /**
     * Record name to publisher. Several names can map to one publisher when chained records share
     * their root's topic. This map is also the lock that guards both publisher maps and the
     * name-to-topic map.
     */
    private Map<String, TopicPublisher> publishersName_ = new HashMap<String, TopicPublisher>();
    /**
     * Topic name to its single publisher; the entries of publishersName_ point into these
     * publishers.
     */
    private Map<String, TopicPublisher> publishersTopicName_ = new HashMap<String, TopicPublisher>();
    /**
     * Time in milliseconds of the last subscription or handshake per record name, set by touch and
     * read by onSubscriberRemoved to postpone unsubscribing records that were requested recently.
     */
    private ObjectToDoubleHashMap lastSubscriptionTime_ = new ObjectToDoubleHashMap();
	/**
	 * Providers in configuration order; each index equals the value given to that provider's
	 * setProviderIndexInFacility, and every provider loop walks this array.
	 */
	private ProviderStructure[] providerStructures_;
	// maps record names to records; also used as the lock for record bookkeeping
    protected Map<String, IRDRecord> recordsName_ = new HashMap<String, IRDRecord>();
	private IRDRecordFacility.FacilityMode facilityMode_;
	/**
	 * Limit on the count of root records held; zero or less turns off the check in
	 * checkRootRecordsCount.
	 */
	private int maxNamesCount_;
	/**
	 * Delayed-updating period in milliseconds. Zero means updates go out when recordChanged is
	 * called; a positive value means UpdateRecordTask sends them at this period.
	 */
	private long delay_;
    private Timer timer_;
	/**
	 * Topic name to UpdateRecordTask; exists only once delayed updating is configured or
	 * changeDelayUpdate has been called.
	 */
	private Map updateTasks_;
	/**
	 * Set only when separateThreadForUpdating is true; recordChanged then hands records to this
	 * queue instead of calling updateSubscribers itself.
	 */
	private EventQueue notificationQueue_;
	private JMSDestinationNameFactory destNameFactory_;
	private TopicConnection connection_;
	private TopicSession session_;
	/**
	 * When the session is an ES session, events are published as objects directly; otherwise each
	 * is wrapped with createObjectMessage first.
	 */
	private boolean isSessionES_;
	private TopicPublisher adminEventPublisher_;
	private Random random_;
	private IRDTopicNameAssigner topicNameAssigner_;
	private IRDProviderAssigner providerAssigner_;
	private RDMultiRecordContext recordContext_;
	private IRDContextAssigner contextAssigner_;
	/**
	 * Record name to the topic of its publisher. This is needed because a chained record uses its
	 * root's topic rather than the one getTopicName would compute from its own name.
	 */
	private Map<String, String> recordNameToTopicNameMap_;
	private String name_;
    /**
     * Root record name to a map whose keys are the chained record names, with values stored as
     * null. A root with an entry here counts toward maxNamesCount_, and unsubscribe removes its
     * chained records along with it.
     */
    private Map<String, Map<String, IRDRecord>> chainedRecordMap_;
    /**
     * Root names that were requested but do not yet hold chained records. They are counted
     * together with chainedRecordMap_ in checkRootRecordsCount and removed once the first chained
     * record arrives.
     */
    private Set<String> pendingRecords_;
	private boolean isSendingUpdates_ = true;

	private int diagnosticsLevel_ = 0;
	private String[] diagnostedRecordNames_;
	private String[] diagnostedFieldNames_;

	private boolean logRecords_ = false;
	private String recordsLogFileName_ = null;
	private PrintWriter writer_ = null;
	/**
	 * Time of the previously logged row, used to compute the Delay column.
	 */
	private long lastRecordTime_;
	/**
	 * Field columns of the record log, in the order they are written after the fixed columns.
	 */
	private String[] allFieldNames_;

	private boolean isReplayMode_ = false;
	private RecordLoader recordLoader_ = null;
	private double accelerationRatio_ = 1.0;
	private long playbackInterval_ = -1;
	/**
	 * Guards logRecords_, writer_, the log file name and the replay loader settings.
	 */
	private Object recordLoggingLock_ = new Object();
	private int timesToReplay_;

	private SimpleDateFormat timestampFormat_;
	private String timestampFormatString_;

	private IRDProviderPostprocessor providerPostprocessor_ = null;

	/**
	 * True when no inward adapters are installed. Such a facility has no JMS session, publishers
	 * or admin publisher, and the publisher-creating methods throw IllegalStateException when
	 * called on it.
	 */
	private boolean isInernal_;

	private boolean isTopicSession_ = false;
	/**
	 * Decimal precision applied to numeric fields on output. The value -1 skips
	 * setFloatFieldPrecision and makes the record log use 4 digits.
	 */
	private int floatFieldOutputPrecision_;

	/**
	 * Ordered maps keep providers in configuration order, so getProviderNames and
	 * getProvidersSubscriptionInfo list them as configured.
	 */
	private Map<RDProvider, ProviderStructure> providerToProviderStructure_ = new OrderedMap<RDProvider, ProviderStructure>();
	private Map<String, ProviderStructure> providerNameToProviderStructure_ = new OrderedMap<String, ProviderStructure>();

    private IEventDispatcher inprocessEventDispatcher_;
    /**
     * Topic id of the topic created for the facility name, stamped into every RDEvent,
     * RDInitialEvent and RDStateEvent. It stays 0 if that topic cannot be created or the facility
     * is internal.
     */
    private int uniqueFalicityId_;
    private RDConfigProvider config_;
    private IRDField[] fields_;
    /**
     * For each calculation field, the identifiers of the fields it depends on; null stands for a
     * dependency on all fields and an empty array for none.
     */
    private int[][] fieldDependencies_;
    /**
     * Index in fields_ of the first field that has dependencies, or 0 when no field has any.
     */
    private int calculationFieldStartIndex_;
    private boolean isStaySubscribed_;
	private boolean copyRecordBeforeSending_;

	/**
	 * Comma-separated field names taken from configuration. At most one of the two lists may be
	 * set, and their tags are resolved lazily by getUpdatingFields and getNonUpdatingFields.
	 */
	private String updatingFieldNames_;
	private IntArrayList updatingFieldTags_;
	private String nonUpdatingFieldNames_;
	private IntArrayList nonUpdatingFieldTags_;
	/**
	 * Milliseconds for which an unsubscription is held back after a record's last subscription; it
	 * is configured in seconds.
	 */
	private int subscriptionRequestExpiration_ = 30000;
	/**
	 * Topic name to an unsubscribe event that is waiting for its expiration timer. A new
	 * subscriber to the topic removes the entry, so the timer then does nothing.
	 */
	private Map<String,ESSubscriberUnsubscribeAdminEvent> waitingUnsubscriptions_ 
		= new ConcurrentHashMap<String,ESSubscriberUnsubscribeAdminEvent>();

    private IRDRecordCleaner recordCleaner_;

	/**
	 * Static so that every facility in the process sees them. All native providers, across
	 * facilities, must load the same native library, and these fields remember the first one seen
	 * so the error message can name it.
	 */
	private static String previousProviderName_ = null;
	private static String previousNativeLibraryName_ = null;

    /**
     * Creates facility and initiates its operation based on the
     * specified configuration: creates the configured providers,
     * the topic connection, the optional provider assigner and 
     * postprocessor, and the update delivery mechanism.
     */	
	public RDRecordFacility(RDConfigProvider configProvider, RDMultiRecordContext recordContext)
		throws BadConfigFileException 
	{
	    // Configuration values are copied first because later steps read them: the internal-mode
	    // check needs copyRecordBeforeSending_, and record creation needs contextAssigner_ and
	    // recordContext_.
	    config_ = configProvider;
	    name_ = configProvider.getName();
		
		contextAssigner_ = configProvider.getContextAssigner();
		isReplayMode_ = configProvider.isReplayMode();
		floatFieldOutputPrecision_ = configProvider.getFloatFieldOutputPrecision();
		accelerationRatio_ = configProvider.getAccelerationRatio();
		playbackInterval_ = configProvider.getPlaybackInterval();
		timestampFormatString_ = configProvider.getTimestampFormat();
		copyRecordBeforeSending_ = configProvider.isCopyRecordBeforeSending();
		chainedRecordMap_ = new HashMap<String, Map<String, IRDRecord>>();
		pendingRecords_ = new HashSet<String>();
		recordNameToTopicNameMap_ = new HashMap<String, String>();
		recordContext_ = recordContext;
		random_ = new Random();
	    // The providers resource is mandatory, because every later setting, including the list of
	    // providers, comes from it.
	    String providersResourceName = configProvider.getProvidersResource();
	    if (providersResourceName == null) {
	    	throw new BadConfigFileException("'providersResource' attribute must be set.");
	    }
        XMLData providersResource = new XMLData(providersResourceName);

		// Fields are set up before any record can be created, since createInternalRecord calls
		// initializeCalculatedFields on each new record with this facility.
		initializeRDDBStorage(providersResource);
		initializeFields();

		// staySubscribed must be read before initializeTopicConnection, which uses it to decide
		// whether to install the admin event subscriber that drives delayed unsubscription.
		isStaySubscribed_ = providersResource.getAttributeBooleanValue("staySubscribed", true);
		maxNamesCount_ = providersResource.getAttributeIntegerValue("maxNameCount", RDDefs.DEFAULT_MAX_NAMES_COUNT);
		// Configured in seconds and converted to milliseconds, so 45 becomes 45000; zero or a
		// negative value falls back to 30000.
		subscriptionRequestExpiration_ = 
			providersResource.getAttributeIntegerValue("subscriptionRequestExpiration", RDDefs.DEFAULT_SUBSCRIP_REQ_EXPIRATION_SEC) * 1000;
		if( subscriptionRequestExpiration_ <= 0 ) {
			GlobalSystem.getLogFacility().error().write(
					"subscriptionRequestExpirationis wrong. It should be positive. Set to default value 30"
			);
			subscriptionRequestExpiration_ = 30000;
		}

		// A facility without inward adapters is internal and hands records only to in-process
		// subscribers; this check requires copyRecordBeforeSending for it.
		isInernal_ = !configProvider.isInstallInwardAdapters();
		if( isInernal_ && !copyRecordBeforeSending_ ) {
			throw new BadConfigFileException(
				"copyRecordBeforeSending must be true for internal RDF"
			);
		}

		String topicNameAssignerClassName = 
			providersResource.getAttributeStringValue("topicNameAssignerImplementationClass", null);

		if (topicNameAssignerClassName == null) {
			topicNameAssignerClassName = RDDefs.DEFAULT_TOPIC_NAME_ASSIGNER_IMPLEMENTATION_CLASS;
		}

		// The assigner class needs a public no-argument constructor; any failure is logged and
		// rethrown as BadConfigFileException.
		try {
			Class topicNameAssignerClass = Class.forName(topicNameAssignerClassName);
			topicNameAssigner_ = (IRDTopicNameAssigner) topicNameAssignerClass.newInstance();
		} catch(Exception ex) {
			GlobalSystem.getLogFacility().error().write("Cannot instantiate class: " + topicNameAssignerClassName);
			GlobalSystem.getLogFacility().error().write(ex);

			throw new BadConfigFileException(ex.getMessage());
		}

		// Rejects a configuration that sets both trigger field lists.
		initTriggeringFields(providersResource);

		// Only a non-internal facility uses JMS. JMS settings with a TopicConnection part give the
		// facility its own connection; otherwise the GlobalSystem connection is tried. With
		// neither, the facility keeps a null session.
		if( !isInernal_ ) {
			// retieve JMS destination handler settings
			XMLData jmsData = configProvider.getJMSData();
			if( null != jmsData ) {
				JMSSystem.initialize(jmsData);
				XMLData connectionData = jmsData.getDocumentPart("TopicConnection",false);
				if( null != connectionData ) {
					initializeTopicConnection(new JMSRequestParameters(connectionData));
				} else {
					initializeTopicConnection();
				}
			} else {
				// continue to work with null session
				initializeTopicConnection();
			}

            // The facility id is the topic id of a topic named after the facility. The cast
            // expects an ES topic, and any failure only leaves the id at 0.
            try {
                uniqueFalicityId_ = ((ESTopic)createPublisher(name_).getTopic()).getTopicId();
            }
            catch (Throwable t) {
                GlobalSystem.getLogFacility().error().write(0,"Could not generate unique record facility id...");
                GlobalSystem.getLogFacility().error().write(2,t);
            }
            // Admin events, such as a subscription being added or removed, go out through this
            // publisher in fireRDEvent.
            adminEventPublisher_ = createAdminEventPublisher();
        }

		recordClass_ = configProvider.getRecordImplementationClass();

		// retrieve providers specifications, ensure providers 
		// are proper and create them
		String processNativeLibraryName = System.getProperty("RDCppProvider.library","");
		Iterator<XMLData> iter = providersResource.getDocumentPartsByTagName("RecordFacilityProvider");
		while (iter.hasNext()) {
			XMLData providerData = iter.next();

			// the provider name defaults to its implementation class
			String implementationClass = providerData.getAttributeStringValue("implementationClass");
			// The provider name defaults to the implementation class, so two entries with the same
			// class and no explicit names clash as duplicates.
			String providerName = providerData.getAttributeStringValue("name",implementationClass);

            if (providerNameToProviderStructure_.containsKey(providerName)) {
            	throw new BadConfigFileException("Duplicate providers '" + providerName + "' in '" + providersResourceName + "'.");
			}
			GlobalSystem.getLogFacility().debug().write("Creating '" + providerName + "' provider...");

			// A non-empty RDCppProvider.library system property overrides the
			// nativeProviderLibraryName attribute of every provider.
			String nativeLibraryName = processNativeLibraryName;
			// fall back to the library configured for the provider
			if (nativeLibraryName.length() == 0) {
				nativeLibraryName = providerData.getAttributeStringValue("nativeProviderLibraryName","");
			}
			RDProvider provider;
			// create provider basing on specified options
			String factoryMethodName = providerData.getAttributeStringValue("factoryMethodName",null);
			// check native provider using the same library
			if (factoryMethodName != null) {
				// A factoryMethodName marks a native provider. Because previousNativeLibraryName_
				// is static, the first native provider in the process fixes the library, and a
				// later one that names another library fails configuration; for example, library
				// 'a' followed by library 'b' throws.
				if (previousNativeLibraryName_ != null && 
						!previousNativeLibraryName_.equals(nativeLibraryName)) {
					throw new com.zalrizo.util.BadConfigFileException("Native providers use different native libraries: '" + 
							nativeLibraryName + "' is specified for '" + providerName + "' provider and '" + 
							previousNativeLibraryName_ + "' is specified for '" + previousProviderName_ + "'");
				}
				previousNativeLibraryName_ = nativeLibraryName;
				previousProviderName_ = providerName;
			}
			try {
				// Native providers are built through a four-string constructor taking the library,
				// factory method, factory library and optional name converter class; other
				// providers need a no-argument constructor.
				if (factoryMethodName != null) {
					provider = (RDProvider) UtilityFunctions.instantiateObject(implementationClass,
						new Class[] { String.class, String.class, String.class, String.class },
						new Object[] { nativeLibraryName, factoryMethodName, 
							providerData.getAttributeStringValue("factoryMethodLibrary"), 
							providerData.getAttributeStringValue("nameConverterImplementationClass", null) });
				} else {
					provider = (RDProvider) Class.forName(implementationClass).newInstance();
				}
			} catch(Exception ex) {
				GlobalSystem.getLogFacility().error().write(ex);
				GlobalSystem.getLogFacility().error().write("Cannot instantiate class: " + implementationClass);
				throw new BadConfigFileException(ex.getMessage());
			}

			// The provider is wired to the facility and named before initialzeOptionalComponents
			// runs.
			provider.setRecordFacility(this);
			provider.setProviderName(providerName);

			String propertiesResource = providerData.getAttributeStringValue("propertiesResource",null);
			provider.setPropertiesResource(propertiesResource);

			// Attributes missing on the provider element fall back to those of the providers
			// resource.
			providerData.setDefaultData(providersResource);
			provider.initialzeOptionalComponents(providerData);

			// Each provider gets its own EventQueue, whose RequestDispatcher turns subscription,
			// unsubscription, resubscription and command requests into calls on that provider.
			EventQueue subscriptionQueue = new EventQueue(
				new RequestDispatcher(provider), name_ + ".subscription - " + implementationClass
			);
			subscriptionQueue.startDispatching();

			// Providers are critical unless configured otherwise; when a critical provider fails,
			// onProviderFailure shuts down GlobalSystem.
			boolean isCritical = providerData.getAttributeBooleanValue("isProviderCritical", true);
			ProviderStructure providerStructure = new ProviderStructure(provider, subscriptionQueue,isCritical);
			providerStructure.providerInfo_ = new RDProviderInfo(providerName,
				providerData.getAttributeStringValue("alias", providerName), isCritical);

			// The index is the count of providers added so far, so the first provider gets 0,
			// which matches its slot in providerStructures_.
			provider.setProviderIndexInFacility(providerToProviderStructure_.size());
			providerToProviderStructure_.put(provider, providerStructure);
			providerNameToProviderStructure_.put(providerName, providerStructure);
		}

		providerStructures_ = providerToProviderStructure_.values().
			toArray(new ProviderStructure[providerToProviderStructure_.size()]);

		// Without a provider assigner, every provider is asked for every name; with one,
		// isNameForProvider picks the providers for each name.
		String providerAssignerClassName = 
			providersResource.getAttributeStringValue("providerAssignerImplementationClass", null);
		if (providerAssignerClassName != null) {
			try {
				Class providerAssignerClass = Class.forName(providerAssignerClassName);
				providerAssigner_ = (IRDProviderAssigner) providerAssignerClass.newInstance();
				
				providerAssigner_.initialize(providerToProviderStructure_.keySet().
					toArray(new RDProvider[providerToProviderStructure_.size()]));
			} catch(Exception ex) {
				GlobalSystem.getLogFacility().error().write("Cannot instantiate class: " + providerAssignerClassName);
				GlobalSystem.getLogFacility().error().write(ex);
	
				throw new BadConfigFileException(ex.getMessage());
			}
		}

		String postprocessorClassName = 
			providersResource.getAttributeStringValue("postprocessorImplementationClass", null);
		// When a postprocessorConfig path is set and the class has a String constructor, the
		// postprocessor is built with the path. Otherwise it is built through its no-argument
		// constructor.
		if (postprocessorClassName != null) {
			try {
				Class postprocessorClass = Class.forName(postprocessorClassName);
				Constructor ctor = null;
				String pathToConfig = providersResource.getAttributeStringValue("postprocessorConfig",null);
				if (pathToConfig != null) {
					try {
						ctor = postprocessorClass.getConstructor(new Class[] { String.class });
					} catch (NoSuchMethodException ignored) {}
				}
				if (ctor == null) {
					providerPostprocessor_ = (IRDProviderPostprocessor) postprocessorClass.newInstance();
				} else {
					providerPostprocessor_ = (IRDProviderPostprocessor) 
						ctor.newInstance(new Object[] { pathToConfig });
				}
			} catch(Exception ex) {
				GlobalSystem.getLogFacility().error().write("Cannot instantiate class: " + postprocessorClassName);
				GlobalSystem.getLogFacility().error().write(ex);
	
				throw new BadConfigFileException(ex.getMessage());
			}
		}

		// read working configuration
		facilityMode_ = IRDRecordFacility.FacilityMode.valueOf(providersResource.getAttributeStringValue(
				"facilityMode", IRDRecordFacility.FacilityMode.L2.toString()));

		// delayedUpdating is given in seconds, so 2 gives 2000 ms; it cannot be combined with
		// separateThreadForUpdating.
		delay_ = providersResource.getAttributeIntegerValue("delayedUpdating", 0) * 1000;
		boolean separateThreadForUpdating = providersResource.getAttributeBooleanValue("separateThreadForUpdating", false);
        
		if (delay_ > 0 && separateThreadForUpdating) {
			throw new IllegalStateException("Delayed updates and separateThreadForUpdating "
				+ "should not be set simultaneously");
		}
		if (delay_ > 0) {
			// create a timer for delayed updating
            timer_ = new Timer("RDRecordFacility Delayed Updates Timer",true);
            updateTasks_ = new HashMap();
        }

		// This must follow the topic connection setup, because RecordQueue reads isSessionES_ and
		// session_ to find the event broker proxy it throttles against. esPublishingDelay becomes
		// the wait step in milliseconds and esQueueSizeThreshold the proxy queue size limit.
		if (separateThreadForUpdating) {
			RecordQueue queue =
				new RecordQueue(providersResource.getAttributeStringValue("esQueueToMonitor", null),
					providersResource.getAttributeIntegerValue("esPublishingDelay", 200),
					providersResource.getAttributeIntegerValue("esQueueSizeThreshold", 10)
				);
			notificationQueue_ = new EventQueue(
				new NotificationQueueDispatcher(), getName() + ".notification.queue", queue,
				providersResource.getAttributeBooleanValue("processUpdatesInBatches", false)
			);
			notificationQueue_.startDispatching();
		}

		// Inward adapters are created after the providers and the publishing setup exist.
		if (configProvider.isInstallInwardAdapters()) {
			try {
				RDRecordFacilityAdapterManager.getInstance()
					.createInwardAdapters(configProvider.getInwardAdapterListConfigProvider(), this);
			} catch (Exception ex) {
				throw new BadConfigFileException(ex.getMessage());
			}
		}

		// Record log columns come from fieldsToLog when it is given. Otherwise they are the union
		// of the field names of all contexts, or of the default context when there is no context
		// list. The union is built in a HashSet, so the column order is not fixed.
		Set fieldsToLog = configProvider.getFieldsToLog();
		if (fieldsToLog != null) {
			allFieldNames_ = new String[fieldsToLog.size()];
			fieldsToLog.toArray(allFieldNames_);
		} else {
			IRDRecordContext[] contexts = recordContext_.getAllContexts();
			if (contexts == null) {
				contexts = new IRDRecordContext[1];
				contexts[0] = recordContext_.getDefaultContext();
			}
			Set<String> fieldNameSet = new HashSet<String>();
			for (int i = 0; i < contexts.length; ++i) {
				String[] fieldNames = contexts[i].getFieldNames();
				for (int j = 0; j < fieldNames.length; ++j) {
					fieldNameSet.add(fieldNames[j]);
				}
			}
			allFieldNames_ = new String[fieldNameSet.size()];
			fieldNameSet.toArray(allFieldNames_);
		}
		// Log timestamps use the configured pattern in GMT with the US locale, so a log reads the
		// same wherever it is written or replayed.
		timestampFormat_ = new SimpleDateFormat(timestampFormatString_, Locale.US);
		timestampFormat_.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Logging starts during construction, so the dump of cached records in startRecordLogging
		// covers only the records created so far.
		if (configProvider.logRecords()) {
			recordsLogFileName_ = configProvider.getRecordsLogFileName();
			if (recordsLogFileName_ == null) {
				recordsLogFileName_ = "./" + name_ + "_RecordLog" + ".out";
			}
			startRecordLogging();
		}

		// Precaching runs on its own thread so construction does not wait for it. Names read from
		// cacheResourceFile are subscribed in one batch. With a positive cacheResourceInterval,
		// the current name set is then written back to the same resource at that period, given in
		// seconds.
		if (!isReplayMode_) {
			final String cacheResourceFile = providersResource.getAttributeStringValue("cacheResourceFile", null);
			final int cacheResourceInterval = providersResource.getAttributeIntegerValue("cacheResourceInterval", 0);
			if (cacheResourceFile != null ) {
				Thread cacheThread = new Thread() {
					public void run() {
						List symbolList = new ArrayList();
						readSymbolList(cacheResourceFile,symbolList);
						String[] symbols = new String[symbolList.size()];
						symbolList.toArray(symbols);
						GlobalSystem.getLogFacility().info().write("Started precaching " + symbolList.size() + " symbols at " + new Date());
						try {
							getRecordsAndStartListening(symbols);
						} catch (RDException e) {
							GlobalSystem.getLogFacility().error().write(e);
						}
						GlobalSystem.getLogFacility().info().write("Finished precaching " + symbolList.size() + " symbols at " + new Date());
						if (cacheResourceInterval > 0) {
							Timer fileUpdateTimer = new Timer("RDRecordFacility File Update Timer", true);
							fileUpdateTimer.scheduleAtFixedRate(createCacheResourceTask(cacheResourceFile),
								cacheResourceInterval * 1000, cacheResourceInterval * 1000);
						}
					}
				};
				cacheThread.start();
			}
		}
		// report the component as ready
		try {
			// Readiness is reported to the application admin under the component name plus the
			// process handle; a failure here is only logged.
			GlobalSystem.getAppAdmin().notifyComponentOperatorIsReady(
					createComponentName() + "::" + GlobalSystem.getProcessHandle(), null
			);
		}
		catch (Exception ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}

	}

	/**
	 * Stores the two trigger field name lists and throws BadConfigFileException when both are set,
	 * since updateSubscribers applies only one or the other.
	 */
	protected void initTriggeringFields(XMLData providersResource)
	throws BadConfigFileException{
		updatingFieldNames_ = providersResource
		.getAttributeStringValue("fieldsToTriggerUpdatesToSubscribers", null);
		nonUpdatingFieldNames_ = providersResource
		.getAttributeStringValue("fieldsNotToTriggerUpdatesToSubscribers", null);
		if( updatingFieldNames_ != null && nonUpdatingFieldNames_ != null ) {
			RDConfigurationException ex = RDConfigurationException
				.createMutuallyExclusiveAttributesException(new String[] {
				"fieldsToTriggerUpdatesToSubscribers",
				"fieldsNotToTriggerUpdatesToSubscribers"});
			throw new BadConfigFileException(ex);
		}
	}

	public String getName() {
		return name_;
	}

	/**
	 * The record itself is the lock for reading or changing its fields. Every synchronization on a
	 * record in this class goes through this method, so changing the returned object changes the
	 * locking everywhere.
	 */
	public Object getLockObjForRecord(IRDRecord record) {
		return record;
	}

	public void onPublisherAdded(ESPublisherAdvertiseAdminEvent event) {
	}

	/**
	 * A new subscriber to a topic cancels any unsubscription waiting on that topic; the timer
	 * callback then finds no entry and does nothing.
	 */
	public void onSubscriberAdded(ESSubscriberSubscribeAdminEvent event) {
		waitingUnsubscriptions_.remove(event.getTopicName());
	}

	public void onPublisherRemoved(ESPublisherUnadvertiseAdminEvent event) {
	}

	/**
	 * Acts only when the last subscriber in the network leaves a topic. If the record's last
	 * subscription is older than subscriptionRequestExpiration_, the record is unsubscribed at
	 * once; otherwise the event is parked and re-run after the expiration. For example, with 30000
	 * ms and a subscription 10 s ago, the retry 30 s later sees 40 s and unsubscribes, unless a
	 * new subscriber removed the entry first.
	 */
	public void onSubscriberRemoved(final ESSubscriberUnsubscribeAdminEvent event) {
		if (event.isLastSubscriberInNetwork()) {
			String topicName = event.getTopicName();
			// Topics that do not begin with this facility's name are ignored.
			if( topicName.startsWith(name_) ) {
				final String recordName = getRecordNameByTopicName(topicName);
				if (recordName != null) {
					synchronized (recordsName_) {
						// if was subscribed recently return without unsubscribing
						// just schedule unsubscription
						if (System.currentTimeMillis()-lastSubscriptionTime_.get(recordName) 
							> subscriptionRequestExpiration_) {
							unsubscribe(recordName);
						} else {
							waitingUnsubscriptions_.put(topicName, event);
							GlobalSystem.getTimer().schedule(new TimerTask(false){
								protected void onTimerEvent() {
									ESSubscriberUnsubscribeAdminEvent event = 
										waitingUnsubscriptions_.remove(topicName);
									if (event != null) {
										onSubscriberRemoved(event);
									}
								}
							}, subscriptionRequestExpiration_);
						}
					}
				}
			}
		}
	}

	/**
	 * Unsubscribe from a record.
	 */
	public boolean unsubscribe(String recordName){

		boolean recordNameFound = false;
		boolean unsubscribed = false;

		// A provider gets an UnsubscriptionRequest only when it does not hold the name internally
		// and, if there is an assigner, the name is assigned to it.
		for( int i = 0 ; i < providerStructures_.length ; i++ ) {
			if( !providerStructures_[i].getProvider().subscribedInternally(recordName) && 
				(providerAssigner_ == null || providerAssigner_.isNameForProvider(recordName, providerStructures_[i].getProvider())) ) {
				GlobalSystem.getLogFacility().debug().write("Unsubscribing from " + recordName + " on " + getName() + "::" + providerStructures_[i].getProvider().getName());
				providerStructures_[i].getSubscriptionQueue().postEvent(new UnsubscriptionRequest(recordName));
				unsubscribed = true;
			}
		}

		// Bookkeeping is cleared only when at least one provider was asked to unsubscribe;
		// otherwise the record stays cached and false is returned.
		if (unsubscribed) {
			synchronized(publishersName_) {
				recordNameToTopicNameMap_.remove(recordName);
				// The publisher bound to the name is closed and its topic entry dropped; JMS
				// errors while closing are ignored.
				TopicPublisher publisher = publishersName_.remove(recordName);
				if( publisher != null ) {
					try {
						publishersTopicName_.remove(getTopicName(recordName));
						publisher.close();
					}
					catch (JMSException ex) {};
				}
			}

			// The result is true only if the record was cached. Chained records registered under
			// this root are announced as removed and dropped from the cache as well, and the root
			// leaves the pending set.
			fireRDEvent(new RDSubscriptionEvent(recordName,RDSubscriptionEvent.NAME_REMOVED));
			if( recordsName_.remove(recordName) != null )
				recordNameFound = true;
			synchronized (chainedRecordMap_) {
				Map m = chainedRecordMap_.remove(recordName);
				if (m != null) {
					Iterator i = m.keySet().iterator();
					while (i.hasNext()) {
						String chainedRecordName = (String) i.next();
						fireRDEvent(new RDSubscriptionEvent(chainedRecordName,RDSubscriptionEvent.NAME_REMOVED));
						recordsName_.remove(chainedRecordName);
					}
				}
				synchronized (pendingRecords_) {
					pendingRecords_.remove(recordName);
				}
			}
		}
		return recordNameFound;
	}

	public RDConfigProvider getConfigProvider() {
		return config_;
	}

	/**
	 * Stamps the facility name on the event and gives it to the in-process dispatcher if one is
	 * set. For a non-internal facility it also publishes the event on the admin topic. A null
	 * event is ignored, and publish failures are only logged.
	 */
	public void fireRDEvent(RDFeedEvent event) {

		if (event != null) {
			event.setName(name_);
	        if( null != inprocessEventDispatcher_ ) {
	            inprocessEventDispatcher_.dispatchEvent(event);
	        }

	        if( !isInernal_ ) {
		        try {
					if (isSessionES_) {
				        adminEventPublisher_.publish(event);
					} else {
				        adminEventPublisher_.publish(session_.createObjectMessage(event));
					}
		        } catch(JMSException ex) {
					GlobalSystem.getLogFacility().error().write(ex);
		        }
	        }
		}

    }

	public String getTimestampFormatString() {
		return timestampFormatString_;
	}

	/**
	 * The task skips writing while no record is cached, so an empty facility does not overwrite
	 * the precache list with nothing.
	 */
	protected TimerTask createCacheResourceTask(final String cacheResourceFile) {
    	return new TimerTask() {
			protected void onTimerEvent() {
				Collection<String> nameList = getAllRecordNames();
				if (nameList.size() > 0) {
					writeSymbolList(cacheResourceFile, nameList.toArray(new String[nameList.size()]));
				}
			}
		};
	}

    protected String createComponentName() {
    	return "RDF." + name_ + "::" + GlobalSystem.getProcessHandle();
    }

    /**
     * Writes one name per line and stores the text as a directory resource; I/O and directory
     * errors are logged, not thrown.
     */
    protected void writeSymbolList(String filename, String[] names) {
    	try {
			StringWriter writer = new StringWriter();
			for (int i=0, length=names.length; i < length; i++)
				writer.write(names[i] + "\n");
			writer.flush();
			writer.close();
			byte[] value = UtilityFunctions.stringToBytes(writer.getBuffer().toString());
			SimpleDirectoryAccess.storeResource(filename, new DefaultDirectoryResource(value));
		} catch (IOException ex) {
			GlobalSystem.getLogFacility().error().write(
				"Couldn't write to directory: " + ex.getMessage()
			);
		} catch (DirectoryException ex) {
			GlobalSystem.getLogFacility().error().write(
				"No precaching information file were written: " + ex.getMessage()
			);
		}
    }

    /**
     * Reads the list from the directory service when the service is initialized and holds the
     * resource. Only a DirectoryException switches to reading filename as a local file. Lines are
     * trimmed, and blank lines and lines starting with '#' are skipped.
     */
    protected void readSymbolList(String filename, List lnames) {
		try {
			Reader resourceReader = null;
			// if system directory service is initialized use it,
			// fall back to plain file reading on directory errors
			try {
				if( DirectorySystem.isInitialized() && 
					SimpleDirectoryAccess.containsResource(filename) ) {
					IDirectoryResource resource = SimpleDirectoryAccess.retrieveResource(filename);
					if( null != resource ) {
						resourceReader = new StringReader(
							UtilityFunctions.bytesToString(resource.getDirectoryValue())
						);
					}
				}
			} catch( DirectoryException ex ) {
				resourceReader = new FileReader(filename);
			}

			// When the directory is uninitialized or the resource is absent, no reader exists and
			// the list stays empty.
			if( null != resourceReader ) {
				BufferedReader reader = new BufferedReader(resourceReader);
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() != 0 && line.charAt(0) != '#') {
						lnames.add(line);
					}
				}
				reader.close();
				resourceReader.close();
			}
		} catch (IOException ex) {
			GlobalSystem.getLogFacility().warning().write(
				"No precaching information file is available: " + ex.getMessage()
			);
		}
    }

	protected void initializeTopicConnection() {
		initializeTopicConnection(null);
	}

	/**
	 * Does nothing once a session exists. The connection is chosen in this order: one built from
	 * the given parameters, which is also registered in GlobalSystem if GlobalSystem has none;
	 * else the GlobalSystem connection; else no session. The last case is logged at debug level
	 * when parameters were given and as a warning when none were.
	 */
	protected void initializeTopicConnection(JMSRequestParameters connectionParams) {
		if( null == session_ ) {
			try {
				if( null != connectionParams ) {
					connection_ = JMSSystem.getTopicConnection(connectionParams);
					if( null != connection_ && null == GlobalSystem.getTopicConnection() ) {
						// register the connection in GlobalSystem if it has none yet
						GlobalSystem.initializeTopicConnection(connectionParams);
	                }
				}
				// without an own connection fall back to the GlobalSystem connection
				if( null != connection_ ) {
	                session_ = connection_.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
	                destNameFactory_ = JMSSystem.getDestinationNameFactory(connectionParams);
	                GlobalSystem.getLogFacility().debug().write(
                		new Object[] { "RDRecordFacility retrieved topic connection ", connectionParams }
	                );
				} else if( null == connection_ && null != GlobalSystem.getTopicConnection() ) {
					connection_ = GlobalSystem.getTopicConnection();
	                session_ = connection_.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
	                destNameFactory_ = GlobalSystem.getTopicDestinationNameFactory();
	                GlobalSystem.getLogFacility().debug().write(
                		"RDRecordFacility topic connection is defaulted to GlobalSystem"
                	);
				} else {
					if( null != connectionParams ) {
		                GlobalSystem.getLogFacility().debug().write(
		                	new Object[] { 
	                			"RDRecordFacility unable to retrieved a topic connection using ",
	                			connectionParams 
		                	}
		                );
					} else {
		                GlobalSystem.getLogFacility().warning().write(
                			"RDRecordFacility is started without a JMS TopicConnection"
			        	);
					}
				}

				// The admin event subscriber that feeds onSubscriberRemoved is installed only on
				// an ES session when staySubscribed is false. With staySubscribed true, records
				// stay subscribed after the last subscriber leaves.
				isSessionES_ = session_ instanceof ESSession;
				isTopicSession_ = session_ instanceof ESTopicSession;
				if( isSessionES_ && !isStaySubscribed_ ) {
					ESTopicAdminEventSubscriber	adminEventSubscriber = new ESTopicAdminEventSubscriber(this);
					adminEventSubscriber.initialize((ESSession)session_);
				}
			} catch(JMSException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
    }

	/**
	 * Returns the cached record, or creates, caches and returns a new one; no provider is asked to
	 * subscribe.
	 */
	public IRDRecord getRecord(String name) {
		synchronized (recordsName_) {
			IRDRecord record = recordsName_.get(name);
			return (record != null) ? record : createInternalRecord(name);
		}
	}

	/**
	 * Returns <code>true</code> if RDF is in replay mode, which means it
	 * reads pre-recorded record log and sends updates to subscribes
	 * or clients when explicitly pulling the records
	 * 
	 *
	 * @return 
	 * 	 <code>true</code> if replay mode is enabled, 
	 * 	 <code>false</code> otherwise
	 */
	public boolean isReplayMode() {
		return isReplayMode_;
	}
	
	public int getRecordCount() {
		synchronized (recordsName_) {
			return recordsName_.size();
		}
	}

	/**
	 * Unlike getRecord, this never creates a record and returns null for unknown names.
	 */
	public IRDRecord getCachedRecord(String name) {
		synchronized (recordsName_) {
			return recordsName_.get(name);
		}
	}

	/**
	 * Returns a copy, so callers can iterate over it without holding recordsName_.
	 */
	public Set<String> getAllRecordNames() {
		Set<String> recordNameSet = new HashSet<String>();
		synchronized (recordsName_) {
			recordNameSet.addAll(recordsName_.keySet());
		}
		return recordNameSet;
	}

	/**
	 * A name is included when the provider holds it internally, when there is no provider
	 * assigner, or when the assigner gives the name to this provider.
	 */
	public Set<String> getRecordNamesForProvider(RDProvider provider) {
		Set<String> recordNameSet = new HashSet<String>();
		synchronized (recordsName_) {
			for (Iterator<String> it = recordsName_.keySet().iterator(); it.hasNext();) {
				String name = it.next();
				// if name is not subscribed internally and is not assigned to the provider then skip it
				if( !provider.subscribedInternally(name) &&
					(providerAssigner_ != null && !providerAssigner_.isNameForProvider(name,provider)) ) {
					continue;
				}
				recordNameSet.add(name);
			}
		}
		return recordNameSet;
	}

	/**
	 * Returns records for the specified <code>names</code>. Existing records
	 * are returned as they are, missing ones are created.
	 * 
	 *
	 * @param names 
	 * 	 requested record names
	 * @return 
	 * 	 references to the requested or newly created records
	 */
	public IRDRecord[] getRecords(String[] names) {
		int length = names.length;
		IRDRecord[] records = new IRDRecord[length]; 
		for (int i=0; i < length; i++) {
			records[i] = getRecord(names[i]);
		}
		return records;
	}

	/**
	 * Returns records for the specified <code>names</code> and subscribes
	 * to them in the providers. Publishers for new topics are created 
	 * together before the records are subscribed.
	 * 
	 *
	 * @param names 
	 * 	 names of the requested records
	 * @exception IllegalArgumentException
	 * 	 if one of the specified names is <code>null</code> or
	 *   empty string.
	 * @return
	 * 	 container with the records and their topic names
	 */
	public synchronized RDRecordListContainer getRecordsAndStartListening(
		String[] names
	) throws RDException {

		// All names are checked against the root quota together before anything is created. Topics
		// that have neither a name publisher nor a topic publisher are collected and created in
		// one createPublishers call, which an ES topic session performs as a batch; the per-name
		// subscription that follows then finds those publishers.
		checkRootRecordsCount(names);

		// Locks are taken as recordsName_ then publishersName_, the same order used by
		// getRecordAndStartListening and getRecordForPublishing.
		synchronized (recordsName_) {
			IRDRecord[] records = new IRDRecord[names.length];
			String[] topicNames = new String[names.length]; 

			synchronized (publishersName_) {
				Set newTopics = new HashSet();
				for (int i=0; i < names.length; i++) {
					if( null == names[i] ) {
						throw new IllegalArgumentException(
							"Name[" + i + "] used to getRecordAndStartListening cannot be null"
						);
					}

					if( 0 == names[i].length() ) {
						throw new IllegalArgumentException(
							 "Name[" + i + "] used to getRecordAndStartListening cannot be empty string."
						);
					}

					TopicPublisher publisher = publishersName_.get(names[i]);

					if (publisher == null) {
						String topicName = getTopicName(names[i]);

						publisher = publishersTopicName_.get(topicName);
						if (publisher == null) {
							newTopics.add(topicName);
						}
					}
				}
				createPublishers(newTopics);
			}

			// Each name then goes through the full single-name path, which fires the subscription
			// event and posts provider requests for names without a publisher.
			for (int i=0; i < names.length; i++) {
				RDRecordContainer container = getRecordAndStartListening(names[i]);
				records[i] = container.getRecord();
				topicNames[i] = container.getTopicName();
			}

			return new RDRecordListContainer(records, topicNames);
		}
	}

	/**
	 * Returns record for the specified <code>name</code> and creates a 
	 * subscription to the underlying data sources. The record will be added to the
	 * collection of records monitored by the facility. If the record is not present 
	 * facility will create and return new uninitialized record.
	 * 
	 *
	 * @param name 
	 * 	 name of the requested record
	 * @exception IllegalArgumentException
	 * 	 if specified <code>name</code> is <code>null</code> or
	 *   empty string.
	 * @return
	 * 	 container with the requested or newly created record
	 */
	public synchronized RDRecordContainer getRecordAndStartListening(String name)
	throws RDRecordFacilityException {

		if( null == name ) {
			throw new IllegalArgumentException(
				"Name used to getRecordAndStartListening cannot be null"
			);
		}

		if( 0 == name.length() ) {
			throw new IllegalArgumentException(
				"Name used to getRecordAndStartListening cannot be empty string."
			);
		}

		// Throws RDRecordFacilityException when the request would push the count of root records
		// over maxNamesCount.
		checkRootRecordsCount(new String[] { name });

		synchronized (recordsName_) {
			String topicName = getTopicName(name);

			IRDRecord record = getRecord(name);
			synchronized (publishersName_) {
				// remember when the record was last subscribed
				touch(name);

				TopicPublisher publisher = publishersName_.get(name);
				// A name counts as newly subscribed when it has no publisher. An internal facility
				// never fills publishersName_, so for it this branch runs on every call and
				// providers receive a SubscriptionRequest each time.
				if (publisher == null || (isInernal_ && !recordsName_.containsKey(name))) {
					fireRDEvent(
						new RDSubscriptionEvent(name,RDSubscriptionEvent.NAME_ADDED)
					);

					// Names that share a topic reuse the topic's publisher; a new publisher is
					// created only for a new topic.
					if( !isInernal_ ) {
						publisher = publishersTopicName_.get(topicName);
						if (publisher == null) {
							publisher = createPublisher(topicName);
							publishersTopicName_.put(topicName, publisher);
						}

						publishersName_.put(name, publisher);
						// the same publisher can be used for related names
						// need to remember to which publisher associated with the name to be able determine the topic name if needed
						recordNameToTopicNameMap_.put(name, topicName);
					}

					// In replay mode providers are not contacted; the RecordLoader feeds data
					// through process instead.
					if( !isReplayMode_ ) {
						for( int i = 0 ; i < providerStructures_.length ; i++ ) {
							// A provider is asked when it holds the name internally, when there is
							// no assigner, or when the assigner gives it the name.
							if( providerStructures_[i].getProvider().subscribedInternally(name) ||
								(providerAssigner_ == null || providerAssigner_.isNameForProvider(name, providerStructures_[i].getProvider())) ) {
								providerStructures_[i].getSubscriptionQueue().
									postEvent( new SubscriptionRequest(record));
							}
						}

						// With delayed updating, one timer task per topic sends the updates of all
						// its names. The first run comes after delay_ - (long)(delay_ * r) for r
						// in [0,1), that is somewhere in (0, delay_], which spreads topics apart.
						// For example, a delay of 5000 and r of 0.3 give a first run at 3500 ms,
						// then one every 5000 ms.
						if( delay_ != 0 ) {
							UpdateRecordTask task = (UpdateRecordTask)updateTasks_.get(topicName);
							if (task == null) {
								task = new UpdateRecordTask(topicName);
								updateTasks_.put(topicName, task);
								// delay for the first event is picked randomly,
								// so the next events can come within specified period
								timer_.scheduleAtFixedRate(
									task, delay_ - (long) (delay_ * random_.nextDouble()), delay_
								);
							}
							task.addName(name);
						}
					}
				} else {
					// An already subscribed name reports the topic stored for it, which for a
					// chained record is its root's topic.
					topicName = recordNameToTopicNameMap_.get(name);
				}
			}
			return new RDRecordContainer(record, topicName, getLockObjForRecord(record));
		}
	}

	/**
	 * The assigner's topic name plus '_' and the process numeric id; for example, an assigner name
	 * ABC in process 7 gives ABC_7. getRecordNameByTopicName strips this suffix again.
	 */
	private String getTopicName(String name) {
		return topicNameAssigner_.getTopicName(name) + "_" + GlobalSystem.getProcessOperatorNumericId();
	}

	private String getRecordNameByTopicName(String topicName) {
		// Splits on the destination name factory's delimiter, so it needs the destNameFactory_ set
		// by a successful topic connection.
		String[] array = UtilityFunctions.getTokens(topicName, destNameFactory_.getDestinationNameDelimiter(), false);
		String recordName = null;
		if( array != null && array.length > 0) {
			// The record name is the part of the last destination token before its last '_'. This
			// strips the "_<process id>" suffix that getTopicName adds. For example, a last token
			// "ABC_7" gives "ABC", and a token without '_' gives null.
			int index = array[array.length - 1].lastIndexOf('_');
			if (index >= 0) {
				recordName = array[array.length - 1].substring(0, index);
			}
		}
		return recordName;
	}

	/**
	 * Subscribes exactly like getRecordAndStartListening but discards the returned container.
	 */
	public void startListening(String name)
	throws RDRecordFacilityException {
		getRecordAndStartListening(name);
	}

	/**
	 * Subscribes to the record and sets the specified field values 
	 * on it, then reports the record as changed.
	 * 
	 *
	 * @param name 
	 * 	 name of the record to be set
	 * @param fields 
	 * 	 list of fields names
	 * @param values
	 * 	 corresponding field values
	 */
	public boolean setRecord(String name, String[] fields, String[] values)
	throws RDRecordFacilityException{

		RDRecordContainer container = getRecordAndStartListening(name);
		if ( container != null ) {
			IRDRecord record = container.getRecord();
			if (record == null) {
				return false;
			}

			synchronized (getLockObjForRecord(record)) {
				// Field names unknown to the record's context give a negative tag and are skipped.
				// Numeric fields are parsed with Double.valueOf, and a parse failure is logged and
				// skips only that field.
				for( int i = 0 ; i < fields.length ; i++ ) {
					try {
						int tag = record.getContext().getFieldTag(fields[i]);
						if( tag >= 0) {
							if (record.getContext().isFieldNumeric(tag)) {
								record.setDoubleFieldValue(tag, Double.valueOf(values[i]).doubleValue());
							}
							else {
								record.setStringFieldValue(tag, values[i]);
							}
						}
					} catch (Exception ex) {
						GlobalSystem.getLogFacility().error().write(ex);
					}
				}
				// Called once after all fields are set, so subscribers get a single update for the
				// whole batch.
				recordChanged(record);
			}
			return true;
		}
		else {
			return false;
		}
	}

	public void setRecord(IRDRecord clientRecord) {

	}

	/**
	 * Used by internal facility providers to submit recent updates to subscribers.
	 *
	 * @param record the changed record
	 */
	public void recordChanged(IRDRecord record) {
		// The timestamp is taken here, before any queueing or delay, so it marks the moment the
		// provider reported the change.
		record.setTimestamp(System.currentTimeMillis());
		if( record instanceof RDRecord &&
			GlobalSystem.isLatencyDiagnosticsEnabled() ) {
			((RDRecord)record).setNanoTime(System.nanoTime());
		}

		// The postprocessor gets the record with its field checker, and the checker is reset
		// afterwards. This path casts to RDInternalRecord, so records passed here must be internal
		// records.
		if (providerPostprocessor_ != null) {
			IRDRecordFieldChecker fieldChecker = 
				((RDInternalRecord)record).getFieldChecker();
			providerPostprocessor_.process(this, record, fieldChecker);
			((RDInternalRecord)record).resetFieldChecker();
		}
		printDiagnosticsMessage("Record got updated by provider: ", record);

		// The delivery route is the notification queue when it is configured, otherwise an
		// immediate send without delay. With a delay, only the record's first update is sent here,
		// and later updates wait for its UpdateRecordTask.
		if (notificationQueue_ != null) {
			notificationQueue_.postEvent(record);
		} else {
			if (delay_ == 0) {
			    updateSubscribers(record);
			} else if (!((RDInternalRecord)record).isFirstUpdateProvided()) {
				updateSubscribers(record);
				((RDInternalRecord)record).setFirstUpdateProvided();
			}
		}
	}

	/**
	 * Used for records that a provider creates under a root record, and returns a name that is
	 * already cached as it is. Otherwise, if the root is no longer cached, the update is late: a
	 * record is built and returned but removed from the cache again. If the root is cached, the
	 * name is registered as chained to the root, the root leaves the pending set, and the name is
	 * bound to the publisher of the root's topic.
	 */
	public synchronized IRDRecord getRecordForPublishing(
		String name, String rootRecordName, String parentRecordName
	) {
		IRDRecord record = null;
		synchronized (recordsName_) {
			record = recordsName_.get(name);
			if (record == null) {
				boolean lateUpdate = false;
				if (rootRecordName != null) {
					lateUpdate = ! recordsName_.containsKey(rootRecordName);
					
					if (lateUpdate) {
						GlobalSystem.getLogFacility().debug().write(
							"Late update come for " + name + ", rootRecordName = " + rootRecordName
						);
					}

					if (! lateUpdate) {
						synchronized (chainedRecordMap_) {
							Map<String, IRDRecord> map = chainedRecordMap_.get(rootRecordName);
							if (map == null) {
								map = new HashMap<String, IRDRecord>();
								chainedRecordMap_.put(rootRecordName, map);
							}
		
							// Only the key is used; the value is stored as null.
							map.put(name, null);
							synchronized (pendingRecords_) {
								pendingRecords_.remove(rootRecordName);
							}
						}
					}
				}
				record = createInternalRecord(name);
				record.setRootRecordName(rootRecordName);
				record.setParentRecordName(parentRecordName);
				// A late record is handed to the caller but not kept, so it gets no publisher and
				// no delayed task.
				if (lateUpdate) {
					recordsName_.remove(name);
				} else {
					synchronized (publishersName_) {
						String topicName = getTopicName(rootRecordName);
						if( !isInernal_ ) {
							TopicPublisher publisher = publishersTopicName_.get(topicName);
							if (publisher == null) {
								publisher = createPublisher(topicName);
								publishersTopicName_.put(topicName, publisher);
							}
		    
							publishersName_.put(name, publisher);
							// the same publisher can be used for related names
							// need to remember to which publisher associated with the name to be able determine the topic name if needed
							recordNameToTopicNameMap_.put(name, topicName);
						}
		    
						if( delay_ != 0 ) {
							UpdateRecordTask task = (UpdateRecordTask)updateTasks_.get(topicName);
							if (task == null) {
								task = new UpdateRecordTask(topicName);
								updateTasks_.put(topicName, task);
								// randomize the start time of the first event
								timer_.scheduleAtFixedRate(
									task, delay_ - (long) (delay_ * random_.nextDouble()), delay_
								);
							}
							task.addName(name);
						}
					}
				}
			}
		}
		return record;
	}

	public IRDRecordContext getContext() {
		return recordContext_.getDefaultContext();
	}

	/**
	 * Called when one of the providers reports failure; shuts the
	 * facility down if the provider is critical.
	 * 
	 *
	 * @param failedProvider 
	 * 	 failed provider
	 */
	public synchronized void onProviderFailure(RDProvider failedProvider) {
		// A provider unknown to this facility counts as non-critical, so its failure is ignored.
		if (isProviderCritical(failedProvider)) {
			reportFacilityFailure();
		}

	}

	protected synchronized void reportFacilityFailure() {
		GlobalSystem.getLogFacility().error().write(
				"RecordFacility is shuting down due to one of the critical providers faulure."
		);
		// Uninitializes the whole GlobalSystem, not only this facility.
		GlobalSystem.uninitialize();
	}

	public synchronized RDRecordsContainer getRecordsByRootRecordNameAndStartListening(String name) {
		return null;
	}

	/**
	 * Change delay updating; the new delay is given in seconds.
	 * 
	 *
	 */
	public void changeDelayUpdate(int newdelay) {
		// Converts seconds to milliseconds, so 3 gives 3000; zero turns delayed updating off.
		delay_ = newdelay * 1000;
		// The timer is created on first use when delayed updating was not configured at
		// construction.
		if (updateTasks_ == null) {
			timer_ = new Timer("RDRecordFacility Delayed Updates Timer",true);
			updateTasks_ = new HashMap();
		}

		// Every existing task is cancelled and the map cleared. Then one task per distinct topic
		// is rebuilt from recordNameToTopicNameMap_, each with its own randomised first run. Only
		// names with a recorded topic get a task, and an internal facility records none.
		Iterator iter = updateTasks_.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			UpdateRecordTask task = (UpdateRecordTask)entry.getValue();
			task.cancel();
		}
		updateTasks_.clear();

		if( delay_ != 0 ) {
			synchronized (recordsName_) {
				Iterator entryIterator = recordNameToTopicNameMap_.entrySet().iterator();
				while(entryIterator.hasNext()) {
					Map.Entry entry = (Map.Entry) entryIterator.next();
					UpdateRecordTask task = (UpdateRecordTask)updateTasks_.get(entry.getValue());
					if (task == null) {
						task = new UpdateRecordTask(entry.getValue().toString());
						updateTasks_.put(entry.getValue(), task);
						timer_.scheduleAtFixedRate(
							task, delay_ - (long) (delay_*random_.nextDouble()), delay_
						);
					}
					task.addName(entry.getKey().toString());
				}
			}
		}
	}

	public int getFieldCount() {
		return fields_.length;
	}

	public IRDField getFieldAt(int index) {
		return fields_[index];
	}

	public int[] getFieldDependenciesAt(int index) {
		return fieldDependencies_[index];
	}

	public int getCalculationStartIndex() {
		return calculationFieldStartIndex_;
	}
	
	/**
	 * Initializes calculation fields and caches it for further 
	 * usage by all newly created records.
	 * 
	 *
	 */
	protected void initializeFields() {
		IFieldsMetaData fieldsMetadata = config_.getFieldsMetaData();
		IFieldMetaData[] fieldMetadata = fieldsMetadata.getAllFieldMetaDatas();
		// use map for convenience
		Map nameToMetaDataMap = new HashMap(fieldMetadata.length);
		Map fieldMap = new HashMap(fieldMetadata.length);

		// Every metadata entry is indexed by name for dependency lookup, but only entries that
		// name a class produce a field object. A class that does not implement IRDField is logged
		// and left out.
		for( int i = 0 ; i < fieldMetadata.length ; i++ ) {
			RDFieldMetaData metaData = (RDFieldMetaData)fieldMetadata[i];
			nameToMetaDataMap.put(metaData.getName(), metaData);
				String fieldClassName = metaData.getClassName();
				if( null != fieldClassName ) {
					Object obj = UtilityFunctions.instantiateObject(
						fieldClassName, new Class[] { RDFieldMetaData.class }, new Object[] { metaData }
					);
					if( obj instanceof IRDField ) {
						IRDField field = (IRDField) obj;
						fieldMap.put(metaData.getName(), field);
					} else {
						GlobalSystem.getLogFacility().error().write(
							new Object[] {
								"Class ", fieldClassName, " isn't record facility field class"
							}
						);
					}
				}
		}

		// getCalculationFieldOrder returns the order in which fields_ is filled. A dependency
		// cycle raises RDFieldCyclicDependenciesException, which is logged and leaves fields_ and
		// the dependency table unset.
		try {
			Object[] fieldNames = RDFieldsUtilityFunctions.getCalculationFieldOrder(
				fieldMap.keySet().toArray(new Object[fieldMap.size()]), fieldMap, fieldMetadata.length
			);
			fields_ = new IRDField[fieldNames.length];
			for( int i = 0 ; i < fieldNames.length ; i++ ) {
				fields_[i] = (IRDField)fieldMap.get(fieldNames[i]);
			}

			fieldDependencies_ = new int[fields_.length][];
			for( int i = 0 ; i < fields_.length ; i++ ) {
				Object[] dependencies = fields_[i] == null ? 
					IRDField.NO_FIELD_DEPENDENCIES : fields_[i].getDependencies();
				// Dependency markers are compared by identity: ALL_FIELD_DEPENDENCIES becomes null
				// and NO_FIELD_DEPENDENCIES becomes an empty array. Any other name becomes the
				// integer identifier from its metadata; for example, a metadata identifier of "12"
				// becomes 12.
				if( dependencies == IRDField.ALL_FIELD_DEPENDENCIES ) {
					fieldDependencies_[i] = null;
				} else if( dependencies == IRDField.NO_FIELD_DEPENDENCIES ) {
					fieldDependencies_[i] = new int[0];
				} else {
					fieldDependencies_[i] = new int[dependencies.length];
					for( int j = 0 ; j < dependencies.length ; j++ ) {
						RDFieldMetaData metaData = (RDFieldMetaData)nameToMetaDataMap.get(dependencies[j]);
						if( null != metaData ) {
							fieldDependencies_[i][j] = Integer.parseInt(
								metaData.getIdentifier().toString()
							);
						}
					}
				}
			}

			// Finds the first field with dependencies; if no field has any, the -1 becomes 0 after
			// the max.
			calculationFieldStartIndex_ = -1;
			for( int i = 0 ; i < fields_.length ; i++ ) {
				if( fields_[i].getDependencies() != IRDField.NO_FIELD_DEPENDENCIES ) {
					calculationFieldStartIndex_ = i;
					break;
				}
			}

			// ensure beginning of the calculation fields is non-negative
			calculationFieldStartIndex_ = Math.max(calculationFieldStartIndex_,0);
		} catch( RDFieldCyclicDependenciesException ex ) {
			GlobalSystem.getLogFacility().error().write(
				"Cyclic dependencies chain: " + Arrays.asList(ex.getCyclicDependenciesChain())
			);
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}

    /**
     * Checks the cache again under recordsName_, so concurrent callers get one record per name.
     * The record class depends on whether delayed updating is used together with a postprocessor.
     * The context comes from the context assigner, with the default context and index -1 when the
     * assigner returns null. An exception during initialisation is logged rather than thrown.
     */
    private IRDRecord createInternalRecord(String name) {
        synchronized (recordsName_) {
            IRDRecord record = recordsName_.get(name);
            if (record == null) {
                try {
                	if( delay_ > 0 && providerPostprocessor_ != null ) {
	                	record = new RDInternalRecordForDelayedUpdating();
                	} else {
                    	record =  new RDInternalRecord();
                	}
                    String contextId = contextAssigner_.getContextId(name);
                    if (contextId == null) {
                        record.initialize(-1, recordContext_.getDefaultContext());
                    }
                    else {
                        int contextIndex = recordContext_.getIndex(contextId);
                        IRDRecordContext context = recordContext_.getContext(contextIndex);
                        record.initialize(contextIndex, context);
                    }
                    // Calculated fields are set up while holding the record's lock.
                    synchronized (getLockObjForRecord(record)) {
	                    ((RDInternalRecord)record).initializeCalculatedFields(this);
					}
                }
                catch (Exception ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
                record.setName(name);
                // The postprocessor sees each new record once, before the record is cached.
                if (providerPostprocessor_ != null && record != null) {
                	synchronized (getLockObjForRecord(record)) {
                    IRDRecordFieldChecker fieldChecker = 
                        ((RDInternalRecord)record).getFieldChecker();
                    providerPostprocessor_.process(this, record, fieldChecker);
                    ((RDInternalRecord)record).resetFieldChecker();
                	}
                }
                recordsName_.put(name, record);
            }
            return record;
        }
    }

    /**
     * Sends the updated fields of an internal record to subscribers.
     */
    protected void updateSubscribers(IRDRecord record) {

    	// While sending is switched off nothing happens here, record logging included.
    	if (isSendingUpdates_) {

    		RDRecord eventRecord = null;
    		String name = record.getName();
			RDInternalRecord internalRecord = (RDInternalRecord)record;

			// Only records with changed fields are considered; calculated fields are recomputed
			// first, except in replay mode.
			if (internalRecord.isFieldsUpdated()) {

				if (!isReplayMode_) {
					internalRecord.calculateFieldValues(this);
				}
				if (floatFieldOutputPrecision_ > -1) {
					internalRecord.setFloatFieldPrecision(floatFieldOutputPrecision_, false);
				}

				// When fieldsToTriggerUpdatesToSubscribers is set, an update goes out only if a
				// changed field is in that list; for example, a list of BID and ASK with only LAST
				// changed sends nothing. When fieldsNotToTriggerUpdatesToSubscribers is set, the
				// decision is the negation of the containment test between that list and the
				// changed fields. With neither list, every change is sent.
				IntArrayList updatingFields = getUpdatingFields(internalRecord.getContext());
				IntArrayList nonUpdatingFields = getNonUpdatingFields( internalRecord.getContext() );

				boolean sendUpdate = true;
				// With copying, a fresh event record receives only the changed fields, and their
				// tags are collected for the trigger test. The copy, not the internal record, is
				// what gets dispatched and published.
				if (copyRecordBeforeSending_) {
					try {
						// Copy the changed fields of the internal record to the event 
						// record to be communicated via the ES.  The event record 
						// is then sent to the subscribers.
						eventRecord = recordClass_.newInstance();
						eventRecord.initialize(record.getContextIndex(), record.getContext());
						IntArrayList changedTags = new IntArrayList(100);
						internalRecord.copyUpdatedFields(eventRecord, changedTags);
						if( updatingFields.size() > 0 ) {
							sendUpdate = UtilityFunctions.
								haveNotEmptyIntersection(updatingFields.toArray(), changedTags.toArray());
						} else if( nonUpdatingFields.size() > 0 ) {
							sendUpdate = !UtilityFunctions
							.isArrayContained(nonUpdatingFields.toArray(), changedTags.toArray());
						}
						
						if ( sendUpdate ) {
							eventRecord.setTimestamp(internalRecord.getTimestamp());

							// The copy does not carry name, rootRecordName or 
							// parentRecordName, so take them from the original record.
							eventRecord.setName(name);
							eventRecord.setRootRecordName(record.getRootRecordName());
							eventRecord.setParentRecordName(record.getParentRecordName());
						} else {
							eventRecord = null;
						}
					} catch (Exception ex) {
						// Should never get here since IRDRecord and RDRecord are internal 
						// and have a no arguments constructor.
						throw new Error(ex.getMessage());
					}
				} else {
					// Send the internal record itself instead of a copy.
					
					if( updatingFields.size() > 0 ) {
						// Without copying, the trigger test asks the internal record itself about
						// its changed fields.
						sendUpdate = internalRecord.changedFieldPresent(updatingFields);
					} else if( nonUpdatingFields.size() > 0 ) {
						sendUpdate = internalRecord.changedFieldAbsent(nonUpdatingFields);
					}
					
					if ( sendUpdate ) {
						eventRecord = internalRecord;
					}
				}
			}

			// A record that passed the tests goes to the in-process dispatcher first. For a
			// non-internal facility it is then published through the publisher bound to its name,
			// and finally it is logged. A name without a publisher is still dispatched in-process
			// and logged.
			if( null != eventRecord ) {
		        printDiagnosticsMessage("Updating subscribers with eventRecord: ", eventRecord);
	    		// Notify internal and network subscribers
				if( GlobalSystem.isLatencyDiagnosticsEnabled() ) {
					eventRecord.setNanoTime(System.nanoTime());
				}
		        if( null != inprocessEventDispatcher_ ) {
		            inprocessEventDispatcher_.dispatchEvent(eventRecord);
		        }

		        if( !isInernal_ ) {
		        	RDEvent event = new RDEvent(uniqueFalicityId_, eventRecord);
					TopicPublisher publisher = publishersName_.get(name);
					if (publisher != null) {
						// A shared internal record is flagged to serialise only its updated fields
						// during publish, and the finally block clears the flag even when publish
						// fails.
						if (!copyRecordBeforeSending_) {
							eventRecord.setWriteUpdatedFieldsOnly(true);
						}
						try {
							if (isSessionES_) {
								publisher.publish(event);
							} else {
								publisher.publish(session_.createObjectMessage(event));
							}

						} catch(JMSException ex) {
							GlobalSystem.getLogFacility().error().write(ex);
						} finally {
							eventRecord.setWriteUpdatedFieldsOnly(false);
						}
					}
				}
				logRecord(eventRecord);
        	}
        }
    }

    /**
     * The admin destination is built from the facility name with 'event' and 'admin'; a JMS error
     * is logged and null is returned.
     */
    protected TopicPublisher createAdminEventPublisher() {
    	if( isInernal_ ) {
    		throw new IllegalStateException(
    			"createAdminEventPublisher should not be called for internal RDF"	
			);
    	}
		TopicPublisher publisher = null;
		try {
			String destName = destNameFactory_.createDestinationName(new Object[] { name_, "event", "admin" });
			Topic topic = session_.createTopic(destName);
			publisher = session_.createPublisher(topic);
		} catch(JMSException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
		return publisher;
	}

	/**
	 * The destination is the facility name plus the given topic name. On a JMS error null is
	 * returned, and callers store that value as the topic's publisher.
	 */
	protected TopicPublisher createPublisher(String name) {
    	if( isInernal_ ) {
    		throw new IllegalStateException(
    			"createPublisher should not be called for internal RDF"	
			);
    	}
		TopicPublisher publisher = null;
		try {
			String destName = destNameFactory_.createDestinationName(new Object[] { name_, name });
			Topic topic = session_.createTopic(destName);
			publisher = session_.createPublisher(topic);
		} catch(JMSException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
		return publisher;
	}

	protected void createPublishers(Set topicNames) {
    	if( isInernal_ ) {
    		throw new IllegalStateException(
    			"createPublishers should not be called for internal RDF"	
			);
    	}
		// An ES topic session creates all topics and all publishers in one call each.
		// topicNamesArr keeps the names in the same order as destNames, so publishers[i] belongs
		// to topicNamesArr[i]. Other sessions create one publisher per topic.
		if (isTopicSession_) {
			try {
		    	String[] topicNamesArr = new String[topicNames.size()];
		    	String[] destNames = new String[topicNames.size()]; 

		    	int k = 0;
				for (Iterator i = topicNames.iterator(); i.hasNext();) {
					String topicName = (String) i.next();
					destNames[k] = destNameFactory_.createDestinationName(new Object[] { name_, topicName });
					topicNamesArr[k] = topicName;
					k++;
				}
				Topic[] topics = ((ESTopicSession) session_).createTopics(destNames);
				TopicPublisher[] publishers = ((ESTopicSession) session_).createPublishers(topics);
				for (int i=0; i < publishers.length; i++) {
					publishersTopicName_.put(topicNamesArr[i], publishers[i]);
				}
			} catch(JMSException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
		else {
			for (Iterator i = topicNames.iterator(); i.hasNext();) {
				String topicName = (String) i.next();
				publishersTopicName_.put(topicName, createPublisher(topicName));
			}
		}
	}

	/**
	 * Touching the record postpones any pending unsubscription. Then an RDInitialEvent naming the
	 * topic and the record is published on that topic's publisher.
	 */
	public synchronized void requestHandShakeResponse( String topicName, String recordName ) {
    	if( isInernal_ ) {
    		throw new IllegalStateException(
    			"requestHandShakeResponse should not be called for internal RDF"	
			);
    	}
		synchronized (publishersName_) {
			touch(recordName);

			TopicPublisher publisher = publishersTopicName_.get(topicName);
			try {
				RDInitialEvent ievent = new RDInitialEvent(uniqueFalicityId_, topicName, recordName);
				if( isSessionES_ ) {
					publisher.publish(ievent);
				} else {
					publisher.publish(session_.createObjectMessage(ievent));
				}
				if( diagnosticsLevel_ == IRDRecordFacility.MAX_DIAGNOSTICS_LEVEL || 
					diagnosticsLevel_ == IRDRecordFacility.MEDIUM_DIAGNOSTICS_LEVEL ) {
                    GlobalSystem.getLogFacility().debug().write(
                    	"Sent handshake response for recordName: " + recordName + ", topicName: " + topicName
                    );
				}
			} catch(JMSException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
	}

	/**
	 * Set dispatcher for in-process events used to notify potential subscribers
	 * in the process from events coming from form the outward world.
	 */
	public void setInprocessEventDispatcher(IEventDispatcher inprocessEventDispatcher) {
		inprocessEventDispatcher_ = inprocessEventDispatcher;
	}

	/**
	 * Called by get interfaces when one of local client unsubscribes from
	 * the record coming from an external source to unsubscribe
	 * from it in the provider etc.
	 * 
	 *
	 */
	void onInprocessEventDispatcherUnsubscrbed(String recordName) {
		// For a non-internal facility this does nothing.
		if( isInernal_ ) {
			synchronized (recordsName_) {
				unsubscribe(recordName);
			}
		}
	}

	/**
	 * Sets if RDF should or should not send records updates to network and 
	 * inprocess subscribers. This method is available for any type of RDF.
	 * <b>Note:</b> method does impact function triggering record logging.
	 * 
	 *
	 * @param isSending 
	 * 	 <code>true</code> if updates should be sent to 
	 * 	 subscribers,  <code>false</code> if not.
	 */
	public void setSendingUpdatesToProxies(boolean isSending) {
		isSendingUpdates_ = isSending;
	}

	/**
	 * Returns <code>true</code> if RDF sets to send updates to network 
	 * and inprocess subscribers, <code>false</code> otherwise.
	 * 
	 *
	 */
	public boolean isSendingUpdatesToProxies() {
		return isSendingUpdates_;
	}


	/**
	 * 
	 * Internal procedure to stop record listening on specified <code>recordName</code> record.
	 * This removes the record and unsubscribes the providers from it.
	 *
	 * @param recordName name of the record
	 */
	public void stopListening(String recordName) {
		// In replay mode nothing changes. Otherwise the record leaves the cache, and providers
		// that hold it internally or are assigned to it get an UnsubscriptionRequest. The
		// delayed-update task of the record's computed topic is cancelled for every name on that
		// topic, while publishers and subscription events are left as they are.
		if (! isReplayMode_) {
			synchronized(recordsName_) {
				recordsName_.remove(recordName);
				for( int i = 0 ; i < providerStructures_.length ; i++ ) {

					if( providerStructures_[i].getProvider().subscribedInternally(recordName) ||
						(providerAssigner_ == null || providerAssigner_.isNameForProvider(recordName, providerStructures_[i].getProvider())) ) {
						providerStructures_[i].getSubscriptionQueue().postEvent(new UnsubscriptionRequest(recordName));
					}
				}
				if (updateTasks_ != null) {
					String topicName = getTopicName(recordName);
					UpdateRecordTask task = (UpdateRecordTask) updateTasks_.get(topicName);
					if (task != null) {
						task.cancel();
						updateTasks_.remove(topicName);
					}
				}
			}
		}
	}

	/**
	 * Set file to produce record log
	 * 
	 *
	 */
	public void setRecordsLogFileName(String recordsLogFileName) {
		synchronized (recordLoggingLock_) {
			recordsLogFileName_ = recordsLogFileName;
		}
	}

	/**
	 * set print diagnostics level
	 * 
	 *
	 */
	public void setDiagnotiscsLevel(int level, String[] recordNames, String[] fieldNames) throws RDException {
		diagnosticsLevel_ = level;
		diagnostedRecordNames_ = recordNames;
		diagnostedFieldNames_ = fieldNames;
	}

	/**
	 * Returns the process handle.
	 * 
	 *
	 */
	public String getProcessHandle() throws RDException {
		return GlobalSystem.getProcessHandle();
	}

	/**
	 * retrieve record log file name
	 * 
	 *
	 */
	public String getRecordsLogFileName() {
		return recordsLogFileName_;
	}

	/**
	 * Start rocord logging.
	 * 
	 *
	 */
	public void startRecordLogging() {
		// Locks recordsName_ before recordLoggingLock_ so the cache cannot change during the dump.
		// The first call opens the log with FileWriter, which overwrites an existing file, then
		// writes the header and registers closing at uninitialization. A failure to open prints
		// the stack trace and leaves logging off. Every call, the first included, then writes one
		// row per cached record.
		synchronized (recordsName_) {
			synchronized (recordLoggingLock_) {
				if( ! logRecords_ ) {
					logRecords_ = true;
					if (writer_ != null) {
						writer_.close();
					}
					try {
						writer_ = new PrintWriter(new BufferedWriter(new FileWriter(recordsLogFileName_)));
					} catch (IOException e) {
						e.printStackTrace();
						logRecords_ = false;
						return;
					}
					StringBuffer buffer = new StringBuffer();
					buffer.append("Timestamp");
					buffer.append('\t');
					buffer.append("Delay");
					buffer.append('\t');
					buffer.append("RecordId");
					buffer.append('\t');
					buffer.append(PARENT_RECORD_ID_COLUMN_NAME);
					buffer.append('\t');
					buffer.append(ROOT_RECORD_ID_COLUMN_NAME);
					for (int i = 0; i < allFieldNames_.length; ++i) {
						buffer.append('\t');
						buffer.append(allFieldNames_[i]);
					}
					writer_.println(buffer);
		
					GlobalSystem.registerUninitializer(
						new IUninitializer(){
							public void uninitialize() {
								if( writer_ != null )
									writer_.close();
							}
						}
					);
		
					lastRecordTime_ = System.currentTimeMillis();
				}
				// dump all records on to disk
				for( Iterator<IRDRecord> iter = recordsName_.values().iterator() ; iter.hasNext() ; ) {
					IRDRecord record = iter.next();
					synchronized (getLockObjForRecord(record)) {
						logRecord(record);
					}
				}
			}
		}
	}
	
	/**
	 * Stop record logging.
	 * 
	 *
	 */
	public void stopRecordLogging() {
		// The closed writer stays referenced; startRecordLogging closes it again, which
		// PrintWriter ignores, before opening a new one.
		synchronized (recordLoggingLock_) {
			if (logRecords_) {
				logRecords_ = false;
				if (writer_ != null) {
					writer_.close();
					}
			}
		}
	}
	
	/**
	 * Returns current state of record logging - <code>true</code> if 
	 * logging is turned on, <code>false</code> otherwise.
	 * 
	 *
	 */
	public boolean isLoggingRecords() {
		return logRecords_;
	}

	/**
	 * Writes one tab-separated row: the GMT timestamp, milliseconds since the previous row, the
	 * record name, the parent and root names, then one column per allFieldNames_ entry. For
	 * example, rows at 1000 ms and 1250 ms give a Delay of 250. NaN numbers, null strings and
	 * fields outside the record's context are written as null, and numbers use
	 * floatFieldOutputPrecision_ digits, or 4 when it is -1.
	 */
	private void logRecord(IRDRecord record) {
		synchronized (recordLoggingLock_) {
			if( logRecords_ ) {
				long currentTime = System.currentTimeMillis();
				long delay = currentTime - lastRecordTime_;
				lastRecordTime_ = currentTime;
		
				SBuffer buffer = new SBuffer();
				buffer.append(timestampFormat_.format(new Date(currentTime)));
				buffer.append('\t');
				StringConvertUtilityFunctions.appendLong(buffer,delay,0,0,false,false);
				buffer.append('\t');
				buffer.append(record.getName());
				buffer.append('\t');
				buffer.append(record.getParentRecordName());
				buffer.append('\t');
				buffer.append(record.getRootRecordName());
				IRDRecordContext context = record.getContext();
				for (int i = 0; i != allFieldNames_.length; ++i) {
					buffer.append('\t');
					int fieldIndex = context.getFieldIndex(allFieldNames_[i]);
					if (fieldIndex >= 0) {
						if (context.isFieldNumericAt(fieldIndex)) {
							double val = record.getNumericFieldValueAt(fieldIndex);
							if (Double.isNaN(val)) {
								buffer.append(UNDEFINED_VALUE_STR_ARRAY);
							}
							else {
								StringConvertUtilityFunctions.appendDouble(
									buffer, 
									val, 
									floatFieldOutputPrecision_ == -1 ? 4 : floatFieldOutputPrecision_, 
									0, 0, false, true, false
								);
							}
						}
						else {
							String val = record.getStringFieldValueAt(fieldIndex);
							if (val != null) {
								buffer.append(val);
							}
							else {
								buffer.append(UNDEFINED_VALUE_STR_ARRAY);
							}
						}
					}
					else {
						buffer.append(UNDEFINED_VALUE_STR_ARRAY);
					}
				}
				writer_.println(buffer);
			}
		}
	}

	/**
	 * Starts at most one replay at a time. The RecordLoader reads the record log, by default the
	 * same file that logging writes, and calls process for its rows. The acceleration ratio and
	 * playback interval are read only here, so later setter calls take effect on the next replay.
	 */
	public void startReplay(int times) {
		synchronized (recordLoggingLock_) {
			if (recordLoader_ == null) {
				timesToReplay_ = times;
				if (recordsLogFileName_ == null) {
					recordsLogFileName_ = "./" + name_ + "_RecordLog" + ".out";
				}
				try {
					recordLoader_ = new RecordLoader(
						recordsLogFileName_, this, times, -1L, playbackInterval_, -1L, true, false
					);
					recordLoader_.setAccelerationRatio(accelerationRatio_);
					recordLoader_.setTimstampFormatString(timestampFormatString_);
					recordLoader_.start();
				} catch (Exception ex) {
					GlobalSystem.getLogFacility().error().write(ex);
				}
			}
		}
	}

	/**
	 * Stops the loader and clears it, so startReplay can begin a new replay.
	 */
	public void stopReplay() {
		synchronized (recordLoggingLock_) {
			if (recordLoader_ != null) {
				recordLoader_.stop();
				recordLoader_ = null;
			}
		}
	}

	public int getTimesToReplay() {
		return timesToReplay_;
	}

	public long getPlaybackInterval() {
		return playbackInterval_;
	}

	public double getAccelerationRatio() {
		return accelerationRatio_;
	}

	public boolean isReplaying() {
		synchronized (recordLoggingLock_) {
			return recordLoader_ != null;
		}
	}

	public void setAccelerationRatio(double accelerationRatio) {
		synchronized (recordLoggingLock_) {
			accelerationRatio_ = accelerationRatio;
		}
	}

	public void setPlaybackInterval(long playbackInterval) {
		synchronized (recordLoggingLock_) {
			playbackInterval_ = playbackInterval;
		}
	}

	/**
	 * Replays one logged row. The cached record, created if absent, supplies only the context, and
	 * the row's values go into a fresh event record; values equal to null are skipped and unknown
	 * field names ignored. The parent column also adds this record to the parent's child list.
	 * Non-numeric text in a numeric column throws NumberFormatException.
	 */
	public void process(
		String recordId, String actionType, String[] fieldNames, String[] values, int lineNo
	) {
		boolean newRecordCreated = false;

		// retrieve record if it exists
		IRDRecord record = recordsName_.get(recordId);

		// if doesn't exist create the internal record
		if (record == null) {
			newRecordCreated = true;
			record = createInternalRecord(recordId);
		}

		// create record to propagate
		IRDRecord eventRecord = null;
		try {
			eventRecord = recordClass_.newInstance();
			eventRecord.initialize(record.getContextIndex(), record.getContext());
		}
		catch (Exception ex) {
			// Should never get here since IRDRecord and RDRecord are internal 
			// and have a no arguments constructor.
			throw new Error(ex.getMessage());
		}

		eventRecord.setName(recordId);

		IRDRecordContext context = eventRecord.getContext();

		for( int i = 0 ; i < fieldNames.length ; i++ ) {
			if (fieldNames[i].equals(PARENT_RECORD_ID_COLUMN_NAME)) {
				if (! values[i].equals(UNDEFINED_VALUE_STR)) {
					eventRecord.setParentRecordName(values[i]);
					IRDRecord parentRecord = getRecord(values[i]);
					MDUtilityFunctions.updateRecordChildList(parentRecord,recordId,true);
				}
				continue;
			}
			
			if (fieldNames[i].equals(ROOT_RECORD_ID_COLUMN_NAME)) {
				if (! values[i].equals(UNDEFINED_VALUE_STR)) {
					eventRecord.setRootRecordName(values[i]);
				}
				continue;
			}
			
			if (! values[i].equals(UNDEFINED_VALUE_STR)) {
				int fieldIndex = context.getFieldIndex(fieldNames[i]);
				if( fieldIndex >= 0 ) {
					if (context.isFieldNumericAt(fieldIndex)) {
						double val = Double.parseDouble(values[i]);
						eventRecord.setNumericFieldValueAt(fieldIndex, val);
					}
					else {				
						eventRecord.setStringFieldValueAt(fieldIndex, values[i]);
					}
				}
			}
		}

		// This event goes only to JMS subscribers; it is neither dispatched in-process nor logged.
		RDEvent event = new RDEvent(uniqueFalicityId_, eventRecord);

		// The topic is the root name, or the record's own name when the row has no root; for
		// example, a row with root XYZ publishes on XYZ.
		String topicName = eventRecord.getRootRecordName();
		if(topicName == null ) {
			topicName = recordId;
		}

		if( !isInernal_ ) {
			TopicPublisher publisher = null;
			synchronized (publishersName_) {
				// A record first seen here is announced and bound to the topic's publisher, which
				// is created if needed.
				if (newRecordCreated) {
					fireRDEvent(
						new RDSubscriptionEvent(recordId,RDSubscriptionEvent.NAME_ADDED)
					);

					publisher = publishersTopicName_.get(topicName);
					if (publisher == null) {
						publisher = createPublisher(topicName);
						publishersTopicName_.put(topicName, publisher);
					}
					
					publishersName_.put(recordId, publisher);
					recordNameToTopicNameMap_.put(recordId, topicName);
				}
				else {
					publisher = publishersName_.get(topicName);
				}
			}

			printDiagnosticsMessage("Updating subscribers with eventRecord: ", eventRecord);
			if (publisher != null) {
				try {
					if (isSessionES_) {
						publisher.publish(event);
					} else {
						publisher.publish(session_.createObjectMessage(event));
					}

				} catch(JMSException ex) {
					GlobalSystem.getLogFacility().error().write(ex);
				}
			}
		}
	}

    /**
     * Only cached records are resubscribed, and never in replay mode; providers are chosen as in
     * getRecordAndStartListening.
     */
    public void resubscribe(String recordId) {
        // retrieve record if it exists
        synchronized (recordsName_) {
            IRDRecord takeRecord = recordsName_.get(recordId);
            // if doesn't exist do nothing - nothing to resubscribe
            if ( takeRecord != null && ! isReplayMode_ ) {
                for( int i = 0 ; i < providerStructures_.length ; i++ ) {
				if( providerStructures_[i].getProvider().subscribedInternally(recordId) ||
						(providerAssigner_ == null || providerAssigner_.isNameForProvider(recordId, providerStructures_[i].getProvider())) ) {
                        providerStructures_[i].getSubscriptionQueue().
                            postEvent( new ResubscriptionRequest(takeRecord));
                    }
                }
            }
        }
    }

	/**
	 * Sends a full-state snapshot of a record: a fresh copy of all its fields, taken after the
	 * output precision is applied to the internal record, plus the names of the records chained to
	 * it. The snapshot is dispatched in-process and, for a non-internal facility, published on the
	 * name's publisher. Only for a non-internal facility does it then request each chained record
	 * in turn, so their states follow the root's.
	 */
	public synchronized void requestRecord(String recordName) {

		IRDRecord record = getRecord(recordName);

		synchronized (getLockObjForRecord(record)) {
			IRDRecord eventRecord = null;
			String[] chainRecordNames = null;
			try {
				eventRecord = recordClass_.newInstance();
				eventRecord.setName(recordName);
				eventRecord.setRootRecordName(record.getRootRecordName());
				eventRecord.setParentRecordName(record.getParentRecordName());
				eventRecord.initialize(record.getContextIndex(), record.getContext());
				
				if (floatFieldOutputPrecision_ > -1) {
					((RDInternalRecord)record).setFloatFieldPrecision(floatFieldOutputPrecision_, true);
				}

				synchronized (getLockObjForRecord(eventRecord)) {
					eventRecord.copyFieldsFromRecord(record, false, true);
				}

				synchronized (chainedRecordMap_) {
					Map<String, IRDRecord> map = chainedRecordMap_.get(recordName);
					if (map != null) {
						// collect names of the records chained to this one
						chainRecordNames = map.keySet().toArray(new String[map.size()]);
					}
				}
			}
			catch (Exception ex) {
				// Instantiation failures are turned into an Error, as in process.
				throw new Error(ex.getMessage());
			}

			RDStateEvent event = new RDStateEvent(uniqueFalicityId_, eventRecord, chainRecordNames);
	
	    	if( null != inprocessEventDispatcher_ ) {
	            inprocessEventDispatcher_.dispatchEvent(event);
	        }
	
	        if( !isInernal_ ) {
				TopicPublisher publisher = publishersName_.get(recordName);
				if (publisher != null) {
					try {
						if (isSessionES_) {
							publisher.publish(event);
						} else {
							publisher.publish(session_.createObjectMessage(event));
						}

						printDiagnosticsMessage("Sent state event with record: ", eventRecord);
					} catch(JMSException ex) {
						GlobalSystem.getLogFacility().error().write(ex);
					}
				}
				if (chainRecordNames != null) {
					for (int i = 0; i < chainRecordNames.length; ++i) {
						requestRecord(chainRecordNames[i]);
					}
				}
	        }
		}
	}

	/**
	 * Check if provider is critical for the facility.
	 * 
	 *
	 * @param provider 
	 * 	 provider to check
	 * @return 
	 * 	 <code>true</code> if provider is critical, <code>false</code> otherwise
	 */
	protected boolean isProviderCritical(RDProvider provider) {
		boolean retVal = false;
		if (providerToProviderStructure_.containsKey(provider)) {
			retVal = providerToProviderStructure_.get(provider).isCritical();
		}
		return retVal;
	}

	private void printDiagnosticsMessage(String msg, IRDRecord record) {
		RDUtilityFunctions.printDiagnosticsMessage
			(msg, record, diagnosticsLevel_, diagnostedRecordNames_, diagnostedFieldNames_);	
	}


	/**
	 * A null list means all providers. Commands travel through each provider's request queue, so
	 * they reach the provider in line with subscription requests; unknown names are logged and
	 * skipped.
	 */
	public void sendCommandToProviders(
		String[] providerNames, String command, Configurator commandProperties
	) {
		if (providerNames == null) {
			providerNames = getProviderNames();
		}

		for( int i = 0 ; i < providerNames.length ; i++ ) {
			ProviderStructure providerStructure = providerNameToProviderStructure_.get(providerNames[i]);
			if (providerStructure == null) {
				GlobalSystem.getLogFacility().error().write(
					new Object[] { 
						"Could not sent command to unknown provider '", providerNames[i], "'" }
				);
			}
			else {
				providerStructure.getSubscriptionQueue().postEvent(
					new ExecuteCommandRequest(command, commandProperties)
				);
			}
		}
	}

	public String[] getProviderNames() {
		return providerNameToProviderStructure_.keySet().
			toArray(new String[providerNameToProviderStructure_.size()]);
	}

	public String getProviderStatus(String providerName) throws RDException {
		// An unknown provider name gives null here, and -1 from getProviderType.
		ProviderStructure providerStruct = providerNameToProviderStructure_.get(providerName);
		return (providerStruct != null) ? providerStruct.getProvider().getProviderStatus() : null;
	}

	/**
	 * @see com.zalrizo.recorddata.IRDRecordFacility#getProviderType(java.lang.String)
	 */
	public long getProviderType(String providerName) throws RDException {
		ProviderStructure providerStruct = providerNameToProviderStructure_.get(providerName);
		return (providerStruct != null) ? providerStruct.getProvider().getProviderType() : -1L;
	}

	/**
	 * @see com.zalrizo.recorddata.IRDRecordFacility#getProviderInfo(java.lang.String)
	 */
	public RDProviderInfo getProviderInfo(String providerName) {
		ProviderStructure providerStruct = providerNameToProviderStructure_.get(providerName);
		return (providerStruct != null) ? providerStruct.getProviderInfo() : null;
	}

	public String getProvidersSubscriptionInfo() {
		StringBuffer buffer = new StringBuffer();
		// For each provider, in configuration order, writes its name on one line followed by its
		// subscription info.
		for (Iterator<Map.Entry<String, ProviderStructure>> iter = providerNameToProviderStructure_.
				entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, ProviderStructure> entry = iter.next();
			ProviderStructure ps = entry.getValue();
			buffer.append(entry.getKey()).append('\n').
				append(ps.getProvider().getSubscriptionInfo()).append('\n');
		}
		return buffer.toString();
	}

	public String[] getChildRecordNames(String rootRecordName) {
		synchronized(chainedRecordMap_) {
			// Names of the records chained under a root, or an empty array when the root has none.
			Map<String, IRDRecord> childRecords = chainedRecordMap_.get(rootRecordName);
			return (childRecords != null) ? 
				childRecords.keySet().toArray(new String[childRecords.size()]) : EmptyArrays.STRING_ARRAY;
		}
	}

    /**
     * Sets up record persistence only when the providers resource has a Storage section; dbAlias
     * defaults to the literal %currentDBalias%.
     */
    private void initializeRDDBStorage(XMLData providersResource) {

        String dbAlias = null;
        String[] recordFieldsToPersist = null;

        XMLData storage = providersResource.getDocumentPart(STORAGE_CONFIGURATION_SECTION, false);

        if (storage != null) {

            dbAlias = storage.getAttributeStringValue(DB_ALIAS_ATTRIBUTE_NAME, "%currentDBalias%");
            recordFieldsToPersist = storage.getAttributeArrayValue(RECORD_FIELDS_TO_PERSIST_ATTRIBUTE_NAME, RECORD_FIELDS_TO_PERSIST_SEPARATORS);
            RDFDBStorage.initialize(dbAlias, recordFieldsToPersist);
        }
    }

	protected int getMaxNamesCount() {
		return maxNamesCount_;
	}
	
	/**
	 * Counts the distinct L1 names of the request against maxNamesCount_. Each name without
	 * chained records is added to pendingRecords_ and each name with them is taken out; the total
	 * is the roots with chained records plus the pending roots. For example, with a limit of 3,
	 * roots A and B chained and a request for C and D, pending C and D make 4, so both are removed
	 * from pending and RDRecordFacilityException is thrown. Null L1 names are skipped.
	 */
	private void checkRootRecordsCount(
		String[] recordNames
	) throws RDRecordFacilityException {
		int rootRecordsCount = 0;
		if (getMaxNamesCount() > 0) {
			String[] l1RecordNames = (String[])UtilityFunctions.
				distinctArray(RDRecordFacilityProxyBase.getL1RecordNames(recordNames));
			synchronized (chainedRecordMap_) {
				synchronized (pendingRecords_) {
					for( String l1RecordName : l1RecordNames ) {
						if (l1RecordName != null) {
							if (chainedRecordMap_.get(l1RecordName) == null) {
								pendingRecords_.add(l1RecordName);
							}
							else {
								pendingRecords_.remove(l1RecordName);
							}
						}
					}
					rootRecordsCount = chainedRecordMap_.size() + pendingRecords_.size();
				}
			}
			// On rejection, the request's names leave the pending set, including any that were
			// already pending before this call.
			if (rootRecordsCount > getMaxNamesCount()) {
				synchronized (pendingRecords_) {
					for( String l1RecordName : l1RecordNames ) {
						pendingRecords_.remove(l1RecordName);
					}
				}

				throw RDRecordFacilityException.createTooManySubscriptions(
					getName(), getMaxNamesCount(), recordNames
				);
			}
		}
	}

	public IRDRecordFacility.FacilityMode getFacilityMode() {
		return facilityMode_;
	}

	/**
	 * Records the current time as the name's last subscription, for use by onSubscriberRemoved.
	 */
	private void touch(String name) {
		lastSubscriptionTime_.put(name, System.currentTimeMillis());
	}

	/**
	 * The cleaner is created on the first call when a cleaner class is configured. If
	 * instantiation fails, null is returned and the next call tries again.
	 */
	public synchronized IRDRecordCleaner getCustomRecordCleaner() {
		Class<IRDRecordCleaner> cleanerClass = config_.getCustomRecordCleanerClass();
		if (cleanerClass != null && recordCleaner_ == null) {
			recordCleaner_ = createRecordCleaner(cleanerClass);
		}
		return recordCleaner_;
	}

	private IRDRecordCleaner createRecordCleaner(Class<IRDRecordCleaner> cleanerClass) {
		IRDRecordCleaner result = null;
		try {
			result = cleanerClass.newInstance();
		} catch (InstantiationException ex) {
			GlobalSystem.getLogFacility().error().write("Error creating record cleaner from " + cleanerClass, ex);
		} catch (IllegalAccessException ex) {
			GlobalSystem.getLogFacility().error().write("Error creating record cleaner from " + cleanerClass, ex);
		}
		return result;
	}

	/**
	 * Tags are resolved once, with the context of the first record sent, and are then reused for
	 * records of every other context.
	 */
	protected IntArrayList getUpdatingFields(IRDRecordContext context) {
		if (updatingFieldTags_ == null) {
			updatingFieldTags_ = getFieldTagsByFieldNames(updatingFieldNames_, context);
		}
		return updatingFieldTags_;
	}

	protected IntArrayList getNonUpdatingFields(IRDRecordContext context) {
		if (nonUpdatingFieldTags_ == null) {
			nonUpdatingFieldTags_ = getFieldTagsByFieldNames(nonUpdatingFieldNames_, context);
		}
		return nonUpdatingFieldTags_;
	}

	/**
	 * Splits the names on ',' and maps each to its tag in the context. A name the context lacks
	 * (tag Integer.MIN_VALUE) produces a warning and is left out. No names give an empty list,
	 * which updateSubscribers treats as no filter; for example, 'BID,FOO' with FOO unknown gives
	 * only BID's tag.
	 */
	protected IntArrayList getFieldTagsByFieldNames(String fieldNames, IRDRecordContext context) {
		IntArrayList result = null;
		if (fieldNames != null) {
			String[] fields = UtilityFunctions.getTokensWithFullDelimeter(fieldNames, ",");
			result = new IntArrayList(fields.length, true);
			for (String field : fields) {
				int tag = context.getFieldTag(field);
				if (tag == Integer.MIN_VALUE) {
					GlobalSystem.getLogFacility().warning().write("Context does not contain field '" + field + "'");
				} else {
					result.add(tag);
				}
			}
		} else {
			result = new IntArrayList();
		}
		return result;
	}

    /**
     * Timer task that owns all the record names on one topic for delayed updating; each run sends
     * the accumulated changes of every name.
     */
    private class UpdateRecordTask extends TimerTask {

		private String topicName_;
		private List<String> nameList_;

		UpdateRecordTask(String topicName) {
			super();
			topicName_ = topicName;
			nameList_ = new ArrayList<String>();
		}

		public String getTopicName() {
			return topicName_;
		}

		/**
		 * Holds recordsName_, then nameList_, then each record's lock while sending. Records are
		 * fetched with createInternalRecord, which returns the cached record or creates a new one
		 * for a name that is no longer cached.
		 */
		protected void onTimerEvent() {
			// hold recordsName_ so records are not removed while the updates are sent
			synchronized (recordsName_) {
				synchronized (nameList_) {
					for (int i = 0; i < nameList_.size(); ++i) {
						String name = nameList_.get(i);
						IRDRecord record = createInternalRecord(name);
		                synchronized (getLockObjForRecord(record)) {
	    	                updateSubscribers(record);
						}
					}
				}
			}
		}

		/**
		 * Synchronised because names are added by subscription calls while the timer thread
		 * iterates over the list.
		 */
		public void addName(String name) {
			synchronized (nameList_) {
				nameList_.add(name);
			}	
		}
	}

	/**
	 * Request objects posted to a provider's queue; RequestDispatcher turns each one into the
	 * matching provider call.
	 */
	class SubscriptionRequest {
		private IRDRecord record_;

		public SubscriptionRequest(IRDRecord record) {
			super();
			record_ = record;
		}

		public IRDRecord getRecord() {
			return record_;
		}
	}

	class UnsubscriptionRequest {
		private String recordName_;

		public UnsubscriptionRequest(String recordName) {
			super();
			recordName_ = recordName;
		}

		public String getRecordName() {
			return recordName_;
		}
	}

	class ResubscriptionRequest {
		private IRDRecord record_;

		public ResubscriptionRequest(IRDRecord record) {
			super();
			record_ = record;
		}

		public IRDRecord getRecord() {
			return record_;
		}
	}

	/**
	 * Carries a command and its properties from sendCommandToProviders to the provider's
	 * executeCommand.
	 */
	class ExecuteCommandRequest {
		private String command;
		private Configurator commandProperties;

		public ExecuteCommandRequest(String command, Configurator commandProperties) {
			super();
			this.command = command;
			this.commandProperties = commandProperties;
		}

		public String getCommand() {
			return command;
		}

		public Configurator getCommandProperties() {
			return commandProperties;
		}
	}

	/**
	 * Runs each request taken from a provider's queue against that provider; objects of other
	 * types are ignored.
	 */
	class RequestDispatcher implements IEventDispatcher {
		private RDProvider provider_;

		public RequestDispatcher(RDProvider provider) {
			super();
			provider_ = provider;
		}

		public void dispatchEvent(Object event) {
			if (event instanceof SubscriptionRequest) {
				provider_.subscribe(((SubscriptionRequest)event).getRecord());
			}
			else if (event instanceof ExecuteCommandRequest) {
				provider_.executeCommand(
					((ExecuteCommandRequest)event).getCommand(), 
					((ExecuteCommandRequest)event).getCommandProperties()
				);
			}
			else if (event instanceof UnsubscriptionRequest) {
				provider_.unsubscribe(((UnsubscriptionRequest)event).getRecordName());
			}
			else if (event instanceof ResubscriptionRequest) {
				provider_.resubscribe(((ResubscriptionRequest)event).getRecord());
			}
		}
	}

	/**
	 * Per-provider bundle of the provider, its request queue, its critical flag and its info; the
	 * facility constructor fills providerInfo_ directly after construction.
	 */
	class ProviderStructure {
		private RDProvider provider_;
		private EventQueue subscriptionQueue_;
		private boolean isCritical_;
		private RDProviderInfo providerInfo_;

		public ProviderStructure(
			RDProvider provider, EventQueue subscriptionQueue, boolean isCritical
		) {
			super();
			provider_ = provider;
			subscriptionQueue_ = subscriptionQueue;
			isCritical_ = isCritical;
		}

		public RDProvider getProvider() {
			return provider_;
		}

		public EventQueue getSubscriptionQueue() {
			return subscriptionQueue_;
		}

		public boolean isCritical() {
			return isCritical_;
		}

		public RDProviderInfo getProviderInfo() {
			return providerInfo_;
		}
	}

	/**
	 * Queue behind the notification thread that coalesces updates by record name. A record that is
	 * already waiting is not queued again, so a burst of changes to one record leads to one send
	 * of all the accumulated changes. pop can hold back while the queue of the adjacent event
	 * broker proxy is too long.
	 */
	class RecordQueue implements IQueue {

		LinkedList<IRDRecord> records_ = new LinkedList<IRDRecord>();
		HashMap<String, IRDRecord> recordsByName_ = new HashMap<String, IRDRecord>();
		ESEventBrokerProxy evtBrokerProxy_;
		int maxQueueSize_;
		int timeout_;
		String nameTemplate_;

		public RecordQueue(
			String proxyNameTemplate, int timeout, int maxQueueSize
		) {
			nameTemplate_ = proxyNameTemplate;
			timeout_ = timeout;
			maxQueueSize_ = maxQueueSize;
			// The proxy used for throttling is the first adjacent event broker proxy whose name
			// matches the template; without an ES session or a template, no throttling happens.
			if (isSessionES_ && nameTemplate_ != null) {
				IESEventBroker ievtBroker = ((ESSession)session_).getEventBroker();
				ESEventBroker evtBroker = (ESEventBroker)ievtBroker;
				for (
					Iterator it = evtBroker.getEventBrokerProxyManager().getAllAdjacentEventBrokerProxies();
					it.hasNext();
				) {
					ESEventBrokerProxy proxy = (ESEventBrokerProxy) it.next();
					if (UtilityFunctions.isStringLike(proxy.getName(), nameTemplate_)) {
						evtBrokerProxy_ = proxy;
						GlobalSystem.getLogFacility().debug().write(
							"Event broker proxy with name " + proxy.getName() + " has been found"
						);
						break;
					}
				}
			}
		}

		public Object back() {
			throw new UnsupportedOperationException();
		}

		public void clear() {
			records_.clear();
			recordsByName_.clear();
		}

		public Object front() {
			return records_.get(0);
		}

		public boolean isEmpty() {
			return size() == 0;
		}

		public Iterator iterator() {
			return records_.iterator();
		}

		public Object pop() {
			if (evtBrokerProxy_ != null) {
				// Waits in steps of timeout_ ms while the proxy queue exceeds maxQueueSize_; for
				// example, with a threshold of 10 and 15 queued events, it waits until at most 10
				// remain. An interrupt restores the flag and stops the waiting.
				while (evtBrokerProxy_.getQueueSize() > maxQueueSize_) {
					synchronized (this) {
						try {
							wait(timeout_);
						} catch (InterruptedException ex) {
							Thread.currentThread().interrupt();
							break;
						}
					}
				}
			}
			// The record leaves both the list and the name map, so a later push of the same name
			// queues it again.
			IRDRecord record = records_.remove(0);
			recordsByName_.remove(record.getName());
			return record;
		}

		/**
		 * Takes a snapshot of all queued records as an iterator for batch processing, then empties
		 * the queue.
		 */
		public Object popAll() {
			Iterator allRecords = ((List)records_.clone()).iterator();
			clear();
			return allRecords;
		}

		public void push(Object object) {
			IRDRecord record = (IRDRecord)object;
			// put replaces the mapped record, but the list keeps the earlier position; only a name
			// that is not already queued is added to the list.
			if (recordsByName_.put(record.getName(), record) == null) {
				records_.add(record);
			}
		}

		public void pushFront(Object object) {
			IRDRecord record = (IRDRecord)object;
			if (recordsByName_.put(record.getName(), record) == null) {
				records_.add(0, record);
			}
		}

		public int size() {
			return records_.size();
		}
	}

	/**
	 * Receives either a single record or an iterator of records from a batch, and sends each one
	 * through updateSubscribers under its record lock; anything else is logged.
	 */
	class NotificationQueueDispatcher implements IEventDispatcher {
		public void dispatchEvent(Object event) {
			if (event instanceof Iterator) {
				Iterator it = (Iterator)event;
				while (it.hasNext()) {
					dispatchRecord((IRDRecord) it.next());
				}
			}
			else if (event instanceof IRDRecord) {
				dispatchRecord((IRDRecord)event);
			}
			else {
				GlobalSystem.getLogFacility().error().write("NotificationQueueDispatcher", 
					"Unkonwn event type " + event);
			}
		}

		private void dispatchRecord(IRDRecord record) {
			synchronized (getLockObjForRecord(record)) {
				updateSubscribers(record);
			}
		}
	}

    /**
     * Parses the command line and prints usage on invalid arguments or -h. It then initialises
     * GlobalSystem from the bootstrap file with the RecordDataFacility section and the optional
     * process name, reports the process as ready and starts the command interpreter.
     */
    public static void main(String[] args) {
		try {
			com.zalrizo.util.CmdArgParser argParser = new com.zalrizo.util.CmdArgParser(args);

		    HashMap validOptions = new HashMap(5, 1.0F);
			validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
			validOptions.put("name", new int[] { 1, 0 });
			validOptions.put("h", new int[] { 0, 0 });
			argParser.setValidOptionMetaData(validOptions);

			if (!argParser.isValid() || argParser.isOptionSet("h")) {
				System.out.println("Usage: vbj " + com.zalrizo.util.CmdArgParser.generateValidSyntax(validOptions));
				return;
			}

			// initialize GlobalSystem and register provider with the name if it is provided
			String processName_ = argParser.getOptionValue("name", null);

			XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));
			GlobalSystem.initialize(bootstrapData, CFG_RECORD_DATA_FACILITY, processName_);


			GlobalSystem.publishProcessIsReady();

			System.out.println(GlobalSystem.getCmdInterpreter().getHelp());
			GlobalSystem.getCmdInterpreter().start();
		}
        catch (Exception ex) {
			GlobalSystem.getLogFacility().error().write(ex);
        }
    }
}
