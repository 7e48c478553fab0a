/*
 * Holds the shared constants of the record-data code: configuration attribute and element names
 * read from facility and provider settings, their fallback values and sentinel numbers. Public
 * members are visible outside the package, while the package-private CFG names and defaults can be
 * used only inside it. For example, RDConfigurationException reports CFG_FIELDS_METADATA_RESOURCE
 * and CFG_DEFAULT_FIELDS_METADATA_NAME as the missing attribute.
 */
package com.zalrizo.recorddata;

public class RDDefs {

	public static final String CFG_MAX_AMOUNT_SERVERS = "maxAmountServers";

	/**
	 * Configuration attribute which specifies list of server names which are authorized
	 * to serve fields metadata collection through the directory.
	 * 
	 */
	public static final String CFG_DIRECTORY_SERVER_NAMES = "directoryServerNames";

	/**
	 * Configuration attribute for RDProvider or RDProviderFacility, which used for MULTIPLE_EVENT_MESSAGES mode.
	 * If "true" value is set attribute, whole record with all its children will be sent and received (including parents).
	 * If attribute is not set, or set in "false", only changes for record will be sent (without its parents)
	 */
	public static final String CFG_PROPAGATE_WHOLE_RECORD = "propagateWholeRecord";
	/**
	 * Used internally to verify received event types.
	 */
	public static final int RDTYPE_ANY = -1;

	/**
	 * Sentinel -1, the same value as RDTYPE_ANY and CONTEXT_INDEX_UNDEFINED, so only the constant
	 * used, not the number, tells these meanings apart.
	 */
	public static final int CONTEXT_ID_DEFAULT = -1;

    /**
     * Capitalised names, unlike the camel-case attribute names below; CFG_RECORD_FACILITY has the
     * same value as DEFAULT_ADAPTER_NAME.
     */
    public static final String CFG_RECORD_FACILITY = "RecordFacility";
	static final String CFG_RECORD_FACILITY_PROVIDER_LIST = "RecordFacilityProviderList";
	static final String CFG_RECORD_FACILITY_PROVIDER = "RecordFacilityProvider";
	static final String CFG_PROCESS_LIST = "ProcessList";
	
	/**
	 * Attribute names for provider resources and for how updates are delivered.
	 */
	static final String CFG_PROVIDERS_RESOURCE = "providersResource";
	static final String CFG_IS_PROVIDER_CRITICAL = "isProviderCritical";
	static final String CFG_FIELDS_METADATA_RESOURCE = "fieldsMetadataResource";
	static final String CFG_DELAYED_UPDATING = "delayedUpdating";
	static final String CFG_SEPARATE_THREAD_FOR_UPDATING = "separateThreadForUpdating";
	static final String CFG_PROCESS_UPDATES_IN_BATCHES = "processUpdatesInBatches";

    /**
     * Event-service attribute names whose constant names differ from their string values, so match
     * configuration files by value, not by constant name.
     */
    static final String CFG_ES_PROXY_NAME_TEMPLATE = "esQueueToMonitor";
	static final String CFG_ES_QUEUE_SIZE_THRESHOLD = "esQueueSizeThreshold";
	static final String CFG_DELAY_BEFORE_SENDING = "esPublishingDelay";
	static final String CFG_TIME_DIAGNOSTICS_ENABLED = "timeDiagnostics";
	static final String CFG_COPY_RECORED_BEFORE_SEND = "copyRecordBeforeSending";

	/**
	 * Attributes naming implementation classes, field lists and related facility options.
	 */
	static final String CFG_FACILITY_IMPLEMENTATION_CLASS = "implementationClass";
	static final String CFG_FACILITY_UPDATING_FIELDS = "fieldsToTriggerUpdatesToSubscribers";
	static final String CFG_FACILITY_NON_UPDATING_FIELDS = "fieldsNotToTriggerUpdatesToSubscribers";
	static final String CFG_PROXY_IMPLEMENTATION_CLASS = "proxyImplementationClass";
	static final String CFG_RECORD_IMPLEMENTATION_CLASS = "recordImplementationClass";
	static final String CFG_POSTPROCESSOR_IMPLEMENTATION_CLASS = "postprocessorImplementationClass";
    static final String CFG_POSTPROCESSOR_CONFIG_RESOURCE = "postprocessorConfig";
	static final String CFG_TOPIC_NAME_ASSIGNER_IMPLEMENTATION_CLASS = "topicNameAssignerImplementationClass";
	static final String CFG_PROVIDER_ASSIGNER_IMPLEMENTATION_CLASS = "providerAssignerImplementationClass";
	static final String CFG_DEFAULT_FIELDS_METADATA_NAME = "defaultFieldsMetaDataName";
	static final String CFG_CONTEXT_ASSIGNER_CLASS_NAME = "contextAssignerClassName";
	static final String CFG_ADJACENT_RECORD_FACILITY = "AdjacentRecordFacility";
	static final String CFG_COALESCE_RECORDS = "coalesceRecords";
	static final String CFG_RECORD_FACILITY_NAME = "recordFacilityName";

