/*
 * Defines the shared vocabulary of the event service as static constants: the text keys used to
 * look up configuration values, the default value for many of those keys, the numeric event type
 * codes, the reserved ID values and the topic syntax. It holds no state and no methods, so nothing
 * here has to be called in any order. Several constants are built from others; TOPIC_DISCONNECT,
 * for example, joins "eventsrvc", TOPIC_DELIMITER and "disconnect" into "eventsrvc::disconnect".
 * Some constants share the same text or number, so a key or ID can be reached under more than one
 * name.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.util.GlobalDefs;

/**
 * Being abstract, the class cannot be created with new. Every member is static, so code reads it
 * as ESDefs.NAME, or by simple name in a subclass that inherits it together with whatever
 * GlobalDefs declares.
 */
public abstract class ESDefs extends GlobalDefs
{
   
    /**
     * The debug and filter keys are lower camel case, like most keys in the long group further
     * down, while the keys in the next few lines and the block under the configuration heading are
     * capitalised.
     */
    public final static String CFG_EVENT_SERVICE_DEBUG_EVENT_BROKER_NAME = "eventServiceDebugEventBrokerName";
    public final static String CFG_EVENT_SERVICE_DEBUG_LEVEL = "eventServiceDebugLevel";
    public final static String CFG_EVENT_SERVICE_FILTER_TOPIC_LIST = "eventServiceTopicList";
    public final static String CFG_EVENT_SERVICE_FILTER_TOPIC_PATTERN = "eventServiceTopicPattern";
    public final static String CFG_EVENT_BROKER_MANAGER_STATE = "EventBrokerManagerState";
    /**
     * Same text as CFG_EVENT_BROKER_MANAGER, so both constants name one key; changing the text of
     * only one of them would make them refer to different keys.
     */
    public final static String CFG_EVENT_BROKER_MANAGER_BOOTSTRAP = "EventBrokerManager";
    /**
     * Same text as CFG_EVENT_BROKER, so both constants name one key.
     */
    public final static String CFG_EVENT_BROKER_BOOTSTRAP = "EventBroker";
    
    //////////////////////////////////
    // configuration constants
    //////////////////////////////////
    public final static String CFG_EVENT_BROKER_CONFIG_LIST = "EventBrokerConfigList";
    /**
     * Capitalised keys from here to CFG_IMPL form one naming group, separate from the
     * lower-camel-case keys that follow.
     */
    public final static String CFG_CONCRETE_EVENT_BROKER_INSTANCE_MAP = "ConcreteEventBrokerInstanceMap";
    public final static String CFG_EVENT_BROKER_ADJACENCY_MAP = "EventBrokerAdjacencyMap";
    public final static String CFG_CONCRETE_EVENT_BROKER_INSTANCE_ENTRY = "ConcreteEventBrokerInstanceEntry";
    public final static String CFG_EVENT_BROKER_ADJACENCY_ENTRY_LIST = "AdjacencyEntryList";
    public final static String CFG_EVENT_BROKER_ADJACENCY_ENTRY = "AdjacencyEntry";
    /**
     * Shares its text "EventBroker" with CFG_EVENT_BROKER_BOOTSTRAP.
     */
    public final static String CFG_EVENT_BROKER = "EventBroker";
    public final static String CFG_EVENT_BROKER_LIST = "EventBrokerList";
    public final static String CFG_OUTWARD_ADAPTER = "OutwardAdapter";
    public final static String CFG_ADAPTER_TEMPLATE = "AdapterTemplate";
    public final static String CFG_CONNECTOR_LIST = "ConnectorList";
    public final static String CFG_CONNECTOR = "Connector";
    public final static String CFG_CONNECTION = "Connection";
    public final static String CFG_POINT = "Point";
    public final static String CFG_EVENT_SERVICE = "EventService";
    /**
     * Shares its text "EventBrokerManager" with CFG_EVENT_BROKER_MANAGER_BOOTSTRAP.
     */
    public final static String CFG_EVENT_BROKER_MANAGER = "EventBrokerManager";
    public final static String CFG_EVENT_BROKER_MANAGER_COMPONENT = "EventBrokerManagerComponent";
    public final static String CFG_EVENT_BROKER_CONNECTION_LIST = "EventBrokerConnectionList";
    public final static String CFG_EVENT_BROKER_PROCESS_INFO = "EventBrokerProcessInfo";
    public final static String CFG_EVENT_BROKER_PROCESS_INFO_LIST = "EventBrokerProcessInfoList";
    public final static String CFG_MAPPINGS = "Mappings";
    public final static String CFG_TOPIC_NAME_LIST = "topicNameList";
    public final static String CFG_TOPIC_ID_LIST = "topicIdList";
    public final static String CFG_IMPL_LIST = "implList";
    public final static String CFG_TOPIC = "Topic";
    /**
     * The precache key is the CFG_IMPL text with "Precache" appended, so code that matches on a
     * prefix of the key would find both.
     */
    public final static String CFG_IMPL_PRECACHE = "ExternalizableDataImplPrecache";
    public final static String CFG_IMPL = "ExternalizableDataImpl";
    
    
    
