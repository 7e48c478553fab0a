package com.zalrizo.eltrader.engine;

import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentIsUnavailableEvent;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.cmd.ELTCmdGroupHandler;
import com.zalrizo.eltrader.engine.cmd.ELTCmdMaintenance;
import com.zalrizo.eltrader.engine.cmd.ELTCmdSelfRegistrar;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.eltrader.engine.util.ELTTimeFrames;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAuthenticationAdapter;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.jms.methodinvoke.JMSInvokeTimeoutException;
import com.zalrizo.jmx.JMXSystem;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.ComponentManagerBase;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.InvalidLicenseKeyException;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.thread.pool.ITask;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataChangeRequest;
import com.zalrizo.util.xml.XMLDataPath;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Provider class implementation that manages a set of Engines. */
public class ELTEngineManager extends ComponentManagerBase implements IELTEngineManager {
//-------------------------------------- Constants -------------------------------------------------	
	
	/** The default name given to an ELTEngineManager if one is not configured. */
	public static final String DFLT_NAME = "EngineManager";
//---------------------------------- Static Fields -------------------------------------------------	

	/** The Singleton reference to the ELTEngineManager. */
	private static ELTEngineManager EngineMgr_ = null;
//---------------------------------- Instance Fields -----------------------------------------------	

	/** The AssistantForEngineProxies reference. */
	protected AssistantForEngineProxies engineProxyAssistant_;
	
	/** 
	 * The authenticator associated with this manager, used to determine if a session creation 
	 * request is authorized. 
	 */
	protected ELTAuthenticationAdapter authenticator_;
	
	/** The object middleware that have registered inward adapters, keyed by object middleware name. */
	protected Map inwardAdapters_;

	/** The name of this engine manager. */
	protected String name_;
	
	/** true if the JMS provider is Event Service. */
	protected boolean isJMSProviderES_;

	/** indicates if the event broker network is dynamic. */
	protected boolean dynamicEventBrokerNetwork_;

	/** The ELTConfigManager. */
	private ELTConfigManager configManager_;
	
	/** 
     * The ELTFilteredSubscription Manager that allows filters to be used with subscriptions.
     */
    private ELTFilteredSubscriptionManager filteredSubscriptionManager_ = 
    								new ELTFilteredSubscriptionManager();
      
	/** Holds default MaintenanceInfo object. */
	private static final MaintenanceInfo DEFAULT_MAINTENANCE_INFO = 
			new MaintenanceInfo(false, "");

	/** Holds maintenance info for connections that has an override for the maintenance mode. */
	protected Map<String, MaintenanceInfo> connMaintenanceInfos_ = 
			new HashMap<String, MaintenanceInfo>();
//------------------------------------------ Constructors ------------------------------------------

	/**
	 * Constructs a new ELTEngineManager using the supplied XMLData as configuration properties.
	 * @param bootStrapProperties The XMLData used to configure the ELTEngineManager.
	 */
	public ELTEngineManager(XMLData bootStrapProperties) {
		super();
		
		XMLData bootStrapData = bootStrapProperties.getDocumentPart(
							new XMLDataPathElement("EngineManager"));
		
		if (bootStrapData == null) {
			bootStrapData = bootStrapProperties;
		}

		name_ = bootStrapData.getAttributeStringValue(
				"name", 
				"EngineManager");
		
		initialize(bootStrapData);
	}
	

	/**
	 * @param name Ignored parameter. The name of this engine manager must be specified 
	 * in the supplied properties.
	 * @param bootStrapProperties
	 */
	public ELTEngineManager(String name, XMLData bootStrapProperties) {
		super();
		
		XMLData bootStrapData = bootStrapProperties.getDocumentPart(
					new XMLDataPathElement("EngineManager"));

		if (bootStrapData == null) {
			bootStrapData = bootStrapProperties;
		}

		name_ = bootStrapData.getAttributeStringValue(
				"name", 
				"EngineManager");
		
		initialize(bootStrapData);
	}
	
//--------------------------------- IELTEngineManager Implementation -------------------------------

	/**
	 * Reloads the configuration data, and broadcast it to all ELTEngineProxies registered 
	 * via the AssistantForEngineProxies.
	 * @param engineManagerProperties The configuration data for the engine manager.
	 */
	public final void reloadConfigData(XMLData engineManagerProperties) {
		loadConfigurationData(engineManagerProperties);
		engineProxyAssistant_.reinitialize();
	}
	
	/** 
	 * Sets maintenance mode for the specified connection
	 * @param connection Connection name string
	 * @param value true - to set maintenance mode, false otherwise
	 * @param reason A message describing the reason why this connection is outside of maintenance
	 *        mode or being put into maintenance mode.
	 * @throws ELTConnectionUnknownException if there is no such connection defined.
	 */
	public final void setMaintenanceMode(String connection, boolean value, String reason) 
			throws ELTConnectionUnknownException {
		
		for (ELTConnectionName connectionName : configManager_.getConnectionNameList(
				UserTicket.getSystemTicket())) {
			
			if (connectionName.getName().equals(connection)) {
				
				connMaintenanceInfos_.put(connection, new MaintenanceInfo(value, reason));
				updateMaintenanceModeInProps(connectionName);
				return;
			}
		}
	
		throw new ELTConnectionUnknownException(connection);
	}

	/**
	 * @param connectionName Name of the connection for which maintenance mode in properties should
	 * 		  be updated.
	 */
	private void updateMaintenanceModeInProps(ELTConnectionName connectionName) {

		XMLData properties = configManager_.getConnectionProperties(UserTicket.getSystemTicket(), 
				connectionName);
		
		MaintenanceInfo info = getMaintenanceInfo(connectionName.getName());
		
		properties.setAttributeValue("inMaintenanceMode", info.isMaintenanceMode());
		properties.setAttributeValue("maintenanceReason", info.getMaintenanceReason());
	} 

	/**
	 * @param connection Name of the connection.
	 * @return The <code>MaintenanceInfo</code> for the connection or default 
	 * 		   <code>MaintenanceInfo</code> (i.e. maintenance mode set to "off") if there is no
	 * 		   override defined for the connection. 
	 */
	protected final MaintenanceInfo getMaintenanceInfo(String connection) {
		

		MaintenanceInfo info = connMaintenanceInfos_.get(connection);
		
		return info == null ? DEFAULT_MAINTENANCE_INFO : info;
	}

	/**
	 * Reloads the metadata from all the protocols for all the ELTEngineProxies registered 
	 * via the AssistantForEngineProxies.
	 */
	public final void reloadMetadata() {
		engineProxyAssistant_.proxyController_.broadcastReloadMetadata();
	}
	
//------------------------------ Standard Implementation Methods -----------------------------------	

	/**
	 * Initializes the ELTEngineManager in the standard ComponentManagerBase fashion.
	 * @param bootStrapProperties The bootstrapping configuration for this engine manager.
	 */
	private final void initialize(XMLData bootStrapProperties) {
		loadConfigurationData(bootStrapProperties);
		
		/* If we are the first manager to get called then need to configure the ELTSystem.
		 */
		if ((null == ELTSystem.getTopicConnection())) {
			// common data for all EngineProcesses
			XMLData thisBootstrapData = GlobalSystem.getBootstrapConfigData()
					.getDocumentPart("ELTSystem", false);
			
			XMLData engineConfigData = thisBootstrapData.getDocumentPart(
					"Engine", false);
			engineConfigData.getDocumentPart(
					"EngineProxy", false);
			String eventBrokerName = name_;
			
			XMLData engineProxyList = (configManager_.getProperties(UserTicket.getSystemTicket()))
					.getDocumentPart("EngineProxyList");
			
			dynamicEventBrokerNetwork_ = ELTSystem.initializeEventBroker(
					thisBootstrapData, eventBrokerName, engineProxyList);
			
			GlobalSystem.completeJMSInitialization();
		}
		
		isJMSProviderES_ = ELTSystem.isTopicProviderES();
		int proxyListSize = configManager_.getEngineProxyNameList(
				UserTicket.getSystemTicket()).length;
		
		/* Initialize the AssistantForEngineProxies
		 */ 
		try {
			engineProxyAssistant_ = new AssistantForEngineProxies(
					PrimeNumbers.getNearestGreaterPrime(proxyListSize));

		} catch (JMSException ex) {
			ELTSystem.getLogFacility().error().write(ex);
			throw new IllegalStateException(ex.getMessage());
		}
		
		registerAssistant(
				"ELTEngineProxy", engineProxyAssistant_);
		
		XMLData managerConfigData = (configManager_.getProperties(UserTicket.getSystemTicket()))
				.getDocumentPart("EngineManager", false);
		
		XMLData inwardAdapterList = managerConfigData == null ? null
				: managerConfigData.getDocumentPart("InwardAdapterList",
						false);
		
		/* Create either those adapters specifically configured, or instantiate a default
		 * Inward Adapter.
		 */
		if (inwardAdapterList != null) {
			ISizedIterator serverCompIt = inwardAdapterList.getDocumentPartsByTagName(
					"InwardAdapter");
			
			while (serverCompIt.hasNext()) {
				createInwardAdapter((XMLData) serverCompIt.next());
			}
			
			if (inwardAdapters_ == null) {
				createInwardAdapter(null);
			}
		}
		/* If there are no inward adapter list then connection scenarios must be determined in 
		 * order to determine if an inward adapter is actually necessary. 
		 */ 
		else if (proxyListSize > 0) {
			/* If there is more than one engine proxy then the chances are very high that there
			 * is also more than one inward adapter.
			 */
			if (proxyListSize > 1) {
				createInwardAdapter(null);
			}
			/* If there is only one engine proxy defined then this is assumed to correspond to this
			 * same VM or if it is another VM... comment out the next line if this is 
			 * not what is intended.
			 */
			else if (proxyListSize == 1) {
				XMLData engineProxy = GlobalSystem.getBootstrapConfigData().getDocumentPart(
						"EngineProxy");
				
				if (engineProxy == null) {
					createInwardAdapter(null);
				}
			}
		}
		
		String authenticatorImplementerClass = ((configManager_.getProperties(
				UserTicket.getSystemTicket())).getAttributeStringValue(
				"authenticatorImplementationClass", null));
		
		if (authenticatorImplementerClass != null && authenticatorImplementerClass.length() > 0) {
			try {
				Class authenticatorClass = Class.forName(authenticatorImplementerClass);
				Constructor authenticatorConstructor = authenticatorClass.getConstructor(
						(Class[]) null);
				
				authenticator_ = (ELTAuthenticationAdapter) authenticatorConstructor.newInstance(
						(Object[]) null);
				
				ELTSystem.getLogFacility().info().write(
						"Initialized authenticator object with type " 
						+ authenticatorClass.getName());
			}
			catch (Exception ex) {
				ELTSystem.getLogFacility().error().write(ex);
				ELTSystem.getLogFacility().error().write(
						"Could not initialize authenticator object.  "
						+ "Logon requests will not be authenticated.");
				authenticator_ = null;
			}
		}

		/* Register an uninitializer to remove any orphaned resources in the event
		 * that this instance quits.
		 */
		GlobalSystem.registerUninitializer(new UnInitializer());
		
		ELTCmdGroupHandler groupHandler = ELTCmdGroupHandler.getDefaultInstance();
		new ELTCmdMaintenance().registerInGroupHandler(groupHandler);
	}

