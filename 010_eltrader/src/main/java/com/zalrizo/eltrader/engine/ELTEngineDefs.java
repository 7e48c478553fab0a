package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTDefs;
import com.zalrizo.eltrader.engine.util.ELTConnectionAuthenticatorAlwaysPass;
import com.zalrizo.eltrader.engine.util.ELTExprMessagePreprocessor;
import com.zalrizo.eltrader.message.filter.ELTMessageFilterExpr;

/**
 * Holds only constants: engine configuration names, defaults, connection state codes and table
 * layouts. It is abstract so it is not instantiated, and it extends ELTDefs so both sets of
 * constants are reachable through one type. The literal String and primitive constants are inlined
 * by javac, so changing one requires recompiling the classes that use it.
 */
public abstract class ELTEngineDefs extends ELTDefs
{
	public static final String 		CFG_MESSAGE_LOG_FACILITY 			= "MessageLogFacility";
	public static final String 		CFG_ENGINE_PROXY_BOOTSTRAP 			= "EngineProxyBootstrap";
	public static final String 		CFG_ENGINE_MANAGER_BOOTSTRAP 		= "EngineManagerBootstrap";
	public static final String 		CFG_ENGINE_MANAGER_PERSISTED_STATE 	= "EngineManagerPersistedState";
	public static final String 		CFG_SERVER_LIST 					= "ServerList";
	public static final String 		CFG_LOCAL_ENGINE_LIST 				= "LocalEngineList";
	public static final String 		CFG_REMOTE_ENGINE_LIST 				= "RemoteEngineList";
	public static final String 		CFG_ENGINE_LIST 					= "EngineList";
	public static final String 		CFG_ENGINE 							= "Engine";
	public static final String 		CFG_CONNECTION_LIST 				= "ConnectionList";
	public static final String 		CFG_CONNECTION 						= "Connection";
	public static final String 		CFG_ASSOCIATED_CONNECTION_LIST		= "AssociatedConnectionList";
	public static final String 		CFG_ASSOCIATED_CONNECTION 			= "AssociatedConnection";
	public static final String 		CFG_ENGINE_PROXY_LIST 				= "EngineProxyList";
	public static final String 		CFG_ENGINE_PROXY 					= "EngineProxy";
	public static final String 		CFG_ENGINE_PROXY_PROCESS_INFO 		= "EngineProxyProcessInfo";
	public static final String 		CFG_ENGINE_PROXY_PROCESS_INFO_LIST 	= "EngineProxyProcessInfoList";
	public static final String 		CFG_ENGINE_MANAGER 					= "EngineManager";
	public static final String		CFG_ENGINE_MANAGER_COMPONENT		= "EngineManagerComponent";
	public static final String 		CFG_ENGINE_LISTENER 				= "EngineListener";
	public static final String 		CFG_ENGINE_NETWORK 					= "EngineNetwork";
	
/**
 * Configuration parameter name for XML element enclosing the rules that restricts the set of fields that require integrity.
 */
	public static final String 		CFG_PREPROCESSOR_RULES 				= "MessagePreprocessorRules";
	public static final String 		CFG_ENGINE_ROUTER 					= "Router";
	public static final String 		CFG_CONNECTION_ID 					= "id";	
	public static final String 		CFG_CONNECTION_ID_RESOURCE 			= "connectionIdResource";
	/**
	 * The class name is taken from the class literal, so it follows a rename or move of that
	 * class. Because it is a method result, it is not a compile-time constant and is not inlined
	 * into other classes, unlike the literal CFG_ names.
	 */
	public static final String DFLT_MESSAGE_PREPROCESSOR_CLASS = ELTExprMessagePreprocessor.class.getName();
	public static final String 		CFG_MESSAGE_PREPROCESSOR_LIST 			= "MessagePreprocessorList";
	public static final String 		CFG_MESSAGE_PREPROCESSOR 				= "MessagePreprocessor";
	public static final String 		CFG_STANDART_VERSION_EDITABLE 			= "standardVersionEditable";
	public static final String 		CFG_CREATE_DB_PRIMARY_KEYS 				= "createPrimaryKeys";
	public static final boolean DFLT_CREATE_DB_PRIMARY_KEYS = false;	//Must be set to 'true' only when DB with the message log 
																								//supports primary key.
	public static final String 		CFG_CREATE_DB_INDEX 					= "Index";
	public static final String 		CFG_CREATE_DB_INDEX_NAME 				= "indexName";
	public static final String 		CFG_CREATE_DB_INDEX_FIELDS 				= "fields";
	public static final String 		CFG_DEFAULT_ATTRS_VALUES 				= "Defaults";
	public static final String 		CFG_ATTRIBUTES_METADATA_RESOURCE 		= "attributesMetadataResource";
	public static final String 		CFG_METADATA_RESOURCE 					= "metadataResource";
/**
 * Configuration parameter name for field format configuration file which defies the default format 
 * for any field.
 */
	public static final String 		CFG_DEFAULT_FIELD_FORMAT_FILE 			= "defaultFieldFormat";
	public static final String 		CFG_COMPANY_ID 							= "companyId";
	public static final String 		CFG_COMPANY_ID_LIST 					= "companyIdList";
	public static final String 		CFG_COMPANY_SUB_ID 						= "companySubId";
	public static final String 		CFG_COUNTER_COMPANY_ID 					= "counterCompanyId";
	public static final String 		CFG_COUNTER_COMPANY_SUB_ID 				= "counterCompanySubId";
	public static final String 		CFG_SEND_LOG 							= "sendLog";
	public static final String 		CFG_RECEIVE_LOG 						= "receiveLog";
	public static final String 		CFG_PORT 								= "port";
	public static final String 		CFG_LOGON_TIMEOUT 						= "logonTimeout";
	public static final String 		CFG_LOGOUT_TIMEOUT 						= "logoutTimeout";
	public static final String 		CFG_MAX_CONNECT_ATTEMPTS 				= "maxConnectAttempts";
	public static final String 		CFG_MAX_RECONNECT_ATTEMPTS 				= "maxConnectAttempts";
	public static final String 		CFG_TIMEOUT_BETWEEN_ATTEMPTS 			= "timeoutBetweenAttempts";
	public static final String 		CFG_HEARTBEAT_INTERVAL 					= "heartbeatInterval";
	public static final String 		CFG_MAX_SILENCE_INTERVAL 				= "silenceInterval";
/**
 *  The attribute name in ELTEngineConnectionWrapper element in config file 
 *  For values < 0 defines the maximum number of messages stored in pending queue (after that are received out of sequence Gap Fill Logon is send)
 *  For values = 0 the mechanism is not enabled. Received out of sequence messages are not stored at all.
 */
	public static final String 		CFG_MAX_OUT_OF_SEQ_MESSAGES_BEFORE_DISCONNECT 	= "maxOutOfSeqMessagesBeforeDisconnect";
/**
 * The attribute name in ELTEngineConnectionWrapper element used to store connection variable
 */	
	public static final String 		CFG_PENDING_QUEUE_THRESHOLD 			= "pendingQueueThreshold";
/**
 * Nonpredefined default value for property <code>pendingQueueThreshold</code> 
 */	
	public static final int DFLT_PENDING_QUEUE_THRESHOLD = 1;
/**
 * Internal (unbounded) value for property <code>pendingQueueThreshold</code> 
 */	
	public static final int INFINITE_PENDING_QUEUE_THRESHOLD = Integer.MAX_VALUE;
	public static final String CFG_FORCE_RECONNECT = "forceReconnect";

/**
 * The attribute name in ELTEngineConnectionWrapper element in config file, defining weather pending messages have to be released 
 *  after logon message have been received or explicitly on receiving ELT.cncTxtReleasePendingMessages text.
 * 
 */
	public static final String 		CFG_RELEASE_PENDING_MESSAGES_ON_CONNECT			="releasePendingMessagesOnConnect";
	public static final String 		CFG_RELEASE_PENDING_MESSAGES_DELAY				="releasePendingMessagesDelay";
/**
 *  The attribute name in ELTEngineConnectionWrapper element in config. file, defining the level of notification in the connection state (used for processing heartBeatInterval).  
 * 
 */
	public static final String 		CFG_NOTIFICATION_LEVEL			="notificationLevel";
	public static final String 		CFG_RESEND_IN_ENGINE			="resendInEngine";
	public static final String 		CFG_LOG_LEVEL					="logLevel";
	public static final String		CFG_PUBLISH_SENT_APP_MESSAGES	="publishSentAppMessages";
	public static final String		CFG_PUBLISH_PENDING_APP_MESSAGES	= "publishPendingAppMessages";
	public static final String		CFG_NO_PUBLISH_SENT 			="noPublishSent";
/**
 * Element name in the Configuration file to store connection status/state
 * possible values are defined in ELTEngineConnectionWrapper subclasses (that are adapter).
 */	
	public static final String		CFG_CONNECTION_STATE			= "connectionState";
/**
 * Element name in the Configuration file to store the last error message.
 */	
	public static final String		CFG_LAST_ERROR_MSG				= "lastErrorMsg";
	public static final String		CFG_DISCONNECT_ON_DBERROR		= "disconnectOnDBError";
/**
 * Element name in the Configuration file to store the 'Resend messages as recoverable' parameter.
 * If DFLT_ARE_RESENT_MESSAGES_RECOVERABLE parameter is 'true' the messages with MsgSeqNum less than next expected the 
 * engine inserts to MessageLog the messages with Recoverable=Y. These messages will not be put to pending queue.
 */	
	public static final String		CFG_ARE_RESENT_MESSAGES_RECOVERABLE	= "areResentMessagesRecoverable";	
/**
 * Element name in the Configuration file to store the Wire format of messages.
 * Possible values are defined as constants with WIRE_FORMAT_ prefix in ELTAdapter interface.
 */	
	public static final String		CFG_WIRE_FORMAT					= "wireFormat";
/**
 * Element name in the Configuration file to store the Publish format of messages.
 * Possible values are defined as constants with PUBLISH_FORMAT_ prefix in ELTAdapter interface.
 */	
	public static final String		CFG_PUBLISH_FORMAT				= "publishFormat";
/**
 * Element name in the Configuration file defines wheather the database logging is enabled
 * for the EngineProxy or not (will affects the behavoiur of EngineProxy instances exclusively).
 */
	public static final String 		CFG_DISABLE_DB_LOGGING 					= "disableDBLogging";
/**
 * Element name in the Configuration file for reasonable transmission time.
 * this time (in milliseconds)  is used for spanning the processing of heartbeat for MessagingIdle state.
 */
	public static final String 		CFG_REASONABLE_TRANSMISSION_TIME 		="reasonableTransmissionTime";
	public static final String 		CFG_AUTHENTICATION_IMPL_CLASS 			="authenticatorImplementationClass";
	public static final String 		CFG_CONNECTION_AUTHENTICATOR_IMPL_CLASS	="connectionAuthenticatorImplementationClass";
	/**
	 * Same class-literal pattern as DFLT_MESSAGE_PREPROCESSOR_CLASS.
	 */
	public static final String DFLT_CONNECTION_AUTHENTICATOR_IMPL_CLASS
		= ELTConnectionAuthenticatorAlwaysPass.class.getName();
	public static final String 		CFG_EXCLUDE_FROM_LOGGING 				= "excludeFromLogging";
/**
 * The configuration Encryption element.
 */	
	public static final String 		CFG_ENCRYPTION_ELEMENT 					= "Encryption";
/**
 * The attribute name in  Encryption element.
 */	
	public static final String 		CFG_ENCRYPTION_METHOD 					= "encryptionMethod";
/**
 * The attribute name in Encryption element.
 */	
	public static final String 		CFG_PGP_ID 			                    = "pgpId";
/**
 * The attribute name in Encryption element.
 */	
	public static final String 		CFG_PGP_PASSWORD 			            = "pgpPassword";
	public static final String 		CFG_PASSWORD_PROVIDER_CLASS 	        = "pgpPasswordProvider";
/**
 * The attribute name in Encryption element.
 */	
	public static final String 		CFG_COUNTER_PGP_ID 			            = "counterPgpId";
/**
 * The attribute name in Encryption element.
 */	
	public static final String 		CFG_MASTER_KEY			           		= "DESMasterKey";
/**
 * The attribute name in Encryption element.
 */	
	public static final String 		CFG_MASTER_IV						 	= "DESMasterIV";
/**
 * The attribute name in Encryption element.
 */	
	public static final String 		CFG_ENCRYPTION_HANDLER_CLASS 	        = "encryptionHandlerClass";
	
/**
 * The configuration InwardAdapterList element.
 */	
	public static final String 		CFG_INWARD_ADAPTER_LIST 				= "InwardAdapterList";
	public static final String 		CFG_CONNECT_TO_LAST_USED_SERVER			= "connectToLastUsedServer";	
	public static final String 		CFG_NUMBER_OF_RETRIES					= "numberOfRetries";
	public static final String 		CFG_CONNECT_AT_STARTUP					= "connectAtStartup";
	public static final String 		CFG_AUTO_RECONNECT						= "autoReconnect";
	public static final String 		CFG_AUTO_RECONNECT_DELAY				= "autoReconnectDelay";
	public static final String 		CFG_IP_ADDRESS					        = "address";
/**
 * Attribute name which holds proxy name 
 */
	public static final String 		CFG_PROXY_NAME						= "proxyName";

/**
 * Attribute name which holds information about an operating system process descriptor
 */
	public static final String 		CFG_PROCESS_HANDLE					= "processHandle";

/**
 * Attribute name which holds information about Engine(=Proxy) process creation time
 */
	public static final String 		CFG_PROCESS_START_TIME				= "processStartTime";
/**
 * Element name and element attribute which hold information about maintenance mode.
 */
	public static final String 		CFG_IN_MAINTENANCE_MODE				= "inMaintenanceMode";
	public static final String 		CFG_MAINTENANCE_REASON				= "maintenanceReason";
//Process types for which process start time is maintained
	public static final String 		CFG_PROCESS_TYPE_CLIENT_ENGINE		= "ClientEngine";
	public static final String 		CFG_PROCESS_TYPE_SERVER_ENGINE		= "ServerEngine";
	