    public final static String CFG_EVENT_BROKER_MANAGER_STATE_PERSISTENCE_RESOURCE = "statePersistenceResource";
    public final static String CFG_TOPIC_CACHE_FILE = "topicCacheFile";
    /**
     * The key is the bare word "id", with no broker prefix.
     */
    public final static String CFG_EVENT_BROKER_ID = "id";
    public final static String CFG_EVENT_BROKER_MULTI_BIN_MANAGER_IMPL_CLASS = "multiBinManagerImplClass";
    /**
     * DFLT_EVENT_BROKER_BIN_ASSIGNER_IMPL_CLASS is null, so when this key is absent there is no
     * class name to load.
     */
    public final static String CFG_EVENT_BROKER_BIN_ASSIGNER_IMPL_CLASS = "binAssignerImplClass";
    public final static String CFG_EVENT_BROKER_BIN_FACTORY_IMPL_CLASS = "binFactoryImplClass";
    /**
     * The default of 0 (DFLT_EVENT_BROKER_QUEUE_THRESHOLD) equals
     * EVENT_BROKER_QUEUE_THRESHOLD_NOT_APPLICABLE, so a missing key gives the not-applicable
     * marker.
     */
    public final static String CFG_EVENT_BROKER_QUEUE_THRESHOLD = "queueThreshold";
    /**
     * The key text "enableThreadPerAdjacentEventBroker" does not match the constant name, so
     * configuration must use the text shown here. Its default,
     * DFLT_EVENT_BROKER_ENABLE_PROXY_QUEUING, is true.
     */
    public final static String CFG_EVENT_BROKER_ENABLE_PROXY_QUEUING = "enableThreadPerAdjacentEventBroker";
    /**
     * Defaults to true through DFLT_EVENT_BROKER_IS_END_POINT.
     */
    public final static String CFG_EVENT_BROKER_IS_END_POINT = "isEndPoint";
    public final static String CFG_EVENT_BROKER_IS_TRANSIENT = "isTransient";
    public final static String CFG_EVENT_BROKER_PROCESS_HANDLE = "processHandle";
    public final static String CFG_EVENT_BROKER_PROCESS_INIT_START_TIME = "processInitStartTime";
    /**
     * Default is DFLT_EVENT_DISPATCH_TIMEOUT, a long 0.
     */
    public final static String CFG_EVENT_BROKER_EVENT_DISPATCH_TIMEOUT = "eventDispatchTimeout";
    /**
     * Default is DFLT_EVENT_BROKER_ON_THRESHOLD_DELAY, 500L. It is typed long, unlike the int
     * queue thresholds.
     */
    public final static String CFG_EVENT_BROKER_ON_THRESHOLD_DELAY = "onThresholdDelay";
    /**
     * Default is DFLT_OUTGOING_QUEUE_THRESHOLD, 0, the same value as
     * EVENT_BROKER_QUEUE_THRESHOLD_NOT_APPLICABLE.
     */
    public final static String CFG_EVENT_BROKER_OUTGOING_QUEUE_THRESHOLD = "outgoingQueueThreshold";
    public final static String CFG_EVENT_BROKER_NON_INTRA_ROUTING_EB_GROUP = "nonIntraRoutingEBGroup";
    /**
     * The constant name keeps the spelling MANGER; the key text spells "Manager" in full.
     */
    public final static String CFG_EVENT_BROKER_CREATE_MANGER_IF_NOT_PRESENT = "createManagerIfNotPresent";
    public final static String CFG_EVENT_BROKER_MANAGER_TIME_OF_INSTANTIATION = "mgrTimeOfInstantiation";
    /**
     * Default is DFLT_EVENT_BROKER_MAX_WAIT_TO_EMPTY_QUEUES_ON_EXIT, an int 0.
     */
    public final static String CFG_EVENT_BROKER_MAX_WAIT_TO_EMPTY_QUEUES_ON_EXIT = "maxWaitToEmptyQueuesOnExit";
    public final static String CFG_CONNECTION_FROM = "from";
    public final static String CFG_CONNECTION_TO = "to";
    /**
     * Default is DFLT_CONNECTION_IS_CRITICAL, false.
     */
    public final static String CFG_CONNECTION_IS_CRITICAL = "isCritical";
    /**
     * Default is DFLT_CONNECTION_HEARTBEAT_INTERVAL, 0.
     */
    public final static String CFG_CONNECTION_HEARTBEAT_INTERVAL = "heartbeatInterval";
    /**
     * The default handler names for both disconnect and connect,
     * DFLT_CONNECTION_ON_DISCONNECT_HANDLER and DFLT_CONNECTION_ON_CONNECT_HANDLER, are null.
     */
    public final static String CFG_CONNECTION_ON_DISCONNECT_HANDLER = "onDisconnectHandler";
    public final static String CFG_CONNECTION_ON_CONNECT_HANDLER = "onConnectHandler";
    /**
     * The sent and received caching flags default to false through their own
     * DFLT_CONNECTION_IS_CACHING_EVENTS_SENT and _RECEIVED constants, besides the general
     * DFLT_CONNECTION_IS_CACHING_EVENTS.
     */
    public final static String CFG_CONNECTION_IS_CACHING_EVENTS_SENT = "isCachingEventsSent";
    public final static String CFG_CONNECTION_IS_CACHING_EVENTS_RECEIVED = "isCachingEventsReceived";
    /**
     * Key text is "eventCacheSize", while the default constant is named
     * DFLT_CONNECTION_EVENT_CACHE_SIZE, with value 100.
     */
    public final static String CFG_CONNECTION_EVENT_CACHING_SIZE = "eventCacheSize";
    /**
     * Default is DFLT_CONNECTION_IS_RECEIVING_CACHED_EVENTS, false.
     */
    public final static String CFG_CONNECTION_IS_RECEIVING_CACHED_EVENTS = "isReceivingCachedEvents";
    public final static String CFG_CONNECTION_INBOUND_EVENTS_ARE_FORWARDED_EXTERNALLY = "inboundEventsAreForwardedExternally";
    public final static String CFG_CONNECTION_OUTBOUND_EVENTS_ORIGINATED_EXTERNALLY_ARE_SENT = "outboundEventsOriginatedExternallyAreSent";
    /**
     * Default is DEFAULT_STREAM_BUFFER_SIZE, 1024. Note the DEFAULT_ prefix here instead of DFLT_.
     */
    public final static String CFG_EVENT_BROKER_STREAM_BUFFER_SIZE = "streamBufferSize";
    /**
     * Default is DEFAULT_EVENT_BROKER_CONNECT_TO_ADJACENT_TIMEOUT, a long 0.
     */
    public final static String CFG_EVENT_BROKER_CONNECT_TO_ADJACENT_TIMEOUT = "connectToAdjacentTimeout";
    /**
     * Default is DEFAULT_EVENT_BROKER_USE_HOST_NAME_FOR_CONNECTOR_ADDRESS, false.
     */
    public final static String CFG_EVENT_BROKER_USE_HOST_NAME_FOR_CONNECTOR_ADDRESS = "useHostNameForConnectorAddress";
    /**
     * Both connection-time keys default to an int 0 through the
     * DEFAULT_EVENT_BROKER_TIME_ALLOWED_* constants.
     */
    public final static String CFG_EVENT_BROKER_TIME_ALLOWED_PER_CONNECTION_ATTEMPT = "timeAllowedPerConnectionAttempt";
    public final static String CFG_EVENT_BROKER_TIME_ALLOWED_TO_ESTABLISH_CONNECTION = "timeAllowedToEstablishConnection";
    public final static String CFG_INSTALLATION_IDENTIFIER = "installationIdentifier";
    public final static String CFG_EVENT_BROKER_NAME = "eventBrokerName";
    public final static String CFG_EVENT_BROKER_DEFAULT_MAP_SIZE      = "defaultMapSize";
   	public final static String CFG_EVENT_BROKER_DEFAULT_MAP_LOAD_FACTOR   = "defaultMapLoadFactor";
    public final static String CFG_EVENT_BROKER_DEFAULT_INTERNAL_SUBSCRIBER_THRESHOLD = "defaultInternalSubscriberThreshold";
    public final static String CFG_EVENT_BROKER_DEFAULT_WORKLIST_SIZE   = "defaultWorklistSize";
    /**
     * Default is DFLT_EVENT_BROKER_IS_BLOCKING_ADVERTISEMENTS, false.
     */
    public final static String CFG_EVENT_BROKER_IS_BLOCKING_ADVERTISEMENTS = "isBlockingAdvertisements"; 
    public final static String CFG_EVENT_BROKER_IS_SERVER_ONLY = "isServerOnly";
   /**
    * Declared without public, so only code in com.zalrizo.eventsrvc can read this key through
    * ESDefs.
    */
   static final String CFG_EVENT_BROKER_IS_CLIENT_ONLY = "isClientOnly";
    public final static String CFG_EVENT_BROKER_CURRENT_ID = "currentEventBrokerId";
    public final static String CFG_EVENT_BROKER_REUSABLE_ID_LIST = "reusableEventBrokerIdList";
    public final static String CFG_EVENT_BROKER_CONCRETE_INSTANCE_LIST = "concreteInstanceList";
    public final static String CFG_EVENT_BROKER_ADJACENCY_LIST = "adjacencyList";
    
