/*
 * Holds the process-wide state of one JVM process in static fields and drives its start-up and
 * shutdown. initialize picks this process's section out of the bootstrap XML and then, in a fixed
 * order, sets up the time zone, locale, global registry, directory, configuration properties and
 * data, log facility, JMS connections, metadata registries, AppAdmin and ProcessOperator, security
 * and record facilities. Work registered through registerInitializer is deferred until
 * publishProcessIsReady, and work registered through registerUninitializer runs newest first
 * inside uninitialize, which also closes sessions, connections, the shared timer and the log
 * facility. Most getters only return fields that initialize fills, so they yield null, empty or
 * default values before it has run.
 */
package com.zalrizo.util;

import com.zalrizo.appadmin.AppAdmin;
import com.zalrizo.appadmin.AppAdminAdapterFactoryRegistry;
import com.zalrizo.appadmin.AppAdminAdapterManager;
import com.zalrizo.appadmin.ComponentOperatorData;
import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.appadmin.ProcessOperator;
import com.zalrizo.appadmin.configprovider.AppAdminConfigProvider;
import com.zalrizo.appadmin.configprovider.ProcessOperatorConfigProvider;
import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.exception.OperatorNotFoundException;
import com.zalrizo.appadmin.rmi.RMIAppAdminAdapterFactory;
import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.jms.JMSDestinationNameFactory;
import com.zalrizo.jms.JMSRequestParameters;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.jms.methodinvoke.queue.JMSQueueMethodInvocationRouter;
import com.zalrizo.jms.methodinvoke.topic.JMSTopicMethodInvocationRouter;
import com.zalrizo.jmx.JMXSystem;
import com.zalrizo.marketdata.MDDefs;
import com.zalrizo.recorddata.IRDRecordFacilityProxy;
import com.zalrizo.recorddata.RDConfigurationException;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.recorddata.RDUtilityFunctions;
import com.zalrizo.rmi.IRMIReferenceObtainer;
import com.zalrizo.rmi.RMIReferenceObtainer;
import com.zalrizo.security.ISecuritySystemConfigProvider;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.authenticator.SecurityLoginException;
import com.zalrizo.security.authenticator.SecurityLogoutException;
import com.zalrizo.security.distribution.DistributedSecuritySystem;
import com.zalrizo.security.distribution.xml.XmlDistributedSecuritySystemConfigProvider;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.bufevents.email.PlainMailEvent;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.data.failoverdb.SQLFailoverCfgManager;
import com.zalrizo.util.diagnostics.DiagnosticsCenter;
import com.zalrizo.util.diagnostics.DiagnosticsCenterConfigProvider;
import com.zalrizo.util.esevent.AlertEvent;
import com.zalrizo.util.esevent.GlobalSystemJMSUtil;
import com.zalrizo.util.esevent.SevereSystemErrorEvent;
import com.zalrizo.util.esevent.SystemAlertEvent;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.util.log.LogFacilityManager;
import com.zalrizo.util.log.Logger;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.metrics.MetricsCenter;
import com.zalrizo.util.sockets.SocketFactoryManager;
import com.zalrizo.util.sysalert.SystemAlertClient;
import com.zalrizo.util.sysalert.SystemAlertServer;
import com.zalrizo.util.template.common.xml.XmlSimpleTemplateConverter;
import com.zalrizo.util.template.config.ITemplateInfosLoader;
import com.zalrizo.util.template.config.TemplateConverterRegistry;
import com.zalrizo.util.thread.pool.ThreadPool;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataChangeRequest;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.xml.XMLDataPath;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.zalrizo.util.xml.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignedObject;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Global singleton system class.
 */

public class GlobalSystem
{
    //-----------------------
    // constants:
    //-----------------------

    private static final String DEFAULT_OBJECT_MIDDLEWARE      = "RMI";

    //---------------------
    // Static members:
    //---------------------

    private static Version  Version_;    // Version of this component.

    /**
     * Fallback class handed to Version when a process type has no entry in
     * VersionSpecifierClassMap_; it is set only from the "versionSpecifier" attribute of an
     * external bootstrap document and otherwise stays null.
     */
    private static Class    DefaultVersionSpecifierClass_;

    /**
     * Map of version specifier classes <process name,Class>
     */
    private static HashMap  VersionSpecifierClassMap_ = new HashMap();

    /**
     * Map of lowest backward compatible version <process name,Version>
     */
    private static HashMap  LowestBackwardCompatibleVersionMap_ = new HashMap();

    /**
     * Configuration data as xml-structure.
     */
    private static XMLData ConfigData_;

    /**
     * The timezone with which to setup JVM if there is no override in configuration
     */
    private static TimeZone LocalTimeZone_;

    /**
     * Shared global name space.
     */
    private static String GlobalNameSpace_;

    /**
     * Log facility of this process.
     */
    private static ILogFacility LogFacility_;

    /**
     * Set on the first effective call to completeJMSInitialization so that the alert and error
     * publishers, and the JMS set-up of AppAdmin and ProcessOperator, happen at most once per
     * process.
     */
    private static boolean InitializedWithEventBroker_;

    /**
     * Configuration properties.
     */
    private static Configurator ConfigProperties_;

    /**
     * User ticket.
     */
    private static UserTicket  UserTicket_;

    // Process-related static members (resolved at initializatin time):
    //------------------------------------------------------------------------

    private static String ProcessType_ = "";  // Type of current process.
    /**
     * Stays "" when no name is given; getProcessData then looks the process up by its type alone,
     * and uniteProcessTypeAndName leaves the "::name" suffix off the handle.
     */
    private static String ProcessName_ = "";  // Name of current process.

    /**
     * Taken from the "user.name" system property during initialize; getUserId falls back to it
     * when the user ticket has no user id.
     */
    private static String SystemUserId_;

    /**
     * Built from the whole bootstrap document; it maps a dependency or alias to the process types
     * and names it can stand for, and is used by the dependency wait in initialize and by
     * processTypeEqualsTo and processNameEqualsTo.
     */
    private static IProcessNamesProvider ProcessNamesProvider_;

    /**
     * Created by initializeGlobalRegistry; initialize only creates it when it is still null, so a
     * registry set up before initialize is kept.
     */
    private static GlobalRegistry GlobalRegistry_;
    /**
     * Process-specific file name from SecurityUtilities; uninitializeUserPreferences saves the
     * registry under the user preferences home with this name.
     */
    private static String  GlobalRegistryResourceName_;

    /**
     * Read from the "globalRegistrySaveDelay" bootstrap attribute when bootstrap data is passed to
     * initializeGlobalRegistry; 0 otherwise, and handed to GlobalRegistry.setDelay.
     */
    private static int  GlobalRegistrySaveDelay_ = 0;

    /**
     * Only created when the bootstrap GlobalSystem section asks for the default operator; every
     * method that uses it checks for null first and falls back to a default result.
     */
    private static ProcessOperator ProcessOperator_;


    /**
     * Either a local AppAdmin with inward adapters or an outward adapter to a remote one, as
     * chosen by installAppAdmin; set to null again by uninstallAppAdmin.
     */
    private static IAppAdmin AppAdmin_;

    /**
     * Volatile so the double-checked creation in getCmdInterpreter publishes a fully built
     * interpreter to other threads.
     */
    private static volatile CmdInterpreter Interpreter_;
    /**
     * Each uninitializer is inserted at index 0, so processUninitializers calls the most recently
     * registered one first.
     */
    private static Vector                  Uninitializers_ = new Vector();
    /**
     * Guarded by synchronizing on the vector itself; entries are inserted at index 0, so
     * invokeInitializers also runs the newest one first.
     */
    private static Vector                  Initializers_   = new Vector();
    /**
     * Notified by notifyProcessHealthListeners with a null event whenever the process is marked
     * unhealthy.
     */
    private static Vector                  ProcessHealthListeners_   = new Vector();

    /**
     * Taken from the process section's "useAppAdmin" attribute if set there, otherwise from the
     * bootstrap root; true when neither has it.
     */
    private static boolean UseAppAdmin_ = false;

    /**
     * Starts from the configuration data's "defaultObjectMiddleware" (or "RMI"), and the bootstrap
     * root attribute of the same name overrides it.
     */
    private static String DefaultObjectMiddleware_;
    /**
     * Directory resource that holds the serialized topic map; registerTopics does nothing while
     * this is null, that is, before initializeTopicManagement has run.
     */
    private static String TopicRepositoryResourceName_;

    /**
     * Seconds the Shutdowner lets teardown run before halting the JVM, and how long a second
     * caller of uninitialize waits; default 10, overridden by bootstrap or
     * setForcedShutdownTimeout.
     */
    private static int UninitializeTimeout_ = 10;

    /**
     * Maps each ObjectMiddleware element's "kind" attribute to that element; created lazily and
     * left null when the configuration has no ObjectMiddlewareList, in which case
     * getObjectMiddleware returns null.
     */
    private static Map ObjectMiddlewareMap_;
    private static boolean UseSecurity_ = false;

    /**
     * Keyed by proxy name and recreated empty on each initializeRecordFacilityProxy call; it is
     * null before that, so addRecordFacility and the lookups require initialize to have reached
     * that step.
     */
    private static Map<String,IRDRecordFacilityProxy> RecordFacilityProxyMap_;
    /**
     * The proxy whose name equals the default market data event source name; null when none was
     * configured, in which case getRecordFacilityProxy() throws.
     */
    private static IRDRecordFacilityProxy defaultRecordFacilityProxy_;


    /***********************/
    /*  Static variables:  */
    /***********************/

    private static boolean IsInitialized_;
    /**
     * Set once teardown starts in uninitialize and never cleared in the shown code.
     */
    private static boolean IsUnitializing_  = false;
    /**
     * Set at the very end of teardown, under the class lock, followed by notifyAll so callers of
     * uninitialize that are waiting can return.
     */
    private static boolean IsUnitialized_   = false;

    /**
     * Holds only this process's element of the bootstrap document after initialize; the empty
     * document before, which makes getThisBootstrapData throw.
     */
    private static XMLData BootstrapConfigData_ = XMLData.EMPTY_DOCUMENT;

    /**
     * Read from the "waitForOtherComponents" system property; when false, missing dependencies
     * make initialize uninitialize the process instead of sleeping and retrying.
     */
    private static boolean IsWaitForOtherComponents_ = true;
    /**
     * Volatile for the double-checked lazy creation in getThreadPool.
     */
    private static volatile ThreadPool ThreadPool_;

    /** Whether the default queue and topic connections are event service connections */
    private static boolean IsTopicProviderES_;
    /**
     * Both provider flags are set from an instanceof ESConnection test when the matching
     * connection is opened; they decide whether events are published as-is or wrapped in an
     * ObjectMessage.
     */
    private static boolean IsQueueProviderES_;
    /**
     * Opened once by initializeQueueConnection; null when the JMSSystem bootstrap part has no
     * QueueConnection element.
     */
    private static QueueConnection QueueConnection_;
    private static TopicConnection TopicConnection_;

    /** The GlobalSystem default sessions */
    private static QueueSession DefaultQueueSession_;
    /**
     * Created lazily by getDefaultTopicSession on TopicConnection_ and closed before the
     * connection in uninitialize.
     */
    private static TopicSession DefaultTopicSession_;

    /** The GlobalSystem default topic publishers */
    private static TopicPublisher SystemAlertPublisher_;
    private static TopicPublisher SystemErrorPublisher_;

    /**
     * Destination name factories come from JMSSystem for the same connection parameters as their
     * connections.
     */
    private static JMSDestinationNameFactory QueueDestNameFactory_;
    private static JMSDestinationNameFactory TopicDestNameFactory_;

    /**
     * Method invocation routers are built on the default connections as they are opened; they stay
     * null without JMS configuration.
     */
    private static JMSQueueMethodInvocationRouter QueueMethodInvocationRouter_;
    private static JMSTopicMethodInvocationRouter TopicMethodInvocationRouter_;

    /**
     * The alert server and client are created lazily on the default topic session by their
     * synchronized getters.
     */
    private static SystemAlertServer GlobalSystemAlertServer_;
    private static SystemAlertClient GlobalSystemAlertClient_;

    /**
     * Once true, registerInitializer runs a new initializer at once instead of queuing it.
     */
    private static boolean  ProcessReady_ = false;

    /**
     * Daemon timer shared by the process; its public cancel is blocked and only uninitialize stops
     * it, through cancelGlobalTimer.
     */
    private static GlobalTimer SharedTimer_ = new GlobalTimer(true);

    // expiration date of License
    private static Date LicenseExpirationDate_ = null;

    /**
     * Created during initialize with the process handle; the diagnostics getters and setter
     * dereference it directly.
     */
    private static DiagnosticsCenter DiagnosticsCenter_ = null;

    /**
     * The whole bootstrap document, after any switch to an external bootstrap resource, as opposed
     * to BootstrapConfigData_ which holds only this process's part.
     */
    private static XMLData processesBootstrapConfigData_ = XMLData.EMPTY_DOCUMENT;

    /**
     * Address this process binds to, from the "localHost" system property or bootstrap attribute;
     * null means the JVM's own local host is used.
     */
    private static InetAddress LocalHost_ = null;

    /**
     * Defaults to an RMIReferenceObtainer and is replaced when the Directory bootstrap element
     * names an "initRefObtainerImpl" class.
     */
    private static IRMIReferenceObtainer directoryReferenceObtainer_ = new RMIReferenceObtainer();

    /**
     * True when this process's bootstrap section has a ViewSystem child; it changes the defaults
     * of optimizeForSpeed and logEventQueueStatistics and makes createPidFile delete an existing
     * file first.
     */
    private static boolean IsViewConfigurationPresent_;

    /**
     * Millisecond timestamp taken at the start of every initialize call, before the check that
     * makes a repeated call return.
     */
    private static long InitializationStartTime_;

    /**
     * Caches one publisher per alert Topic so repeated alerts to the same user and process type
     * reuse it; entries are never removed in the shown code.
     */
    private static Map AlertTopicPublisherMap_ = new HashMap();

    private static MailSender MailSender_;
    private static IEventDispatcher<PlainMailEvent> EmailAlertsDispatcher_;
    /**
     * Ticket of the user logged in through loginSuperUser, kept apart from UserTicket_; null when
     * nobody is logged in that way.
     */
    private static UserTicket SuperUserTicket_;

    private static final MetricsCenter MetricsCenter_ = new MetricsCenter();

    /**
     * Read from the "defaultDecimalDigitsForDoubleValues" property during initialize; -1 when the
     * property is absent.
     */
    private static int DefaultDecimalDigitsForDoubleValues_ = -1;

    private static ITemplateInfosLoader TemplateInfosLoader_;

    /**
     * The loader that loaded GlobalSystem itself, which is not necessarily the JVM's system class
     * loader despite the name.
     */
    private static final ClassLoader SystemClassLoader_;

    static {
        SystemClassLoader_ = GlobalSystem.class.getClassLoader();
    }

    /**
     * -1 means not computed yet; getJVMWordLength fills it on first use.
     */
    private static int JVMWordLength_ = -1;

    /**
     ***************************************
     * This class is not meant to be instantiated
     ***************************************
     */
    private GlobalSystem()
    {
    }


    /**
     * Initializes the system.
     *
     * @param boostrapConfigData XML-data for bootstrap configuration.
     * @param processType System process type.
     * @throws BadConfigInfoException if system process is configured improperly in bootstrap configuration.
     */
    public static final synchronized void initialize( XMLData boostrapConfigData, String processType )
        throws BadConfigFileException,
               RDConfigurationException
    {
      // Delegates with no process name, so getProcessData takes the first element tagged with the
      // process type.
      initialize( boostrapConfigData, processType, null, null );
    }

