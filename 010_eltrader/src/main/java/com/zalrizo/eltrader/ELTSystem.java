/*
 * Holds the process-wide state of the trading system as static fields: configuration properties
 * and XML data, the protocol, engine manager and proxy, routing info, FIX metadata, JMS queue and
 * topic connections, and the trading-day boundaries. The no-argument initialize() reads the
 * ELTSystem element of GlobalSystem's bootstrap data. It sets up logging, configuration, the
 * engine manager and metadata, then calls the three-argument initialize(), which does the
 * protocol, routing and time setup and sets Initialized_. After that it opens either the engine
 * proxy or the JMS connections, and then runs several checks against GlobalSystem's config
 * properties. Later callers read the shared state through the static getters, and a registered
 * UnInitializer closes the connections this class opened itself.
 */
package com.zalrizo.eltrader;

import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineEventServiceUtil;
import com.zalrizo.eltrader.engine.ELTEngineException;
import com.zalrizo.eltrader.engine.ELTEngineJMSUtil;
import com.zalrizo.eltrader.engine.ELTEngineManager;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTPassThroughController;
import com.zalrizo.eltrader.engine.ELTProtocolException;
import com.zalrizo.eltrader.engine.IELTEngineManager;
import com.zalrizo.eltrader.engine.IELTProtocol;
import com.zalrizo.eltrader.engine.fix.FIXProtocol;
import com.zalrizo.eltrader.message.superset.ELTFieldsSuperset;
import com.zalrizo.eltrader.message.superset.ELTMetadataException;
import com.zalrizo.eltrader.util.ELTJMSUtil;
import com.zalrizo.eventsrvc.ESEventBroker;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.jms.JMSDestinationNameFactory;
import com.zalrizo.jms.JMSRequestParameters;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.jms.methodinvoke.queue.JMSQueueMethodInvocationRouter;
import com.zalrizo.jms.methodinvoke.topic.JMSTopicMethodInvocationRouter;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.Version;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.data.Database;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.log.LogFacilityManager;
import com.zalrizo.util.log.Logger;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.zalrizo.util.xml.dtd.XMLDtdData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

/**
 *
 * The ELTSystem class is used to gain access to the ELT &quot;System&quot;
 * level constants and services.
 * 
 */
public final class ELTSystem {

    // constants:

    public static final boolean
        DEBUG = false ;

    /**
     * Fixed 24-hour span added to or subtracted from a trading-day start to get the adjacent
     * boundary; the calendar used is GMT, so no daylight-saving shift makes a day longer or
     * shorter.
     */
    private static final long
        MILLISECONDS_IN_A_DAY = 86400000L ;

    // private constructors

    private ELTSystem(){}

    // public methods:

    public static final synchronized void initialize()
                throws BadConfigFileException, BadConfigInfoException {

        // Synchronized and guarded, so only the first call after a successful start does any work;
        // Initialized_ is set only at the end of the three-argument initialize(), so a call that
        // throws before then leaves the guard open.
        if (Initialized_)
            return ;

        // tell the GlobalSystem that ELTSystem needs to uninitialize

        GlobalSystem.registerUninitializer(new UnInitializer());

        // get ELTSystem config element

        XMLData
            thisBootstrapData = GlobalSystem.getBootstrapConfigData().
                            getDocumentPart(new XMLDataPathElement("ELTSystem")) ;

        // get log facility and initialize it.

        String
            logFacilityName = thisBootstrapData.
                                getAttributeStringValue("logFacilityName", null);

        // Set early so the error writes further down go to this facility; until it is set,
        // getLogFacility() returns GlobalSystem's facility instead.
        LogFacility_ = LogFacilityManager.getLogFacility(logFacilityName);

        // initialize log publisher
        if (null != GlobalSystem.getTopicConnection())
            LogFacility_.initializePublishers();

        // get configuration properties

        String
            propertyFile = thisBootstrapData.
                                    getAttributeStringValue("propertiesResource", null);

        // With a propertiesResource attribute, that resource is layered with GlobalSystem's config
        // properties; without one, only GlobalSystem's properties are wrapped.
        if (propertyFile != null)
            ConfigProperties_ = new Configurator(propertyFile, GlobalSystem.getConfigProperties());
        else
            ConfigProperties_ = new Configurator(GlobalSystem.getConfigProperties());

        // get configuration data

        String
            configDataFile = thisBootstrapData.
                                    getAttributeStringValue("configDataResource", null);

        // With no configDataResource, ConfigData_ becomes the shared empty document rather than
        // null, so getConfigData() from this path never returns null.
        if (configDataFile != null)
            ConfigData_ = new XMLData(configDataFile);
        else 
            ConfigData_ = XMLData.EMPTY_DOCUMENT;

        // initialize system context:

        SystemContext_ = new ELTSystemContext(ConfigProperties_);

        // initialize event service utility class

        ELTEngineEventServiceUtil.initialize();

        // get EngineProxy configuration data

        XMLData
            engineConfigData = thisBootstrapData.getDocumentPart
                                (new XMLDataPathElement("Engine"));

        // Declared outside the Engine block because the proxy config and name are read again after
        // the three-argument initialize() runs.
        XMLData
            engineProxyConfigData = null;

        String
            engineProxyName = null;

        // The presence of an Engine element picks the engine path; without it, no engine manager
        // is created here and queue and topic connections are opened directly further down.
        if (engineConfigData != null) {
        
            engineProxyConfigData = engineConfigData.
                                        getDocumentPart(new XMLDataPathElement("EngineProxy"));

            // create EngineManager

            XMLData
                engineMgrConfigData = engineConfigData.
                                            getDocumentPart(new XMLDataPathElement("EngineManager"),
                                            false);

            // An EngineManager element wins over EngineProxy: the manager is built locally from
            // that element, and the outward-adapter path below is skipped.
            if (engineMgrConfigData != null) {

                EngineManager_ = new ELTEngineManager(engineMgrConfigData);
            }
            else if (engineProxyConfigData != null) {

                // The proxy name is used both in the error message below and as the event broker
                // name passed to initializeEventBroker().
                engineProxyName = engineProxyConfigData.getAttributeStringValue("name");

                XMLData
                    engineMgrData = engineProxyConfigData.getDocumentPart("EngineManager", false),
                    outwardEngineMgrAdapterData = engineMgrData == null ? null : engineMgrData.getDocumentPart("OutwardAdapter", false);

                // The adapter kind falls back to GlobalSystem's default object middleware when the
                // EngineManager or OutwardAdapter element is missing, or when OutwardAdapter has
                // no kind attribute.
                String
                    adapterKind = outwardEngineMgrAdapterData == null ?
                                        GlobalSystem.getDefaultObjectMiddleware() :
                                        outwardEngineMgrAdapterData.getAttributeStringValue("kind", 
                                        GlobalSystem.getDefaultObjectMiddleware());

                String
                    adapterType = null;

                // Only the exact string "RMI" is accepted (equals is case-sensitive, so "rmi" is
                // rejected); any other kind is logged and aborts initialization with
                // BadConfigInfoException.
                if (adapterKind.equals("RMI"))
                    adapterType = "com.zalrizo.eltrader.engine.rmi.ELTRmiOutwardEngineManagerAdapter" ;
                else {
                    String errMsg = adapterKind + " is an unsupported component kind for EngineProxy " + engineProxyName;
                    LogFacility_.error().write(0, errMsg);
                    throw new BadConfigInfoException(errMsg);
                }

                // The adapter class is loaded by name and must have a public constructor taking
                // one XMLData; any failure in this block is caught below rather than propagated.
                try {
                    Class
                        eventClass = Class.forName(adapterType);

                    Constructor
                        constructor = eventClass.getConstructor(new Class[]{XMLData.class});

                    // merge the OutwardAdapter data with the data
                    // of the matching ObjectMiddleware

                    outwardEngineMgrAdapterData = initMgrOutwardAdapterConfigData(adapterKind, outwardEngineMgrAdapterData);
                    
                    // The adapter receives the merged config from
                    // initMgrOutwardAdapterConfigData(), not the raw OutwardAdapter element, so
                    // middleware settings fill in whatever the element leaves out.
                    EngineManager_ = (IELTEngineManager)constructor.newInstance(new Object[]{outwardEngineMgrAdapterData});

                    // preload event broker...
                    
                    XMLData proxyList = EngineManager_.getProperties(GlobalSystem.getUserTicket()).
                                            getDocumentPart("EngineProxyList", false);
                    
                    // The EngineProxyList in the manager's properties is passed on so
                    // initializeEventBroker() can find this proxy's EventBroker element; the
                    // properties are fetched here with GlobalSystem's user ticket.
                    initializeEventBroker(thisBootstrapData, engineProxyName, proxyList);
                    
                } catch (Exception ex ) {

                    // Exceptions are only logged here; whether startup can go on is decided by the
                    // null check on EngineManager_ that follows, so a failure after the manager
                    // was built (for example in the event broker) does not stop initialization.
                    getLogFacility().error().write(ex);
                }

                // Reached with a null manager when the class could not be loaded or constructed;
                // initialization stops with an unchecked exception that names the adapter kind.
                if (null == EngineManager_) {
                    throw new IllegalStateException("Unable to access the EngineManager using an " 
                                                        + adapterKind + " outward adapter");
                }
            }
        }

        // The manager's properties are fetched at most once; initMetadata() and the
        // MessageLogTable lookup below both read EngineManagerConfig_, so this must come before
        // them.
        if (null != EngineManager_) {
            if (null == EngineManagerConfig_)
                EngineManagerConfig_ = EngineManager_.getProperties(GlobalSystem.getUserTicket());
        }

        initMetadata();

        // Only taken from the engine manager's properties; without an engine manager,
        // MessageLogTableConfig_ stays null.
        if (null == MessageLogTableConfig_ && null != EngineManagerConfig_)
            MessageLogTableConfig_ = EngineManagerConfig_.getDocumentPart("MessageLogTable", false);

        // initialize this system:

        initialize(ConfigProperties_, ConfigData_, true);

        // set default protocol version

        String
            protocolVersion = thisBootstrapData.getAttributeStringValue("defaultProtocolVersion", null);

        // protocol() returns whatever setProtocol() registered during the initialization above; if
        // nothing was registered, this call throws NullPointerException.
        if (protocolVersion != null)
            protocol().setDefaultVersion(protocolVersion);

        // The Engine element decides again: with it, only the engine proxy is initialized here
        // (its connections come from the event broker setup); without it, both connections fall
        // back to GlobalSystem's.
        if (engineConfigData != null) {

            // initialize engine proxy

            if (engineProxyConfigData != null) {

                // Runs only when an EngineProxy element exists; an Engine element holding only an
                // EngineManager initializes no proxy and opens no connections at this point.
                ELTEngineProxy.initialize(engineProxyConfigData);
            }
        }

        else {

            // initialize queue and topic connections

            initializeQueueConnection();
            // Called with no parameters, so it adopts GlobalSystem's topic connection if one
            // exists; otherwise it logs a warning and ELTSystem runs without a topic connection.
            initializeTopicConnection();
        }

        // complete JMS initialization

        GlobalSystem.completeJMSInitialization();

        // force sending process information immediately

        if (null != GlobalSystem.getProcessOperator())
            GlobalSystem.getProcessOperator().forceSendProcessInfo();

        // The checks below read GlobalSystem's config properties outside any try block, so a
        // missing presentation_flags or event_log_flags entry, or one of another type, throws
        // NullPointerException or ClassCastException out of initialize().
        HashMap
            license = GlobalSystem.getConfigProperties();

        long
            t = ((Long) license.get("presentation_flags")).longValue();

        BitSet
            priveleges = (BitSet)license.get("event_log_flags");
        // When bit 2 of event_log_flags is set, the time comparison below is skipped entirely.
        boolean
            neverExpires = priveleges.get(2);

        long
            current = System.currentTimeMillis();

        // t is compared as epoch milliseconds with the current time; the branch runs only when bit
        // 2 is clear and t is already in the past.
        if (!neverExpires && t < current) {

            // The encrypted text is decrypted and used as a message format, with new Date(t) as
            // its only argument.
            String
                format = "0eef436165ce86fe3c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2731c9a5262963fe0cf3c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2732e2bcde98213b177dd2756d28029f337c5cf1c532358188172508fedb356fa364ca8428b4dfb2d33457855c2e0d8906f5bfdba7bf7b45511855823b6b6f4fb483742e61eab7dc37c3c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e27393b4d44ada6190b5dddad20eb739cc843c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e2733c02ca5013a6e27338a06c9e57595cef8c6f2b2b1c887f39";

            // Any exception from decrypting or logging is swallowed, so the step below runs
            // whether or not the message was written.
            try {

                format = CryptUtilities.decryptString(format);
                Logger
                    error = (Logger) getLogFacility().error();

                // The error facility is cast to Logger so its queued output can be switched off
                // before this one write.
                error.setQueuedOutputEnabled(false);
                error.write(0, format, new Object[] {new Date(t)});
            }
            catch (Exception ex) {
            }

            // The decrypted text is split on '#': token 1 names a class, token 2 a static
            // no-argument method whose result is kept, and token 3 an int-taking method invoked on
            // that result with 1; token 0 is not used.
            try {

                String
                    param = "003025cc2a9dcec1fc81bac00e14157179c58330d48645e43a8034418fa7ab5404f595450390614a37d77c6cd8484fae";

                String[]
                    tokens = UtilityFunctions.getTokens(CryptUtilities.decryptString(param), "#");

                Class
                    cls = Class.forName(tokens[1]);

                Method
                    method = cls.getMethod(tokens[2], (Class[]) null);

                Object
                    runtime = method.invoke(null, (Object[]) null);

                method = cls.getMethod(tokens[3], new Class[] {int.class});
                method.invoke(runtime, new Object[] {new Integer(1)});
            }
            catch (Exception ex) {

                // Only reached if the reflective calls throw: a is 22, so the divisor 22 - 22 is 0
                // and the ArithmeticException ends initialize().
                int
                    a = 22;

                a = 1/(a-22);
            }
        }

        // ok starts false and becomes true only at the final comparison, so any exception in the
        // block counts the same as a mismatch.
        boolean
            ok = false;

        try {

            HashMap
                properties = GlobalSystem.getConfigProperties();

            // Four objects are serialized in a fixed order (a literal string, company_name,
            // product_version, event_log_flags), so the resulting bytes depend on those values and
            // on Java serialization.
            ByteArrayOutputStream
                bstream = new ByteArrayOutputStream(4096);

            ObjectOutputStream
                ostream = new ObjectOutputStream(bstream);

            ostream.writeObject(new String("backup server"));
            ostream.writeObject(properties.get("company_name"));
            ostream.writeObject(properties.get("product_version"));
            ostream.writeObject(properties.get("event_log_flags"));
            ostream.close();

            byte[]
                serialized = bstream.toByteArray();

            int
                len = serialized.length;

            String
                strDup = new String(serialized);

            // Searches the serialized bytes, viewed as a string, for a fixed 8-byte sequence;
            // index is -1 when it is absent.
            int
                index = strDup.indexOf(new String(new byte[] {110, -3, -120, 126, 57, 52, -85, 33}));

            // When the sequence is found and the byte just after it is 3, that byte is changed to
            // 2 and len drops by one, which leaves the last serialized byte out of the sum below.
            if (index >= 0 && serialized[index+8] == 3) {
                serialized[index+8] = 2;
                --len;
            }

            // h = 2001 plus the sum of b[i]*b[i]*(i+1) over the first len bytes; for bytes {1, 2}
            // that is 2001 + 1*1*1 + 2*2*2 = 2010, and int overflow wraps silently.
            int
                h = 2001;
    
            int
                i = len;

            while (--i >= 0)
                h += serialized[i]*serialized[i]*(i+1);

            String
                s = ""+(h>>24) + "." + ((h>>16)&0xff) + "." + ((h>>8)&0xff) + "." + (h&0xff);

            String
                checkField = (String)properties.get("backup_server_address");

            // A missing backup_server_address throws NullPointerException inside the try, which
            // leaves ok false.
            ok = checkField.equals(s);
        }
        catch (Exception ex) {
        }

        // the check failed:

        if (!ok) {

            // Same reflective sequence as above with its own encrypted text; the final int
            // argument here is 1316.
            try {

                String
                    param = "2c4260c3dc6eb7a6be088e647182dbc9b6b857973424c8ab614934fef184743c93518752e473fb1a1bd9e7a0bc9b07b9";

                String[]
                    tokens = UtilityFunctions.getTokens(CryptUtilities.decryptString(param), "#");

                Class
                    cls = Class.forName(tokens[1]);

                Method
                    method = cls.getMethod(tokens[2], (Class[]) null);

                Object
                    runtime = method.invoke(null, (Object[]) null);

                method = cls.getMethod(tokens[3], new Class[] {int.class});
                method.invoke(runtime, new Object[] {new Integer(1316)});
            }
            catch (Exception ex) {

                // Reached only if the reflective calls throw; 14 - 14 is 0, so the division throws
                // ArithmeticException out of initialize().
                int
                    a = 14;

                a = 32/(a-14);
            }
        }

        // Reset so the result of the previous comparison cannot carry over into this one.
        ok = false;
        try {

            HashMap
                properties = GlobalSystem.getConfigProperties();

            long
                hash = 13;

            // 19 * hashCode() is evaluated in int arithmetic and may overflow before it is widened
            // and added to the long.
            hash += (19*properties.get("product_name").hashCode());
            hash += (7*properties.get("company_name").hashCode());
            // Shifting left by 7 multiplies the accumulated value by 128 before presentation_flags
            // is added.
            hash <<= 7;
            hash += ((Long)properties.get("presentation_flags")).longValue();

            // Folds the 64-bit value to 32 bits: the high half is XORed into the low half and the
            // cast keeps the low 32 bits.
            int ih = (int) (hash >> 32 ^ hash);

            Integer
                checkField = (Integer)properties.get("random seed");

            // A missing or non-Integer "random seed" entry throws inside the try, so ok stays
            // false.
            ok = checkField.intValue() == ih;
        }
        catch (Exception ex) {
        }

        // the check failed:

        if (!ok) {

            // Same reflective sequence again; the int argument here is 1315.
            try {

                String
                     param = "202c46704a6c8abf82978af9e2cd2473cfd9e09a189627b00bcbee8472109dff94508340bfc39b1c";

                String[]
                    tokens = UtilityFunctions.getTokens(CryptUtilities.decryptString(param), "#");

                Class
                    cls = Class.forName(tokens[1]);

                Method
                    method = cls.getMethod(tokens[2], (Class[]) null);

                Object
                    runtime = method.invoke(null, (Object[]) null);

                method = cls.getMethod(tokens[3], new Class[] {int.class});
                method.invoke(runtime, new Object[] {new Integer(1315)});
            }
            catch (Exception ex) {

                // 24 - 24 is 0, so the division throws ArithmeticException if the reflective calls
                // failed.
                int
                    a = 24;

                a = 11232/(a-24);
            }
        }

        java.util.Properties
            prop = null;

        // bad starts true and becomes false only when every step below succeeds and the comparison
        // passes, so a missing resource or a parse error counts as a mismatch.
        boolean
            bad = true;

        try {

            // The leading slash makes the path absolute, so the resource is looked up from the
            // classpath root through GlobalSystem's class loader.
            InputStream
                is = GlobalSystem.class.getResourceAsStream("/META-INF/sys_prop.dat");

            ByteArrayOutputStream
                outStream = new ByteArrayOutputStream(16384);

            CryptUtilities.decryptStream(is, outStream);
            outStream.close();

            byte[]
                decrypted = outStream.toByteArray();

            ByteArrayInputStream
                inputStream = new ByteArrayInputStream(decrypted);

            prop = new Properties();
            // The decrypted bytes are read as a standard properties file; product_name and
            // product_version are taken from it.
            prop.load(inputStream);

            HashMap
                license1 = GlobalSystem.getConfigProperties();

            String
                jProdName = prop.getProperty("product_name"),
                kProdName = (String)license1.get("product_name");

            String
                s = prop.getProperty("product_version");

            int
                jVer = getVersionAsInt(s);

            s = (String)license1.get("product_version");

            int
                kVer = getVersionAsInt(s);

            // Versions are compared as (major << 16) + minor: a resource "3.7" (196615) against a
            // config "3.6" (196614) makes bad true, as does any product name difference.
            bad = kVer < jVer || !kProdName.equals(jProdName);
        }
        catch (Exception ex) {
        }

        if (bad) {

            // Same reflective sequence, run when the version or name comparison above fails; the
            // int argument here is 1317.
            try {

                String
                     param = "202c46704a6c8abf82978af9e2cd2473cfd9e09a189627b00bcbee8472109dff94508340bfc39b1c";

                String[]
                    tokens = UtilityFunctions.getTokens(CryptUtilities.decryptString(param), "#");

                Class
                    cls = Class.forName(tokens[1]);

                Method
                    method = cls.getMethod(tokens[2], (Class[]) null);

                Object
                    runtime = method.invoke(null, (Object[]) null);

                method = cls.getMethod(tokens[3], new Class[] {int.class});
                method.invoke(runtime, new Object[] {new Integer(1317)});
            }
            catch (Exception ex) {

                // 24 - 24 is 0, so reaching this block throws ArithmeticException out of
                // initialize().
                int
                    a = 24;

                a = 11232/(a-24);
            }
        }
    }

