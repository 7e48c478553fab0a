/*
 * Holds the order management subsystem as one set of static state and builds it from bootstrap
 * XML. initialize() sets up the log facility, the layered properties and the run mode (nondistr,
 * central, satellite or static). It then builds portfolio data, the ORB components, the database,
 * the message dictionary with its observers and the peer, then the JMS queue and topic connections
 * and some field value lists. The mode picks both the default flags and which parts get built, and
 * static mode stops before the dictionary, threads and peer exist. Other code then reads this
 * state through the getters, and UnInitializer closes the JMS connections this class opened.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.corba.Orb;
import com.zalrizo.corba.OrbObjectLocator;
import com.zalrizo.corba.OrbObjectLocatorException;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.IELTProtocol;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.IELTMessageObserver;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.ofs.components.OFSSpecialReportProvider;
import com.zalrizo.eltrader.ofs.components.merger.OFSRequestMerger;
import com.zalrizo.eltrader.ofs.components.postprocessor.OFSRequestConfirmer;
import com.zalrizo.eltrader.ofs.components.router.OFSMessageRouter;
import com.zalrizo.eltrader.ofs.components.sphandler.OFSSpecialHandler;
import com.zalrizo.eltrader.ofs.components.validator.OFSRequestValidator;
import com.zalrizo.eltrader.oms.export.OMSReportExport;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldFactory;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.eltrader.oms.field.xml.OMSBusinessFieldsXMLData;
import com.zalrizo.eltrader.oms.orb.IOMSComponent;
import com.zalrizo.eltrader.oms.orb.IOMSComponentHelper;
import com.zalrizo.eltrader.oms.orb.OMSComponent;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.jms.JMSDestinationNameFactory;
import com.zalrizo.jms.JMSRequestParameters;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.OrbUserTicket;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.BadRegistryFileException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventHandler;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.Version;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.log.LogFacilityManager;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

import org.omg.CORBA.portable.Skeleton;

public class OMSystem {

  /**
   * Lazy caches filled by getAllPossibleLevelIds and getAllPossibleLevelNames; nothing in this
   * class resets them, so grouping fields set up after the first call do not show up in later
   * results.
   */
  static String LevelNames_[] = null;
  static int LevelIds_[] = null;
  private static Version         Version_;

  /**
   * Built in initialize(XMLData) unless the mode is static and no oms_database property is set, so
   * in that case db() and fieldMetaDataSet() have no database to use.
   */
  private static OMSdb           Db_;
  private static OMSMessageDictionary      Md_;
  private static OMSPortfolioHierarchy     PfHi_;
  private static OMSPortfolioSetup         PfSetup_;
  private static OMSPeer         OmsPeer_;

  private static XMLData               ConfigData_;

  private static IEventHandler            PortfolioRouter_;

  /**
   * The component that requests are sent to: the one found through the ORB for an OutwardAdapter,
   * otherwise the local one; it is null when neither adapter is configured or the lookup failed.
   */
  private static IOMSComponent        OMSComponent_;
  /**
   * The component this process serves, created only when the bootstrap has an InwardAdapter.
   */
  private static OMSComponent         LocalOMSComponent_;

  /**
   * Name of the resource initializePortfolioInfo loaded portfolio data from; getPortfolioSetupData
   * reads that resource again on each call.
   */
  private static String PfConfigDataResource_;
  private static XMLData                       PfHiData_;
  private static Configurator                   ConfigProperties_;
  private static ILogFacility                    LogFacility_;
  /**
   * Field tags parsed from the unwanted_msg_field_tags property; the array is empty when the
   * property is absent or any entry does not parse.
   */
  private static int UnwantedMsgFieldTags_[];
  private static IELTMessageObserver      MessageDictionaryPostprocessor_;
  private static OFSMessageRouter MessageRouter_;
  private static OFSRequestValidator              RequestValidator_;
  private static OFSSpecialHandler SpecialHandler_;
  private static OFSRequestMerger                 RequestMerger_;
  /**
   * Both threads exist only outside static mode, and DbUpdateThread_ only when WriteToDb_ was true
   * at that point.
   */
  private static ObserversThread         ObserversThread_;
  private static DbUpdateThread          DbUpdateThread_;

  private static OMSEngineConnectionInfo         EngineConnectionInfo_;

  private static IEventListener MessageDictionaryPreprocessor_;
  private static IEventListener EnginePreprocessor_;

  /**
   * Read and changed only inside the synchronized static methods, so every access holds the
   * OMSystem class lock.
   */
  private static int MessageId_ = 0;
  /**
   * These flag defaults are overwritten by the setFlagsFor* preset of the mode and then by any
   * matching property, in that order.
   */
  private static boolean WriteToDb_ = true;
  private static boolean TreeGrowingMode_ = true;
  private static boolean CacheTradeNodes_ = true;
  private static boolean UpdateObserversInSeparateThread_ = true;
  private static boolean UpdateDbInSeparateThread_ = true;
  private static boolean CacheMessages_ = true;
  private static boolean AlwaysEvaluateInMemory_ = false;
  private static boolean InstantiateLockMgr_ = false;
  private static boolean RouteMessages_ = false;
  private static boolean CheckExecutionReports_ = false;
  private static boolean MergeRequests_ = false;
  private static boolean GenerateInternalConfirmations_ = true;
  private static boolean AllowZeroFills_ = false;

  private static OFSSpecialReportProvider SpecialReportProvider_;
  private static boolean UseSpecialReportProvider_;
  private static boolean UseSpecialHandler_ = false;
  private static IOMSIndexProvider IndexProvider_;
  private static IOMSCurrencyInfoProvider CurrencyProvider_;
  /**
   * The only provider with a default instance; the index and currency providers stay null until
   * their setters are called.
   */
  private static IOMSMarketSymbolsProvider MarketSymbolsProvider_ = new DefaultMarketSymbolsProvider();

  private static boolean AsClient_ = false;
  private static boolean RemoteEngine_ = false;
  /**
   * Replaced by the oms_expected_number_of_messages property, default 1000, before the message
   * dictionary is sized with it.
   */
  private static int MsgsExpected_ = 100;

  /**
   * Compared as an exact string by the is*Mode methods; a value matching none of them gets the
   * nondistr flags in initialize(XMLData), yet isNonDistributedMode() returns false for it.
   */
  private static String Mode_ = "nondistr";
  private static boolean EngineNotificationInSeparateThread_ = true;

  private static boolean persistInternalNotifications_ = true;

  /**
   * Set true when the matching connection is an ESConnection; updated each time a connection is
   * obtained.
   */
  private static boolean isQueueProviderES_;
  private static boolean isTopicProviderES_;

  /**
   * These connections and sessions may be the same objects GlobalSystem holds; UnInitializer
   * closes them only when they are not.
   */
  private static QueueConnection         QueueConnection_;
  private static TopicConnection         TopicConnection_;
  private static QueueSession        DefaultQueueSession_;
  private static TopicSession        DefaultTopicSession_;

  private static JMSDestinationNameFactory             QueueDestNameFactory_;
  private static JMSDestinationNameFactory             TopicDestNameFactory_;

  private static boolean Trace_ = false;

  public static final void initialize() throws BadConfigFileException, BadConfigInfoException, SQLException {
    // Registered first, so GlobalSystem can run UnInitializer on shutdown for whatever connections
    // the steps below go on to open.
    GlobalSystem.registerUninitializer(new UnInitializer());

    XMLData thisBootstrapData = 
      GlobalSystem.getBootstrapConfigData().getDocumentPart(new XMLDataPathElement("OMSystem"));

    String logFacilityName = thisBootstrapData.getAttributeStringValue("logFacilityName", null);
    // Must be set before any getLogFacility() call, because every later step, including the catch
    // blocks, logs through it.
    LogFacility_ = LogFacilityManager.getLogFacility(logFacilityName);
    
    // Publishers start here only if a global topic connection already exists; otherwise
    // initializeTopicConnection starts them once it has a connection.
    if (null != GlobalSystem.getTopicConnection()) {
      LogFacility_.initializePublishers();
    }

    // The properties come from the named resource together with ELTSystem's properties, or from
    // ELTSystem's alone when no resource is given.
    String propertyFile = thisBootstrapData.getAttributeStringValue("propertiesResource", null);
    if (propertyFile != null) {
      ConfigProperties_ = new Configurator(propertyFile, ELTSystem.getConfigProperties());
    } else {
      ConfigProperties_ = new Configurator(ELTSystem.getConfigProperties());
    }
    
    String configDataFile = thisBootstrapData.getAttributeStringValue("configDataResource", null);
    if (configDataFile != null) {
      ConfigData_ = new XMLData(configDataFile);
    } else {
      // The EMPTY_DOCUMENT sentinel is later compared by identity to decide whether engine
      // connection info is created.
      ConfigData_ = XMLData.EMPTY_DOCUMENT;
    }
    
    // The bootstrap mode is written into the properties so that mode checks here and property
    // reads elsewhere see the same value.
    Mode_ = thisBootstrapData.getAttributeStringValue("omsMode", "nondistr");
    ConfigProperties_.setPropertyValue("oms_mode", Mode_);
    
    String businessFieldsFile = thisBootstrapData.getAttributeStringValue("reportFieldsMetaDataResource", null);
    if (businessFieldsFile != null) {
      ConfigProperties_.setPropertyValue("reportFieldsMetaDataResource", businessFieldsFile);
    }
    
    // isClient defaults to true and drives two properties that are read later:
    // oms_client_broker_mode sets AsClient_ and oms_peer sets the engine client flag. For example,
    // isClient="false" gives "broker" and "server", so makeExecutionId then appends "@" and the
    // comp id.
    boolean omsAsClient = thisBootstrapData.getAttributeBooleanValue("isClient", true);
    ConfigProperties_.setPropertyValue("oms_client_broker_mode", omsAsClient ? "client" : "broker");
    ConfigProperties_.setPropertyValue("oms_peer", omsAsClient ? "client" : "server");

    if (ConfigProperties_.isPropertySet("oms_mode")) {
      Mode_ = ConfigProperties_.getPropertyStringValue("oms_mode", null);
    }

    // Only non-distributed and central modes read portfolio data from a resource at this point.
    // Static mode does it later only without an OMS component, and static or satellite
    // with a component fetch it remotely.
    if (isNonDistributedMode() || isCentralMode()) {
      initializePortfolioInfo();
    }
    
    XMLData omsComponentBootstrapData =
      thisBootstrapData.getDocumentPart(new XMLDataPathElement("OMSComponent"));
    String satelliteName = null;
    if (omsComponentBootstrapData != null) {
      {
        XMLData omsComponentAdapter =
          omsComponentBootstrapData.getDocumentPart(new XMLDataPathElement("InwardAdapter"));
        if (omsComponentAdapter != null) {
          // Only satellite mode supplies a default name, taken from the global bootstrap name;
          // other modes must name the InwardAdapter or a BadConfigFileException stops startup.
          if (isSatelliteMode()) {
            satelliteName = GlobalSystem.getBootstrapConfigData().getAttributeStringValue("name");
          }

          String name = omsComponentAdapter.getAttributeStringValue("name", satelliteName);
          if (name == null) {
            throw new BadConfigFileException("OMSComponent has to be named");
          }
          LocalOMSComponent_ = new OMSComponent(name);  
        }
      }
      {
        XMLData omsComponentAdapter =
          omsComponentBootstrapData.getDocumentPart(new XMLDataPathElement("OutwardAdapter"));
        if (omsComponentAdapter != null) {
          try {
            // A failed lookup is only logged and leaves OMSComponent_ null, which skips the
            // registration below and the remote client config fetch in initialize(XMLData).
            OMSComponent_ = (IOMSComponent) OrbObjectLocator.lookup(IOMSComponentHelper.class,
                                                                    omsComponentAdapter.getAttributeStringValue("name"),
                                                                    Orb.getORB());
          } catch (OrbObjectLocatorException ex) {
            getLogFacility().error().write(ex);
          }
        }
        else {
          // With no OutwardAdapter the local component is used for both roles, and this is null if
          // there was no InwardAdapter either.
          OMSComponent_ = LocalOMSComponent_;
        }
      }
      if (null != LocalOMSComponent_ && null != OMSComponent_) {
        // Registers the local component's object name with whatever OMSComponent_ refers to. When
        // there is no OutwardAdapter, that is the local component itself.
        OMSComponent_.registerOMSComponent(((Skeleton) LocalOMSComponent_)._object_name());
      }
    }

    // Initialize OMS specific logic and structures
    initialize(thisBootstrapData);

    XMLData jmsSystemData = thisBootstrapData.getDocumentPart("JMSSystem", false);
    if (null != jmsSystemData) {
      JMSSystem.initialize(jmsSystemData);

      XMLData connectionData = jmsSystemData.getDocumentPart("QueueConnection", false);
      if (null != connectionData) {
        // A QueueConnection child in the JMSSystem data gives explicit parameters; without one the
        // connection falls back to the one GlobalSystem already holds.
        initializeQueueConnection(new JMSRequestParameters(connectionData));
      }
      else {
        initializeQueueConnection();
      }

      connectionData = jmsSystemData.getDocumentPart("TopicConnection", false);
      if (null != connectionData) {
        initializeTopicConnection(new JMSRequestParameters(connectionData));
      }
      else {
        initializeTopicConnection();
      }
    }
    else {
      initializeQueueConnection();
      initializeTopicConnection();
    }

    // This runs after initialize(XMLData), so in static or satellite mode with a component the
    // lists may already hold values copied from the central configuration.
    Configurator config = getConfigProperties();
    if (config != null) {
      String[] values = config.getPropertyArrayValue("transactionDestinationsExposedToUser", (String[])null);
      int length = 0;
      if (values != null && (length = values.length) > 0) {
        // Each configured value is added to field tag 5601, with the same string passed for both
        // arguments; unlike fillMetadataFromArray, existing entries are kept and only the default
        // protocol metadata changes.
        AbstractFieldMetaData meta = ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(5601);
        for (int i=0; i < length; i++) {
          meta.addValueInfo(values[i], values[i]);
        }
      }
      values = config.getPropertyArrayValue("order_sender_list", (String[])null);
        length = 0;
      if (values != null && (length = values.length) > 0) {
        // Same as above for field tag 5600 and the order_sender_list property.
        AbstractFieldMetaData meta = ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(5600);
        for (int i=0; i < length; i++) {
          meta.addValueInfo(values[i], values[i]);
        }
      }
    }
  }

  private static void initialize(XMLData thisBootstrapData) throws BadConfigFileException, 
    BadConfigInfoException, SQLException {
    
    // initialize database
    if ((!isStaticMode() || ConfigProperties_.isPropertySet("oms_database")) && null == Db_) {
      Db_ = new OMSdb(ConfigProperties_);
    }

    // initialize ELTSystem
    ELTSystem.initialize();

    // The mode preset must come before the property reads below, so that an explicit property
    // overrides the preset.
    if (isStaticMode()) {
      setFlagsForStatic();
    }
    else if (isCentralMode()) {
      setFlagsForCentral();
    }
    else if (isSatelliteMode()) {
      setFlagsForSatellite();
    }
    else { // nondistr
      setFlagsForNonDistributed();
    }

    // read config properties
    WriteToDb_ = ConfigProperties_.getPropertyBooleanValue("oms_write_to_database", WriteToDb_);
    if (ConfigProperties_.isPropertySet("oms_cache_trade_nodes")) {
      CacheTradeNodes_ = ConfigProperties_.getPropertyBooleanValue("oms_cache_trade_nodes");
    }
    // The key is matched exactly as written, so configuration files must use this spelling.
    if (ConfigProperties_.isPropertySet("oms_tree_groving_mode")) {
      TreeGrowingMode_ = ConfigProperties_.getPropertyBooleanValue("oms_tree_groving_mode");
    }
    if (ConfigProperties_.isPropertySet("oms_update_observers_in_separate_thread")) {
      UpdateObserversInSeparateThread_ = ConfigProperties_.getPropertyBooleanValue("oms_update_observers_in_separate_thread");
    }
    if (ConfigProperties_.isPropertySet("oms_update_database_in_separate_thread")) {
      UpdateDbInSeparateThread_ = ConfigProperties_.getPropertyBooleanValue("oms_update_database_in_separate_thread");
    }
    if (ConfigProperties_.isPropertySet("oms_cache_messages")) {
      CacheMessages_ = ConfigProperties_.getPropertyBooleanValue("oms_cache_messages");
    }
    if (ConfigProperties_.isPropertySet("oms_route_messages")) {
      RouteMessages_ = ConfigProperties_.getPropertyBooleanValue("oms_route_messages");
    }
    if (ConfigProperties_.isPropertySet("oms_check_execution_reports")) {
      CheckExecutionReports_ = ConfigProperties_.getPropertyBooleanValue("oms_check_execution_reports");
    }
    if (ConfigProperties_.isPropertySet("oms_use_special_handler")) {
      UseSpecialHandler_ = ConfigProperties_.getPropertyBooleanValue("oms_use_special_handler");
    }
    if (ConfigProperties_.isPropertySet("oms_merge_requests")) {
      MergeRequests_ = ConfigProperties_.getPropertyBooleanValue("oms_merge_requests");
    }
    if (ConfigProperties_.isPropertySet("oms_use_special_report_provider")) {
      UseSpecialReportProvider_ = ConfigProperties_.getPropertyBooleanValue("oms_use_special_report_provider");
    }
    if (ConfigProperties_.isPropertySet("oms_generate_internal_confirmations")) {
      GenerateInternalConfirmations_ = ConfigProperties_.getPropertyBooleanValue("oms_generate_internal_confirmations");
    }
    if (ConfigProperties_.isPropertySet("oms_allow_zero_fills")) {
      AllowZeroFills_ = ConfigProperties_.getPropertyBooleanValue("oms_allow_zero_fills");
    }

    // Tree growing mode needs cached trade nodes, so caching is forced on; for example,
    // oms_cache_trade_nodes=false with tree growing still on logs a warning and ends with caching
    // true.
    if (TreeGrowingMode_ && !CacheTradeNodes_) {
      getLogFacility().warning().write("CacheTradeNodes_  will be set on because of TreeGrowingMode ");
      CacheTradeNodes_ = true;
    }
    // These two do not depend on the mode and always take the property value or the fixed default
    // shown.
    AlwaysEvaluateInMemory_ = ConfigProperties_.getPropertyBooleanValue("oms_always_evaluate_in_memory", false);
    persistInternalNotifications_ = ConfigProperties_.getPropertyBooleanValue("oms_persist_internal_notifications", true);

    // Static mode with no component reads portfolio data from the resource here, because
    // initialize() skipped it for this mode.
    if (isStaticMode() && OMSComponent_ == null) {
      initializePortfolioInfo();
    }

    // Identity comparison with the EMPTY_DOCUMENT sentinel, so engine connection info exists only
    // when "configDataResource" was given.
    if (getConfigData() != XMLData.EMPTY_DOCUMENT) {
      setEngineConnectionInfo(new OMSEngineConnectionInfo());
    }

    // Satellite or static mode with a component gets its lists and portfolio data from the
    // component's client config. A failed call is only logged, and setup carries on with whatever
    // clientConfigData then holds.
    if ((isStaticMode() || isSatelliteMode()) && OMSComponent_ != null) {
      Configurator clientConfigData = new Configurator();
      // The ticket copies the session id and user id of the global user ticket, and the same user
      // id is passed again as the last argument.
      OrbUserTicket ticket = new OrbUserTicket(GlobalSystem.getUserTicket().getSessionId(), 
          GlobalSystem.getUserTicket().getUserId());
      try {
        clientConfigData.loadFromString(OMSComponent_.getClientConfigData(ticket, "", GlobalSystem.getUserTicket().getUserId()));
      } catch (OrbException ex) {
        getLogFacility().warning().write(ex);
      }

      // init config properties
      String[] execBrokerList = clientConfigData.getPropertyArrayValue("execbroker_list", (String[])null);
      if (execBrokerList != null) {
        ConfigProperties_.setPropertyValue("execbroker_list", execBrokerList);
      }
      String[] custodianList = clientConfigData.getPropertyArrayValue("custodian_list", (String[])null);
      if (custodianList != null) {
        ConfigProperties_.setPropertyValue("custodian_list", custodianList);
      }
      String[] orderSenderList = clientConfigData.getPropertyArrayValue("order_sender_list", (String[])null);
      if (orderSenderList != null) {
        ConfigProperties_.setPropertyValue("order_sender_list", orderSenderList);
      }
      String[] adjustableOrderFields = clientConfigData.getPropertyArrayValue("adjustableOrderFields", (String[])null);
      if (adjustableOrderFields != null) {
        ConfigProperties_.setPropertyValue("adjustableOrderFields", adjustableOrderFields);
      }
      String[] orderDestinationList = clientConfigData.getPropertyArrayValue("transactionDestinationsExposedToUser", (String[])null);
      if (orderDestinationList != null) {
        ConfigProperties_.setPropertyValue("transactionDestinationsExposedToUser", orderDestinationList);
      }
      String[] internalOrderDestinationList =
        clientConfigData.getPropertyArrayValue("internalTransactionDestinationsExposedToUser", (String[])null);
      if (internalOrderDestinationList != null) {
        ConfigProperties_.setPropertyValue("internalTransactionDestinationsExposedToUser", internalOrderDestinationList);
      }

      // init portfolio hierarchy
      String pfHi = clientConfigData.getPropertyStringValue("PortfolioHierarhy");
      if (pfHi != null && pfHi.length() != 0) {
        PfHi_ = new OMSPortfolioHierarchy();
        PfHi_.load(XMLData.valueOf(pfHi));
      } else {
        getLogFacility().warning().write("FAILED TO LOAD PORTFOLIO HIERARCHY");
      }
      // init portfolio setup
      PfSetup_ = new OMSPortfolioSetup(PfHi_, GlobalSystem.getUserTicket());
      String pfSetupData = clientConfigData.getPropertyStringValue("PortfolioSetup", null);
      if (pfSetupData != null && pfSetupData.length() != 0) {
        PfSetup_.load(XMLData.valueOf(pfSetupData));
      } else {
        getLogFacility().warning().write("FAILED TO LOAD PORTFOLIO SETUP");
      }
    }

    // A bad XML document becomes a BadConfigFileException with the resource name and cause, which
    // stops initialization.
    String xmlFieldsFileURL = ConfigProperties_.getPropertyStringValue("reportFieldsMetaDataResource", null);
    if (xmlFieldsFileURL != null) {
      try {
        XMLData xmlDoc = new XMLData(xmlFieldsFileURL);
        if (xmlDoc == null) {
          throw new BadConfigFileException("OMSBusinessFieldsMetaData cannot be read from DIRECTORY: "+
                                           '"'+xmlFieldsFileURL+"\" resource not exist"); // NOI18N
        }
        OMSBusinessFieldsXMLData fieldsFromXML = new OMSBusinessFieldsXMLData(xmlDoc);
        OMSBusinessFieldsMetaData.initialize(fieldsFromXML);
      }
      catch (XMLBadDataException ex) {
        throw new BadConfigFileException("OMSBusinessFieldsMetaData cannot be initialized with file "+
                                         '"'+xmlFieldsFileURL+"\" - such error occured:\n"+ // NOI18N
                                         ex);
      }
    }
    // Valid portfolio values come from portfolioSetup(), so this must run after the setup is
    // loaded above.
    if (OMSBusinessFieldsMetaData.isInitialized()) {
      OMSBusinessFieldFactory.initialize();
      OMSBusinessFieldsMetaData.initializeValidPortfolioValues(portfolioSetup());
    }

    // Runs after the remote lists are copied, so broker and custodian values from the central
    // configuration reach the protocol metadata.
    adjustFieldsMetaData();

    // Tags are parsed from last to first; any entry that does not parse drops the whole list. For
    // example, "35,abc" logs the error and leaves an empty array.
    String[] tagsStringArray = ConfigProperties_.getPropertyArrayValue("unwanted_msg_field_tags", new String[] {});
    UnwantedMsgFieldTags_ = new int[tagsStringArray.length];
    try {
      for (int i = tagsStringArray.length - 1; i >= 0; i--) {
        UnwantedMsgFieldTags_[i] = Integer.valueOf(tagsStringArray[i]).intValue();
      }
    }
    catch (Exception e) {
      getLogFacility().error().write(0, e);
      UnwantedMsgFieldTags_ = new int[] {};
    }

    // Derived from oms_client_broker_mode, which initialize() set from isClient; this decides the
    // execution id format.
    AsClient_ = ConfigProperties_.getPropertyStringValue("oms_client_broker_mode", "client").equals("client");
    // Static mode stops here, so the message dictionary, threads, peer and OFS components stay
    // null and their getters return null.
    if (isStaticMode()) {
      return;
    }

    int n = ConfigProperties_.getPropertyIntValue("oms_expected_number_of_messages", 1000);
    MsgsExpected_ = n;
    // The dictionary is sized with the expected message count and told whether to cache messages.
    Md_ = new OMSMessageDictionary(MsgsExpected_, CacheMessages_);

    // Builders are registered by class name for each transaction type number.
    Md_.registerTransactionType(9013/* Trade */, "com.zalrizo.eltrader.oms.TradeBuilder");
    Md_.registerTransactionType(8201/* XT */, "com.zalrizo.eltrader.oms.XTBuilder");
    Md_.registerTransactionType(9016/* Allocation */, "com.zalrizo.eltrader.oms.OMSAllocationBuilder");
    Md_.registerTransactionType(9018/* AccountAllocation */, "com.zalrizo.eltrader.oms.OMSAccountAllocationBuilder");
    Md_.registerTransactionType(9020/* OMS IOI */, "com.zalrizo.eltrader.oms.OMSIOIBuilder");

    // Db_ is always non-null here, because outside static mode the database is built at the start
    // of this method.
    Db_.initMd(ConfigProperties_, Md_);

    // The flag chosen by preset and property decides whether updates run on their own thread;
    // dbUpdateThread() stays null when database writes are off, as in the satellite preset.
    ObserversThread_ = new ObserversThread(UpdateObserversInSeparateThread_);
    if (WriteToDb_) {
      DbUpdateThread_ = new DbUpdateThread(UpdateDbInSeparateThread_);
    }

    boolean engineAsClient = ConfigProperties_.getPropertyStringValue("oms_peer", "client").equals("client");
    // Any oms_engine value other than "local" marks the engine as remote.
    RemoteEngine_ = !ConfigProperties_.getPropertyStringValue("oms_engine", "local").equals("local");
    EngineNotificationInSeparateThread_ = ConfigProperties_.getPropertyBooleanValue("oms_engine_notification_in_separate_thread", true);
    boolean useEngine = ConfigProperties_.getPropertyBooleanValue("use_engine", true);
    
    XMLData internalInfoServerConfigData = 
      thisBootstrapData.getDocumentPart("OMSInternalInfoServer", false);

    String eventServicePublisherPreprocessor = null;
    
    // Internal info must be read before the peer is created, because it supplies the publisher
    // preprocessor name passed to it.
    if (internalInfoServerConfigData != null) {
      OMSInternalInfo.initialize(internalInfoServerConfigData);
      eventServicePublisherPreprocessor = 
        internalInfoServerConfigData.getAttributeStringValue("eventServicePublisherPreprocessor", null);
    }
    
    XMLData reportExportServerConfigData = 
      thisBootstrapData.getDocumentPart("OMSReportExportServer", false);
    
    // Report export starts only when its section is present.
    if (reportExportServerConfigData != null) {
      OMSReportExport.initialize(reportExportServerConfigData);
    }
    
    OmsPeer_ = new OMSPeer(useEngine, engineAsClient, RemoteEngine_, 
                           EngineNotificationInSeparateThread_, eventServicePublisherPreprocessor);

    // Every OFS component below is created only when its flag is on, so its getter may return
    // null.
    if (UseSpecialReportProvider_) {
      SpecialReportProvider_ = new OFSSpecialReportProvider();
    }

    if (RouteMessages_) {
      RequestValidator_ = new OFSRequestValidator();
      // The validator is registered before the router, and the confirmer becomes the
      // post-processor.
      Md_.addObserver(RequestValidator_);
      
      setMessageDictionaryPostprocessor(new OFSRequestConfirmer());

      MessageRouter_ = new OFSMessageRouter();
      // The router handles stored messages before it is added as an observer of new ones.
      MessageRouter_.processPersistentMessages();
      Md_.addObserver(MessageRouter_);
    }

    if (UseSpecialHandler_) {
      SpecialHandler_ = new OFSSpecialHandler();
      Md_.addObserver(SpecialHandler_);
    }

    if (MergeRequests_) {
      RequestMerger_ = new OFSRequestMerger();
      Md_.addObserver(RequestMerger_);
    }
  }

  /**
   * The resource name comes from ConfigData_ first and from the properties second; a load failure
   * is logged and leaves portfolio data unset.
   */
  private static void initializePortfolioInfo() {
    XMLData pfConfigData = null;
    PfConfigDataResource_ = ConfigData_.getAttributeStringValue("portfolioConfigDataResource", null);
    if (PfConfigDataResource_ == null) {
      PfConfigDataResource_ = ConfigProperties_.getPropertyStringValue("portfolioConfigDataResource", null);
    }

    if (PfConfigDataResource_ != null) {
      try {
        pfConfigData = new XMLData(PfConfigDataResource_);
      } catch (Exception ex) {
        getLogFacility().warning().write(ex);
      }
    }
    if (pfConfigData != null) {

      // The raw hierarchy XML is kept in PfHiData_ for getPortfolioHierarchyData, and every
      // PortfolioSetup part is loaded only when the hierarchy exists.
      PfHiData_ = pfConfigData.getDocumentPart("PortfolioHierarhy");
      if (PfHiData_ != null) {
        PfHi_ = new OMSPortfolioHierarchy();
        PfHi_.load(PfHiData_);

        // The parts are copied into an array through the iterator, with the count taken from its
        // size.
        ISizedIterator iter = pfConfigData.getDocumentPartsByTagName("PortfolioSetup");
        XMLData[] pfSetupsData = new XMLData[iter.size()];
        for (int i = 0; i < iter.size(); i++) {
          pfSetupsData[i] = (XMLData) ((Iterator) iter).next();
        }

        PfSetup_ = new OMSPortfolioSetup(PfHi_, GlobalSystem.getUserTicket());
        PfSetup_.load(pfSetupsData);

      } else {
        getLogFacility().warning().write("OMSPortfolioHierarchy was not initalized during OMSystem.initialize()");
      }
    } else {
      getLogFacility().warning().write("OMSPortfolioHierarchy and OMSPortfolioSetup was not initalized during OMSystem.initialize()");
    }
  }

  /**
   * Replaces the value lists of field tags 76 and 109 with the broker and custodian lists; an
   * absent list leaves that tag as it was.
   */
  private static void adjustFieldsMetaData() {
    Configurator omsConfig = getConfigProperties();

    String[] brokers = omsConfig.getPropertyArrayValue("execbroker_list", (String[])null);
    if (brokers != null) {
      fillMetadataFromArray(76, brokers);
    }

    brokers = omsConfig.getPropertyArrayValue("custodian_list", (String[])null);
    if (brokers != null) {
      fillMetadataFromArray(109, brokers);
    }
  }

  /**
   * Clears the field's value list and refills it so that each value is used as both arguments. The
   * default protocol metadata must have the tag; outside static mode every supported version is
   * also updated where it defines the tag.
   */
  private static void fillMetadataFromArray(int tag, String[] values) {
    IELTProtocol protocol = ELTSystem.protocol();

    FieldsMetaData fieldsMetaData = protocol.getFieldsMetaData();
    AbstractFieldMetaData metadata = fieldsMetaData.getFieldMetaData(tag);
    metadata.removeAllValueInfos();
    for (int i = 0; i < values.length; i++) {
      String value = values[i];
      metadata.addValueInfo(value, value);
    }

    if (!isStaticMode()) {
      String[] versions = protocol.getSupportedVersions();
      for (int i = 0; i < versions.length; i++) {
        fieldsMetaData = protocol.getFieldsMetaData(versions[i]);
        metadata = fieldsMetaData.getFieldMetaData(tag);
        if (metadata != null) {
          metadata.removeAllValueInfos();
          for (int j = 0; j < values.length; j++) {
            String value = values[j];
            metadata.addValueInfo(value, value);
          }
        }
      }
    }
  }

  /**
   * Double-checked creation under the class lock. When this class shares GlobalSystem's connection
   * it also shares GlobalSystem's session; otherwise it creates a non-transacted auto-acknowledge
   * session. A JMSException leaves the session null, so the next call tries again.
   */
  public static final QueueSession getDefaultQueueSession() {
    if (null != QueueConnection_ && null == DefaultQueueSession_) {
      synchronized (OMSystem.class) {
        if (null != QueueConnection_ && null == DefaultQueueSession_) {
          try {
            if (QueueConnection_ == GlobalSystem.getQueueConnection()) {
              DefaultQueueSession_ = GlobalSystem.getDefaultQueueSession();
              getLogFacility().debug().write(2,
                                             new Object[] { "OMSystem is utilizing the default queue session from GlobalSystem."});
            }
            else {
              DefaultQueueSession_ = QueueConnection_.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
              getLogFacility().debug().write(2,
                                             new Object[] { "OMSystem has created a default queue session."});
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

  public static final void initializeQueueConnection() {
    initializeQueueConnection(null);
  }

  /**
   * Does nothing once a connection exists. Explicit parameters open a connection through JMSSystem
   * and also start GlobalSystem with them if it has none; failing that, GlobalSystem's connection
   * is reused.
   */
  public static final void initializeQueueConnection(JMSRequestParameters connectionParams) {
    if (null == getQueueConnection()) {
      try {
        if (null != connectionParams) {
          QueueConnection_ = JMSSystem.getQueueConnection(connectionParams);
          if (null != QueueConnection_ && null == GlobalSystem.getQueueConnection()) {
            GlobalSystem.initializeQueueConnection(connectionParams);
          }
        }
          
        // The connection can only be non-null here if it was just opened with parameters, so the
        // name factory is always asked with non-null parameters.
        if (null != QueueConnection_) {
          QueueDestNameFactory_ = JMSSystem.getDestinationNameFactory(connectionParams);
          isQueueProviderES_ = (QueueConnection_ instanceof ESConnection);
          getLogFacility().debug().write(new Object[] { "OMSystem retrieved queue connection ", connectionParams});
        }
        else if (null == QueueConnection_ && null != GlobalSystem.getQueueConnection()) {
          QueueConnection_ = GlobalSystem.getQueueConnection();
          QueueDestNameFactory_ = GlobalSystem.getQueueDestinationNameFactory();
          isQueueProviderES_ = (QueueConnection_ instanceof ESConnection);
          getLogFacility().debug().write("OMSystem queue connection is defaulted to GlobalSystem");
        }
        else if (null != connectionParams) {
          getLogFacility().debug().write(new Object[] { "OMSystem unable to retrieved a queue connection using ", connectionParams});
        }
      } catch (JMSException ex) {
        getLogFacility().error().write(ex);
      }
    }
  }

  /**
   * Same pattern as getDefaultQueueSession; a session of its own that is an ESSession is also
   * given a name.
   */
  public static final TopicSession getDefaultTopicSession() {
    if (null != TopicConnection_ && null == DefaultTopicSession_) {
      synchronized (OMSystem.class) {
        if (null != TopicConnection_ && null == DefaultTopicSession_) {
          try {
            if (TopicConnection_ == GlobalSystem.getTopicConnection()) {
              DefaultTopicSession_ = GlobalSystem.getDefaultTopicSession();
              getLogFacility().debug().write(2,
                                             new Object[] { "ELTSystem is utilizing the default topic session from GlobalSystem."});
            }
            else {
              DefaultTopicSession_ = TopicConnection_.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
              if (DefaultTopicSession_ instanceof ESSession) {
                ((ESSession) DefaultTopicSession_).setName("Default OMSystem session");
              }
              getLogFacility().debug().write(2,
                                             new Object[] { "OMSystem has created a default topic session."});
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

  public static final void initializeTopicConnection() {
    initializeTopicConnection(null);
  }

  /**
   * Finds the connection the same way as initializeQueueConnection. Once one exists it also starts
   * log publishers and OMSMessageDestinationUtil.
   */
  public static final void initializeTopicConnection(JMSRequestParameters connectionParams) {
    if (null == getTopicConnection()) {
      try {
        if (null != connectionParams) {
          TopicConnection_ = JMSSystem.getTopicConnection(connectionParams);
          if (null != TopicConnection_ && null == GlobalSystem.getTopicConnection()) {
            GlobalSystem.initializeTopicConnection(connectionParams);
          }
        }

        if (null != TopicConnection_) {
          TopicDestNameFactory_ = JMSSystem.getDestinationNameFactory(connectionParams);
          getLogFacility().debug().write(new Object[] { "OMSystem retrieved topic connection ", connectionParams});
        }
        else if (null == TopicConnection_ && null != GlobalSystem.getTopicConnection()) {
          TopicConnection_ = GlobalSystem.getTopicConnection();
          TopicDestNameFactory_ = GlobalSystem.getTopicDestinationNameFactory();
          getLogFacility().debug().write("OMSystem topic connection is defaulted to GlobalSystem");
        }
        else if (null != connectionParams) {
          getLogFacility().debug().write(new Object[] { "OMSystem unable to retrieved a topic connection using ", connectionParams});
        }
        
        if (null != TopicConnection_) {
          isTopicProviderES_ = (TopicConnection_ instanceof ESConnection);
          
          // A JMSException here is rethrown as IllegalStateException, which the outer catch does
          // not handle, so startup fails, while a failure to connect is only logged.
          try {
            LogFacility_.initializePublishers();
            OMSMessageDestinationUtil.initialize();
          } catch (JMSException ex) {
            getLogFacility().error().write(ex);
            throw new IllegalStateException(ex.getMessage());
          }
        }
        else {
          getLogFacility().warning().write("OMSystem is started without a JMS TopicConnection");
        }
      } catch (JMSException ex) {
        getLogFacility().error().write(ex);
      }
    }
  }

  /**
   * Stops the database thread before the observers thread, each only if it exists and is running.
   */
  public static void stop() {
    if (null != DbUpdateThread_ && DbUpdateThread_.isRunning()) {
      DbUpdateThread_.stopProcessing();
    }

    if (null != ObserversThread_ && ObserversThread_.isRunning()) {
      ObserversThread_.stopProcessing();
    }

  }

  public static void setPortfolioRouter(IEventHandler value) {
    PortfolioRouter_ = value;
  }

  public static void setOMSComponent(IOMSComponent value)
  {
    OMSComponent_ = value;
  }

  public static void setPortfolioHierarchy(OMSPortfolioHierarchy value) {
    PfHi_ = value;
  }

  public static void setPortfolioSetup(OMSPortfolioSetup value) {
    PfSetup_ = value;
  }

  public static void setWriteToDb(boolean value) {
    WriteToDb_ = value;
  }

  public static void setTreeGrowingMode(boolean value) {
    TreeGrowingMode_ = value;
  }

  public static void setCacheTradeNodes(boolean value) {
    CacheTradeNodes_ = value;
  }

  public static void setUpdateDbInSeparateThread(boolean value) {
    UpdateDbInSeparateThread_ = value;
  }

  public static void setUpdateObserversInSeparateThread(boolean value) {
    UpdateObserversInSeparateThread_ = value;
  }

  public static void setAlwaysEvaluateInMemory(boolean value) {
    AlwaysEvaluateInMemory_ = value;
  }

  public static void setCacheMessages(boolean value) {
    CacheMessages_ = value;
  }

  public static void setMessageDictionaryPostprocessor(IELTMessageObserver value) {
    MessageDictionaryPostprocessor_ = value;
  }

  /**
   * Md_ must exist, so outside static mode only; the old router is removed from the observers
   * before the new one is added.
   */
  public static void setOrderRouter(OFSMessageRouter messageRouter) {
    Md_.deleteObserver(MessageRouter_);
    MessageRouter_ = messageRouter;
    Md_.addObserver(MessageRouter_);
  }

  public static void setRequestValidator(OFSRequestValidator requestValidator) {
    Md_.deleteObserver(RequestValidator_);
    RequestValidator_ = requestValidator;
    Md_.addObserver(RequestValidator_);
  }

  /**
   * Unlike the two setters above, this does not change Md_'s observer list.
   */
  public static void setSpecialHandler(OFSSpecialHandler specialHandler) {
    SpecialHandler_ = specialHandler;
  }

  public static void setMessageDictionaryPreprocessor(IEventListener value) {
    MessageDictionaryPreprocessor_ = value;
  }

  public static void setEnginePreprocessor(IEventListener value) {
    EnginePreprocessor_ = value;
  }

  public static void setEngineConnectionInfo(OMSEngineConnectionInfo value) {
    EngineConnectionInfo_ = value;
  }

  /**
   * The four presets all keep tree growing and caching on. nondistr and central write to the
   * database with both threads on; satellite writes nothing and threads only observers; static
   * writes nothing and threads neither.
   */
  public static void setFlagsForNonDistributed() {
    UpdateDbInSeparateThread_ = true;
    UpdateObserversInSeparateThread_ = true;
    WriteToDb_ = true;
    TreeGrowingMode_ = true;
    CacheTradeNodes_ = true;
    CacheMessages_ = true;
  }

  public static void setFlagsForCentral() {
    UpdateDbInSeparateThread_ = true;
    UpdateObserversInSeparateThread_ = true;
    WriteToDb_ = true;
    TreeGrowingMode_ = true;
    CacheTradeNodes_ = true;
    CacheMessages_ = true;
  }

  public static void setFlagsForSatellite() {
    UpdateDbInSeparateThread_ = false;
    UpdateObserversInSeparateThread_ = true;
    
    WriteToDb_ = false;
    TreeGrowingMode_ = true;
    CacheTradeNodes_ = true;
    CacheMessages_ = true;
  }

  public static void setFlagsForStatic() {
    UpdateDbInSeparateThread_ = false;
    UpdateObserversInSeparateThread_ = false;
    WriteToDb_ = false;
    TreeGrowingMode_ = true;
    CacheTradeNodes_ = true;
    CacheMessages_ = true;
  }

  /**
   * Returns 8 after stopping the threads for an OMSRuntimeError, rethrows any other Error after
   * logging, and returns 1 for everything else. OMSRuntimeError is checked first, so it gets 8
   * even if it is an Error.
   */
  public static int onException(Throwable te, Object source) {
    Thread.currentThread().getName(); // unused
    if (te instanceof OMSRuntimeError) {
      getLogFacility().error().write(new Object[] {"System will be terminated.\n",te});
      stop();
      return 8;
    }
    if (te instanceof Error) {
      getLogFacility().error().write(te);
      throw (Error) te;
    }
    getLogFacility().error().write(te);
    return 1;
  }

  public static void registerMessageFilter(String filterName, BoolExpr filter) throws BadRegistryFileException {
    // The key joins the prefix and name directly, so filter "Open" is stored under "OMS Message
    // FiltersOpen", as its SQL string form.
    UserPreferences.getInstance().putString("OMS Message Filters" + filterName, filter.toSQLString());
  }

  public static BoolExpr getMessageFilter(String filterName) {
    // A missing entry and one that fails to parse both return null; only the parse failure is
    // logged.
    String strExpr = UserPreferences.getInstance().getString("OMS Message Filters" + filterName);
    if (strExpr == null) {
      return null;
    }
    BoolExpr expr = null;
    try {
      expr = new ELTMessageBoolExpr(strExpr);
    } catch (ExprException ex) {
      getLogFacility().error().write(new Object[] {"Failed to get message filter ",filterName});
    }
    return expr;
  }

  public static final Version getVersion() {
    // Built on the first call and reused after that.
    if (Version_ == null) {
    Version_ = new Version(OMSystem.class);
    }
    return Version_;
  }

  public static final String getExecutionId(ELTAppMessage m) {
    // Needs Md_, so this and getTradeId are not available in static mode.
    Md_.tradeBuilder();
    return TradeBuilder.getExecutionId(m);
  }

  public static String getTradeId(ELTAppMessage m) {
    return Md_.tradeBuilder().getTradeId(m);
  }

  /**
   * A client keeps the order id as it is; otherwise the comp id is appended, e.g. "ORD1" and
   * "CPTY" give "ORD1@CPTY".
   */
  public static final String makeExecutionId(String clOrdId, String compID) {
    if (isClient()) {
      return clOrdId;
    }
    return new StringBuffer().append(clOrdId).append('@').
      append(compID).toString();
  }

  public static final String getExecutionIdSuffix(ELTAppMessage m) {
    // Clients get an empty suffix; brokers get one from createExecutionIdSuffix.
    if (isClient()) {
      return "";
    }
    return createExecutionIdSuffix(m);
  }

  final static String createExecutionIdSuffix(ELTAppMessage m) {
    // Field 16576, when present and not null, always gives "@" + value, even for a client. The
    // fallback through field 5601 goes through getExecutionIdSuffix(String), which returns "" when
    // isClient(). The fallback also needs EngineConnectionInfo_, which is set only when a
    // configDataResource was given.
    ELTValue val = ((ELTMessage)m).getFieldValueIfPresent(16576);
    if (val == null || val.isNull()) {
      String transDest = ((ELTMessage)m).getFieldValue(5601).stringValue();
      return getExecutionIdSuffix(getEngineConnectionInfo().getConnectionName(transDest).getName());
    } else {
      return createExecutionIdSuffix(val.stringValue());
    }
  }

  public static final String getExecutionIdSuffix(String connectionName) {
    if (isClient()) {
      return "";
    }
    return createExecutionIdSuffix(connectionName);
  }

  final static String createExecutionIdSuffix(String connectionName) {
    return new StringBuffer().append('@').
      append(connectionName).toString();
  }

  /**
   * Grouping fields come first and the eight fixed level ids last, in the order shown. For
   * example, three grouping fields give eleven ids with the fixed ones at indices 3 to 10.
   */
  public static int[] getAllPossibleLevelIds() {
    if (LevelIds_ != null) {
      return LevelIds_;
    }
    if (OMSBusinessFieldsMetaData.isInitialized()) {
      int[] grFields = OMSBusinessFieldsMetaData.getGroupingFields();
      LevelIds_ = new int[grFields.length + 8];
      System.arraycopy(grFields, 0 , LevelIds_ , 0 , grFields.length);
    }
    else {
      LevelIds_ = new int[8];
    }
    LevelIds_[LevelIds_.length - 8] = 9013;/*ORDER*/
    LevelIds_[LevelIds_.length - 7] = 9014;/*EXECUTION*/
    LevelIds_[LevelIds_.length - 6] = 9016;/*ALLOCATION*/
    LevelIds_[LevelIds_.length - 5] = 9015;/*CONFIRMATION*/
    LevelIds_[LevelIds_.length - 4] = 9018;/*ACCOUNTALLOCATION*/
    LevelIds_[LevelIds_.length - 3] = 9017;/*ACCOUNTCONFIRMATION*/
    LevelIds_[LevelIds_.length - 2] = 9020;/*INDICATION*/
    LevelIds_[LevelIds_.length - 1] = 9019;/*STRUCTURE*/

    return LevelIds_;
  }

  /**
   * Names line up index for index with getAllPossibleLevelIds, which is run first if needed.
   */
  public static String[] getAllPossibleLevelNames() {
    if (LevelNames_ != null) {
        return LevelNames_;
    }
    if (LevelIds_ == null) {
        getAllPossibleLevelIds();
    }
    LevelNames_ = new String[LevelIds_.length];
    for (int i = 0; i < LevelNames_.length; i++) {
        LevelNames_[i] = OMS.getLevelName(LevelIds_[i]);
    }
    return LevelNames_;
  }
  
  public static final XMLData getPortfolioSetupData(UserTicket userTicket) {
    // Reads the resource named by PfConfigDataResource_ again and returns the first PortfolioSetup
    // that has a name attribute, or null if none does.
    XMLData pfConfigData = new XMLData(PfConfigDataResource_);
    ISizedIterator iter = pfConfigData.getDocumentPartsByTagName("PortfolioSetup");
    for (int i = 0; i < iter.size(); i++) {
      XMLData pfSetupData = (XMLData) ((Iterator) iter).next();
      String name = pfSetupData.getAttributeStringValue("name", null);
      if (name != null) {
        return pfSetupData;
      }
    }
    return null;
  }

  public static final XMLData getPortfolioHierarchyData() {
    return PfHiData_;
  }
  
  public static final OFSSpecialReportProvider getSpecialReportProvider() {
    return SpecialReportProvider_;
  }

  public static final IOMSIndexProvider getIndexProvider() {
    return IndexProvider_;
  }

  public static final void setIndexProvider(IOMSIndexProvider indexProvider) {
    IndexProvider_ = indexProvider;
  }

  public static final IOMSMarketSymbolsProvider getMarketSymbolsProvider() {
    return MarketSymbolsProvider_;
  }

  public static final void setMarketSymbolsProvider(IOMSMarketSymbolsProvider marketSymbolsProvider) {
    MarketSymbolsProvider_ = marketSymbolsProvider;
  }

  public static final IOMSCurrencyInfoProvider getCurrencyProvider() {
    return CurrencyProvider_;
  }

  public static final void setCurrencyProvider(IOMSCurrencyInfoProvider currencyProvider) {
    CurrencyProvider_ = currencyProvider;
  }
  
  public static final int[] getUnwantedMsgFieldTags() {
    return UnwantedMsgFieldTags_;
  }

  public static final ILogFacility getLogFacility() {
    return LogFacility_;
  }

  public static final OMSPeer getPeer() {
    return OmsPeer_;
  }
  public static final OMSMessageDictionary messageDictionary() {
    return Md_;
  }
  public static final OMSdb db() {
      return Db_;
  }
  public static final OMSPortfolioHierarchy portfolioHierarchy() {
    return PfHi_;
  }
  public static final OMSPortfolioSetup portfolioSetup() {
    return PfSetup_;
  }

  public static final OFSMessageRouter getMessageRouter() {
    return MessageRouter_;
  }

  public static final OFSRequestValidator getRequestValidator() {
    return RequestValidator_;
  }

  public static final OFSSpecialHandler getSpecialHandler() {
    return SpecialHandler_;
  }

  public static final OFSRequestMerger getRequestMerger() {
    return RequestMerger_;
  }
  
  public static final IEventHandler portfolioRouter() {
    return PortfolioRouter_;
  }
  
  public static final IOMSComponent getOMSComponent() {
    return OMSComponent_;
  }
  
  /**
   * Returns the same component as getOMSComponent.
   */
  public static final IOMSComponent getCentralOMSComponent() {
    return getOMSComponent();
  }

  public static final OMSComponent getLocalOMSComponent() {
    return LocalOMSComponent_;
  }

  /**
   * Same object as getConfigProperties.
   */
  public static final Configurator config() {
    return ConfigProperties_;
  }

  public static final Configurator getConfigProperties() {
    return ConfigProperties_;
  }

  public static final XMLData getConfigData() {
    return ConfigData_;
  }

  public static final ObserversThread observersThread() {
      return ObserversThread_;
  }
  
  public static final DbUpdateThread dbUpdateThread() {
      return DbUpdateThread_;
  }
  
  public static final boolean writeToDb() {
    return WriteToDb_;
  }

  public static final boolean treeGrowingMode() {
    return TreeGrowingMode_;
  }

  public static final boolean cacheTradeNodes() {
    return CacheTradeNodes_;
  }

  public static final boolean updateObserversInSeparateThread() {
    return UpdateObserversInSeparateThread_;
  }

  public static final boolean updateDbInSeparateThread() {
    return UpdateDbInSeparateThread_;
  }

  public static final boolean alwaysEvaluateInMemory() {
    return AlwaysEvaluateInMemory_;
  }

  public static final boolean cacheMessages() {
      return CacheMessages_;
  }
  
  public static final boolean persistInternalNotifications() {
    return persistInternalNotifications_;
  }
  
  public static final String mode() {
      return Mode_;
  }
  
  public static final boolean isEngineRemote() {
      return RemoteEngine_;
  }

  public static final boolean isClient() {
      return AsClient_;
  }

  public static final boolean engineNotificationInSeparateThread() {
      return EngineNotificationInSeparateThread_;
  }
  
  public static final IELTMessageObserver messageDictionaryPostprocessor() {
      return MessageDictionaryPostprocessor_;
  }

  public static final IELTMessageObserver getMessageDictionaryPostprocessor() {
    return messageDictionaryPostprocessor();
  }
  
  public static final OMSEngineConnectionInfo getEngineConnectionInfo() {
      return EngineConnectionInfo_;
  }

  public static final IEventListener getMessageDictionaryPreprocessor() {
      return MessageDictionaryPreprocessor_;
  }

  public static final IEventListener getEnginePreprocessor() {
      return EnginePreprocessor_;
  }

  public static final boolean isQueueProviderES() {
    return isQueueProviderES_;
  }

  public static final boolean isTopicProviderES() {
    return isTopicProviderES_;
  }

  public static final QueueConnection getQueueConnection() {
    return QueueConnection_;
  }

  public static final TopicConnection getTopicConnection() {
    return TopicConnection_;
  }

  public static final JMSDestinationNameFactory getQueueDestinationNameFactory() {
    return QueueDestNameFactory_;
  }

  public static final JMSDestinationNameFactory getTopicDestinationNameFactory() {
    return TopicDestNameFactory_;
  }

  public static final boolean checkExecutionReports() {
      return CheckExecutionReports_;
  }
  
  public static final boolean generateInternalConfirmations() {
    return GenerateInternalConfirmations_;
  }
  
  public static final boolean isAllowZeroFills() {
    return AllowZeroFills_;
  }

  public static final synchronized int getLastMessageId() {
    return MessageId_;
  }

  /**
   * Pre-increments, so after the default start the first id is 1; after setInitialMessageId(500)
   * the next is 501.
   */
  public static final synchronized int generateUniqueMessageId() {
    return ++MessageId_;
  }

  public static final synchronized void setInitialMessageId(int initialMessageId) {
    MessageId_ = initialMessageId;
  }
  
	/**
	 * The four mode checks compare exact lower-case strings against Mode_.
	 */
	public static final boolean isStaticMode() {
		return Mode_.equals("static");
	}

	public static final boolean isSatelliteMode() {
		return Mode_.equals("satellite");
	}

	public static final boolean isCentralMode() {
		return Mode_.equals("central");
	}

	public static final boolean isNonDistributedMode() {
		return Mode_.equals("nondistr");
	}

  /**
   * Needs Db_, so not available in static mode without oms_database.
   */
  static final FieldMetaDataSet fieldMetaDataSet() {
    return Db_.fieldMetaDataSet();
  }

  static final OMSMessageDictionary md() {
    return Md_;
  }

  public static boolean trace() {
    return Trace_ ;
  }

  public static void setTrace(boolean trace) {
    Trace_ = trace ;
  }

  /**
   * Always returns a list with one entry: an instrument-level entity's name, otherwise its symbol
   * field value, or "" when the field is absent.
   */
  static class DefaultMarketSymbolsProvider implements IOMSMarketSymbolsProvider {
    public List getSymbolList(TradeEntity te) {
      ArrayList symbollist = new ArrayList();
      if (OMS.KIND_TRADE_INSTR == te.levelId()) {
        symbollist.add(te.name());
      }
      else {
        ELTValue value = te.getValue(OMS.BF_SYMBOL);
        symbollist.add(null == value ? "" : value.stringValue());
      }

      return symbollist;
    }
  }

  /**
   * Closes only connections this class owns, not ones shared with GlobalSystem, and closes each
   * default session before its connection. The topic and queue steps sit in separate try blocks,
   * so a topic failure does not stop the queue close; errors are logged through GlobalSystem.
   */
  private static class UnInitializer implements IUninitializer {
    public final void uninitialize() {
      try {
        if (null != TopicConnection_ && 
            GlobalSystem.getTopicConnection() != TopicConnection_) {
          if (null != DefaultTopicSession_) {
            DefaultTopicSession_.close();
          }
          TopicConnection_.close();
        }
      }
      catch (JMSException ex) {
        GlobalSystem.getLogFacility().error().write(ex);
      }

      try {
        if (null != QueueConnection_ && 
            GlobalSystem.getQueueConnection() != QueueConnection_) {
          if (null != DefaultQueueSession_) {
            DefaultQueueSession_.close();
          }
          QueueConnection_.close();
        }
      }
      catch (JMSException ex) {
        GlobalSystem.getLogFacility().error().write(ex);
      }

      ELTSystem.getLogFacility().info().write(2,
                                              new Object[] { "OMSystem completed uninitialize."});
    }
  }
}
