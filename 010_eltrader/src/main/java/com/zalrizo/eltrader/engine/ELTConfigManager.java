/*
 * Holds one engine network configuration as an XMLData tree and serves per-connection, per-engine,
 * per-proxy and per-cluster views of it. initialize runs a fixed sequence. It picks up the
 * mode-specific connection defaults and copies a few settings down the proxy, engine, connection
 * chain. It then rebuilds the name arrays and lookup maps from ConnectionList, EngineList,
 * EngineProxyList and FaultToleranceClusterList, recording production time frames at every level.
 * A connection's time-frame lookup falls back through its engine and that engine's proxy up to the
 * network-wide frames. Static helpers check a configuration and convert between the
 * Include/engine-attribute form and the AssociatedConnectionList form of an engine network.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.cmd.ELTCmdBenchmarkDB;
import com.zalrizo.eltrader.engine.util.ELTProdTimeFrames;
import com.zalrizo.eltrader.engine.util.ELTTimeFrames;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.DualHashMap;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataChangeRequest;
import com.zalrizo.util.xml.XMLDataPath;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Implements the configuration manager over a single XMLData tree; no method here consults the
 * UserTicket arguments, and getMultipleConnectionProperties only passes them on.
 */
public class ELTConfigManager implements IELTConfigManager {

  /**
   * Connections may keep their messages in the same message log tables: the rows carry the
   * connection name (see ELTLogFacilityUtil, which shares one facility among the connections of
   * an engine).
   */
  public static final boolean ALLOW_MESSAGE_LOG_TABLES_SHARING = true;

  /**
   * Root that every init step reads from, so it must be set before initialize runs; setProperties
   * replaces it.
   */
  private XMLData engineNetworkConfig_;
  /**
   * The Defaults element, or null when the tree has none; getDefaultConnectionProperties reads
   * from it directly.
   */
  private XMLData defaults_;
  /**
   * Connection elements of Defaults for one connectionMode each, found by initDefaults; each is
   * attached as default data to connections of the matching mode, and each stays null when
   * Defaults has no Connection for that mode.
   */
  private XMLData clientModeConnectionDefaults_;
  private XMLData serverModeConnectionDefaults_;
  private XMLData loopbackModeConnectionDefaults_;

  /**
   * Configured connection names in ConnectionList document order; the DB_BENCHMARK pseudo
   * connection is in the maps but has no slot here.
   */
  private ELTConnectionName[] connectionNameList_;
  /**
   * ELTConnectionName to the Connection XMLData read from the tree; setConnectionProperties
   * changes these objects in place.
   */
  private HashMap connectionConfigByName_;
  /**
   * Connection name to its protocolVersion attribute, FIX.4.1 when the attribute is unset.
   */
  private Map protocolByConnectionName_;
  /**
   * Sending queue threshold per connection: 0 when useSendingQueue is false or unset, otherwise
   * pendingQueueThreshold, which defaults to Integer.MAX_VALUE.
   */
  private ObjectToIntHashMap sendQueueThresholdByConnectionName_;
  /**
   * Two-way map between connection names and their id attributes, read in both directions by
   * getConnectionId and getConnectionName.
   */
  private DualHashMap connNameToConnIdDualMap_;

  /**
   * Engine names in EngineList order, parallel to the keys of engineConfigByName_.
   */
  private String[] engineNameList_;
  private HashMap engineConfigByName_;

  /**
   * Proxy names in EngineProxyList order, with each EngineProxy element kept in
   * proxyConfigByName_.
   */
  private String[] proxyNameList_;
  private HashMap proxyConfigByName_;

  /**
   * Null when the configuration has no FaultToleranceClusterList.
   */
  private String[] faultToleranceClusterNameList_;
  private HashMap faultToleranceClusterConfigByName_;
  /**
   * Value of the network's clusterStatePersistenceResource attribute, null when it is absent.
   */
  private String faultToleranceClusterStateResourceName_;

  /**
   * Read from engineManagerPersistenceResource on each initialize; setPersistenceResourceName
   * overrides it until the next one.
   */
  private String persistenceResourceName_;

  /**
   * ELTConnectionConfig wrappers per connection name, built alongside connectionConfigByName_ and
   * returned by getConnectionConfig.
   */
  private HashMap connectionNameToConnectionConfig_ = new HashMap(); 

  /*
   * Production time frames of the engine network, proxies, engines and connections.
   */
  private boolean isAnyProdTimeSet_;
  /**
   * Network-wide frames, the last step of the fallback chain; null when the network element
   * defines none.
   */
  private ELTTimeFrames engineNetworkTimeFrames_;
  private Map<String,ELTTimeFrames> engineProxyTimeFrames_;
  private Map<String,ELTTimeFrames> engineTimeFrames_;
  private Map<String,ELTTimeFrames> connectionTimeFrames_;
  /**
   * Connection name to the engine whose AssociatedConnectionList names it; a connection listed
   * under several engines maps to the last one read.
   */
  private Map<String,String> connectionToEngine_; 
  /**
   * Engine name to the proxy whose LocalEngineList names it; a proxy read later overwrites an
   * earlier one for the same engine.
   */
  private Map<String,String> engineToEngineProxy_;
  

  /**
   * Builds everything at once from the given tree; initialize throws IllegalStateException when
   * ConnectionList, EngineList or EngineProxyList is absent.
   */
  public ELTConfigManager ( XMLData engineNetworkConfig ) {
    // Runs the no-argument constructor first so the maps exist before initialize fills them.
    this();
    engineNetworkConfig_ = engineNetworkConfig;
    initialize();
  }