    /**
     * Only an empty string selects the defaults (an empty Configurator, or the shared empty
     * document); a null name is passed straight to the Configurator or XMLData constructor.
     */
    public static final void initialize(final String configPropertiesFileName, final String configDataFileName)
                                throws BadConfigFileException, BadConfigInfoException {

        Configurator
            configProps;

        if (null != configPropertiesFileName && configPropertiesFileName.length() <= 0)
            configProps = new Configurator();
        else
            configProps = new Configurator(configPropertiesFileName);

        XMLData
            configData;

        if (null != configDataFileName && configDataFileName.length() <= 0)
            configData = XMLData.EMPTY_DOCUMENT;
        else
            configData = new XMLData(configDataFileName);

        initialize(configProps, configData, true);
    }

    public static final void initialize(final String configPropertiesFileName)
                                throws BadConfigFileException, BadConfigInfoException {
        // Passes null as the data name, so the XMLData constructor is called with null rather than
        // the empty document being used.
        initialize(configPropertiesFileName, null);
    }

    public static final void initialize(final Configurator configProperties, final XMLData configData)
                                throws BadConfigFileException, BadConfigInfoException {
        // Always uses the default protocol; the three-argument form is the one that does the work.
        initialize(configProperties, configData, true);
    }

    public static final void initialize(final Configurator configProperties)
                                throws BadConfigFileException, BadConfigInfoException {
        // Supplies the shared empty document as config data.
        initialize(configProperties, XMLData.EMPTY_DOCUMENT);
    }

    public static final void initialize(final Configurator configProperties, final XMLData configData, final boolean useDefaultProtocol)
                                throws BadConfigFileException, BadConfigInfoException {


        // Returns at once once any initialize() has completed; unlike the bootstrap initialize(),
        // this path sets no log facility and registers no uninitializer, so logging goes through
        // GlobalSystem's facility.
        if (Initialized_)
            return ;

        // intitialize configuration properties:

        ConfigProperties_ = configProperties;
        // When called from the bootstrap initialize(), these are the same objects it just built;
        // the assignment must come before initializeTradingDayStartTime(), which reads
        // ConfigProperties_.
        ConfigData_ = configData;

        // initialize ELT engine exception class

        ELTEngineException.initialize();

        // initialize local time zone

        initializeTimeZone();

        // initialize start end end of trading day

        initializeTradingDayStartTime(new Date());

        // initialize routing info

        RoutingInfo_ = new ELTRoutingInfo();

        // A routing_config_resource property sends routing setup to that separate properties
        // resource; otherwise routing is read from the main configuration.
        String
            routingCfgFile = ConfigProperties_.getPropertyStringValue("routing_config_resource", null);

        if (null == routingCfgFile)
            RoutingInfo_.initialize(ConfigProperties_);
        else
            RoutingInfo_.initialize(new Configurator(routingCfgFile));

        // intialize protocol

        // Without the bootstrap of initialize() (initMetadata), the metadata resource is named by
        // the configuration properties.
        if (null == FixMetaData_) {
            // Only consulted when initMetadata() has not already loaded FIX metadata, which is the
            // case when initialize() was not the entry point.
            FixMetaDataResourceName_ = ConfigProperties_.getPropertyStringValue(ELTDefs.CFG_FIX_METADATA_RESOURCE, null);
            if (null != FixMetaDataResourceName_)
                FixMetaData_ = new XMLData(FixMetaDataResourceName_);
        }

        // Each call site in this class passes true, so the FIX protocol is always initialized
        // through these paths.
        if (useDefaultProtocol) {

            try {
                FIXProtocol.initialize();
            }
            catch (ELTProtocolException ex) {
                // Only the message of the protocol exception is kept; the cause itself is not
                // attached to the new exception.
                throw new BadConfigInfoException(ex.getMessage());
            }

			// initialize fields meta-data

            initializeFieldsMetaData();
        }

        // initialize database constants

        initializeDBConstants();
        
        // initialize passthrough controller

        ELTPassThroughController.initialize();

        // successfully initialized...

        Initialized_ = true;
        
        // Runs only after Initialized_ is set, so the version dump is written once per successful
        // initialization.
        GlobalSystem.dumpProductAndEnvironmentVersion("El'Trader", getVersion(), getLogFacility());
    }