	public static final String 		CFG_SUBSCRIBE_FOR_MANAGER_EVENTS    ="subscribeForManagerEvents";
	public static final String 		CFG_ENGINE_MANAGER_INPROCESS		="engineManagerInprocess"; 
	public static final String		CFG_ENGINE_MANAGER_PERSISTENCE_RESOURCE = "engineManagerPersistenceResource";
	public static final String		CFG_CLUSTER_STATE_PERSISTENCE_RESOURCE

		= "clusterStatePersistenceResource";
	public static final String CFG_EVENT_PORT = "event_port";
/**
 * Element name in the Configuration file to store the protocol version.
 */	
	public static final String		CFG_PROTOCOL_VERSION          	= "protocolVersion";
/**
 * Element name in the Configuration file to store the wire format protocol version.
 * It can become different from CFG_PROTOCOL_VERSION when an encrypted session is used.
 * For encrypted sessions the wire format is always the wire format of version 6
 * (FIX version type = "ENC" for FIX version type in FAST adapter) despite application protocol 
 * version.
 */	
	public static final String		CFG_WIRE_PROTOCOL_VERSION          	= "wireProtocolVersion";
/**
 * Configuration parameter name for initial value of default protocol version. Might be null 
 * (version of used Gateway will be used then as default version).
 * Overrides this value from ELTAdapter to store old meaning of this value (compatibility with old 
 * EngineProxy configurations (that do not define protocolVersion value).
 */
	public static final String		CFG_DFLT_PROTOCOL_VERSION 		= "defaultProtocolVersion";
/**
 * Element name in the Configuration file to store the flag that means default protocol version 
 * must be replaced by most recently send protocol version.
 */	
	public static final String		CFG_LATEST_PROTOCOL_VERSION 	= "latestVersion";
/**
 * Element name in the Configuration file to store the connection mode.
 * Possible values are 'client', 'server' or 'loopback'. Connection will be set to loopback mode 
 * if full name of adapter implementation class is registered in property 
 * ELTDefs.CFG_LOOPBACK_ADATAPERS. Connection will be set to server mode if full name of adapter the 
 * class is registered in property ELTDefs.CFG_SERVER_ADATAPERS. 
 * Otherwise connection will be set to client mode.
 */
	public static final String		CFG_CONNECTION_MODE             = "connectionMode";
/**
 * Element name in the Configuration file that specified an additional connection info used for
 * connection separation to processes.
 */
	public static final String CFG_CONNECTION_HANDLER_CLASS = "connectionHandlerClass";
/**
 * Element name in the Configuration file that specified an additional connection info used for
 * advanced client side connections logic.
 */
	public static final String CFG_CONNECTION_INTERVALS     = "connectionIntervals";
/**
 * Element name in the Configuration file that specified an additional connection info used for
 * advanced client side connections logic.
 */
	public static final String CFG_CONNECTION_RESET_TIMES   = "connectionResetTimes";
/**
 * Element name in the Configuration file that specified an additional connection info used for
 * advanced client side connections logic.
 */
	public static final String CFG_CONNECTION_NAMES			= "connectionNames";
/**
 * Symbols used as delimiters of connection schedule in CFG_CONNECTION_INTERVALS element
 */
	public static final String CFG_CONNECTION_INTERVALS_DELIMITERS = ",;";
/**
 * Element name in config file for engine event publisher preprocessor
 */
	public static final String CFG_ENGINE_EVENT_PUBLISHER_PREPROCESSOR = "engineEventPublisherPreprocessor";

/**
 * Values for the message validation properties
 */
	public static final String VALIDATE_MESSAGES_MODE_ON = "on";
	public static final String VALIDATE_MESSAGES_MODE_REQUIRED_ONLY = "requiredOnly";
	public static final String VALIDATE_MESSAGES_MODE_OFF = "off";

/**
 * Name of the config file property that indicates the level of test of incoming messages correctness 
 */
	public static final String CFG_VALIDATE_INCOMMING_MESSAGES = "validateIncommingMessages";
	/**
	 * Incoming messages default to checking required fields only, while outgoing ones default to
	 * full validation (see DFLT_VALIDATE_OUTGOING_MESSAGES).
	 */
	public static final String DFLT_VALIDATE_INCOMMING_MESSAGES = VALIDATE_MESSAGES_MODE_REQUIRED_ONLY;


