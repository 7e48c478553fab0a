/*
 * Manages the local event broker's links to its adjacent brokers. The constructor connects to the
 * broker manager, and getLocalEventBrokerProperties loads the local adjacency entries.
 * attachToEventBrokerNetwork then sets up the non-intra-routing group, builds connectors by
 * reflection from the ConnectorList, registers the local broker and connects to each adjacent
 * broker the manager returns. Each successful connection yields a proxy, which
 * addAdjacentEventBrokerProxy indexes by name and by adjacent id. removeAdjacentEventBroker tears
 * a proxy down and keeps caching proxies in a separate map. Changes to the name map and the group
 * map are made while holding the localEventBroker_ monitor.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class creates the {@link IESEventBrokerConnector}s to the specified 
 * set of remote {@link com.zalrizo.eventsrvc.ESEventBroker}s and maintains the 
 * connectors in memory.
 */
public class ESEventBrokerProxyManager
{
   /**
    * Signature used to look up each connector class's constructor reflectively. getConstructor
    * finds only public constructors, so every connector class must declare a public constructor
    * taking exactly (ESEventBrokerProxyManager, ESXMLData).
    */
   private static final Class[] CONNECTOR_CONSTRUCTOR_PARAM_TYPES =
                                    new Class[] { ESEventBrokerProxyManager.class,
                                                  ESXMLData.class };
   /**
    * Broker ids in the non-intra-routing group, mapped to the local broker or to a proxy. It stays
    * null when the config has no nonIntraRoutingEBGroup attribute, and isGroupExcluded then always
    * returns false.
    */
   private IntToObjectHashMap nonIntraRoutingEBGroup_;                                                    
   /**
    * Root names parsed from the nonIntraRoutingEBGroup attribute, split on comma, semicolon, tab
    * or pipe; proxies are matched against these names when they are added.
    */
   private String[] nonIntraRoutingEBGroupList_;
   
   /**
    * Broker proxies by ID
    */
   private IntToObjectHashMap terminatedCachingEventBrokerProxiesById_;
   /**
    * Live proxies keyed by adjacent broker id, kept alongside eventBrokerProxies_. The put in
    * addAdjacentEventBrokerProxy is made outside the localEventBroker_ lock; the remove is made
    * inside it.
    */
   private IntToObjectHashMap eventBrokerProxiesById_;

   /**
    * List of event broker connection proxies
    */
   private Map<String, ESEventBrokerProxy> eventBrokerProxies_;

   /**
    * Local connectors keyed by their kind attribute, either "RMI" or "SOCKETS". The map is null
    * until createEventBrokerConnectors runs, and findAppropriateConnector dereferences it, so
    * connections must not be attempted before attachToEventBrokerNetwork.
    */
   private Map<String, IESEventBrokerConnector> connectors_;
   /**
    * Local AdjacencyEntry nodes keyed by their name attribute and looked up by root broker name;
    * null when no entries have been loaded.
    */
   private Map<String, XMLData> adjacencyConfig_;
   private ESEventBroker localEventBroker_;

   /**
    * Create the eventBroker proxy manager and connect to the eventBroker manager.
    * @param startupProperties Properties used to connect to the eventBroker manager.
    */
   public ESEventBrokerProxyManager( ESEventBroker localEventBroker, 
                                     ESXMLData startupProperties )
   {
      localEventBroker_ = localEventBroker;
      terminatedCachingEventBrokerProxiesById_ = new IntToObjectHashMap();
      eventBrokerProxiesById_ = new IntToObjectHashMap();
      // The synchronized wrapper makes single get, put and remove calls thread-safe, but iterating
      // its views still needs the map's own monitor, as unregisterLocalEventBroker takes. A load
      // factor of 1.0 delays resizing until the entry count exceeds the table capacity.
      eventBrokerProxies_ =
         Collections.synchronizedMap( new HashMap<String, ESEventBrokerProxy>( 
                                               PrimeNumbers.getNearestGreaterPrime( 100 ), 1.0F));
      // Later methods here reach the manager through EventService.getEventBrokerManager(), so this
      // connection is made at construction.
      EventService.connectToEventBrokerManager( startupProperties );
   }
   