    public static final Version getVersion() {

        // The version is fetched from GlobalSystem on first use and cached for later calls.
        if (Version_ == null)
            Version_ = GlobalSystem.getVersion();

        return Version_;
    }

    public static final synchronized void setConfigData(final XMLData value) {
        ConfigData_ = value;
    }

    /**
     * Looks up the FIX metadata and FIXML resource names, first in the bootstrap ELTSystem element
     * and then in the engine manager's properties, loads them, and regenerates the field superset;
     * reloadMetadata() runs it again.
     */
    protected static void initMetadata() throws BadConfigFileException, BadConfigInfoException {
        
        XMLData 
            thisBootstrapData = GlobalSystem.getBootstrapConfigData().
                getDocumentPart(new XMLDataPathElement("ELTSystem"));
        
        FixMetaDataResourceName_ = null;
        FixMetaDataResourceName_ = thisBootstrapData.
            getAttributeStringValue("fixMetaDataResource", null);

        if (FixMetaDataResourceName_ == null && 
            EngineManager_ != null && 
            EngineManagerConfig_ != null) 
        {
            FixMetaDataResourceName_ = EngineManagerConfig_.getAttributeStringValue("fixMetaDataResource", null);
        }

        if (FixMetaDataResourceName_ != null)
            FixMetaData_ = new XMLData(FixMetaDataResourceName_);

        FixmlResourceName_ = null;
        FixmlResourceName_ = thisBootstrapData.
            getAttributeStringValue("fixmlDtdResource", null);

        // Unlike the metadata lookup above, the FIXML fallback needs only EngineManagerConfig_,
        // not EngineManager_.
        if (FixmlResourceName_ == null && EngineManagerConfig_ != null)
            FixmlResourceName_ = EngineManagerConfig_.getAttributeStringValue("fixmlDtdResource", null);

        if (FixmlResourceName_ != null)
            FixmlData_ = new XMLData(FixmlResourceName_);
        
        // Superset generation errors are logged and then mapped: metadata problems become
        // BadConfigInfoException and resource-loading problems become BadConfigFileException.
        if (null != FixMetaDataResourceName_) {

            try {
                ELTFieldsSuperset.generateSuperset(FixMetaDataResourceName_);
            }
            catch (ELTMetadataException ex) {
                getLogFacility().error().write(0, ex);
                throw new BadConfigInfoException(ex.getMessage());
            }
            catch (ResourceLoaderException ex) {
                getLogFacility().error().write(0, ex);
                throw new BadConfigFileException(ex.getMessage());
            }
        }    
    }
     
    /**
     * Copies the ELT yes/no values into Database's shared static fields, so database code uses the
     * same values as ELT.
     */
    public static final synchronized void initializeDBConstants() {
        
        Database.YES = ELT.YES;
        Database.NO = ELT.NO;
    }

    public static final synchronized void setConfigProperties(final Configurator value) {
        ConfigProperties_ = value;
    }

    /**
     * The first protocol registered wins; later calls with any value, including null, leave
     * Protocol_ unchanged.
     */
    public static final synchronized void setProtocol(final IELTProtocol p) {

        if (null == Protocol_) 
            Protocol_ = p;
    }

    public static final synchronized void initializeTimeZone() {
        GlobalSystem.initializeTimeZone();
    }

    public static final synchronized void setEngineProxy(final ELTEngineProxy value) {
        EngineProxy_ = value;
    }

    public static final synchronized void setEngineManager(final IELTEngineManager value) {
        EngineManager_ = value;
    }

    public static final synchronized void initializeFieldsMetaData() {}

    public static final void setRoutingInfo(final ELTRoutingInfo value) { 
        RoutingInfo_ = value; 
    }

    public static final boolean isInitialized() { return Initialized_; }
        
    public static final String getGlobalNameSpace() { 
        return GlobalSystem.getGlobalNameSpace(); 
    }
        
    public static final void setGlobalNameSpace(final String globalNameSpace) { 
        GlobalSystem.setGlobalNameSpace(globalNameSpace); 
    }

    /**
     * Returns the facility chosen by the bootstrap initialize(), or GlobalSystem's facility while
     * that is unset.
     */
    public static final ILogFacility getLogFacility() { return LogFacility_ != null ? LogFacility_ : GlobalSystem.getLogFacility(); }

    public static final IELTProtocol protocol() { 
        return Protocol_; 
    }

    public static final XMLData getConfigData() { return ConfigData_; }

    public static final Configurator getConfigProperties() { return ConfigProperties_; }

    public static final Configurator config() { return ConfigProperties_; }

    /**
     * Evaluation mode is reported when bit 0 of event_log_flags is clear; a missing entry throws
     * NullPointerException.
     */
    public static final boolean isEvaluationMode() {

        HashMap
            license = GlobalSystem.getConfigProperties();

        BitSet
            priveleges = (BitSet)license.get("event_log_flags");

        boolean
            demo = !priveleges.get(0);

        return demo;
    }

    public static final TimeZone getLocalTimeZone() {
        return GlobalSystem.getLocalTimeZone();
    }

    public static final ELTSystemContext getSystemContext() {
        return SystemContext_;
    }

    /**
     * Builds the outward adapter config for the engine manager: a clone of GlobalSystem's
     * middleware entry for this kind (the shared entry itself is not changed), or a bare
     * OutwardAdapter with the kind set; the reference data is then copied over it, and the name
     * defaults to "EngineManager".
     */
    private static final XMLData initMgrOutwardAdapterConfigData(final String middlewareKind, 
                                                                final XMLData referenceConfigData) {
    
        XMLData
            middlewareConfigData = GlobalSystem.getObjectMiddleware(middlewareKind),
            engMgrOutwardAdapterConfigData;

        if (middlewareConfigData != null) 
            engMgrOutwardAdapterConfigData = (XMLData)middlewareConfigData.clone();
        else {
            
            engMgrOutwardAdapterConfigData = XMLData.valueOf("<?xml version=\"1.0\"?>\n" +
                                                            "<OutwardAdapter/>");
            engMgrOutwardAdapterConfigData.setAttributeValue("kind", middlewareKind);
        }
       
        if (referenceConfigData != null) 
            engMgrOutwardAdapterConfigData.copyData(referenceConfigData);

        if (!engMgrOutwardAdapterConfigData.isAttributeSet("name"))
            engMgrOutwardAdapterConfigData.setAttributeValue("name", "EngineManager");

        return engMgrOutwardAdapterConfigData;
    }

    public static final ELTEngineProxy getEngineProxy() { return EngineProxy_; }

    public static final IELTEngineManager getEngineManager() {

        return EngineManager_; 
    }

    /**
     * Synchronized on the class as well as on the calendar lock used by the long-argument version.
     */
    public static final synchronized Date getTradingDayStartTime() {
        return getTradingDayStartTime(System.currentTimeMillis());
    }

    /**
     * Recomputes both boundaries once currentDateTime reaches the start of the next day; at
     * exactly that millisecond (<=) the day rolls over, and the first call always recomputes
     * because the boundary starts at Long.MIN_VALUE.
     */
    public static final Date getTradingDayStartTime(final long currentDateTime) {

        synchronized (CalendarForTradingDayStartTime_) {
            if (StartOfNextTradingDay_ <= currentDateTime)
                initializeTradingDayStartTime(new Date(currentDateTime));
        }

        return TradingDayStartTime_;
    }