	public static final String CFG_VALIDATE_OUTGOING_MESSAGES = "validateOutgoingMessages";
	public static final String DFLT_VALIDATE_OUTGOING_MESSAGES = VALIDATE_MESSAGES_MODE_ON;
/**
 * Name of the config file property that indicates, whether to use this connection as a
 * Gateway primary connection.
 */
	public static final String CFG_GATEWAY_PRIMARY_CONNECTION = "gatewayPrimaryConnection";
//Configuration setting which prevents receiving new messages from Connected party (and back pressure ACK mode)
	public static final String CFG_RECEIVE_QUEUE_THRESHOLD = "receiveQueueThreshold";		
	public static final int DFLT_RECEIVE_QUEUE_THRESHOLD = 0;
/**
 * Configuration setting which turns on the mode when SOH and milliseconds are publushed by default to UI events 
 */
	
	public static final String CFG_SEND_MILLISECONDS ="sendMilliseconds";	
	public static final boolean DFLT_SEND_MILLISECONDS = false;

/**
 * Default implementation class name for event broker implementation
 */
	public static final String DFLT_EVENT_BROKER_MULTI_BIN_MANAGER_IMPL_CLASS = null;
	/**
	 * Same class-literal pattern; ELTEngineReceivingQueueBinAssigner resolves from this package
	 * without an import.
	 */
	public static final String DFLT_EVENT_BROKER_BIN_ASSIGNER_IMPL_CLASS
		= ELTEngineReceivingQueueBinAssigner.class.getName();
	/**
	 * There is no default class name here or for the multi bin manager above. Passing such a null
	 * to Class.forName throws NullPointerException, so a null check is needed before loading.
	 */
	public static final String DFLT_EVENT_BROKER_BIN_FACTORY_IMPL_CLASS = null;

	public static final String CFG_CONNECTION_INCOMING_SEQ_NUMBER = "incomingSeqNumber";
	public static final String CFG_CONNECTION_OUTGOING_SEQ_NUMBER = "outgoingSeqNumber";
	public static final String CFG_INCOMING_TABLE_NAME_PREFIX = "incomingTableNamePrefix";
	public static final String CFG_OUTGOING_TABLE_NAME_PREFIX = "outgoingTableNamePrefix";
	public static final String CFG_PENDING_TABLE_NAME_PREFIX = "pendingTableNamePrefix";