   /**
    * Generates the name for a proxy controlling this instance.
    * @return Full name of proxy for remote eventBroker with specified name.
    */
   public String generateEventBrokerProxyName( String adjacentEventBrokerName )
   {
      String localEventBrokerName = getLocalEventBroker().getName();
      // The builder is sized to the exact result length. For example, local "A" and adjacent "B"
      // give 11... actually 1 + 4 + 1 = 6 characters, producing "A_to_B".
      StringBuilder builder = new StringBuilder( localEventBrokerName.length() +
                                                 "_to_".length() +
                                                 adjacentEventBrokerName.length() );
      builder.append( localEventBrokerName )
             .append( "_to_" )
             .append( adjacentEventBrokerName );
      // connectToAdjacentEventBroker(String) uses this result as the key when it checks
      // eventBrokerProxies_ for an existing connection.
      return builder.toString();
   }

   /**
    * Retrieve properties about the local eventBroker.
    */
   final public ESXMLData getLocalEventBrokerProperties( String eventBrokerName )
   {
     ESXMLData configData = EventService.getEventBrokerManager().getEventBrokerProperties( eventBrokerName );
     // The second argument is false, and a null return is handled below, so a config without an
     // AdjacencyEntryList is accepted.
     XMLData adjacencyList = configData.getDocumentPart( "AdjacencyEntryList", false );
     if ( adjacencyList != null )
     {
        ISizedIterator<XMLData> it = 
           adjacencyList.getDocumentPartsByTagName( "AdjacencyEntry" );
        // adjacencyConfig_ is replaced only when at least one AdjacencyEntry exists. With no
        // entries, any previously loaded map is left unchanged.
        if ( it != null && it.size() > 0 )
        {
           adjacencyConfig_ = new HashMap<String, XMLData>( it.size(), 1.0F );
           while ( it.hasNext() )
           {
              XMLData adjacencyEntry = it.next();
              // If two entries share a name, the later one overwrites the earlier.
              adjacencyConfig_.put( adjacencyEntry.getAttributeStringValue( "name" ),
                                    adjacencyEntry );
           }
        }
     }
     return configData;
   }
   
   /**
    * Allow the local eventBroker to register itself.
    */
   final public void attachToEventBrokerNetwork( ESXMLData  eventBrokerConfigData )
   {
      // Group info is set first because it reads the local broker's name and id. Connectors are
      // created next, before registration, because createEventBrokerConnectors rewrites the
      // ConnectorList inside the same config that is sent to the manager.
      initializeNonIntraRoutingEBGroupInfo( eventBrokerConfigData );
      createEventBrokerConnectors( eventBrokerConfigData );
      eventBrokerConfigData.setAttributeValue( "processHandle", GlobalSystem.getProcessHandle() );
      eventBrokerConfigData.setAttributeValue( "processInitStartTime", GlobalSystem.getInitializationStartTime() );
      // Registration returns the properties of the adjacent brokers, and
      // connectToAdjacentEventBrokers attempts a connection to each of them.
      ESXMLData[] adjacentEventBrokersProperties =
         EventService.getEventBrokerManager()
                        .registerEventBroker( localEventBroker_.getName(), eventBrokerConfigData );
      connectToAdjacentEventBrokers( adjacentEventBrokersProperties );
   }

   
   /**
    * @return The current local eventBroker host.
    */
   final public ESEventBroker getLocalEventBroker()
   {
      return localEventBroker_;
   }
   
   /**
    * Used by a connector to add itself.
    */
   final public void addAdjacentEventBrokerProxy( ESEventBrokerProxy proxy )
   {
      // A null proxy is ignored, as happens when a connector reports no connection.
      if ( proxy != null )
      {
         proxy.initializeAdjacencyConfig();
         proxy.setRemoteEventBrokerIsConnected( true );
         eventBrokerProxiesById_.put( proxy.getAdjacentEventBrokerId(), proxy );
         // The name map and the group map are updated under the same lock that
         // removeAdjacentEventBroker holds, so an addition cannot interleave with a teardown of
         // those maps.
         synchronized (localEventBroker_)
         {
            eventBrokerProxies_.put( proxy.getName(), proxy );
            addNewProxyToNonRoutingEBMap( proxy );
         }
         EventService.getLogFacility().info().write( proxy.isCritical() ? "Critical connection " : "Non-critical connection ", proxy.getName(), " has been established" );
         if ( null != proxy.getConnectionEstablishedHandler() )
         {
            // An exception from the callback is logged and swallowed, so the proxy stays
            // registered and the caller's connection path continues.
            try
            {
               proxy.getConnectionEstablishedHandler().onConnectionEstablished( proxy );
            }
            catch ( Throwable ex )
            {
               EventService.getLogFacility().error().write( ex );
            }
         }
      }
   }