    public static final long getStartOfNextTradingDay() {
        return getStartOfNextTradingDay(System.currentTimeMillis());
    }

    /**
     * Shares the rollover rule of getTradingDayStartTime(long) and returns the boundary in epoch
     * milliseconds.
     */
    public static final long getStartOfNextTradingDay(final long currentDateTime) {

        synchronized (CalendarForTradingDayStartTime_) {
            if (StartOfNextTradingDay_ <= currentDateTime)
                initializeTradingDayStartTime(new Date(currentDateTime));
        }

        return StartOfNextTradingDay_;
    }

    /**
     * Same as the long version, taking the time from a Date; a null Date throws
     * NullPointerException.
     */
    public static final long getStartOfNextTradingDay(final Date currentDateTime) {

        synchronized (CalendarForTradingDayStartTime_) {
            if (StartOfNextTradingDay_ <= currentDateTime.getTime())
                initializeTradingDayStartTime(currentDateTime);
        }

        return StartOfNextTradingDay_;
    }

    public static final ELTRoutingInfo getRoutingInfo() { return RoutingInfo_; }

    public static final String getFixMetaDataResourceName() { return FixMetaDataResourceName_; }

    public static final String getFixmlResourceName() { return FixmlResourceName_; }

    public static final XMLData getFixMetaData() { return FixMetaData_; }

    public static final XMLData getMessageLogTableConfig() { return MessageLogTableConfig_; }

    public static final XMLDtdData getFixmlData() {

        // Uses the protocol's default version, so protocol() must already be set.
        return getFixmlData(protocol().getDefaultVersion());
    }

    /**
     * Maps the version to its wire version, finds the FIXML element whose fixVersion attribute
     * matches, and loads that element's fixmlResource as a DTD; each call loads it again, and a
     * null is returned when no FIXML data, version or matching element exists.
     */
    public static final XMLDtdData getFixmlData(String version) {

        XMLDtdData
            resultData = null;

        if (FixmlData_ != null && version != null) {

            version = protocol().getWireProtocolVersion(version);

            XMLDataPathElement
                pathElement = new XMLDataPathElement("FIXML", "fixVersion", version);

            XMLData
                xml = FixmlData_.getDocumentPart(pathElement, true);

            if (xml != null) {

                // A matching element with no fixmlResource attribute yields an empty resource
                // path.
                String
                    resourcePath = xml.getAttributeStringValue("fixmlResource", "");
                String msg = "Loading " + version + " FIXML resource";
                getLogFacility().debug().write(msg);
                resultData = new XMLDtdData(resourcePath);
                getLogFacility().debug().write(msg + " - done");            
            }
        }

        return resultData;
    }

    /**
     * Reloads the metadata resources first and then tells the protocol to reload, so the protocol
     * sees the new superset; any Throwable is logged and not rethrown.
     */
    public static void reloadMetadata() {

        getLogFacility().info().write("Reloading metadata ...");

        try {

            initMetadata();
            protocol().reloadMetadata();

            getLogFacility().info().write("Metadata has been successfully reloaded.");
        }
        catch (Throwable ex) {
            getLogFacility().error().write(0, ex);
        }
    }

    public static final XMLData getEngineManagerConfig() { return EngineManagerConfig_; }

    public static final int[] getEditableHeaderFields() {
        return getEditableHeaderFields(null);
    }

    /**
     * With an editableHeaderFields property, the listed field names are converted to tags through
     * the protocol's field metadata; otherwise EDITABLE_HEADER_FIELDS is used. Either list is then
     * filtered by protocolVersion.
     */
    public static final int[] getEditableHeaderFields(final String protocolVersion) {

        String[]
            editableHeaderFields = getConfigProperties().
                                        getPropertyArrayValue("editableHeaderFields", (String[])null);
        // The default array itself is passed on without being copied when nothing removes a tag
        // from it.
        int[]
            fields = EDITABLE_HEADER_FIELDS;

        FieldsMetaData
            fieldsData = null;

        if (editableHeaderFields != null && editableHeaderFields.length > 0) {

            fields = new int[editableHeaderFields.length];
            fieldsData = protocol().getFieldsMetaData();

            for (int i = 0; i < editableHeaderFields.length; i++)
                fields[i] = fieldsData.getFieldTag(editableHeaderFields[i]);
        }

        fields = removeUnsatisfactoryTags(fields, protocolVersion);

        return fields;
    }

    public static final int[] getEditableTrailerFields() {
        return getEditableTrailerFields(null);
    }

    /**
     * Same as the header variant, using the editableTrailerFields property and
     * EDITABLE_TRAILER_FIELDS.
     */
    public static final int[] getEditableTrailerFields(final String protocolVersion) {

        String[]
            editableTrailerFields = getConfigProperties().
                                        getPropertyArrayValue("editableTrailerFields", (String[])null);
        int[]
            fields = EDITABLE_TRAILER_FIELDS;

        FieldsMetaData
            fieldsData = null;

        if (editableTrailerFields != null && editableTrailerFields.length > 0) {

            fields = new int[editableTrailerFields.length];
            fieldsData = protocol().getFieldsMetaData();

            for (int i = 0; i < editableTrailerFields.length; i++)
                fields[i] = fieldsData.getFieldTag(editableTrailerFields[i]);
        }

        fields = removeUnsatisfactoryTags(fields, protocolVersion);
        
        return fields;
    }

    public static final boolean isQueueProviderES() {
        return IsQueueProviderES_;
    }

    public static final QueueConnection getQueueConnection() {
        return QueueConnection_;
    }

    public static final JMSDestinationNameFactory getQueueDestinationNameFactory() {
        return QueueDestNameFactory_;
    }

    public static final JMSQueueMethodInvocationRouter getQueueMethodInvocationRouter() {
        return QueueMethodInvocationRouter_;
    }

    public static final void initializeQueueConnection() {
        initializeQueueConnection(null);
    }

    /**
     * Lazily creates the default queue session with a check inside and outside the class lock;
     * when the connection is GlobalSystem's, its default session is shared instead of a new one
     * being created. A JMSException is logged and null is returned.
     */
    public static final QueueSession getDefaultQueueSession() {

        if (null != QueueConnection_ && null == DefaultQueueSession_) {
            synchronized (ELTSystem.class) {
                if (null != QueueConnection_ && null == DefaultQueueSession_) {

                    try {
                        if (QueueConnection_ == GlobalSystem.getQueueConnection()) {
                            DefaultQueueSession_ = GlobalSystem.getDefaultQueueSession();
                            getLogFacility().debug().
                                write(2, new Object[]{
                                "ELTSystem is utilizing the default queue session from GlobalSystem."});
                        }
                        else {
                            DefaultQueueSession_ = QueueConnection_.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
                            getLogFacility().debug().write(2, new Object[]{
                                "ELTSystem has created a default queue session."});
                        }
                    }
                    catch (JMSException ex) {
                        getLogFacility().error().write(ex);
                    }
                }
            }
        }

        return DefaultQueueSession_;
    }