  /**
   * Creates empty maps only: engineNetworkConfig_ stays null and the name-list accessors return
   * null until setProperties supplies a tree.
   */
  public ELTConfigManager() {
    connectionConfigByName_ = new HashMap();
    protocolByConnectionName_     = new HashMap();
    connNameToConnIdDualMap_ = new DualHashMap();

    engineConfigByName_ = new HashMap();
    proxyConfigByName_ = new HashMap();
    
    faultToleranceClusterConfigByName_ = new HashMap();
    
    isAnyProdTimeSet_ = false;
    engineProxyTimeFrames_ = new HashMap<String,ELTTimeFrames>();
    engineTimeFrames_ = new HashMap<String,ELTTimeFrames>();
    connectionTimeFrames_ = new HashMap<String,ELTTimeFrames>();
    connectionToEngine_ = new HashMap<String,String>();
    engineToEngineProxy_ = new HashMap<String,String>();
    sendQueueThresholdByConnectionName_ = new ObjectToIntHashMap();
  }

  /**
   * Returns the array itself, not a copy.
   */
  public final ELTConnectionName[] getConnectionNameList( UserTicket userTicket ) {
    return connectionNameList_;
  }

  public final XMLData getDefaults( UserTicket userTicket ) {
    return defaults_;
  }
  
  public final String[] getEngineNameList( UserTicket userTicket ) {
    return engineNameList_;
  }

  /**
   * Finds the Connection child of Defaults whose connectionMode attribute equals the argument; for
   * example, "server" selects the Connection element with connectionMode="server".
   */
  public XMLData getDefaultConnectionProperties( UserTicket userTicket, String connectionMode ) {
    return defaults_.getDocumentPart( new XMLDataPathElement( "Connection", "connectionMode", connectionMode ) );
  }

  /**
   * Null for a name that initConnectionConfigByName did not record.
   */
  public final XMLData getConnectionProperties(
      UserTicket userTicket ,
      ELTConnectionName connectionName ) {
    return (XMLData) connectionConfigByName_.get( connectionName );
  }

  /**
   * Returns an array parallel to the input: slot i holds the properties of connectionNames[i], or
   * null for an unknown name; null or empty input gives an empty array.
   */
  public final XMLData[] getMultipleConnectionProperties(
      UserTicket userTicket ,
      ELTConnectionName[] connectionNames ) {

    if( connectionNames == null || connectionNames.length == 0 ) {
      return new XMLData[0];
    }

    XMLData [] connectionProps = new XMLData[ connectionNames.length ];

    // Each slot is independent, so filling from the end gives the same result as filling from the
    // start.
    for( int i = connectionNames.length - 1; i >= 0; --i ) {
      connectionProps[ i ] = getConnectionProperties( userTicket, connectionNames[ i ] );
    }

    return connectionProps;
  }

  /**
   * Throws IllegalStateException for an unknown name. Derived maps such as the protocol version
   * and queue threshold are not recomputed, so they keep their old values until reinitialize.
   */
  public final void setConnectionProperties(
      UserTicket userTicket ,
      ELTConnectionName connectionName ,
      XMLData properties ) {
    XMLData connectionConfig = (XMLData) connectionConfigByName_.get( connectionName );

    if( null == connectionConfig ) {
      throw new IllegalStateException(
          "Cannot change properties for connection \"" +
          connectionName +
          "\" - there is no such connection." );
    }

    XMLDataChangeRequest changeRequest = new XMLDataChangeRequest();
    XMLDataPath changePath =
		  // XMLData node is separate object.
		  // If it would be replaced, it would be not changed all way down.
      new XMLDataPath( new XMLDataPathElement[0] );
    changeRequest.addReplaceInstruction( changePath, properties );
    connectionConfig.changeData( changeRequest );

  }

  public void addEngineName(
      UserTicket userTicket ,
      String engineName ,
      XMLData properties ) {

  }

  public void removeEngineName( UserTicket userTicket, String engineName ) {

  }

  /**
   * Same in-place replacement as setConnectionProperties, applied to the Engine element; the
   * engine's time frames and its connection mapping are not recomputed here.
   */
  public void setEngineProperties(
      UserTicket userTicket ,
      String engineName ,
      XMLData properties ) {

		XMLData engineConfig = (XMLData) engineConfigByName_.get( engineName );
	
		if( null == engineConfig ) {
		  throw new IllegalStateException(
		      "Cannot change properties for engine \"" +
		      engineName +
		      "\" - there is no such engine." );
		}
	
		XMLDataChangeRequest changeRequest = new XMLDataChangeRequest();
		XMLDataPath changePath =
		// XMLData node is separate object.
		// If it would be replaced, it would be not changed all way down.
		new XMLDataPath( new XMLDataPathElement[0] );
		changeRequest.addReplaceInstruction( changePath, properties );
		engineConfig.changeData( changeRequest );

	  }

  /**
   * Null for an engine name not found in EngineList.
   */
  public XMLData getEngineProperties(
      UserTicket userTicket ,
      String engineName ) {
    return (XMLData) engineConfigByName_.get( engineName );
  }

  public void addConnectionName(
      UserTicket userTicket ,
      ELTConnectionName connectionName ,
      XMLData properties ) {

  }

  public void removeConnectionName(
      UserTicket userTicket ,
      ELTConnectionName connectionName ) {

  }

  public String[] getEngineProxyNameList( UserTicket userTicket ) {
    return proxyNameList_;
  }

  public void addEngineProxyName(
      UserTicket userTicket ,
      String engineProxyName ,
      XMLData properties ) {

  }