	/**
	 * Fallback values for some of the attributes above.
	 */
	static final long DEFAULT_SUBSCRIPTION_INTERVAL = 300l;
	static final boolean DEFAULT_IS_PROVIDER_CRITICAL = true;
	static final String DEFAULT_ADAPTER_NAME = "RecordFacility";
	/**
	 * Derived from class literals, so renaming those classes keeps these defaults in step.
	 */
	static final String DEFAULT_RECORD_IMPLEMENTATION_CLASS = RDRecord.class.getName();
	static final String DEFAULT_TOPIC_NAME_ASSIGNER_IMPLEMENTATION_CLASS = DefaultTopicNameAssigner.class.getName();
	static final String CFG_PROVIDERS_CACHERESOURCEFILE = "cacheResourceFile";
	static final String CFG_PROVIDERS_CACHERESOURCEINTERVAL = "cacheResourceInterval";

	/**
	 * Another -1 sentinel, for a context index that has not been set.
	 */
	static final int CONTEXT_INDEX_UNDEFINED = -1;

	/**
	 * Prefix strings; prepending COMPONENT_PREFIX to a name X gives RDF.X.
	 */
	public static final String MIDDLEWAREADAPTER_NAME_PREFIX = "RecordDataFacility.";
	public static final String COMPONENT_PREFIX = "RDF.";

	/**
	 * Public attribute names for record logging and replay, subscription handling and facility
	 * behaviour.
	 */
	public static final String CFG_LOG_RECORDS = "logRecords";
	public static final String CFG_RECORDS_LOG_FILE_NAME = "recordsLogFileName";
	public static final String CFG_IS_REPLAY_MODE = "replayMode";
	public static final String CFG_ACCELERATION_RATIO = "accelerationRatio";
	public static final String CFG_PLAYBACK_INTERVAL = "playbackInterval";
	public static final String CFG_FIELDS_TO_LOG = "fieldsToLog";
	public static final String CFG_TIMESTAMP_FORMAT = "timestampFormat";
	public static final String CFG_SUBSCRIPTION_CLEANUP_INTERVAL = "subscriptionCleanupInterval";
	public static final String CFG_PROVIDERS_FLOATFIELDOUTPUTPRECISION = "floatFieldOutputPrecision";
	public static final String CFG_RECORD_FACILITY_PROVIDER_NAME = "name";
	public static final String CFG_AUTO_POPULATE_PARENT_RECORDS = "autoPopulateParentRecords";
	public static final String CFG_SEND_CHIILD_RECORDS = "sendChildRecords";
	public static final String CFG_STAY_SUBSCRIBED = "staySubscribed";
	public static final String CFG_SUBSCRIP_REQ_EXPIRATION_SEC = "subscriptionRequestExpiration";
	/**
	 * Default for subscriptionRequestExpiration, in seconds as the constant name states.
	 */
	public static final int DEFAULT_SUBSCRIP_REQ_EXPIRATION_SEC = 30;
	public static final String CFG_CHECK_NAME_ACCCESSIBILITY = "checkNameAccessibility";

	public static final String CFG_FACILITY_MODE = "facilityMode";
    public static final String CFG_MAX_NAMES_COUNT = "maxNameCount";
    /**
     * Zero is no capacity: RDDefaultProviderAssigner treats a count of zero or less as a reason to
     * drop weighting and spread names evenly by hash.
     */
    public static final int DEFAULT_MAX_NAMES_COUNT = 0;
    static final String CFG_CUSTOM_RECORD_CLEANER_CLASS = "customRecordCleanerClass";



}