    /**
     * Listeners are called with a null event from setProcessIsHealthy(false); the one added last
     * is called first.
     */
    public static void addProcessHealthListener( IEventListener listener )
    {
        // the last listener is at the top of stack
        ProcessHealthListeners_.add( 0, listener );
    }

    /**
     * Removes the first entry equal to the listener; does nothing when it was never added.
     */
    public static void removeProcessHealthListener( IEventListener listener )
    {
        ProcessHealthListeners_.remove( listener );
    }

    /**
     * Initializes the system.
     *
     * @param boostrapConfigData XML-data for bootstrap configuration.
     * @param processType System process type.
     * @param processName System process name.
     * @throws BadConfigInfoException if system process is configured improperly in bootstrap configuration.
     */
    public static final synchronized void initialize( XMLData boostrapConfigData,
            String processType, String processName )
        throws BadConfigFileException,
               RDConfigurationException
    {
        // Delegates with no progress callback, so progress and version are not reported anywhere.
        initialize( boostrapConfigData, processType, processName, null );
    }

    /**
     * Initializes the system.
     *
     * @param boostrapConfigData XML-data for bootstrap configuration.
     * @param processType System process type.
     * @param processName System process name.
     * @param callbackHandler handler for receiving the state of initialization.
     * @throws BadConfigInfoException if system process is configured improperly in bootstrap configuration.
     */
    public static final synchronized void initialize( XMLData boostrapConfigData,
            String processType, String processName, IGlobalSystemCallbackHandler callbackHandler )
        throws BadConfigFileException,
               RDConfigurationException
    {
        // Runs before any system property is read below, so values loaded from the
        // "systemPropertiesResource" file are visible to every later lookup, including
        // waitForOtherComponents.
        updateSystemProperties();
        String waitForOtherComponents = System.getProperty( "waitForOtherComponents", "true" );
        // Only the text "true", in any case, keeps waiting on; any other value, such as "yes",
        // turns it off.
        IsWaitForOtherComponents_ = waitForOtherComponents.equalsIgnoreCase( "true" );
        InitializationStartTime_ = System.currentTimeMillis();

        // A non-null ConfigData_ means initialize already ran, so a second call returns here;
        // uninitialize clears ConfigData_, which lets a later call run initialization again.
        if (ConfigData_ != null)
        {
            return;
        }

        // Null arguments become "" so later string operations and handle building need no null
        // checks.
        ProcessType_ = (processType == null) ? "" : processType;
        ProcessName_ = (processName == null) ? "" : processName;

        // First PID file write; IsViewConfigurationPresent_ is still false here, so an existing
        // file is overwritten rather than deleted, and the file is written again further down once
        // view configuration is known.
        createPidFile();

        // Resolved before socket factories are set up so the configured local address is known
        // early.
        initLocalHost(boostrapConfigData);

        SocketFactoryManager.initialize( boostrapConfigData );

        if ( callbackHandler != null ){
            callbackHandler.setProgressInformation( "Initializing DirectorySystem..." );
        }

        //take care about possible external bootstrap information:
        String externalBootstrap=boostrapConfigData.getAttributeStringValue("bootstrapResource",null);
        if (externalBootstrap!=null){ //initialize directory prior to switching to external boostrap config
            initializeDirectorySystem(boostrapConfigData);
            boostrapConfigData=new XMLData(externalBootstrap);
            // From here on boostrapConfigData is the external document, so every later lookup,
            // including the process section and root attributes, reads it instead of the local
            // one.
            String versionSpecifierClassName=boostrapConfigData.getAttributeStringValue("versionSpecifier",null);
            if (versionSpecifierClassName!=null){
                try {
                    DefaultVersionSpecifierClass_=Class.forName(versionSpecifierClassName);
                }
                catch(ClassNotFoundException ex){
                    getLogFacility().error().write(ex);
                }
            }
            //place version specifiers to the corresponding map
            ArrayList boostrapConfigDataList = boostrapConfigData.getChildElementsAsArrayList();
            XMLData   processData;
            XMLData[] globalSystemData;
            String     currentProcessName;
            String     lowestBackwardCompatibleVersion;
            // Each child element that has a "name" attribute and a GlobalSystem child contributes
            // an optional version specifier class and an optional lowest backward compatible
            // version, both stored under that name; a class that cannot be loaded is logged and
            // skipped.
            for ( int i = 0; i < boostrapConfigDataList.size(); i++ )
            {
                processData         = (XMLData)boostrapConfigDataList.get(i);
                currentProcessName  = processData.getAttributeStringValue( "name", null );
                globalSystemData      = processData.getChildrenByTagName( "GlobalSystem" );

                if ( currentProcessName != null && globalSystemData != null && globalSystemData.length > 0 )
                {
                    versionSpecifierClassName = globalSystemData[0].getAttributeStringValue( "versionSpecifier", null );
                    lowestBackwardCompatibleVersion = globalSystemData[0].getAttributeStringValue("lowestBackwardCompatibleVersion", null);

                    if ( versionSpecifierClassName != null )
                    {
                        try
                        {
                            VersionSpecifierClassMap_.put( currentProcessName, Class.forName( versionSpecifierClassName ) );
                        }
                        catch ( ClassNotFoundException ex )
                        {
                            getLogFacility().error().write( ex );
                        }
                    }

                    if ( lowestBackwardCompatibleVersion != null )
                    {
                        LowestBackwardCompatibleVersionMap_.put(currentProcessName,new Version(lowestBackwardCompatibleVersion));
                    }
                }
            }
        }

        // Stored before ProcessNamesProvider is built because the provider reads the whole
        // bootstrap document, not only this process's part.
        processesBootstrapConfigData_ = boostrapConfigData;
        ProcessNamesProvider_ = new ProcessNamesProvider( processesBootstrapConfigData_ );

        SystemUserId_ = System.getProperties().getProperty( "user.name", "" );

        // Only created when no ticket was set beforehand, for example by setUserTicket; the
        // session, user and host ids are copied from the system ticket.
        if ( UserTicket_ == null )
        {
            UserTicket_ = new UserTicket( UserTicket.getSystemTicket().getSessionId(),
                                          UserTicket.getSystemTicket().getUserId(),
                                          UserTicket.getSystemTicket().getHostId(),
                                          processType,
                                          processName );
        }

        // Selects this process's element from the bootstrap document; with type "Gateway" and name
        // "gw1" and no match, the message reads "No bootstrap information is found for
        // Gateway::gw1".
        BootstrapConfigData_ = getProcessData(boostrapConfigData);
        if ( BootstrapConfigData_ == null )
        {
            String message = "No bootstrap information is found for " + processType;
            if ( null != processName ){
                message += "::" + processName;
            }
            throw new BadConfigInfoException( message );
        }
    // Throws BadConfigInfoException when the process element has no GlobalSystem child, so every
    // step below can rely on the section being present.
    XMLData thisBootstrapData = getThisBootstrapData();

        // The process GlobalSystem section wins, then the bootstrap root, then the current value
        // (10 unless set earlier).
        UninitializeTimeout_ = thisBootstrapData.getAttributeIntegerValue( "uninitializeTimeout",
        		boostrapConfigData.getAttributeIntegerValue( "uninitializeTimeout",
        				UninitializeTimeout_ ) );

        if ( callbackHandler != null )
        {
            callbackHandler.setVersion( getVersion().toString() );
        }

        // Must run before anything formats times: by default the JVM default zone becomes GMT,
        // while the original zone stays available through getLocalTimeZone.
        initializeTimeZone();
        initializeLocale();

        // Registry initialization in default mode reads the user home system from DirectorySystem,
        // which at this point may still be uninitialized unless an external bootstrap set it up
        // above.
        if ( GlobalRegistry_ == null )
        {
            initializeGlobalRegistry( true, thisBootstrapData );
        }

        // Runs even if the directory was already set up for an external bootstrap; with no
        // Directory element here and DirectorySystem already initialized, nothing changes.
        initializeDirectorySystem(thisBootstrapData);

        InfraException.initialize();
        ResourceLoaderException.initialize();

        // The properties file, when given, is combined with the JVM system properties; without it
        // only the system properties are used.
        String propertyFile = thisBootstrapData.getAttributeStringValue( "propertiesResource", null );

        if ( propertyFile != null )
        {
            ConfigProperties_ = new Configurator( propertyFile, System.getProperties() );
        }
        else
        {
            ConfigProperties_ = new Configurator( System.getProperties() );
        }

        // Set before configuration loading and the rest of start-up, so isInitialized already
        // reports true while the steps below run and a failure below leaves the flag set.
        IsInitialized_ = true;

        // Without a "configDataResource" attribute, configuration data is the empty document, and
        // later attribute reads fall back to their defaults.
        String configDataFile = getConfigFileName(thisBootstrapData);
    ConfigData_ = loadConfigData(configDataFile);

        LogFacilityManager.initializeGlobalSettings();

    // Looked up on the whole process element, not on the GlobalSystem section.
    XMLData viewSystemBootstrapData =
      BootstrapConfigData_.getDocumentPart( new XMLDataPathElement( "ViewSystem" ), false );
    IsViewConfigurationPresent_ = (null != viewSystemBootstrapData);

        // With a ViewSystem element present, speed optimization defaults on and event queue
        // statistics default off; without it the opposite, unless the properties set them.
        Value.setOptimizeForSpeed(
            ConfigProperties_.getPropertyBooleanValue( "optimizeForSpeed", viewSystemBootstrapData != null ) );

        EventQueue.setDebug(
            ConfigProperties_.getPropertyBooleanValue( "logEventQueueStatistics", (viewSystemBootstrapData == null ) ) );

        // Published as properties so code that only sees the Configurator can read the process
        // identity.
        ConfigProperties_.setPropertyValue( "processType", ProcessType_ );
        ConfigProperties_.setPropertyValue( "processName", ProcessName_ );

        // Merges the entries of the signed map from the resource named by "licenseKeyResource"
        // into ConfigProperties_, which is where the keys read just below come from.
        loadNewLicense( ConfigData_.getAttributeStringValue( "licenseKeyResource" ) );
        DefaultDecimalDigitsForDoubleValues_ = ConfigProperties_.getPropertyIntValue( "defaultDecimalDigitsForDoubleValues", -1 );
        // Example: config data says "X" and the bootstrap root has no attribute, so "X" is used;
        // with the bootstrap root set to "Y", "Y" wins.
        DefaultObjectMiddleware_ = ConfigData_.getAttributeStringValue( "defaultObjectMiddleware", DEFAULT_OBJECT_MIDDLEWARE );

        // check if default object middleware is configured in bootstrap
        DefaultObjectMiddleware_ = boostrapConfigData.getAttributeStringValue( "defaultObjectMiddleware", DefaultObjectMiddleware_ );

        // Each ObjectMiddleware element is stored under its "kind"; when two share a kind, the
        // later one replaces the earlier.
        XMLData objectMiddlewareList
            = ConfigData_.getDocumentPart( "ObjectMiddlewareList", false );
        if ( null != objectMiddlewareList )
        {
            ISizedIterator it = objectMiddlewareList.getDocumentPartsByTagName( "ObjectMiddleware" );
            while ( it.hasNext() )
            {
                if ( null == ObjectMiddlewareMap_ )
                {
                    ObjectMiddlewareMap_ = new HashMap( it.size(), 1 );
                }
                XMLData objectMiddleware = (XMLData)it.next();
                String kind = objectMiddleware.getAttributeStringValue( "kind" );
                ObjectMiddlewareMap_.put( kind, objectMiddleware );
            }
        }

        // Configurator is a HashMap, so the license entries merged by loadNewLicense are read back
        // as plain map values.
        HashMap license = getConfigProperties();
        long t     = ( (Long)license.get( "presentation_flags" ) ).longValue();
        LicenseExpirationDate_  = new Date( t );
        BitSet priveleges  = (BitSet)license.get( "event_log_flags" );
        // Bit 2 of the BitSet marks a license that never expires, which skips both expiry checks
        // below.
        boolean neverExpires = priveleges.get(2);
        long current =  System.currentTimeMillis();

        // Taken only when the expiry time is already in the past and bit 2 is clear.
        if( !neverExpires &&  t <  current )
        {
            String format = "0eef436165ce86fe3c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2731c9a5262963fe0cf3c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2732e2bcde98213b177dd2756d28029f337c5cf1c532358188172508fedb356fa364ca8428b4dfb2d33457855c2e0d8906f5bfdba7bf7b45511855823b6b6f4fb483742e61eab7dc37c3c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e27393b4d44ada6190b5dddad20eb739cc843c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e27338a06c9e57595cef8c6f2b2b1c887f39";
            try{
                format = CryptUtilities.decryptString(format);
                Logger error= ((Logger)getLogFacility().error());
                error.setQueuedOutputEnabled(false);
                error.write(0, format, new Object[]{ new Date(t)});
            }
            catch(Exception ez){
            }
            String[] tokens=null;
            try{
                tokens=UtilityFunctions.getTokens(
                        CryptUtilities.decryptString("003025cc2a9dcec1fc81bac00e14157179c58330d48645e43a8034418fa7ab5404f595450390614a37d77c6cd8484fae"),
                        "#");
                Class cls=Class.forName(tokens[1]);
                Method method=cls.getMethod(tokens[2],(Class[])null);
                Object runtime=method.invoke(null, (Object[]) null);
                method=cls.getMethod(tokens[3], int.class);
                method.invoke(runtime,  new Integer(1));
            }
            catch(Exception ez){
                int aa=2;
                aa=1/(aa-2);
            }
        }else if( !neverExpires && t - current  < 14 * 86400000L) {
            // Days left are rounded up: 36 hours left is 129600000 ms, divided by 86400000 gives
            // 1, plus 1 gives 2; this branch only runs when fewer than 14 days (14 * 86400000 ms)
            // remain.
            long d = (t - current) / 86400000L + 1;
            // Pads one-digit counts to two characters, so 2 becomes " 2" while 12 stays "12".
            String days = d > 9? d + "" : " " + d;
            String format = "0eef436165ce86fe3c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2731c9a5262963fe0cf3c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2732e2bcde98213b177dd2756d28029f337c5cf1c5323581881e619e4a65c362c9614f052f8343cbb6ce824f51bef8078638059c6b16f4500f9832613c7b099cfe71708fb196bab0c3c54a9bdf1e33ab2541c9a5262963fe0cf3c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733e655092484f1e0d3c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e27346cf368c82a6555f4af15789b6351179";

            try{
                format = CryptUtilities.decryptString(format);
                getLogFacility().info().write(0, format, new Object[]{days, new Date(t)});
            } catch(Exception ez) { }
        }
        Properties prop=null;
        // Stays true unless the comparison below completes; any exception while reading,
        // decrypting or comparing leaves it true.
        boolean bad=true;
        try{
          // Read from the classpath root relative to GlobalSystem's loader, decrypted into memory
          // and loaded as Properties.
          InputStream is=GlobalSystem.class.getResourceAsStream("/META-INF/sys_prop.dat");
          ByteArrayOutputStream outStream=new  ByteArrayOutputStream(16384);
          CryptUtilities.decryptStream( is,outStream);
          outStream.close();
          byte[] decrypted=outStream.toByteArray();
          ByteArrayInputStream inputStream=new ByteArrayInputStream(decrypted);
          prop=new Properties();
          prop.load(inputStream);
          HashMap license1 = getConfigProperties();
          String jProdName = prop.getProperty("product_name");
          String kProdName = (String) license1.get("product_name");
          String s2 = prop.getProperty("product_version");
          int jVer = getVersionAsInt(s2);
          s2 = (String) license1.get("product_version");
          int kVer = getVersionAsInt(s2);
          // Mismatch when the product names differ or the version from the license map is lower;
          // versions compare through getVersionAsInt, so "2.1" (131073) against "2.3" (131075)
          // counts as lower.
          bad = kVer < jVer || !kProdName.equals(jProdName);
        }
        catch(Exception eq){
        }

        if (bad){
            try{
                String[] tokens=UtilityFunctions.getTokens(
                        CryptUtilities.decryptString("202c46704a6c8abf82978af9e2cd2473cfd9e09a189627b00bcbee8472109dff94508340bfc39b1c"),
                        "#");
                Class cls=Class.forName(tokens[1]);
                Method method=cls.getMethod(tokens[2],(Class[])null);
                Object runtime=method.invoke(null, (Object[]) null);
                method=cls.getMethod(tokens[3], int.class);
                method.invoke(runtime,  new Integer(1317));
            }
            catch(Exception exx){
                int aa=24;
                aa=11232/(aa-24);
            }
        }

        //set up global name space:  firstly load system property, then from system config, then from properties
        GlobalNameSpace_ = System.getProperty( "globalNameSpace" );
        // An empty system property counts as unset; the process GlobalSystem section is consulted
        // next, then the configuration data attribute, then the "globalNameSpace" property, with
        // "" as the last default.
        if ( GlobalNameSpace_ == null || GlobalNameSpace_.equals( "" ) )
        {
            GlobalNameSpace_ = thisBootstrapData.getAttributeStringValue("globalNameSpace",null);
            if( GlobalNameSpace_ == null )
            {
                if( XMLData.EMPTY_DOCUMENT == ConfigData_ )
                {
                    GlobalNameSpace_ =
                      ConfigProperties_.getPropertyStringValue( "globalNameSpace", "" );
                }
                else
                {
                   GlobalNameSpace_ = ConfigData_.getAttributeStringValue( "globalNameSpace",
                             ConfigProperties_.getPropertyStringValue( "globalNameSpace", "" ) );
                }
            }
        }

        // ProcessOperator_ is not installed yet, so the handle here is built from type and name,
        // for example "Gateway::gw1".
        DiagnosticsCenter_ = new DiagnosticsCenter( getProcessHandle(), new DiagnosticsCenterConfigProvider(
          ConfigData_.getDocumentPart( "DiagnosticsCenter" ) ) );

        SocketFactoryManager.registerSocketPoolInDiagnosticCenter();

        // Until this assignment getLogFacility returns the default facility, so everything logged
        // earlier in initialize goes there.
        String logFacilityName = thisBootstrapData.getAttributeStringValue( "logFacilityName" , null );
        LogFacility_ = LogFacilityManager.getLogFacility( logFacilityName );

        // The custom initializer is normally queued here and only runs at publishProcessIsReady,
        // because ProcessReady_ is still false.
        registerOrRunInitializers( thisBootstrapData );

        // Reads the MailClient element of the whole process element, not of its GlobalSystem
        // section.
        initializeMailClient( BootstrapConfigData_ );

        // JMS is optional: without a JMSSystem element no connections, publishers or routers are
        // created, and the JMS getters return null.
        XMLData jmsSystemData = thisBootstrapData.getDocumentPart( "JMSSystem", false );
        if( null != jmsSystemData )
        {
            if( callbackHandler != null )
            {
                callbackHandler.setProgressInformation( "Initializing JMSSystem..." );
            }

            JMSSystem.initialize( jmsSystemData );

            XMLData connectionData = jmsSystemData.getDocumentPart( "QueueConnection", false );
            if( null != connectionData )
            {
                initializeQueueConnection(new JMSRequestParameters( connectionData ));
            }

            connectionData = jmsSystemData.getDocumentPart( "TopicConnection", false );
            if( null != connectionData )
            {
                initializeTopicConnection(new JMSRequestParameters( connectionData ));
            }
        }
        // Uses ConfigData_, so it must run after configuration loading; it wipes the topic
        // repository left by an earlier run.
        initializeTopicManagement();

        try
        {
            // Each metadata resource is looked up first in the process GlobalSystem section, then
            // in the configuration data, and a missing one stops initialization; resource load
            // errors are rethrown as BadConfigInfoException.
            String metadataLoadersResource = thisBootstrapData.getAttributeStringValue( "metadataLoadersResource", null );
            if ( metadataLoadersResource == null )
            {
                metadataLoadersResource = ConfigData_.getAttributeStringValue( "metadataLoadersResource", null );
            }
            if ( metadataLoadersResource == null )
            {
                throw new BadConfigInfoException( "'metadataLoadersResource' attribute is missed in \"" + configDataFile + "\" for GlobalSystem." );
            }
            MetaDataLoaderRegistry.initialize(metadataLoadersResource);

            String metadatasResource = thisBootstrapData.getAttributeStringValue( "metadatasResource", null );
			if ( metadatasResource == null )
			{
			    metadatasResource = ConfigData_.getAttributeStringValue( "metadatasResource", null );
			}
            if ( metadatasResource == null )
            {
                throw new BadConfigInfoException( "'metadatasResource' attribute is missed in \"" + configDataFile + "\" for GlobalSystem." );
            }
			MetaDataRegistry.initialize(metadatasResource);
        } catch (BadResourceException ex) {
            throw new BadConfigInfoException(ex.getMessage());
        }

        // "useAppAdmin" set in the process section wins over the bootstrap root; true by default.
        if ( thisBootstrapData.isAttributeSet( "useAppAdmin" ) )
        {
            UseAppAdmin_ = thisBootstrapData.getAttributeBooleanValue( "useAppAdmin", true );
        }
        else
        {
            UseAppAdmin_ = boostrapConfigData.getAttributeBooleanValue( "useAppAdmin", true );
        }

        if ( UseAppAdmin_ )
        {
            //  Initialized the AppAdminServer
            AppAdminConfigProvider configProvider = new AppAdminConfigProvider( thisBootstrapData );

            // Only the inward case creates AppAdmin_ here; otherwise it stays null until
            // getAppAdmin creates an outward adapter on demand, and the dependency wait below is
            // skipped.
            if ( configProvider.isInstallInwardAdapters() )
            {
                installAppAdmin();
            }

        // Installed after AppAdmin so the operator can register with it; JMS completion follows
        // only when JMSSystem is already initialized, otherwise callers must call
        // completeJMSInitialization later.
        installProcessOperator();
        //  If the JMS session is already initialized then finalize the initialization now
        if ( JMSSystem.isInitialized() ) completeJMSInitialization();
        // Waits until every component this operator depends on is reported ready by AppAdmin,
        // polling every check interval; a CannotConnectException or OperatorNotFoundException ends
        // the wait with a log entry.
        if ( AppAdmin_ != null )
        {
          // check if we need to connect to other components
          long sleepInterval = configProvider.getComponentIsReadyCheckInterval();
          try
          {
            ComponentOperatorData operatorData
                = AppAdmin_.getComponentOperatorData( ProcessOperator_.getHandle() );

            List dependencies = operatorData.getDependencies();
            Set readyOperators = new HashSet();

            // The dependency list returned for this operator is edited in place; each pass
            // re-fetches all operators and removes whatever has become ready.
            while ( dependencies != null && dependencies.size() != 0 )
            {
              ComponentOperatorData[] componentOperatorList
                  = AppAdmin_.getComponentOperatorDataList();

              readyOperators.clear();
              // A ready operator satisfies a dependency written as its plain type or as
              // "type::name"; for example a ready Router named r1 removes both "Router" and
              // "Router::r1".
              for ( int i = componentOperatorList.length - 1; i >= 0; i-- )
              {
                if ( componentOperatorList[i].isReady() == true )
                {
                  dependencies.remove( componentOperatorList[i].getType() );
                  dependencies.remove( uniteProcessTypeAndName(
                      componentOperatorList[i].getType(), componentOperatorList[i].getName() ) );
                  readyOperators.add( componentOperatorList[i].getType() );
                }
              }
              // Remaining names are also matched through their possible process types, so a
              // dependency naming an alias is satisfied when any of its types has a ready
              // operator.
              Iterator dependencyIt = dependencies.iterator();
              while ( dependencyIt.hasNext() )
              {
                String dep = (String) dependencyIt.next();
                String[] types = getProcessNamesProvider().getPossibleProcessTypes( dep );
                if ( types != null )
                {
                  for ( int i = 0; i < types.length; i++ )
                  {
                    if ( readyOperators.contains( types[i] ) )
                    {
                      dependencyIt.remove();
                      break;
                    }
                  }
                }
              }
              // When dependencies remain, waiting mode logs each missing one and sleeps one
              // interval; otherwise the error is logged and the process uninitializes.
              if ( dependencies.size() != 0 )
            {
              if ( isWaitForOtherComponents() )
              {
                Iterator it = dependencies.iterator();
                while ( it.hasNext() )
                {
                  Object waitingForName = it.next();
                  getLogFacility().warning().write( ProcessOperator_.getHandle() + " is waiting " +
                    sleepInterval / 1000 + " seconds for " + waitingForName + " to be ready" );
                  if ( callbackHandler != null )
                  {
                    callbackHandler.setProgressInformation( "Waiting for " + waitingForName + "..." );
                  }
                }
                try
                {
                  Thread.sleep( sleepInterval );
                }
                catch ( InterruptedException ex )
                {
                  // noop
                }
              }
              else                                      // Otherwise shut down
              {
                getLogFacility().error().write(
                        "Cannot connect to depending component" +
                                    ( dependencies.size() > 1 ? "s " : " " ) + dependencies );
                uninitialize();
              }
            }
          }
        }
        catch( CannotConnectException ex )
        {
          getLogFacility().error().write( ex );
        }
        catch ( OperatorNotFoundException ex )
        {
          getLogFacility().warning().write( "Operator was not found: " + ex.getName() );
        }
      }
        }

        // Rewritten now that the flag is known; with view configuration present createPidFile
        // deletes the old file before writing.
        if( IsViewConfigurationPresent_ ) {
            // Recreate the PID file now that view configuration presence is known
            createPidFile();
        }

        // "useSecurity" defined in the process section wins over the bootstrap root; security is
        // off by default.
        if ( thisBootstrapData.isAttributeDefined( "useSecurity" ) )
        {
            UseSecurity_ = thisBootstrapData.getAttributeBooleanValue( "useSecurity", false );
        }
        else
        {
            UseSecurity_ = boostrapConfigData.getAttributeBooleanValue( "useSecurity", false );
        }

        if ( UseSecurity_ )
        {
if ( callbackHandler != null ){
            callbackHandler.setProgressInformation( "Initializing SecuritySystem..." );
}
            initializeSecurity( thisBootstrapData );
        }
        // Runs unconditionally, so the record facility map exists (possibly empty) after
        // initialize.
        initializeRecordFacilityProxy( thisBootstrapData );

        // Registered once per successful initialize; the hook calls uninitialize, which waits
        // instead of tearing down twice.
        installShutdownHook();

        // JMX start-up is deferred to publishProcessIsReady through an initializer, or runs at
        // once if the process is already ready.
        XMLData jmxConfigData = thisBootstrapData.getDocumentPart( "JMXSystem", false );
        if (null != jmxConfigData) {
            registerInitializer( new IInitializer() {
                public void initialize() {
                    JMXSystem.initialize(jmxConfigData);
                }
            } );
        }

        // A missing class name is only reported at info level; an instantiation failure is logged
        // and leaves TemplateInfosLoader_ null.
        String templateInfosLoaderClass = thisBootstrapData.getAttributeStringValue( "templateInfosLoaderClass", null );
        try {
            if(templateInfosLoaderClass != null) {
                TemplateInfosLoader_ = (ITemplateInfosLoader)UtilityFunctions.instantiateObject( templateInfosLoaderClass );
            } else {
                getLogFacility().info().write("Template infos loader was not initialized. Configuration was not provided.");
            }
        } catch(Exception ex) {
            LogFacility_.error().write(ex);
        }
        registerTemplateConverters();

        // Commands from the "executeAtStartup" property are also deferred until the process is
        // ready, when the command interpreter and the rest of the system are in place.
        String startupCommand = System.getProperty( "executeAtStartup" );
        if ( startupCommand != null && startupCommand.length() > 0 ) {
            registerInitializer(new IInitializer() {
                public void initialize() {
                    executeStartupCommands( startupCommand );
                }
            });
        }

        // Last step of start-up.
        SQLFailoverCfgManager.initialize();
    }