	public static final String CFG_INCOMING_TABLE_DB_CONNECTION_ID = "incomingTableDBConnectionId";
	public static final String CFG_OUTGOING_TABLE_DB_CONNECTION_ID = "outgoingTableDBConnectionId";
	public static final String CFG_PENDING_TABLE_DB_CONNECTION_ID = "pendingTableDBConnectionId";
	public static final String CFG_USE_SINGLE_DB_CONNECTION = "useSingleDBConnection";
/**
 * Name of the configuration properties that govern max length of character data logged to database
 */
	public static final String CFG_LOG_CHAR_FIELD_LENGTH = "characterFieldLength";
	public static final String CFG_LOG_MSG_FIELD_LENGTH = "messageFieldLength";
/**
 * Name of property whose value specifies comma-separated list of event topics that specific publisher is
 * subscribed to.  The component (publisher) will be subscribed ONLY for these topics if they are specified
 * in this property.  No topic constants are defined - it's up to subscribers (consumers) to specify a list of topics.
 */
	public static final String CFG_SUBSCRIBE_FOR_APP_MSGS = "subscribeForAppMsgs";
	public static final String CFG_SUBSCRIBE_FOR_ADMIN_MSGS = "subscribeForAdminMsgs";
	public static final String CFG_SUBSCRIBE_FOR_CONN_INFO = "subscribeForConnInfo";
	public static final String CFG_SUBSCRIBE_DIRECTLY = "subscribeDirectly";


/**
 * Element name which contains list of clusters
 */
	public static final String CFG_FT_CLUSTER_LIST = "FaultToleranceClusterList";
/**
 * Element name which contains cluster config
 */
	public static final String CFG_FT_CLUSTER = "FaultToleranceCluster";
/**
 * Names of elements that contain additional information about EngineProxy process activation and failover
 */
	public static final String CFG_ENGINE_PROXY_ACTIVATION_INFO = "EngineProxyActivationInfo";
	public static final String CFG_ENGINE_PROXY_FAILOVER_INFO = "EngineProxyFailoverInfo";
	public static final String CFG_CONNECTION_CONTROL_QUEUE = "ConnectionControlQueue";
	public static final String CFG_OUTPUT_LOG_FACILITY_NAME = "eltOutputLogFacilityName";

	public static final String CONNECTION_NAME_WILDCARD = "*";
	public static final String ALL = "all";

/**
 * config attribute name holding information about proxy name to be promoted
 */
	public static final String CFG_PROXY_TO_REPLICATE = "proxyToReplicate";
/**
 * These quantities are used to measure overall expected local cluster initialization time
 */
	public static final String CFG_REASONABLE_WAIT_PER_PROXY_ACTIVATE_ATTEMPT 

		= "reasonableWaitPerProxyActivateAttempt";
	public static final String CFG_REASONABLE_PROXY_ACTIVATE_TIME = "reasonableProxyActivateTime";
	public static final String CFG_REASONABLE_PROXY_DEACTIVATE_TIME = "reasonableProxyDeactivateTime";
	public static final String CFG_REASONABLE_CLUSTER_INIT_TIME = "reasonableClusterInitTime";
	public static final String CFG_REASONABLE_CLUSTER_FAILOVER_TIME = "reasonableClusterFailoverTime";
/**
 * Name of the property that holds info about cluster member rank
 */
	public static final String CFG_CLUSTER_MEMBER_RANK = "rank";
/**
 * Name of the property that holds info about cluster (group) name
 */
	public static final String CFG_CLUSTER_NAME = "clusterName";
/**
 * Name of the property that holds info about cluster (group) size (in terms of members)
 */
	public static final String CFG_CLUSTER_SIZE = "clusterSize";

	public static final String CFG_ACTIVE_CLUSTER_PROXY = "activeProxy";
/**
 * Name of the property that holds info about the name of connection control queue
 * for a particular proxy
 */
	public static final String CFG_QUEUE_NAME = "queueName";
/**
 * Suffix automatically added to proxy primary (managed) proxy name when this proxy is used
 * as a backup one (not managed)
 */
	public static final String CFG_GENERATED_PROXY_SUFFIX = ".backup";

/**
 * Bounds of cluster size
 */
	public static final int MIN_CLUSTER_SIZE = 2;
	public static final int MAX_CLUSTER_SIZE = 5;

	public static final String CONNECTION_MODE_CLIENT = "client";
	public static final String CONNECTION_MODE_SERVER = "server";
	public static final String CONNECTION_MODE_LOOPBACK = "loopback";
	
	public static final String COMPONENT_TYPE_ENGINE = "Engine";
	public static final String COMPONENT_TYPE_ENGINEMANAGER = "EngineManager";
/**
 * Possible states of a Connection
 */
	public static final int CONNECTION_STATE_STARTING =  	0x0001;
	public static final int CONNECTION_STATE_STOPPING =  	0x0002;
	public static final int CONNECTION_STATE_LOGON_IN_PROGRESS =  	0x0004;
	public static final int CONNECTION_STATE_LOGOUT_IN_PROGRESS =  	0x0008;
	public static final int CONNECTION_STATE_EXPLICIT_LOGOUT =  		0x0010;
	public static final int CONNECTION_STATE_LINK_ACTIVE = 		0x0020;
	public static final int CONNECTION_STATE_SESSION_ACTIVE = 	0x0040;
	public static final int CONNECTION_STATE_MESSAGING_IDLE = 	0x0080;
	public static final int CONNECTION_STATE_HAS_DISCONNECTED = 	0x0100;
	public static final int CONNECTION_STATE_TIMED_OUT = 			0x0200;
	public static final int CONNECTION_STATE_BROKEN_PIPE =		0x0400;
	public static final int CONNECTION_STATE_DB_ERROR = 			0x0800;
	public static final int CONNECTION_STATE_CRYPT_ERROR = 		0x1000;
	public static final int CONNECTION_STATE_SERVER_UNREACHABLE = 0x2000;
	public static final int CONNECTION_STATE_SERVER_UNAVAILABLE = 0x4000;
/**
 * Extra sub-states of 'NO_CONNECT' state.
 */
	public static final int CONNECTION_STATE_STARTED = 	0x8000;
	public static final int CONNECTION_STATE_STOPPED = 	0x10000;
	public static final int CONNECTION_STATE_ON_HOLD = 	0x20000;
/**
 * The flag means the connection stops receiving messages and requests Resend after 
 * it has reached  the limit of out of sequence messages to store in pending messages 
 * table (pending queue). Such connection accepts Logon reply and discards or caches 
 * all ather messages until GapFill reply is received.
 */
    public static final int CONNECTION_STATE_REACHED_LIMIT_OUT_OF_SEQ_MSGS= 	0x40000;
/**
 * The flag means the connection discards all incoming messages except GapFill till 
 * the next expected message is out of sequence Logon. The possible reason is that 
 * counterparty has send all cached messages after it has received Resend request 
 * that was initiated by reaching limit of out of sequence messages(see
 * CONNECTION_STATE_REACHED_LIMIT_OUT_OF_SEQ_MSGS flag description).
 */
    public static final int CONNECTION_STATE_OUT_OF_SEQ_GAP_FILL = 			0x80000;
	public static final  int CONNECTION_STATE_STANDBY = 		0x100000;
	public static final int CONNECTION_STATE_MAINTENANCE = 			0x200000;