	/** Creates an inward adapter using the supplied configuration data.
	 * @param inwardAdapterConfigData The configuration data, used configure the inward adapter.
	*/
	private final void createInwardAdapter(XMLData inwardAdapterConfigData) {
		String inwardAdapterKind = inwardAdapterConfigData == null
				? GlobalSystem.getDefaultObjectMiddleware() 
				: inwardAdapterConfigData.getAttributeStringValue(
						"kind",
						GlobalSystem.getDefaultObjectMiddleware());
		
		if (inwardAdapters_ == null) {
			inwardAdapters_ = new HashMap(6);
		}
		else if (inwardAdapters_.containsKey(inwardAdapterKind)) {
			return;
		}
		
		String adapterType = null;
		
		if (inwardAdapterKind.equals("RMI")) {
			adapterType = "com.zalrizo.eltrader.engine.rmi.ELTRmiInwardEngineManagerAdapter";
		}
		else {
			String errMsg = "'" + inwardAdapterKind + "' is not supported.";
			ELTSystem.getLogFacility().error().write(0, errMsg);
			throw new IllegalArgumentException(errMsg);
		}
		
		Object adapter = null;
		
		try {
			Class adapterClass = Class.forName(adapterType);
			Constructor constructor = adapterClass.getConstructor(
					new Class[] { ELTEngineManager.class, String.class, XMLData.class });
			
			inwardAdapterConfigData = initializeAdapterConfigData(inwardAdapterKind, 
					inwardAdapterConfigData);
			
			adapter = constructor.newInstance(new Object[] { this, name_, inwardAdapterConfigData });
			inwardAdapters_.put(inwardAdapterKind, adapter);
		}
		catch (ClassNotFoundException ex) {
			ELTSystem.getLogFacility().error().write(ex);
		}
		catch (NoSuchMethodException ex) {
			ELTSystem.getLogFacility().error().write(ex);
		}
		catch (InvocationTargetException ex) {
			ELTSystem.getLogFacility().error().write(ex);
		}
		catch (IllegalAccessException ex) {
			ELTSystem.getLogFacility().error().write(ex);
		}
		catch (InstantiationException ex) {
			ELTSystem.getLogFacility().error().write(ex);
		}
		catch (Exception ex) {
			ELTSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * Lookup the object middleware configuration data for the specified object middleware
	 * kind.  The configuration data specified in adapterConfigData will be concatenated with the
	 * default properties.
	 * @param middlewareKind The object middleware kind whose default properties will be used to
	 *        initialize the returned XMLData object.
	 * @param referenceConfigData The configuration data that is to be added to the default
	 *        configuration data derived from the object middleware's definition.
	 * @return A copy of the default configuration data for the object middleware kind, initialized
	 *         with the additional properties.
	 */
	private static final XMLData initializeAdapterConfigData(String middlewareKind, 
			XMLData referenceConfigData) {
		
		XMLData inwardAdapterConfigData;
		XMLData middlewareConfigData = GlobalSystem.getObjectMiddleware(middlewareKind);
		
		if (middlewareConfigData != null) {
			inwardAdapterConfigData = (XMLData) middlewareConfigData.clone();
		}
		else {
			inwardAdapterConfigData = XMLData.valueOf(
					"<?xml version=\"1.0\"?>\n<InwardAdapter/>");
			
			inwardAdapterConfigData.setAttributeValue("kind",
					middlewareKind);
		}
		
		String name = inwardAdapterConfigData.getAttributeStringValue(
				"name", null);
		
		if (name == null) {
			inwardAdapterConfigData.setAttributeValue("name",
					"EngineManager");
		}

		if (referenceConfigData != null) {
			inwardAdapterConfigData.copyData(referenceConfigData);
		}
		
		return inwardAdapterConfigData;
	}

	/**
	 * Loads and validates the ELTEngineManager configuration data. If the attribute
	 * "configDataResource" is present in the supplied <code>bootStrapData</code> then the named
	 * resource will be found in a directory and the configuration data will be read from the
	 * identified resource instead of the data supplied in <code>bootStrapData</code>.  Otherwise,
	 * the configuration data will be read from the supplied <code>bootStrapData</code> and the 
	 * ELTEngineManager's internal ELTConfigManager will be initialized using that data.  When the
	 * ELTEngineManager is re-initialized, the configuration data is merged, rather than being
	 * replaced.
	 * @param bootStrapData The initial configuration data given at startup. If the "configDataResource"
	 * attribute is not specified then this will be the configuration data used.
	 * @return The supplied boot strap data.
	 */
	private final XMLData loadConfigurationData(XMLData bootStrapData) {
		String configFile = bootStrapData.getAttributeStringValue(
				"configDataResource");
		
		XMLData oldConfig = configManager_ != null 
				? configManager_.getProperties(UserTicket.getSystemTicket()) : null;
				
		XMLData config = new XMLData();
		XMLData newConfig = configFile != null ? new XMLData(configFile) : bootStrapData;
		
		ELTConfigManager.checkConfigurationConsistency(newConfig);
		
		if (oldConfig == null) {
			config = newConfig;
		}
		else {
			Node oldRoot = newConfig.getDocumentRoot();
			Element currentRoot = config.createNewElement(oldRoot.getNodeName());

			config.setDocumentRoot(currentRoot);

			Node attribute = null;
			NamedNodeMap attributes = oldRoot.getAttributes();
			int icount = attributes.getLength();
			
			for (int i = 0; i < icount; i++) {
				attribute = attributes.item(i);
				currentRoot.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
			}

			// Nothing will be done for fault tolerance clusters.
			XMLData faultToleranceClusterList = newConfig.getDocumentPart(
					"FaultToleranceClusterList", false);
			
			config.addData(faultToleranceClusterList);
			
			/*
			 * Do nothing for engine proxy config if there are no engine proxies currently
			 * registered
			 */
			XMLData oldEngineProxyList = oldConfig.getDocumentPart(
					"EngineProxyList", false);
			
			XMLData newEngineProxyList = newConfig.getDocumentPart(
					"EngineProxyList", false);
			
			XMLData engineProxyList = mergeEngineProxiesConfig(oldEngineProxyList, newEngineProxyList);
			
			config.addData(engineProxyList);
			
			/*
			 *  Do nothing for connection config if there are no engine proxies currently
			 * registered
			 */ 
			XMLData oldConnectionList = oldConfig.getDocumentPart(
					"ConnectionList", false);
			
			XMLData newConnectionList = newConfig.getDocumentPart(
					"ConnectionList", false);
			
			XMLData connectionList = mergeConnectionsConfig(oldConnectionList, newConnectionList);
			
			config.addData(connectionList);
			
			/*
			 *  Do nothing for engine config if there are no engine proxies currently
			 * registered
			 */ 
			XMLData oldEngineList = oldConfig.getDocumentPart(
					"EngineList", false);
			
			XMLData newEngineList = newConfig.getDocumentPart(
					"EngineList", false);
			
			XMLData engineList = mergeEnginesConfig(oldEngineList, newEngineList);

			config.addData(engineList);
			
			XMLData messageLogTableConfig = newConfig.getDocumentPart(
					"MessageLogTable", false);

			config.addData(messageLogTableConfig);
			
			XMLData defaults = newConfig.getDocumentPart("Defaults",
					false);
			
			config.addData(defaults);
			
			String persistenceResourceName = newConfig.getAttributeStringValue(
					"engineManagerPersistenceResource", null);
			
			if (persistenceResourceName != null) {
				config.setAttributeValue("engineManagerPersistenceResource",
						persistenceResourceName);
			}

			String clusterStateResourceName = newConfig.getAttributeStringValue(
					"clusterStatePersistenceResource", null);
			
			if (clusterStateResourceName != null) {
				config.setAttributeValue(
						"clusterStatePersistenceResource",
						clusterStateResourceName);
			}

			String connectionIdResourceName = newConfig.getAttributeStringValue(
					"connectionIdResource", null);
			
			if (connectionIdResourceName != null) {
				config.setAttributeValue("connectionIdResource",
						connectionIdResourceName);
			}
		}
		
		setConnectionIdForConnectionConfig(config);
		
		if (configManager_ == null) {
			configManager_ = new ELTConfigManager(config);
		}
		else {
			configManager_.setProperties(UserTicket.getSystemTicket(), config);
		}
		
        ELTConnectionName[] connectionNameList 
        	= configManager_.getConnectionNameList(UserTicket.getSystemTicket());
        
        Set<String> configuredConnectionNames = new HashSet<String>(connectionNameList.length);
        
        for (ELTConnectionName connectionName : connectionNameList) {
        	// connectionList add all the connections
        	configuredConnectionNames.add(connectionName.getName());  
        }
        
        for (Iterator<Map.Entry<String, MaintenanceInfo>> entryIt 
        		= connMaintenanceInfos_.entrySet().iterator(); entryIt.hasNext();) {
        	Map.Entry<String, MaintenanceInfo> entry = entryIt.next();

        	if (DEFAULT_MAINTENANCE_INFO.equals(entry.getValue()) 
        			|| !configuredConnectionNames.contains(entry.getKey())) {
        		
        		entryIt.remove();
            }
        }

        for (ELTConnectionName connectionName : connectionNameList) {
        	updateMaintenanceModeInProps(connectionName);
        }
        
        return bootStrapData;
	}

	/**
	 * Merges two configuration descriptions for engine proxies. A running proxy keeps the
	 * engines that are in use and its old engine router configuration.
	 * @param oldConfig The old configuration data.
	 * @param newConfig The new configuration data.
	 * @return An XMLData object containing the combined engine proxy configuration, with
	 * each engine described within the set of engine proxies to which it belongs.
	 */
	private final XMLData mergeEngineProxiesConfig(
			XMLData oldConfig, XMLData newConfig) {
		XMLData retVal = null;

		/*
		 * Do nothing for engine proxy config if there are no engine proxies currently
		 * registered
		 */
		if (null == engineProxyAssistant_) {
			retVal = newConfig;
			
		} else {
			retVal = new XMLData();
			retVal.setDocumentRoot(retVal.createNewElement(
					"EngineProxyList"));
			
			ISizedIterator oldProxiesIt
					= oldConfig.getDocumentPartsByTagName(
					"EngineProxy");
			
			ISizedIterator newProxiesIt
					= newConfig.getDocumentPartsByTagName(
					"EngineProxy");
			
			Map oldProxies = new HashMap(oldProxiesIt.size());
			Map newProxies = new HashMap(newProxiesIt.size());
			
			XMLData currentProxyConfig = null;
			String currentProxyName = null;
			
			while (oldProxiesIt.hasNext()) {
				currentProxyConfig = (XMLData) oldProxiesIt.next();
				currentProxyName = currentProxyConfig.getAttributeStringValue(
						"name");	
				oldProxies.put(currentProxyName, currentProxyConfig);
			}
			
			while (newProxiesIt.hasNext()) {
				currentProxyConfig = (XMLData) newProxiesIt.next();
				currentProxyName = currentProxyConfig.getAttributeStringValue(
						"name");	
				newProxies.put(currentProxyName, currentProxyConfig);
			}
			
			Iterator proxyNamesIt = oldProxies.keySet().iterator();
			
			ISizedIterator enginesIt = null;
			Node oldRoot = null;
			Element currentRoot = null;
			Element localEngineList = null;
			Element remoteEngineList = null;
			Element engine = null;
			NamedNodeMap attributes = null;
			Node attribute = null;
			XMLData engineList = null;
			XMLData oldProxyConfig = null;
			XMLData newProxyConfig = null;
			List oldLocalEngines = null;
			List newLocalEngines = null;
			List oldRemoteEngines = null;
			List newRemoteEngines = null;
			Iterator engineNamesIt = null;
			String currentEngineName = null;

			while (proxyNamesIt.hasNext()) {
				
				currentProxyName = (String) proxyNamesIt.next(); 
				enginesIt = null;
				oldRoot = null;
				currentRoot = null;
				attributes = null;
				attribute = null;
				oldProxyConfig = null;
				newProxyConfig = null;
				
				/*
				 * If the proxy is running then we can't change it's engine configuration
				 */
				if (engineProxyAssistant_.isComponentRegistered(currentProxyName)) {
					
					
					/*
					 * Check if a new configuration for this proxy exists
					 */
					if (newProxies.containsKey(currentProxyName)) {
						
						boolean configurationWasFullyReloaded = true;
						
						oldProxyConfig = (XMLData) oldProxies.get(currentProxyName);
						newProxyConfig = (XMLData) newProxies.get(currentProxyName);
						
						oldRoot = oldProxyConfig.getDocumentRoot();
						
						// Init the current engine proxy config
						
						currentProxyConfig = new XMLData();	

						// LocalEngineList
						currentRoot = currentProxyConfig.createNewElement(oldRoot.getNodeName());

						currentProxyConfig.setDocumentRoot(currentRoot);

						localEngineList 
							= currentProxyConfig.createNewElement("LocalEngineList");

						currentRoot.appendChild(localEngineList);
						
						// RemoteEngineList
						remoteEngineList = currentProxyConfig.createNewElement(
								"RemoteEngineList");

						currentRoot.appendChild(remoteEngineList);
						
						// Copy the attributes from the old config
						
						attributes = oldRoot.getAttributes();
					
						int icount = attributes.getLength();
						
						for (int i = 0; i < icount; i++) {
							
							attribute = attributes.item(i);
							
							currentRoot.setAttribute(attribute.getNodeName(), 
										attribute.getNodeValue());
						}
						
						// Get engine names
						
						// OldLocal
						
						engineList = oldProxyConfig.getDocumentPart(
								"LocalEngineList");
						
						oldLocalEngines = getEngineNames(engineList);
						
						// OldRemote
						
						engineList = oldProxyConfig.getDocumentPart(
								"RemoteEngineList");
						
						oldRemoteEngines = getEngineNames(engineList);
						
						// NewLocal
						
						engineList = newProxyConfig.getDocumentPart(
								"LocalEngineList");
						
						newLocalEngines = getEngineNames(engineList);
						
						// NewRemote
						
						engineList = newProxyConfig.getDocumentPart(
								"RemoteEngineList");
						
						newRemoteEngines = getEngineNames(engineList);

						// Construct the data for the configuration
						
						// LocalEngineList
						
						engineList = currentProxyConfig.getDocumentPart(
								"LocalEngineList");
						
						engineNamesIt = oldLocalEngines.iterator();
						
						/*
						 * Keep old engines that remain configured or are in use; drop the others.
						 */ 
					
						while (engineNamesIt.hasNext()) {
							
							currentEngineName = (String) engineNamesIt.next(); 
							
							/*
							 * Engine kept
							 */
							if (newLocalEngines.contains(currentEngineName)) {
								
								engine = engineList.createNewElement(
										"Engine");
								
								engine.setAttribute("name", 
										currentEngineName);
								
								localEngineList.appendChild(engine);
							}
							
							/* Engine in use but intended to be removed
							 */ 
							else if (engineProxyAssistant_.isEngineInUse(currentEngineName)) {
								
								engine = engineList.createNewElement(
										"Engine");
								
								engine.setAttribute("name", 
										currentEngineName);
								
								localEngineList.appendChild(engine);
								
								ELTSystem.getLogFacility().info().write(
										2, new Object[] {	
												getName() + ": ", 
												"Local engine \"",
												currentEngineName,
												"\" from proxy \"",
												currentProxyName,
												"\" now in use and cannot be removed."
										});
								
							}
							/*
							 * Engine removed
							 */
							else {
								ELTSystem.getLogFacility().info().write(
										2, new Object[] {	
												getName() + ": ", 
												"Local engine \"",
												currentEngineName,
												"\" was removed from proxy \"",
												currentProxyName,
												"\"."
										});
								
								configurationWasFullyReloaded = false;
							}
						}
						
						/*
						 * If new engine was added add it to the new configuration.
						 */
						
						engineNamesIt = newLocalEngines.iterator();
						
						while (engineNamesIt.hasNext()) {
							
							currentEngineName = (String) engineNamesIt.next(); 
							
							if (!oldLocalEngines.contains(currentEngineName)) {
								engine = engineList.createNewElement(
										"Engine");
								
								engine.setAttribute("name", 
										currentEngineName);
								
								localEngineList.appendChild(engine);
								
								ELTSystem.getLogFacility().info().write(
										2, new Object[] {	
												getName() + ": ", 
												"Engine \"",
												currentEngineName,
												"\" was added as local to proxy \"",
												currentProxyName,
												"\"."
										});
								
								// New engine means new configuration did not fully load.
								configurationWasFullyReloaded = false;
							}
						}
						
						/*
						 * RemoteEngineList
						 */
						
						engineList = currentProxyConfig.getDocumentPart(
								"RemoteEngineList");
					
						engineNamesIt = oldRemoteEngines.iterator();
						
						/*
						 * Keep old remote engines that are in use or remain configured;
						 * drop the others.
						 */
					
						while (engineNamesIt.hasNext()) {
							
							currentEngineName = (String) engineNamesIt.next(); 

							/* Engine in use
							 */
							if (engineProxyAssistant_.isEngineInUse(currentEngineName)) {
								
								engine = engineList.createNewElement(
										"Engine");
								
								engine.setAttribute("name", 
										currentEngineName);
								
								remoteEngineList.appendChild(engine);
								
								ELTSystem.getLogFacility().info().write(
										2, new Object[] {	
												getName() + ": ", 
												"Remote engine \"",
												currentEngineName,
												"\" from proxy \"",
												currentProxyName,
												"\" now in use and cannot be removed."
										});
								
							}
							/*
							 * Engine was kept
							 */ 
							else if (newRemoteEngines.contains(currentEngineName)) {
								
								engine = engineList.createNewElement(
										"Engine");
								
								engine.setAttribute("name", 
										currentEngineName);
								
								remoteEngineList.appendChild(engine);
							}
							else {
								// Engine not in use - removed
								ELTSystem.getLogFacility().info().write(
										2, new Object[] {	
												getName() + ": ", 
												"Remote engine \"",
												currentEngineName,
												"\" was removed from proxy \"",
												currentProxyName,
												"\"."
										});
								
								configurationWasFullyReloaded = false;
							}
						}
						
						/*
						 * If new engine was added add it to the new configuration.
						 */
						
						engineNamesIt = newRemoteEngines.iterator();
						
						while (engineNamesIt.hasNext()) {
							
							currentEngineName = (String) engineNamesIt.next(); 
							
							if (!oldRemoteEngines.contains(currentEngineName)) {
								engine = engineList.createNewElement(
										"Engine");
								
								engine.setAttribute("name", 
										currentEngineName);
								
								remoteEngineList.appendChild(engine);	
								
								ELTSystem.getLogFacility().info().write(
										2, new Object[] {	
												getName() + ": ", 
												"Engine \"",
												currentEngineName,
												"\" was added as remote to proxy \"",
												currentProxyName,
												"\"."
										});
								
								// New engine means new configuration did not fully load.
								configurationWasFullyReloaded = false;
							}
						}

						/*
						 * Add MQGate information if it exists.
						 */
						XMLData mqConfig = newProxyConfig.getDocumentPart(
								"MQGate");
						
						if (null != mqConfig) {
							currentProxyConfig.addData(mqConfig);
						}
						
						XMLData routerConfig = oldProxyConfig.getDocumentPart(
								"Router");
						
						/*
						 * The router configuration of a running proxy is not reloaded;
						 * an existing old router configuration is kept.
						 */
						if (routerConfig != null) {
							
							currentProxyConfig.addData(routerConfig);
							
							ELTSystem.getLogFacility().info().write(
									2, new Object[] {	
											getName() + ": ", 
											"Proxy \"",
											currentProxyName,
											"\" is in use. Engine router configuration was not reloaded."		
									});
							
							configurationWasFullyReloaded = false;
						}
						
						if (configurationWasFullyReloaded){
							ELTSystem.getLogFacility().info().write(
									2, new Object[] {	
											getName() + ": ", 
											"Proxy \"",
											currentProxyName,
											"\" - configuration was fully reloaded."		
									});
						}
						
						/*
						 * Add proxy config to the overall config
						 */
						retVal.addData(currentProxyConfig);
					}
					
					/*
					 * If a new configuration for this proxy does not exist keep the old one. 
					 */
					else {
						retVal.addData((XMLData) oldProxies.get(currentProxyName));
						ELTSystem.getLogFacility().info().write(
								2, new Object[] {	
										getName() + ": ", 
										"Proxy \"",
										currentProxyName,
										"\" is now running and cannot be removed."		
								});
					}
				}
				/*
				 * If the proxy is not running then 
				 * check if a configuration for it exists
				 */
				else if (newProxies.containsKey(currentProxyName)) {
						
					retVal.addData((XMLData) newProxies.get(currentProxyName));
					ELTSystem.getLogFacility().info().write(
							2, new Object[] {	
									getName() + ": ", 
									"Proxy \"",
									currentProxyName,
									"\" - configuration was fully reloaded."		
							});
				} else {
					ELTSystem.getLogFacility().info().write(
							2, new Object[] {	
									getName() + ": ", 
									"Proxy \"",
									currentProxyName,
									"\" was removed."		
							});
				}
			}
			
			/*
			 * If a proxy configuration was added to the new config add it to 
			 * the generated config.
			 */
			proxyNamesIt = newProxies.keySet().iterator();
			
			while (proxyNamesIt.hasNext()) {
				currentProxyName = (String) proxyNamesIt.next();
				
				if (!oldProxies.containsKey(currentProxyName)) {
					retVal.addData((XMLData) newProxies.get(currentProxyName));
					
					ELTSystem.getLogFacility().info().write(
							2, new Object[] {	
									getName() + ": ", 
									"Proxy \"",
									currentProxyName,
									"\" was added."		
							});
				}
			}
		}
		return retVal;
	}

	/**
	 * Utility method that returns a List of the engine names that are in the supplied 
	 * XML engine list data objects.
	 * @param engineList The XMLData whose data will be used to generate the List. 
	 */
	private final List getEngineNames(XMLData engineList) {
		List retVal = null;	
		
		if (null != engineList) {
			ISizedIterator engineIt = engineList.getDocumentPartsByTagName(
					"Engine");
			
			if ((null != engineIt) && engineIt.size() > 0) {
				retVal = new ArrayList(engineIt.size());
				
				while (engineIt.hasNext()) {
					retVal.add(((XMLData) engineIt.next())
							.getAttributeStringValue("name"));
				}
			}
		}
		
		if (null == retVal) {
			retVal = new ArrayList(0);
		}
		return retVal;	
	}

	/**
	 * Merges two configuration descriptions for connections. Connections that are not in
	 * maintenance mode keep their old configuration.
	 * @param oldConfig The old configuration data.
	 * @param newConfig The new configuration data.
	 * @return An XMLData object containing the combined connection configuration.
	 */
	private final XMLData mergeConnectionsConfig(
			XMLData oldConfig, XMLData newConfig) {
		
		XMLData retVal = null;

		/*
		 * Do nothing for connection config if there are no engine proxies currently
		 * registered
		 */
		if (null == engineProxyAssistant_) {
			retVal = newConfig;
		} else {
			retVal = new XMLData();
			retVal.setDocumentRoot(retVal.createNewElement(
					"ConnectionList"));
			
			XMLData currentConfig = null;
			String currentName = null;
			ISizedIterator connectionsIt = newConfig.getDocumentPartsByTagName(
					"Connection");
			
			Map newConfigByName = new HashMap(connectionsIt.size());
			
			while (connectionsIt.hasNext()) {
				currentConfig = (XMLData) connectionsIt.next();
				currentName = currentConfig.getAttributeStringValue("name");	
				newConfigByName.put(currentName, currentConfig);
			}
				
			connectionsIt = oldConfig.getDocumentPartsByTagName(
					"Connection");
			
			Map oldConfigByName = new HashMap(connectionsIt.size());
			
			while (connectionsIt.hasNext()) {
				currentConfig = (XMLData) connectionsIt.next();
				currentName = currentConfig.getAttributeStringValue(
						"name");	
				oldConfigByName.put(currentName, currentConfig);
				
				/*
				 * A connection that is not in maintenance mode is treated as in use.
				 */
				if (!getMaintenanceInfo(currentName).isMaintenanceMode()) {
					/*
					 * Nothing must change if the connection is in use at the moment
					 */
					retVal.addData(currentConfig);
					
					ELTSystem.getLogFacility().info().write(
							2, new Object[] {
									getName() + ": ",
									"Connection \"",
									currentName,
									"\" now is in use. Configuration was not changed."
							});
				}
				/*
				 * Connection is not in use - nothing can prevent from changing the configuration
				 */
				else {
					XMLData newConnConfig = (XMLData) newConfigByName.get(currentName);
					
					if (newConnConfig == null) {
						continue;
					}
					
					String newProtocolVersion = newConnConfig.getAttributeStringValue(
							"protocolVersion", null);

					if (newProtocolVersion != null && 
							!ELTSystem.protocol().isVersionSupported(newProtocolVersion)) {
						
						ELTSystem.getLogFacility().warning().write(0, new Object[] {
								getName() + ": ", 
								"Connection \"",
								currentName,
								"\" configured to use unknown protocol version \""
										+ newProtocolVersion 
										+ "\". Configuration was not changed."
						});
						// keep the old configuration
						retVal.addData(currentConfig);
						continue;
					}
					
					/*
					 * sending queue usage flag should be immutable at runtime
					 */
					String UNSET_VALUE = "";
					String oldUseSendingQueueStr = currentConfig.getAttributeStringValue(
							"useSendingQueue", UNSET_VALUE);
					
					String newUseSendingQueueStr = newConnConfig.getAttributeStringValue(
							"useSendingQueue", UNSET_VALUE);
					
					if (!oldUseSendingQueueStr.equals(newUseSendingQueueStr)) {
						ELTSystem.getLogFacility().warning().write(0, new Object[] {
								getName() + ": ", 
								"Connection \"",
								currentName,
								"\" - attribute '",
								"useSendingQueue",
								"' cannot be changed at runtime (will remain "
										+ (oldUseSendingQueueStr == UNSET_VALUE ? "unset)." 
										: "'" + oldUseSendingQueueStr + "').")
						});
						
						if (oldUseSendingQueueStr == UNSET_VALUE) {
							newConnConfig.removeAttribute("useSendingQueue");
						} else {
							newConnConfig.setAttributeValue("useSendingQueue",
									oldUseSendingQueueStr);
						}
					}
					
					retVal.addData(newConnConfig);
					ELTSystem.getLogFacility().info().write(
							2, new Object[] {
									getName() + ": ",
									"Connection \"",
									currentName,
									"\" - configuration was fully reloaded."
							});
				}
			}
			
			/*
			 * If a connection configuration was added to the new config add it to 
			 * the generated config.
			 */
			Iterator connectionNamesIt = newConfigByName.keySet().iterator();
			
			while (connectionNamesIt.hasNext()) {
				currentName = (String) connectionNamesIt.next();
				
				if (!oldConfigByName.containsKey(currentName)) {
					currentConfig = (XMLData) newConfigByName.get(currentName);
					retVal.addData(currentConfig);
				}
			}
		}
		return retVal;	
	}

	/**
	 * Merges two configuration descriptions for engines. 
	 * Engines that were removed from the configuration but are still in use keep their old
	 * configuration.
	 * @param oldConfig The old configuration data.
	 * @param newConfig The new configuration data.
	 * @return An XMLData object containing the combined engine configuration.
	 */
	private final XMLData mergeEnginesConfig(
			XMLData oldConfig, XMLData newConfig) {
		
		XMLData retVal = null;

		/*
		 * Do nothing for engine config if there are no engine proxies currently
		 * registered
		 */
		if (null == engineProxyAssistant_) {
			retVal = newConfig;
		} else {
			retVal = new XMLData();
			retVal.setDocumentRoot(retVal.createNewElement("EngineList"));
			
			XMLData currentConfig = null;
			String currentName = null;
			ISizedIterator engineIt = oldConfig.getDocumentPartsByTagName(
					"Engine");
			Map oldEngines = new HashMap(engineIt.size());
			
			while (engineIt.hasNext()) {
				currentConfig = (XMLData) engineIt.next();
				currentName = currentConfig.getAttributeStringValue(
						"name", null);
				if (null != currentName) {
					oldEngines.put(currentName, currentConfig);
				}
			}
			
			engineIt = newConfig.getDocumentPartsByTagName(
					"Engine");
			
			Map newEngines = new HashMap(engineIt.size());
			
			while (engineIt.hasNext()) {
				currentConfig = (XMLData) engineIt.next();
				currentName = currentConfig.getAttributeStringValue(
						"name", null);
				if (null != currentName) {
					newEngines.put(currentName, currentConfig);
				}
			}
			
			Iterator engineNamesIt = null;
			XMLData oldEngineConfig = null;
			XMLData newEngineConfig = null;
			String[] oldConnections = null;
			String[] newConnections = null;
			List connections = null;
			XMLData newConnectionConfig = null;
			Node oldRoot = null;
			Element currentRoot = null;
			NamedNodeMap attributes = null;
			Node attribute = null;
			
			engineNamesIt = oldEngines.keySet().iterator();
			
			while (engineNamesIt.hasNext()) {
				currentName = (String) engineNamesIt.next();
				
				if (newEngines.containsKey(currentName)) {
					oldEngineConfig = (XMLData) oldEngines.get(currentName);
					newEngineConfig = (XMLData) newEngines.get(currentName);
					
					// Create engine data
					oldRoot = oldEngineConfig.getDocumentRoot();
					currentConfig = new XMLData();
					currentRoot = currentConfig.createNewElement(oldRoot.getNodeName());
					currentConfig.setDocumentRoot(currentRoot);
					
					// AssociatedConnectionList
					currentRoot.appendChild(currentConfig.createNewElement(
							"AssociatedConnectionList"));
					
					XMLData connectionListConfig = currentConfig.getDocumentPart(
							"AssociatedConnectionList");
					
					// Set data
					attributes = oldRoot.getAttributes();
						
					int icount = attributes.getLength();
					
					for (int i = 0; i < icount; i++) {
						attribute = attributes.item(i);
						currentRoot.setAttribute(attribute.getNodeName(),
								attribute.getNodeValue());
					}
						
					// Get connection names
					oldConnections = getConnectionNames(oldEngineConfig);
					newConnections = getConnectionNames(newEngineConfig);
					
					connections = Arrays.asList(oldConnections);
					
					// Add the new connections
					int newConnectionCount = newConnections.length;

					for (int i = 0; i < newConnectionCount; i++) {
						newConnectionConfig = new XMLData();
						newConnectionConfig.setDocumentRoot(
								newConnectionConfig.createNewElement(
								"AssociatedConnection"));
						newConnectionConfig.setAttributeValue(
								"name", newConnections[i]);
						connectionListConfig.addData(newConnectionConfig);
						
						if (!connections.contains(newConnections[i])) {
							ELTSystem.getLogFacility().info().write(
									2, new Object[] {
									getName() + ": ",
									"Connection \"",
									newConnections[i],
									"\" was added to engine \"",
									currentName,
									"."
							});							
						}
					}
					
					// Log removed connections					
					connections = Arrays.asList(newConnections);
					int oldConnectionCount = oldConnections.length;

					for (int i = 0; i < oldConnectionCount; i++) {
						if (!connections.contains(oldConnections[i])) {
							ELTSystem.getLogFacility().info().write(
									2, new Object[] {
									getName() + ": ",
									"Connection \"",
									oldConnections[i],
									"\" was removed from engine \"",
									currentName,
									"."
							});
						}
					}
					
					retVal.addData(currentConfig);
					
				} else {
					if (engineProxyAssistant_.isEngineInUse(currentName)) {
						currentConfig =  (XMLData) oldEngines.get(currentName);
						retVal.addData(currentConfig);
						ELTSystem.getLogFacility().info().write(
								2, new Object[] {
								getName() + ": ",
								"Engine \"",
								currentName,
								"\" now is in use and cannot be removed. Configuration remains the same."
						});
						
					} else {
						ELTSystem.getLogFacility().info().write(
								2, new Object[] {
								getName() + ": ",
								"Engine \"",
								currentName,
								"\" was removed."
						});
					}
				}
			}
			
			engineNamesIt = newEngines.keySet().iterator();
			
			while (engineNamesIt.hasNext()) {
				currentName = (String) engineNamesIt.next();
				
				if (!oldEngines.containsKey(currentName)) {
					retVal.addData((XMLData) newEngines.get(currentName));
					ELTSystem.getLogFacility().info().write(
							2, new Object[] {
							getName() + ": ",
							"Engine \"",
							currentName,
							"\" was added."
					});
				}
			}
		}
		
		return retVal;	
	}
	
	/**
	 * Utility method that returns an array of the connection names associated with an engine.
	 * @param engineConfig The XMLData that describes the engine and has the  
	 * AssociatedConnectionList element in it.
	 * @return The array of associated connections. If the engine
	 * configuration data was not supplied, or it doesn't have an 
	 * AssociatedConnectionList element, then this methods returns an empty array. 
	 */
	private final String[] getConnectionNames(XMLData engineConfig) {
		String[] retVal = null;
		
		if (null != engineConfig) {
			XMLData connectionsList = engineConfig.getDocumentPart(
					"AssociatedConnectionList");
			
			if (null != connectionsList) {
				
				ISizedIterator connectionsIt = connectionsList.getDocumentPartsByTagName(
						"AssociatedConnection");
				
				retVal = new String[connectionsIt.size()];
				
				int i = 0;
				
				while (connectionsIt.hasNext()) {
					retVal[i] = (((XMLData) connectionsIt.next())
							.getAttributeStringValue("name"));
					i ++;
				}
			} else {
				retVal = new String[0];
			}
		} else {
			retVal = new String[0];
		}
				
		return retVal;	
	}
//------------------------------------ Configuration Methods -------------------------------------

	public XMLData getDefaults(UserTicket userTicket) {
	    return configManager_.getDefaults(userTicket);
	}

	public final String[] getEngineNameList(UserTicket userTicket) {
		return configManager_.getEngineNameList(userTicket);
	}
	
	public final void addEngineName(UserTicket userTicket, String engineName, XMLData properties) {
		configManager_.addEngineName(userTicket, engineName, properties);
	}
	
	public final void removeEngineName(UserTicket userTicket, String engineName) {
		configManager_.removeEngineName(userTicket, engineName);
	}

	public final void setEngineProperties(UserTicket userTicket, String engineName,
										  	  		XMLData properties) {
		configManager_.setEngineProperties(userTicket, engineName, properties);
		engineProxyAssistant_.disseminateChangeRequest(properties);
	}

	public final XMLData getEngineProperties(UserTicket userTicket, String engineName) {
		return configManager_.getEngineProperties(userTicket, engineName);
	}

	public final ELTConnectionName[] getConnectionNameList(UserTicket userTicket) {
		return configManager_.getConnectionNameList(userTicket);
	}
	
	public XMLData getDefaultConnectionProperties(UserTicket userTicket, 
			String connectionMode) {
		return configManager_.getDefaultConnectionProperties(userTicket, connectionMode);
	}
	
	public final XMLData getConnectionProperties(UserTicket userTicket, 
			ELTConnectionName connectionName) {
		return configManager_.getConnectionProperties(userTicket, connectionName);
	}

	public final XMLData[] getMultipleConnectionProperties(UserTicket userTicket, 
			ELTConnectionName[] connectionNames) {
		
		return configManager_.getMultipleConnectionProperties(userTicket, connectionNames);
	}

	public final void setConnectionProperties(UserTicket userTicket, 
												  ELTConnectionName connectionName,
												  XMLData properties) {
		configManager_.setConnectionProperties(userTicket, connectionName, properties);
	}
	
	public final void addConnectionName(UserTicket userTicket, 
			ELTConnectionName connectionName, 
			XMLData properties) {
		
		configManager_.addConnectionName(userTicket, connectionName, properties);
	}
	
	public final void removeConnectionName(UserTicket userTicket, ELTConnectionName connectionName) {
		configManager_.removeConnectionName(userTicket, connectionName);
	}
	
	public final String[] getEngineProxyNameList(UserTicket userTicket) {
		return configManager_.getEngineProxyNameList(userTicket);
	}
	
	public final void addEngineProxyName(UserTicket userTicket, 
			String engineProxyName, 
			XMLData properties) {
		
		configManager_.addEngineProxyName(userTicket, engineProxyName, properties);
	}
	
	public final void removeEngineProxyName(UserTicket userTicket, String engineProxyName) {
		configManager_.removeEngineProxyName(userTicket, engineProxyName);
	}
	
	public final void setEngineProxyProperties(UserTicket userTicket, String engineProxyName,
			XMLData properties) {
		configManager_.setEngineProxyProperties(userTicket, engineProxyName, properties);
		engineProxyAssistant_.disseminateChangeRequest(properties);
	}
	
	public final XMLData getEngineProxyProperties(UserTicket userTicket, String engineProxyName) {
		return configManager_.getEngineProxyProperties(userTicket, engineProxyName);
	}
	
	public final void setProperties(UserTicket userTicket, XMLData properties) {
		configManager_.setProperties(userTicket, properties);
	}
	
	public final XMLData getProperties(UserTicket userTicket) {
		ELTSystem.getLogFacility().info().write(name_ + " is returning its properties");
		return configManager_.getProperties(userTicket);
	}

    /** Returns the protocol version number for the connection. */
    public String getProtocolVersion(ELTConnectionName connName) {
    	return configManager_.getProtocolVersion(connName);
    }
	
	public String getConnectionId(ELTConnectionName connectionName) {
	    return configManager_.getConnectionId(connectionName); 
	}

	public ELTConnectionName getConnectionName(String connectionId) {
		return configManager_.getConnectionName(connectionId);
	}
	
	public int getSendingQueueThreshold(UserTicket userTicket, ELTConnectionName connectionName) {
		return configManager_.getSendingQueueThreshold(userTicket, connectionName);
	}
	
	public final int authenticate(UserTicket userTicket, ELTAdminMessage logonMessage) {
		
		if (null != authenticator_) {
			return authenticator_.authenticate(logonMessage);
		}
		return 0;
	}
	
// Fault Tolerance Cluster methods ------------------
	
	public String[] getFaultToleranceClusterNameList(UserTicket userTicket) {
		return configManager_.getFaultToleranceClusterNameList(userTicket);
	}
	
	public XMLData getFaultToleranceClusterProperties(UserTicket userTicket, String clusterName) {
		return configManager_.getFaultToleranceClusterProperties(userTicket, clusterName);
	}
	
//--------------------------------------- ComponentManagerBase Extension Methods -------------------------------------
	
	public String getFaultToleranceClusterStateResourceName(UserTicket userTicket) {
		return configManager_.getFaultToleranceClusterStateResourceName(userTicket);
	}
	
	public String getPersistenceResourceName(UserTicket userTicket) {
		return configManager_.getPersistenceResourceName(userTicket);
	}
	
	public void reinitialize() {
		configManager_.reinitialize();
	}
	
	/**
	 * Stores the supplied authenticator for later retrieval.
	 */
	public final synchronized void setAuthenticator(ELTAuthenticationAdapter value) {
		
		authenticator_ = value;
	}
	
	/**
	 * Returns the authenticator used by this engine manager, or null if there is none.
	 */
	public final synchronized ELTAuthenticationAdapter getAuthenticator() {
		return authenticator_;
	}
	
	/**
	 * Returns the name of this engine manager.
	 */
	public final String getName() {
		return name_;
	}
	
	/*
	 * Filtering Methods
	 */
	public ELTFilteredSubscription getFilteredSubscription(ELTConnectionName connectionName,
	        IELTMessageFilter filter) {
	    
	    return filteredSubscriptionManager_.getSubscription(connectionName, filter);
	}
	
    public ELTFilteredSubscription[] getAllFilteredSubscriptions(ELTConnectionName 
            connectionName) {
        
        return filteredSubscriptionManager_.getAllSubscription(connectionName);
    }

	public IELTConnectionConfig getConnectionConfig(UserTicket userTicket, 
	        ELTConnectionName connectionName) {
	       
	    return configManager_.getConnectionConfig(userTicket, connectionName);
	}
	
    public ELTTimeFrames getConnectionProdTimeFrames(String connectionName) {
	   
	    return configManager_.getConnectionProdTimeFrames(connectionName);
	}

	
	public boolean isAnyProdTimeSet() {
	    return configManager_.isAnyProdTimeSet();
	}
	
	private final boolean isServerEngine(String engineName) {
		boolean retVal = false;
		
		XMLData engineProp = configManager_.getEngineProperties(
				UserTicket.getSystemTicket(), engineName);
		String connectionMode 
			= engineProp.getAttributeStringValue(
					"connectionMode", null);
		
		if (null != connectionMode) {
			retVal = "server".equals(connectionMode);
		}
		return retVal; 
	}
	
	/**
	 * Sets the connection id for each connection in the supplied configuration data, 
	 * based on the resource specified in the connection id resource.
	 * If there are in-use connections whose ids would be changed, then the configuration data 
	 * is not modified for those connections.
	 * @param engineNetworkData Configuration data for a single EngineNetwork element.
	 */ 
	private void setConnectionIdForConnectionConfig(XMLData engineNetworkData) {
		XMLData connectionListData = engineNetworkData.getDocumentPart("ConnectionList", false);
		Map<String, String> connectionNameToIdMap = fillConnectionNameToIdMap(engineNetworkData);
		
		Iterator<XMLData> consIt = connectionListData.getDocumentPartsByTagName("Connection");
		while (consIt.hasNext()) {
			XMLData connectionConfig = consIt.next();
			String nextConnName = connectionConfig.getAttributeStringValue("name");
			String oldConnId = connectionConfig.getAttributeStringValue("id", null);
			String newConnId = connectionNameToIdMap.get(nextConnName);
			if (newConnId == null) {
				newConnId = nextConnName;
			}
			if (!newConnId.equals(oldConnId)) {
				// no connection can be in use before the proxy assistant exists
				if (oldConnId != null && engineProxyAssistant_ != null
						&& engineProxyAssistant_.isConnectionInUse(nextConnName)) {
					ELTSystem.getLogFacility().warning().write(0, new Object[] {
							getName() + ": ", 
							"Connection \"", nextConnName, "\" - attribute '",
							"id", "' cannot be changed at runtime (will remain " +
							"'" + oldConnId + "')."
					});
				} else {
					connectionConfig.setAttributeValue("id", newConnId);
				}
			}
		}
	}

	/**
	 * Gets the mapping between the connection name and the connection id. 
	 * <br/>
	 * The mapping is stored in a resource specified by the attribute "connectionIdResource"
	 * in the enclosing engine network XMLData.
	 */
	private static Map<String,String> fillConnectionNameToIdMap(XMLData engineNetworkConfigData) {
		Configurator connectionIdConfig = new Configurator();
		String connectionIdResourceName = engineNetworkConfigData.getAttributeStringValue(
				"connectionIdResource", null);
		
		if (connectionIdResourceName != null) {
			try {
				connectionIdConfig.loadFromDirectory(connectionIdResourceName);
			} catch (Exception ex) {
				ELTSystem.getLogFacility().warning().write(0, 
						"Cannot load connection id resource from " + connectionIdResourceName);
			}
		}
		
        HashMap<String, String> result = new HashMap<String, String>();
	    for (Iterator iter = connectionIdConfig.entrySet().iterator(); iter.hasNext();) {
	        Map.Entry entry = (Map.Entry)iter.next();
	        result.put((String) entry.getValue(), (String) entry.getKey());
	    }
	    return result;
	}
//--------------------------------------- Inner Class: AssistantForEnfineProxies -------------------------------------
	
	/** Provider class that assists the ELTEngineManager with anything related to ELTEngineProxies. */
	protected class AssistantForEngineProxies implements IAssistantManager {
		/** A Map of List objects, keyed by the proxy name. Each List contains the String names
		 * of Connection objects.
		 */		
		private Map connectionsByProxyName_;
		
		/** A Map of ELTEngineProxyConfig objects each keyed by proxy name. */
		private Map<String,ELTEngineProxyConfig> proxyConfigByProxyName_;
		
		/** A Map of ELTEngineProxyConfig objects each keyed by process handle. */
		private Map<Object,ELTEngineProxyConfig> proxyConfigByProcessHandle_;
		
		/** A Map of TopicPublisher objects each keyed by connection name. */
		private Map publishersByConnectionName_;
		
		/** A Map of String proxy names, keyed by connection name. This allows a faster reverse 
		* lookup.
		*/		
		private Map proxyNameByConnectionName_;
		
		/** A Map of String proxy names, keyed by engine name. This allows a faster reverse 
		 * lookup.
		 */		
		private Map proxyNameByEngineName_;
		
		/** A Map of ELTEngineProxyClusterManager objects, keyed by cluster name. */
		private Map clusterManagersByClusterName_;
		
		/** The <code>proxyController_</code> field. */
		private ELTEngineProxyController proxyController_;
	    
		private TopicSubscriber appAdminSubscriber_;

		private TopicSession session_;
		
		/** The state that ELTEngineManager will publish when one of the registered 
		 * engine proxies becomes unavailable. 
		 */ 
		private ELTConnectionState state_;
		
		/**
		 * Set of proxy host addresses. The max size of this set depends on the licensed limit.
		 */
		private Set activeHosts_;
		
		/**
		 * Fully constructs the ELTEngineProxy list, subscriber/publisher sets, and ConnectionState
		 * object. Also determines all of the proxy connections to initialize those data 
		 * structures according to the configuration data (the configManger_).
		 * @param initialSize The initial capacity of the maps managed by this assistant.
		 */
		public AssistantForEngineProxies(int initialSize) throws JMSException {
			
			connectionsByProxyName_ = new HashMap(initialSize, 1.0f);
			proxyConfigByProxyName_ = new HashMap(initialSize, 1.0f);
			proxyNameByConnectionName_ = new HashMap(initialSize, 1.0f);
			proxyNameByEngineName_ = new HashMap(initialSize, 1.0f);
			clusterManagersByClusterName_ = new HashMap(initialSize, 1.0f);
			proxyConfigByProcessHandle_ = new HashMap(initialSize, 1.0f);
			int numHosts 
				= ((Value) GlobalSystem.getConfigProperties()
						.get("default_history_depth")).intValue();
			
			activeHosts_ = new HashSet(numHosts, 1.0f);
			
			state_ = new ELTConnectionState();
			state_.enterState(ELTEngineDefs.CONNECTION_STATE_SERVER_UNAVAILABLE);
			
			determineProxyConnections();
			
			TopicConnection connection = ELTSystem.getTopicConnection();
			
			session_ = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
			
			if (session_ instanceof ESSession) {
				((ESSession) session_).setName("EngineManagerAssistant session");
			}
			
			proxyController_ = new ELTEngineProxyController(connection);
			
			initializeClusterInfo();
			restorePersistedState();

			ELTConnectionName[] connectionNames =
				configManager_.getConnectionNameList(UserTicket.getSystemTicket());

			publishersByConnectionName_ = new HashMap(connectionNames.length, 1.0f);
			Topic topic;
			String destName;

			for (int i = 0, icount = connectionNames.length; i < icount; i++) {
				destName = ELTEngineJMSUtil
						.getDestinationName(0, 
								new Object[] { connectionNames[i].getName() });

				topic = session_.createTopic(destName);
				
				publishersByConnectionName_.put(connectionNames[i].getName(), 
												session_.createPublisher(topic));
			}

			initializeAppAdminListener();
			
		}

		/**
		 * Reinitializes the AssistantForEngineProxies by redetermining all the connections, given
		 * the current configuration. <br>
		 * NOTE: This method is not really thread safe, it should be under monitor by 
		 * this ComponentManagerBase.
		 */ 
		public final void reinitialize() {
			connectionsByProxyName_.clear();
			proxyNameByConnectionName_.clear();
			determineProxyConnections();
			
			ELTConnectionName[] connectionNames 
					= configManager_.getConnectionNameList(UserTicket.getSystemTicket());
			
			Map oldPublishersByConnectionName = new HashMap(publishersByConnectionName_);
			publishersByConnectionName_ = new HashMap(connectionNames.length, 1.0f);
			Topic topic;
			String destName;
			
			for (int i = 0, icount = connectionNames.length; i < icount; i++) {
				
				if (oldPublishersByConnectionName.containsKey(connectionNames[i].getName())) {
					
					publishersByConnectionName_.put(connectionNames[i].getName(), 
							oldPublishersByConnectionName.get(connectionNames[i].getName()));
					
				} else {
					try {
						destName = ELTEngineJMSUtil
								.getDestinationName(0, 
										new Object[] { connectionNames[i].getName() });

						topic = session_.createTopic(destName);
						
						publishersByConnectionName_.put(connectionNames[i].getName(), 
								session_.createPublisher(topic));
					} catch (JMSException ex) {
						ELTSystem.getLogFacility().error().write(ex);
					}
					
				}
			}
			
			Iterator oldConnectionNames = oldPublishersByConnectionName.keySet().iterator();
			
			while (oldConnectionNames.hasNext()) {
				Object oldConnectionName = oldConnectionNames.next();
				if (!publishersByConnectionName_.containsKey(oldConnectionName)) {
					try {
						((TopicPublisher) oldPublishersByConnectionName.get(
							oldConnectionName)).close();
						
					} catch (JMSException ex) {
						ELTSystem.getLogFacility().error().write(ex);
					}
				}
			}

			Iterator clusterManagers = clusterManagersByClusterName_.values().iterator();
			
			while (clusterManagers.hasNext()) {
				((ELTEngineProxyClusterManager) clusterManagers.next()).reinitialize();
			}
			
			proxyController_.broadcastReinitialize();
			
			// Setup Query MT server
			JMXSystem.registerProdTimeJMXServerAndHandler(isAnyProdTimeSet());
		}
		
		/**
		 * Registers the remote ELTEngineProxy using the specified component info.
		 *
		 * @param proxyName The name of the registering ELTEngineProxy.
		 * @param componentInfo The component's participant which contains initialization info.
		 */
		public final void registerComponent(String proxyName, XMLData componentInfo) {
			try {
				ELTSystem.getLogFacility().info().write(
						2, new Object[] {
						"ELTEngineProxy '",
						proxyName,
						"' is registering with ELTEngineManager using info ",
						componentInfo.toString()
				});
				
				ELTEngineProxyClusterManager[] clusterManagers = null;
				ELTEngineProxyConfig proxyConfig = new ELTEngineProxyConfig(componentInfo);
				
				synchronized (this) {
					checkLicenseValidity(proxyConfig);
					
					if (isJMSProviderES_ && dynamicEventBrokerNetwork_)	{
    
						boolean engineMgrInprocess = componentInfo.getAttributeBooleanValue(
								"engineManagerInprocess");
						
						if (false == engineMgrInprocess) {
							ESConnection esConnection 
								= (ESConnection) ELTSystem.getTopicConnection();
							
							esConnection.getEventBroker()
								.connectToAdjacentEventBroker(proxyName); 
						}
					}					
					clusterManagers = (ELTEngineProxyClusterManager[]) 
							clusterManagersByClusterName_.values().toArray(
									new ELTEngineProxyClusterManager[
									clusterManagersByClusterName_.size()]);
				}
				
				try {
					if ((null != clusterManagers) && (0 < clusterManagers.length)){
						
						for (int i = clusterManagers.length - 1; 0 <= i; i-- ) {
						
							if (clusterManagers[i].initializeClusterConfig(proxyConfig)) {
								clusterManagers[i].registerClusterMember(proxyConfig);
							}
						}
					}
					/*
					 * Do not invoke activate concurrently - the proxy might not be 
					 * notifying the controller for already activated connections in this case
					 */
					if (null == proxyConfig.getClusterName()) {
						final ELTEngineProxyConfig finalProxyConfig = proxyConfig;
						
						GlobalSystem.getThreadPool().runTask(new ITask() {
							public void run() {
								try {
									proxyController_.activate(finalProxyConfig, 
											getActivationInfo(finalProxyConfig).stringValue()); 
								} catch (Throwable ex) {
									ELTSystem.getLogFacility().error().write(ex);
								}
						}});
					}
					
					synchronized (this) {
						proxyConfigByProxyName_.put(proxyName, proxyConfig);
						proxyConfigByProcessHandle_.put(
								GlobalSystem.getProcessId(proxyConfig.getProcessHandle(), 
										proxyConfig.getProcessStartTime()),
								proxyConfig);
						persistState();
					}
				} catch (JMSInvokeTimeoutException ex) {
					ELTSystem.getLogFacility().error().write(ex);
				} catch (Throwable ex) {
					ELTSystem.getLogFacility().error().write(ex);
				}
				
			} catch (Throwable ex) {
				ELTSystem.getLogFacility().error().write(ex);
			}
		}

		/**
		 * Returns true if the ELTEngineProxy with name proxyName has an instance registered.
		 * This method is made for keeping synchronization consistent between ELTEngineProxies
		 * and the ELTEngineManager.
		 */
		public final synchronized boolean isComponentRegistered(String proxyName) {
			return proxyConfigByProxyName_.containsKey(proxyName);
		}
		
		/**
		 * Returns true if the connection with name connectionName is in use by the registered
		 * proxy that it is associated with.
		 */
		public final boolean isConnectionInUse(String connectionName) {
			ELTEngineProxyConfig proxyConfig = null;
			synchronized (this) {

				String proxyName = (String) proxyNameByConnectionName_.get(
						connectionName);

				if (null != proxyName) {
					if (isComponentRegistered(proxyName)) {
						proxyConfig = 
								proxyConfigByProxyName_.get(proxyName);
					}
				}
			}
			return null != proxyConfig 
					? proxyController_.isConnectionInUse(proxyConfig, connectionName) : false;
		}
			
		/**
		 * Determines if the engine with the specified name is in use. If the engine is
		 * currently in use then it is not possible to change that engine's configuration
		 * dynamically. A server engine is in use if its proxy is registered; any other engine
		 * is in use if one of its associated connections is not in maintenance mode.
		 * @param engineName The name of the engine.
		 * @return true if the specified engine is in use, false otherwise.
		 */
		public final synchronized boolean isEngineInUse(String engineName) {
			boolean retVal = false;
			
			if (isServerEngine(engineName)) {
				String proxyName = (String) proxyNameByEngineName_.get(engineName);
	
				if (null != proxyName) {
					retVal = isComponentRegistered(proxyName);
				}
			} else {
				XMLData engineProps = configManager_.getEngineProperties(
						UserTicket.getSystemTicket(), engineName);
				if (null != engineProps) {
					XMLData assocConnectionList = engineProps.getDocumentPart(
							"AssociatedConnectionList");
					if (null != assocConnectionList) {
						ISizedIterator connections = assocConnectionList
								.getDocumentPartsByTagName(
								"AssociatedConnection");
						XMLData assocConnProps = null;
						
						String connectionName = null;
						while ((null != connections) && (connections.hasNext())) {
							assocConnProps = (XMLData) connections.next();
							connectionName = assocConnProps.getAttributeStringValue(
									"name");
							
							if (!getMaintenanceInfo(connectionName).isMaintenanceMode()) {
								retVal = true;
								break;
							}
						}
					}
				}
			}
			return retVal;
		}
		
		/**
		 * Unregisters a ELTEngineProxy component. If no ELTEngineProxy is registered for the
		 * process described by componentInfo, an error is logged.
		 *
		 * @param proxyName The name of the ELTEngineProxy component that is unregistering.
		 * @param componentInfo The participant info of the unregistering component.
		 */
		public final void unregisterComponent(String proxyName, XMLData componentInfo) {

			String processHandle = componentInfo.getAttributeStringValue(
					"processHandle");
			 
			long processStartTime = componentInfo.getAttributeLongValue(
					"processStartTime");

			Object processId = GlobalSystem.getProcessId(processHandle, processStartTime);
			ELTEngineProxyConfig proxyConfig = proxyConfigByProcessHandle_.remove(processId);
			
			if (proxyConfig != null){
				proxyConfigByProxyName_.remove(proxyName);
				ELTSystem.getLogFacility().warning().write(
						2, new Object[] {
						"Process '",
						processId,
						"' containing ELTEngineProxy '",
						proxyName,
						"' is unregistering."
				});
				
				removeComponent(proxyConfig, false);
				
			} else {
				ELTSystem.getLogFacility().error().write(
						0, new Object[] {
						"Unable to unregister unknown ELTEngineProxy '",
						processId,
						"'"
				});
			}
		}

		
		final synchronized XMLData getActivationInfo(ELTEngineProxyConfig proxyToActivate) {
			/*
			 * XMLData object that describes the list of the currently active managed connections
			 * for the cluster to which the proxy to be activated belongs.
			 */
			XMLData failoverInfo = XMLData.valueOf(
					"<?xml version=\"1.0\"?>\n<EngineProxyActivationInfo/>");
			
			/*
			 * Collect information about all currently active clusters along with the
			 * engine proxy to which they are connected.
			 */
			Map mapOfActiveClusters = null;
			
			if ((null != clusterManagersByClusterName_) 
					&& (false == clusterManagersByClusterName_.isEmpty())) {
				XMLData clusterList 
						= XMLData.valueOf("<?xml version=\"1.0\"?>\n<FaultToleranceClusterList/>");
				Iterator it = clusterManagersByClusterName_.entrySet().iterator();
				Map.Entry entry = null;
				ELTEngineProxyClusterManager mgr = null;
				ELTEngineProxyConfig activeProxy = null;
				XMLData clusterInfo = null;
				while (it.hasNext()) {
					entry = (Map.Entry) it.next();
					mgr = (ELTEngineProxyClusterManager) entry.getValue();
					activeProxy = mgr.getActiveProxy();
					
					if (null != activeProxy) {
						clusterInfo = XMLData.valueOf(
								"<?xml version=\"1.0\"?>\n<FaultToleranceCluster/>");
						clusterInfo.setAttributeValue(
								"clusterName",
								(String) entry.getKey());
						clusterInfo.setAttributeValue(
								"proxyName", 
								activeProxy.getProxyName());
						clusterList.addData(clusterInfo);
					}
				}
						
				failoverInfo.addData(clusterList);
			}

			/* 
			 * If the proxy being activated belongs to a cluster then determine what connections
			 * are currently managed by the controller and pass them along to the proxy being
			 * activated so it knows which ones to exclude.
			 */
			ELTEngineProxyClusterManager mgr = (ELTEngineProxyClusterManager) 
					clusterManagersByClusterName_.get(proxyToActivate.getClusterName());
			
			if (null != mgr) {
				Set activeConnections = mgr.getActiveConnections();
				
				if (activeConnections != null) {
					synchronized (activeConnections) {
						
						if (false == activeConnections.isEmpty()) {
							XMLData connectionList = XMLData.valueOf(
									"<?xml version=\"1.0\"?>\n<ConnectionList/>");
							
							XMLData connectionData = null;
							Iterator it = activeConnections.iterator();
							ELTConnectionName connectionName = null;
							
							while (it.hasNext()) {
								connectionName =  (ELTConnectionName) it.next();
								connectionData = XMLData.valueOf(
										"<?xml version=\"1.0\"?>\n<Connection/>");
								connectionData.setAttributeValue(
										"name", connectionName.getName());
								connectionList.addData(connectionData);
							}
							failoverInfo.addData(connectionList);
						} 
					}
				}
			}
			return failoverInfo;
		}
		
		final void persistClusterStateInfo() {
			if ((null != configManager_.getFaultToleranceClusterStateResourceName(
					UserTicket.getSystemTicket()))
					&& (false == clusterManagersByClusterName_.isEmpty())) {
				
				XMLData clusterListData 
					= XMLData.valueOf(
					"<?xml version=\"1.0\"?>\n<FaultToleranceClusterList/>");
				
				Iterator it = clusterManagersByClusterName_.values().iterator();
				
				ELTEngineProxyClusterManager mgr = null;
				ELTEngineProxyConfig proxyConfig = null;
				XMLData clusterData = null;
				List proxies = null;
				XMLData proxyData = null;
				XMLData proxyList = null;
				
				while (it.hasNext()) {
					
					mgr = (ELTEngineProxyClusterManager) it.next();
					clusterData = XMLData.valueOf(
							"<?xml version=\"1.0\"?>\n<FaultToleranceCluster/>");
					
					clusterData.setAttributeValue("name",
							mgr.getClusterName());

					synchronized (mgr) {
						
						proxyConfig = mgr.getActiveProxy();
						proxies = mgr.getRegisteredProxies();
						
						if (null != proxyConfig) {
							clusterData.setAttributeValue(
									"activeProxy",
									proxyConfig.getProxyName());
						}
						
						if (false == proxies.isEmpty()) {
							proxyList = XMLData.valueOf(
									"<?xml version=\"1.0\"?>\n<EngineProxyList/>");
						
							for (int i = proxies.size() - 1; 0 <= i; i--) {
								proxyConfig = (ELTEngineProxyConfig) proxies.get(i);
								
								proxyData = XMLData.valueOf(
										"<?xml version=\"1.0\"?>\n<EngineProxy/>");
								
								proxyData.setAttributeValue(
										"name", 
										proxyConfig.getProxyName());
	
								proxyData.setAttributeValue(
										"serverAddress",
										proxyConfig.getProxyHostAddress());
								proxyList.addData(proxyData);
							}
							clusterData.addData(proxyList);
						}
					}
					
					clusterListData.addData(clusterData);
				}
				
				try {
					clusterListData.saveToDirectory(
							configManager_.getFaultToleranceClusterStateResourceName(
							UserTicket.getSystemTicket()));
				} catch (DirectoryException ex) {
					ELTSystem.getLogFacility().error().write(ex);
				}
			}
		}
				
		/**
		 * Returns the List of connections that are registered by the named proxy.
		 * @param proxyName The name of the proxy whose connections will be returned.
		 * @return The List of connections that are registered with the named proxy, 
		 * or <code>null</code> if the proxy could not be found.
		 */
		final List getConnectionList(String proxyName) {
			return (List) connectionsByProxyName_.get(proxyName);
		}
			
		/**
		 * Initializes managers for every configured proxy cluster. 
		 */
		private final void initializeClusterInfo()  {
			String[] clusterNames = configManager_.getFaultToleranceClusterNameList(
					UserTicket.getSystemTicket());
			
			if ((null != clusterNames) && (clusterNames.length > 0)) {
				
				ELTEngineProxyClusterManager clusterManager = null;
				XMLData clusterConfigData = null;
				int icount = clusterNames.length;
				
				for (int i = 0; i < icount; i++) {

					clusterConfigData = configManager_.getFaultToleranceClusterProperties(
							UserTicket.getSystemTicket(), clusterNames[i]);
					
					clusterManager = new ELTEngineProxyClusterManager(this, 
							(XMLData) clusterConfigData.clone(), proxyController_);
					
					clusterManagersByClusterName_.put(
							clusterManager.getClusterName(), clusterManager);
				}
			}	
		}

		/**
		 * Registers a message listener that will handle events whose destination is 
		 * the run-time administration topic.
		 */
		private final void initializeAppAdminListener() throws JMSException {
		
			if (null != GlobalSystem.getAppAdmin()) {
				String destName = AppAdminJMSUtil.getAppAdminDestination();
				Topic topic = GlobalSystem.getDefaultTopicSession().createTopic(destName);
				appAdminSubscriber_ = GlobalSystem.getDefaultTopicSession().createSubscriber(topic);
				appAdminSubscriber_.setMessageListener(new MessageListener() {

				    public void onMessage(Message message) {
						try {
							Object event;
							
							if (isJMSProviderES_) {
								event = message;
							} else {
								event = ((ObjectMessage) message).getObject();
							}
							
							/* look for componentIsUnavailable notifications 
							 * then remove it if we have registered it.
							 */ 
							if (event instanceof ComponentIsUnavailableEvent) {
						
								ComponentIsUnavailableEvent evt 
									= (ComponentIsUnavailableEvent) event;
								
								String processId = GlobalSystem.getProcessId(
										evt.getHandle(), evt.getInitializationStartTime());

								ELTSystem.getLogFacility().warning().write(
										2, new Object[] {
												"ELTEngineManager received " 
												+ "notification that process '",
												processId, 
												"' is terminating"
										});
								
								removeComponent(processId, true);
							}
						} catch (JMSException ex) {
							ELTSystem.getLogFacility().error().write(ex);
						}
					}
				});
				
				ELTSystem.getLogFacility().info().write(2, new Object[] {
							"ELTEngineManager is listening for AppAdmin events on topic '",
							topic.getTopicName(), "'."
				});	
			}
		}
		
		/**
		 * Removes the ELTEngineProxy registered for the process with the given id.
		 */
		private final synchronized void removeComponent(
				String processId, boolean needsToBeDeactivated) {

			ELTEngineProxyConfig proxyConfig = proxyConfigByProcessHandle_.remove(processId);
			
			if (null != proxyConfig) {
				proxyConfigByProxyName_.remove(proxyConfig.getProxyName());
				removeComponent(proxyConfig, needsToBeDeactivated);
			}
		}	

		/**
		 * Removes the given ELTEngineProxy: notifies about its unavailable connections,
		 * unregisters it from its cluster and persists the state.
		 */
		private final void removeComponent(ELTEngineProxyConfig proxyConfig, 
				boolean needsToBeDeactivated) {

			boolean unregisterClusterMember = false;
			
			ELTEngineProxyClusterManager clusterManager;
			XMLData activationInfo = null;
			
			synchronized(this) {
	
				clusterManager = (ELTEngineProxyClusterManager) 
						clusterManagersByClusterName_.get(proxyConfig.getClusterName());
				
				if (null != clusterManager) {
					activationInfo = getActivationInfo(proxyConfig);
				
					/*
					 * If the proxy is currently active then send notifications out 
					 * about all of it's connections.
					 */
					if (clusterManager.isActive(proxyConfig)) {
						notifyOfUnavailableConnections(proxyConfig);						
					}
					unregisterClusterMember = true;
					
				} else {
					/*
					 * If the proxy belongs to no cluster then it is active by definition
					 * so send notifications about all of it's connections.
					 */
					notifyOfUnavailableConnections(proxyConfig);
				}
			}
			
			/*
			 * This should not be done while holding this' lock since passive 
			 * engine proxies may need to synchronize with this while we invoke 
			 * activate.
			 */
			if (unregisterClusterMember) {	
				clusterManager.unregisterClusterMember(
						activationInfo, proxyConfig, needsToBeDeactivated);
			}
			
			persistState();
		}
		
		/**
		 * Notifies all of the connections associated with the ELTEngineProxyConfig object
		 * that their state has changed to UN_AVAILABLE.
		 */
		private final void notifyOfUnavailableConnections(ELTEngineProxyConfig proxyConfig) {
			List connections = (List) connectionsByProxyName_.get(proxyConfig.getProxyName());
		
			if (connections != null && connections.size() != 0) {
				Iterator connIt = connections.iterator();
				String connectionName = null;
			
				while (connIt.hasNext()) {
				
					connectionName = (String) connIt.next();
					
					ELTSystem.getLogFacility().warning().write(
							2, new Object[] {
							"ELTEngineManager is notifying that connection '",
							connectionName, 
							"' in proxy '",
							proxyConfig.getProxyName(), 
							"' is unavailable"
					});

					publishEvent((TopicPublisher) publishersByConnectionName_.get(connectionName),
						new ELTConnectionStateEvent(new ELTConnectionName(connectionName), 
													state_,
													proxyConfig.getProxyName()));
				}
			}
		}
		
		private final void publishEvent(TopicPublisher publisher, ESEventBase evt) {
			try {
				if (isJMSProviderES_) {
					publisher.publish(evt);
				} else {
					publisher.publish(session_.createObjectMessage(evt));
				}
			} catch (JMSException ex) {
				ELTSystem.getLogFacility().error().write(ex);
			}
		}
		
		private final synchronized void persistState() {
			if (configManager_.getPersistenceResourceName(UserTicket.getSystemTicket())
					!= null) {
				XMLData stateData = XMLData.valueOf(
						"<?xml version=\"1.0\"?>\n<EngineManagerPersistedState/>");
				
				persistState(stateData);
				
				try {
					stateData.saveToDirectory(
							configManager_.getPersistenceResourceName(
									UserTicket.getSystemTicket()));
				} catch (DirectoryException ex) {
					ELTSystem.getLogFacility().error().write(ex);
				}
			}
		}

		/**
		 * Write out the proxies that are currently registered. 
		 */
		private final void persistState(XMLData stateData) {
			if (false == proxyConfigByProxyName_.isEmpty()) {
				XMLData proxyProcessInfoList = XMLData.valueOf(
						"<?xml version=\"1.0\"?>\n<EngineProxyProcessInfoList/>");
				ELTEngineProxyConfig proxyConfig = null;
				Iterator it = proxyConfigByProxyName_.values().iterator();
				
				while (it.hasNext()) {
					proxyConfig = (ELTEngineProxyConfig) it.next();
					proxyProcessInfoList.addData(proxyConfig.toXMLData());
				}
				stateData.addData(proxyProcessInfoList);
			}
		}

		private final void restorePersistedState() {
			if (configManager_.getPersistenceResourceName(UserTicket.getSystemTicket())
					!= null) {
				
				XMLData persistedStateData = null;
				
				try {
					IDirectoryResource resource = SimpleDirectoryAccess.retrieveResource(
							configManager_.getPersistenceResourceName(UserTicket.getSystemTicket()));
					
					if (resource != null) {
						persistedStateData = XMLData.createOnResource(resource);
					}
					
				} catch (DirectoryException ex) {
					ELTSystem.getLogFacility().warning().write(ex);
				}
				
				if (persistedStateData != null) {
					XMLData processInfoList = persistedStateData.getDocumentPart(
							"EngineProxyProcessInfoList", false);
					
					if (processInfoList != null) {
						ISizedIterator proxyIt = processInfoList.getDocumentPartsByTagName(
								"EngineProxyProcessInfo");
						
						XMLData proxyData = null;
						ELTEngineProxyConfig proxyConfig = null;						
						
						while (proxyIt.hasNext()) {
							proxyData = (XMLData) proxyIt.next();
							proxyConfig = new ELTEngineProxyConfig(proxyData);
							proxyConfigByProcessHandle_.put(
									GlobalSystem.getProcessId(
									proxyConfig.getProcessHandle(), 
									proxyConfig.getProcessStartTime()),
									proxyConfig);
							
							proxyConfigByProxyName_.put(proxyConfig.getProxyName(), proxyConfig);
							
							ELTEngineProxyClusterManager clusterManager 
									= (ELTEngineProxyClusterManager) 
									clusterManagersByClusterName_.get(
											proxyConfig.getClusterName());
							
							if (null != clusterManager) {
								clusterManager.addClusterMember(proxyConfig);
							}
						}
						
						Iterator clusterMgrIt = clusterManagersByClusterName_.values().iterator();
						ELTEngineProxyClusterManager clusterManager = null;

						while (clusterMgrIt.hasNext()) {
							clusterManager = (ELTEngineProxyClusterManager) clusterMgrIt.next();
							clusterManager.restoreActiveState();
						}
					}
				}
			}
		}
		
		/**
		 * Initializes the Map of List objects, keyed by the proxy name. List contains the String names
		 * of Connection objects using the configuration data managed by the configManager_.
		 */		
		private final void determineProxyConnections() {
			String[] proxyNames = configManager_.getEngineProxyNameList(
					UserTicket.getSystemTicket());
			
			ELTConnectionName[] connectionNames 
					= configManager_.getConnectionNameList(UserTicket.getSystemTicket());
			
			int proxyCount = proxyNames.length;
			
			for (int proxy = 0; proxy < proxyCount; proxy++ ) {
				String proxyName = proxyNames[proxy];
				
				XMLData proxyConfig = configManager_.getEngineProxyProperties(
						UserTicket.getSystemTicket(), proxyName);
				
				String proxyToReplicate;
				
				do {
					proxyToReplicate = proxyConfig.getAttributeStringValue(
							"proxyToReplicate", null);
					
					if (null != proxyToReplicate) {
						proxyConfig = configManager_.getEngineProxyProperties(
								UserTicket.getSystemTicket(), proxyToReplicate);
					}
				} while (null != proxyToReplicate);
				
				List connList = new ArrayList(connectionNames.length);
				connectionsByProxyName_.put(proxyName, connList);
				
				XMLData localEngineList = proxyConfig.getDocumentPart(
						"LocalEngineList", false);
				
				if (localEngineList != null) {
					
					ISizedIterator localEnginesIt = localEngineList.getDocumentPartsByTagName(
							"Engine");
					
				// for each engine get connections and for each connection
					while (localEnginesIt.hasNext()) {
						XMLData engine = (XMLData) localEnginesIt.next();
						
						String engineName =engine.getAttributeStringValue(
								"name");
					
						proxyNameByEngineName_.put(engineName, proxyName);
						
						engine = configManager_.getEngineProperties(UserTicket.getSystemTicket(), 
								engineName);
						
						if (engine != null) {	
							XMLData connectionList 
								= engine.getDocumentPart(
									"AssociatedConnectionList");
							
							if (connectionList != null) {
								ISizedIterator connectionIt 
									= connectionList.getDocumentPartsByTagName(
										"AssociatedConnection");
								
								if (connectionIt.size() != 0) {
									while (connectionIt.hasNext()) {

										XMLData connection = (XMLData) connectionIt.next();
										String connectionName = connection.getAttributeStringValue(
												"name");
										
										connList.add(connectionName);
										proxyNameByConnectionName_.put(connectionName, proxyName);
										
										ELTSystem.getLogFacility().info().write(2, new Object[] {
												"Associating connection '",
												connectionName,
												"' with proxy '",
												proxyName,
												"'"
										});
									}								
								}
							}
						}
					}
				}
			}
		}
		
		/**
		 * Checks if the proxy is licensed to run in the current configuration.
		 * Throws an exception if the system is misconfigured.
		 * @param proxyConfig The ELTEngineProxyConfig object for the ELTEngineProxy
		 * that is being checked. 
		 */
		private final void checkLicenseValidity(ELTEngineProxyConfig proxyConfig) {
			XMLData engineProxyData 
					= configManager_.getEngineProxyProperties(
					UserTicket.getSystemTicket(), proxyConfig.getProxyName());

			/*  Use only licensed number of engine endpoints
			 */
			if (null != engineProxyData) {
				XMLData localEngineList 
						= engineProxyData.getDocumentPart(
						"LocalEngineList", false);
				if (null != localEngineList) {
					XMLData localEngine 
							= localEngineList.getDocumentPart(
							"Engine", false);
					if (null != localEngine) {
						/*
						 * Check if we should restrict the number of active hosts
						 * to the licensed value.
						 */
						if (!activeHosts_.contains(proxyConfig.getProxyHostAddress())) {
							int numOfLicensedHosts 
									= ((Value) GlobalSystem.getConfigProperties()
											.get("default_history_depth"))
											.intValue();
							
							if (activeHosts_.size() == numOfLicensedHosts) {
								throw new InvalidLicenseKeyException(
										"The number of active hosts has exceeded the licensed limit of " 
										+ numOfLicensedHosts);
							} else {
								activeHosts_.add(proxyConfig.getProxyHostAddress());
								
								ELTSystem.getLogFacility().info().write(2, new Object[] {
										"Registering host '",
										proxyConfig.getProxyHostAddress(),
										"', ", 
										new Integer(activeHosts_.size()), 
										" out of ",
										new Integer(numOfLicensedHosts),
										" active licensed host(s) are now registered."
								});
		
							}
						}
					}
				}
			}
		}

//------------------------------------ Standard Implementation Methods -------------------------------

		public XMLData getComponentProperties(String name) {
			ELTSystem.getLogFacility().info().write(
					new Object[] { name, " is obtaining its properties" });
			return configManager_.getProperties(UserTicket.getSystemTicket());
		}


		// Note that this never results in an on-going notification for dynamic changes
		public final void setComponentProperties(String componentName, 
				XMLData newProperties) {
			
			XMLDataChangeRequest changeRequest = new XMLDataChangeRequest();
			XMLDataPath changePath = null;
			String elementTag = newProperties.getName();
			XMLData config = configManager_.getProperties(UserTicket.getSystemTicket());
		
			if (elementTag.equals("ConnectionList")) {
				
				changePath = new XMLDataPath(new XMLDataPathElement[] { 
										new XMLDataPathElement(
												"EngineNetwork"), 
										new XMLDataPathElement(
												"ConnectionList") });
				
				changeRequest.addReplaceInstruction(changePath, newProperties);
				config.changeData(changeRequest);
				configManager_.reinitialize();
				
			} else if (elementTag.equals("EngineList")) {
				
				changePath = new XMLDataPath(new XMLDataPathElement[] { 
										new XMLDataPathElement(
												"EngineNetwork"), 
										new XMLDataPathElement(
												"EngineList") });
				
				changeRequest.addReplaceInstruction(changePath, newProperties);
				config.changeData(changeRequest);
				configManager_.reinitialize();
			
			} else if (elementTag.equals("EngineProxyList")) {
				
				changePath = new XMLDataPath(new XMLDataPathElement[] { 
										new XMLDataPathElement(
												"EngineNetwork"), 
										new XMLDataPathElement(
												"EngineProxyList") });
				
				changeRequest.addReplaceInstruction(changePath, newProperties);
				config.changeData(changeRequest);
				configManager_.reinitialize();
			
			} else if (elementTag.equals("Defaults")) {
				
				changePath = new XMLDataPath(new XMLDataPathElement[] { 
										new XMLDataPathElement(
												"EngineNetwork"), 
										new XMLDataPathElement("Defaults") });
				
				changeRequest.addReplaceInstruction(changePath, newProperties);
				config.changeData(changeRequest);
				configManager_.reinitialize();
			
			}
		}
		
		/**
		 * Does nothing; registered ELTEngineProxy processes pick up configuration changes
		 * only when the configuration is reloaded.
		 */
		public final void disseminateChangeRequest(XMLData changeRequest) {
		}
	}
//----------------------------------------- Uninitializable Implementation -------------------------------
		
	/** Uninitializer for ELTEngineManager. */
	protected class UnInitializer implements IUninitializer {
	
		public final void uninitialize() {
			try {
				GlobalSystem.getLogFacility().warning().write("AppAdmin is uninitializing.");
				String resourceName = configManager_.getPersistenceResourceName(
											UserTicket.getSystemTicket());
											
				if (null != resourceName) {
					SimpleDirectoryAccess.removeResource(resourceName);
					configManager_.setPersistenceResourceName(
							UserTicket.getSystemTicket(), null);
				}
			} catch (Exception ex) {
				GlobalSystem.getLogFacility().warning().write(ex);
			}
		}
	}

	/** 
	 * Command Processor for an IELTEngineManager to reload its configuration data. <br> 
	 * This command expects no arguments. <br>
	 * This command reloads the configuration data for the IELTEngineManager and re-initializes the              
	 * 'engineProxyAssistant_'.                                                                                                                                                                                                                                                                                                                                                  
	 */

	public static final class ReloadConfigDataCmdHandler extends ELTCmdSelfRegistrar {		
		/** The Command to give to the Insight Command Interpreter. */
		public static final String COMMAND = "reloadConfig";
		
		/** The description for this Command. */
		public static final String COMMAND_DESCR = "Reload configuration data";
		
		/** The properties used to reload the engine manager configuration. */
		private final XMLData engineManagerProperties_;
		
		/**
		 * Constructs a new ReloadConfigDataCmdHandler that reloads the configuration using the
		 * supplied properties.
		 * @param engineManagerProperties The EngineManager properties
		 */
		public ReloadConfigDataCmdHandler(XMLData engineManagerProperties) {
			super();
			this.engineManagerProperties_ = engineManagerProperties;
		}
		
//------------------------------------ ELTCmdSelfRegistrar Implementation --------------------------------			
		/** Returns the Command Handler that is being implemented. */
		public String getCommand() {
			return COMMAND;
		}
		
		/** Returns the description of this Command Handler. */
		public String getDescription() {
			return COMMAND_DESCR;
		}
		
		/**
		 * Performs the command given to it. If any arguments were given then this method prints
		 * out an error message. Otherwise, it invokes the reloadConfigData method on the local
		 * ELTEngineManager.
		 * @param writer The PrintWriter where any output should be directed.
		 * @param command The command that was entered that is being serviced by this handler.
		 * This parameter is ignored by this particular implementation.
		 * @param args The arguments supplied as input into this command.
		 */
		public int commandEntered(Writer writer, String command, String[] args) {
			
			if (args.length == 0) {
				
				if (!(ELTSystem.getEngineManager() instanceof ELTEngineManager)) {
					throw new IllegalStateException(
							"Can be called only from proccess with local engine manager.");
				}
				
				((ELTEngineManager) ELTSystem.getEngineManager())
										.reloadConfigData(engineManagerProperties_);
				
				UtilityFunctions.writeln(writer, "Configuration was successfully reloaded!");
			} else {
				UtilityFunctions.writeln(writer, "No arguments are necessary for this command.");
			} 
			
			return 0;
		}
	}
	
/** 
 * Command Processor for an IELTEngineManager to reload its metadata for all protocols. <br> 
 * This command expects no arguments. <br>                                                                                                                                                                                                                                                                                                                                  
 */

	public static final class ReloadMetadataCmdHandler extends ELTCmdSelfRegistrar {		
		/** The Command to give to the Insight Command Interpreter. */
	public static final String COMMAND = "reloadMetadata";
	
	/** The description for this Command. */
	public static final String COMMAND_DESCR = "Reloads all protocols metadata.";
	
	private XMLData engineManagerProperties_;
		
//------------------------------------ ELTCmdSelfRegistrar Implementation --------------------------------			
		/** Returns the Command Handler that is being implemented. */
		public String getCommand() {
			return COMMAND;
		}
		
		/** Returns the description of this Command Handler. */
		public String getDescription() {
			return COMMAND_DESCR;
		}
		
		/**
		 * Performs the command given to it. If any arguments were given then this method prints
		 * out an error message. Otherwise, it invokes the reloadMetadata method on the local
		 * ELTEngineManager.
		 * @param writer The PrintWriter where any output should be directed.
		 * @param command The command that was entered that is being serviced by this handler.
		 * This parameter is ignored by this particular implementation.
		 * @param args The arguments supplied as input into this command.
		 */
		public int commandEntered(Writer writer, String command, String[] args) {
			
			if (args.length == 0) {
				
				if (!(ELTSystem.getEngineManager() instanceof ELTEngineManager)) {
					throw new IllegalStateException(
							"Can be called only from proccess with local engine manager.");
				}
				
				((ELTEngineManager) ELTSystem.getEngineManager()).reloadMetadata();

				UtilityFunctions.writeln(writer, "reloadMetadata - done.");
				
			} else {
				UtilityFunctions.writeln(writer, "No arguments are necessary for this command.");
			} 
			
			return 0;
		}
  }


	
    /**
	 * Starts a standalone engine manager process using the supplied bootstrap data file.
	 */
	public static void main(String[] args) {

	
		try {
		CmdArgParser argParser = new CmdArgParser (args);
//		valid options
		HashMap validOptions = new HashMap (5,1.0f);
		validOptions.put ( "bootstrapDataFile",
					   new int[] { 1, 
								     1 }
		);
//		used for printing help
		validOptions.put ("h", new int[] { 0, 0 });
		argParser.setValidOptionMetaData(validOptions);
		if (!argParser.isValid() || argParser.isOptionSet("h")) {
			System.out.println ("Usage: vbj " + 
				ELTEngineManager.class.getName () + CmdArgParser.generateValidSyntax(validOptions));
			return;
		}


		String bootstrapFile = argParser.getOptionValue("bootstrapDataFile");
		XMLData bootstrapData = new XMLData (bootstrapFile);
		GlobalSystem.initialize(bootstrapData, "EngineManagerComponent");
		ELTSystem.initialize();
		
		// common data for all EngineProcesses
		XMLData thisBootstrapData = GlobalSystem.getBootstrapConfigData().getDocumentPart(
				new XMLDataPathElement("ELTSystem"));
		
		XMLData engineMgrConfigData = null;
		XMLData engineConfigData = thisBootstrapData.getDocumentPart(
				new XMLDataPathElement("Engine"));
		
		if (engineConfigData != null) {
			engineMgrConfigData = engineConfigData.getDocumentPart(
					new XMLDataPathElement("EngineManager"), true);
		}
		
		CmdInterpreter cmdInterpreter = GlobalSystem.getCmdInterpreter();
		cmdInterpreter.setVersion (GlobalSystem.getVersion());
		
		if (engineMgrConfigData != null) {
			cmdInterpreter.registerCmdHandler(ReloadConfigDataCmdHandler.COMMAND,
					new ReloadConfigDataCmdHandler (engineMgrConfigData),
					ReloadConfigDataCmdHandler.COMMAND_DESCR
					+ ".\n" + ReloadConfigDataCmdHandler.COMMAND);
		}
		System.out.println(cmdInterpreter.getHelp());
		cmdInterpreter.start();
		Thread.currentThread().join();
	} catch (Throwable e) {
		e.printStackTrace();
	}
	}
	
	/** Value object for additional maintenance mode part.
	 * It includes maintenance mode set/unset indicator 
	 * and maintenance description.
	 * 
	 */
	static final class MaintenanceInfo {

		// maintenance mode set/unset indicator
		private final boolean isMaintenanceMode_;
		// maintenance description
		private final String maintenanceReason_;
		
		/**
		 * Creates MaintenanceInfo with given values.
		 */
		MaintenanceInfo(boolean isMaintenanceMode, String maintenanceReason) {
			isMaintenanceMode_ = isMaintenanceMode;
			maintenanceReason_ = maintenanceReason;
		}

		/**
		 * @return maintenance mode true - to set maintenance mode, false otherwise
		 */
		boolean isMaintenanceMode() {
			return isMaintenanceMode_;
		}
		
		/**
		 * @return a message describing the reason why this connection is outside of maintenance
		 *         mode or being put into maintenance mode.
		 */
		String getMaintenanceReason() {
			return maintenanceReason_;
		}

		/**
		 * @param obj other object to be compared with
		 * @return true objects are the same, false otherwise.
		 */
		public boolean equals(Object obj) {
			
			boolean result = (this == obj);
			
			if (!result && (obj instanceof MaintenanceInfo)) {
				
				MaintenanceInfo mi = (MaintenanceInfo) obj;
				
				result = (isMaintenanceMode_ == mi.isMaintenanceMode_) 
						&& this.maintenanceReason_.equals(mi.maintenanceReason_);
			}
			
			return result;
		}
		
		/**
		 * @return string representation for debugging purposes
		 */
		public String toString() {
			
			return new StringBuilder()
					.append(getClass().getName())
					.append("@")
					.append("[mode: \"")
					.append(isMaintenanceMode_)
					.append("\", reason: \"")
					.append(maintenanceReason_)
					.append("\"]")
					.toString();
		}
	}
}
