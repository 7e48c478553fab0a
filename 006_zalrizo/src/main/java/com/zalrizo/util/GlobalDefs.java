/*
 * Gathers the fixed key strings, kind names, sentinel numbers and default values of the program in
 * one place, so that code using them refers to a single definition instead of repeating literals.
 * The class holds only static final members, with no mutable state and no methods, so there is no
 * call order to respect. Every member is a compile-time constant, so the compiler copies its value
 * into each class that uses it. A changed value here therefore reaches those classes only after
 * they are recompiled too.
 */
package com.zalrizo.util;

/**
 * Declared abstract, so it cannot be created with new; members are read through the class name, as
 * in GlobalDefs.EOL, and nothing has to be initialized before they are used.
 */
public abstract class GlobalDefs {

    /** End of a line in the texts the programs produce. */
    public static final String EOL = "\n";

    /**
     * Keys are matched as exact strings, so case counts: GlobalSystem starts with a capital letter
     * while version and the keys after it start in lower case, and a lookup using the other casing
     * would find neither.
     */
    public static final String CFG_GLOBAL_SYSTEM = "GlobalSystem";
    public static final String CFG_VERSION = "version";
    public static final String CFG_VERSION_SPECIFIER = "versionSpecifier";
    public static final String CFG_LOWEST_BACKWARD_COMPATIBLE_VERSION = "lowestBackwardCompatibleVersion";

    public static final String CFG_GLOBAL_NAME_SPACE = "globalNameSpace";
    public static final String CFG_OBJECTS_HOME = "objectsHome";
    public static final String CFG_USEAPPADMIN  = "useAppAdmin";
    public static final String CFG_USESECURITY  = "useSecurity";
    public static final String CFG_APPADMIN_EVENT_BROKER_NAME  = "appAdminEventBrokerName";
    public static final String CFG_BACKUP  = "backup";
    public static final String CFG_LICENSE_KEY  = "licenseKey";
    public static final String CFG_LICENSE_KEY_RESOURCE  = "licenseKeyResource";
    public static final String CFG_SECURITY_HOME  = "securityHome";


    public static final String CFG_OPTIMIZE_FOR_SPEED = "optimizeForSpeed";
    public static final String CFG_LOG_EVENT_QUEUE_STATISTICS = "logEventQueueStatistics";
    public static final String CFG_EVENT_QUEUE_DEBUG_PARAMS = "eventQueueDebugParams";
    public static final String CFG_NAME_CONVERTER_IMPLEMENTATION_CLASS = "nameConverterImplementationClass";
    public static final String CFG_HANDLE_SPECIAL_DATE_VALUES = "handleSpecialDateValues";

    public static final String CFG_SOCKET_POOL_PORTS = "socketPoolPorts";
    public static final String CFG_PROCESS_INFO_HOME = "processInfoHome";
    /**
     * The constant's name says ON_STARTUP but its key text is executeAtStartup; lookups compare
     * the quoted text, so a setting has to be written with that spelling to be found.
     */
    public static final String CFG_EXECUTE_ON_STARTUP = "executeAtStartup";

    public static final String CFG_INFOREACH_HOME = "inforeachHome";
    public static final String CFG_PGP_PROGRAM_PATH = "pgpProgramPath";
    public static final String CFG_ENABLE_ADVANCED_FUNCTIONALITY = "enableAdvancedFunctionality";
    public static final String CFG_FULL_PROCESS_NAME = "fullProcessName";
    public static final String CFG_DEFAULT_DECIMAL_DIGITS_FOR_DOUBLE_VALUES = "defaultDecimalDigitsForDoubleValues";
    public static final String CFG_PING_TERMINATION_INTERVAL = "pingTerminationInterval";

    public static final String CFG_CLIENT_REMOTE_ADDRESS = "clientRemoteAddress";
    public static final String CFG_CLIENT_REMOTE_PORT    = "clientRemotePort";