    /**
     * Its default is CFG_DEFAULT_SUBSCRIPTION_TIMEOUT below.
     */
    public final static String CFG_SUBSCRIPTION_TIMEOUT = "subscriptionTimeout";
    public final static String CFG_IS_RECONNECTING = "isReconnecting";

    /**
     * An int count of seconds. Any caller that needs milliseconds has to convert it, giving 5000
     * for the default.
     */
    public final static int CFG_DEFAULT_SUBSCRIPTION_TIMEOUT = 5;// secs
    
    //////////////////////////////////////////////////////////////////
    // public constants
    //////////////////////////////////////////////////////////////////

    // Event Types
    public final static int EVENT_TYPE_UNKNOWN = 0;
    /**
     * The codes pair up: advertise and unadvertise are 1 and 2, subscribe and unsubscribe are 3
     * and 4, and publish is 5.
     */
    public final static int EVENT_TYPE_ADVERTISE = 1;
    public final static int EVENT_TYPE_UNADVERTISE = 2;
    public final static int EVENT_TYPE_SUBSCRIBE = 3;
    public final static int EVENT_TYPE_UNSUBSCRIBE = 4;
    public final static int EVENT_TYPE_PUBLISH = 5;

    /**
     * Advanced publish takes the next code after publish, 6.
     */
    public final static int EVENT_TYPE_ADVANCED_PUBLISH = 6;
    /**
     * Skips to 10, so no constant here uses 7, 8 or 9.
     */
    public final static int EVENT_TYPE_EVENTBROKER_IS_READY = 10;
    