	/**
	 * Entry i names the state whose code is 1 << i, so this order must follow the bit values
	 * exactly. For example, 0x0001 is "STARTING", 0x0400 (1 << 10) is "BROKEN_PIPE" and 0x200000
	 * (1 << 21) is "MAINTENANCE". A new state needs the next free bit and its name appended at the
	 * matching index.
	 */
	public static final String[] STATE_NAMES = {
		"STARTING",
		"STOPPING",
		"LOGON_IN_PROGRESS",
		"LOGOUT_IN_PROGRESS",
		"EXPLICIT_LOGOUT",
		"LINK_ACTIVE",
		"SESSION_ACTIVE",
    	"MESSAGING_IDLE",
    	"HAS_DISCONNECTED",
    	"TIMED_OUT",
		"BROKEN_PIPE",
		"DB_ERROR",
		"CRYPT_ERROR",
		"SERVER_UNREACHABLE",
		"SERVER_UNAVAILABLE",
		"STARTED",
		"STOPPED",
		"ON_HOLD",
        "REACHED_LIMIT_OUT_OF_SEQ_MSGS",
        "OUT_OF_SEQ_GAP_FILL",
        "STANDBY",
		"MAINTENANCE"
	};

	/**
	 * This is the highest state bit, 1 << 21. STATE_NAMES holds 22 entries, one for each bit up to
	 * and including this one, so both must change together when a state is added.
	 */
	public static final int LAST_CONNECTION_STATE_CODE = CONNECTION_STATE_MAINTENANCE;
	/**
	 * Valid range for notificationLevel, 1 to 4.
	 */
	public static final int MIN_NOTIFICATION_LEVEL = 1;
	public static final int MAX_NOTIFICATION_LEVEL = 4;

	public static final int EXCLUDE_HEARTBEATS_LOG_LEVEL = 1;
	public static final int CUSTOM_EXCLUDED_LOG_LEVEL = 2;
	public static final int LOG_ALL_LOG_LEVEL = 3;
	/**
	 * Range of logLevel, covering the three levels above: 1 excludes heartbeats, 2 applies custom
	 * exclusions and 3 logs everything.
	 */
	public static final int MIN_LOG_LEVEL = 1;
	public static final int MAX_LOG_LEVEL = 3;

	public static final String CFG_MESSAGE_INPUT_BUFFER_INIT_SIZE = "messageInputBufferSize";
	public static final String CFG_MESSAGE_OUTPUT_BUFFER_INIT_SIZE = "messageOutputBufferSize";
	public static int DFLT_MESSAGE_INPUT_BUFFER_INIT_SIZE = 160;
	public static int DFLT_MESSAGE_OUTPUT_BUFFER_INIT_SIZE = 160;

	public static final int DFLT_RELEASE_PENDING_MESSAGES_DELAY = 3000;
	/**
	 * By default, server-mode connections release pending messages on connect. Client-mode ones
	 * wait for the explicit release text described at CFG_RELEASE_PENDING_MESSAGES_ON_CONNECT.
	 */
	public static final boolean DFLT_SERVER_RELEASE_PENDING_MESSAGES_ON_CONNECT = true;
	public static final boolean DFLT_CLIENT_RELEASE_PENDING_MESSAGES_ON_CONNECT = false;
	public static final boolean DFLT_PUBLISH_PENDING_APP_MESSAGES = false;
	public static final boolean DFLT_PUBLISH_SENT_APP_MESSAGES = false;
	public static final boolean DFLT_DISCONNECT_ON_DBERROR = false;
/**
 * Default value for property 'Resend messages as recoverable'.
 */	
	public static final boolean DFLT_ARE_RESENT_MESSAGES_RECOVERABLE = false;
/**
 * Default name of adapter kind to use in ADAPTER requests to RuntimeExecutorService
 */
	public static final String DFLT_ADAPTER_KIND = "INPROCESS";
/**
 * Default mode for a connection (config value will be used if config contains a non-empty string)
 */
	public static final String DFLT_CONNECTION_MODE = CONNECTION_MODE_CLIENT;
/**
 * Default initial version of wire protocol. 
 */	
	public static final String DFLT_PROTOCOL_VERSION = "FIX.4.1";
/**
 * A name space (currently hidden) which define the names which logically should 
 * name (but does not) a particular group (array) of configurations.  
 */
 	public static final String DFLT_GLOBAL_NAME_SPACE = "";

	public static final int DFLT_MAX_CONNECT_ATTEMPTS = 3;
	public static final int DFLT_ENCRYPTION_METHOD = ELT.ENCRYPTMETHOD_NONE_OR_OTHER;
	public static final int DFLT_HEARTBEAT_INTERVAL = 20000;
	/**
	 * In milliseconds, as stated for CFG_REASONABLE_TRANSMISSION_TIME: 7 seconds.
	 */
	public static final int DFLT_REASONABLE_TRANSMISSION_TIME = 7000;
/**
 * The default value of 'disable DB logging' property.
 */
	public static final boolean DFLT_DISABLE_DB_LOGGING = false;
	public static final int DFLT_LOGON_TIMEOUT = 30000;
	public static final int DFLT_LOGOUT_TIMEOUT = 30000;
/**
 * The default value of 'maximal number of out of sequence messages before disconnect'property
 */
	public static final int DFLT_MAX_OUT_OF_SEQ_MESSAGES_BEFORE_DISCONNECT = 100;
	public static final int DFLT_MAX_CONNECT_ATTEMPTS_TO_ALL = 1;
	public static final int DFLT_MAX_CONNECT_ATTEMPTS_TO_SERVER = 3;
	public static final int DFLT_CONNECT_CYCLES = 1;
	public static final int DFLT_AUTO_RECONNECT_DELAY	= 2000;
	public static final int DFLT_TIMEOUT_BETWEEN_ATTEMPTS = 2000;
	public static final boolean 	DFLT_CONNECT_TO_LAST_USED_SERVER = false;
	public static final boolean DFLT_CONNECT_AT_STARTUP = false;	
	public static final boolean DFLT_AUTO_RECONNECT = false;
	public static final boolean DFLT_FORCE_RECONNECT = false;
/**
 * Default value for resendInEngine flag. The flag value indicates whether the messages to be resend
 * are cached in engine or ELTerminator have to store Resend requests into pending queue (MessageLog table) 
 * and read the messages from engine DB for resending.
 * Thus if ELTerminator wish to operate with repositories (DB connections metadata) and add Resend requests 
 * into pending queue this property has to be set to false. false value imposes some additional restrictions 
 * on counterparty application logic. ELTerminator actually sends Resend requests to counterparty as is, 
 * it does not  correct the requests in any way. Thus the counterparty application has to analyze SessionInfo 
 * table to determines was previous session terminated correctly or not, what message seq numbers was received and sent and insert 
 * necessary Resend requests (with exact range of messages to Resend) into outgoing message table. These 
 * Resend requests will be sent only with next Logon message after current one (only those who has generated the Logon). 
 */
	public static final boolean DFLT_RESEND_IN_ENGINE = true;
	/**
	 * The default of 1 keeps heartbeats out of the log.
	 */
	public static final int DFLT_LOG_LEVEL = EXCLUDE_HEARTBEATS_LOG_LEVEL;
/**
 * Default implementation class name for message log facility 
 */
	public static final String DFLT_LOG_FACILITY_IMPLEMENTATION_CLASS 
		= ELTMessageLogFacility.class.getName();