    public static final String CFG_CLIENT_LOCAL_ADDRESS = "clientLocalAddress";
    public static final String CFG_CLIENT_LOCAL_PORT    = "clientLocalPort";

    public static final String DFLT_CLIENT_REMOTE_ADDRESS = "localhost";
    /**
     * Typed as int, unlike the String address default above it, so it can be used as a port number
     * without any parsing step.
     */
    public static final int    DFLT_CLIENT_REMOTE_PORT    = 8000;

    public static final String DFLT_GLOBAL_NAME_SPACE     = "";
    public static final String DFLT_USER_ID               = "default";
    public static final String DFLT_USER_PASSWORD         = "default";

    public static final String CFG_THREAD_POOL = "ThreadPool";
    /**
     * Holds the same text as CFG_NAME further down, so the two constants are interchangeable in
     * any lookup; changing the value of one alone would make them name two different keys.
     */
    public static final String CFG_THREAD_POOL_NAME = "name";
    public static final String CFG_THREAD_POOL_INIT_THREADS = "initThreads";
    public static final String CFG_THREAD_POOL_MIN_THREADS = "minThreads";
    public static final String CFG_THREAD_POOL_MAX_THREADS = "maxThreads";
    public static final String CFG_THREAD_POOL_MAX_IDLE_THREADS = "maxIdleTime";

    /**
     * Holds the same text as CFG_CONFIG_DATA_RESOURCE, configDataResource, so both constants refer
     * to one key; CFG_PROPERTY_FILE and CFG_PROPERTY_RESOURCE likewise share propertiesResource.
     */
    public static final String CFG_CONFIG_DATA_FILE   = "configDataResource";
    public static final String CFG_TOPIC_REPOSITORY_RESOURCE   = "topicRepositoryResource";
    public static final String CFG_SERVICE_NUMBER   = "servicenumber";
    public static final String CFG_GLOBAL_REGISTRY_RESOURCE   = "globalRegistryResource";
    public static final String CFG_METADATA_LOADERS_RESOURCE   = "metadataLoadersResource";
    public static final String CFG_GLOBAL_REGISTRY_SAVE_DELAY = "globalRegistrySaveDelay";
    public static final String CFG_PROPERTY_FILE      = "propertiesResource";
    public static final String CFG_METADATAS_RESOURCE = "metadatasResource";

    public static final String CFG_DIAGNOSTICS_CENTER = "DiagnosticsCenter";

    /**
     * Each list value is its item value with List appended, as in DatabaseList and Database here;
     * the same holds for the inward and outward adapter, output log facility, alias category,
     * client, include, mirror URL and object middleware pairs below.
     */
    public static final String CFG_DATABASE_LIST      = "DatabaseList";
    public static final String CFG_DEFAULTS           = "Defaults";
    public static final String CFG_DATABASE           = "Database";
    public static final String CFG_DIRECTORY          = "Directory";
    public static final String CFG_SERVER             = "Server";

    public static final String CFG_INWARD_ADAPTER_LIST    = "InwardAdapterList";
    public static final String CFG_INWARD_ADAPTER         = "InwardAdapter";
    public static final String CFG_OUTWARD_ADAPTER_LIST   = "OutwardAdapterList";
    public static final String CFG_OUTWARD_ADAPTER        = "OutwardAdapter";

    public static final String CFG_OUTPUT_LOG_FACILITY_LIST = "OutputLogFacilityList";
    public static final String CFG_OUTPUT_LOG_FACILITY      = "OutputLogFacility";
    public static final String CFG_OUTPUT_LOG_FACILITY_NAME = "logFacilityName";

    public static final String CFG_ALIAS_CATEGORY_LIST = "AliasCategoryList";
    public static final String CFG_ALIAS_CATEGORY      = "AliasCategory";
    /**
     * Alias differs from CFG_ALIAS, alias, only in the case of its first letter; String.equals is
     * case-sensitive, so code comparing with equals treats them as two separate keys.
     */
    public static final String CFG_ALIAS_TAG           = "Alias";