   /**
    * Get the adjacencyEntry for the given adjacent EventBroker name if one exists.
    */
   final protected XMLData getAdjacencyConfig( String adjacentEventBrokerName )
   {
      XMLData adjacencyConfig = null;
      if ( adjacencyConfig_ != null )
      {
         // Full names are reduced to their root name, because adjacencyConfig_ is keyed by the
         // plain name attribute of each AdjacencyEntry.
         adjacencyConfig =
            adjacencyConfig_.get( EventService.extractRootNameFromFullName( adjacentEventBrokerName ) );
      }
      return adjacencyConfig;
   }
   
   /**
    * Allow proxy to deregister itself.
    */
   final public void removeAdjacentEventBroker( ESEventBrokerProxy adjacentEventBroker )
   {
      // The whole teardown runs under the localEventBroker_ monitor. The proxy is marked
      // disconnected and stops dispatching before it leaves the maps, and it is disconnected and
      // closed only after it has been removed.
      synchronized (localEventBroker_)
      {
         localEventBroker_.removeAdjacentEventBroker( adjacentEventBroker );

         removeNewProxyFromNonRoutingEBMap( adjacentEventBroker );
         // mark proxy as disconnected before removing it from the lists
         adjacentEventBroker.setRemoteEventBrokerIsConnected( false );

         // Stop the proxy's dispatching
         adjacentEventBroker.stopDispatching();

         eventBrokerProxiesById_.remove( adjacentEventBroker.getAdjacentEventBrokerId() );
         eventBrokerProxies_.remove( adjacentEventBroker.getName() );
         adjacentEventBroker.disconnect();
         adjacentEventBroker.close();

         // A proxy that caches received or sent events is kept in
         // terminatedCachingEventBrokerProxiesById_ under its adjacent id, so
         // getRemovedCachingEventBrokerProxy can return the same instance later. A repeat id
         // replaces the earlier entry.
         if ( adjacentEventBroker.isCachingEventsReceived() ||
              adjacentEventBroker.isCachingEventsSent() )
         {
            EventService.getLogFacility().warning().write( "Maintaining reference to removed caching proxy id=" + adjacentEventBroker.getAdjacentEventBrokerId() + ", name=" + adjacentEventBroker.getName() );
            terminatedCachingEventBrokerProxiesById_.put( adjacentEventBroker.getAdjacentEventBrokerId(),
                                                          adjacentEventBroker );
         }
         EventService.getLogFacility().info().write( adjacentEventBroker.getName(), " removed because of disconnection." );
      }
   }

   /**
    * @return The proxy with the specified name; null if none.
    */
   final public ESEventBrokerProxy getEventBrokerProxy( String proxyName )
   {
      return eventBrokerProxies_.get( proxyName );
   }
   
   final public ESEventBrokerProxy getEventBrokerProxy( int remoteEventBrokerId )
   {
      // The map stores plain objects, so the value is cast; a missing id yields null.
      return (ESEventBrokerProxy)eventBrokerProxiesById_.get( remoteEventBrokerId );
   }

   
   /**
    * Returns the permanent instance of a caching proxy which has been deleted.
    * @return The caching proxy instance if previously registered, null otherwise
    */
   final public ESEventBrokerProxy getRemovedCachingEventBrokerProxy( int remoteEventBrokerId )
   {
      return (ESEventBrokerProxy)terminatedCachingEventBrokerProxiesById_.get( remoteEventBrokerId );
   }
   
   
   /**
    * @return TRUE if both the originating and the target eventBroker ids are in the non intra-routing 
    *         eventBroker group of the local broker.
    */
   public boolean isGroupExcluded( int originatingId, int targetId )
   {
      // A pair is excluded only when both ids are in the group. For example, if the group holds
      // ids 3 and 7, then (3, 7) gives true and (3, 5) gives false. The local broker's id is in
      // the group only when its own root name appears in the list.
      return ( null != nonIntraRoutingEBGroup_ ) &&
                       ( nonIntraRoutingEBGroup_.containsKey(originatingId) ) &&
                       ( nonIntraRoutingEBGroup_.containsKey(targetId) );
   }