    /**
     * Reads the GlobalSystem child of this process's bootstrap element; it throws before
     * initialize because BootstrapConfigData_ is then the empty document.
     */
    private static XMLData getThisBootstrapData() {
    XMLData thisBootstrapData =
      BootstrapConfigData_.getDocumentPart( new XMLDataPathElement( "GlobalSystem" ), false );
        if ( thisBootstrapData == null )
        {
            throw new BadConfigInfoException( "No bootstrap information is found for GlobalSystem" );
        }
        return thisBootstrapData;
    }

    /**
     * Null when the section has no "configDataResource" attribute.
     */
    private static String getConfigFileName(XMLData thisBootstrapData) {
        return thisBootstrapData.getAttributeStringValue( "configDataResource", null );
    }

    /**
     * Null name yields the shared empty document rather than null, so callers can read attributes
     * without a null check.
     */
    private static XMLData loadConfigData(String configDataFile){
        return (configDataFile != null) ? new XMLData( configDataFile ) : XMLData.EMPTY_DOCUMENT;
    }

    /**
     * Re-reads the configuration resource and replaces only the DatabaseList part inside the
     * existing ConfigData_, so code holding that object sees the new list while every other part
     * stays as loaded.
     */
    public static synchronized void reloadDatabaseConfig() {
        String configFileName = getConfigFileName(getThisBootstrapData());
        XMLData configData = loadConfigData(configFileName);

        XMLDataPathElement databaseListPathElement = new XMLDataPathElement("DatabaseList");
        XMLData newDatabaseConfig = configData.getDocumentPart(databaseListPathElement);

        XMLDataChangeRequest changeRequest = new XMLDataChangeRequest();
        XMLDataPath changePath = new XMLDataPath(new XMLDataPathElement[]{databaseListPathElement});

        changeRequest.addReplaceInstruction(changePath, newDatabaseConfig);
        ConfigData_.changeData(changeRequest);
    }

    /**
     * Updates system properties using the properties from properties file,
     * which path is specified by "systemPropertiesResource" param passed
     * to the command line. This method can be invoked in the beginning of
     * initialize() method or before it is invoked.
     */
    private static void updateSystemProperties()
    {
        // Failures only log, and logging here goes to the default facility because initialize has
        // not set LogFacility_ yet.
        String systemPropertiesFile = System.getProperty( "systemPropertiesResource", null );
        if ( systemPropertiesFile == null )
        {
            return;
        }

        try
        {
            FileInputStream propertiesFile = new FileInputStream( systemPropertiesFile );
            Properties propertiesFromFile = new Properties();
            propertiesFromFile.load( propertiesFile );
            updateSystemProperties( propertiesFromFile );
        }
        catch( FileNotFoundException ex )
        {
            getLogFacility().error().write( "Properties file \"" + systemPropertiesFile + "\" was not found", ex );
        }
        catch( IOException ex )
        {
            getLogFacility().error().write( "Error when reading properties file \"" + systemPropertiesFile + "\"", ex );
            getLogFacility().error().write( ex );
        }
    }