    public static final String CFG_CLIENT_LIST = "ClientList";
    public static final String CFG_CLIENT      = "Client";

    public static final String CFG_IP_ADDR             = "ipAddress";

    public static final String CFG_ALIAS_RESOURCE      = "aliasResource";
    public static final String CFG_BASE_METADATA_RESOURCE = "baseMetaDataResource";

    public static final String CFG_DIRECTORY_SERVICE_URL   = "directoryServiceUrl";
    public static final String CFG_DIRECTORY_ROOT          = "directoryRoot";
    public static final String CFG_DIRECTORY_USRHOME_BASE  = "directoryUserHomeBase";

    public static final String CFG_NAME               = "name";
    public static final String CFG_VALUE              = "value";
    public static final String CFG_TYPE               = "type";
    public static final String CFG_KIND               = "kind";
    public static final String CFG_MODE               = "mode";
    public static final String CFG_REFERENCE          = "reference";

    public static final String CFG_DEBUG_LEVEL           = "debugLevel";
    public static final String CFG_DEBUG_OUTPUT_FILE     = "debugOutputFile";
    public static final String CFG_DRIVER                = "driver";
    public static final String CFG_URL                   = "url";
    public static final String CFG_MIRROR_URL_LIST       = "mirrorUrlList";
    public static final String CFG_MIRROR_URL            = "mirrorUrl";
    public static final String CFG_USER                  = "user";
    public static final String CFG_PASSWORD              = "password";

    public static final String CFG_IMPLEMENTATION_CLASS  = "implementationClass";
    public static final String CFG_IMPLEMENTATION        = "implementation";

    public static final String CFG_SPEC_VERSION          = "specVersion";
    public static final String CFG_IMPL_VERSION          = "implVersion";

    public static final String CFG_ALIAS                 = "alias";
    public static final String CFG_DATABASE_ALIAS        = "databaseAlias";

    public static final String CFG_DOMAIN                = "domain";
    public static final String CFG_SUBDOMAIN             = "subdomain";

    public static final String CFG_BOOTSTRAP             = "Bootstrap";
    public static final String CFG_BOOTSTRAP_DATA_FILE   = "bootstrapDataFile";
    public static final String CFG_BOOTSTRAP_RESOURCE    = "bootstrapResource";
    public static final String CFG_CONFIG_DATA_RESOURCE  = "configDataResource";
    public static final String CFG_PROPERTY_RESOURCE     = "propertiesResource";

    public static final String CFG_INCLUDE_LIST          = "IncludeList";
    public static final String CFG_INCLUDE               = "Include";
    public static final String CFG_RESOURCE              = "resource";

    public static final String CFG_START_COMPRESSING_THRESSHOLD = "startCompressingThreshold";

    public static final String CFG_MAIL_CLIENT = "MailClient";
    public static final String CFG_SMTP_HOST = "smtpHost";
    public static final String CFG_SMTP_PORT = "smtpPort";
    public static final String CFG_SMTP_LOGIN = "smptLogin";
    public static final String CFG_SMTP_PASSWORD = "smptPassword";

    public static final String CFG_CUSTOM_INITIALIZER_CLASS_NAME = "customInitializerClassName";

    public static final String CFG_CLASSPATH = "classpath";
    public static final String CFG_TIMEZONE  = "timezone";
    public static final String CFG_SYSTEM_PROPERTIES_RESOURCE = "systemPropertiesResource";
    public static final String CFG_ALLOW_GUI_EDITING          = "allowGUIEditing";
    public static final boolean DFLT_ALLOW_GUI_EDITING        = true;

    //
    // The following attributes are for the GlobalSystem element
    // Database, InwardAdapter and OutwardAdapter tags
    //