   /**
    * @return All adjacent eventBroker proxies.
    */
   final public Iterator<ESEventBrokerProxy> getAllAdjacentEventBrokerProxies() 
   { 
      // The iterator runs over the live values view without holding the map's monitor, so an
      // addition or removal during iteration can raise ConcurrentModificationException.
      return eventBrokerProxies_.values().iterator(); 
   }

   /**
    * @return The current number of proxies open from the local eventBroker.
    */
   final int getAdjacentEventBrokerCount() 
   { 
      return eventBrokerProxies_.size(); 
   }
   
   /**
    * Contact the specified EventBroker to obtain additional information
    * @param adjacentEventBrokerName The specified com.zalrizo.eventsrvc.EventBroker name
    */
   final void connectToAdjacentEventBroker( String adjacentEventBrokerName )
   {
      // verify that this is not the local eventBroker 
      String localRootName = EventService.extractRootNameFromFullName( localEventBroker_.getName() );
      // Self-connection is refused by comparing the local root name with the argument as given.
      if ( localRootName.equals( adjacentEventBrokerName ) )
      {
         EventService.getLogFacility().debug().write( "EventBroker '", localEventBroker_.getName(), "' is not permited to connect to itself." );
         return;
      }
      
      // verify that the connection has not already been established
      String eventBrokerProxyName = generateEventBrokerProxyName( adjacentEventBrokerName );
      // An existing proxy under the generated "local_to_adjacent" name stops a second
      // registration.
      if( eventBrokerProxies_.containsKey(eventBrokerProxyName) )
      {
         EventService.getLogFacility().debug().write( localEventBroker_.getName(), " already registered a connection to ", adjacentEventBrokerName );
         return;
      }

      // Initiate the connection
      EventService.getLogFacility().debug().write( "'", localEventBroker_.getName(), "' registering a connection to '", adjacentEventBrokerName, "'" );
      
      // The manager returns config data for the brokers to connect to.
      // connectToAdjacentEventBrokers tolerates a null or empty result and null elements.
      ESXMLData[] adjacentEventBrokerConfigDataList =
         EventService.getEventBrokerManager().registerEventBrokerConnection( localEventBroker_.getName(),
                                                                             adjacentEventBrokerName );
      connectToAdjacentEventBrokers( adjacentEventBrokerConfigDataList );
   }
   
   /**
    * Contact the specified EventBrokers to obtain additional information from all of them at once. 
    * @param adjacentEventBrokerNames The names of the eventBrokers to which we should make a connection.
    */
   final void connectToMultipleAdjacentEventBrokers( String[] adjacentEventBrokerNames )
   {
      // A null or empty name array only writes a debug message; the manager is not contacted.
      if ( adjacentEventBrokerNames == null || adjacentEventBrokerNames.length == 0 )
      {
         EventService.getLogFacility().debug().write( localEventBroker_.getName(), " connectToMultipleAdjacentEventBrokers() requires a list of adjacent eventbrokers" );
      }
      else
      {
         ESXMLData[] adjacentEventBrokerConfigDataList =
            EventService.getEventBrokerManager().registerMultipleEventBrokerConnections( localEventBroker_.getName(),
                                                                                         adjacentEventBrokerNames );
         connectToAdjacentEventBrokers( adjacentEventBrokerConfigDataList );
      }
   }

   /**
    * Called during shutdown procedures.
    */
   final void unregisterLocalEventBroker()
   {
      ESEventBrokerProxy[] proxies;
      int i;

      // First, remove the eventBroker from the eventBroker registry
      EventService.getEventBrokerManager().unregisterEventBroker( localEventBroker_.getName() );
      
      // Then cycle thru all the proxies and disconnect them
      synchronized (localEventBroker_)
      {
         // Nesting the map's own monitor inside the broker lock makes the snapshot consistent with
         // the synchronized wrapper's guarantees.
         synchronized (eventBrokerProxies_)
         {
            Iterator<ESEventBrokerProxy> allProxies =  eventBrokerProxies_.values().iterator();
            i = eventBrokerProxies_.size();
            if ( i < 0 ) 
            {
               return;
            }
            // The proxies are copied to an array so they can be disconnected outside both locks.
            // Changes to the maps during disconnection then cannot disturb the loop.
            proxies = eventBrokerProxies_.values().toArray( new ESEventBrokerProxy[eventBrokerProxies_.size()] );
            i = proxies.length;
         }
      }
      
      // Disconnects from the last array element to the first.
      while ( i-- > 0 )
      {
         proxies[i].disconnect();
      }
   }
   
