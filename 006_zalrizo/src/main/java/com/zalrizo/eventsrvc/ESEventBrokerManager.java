/*
 * Keeps the event service's broker topology: which concrete broker instances exist under each root
 * name, which process hosts each one, the config data of each instance, and which root names are
 * neighbors. A broker first calls getEventBrokerProperties to get an id and config, then
 * registerEventBroker and the connection methods, which update the shared maps and hand back
 * clones or entries of neighbor config data to connect to. Every change ends in persistState,
 * which writes the whole state as one XML snapshot when a persistence resource is set. The
 * mutating public methods are synchronized on the manager, and the AppAdmin listener takes the
 * same lock to unregister all brokers of a process that goes away.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentIsUnavailableEvent;
import com.zalrizo.appadmin.esevent.ComponentOperatorEvent;
import com.zalrizo.appadmin.esevent.ComponentUnregisteredEvent;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * This is a concrete implementation of the event broker manager. It provides basic event broker
 * manager functionality.
 *
 */
public class ESEventBrokerManager
  implements IESEventBrokerManager
{
  //
  // Construction.
  //
  public ESEventBrokerManager()
  {
    // A null bootstrap config is allowed; the other constructor logs a warning and the config
    // facility builds defaults.
    this( null );
  }
  public ESEventBrokerManager( XMLData eventBrokerManagerBootStrapConfig )
  {
    if( eventBrokerManagerBootStrapConfig  == null )
      EventService.getLogFacility().warning().write(
          "BootStrap configuration for EventBrokerManager is absent, creating default" );
    // The facility is handed this manager before configure() runs, so configure() may reach back
    // through the public setters (maps, persistence resource, id counter); field initializers have
    // already run by then, so such values are not overwritten.
    configFacility_ = new EventManagerConfigFacility( eventBrokerManagerBootStrapConfig );
    configFacility_.setConfiguredManager( this );
    configFacility_.configure();

    // Only maps still null after configure() get empty defaults; maps supplied through the setters
    // are kept as given.
    if( eventBrokerConfigDataMap_ == null )
      eventBrokerConfigDataMap_ = new HashMap();
    if( concreteInstanceMap_ == null )
      concreteInstanceMap_ = new HashMap();
    if( processHandleMap_ == null )
      processHandleMap_ = new HashMap();
    if( adjacencyMap_ == null )
      adjacencyMap_ = new HashMap();
    // The scratch list is always created fresh here, so it is never shared with a caller.
    tempList_ = new ArrayList();

    //Make sure no eventbrokers are assigned to THIS process. If any are, remove them
    //because there is no state to refer to for them.
    List localBrokers = (List) processHandleMap_.get( GlobalSystem.getProcessId(
      GlobalSystem.getProcessHandle(),
      GlobalSystem.getInitializationStartTime() ) );
    // Brokers recorded under this process's own id can only come from restored state, and this new
    // process has no runtime state for them.
    if( ( localBrokers != null ) && ( localBrokers.size() > 0 ) )
    {
     // The names are copied to an array first because unregisterEventBroker removes each name from
     // this same list while the loop runs.
     String[] eventBrokerNames = ( String[] ) localBrokers.toArray( new String[ localBrokers.size() ] );
      for( int i = eventBrokerNames.length - 1; i >= 0; i-- )
        unregisterEventBroker( eventBrokerNames[i] );
    }

    // Registering here ties the removal of the persisted snapshot to system shutdown.
    GlobalSystem.registerUninitializer( new UnInitializer() );
  }

  /**
   * Runs at shutdown and deletes the persisted state resource, so a normal shutdown leaves no
   * snapshot to restore from. Any failure is logged, never thrown.
   */
  protected class UnInitializer
    implements IUninitializer
  {
    public final void uninitialize()
    {
      try
      {
        EventService.getLogFacility().warning().write( "EventBrokerManager is uninitializing." );
        // Self-destruct: remove the persisted state resource.
        if( null != persistenceResource_ )
        {
          SimpleDirectoryAccess.removeResource( persistenceResource_ );
          // Clearing the field turns any later persistState call into a no-op instead of
          // recreating the removed resource.
          persistenceResource_ = null;
        }
      }
      catch( Exception ex )
      {
        EventService.getLogFacility().warning().write( ex );
      }
    }
  }

  //
  // Public Interface.
  //
  public final void setReadyToReceiveRequests()
  {
    configFacility_.createEventBrokerManagerInwardAdapters();
  }
  public final void setPersistanceResource( String resourceName )
  {
    // Until this is set, persistState writes nothing.
    persistenceResource_ = resourceName;
  }
  public void setAdjacencyMap( Map adjacencyMap )
  {
    // The setters keep the caller's map reference and do not copy it, so the manager and the
    // caller share the same map.
    adjacencyMap_ = adjacencyMap;
  }
  public void setConcreteInstanceMap( Map concreteInstanceMap )
  {
    concreteInstanceMap_ = concreteInstanceMap;
  }
  public void setBrokerPropsMap( Map brokerPropsMap )
  {
    eventBrokerConfigDataMap_ = brokerPropsMap;
  }
  public void setProcessHandleMap( Map processHandleMap )
  {
    processHandleMap_ = processHandleMap;
  }
  public final synchronized ESXMLData getEventBrokerProperties( String rootName )
  {
    boolean  isTransient;
    // The lookup key is the name passed in, not a generated name, and a known entry is cloned so
    // the caller cannot change the stored config.
    XMLData  eventBrokerData = ( XMLData ) eventBrokerConfigDataMap_.get( rootName );
    XMLData  retValue;
    if( eventBrokerData !=  null )
    {
      retValue = ( ESXMLData ) eventBrokerData.clone();
      isTransient = false;
    }
    else
    {
      // With no stored config a default one is built and flagged transient.
      retValue = configFacility_.initializeEventBrokerConfigData( null );
      isTransient = true;
    }

    // NB: whatever values, if any, were obtained from the cloned ConfigData will
    // be overwritten with values computed below.
    int     eventBrokerId = getEventBrokerId();
    String  name = EventService.generateNewEventBrokerName( rootName, Integer.toString( eventBrokerId ) );
    retValue.setAttributeValue( "id", eventBrokerId );
    retValue.setAttributeValue( "name", name );
    retValue.setAttributeValue( "isTransient", isTransient );
    retValue.setAttributeValue( "mgrTimeOfInstantiation", timeOfInitialization_ );

    // Attaches the current neighbor list of this root, if one exists, as an AdjacencyEntryList
    // child.
    addAdjacencyConfigDataList( rootName, retValue );

    // Persisting here records the advanced id counter even though no map changed.
    persistState();
    EventService.getLogFacility().info().write( new Object[] {
      isTransient ? "Transient eventbroker '" : "Eventbroker '", name,
      "' has obtained config." } );
    return ( ESXMLData ) retValue;
  }
  /**
   * The passed data must carry processHandle and processInitStartTime attributes; they decide
   * which process list the broker joins. Registering the same name again replaces its config data
   * but does not add duplicate names.
   */
  public final synchronized ESXMLData[] registerEventBroker( String eventBrokerName, ESXMLData eventBrokerData )
  {
    // 1. Add to an internal structure, the changes to the EventBrokerAppTopology.

    String rootName = EventService.extractRootNameFromFullName( eventBrokerName );

    List concreteInstanceList = ( List ) concreteInstanceMap_.get( rootName );
    if( concreteInstanceList == null )
    {
      concreteInstanceList = new ArrayList();
      concreteInstanceMap_.put( rootName, concreteInstanceList );
    }
    if( !concreteInstanceList.contains( eventBrokerName ) )
      concreteInstanceList.add( eventBrokerName );
    // Keyed by the full broker name, unlike concreteInstanceMap_, which is keyed by root name.
    eventBrokerConfigDataMap_.put( eventBrokerName, eventBrokerData );
    EventService.getLogFacility().debug().write( new Object[] {
            "Eventbroker '", eventBrokerName, "' is registering with data ", eventBrokerData } );
    // tempList_ is shared scratch space for every registration method; the synchronized methods
    // keep callers from using it at the same time.
    tempList_.clear();
    collectAdjacentConnectorConfigData( rootName, tempList_ );
    // Stays null, not an empty array, when no neighbor has a registered instance.
    ESXMLData[] configDataOfAllAdjacentEventBrokers=null;
    if( !tempList_.isEmpty() )
    {
      configDataOfAllAdjacentEventBrokers =
              ( ESXMLData[]) tempList_.toArray( new ESXMLData[ tempList_.size() ] );
    }

    String processHandle = eventBrokerData.getAttributeStringValue(
        "processHandle" );
    long startTime = eventBrokerData.getAttributeLongValue(
        "processInitStartTime" );
    // The same handle and start-time pair is used later by unregisterEventBroker and by the
    // AppAdmin listener to find this list again.
    String processId = GlobalSystem.getProcessId( processHandle, startTime );
    concreteInstanceList = ( List ) processHandleMap_.get( processId );
    if( concreteInstanceList == null )
    {
      concreteInstanceList = new ArrayList();
      processHandleMap_.put( processId, concreteInstanceList );
    }

    //Only add a given eventbroker to this process once. It is possible to call registerEventBroker
    //with the same eventbroker name more than once but with different eventbroker config data.
    if( !concreteInstanceList.contains( eventBrokerName ) )
    {
      concreteInstanceList.add( eventBrokerName );
    }

    persistState();

    return configDataOfAllAdjacentEventBrokers;
  }
  /**
   * Removal is driven by the config map: a name with no stored config is only logged, and none of
   * the other maps are touched. Adjacency entries for the root stay in place, so the neighbor
   * topology outlives its instances.
   */
  public final synchronized void unregisterEventBroker( String eventBrokerName )
  {
    // 1. Remove from an internal structure, the changes to the EventBrokerApp Topology.

    ESXMLData instanceConfigData = ( ESXMLData ) eventBrokerConfigDataMap_.remove( eventBrokerName );
    if( instanceConfigData != null )
    {
      String rootName = EventService.extractRootNameFromFullName( eventBrokerName );
      List concreteEventBrokerNames = ( List ) concreteInstanceMap_.get( rootName );
      if( concreteEventBrokerNames.remove( eventBrokerName ) )
      {
        EventService.getLogFacility().info().write(
          eventBrokerName + " has been removed as an instance of " + rootName );
      }
      else
      {
        EventService.getLogFacility().error().write(
          eventBrokerName + " is not recognized as an instance of " + rootName );
      }

      // The process id is rebuilt from the removed config data, so it matches the key that
      // registerEventBroker derived from the same attributes.
      String processHandle = instanceConfigData.getAttributeStringValue(
        "processHandle" );
      long startTime = instanceConfigData.getAttributeLongValue(
        "processInitStartTime" );
      String processId = GlobalSystem.getProcessId( processHandle, startTime );
      concreteEventBrokerNames = ( List ) processHandleMap_.get( processId );
      if( concreteEventBrokerNames.remove( eventBrokerName ) )
      {
        EventService.getLogFacility().info().write(
          eventBrokerName + " has been removed as an eventbroker in process " + processHandle );
      }
      else
      {
        EventService.getLogFacility().error().write(
          eventBrokerName + " is not recognized as an eventbroker in process " + processHandle );
      }

      persistState();
      EventService.getLogFacility().info().write(
        new Object[] { "EventBroker '", eventBrokerName, "' sucessfully unregistered." } );
    }
    else
    {
      EventService.getLogFacility().error().write( new Object[] {
        "Unable to unregister '", eventBrokerName, "' because it is NOT a recognized eventbroker." } );
    }
  }
  /**
   * Connections are recorded between root names in both directions. The returned array holds
   * config data of the neighbor's registered instances only when the link is new; a repeated link
   * returns null.
   */
  public final synchronized ESXMLData[] registerEventBrokerConnection(
    String eventBrokerName, String adjacentEventBrokerName )
  {
    EventService.getLogFacility().info().write( new Object[] {
      "EventBroker '", eventBrokerName, "' registering a connection to '", adjacentEventBrokerName, "'" } );

    tempList_.clear();
    // For example, with root names A and B, a first call leaves A listing B and B listing A, and
    // returns the config of every registered instance under B.
    updateAdjacencyList(
      EventService.extractRootNameFromFullName( eventBrokerName ),
      new AdjacencyEntry( EventService.extractRootNameFromFullName( adjacentEventBrokerName ) ),
      tempList_ );
    ESXMLData[]configDataArray = null;
    if( !tempList_.isEmpty() )
    {
      configDataArray = new ESXMLData[tempList_.size()];
      tempList_.toArray( configDataArray );
    }
    else
    {
      EventService.getLogFacility().warning().write( new Object[] {
        "'", eventBrokerName, "' does not need to establish any NEW eventbroker connections" } );
    }
    persistState();

    return configDataArray;
  }
  public final synchronized ESXMLData[] registerMultipleEventBrokerConnections(
    String eventBrokerName, String[] adjacentEventBrokerList )
  {
    // A null or empty list returns before any change, so nothing is persisted either.
    if( ( adjacentEventBrokerList == null ) || ( adjacentEventBrokerList.length == 0 ) )
    {
      EventService.getLogFacility().warning().write(
        new Object[] { eventBrokerName, " attempted to register a list containing no adjacent eventbrokers " } );
      return null;
    }
    String rootName = EventService.extractRootNameFromFullName( eventBrokerName );

    tempList_.clear();
    // Neighbors are processed from the last to the first, so their config data is collected in
    // that order.
    for( int i = adjacentEventBrokerList.length - 1; 0 <= i; i-- )
    {
      updateAdjacencyList(
        rootName,
        new AdjacencyEntry( EventService.extractRootNameFromFullName( adjacentEventBrokerList[i] ) ),
        tempList_ );
    }
    ESXMLData[] configDataArray=null;
    if( !tempList_.isEmpty() )
    {
      configDataArray = new ESXMLData[tempList_.size()];
      tempList_.toArray( configDataArray );
    }
    else
    {
      EventService.getLogFacility().warning().write( new Object[] {
        "No NEW neighbors were defined for eventBroker '", eventBrokerName, "'" } );
    }
    persistState();

    return configDataArray;
  }
  public final int getTopicId( String topicName )
  {
    // Delegates to EventService; the topic name must resolve there.
    return EventService.getTopicForTopicName( topicName ).getTopicId();
  }
  public final int[] getTopicIds( String[] topicNames )
  {
    return EventService.getTopicIdsForTopicNames( topicNames );
  }
  public final String getTopicName(int topicId)
  {
    try
    {
      return EventService.getTopicForTopicId( topicId ).getTopicName();
    }
    catch(JMSException ex)
    {
      EventService.getLogFacility().error().write( ex );
      return null;
    }
  }
  public final String[] getTopicNames( int[] topicIds )
  {
    //Derive the length in case topicIds is null.
    int size = null == topicIds ? 0 : topicIds.length;
    if( 0 == size )
      return null;

    String[] topicNames = new String[size];
    for( int i = size-1; 0 <= i; i-- )
    {
      try
      {
        topicNames[i] = EventService.getTopicForTopicId( topicIds[i] ).getTopicName();
      }
      catch( JMSException ex )
      {
        // A topic that fails to resolve is logged and leaves null in its slot; the remaining ids
        // are still resolved.
        EventService.getLogFacility().error().write(ex);
      }
    }
    return topicNames;
  }
  public ESInitializationInfoHolder getInitializationInfo()
  {
    ESInitializationInfoHolder holder = new ESInitializationInfoHolder();

    holder.setTopicNameList( EventService.getAllTopicNames() );
    // The impl list is set on the holder only when it has entries; otherwise the holder keeps
    // whatever it holds by default.
    if( !implList_.isEmpty() )
    {
      holder.setObjectImplList( ( String[] ) implList_
          .toArray( new String[ implList_.size() ] ) );
    }
    return holder;
  }

  //
  // Implementation.
  //
  final synchronized void initializeAppAdminListener()
  {
    // Lazily creates the single listener; the lock keeps two callers from creating two
    // subscribers.
    if( null == appAdminListener_ )
      appAdminListener_ = new AppAdminListener();
  }
  /**
   * Classes are tracked by name, so a second class with the same name counts as a duplicate;
   * duplicates are logged and not added.
   */
  void addObjectImpl( Class classImpl )
  {
    if( !implList_.contains( classImpl.getName() ) )
      implList_.add( classImpl.getName() );
    else
    {
      EventService.getLogFacility().error().write( classImpl.getName() +
        " is specified twice in the " + "ExternalizableDataImplPrecache" );
    }
  }
  /**
   * A root with no adjacency list gets no AdjacencyEntryList child at all, while an empty list
   * yields an empty one. Each entry is added as a clone of its XML.
   */
  private void addAdjacencyConfigDataList( String eventBrokerRootName, XMLData configData )
  {
    List  adjacencyList = ( List ) adjacencyMap_.get( eventBrokerRootName );
    if( null == adjacencyList )
    {
      EventService.getLogFacility().warning().write(
        new Object[] { "EventBroker '", eventBrokerRootName, "' has no neighbors defined." } );
      return;
    }

    XMLData adjacencyConfigDataList =
      XMLData.valueOf( "<?xml version=\"1.0\"?>\n<AdjacencyEntryList/>" );
    AdjacencyEntry adjacencyEntry;
    for( Iterator adjacencyIt = adjacencyList.iterator(); adjacencyIt.hasNext(); )
    {
      adjacencyEntry = ( AdjacencyEntry ) adjacencyIt.next();
      adjacencyConfigDataList.addData( adjacencyEntry.toXMLData() );
    }
    configData.addData( adjacencyConfigDataList );
  }

  /**
   * Appends, for each neighbor root, clones of the config data of its registered instances.
   * Instance names with no stored config data are skipped.
   */
  private void collectAdjacentConnectorConfigData(
    String rootName, List adjacentConfigDataList )
  {
    List adjacencyList = ( List ) adjacencyMap_.get( rootName );
    if( null == adjacencyList )
    {
      EventService.getLogFacility().warning().write(
        new Object[] { "EventBroker '", rootName, "' has no neighbors defined." } );
      return;
    }

    AdjacencyEntry adjacencyEntry;
    for( Iterator adjacencyIt = adjacencyList.iterator(); adjacencyIt.hasNext(); )
    {
      adjacencyEntry = ( AdjacencyEntry ) adjacencyIt.next();
      String          adjacentRootName = adjacencyEntry.getName();
      List      adjacentConcreteInstanceList = ( List ) concreteInstanceMap_.get( adjacentRootName );
      // A neighbor with no registered instances adds nothing.
      if( ( adjacentConcreteInstanceList != null ) && ( !adjacentConcreteInstanceList.isEmpty() ) )
      {
        String    adjacentConcreteInstanceName;
        ESXMLData  adjacentConcreteInstanceConfigData;
        for( Iterator adjacentConcreteInstanceIt = adjacentConcreteInstanceList.iterator();
             adjacentConcreteInstanceIt.hasNext(); )
        {
          adjacentConcreteInstanceName = ( String ) adjacentConcreteInstanceIt.next();
          adjacentConcreteInstanceConfigData = ( ESXMLData ) eventBrokerConfigDataMap_.get( adjacentConcreteInstanceName );
          if( adjacentConcreteInstanceConfigData != null )
          {
            //NB: don't wanto ever put internal refs into a config list, we don't want to allow
            //the caller to change them.
             adjacentConcreteInstanceConfigData =
              ( ESXMLData ) adjacentConcreteInstanceConfigData.clone();
            adjacentConfigDataList.add( adjacentConcreteInstanceConfigData );
          }
        }
      }
    }
    // This tests the whole list, including anything the caller put in before, so callers clear it
    // first.
    if( adjacentConfigDataList.isEmpty() )
    {
      EventService.getLogFacility().warning().write(
        new Object[] { "EventBroker '", rootName, "' has no active neighbors." } );
    }
  }

  /**
   * Adds the link only when rootName does not already list the neighbor; AdjacencyEntry.equals
   * compares names only, so the entry's attributes play no part in this test.
   */
  private void updateAdjacencyList( String rootName, AdjacencyEntry adjacentToBeAdded, List adjacentConfigDataList )
  {
    List adjacencyList = ( List ) adjacencyMap_.get( rootName );
    if( null == adjacencyList )
    {
      adjacencyList = new ArrayList();
      adjacencyMap_.put( rootName, adjacencyList );
    }
    //Now the add should always work.
    if( !adjacencyList.contains( adjacentToBeAdded ) )
    {
      adjacencyList.add( adjacentToBeAdded );
      List neighborAdjacencyList = ( List ) adjacencyMap_.get( adjacentToBeAdded.getName() );
      if( neighborAdjacencyList == null )
      {
        neighborAdjacencyList = new ArrayList();
        adjacencyMap_.put( adjacentToBeAdded.getName(), neighborAdjacencyList );
      }
      // The reverse link is added with no contains test of its own, because it follows directly
      // from a new forward link.
      neighborAdjacencyList.add( new AdjacencyEntry( rootName ) );
      List adjacentConcreteInstanceList = ( List ) concreteInstanceMap_.get(
          adjacentToBeAdded.getName() );
      if( adjacentConcreteInstanceList != null )
      {
        for( Iterator it = adjacentConcreteInstanceList.iterator(); it.hasNext(); )
          adjacentConfigDataList.add( eventBrokerConfigDataMap_.get( it.next() ) );
      }
    }
  }

  /**
   * Builds an EventBrokerManagerState element with one child section per non-empty map, and always
   * sets currentEventBrokerId, so a restore can resume ids. A failed save is only logged; the
   * in-memory changes stand.
   */
  private void persistState()
  {
    if( persistenceResource_ != null )
    {
      XMLData stateData = XMLData.valueOf( "<?xml version=\"1.0\"?>\n<EventBrokerManagerState/>" );

      if( !eventBrokerConfigDataMap_.isEmpty() )
      {
        XMLData configDataList = XMLData.valueOf( "<?xml version=\"1.0\"?>\n<EventBrokerConfigList/>" );
        XMLData configData;
        for( Iterator it = eventBrokerConfigDataMap_.values().iterator(); it.hasNext(); )
        {
          configData = ( XMLData ) it.next();
          // Clones go into the snapshot so that adding them to the XML tree leaves the stored
          // config objects unchanged.
          configDataList.addData( ( XMLData ) configData.clone() );
        }
        stateData.addData( configDataList );
      }

      if( !concreteInstanceMap_.isEmpty() )
      {
        XMLData instanceMap = XMLData.valueOf( "<?xml version=\"1.0\"?>\n<ConcreteEventBrokerInstanceMap/>" );
        XMLData entry;
        String  rootName;
        for( Iterator it = concreteInstanceMap_.keySet().iterator(); it.hasNext(); )
        {
          rootName = ( String ) it.next();
          entry = XMLData.valueOf( "<?xml version=\"1.0\"?>\n<ConcreteEventBrokerInstanceEntry/>" );
          entry.setAttributeValue( "name", rootName );
          entry.setAttributeValue( "concreteInstanceList",
              ( ( List ) concreteInstanceMap_.get( rootName ) ).toArray() );
          instanceMap.addData( entry );
        }
        stateData.addData( instanceMap );
      }

      if( !processHandleMap_.isEmpty() )
      {
        XMLData processHandleMap = XMLData.valueOf( "<?xml version=\"1.0\"?>\n<EventBrokerProcessInfoList/>" );
        XMLData entry;
        String  processId;
        for( Iterator it = processHandleMap_.keySet().iterator(); it.hasNext(); )
        {
          processId = ( String ) it.next();
          entry = XMLData.valueOf( "<?xml version=\"1.0\"?>\n<EventBrokerProcessInfo/>" );
          // The processHandle attribute holds the combined process id key, not the raw process
          // handle.
          entry.setAttributeValue( "processHandle", processId );
          entry.setAttributeValue( "concreteInstanceList",
              ( ( List ) processHandleMap_.get( processId ) ).toArray() );
          processHandleMap.addData( entry );
        }
        stateData.addData( processHandleMap );
      }

      if( !adjacencyMap_.isEmpty() )
      {
        XMLData adjacencyMap = XMLData.valueOf( "<?xml version=\"1.0\"?>\n<EventBrokerAdjacencyMap/>" );
        XMLData adjacencyEntryList;
        String  rootName;
        AdjacencyEntry adjacencyEntry;
        List  entryList;
                    for( Iterator it = adjacencyMap_.keySet().iterator(); it.hasNext(); )
                    {
          rootName = ( String ) it.next();
          adjacencyEntryList = XMLData.valueOf( "<?xml version=\"1.0\"?>\n<AdjacencyEntryList/>" );
          adjacencyEntryList.setAttributeValue( "name", rootName );
          entryList = ( List ) adjacencyMap_.get( rootName );
          for( Iterator entriesIt = entryList.iterator(); entriesIt.hasNext(); )
          {
            adjacencyEntry = ( AdjacencyEntry ) entriesIt.next();
            // toXMLData returns a clone, so the snapshot does not share nodes with the live
            // adjacency entries.
            adjacencyEntryList.addData( adjacencyEntry.toXMLData() );
          }
          adjacencyMap.addData( adjacencyEntryList );
        }
        stateData.addData( adjacencyMap );
      }
      stateData.setAttributeValue( "currentEventBrokerId", eventBrokerIdCounter_ );
      try
      {
        stateData.saveToDirectory( persistenceResource_ );
      }
      catch( DirectoryException ex )
      {
        EventService.getLogFacility().error().write( ex );
      }
    }
  }
  /**
   * Sets the last id issued; with id 5, the next getEventBrokerId returns 6.
   */
  final synchronized void setEventBrokerId( int id )
  {
    eventBrokerIdCounter_ = id;
  }
  public final synchronized int getEventBrokerId()
  {
    // Pre-increment: the counter always holds the last id handed out.
    return ++eventBrokerIdCounter_;
  }

  //
  // Static interface
  //
  public static void main( String[] args )
  {
    try
    {
      CmdArgParser argParser = new CmdArgParser( args );
      HashMap      validOptions = new HashMap(5, 1.0f);
      validOptions.put( "bootstrapDataFile", new int[] { 1, 1 } );
      validOptions.put( "h", new int[] { 0, 0 } );
      argParser.setValidOptionMetaData( validOptions );

      // Invalid arguments or the h option both fall through to the usage line.
      if( argParser.isValid() )
      {
        if( !argParser.isOptionSet( "h" ) )
        {
          XMLData bootstrapData;
          // The bootstrap file is loaded before GlobalSystem.initialize, which needs it to set up
          // the component.
          bootstrapData = new ESXMLData( argParser.getOptionValue( "bootstrapDataFile" ) );
          GlobalSystem.initialize( bootstrapData, "EventBrokerManagerComponent" );
          CmdInterpreter cmdInterpreter = GlobalSystem.getCmdInterpreter();
          System.out.println( cmdInterpreter.getHelp() );
          // Starts the interactive command interpreter.
          cmdInterpreter.start();
          return;
        }
      }
      System.out.println( "Usage: vbj " +
        CmdArgParser.generateValidSyntax( validOptions ) );
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  //
  // Inner Classes.
  //
  private class AppAdminListener
    implements MessageListener
  {
    /**
     * Stays null when no default session exists or subscription fails; onMessage is then never
     * called.
     */
    private TopicSubscriber subscriber_;

    AppAdminListener()
    {
      TopicSession session = GlobalSystem.getDefaultTopicSession();
      // Without a default topic session the listener does nothing, and no error is logged.
      if( null != session )
      {
        try
        {
          String destName = AppAdminJMSUtil.getAppAdminDestination();
          Topic  topic = session.createTopic( destName );
          subscriber_ = session.createSubscriber( topic );
          subscriber_.setMessageListener( this );
          EventService.getLogFacility().info().write( "ESEventBrokerManager is listening for AppAdmin events on topic '" + topic.getTopicName() + "'" );
        }
        catch( JMSException ex )
        {
          GlobalSystem.getLogFacility().error().write( ex );
        }
      }
    }

    public void onMessage( Message message )
    {
      try
      {
        Object event;
        // When the topic provider is ES, the message object is itself the event; otherwise the
        // event is the payload of an ObjectMessage.
        if( GlobalSystem.isTopicProviderES() )
        {
          event = message;
        }
        else
        {
          event = ( ( ObjectMessage ) message ).getObject();
        }
        // Only unregistered and unavailable events cause any action.
        if( event instanceof ComponentUnregisteredEvent || event instanceof ComponentIsUnavailableEvent )
        {
          ComponentOperatorEvent evt = ( ComponentOperatorEvent ) event;
          // Locks the outer manager so the lookup and all removals happen as one step with respect
          // to the manager's synchronized methods; unregisterEventBroker takes the same monitor
          // again, which Java allows.
          synchronized( ESEventBrokerManager.this )
          {
            List eventBrokers = ( List ) ESEventBrokerManager.this.processHandleMap_.get(
              GlobalSystem.getProcessId( evt.getHandle(), evt.getInitializationStartTime() ) );
            if( ( eventBrokers != null ) && ( eventBrokers.size() > 0 ) )
            {
              EventService.getLogFacility().warning().write( new Object[] {
                "AppAdmin detected that '", evt.getHandle(), "' is unavailable, ESEventBrokerManager will unregister eventbroker(s) ", eventBrokers.toString() } );
              // Copied to an array because each unregister call removes its name from this same
              // list.
              String[] names = new String[ eventBrokers.size() ];
              eventBrokers.toArray( names );
              for( int i = names.length - 1; i >= 0; i-- )
              {
                ESEventBrokerManager.this.unregisterEventBroker( names[i] );
              }
            }
          }
        }
        //else, this is a management event, don't do anything with it.
      }
      catch( JMSException ex )
      {
        GlobalSystem.getLogFacility().error().write( ex );
      }
    }
  }
  /**
   * Holds one neighbor by root name, with an XML element carrying that name plus any further
   * attributes. Equality uses only the name, so list contains and lookups treat entries with the
   * same name and different attributes as equal.
   */
  static class AdjacencyEntry
  {
    AdjacencyEntry( String adjacentEventBrokerName )
    {
      adjacentEventBrokerName_ = adjacentEventBrokerName;
      data_ = XMLData.valueOf( "<?xml version=\"1.0\"?>\n<AdjacencyEntry/>" );
      data_.setAttributeValue( "name", adjacentEventBrokerName_ );
    }
    /**
     * Copies the attributes, then sets the name attribute again, so the argument wins over any
     * name inside the given XML.
     */
    AdjacencyEntry( String name, XMLData adjacencyEntry )
    {
      //NB: the name is taken from the argument, not from the XMLData.
      adjacentEventBrokerName_ = name;
      data_ = XMLData.valueOf( "<?xml version=\"1.0\"?>\n<AdjacencyEntry/>" );
      data_.copyAttributes( adjacencyEntry );
      data_.setAttributeValue( "name", adjacentEventBrokerName_ );
    }
    /**
     * Takes the name from the XML's name attribute, which must be present for equals to work.
     */
    AdjacencyEntry( XMLData adjacencyEntry )
    {
      adjacentEventBrokerName_ = adjacencyEntry.getAttributeStringValue( "name" );
      data_ = XMLData.valueOf( "<?xml version=\"1.0\"?>\n<AdjacencyEntry/>" );
      data_.copyAttributes( adjacencyEntry );
    }
    @Override
    public final boolean equals( Object obj )
    {
      if( this==obj )
        return true;
      if( obj instanceof AdjacencyEntry )
      {
        AdjacencyEntry otherEntry = ( AdjacencyEntry ) obj;
        return adjacentEventBrokerName_.equals( otherEntry.getName() );
      }
      return false;
    }
    /**
     * Writes isReceivingCachedEvents, an attribute that isCachingSentEvents does not read.
     */
    final void setIsReceivingCachedEvents( boolean value )
    {
      data_.setAttributeValue( "isReceivingCachedEvents", value );
    }
    final boolean isCachingSentEvents( )
    {
      // Reads isCachingEventsSent and defaults to false when it is absent.
      return data_.getAttributeBooleanValue(
        "isCachingEventsSent", false );
    }
    final String getName()
    {
      return adjacentEventBrokerName_;
    }
    final XMLData toXMLData()
    {
      // Returns a clone so that callers cannot change this entry's data.
      return ( XMLData ) data_.clone();
    }
    private String            adjacentEventBrokerName_;
    private XMLData           data_;
  }

  //
  // Members.
  //

  private int           eventBrokerIdCounter_ = 0;
  /**
   * Set once per manager instance and stamped into each issued config as mgrTimeOfInstantiation.
   */
  private long          timeOfInitialization_ = System.currentTimeMillis();
  private EventManagerConfigFacility  configFacility_;
  private AppAdminListener  appAdminListener_;
  private String        persistenceResource_;
  /**
   * Full broker name mapped to that instance's ESXMLData config.
   */
  private Map               eventBrokerConfigDataMap_;
  /**
   * Root name mapped to a List of the full names of its registered instances.
   */
  private Map               concreteInstanceMap_;
  /**
   * Process id from GlobalSystem.getProcessId mapped to a List of the full broker names hosted in
   * that process.
   */
  private Map               processHandleMap_;
  /**
   * Root name mapped to a List of AdjacencyEntry objects, kept in both directions by
   * updateAdjacencyList.
   */
  private Map               adjacencyMap_;
  /**
   * Class names added through addObjectImpl, reported by getInitializationInfo.
   */
  private List              implList_ = new ArrayList();
  /**
   * Scratch list cleared and refilled by each registration method; its contents are only valid
   * within one call.
   */
  private List              tempList_;

  private static final int DFLT_MAX_EVENT_BROKERS = 1000;
}