  public void removeEngineProxyName(
      UserTicket userTicket ,
      String engineProxyName ) {

  }

  /**
   * Same in-place replacement, applied to the EngineProxy element; the proxy's time frames and its
   * engine mapping keep their old values until reinitialize.
   */
  public void setEngineProxyProperties(
      UserTicket userTicket ,
      String engineProxyName ,
      XMLData properties ) {

		XMLData proxyConfig = (XMLData) proxyConfigByName_.get( engineProxyName );
		
		if( null == proxyConfig ) {
		  throw new IllegalStateException(
		      "Cannot change properties for engine proxy \"" +
		      engineProxyName +
		      "\" - there is no such proxy." );
		}
		
		XMLDataChangeRequest changeRequest = new XMLDataChangeRequest();
		XMLDataPath changePath =
		  // XMLData node is separate object.
		  // If it would be replaced, it would be not changed all way down.
		  new XMLDataPath( new XMLDataPathElement[0] );
		changeRequest.addReplaceInstruction( changePath, properties );
		proxyConfig.changeData( changeRequest );

	  }

  public XMLData getEngineProxyProperties(
      UserTicket userTicket ,
      String engineProxyName ) {
    return (XMLData) proxyConfigByName_.get( engineProxyName );
  }

  /**
   * Returns the current tree, including the attributes that inheritSettings wrote into it.
   */
  public XMLData getProperties( UserTicket userTicket ) {
    return engineNetworkConfig_;
  }

  /**
   * Null for a name that initConnectionConfigByName did not record.
   */
  public String getProtocolVersion(ELTConnectionName connName) {
	 return (String) protocolByConnectionName_.get( connName );
  }

  /**
   * A value of 0 means the connection does not use a sending queue.
   */
  public int getSendingQueueThreshold( UserTicket userTicket, ELTConnectionName connectionName ) {
	return sendQueueThresholdByConnectionName_.get( connectionName );
  }

  public String getConnectionId( ELTConnectionName connectionName ) {
	return (String) connNameToConnIdDualMap_.getValue( connectionName );
  }

  /**
   * Reverse lookup through the dual map; "DB_BENCHMARK" maps back to the pseudo connection name.
   */
  public ELTConnectionName getConnectionName(String connectionId) {
	return (ELTConnectionName) connNameToConnIdDualMap_.getKey(connectionId);
  }

  /**
   * Swaps in a new tree and rebuilds all derived data. If a step of initialize throws, the steps
   * before it have already run, so the maps may be partly rebuilt.
   */
  public void setProperties( UserTicket userTicket, XMLData componentProperties ) {
    engineNetworkConfig_ = componentProperties;
    reinitialize();
  }

  public IELTConnectionConfig getConnectionConfig( UserTicket userTicket, ELTConnectionName connectionName ) {
    return (IELTConnectionConfig) connectionNameToConnectionConfig_.get( connectionName );
  }

  /**
   * Rebuilds from the current tree, for example after it was changed in place, and logs once the
   * rebuild finishes.
   */
  public void reinitialize() {
    initialize();
    ELTSystem.getLogFacility().info().write( 2, "Configuration manager was reinitialized." );
  }

  /**
   * Order matters. Defaults must be known before connections are read so each connection gets its
   * mode defaults, and inheritSettings writes attributes before the lists are parsed. The
   * time-frame maps are cleared before the per-item steps refill them, and the network-level
   * frames are read last.
   */
  protected void initialize() {
    initDefaults();
    inheritSettings();
    clearProdTimeSpecificData();
    initConnectionConfigByName();
    initEngineConfigByName();
    initProxyConfigByName();
    initFaultToleranceClusterConfigByName();
    // Null when the attribute is absent.
    faultToleranceClusterStateResourceName_ = engineNetworkConfig_.getAttributeStringValue( "clusterStatePersistenceResource", null );
    persistenceResourceName_ = engineNetworkConfig_.getAttributeStringValue( "engineManagerPersistenceResource", null );

    // Runs after the per-item steps so its result is not cleared; it can only turn
    // isAnyProdTimeSet_ on, leaving it true if a lower level already did.
    initProdTimeSpecificData();
  }

  /**
   * Clear time frame specific data.
   */
  private void clearProdTimeSpecificData() {
    // Resetting here means the flag ends up true only if some level of the new tree has frames.
    isAnyProdTimeSet_ = false;
    engineNetworkTimeFrames_ = null;	
    engineProxyTimeFrames_.clear();
    engineTimeFrames_.clear();
    connectionTimeFrames_.clear();
    connectionToEngine_.clear();
    engineToEngineProxy_.clear();
  }

  /**
   * Init time frame specific data.
   */
  private void initProdTimeSpecificData() {
    // A null result leaves isAnyProdTimeSet_ as the proxy, engine and connection steps set it.
    engineNetworkTimeFrames_ = ELTProdTimeFrames.readTimeFramesFromXML(engineNetworkConfig_);
    if (engineNetworkTimeFrames_ != null) {
      isAnyProdTimeSet_ = true;
    } 
  }
  
  private static final boolean DEBUG = false;
  
  /**
   * Formats the four identifiers as one bracketed key used both as a map key and in error text;
   * for example, ("A", "", "B", "") gives "[A, , B, ]".
   */
  private static final String getQuadruplex (String compId, String compSubId, String targetId, String targetSubId) {
    StringBuffer retVal = new StringBuffer (100);
    retVal.append ("[");
    retVal.append (compId);
    retVal.append (", ");
    retVal.append (compSubId);
    retVal.append (", ");
    retVal.append (targetId);
    retVal.append (", ");
    retVal.append (targetSubId);
    retVal.append ("]");
    return retVal.toString ();
  }
  