    /**
     * Unlike the broker, publisher and subscriber IDs below, whose invalid value is 0, an invalid
     * topic ID is -1, so testing a topic ID against zero does not detect it.
     */
    public final static int INVALID_TOPIC_ID = -1;
    public final static int INVALID_EVENT_BROKER_ID = 0;
    public final static int INVALID_PUBLISHER_ID = 0;
    public final static int INVALID_SUBSCRIBER_ID = 0;
    /**
     * The gateway ID -1 differs from INVALID_EVENT_BROKER_ID (0), so the gateway passes a check
     * against the invalid broker ID.
     */
    public final static int GATEWAY_EVENT_BROKER_ID = -1;
    
    // subscriber IDs less than FIRST_VALID_NON_ADMIN_SUBSCRIBER_ID are special
    // purpose subscriber IDs (which are themselves always negative)
    public final static int FIRST_VALID_NON_ADMIN_SUBSCRIBER_ID = 1;
    /**
     * At -1, this ID is below FIRST_VALID_NON_ADMIN_SUBSCRIBER_ID (1) and so falls in the
     * special-purpose range. It shares -1 with INVALID_TOPIC_ID and GATEWAY_EVENT_BROKER_ID, so
     * IDs of different kinds are not comparable.
     */
    public final static int ADMIN_TOPIC_SUBSCRIBER_ID = -1;

    // Topics
    public final static String TOPIC_DELIMITER = "::";

    /**
     * Same text, "*", as TOPIC_WILDCARD, so code may use either name.
     */
    public final static String TOPIC_WILD_STRING = "*";

    public final static String TOPIC_WILDCARD = "*";

    /**
     * Plain text with no TOPIC_DELIMITER in it.
     */
    public final static String TEMPORARY_TOPIC = "TMP";

    /**
     * The system alert IDs use dots rather than TOPIC_DELIMITER, just like
     * SYSTEMALERTID_EVENT_BROKER_DISCONNECTED.
     */
    public static final String SYSTEM_ALERT_ID = "eventsrvc.critical.connection";

    
    /**
     * The default event broker bin assigner class name
     */
    public final static String DFLT_EVENT_BROKER_BIN_ASSIGNER_IMPL_CLASS = null;