   @SuppressWarnings( "unchecked" )
   private void createEventBrokerConnectors( XMLData eventBrokerConfigData )
   {
      // The ConnectorList part is wrapped as ESXMLData so each Connector child can be read and
      // passed to a connector constructor.
      ESXMLData connectorList =
         new ESXMLData( eventBrokerConfigData.getDocumentPart( "ConnectorList", false ) );
      ISizedIterator<ESXMLData> connectorPropertiesList =
         connectorList.getDocumentPartsByTagName( "Connector" );
      int connectorsCount = connectorPropertiesList.size();
      // The initial capacity is the nearest prime above the number of Connector nodes.
      connectors_ = new HashMap<String, IESEventBrokerConnector>( PrimeNumbers.getNearestGreaterPrime(
                                                                     connectorsCount ) );

      ESXMLData connectorProperties = null;
      while ( connectorPropertiesList.hasNext() )
      {
         connectorProperties = connectorPropertiesList.next();
         String connectorKind = connectorProperties.getAttributeStringValue( "kind" );
         String connectorType;
         // Only the kinds "RMI" and "SOCKETS" map to connector classes. Any other kind, including
         // a missing one, is logged and skipped.
         if ( "RMI".equals( connectorKind ) )
         {
            connectorType = "com.zalrizo.eventsrvc.rmi.ESRmiEventBrokerConnector";
         }
         else if ( "SOCKETS".equals( connectorKind ) )
         {
            connectorType = "com.zalrizo.eventsrvc.sockets.ESSocketEventBrokerConnector";
         }
         else
         {
            EventService.getLogFacility().warning().write( 0, "Unable to create ESEventBrokerConnector because ", connectorKind, " is not supported." );
            continue;
         }

         try
         {
            // The class is loaded by name and built through the constructor matching
            // CONNECTOR_CONSTRUCTOR_PARAM_TYPES, with this manager and the connector's own
            // properties as arguments.
            Class eventClass = Class.forName( connectorType );
            Constructor constructor =
               eventClass.getConstructor( CONNECTOR_CONSTRUCTOR_PARAM_TYPES );
            IESEventBrokerConnector connector =
               (IESEventBrokerConnector) constructor.newInstance( this, connectorProperties );
            // A second Connector of the same kind replaces the first in the map.
            connectors_.put( connectorKind, connector );
         }
         catch ( ClassNotFoundException ex )
         {
            EventService.getLogFacility().error().write( ex );
         }
         catch ( NoSuchMethodException ex )
         {
            EventService.getLogFacility().error().write( ex );
         }
         catch ( InvocationTargetException ex )
         {
            EventService.getLogFacility().error().write( ex );
         }
         catch ( IllegalAccessException ex )
         {
            EventService.getLogFacility().error().write( ex );
         }
         catch ( InstantiationException ex )
         {
            EventService.getLogFacility().error().write( ex );
         }
         catch ( Exception ex )
         {
            EventService.getLogFacility().error().write( ex );
         }
      }

      // Replace the list of specifiers with a list of connectors which have been initialized.
      eventBrokerConfigData.removeChildNode( "ConnectorList" );
      eventBrokerConfigData.addData( connectorList );
   }