  /**
   * we need to make sure that in every server mode engine associated connections don't have 
   * the same set of [CompID, SubID, TargetId, TargetSubId]
   * 
   */
  static void checkConfigurationConsistency(XMLData configurationToCheck) {
    // A null configuration throws at once. Otherwise every problem is collected and thrown
    // together as one BadConfigInfoException at the end. A missing or empty ConnectionList or
    // EngineList only logs at debug level, and the check then passes.
    if (configurationToCheck == null) {
      throw new BadConfigInfoException("EngineManager configuration cannot be null.");
    }
    StringBuffer errors = new StringBuffer();
    XMLData connectionList = configurationToCheck.getDocumentPart("ConnectionList");
    if (null == connectionList) {
      ELTSystem.getLogFacility().debug().write( 2, "Configuration manager: Connection list is missed." );
    } else {
      ISizedIterator connectionsIt = connectionList.getDocumentPartsByTagName ("Connection");
      if (connectionsIt.size () > 0) {
        XMLData enginesList = configurationToCheck.getDocumentPart ("EngineList");
        if (null == enginesList) {
          ELTSystem.getLogFacility().debug().write( 2, "Configuration manager: Engine list is missed." );
        } else { 
          ISizedIterator enginesIt = enginesList.getDocumentPartsByTagName ("Engine");
          if (enginesIt.size () > 0) {
            // First pass maps each connection name to its identity key. A connection lacking name,
            // companyId or counterCompanyId adds an error and gets no key, and the sub IDs default
            // to empty strings.
            HashMap connectionNameToQuadruplex = new HashMap (connectionsIt.size ());
            while (connectionsIt.hasNext ()) {
              XMLData connectionProperty = (XMLData) connectionsIt.next ();
              String connectionName = connectionProperty.getAttributeStringValue ("name", null);
              if ((null == connectionName) || (connectionName.length () < 1)) {
                errors.append ("\nConnection name should be specified.");
              } else {
                String compId = connectionProperty.getAttributeStringValue ("companyId", null);
                if ((null == compId) || (compId.length () < 1)) {
                  errors.append("\nConnection '").append(connectionName).append("' should have specified company ID.");
                } else {
                  String compSubId = connectionProperty.getAttributeStringValue ("companySubId", "");
                  String targetId = connectionProperty.getAttributeStringValue ("counterCompanyId", null);
                  if ((null == targetId) || (targetId.length () < 1)) {
                    errors.append("\nConnection '").append(connectionName).append("' should have specified target company ID.");
                  } else {
                    String targetSubId = connectionProperty.getAttributeStringValue ("counterCompanySubId", "");

                    connectionNameToQuadruplex.put(connectionName, 
                                                   getQuadruplex (compId, compSubId, targetId, targetSubId));
                  }
                }
              }
            }
            // Second pass: inside each server-mode engine, two associated connections with the
            // same key add an error. For example, c1 and c2 both keyed [A, , B, ] under engine E
            // add "Engine 'E: connections 'c1' and 'c2' have the same set ...". Engines of any
            // other mode are not checked.
            while (enginesIt.hasNext ()) {
              XMLData engineProperty = (XMLData) enginesIt.next ();
              String engineName = engineProperty.getAttributeStringValue ("name", null);
              if ((null == engineName) || (engineName.length () < 1)) {
                errors.append ("\nEngine name should be specified");
              } else {
                String engineMode = engineProperty.getAttributeStringValue ("connectionMode");
                if (engineMode.equals ("server")) {
                  XMLData associatedConnectionList = engineProperty.getDocumentPart ("AssociatedConnectionList");
                  if (null != associatedConnectionList) {
                    ISizedIterator associatedConnectionsIt = associatedConnectionList.getDocumentPartsByTagName ("AssociatedConnection");
                    if (associatedConnectionsIt.size () > 0) {
                      // Created fresh for each engine, so the same key under two different engines
                      // is allowed.
                      HashMap quadruplexToAssociatedConnectionName = new HashMap (associatedConnectionsIt.size ());
                      while (associatedConnectionsIt.hasNext ()) {
                        XMLData associatedConnectionProperty = (XMLData) associatedConnectionsIt.next ();
                        String connectionName = associatedConnectionProperty.getAttributeStringValue ("name", null);
                        if ((null == connectionName) || (connectionName.length () < 1)) {
                          errors.append ("\nAssociated connection should be named.");
                        } else {
                          if (quadruplexToAssociatedConnectionName.containsKey (connectionNameToQuadruplex.get (connectionName))) {
                            errors.append("\nEngine '").append(engineName).append(": connections '").append(quadruplexToAssociatedConnectionName.get (connectionNameToQuadruplex.get(connectionName)).toString()).append("' and '").append(connectionName).append("' have the same set of [CompId, CompSubId, TargetId, TargetSubId]: ").append(connectionNameToQuadruplex.get(connectionName).toString()).append(".");
                          } else {
                            quadruplexToAssociatedConnectionName.put (connectionNameToQuadruplex.get (connectionName), connectionName);
                          }
                        }
                      }
                    }
                  }
                } 
              }
            }
          }
        }
      }
    }
    // The errors are newline-separated, each starting with a line break.
    if (errors.length () > 0) {
      throw new BadConfigInfoException(errors.toString());
    }
  }
  
  public String [] getFaultToleranceClusterNameList( UserTicket userTicket ) {
    return faultToleranceClusterNameList_;
  }