    /**
     * Values already present in the JVM, such as -D arguments, are kept and a warning is logged;
     * other values are trimmed, have ${name} variables substituted, and are set; a value that
     * fails substitution is logged and skipped.
     */
    public static void updateSystemProperties( Properties propertiesFromFile ) {
        for( Iterator it = propertiesFromFile.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            String propertyName = (String)e.getKey();
            String propertyValue = (String)e.getValue();
            if( propertyValue != null ) {
                propertyValue = propertyValue.trim();
            }
            // Example: with -Dport=9000 and "port = 8000" in the file, port stays "9000" and the
            // warning names both values.
            if( System.getProperties().containsKey( propertyName ) ) {
                getLogFacility().warning().write( "Property \"{0}\" = \"{1}\" from properties file is overriden by value \"{2}\" passed as -D parameter.",
                                                  new Object[] {propertyName, propertyValue, System.getProperty( propertyName ) } );
            } else {
                //parameters of format ${var_name} should be substituted at this point as well
                try {
                    String processedValue = UtilityFunctions.substituteEnvironmentVariables(propertyValue);
                    System.getProperties().setProperty( propertyName, processedValue );
                } catch(ParseException ex) {
                    getLogFacility().error().write( "Bad property value is found in properties file: \"{0}\" = \"{1}\". This value will be ignored. Details: " +
                                                    UtilityFunctions.exceptionToString(ex), new Object[] {propertyName, propertyValue} );
                }
            }
        }
    }

    /**
     * A value starting with "file:" names a resource whose lines are run one by one; any other
     * value is one command; a resource that cannot be loaded leaves the empty array, so nothing
     * runs.
     */
    private static void executeStartupCommands( String startupCommand ) {
            String[] commands = EmptyArrays.STRING_ARRAY;
    if(startupCommand.trim().startsWith( "file:" )) {
            //load file and execute commands
                try {
                String commandsResource = UtilityFunctions.loadResource( startupCommand.substring( "file:".length() ));
                commands = UtilityFunctions.getTokens( commandsResource, "\n", true );
                } catch( BadResourceException ex ) {
                    getLogFacility().error().write( "Error while loading startup commands file. " + ex.getMessage());
                }
            } else {
        commands = new String[] { startupCommand };
            }
            // Each command is echoed into its own writer, the interpreter appends its output
            // there, and the whole text is printed; an IOException is logged and the partial text
            // is still printed.
            for( int i = 0; i < commands.length; i++ ) {
                StringWriter strWriter = new StringWriter();
                try {
                    strWriter.write("\n" + commands[i] + "\n");
                    getCmdInterpreter().interpretLine( strWriter, commands[i], true );
                } catch( IOException ex ) {
                    getLogFacility().error().write( "Error while interpreting startup command. " + ex.getMessage());
                }
                getCmdInterpreter().println( strWriter.toString() );
            }
    }

    /**
     * Each call adds another hook; the guard in uninitialize makes a second run wait for the first
     * instead of repeating teardown.
     */
    public static void installShutdownHook() {
        //install the shutdown hook so that resources can be released
        Runtime.getRuntime().addShutdownHook( new Thread("JVM shutdown hook") {
            @Override
           public void run() {
                GlobalSystem.uninitialize();
            }
        } );
    }

    /**
     * Registers simple XML converters named "DefaulterRules" and "EditorHandlerRules".
     */
    private static void registerTemplateConverters() {
        TemplateConverterRegistry.registerConverter( new XmlSimpleTemplateConverter( "DefaulterRules" ) );
        TemplateConverterRegistry.registerConverter( new XmlSimpleTemplateConverter( "EditorHandlerRules" ) );
    }

    /**
     * No MailClient element leaves MailSender_ null, which also makes getEmailAlertsDispatcher
     * return null; the port defaults to 25.
     */
    private static void initializeMailClient( XMLData config ) {
        XMLData mailClientConfig = config.getDocumentPart( "MailClient" );
        if( mailClientConfig != null ) {
            String host = mailClientConfig.getAttributeStringValue( "smtpHost" );
            int port = mailClientConfig.getAttributeIntegerValue( "smtpPort", 25 );
            // Reads the attributes "smptLogin" and "smptPassword" exactly as spelled.
            String login = mailClientConfig.getAttributeStringValue( "smptLogin", null );
            String password = mailClientConfig.getAttributeStringValue( "smptPassword", null );
            // The password is decrypted when possible; if decryption throws, the value as
            // configured is kept.
            try{
                password = CryptUtilities.decryptString(password);
            }
            catch (Exception ex){
            }
            MailSender_ = new MailSender( "Default mail client", host, port, login, password );
        }
    }

    /**
     * Example: ("Gateway", "gw1") gives "Gateway::gw1", while a null or empty name gives just
     * "Gateway".
     */
    private static String uniteProcessTypeAndName( String type, String name )
    {
        return type + ( name != null && name.length() > 0 ? ( "::" + name ) : "" );
    }

    /**
     * Finds this process's element among the children of superData using ProcessType_ and
     * ProcessName_; returns null when no element has the type.
     */
    public final static XMLData getProcessData( XMLData superData )
    {
        XMLData processData = null;

        // Without a process name the first element tagged with the process type is taken.
        if ( ProcessName_.length() == 0 )
        {
            processData = superData.getDocumentPart( new XMLDataPathElement( ProcessType_ ), false );
       }
        else
        {
            // With a name, the first element whose "name" attribute matches by isStringLike wins;
            // failing that, the first element of the type is taken regardless of its name.
            ISizedIterator it = superData.getDocumentPartsByTagName( ProcessType_ );
            XMLData xml;
            String name;
            while ( it.hasNext() && null == processData )
            {
                xml = (XMLData)it.next();
                name = xml.getAttributeStringValue( "name", null );
                if( name != null && UtilityFunctions.isStringLike( ProcessName_, name ) )
                {
                    processData= xml;
                }
            }
            if ( null == processData )
            {
                processData = superData.getDocumentPart( ProcessType_, false );
            }
            // The chosen element's "name" attribute is overwritten with ProcessName_ inside the
            // document passed in, so later reads of that document see the concrete name.
            if ( null != processData )
            {
                processData.setAttributeValue( "name", ProcessName_ );
            }
        }

        return processData;
    }

    /**
     * Does nothing until completeJMSInitialization has created the publisher; JMS errors are
     * logged, not thrown.
     */
    public static final void publishSystemAlertEvent( SystemAlertEvent alertEvent )
    {
        if( SystemAlertPublisher_ != null )
        {
            try
            {
                // An event service provider takes the event object itself; any other provider gets
                // it wrapped in an ObjectMessage from the default topic session.
                if( IsTopicProviderES_ ) {
                    SystemAlertPublisher_.publish( alertEvent );
                } else {
                    SystemAlertPublisher_.publish(getDefaultTopicSession().createObjectMessage(alertEvent));
                }
            }
            catch ( JMSException ex )
            {
                getLogFacility().error().write( ex );
            }
        }
    }

    /**
     * Sends system error to all the subscribers.
     *
     * @param errorEvent - event with error.
    */
    public static final void publishSevereSystemErrorEvent(SevereSystemErrorEvent errorEvent) {
        // Same rules as publishSystemAlertEvent, using the system error publisher.
        if(SystemErrorPublisher_ != null) {
            try {
                if(IsTopicProviderES_) {
                    SystemErrorPublisher_.publish(errorEvent);
                } else {
                    SystemErrorPublisher_.publish(getDefaultTopicSession().createObjectMessage(errorEvent));
                }
            } catch(JMSException ex) {
                getLogFacility().error().write(ex);
            }
        }
    }

    /**
     * Users are checked against the security system before posting.
     */
    public static synchronized void postAlertMessageToUsers(String[] userList, String processType, String alertType, String description, String details, boolean isUrgent) {
        postAlertMessageToUsers(userList, processType, alertType, description, details, isUrgent, true);
    }

    private static synchronized void postAlertMessageToUsers(String[] userList, String processType, String alertType, String description, String details, boolean isUrgent, boolean validateUsers) {
        postAlertEventToUsers(userList, processType, new com.zalrizo.util.AlertEvent(alertType, description, details, isUrgent), validateUsers);
    }

    /**
     * Posts an alert (of any kind of util.AlertEvent) to the alert console of one user.
     * @param validateUser true to skip (with a warning) a user the security service does not know
     */
    public static synchronized void postAlertMessageToUser(String user, String processType, boolean validateUser, com.zalrizo.util.AlertEvent event) {
        postAlertEventToUsers(new String[] {user}, processType, event, validateUser);
    }

    /**
     * For each user the destination is derived from processType and the user name, the publisher
     * is taken from or added to AlertTopicPublisherMap_, and the event is sent as an
     * ObjectMessage; JMS and security failures are logged and end the loop.
     */
    private static synchronized void postAlertEventToUsers(String[] userList, String processType, com.zalrizo.util.AlertEvent event, boolean validateUsers) {
        String alertType = event.getType();
        String description = event.getDescription();
        String details = event.getDetails();
        boolean isUrgent = event.isUrgent();
        try {
            TopicSession session = getDefaultTopicSession();
            // With validation on, each user costs one call fetching the full user list through
            // isValidUser.
            for (int i = 0; i < userList.length; i++) {
                if(validateUsers && !isValidUser(userList[i])) {
                    getLogFacility().warning().write("Unable to post alert to invalid user '" + userList[i] + "'. Alert type: '" + alertType + "', alert description: '" + description + "', alert details: '" + details + "', alert is urgent : '" + isUrgent + "'.");
                    continue;
                }
                Topic topic = session.createTopic(GlobalSystemJMSUtil.getAlertMessageDestination(processType, userList[i]));
                // Publishers are cached per Topic object, so only topics that compare equal reuse
                // a publisher.
                TopicPublisher publisher = (TopicPublisher) AlertTopicPublisherMap_.get(topic);
                if (publisher == null) {
                    publisher = session.createPublisher(topic);
                    AlertTopicPublisherMap_.put(topic, publisher);
                }
                publisher.publish(session.createObjectMessage(event));
            }
        } catch (JMSException e) {
            getLogFacility().error().write(e);
        } catch (SecurityAssistantException e) {
            getLogFacility().error().write(e);
        }
    }

    /**
     * Users of all valid groups, including nested groups, are collected into a set so a user in
     * several groups gets one alert; unknown groups are logged and skipped.
     */
    public static void postAlertMessageToUserGroups(String[] userGroupList, String processType, String alertType, String description, String details, boolean isUrgent) {
        try {
            Set allUsers = new HashSet(userGroupList.length * 5);
            for(int i=0; i<userGroupList.length; i++) {
                if(isValidUserGroup(userGroupList[i])) {
                    String[] users = SecuritySystem.getInstance().getAdminAssistant().getUsersOfGroupRecursively(UserTicket_, userGroupList[i]);
                    UtilityFunctions.addAll(allUsers, users);
                } else {
                    getLogFacility().warning().write("Unable to post alert to invalid user group '" + userGroupList[i] + "'. Alert type: '" + alertType + "', alert description: '" + description + "', alert details: '" + details + "', alert is urgent : '" + isUrgent + "'.");
                }
            }
            // Validation is switched off because the names came from the security system itself.
            postAlertMessageToUsers((String[])allUsers.toArray(new String[allUsers.size()]), processType, alertType, description, details, isUrgent, false);
        } catch(SecurityAssistantException e) {
            getLogFacility().error().write(e);
        }
    }

    /**
     * Exact match against the user list visible to the process ticket; a null list means not
     * valid.
     */
    private static boolean isValidUser(String user) throws SecurityAssistantException {
        UserTicket ticket = getUserTicket();
        String[] users = SecuritySystem.getInstance().getAdminAssistant().getUsers(ticket);
        return users != null && UtilityFunctions.indexOfInArray(user, users) >= 0;
    }

    /**
     * Same rule as isValidUser, applied to group names.
     */
    private static boolean isValidUserGroup(String userGroup) throws SecurityAssistantException {
        UserTicket ticket = getUserTicket();
        String[] groups = SecuritySystem.getInstance().getAdminAssistant().getGroups(ticket);
        return groups != null && UtilityFunctions.indexOfInArray(userGroup, groups) >= 0;
    }

    /**
     * Effective only when AppAdmin is in use and only on the first call; later calls and calls
     * without AppAdmin do nothing.
     */
    public static synchronized void completeJMSInitialization()
    {
        //  Protect against multiple initializations.
        if ( UseAppAdmin_ && !InitializedWithEventBroker_ )
        {
            //  Set the initialized flag.
            InitializedWithEventBroker_ = true;
            //  Create the default publishers.
            TopicSession session = getDefaultTopicSession();
            // Without a default topic session no publishers are created, and since the flag is
            // already set they are not retried.
            if ( null != session )
            {
                Topic topic;
                if ( null == SystemAlertPublisher_ )
                {
                    try
                    {
                        topic = getDefaultTopicSession().createTopic( GlobalSystemJMSUtil.getSystemAlertDestination() );
                        SystemAlertPublisher_ = getDefaultTopicSession().createPublisher( topic );
                    }
                    catch ( JMSException ex )
                    {
                        getLogFacility().error().write( ex );
                    }
                }
                if ( null == SystemErrorPublisher_ )
                {
                  try
                  {
                    topic = getDefaultTopicSession().createTopic( GlobalSystemJMSUtil.getSystemErrorDestination() );
                    SystemErrorPublisher_ = getDefaultTopicSession().createPublisher( topic );
                  }
                  catch ( JMSException ex )
                  {
                    getLogFacility().error().write( ex );
                  }
                }
            }
            //Initialize JMS in AppAdmin and ProcessOperator
            if (AppAdmin_ instanceof AppAdmin) {
              ((AppAdmin)AppAdmin_).completeJMSInitialization();
            }

            // The operator completes its own JMS set-up after the system publishers exist.
            if ( ProcessOperator_ != null )
            {
                ProcessOperator_.completeJMSInitialization();
            }
        }
    }

    /**
     *  Marks the given component as ready in the process operator.
     *
     *@param  handle  The fully qualified component handle
     */
    public static void publishComponentIsReady( String handle )
    {
        publishComponentIsReady( handle, null );
    }


    /**
     *  Marks the given component as ready in the process operator.
     *
     *@param  handle  The fully qualified component handle
     *@param  data    Additional data to be passed to listeners
     */
    public static synchronized void publishComponentIsReady( String handle, XMLData data )
    {
        // Does nothing when no ProcessOperator is installed.
        if ( null != ProcessOperator_)
        {
            ProcessOperator_.setComponentIsReady( handle, data );
        }
    }

    /**
     * Saves the global registry only when a non-empty user home base exists, then uninitializes
     * user preferences if they were started; registry save errors are logged.
     */
    public static void uninitializeUserPreferences() {
        try {
            if ( GlobalRegistry_ != null
                && DirectorySystem.getUserHomeBase() != null
                && DirectorySystem.getUserHomeBase().length() > 0 )
            {
                GlobalRegistry_.save( DirectorySystem.getUserPreferencesHome() + "/" + GlobalRegistryResourceName_ );
            }
        }
        catch ( BadRegistryFileException ex )
        {
            getLogFacility().error().write( ex );
        }

        if ( UserPreferences.isInitialized() ) {
            UserPreferences.getInstance().uninitialize();
        }
    }