   /**
    * Re-issues the connection request to an adjacent eventBroker. Only connections which
    * this eventBroker's adjacency entry marks as critical are re-established.
    * @param adjacentEventBrokerConfigData Configuration of the adjacent eventBroker.
    * @return true when reconnection attempt was successful.
    */
   public final boolean reconnectToAdjacentEventBroker( ESXMLData adjacentEventBrokerConfigData )
   {
      // A null config returns false without touching any state.
      if ( null == adjacentEventBrokerConfigData )
      {
         EventService.getLogFacility().error().write( localEventBroker_.getName(), " attempted to re-connect to an adjacent eventbroker using NULL configData." );
         return false;
      }
      else
      {
         // The flag is set on the caller's object, so the private method treats the attempt as a
         // reconnect and proceeds only for connections marked critical.
         adjacentEventBrokerConfigData.setAttributeValue( "isReconnecting", true );
         return connectToAdjacentEventBroker( adjacentEventBrokerConfigData );
      }
   }

   private boolean connectToAdjacentEventBroker( ESXMLData adjacentEventBrokerConfigData )
   {
      if ( null == adjacentEventBrokerConfigData )
      {
         EventService.getLogFacility().error().write( localEventBroker_.getName(), " attempted to connect to an adjacent eventbroker using NULL configData." );
         return false;
      }

      String adjacentEventBrokerRootName =
         EventService.extractRootNameFromFullName( adjacentEventBrokerConfigData.getAttributeStringValue( "name" ) );

      // Looks up the local broker's own AdjacencyEntry for this peer by root name. With no entry,
      // the connection counts as non-critical and default timeouts are used.
      XMLData howIAmToViewMyAdjacentEventBroker =
         null != adjacencyConfig_ ? adjacencyConfig_.get( adjacentEventBrokerRootName ) : null;
      boolean isTheConnectionIsCriticalToMe =
         null != howIAmToViewMyAdjacentEventBroker ?
            howIAmToViewMyAdjacentEventBroker.getAttributeBooleanValue( "isCritical", false ) :
            false;

      /* --------------------------------------------------------------------------------------- */
      /* If this is an attempt to re-establish a critical connection, then allow the process to  */
      /* proceed. If this is an attempt to re-establish a non-critical connection then do not do */
      /* anything.                                                                               */
      /* --------------------------------------------------------------------------------------- */
      if ( adjacentEventBrokerConfigData.getAttributeBooleanValue( "isReconnecting", false ) )
      {
         // A non-critical reconnect returns false quietly, without an error log.
         if ( !isTheConnectionIsCriticalToMe )
         {
            return false;
         }
         EventService.getLogFacility().debug().write( getLocalEventBroker().getName(), " RECONNECTING TO ADJACENT USING: ", adjacentEventBrokerConfigData );
      }

      // An entry with isServerOnly set stops this side from initiating the connection in every
      // case.
      if ( null != howIAmToViewMyAdjacentEventBroker &&
           howIAmToViewMyAdjacentEventBroker.getAttributeBooleanValue( "isServerOnly", false ) )
      {
         EventService.getLogFacility().info().write( "Connection to ", adjacentEventBrokerConfigData.getAttributeStringValue( "name" ), " will not be initiated because ", getLocalEventBroker().getName(), " is designated as server only." );
         return false;
      }
      
      IESEventBrokerConnector adjacentEventBrokerConnector =
         findAppropriateConnector( adjacentEventBrokerConfigData );
         
      if ( null != adjacentEventBrokerConnector )
      {
        // This is the first attempt; retries below happen only when it returns null.
        ESEventBrokerProxy adjacentEventBrokerProxy =
           adjacentEventBrokerConnector.connectAdjacentEventBroker( adjacentEventBrokerConfigData );

        // Timeouts come from the adjacency entry, with ESDefs defaults when the attribute is
        // absent. Without an entry, the connector's own settings are used.
        long timeAllowedToEstablishConnection =
           null != howIAmToViewMyAdjacentEventBroker ?
              howIAmToViewMyAdjacentEventBroker.getAttributeLongValue( "timeAllowedToEstablishConnection", ESDefs.DEFAULT_EVENT_BROKER_TIME_ALLOWED_TO_ESTABLISH_CONNECTION ) :
              adjacentEventBrokerConnector.getTimeAllowedToEstablishConnection();
        long timeAllowedPerConnectionAttempt =
           null != howIAmToViewMyAdjacentEventBroker ?
              howIAmToViewMyAdjacentEventBroker.getAttributeLongValue( "timeAllowedPerConnectionAttempt", ESDefs.DEFAULT_EVENT_BROKER_TIME_ALLOWED_PER_CONNECTION_ATTEMPT ) :
              adjacentEventBrokerConnector.getTimeAllowedPerConnectionAttempt();

        // Retries are limited to critical connections. A per-attempt time of zero skips them,
        // which also keeps the division below from dividing by zero.
        if ( isTheConnectionIsCriticalToMe && null == adjacentEventBrokerProxy && timeAllowedPerConnectionAttempt != 0 )
        {
           long startTime = System.currentTimeMillis();
           long currentTime = startTime;
           long attempt = 1;
           // Used only in log text. For example, 10000 ms total with 3000 ms per attempt gives
           // 10000/3000 = 3, plus 1 for the 1000 ms remainder, plus 1 for the first attempt, for 5
           // in all.
           long totalAttempts = 1 + 
                                (timeAllowedToEstablishConnection / timeAllowedPerConnectionAttempt +
                                (timeAllowedToEstablishConnection % timeAllowedPerConnectionAttempt > 0 ? 1 : 0));

           // The loop is bounded by elapsed time, not by totalAttempts. The attempt count can
           // therefore differ from the logged total.
           while ( null == adjacentEventBrokerProxy &&
                   ( currentTime - startTime ) < timeAllowedToEstablishConnection )
           {
              EventService.getLogFacility().debug().write( 0, "Attempt " + attempt + " of " + totalAttempts + " failed." + ( attempt < totalAttempts ? " Will try again in " + timeAllowedPerConnectionAttempt + " msec" : "" ) );
              // An interrupt is swallowed, so the loop continues with the next attempt.
              try { Thread.sleep( timeAllowedPerConnectionAttempt ); } catch( InterruptedException ie ) {}
              currentTime = System.currentTimeMillis();
              attempt++;

              adjacentEventBrokerProxy =
                 adjacentEventBrokerConnector.connectAdjacentEventBroker( adjacentEventBrokerConfigData );
           }
        }
   
        // On success the proxy is registered through the same path that connectors use to add
        // themselves.
        if ( adjacentEventBrokerProxy != null )
        {
           addAdjacentEventBrokerProxy( adjacentEventBrokerProxy );
           return true;
        }
        else
        {
           EventService.getLogFacility().error().write( localEventBroker_.getName(), " was unable to connect to adjacent broker using: ", adjacentEventBrokerConfigData );
        }
      }
      else
      {
         EventService.getLogFacility().error().write( localEventBroker_.getName(), " was unable to find an appropriate connector using config data ", adjacentEventBrokerConfigData );
      }
      
      return false;
   }
   