  public XMLData getFaultToleranceClusterProperties( UserTicket userTicket, String clusterName ) {
    return (XMLData) faultToleranceClusterConfigByName_.get( clusterName );
  }

  public String getFaultToleranceClusterStateResourceName( UserTicket userTicket ) {
    return faultToleranceClusterStateResourceName_;
  }
  
  public String getPersistenceResourceName( UserTicket userTicket ) {
    return persistenceResourceName_;
  }

  public void setPersistenceResourceName( UserTicket userTicket, String persistenceResourceName ) {
    persistenceResourceName_ = persistenceResourceName;
  }
  
  
  /**
   * Falls back from the connection's own frames to its engine's, then to that engine's proxy's,
   * then to the network's. A connection with no engine mapping, or a chain that yields null, gets
   * a new ELTTimeFrames instead of null.
   */
  public ELTTimeFrames getConnectionProdTimeFrames(String connectionName) { 
    ELTTimeFrames result = connectionTimeFrames_.get(connectionName);
    if (result == null) {
      String engineName = connectionToEngine_.get(connectionName);
      if (engineName != null) {
        result = getEngineTimeFrames(engineName);
      }
    }
    if (result == null) {
      result = new ELTTimeFrames();
    }
    return result;
  }
  
  /**
   * True when any level (network, proxy, engine or connection) produced frames during the last
   * initialize.
   */
  public boolean isAnyProdTimeSet() {
    return isAnyProdTimeSet_;
  }
  
  /**
   * The engine's own frames, otherwise the frames of the proxy mapped to it via
   * getEngineProxyTimeFrames; the result can be null.
   */
  private ELTTimeFrames getEngineTimeFrames(String engineName) {
    ELTTimeFrames result = engineTimeFrames_.get(engineName);
    if (result == null) {
      String engineProxyName = engineToEngineProxy_.get(engineName);
      if (engineName != null) {
        result = getEngineProxyTimeFrames(engineProxyName);
      }
    }
    return result;
  }

  /**
   * The proxy's own frames, otherwise the network frames, which may themselves be null.
   */
  private ELTTimeFrames getEngineProxyTimeFrames(String engineProxyName) {
    ELTTimeFrames result = engineProxyTimeFrames_.get(engineProxyName);
    if (result == null) {
      result = engineNetworkTimeFrames_;
    }
    return result;
  }
  
  /**
   * A null value is stored as well and acts like a missing entry on lookup; only a non-null value
   * raises isAnyProdTimeSet_.
   */
  private void setTimeFrames4EngineProxy(String engineProxyName, ELTTimeFrames timeFrames) { 
    engineProxyTimeFrames_.put(engineProxyName, timeFrames);
    if (timeFrames != null) {
      isAnyProdTimeSet_ = true;
    }
  }
  
  /**
   * Same storing rule as for proxies, keyed by engine name.
   */
  private void setTimeFrames4Engine(String engineName, ELTTimeFrames timeFrames) { 
    engineTimeFrames_.put(engineName, timeFrames);
    if (timeFrames != null) {
      isAnyProdTimeSet_ = true;
    }
  }
  
  /**
   * Same storing rule, keyed by the plain string name that getConnectionProdTimeFrames receives.
   */
  private void setTimeFrames4Connection(String connectionName, ELTTimeFrames timeFrames) { 
    connectionTimeFrames_.put(connectionName, timeFrames); 
    if (timeFrames != null) {
      isAnyProdTimeSet_ = true;
    }
  }

  private void setConnectionToEngine(String connectionName, String engineName) { 
    connectionToEngine_.put(connectionName, engineName); 
  }

  private void setEngineToEngineProxy(String engineName, String engineProxyName) { 
    engineToEngineProxy_.put(engineName, engineProxyName); 
  }