    /**
     * Uninitializes this process.
     * <br>
     * This operation is non-atomic leaving time windows in which such
     * methods as {@link #getConfigProperties() getConfigProperties} will
     * fail.
     *
     */
    public static void uninitialize()
    {
        // Only the caller that finds the system initialized performs teardown; other or later
        // callers wait up to UninitializeTimeout_ seconds for it, and a call made when initialize
        // never ran waits the full time.
        boolean shouldProcessUninitialize = false;

        synchronized( GlobalSystem.class )
        {
            shouldProcessUninitialize = isInitialized();

            // Cleared under the class lock so a concurrent second caller sees the system as not
            // initialized and takes the waiting branch.
            ConfigData_ = null;
            IsInitialized_ = false;
        }
        if ( shouldProcessUninitialize )
        {
            IsUnitializing_ = true;
            getLogFacility().debug().write("System is shutting down (will " +
                "exit forcefully in "  + UninitializeTimeout_
                        + " sec.) ...");
            // Halt the process if uninitialization takes too long
            new Shutdowner(UninitializeTimeout_);


            // Registered uninitializers run first, while the operator, AppAdmin, security and JMS
            // are still available to them.
            processUninitializers();

            // Each step has its own catch so a failure is logged as a warning and the remaining
            // steps still run.
            try
            {
                uninstallProcessOperator();
            }
            catch ( Throwable ex )
            {
                getLogFacility().warning().write( 0, ex );
            }
            try
            {
                uninstallAppAdmin();
            }
            catch ( Throwable ex )
            {
                getLogFacility().warning().write( 0, ex );
            }

            // Security is shut down only when initialize enabled it.
            if (isUseSecurity())
            {
                try
                {
                    SecuritySystem.getInstance().uninitialize();
                }
                catch ( Throwable ex )
                {
                    getLogFacility().warning().write( 0, ex );
                }
            }

            try
            {
                uninitializeUserPreferences();
            }
            catch ( Throwable ex )
            {
                getLogFacility().warning().write( 0, ex );
            }

            // Sessions are closed before their connections, topic side first, then queue side.
            try
            {
                if( null != TopicConnection_ )
                {
               if( null != DefaultTopicSession_ ) {
                   DefaultTopicSession_.close();
               }
                    TopicConnection_.close();
                }
            }
            catch ( Throwable ex )
            {
                getLogFacility().warning().write( 0, ex );
            }
            try
            {
                if( null != QueueConnection_ )
                {
               if( null != DefaultQueueSession_ ) {
                   DefaultQueueSession_.close();
               }
                    QueueConnection_.close();
                }
            }
            catch ( Throwable ex )
            {
                getLogFacility().warning().write( 0, ex );
            }
            // Goes through cancelGlobalTimer because the timer's public cancel throws.
            try
            {
                SharedTimer_.cancelGlobalTimer();
            }
            catch ( Throwable ex )
            {
                getLogFacility().warning().write( 0, ex );
            }
            // The log facility is shut down last so every earlier step can still log.
            try
            {
                LogFacility_.uninitialize();
            }
            catch ( Throwable ex )
            {
                getLogFacility().warning().write( 0, ex );
            }

            // Wakes callers waiting in the other branch.
            synchronized ( GlobalSystem.class )
            {
                IsUnitialized_ = true;
                GlobalSystem.class.notifyAll();
            }
        }
        else
        {
            synchronized ( GlobalSystem.class )
            {
                if ( !IsUnitialized_ )
                {
                    try
                    {
                        // With a timeout of 0, wait(0) blocks until notified, since no Shutdowner
                        // runs in that case either.
                        GlobalSystem.class.wait( UninitializeTimeout_ * 1000 );
                    }
                    catch ( InterruptedException ex )
                    {
                        System.err.println( ex );
                    }
                }
            }
        }
    }

    protected final static void uninstallProcessOperator()
    {
        // Unregisters the operator before dropping the reference, so the process stops being
        // listed before getProcessOperator returns null.
        if ( ProcessOperator_ != null )
        {
            ProcessOperator_.unregister();
            ProcessOperator_ = null;
        }
    }

    protected final static void uninstallAppAdmin()
    {
        // Destroys the inward adapters created for AppAdmin_ and drops the reference, after which
        // getAppAdmin may create a new one.
        if ( AppAdmin_ != null )
        {
            AppAdminAdapterManager adapterManager =
                    AppAdminAdapterManager.getInstance();

            adapterManager.destroyInwardAdapters( AppAdmin_ );

            AppAdmin_ = null;
        }
    }

    /**
     * Notifies system that this process is ready.
     * Could be invoked more than once.
     * <br>
     * Calls all registered {@link IInitializer#initialize()} methods.
     *
     */
    public static void publishProcessIsReady()
    {
        // Runs every queued initializer, newest first, under the Initializers_ lock so an
        // initializer registered concurrently is either run here or run at once after
        // ProcessReady_ is set; queued initializers stay queued, so another call runs them all
        // again.
        synchronized (Initializers_) {
            invokeInitializers();

            if ( ProcessOperator_ != null )
            {
                ProcessOperator_.setProcessIsReady();
            }

            // Set only after all initializers returned; an exception from one of them propagates
            // and leaves the process not ready.
            ProcessReady_ = true;
        }
    }

    /**
     * @return System version.
     */
    public final static Version getVersion()
    {
    // Cached on first use; a call before initialize caches the version for the empty process type.
    if ( Version_ == null ) {
      Version_ = getProcessVersion( ProcessType_, ProcessName_ );
        }
        return Version_;
    }

    /**
     * Returns the given component's version as the <code>Version</code>
     * object.
     * @param  processType component's process type
     * @param  processName component's process name
     * @return System version.
     */
    public final static Version  getProcessVersion( String processType, String processName )
    {
        // Only the process type is used as the map key; processName is ignored, and without an
        // entry the default specifier class, possibly null, is passed to Version.
        Class   versionSpecifierClass;

        versionSpecifierClass = (Class)VersionSpecifierClassMap_.get( processType );
        if ( versionSpecifierClass == null)
        {
            versionSpecifierClass = DefaultVersionSpecifierClass_;
        }

        return new Version( versionSpecifierClass );
    }

    public final static Version getLowestBackwardCompatibleVersion( String processType,
            String processName )
    {
        // Looked up by process type only; null when no version was configured.
        return (Version)LowestBackwardCompatibleVersionMap_.get( processType );
    }

    /**
     * @return Bootstrap configuration data in XML-data format.
     */
    public final static XMLData getBootstrapConfigData()
    {
        return BootstrapConfigData_;
    }

    /**
     * @return Configuration data in XML-data format.
     */
    public final static XMLData getConfigData()
    {
        return ConfigData_;
    }

    /**
     ***************************************
     * Returns configuration properties.
     ***************************************
     */
    public static final Configurator getConfigProperties()
    {
        return ConfigProperties_;
    }


    /**
     * @return Log facility that is set for this process.
     */
    public static final ILogFacility getLogFacility()
    {return LogFacility_ == null ? LogFacilityManager.getDefaultLogFacility() : LogFacility_;}

    public static final ILogFacility getLogFacility( String name ){
        return LogFacilityManager.getLogFacility( name );
    }

    /**
     * @return Shared global name space.
     */
    public static final String getGlobalNameSpace()
    {
        return GlobalNameSpace_;
    }

    /*
     * @return local timeZone
     */
    public final static TimeZone getLocalTimeZone(){
        // Returns the zone captured before initializeTimeZone switched the JVM default, or the
        // current default before that.
        return LocalTimeZone_ != null ? LocalTimeZone_ : TimeZone.getDefault();
    }

    /**
     * Returns the {@link DiagnosticsCenter} associated with this environment.
     *
     * @return a reference to the <code>DiagnosticsCenter</code> associated
     *         with this environment.
     */
    public static final DiagnosticsCenter getDiagnosticsCenter(){
    return DiagnosticsCenter_;
    }


    /**
     * Returns the center the metrics of this process are registered in.
     */
    public static final MetricsCenter getMetricsCenter(){
        return MetricsCenter_;
    }

    public static final MailSender getMailClient(){
        return MailSender_;
    }

    /**
     * @return the dispatcher that mails alert notifications (PlainMailEvent) through the mail client
     * on a thread of its own, or null when no mail client is configured
     */
    public static final synchronized IEventDispatcher<PlainMailEvent> getEmailAlertsDispatcher(){
        // Built lazily: mails are posted to a daemon event queue and sent by its thread, so
        // callers do not block on SMTP; a missing from address is passed as null, the to address
        // may list several recipients, and a bad address is logged and that mail dropped.
        if( EmailAlertsDispatcher_ == null && MailSender_ != null ) {
            final EventQueue queue = new EventQueue( new IEventDispatcher() {
                public void dispatchEvent( Object event ) {
                    PlainMailEvent mail = (PlainMailEvent) event;
                    try {
                        MailSender_.send( mail.getFromAddress() != null ? new InternetAddress( mail.getFromAddress() ) : null,
                                mail.getSubject(), mail.getMessage(), InternetAddress.parse( mail.getToAddress() ), false );
                    } catch( AddressException ex ) {
                        getLogFacility().error().write( ex );
                    }
                }
            }, "Email alerts dispatcher" );
            // Daemon queue so pending mails do not keep the JVM alive.
            queue.setDaemon( true );
            queue.startDispatching();
            EmailAlertsDispatcher_ = new IEventDispatcher<PlainMailEvent>() {
                public void dispatchEvent( PlainMailEvent event ) {
                    queue.postEvent( event );
                }
            };
        }
        return EmailAlertsDispatcher_;
    }

    /**
     * @return the identifier of the deployment this process belongs to: its global name space
     */
    public static final String getDeploymentId(){
        return getGlobalNameSpace();
    }

    /**
     * @return host:port of the initial reference provider through which the remote Directory is
     * reached, or null when the Directory is not reached through one
     */
    public static final String getInitRefProviderAddress(){
        return DirectorySystem.getInitRefProviderAddress();
    }

    /**
     * Logs the given user in through the authenticator, beside the user of this process, so that
     * an action can be run with the permissions of that user (see logoutSuperUser()).
     * @return whether the login succeeded
     */
    public static final synchronized boolean loginSuperUser( String login, String password ){
        // The login uses this process's host, type, name, version and start time; a failed login
        // is logged as a warning and returns false, and a new login replaces any earlier super
        // user ticket without logging it out.
        IAuthenticator authenticator = SecuritySystem.getInstance().getAuthenticator();
        if( authenticator == null )
            return false;
        try {
            SuperUserTicket_ = authenticator.login( login, password, getHostName(), getProcessType(), getProcessName(),
                    getVersion(), getInitializationStartTime() );
        } catch( SecurityLoginException ex ) {
            getLogFacility().warning().write( ex.getMessage() );
            return false;
        }
        return SuperUserTicket_ != null;
    }

    /**
     * Logs out the user logged in by loginSuperUser(); does nothing when there is none.
     */
    public static final synchronized void logoutSuperUser(){
        // Clears the ticket even when logout fails, after logging the failure.
        if( SuperUserTicket_ != null ) {
            try {
                SecuritySystem.getInstance().getAuthenticator().logout( SuperUserTicket_ );
            } catch( SecurityLogoutException ex ) {
                getLogFacility().error().write( ex );
            }
            SuperUserTicket_ = null;
        }
    }

    /**
     * Sets the shared global name space.
     * <code>newGlobalNameSpace</code> may be null or empty.
     *
     * @param newGlobalNameSpace New global name space.
     */
    public final static void setGlobalNameSpace( String newGlobalNameSpace )
    {
        // XXX: solve possible concurrence problem
        GlobalNameSpace_ = newGlobalNameSpace;
    }

    /**
     * The first call records the current default zone as the local zone; unless "useLocalTimeZone"
     * is true the JVM default then becomes GMT, so later calls only reapply GMT.
     */
    public static final synchronized void initializeTimeZone(){
        if(null==LocalTimeZone_){
            LocalTimeZone_=TimeZone.getDefault();
            if (Boolean.getBoolean("useLocalTimeZone")) {
                getLogFacility().warning().write("Keeping default timezone of " + LocalTimeZone_.getID());
                return;
            }
        }
        if (!Boolean.getBoolean("useLocalTimeZone")){
            //by default set JVM timezone to GMT
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        }
    }

    public final static void initializeLocale(){
        // Fixes number and date formatting to US conventions for the whole JVM.
        Locale.setDefault(Locale.US);
    }

    /**
     * Sets the user ticket.
     *
     * @param userTicket User's ticket.
     */
    public final static synchronized void setUserTicket( UserTicket userTicket )
    {
        // When preferences are active they are shut down under the old ticket, the ticket is
        // swapped, preferences are recreated for the new user and that user's command history is
        // loaded; the order ties saved preferences to the right user.
        if ( UserPreferences.isInitialized() )
        {
            UserPreferences.getInstance().uninitialize();
            UserTicket_ = userTicket;
            UserPreferences.getInstance();
            // load users command history
            CmdInterpreter.loadCmdHistory();
        }
        else
        {
            UserTicket_ = userTicket;
        }
    }

    /**
     * Sets the user ticket built from the given session and user Ids.
     *
     * @param sessionId Session Id.
     * @param userId User Id.
     */
    public final static synchronized void setUserTicket( String sessionId, String userId )
    {
        // Goes through the other setter so the preferences swap also happens.
        GlobalSystem.setUserTicket( new UserTicket( sessionId, userId ) );
    }

    /**
    * Returns true if the QueueProvider is an ES provider.
    *
    * @return boolean - default is false.
    */
   public static final boolean isQueueProviderES()
   {
    return IsQueueProviderES_;
   }

   public static final QueueConnection getQueueConnection()
   {
    return QueueConnection_;
    }

   /** Returns the default <code>QueueSession</code> created on the default QueueConnection.
    */
   public static final QueueSession getDefaultQueueSession()
   {
    // Double-checked creation of a non-transacted, auto-acknowledge session; a JMSException is
    // logged, null is returned and the next call tries again.
    if( null != QueueConnection_ && null == DefaultQueueSession_ ) {
        synchronized( GlobalSystem.class ) {
            if( null != QueueConnection_ && null == DefaultQueueSession_ ) {
                try {
                    DefaultQueueSession_ = QueueConnection_.createQueueSession( false, QueueSession.AUTO_ACKNOWLEDGE );
                    getLogFacility().debug().write( 2, new Object[] {"GlobalSystem has created a default topic session."} );
            } catch (JMSException ex) {
                getLogFacility().error().write( ex );
                    }
            }
        }
    }
    return DefaultQueueSession_;
    }

   public static final JMSDestinationNameFactory getQueueDestinationNameFactory()
   {
    return QueueDestNameFactory_;
    }

    public static final JMSQueueMethodInvocationRouter getQueueMethodInvocationRouter() {
        return QueueMethodInvocationRouter_;
    }

   //Opens the default queue connection
   public static final void initializeQueueConnection( JMSRequestParameters connectionParams ) {
    // Only the first call opens a connection; later calls are ignored even with other parameters.
    if( null == QueueConnection_ ) {
        try {
            QueueConnection_ = JMSSystem.getQueueConnection( connectionParams );
            QueueDestNameFactory_ = JMSSystem.getDestinationNameFactory( connectionParams );
            QueueMethodInvocationRouter_ = new JMSQueueMethodInvocationRouter(QueueConnection_);
            IsQueueProviderES_ = QueueConnection_ instanceof ESConnection;
            getLogFacility().debug().write( new Object[] {"GlobalSystem retrieved connection ", connectionParams} );
        } catch (JMSException ex) {
            getLogFacility().error().write( ex );
        }
    }
   }