    // Adapter kinds
    public static final String ADAPTER_KIND_COM           = "COM";
    /**
     * Kind texts are shared across the three groups: the inward list repeats the first five values
     * here and the outward list repeats them and adds INPROCESS, so for example COM compares equal
     * in every group, while SOCKET_GATEWAY appears only in this group and INPROCESS only in the
     * outward one.
     */
    public static final String ADAPTER_KIND_RMI           = "RMI";
    public static final String ADAPTER_KIND_SOCKETS       = "SOCKETS";
    public static final String ADAPTER_KIND_VOYAGER       = "VOYAGER";
    public static final String ADAPTER_KIND_EVENT_SERVICE = "EVENTSERVICE";
    public static final String ADAPTER_KIND_SOCKET_GATEWAY = "SOCKET_GATEWAY";

    // Inward Adapter kinds
    public static final String INWARD_ADAPTER_KIND_COM           = "COM";
    public static final String INWARD_ADAPTER_KIND_RMI           = "RMI";
    public static final String INWARD_ADAPTER_KIND_SOCKETS       = "SOCKETS";
    public static final String INWARD_ADAPTER_KIND_VOYAGER       = "VOYAGER";
    public static final String INWARD_ADAPTER_KIND_EVENT_SERVICE = "EVENTSERVICE";

    // Outward Adapter kinds
    public static final String OUTWARD_ADAPTER_KIND_COM           = "COM";
    public static final String OUTWARD_ADAPTER_KIND_RMI           = "RMI";
    public static final String OUTWARD_ADAPTER_KIND_SOCKETS       = "SOCKETS";
    public static final String OUTWARD_ADAPTER_KIND_VOYAGER       = "VOYAGER";
    public static final String OUTWARD_ADAPTER_KIND_EVENT_SERVICE = "EVENTSERVICE";
    public static final String OUTWARD_ADAPTER_KIND_INPROCESS     = "INPROCESS";

    /**
     * Zero stands for a buffer size that was not given; java.net.Socket rejects a size of zero or
     * less with IllegalArgumentException, so this value must be filtered out before it reaches
     * setSendBufferSize or setReceiveBufferSize.
     */
    public static final int INVALID_SOCKET_BUFFER_SIZE = 0;
    /**
     * Timeouts use -1 for not given and 0 for infinite, matching Socket.setSoTimeout, where 0
     * means wait without limit; that method rejects negative values, so -1 has to be caught before
     * a timeout is passed on.
     */
    public static final int SO_TIMEOUT_NOT_SPECIFIED   = -1;
    /**
     * Fifty is also the backlog java.net.ServerSocket uses when no backlog is given to it.
     */
    public static final int DFLT_CONNECTION_BACKLOG    = 50;
    /**
     * Linger uses -2 for not given because -1 is already SO_LINGER_DISABLE; keeping the two values
     * distinct lets an absent setting and an explicit request to turn linger off be told apart,
     * since comparing a value with each constant picks out exactly one case.
     */
    public static final int SO_LINGER_NOT_SPECIFIED    = -2;
    public static final int SO_TIMEOUT_INFINITE        = 0;
    public static final int SO_LINGER_DISABLE          = -1;
    /**
     * Port 0 asks java.net to bind any free port; the number actually chosen can be read back from
     * the bound socket afterwards.
     */
    public static final int ANY_FREE_PORT              = 0;

    public static final String CFG_SERVER_ADDRESS        = "serverAddress";
    public static final String CFG_SERVER_PORT           = "serverPort";
    public static final String CFG_CONNECTION_BACKLOG    = "connectionBacklog";
    public static final String CFG_CLIENT_SO_TIMEOUT     = "clientSoTimeout";
    public static final String CFG_SERVER_SO_TIMEOUT     = "serverSoTimeout";
    public static final String CFG_ACCEPTED_SO_TIMEOUT   = "acceptedSoTimeout";
    public static final String CFG_SO_TIMEOUT            = "soTimeout";
    public static final String CFG_TCP_NO_DELAY          = "tcpNoDelay";
    public static final String CFG_SO_LINGER             = "soLinger";
    public static final String CFG_SEND_BUFFER_SIZE      = "sendBufferSize";
    public static final String CFG_RECEIVE_BUFFER_SIZE   = "receiveBufferSize";
    public static final String CFG_KEEP_ALIVE            = "keepAlive";
    public static final String CFG_LOCAL_HOST            = "localHost";