  /**
   * Throws IllegalStateException when ConnectionList is absent. Each Connection element gets the
   * defaults for its connectionMode attached. Its time frames, config wrapper, protocol version,
   * queue threshold and id are then recorded under its name.
   */
  private final void initConnectionConfigByName() {
    XMLData connectionList = engineNetworkConfig_.getDocumentPart("ConnectionList",false);
    if (null == connectionList) {
      throw new IllegalStateException("Wrong configuration: ConnectionList element is absent.");
    }

    connNameToConnIdDualMap_.clear();
    connectionConfigByName_.clear();
    protocolByConnectionName_.clear();
    sendQueueThresholdByConnectionName_.clear();

    ISizedIterator connectionIt =
      connectionList.getDocumentPartsByTagName("Connection");

    // Sized from the Connection count before the loop and filled in document order through index
    // i.
    connectionNameList_ = new ELTConnectionName[ connectionIt.size() ];
    int i = 0;
    while (connectionIt.hasNext()) {
      XMLData connectionConfig = (XMLData) connectionIt.next();
      ELTConnectionName connectionName = new ELTConnectionName(connectionConfig.getAttributeStringValue("name"));
      String mode = connectionConfig.getAttributeStringValue("connectionMode", null);
      
      // A connection with any other mode, or none, gets no default data attached.
      if ("client".equals(mode) && clientModeConnectionDefaults_ != null) {
        connectionConfig.setDefaultData(clientModeConnectionDefaults_);
      } else if ("server".equals(mode) && serverModeConnectionDefaults_ != null) {
        connectionConfig.setDefaultData(serverModeConnectionDefaults_);
      } else if ("loopback".equals(mode) && loopbackModeConnectionDefaults_ != null) {
        connectionConfig.setDefaultData(loopbackModeConnectionDefaults_);
      }
      setTimeFrames4Connection(connectionName.getName(), ELTProdTimeFrames.readTimeFramesFromXML(connectionConfig));
      connectionNameList_[i] = connectionName;
      connectionConfigByName_.put(
          connectionName, 
          connectionConfig);
      connectionNameToConnectionConfig_.put( connectionName, new ELTConnectionConfig( connectionConfig ) );
      String protocolVersion = 
        connectionConfig.getAttributeStringValue("protocolVersion", "FIX.4.1");
      protocolByConnectionName_.put( connectionName, protocolVersion);
      // For example, useSendingQueue="true" without pendingQueueThreshold gives Integer.MAX_VALUE,
      // while an unset useSendingQueue gives 0 whatever pendingQueueThreshold says.
      int queueThreshold = 0;
      boolean useSendingQueue = 
    	connectionConfig.getAttributeBooleanValue( "useSendingQueue", false );
      if (useSendingQueue) {
        queueThreshold =         	
          connectionConfig.getAttributeIntegerValue( "pendingQueueThreshold", Integer.MAX_VALUE );
      }
      sendQueueThresholdByConnectionName_.put( connectionName, queueThreshold );    	
      String connId = connectionConfig.getAttributeStringValue( "id" );
      connNameToConnIdDualMap_.put( connectionName, connId );
      ++i;
    }
    // add DB_BENCHMARK pseudo connection.
    ELTConnectionName connectionName = new ELTConnectionName("DB_BENCHMARK");
    // Added after the loop, so it overwrites a configured connection of the same name in these
    // maps; it gets no time frames, queue threshold or slot in connectionNameList_.
    XMLData connectionConfig = ELTCmdBenchmarkDB.BENCHMARK_CONNECTION_PROPERTIES;
    connectionConfigByName_.put(connectionName, connectionConfig);
    connectionNameToConnectionConfig_.put(connectionName, new ELTConnectionConfig(connectionConfig));
    connNameToConnIdDualMap_.put( connectionName, "DB_BENCHMARK" );
    String protocolVersion = 
        connectionConfig.getAttributeStringValue("protocolVersion", "FIX.4.1");
      protocolByConnectionName_.put( connectionName, protocolVersion);
  }
  
  /**
   * Visits each connection reachable from a proxy's LocalEngineList through the engine's
   * AssociatedConnectionList and copies four settings down to it when it lacks them. Engines or
   * connections named in those lists but absent from EngineList or ConnectionList are skipped.
   */
  private void inheritSettings() {
    final String[] settingsToPropagate = new String[] { "connectionAuthenticatorImplementationClass", 
                                                        "logonTimeout",
                                                        "limitUnidentifiedConnections",
                                                        "limitUnidentifiedConnectionsTimeUnit" };
    XMLData proxyList = engineNetworkConfig_.getDocumentPart("EngineProxyList",false);
    XMLData engineList = engineNetworkConfig_.getDocumentPart("EngineList",false);
    XMLData connectionList = engineNetworkConfig_.getDocumentPart("ConnectionList",false);
    
    if (proxyList != null) {
      ISizedIterator proxyIt =
        proxyList.getDocumentPartsByTagName("EngineProxy");
      
      while (proxyIt.hasNext()) {
        XMLData proxyConfig = (XMLData) proxyIt.next();
        XMLData localEngineList = proxyConfig.getDocumentPart("LocalEngineList");
        
        if (localEngineList != null) {
          ISizedIterator engines =
            localEngineList.getDocumentPartsByTagName("Engine");
          
          while (engines.hasNext()) {
            XMLData localEngineConfig = (XMLData) engines.next();
            String localEngineName = localEngineConfig.getAttributeStringValue("name");
            
            XMLData engineConfig = engineList.getDocumentPart(new XMLDataPathElement("Engine", "name", localEngineName),false);
            if (engineConfig == null) {
              continue;
            }
            
            XMLData associatedConnectionList = engineConfig.getDocumentPart("AssociatedConnectionList");
            
            if (associatedConnectionList != null) {
              ISizedIterator connections =
                associatedConnectionList.getDocumentPartsByTagName("AssociatedConnection");
              
              while (connections.hasNext()) {
                XMLData associatedConnectionConfig = (XMLData) connections.next();
                String associatedConnectionName = associatedConnectionConfig.getAttributeStringValue("name");
                
                XMLData connectionConfig = connectionList.getDocumentPart(
                	new XMLDataPathElement("Connection", "name", associatedConnectionName));
                if (connectionConfig == null) {
                  continue;
                }
                
                // A connection setting not set explicitly is taken from its engine,
                // then its proxy, then the engine network.
                for (int i = 0; i < settingsToPropagate.length; i++) {
                  String propertyToPropagate = settingsToPropagate[i];
                  // The nearest level that has the value supplies it, and each level in between is
                  // written too. For example, a logonTimeout set only on the network is written
                  // onto the proxy, engine and connection, so the engine's next connection finds
                  // it on the engine directly.
                  if (!connectionConfig.isAttributeSet(propertyToPropagate)) {
                    if (engineConfig.isAttributeSet(propertyToPropagate)) {
                      String engineValue = engineConfig.getAttributeStringValue(propertyToPropagate);
                      connectionConfig.setAttributeValue(propertyToPropagate, engineValue);
                    } else if (proxyConfig.isAttributeSet(propertyToPropagate)) {
                      String proxyValue = proxyConfig.getAttributeStringValue(propertyToPropagate);
                      engineConfig.setAttributeValue(propertyToPropagate, proxyValue);
                      connectionConfig.setAttributeValue(propertyToPropagate, proxyValue);
                    } else if (engineNetworkConfig_.isAttributeSet(propertyToPropagate)) {
                      String engineNetworkValue = engineNetworkConfig_.getAttributeStringValue(propertyToPropagate);
                      proxyConfig.setAttributeValue(propertyToPropagate, engineNetworkValue);
                      engineConfig.setAttributeValue(propertyToPropagate, engineNetworkValue);
                      connectionConfig.setAttributeValue(propertyToPropagate, engineNetworkValue);
                    }
                  }
                }
                
              }
            }
          }
        }
      }
    }
  }