    /**
     * Returns true if the TopicProvider is an ES provider.
     *
     * @return boolean
     */
    public static final boolean isTopicProviderES(){ return IsTopicProviderES_;}

    /**
     * @return TopicConnection defined by the JMS connection.
     */
    public static final TopicConnection getTopicConnection(){ return TopicConnection_;}

    /**
     * Returns the <code>TopicSession</code> defined by the TopicConnection specified in the JMS connection.xml file.
     * @return TopicSession
     */
    public static final TopicSession getDefaultTopicSession()
    {
    // Same lazy scheme as the queue session; an event service session is also given a name.
    if( null != TopicConnection_ && null == DefaultTopicSession_ ) {
        synchronized( GlobalSystem.class ) {
            if( null != TopicConnection_ && null == DefaultTopicSession_ ) {
                try {
                    // AUTO_ACKNOWLEDGE is declared on Session and inherited by QueueSession, so
                    // using it for a topic session is equivalent.
                    DefaultTopicSession_ = TopicConnection_.createTopicSession( false, QueueSession.AUTO_ACKNOWLEDGE );
                    if( DefaultTopicSession_ instanceof ESSession) {
                        ((ESSession)DefaultTopicSession_).setName("GlobalSystem session");
                    }
                    getLogFacility().debug().write( 2, new Object[] {"GlobalSystem has created a default topic session."} );
                } catch (JMSException ex) {
                    getLogFacility().error().write( ex );
                }
            }
        }
    }
        return DefaultTopicSession_;
    }

    public static final JMSDestinationNameFactory getTopicDestinationNameFactory()
    {
        return TopicDestNameFactory_;
    }

    public static final JMSTopicMethodInvocationRouter getTopicMethodInvocationRouter() {
        return TopicMethodInvocationRouter_;
    }

    /**
     * Opens the default topic connection and initializes the JMS utilities depending on it.
     * @param connectionParams JMS connection parameters.
     */
   public static final void initializeTopicConnection( JMSRequestParameters connectionParams )
   {
    // Only the first call opens a connection; after it, the AppAdmin and system JMS utilities get
    // the name factory, and the log facility sets up its publishers, which relies on LogFacility_
    // already being set as initialize ensures.
    if( null == TopicConnection_ ) {
        try {
            TopicDestNameFactory_ = JMSSystem.getDestinationNameFactory( connectionParams );
            TopicConnection_ = JMSSystem.getTopicConnection( connectionParams );
            TopicMethodInvocationRouter_ = new JMSTopicMethodInvocationRouter(TopicConnection_);
            IsTopicProviderES_ = TopicConnection_ instanceof ESConnection;
            getLogFacility().debug().write( 2, new Object[] {"GlobalSystem retrieved connection ", connectionParams} );
            AppAdminJMSUtil.initialize( TopicDestNameFactory_ );
            EventService.initializeEventBrokerManagerAppAdminListener();

            GlobalSystemJMSUtil.initialize(TopicDestNameFactory_);
            LogFacility_.initializePublishers();
        } catch (JMSException ex) {
            getLogFacility().error().write( ex );
        }
    }
    }

    /**
     * @return User's ticket.
     */
    public final static synchronized UserTicket getUserTicket()
    {
        return UserTicket_;
    }


    /**
     * @return Type of current process.
     */
    public final static String getProcessType()
    {
        return ProcessType_;
    }


    /**
     * @return Name of current process.
     */
    public final static String getProcessName()
    {
        return ProcessName_;
    }

    public final static IProcessNamesProvider  getProcessNamesProvider()
    {
        return ProcessNamesProvider_;
    }

    /**
     * @return fully qualified process handle or empty string if information is not available yet
     *         (this process was not bootstraped). Handle has {@code <type>::<name>} format.
     * If name is empty it is same as process type.
     */
    public final static String getProcessHandle()
    {
        // Before a ProcessOperator exists the handle is built from type and name, for example
        // "Gateway::gw1".
        return ProcessOperator_ != null ? ProcessOperator_.getHandle() :
                uniteProcessTypeAndName( ProcessType_, ProcessName_ );
    }

    /**
     * @return the process-level bootstrap information.
     */
    public final static XMLData getProcessesBootstrapConfigData()
    {
        // Holds the whole bootstrap document used by ProcessNamesProvider, after any switch to an
        // external bootstrap resource.
        return processesBootstrapConfigData_;
    }

    public final static ProcessOperator getProcessOperator()
    {
        return ProcessOperator_;
    }

    /**
     * @return the user of this process: the user of its ticket, or the system user when it has
     *         no ticket yet
     */
    public final static String getUserId()
    {
        UserTicket ticket = getUserTicket();
        // A ticket with a null user id falls back to the system user id.
        return ticket != null && ticket.getUserId() != null ? ticket.getUserId() : getSystemUserId();
    }

    /**
     * @return whether users log in with their Windows account (system property
     *         "useWindowsAuthentication"; off unless set to true)
     */
    public final static boolean isUseWindowsAuthentication()
    {
        return Boolean.getBoolean("useWindowsAuthentication");
    }

    public final static String getSystemUserId()
    {
        return SystemUserId_;
    }

    /**
     * @return Timestamp of when initialization started (or 0 if GlobalSystem is not initialized)
     */
    public final static long getInitializationStartTime()
    {
        return InitializationStartTime_;
    }

    public static String getProcessId( String processHandle, long processStartTime )
    {
        // Example: ("Gateway::gw1", 12345) gives "Gateway::gw1-12345".
        return processHandle + "-" + processStartTime;
    }

    /**
     * Uses the configured local address when present, otherwise the JVM's local host; an
     * unresolvable host yields "".
     */
    public final static String getHostName()
    {
        String hostName = "";

        try
        {
            if ( null != LocalHost_ )
            {
                hostName = LocalHost_.getHostName();
            }
            else
            {
                hostName = InetAddress.getLocalHost().getHostName();
            }
        } catch ( java.net.UnknownHostException e ){}
        return hostName;
    }

    /**
     * Double-checked lazy creation on the class lock; Interpreter_ is volatile for this.
     */
    public static CmdInterpreter getCmdInterpreter() {
        if ( Interpreter_ == null )
        {
            synchronized ( GlobalSystem.class )
            {
                if ( Interpreter_ == null )
                {
                    Interpreter_ = new CmdInterpreter( true );
                }
            }
        }
        return Interpreter_;
    }

    public static AliasesManager getAliasesManager() {
        return AliasesManager.getInstance();
    }

    /**
     * @return if initialization was finished.
     */
    public static boolean isInitialized() {
        return IsInitialized_;
    }

    /**
     * @return if uninitialization process is running.
     */
    public static boolean isUninitializing() {
        return IsUnitializing_;
    }

    /**
     * @return <code>true</code> if AppAdmin was loaded
     */
    public static boolean isUseAppAdmin() {
        return UseAppAdmin_ ;
    }

    /**
     * @return <code>true</code> if Security is being used
     */
    public static boolean isUseSecurity() {
        return UseSecurity_;
    }

    /**
     * @return <code>true</code> if viewserver elements are defined
     */
    public static boolean isViewConfigurationPresent() {
        return IsViewConfigurationPresent_;
    }

    /**
     * @return object middleware bootstrap config data
     */
    public static XMLData getObjectMiddleware() {
        return getObjectMiddleware( getDefaultObjectMiddleware() );
    }

    /**
     * @return <code>true</code> if the system should wait to connect to other components
     */
    public static boolean isWaitForOtherComponents()
    {
    return IsWaitForOtherComponents_;
    }

    /**
     * @return object middleware bootstrap config data for given kind
     */
    public static XMLData getObjectMiddleware( String type ) {
        // Null both when no list was configured and when the kind is unknown.
        if ( null != ObjectMiddlewareMap_ ) {
            return (XMLData)ObjectMiddlewareMap_.get( type );
        }
        return null;
    }

    /**
     * @return default object middleware protocol
     */
    public static String getDefaultObjectMiddleware() {
        return DefaultObjectMiddleware_;
    }

    /**
     * @return the numeric id of this ProcessOperator
     */
    public static int getProcessOperatorNumericId() {
        // 0 when no ProcessOperator is installed.
        return null != ProcessOperator_ ? ProcessOperator_.getNumericId() : 0;
    }

     /**
     * @return the health status of the process
     */
    public static boolean isProcessHealthy() {
      // Reports healthy when there is no ProcessOperator to ask.
      return  null != ProcessOperator_ ? ProcessOperator_.isProcessHealthy() : true;
    }

    /**
     * Set the process health status.
     * @param isHealthy <code>boolean</code>
     */
    public static void setProcessIsHealthy(boolean isHealthy) {
        setProcessIsHealthy( isHealthy, true );
    }

    /**
     * The state is reported to the operator; when unhealthy, listeners are notified and the
     * process uninitializes and exits with status 1 only if an operator exists, it allows exit,
     * and shouldExit is true.
     */
    public static void setProcessIsHealthy(boolean isHealthy, boolean shouldExit) {
      if ( null != ProcessOperator_ )
      {
          ProcessOperator_.setProcessIsHealthy(isHealthy);
      }
      if ( !isHealthy ) {
          notifyProcessHealthListeners(null);
          if ( null != ProcessOperator_ && ProcessOperator_.getExitEnabled() && shouldExit )
          {
              uninitialize();
              System.exit( 1 );
          }
      }
    }

    /**
    * Returns true if specified type equals to process type.
    *
    * @param type - type to compare with.
    * @return <code>boolean</code>
    */
    public static boolean processTypeEqualsTo( Object type )
    {
      // True when the process type is among the types the given name can stand for; relies on
      // ProcessNamesProvider_ set by initialize.
      String[] possibleTypes = ProcessNamesProvider_.getPossibleProcessTypes( type );
      return possibleTypes != null ?
                UtilityFunctions.indexOfInArray( ProcessType_, possibleTypes ) >= 0 : false;
    }

    /**
    * Returns true if specified name equals to process name.
    *
    * @param name - name to compare with.
    * @return <code>boolean</code>
    */
    public static boolean processNameEqualsTo( Object name )
    {
      // Same rule for process names.
      String[] possibleNames = ProcessNamesProvider_.getPossibleProcessNames( name );
      return possibleNames != null ?
                UtilityFunctions.indexOfInArray( ProcessName_, possibleNames ) >= 0 : false;
    }

    /**
     * @return <code>true</code> if this process operator was started
     */
    public static boolean isProcessReady() {
        return ProcessReady_;
    }

    /**
     * Creates the ProcessOperator if the bootstrap configuration asks for the default one.
     */
    protected static void installProcessOperator( ) {
        // Reads the GlobalSystem section afresh from the bootstrap data and creates the operator
        // with the shared command interpreter.
        XMLData globalSystemData = getBootstrapConfigData().getDocumentPart(
                new XMLDataPathElement( "GlobalSystem" ), false );

            ProcessOperatorConfigProvider configProvider =
                    new ProcessOperatorConfigProvider( globalSystemData );
            // Without the default operator ProcessOperator_ stays null and operator-dependent
            // calls fall back to their defaults.
            if ( !configProvider.getUseDefault() )
            {
                return;
            }

        ProcessOperator_ = new ProcessOperator( configProvider, getCmdInterpreter() );
    }

    protected static void installAppAdmin()
    {
            //  Register the RMI adapter factory.
            AppAdminAdapterFactoryRegistry factoryRegistry =
                    AppAdminAdapterFactoryRegistry.getInstance();
            // The RMI factory is registered on every call, before any adapter is created.
            factoryRegistry.register( new RMIAppAdminAdapterFactory(),
                    "RMI" );
        try
        {
            AppAdminAdapterManager adapterManager =
                    AppAdminAdapterManager.getInstance();

            XMLData globalSystemData = getBootstrapConfigData().getDocumentPart(
                    new XMLDataPathElement( "GlobalSystem" ), false );
            AppAdminConfigProvider configProvider =
                    new AppAdminConfigProvider( globalSystemData );
            // Inward mode builds a local AppAdmin and its inward adapters; otherwise an outward
            // adapter connects to a remote AppAdmin.
            if ( configProvider.isInstallInwardAdapters() )
            {
                AppAdmin_ = new AppAdmin( configProvider );
                adapterManager.createInwardAdapters(
                        configProvider.getInwardAdapterListConfigProvider(), AppAdmin_ );
            }
            else
            {
                try
                {
                AppAdmin_ = adapterManager.createOutwardAdapter(
                        configProvider.getOutwardAdapterConfigProvider() );
                }
                catch ( CannotConnectException ex ) // Wait if outward can't connect
                {
                    long checkInterval = configProvider.getComponentIsReadyCheckInterval();
                    getLogFacility().warning().write( "Remote AppAdmin unavailable, will try to reconnect each " +
                    checkInterval / 1000 + " sec" );
                    // Retries every check interval until an adapter is obtained; the caller, which
                    // may hold the class lock through getAppAdmin, blocks meanwhile.
                    do
                    {
                        try
                        {
                            Thread.sleep( checkInterval );
                            AppAdmin_ = adapterManager.createOutwardAdapter(
                            configProvider.getOutwardAdapterConfigProvider() );
                        }
                        catch ( CannotConnectException e ){}
                    } while ( AppAdmin_ == null );
                }
            }
        }
        catch ( Exception e )
        {
            // Any other failure is logged and leaves AppAdmin_ unchanged.
            getLogFacility().error().write(
                    new Object[]{ "Cannot connect to AppAdmin, exception: ", e } );
        }
    }

    /**
     * Registers an uninitializer.
     */
    public static void registerUninitializer( IUninitializer uninitializer )
    {
        //Order of uninitialization should be in reverse order of initialization
        //as the most recent initializers can depend on previous
        Uninitializers_.add( 0, uninitializer );
    }

    /**
     * Unregisters an uninitializer.
     */
    public static void unregisterUninitializer( IUninitializer uninitializer )
    {
        // Removes the first equal entry; does nothing if it was not registered.
        Uninitializers_.remove( uninitializer );
    }

    /**
     * Registers an initializer.
     * The specified <code>initializer</code> will be instantly called
     * if corresponding process is already initialized.
     *
     */
    public static void registerInitializer( IInitializer initializer )
    {
        // Runs the initializer at once on the caller's thread when the process is already ready,
        // still holding the Initializers_ lock.
        synchronized ( Initializers_ )
        {
            if( ProcessReady_ ) {
                initializer.initialize();
            }
            else
            {
                Initializers_.add( 0, initializer );
            }
        }
    }

    /**
     * Registers the custom initializer named by the <code>customInitializerClassName</code>
     * attribute of the given configuration; it runs at once if the process is already ready.
     */
    public static void registerOrRunInitializers( XMLData configData )
    {
        // No attribute means nothing happens; a class that cannot be instantiated or does not
        // implement IInitializer is logged and ignored.
        String customInitializerClassName = configData.getAttributeStringValue( "customInitializerClassName", null );
        if( customInitializerClassName != null )
        {
            Object initializer = UtilityFunctions.instantiateObject( customInitializerClassName );
            if( initializer != null )
            {
                if( initializer instanceof IInitializer )
                {
                    registerInitializer((IInitializer)initializer);
                }
                else
                {
                    getLogFacility().error().write("Class specified for custom initializer does not implement required interface: " + IInitializer.class.getName());
                }
            }
            else
            {
                getLogFacility().error().write("Could not instantiate custom initializer.");
            }
        }
    }