   /**
    * Finds my adjacency entry in the given EventBroker node of its
    * configuration XML document. 
    * The xmlData should describe a EventBroker node.
    * @param adjacentEventBrokerConfigData
    * @return An XMLData object which in fact is an AdjacencyEntry node
    */
   protected XMLData getMyAdjacencyEntryFromAdjacentEventBrokerConfig( XMLData adjacentEventBrokerConfigData )
   {
      // Searches the adjacent broker's AdjacencyEntryList for the entry whose name equals the
      // local root name. Returns null when that list is absent.
      XMLData adjacencyList =adjacentEventBrokerConfigData.getDocumentPart( "AdjacencyEntryList", false );
      if ( null != adjacencyList )
      {
         return adjacencyList.getDocumentPart( 
                   new XMLDataPathElement( "AdjacencyEntry", 
                                           "name", 
                                           EventService.extractRootNameFromFullName( 
                                              getLocalEventBroker().getName() ) ) , false );
      }
      return null;
   }

   /**
    * Used by connection process. This is the method intended to actually perform connection and initialization.
    * @param adjacentEventBrokerPropertiesList List of ESXMLData describing the adjacent eventbrokers.
    */
   private void connectToAdjacentEventBrokers( ESXMLData[] adjacentEventBrokerPropertiesList )
   {
      // A null or empty array returns at once. Null elements are skipped, and each broker is tried
      // independently, so one failure does not stop the rest.
      int brokersCount = adjacentEventBrokerPropertiesList == null ? 0
                                                                   : adjacentEventBrokerPropertiesList.length;
      if ( brokersCount == 0 )
         return;

      // iterate thru the list of adjacent brokers and attempt to connect to them.
      for ( int i = 0; adjacentEventBrokerPropertiesList != null &&
                       i < brokersCount; i++ )
      {
         if ( adjacentEventBrokerPropertiesList[i] != null )
            connectToAdjacentEventBroker( adjacentEventBrokerPropertiesList[i] );
      }
   }