	public static final String TBL_MESSAGELOG_NAME 						= "MessageLog";
	public static final String TBL_HISTMESSAGELOG_NAME 					= "HistMessageLog";
	public static final String TBL_SESSIONINFO_NAME 					= "SessionInfo";
	public static final String TBL_HISTSESSIONINFO_NAME 				= "HistSessionInfo";
	public static final String TBL_MESSAGECONSUMTIONINFO_NAME 			= "MessageConsumptionInfo";
	public static final String MESSAGE_LOG_TABLE_CONFIG 				= "MessageLogTable";
	public static final String MESSAGE_LOG_COLUMN_TYPES_CONFIG 				= "ColumnTypes";
	/**
	 * Every tag here and in the other tag lists of this class is below MAX_POSSIBLE_FIELD_TAG
	 * (20000); the largest is 16589.
	 */
	public static final int TBL_MESSAGELOG_REQUIRED_FIELDS[] 			= {
																		16576
																		,34
																				,16580
																						,16582
																								,16575
																										,35
																												,43
																														,16585
																																,16578
																																		,16589
																																		};
	/**
	 * The key fields listed below (16576, 34, 16580) all also appear in
	 * TBL_MESSAGELOG_REQUIRED_FIELDS. Keep the key a subset of the required fields when editing
	 * either list.
	 */
	public static final String TBL_MESSAGELOG_PRIMARYKEY 				= "Index";
	//The list of fields which content is unique in pair for all fields content generated by ELT 
															//during message log execution.
	public static final int TBL_MESSAGELOG_PRIMARYKEY_FIELDS[]			= {
																		16576
																		,34
																				,16580
																		};
/**
 * The list of fields which content is unique in pair for all fields content generated by ELT 
 * during message log execution for connection based logging.
 */
	public static final int TBL_CODEBASE_MESSAGELOG_PRIMARYKEY_FIELDS[]			= {
																		};

	public static final int TBL_SESSIONINFO_FIELDS[] 					= {
																		16576
																				,16582
																								,16575
																										,34
																												,16589
																		};
	/**
	 * The key fields listed below (16576, 16575) all also appear in TBL_SESSIONINFO_FIELDS. Keep
	 * that relation when editing either list.
	 */
	public static final String TBL_SESSIONINFO_PRIMARYKEY 				= "Index";
	//The list of fields which content is unique in pair for all fields content generated by ELT 
															//during session execution.
	public static final int TBL_SESSIONINFO_PRIMARYKEY_FIELDS[]			= {
																		16576
																				,16575
																		};
/**
 * The list of fields which content is unique in pair for all fields content generated by ELT 
 * during session execution for connection based logging.
 */
	public static final int TBL_CODEBASE_SESSIONINFO_PRIMARYKEY_FIELDS[]			= {
																		};

	/*
	 * Column names and types of the MessageConsumtionInfo table.  
	 */
	
	public static final String TBL_MESSAGECONSUMTIONINFO_FIELDNAMES [] 	= {
			"SubscriberName"
			,"ConnectionName"
			,"LogTimestamp"
			,"SentOrReceived"
			,"SeqNum"
		};
	/**
	 * This array runs parallel to TBL_MESSAGECONSUMTIONINFO_FIELDNAMES: the type at index i
	 * belongs to the column name at index i. Both arrays must keep the same length and order.
	 */
	public static final String TBL_MESSAGECONSUMTIONINFO_FIELDTYPES []	= {
			"VARCHAR(50)"
			,"VARCHAR(50)"
			,"VARCHAR(18)"	
			,"SMALLINT"	
			,"INTEGER"
		};
	public static final String TBL_MESSAGECONSUMTIONINFO_PRIMARYKEY 		= "MessageConsumptionInfoIndex";
	/**
	 * The key gives one row per subscriber and connection pair. Both names must appear in
	 * TBL_MESSAGECONSUMTIONINFO_FIELDNAMES.
	 */
	public static final String TBL_MESSAGECONSUMTIONINFO_PRIMARYKEY_FIELDS[]	= {
			"SubscriberName"
			,"ConnectionName"
		};

	/**
	 * These are column positions in TBL_MESSAGECONSUMTIONINFO_FIELDNAMES and FIELDTYPES; for
	 * example, index 3 is "SentOrReceived", typed SMALLINT. Renumber them together with any
	 * reordering of those arrays.
	 */
	public static final int COL_MESSAGECONSUMTIONINFO_SUBSCRIBER_NAME = 0;
	public static final int COL_MESSAGECONSUMTIONINFO_CONNECTION_NAME = 1;
	public static final int COL_MESSAGECONSUMTIONINFO_TIMESTMP = 2;
	public static final int COL_MESSAGECONSUMTIONINFO_SENT_OR_RECEIVED = 3;
	public static final int COL_MESSAGECONSUMTIONINFO_SEQNUM = 4;
/**
 * Array and strings for predefined forbidden logon tags
 */
	public static final int CFG_FORBIDDEN_LOGON_FIELDS[] 		= {
																		8
																				,9
																						,10
																								,43
																										,97
																												,347
																														,16586
																		};
/**
 * Names of some elements of config xml. Currently not all of these elements are actually used
 */
	public static final String CFG_LOGON_PARAMETERS		   		= "LogonParameters";
	public static final String CFG_LOGOUT_PARAMETERS	   		= "LogoutParameters";
/**
 * (Virtual) number used inside EngineProxy to represent an undefined sequence number.
 */
	public static final int SEQNUM_UNDEFINED 			= -99999;
/**
 * Constants used in table SessionLog for Sent or Received (SentOrReceived) field.
 */
	public static final int RECEIVED_ONLY 					= 1;
	public static final int SENT_ONLY 						= 0;
	public static final int SENT_AND_RECEIVED 				= 2;
	/**
	 * The string forms, "1" and "0", are computed from the int codes, so the text and numeric
	 * values cannot drift apart.
	 */
	public static final String STR_RECEIVED_ONLY				= String.valueOf(RECEIVED_ONLY);
	public static final String STR_SENT_ONLY					= String.valueOf(SENT_ONLY);
/**
 * Constant used as indication that message id of message is not defined. The constant 
 * is used as value of messageId property (or element attribute) when constructing 
 * ELTMessage objects (see ELTMessage.getMessageId) or elements (see 
 * ELTEngineMessageTransactionInfo.asElement()), etc. In these cases using of the constant do not 
 * disturb message id generation algorithm. However we should use this only when the message being 
 * handled does not pass through central message processing (when all messages that pass through 
 * central message processing obtain valid message id that is greater than 0 and less than 
 * UNDEFINED_MESSAGE_ID). 
 */
	public static final int UNDEFINED_MESSAGE_ID 				= -1;
/**
 * Constant used as indication that message with this message id should not be put to pending queue 
 * (message log). The constant is used as value of messageId property (or element attribute) when 
 * ELTEngineMessageTransactionInfo generates ELT_EOF element that indicates the end of pending queue 
 * retrieval process. In these cases using of the constant do not disturb message id generation algorithm.
 */
	public static final int UNSENT_MESSAGE_ID 				= 0;
	