  /**
   * Throws IllegalStateException when EngineList is absent. Records each engine's element and time
   * frames, and maps each named AssociatedConnection to the engine; entries without a name are
   * skipped.
   */
  private final void initEngineConfigByName() {

    XMLData engineList = engineNetworkConfig_.getDocumentPart("EngineList",false);
    if (null == engineList) {
      throw new IllegalStateException("Wrong configuration: EngineList element is absent.");
    }

    ISizedIterator engineIt =
      engineList.getDocumentPartsByTagName("Engine");

    engineNameList_ = new String[ engineIt.size() ];
    int i = 0;
    while (engineIt.hasNext()) {
      XMLData engineConfig = (XMLData) engineIt.next();
      engineNameList_[i] = engineConfig.getAttributeStringValue("name");
      engineConfigByName_.put( engineNameList_[i], engineConfig );
      setTimeFrames4Engine(engineNameList_[i], ELTProdTimeFrames.readTimeFramesFromXML(engineConfig));
      XMLData connectionList = engineConfig.getDocumentPart("AssociatedConnectionList",false);
      if (connectionList != null) {
        ISizedIterator connIt = connectionList.getDocumentPartsByTagName("AssociatedConnection",false);
        while (connIt.hasNext()) {
          XMLData conn = (XMLData) connIt.next();
          String connName = conn.getAttributeStringValue("name",null);
          if (connName != null) {
            setConnectionToEngine(connName, engineNameList_[i]);
          }
        }
      }
      ++i;
    }
  }

  /**
   * Throws IllegalStateException when EngineProxyList is absent. Records each proxy's element and
   * time frames, and maps each named engine of its LocalEngineList to the proxy; entries without a
   * name are skipped.
   */
  private final void initProxyConfigByName() {

    XMLData proxyList = engineNetworkConfig_.getDocumentPart("EngineProxyList",false);
    if (null == proxyList) {
      throw new IllegalStateException("Wrong configuration: EngineProxyList element is absent.");
    }

    ISizedIterator proxyIt =
      proxyList.getDocumentPartsByTagName("EngineProxy");

    proxyNameList_ = new String[ proxyIt.size() ];
    int i = 0;
    while (proxyIt.hasNext()) {
      XMLData proxyConfig = (XMLData) proxyIt.next();
      proxyNameList_[i] = proxyConfig.getAttributeStringValue("name");
      proxyConfigByName_.put( proxyNameList_[i], proxyConfig );
      setTimeFrames4EngineProxy(proxyNameList_[i], ELTProdTimeFrames.readTimeFramesFromXML(proxyConfig));
      XMLData engineList = proxyConfig.getDocumentPart("LocalEngineList",false);
      if (engineList != null) {
        ISizedIterator engIt = engineList.getDocumentPartsByTagName("Engine",false);
        while (engIt.hasNext()) {
          XMLData eng = (XMLData) engIt.next();
          String engName = eng.getAttributeStringValue("name",null);
          if (engName != null) {
            setEngineToEngineProxy(engName, proxyNameList_[i]);
          }
        }
      }
      ++i;
    }
  }

  /**
   * Optional section: without FaultToleranceClusterList the name list is null and the map is
   * empty.
   */
  private final void initFaultToleranceClusterConfigByName() {
    XMLData faultToleranceClusterList =
      engineNetworkConfig_.getDocumentPart("FaultToleranceClusterList");
    faultToleranceClusterNameList_ = null;
    faultToleranceClusterConfigByName_.clear();
    if (null != faultToleranceClusterList) {
      ISizedIterator clusterIt =
        faultToleranceClusterList.getDocumentPartsByTagName("FaultToleranceCluster");

      faultToleranceClusterNameList_ = new String[ clusterIt.size() ];
      int i = 0;
      while (clusterIt.hasNext()) {
        XMLData clusterConfig = (XMLData) clusterIt.next();
        faultToleranceClusterNameList_[i] = clusterConfig.getAttributeStringValue("name");
        faultToleranceClusterConfigByName_.put( faultToleranceClusterNameList_[i], clusterConfig );
        ++i;
      }
    }
  }
  
  /**
   * All four fields are reset first so that a tree without Defaults leaves none of them set. Among
   * Connection defaults, a later element with the same mode replaces an earlier one, and
   * unrecognised modes are ignored.
   */
  private final void initDefaults() {
    defaults_ = null;
    clientModeConnectionDefaults_ = null;
    serverModeConnectionDefaults_ = null;
    loopbackModeConnectionDefaults_ = null;
    defaults_ = engineNetworkConfig_.getDocumentPart("Defaults",false);
    if (defaults_ != null) {
      ISizedIterator<XMLData> it = defaults_.getDocumentPartsByTagName("Connection",false);
      while (it.hasNext()) {
        XMLData connectionDefaults = it.next();
        String mode = connectionDefaults.getAttributeStringValue("connectionMode", null);
        if ("client".equals(mode)) {
          clientModeConnectionDefaults_ = connectionDefaults;
        } else if ("server".equals(mode)) {
          serverModeConnectionDefaults_ = connectionDefaults;
        } else if ("loopback".equals(mode)) {
          loopbackModeConnectionDefaults_ = connectionDefaults;
        }
      }
    }
  }