    public static void unregisterInitializer( IInitializer initializer )
    {
    synchronized( Initializers_ ) {
            Initializers_.remove( initializer );
        }
    }

    /**
     * Returns an object through which this process may interact with
     * a local or random remote AppAdmin.
     * <p>
     * You usually do not need to call this method explicitly. Adapter
     * is obtained and being used automatically by different AppAdmin
     * aware calls.
     */
    public static IAppAdmin getAppAdmin()
    {

        // The outer check is unlocked; the second check under the class lock keeps two threads
        // from both installing.
        if (AppAdmin_ == null && UseAppAdmin_ )
        {
            synchronized( GlobalSystem.class )
            {
                if ( AppAdmin_ == null )
                {
                    installAppAdmin();
                }
            }
        }
        return  AppAdmin_;
    }

    /**
     * Works on a snapshot so an uninitializer may unregister itself; each failure is logged, and
     * the list is emptied afterwards.
     */
    private final static void processUninitializers()
    {
    getLogFacility().debug().write("Uninitialization...");
        Object[] uninitializers = Uninitializers_.toArray();
        for ( int i = 0; i < uninitializers.length; i++ )
        {
            try
            {
                IUninitializer uninitializer = (IUninitializer) uninitializers[ i ];
                uninitializer.uninitialize();
            }
            catch ( Throwable ex )
            {
                getLogFacility().warning().write( 0, ex );
            }
        }
        Uninitializers_.removeAllElements();
    }

    /**
     * Works on a snapshot; an exception from one initializer propagates and skips the rest.
     */
    private final static void invokeInitializers()
    {
        getLogFacility().debug().write( "Calling registered initializers..." );
        Object[] initializers = Initializers_.toArray();
        for ( int i = 0; i < initializers.length; i++ )
        {
            IInitializer initializer = (IInitializer) initializers[ i ];
            initializer.initialize();
         }
    }

    /**
     * Installs the class named by "initRefObtainerImpl"; without the element or attribute, or when
     * instantiation yields null, the current obtainer stays.
     */
    private final static void initDirectoryReferenceObtainer( XMLData directoryData )
    {
        if ( directoryData != null )
        {
            String provider = directoryData.getAttributeStringValue( "initRefObtainerImpl", null );
            if ( provider != null )
            {
                // XXX: think if check for instanceof is needed here
                IRMIReferenceObtainer result =
                    (IRMIReferenceObtainer)UtilityFunctions.instantiateObject( provider );
                if ( result != null )
                {
                    setDirectoryReferenceObtainer( result );
                    getLogFacility().debug().write("initRefObtainerImpl: " + provider );
                }
            }
        }
    }

    /**
     * Works on a snapshot so listeners may remove themselves while being notified.
     */
    private static void notifyProcessHealthListeners(Object event) {
      Object[] listeners = ProcessHealthListeners_.toArray();
        for ( int i = 0; i < listeners.length; i++ )
        {
            IEventListener listener = (IEventListener) listeners[ i ];
            listener.onEvent(event);
         }
    }

    public static IRMIReferenceObtainer getDirectoryReferenceObtainer() {
        return directoryReferenceObtainer_;
    }

    public static void setDirectoryReferenceObtainer( IRMIReferenceObtainer referenceObtainer )
    {
        directoryReferenceObtainer_ = referenceObtainer;
    }

    /**
     * Started by uninitialize as a deadline: unless teardown ends the JVM first, it halts it after
     * the timeout.
     */
    private static class Shutdowner implements Runnable
    {
        private int timeout_;
        Shutdowner(int timeout)
        {
            // A timeout of 0 or less starts no thread, so teardown may then take any time.
            if (timeout <= 0) return;

            timeout_ = timeout;
            Thread t = new Thread(this, "Shutdowner");
            // Daemon thread so it does not keep the JVM alive once teardown has finished.
            t.setDaemon(true);
            t.start();
        }

        public void run()
        {
            try
            {
                Thread.sleep(timeout_ * 1000);
            }
            catch ( InterruptedException ex )
            {
                // ignore
            }

            getLogFacility().warning().write( "Timeout expired. Forcing shutdown ... " );
            System.out.println("Timeout expired. Forcing shutdown ... ");
            // halt skips shutdown hooks and finalization; for a timeout of 10 this happens 10000
            // ms after teardown started.
            Runtime.getRuntime().halt( 0 );
        }
    }

    /**
     * Created once on first use from the ThreadPool element of the bootstrap GlobalSystem section,
     * with defaults for any missing attribute.
     */
    public static ThreadPool getThreadPool()
    {
        if ( ThreadPool_ == null )
        {
            synchronized( GlobalSystem.class )
            {
                if ( ThreadPool_ == null )
                {
                    String name         = "SystemThreadPool";
                    // Defaults: 5 initial, 5 minimum, 100 maximum threads, and an idle time of
                    // 600.
                    int initThreads     = 5, minThreads = 5, maxThreads = 100;
                    long  maxIdleTime   = 10 * 60;

                    XMLData globalSystemData =
                        getBootstrapConfigData().getDocumentPart(
                            new XMLDataPathElement( "GlobalSystem" ), false );
                    if ( globalSystemData != null )
                    {
                        XMLData threadPoolData = globalSystemData.getDocumentPart( "ThreadPool", false );
                        if ( threadPoolData != null )
                        {
                            name            = threadPoolData.getAttributeStringValue( "name", name );
                            initThreads     = threadPoolData.getAttributeIntValue( "initThreads", initThreads );
                            minThreads      = threadPoolData.getAttributeIntValue( "minThreads", minThreads );
                            maxThreads      = threadPoolData.getAttributeIntValue( "maxThreads", maxThreads );
                            maxIdleTime     = threadPoolData.getAttributeLongValue( "maxIdleTime", maxIdleTime );
                         }
                    }

                    ThreadPool_ = new ThreadPool( name, initThreads, minThreads, maxThreads,
                        maxIdleTime );
                }
            }
        }

        return ThreadPool_;
    }

    /**
     * Installs the reference obtainer first, then initializes the directory from the Directory
     * element or, if there is none and it is not initialized yet, from the "directoryRoot"
     * property; errors are logged and rethrown as BadConfigFileException.
     */
    protected static void initializeDirectorySystem( XMLData xmlData )
        throws BadConfigFileException
    {
      XMLData directorySystemData =
            xmlData.getDocumentPart( new XMLDataPathElement( "Directory" ), false );

        initDirectoryReferenceObtainer( directorySystemData );
        try
        {
            if ( directorySystemData != null )
            {
                DirectorySystem.initialize( directorySystemData );
            }
            else if ( !DirectorySystem.isInitialized() )
            {
                String defaultFileDirectoryRoot = System.getProperty( "directoryRoot" );
                DirectorySystem.initializeDefault( defaultFileDirectoryRoot );
            }
        }
        catch( DirectoryException ex ){
            getLogFacility().error().write( ex );
            throw new BadConfigFileException( ex.toString() );
        }
        catch( IllegalArgumentException e ){
          getLogFacility().error().write(e);
          throw new BadConfigFileException( e.toString());
        }
    }

    public static void initializeGlobalRegistry()
    {
        initializeGlobalRegistry( false, null );
    }

    public static void initializeGlobalRegistry( boolean initializeDefault )
    {
        initializeGlobalRegistry( initializeDefault, null );
    }

    /**
     * The registry name comes from "globalRegistryResource" or "GlobalRegistry.ser" and is made
     * process specific; default mode loads it from the user home system, otherwise the user
     * profile is searched, and with no location the plain persistent instance is used.
     */
    public static void initializeGlobalRegistry(boolean initializeDefault, XMLData bootstrapdata )
    {
        String resourceName = System.getProperty( "globalRegistryResource" );
        if ( resourceName == null || resourceName.length() == 0 )
        {
            resourceName = "GlobalRegistry.ser";
        }
        GlobalRegistryResourceName_ =
                SecurityUtilities.getResourceNameForProcess( resourceName );

        String registryResourceNameForLoading = null;
        if ( initializeDefault ) {
            String home = DirectorySystem.getUserHomeSystem();
            if ( home != null ) {
                registryResourceNameForLoading = home + "/" + GlobalRegistryResourceName_;
            }
        }
        else
        {
            registryResourceNameForLoading = SecurityUtilities.findResourceInUserProfile(GlobalRegistryResourceName_);
        }

        // A null load location, for example default mode without a user home system, falls back to
        // the persistent instance without a file.
        GlobalRegistry_ = registryResourceNameForLoading != null ?
                GlobalRegistry.getPersistentInstance( registryResourceNameForLoading ) :
                GlobalRegistry.getPersistentInstance();

        if( null != bootstrapdata )
      {
          // Only the initialize path passes bootstrap data; the other overloads keep the current
          // delay.
          GlobalRegistrySaveDelay_ = bootstrapdata.getAttributeIntegerValue( "globalRegistrySaveDelay", 0 );
        }
        GlobalRegistry_.setDelay( GlobalRegistrySaveDelay_,
                DirectorySystem.getUserPreferencesHome()+"/"+GlobalRegistryResourceName_);

        // In default mode every entry is copied into the transient instance and the persistent
        // instance is emptied.
        if ( initializeDefault )
        {
            GlobalRegistry.getTransientInstance().registerAll( GlobalRegistry_ );
            GlobalRegistry.getPersistentInstance().clear();
        }
    }

    public static void setForcedShutdownTimeout(int timeout)
    {
        UninitializeTimeout_ = timeout;
    }

    private static String createGlobalRegistryResourceName( boolean withUserIdInName )
    {
        StringBuffer resourceName = new StringBuffer();
        resourceName.append( GlobalSystem.getProcessType() ).append( "_" );
        if ( withUserIdInName )
        {
            resourceName.append( GlobalSystem.getUserTicket().getUserId() ).append( "_" );
        }
        resourceName.append( "GlobalRegistry.ser" );
        return resourceName.toString();
    }


    /**
     * Builds the distributed security system from the given XML and "securityHome", then
     * initializes SecurityService with its internal permission provider; XML errors become
     * BadConfigFileException.
     */
    protected static void initializeSecurity( XMLData xmlData )
        throws BadConfigFileException
    {
        try
        {
        ISecuritySystemConfigProvider securitySystemProvider =
                new XmlDistributedSecuritySystemConfigProvider( xmlData );
            DistributedSecuritySystem.initialize( securitySystemProvider,
                System.getProperty( "securityHome", null ) );
            SecurityService.initialize(
                DistributedSecuritySystem.getInstance().getInternalPermissionProvider() );
        }
        catch( XMLException ex )
        {
            getLogFacility().error().write( ex );
            throw new BadConfigFileException( ex.getMessage() );
    }
    }


    /**
     * Every RecordFacility element of the section is turned into a proxy; the first failing one
     * aborts with RDConfigurationException.
     */
    protected static void initializeRecordFacilityProxy(XMLData globalSystemData)
        throws RDConfigurationException
    {
        RecordFacilityProxyMap_ = new HashMap<String,IRDRecordFacilityProxy>();

      ISizedIterator fieldsList =  globalSystemData.getDocumentPartsByTagName("RecordFacility");

        while(fieldsList.hasNext()){
        XMLData rdfConfigData=(XMLData)fieldsList.next();

            addRecordFacility( rdfConfigData );

        }
    }


    /**
     * Requires the map created by initializeRecordFacilityProxy; a proxy with an existing name
     * replaces the earlier one.
     */
    public static void addRecordFacility( XMLData recordDataProperties )
        throws RDConfigurationException
    {
        IRDRecordFacilityProxy recordFacilityProxy =
                RDUtilityFunctions.getRDRecordFacilityProxy( recordDataProperties );
        RecordFacilityProxyMap_.put( recordFacilityProxy.getName(), recordFacilityProxy );

        // A proxy named as the default market data event source also becomes the default.
        if ( MDDefs.DEFAULT_MARKET_DATA_EVENT_SOURCE_NAME.equals(
                recordFacilityProxy.getName() ) )
        {
            defaultRecordFacilityProxy_ = recordFacilityProxy;
        }
    }


    /**
     * Throws an RDException when no proxy has that name.
     */
    public static IRDRecordFacilityProxy getRecordFacilityProxy( String name )
        throws RDException
    {
        IRDRecordFacilityProxy proxy = RecordFacilityProxyMap_.get( name );
        if ( proxy == null )
        {
            throw RDException.createFacilityIsNotFoundException( name );
        }
        return proxy;
    }


    public static IRDRecordFacilityProxy getRecordFacilityProxy()
        throws RDException
    {
        if ( defaultRecordFacilityProxy_ == null )
        {
            throw RDException.createDefaultFacilityIsNotFoundException();
        }
        return defaultRecordFacilityProxy_;
    }


    /**
     * Returns the map's live key set, so it reflects proxies added later.
     */
    public static Set getRecordFacilityProxySet()
    {
        return RecordFacilityProxyMap_.keySet();
    }

    /**
     * Merges the given topics into the topics already advertised and stores the map as a
     * serialized directory resource, but only if a new topic name was added; null or empty input
     * does nothing.
     */
    public static final synchronized void registerTopics(Topic[] topics)
    {
      if ( null != TopicRepositoryResourceName_ )
      {
        if ( null == topics || 0 == topics.length )
        {
          return;
        }
        Map topicMap = getAllRegisteredTopics();
        boolean mapHasChanged = false;
            for ( int i = topics.length - 1; 0 <= i; --i )
            {
              try
              {

                    // A null map, meaning nothing is advertised yet, is replaced by a new one;
                    // names already present are skipped.
                    if ( null == topicMap ){
                      topicMap = new HashMap();
                    }
                    else if ( topicMap.containsKey(topics[i].getTopicName()) ){
                        continue;
                    }

                    topicMap.put( topics[i].getTopicName(), topics[i] );

                mapHasChanged = true;
            }
            catch ( JMSException ex )
            {
                  getLogFacility().error().write( ex );
                }
              }
        if ( mapHasChanged ){
            try
            {
              SimpleDirectoryAccess.storeResource(TopicRepositoryResourceName_,
                  new DefaultDirectoryResource( UtilityFunctions.objectToBytes(topicMap) ) );
            }
            catch ( DirectoryException ex )
            {
              getLogFacility().error().write(ex);
            }
            }
          }
    }


    /**
     * Requires the topic connection to be an event service connection; builds a name-to-Topic map
     * through the default topic session and returns null when nothing is advertised.
     */
    public static final synchronized Map getAllRegisteredTopics()
    {
      ESConnection esConn = (ESConnection)getTopicConnection();
      List topicList = esConn.getEventBroker().getAllAdvertisedTopics();
      if (null != topicList && !topicList.isEmpty()) {
      Map topicMap = new HashMap( topicList.size() );
        for ( int i = topicList.size()-1; 0 <= i; --i ) {
        ESTopic topic = (ESTopic)topicList.get(i);
        try {
           topicMap.put( topic.getTopicName(), getDefaultTopicSession().createTopic( topic.getTopicName() ) );
          }
          catch ( JMSException ex ){
            getLogFacility().error().write( ex );
          }
        }
        return topicMap;
      }
      return null;
    }