	/**
	 * Message ids are split by kind into adjacent int ranges that do not overlap, and each range
	 * ends one below the next range's initial value. From the bottom, the ranges are: app messages
	 * to the counterparty 0..536870910, app messages from it 536870911..1073741822, admin messages
	 * to it 1073741823..1342177278, admin messages from it 1342177279..1610612734, and resent
	 * messages 1610612735..2147483647. This top range ends at Integer.MAX_VALUE, and one more
	 * increment in int arithmetic wraps to Integer.MIN_VALUE.
	 */
	public static final int MAX_RESENT_MESSAGE_ID					= Integer.MAX_VALUE;
	/**
	 * Equals 2^30 + 2^29 - 1, one above MAX_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID (1610612734).
	 */
	public static final int INITIAL_RESENT_MESSAGE_ID				= 1610612735;
	
	public static final int MAX_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID	= 1610612734;
	/**
	 * Equals 2^30 + 2^28 - 1, one above MAX_ADMIN_MESSAGE_TO_COUNTER_PARTY_ID (1342177278).
	 */
	public static final int INITIAL_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID	= 1342177279;
	
	public static final int MAX_ADMIN_MESSAGE_TO_COUNTER_PARTY_ID	= 1342177278;
	/**
	 * Equals 2^30 - 1, one above MAX_APP_MESSAGE_FROM_COUNTER_PARTY_ID (1073741822).
	 */
	public static final int INITIAL_ADMIN_MESSAGE_TO_COUNTER_PARTY_ID	= 1073741823;

	public static final int MAX_APP_MESSAGE_FROM_COUNTER_PARTY_ID	= 1073741822;
	/**
	 * Equals 2^29 - 1, one above MAX_APP_MESSAGE_TO_COUNTER_PARTY_ID (536870910).
	 */
	public static final int INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID	= 536870911;
	
	public static final int MAX_APP_MESSAGE_TO_COUNTER_PARTY_ID		= 536870910;
	/**
	 * The lowest range starts at UNSENT_MESSAGE_ID, so its first value shares 0 with that marker.
	 */
	public static final int INITIAL_APP_MESSAGE_TO_COUNTER_PARTY_ID	= UNSENT_MESSAGE_ID + 0;
//Name of the default (hiddent) instance of Engine Manager
	public static final String DFLT_ENGINE_MANAGER_NAME 			= "EngineManager";
	
	public static final int ENCRYPTMETHOD_NOT_SET = Integer.MAX_VALUE;
	public static final long DFLT_REASONABLE_WAIT_PER_PROXY_ACTIVATE_ATTEMPT = 2000;
	public static final long DFLT_REASONABLE_PROXY_DEACTIVATE_TIME 		= 5000;
	public static final long DFLT_REASONABLE_PROXY_ACTIVATE_TIME			= 150000;
	public static final long DFLT_REASONABLE_CLUSTER_INIT_TIME 			= 180000;
	public static final long DFLT_REASONABLE_CLUSTER_FAILOVER_TIME		= 0;
	/**
	 * The value -1 lies outside any real wait or duration, so it can be told apart from every
	 * configured value, including a 0 such as DFLT_REASONABLE_CLUSTER_FAILOVER_TIME.
	 */
	public static final long INVALID_REASONABLE_WAIT_PER_PROXY_ACTIVATE_ATTEMPT	= -1;
	public static final long INVALID_REASONABLE_PROXY_DEACTIVATE_TIME		= -1;
	public static final long INVALID_REASONABLE_PROXY_ACTIVATE_TIME		= -1;
	public static final long INVALID_REASONABLE_CLUSTER_INIT_TIME			= -1;
	public static final int UNDEFINED_CLUSTER_MEMBER_RANK 				= -1;
	/**
	 * Rank 0 is the highest rank, so UNDEFINED_CLUSTER_MEMBER_RANK (-1) marks a rank that is not
	 * set rather than any member position.
	 */
	public static final int HIGHEST_CLUSTER_MEMBER_RANK 					= 0;
	public static final int DFLT_DBREQUEST_BATCH_SIZE = 1000;
	public static final String CFG_DBREQUEST_BATCH_SIZE = "recoveryBatchSize";
	public static final String CFG_MSG_LOG_FACILITY_BATCH_SIZE = "messageLogFacilityBatchSize";
/**
 * Delimeter used in strings representing lists of Engines
 */
	public static final String ENGINE_LIST_SEPARATOR = ",";
/**
 * Constant that limits the number of field tag that can appear in a message. 
 * This number is used for array of mandatory fields creation in ELTConnectionScheduleController.
 */

	public static final int MAX_POSSIBLE_FIELD_TAG = 20000;
/**
 * Constants that define the possible types of logical connection
 */
	public static final int CONNECTION_TYPE_LOCAL = 0;
	/**
	 * These values index CONNECTION_TYPE_NAMES: 0 is "LOCAL", 1 is "EXTERNAL" and 2 is "LOOPBACK".
	 * A new type needs the next index and a name at that position.
	 */
	public static final int CONNECTION_TYPE_EXTERNAL = 1;
	public static final int CONNECTION_TYPE_LOOPBACK = 2;
/**
 * Names of connection types used in logs and diagnostics
 */
	public static final String[] CONNECTION_TYPE_NAMES = {
		"LOCAL",
		"EXTERNAL",
		"LOOPBACK"		
	};
/**
 * Default message for on hold connections
 */
	public static final String DFLT_ON_HOLD_REASON = "Connection is put on hold.";
/**
 * Default message for on maintenance connections
 */
	public static final String DFLT_MAINTENANCE_REASON = "Connection is on maintenance.";

	public static final String CFG_RESEND_REQUEST_CONTROLLER = "ResendRequestController";
	public static final String CFG_RELEASE_PENDING_ON_CONNECT_CONTROLLER = "ReleasePendingOnConnectController";
	public static final String CFG_MESSAGE_FILTER = "MessageFilter";
	public static final String CFG_MESSAGE_FILTER_CONDITION = "condition";
	public static final String CFG_MESSAGE_FILTER_MSG_TYPES = "msgTypes";
	public static final String CFG_MESSAGE_FILTER_FAILED_ACTION = "failedAction";
	public static final String CFG_MESSAGE_FILTER_DISABLED = "disabled";