  /**
   * Attribute of a connection kept in a resource of its own (the Include form of the engine
   * network): the engine it is associated with, which the engine network then lists in no
   * AssociatedConnectionList.
   */
  public static final String CFG_CONNECTION_ENGINE = "engine";

  /**
   * Returns a copy of the engine network in which each Include element of the ConnectionList is
   * followed by the Connection held in the resource its attribute "resource" names, with the
   * attributes "reference" and "included-by" set to that resource. Without Include elements the
   * copy equals the engine network.
   */
  public static XMLData includeExternalLinks(XMLData engineNetwork) {
    XMLData data = (XMLData) engineNetwork.clone();
    XMLData connectionList = data.getDocumentPart("ConnectionList", false);
    if (connectionList == null || connectionList.getChildrenByTagName("Include").length == 0) {
      return data;
    }
    // Every child is detached and then re-added in its original order, so each Include is followed
    // directly by the node made for its resource; for example, [C1, Include(r), C2] becomes [C1,
    // Include(r), X(r), C2].
    ArrayList children = connectionList.getChildElementsAsArrayList();
    for (int i = 0; i < children.size(); i++) {
      connectionList.removeChildNode((XMLData) children.get(i));
    }
    for (int i = 0; i < children.size(); i++) {
      XMLData child = (XMLData) children.get(i);
      connectionList.addData(child);
      String resource = child.getAttributeStringValue("resource", null);
      // An Include without a resource attribute is kept but adds nothing, and any other element is
      // simply re-added.
      if ("Include".equals(child.getName()) && resource != null) {
        XMLData connection = new XMLData(resource);
        connection.setAttributeValue(UtilityFunctions.PROP_REFERENCE, resource);
        connection.setAttributeValue(UtilityFunctions.PROP_INCLUDED_BY, resource);
        connectionList.addData(connection);
      }
    }
    return data;
  }

  /**
   * Lists each connection that names its engine (attribute "engine") in the
   * AssociatedConnectionList of that engine, and drops the attribute.
   */
  public static void buildAssociatedConnectionLists(XMLData engineNetwork) {
    // Does nothing when either list is missing. A connection naming an unknown engine still loses
    // the attribute. A missing AssociatedConnectionList is created, and a name already listed is
    // not added again.
    XMLData connectionList = engineNetwork.getDocumentPart("ConnectionList", false);
    XMLData engineList = engineNetwork.getDocumentPart("EngineList", false);
    if (connectionList == null || engineList == null) {
      return;
    }
    ISizedIterator connections = connectionList.getDocumentPartsByTagName("Connection", false);
    while (connections.hasNext()) {
      XMLData connection = (XMLData) connections.next();
      String engineName = connection.getAttributeStringValue(CFG_CONNECTION_ENGINE, null);
      if (engineName == null) {
        continue;
      }
      connection.removeAttribute(CFG_CONNECTION_ENGINE);
      XMLData engine = engineList.getDocumentPart(new XMLDataPathElement("Engine", "name", engineName), false);
      if (engine == null) {
        continue;
      }
      if (engine.getDocumentPart("AssociatedConnectionList", false) == null) {
        engine.addData(engine.createNewElement("AssociatedConnectionList"));
      }
      XMLData associatedConnectionList = engine.getDocumentPart("AssociatedConnectionList", false);
      String connectionName = connection.getAttributeStringValue("name", null);
      if (associatedConnectionList.getDocumentPart(new XMLDataPathElement("AssociatedConnection", "name", connectionName), false) == null) {
        Element associatedConnection = engine.createNewElement("AssociatedConnection");
        associatedConnection.setAttribute("name", connectionName);
        associatedConnectionList.addData(associatedConnection);
      }
    }
  }

  /**
   * The reverse of buildAssociatedConnectionLists: each connection an engine lists gets the
   * attribute "engine" naming it, and the AssociatedConnectionLists are removed.
   */
  public static void removeAssociatedConnectionLists(XMLData engineNetwork) {
    // Engines without a list are skipped. Listed names with no matching Connection are dropped
    // along with the list. A connection listed under several engines ends up with the name of the
    // last engine read.
    XMLData connectionList = engineNetwork.getDocumentPart("ConnectionList", false);
    XMLData engineList = engineNetwork.getDocumentPart("EngineList", false);
    if (connectionList == null || engineList == null) {
      return;
    }
    ISizedIterator engines = engineList.getDocumentPartsByTagName("Engine", false);
    while (engines.hasNext()) {
      XMLData engine = (XMLData) engines.next();
      XMLData associatedConnectionList = engine.getDocumentPart("AssociatedConnectionList", false);
      if (associatedConnectionList == null) {
        continue;
      }
      ISizedIterator associatedConnections = associatedConnectionList.getDocumentPartsByTagName("AssociatedConnection", false);
      while (associatedConnections.hasNext()) {
        String connectionName = ((XMLData) associatedConnections.next()).getAttributeStringValue("name", null);
        XMLData connection = connectionList.getDocumentPart(new XMLDataPathElement("Connection", "name", connectionName), false);
        if (connection != null) {
          connection.setAttributeValue(CFG_CONNECTION_ENGINE, engine.getAttributeStringValue("name"));
        }
      }
      // Removed only after all its entries are read, so the iteration over the list finishes
      // before its node is taken out.
      engine.removeChildNode(associatedConnectionList);
    }
  }
  
}