    /**
     * The default end point flag setting
     */
    public final static boolean DFLT_EVENT_BROKER_IS_END_POINT = true;

    /**
     * The default enable proxy queuing setting
     */
    public final static boolean DFLT_EVENT_BROKER_ENABLE_PROXY_QUEUING = true;

    /**
     * The default blocking advertisements setting
     */
    public final static boolean DFLT_EVENT_BROKER_IS_BLOCKING_ADVERTISEMENTS = false;

    
    /**
     * The default caching events sent flag setting
     */
    public final static boolean DFLT_CONNECTION_IS_CACHING_EVENTS_SENT = false;

    /**
     * The default caching events received flag setting
     */
    public final static boolean DFLT_CONNECTION_IS_CACHING_EVENTS_RECEIVED = false;

    /**
     * The default maximum internal queue size
     */
    public final static int DFLT_EVENT_BROKER_QUEUE_THRESHOLD = 0;

    /**
     * The default manager outward adapter type
     */
    public final static String DFLT_MANAGER_OUTWARD_ADAPTER_TYPE = "RMI";

    /**
     * The default connector type for establishing socket connections between
     * event broker instances
     */
    public final static String DFLT_CONNECTOR_TYPE = "SOCKETS";

    /**
     * The default delay used upon event broker threshold notification.
     */
    public final static long DFLT_EVENT_BROKER_ON_THRESHOLD_DELAY = 500L;

    /**
     * The default maximum wait time to empty queues on exit.
     */
    public final static int DFLT_EVENT_BROKER_MAX_WAIT_TO_EMPTY_QUEUES_ON_EXIT = 0;

    /**
     * The queue threshold value marking the threshold as not applicable
     */
    public final static int EVENT_BROKER_QUEUE_THRESHOLD_NOT_APPLICABLE = 0;

    /**
     * The default connection onDisconnect EventService handler method
     */
    public final static String DFLT_CONNECTION_ON_DISCONNECT_HANDLER = null;

    /**
     * The default connection onConnect EventService handler method
     */
    public final static String DFLT_CONNECTION_ON_CONNECT_HANDLER = null;

    /**
     * The default caching events flag setting
     */
    public final static boolean DFLT_CONNECTION_IS_CACHING_EVENTS = false;

    /**
     * The default receiving cached events flag setting
     */
    public final static boolean DFLT_CONNECTION_IS_RECEIVING_CACHED_EVENTS = false;

    /**
     * The default critical connection flag setting
     */
    public final static boolean DFLT_CONNECTION_IS_CRITICAL = false;

    /**
     * The default heartbeat interval
     */
    public final static int DFLT_CONNECTION_HEARTBEAT_INTERVAL = 0;

    /**
     * The default connection event caching size. The default value is set to
     * 100.
     */
    public final static int DFLT_CONNECTION_EVENT_CACHE_SIZE = 100;

    
    /**
     * The default outgoing queue threshold.
     */
    public final static int DFLT_OUTGOING_QUEUE_THRESHOLD = 0;
    
    
    	   
    /**
     * The default event dispatch timeout.
     */
    public final static long DFLT_EVENT_DISPATCH_TIMEOUT = 0;

    /**
     * The default stream buffer size
     */
    public final static int DEFAULT_STREAM_BUFFER_SIZE = 1024;

    /**
     * default socket timeout, currently set to 10 sec
     */
    public final static int DEFAULT_SO_TIMEOUT = 10000;

    /**
     * The default time allowed to establish a connection.
     */
    public final static int DEFAULT_EVENT_BROKER_TIME_ALLOWED_TO_ESTABLISH_CONNECTION = 0;

    /**
     * The default time allowed per each connection attempt.
     */
    public final static int DEFAULT_EVENT_BROKER_TIME_ALLOWED_PER_CONNECTION_ATTEMPT = 0;

    /**
     * The default connectToAdjacent timeout.
     */
    public final static long DEFAULT_EVENT_BROKER_CONNECT_TO_ADJACENT_TIMEOUT = 0;

    /**
     * The default value to use the host name for connector address
     */
    public final static boolean DEFAULT_EVENT_BROKER_USE_HOST_NAME_FOR_CONNECTOR_ADDRESS = false;

    /**
     * The system alert ID for a disconnected event broker
     */
    public static final String SYSTEMALERTID_EVENT_BROKER_DISCONNECTED = "eventsrvc.event.broker.disconnected";

    /**
     * Disconnect event (topic).
     */
    public final static String TOPIC_DISCONNECT = "eventsrvc" + TOPIC_DELIMITER + "disconnect";

    
    
}