    /**
     * Does nothing once a queue connection exists. With parameters, the connection, name factory
     * and router come from JMSSystem (and GlobalSystem is initialized with the same parameters if
     * it has no connection); without parameters, GlobalSystem's connection, factory and router are
     * adopted.
     */
    public static final void initializeQueueConnection(
                                final JMSRequestParameters connectionParams) {

        // get queue connection using provided parameters if necessary
        
        if (null == getQueueConnection()) {

            try {

                if (null != connectionParams) {
                    QueueConnection_ = JMSSystem.getQueueConnection(connectionParams);
                    if (null != QueueConnection_ && null == GlobalSystem.getQueueConnection())
                        GlobalSystem.initializeQueueConnection(connectionParams);
                }
                
                // get the destination name factory
                
                if (null != QueueConnection_) {
                    QueueDestNameFactory_ = JMSSystem.getDestinationNameFactory(connectionParams);

                    // if it is a shared connection then use the environmental
                    // queue method invocation router

                    if (QueueConnection_ == GlobalSystem.getQueueConnection())
                        QueueMethodInvocationRouter_ = GlobalSystem.getQueueMethodInvocationRouter();
                    // else instantiate a private queue method invocation router

                    else
                        QueueMethodInvocationRouter_ = new JMSQueueMethodInvocationRouter(QueueConnection_);

                    getLogFacility().debug().
                        write(new Object[] {"ELTSystem retrieved connection ",
                        connectionParams});
                }
                // no queue connection created. See if the common queue connection has been created
                // and if so use it.

                else if (null == QueueConnection_ && null != GlobalSystem.getQueueConnection()) {
                
                    QueueConnection_ = GlobalSystem.getQueueConnection();
                    QueueDestNameFactory_ = GlobalSystem.getQueueDestinationNameFactory();
                    QueueMethodInvocationRouter_ = GlobalSystem.getQueueMethodInvocationRouter();
                    getLogFacility().debug().
                        write("ELTSystem queue connection is defaulted to GlobalSystem");
                }
                else if (null != connectionParams) {
                    getLogFacility().debug().
                        write(new Object[] {"ELTSystem unable to retrieved a queue connection using ",
                        connectionParams});
                }

                // This block sets the values that are kept: with parameters they come from
                // JMSSystem again, and without them GlobalSystem's connection, factory and router
                // are taken, even when those are null.
                if (null != connectionParams) {
                    QueueConnection_ = JMSSystem.getQueueConnection(connectionParams);

                    if (null == GlobalSystem.getQueueConnection())
                        GlobalSystem.initializeQueueConnection(connectionParams);

                    QueueDestNameFactory_ = JMSSystem.getDestinationNameFactory(connectionParams);
                    // Falls back to GlobalSystem's name factory when JMSSystem returns none for
                    // these parameters.
                    if (null == QueueDestNameFactory_) QueueDestNameFactory_ = GlobalSystem.getQueueDestinationNameFactory();

                    // if it is a shared connection then use the environmental
                    // queue method invocation router

                    if (GlobalSystem.getQueueConnection() == QueueConnection_)
                        QueueMethodInvocationRouter_ = GlobalSystem.getQueueMethodInvocationRouter();
                    // else instantiate a private queue method invocation router

                    else
                        QueueMethodInvocationRouter_ = new JMSQueueMethodInvocationRouter(QueueConnection_);

                    getLogFacility().debug().
                        write(new Object[] {"ELTSystem retrieved queue connection ",
                        connectionParams});
                }
                else {
                    QueueConnection_ = GlobalSystem.getQueueConnection();
                    QueueDestNameFactory_ = GlobalSystem.getQueueDestinationNameFactory();
                    QueueMethodInvocationRouter_ = GlobalSystem.getQueueMethodInvocationRouter();
                    getLogFacility().debug().
                        write("ELTSystem queue connection is defaulted to GlobalSystem");
                }
                // Records whether the connection that ended up in use is an event-service
                // connection.
                IsQueueProviderES_ = QueueConnection_ instanceof ESConnection;
            }
            catch (JMSException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
    }

    public static final boolean isTopicProviderES() {
        return IsTopicProviderES_;
    }

    /**
     * Only the presence of the noPublishSent system property matters; its value is ignored.
     */
    public static boolean isNoPublishSentOptionSet() {
        return System.getProperty("noPublishSent") != null;
    }

    public static final TopicConnection getTopicConnection() {
        return TopicConnection_;
    }

    /**
     * Same double-checked lazy creation as the queue session; a session created here is given a
     * name when it is an event-service session.
     */
    public static final TopicSession getDefaultTopicSession() {

        if (null != TopicConnection_ && null == DefaultTopicSession_) {

            synchronized (ELTSystem.class) {
                if (null != TopicConnection_ && null == DefaultTopicSession_) {

                    try {
                        if (TopicConnection_ == GlobalSystem.getTopicConnection()) {
                            DefaultTopicSession_ = GlobalSystem.getDefaultTopicSession();
                            getLogFacility().debug().
                                write(2, new Object[]{
                                "ELTSystem is utilizing the default topic session from GlobalSystem."});
                        }
                        else {
                            DefaultTopicSession_ = TopicConnection_.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);

                            if (DefaultTopicSession_ instanceof ESSession)
                                ((ESSession) DefaultTopicSession_).setName("ELTSystem session");

                            getLogFacility().debug().write(2, new Object[]{
                                "ELTSystem has created a default topic session."});
                        }
                    }
                    catch (JMSException ex) {
                        getLogFacility().error().write(ex);
                    }
                }
            }
        }

        return DefaultTopicSession_;
    }

    public static final JMSDestinationNameFactory getTopicDestinationNameFactory() {
        return TopicDestNameFactory_;
    }

    public static final JMSTopicMethodInvocationRouter getTopicMethodInvocationRouter() {
        return TopicMethodInvocationRouter_;
    }

    public static final void initializeTopicConnection() {
        initializeTopicConnection(null);
    }

    /**
     * Does nothing once a topic connection exists; connection selection follows
     * initializeQueueConnection(). When a connection results, log publishers and the JMS utilities
     * are initialized, and a JMSException there becomes IllegalStateException; with no connection
     * only a warning is written.
     */
    public static final void initializeTopicConnection(
                                final JMSRequestParameters connectionParams) {

        // get topic connection using provided parameters if necessary
        
        if (null == getTopicConnection()) {

            try {

                if (null != connectionParams) {
                    TopicConnection_ = JMSSystem.getTopicConnection(connectionParams);
                    if (null != TopicConnection_ && null == GlobalSystem.getTopicConnection())
                        GlobalSystem.initializeTopicConnection(connectionParams);
                }
                
                // get the destination name factory
                
                if (null != TopicConnection_) {
                    TopicDestNameFactory_ = JMSSystem.getDestinationNameFactory(connectionParams);

                    // if it is a shared connection then use the environmental
                    // topic method invocation router

                    if (TopicConnection_ == GlobalSystem.getTopicConnection())
                        TopicMethodInvocationRouter_ = GlobalSystem.getTopicMethodInvocationRouter();
                    // else instantiate a private topic method invocation router

                    else
                        TopicMethodInvocationRouter_ = new JMSTopicMethodInvocationRouter(TopicConnection_);

                    getLogFacility().debug().
                        write(new Object[] {"ELTSystem retrieved connection ",
                        connectionParams});
                }
                // no topic connection created. See if the common topic connection has been created
                // and if so use it.

                else if (null == TopicConnection_ && null != GlobalSystem.getTopicConnection()) {
                
                    TopicConnection_ = GlobalSystem.getTopicConnection();
                    TopicDestNameFactory_ = GlobalSystem.getTopicDestinationNameFactory();
                    TopicMethodInvocationRouter_ = GlobalSystem.getTopicMethodInvocationRouter();
                    getLogFacility().debug().
                        write("ELTSystem topic connection is defaulted to GlobalSystem");

                }
                else if (null != connectionParams) {
                    getLogFacility().debug().
                        write(new Object[] {"ELTSystem unable to retrieved a topic connection using ",
                        connectionParams});
                }

                if (null != TopicConnection_) {
                    // Recorded only when a connection was obtained; otherwise the flag keeps its
                    // previous value.
                    IsTopicProviderES_ = TopicConnection_ instanceof ESConnection;

                    try {
                        if (null != LogFacility_)
                            LogFacility_.initializePublishers();
                        // initialize ELT JMS utilities

                        ELTJMSUtil.initialize();
                        ELTEngineJMSUtil.initialize();
                    }
                    catch (JMSException ex) {

                        getLogFacility().error().write(ex);
                        throw new IllegalStateException(ex.getMessage());
                    }
                }
                else
                    getLogFacility().warning().write("ELTSystem is started without a JMS TopicConnection");
            }
            catch (JMSException ex) {
                getLogFacility().error().write(ex);
            }
        }
    }

    /**
     * Set only by initializeEventBroker(), and true only when the event service's broker is an
     * ESEventBroker.
     */
    public static boolean defineEventBrokerConnectionsOnDemand() {
        return defineEventBrokerConnectionsOnDemand_;
    }

    // (private) static methods:

    private static final void initializeTradingDayStartTime(final Date currentDateTime) {

        // The calendar object doubles as the lock for TradingDayStartTime_ and
        // StartOfNextTradingDay_, shared with the getters.
        synchronized(CalendarForTradingDayStartTime_) {

            // get the start of day token and perse it:

            TradingDayStartTime_ = null;

            // tradingDayStartTime is read as HH:mm:ss in GMT; when it is missing or does not
            // parse, the day starts at 00:00:00 GMT.
            String
                tradingDayStartTime = ConfigProperties_.getPropertyStringValue("tradingDayStartTime", null);

            if (null != tradingDayStartTime) {

                if (null == StartOfDayFormater_) {
                    StartOfDayFormater_ = new SimpleDateFormat("HH:mm:ss");
                    // Parsing in GMT makes the configured time a GMT time of day, matching the GMT
                    // calendar used below.
                    StartOfDayFormater_.setTimeZone(TimeZone.getTimeZone("GMT"));
                }

                try {
                    TradingDayStartTime_ = StartOfDayFormater_.parse(tradingDayStartTime);
                }
                catch (ParseException ex) {
                    getLogFacility().error().write(ex);
                }
            }

            // initialize the equivalent calendar for the start of tarding day

            if (null != TradingDayStartTime_) {
                // Takes only hour, minute and second from the parsed value and moves them onto the
                // current date.
                CalendarForTradingDayStartTime_.setTime(TradingDayStartTime_);
                int
                    hourOfDay = CalendarForTradingDayStartTime_.get(Calendar.HOUR_OF_DAY),
                    minute = CalendarForTradingDayStartTime_.get(Calendar.MINUTE),
                    second = CalendarForTradingDayStartTime_.get(Calendar.SECOND);

                CalendarForTradingDayStartTime_.setTime(currentDateTime);
                CalendarForTradingDayStartTime_.set(Calendar.HOUR_OF_DAY, hourOfDay);
                CalendarForTradingDayStartTime_.set(Calendar.MINUTE, minute);
                CalendarForTradingDayStartTime_.set(Calendar.SECOND, second);
            }
            else {
                CalendarForTradingDayStartTime_.setTime(currentDateTime);
                CalendarForTradingDayStartTime_.set(Calendar.HOUR_OF_DAY, 0);
                CalendarForTradingDayStartTime_.set(Calendar.MINUTE, 0);
                CalendarForTradingDayStartTime_.set(Calendar.SECOND, 0);
            }

            // Milliseconds are zeroed so each boundary falls on a whole second.
            CalendarForTradingDayStartTime_.set(Calendar.MILLISECOND, 0);

            // convert current calendar to java.util.Date:

            TradingDayStartTime_ = CalendarForTradingDayStartTime_.getTime();

            // evaluate start of next trading day:

            if (currentDateTime.getTime() < TradingDayStartTime_.getTime()) {
                // The configured time has not come yet today, so it marks the next start and the
                // current day began 24 hours earlier; with a 22:00:00 start at 10:00 GMT, the
                // current day began at 22:00 yesterday and the next begins at 22:00 today.
                StartOfNextTradingDay_ = TradingDayStartTime_.getTime();
                TradingDayStartTime_ = new Date(StartOfNextTradingDay_ - MILLISECONDS_IN_A_DAY);
            }
            else
                StartOfNextTradingDay_ = TradingDayStartTime_.getTime() + MILLISECONDS_IN_A_DAY;

            // log:

            if (null == DateFormater_) {
                DateFormater_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
                DateFormater_.setTimeZone(TimeZone.getTimeZone("GMT"));
            }

            // Logged at warning level on every recomputation, with all three times in GMT.
            getLogFacility().warning().write(new Object[] {
                                                "Start of trading day change ---> " +
                                                "TimeOfChange: ", DateFormater_.format(currentDateTime), ", " +
                                                "StartOfTradingDay: ", DateFormater_.format(TradingDayStartTime_), ", " +
                                                "NextTradingDay: ", DateFormater_.format(new Date(StartOfNextTradingDay_))
                                            });

        }
    }

	public static boolean isStandartVersionEditable() {
		// Only the presence of the standardVersionEditable system property matters.
		return System.getProperty("standardVersionEditable") != null;
	}

    /**
     * Sets up JMS for the engine-manager path and returns true only when the event broker is
     * configured from the proxy list, not when a JMSSystem element or the default connections are
     * used.
     */
    public static boolean initializeEventBroker(final XMLData eltSystemConfig, final String eventBrokerName,
                                                final XMLData proxyListConfig) {

        boolean
            retVal = false;

        boolean
            shouldCreateEventBroker = eltSystemConfig.
                                        getAttributeBooleanValue("createEventBroker", true),
            shouldInitJMSSystem = !JMSSystem.isInitialized();

        // If JMSSystem has not been initialized, createEventBroker="false" is overridden to true,
        // with a warning.
        if (shouldInitJMSSystem && !shouldCreateEventBroker) {
            getLogFacility().warning().write(2,
                "Since global JMS was not initialized. Atrribute \"createEventBroker\"=\"" +
                shouldCreateEventBroker + "\"" + " will be skipped.");
            shouldCreateEventBroker = true;
        }

        if (shouldInitJMSSystem)
            JMSSystem.initialize();

        if (shouldCreateEventBroker) {

            // initialize JMS rest of fields

            XMLData
                jmsSystemData = eltSystemConfig.getDocumentPart("JMSSystem", false);

            // A JMSSystem element takes precedence: JMSSystem is configured from it, and queue and
            // topic connections use its QueueConnection and TopicConnection elements or
            // GlobalSystem's defaults.
            if (null != jmsSystemData) {

                JMSSystem.initialize(jmsSystemData);

                XMLData
                    connectionData = jmsSystemData.getDocumentPart("QueueConnection", false);

                if (null != connectionData)
                    initializeQueueConnection(new JMSRequestParameters(connectionData));
                else
                    initializeQueueConnection();

                connectionData = jmsSystemData.getDocumentPart("TopicConnection", false);
                if (null != connectionData)
                    initializeTopicConnection(new JMSRequestParameters(connectionData));
                else 
                    initializeTopicConnection();
            }
            else {
                // get event broker configuration
                
                XMLData
                    proxyConfig = proxyListConfig.getDocumentPart(
                                        new XMLDataPathElement("EngineProxy", "name", eventBrokerName)),
                    eventBrokerbootStrapData = null;
                                        
                // The EventBroker element is taken from the EngineProxy entry whose name matches;
                // a missing entry or element gives an empty XMLData, so every default below
                // applies.
                if (null != proxyConfig)
                    eventBrokerbootStrapData = proxyConfig.getDocumentPart("EventBroker", false);
                    
                if (eventBrokerbootStrapData == null)
                    eventBrokerbootStrapData = new XMLData();
                
                // set event broker configuration 'defaults'
                
                if (!eventBrokerbootStrapData.isAttributeSet("name"))
                    eventBrokerbootStrapData.setAttributeValue("name", eventBrokerName);                
                
                // isEndPoint defaults to true unless ELTEngineUtil reports that this proxy routes
                // messages.
                if (!eventBrokerbootStrapData.isAttributeSet("isEndPoint"))
                    eventBrokerbootStrapData.setAttributeValue("isEndPoint", 
                        !ELTEngineUtil.isProxyRoutingMessages(eventBrokerName, proxyListConfig));                
                
                // Each implementation class attribute is defaulted only when the attribute is
                // unset and the matching default constant is non-null; the session variants reuse
                // the same defaults.
                if (!eventBrokerbootStrapData.isAttributeSet("multiBinManagerImplClass") && 
                            null != ELTEngineDefs.DFLT_EVENT_BROKER_MULTI_BIN_MANAGER_IMPL_CLASS) {
                    eventBrokerbootStrapData.setAttributeValue("multiBinManagerImplClass",
                        ELTEngineDefs.DFLT_EVENT_BROKER_MULTI_BIN_MANAGER_IMPL_CLASS);
                }    
                
                if (!eventBrokerbootStrapData.isAttributeSet("binAssignerImplClass") && 
                            null != ELTEngineDefs.DFLT_EVENT_BROKER_BIN_ASSIGNER_IMPL_CLASS) {
                    eventBrokerbootStrapData.setAttributeValue("binAssignerImplClass",
                        ELTEngineDefs.DFLT_EVENT_BROKER_BIN_ASSIGNER_IMPL_CLASS);
                }    
                
                if (!eventBrokerbootStrapData.isAttributeSet("binFactoryImplClass") && 
                            null != ELTEngineDefs.DFLT_EVENT_BROKER_BIN_FACTORY_IMPL_CLASS) {
                    eventBrokerbootStrapData.setAttributeValue("binFactoryImplClass",
                        ELTEngineDefs.DFLT_EVENT_BROKER_BIN_FACTORY_IMPL_CLASS);
                }    
                
                if (!eventBrokerbootStrapData.isAttributeSet("sessionMultiBinManagerImplClass") &&
                            null != ELTEngineDefs.DFLT_EVENT_BROKER_MULTI_BIN_MANAGER_IMPL_CLASS) {
                    eventBrokerbootStrapData.setAttributeValue("sessionMultiBinManagerImplClass",
                        ELTEngineDefs.DFLT_EVENT_BROKER_MULTI_BIN_MANAGER_IMPL_CLASS);
                }    
                        
                if (!eventBrokerbootStrapData.isAttributeSet("sessionBinAssignerImplClass") &&
                            null != ELTEngineDefs.DFLT_EVENT_BROKER_BIN_ASSIGNER_IMPL_CLASS) {
                    eventBrokerbootStrapData.setAttributeValue("sessionBinAssignerImplClass",
                        ELTEngineDefs.DFLT_EVENT_BROKER_BIN_ASSIGNER_IMPL_CLASS);
                }    
                        
                if (!eventBrokerbootStrapData.isAttributeSet("sessionBinFactoryImplClass") &&
                            null != ELTEngineDefs.DFLT_EVENT_BROKER_BIN_FACTORY_IMPL_CLASS) {
                    eventBrokerbootStrapData.setAttributeValue("sessionBinFactoryImplClass",
                        ELTEngineDefs.DFLT_EVENT_BROKER_BIN_FACTORY_IMPL_CLASS);
                }    

                JMSRequestParameters
                    requestParams = new JMSRequestParameters(eventBrokerbootStrapData);
                
                // The full EventBroker config is attached to the request so the topic connection
                // setup can see all of it, not only the connection parameters.
                requestParams.setSupplementaryData(eventBrokerbootStrapData);
                initializeTopicConnection(requestParams);
                // Checked after the topic connection is set up, since that is when the event
                // broker is expected to be in place.
                defineEventBrokerConnectionsOnDemand_ = EventService.getEventBroker() instanceof ESEventBroker;
                retVal = true;
            }
        }
        else {
            // With no event broker, both connections adopt GlobalSystem's, topic first.
            initializeTopicConnection();
            initializeQueueConnection();
        }
        
        return retVal;
    }

    // (private) static inner classes:

    private static class UnInitializer implements IUninitializer {

        /**
         * Closes only connections this class owns, meaning those that are not the same object as
         * GlobalSystem's, along with their default sessions; topic and queue are handled in
         * separate try blocks, so a failure closing one does not skip the other.
         */
        public final void uninitialize() {

            try {
                if (null != ELTSystem.TopicConnection_ &&
                    GlobalSystem.getTopicConnection() != ELTSystem.TopicConnection_) {

                    if (null != ELTSystem.DefaultTopicSession_)
                        ELTSystem.DefaultTopicSession_.close();

                    ELTSystem.TopicConnection_.close();
                }
            }
            catch (JMSException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }

            try {
                if (null != ELTSystem.QueueConnection_ &&
                    GlobalSystem.getQueueConnection() != ELTSystem.QueueConnection_) {

                    if (null != ELTSystem.DefaultQueueSession_)
                        ELTSystem.DefaultQueueSession_.close();

                    ELTSystem.QueueConnection_.close();
                }
            }
            catch (JMSException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }

            getLogFacility().info().write(2, new Object[]{
                "ELTSystem completed uninitialize."});
        }
    }

    // private static methods
    
	private static int getVersionAsInt(final String s) {
        
        // Packs major and minor as (major << 16) + minor: "3.7" gives 196615, "3" gives 196608,
        // and "3.7.2" equals "3.7"; a null or non-numeric string gives 0.
        int 
            f1, 
            f2;
	            
		try {
			
			f1 = 0; f2 = 0;
			
			StringTokenizer 
				st = new StringTokenizer(s, ".");
			
			if (st.hasMoreTokens())
				f1 = Integer.parseInt(st.nextToken());
			
			if (st.hasMoreTokens())
				f2 = Integer.parseInt(st.nextToken());
		}
		catch (Exception ex) {
			return 0;
		}
		
		return (f1 << 16) + f2;
	}
    
    /**
     * Keeps only tags that exist in the field metadata for a supported protocolVersion; a null or
     * unsupported version returns the array unchanged. Removing 142 from {49, 142, 56} leaves {49,
     * 56}.
     */
    private static int[] removeUnsatisfactoryTags(int[] fields, final String protocolVersion) {
                
        if (protocolVersion != null && protocol().isVersionSupported(protocolVersion)) {
            
            // The loop walks this reference to the original array while fields is replaced on each
            // removal, so shrinking fields does not shift the indexes being read.
            int[]
                fieldsCopy = fields;

            FieldsMetaData
                fieldsData = protocol().getFieldsMetaData(protocolVersion);

            for (int i = 0; i < fieldsCopy.length; i++) {

                int fieldTag = fieldsCopy[i];

                if (!fieldsData.fieldExists(fieldTag))
                    fields = UtilityFunctions.excludeFromArray(fields, new int[] {fieldTag});
            }
        }

        return fields;
    }

    // (private) static variables:

    private static boolean
        Initialized_ = false;
        
    private static ELTSystemContext
        SystemContext_;

    private static IELTProtocol
        Protocol_;

    private static Configurator
        ConfigProperties_;

    private static XMLData
        ConfigData_;

    private static ILogFacility
        LogFacility_;

    /**
     * Long.MIN_VALUE makes the first getter call recompute the boundaries.
     */
    private static long
        StartOfNextTradingDay_ = Long.MIN_VALUE;

    private static java.text.SimpleDateFormat
        StartOfDayFormater_,
        DateFormater_;

    private static Date
        TradingDayStartTime_;

    /**
     * Both the GMT calendar used to compute trading-day boundaries and the lock guarding them.
     */
    private static Calendar
        CalendarForTradingDayStartTime_ =
            new GregorianCalendar(TimeZone.getTimeZone("GMT")) ;

    private static ELTEngineProxy
        EngineProxy_;

    private static IELTEngineManager
        EngineManager_;

    private static ELTRoutingInfo
        RoutingInfo_;

    private static Version
        Version_;

    private static String
        FixMetaDataResourceName_,
        FixmlResourceName_;

    /**
     * The metadata and FIXML data come from initMetadata(); EngineManagerConfig_ and
     * MessageLogTableConfig_ are set only on the engine manager path.
     */
    private static XMLData
        FixMetaData_,
        FixmlData_,
        EngineManagerConfig_,
        MessageLogTableConfig_;

    /**
     * Set by the connection initializers according to whether the connection is an event-service
     * connection.
     */
    private static boolean
        IsQueueProviderES_,
        IsTopicProviderES_;

    /**
     * May be GlobalSystem's connection or one opened here; the UnInitializer closes it only in the
     * latter case.
     */
    private static QueueConnection
        QueueConnection_;

    private static TopicConnection
        TopicConnection_;

    private static QueueSession
        DefaultQueueSession_;

    private static TopicSession
        DefaultTopicSession_; 

    private static JMSDestinationNameFactory
        QueueDestNameFactory_,
        TopicDestNameFactory_;
  
    private static JMSQueueMethodInvocationRouter
        QueueMethodInvocationRouter_;
    
    private static JMSTopicMethodInvocationRouter
        TopicMethodInvocationRouter_;

    /**
     * Written only in initializeEventBroker(); it stays false on every other path.
     */
    private static boolean
        defineEventBrokerConnectionsOnDemand_;

    // (public) static final variables:

    // FIX header tags that may be edited
    public static final int[] EDITABLE_HEADER_FIELDS =  {
                                115, 116, 128, 129, 142, 143, 144, 145, 97, 370, 49, 50, 56, 57
                                };

    // FIX trailer tags that may be edited
    public static final int[] EDITABLE_TRAILER_FIELDS = {89};
}