    public static final String CFG_INIT_REF_OBTAINER_IMPL = "initRefObtainerImpl";

    public static final String CFG_HOST             = "host";
    public static final String CFG_PORT             = "port";


    /**
     * Equals the count of ADAPTER_KIND constants above (COM, RMI, SOCKETS, VOYAGER, EVENTSERVICE
     * and SOCKET_GATEWAY make six); the number is written by hand rather than computed from them,
     * so adding or removing a kind leaves it unchanged.
     */
    public static final int NUMBER_OF_POSSIBLE_ADAPTERS  = 6;


    public static final String CFG_FILTER            = "filter";



    public static final String CFG_PROCESS_OPERATOR             = "ProcessOperator";
    public static final String CFG_PROCESS_INFO_POSTING_INTERVAL = "processInfoPostingInterval";
    public static final String CFG_PROCESS_TYPE                  = "processType";
    public static final String CFG_PROCESS_NAME                  = "processName";
    public static final String CFG_COMPONENT_TYPE                = "componentType";
    public static final String CFG_PROCESS_ID                    = "processId";
    public static final String CFG_WAIT_FOR_OTHER_COMPONENTS     = "waitForOtherComponents";

    public static final String CFG_SEVERE_ERROR_TOPIC_ALIAS_CATEGORY  = "SevereSystemErrorTopics";
    public static final String CFG_SEVERE_ERROR_TOPIC_ALIAS_NAME  = "Severe System Errors";


    /**
     * Two distinct codes, 1 and 2, so a value can be compared with each to choose between the
     * file-system and directory cases; zero, or any other number, matches neither.
     */
    public static final int FILE_SYSTEM      = 1;
    public static final int DIRECTORY_SYSTEM = 2;

    public static final String CFG_OBJECT_MIDDLEWARE_LIST = "ObjectMiddlewareList";
    public static final String CFG_OBJECT_MIDDLEWARE = "ObjectMiddleware";
    public static final String CFG_DEFAULT_OBJECT_MIDDLEWARE = "defaultObjectMiddleware";

    public static final int PI_DEBUG_LEVEL = 0;
    public static final int PI_REPEAT_ATTEMPTS = 2;

    public static final String PI_DEFAULT_COMPANY_NAME    = "company_name";
    public static final String PI_DEFAULT_PRODUCT_NAME    = "product_name";
    public static final String PI_DEFAULT_PRODUCT_VERSION = "product_version";
    public static final String PI_PRESENTATION_FLAGS      = "presentation_flags";
    public static final String PI_DEFAULT_HISTORY_DEPTH   = "default_history_depth";
    public static final String PI_EVENT_LOG_FLAGS         = "event_log_flags";
    public static final String PI_INITIALIZATION_STRING   = "initialization_string";
    public static final String PI_BACKUP_SERVER_ADDRESS   = "backup_server_address";
    /**
     * Unlike the other PI_ keys, which join their words with underscores, this text contains a
     * space, so a lookup has to include that space exactly to match.
     */
    public static final String PI_RANDOM_SEED             = "random seed";
    /**
     * Unlike the PI_ keys around it, this value is a relative path under META-INF, the metadata
     * directory of a jar file, rather than a name to look up.
     */
    public static final String PI_DATA_PATH               = "META-INF/sys_prop.dat";
    public static final String PI_HEADER_SIGNATURE   = "InfoReach License Key 2.2";

    public static final int PI_FATAL_ERROR   = 1313;