	public static final String DFLT_RESEND_REQUEST_CONTROLLER 
			= ELTMessageFilterExpr.class.getName();
	public static final String DFLT_RELEASE_PENDING_ON_CONNECT_CONTROLLER 
			= ELTMessageFilterExpr.class.getName();
	public static final boolean DFLT_MESSAGE_FILTER_DISABLED = false;

	public static final String CFG_USE_SENDING_QUEUE = "useSendingQueue";
	public static final boolean DFLT_USE_SENDING_QUEUE = false;
/**
 * Name of the property governing thread invoking enables/disables inactivity control for any connection.
 * When it is switched on it controls that there were at least one message moved from incoming/outgoing 
 * table to log facility since the connection has been logged on.
 */
	public static final String CFG_WATCH_ACTIVITY = "watchActivity";
	public static final boolean DFLT_WATCH_ACTIVITY = false;
/**
 * Name of the property governing the logic of inactivity control measure. If property is switched off
 * then only alarm is reported, if it is on then connection is forced to disconnect.
 */
	public static final String CFG_FORCE_DISCONNECTION_IF_INACTIVE = "forceDisconnectionIfInactive";
	public static final boolean DFLT_FORCE_DISCONNECTION_IF_INACTIVE = false;
/**
 * Name of the property (flag) which turns on and turns off the 'compatibility with CME 1.x' mode.
 * Compatibility with CME 1.x mode means: do not recover TAG_END_SEQ_NO and 
 * TAG_POSSIBLE_RESEND fields after EngineProxy restart.
 */
		public static final String CFG_CME_1x_MODE = "cme1xMode";
		public static final boolean DFLT_CME_1x_MODE = false;
/**
 * Name of the property which turns on-off END_SEQ_NO_41 field output to message.
 * Since for some counterparties the END_SEQ_NO_41 field should not appear in any message
 * the flag turns off END_SEQ_NO_41 field output to message.
 */
	public static final String CFG_END_SEQ_NO_41 = "endSeqNo41";
	public static final boolean DFLT_END_SEQ_NO_41 = false;
/**
 * Name of the property which specifies a refresh interval of engine built-in statistics.
 * Engine will refresh statistics counters once per said number of milliseconds
 */
	public static final String CFG_REFRESH_INTERVAL = "refreshInterval";
	/**
	 * In milliseconds: the statistics counters refresh every 5 seconds.
	 */
	public static final long DFLT_REFRESH_INTERVAL 	= 5000;
/**
 * Name of the property which specifies whether connection itself generate message id that is unique 
 * for this connection (master party) and counterpart party that connection communicate with. 
 */
	public static final String CFG_USE_CONNECTION_UNIFORM_MESSAGE_ID = "useConnectionUniformMessageId";
	public static final boolean DFLT_USE_CONNECTION_UNIFORM_MESSAGE_ID = true;
/**
 * Name of the property which specifies that engine must decode resend till error message and
 * set the new seq number in ResendRequests stored in pending message table (instead of sending an 
 * infinity ResendRequest).
 */
	public static final String CFG_REQUEST_RESEND_TILL_INFINITY = "requestResendTillInfinity";
	public static final boolean DFLT_REQUEST_RESEND_TILL_INFINITY = true;
/**
 * Name of the property which limits incoming and outgoing speed
 */
	public static final String CFG_LIMIT_OUTGOING_SPEED = "limitOutgoingSpeed";
	public static final String CFG_LIMIT_INCOMING_SPEED = "limitIncomingSpeed";
	/**
	 * A speed of 0 means the speed is not limited, not that traffic is stopped.
	 */
	public static final int UNLIMITED_SPEED = 0;
/**
 * Name of the property (boolean flag) whose value specifies whether processing generates Exception
 * when unknown tag is encountered. If this property is set to true then neither exclusion nor 
 * inclusion patterns are applied.
 */
	public static final String CFG_PASSTHROUGH_UNKNOWN_FIELDS = "passThroughUnknownFields";
/**
 * Name of the property whose value specifies a delimited list of xpath expressions.
 * Properly formatted JSON objects (with attributes sequence) can be used, xpath property is
 * the most convenient way to provide such config (to avoid complications with deciding on what
 * code snippet to use to conver JSON into whitespace separated list of xpaths)
 */
	public static final String CFG_PASSTHROUGH_ALLOWED_FIELDS = "passThroughAllowedFields";
/**
 * Prefix added before field tag (or tag added to dynamic structure for which an ordinal number
 * is also added (without prefix)).
 */
	public static final String UNKNOWN_FIELD_NAME_PREFIX = "UnknownField_";
/**
 * Name of the property whose value specifies whether connection attributes are read only
 * in Configurator.
 */
	public static final String CFG_EDITABLE_IN_CONFIGURATOR = "editableInConfigurator";
	public static final boolean DFLT_EDITABLE_IN_CONFIGURATOR = true;
/**
 * Name of the property whose value specifies the number of unidentified connections that are allowed
 * within a single time unit (default is minute).
 * Connections initiated from counterparties are allowed to be unidentified in case of application errors
 * in counterparty code that close TCP connection before its identification (with Logon message) can be 
 * completed.
 */
	public static final String CFG_LIMIT_UNIDENTIFIED_CONNECTIONS = "limitUnidentifiedConnections";
	/**
	 * DFLT_LIMIT_UNIDENTIFIED_CONNECTIONS refers to UNIDENTIFIED_CONNECTIONS_UNLIMITED, so it must
	 * stay after it in this declaration, or Java rejects the forward reference. A limit of 0 means
	 * no limit, not zero connections allowed.
	 */
	public static final int
		UNIDENTIFIED_CONNECTIONS_UNLIMITED = 0,
		DFLT_LIMIT_UNIDENTIFIED_CONNECTIONS = UNIDENTIFIED_CONNECTIONS_UNLIMITED;
	public static final String CFG_LIMIT_UNIDENTIFIED_CONNECTIONS_TIME_UNIT
		= "limitUnidentifiedConnectionsTimeUnit";
/**
 * Time unit for counting number of unidentified connections.
 */
	public static final String
		TIME_UNIT_SECOND = "sec",
		TIME_UNIT_MINUTE = "min";

	public static final String DFLT_LIMIT_UNIDENTIFIED_CONNECTIONS_TIME_UNIT
		= TIME_UNIT_MINUTE;
/**
 * Name of the property whose value specifies that retrieval of unidentified connection 
 * messages from RepositoryCache must be executed in the same JVM process.
 */
	public static final String CFG_RETRIEVE_MSGS_IN_LOCAL_PROCESS
		= "retrieveMsgsInLocalProcess";
	public static final boolean DFLT_RETRIEVE_MSGS_IN_LOCAL_PROCESS = false;
	public static final String CFG_ENABLE_STATS = "enableStats";
	public static final boolean DFLT_ENABLE_STATS = false;
}