   /**
    * Finds a local connector whose kind matches one of the adjacent eventBroker's connectors.
    */
   private IESEventBrokerConnector findAppropriateConnector(
      ESXMLData adjacentEventBrokerProperties )
   {

      String type = null;
      Iterator<String> localConnectorsIt = connectors_.keySet().iterator();
      while ( localConnectorsIt.hasNext() )
      {
         // Local kinds are visited in HashMap iteration order. When the adjacent broker offers
         // both kinds, that order decides which connector wins.
         String connectionType = localConnectorsIt.next();
         // The adjacent Connector list is fetched again for each local kind, because the previous
         // pass has already consumed its iterator.
         ISizedIterator<ESXMLData> adjacentConnectorList =
            adjacentEventBrokerProperties.getDocumentPartsByTagName( "Connector" );
         while ( adjacentConnectorList.hasNext() )
         {
            ESXMLData adjacentConnector = adjacentConnectorList.next();
            String adjacentConnectorType = adjacentConnector.getAttributeStringValue( "kind" );
            if ( connectionType.equals( adjacentConnectorType ) )
            {
               type = connectionType;
               break;
            }
         }
         if ( type != null )
         {
            break;
         }
      }

      // Returns the first matching local connector; with no common kind, the failure is logged and
      // null is returned.
      if ( type != null )
      {
         return connectors_.get( type );
      }
      else
      {
         EventService.getLogFacility().error().write( new Object[] { "connector not found." } );
         return null;
      }
   }
   
   private void initializeNonIntraRoutingEBGroupInfo( ESXMLData eventBrokerConfigData )
   {
      // Parses the group attribute into names split on comma, semicolon, tab or pipe. The result
      // is null when the attribute is absent.
      nonIntraRoutingEBGroupList_ = 
         eventBrokerConfigData.getAttributeArrayValue( "nonIntraRoutingEBGroup", ",;\t|", true, (String[])null );
      
      if ( null != nonIntraRoutingEBGroupList_ )
      {
         // The map is created whenever the list exists, even if the local broker is not a member.
         // Proxies can then be added to it later.
         nonIntraRoutingEBGroup_ = new IntToObjectHashMap();
         String rootName = EventService.extractRootNameFromFullName( getLocalEventBroker().getName() );
         for( int i = nonIntraRoutingEBGroupList_.length-1;
             0 <= i;
             i-- )
         {
            // The local broker is entered under its own id when its root name is listed, and the
            // scan stops at the first match.
            if ( rootName.equals( nonIntraRoutingEBGroupList_[i] ) )
            {
               nonIntraRoutingEBGroup_.put( getLocalEventBroker().getId(), getLocalEventBroker() );
               return;
            }
         }
      }
      return;
   }
   
   private void addNewProxyToNonRoutingEBMap( ESEventBrokerProxy proxy )
   {
      // Both the list and the map are set together in initializeNonIntraRoutingEBGroupInfo, so a
      // non-null list implies the map exists. This method is called under the localEventBroker_
      // lock.
      if ( null != nonIntraRoutingEBGroupList_ )
      {
         String proxyRootName = EventService.extractRootNameFromFullName( proxy.getAdjacentEventBrokerName() );
         for( int i = nonIntraRoutingEBGroupList_.length-1;
              0 <= i;
              i-- )
         {
            if ( proxyRootName.equals( nonIntraRoutingEBGroupList_[i] ) )
            {
               // The proxy is keyed by its adjacent broker id, the same id that isGroupExcluded
               // later tests.
               nonIntraRoutingEBGroup_.put( proxy.getAdjacentEventBrokerId(), proxy );
               return;
            }
         }
      }
      return;
   }
   
   private void removeNewProxyFromNonRoutingEBMap( ESEventBrokerProxy proxy )
   {
      if ( null != nonIntraRoutingEBGroup_ )
      {
         // Removes by adjacent id whether or not the proxy was ever a member.
         nonIntraRoutingEBGroup_.remove( proxy.getAdjacentEventBrokerId() );
      }
      return;
   }
   
}