    public static final String PI_MAX_REPORT_LENGTH = "max_report_length";
    public static final String PI_ELTVIEW_SCALE     = "ELTView_scale";
    public static final String PI_ELT_ALIASES       = "ELTView_aliases";
    public static final String PI_MAX_REPORT_SIZE   = "max_report_size";


    // Defines the extended data required flag for elements and attributes.
    // The flag can be:
    //     required
    //     optional
    //     conditional
    public static final String CFG_FIELD_REQUIRED_FLAG    = "requiredFlag";

    /**
     * Possible values for the requiredFlag key above; they are all lower case, so a comparison
     * with equals would not match Required or OPTIONAL.
     */
    public static final String REQUIRED_CONST_REQUIRED    = "required";
    public static final String REQUIRED_CONST_OPTIONAL    = "optional";
    public static final String REQUIRED_CONST_CONDITIONAL = "conditional";


    public static final String CFG_ORACLE_USES_CLOB = "oracleUsesClob";
    public static final String CFG_ORACLE_MESSAGE_SIZE = "oracleMessageSize";
    /**
     * Kept as the String 4000 rather than an int, unlike DFLT_CLIENT_REMOTE_PORT and the
     * connection count defaults, so code needing it as a number has to parse it first.
     */
    public static final String DFLT_ORACLE_MESSAGE_SIZE = "4000";

    public static final String CFG_TEMPLATE_INFOS_LOADER_CLASS = "templateInfosLoaderClass";

    public static final String CFG_NUMBER_OF_DEDICATED_DB_CONNECTION = "numberOfDedicatedConnections";
    public static final String CFG_NUMBER_OF_NON_DEDICATED_DB_CONNECTION = "numberOfNonDedicatedConnections";

    /**
     * With these two defaults, 0 dedicated plus 1 non-dedicated, the combined default connection
     * count comes to 1.
     */
    public static final int DFLT_NUMBER_OF_DEDICATED_DB_CONNECTION = 0;
    public static final int DFLT_NUMBER_OF_NON_DEDICATED_DB_CONNECTION = 1;

    public static final String DISABLE_LOG_FACILITY_OUTPUT_DESTINATIONS="disableLogFacilityOutputDestinations";
    public static final String FORCE_LOG_FACILITY_OUTPUT_DESTINATIONS="forceOutputDestinations";

    // Defines standby mode.
    public static final String  CFG_STANDBY_MODE  = "standbyMode";
    public static final boolean DFLT_STANDBY_MODE = false;

    public static final String  CFG_FACTORY_METHOD_NAME = "factoryMethodName";
    public static final String  CFG_FACTORY_METHOD_LIBRARY = "factoryMethodLibrary";

    /**
     * Tag to identify a file name
     */
    public static final String CFG_FILE_NAME_MARKER = "file:";

    public static final String ENABLE_TEST_FUNCTIONALITY = "enableTestFunctionality";

    /**
     * Default XML header for all system generated XML files
     */
    public static final String DEFAULT_XML_HEADER = "<?xml version=\"1.0\"?>\n" ;

    public static final String CFG_NATIVE_PROVIDER_LIBRARY_NAME = "nativeProviderLibraryName";
    public static final String CFG_RD_NATIVE_PROVIDER = "RDCppProvider.library";

    /**
     * The percent sign wraps an alias name: CFG_CURRENT_DB_ALIAS below is the text currentDBalias
     * with this quote on both sides, so "%" + "currentDBalias" + "%" gives "%currentDBalias%".
     */
    public static final String CFG_DB_ALIAS_QUOTE = "%";
    /**
     * Compared as a whole string including both percent signs, so the bare text currentDBalias is
     * a different value and would not match it.
     */
    public static final String CFG_CURRENT_DB_ALIAS = "%currentDBalias%";

    public static final String CFG_UNINITIALIZE_TIMEOUT = "uninitializeTimeout";
}