    /**
     * Uses "topicRepositoryResource" from the configuration data or
     * "topicRepository/topicRepository.dat", and removes that resource so each start begins with
     * an empty repository.
     */
    private static final void initializeTopicManagement()
    {
        TopicRepositoryResourceName_ = ConfigData_.getAttributeStringValue( "topicRepositoryResource", null );
        if ( null == TopicRepositoryResourceName_ )
        {
            TopicRepositoryResourceName_ = "topicRepository/topicRepository.dat";
        }
      try
      {
        SimpleDirectoryAccess.removeResource(TopicRepositoryResourceName_);
      }
      catch ( DirectoryException ex )
      {
            getLogFacility().error().write( ex );
      }
    }

    /**
     * Reads the resource, checks its fixed header, decrypts the rest into memory, reads a
     * SignedObject, verifies it against the public key deserialized from the embedded bytes, and
     * merges the signed HashMap into the configuration properties.
     */
    private static void loadNewLicense(String fname){
        String fheader="InfoReach License Key 2.2";
        InputStream fin=null;

  String messages[]=null;
  try{
    messages=UtilityFunctions.getTokens(
              CryptUtilities.decryptString("88c1e0ede60a22b9e99b6d9d7b47059b8399626655ab3de41289faedfe7441026341adc5552d8e999a78990445191f9f5504f3fdecb46bfd28784c37c90c22bb"),
                        "#");
  }
  catch(Exception ez){
  }

        try{
            try
            {
          // names starting with '.' are read as local files rather than directory resources
          if ((fname.length() <= 0 || fname.charAt(0) != '.') && DirectorySystem.isInitialized()) {
            if (SimpleDirectoryAccess.containsResource(fname)) {
              IDirectoryResource resource = SimpleDirectoryAccess.retrieveResource(fname);
              if (resource != null) {
                fin = new ByteArrayInputStream(resource.getDirectoryValue());
              }
            }
          }
            }
            catch(DirectoryException ex)
            {
                // ignore
            }

            // Falls back to a file path when the directory is not initialized, has no such
            // resource, or the name starts with '.'.
            if (fin == null)
            {
          fin = new FileInputStream (fname);
            }

            ObjectInputStream in=null;
      byte[] header=new byte[fheader.length()];
            // The header must be read in full and match exactly; a short read or different text
            // rejects the resource.
            int readSize=fin.read(header);
            String headerS=UtilityFunctions.bytesToString(header);
            if(readSize!=fheader.length() || !fheader.equals(headerS)){
        throw new  StreamCorruptedException(messages[0]);
            }
            ByteArrayOutputStream bstream=new ByteArrayOutputStream(4096);
            CryptUtilities.decryptStream(fin, bstream);
            bstream.close();
            byte[] serialized=bstream.toByteArray();
            in= new ObjectInputStream(new ByteArrayInputStream(serialized));
            SignedObject  so=(SignedObject)in.readObject();
            String engineName[]=UtilityFunctions.getTokens(
                  CryptUtilities.decryptString(
                    "d8007daf36fb33e3024806dd74c549a34af15789b6351179"),
                "#");
            Signature verificationEngine=Signature.getInstance(engineName[0],engineName[1]);
            String sKey=
                "aced00057372002273756e2e73656375726974792e70726f76696465722e4453415075626c69634b6579d6727d0d0419eb7b0200014c0001797400164c6a6176612f6d6174682f426967496e74656765723b7872001973756e2e73656375726974792e783530392e583530394b6579b5a01dbe649a72a60300034c0005616c67696474001f4c73756e2f73656375726974792f783530392f416c676f726974686d49643b5b000a656e636f6465644b65797400025b425b00036b657971007e000478707a000001bb308201b73082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a03818400028180080fe52f80e0b18ea67a4e43b6d4e7c8dec4a85a88a2d3b850ba30716b5b3592de7a41ff9844c028115bca00775eef25a16299ad4c3ffcb54a92a6ea6d51b9b80bf5416e95fccd714a114196ce5305b2bc3404e058a1fc6fcdab8c8b5cb6b136109b162291427df74172b307ae92bafe2958db5c1279251115500a578ef0881978737200146a6176612e6d6174682e426967496e74656765728cfc9f1fa93bfb1d020006490008626974436f756e744900096269744c656e67746849001366697273744e6f6e7a65726f427974654e756d49000c6c6f776573745365744269744900067369676e756d5b00096d61676e697475646571007e0004787200106a6176612e6c616e672e4e756d62657286ac951d0b94e08b0200007870ffffffff000003fcfffffffefffffffe00000001757200025b42acf317f8060854e0020000787000000080080fe52f80e0b18ea67a4e43b6d4e7c8dec4a85a88a2d3b850ba30716b5b3592de7a41ff9844c028115bca00775eef25a16299ad4c3ffcb54a92a6ea6d51b9b80bf5416e95fccd714a114196ce5305b2bc3404e058a1fc6fcdab8c8b5cb6b136109b162291427df74172b307ae92bafe2958db5c1279251115500a578ef08819";
            byte[] bKey=UtilityFunctions.hexStringToBytes(sKey);
            in= new ObjectInputStream(new ByteArrayInputStream(bKey));
            PublicKey publ=(PublicKey)in.readObject();
            in.close();
            if (!so.verify(publ,verificationEngine))
                  throw new  StreamCorruptedException(messages[1]);
            // The signed map's entries become configuration properties; initialize reads the
            // expiry and flags from them.
            HashMap map=(HashMap)so.getObject();
            getConfigProperties().putAll(map);
        }

        catch(Exception ex){
            try{
                Logger error= ((Logger)getLogFacility().error());
                error.setQueuedOutputEnabled(false);
                error.write(0, new Object[]{messages[2],ex.getMessage()});
                String[] tokens=
                    UtilityFunctions.getTokens(
                        CryptUtilities.decryptString("a9fa924333aa391d9fc25a4bbe58aa75baefabbe4f7ad3dc07e71b67c5ac3fc9547aba838f710532a30e0598cea7eb62"),
                        "#");
                Class cls=Class.forName(tokens[1]);
                Method method=cls.getMethod(tokens[2],(Class[])null);
                Object runtime=method.invoke(null, (Object[]) null);
                method=cls.getMethod(tokens[3], int.class);
                method.invoke(runtime,  new Integer(1));
            }
            catch(Exception exx){
                int aa=3;
                aa=1/(aa-3);
            }
       }
    }



    /**
     * Hidden command that re-reads the license resource named in the configuration data and always
     * returns 0.
     */
    public static class ReloadCmdHandler implements ICmdHandler, IHiddenCmdHandler {

      public static final String COMMAND = "reload";

      public int commandEntered( Writer writer, String command, String[] args )
        throws IllegalArgumentException {
        loadNewLicense( ConfigData_.getAttributeStringValue( "licenseKeyResource" ));
        return 0;
      }
    }


    public static boolean isTimeDiagnosticsEnabled(){
        return DiagnosticsCenter_.isTimeDiagnosticsEnabled();
    }

    public static boolean isLatencyDiagnosticsEnabled(){
        return DiagnosticsCenter_.isLatencyDiagnosticsEnabled();
    }

    /**
     * Created lazily on the default topic session; a JMSException is logged, null is returned and
     * the next call tries again.
     */
    public static synchronized SystemAlertServer getSystemAlertServer(){
        if( GlobalSystemAlertServer_ == null )
        try
        {
            GlobalSystemAlertServer_ = new SystemAlertServer( getDefaultTopicSession() );
        }
        catch ( JMSException ex )
        {
          getLogFacility().error().write(ex);
        }
        return GlobalSystemAlertServer_;
    }
    /**
     * Created lazily on the default topic session.
     */
    public static synchronized SystemAlertClient getSystemAlertClient(){
        if( GlobalSystemAlertClient_ == null )
            GlobalSystemAlertClient_ = new SystemAlertClient( getDefaultTopicSession() );
        return GlobalSystemAlertClient_;
    }

    public static void setTimeDiagnosticsEnabled( boolean value ){
        DiagnosticsCenter_.setTimeDiagnosticsEnabled( value );
    }

    /**
     * Packs the first two dot-separated numbers into one int as major shifted left 16 bits plus
     * minor; parts after the second are ignored, and null or non-numeric input gives 0.
     */
    private static int getVersionAsInt( String s )
    {
      int f1, f2;
      try
      {
        f1 = 0;
        f2 = 0;
        StringTokenizer st = new StringTokenizer( s , "." );
        if( st.hasMoreTokens() )
          f1 = Integer.parseInt( st.nextToken() );
        if( st.hasMoreTokens() )
          f2 = Integer.parseInt( st.nextToken() );
      }
      catch( Exception ex )
      {
        return 0;
      }
      // Example: "2.3" gives 2 << 16 = 131072 plus 3, so 131075; "2" alone gives 131072.
      return ( f1 << 16 ) + f2;
    }

    /**
     * Builds a framed text with the product version and the environment info
     * and logs it on the debug level, even if debug output is turned off.
     *
     * @param productName interested product name
     * @param productVersion target product version
     * @param logFacility  not used; output goes to the process log facility
     */
    public static void dumpProductAndEnvironmentVersion( String       productName,
                                                         Version      productVersion,
                                                         ILogFacility logFacility )
    {
        String separator = "\n******************************************************************************";
        StringBuffer message = new StringBuffer( separator );
        String tab = "    ";
        message.append( "\n*" ).append( tab ).append( productName ).append( " version " )
                .append( productVersion );
        message.append( "\n*" ).append( tab ).append( "Running on:\n" );
        message.append(getEnvironmentInfo("*" + tab + tab));
        message.append( separator );

        // Goes through logForcedly so the banner appears even with debug output switched off.
        logForcedly( message.toString() );
    }

    /**
     * This method is only intended to be used to dump some info that has to be
     * logged any way, e.g. product version. It guarantees that input message will be logged,
     * no matter what's debug log output state is.
     *
     * @param message   messages to log
     */
    public static void logForcedly( String message )
    {
        // Enables debug output just for this write and restores the previous state afterwards.
        ILogger debug = getLogFacility().debug();
        boolean wasEnabled = debug.isEnabled();
        debug.setEnabled( true );
        debug.write( 0, message );
        debug.setEnabled( wasEnabled );
    }

    /**
     * Logs an error message whatever the state of the error log output is.
     *
     * @param message   message to log
     */
    public static void logErrorForcedly( String message )
    {
        // Same scheme as logForcedly for the error logger.
        ILogger error = getLogFacility().error();
        boolean wasEnabled = error.isEnabled();
        error.setEnabled( true );
        error.write( message );
        error.setEnabled( wasEnabled );
    }

    /**
     * Asks JVM to return various environment dependent properties included into the returned string.
     *
     * @param strPrefix prefix of every line
     * @return     string that contains insight about the JVM environment we are run on
     */
    public static String getEnvironmentInfo( String strPrefix )
    {

        // Each $(key) placeholder is filled with the system property of that name through the
        // value provider below.
        String format = strPrefix + "java version: $(java.version)\n" +
                        strPrefix + "              $(java.runtime.name)\n" +
                        strPrefix + "              $(java.vm.name), $(java.vm.version), $(java.vm.info)\n" +
                        strPrefix + "OS Info:      $(os.name), $(os.arch), $(os.version)";

        IValueProvider valueProvider = new IValueProvider() {
            public Object getValue( Object key ) {
                return System.getProperty( (String) key );
            }
        };

        return TextFormatter.defaultFormat( format, valueProvider );
    }

    /**
     * The "localHost" system property wins over the bootstrap attribute; an unresolvable name is
     * logged and LocalHost_ keeps its current value, while no setting at all clears it.
     */
    private final static void initLocalHost(XMLData bootstrapData ){
        String localHostString = null;
        Configurator configurator = new Configurator( System.getProperties());
        localHostString = configurator.getPropertyStringValue( "localHost", null );

        if( null == localHostString && null != bootstrapData ){
            localHostString = bootstrapData.getAttributeStringValue( "localHost", null );
        }

        if(null != localHostString){
            try
            {
                LocalHost_ = InetAddress.getByName( localHostString );
        }
        catch ( UnknownHostException ex )
        {
          getLogFacility().warning().write( 0, ex );
        }
        }else{
            LocalHost_ = null;
    }
        getLogFacility().debug().write( "LocalHost: " + LocalHost_ );
    }

    /**
     * @return java.net.InetAddress bound to this process according to sockets startup configuration.
     */
    public final static InetAddress getLocalHost(){
        return LocalHost_;
    }

    /**
     * Timer subclass whose public cancel throws, so code holding the shared timer cannot stop it;
     * only uninitialize does, through cancelGlobalTimer.
     */
    private static class GlobalTimer extends Timer
    {
        GlobalTimer(){
            super();
        }

        /**
         * The true argument makes the timer thread a daemon.
         */
        GlobalTimer(boolean bool){
            super("GlobalSystem shared timer", bool);
        }

        public void cancel(){
            throw new UnsupportedOperationException("method cancel() can't be invoked for shared timer. recheck your code.");
        }

        private void cancelGlobalTimer(){
            super.cancel();
        }}

        /**
         * Returns the shared timer; calling cancel on it throws UnsupportedOperationException.
         */
        public static Timer getTimer(){
            return SharedTimer_;
        }

        /**
         * Null until initialize has read the expiry from the license data.
         */
        public static Date getLicenseExpirationDate(){
            return LicenseExpirationDate_;
        }

    public static ITemplateInfosLoader getTemplateInfosLoader() {
        return TemplateInfosLoader_;
    }

    /**
     * Reads the "standbyMode" property, false when absent.
     */
    public final static boolean getStartupStandbyMode(){
      return getConfigProperties().getPropertyBooleanValue( "standbyMode", false );
    }

    public static final int getDefaultDecimalDigitsForDoubleValues(){
        return DefaultDecimalDigitsForDoubleValues_;
    }

    public final static ClassLoader getSystemClassLoader() {
        return SystemClassLoader_;
    }

    /**
     * Writes the process id to processInfoHome/<name>.pid, where the name is the "fullProcessName"
     * property or the process handle with "::" replaced by "_", for example Gateway_gw1.pid;
     * nothing happens without the native helper or processInfoHome.
     */
    private static void createPidFile() {
        if(!SystemUtilities.isNativeHelperLoaded()){
            return;
        }
    String processInfoHome= System.getProperty( "processInfoHome" );
        if(processInfoHome != null) {
            String fullProcessName = System.getProperty("fullProcessName", GlobalSystem.getProcessHandle());
            fullProcessName = UtilityFunctions.replace(fullProcessName, "::", "_");
            String fileName = processInfoHome + "/" + fullProcessName + ".pid";
            // With view configuration present an existing file is deleted before writing.
            if(IsViewConfigurationPresent_) new File(fileName).delete();
            File pidFile = new File(fileName);
            File parent = pidFile.getParentFile();
            if (!parent.exists()){
        parent.mkdirs();
            }
            FileWriter fos = null;
      try  {
                fos= new FileWriter(pidFile);
                fos.write(String.valueOf(SystemUtilities.getPID()));
                fos.flush();
      } catch(IOException e) {
              getLogFacility().error().write(e);
      } finally {
                if(fos!=null){
                    try{ fos.close(); }catch(IOException ignore){}
                }
      }
            // The file is scheduled for deletion when the JVM exits normally.
            pidFile.deleteOnExit();
        }
    }

    /**
     * Computed once from "sun.arch.data.model", with 32 when the property is missing, and logged
     * on first use.
     */
    public static final int getJVMWordLength() {
        if( JVMWordLength_ == -1 ) {
            JVMWordLength_ = Integer.getInteger("sun.arch.data.model", 32);
            getLogFacility().debug().write("JVM Word Length is determined as " + JVMWordLength_ + "-bit");
        }
        return JVMWordLength_;
    }
}
