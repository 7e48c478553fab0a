/*
 * Routes engine operations for a named connection to the object that serves it in this process: an
 * in-process engine adapter, an outward adapter to a remote proxy, or a fault tolerance cluster
 * that picks its active member at call time. One instance is built by initialize(), which reads
 * proxy, engine, connection and cluster configuration from the engine manager and fills the
 * routing maps, chiefly adaptersByConnectionName_. The instance stays inactive, and
 * getEngineAdapter() rejects lookups, until the nested EngineManagerListener receives activate(),
 * which starts local engines, recovers client connections, starts schedulers and MQ, and releases
 * threads blocked in waitForActivation(). reinitialize() rebuilds the same maps from fresh
 * configuration without restarting the process. Subscriptions are split between event-service
 * destinations and direct subscription channels, and nested classes add hidden console commands
 * for inspecting and poking connections.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.cmd.ELTCmdBenchmarkDB;
import com.zalrizo.eltrader.engine.cmd.ELTCmdConnect;
import com.zalrizo.eltrader.engine.cmd.ELTCmdConnectionState;
import com.zalrizo.eltrader.engine.cmd.ELTCmdDisconnect;
import com.zalrizo.eltrader.engine.cmd.ELTCmdGroupHandler;
import com.zalrizo.eltrader.engine.cmd.ELTCmdListConnections;
import com.zalrizo.eltrader.engine.cmd.ELTCmdPing;
import com.zalrizo.eltrader.engine.cmd.ELTCmdProxyProperties;
import com.zalrizo.eltrader.engine.cmd.ELTCmdPutOnHold;
import com.zalrizo.eltrader.engine.cmd.ELTCmdResend;
import com.zalrizo.eltrader.engine.cmd.ELTCmdReset;
import com.zalrizo.eltrader.engine.cmd.ELTCmdSelfRegistrar;
import com.zalrizo.eltrader.engine.cmd.ELTCmdSeqnum;
import com.zalrizo.eltrader.engine.cmd.ELTCmdStandby;
import com.zalrizo.eltrader.engine.cmd.ELTCmdStats;
import com.zalrizo.eltrader.engine.esevent.ELTConfigChangedEvent;
import com.zalrizo.eltrader.engine.jms.ELTAsyncCallbackListenerProxy;
import com.zalrizo.eltrader.engine.mq.ELTMqSystem;
import com.zalrizo.eltrader.engine.router.ELTEngineRouter;
import com.zalrizo.eltrader.engine.schedule.ELTConnectionScheduler;
import com.zalrizo.eltrader.engine.schedule.ELTConnectionSchedulerFactory;
import com.zalrizo.eltrader.engine.stats.ELTConnectionStats;
import com.zalrizo.eltrader.engine.stats.ELTConnectionStatsRegistry;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.filter.ELTMessageFilterFactory;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.jms.methodinvoke.JMSObjectReference;
import com.zalrizo.security.SecurityException;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.IHiddenCmdHandler;
import com.zalrizo.util.IInitializer;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.DataUtils;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.mutabletypes.MutableBoolean;
import com.zalrizo.util.sockets.SocketFactoryManager;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

/**
 * A Java implementation of the Engine interface. Requests for a connection are
 * routed to the in-process engine adapter, a remote engine proxy adapter or a
 * fault tolerance cluster that serves that connection.
 */

public class ELTEngineProxy implements IELTEngine
{
   /**
    * Read once at class load from the system property named after this class plus ".VERBOSE";
    * Boolean.getBoolean yields true only when that property equals "true", ignoring case. It gates
    * the verbose() traces in subscribe() and the filtered-publishing error logging, so changing it
    * at run time has no effect.
    */
   private static boolean VERBOSE = Boolean.getBoolean(ELTEngineProxy.class.getName() + ".VERBOSE");

   /**
    * Switch for the subscriber-count trace in updateDirectSubscribers(); nothing in this class
    * assigns it, so that trace stays off unless this initializer is changed.
    */
   private static boolean DEBUG = false;
   
   /**
    * Field tags handed to retrieveMessageChain() by retrieveOrderTransactionMessages(); the
    * initial values supplied with them are the distinct tag-11 values of the orders that matched
    * the caller's query.
    */
   private static final int[] TRANSACTION_CHAIN_RETRIEVING_TAGS = new int[] {
       11, 
       41
   };

   
   /**
     * Component type to use in the engine network configuration.
     */
   public static final String COMPONENT_TYPE = "ELTEngineProxy";
   
   /**
    * Used as an indication that AsyncCallbackListener is not set
    */   
   public static final int NO_ASYNC_CALLBACK_LISTENER_ID = -1;
   
   
   /**
    * Serves the connection name list and default connection properties, and answers
    * doReleasePendingMessagesOnConnect(); it is built in initializeInstance() with this proxy as
    * its owner and never replaced afterwards.
    */
   protected ELTConnectionPropertyManager connectionPropertyManager_;
   /**
    * Endpoint the engine manager calls to activate, deactivate, fail over or reinitialize this
    * proxy. Its reference is written into the process info, so it has to exist before
    * createProcessInfo() runs.
    */
   protected EngineManagerListener engineManagerListener_;
   /**
    * True only while EngineManagerListener.activate() is running; while it is set,
    * getEngineAdapter() does not reject calls even if isActive_ were false.
    */
   protected boolean ignoreLocalProxyIsActiveFlag_;
   /**
    * Source of every configuration lookup in this class; initializeInstance() takes it from
    * ELTSystem and aborts with IllegalStateException when it is missing.
    */
   protected IELTEngineManager engineManager_;
   /**
    * True when the system topic connection is an event-service connection; computed once in
    * initializeInstance() and not refreshed by reinitialize().
    */
   protected boolean isJMSProviderES_;

   /**
    * Set in initializeClusterConfig()
    */
   protected String clusterName_;
   /**
    * Modified in activate(); deactivate()
    */
   protected boolean isActive_;
   /**
    * Proxy name used to look up this proxy's configuration, to register and unregister it with the
    * engine manager, as the default inward adapter name, and in log lines.
    */
   protected String name_;

   /**
    * OutwardAdapter part of the bootstrap node, or null. When present, createOutwardAdapter()
    * builds every outward adapter config from a clone of it instead of the global middleware
    * config for the adapter's kind.
    */
   protected XMLData outwardAdapterConfig_;

   /**
    * Keyed by engine name.
    */
   protected Map inprocessAdaptersByEngineName_;

   /**
    * Keyed by connection name; valued by engine name.
    */
   protected Map engineNamesByConnectionName_;

   /**
    * Keyed by proxy name.
    */
   protected Map outwardAdaptersByProxyName_;

   /**
    * Keyed by connection name; valued by engine adapter or cluster.
    */
   protected Map adaptersByConnectionName_;

   /**
    * Keyed by cluster name; Valued by EngineProxyCluster instance
    */
   protected Map clustersByClusterName_;

   /**
    * keyed by kind of inward engine middleware adapter
    */
   protected Map inwardAdaptersByKind_;
   
   /**
    * Maps an event listener to its ELTEngineSubscriber so one subscriber object carries all
    * event-service destinations of that listener; creation goes through getSubscriber(), which
    * locks this map.
    */
   protected Map subscribers_;
   
   /**
    * Lazily built cache of connection names, each mapped to itself, used by
    * getRequestedConnectionNames() for wildcard and membership checks. reinitialize() sets it back
    * to null so the next lookup rebuilds it from current configuration.
    */
   protected Map connectionNames_;

   /** 
    * Holds references between connections and their schedulers 
    */
   protected HashMap connectionToSchedulerMap_;
   
   /**
    * The management of direct subscription is organized in such a way 
    * that application sets of listeners are registered at LOCAL manager,
    * but remote connections are managed by REMOTE managers.
    */
   protected ELTSubscriptionManager localDirectSubscriptions_ = new ELTSubscriptionManager();
   /**
    * Sockets opened by addRemoteDirectSocket(). Every access synchronizes on this list, and
    * updateDirectSubscribers() drops sockets that have stopped running.
    */
   protected ArrayList remoteDirectSubscriptions_ = new ArrayList();
   
   /**
    * Handler of asynchronous callback messages
    */   
   protected ELTAsyncCallbackListenerProxy asyncCallbackListenerProxy_;

   /**
    * Opens a direct subscription socket to the given host and port
    */
   public void addRemoteDirectSocket(String host, int port)
   {
	  // Holding the list lock while connecting serializes socket creation with message fan-out and
	  // shutdown, so the list does not change while another thread iterates it.
	  synchronized (remoteDirectSubscriptions_)
	  {
	      try
	      {
	          ELTSystem.getLogFacility().debug().write("Trying to establish direct connect to: " + host + ":" + port);
	          // Binds the client side to the local host with local port 0, which lets the
	          // operating system pick a free local port.
	          Socket client = SocketFactoryManager.createClientSocket(
	                                      InetAddress.getByName(host), 
	                                      port, 
	                                      GlobalSystem.getLocalHost(), 
	                                      0);
	          ELTSystem.getLogFacility().debug().write("Direct connection established: " + client);
	          // The socket is started before it is added to the list, so fan-out only meets
	          // started sockets. On IOException nothing is added and the failure is only logged;
	          // the caller is not told.
	          ELTDirectSubscriptionSocket socket = new ELTDirectSubscriptionSocket();
	          socket.start(client);
	          remoteDirectSubscriptions_.add(socket);
	      }
	      catch(IOException ex)
	      {
	          ELTSystem.getLogFacility().error().write(ex);
	      }
	  }
   }
   
   /**
    * Fans one message out to direct subscribers: first the listeners registered in this process
    * through localDirectSubscriptions_, then every remote direct socket under the list lock.
    */
   void updateDirectSubscribers(ELTMessage msg)
   {
	  localDirectSubscriptions_.updateSubscribers(msg);
	  
	  synchronized (remoteDirectSubscriptions_)
	  {
		  if (DEBUG)
		  {
              verbose("Updating " + remoteDirectSubscriptions_.size() + " direct subscribers...");
		  }
		  
		  // An explicit iterator is used so stopped sockets can be pruned in the same pass;
		  // removing through the list itself during iteration would throw
		  // ConcurrentModificationException.
		  for (Iterator it = remoteDirectSubscriptions_.iterator(); it.hasNext(); )
		  {
			  ELTDirectSubscriptionSocket socket = (ELTDirectSubscriptionSocket) it.next();
			  if (socket.isRunning())
			  {
			      socket.sendDirectMessage(msg); 
			  }
			  else
			  {
				  // A socket that has stopped is discarded rather than restarted; the remote side
				  // has to be added again with addRemoteDirectSocket() to receive messages.
				  it.remove();
			  }
		  }
	  }
   }
   
   /**
    * Stops each remote direct socket and empties the list; UnInitializer.uninitialize() calls it
    * as the last shutdown step.
    */
   void uninitDirectSubscribers()
   {
	  synchronized (remoteDirectSubscriptions_)
	  {
		  for (Iterator it = remoteDirectSubscriptions_.iterator(); it.hasNext(); )
		  {
			  ((ELTDirectSubscriptionSocket) it.next()).stop(false);
			  // Removing each socket right after stopping it leaves the list empty, so later
			  // fan-out calls send nothing to remote sockets.
			  it.remove();  
		  }
	  }
   }
   
   /**
    * Used to implement process activation feature.<br>
    * True when ELTEngineProxy has finished running of activate() method
    */
   private static final MutableBoolean ActivationMonitor_ = new MutableBoolean(false); 
   
   /**
    * ELTEngineProxy singleton instance
    */
   private static ELTEngineProxy Instance_;
   
   /**
    * Returns ELTEngineProxy instance created by initialize() method
    */
   public static final ELTEngineProxy getInstance()
   {
       // Null until one of the initialize() overloads has run, so callers such as the hidden
       // commands depend on initialization having happened first.
       return Instance_;
   }
   
   /**
    * Handler for activation/deactivation of ELTEngineProxy instance
    * and engine proxies which it notifies of
    */
   private static IELTEngineProxyActivationHandler ActivationHandler_;
   
   /**
    * Sets handler for activation/deactivation of ELTEngineProxy instance
    * and engine proxies which it notifies of
    */
   public static final void setEngineProxyActivationHandler(IELTEngineProxyActivationHandler handler)
   {
       // Stored statically and read at each activation and deactivation; a handler set after
       // activate() has started is not called for that activation.
       ActivationHandler_ = handler;
   }
   
   /**
    * Suspends current thread waiting for ELTEngineProxy activation 
    */
   public static final void waitForActivation() throws InterruptedException
   {
      // Waits on the monitor's own lock. EngineManagerListener.activate() sets the value and calls
      // notifyAll() under the same lock, and the while loop guards against spurious wakeups.
      synchronized(ActivationMonitor_)
      {
          while(ActivationMonitor_.getValue() == false)
          {
              ActivationMonitor_.wait();
          }
      }
   }

   /**
    * Suspends current thread given number of milliseconds waiting for ELTEngineProxy activation
    * 
    * @param timeout Time to wait in millis
    * @return true if activation finished in given time, false otherwise
    */
   public static final boolean waitForActivation(long timeout) throws InterruptedException
   {
       // The deadline is fixed once so repeated wakeups shorten the remaining wait: with a timeout
       // of 500 and a wakeup after 200 ms, the next wait lasts about 300 ms.
       synchronized(ActivationMonitor_)
       {
           long finishAt = System.currentTimeMillis() + timeout;
           
           for(;;)
           {
               
               if(ActivationMonitor_.getValue() == true)
               {
                   return ActivationMonitor_.getValue();
               }
                        
               long waitFor = finishAt - System.currentTimeMillis();
               
               // A zero or negative timeout returns the current state without waiting. This check
               // also keeps wait() from receiving 0, which would mean waiting with no time limit.
               if(waitFor <= 0)
               {
                   return ActivationMonitor_.getValue();
               }
               
               ActivationMonitor_.wait(waitFor);
               
               // Once past the deadline after waking, the current value is returned whether or not
               // activation happened in the meantime.
               if((System.currentTimeMillis() - finishAt) > 0)
               {
                   return ActivationMonitor_.getValue();
               }
           }
       }
   }

   /**
    * Returns handler for activation/deactivation of ELTEngineProxy instance
    * and engine proxies which it notifies of
    */
   public static final IELTEngineProxyActivationHandler getEngineProxyActivationHandler()
   {
       return ActivationHandler_;
   }
   
   /**
    * Default <code>ELTEngineProxy</code> initialization. 
    * Name of proxy is taken from attribute: <code>EngineProxy/@name</code><br>
    * In case of local Engine Proxy configuration(i.e. Engine Proxy is the part of
    * Engine process) current bootstrap configuration node is expected
    */
   public static final synchronized void initialize(XMLData bootStrapProperties)
   {
      // Later calls keep the first instance and its configuration; the bootstrap data passed to
      // them is ignored.
      if(Instance_ == null)
      {
          Instance_ = new ELTEngineProxy(bootStrapProperties);
      }

      /* Setting up console command processors for engine proxy mode */
      
      ELTCmdGroupHandler engineCmdGroup = ELTCmdGroupHandler.getDefaultInstance();

      // Console command processors are registered on every call of this overload, even when the
      // instance already existed; the two-argument initialize() registers none.
      new ELTCmdSeqnum().registerInGroupHandler(engineCmdGroup);
      new ELTCmdListConnections().registerInGroupHandler(engineCmdGroup);
      new ELTCmdConnectionState().registerInGroupHandler(engineCmdGroup);
      new ELTCmdConnect().registerInGroupHandler(engineCmdGroup);
      new ELTCmdDisconnect().registerInGroupHandler(engineCmdGroup);
      new ELTCmdPing().registerInGroupHandler(engineCmdGroup);
      new ELTCmdProxyProperties().registerInGroupHandler(engineCmdGroup);
      new ELTCmdReset().registerInGroupHandler(engineCmdGroup);
      new ELTCmdPutOnHold().registerInGroupHandler(engineCmdGroup);
      new ELTCmdResend().registerInGroupHandler(engineCmdGroup);
      new ELTCmdStandby().registerInGroupHandler(engineCmdGroup);
      new ELTCmdStats().registerInGroupHandler(engineCmdGroup);
      
      /* Hidden commands */
      
      new ConnectionPropertiesCmdHandler().registerInGroupHandler(engineCmdGroup);
      new EnginePropertiesCmdHandler().registerInGroupHandler(engineCmdGroup);
      new ValidateMessageCmdHandler().registerInGroupHandler(engineCmdGroup);
      new SendWireDataCmdHandler().registerInGroupHandler(engineCmdGroup);
      new ELTCmdBenchmarkDB().registerInGroupHandler(engineCmdGroup);
      
      // Commands are first collected in the default group and the whole group is then handed to
      // the global command interpreter in one step.
      engineCmdGroup.registerInInterpreter(GlobalSystem.getCmdInterpreter());
      
   }
   
   /**
    * Creates ELTEngineProxy instance for given proxy name. 
    * Given configuration node is expected as current node
    */
   public static final synchronized void initialize(String name, XMLData bootStrapProperties)
   {
      // Unlike the one-argument overload, this one registers no console commands, so processes
      // using it only get the commands registered elsewhere.
      if(Instance_ == null)
      {
          Instance_ = new ELTEngineProxy(name, bootStrapProperties);
      }
   }

   /**
    * Initializes a single JVM instance for the given bootstrap properties which
    * must include the name element name-value pair. 
    * XML data structure is expected as: EngineProxy/name
    */
    private ELTEngineProxy(XMLData bootStrapProperties)
    {
        // Falls back to the given node when there is no EngineProxy part
        
        XMLData bootStrapData = bootStrapProperties.getDocumentPart(new XMLDataPathElement("EngineProxy"),true);
        
        if(bootStrapData == null)
        {
            bootStrapData = bootStrapProperties;            
        }
        
        // The name attribute is read from whichever node was chosen, so a bare fallback node must
        // carry the name attribute itself.
        this.name_ = bootStrapData.getAttributeStringValue("name");
        initializeInstance(bootStrapData);        
    }
    
    /**
     * Creates instance of ELTEngineProxy by given name and 
     * performs a search for a configuration node with given name.<br>
     * Bootstrap config is expected as: <code>EngineProxyList/EngineProxy/@name</code>
     */
    private ELTEngineProxy(String name, XMLData bootStrapProperties)
    {
        // Looks for an EngineProxy element whose name attribute equals the given name, falling
        // back to the whole node when none matches.
        XMLData bootStrapData = bootStrapProperties.getDocumentPart(
                                    new XMLDataPathElement("EngineProxy","name",name),false);

        if(bootStrapData == null)
        {
            bootStrapData = bootStrapProperties;  
        }  
        
        // The given name wins even when the fallback node carries a different name attribute.
        this.name_ = name;
        initializeInstance(bootStrapData);        
    }       
    
    /**
     * Only delegates to Object.finalize(); shutdown work lives in UnInitializer, which
     * initializeInstance() registers with GlobalSystem.
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }
        
    /**
     * Common engine proxy creation logic
     */
    private void initializeInstance(XMLData bootStrapData)
    {
        // Every configuration lookup below goes through the engine manager, so its absence is
        // fatal here.
        engineManager_ = ELTSystem.getEngineManager();

        if(engineManager_ == null)
        {
            throw new IllegalStateException("EngineManager is unavailable for proxy initialization");
        }
        
        String configFile = bootStrapData.getAttributeStringValue("configDataResource",null);
        
        XMLData config = null;
        
        if(null == configFile)
        {
            config = ELTSystem.getEngineManagerConfig();
            if(config == null)
            {
                // This could cause extra remote call to EngineManager
                config = engineManager_.getProperties(UserTicket.getSystemTicket());                
            }
        }
        else
        {
            config = new XMLData(configFile);
        }
        
       // Load factor 1 means these small maps grow only after holding more entries than their
       // capacity.
       subscribers_ = new HashMap(7, 1);
       isJMSProviderES_ = ELTSystem.getTopicConnection() instanceof ESConnection;
       asyncCallbackListenerProxy_ = new ELTAsyncCallbackListenerProxy();
       inwardAdaptersByKind_ = new HashMap(6,1);

       // Gives the proxy its connection-level property access; getConnectionNameList(),
       // getDefaultConnectionProperties() and doReleasePendingMessagesOnConnect() all go through
       // it.
       connectionPropertyManager_ = new ELTConnectionPropertyManager(this);

       // Read before configureProxy() because createOutwardAdapter(), which runs inside it, uses
       // this value.
       outwardAdapterConfig_ = bootStrapData.getDocumentPart("OutwardAdapter", false);
       
       // Builds all routing maps and the EngineManagerListener; it must precede
       // createProcessInfo(), which reads the listener's reference. Any configuration error thrown
       // here leaves the proxy unregistered.
       configureProxy();
       
       // Publishes this instance through ELTSystem before registering with the engine manager.
       ELTSystem.setEngineProxy(this);
      
       // Registers under COMPONENT_TYPE, not the "Engine" type returned by getComponentType();
       // close() unregisters with the same type and name.
       engineManager_.registerComponent(GlobalSystem.getUserTicket(), 
                                        COMPONENT_TYPE, name_, createProcessInfo());

       // The uninitializer closes the proxy and stops MQ and direct sockets when the process shuts
       // down.
       GlobalSystem.registerUninitializer(new UnInitializer());
    }

   
   /**
    * This method creates the configuration data object that describes the 
    * ownership responsibilities for this component.  This information is used 
    * by the EngineManager to directly interact with the component for
    * context-specific process manipulation.
    */
   private XMLData createProcessInfo()
   {
      // Builds a fresh EngineProxyProcessInfo element each call and records process identity and
      // this proxy's callback reference as attributes.
      XMLData processInfo = XMLData.valueOf(
         "<?xml version=\"1.0\"?>\n" +
         "<EngineProxyProcessInfo/>");
    
      processInfo.setAttributeValue("processHandle" , GlobalSystem.getProcessHandle());
      processInfo.setAttributeValue("processStartTime" , GlobalSystem.getInitializationStartTime());
      // processId is -1 when no process operator is available.
      processInfo.setAttributeValue("processId" , GlobalSystem.getProcessOperator() != null ? 
                                                            GlobalSystem.getProcessOperator().getNumericId() : -1);
      // True when the engine manager object is an ELTEngineManager, the same test reinitialize()
      // uses to decide whether to ask the manager to reinitialize.
      processInfo.setAttributeValue("engineManagerInprocess", ELTSystem.getEngineManager() instanceof ELTEngineManager);
      processInfo.setAttributeValue("proxyName", name_);
      processInfo.setAttributeValue("serverAddress", GlobalSystem.getHostName());
      
      String objRef = null;
      
      try 
      {
         // The listener's reference string lets the engine manager call back into this proxy;
         // engineManagerListener_ has to be set by configureProxy() before this line runs.
         objRef = engineManagerListener_.getRef().stringValue();
         processInfo.setAttributeValue("reference", objRef);
         return processInfo;
      }
      catch (IOException ex) 
      {
         // Reached only when reading the reference failed with IOException; the exception is
         // logged and the IllegalStateException below aborts registration or unregistration.
         ELTSystem.getLogFacility().error().write(ex);
      }
      
      // TODO - Add proper exception handling.
      
      throw new IllegalStateException("ELTEngineProxy is unable to create process info");
   }

   /**
    * Rebuilds routing from current configuration while the proxy keeps running. It is synchronized
    * with getEngineAdapter(), so connection calls block until the maps are refilled. Schedulers
    * are stopped before configuration is reread, the adapter map is cleared before it is refilled,
    * and listeners hear of the change before schedulers and MQ restart. Clusters are not reread,
    * so cluster entries created at startup stay in outwardAdaptersByProxyName_.
    */
   protected synchronized void reinitialize()
   {
      ELTSystem.getLogFacility().debug().write("Reinitializing engine proxy '" + name_ + "'...");

      // Clears cached preprocessors before anything else reads the new configuration.
      ELTEngineUtil.clearPreprocessorCache();
      
      // stop all the schedulers so that they don't reference old connect timings.
      if(connectionToSchedulerMap_ != null && !connectionToSchedulerMap_.isEmpty())
      {
          // Each scheduler is stopped and the map emptied; initializeConnectionSchedulers()
          // creates fresh ones after the rebuild.
          for(Iterator i = connectionToSchedulerMap_.values().iterator(); i.hasNext(); )
          {
              ((ELTConnectionScheduler) i.next()).stopSchedule();
          }
          connectionToSchedulerMap_.clear();
      }
      
      // An engine manager that is an ELTEngineManager instance is not asked to reinitialize here.
      if(false == ELTSystem.getEngineManager() instanceof ELTEngineManager)
      {
    	  // This could cause a remote call to the Engine Manager
    	  // in case if it's a remote manager proxy
    	  ELTSystem.getEngineManager().reinitialize();
      }
      
      // recreate the proxy adapter hierarchy before restarting
                   
      parseConfig();
      // Clearing before the rebuild drops routes of connections that were removed from
      // configuration; the in-process and outward initializers below refill the map.
      adaptersByConnectionName_.clear();
 
      // The local engine names feed initInwardAdapters(), which only creates adapters for kinds
      // that do not exist yet.
      String[] localEngineNames = initializeInprocessEngineAdapters();
      initInwardAdapters(localEngineNames);
      initializeOutwardEngineProxyAdapters();

      // restart all engines 
      if(isActive_ == true)
      {
    	  
    	  // When the proxy is already active, adapters for newly added local engines are
    	  // activated; adapters that were already active are left untouched.
    	  if(null != inprocessAdaptersByEngineName_ &&
                  false == inprocessAdaptersByEngineName_.isEmpty())
          {
         
              for(Iterator it = inprocessAdaptersByEngineName_.values().iterator(); it.hasNext(); )
              {
                  ELTInprocessEngineAdapter adapter = (ELTInprocessEngineAdapter)it.next();
                  
                  if(adapter.isActive() == false)
                  {
                      adapter.activate();
                  }
              }
          }
      }
      
      // small pause to let everything gets initialized properly
      
      try
      {
          // Gives newly activated engines three seconds before listeners and schedulers start. The
          // pause happens inside this synchronized method, so every connection lookup waits too;
          // an interrupt only ends the pause early.
          Thread.sleep(3000);
      }
      catch(InterruptedException ex)
      {
          ;
      }

      // connection names are cached again on next request
      connectionNames_ = null;
  
      // notify about configuration changes 
      notifyAboutConfigurationChanged(); 
      
      // Initialize schedulers.
      initializeConnectionSchedulers();
      // Start schedules
      startConnectionSchedulers();
      
      // stop MQs and start them with new config.
      ELTMqSystem.uninitialize();
      // MQ is stopped and restarted so it picks up the new proxy configuration; initMQ() only logs
      // a failure, so reinitialization still completes.
      initMQ();
      
      // Requests collection and finalization so released dispatchers and adapters can be
      // reclaimed; the JVM is free to ignore both requests.
      System.gc();
      System.runFinalization();
      
      ELTSystem.getLogFacility().debug().write("Reinitializing engine proxy '" + name_ + "' done.");
   }
   
   /** 
    * List of configuration listeners. Calls onEvent() methods of it's members
    * when configuration is changed
    */
   private ArrayList configurationListeners_ = new ArrayList();
   
   /**
    * Calls onEvent() methods of all consumers from configuration listeners 
    * list passing ELTConfigChangedEvent to them as argument
    */
   protected void notifyAboutConfigurationChanged()
   {
       // Works on an array snapshot, so a listener that adds or removes listeners during
       // notification does not disturb the loop. Each listener receives its own new
       // ELTConfigChangedEvent.
       Object[] listeners = configurationListeners_.toArray();
       
       if((null != listeners) &&
          (listeners.length > 0))
       {
           int icount = listeners.length;
           
           for(int i = 0; i < icount; i++)
           {
               ((IEventListener)listeners[i]).onEvent(new ELTConfigChangedEvent());       
           }
       }
   }
   
   /**
    * Adds new listener for configuration update. 
    * When notification is received new event is passed to given listener.
    */
   public void addConfigurationListener(IEventListener listener)
   {      
       // Duplicates are filtered by equals(), so a listener is notified once per change however
       // often it is added.
       if(configurationListeners_.contains(listener) == false)
       {
           configurationListeners_.add(listener);
       }       
   }
   
   /**
    * Removes given listener for configuration update
    */
   public void removeConfigurationListener(IEventListener listener)
   {
       // Removes one equal entry; an unknown listener is ignored.
       configurationListeners_.remove(listener); 
   }
   
   /**
    * Delegates to ELTSystem; EngineManagerListener.reloadMetadata() is the caller in this file.
    */
   protected void reloadMetadata()
   {
      ELTSystem.reloadMetadata();
   }

   /**
    * Decides whether pending messages are released when the connection connects. The
    * releasePendingMessagesOnConnect attribute wins; without it the default follows
    * connectionMode. For example mode server with no attribute gives true, while client, a missing
    * mode (read as client) or any other mode gives false.
    */
   protected boolean doReleasePendingMessagesOnConnect(ELTConnectionName connectionName) 
   {
       XMLData connectionProps = getConnectionPropertyManager().getConnectionProperties(
               				UserTicket.getSystemTicket(), connectionName);

       // Missing properties mean the property manager does not know the connection;
       // isConnectionAcceptingMessages() catches this exception and answers false.
       if(connectionProps == null)
       {
    	   throw new IllegalArgumentException("Cannot obtain properties for connection " + 
					connectionName + "'");
       }
       
       String mode = connectionProps.getAttributeStringValue("connectionMode", "client");
       boolean dfltReleaseValue = ( (mode.equals("client")) ? false : 
    	   								  ( ( mode.equals("server") ) ? true : false ) );
       
       return connectionProps.getAttributeBooleanValue("releasePendingMessagesOnConnect", dfltReleaseValue);
   }
   
   /**
    * Rebuilds engineNamesByConnectionName_ from each engine's AssociatedConnection list and checks
    * that every associated connection exists in the connection list.
    */
   private final void parseConfig()
   {
      // Called for its checks only: it throws when this proxy has no configuration or names a
      // missing replication source.
      getProxyConfig();

      ELTConnectionName[]  connectionNames = engineManager_.getConnectionNameList(UserTicket.getSystemTicket());

      // Sized from the configured connection count; connections that no engine lists get no entry,
      // so getEngineName() returns null for them.
      engineNamesByConnectionName_ = new HashMap(connectionNames.length, 1);
      
      String[] engineNames = engineManager_.getEngineNameList(UserTicket.getSystemTicket());
      
      int engineCount = engineNames.length;

      for(int engine = 0; engine < engineCount; engine++)
      {
         String engineName = engineNames[engine];
         XMLData engineData = engineManager_.getEngineProperties(UserTicket.getSystemTicket(), engineName);

         ISizedIterator connIt = engineData.getDocumentPartsByTagName("AssociatedConnection");

         while(connIt.hasNext() == true)
         {
            XMLData associatedConnection = (XMLData) connIt.next();
            String connectionName = associatedConnection.getAttributeStringValue("name");
            
            XMLData connectionConfigData = engineManager_.getConnectionProperties(UserTicket.getSystemTicket(), 
            		                                                 new ELTConnectionName(connectionName));
            
            // An engine naming an unlisted connection is a fatal configuration error and aborts
            // startup or reinitialization.
            if(null == connectionConfigData)
            {
            	String errMsg = 
            		"EngineProxy '" + name_ + "' encountered a config error in the " +
            		"AssociatedConnectionList" + " of " +
            		"Engine" + " '" + engineName + "' because it's " +
            		"AssociatedConnection" + " '" + connectionName + "' is not listed in the " +
            		"ConnectionList";
            	        
                throw new IllegalStateException(errMsg);
            }
            
            // When two engines list the same connection, the later engine in the list overwrites
            // the earlier mapping.
            engineNamesByConnectionName_.put(new ELTConnectionName(connectionName), engineName);
         }
      }
   }

   /**
    * Usually called at boot time. May also be called from a REINIT command.
    */
   private final String[] initializeInprocessEngineAdapters()
   {
      // Uses this proxy's configuration, or the one it replicates through proxyToReplicate.
      XMLData proxyConfigData = getProxyConfig();

      XMLData localEngineList = proxyConfigData.getDocumentPart("LocalEngineList", false);
      
      
      // No LocalEngineList yields an empty array, while a list with no Engine entries yields null;
      // initInwardAdapters() accepts both forms.
      if(localEngineList == null)
      {
    	  return new String[0];
      }
      
      ISizedIterator localEngineIt = localEngineList.getDocumentPartsByTagName("Engine");
      
      

      if((null == localEngineIt) || (0 == localEngineIt.size()))
      {
         return null;
      }

      // The map survives reinitialization, so existing adapters are reused and only reconfigured
      // rather than rebuilt.
      if(null == inprocessAdaptersByEngineName_)
      {
         inprocessAdaptersByEngineName_ = new HashMap(localEngineIt.size(), 1);
      }

      // Filled in list order and returned for initInwardAdapters(), which compares remote entries
      // against these names.
      String[] localEngineNames = new String[localEngineIt.size()];

      int i = 0;
      
      while(localEngineIt.hasNext())
      {
         XMLData engineConfigData = (XMLData) localEngineIt.next();

         localEngineNames[i] = engineConfigData.getAttributeStringValue("name");
         // The local list only names the engine; its properties come from the engine manager's
         // EngineList.
         XMLData engineData = engineManager_.getEngineProperties(UserTicket.getSystemTicket(), localEngineNames[i]);

         ELTInprocessEngineAdapter inprocessAdapter =
            (ELTInprocessEngineAdapter) inprocessAdaptersByEngineName_.get(localEngineNames[i]);

         // First time this engine is seen, so a new adapter is built; that requires an EngineList
         // entry, and a missing one is fatal.
         if(null == inprocessAdapter)
         {
            if(null == engineData)
            {
            	String errMsg = 
            		"EngineProxy '" + name_ + "' has a configuration error in it's " +
            		"LocalEngineList" + " because local " +
            		"Engine" + " '" + localEngineNames[i] + "' does not have a corresponding entry in the " +
            		"EngineList" + " section of the engine network configuration.";
            	
                throw new IllegalStateException(errMsg);
            }
            
            inprocessAdapter = createInprocessEngine(engineData);
            inprocessAdaptersByEngineName_.put(localEngineNames[i], inprocessAdapter);
         }
         else
         {
            // Existing adapter: each configured connection that is idle gets a new dispatcher
            // built from current configuration, while busy connections keep the old one.
            ISizedIterator connIt = engineData.getDocumentPartsByTagName("AssociatedConnection");
            ArrayList configuredConnections = new ArrayList();

            while(connIt.hasNext() == true)
            {
               // Set when the old dispatcher logged to an ELTMessageLogSubstitute; its sequence
               // numbers are then copied to the replacement.
               boolean restoreSeqNums = false;

               XMLData associatedConnection = (XMLData) connIt.next();
               String connectionName = associatedConnection.getAttributeStringValue("name");
               ELTConnectionName eltConnectionName = new ELTConnectionName(connectionName);
               
               // Added before the state check, so a connection the adapter reports as unknown
               // still counts as configured and is not removed below as stale.
               configuredConnections.add(eltConnectionName);

               boolean isConnectionInUse = true;

               try
               {
                  ELTConnectionState connectionState =
                     inprocessAdapter.getConnectionState(UserTicket.getSystemTicket(), eltConnectionName);
                 
                  // Idle means a state value of 0 or an active STOPPED state; anything else counts
                  // as in use and keeps its dispatcher.
                  isConnectionInUse = !(
                     (connectionState.getIntValue() == 0) ||
                     (connectionState.isStateActive(ELTEngineDefs.CONNECTION_STATE_STOPPED)));
               }
               catch(ELTConnectionUnknownException ex)
               {
                  // An unknown connection is only warned about; the loop moves on to the next one.
                  ELTSystem.getLogFacility().warning().write("Unable to change properties for unknown connection '" +
                     connectionName + "'.");

                  // Skip the unknown connection so the rest of the reload goes on.
                  continue;
               }

               // Avoid changing connection attributes which when in use could cause problems
               if(!isConnectionInUse)
               {
                  // The old dispatcher is kept so its log facility, sequence numbers and state can
                  // be read after it leaves the peer.
                  IELTDispatcher oldDispatcher = inprocessAdapter.getDispatcher(
                                                                  UserTicket.getSystemTicket(), 
                                                                  eltConnectionName);
                 
                  if(oldDispatcher instanceof ELTDispatcherBase)
                  {
                	 IELTMessageLogFacility logFacility = 
                		 ((ELTDispatcherBase)oldDispatcher).getMessageLogFacility();
                	 restoreSeqNums = logFacility instanceof ELTMessageLogSubstitute;
                  }

                  // Removing the dispatcher from the peer and releasing its log facility makes the
                  // next getDispatcher() call return the object this code treats as the
                  // replacement.
                  inprocessAdapter.getPeer().removeDispatcher(eltConnectionName);

                  // release log facility because config of the connection might have changed
                  ELTLogFacilityUtil.releaseMessageLogFacility(eltConnectionName);
                  
                  IELTDispatcher newDispatcher = inprocessAdapter.getDispatcher(
                                                                     UserTicket.getSystemTicket(), 
                                                                     eltConnectionName);

                  // Only substitute-logged connections carry their counters over; otherwise the
                  // replacement keeps whatever sequence numbers it starts with.
                  if(restoreSeqNums)
                  {
                     newDispatcher.setIncomingSeqNumber(oldDispatcher.getIncomingSeqNumber());
                     newDispatcher.setOutgoingSeqNumber(oldDispatcher.getOutgoingSeqNumber());
                  }

                  // Restore connection's state
                  ELTConnectionState oldState = (ELTConnectionState)oldDispatcher.getState().clone();
                  
                  // Transitional states are cleared on a clone so the new dispatcher does not
                  // resume in the middle of a logon, logout, start or stop; the old dispatcher's
                  // own state is left unchanged.
                  oldState.leaveState(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS);
                  oldState.leaveState(ELTEngineDefs.CONNECTION_STATE_LOGOUT_IN_PROGRESS);
                  oldState.leaveState(ELTEngineDefs.CONNECTION_STATE_STARTING);
                  oldState.leaveState(ELTEngineDefs.CONNECTION_STATE_STOPPING);
                  
                  // Copies the remaining state bits as one integer value into the new dispatcher's
                  // state.
                  newDispatcher.getState().setIntValue(oldState.getIntValue());
               }
               else
               {
                  // Busy connections keep their old properties until a later reinitialization
                  // finds them idle.
                  ELTSystem.getLogFacility().warning().write(2, "Connection '" +
                     connectionName + "' is in use and it's properties won't be changed.");
               }
            }

            // Connections the adapter still holds but configuration no longer lists are dropped.
            // The test is by count: with five real and three configured connections, the names not
            // among the configured three are removed; with equal counts no removal is attempted.
            ELTConnectionName[] realConnections = inprocessAdapter.getConnectionNameList(
            		                                               GlobalSystem.getUserTicket());

            if(realConnections.length > configuredConnections.size())
            {
                ELTConnectionName[] removedConnections = 
                    UtilityFunctions.excludeFromArray(realConnections, 
                                                                           configuredConnections.toArray());

                // remove connections from peer and message log facility for connections that have been removed.
                for(int ind = 0; ind < removedConnections.length; ind++)
                {
                    // Both the dispatcher and its message log facility are released for each
                    // removed connection.
                    inprocessAdapter.getPeer().removeDispatcher(removedConnections[ind]);
                    ELTLogFacilityUtil.releaseMessageLogFacility(removedConnections[ind]);
                }
            }
         }

         // Routes every associated connection of this engine to its in-process adapter,
         // overwriting any earlier route stored under the same name.
         ISizedIterator connIt = engineData.getDocumentPartsByTagName("AssociatedConnection");

         while(connIt.hasNext() == true)
         {
            XMLData associatedConnection = (XMLData) connIt.next();
            String connectionName = associatedConnection.getAttributeStringValue("name");
            // Keys are the plain name strings, the same form getDispatcher() uses through
            // getName().
            adaptersByConnectionName_.put(connectionName, inprocessAdapter);
         }

         ++i;
      }
      
      return localEngineNames; 
   }

   /**
    * Usually called at boot time. May also be called from a REINIT command.
    *
    */
   protected final void initInwardAdapters(String[] localEngineNames)
   {
      Object inwardAdapter = null;
      // Read directly, without following proxyToReplicate as getProxyConfig() does.
      XMLData thisProxyConfigData = engineManager_.getEngineProxyProperties(UserTicket.getSystemTicket(), name_);
      String adapterKind = null;
      
      XMLData inwardAdapterList = thisProxyConfigData.getDocumentPart("InwardAdapterList", false);

      // Explicit InwardAdapter entries are handled first. A kind already in inwardAdaptersByKind_
      // is skipped, so at most one inward adapter per kind is kept.
      if(inwardAdapterList != null)
      {
          ISizedIterator inwardAdapterIt = inwardAdapterList.getDocumentPartsByTagName("InwardAdapter");
          
          while(null != inwardAdapterIt && inwardAdapterIt.hasNext() == true)
          {
             XMLData inwardAdapterConfig = (XMLData) inwardAdapterIt.next();
             // A missing kind defaults to the process-wide default object middleware.
             adapterKind = 
                inwardAdapterConfig.getAttributeStringValue("kind",
                                                            GlobalSystem.getDefaultObjectMiddleware());
             if(inwardAdaptersByKind_.containsKey(adapterKind) == false)
             {
                createInwardAdapter(adapterKind, inwardAdapterConfig);
             }
          }
      }
        
      // Next, other proxies' RemoteEngineList entries are scanned for engines that remote proxies
      // reach through this one.
      String[] proxyNames = engineManager_.getEngineProxyNameList(UserTicket.getSystemTicket());
      int proxyCount = proxyNames.length;

      for(int proxy = 0; proxy < proxyCount; proxy++)
      {
         String proxyName = proxyNames[proxy];
         XMLData proxyConfigData = engineManager_.getEngineProxyProperties(UserTicket.getSystemTicket(), proxyName);

         // The same document root means the same configuration node; this proxy is skipped both by
         // node and by name.
         if(proxyConfigData.getDocumentRoot() == thisProxyConfigData.getDocumentRoot())
         {
            continue;
         }

         if(name_.equals(proxyName))
         {
            continue;
         }

         XMLData remoteEngineList = proxyConfigData.getDocumentPart("RemoteEngineList", false);

         if(null == remoteEngineList)
         {
            continue;
         }

         ISizedIterator remoteEngineIt = remoteEngineList.getDocumentPartsByTagName("Engine");

         while(remoteEngineIt.hasNext() == true)
         {
            XMLData remoteEngineConfigData = (XMLData) remoteEngineIt.next();
            adapterKind =
               remoteEngineConfigData.getAttributeStringValue("kind",
                                                              GlobalSystem.getDefaultObjectMiddleware());

            // Kinds that already have an inward adapter need no further checks.
            if(inwardAdaptersByKind_.containsKey(adapterKind) == true)
            {
                continue;
            }

            String proxyNameListedInRemoteEngine =
               remoteEngineConfigData.getAttributeStringValue("proxyName", null);

            // An entry without proxyName is served by whichever proxy lists the engine locally, so
            // an adapter is created when the engine is one of this proxy's local engines. Example:
            // local engines A and B and a remote entry for B with no proxyName create an adapter
            // of that entry's kind.
            if((null == proxyNameListedInRemoteEngine) &&
               (null != localEngineNames) &&
               (0 < localEngineNames.length))
            {
               String remoteEngineName = remoteEngineConfigData.getAttributeStringValue("name");
               
               for(int i = localEngineNames.length - 1; i >= 0; --i)
               {
                  if(remoteEngineName.equals(localEngineNames[i]))
                  {
                     inwardAdapter = createInwardAdapter(adapterKind);
                     break;
                  }
               }
            }
            else if(name_.equals(proxyNameListedInRemoteEngine))
            {
               // An entry that names this proxy explicitly gets an inward adapter regardless of
               // the local engine list.
               inwardAdapter = createInwardAdapter(adapterKind);
            }
         }
      }
   }

   /**
    * Startup order: connection-to-engine map, clusters, outward adapters, listener, in-process
    * adapters, inward adapters. Clusters come before outward adapters so cluster members are found
    * in outwardAdaptersByProxyName_ as clusters, and parseConfig() must precede the outward step,
    * which sizes its map from the connection count.
    */
   private final synchronized void configureProxy()
   {
	  // Engine or proxy properties could be changed,
	  // so properties are reloaded
	  parseConfig();
      initializeClusterConfig();
      initializeOutwardEngineProxyAdapters();

      try
      {
         // A JMS failure here is fatal; initializeInstance() then never registers the proxy with
         // the engine manager.
         engineManagerListener_ = new EngineManagerListener(ELTSystem.getTopicConnection());
      }
      catch(JMSException ex)
      {
         ELTSystem.getLogFacility().error().write(ex);
         throw new IllegalStateException("Unable to initialize the EngineManager listener.");
      }

      // Inward adapters need the local engine names to decide which remote entries this proxy
      // serves.
      String[] localEngineNames = initializeInprocessEngineAdapters();
      initInwardAdapters(localEngineNames); 
   }
   
   /**
    * Builds one scheduler for each in-process connection the factory returns one for and attaches
    * it to that connection's dispatcher; starting them is left to startConnectionSchedulers().
    */
   private void initializeConnectionSchedulers()
   {
       // Without in-process adapters the map is set to null, which startConnectionSchedulers() and
       // reinitialize() both check for.
       if(inprocessAdaptersByEngineName_ == null || inprocessAdaptersByEngineName_.isEmpty())
       {
           connectionToSchedulerMap_ = null;
           return;
       }

       if(connectionToSchedulerMap_ == null)
       {
           connectionToSchedulerMap_ = new HashMap();
       }
       
       for(Iterator adaptersIterator = inprocessAdaptersByEngineName_.values().iterator(); 
            adaptersIterator.hasNext(); )
       {
           ELTInprocessEngineAdapter nextAdapter = (ELTInprocessEngineAdapter) adaptersIterator.next();
           ELTConnectionName[] connectionNames = nextAdapter.getConnectionNameList(GlobalSystem.getUserTicket());
           
           for(int i = 0; i < connectionNames.length; i++)
           {
               ELTConnectionScheduler scheduler = ELTConnectionSchedulerFactory.createConnectionScheduler(connectionNames[i]);
               
               // A null from the factory means the connection has no schedule, so it gets no entry
               // and its dispatcher no scheduler.
               if(scheduler != null)
               {
                   connectionToSchedulerMap_.put(connectionNames[i], scheduler);
                   nextAdapter.getDispatcher(GlobalSystem.getUserTicket(), connectionNames[i])
                                               .setScheduler(scheduler);
               }
           }
       }
   }
   
   /**
    * Starts every scheduler in the map; reinitialize() and the LocalInitializer thread started by
    * activation call it.
    */
   private void startConnectionSchedulers()
   {
       if(connectionToSchedulerMap_ == null)
       {
           return;
       }
       
       for(Iterator i = connectionToSchedulerMap_.values().iterator(); i.hasNext(); )
       {
           ((ELTConnectionScheduler) i.next()).startSchedule();
       }
   }

   /* BEGIN - IELTEngine methods required via IManagedComponent */

   public final String getComponentType()
   {
      // Reported as "Engine" to callers of the managed-component interface, while registration
      // with the engine manager uses COMPONENT_TYPE.
      return "Engine";
   }

   public final String getComponentName()
   {
      return name_;
   }

   
   /**
    * Method to modify the properties of the component.<br>
    * 
    * NOTE: This is a simple delegation method to the properties of the
    * EngineManager.
    * 
    * @param userTicket User ticket that identifies entity performing the
    *        operation.
    * @param changeRequest XML describing the property change request.
    */
   public final void setComponentProperties(UserTicket userTicket, XMLData changeRequest)
   {
      // Applies the change request to the properties object returned by the engine manager; this
      // proxy keeps no copy of its own to update.
      engineManager_.getProperties(userTicket).changeData(changeRequest);
   }


   /* BEGIN - IELTEngine methods */

   
   final String[] getEngineNameList()
   {
      // Collects engine names from this proxy's configuration, or from its replication source:
      // local engines first, then remote ones.
      ISizedIterator remoteEngineIt = null;
      ISizedIterator localEngineIt = null;
      int totalSize =0;
      
      XMLData thisProxyConfig = getProxyConfig();

      XMLData localEngineList = thisProxyConfig.getDocumentPart("LocalEngineList", false);
      
      if(localEngineList != null)
      {
        localEngineIt = localEngineList.getDocumentPartsByTagName("Engine");
        totalSize+=localEngineIt.size();
      }
      
      XMLData remoteEngineList = thisProxyConfig.getDocumentPart("RemoteEngineList", false);
      
      if(remoteEngineList != null)
      {
          remoteEngineIt = remoteEngineList.getDocumentPartsByTagName("Engine");
          totalSize+=remoteEngineIt.size();
      }
      
      
      
      // Sized as the sum of both Engine counts; with two local and three remote engines it has
      // five slots, filled in list order.
      String[] nameArray = new String[totalSize];

      int i = 0;
      if(localEngineIt!=null)
      {
	      while(localEngineIt.hasNext() == true)
	      {
	         XMLData localEngine = (XMLData) localEngineIt.next();
	         nameArray[i++] = localEngine.getAttributeStringValue("name");
	      }
      }
      
      if(remoteEngineIt!=null)
      {
          while(remoteEngineIt.hasNext() == true)
          {
             XMLData remoteEngine = (XMLData) remoteEngineIt.next();
             nameArray[i++] = remoteEngine.getAttributeStringValue("name");
          }
      }
      
      return nameArray;
   }


   /*
    * Connection methods.
    */

   public final ELTConnectionName[] getConnectionNameList(UserTicket userTicket)
   {
      // Does not go through getEngineAdapter(), so it works while the proxy is still inactive.
      return connectionPropertyManager_.getConnectionNameList(userTicket);
   }

   public final XMLData getDefaultConnectionProperties(UserTicket userTicket, String connectionMode)
   {
      return getConnectionPropertyManager().getDefaultConnectionProperties(userTicket, connectionMode);
   }

   /**
    * Returns null rather than throwing when no adapter serves the connection; setSeqNum() and
    * getSeqNum() check for that null. An inactive proxy still throws IllegalStateException from
    * getEngineAdapter().
    */
   public final XMLData getConnectionProperties(UserTicket userTicket, ELTConnectionName connectionName)
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      // Unknown connections are only logged here, null is returned instead of throwing.
      
      if(null == adapter)
      {
         ELTSystem.getLogFacility().error().write(
        		 0, 
        		 "getConnectionProperties() failed for connection " + connectionName);
         return null;
      }

      return adapter.getConnectionProperties(userTicket, connectionName);
   }

   public final XMLData[] getMultipleConnectionProperties(UserTicket userTicket, ELTConnectionName[] connectionNames)
   {
      return null;
   }

   public final void setConnectionProperties(UserTicket userTicket,
                                             ELTConnectionName connectionName,
                                             XMLData properties)
   {
      // An unknown connection is logged and the call returns without changing anything, so the
      // caller gets no exception.
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
      		 0, 
    		 "setConnectionProperties() failed for connection " + connectionName);
         return;
      }
      
      adapter.setConnectionProperties(userTicket, connectionName, properties);
   }

   public final void connect(UserTicket userTicket,
                             ELTConnectionName connectionName)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             ELTInvalidLogonException,
             SecurityException
   {
      // The protected connect(adapter, ...) does the null check, so this overload throws
      // ELTConnectionUnknownException the same way the others do.
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      connect(adapter, userTicket, connectionName);
   }

   /**
    * When m is a field group it is wrapped in a new logon message built for the connection's
    * protocolVersion, or the protocol default; any other object is passed to the adapter
    * unchanged.
    */
   public final void connect(UserTicket userTicket,
                             ELTConnectionName connectionName,
                             Object m)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             ELTInvalidLogonException,
             SecurityException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
         ELTSystem.getLogFacility().error().write(
          		 0, 
                 "connect() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      ELTMessage logon = null;

      if(m instanceof ELTFieldGroup)
      {
         String protocolVersion = 
        	 getConnectionProperties(GlobalSystem.getUserTicket(), connectionName).
                     getAttributeStringValue("protocolVersion", ELTSystem.protocol().getDefaultVersion());
         logon = ELTMessageFactory.createMessageWithoutFieldGroup(ELT.MSGTYPE_LOGON, protocolVersion);
         // The group's fields are given to the logon message, which is then sent in place of the
         // raw group.
         logon.giveFields((ELTFieldGroup) m, false);
      }

      adapter.connect(userTicket, connectionName, (logon != null ? logon : m));
   }

   public final void disconnect(UserTicket userTicket,
                                ELTConnectionName connectionName,
                                String logoutText)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException
   {
      // Each delegate from here on follows one pattern: resolve the adapter, log and throw
      // ELTConnectionUnknownException when none serves the name, then forward the call unchanged.
      // getEngineAdapter() itself throws IllegalStateException while the proxy is inactive, and a
      // cluster with no active member looks the same as an unknown connection.
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
         ELTSystem.getLogFacility().error().write(
         		 0, 
                "disconnect() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      adapter.disconnect(userTicket, connectionName, logoutText);
   }

   public final void resetConnection(UserTicket userTicket,
                                     ELTConnectionName connectionName)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             ELTNotConnectedException,
             SecurityException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "resetConnection() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      // Exceptions raised by the adapter, such as ELTNotConnectedException, reach the caller
      // unchanged.
      adapter.resetConnection(userTicket, connectionName);
   }

   public final boolean pingConnection(UserTicket userTicket,
                                      ELTConnectionName connectionName,
                                      int timeout)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);

      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "pingConnection() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      // The timeout value is passed to the adapter without conversion; the result is the adapter's
      // own answer.
      return adapter.pingConnection(userTicket, connectionName, timeout);
   }
   
   /**
    * Unlike the other delegates, an inactive proxy yields null here instead of an
    * IllegalStateException, so callers must be ready for a null state.
    */
   public ELTConnectionState getConnectionState(UserTicket userTicket,
                                                ELTConnectionName connectionName)
       throws ELTConnectionUnknownException,
              ELTConnectionUnavailableException,
              SecurityException
   {
       IELTEngineAdapter adapter = null; 
       
       try
       {
           adapter = getEngineAdapter(connectionName);
       }
       catch(IllegalStateException ex)
       {
           ELTSystem.getLogFacility().error().write("getConnectionState() failed for connection " + connectionName + ": " + ex.getMessage());
           return null;
       }
       
       if(adapter == null)
       {
    	  ELTSystem.getLogFacility().error().write(
         		 0, 
                 "getConnectionState() failed for connection " + connectionName);
          throw new ELTConnectionUnknownException(connectionName.getName());
       }
       
       return adapter.getConnectionState(userTicket, connectionName);  
   }

   public final boolean isConnected(UserTicket userTicket,
                                    ELTConnectionName connectionName)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException
   {
      boolean retVal = false;
      // A null connection name is rejected with an ELTConnectionUnknownException carrying an empty
      // name, before any lookup.
      if(connectionName != null)
      {
         IELTEngineAdapter adapter = getEngineAdapter(connectionName);
         
         if(null == adapter)
         {
        	ELTSystem.getLogFacility().error().write(
          		 0, 
                 "isConnected() failed for connection " + connectionName);
            throw new ELTConnectionUnknownException(connectionName.getName());
         }
         
         retVal = adapter.isConnected(userTicket, connectionName);
      }
      else
      {
         throw new ELTConnectionUnknownException("");
      }
      return retVal;
   }

   public final int sendAdminMessage(UserTicket userTicket,
                                     ELTConnectionName connectionName,
                                     Object m)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException,
             ELTNotConnectedException,
             ELTInvalidMessageException,
             PersistentStorageException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "sendAdminMessage() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      int retVal = adapter.sendAdminMessage(userTicket, connectionName, m);

      // Logs the returned id and the message after a successful send; m.toString() is called here,
      // so m must be non-null once the adapter accepted it.
      ELTSystem.getLogFacility().debug().write(new Object[] {
         "Sent admin message (returned id: " + retVal, ")", m.toString()});

      return retVal;
   }

   public final int resendMessages(UserTicket userTicket,
	   							  ELTConnectionName connectionName,
                                  Date startingTime,
                                  Date endingTime,
                          		  ELTMessageBoolExpr filter)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             ELTNotConnectedException,
             SecurityException,
             PersistentStorageException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "forceResend() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      // The time window and filter go to the adapter unchanged; resending is done entirely there.
      return adapter.resendMessages(userTicket, connectionName, startingTime, endingTime, filter);
   }

   /**
    * The retrieveMessages overloads differ only in how the log is selected: time window, direction
    * flag, id range, database filter, id list or log query. All forward to the adapter except the
    * log-query form, which can read the local log.
    */
   public final ELTMessage[] retrieveMessages( UserTicket userTicket,
		                                       ELTConnectionName connectionName,
		                                       Date startingTime,
		                                       Date endingTime,
                                               ELTMessageBoolExpr filter,
                                               boolean convertToPublishFormat)
         throws ELTConnectionUnknownException, 
                ELTConnectionUnavailableException,
                SecurityException,
                PersistentStorageException

   {
	   IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
	   if(null == adapter)
	   {
		  ELTSystem.getLogFacility().error().write(
      		 0, 
             "retrieveMessages() failed for connection " + connectionName);
          throw new ELTConnectionUnknownException(connectionName.getName());
	   }
	   return adapter.retrieveMessages( userTicket, 
			                            connectionName, 
			                            startingTime, 
			                            endingTime, 
			                            filter, 
			                            convertToPublishFormat );
   }   
   
   public final ELTMessage[] retrieveMessages( UserTicket userTicket, 
		   									   ELTConnectionName connectionName, 
		   									   int sentRecievedFlag,
		   									   Date startingTime, 
		   									   Date endingTime, 
                                               ELTMessageBoolExpr filter,
                                               boolean convertToPublishFormat) 
      throws ELTConnectionUnknownException, 
             ELTConnectionUnavailableException, 
             SecurityException, 
             PersistentStorageException 
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "retrieveMessages() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      return adapter.retrieveMessages( userTicket, 
    		                           connectionName, 
    		                           sentRecievedFlag, 
    		                           startingTime, 
    		                           endingTime, 
    		                           filter,
    		                           convertToPublishFormat);
 
   }

   public final ELTMessage[] retrieveMessages( UserTicket userTicket, 
                                               ELTConnectionName connectionName, 
                                               int sentRecievedFlag, 
                                               int lowerBoundMessageId, 
                                               int upperBoundMessageId, 
                                               ELTMessageBoolExpr filter,
                                               boolean convertToPublishFormat)
         throws ELTConnectionUnknownException, 
                ELTConnectionUnavailableException, 
                SecurityException,
                PersistentStorageException 
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "retrieveMessages() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      return adapter.retrieveMessages( userTicket, 
                                       connectionName, 
                                       sentRecievedFlag, 
                                       lowerBoundMessageId, 
                                       upperBoundMessageId, 
                                       filter,
                                       convertToPublishFormat);
   }   

   public final ELTMessage[] retrieveMessages( UserTicket userTicket, 
                                               ELTConnectionName connectionName, 
                                               int sentRecievedFlag, 
                                               int lowerBoundMessageId, 
                                               int upperBoundMessageId, 
                                               String dbFilter,
                                               ELTMessageBoolExpr filter,
                                               boolean convertToPublishFormat)
         throws ELTConnectionUnknownException, 
                ELTConnectionUnavailableException, 
                SecurityException, 
                PersistentStorageException 
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "retrieveMessages() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      return adapter.retrieveMessages( userTicket, 
                                       connectionName, 
                                       sentRecievedFlag, 
                                       lowerBoundMessageId, 
                                       upperBoundMessageId, 
                                       dbFilter,
                                       filter,
                                       convertToPublishFormat);
   }
    
   public final ELTMessage[] retrieveMessages( UserTicket userTicket, 
		   									   ELTConnectionName connectionName, 
		   									   int sentRecievedFlag,
		   									   int[] messageIds,
		   									   ELTMessageBoolExpr filter,
		   									   boolean convertToPublishFormat) 
      throws ELTConnectionUnknownException, 
             ELTConnectionUnavailableException, 
             SecurityException,
             PersistentStorageException 
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "retrieveMessages() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      return adapter.retrieveMessages( userTicket, 
    		                           connectionName, 
    		                           sentRecievedFlag, 
    		                           messageIds,
    		                           filter,
    		                           convertToPublishFormat);
      
   }   

    public final ELTMessage[] retrieveMessages( UserTicket userTicket, 
                                                ELTConnectionName connectionName, 
                                                int sentRecievedFlag,
                                                ELTMessageBoolExpr logQuery,
                                                ELTMessageBoolExpr filter,
                                                boolean convertToPublishFormat) 
        throws ELTConnectionUnknownException, 
               ELTConnectionUnavailableException, 
               SecurityException,
               PersistentStorageException 
    {
       IELTEngineAdapter adapter = getEngineAdapter(connectionName);
       
       if(null == adapter)
       {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "retrieveMessages() failed for connection " + connectionName);
    	 throw new ELTConnectionUnknownException(connectionName.getName());
       }

       // Retrieve directly from the local message log when configured to
       
       if(ELTLogFacilityUtil.shouldRetrieveMessagesInLocalProcess())
       {
          // The adapter check above runs first, so an unknown connection throws even when the
          // local log is used. On this path messages come straight from the connection's message
          // log facility and pass through preprocessMessagesFromDB() instead of the adapter.
          ELTMessage[] msgs = ELTLogFacilityUtil.retrieveMessages(
                                                 ELTLogFacilityUtil.getMessageLogFacility(connectionName),
                                                 connectionName,
                                                 sentRecievedFlag,
                                                 logQuery,
                                                 filter);

          return ELTEngineUtil.preprocessMessagesFromDB(connectionName, msgs);
       }

       return adapter.retrieveMessages( userTicket, 
                                        connectionName, 
                                        sentRecievedFlag, 
                                        logQuery,
                                        filter,
                                        convertToPublishFormat);
    }    

    /**
     * Uses the same local-log shortcut as the log-query retrieveMessages(); on that path
     * convertToPublishFormat is not applied.
     */
    public final ELTMessage[] retrieveMessageChain( UserTicket userTicket, 
                                                    ELTConnectionName connectionName, 
                                                    int[] fieldTags,
                                                    String[] initialValues,
                                                    boolean convertToPublishFormat) 
        throws ELTConnectionUnknownException, 
               ELTConnectionUnavailableException, 
               SecurityException,
               PersistentStorageException 
    {
       IELTEngineAdapter adapter = getEngineAdapter(connectionName);
       
       if(null == adapter)
       {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "retrieveMessageChain() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
       }

       // Retrieve directly from the local message log when configured to
       
       if(ELTLogFacilityUtil.shouldRetrieveMessagesInLocalProcess())
       {
           // The local chain query uses the connection's own message log facility with the given
           // tags and initial values.
           return ELTLogFacilityUtil.retrieveMessageChain(
               										ELTLogFacilityUtil.getMessageLogFacility(connectionName),
               										connectionName, 
               										fieldTags, 
               										initialValues);
       }
       
       return adapter.retrieveMessageChain( userTicket, 
                                        	connectionName, 
                                        	fieldTags, 
                                        	initialValues,
                                        	convertToPublishFormat);
    }    
    
    /**
     * The chain form with a root field. The engine retrieves chains from the initial values of the
     * given tags only, so just a null rootField is served.
     */
    public final ELTMessage[] retrieveMessageChain( UserTicket userTicket, 
                                                    ELTConnectionName connectionName, 
                                                    int[] fieldTags,
                                                    String[] initialValues,
                                                    String rootField,
                                                    boolean convertToPublishFormat) 
        throws ELTConnectionUnknownException, 
               ELTConnectionUnavailableException, 
               SecurityException,
               PersistentStorageException 
    {
       // This check runs before any adapter lookup, so a non-null root field is refused even on an
       // inactive proxy.
       if(null != rootField)
       {
           throw new UnsupportedOperationException("retrieveMessageChain() by root field " + rootField);
       }
       return retrieveMessageChain(userTicket, connectionName, fieldTags, initialValues, convertToPublishFormat);
    }

   /**
    * Sequence number bounds are forwarded as given; no range check is made here.
    */
   public final ELTMessage[] retrieveMessagesForResend(UserTicket userTicket,
                                                       ELTConnectionName connectionName,
                                                       int beginSeqNum,
                                                       int endSeqNum,
                                                       ELTMessageBoolExpr filter)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException,
             PersistentStorageException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "retrieveMessageForResend() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());		
      }

      return adapter.retrieveMessagesForResend(userTicket,
                                               connectionName,
                                               beginSeqNum,
                                               endSeqNum,
                                               filter);
   }

    /**
     * Select, where and advanced clauses reach the adapter as raw strings, unchecked by the proxy.
     */
    public final Object[][] retrieveMessageLogData(UserTicket userTicket, 
    		                                       ELTConnectionName connectionName, 
    		                                       int sentReceivedFlag,
    		                                       String selectClause,
    		                                       String whereClause,
    		                                       String advancedClauses)
        throws ELTConnectionUnknownException, 
               ELTConnectionUnavailableException, 
               SecurityException, 
               PersistentStorageException 
    {
        IELTEngineAdapter adapter = getEngineAdapter(connectionName);
        
        if(null == adapter)
        {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "retrieveMessageLogData() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
        }
        
        return adapter.retrieveMessageLogData( userTicket, 
	                                           connectionName, 
	                                           sentReceivedFlag,
	                                           selectClause,
	                                           whereClause,
	                                           advancedClauses);
    }    

    /**
     * Finds new-order-single messages matching orderQuery, then retrieves the messages linked to
     * them through TRANSACTION_CHAIN_RETRIEVING_TAGS. Returns null when no order matches.
     */
    public final ELTMessage[] retrieveOrderTransactionMessages( UserTicket userTicket, 
                                                                ELTConnectionName connectionName, 
                                                                int sentRecievedFlag,
                                                                ELTMessageBoolExpr orderQuery,
                                                                boolean convertToPublishFormat)
        throws ELTConnectionUnknownException, 
               ELTConnectionUnavailableException, 
               SecurityException, 
               PersistentStorageException 
    {
        IELTEngineAdapter adapter = getEngineAdapter(connectionName);
        
        if(null == adapter)
        {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "retrieveOrderTransactionMessages() failed for connection " + connectionName);
        	throw new ELTConnectionUnknownException(connectionName.getName());
        }
        
        // Checked after the adapter lookup, so an unknown connection is reported before a missing
        // query.
        if(orderQuery == null)
        {
            throw new IllegalArgumentException("Order query should be specified.");
        }
        
        ELTMessage[] result = null;

        // The query is rendered as SQL text so it can be wrapped and extended with a message-type
        // condition.
        String queryString = orderQuery.toSQLString(true);
        
        // For a query Q the combined text is "(Q) AND <field for tag 35> = '<new-order-single
        // type>'", which limits matches to new orders.
        try
        {
            // Restrict the query to new order single messages
            orderQuery = new ELTMessageBoolExpr("(" + queryString + ") AND " + 
            								    ELTUtilityFunctions.getFieldByTag(35) + 
            								    " = '" + ELT.MSGTYPE_NEW_ORDER_SINGLE + "'");
        }
        catch(ExprException ex)
        {
            // If the combined expression fails to parse, the error is logged and the original
            // query is used unrestricted.
            ELTSystem.getLogFacility().error().write(ex);
        }
        
        // Retrieve the orders
        
        ELTMessage[] orderMessages = retrieveMessages(
                                          userTicket, 
                                          connectionName, 
                                          sentRecievedFlag, 
                                          orderQuery,
                                          (ELTMessageBoolExpr)null,
                                          false);
        
        // Orders come from the log-query overload with no second filter and no publish conversion,
        // since only their tag-11 values are read.
        if((orderMessages != null) && (orderMessages.length > 0))
        {
            // Build the transaction chain from the ClOrdIDs of the found orders
            HashSet clOrdIds = new HashSet();
            // The set removes repeated tag-11 values, so two orders sharing a value contribute one
            // initial value to the chain query.
            for(int i = 0; i < orderMessages.length; i++)
            {
            	clOrdIds.add(orderMessages[i].getFieldValue(11).stringValue());
            }
            // convertToPublishFormat applies only to the chain messages returned to the caller.
            result = retrieveMessageChain(userTicket, connectionName, 
            		                        TRANSACTION_CHAIN_RETRIEVING_TAGS, 
            							(String[])clOrdIds.toArray(new String[clOrdIds.size()]), 
            							convertToPublishFormat);
        }
        
        // Null when no orders matched; otherwise whatever the chain query returned.
        return result;
    }    

   public final int updateMessageLogData(
                      UserTicket userTicket,
                      ELTConnectionName connectionName,
                      int sentReceivedFlag,
                      String setClause,
                      String whereClause)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException,
             PersistentStorageException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0,
                 "updateMessageLogData() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      // A null where clause becomes an empty string before it reaches the adapter, which decides
      // what an empty clause matches.
      if(whereClause == null)
      {
         whereClause = "";
      }

      return adapter.updateMessageLogData(
         userTicket,
         connectionName,
         sentReceivedFlag,
         setClause,
         whereClause);
   }

   public final int insertMessageLogData(
                      UserTicket userTicket,
                      ELTConnectionName connectionName,
                      Object[] messages)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException,
             PersistentStorageException
    {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "insertMessageLogData() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      // Messages are passed on as an untyped array; the returned count comes from the adapter.
      return adapter.insertMessageLogData(
         userTicket,
         connectionName,
         messages);
   }

   public final int deleteMessageLogData(
                      UserTicket userTicket,
                      ELTConnectionName connectionName,
                      int sentReceivedFlag,
                      String whereClause)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException,
             PersistentStorageException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "deleteMessageLogData() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      // Same null-to-empty conversion as updateMessageLogData(), so a null clause reaches the
      // adapter as an empty one.
      if(whereClause == null)
      {
         whereClause = "";
      }

      return adapter.deleteMessageLogData(
                        userTicket,
                        connectionName,
                        sentReceivedFlag,
                        whereClause);
   }

   public final int[] getMessageIds(UserTicket userTicket,
                          ELTConnectionName connectionName,
                          int seqNum,
                          boolean excludePossDups) 
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException,
             PersistentStorageException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "getMessageIds() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      // excludePossDups is forwarded as given; the proxy does not filter ids itself.
      return adapter.getMessageIds( userTicket, 
                                    connectionName, 
                                    seqNum, 
                                    excludePossDups);
   }

   public final int getLastMessageId(
                       UserTicket userTicket,
                       ELTConnectionName connectionName,
                       int baseIdOffset)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException,
             PersistentStorageException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "getLastMessageId() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      // baseIdOffset is forwarded as given; its meaning is defined by the adapter.
      return adapter.getLastMessageId(userTicket, connectionName, baseIdOffset);
   }

   public final int getLastSentAppMessageId(
                       UserTicket userTicket,
                       ELTConnectionName connectionName,
                       String originatingConnectionName)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException,
             PersistentStorageException
    {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "getLastSentAppMessageId() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      // originatingConnectionName is a plain string, not an ELTConnectionName, and is not looked
      // up or checked here.
      return adapter.getLastSentAppMessageId(
                        userTicket,
                        connectionName,
                        originatingConnectionName);
   }

   public final void setMessagePreprocessor(UserTicket userTicket, 
                                            ELTConnectionName connectionName, 
                                            String className)
   {
      // An unknown connection is logged and the call returns without effect, like
      // setConnectionProperties().
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "setEventServicePublisherPreprocessor() failed for connection " + connectionName);
         return;
      }

      adapter.setMessagePreprocessor(userTicket, connectionName, className);
   }

   public final void setSeqNum(
                       UserTicket userTicket,
                       ELTConnectionName connectionName,
                       int inSeqNum,
                       int outSeqNum)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException
   {
      // Both numbers must be at least 1; for example (0, 5) is rejected before any lookup.
      if((inSeqNum < 1) || (outSeqNum < 1))
      {
         throw new IllegalArgumentException("Sequence number could not be less then 1");
      }

      // For a connected session the outgoing number may stay or rise but not fall: with a current
      // value of 100, a request of 90 throws and 100 or 120 passes. A missing attribute reads as
      // -1, which lets any value through.
      if(isConnected(userTicket, connectionName) == true)
      {
    	/*Do not allow decrease outgoing seqNum of connected connection because it could
    	cause seqNumber reuse error.*/
    	 XMLData connProps = getConnectionProperties(userTicket, connectionName);
    	 
    	 if(connProps == null)
    	 {
    		 throw new IllegalArgumentException("Cannot obtain properties for connection "+connectionName.getName()+"'");
    	 }
    	 
    	 int oldOutgoing = connProps.getAttributeIntegerValue("outgoingSeqNumber", -1);
    	 
    	 if(oldOutgoing > outSeqNum)
    	 {
    	     throw new IllegalStateException("Connection '" + connectionName.getName() + "' is connected." +
    		  								 " Outgoing seqNum cannot be decreased ("+outSeqNum+" vs. "+oldOutgoing+")");     
    	 }
      }
      
      // An empty XMLData holding only the two attributes is the change request the adapter
      // receives through setConnectionProperties().
      XMLData replaceInstruction = new XMLData();
      replaceInstruction.setAttributeValue("incomingSeqNumber", inSeqNum);
      replaceInstruction.setAttributeValue("outgoingSeqNumber", outSeqNum);
      
      setConnectionProperties(userTicket, connectionName, replaceInstruction);
   }

   /**
    * Returns {incoming, outgoing}; a missing attribute is reported as
    * ELTEngineDefs.SEQNUM_UNDEFINED rather than as an error.
    */
   public final int[] getSeqNum(UserTicket userTicket, ELTConnectionName connectionName) 
   throws ELTConnectionUnknownException,
          ELTConnectionUnavailableException,     
          SecurityException
   {
      XMLData connProps = getConnectionProperties(userTicket, connectionName);
      
      // Null properties mean no adapter serves the name, reported here as IllegalArgumentException
      // rather than ELTConnectionUnknownException.
      if(connProps == null)
      {
    	  throw new IllegalArgumentException("Unknown connection name: " + connectionName);
      }
      else
      {
          int incomingSeqNum = connProps.getAttributeIntegerValue("incomingSeqNumber", ELTEngineDefs.SEQNUM_UNDEFINED);
          int outgoingSeqNum = connProps.getAttributeIntegerValue("outgoingSeqNumber", ELTEngineDefs.SEQNUM_UNDEFINED);
          return new int[]{incomingSeqNum,outgoingSeqNum};
      }
   }
   
   /**
    * When statistics are registered for the connection, the message is converted first so its
    * entry timestamp can be recorded in the stats' time unit; otherwise m goes to the adapter
    * untouched.
    */
   public final int sendMessage(UserTicket userTicket, ELTConnectionName connectionName, Object m) 
   throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException,
          ELTNotConnectedException, ELTInvalidMessageException, PersistentStorageException
   {
	  ELTConnectionStats stats = 
		  ELTConnectionStatsRegistry.getInstance().getConnectionStats(connectionName);
      
	  if(stats != null)
      {
		  // Conversion uses the connection's protocol version, so with statistics on the adapter
		  // receives an ELTMessage whatever form the caller passed.
		  ELTMessage msg = ELTEngineUtil.convertToMessage(m, ELTEngineUtil.getProtocolVersion(connectionName));
		  msg.setSendMessageEntryTimestamp(stats.getInProcessSendingTotalTimeRecord().getTimeUnit().makeTimestamp());
		  m = msg;
      }
      
	  IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "sendMessage() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      return adapter.sendMessage(userTicket, connectionName, m);
   }
   
   /**
    * Sends a batch for one connection in a single adapter call; partial failures come back from
    * the adapter as ELTSendMessagesException.
    */
   public final int[] sendMultipleMessages(UserTicket userTicket, 
		   									ELTConnectionName connectionName, 
         									Object[] messages) 
      throws ELTConnectionUnknownException, 
             ELTConnectionUnavailableException,
             SecurityException,
             ELTSendMessagesException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(adapter == null)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "sendMultipleMessages() failed for connection " + connectionName);
    	 throw new ELTConnectionUnknownException(connectionName.getName());
      }

      return adapter.sendMultipleMessages(userTicket, connectionName, messages);
   }
   
   /**
    * Sends requests that may target different connections, one sendMessage() per request in list
    * order. Failures do not stop the batch: each failed index keeps id 0 and gets its exception,
    * and once the loop ends ELTSendMessagesException carries both arrays.
    */
   public final int[] sendMultipleMessages(UserTicket userTicket, List<ELTEngineRequest> requestList) 
   throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, ELTSendMessagesException
   {
       int msgCount = requestList.size();
       int[] msgIds = new int[msgCount];
       // Zero is the id left in place for any entry whose send threw.
       Arrays.fill(msgIds, 0);

       Throwable[] exceptions = null;
       
       ELTConnectionName connectionName = null;
       IELTEngineAdapter adapter = null;
       
       for(int idx = 0; idx < msgCount; idx++)
       {
           ELTEngineRequest nextRequest = requestList.get(idx);
          
           // The adapter is looked up again only when the connection changes between neighbouring
           // requests: for connections A, A, B, A there are three lookups.
           if((connectionName == null) ||
              (nextRequest.getConnectionName().equals(connectionName) == false))
           {
               connectionName = nextRequest.getConnectionName();
               adapter = getEngineAdapter(connectionName);
           }
           
           // Any exception from the send, including one caused by a lookup that found no adapter,
           // is recorded for this index and the loop continues.
           try
           { 
               msgIds[idx] = adapter.sendMessage(userTicket, connectionName, nextRequest.getMessage());
           }
           catch(Exception ex)
           {
               if(exceptions == null)
               {
                   // The exception array is allocated only on the first failure, so a fully
                   // successful batch returns the ids directly.
                   exceptions = new Throwable[msgCount];
               }
               
               exceptions[idx] = ex;
           }
       }  

       // Thrown after all requests were tried, so successful entries have already been sent when
       // the caller sees the exception.
       if(exceptions != null)
       {
           throw new ELTSendMessagesException(msgIds, exceptions);
       }
       
       return msgIds;
   }

   /**
    * Same lookup and failure handling as sendMessage(), without the statistics timestamp step.
    */
   public final int postInternalMessage(
                       UserTicket userTicket,
                       ELTConnectionName connectionName,
                       Object m)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException,
             ELTInvalidMessageException,
             PersistentStorageException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "postInternalMessage() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      return adapter.postInternalMessage(userTicket, connectionName, m);
   }

   /**
    * Single-connection batch form; partial failures are reported by the adapter through
    * ELTSendMessagesException.
    */
   public final int[] postMultipleInternalMessages(
                       UserTicket userTicket,
                       ELTConnectionName connectionName,
                       Object[] messages)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException,
             ELTSendMessagesException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(adapter == null)
      {
    	 ELTSystem.getLogFacility().error().write(
         		 0, 
                "postMultipleInternalMessages() failed for connection " + connectionName);
    	 throw new ELTConnectionUnknownException(connectionName.getName());
      }

      return adapter.postMultipleInternalMessages(userTicket, connectionName, messages);
   }

   /**
    * Mirrors the list form of sendMultipleMessages() with postInternalMessage() per request:
    * lookups only on connection change, per-index exceptions, and id 0 for failed entries.
    */
   public final int[] postMultipleInternalMessages(UserTicket userTicket, List<ELTEngineRequest> requestList) 
   throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, ELTSendMessagesException
   {
       int msgCount = requestList.size();
       int[] msgIds = new int[msgCount];
       Arrays.fill(msgIds, 0);

       Throwable[] exceptions = null;
       
       IELTEngineAdapter adapter = null;
       ELTConnectionName connectionName = null;
       
       for(int idx = 0; idx < msgCount; idx++)
       {
           ELTEngineRequest nextRequest = requestList.get(idx);
          
           if((connectionName == null) ||
              (nextRequest.getConnectionName().equals(connectionName) == false))
           {
               connectionName = nextRequest.getConnectionName();
               adapter = getEngineAdapter(connectionName);
           }
           
           try
           { 
              msgIds[idx] = adapter.postInternalMessage(
                                                     userTicket, 
                                                     connectionName, 
                                                     nextRequest.getMessage());     
           }
           catch(Exception ex)
           {
               if(exceptions == null)
               {
                   exceptions = new Throwable[msgCount];
               }
               
               exceptions[idx] = ex;
           }
       }  

       if(exceptions != null)
       {
           throw new ELTSendMessagesException(msgIds, exceptions);
       }
       
       return msgIds;
   }

   
   /**
    * Two modes, chosen by whether a MessageFilter part is present. Without one, some connections
    * get direct delivery and the rest event-service destinations; with one, each connection gets a
    * filtered topic from the engine manager and its adapter is told to start filtered publishing.
    */
   public final void subscribe(UserTicket userTicket,
                               IEventListener eventListener,
                               XMLData listenerProperties)
       throws ELTInvalidConfigPropertiesException
   {
	  if(VERBOSE)
      {
         verbose("Subscribing: " + listenerProperties.stringValue(1));
      }

	  // The MessageFilter part alone decides the mode; an empty filter part still selects the
	  // filtered branch.
	  XMLData filterProperties = listenerProperties.getDocumentPart("MessageFilter");
	  
	  if(filterProperties == null)
      {
        // Connections that get direct delivery: with subscribeDirectly absent, those not using a
        // sending queue; with true, all requested ones; with false, none.
        String[] directSubscribeConnections = getDirectSubscribeConnections(listenerProperties);
    	  
        boolean listenAdminMessages = listenerProperties.getAttributeBooleanValue(
                                                              "subscribeForAdminMsgs", false);

        boolean listenAppMessages = listenerProperties.getAttributeBooleanValue(
                                                              "subscribeForAppMsgs", false);
        
        for(int i=0; i< directSubscribeConnections.length; i++)
        {
        	ELTConnectionName connectionName = new ELTConnectionName(directSubscribeConnections[i]);
        	// A guaranteed listener records each connection with the full listener properties
        	// before delivery is set up.
        	if(eventListener instanceof ELTGuaranteedEngineMessageListener)
                ((ELTGuaranteedEngineMessageListener)eventListener).
                                               registerSubscription(connectionName, listenerProperties);;
                       
            IELTEngineAdapter adapter = getEngineAdapter(connectionName);

	        // An outward adapter forwards the direct subscription over its direct connection; any
	        // other adapter, including an in-process one or a null lookup result, registers with
	        // localDirectSubscriptions_, which updateDirectSubscribers() feeds.
	        if(adapter instanceof ELTOutwardEngineAdapterBase)
	        {
	            if(VERBOSE)
	            {
	                verbose("Direct Subscribe remotely");
	            }
	            ((ELTOutwardEngineAdapterBase)adapter).getDirectConnection().subscribe(eventListener, directSubscribeConnections[i], listenAdminMessages, listenAppMessages);
                           				    
	        }
	        else
	        {
	            if(VERBOSE)
	            {
	                verbose("Direct Subscribe locally");
	            }
	        	localDirectSubscriptions_.subscribe(eventListener, directSubscribeConnections[i], listenAdminMessages, listenAppMessages);
	        }
        }
        
	    
	    
	    try
	    {
	        // Destination names cover the complementary set of connections and are empty when
	        // subscribeDirectly is true. A JMS failure is logged and rethrown as
	        // IllegalStateException after the direct registrations above have already been made.
	        getSubscriber(eventListener).subscribe(getDestinationNames(listenerProperties));
	    }
	    catch(JMSException ex)
	    {
	        ELTSystem.getLogFacility().error().write(ex);
	        throw new IllegalStateException("Subscribe failure, parameters used = " + 
                                                                listenerProperties.stringValue());
	    }
      }
      else
      {
    	  String subscribeDirectly = listenerProperties.getAttributeStringValue(
                                          				"subscribeDirectly", null);
          
          // Filtered delivery cannot be combined with direct delivery, so subscribeDirectly=true
          // raises a configuration conflict.
          if(subscribeDirectly != null && Boolean.valueOf(subscribeDirectly))
          {
        	  throw ELTInvalidConfigPropertiesException.createFilteredAndDirectSubscriptionConflict(listenerProperties);
          }

    	  // A null from the filter factory marks an unusable MessageFilter specification.
    	  IELTMessageFilter filter = ELTMessageFilterFactory.createFilter(filterProperties);
          
          if(filter == null)
          {
              ELTSystem.getLogFacility().error().write(
                      "Cannot create filtered subscription using: '" + listenerProperties.stringValue(1) + "'.");

              throw ELTInvalidConfigPropertiesException.createWrongMessageFilterSpec(listenerProperties);
          }
          
    	  // Wildcards in connectionNames are expanded by getRequestedConnectionNames(); an empty
    	  // result skips the subscription without an error.
    	  String[] connectionNames = getRequestedConnectionNames(listenerProperties);
    	  
    	  if(connectionNames != null && connectionNames.length > 0)
    	  {
              String[] filteredTopics = new String[connectionNames.length];
	    	  ELTConnectionName[] eltConnectionNames = new ELTConnectionName[connectionNames.length];
	    	  
	    	  for(int i = 0, icount = connectionNames.length; i < icount; i++)
	    	  {
	    		  eltConnectionNames[i] = new ELTConnectionName(connectionNames[i]);
	    		  
	    		  if(VERBOSE)
	    		  {
	    		      verbose("in subscribe(): eltConnectionNames[i]='" + eltConnectionNames[i] + 
	    		              "'; filter: '" + filter + "'.");
	    		  }

                  // Register mapping between filter and topic name/mapping (in case if using) or event service filter
	    		  if(eventListener instanceof ELTGuaranteedEngineMessageListener)
                      ((ELTGuaranteedEngineMessageListener)eventListener).
                                               registerSubscription(eltConnectionNames[i], listenerProperties);

	    		  // The engine manager maps each connection and filter pair to a topic name, which
	    		  // is subscribed to instead of the plain connection destinations.
	    		  ELTFilteredSubscription filteredSubscription = engineManager_.getFilteredSubscription(eltConnectionNames[i], filter);
                  
                  filteredTopics[i] = filteredSubscription.getTopic();
	    	  }

              try
              {
                  // Topic names are passed where connection names usually go, so they pass through
                  // the same sending-queue check and destination-name building.
                  getSubscriber(eventListener).subscribe(
                      getDestinationNames(filteredTopics, listenerProperties));
                  
                  for(int i = 0, icount = connectionNames.length; i < icount; i++)
                  {
                      IELTEngineAdapter adapter = getEngineAdapter(eltConnectionNames[i]);
                          
                      // Filtered publishing starts only after the JMS subscription succeeded.
                      // Failures per connection are swallowed and logged only when VERBOSE is on,
                      // and connections without an adapter are skipped.
                      if(adapter != null)
                      {
                          try
                          {
                              adapter.startFilteredPublishing(
                                                  userTicket, 
                                                  eltConnectionNames[i],
                                                  filter);
                          }
                          catch(Exception ex)
                          {
                              if(VERBOSE)
                              {
                                    ELTSystem.getLogFacility().error().write(ex);
                              }
                          }
                      }
                  }
              }
              catch(JMSException ex)
              {
                  ELTSystem.getLogFacility().error().write(ex);
                  throw new IllegalStateException("Subscribe failure, parameters used = " + 
                                                                          listenerProperties.stringValue());
              }
    	  }
      }
    }

   /**
    * Mirror of subscribe(): direct registrations are removed from the channel chosen by the same
    * rule, and event-service destinations are unsubscribed.
    */
   public final void unsubscribe(UserTicket userTicket,
                                 IEventListener eventListener,
                                 XMLData listenerProperties)
       throws ELTInvalidConfigPropertiesException
   {
	 XMLData filterProperties = listenerProperties.getDocumentPart("MessageFilter");
     if(filterProperties == null)
     {
        String[] directSubscribeConnections = getDirectSubscribeConnections(listenerProperties);

        boolean stopListenAdminMessages = listenerProperties.getAttributeBooleanValue(
                                                                "subscribeForAdminMsgs", false);        
        
        boolean stopListenAppMessages = listenerProperties.getAttributeBooleanValue(
                                                                 "subscribeForAppMsgs", false);
        
        for(int i=0; i< directSubscribeConnections.length; i++)
        {
        	ELTConnectionName connectionName = new ELTConnectionName(directSubscribeConnections[i]);
            if(eventListener instanceof ELTGuaranteedEngineMessageListener)
                ((ELTGuaranteedEngineMessageListener)eventListener).
                                               unregisterSubscription(connectionName);;
    	
        	IELTEngineAdapter adapter = getEngineAdapter(connectionName);
            
	        // Uses the same routing rule as subscribe(), so a listener is removed from the channel
	        // it was added to as long as the connection is served by the same kind of adapter.
	        if(adapter instanceof ELTOutwardEngineAdapterBase)
	        {
	            ((ELTOutwardEngineAdapterBase)adapter).getDirectConnection().unsubscribe(eventListener, directSubscribeConnections[i], stopListenAdminMessages, stopListenAppMessages); 
	        }
	        else
	        {
	        	localDirectSubscriptions_.unsubscribe(eventListener, directSubscribeConnections[i], stopListenAdminMessages, stopListenAppMessages);
	        }
        }
        
	    // Only an existing subscriber is touched; for a listener without one, the destination part
	    // does nothing.
	    ELTEngineSubscriber subscriber = (ELTEngineSubscriber)subscribers_.get(eventListener);
	    
	    if(null != subscriber)
	    {
	        try
	        {
	            subscriber.unsubscribe(getDestinationNames(listenerProperties));
	            
	            // A subscriber with no destinations left is closed and forgotten, so the next
	            // subscribe() builds a new one.
	            if(0 == subscriber.getSubscriberCount())
	            {
	                subscriber.close();
	                subscribers_.remove(eventListener);
	            }
	        }
	        catch(JMSException ex)
	        {
	            ELTSystem.getLogFacility().error().write(ex);
	            throw new IllegalStateException("Unsubscribe failure, parameters used = " + 
	                                            listenerProperties.stringValue());
	        }
	    }
      }
      else
      {
    	  IELTMessageFilter filter = ELTMessageFilterFactory.createFilter(filterProperties);
          
          if(filter == null)
          {
              ELTSystem.getLogFacility().error().write(
                      "Cannot stop filtered subscription using: '" + listenerProperties.stringValue(1) + "'.");

              throw ELTInvalidConfigPropertiesException.createWrongMessageFilterSpec(listenerProperties);
          }

          String[] connectionNames = getRequestedConnectionNames(listenerProperties);

          if(connectionNames != null && connectionNames.length > 0)
          {
              String[] filteredTopics = new String[connectionNames.length];
              ELTConnectionName[] eltConnectionNames = new ELTConnectionName[connectionNames.length];
              
              for(int i = 0, icount = connectionNames.length; i < icount; i++)
              {
                  eltConnectionNames[i] = new ELTConnectionName(connectionNames[i]);
                  
                  if(eventListener instanceof ELTGuaranteedEngineMessageListener)
                      ((ELTGuaranteedEngineMessageListener)eventListener).
                                                           unregisterSubscription(eltConnectionNames[i]);
                  
                  // Topic names are fetched again from the engine manager for the same connection
                  // and filter; this branch leaves the adapters' filtered publishing as it is.
                  filteredTopics[i] = engineManager_.getFilteredSubscription(eltConnectionNames[i], filter).getTopic();
              }

              try
              {
                   // getSubscriber() creates a subscriber when none exists, while the unfiltered
                   // branch only looks one up.
                   getSubscriber(eventListener).unsubscribe(getDestinationNames(filteredTopics, listenerProperties));
              }
              catch(JMSException ex)
              {
                  ELTSystem.getLogFacility().error().write(ex);
                  throw new IllegalStateException("Unsubscribe failure, parameters used = " + 
                                                                       listenerProperties.stringValue());
              }
          }
      }
   }
   
   /** 
    * Registers an additional callback listener where eltrader engine will invoke 
    * methods of asynchronously posted messages receiving 
    */
   public final synchronized void registerAsyncCallbackListener(IEventListener asyncCallbackListener)
   {
      // Passes the listener to the shared callback proxy that createOutwardAdapter() hands to each
      // RMI outward adapter; synchronized so concurrent registrations do not interleave.
      asyncCallbackListenerProxy_.setAsyncCallbackListener(asyncCallbackListener);
   }
   
   public final void postInternalMessageAsynchronously(
                                    UserTicket userTicket,
                                    ELTConnectionName connectionName,
                                    Object m)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException,
             ELTInvalidMessageException,
             PersistentStorageException

   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "postInternalMessage() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      // Only outward adapters offer an asynchronous form; for in-process adapters the call runs
      // synchronously and the returned id is discarded.
      if(adapter instanceof ELTOutwardEngineAdapterBase)
      {
    	 ELTOutwardEngineAdapterBase outAdapter = (ELTOutwardEngineAdapterBase)adapter;
         outAdapter.postInternalMessageAsynchronously(userTicket, connectionName, m);
      }
      else
      {
          adapter.postInternalMessage(userTicket, connectionName, m);
      }
   }

   public final void postMultipleInternalMessagesAsynchronously(
                                    UserTicket userTicket,
                                    ELTConnectionName connectionName,
                                    Object[] messages)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException,
             ELTInvalidMessageException,
             PersistentStorageException,
             ELTSendMessagesException
   {
	  
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);

      if(adapter == null)
      {
    	 ELTSystem.getLogFacility().error().write(
         		 0, 
                "postMultipleInternalMessages() failed for connection " + connectionName);
    	 throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      // The batch goes asynchronously only through an outward adapter; otherwise the synchronous
      // batch runs and its ids are dropped.
      if(adapter instanceof ELTOutwardEngineAdapterBase)
      {
         ELTOutwardEngineAdapterBase outAdapter = (ELTOutwardEngineAdapterBase)adapter;
         
         outAdapter.postMultipleInternalMessagesAsynchronously(userTicket, connectionName, messages);
      }
      else
      {
          adapter.postMultipleInternalMessages(userTicket, connectionName, messages);
      }
   }
   
   private final ELTEnginePublisher getPublisher(ELTConnectionName connectionName)
   {
	   // Reuses the publisher already known for the connection and otherwise constructs one with
	   // the topic index list {1, 2}.
	   ELTEnginePublisher retVal = ELTEnginePublisher.getPublisherForConnection(connectionName);
	   
	   if(null == retVal)
	   {
		   int[] topicIndexList = new int[] { 
				   							  1,
                                              2};
		   
		   retVal = new ELTEnginePublisher(connectionName, topicIndexList);
	   }
	   
	   return retVal;
   }

   public final void sendMessageAsynchronously(UserTicket userTicket, ELTConnectionName connectionName, Object m) 
   throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException,
          ELTNotConnectedException, ELTInvalidMessageException, PersistentStorageException
   {
		  IELTEngineAdapter adapter = getEngineAdapter(connectionName);
          
	      if(null == adapter)
	      {
	    	 ELTSystem.getLogFacility().error().write(
	        		 0, 
	                 "sendMessage() failed for connection " + connectionName);
	         throw new ELTConnectionUnknownException(connectionName.getName());
	      }
	      
	      // Remote connections are sent asynchronously; local ones block until the adapter's
	      // sendMessage() returns, and its id is ignored.
	      if(adapter instanceof ELTOutwardEngineAdapterBase)
	      {
	    	  ELTOutwardEngineAdapterBase outAdapter = (ELTOutwardEngineAdapterBase)adapter;
	    	  outAdapter.sendMessageAsynchronously(userTicket, connectionName, m);
	      }
	      else
	      {
	    	  adapter.sendMessage(userTicket, connectionName, m);
	      }
   }
   
   public final void sendMultipleMessagesAsynchronously(UserTicket userTicket, 
		   											 ELTConnectionName connectionName, 
		   											 Object[] messages) 
      throws ELTConnectionUnknownException, 
      		 ELTConnectionUnavailableException, 
             SecurityException,
             ELTNotConnectedException, 
             ELTInvalidMessageException,
             PersistentStorageException,
             ELTSendMessagesException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "sendMultipleMessages() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      // Same split as sendMessageAsynchronously(): asynchronous through outward adapters,
      // synchronous and result-less otherwise.
      if(adapter instanceof ELTOutwardEngineAdapterBase)
      {
    	 ELTOutwardEngineAdapterBase outAdapter = (ELTOutwardEngineAdapterBase)adapter;
         outAdapter.sendMultipleMessagesAsynchronously(userTicket, connectionName, messages);
      }
      else
      {
          adapter.sendMultipleMessages(userTicket, connectionName, messages);
      }
   }
      
   /* END - IELTEngine methods */


   /* START - local methods */


   /**
    * @todo - Until more elegant functionality is implemented, expose this and
    * let the EngineManager do it.
    */
   public final IELTEngineManager getEngineManager()
   {
      return engineManager_;
   }

   public final IELTConnectionPropertyManager getConnectionPropertyManager()
   {
      return connectionPropertyManager_;
   }


   /**
    * Shutdown order: close fault tolerance clusters, force-deactivate local engines, unregister
    * from the engine manager, then close the listener. Non-cluster outward adapters in
    * outwardAdaptersByProxyName_ are not closed by this method.
    */
   public final void close()
   {
      if(null != outwardAdaptersByProxyName_ &&
         false == outwardAdaptersByProxyName_.isEmpty())
      {
         for(Iterator it = outwardAdaptersByProxyName_.values().iterator(); it.hasNext(); )
         {
            Object obj = it.next();

            if(obj instanceof ELTEngineProxyCluster)
            {
                ((ELTEngineProxyCluster) obj).close();
            }
         }
      }

      if(null != inprocessAdaptersByEngineName_ &&
         false == inprocessAdaptersByEngineName_.isEmpty())
      {
         for(Iterator it = inprocessAdaptersByEngineName_.values().iterator(); it.hasNext(); )
         {
            ELTInprocessEngineAdapter adapter = (ELTInprocessEngineAdapter) it.next();
            // forceDeactivate() is used here, unlike the deactivate() call in the listener's
            // deactivation path.
            adapter.forceDeactivate();
         }
      }
      
      // Process info is rebuilt for unregistration and reads the listener's reference, so the
      // listener is closed only afterwards.
      engineManager_.unregisterComponent(
         GlobalSystem.getUserTicket(), 
         COMPONENT_TYPE, 
         getComponentName(),
         createProcessInfo());

      engineManagerListener_.close();
   }

   public int getSendingQueueThreshold(UserTicket userTicket, ELTConnectionName connectionName)
   {
      // Asks the engine manager directly, bypassing the adapter lookup and the inactive-proxy
      // check.
      return ELTSystem.getEngineManager().getSendingQueueThreshold(userTicket, connectionName);
   }

   public int getSendingQueueCurrentSize(UserTicket userTicket, ELTConnectionName connectionName)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException

   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(adapter == null)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "getSendingQueueCurrentSize() failed for connection " + connectionName);
          throw new ELTConnectionUnknownException(connectionName.getName());
      }

      return adapter.getSendingQueueCurrentSize(userTicket, connectionName);
   }


   /* END - local methods */


   protected void recoverConnection(UserTicket userTicket, ELTConnectionName connectionName)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             ELTInvalidLogonException,
             SecurityException
   {
      // Warns, waits two seconds, then connects through the protected connect(); activation calls
      // it for each client-side connection.
      ELTSystem.getLogFacility().warning().write(0, new Object[] {
         "EngineProxy", " '", name_, "' attempting to restore ", "Connection", " '", connectionName, "'."});

      // The adapter is resolved before the pause; a null result reaches connect(), which throws
      // ELTConnectionUnknownException.
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);

      try
      {
         // The fixed pause runs while activate() holds its locks, so activation with ten recovered
         // connections takes at least twenty seconds.
         Thread.sleep(2000);
      }
      catch(InterruptedException ex)
      {
         // ok.
      }

      connect(adapter, userTicket, connectionName);
   }

   protected void connect(IELTEngineAdapter adapter, UserTicket userTicket,
                                             ELTConnectionName connectionName)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             ELTInvalidLogonException,
             SecurityException
   {
      // Central null check for both public connect() paths and recoverConnection().
      if(null == adapter)
      {
         ELTSystem.getLogFacility().error().write(
        		 0, 
                 "connect() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      adapter.connect(userTicket, connectionName);
   }

   /**
    * Central lookup behind nearly every delegate. Throws IllegalStateException while the proxy is
    * inactive, unless activation is in progress; logs and returns null when the connection has no
    * route; for a cluster returns its currently active member, or null when none is active.
    */
   protected synchronized IELTEngineAdapter getEngineAdapter(ELTConnectionName connectionName)
   {
      // Both flags must be false to reject, so a call made during activate() passes this check.
      if(ignoreLocalProxyIsActiveFlag_ == false &&
         isActive_ == false)
      {
         throw new IllegalStateException("Proxy " + name_ + " is not active.");
      }

      Object obj = adaptersByConnectionName_.get(connectionName);

      if(null == obj)
      {
         // TODO - Add proper exception handling.
          
         ELTSystem.getLogFacility().error().write(
        		 0, 
        		 new Object[] {"Connection", " '", connectionName, "' is not configured to be accessible from this local ",
             	 "EngineProxy", " '", name_, "'"});
      }
      else if(obj instanceof ELTEngineProxyCluster)
      {
         ELTEngineProxyCluster cluster = (ELTEngineProxyCluster) obj;
         // The cluster picks its active member at call time, so a failover between two calls sends
         // them to different remote proxies.
         IELTEngineAdapter adapter = cluster.getActiveProxyAdapter();

         if(null == adapter)
         {
            // TODO - Add proper exception handling.

            ELTSystem.getLogFacility().error().write(
         		 0, 
                 new Object[] {"Connection ", connectionName.getName(),
                 " is not reachable because there are no active members in cluster '",
                 cluster.getClusterName(), "'."});
         }

         return adapter;
      }

      return (IELTEngineAdapter) obj;
   }

   /**
    * Builds a cluster object per FaultToleranceCluster and maps each member proxy name to its
    * cluster in outwardAdaptersByProxyName_. Records the cluster this proxy belongs to in
    * clusterName_, and passes members of rank 0 to setDefaultActiveProxy().
    */
   private void initializeClusterConfig()
   {
      String[] clusterNames = engineManager_.getFaultToleranceClusterNameList(
         UserTicket.getSystemTicket());

      // With no clusters, clustersByClusterName_ stays null and clusterName_ unset, so
      // deactivate() does nothing.
      if(null == clusterNames ||
         clusterNames.length < 1)
      {
         return;
      }

      clustersByClusterName_ = new HashMap(clusterNames.length, 1);
      
      int clusterCount = clusterNames.length;

      for(int clusterIdx = 0; clusterIdx < clusterCount; clusterIdx++)
      {
         XMLData clusterEntryData = engineManager_.getFaultToleranceClusterProperties(
            UserTicket.getSystemTicket(), 
            clusterNames[clusterIdx]);

         ELTEngineProxyCluster cluster = new ELTEngineProxyCluster(this, clusterEntryData);

         // put() returns the previous value, which detects a duplicate cluster name in one step.
         ELTEngineProxyCluster otherCluster =
            (ELTEngineProxyCluster) clustersByClusterName_.put(
               cluster.getClusterName(),
               cluster);

         if(null != otherCluster)
         {
            String errMsg = 
            	"It is not permitted to have more than one " + "FaultToleranceCluster" + " with the name '" +
            	cluster.getClusterName() + "'.";
            	
            throw new IllegalStateException(errMsg);
         }

         ISizedIterator proxyEntryIt = clusterEntryData.getDocumentPartsByTagName("EngineProxy");

         // A cluster with no EngineProxy entries is a fatal configuration error.
         if(0 == proxyEntryIt.size())
         {
            String errMsg = 
                "FaultToleranceCluster '" + cluster.getClusterName() + "' MUST have at least one " +
                "EngineProxy" + " entry." + clusterEntryData.toString();
            
            throw new IllegalStateException(errMsg);
         }

         while(proxyEntryIt.hasNext())
         {
            XMLData proxyEntryData = (XMLData) proxyEntryIt.next();
            String proxyName = proxyEntryData.getAttributeStringValue("name");
            // Read without a default; each member with rank 0 is passed to setDefaultActiveProxy()
            // in document order.
            int rank = proxyEntryData.getAttributeIntValue("rank");

            if(name_.equals(proxyName))
            {
               clusterName_ = cluster.getClusterName();
            }

            if(0 == rank)
            {
               cluster.setDefaultActiveProxy(proxyName);
            }

            if(null == outwardAdaptersByProxyName_)
            {
               // Sized for ten members per cluster before the first resize.
               outwardAdaptersByProxyName_ = new HashMap(clusterNames.length * 10, 1);
            }

            // A proxy listed in two clusters is detected by put() returning the other cluster.
            otherCluster = (ELTEngineProxyCluster) outwardAdaptersByProxyName_.put(proxyName, cluster);

            if(null != otherCluster)
            {
               String errMsg = 
            	  "EngineProxy" + " '" + proxyName + "' is not permitted to belong to " +
                  "FaultToleranceCluster" + "s '" +
                  cluster.getClusterName() + "' AND '" +
                  otherCluster.getClusterName() + "'.";
               
               throw new IllegalStateException(errMsg);
            }
         }
      }
   }

   /**
    * Creates or reuses outward adapters for every engine in this proxy's RemoteEngineList and
    * routes that engine's connections to the adapter or to the cluster it belongs to. Non-cluster
    * adapters no longer used are removed at the end, and cluster entries are kept.
    */
   private void initializeOutwardEngineProxyAdapters()
   {
       // Created on the first call only, sized from the connection map built by parseConfig(),
       // which therefore has to run first.
       if(null == adaptersByConnectionName_)
      {
         // TODO - Consider what additional sizing should be applied.
         adaptersByConnectionName_ = new HashMap(engineNamesByConnectionName_.size(), 1);
      }

      XMLData thisProxyConfig = getProxyConfig();
      XMLData proxyRemoteEngineList = thisProxyConfig.getDocumentPart("RemoteEngineList", false);


      // Without a RemoteEngineList, every non-cluster outward adapter is removed and uninitialized
      // and no connection is routed outward.
      if(proxyRemoteEngineList == null && null != outwardAdaptersByProxyName_ )
      {
    	  IELTEngineAdapter outwardAdapter = null;

    	  for(Iterator outwardAdapters = outwardAdaptersByProxyName_.values().iterator();
    	  outwardAdapters.hasNext();)
    	  {
    		  outwardAdapter = (IELTEngineAdapter) outwardAdapters.next();
    	  }

    	  // delete all non-clustered outward adapters

    	  Object proxy = null;
    	  ArrayList outwardAdaptersToRemove = new ArrayList();

    	  for(Iterator proxyNames = outwardAdaptersByProxyName_.keySet().iterator();
    	  proxyNames.hasNext();)
    	  {    		 
    		  proxy = proxyNames.next();
    		  if(!(outwardAdaptersByProxyName_.get(proxy) instanceof ELTEngineProxyCluster))
    		  {
    			  outwardAdaptersToRemove.add(proxy);
    		  }
    	  }

    	  //we can't modify outwardAdaptersByProxyName_ map by using
    	  //iterator on it, so store elements for deletion in temporary list

    	  for(Iterator outwardAdaptersToRemoveIt = outwardAdaptersToRemove.iterator();
    	  outwardAdaptersToRemoveIt.hasNext();)
    	  {
    		  // delete outward adapter reference from "global" map and release it
    		  Object proxyName = outwardAdaptersToRemoveIt.next();
    		  // Each removed entry is uninitialized once it has left the map.
    		  ELTOutwardEngineAdapterBase adapter = (ELTOutwardEngineAdapterBase) outwardAdaptersByProxyName_.remove(proxyName);
    		  adapter.uninitialize();
    	  }
    	  return;
      }
      if(proxyRemoteEngineList != null )
      {
          ISizedIterator remoteEngineListIt =
                 proxyRemoteEngineList.getDocumentPartsByTagName("Engine");

	      if(null == outwardAdaptersByProxyName_)
	      {
	         outwardAdaptersByProxyName_ = new HashMap(remoteEngineListIt.size(), 1);
	      }
	
	      Object[] remoteProxiesToDelete;
	      // Snapshot of the proxies known before this pass; names not seen again in
	      // newRemoteProxies are removed afterwards. Example: old {P1, P2} and new {P2, P3} remove
	      // P1's entry unless P1 maps to a cluster.
	      Object[] oldRemoteProxies = outwardAdaptersByProxyName_.keySet().toArray(); 
	      ArrayList newRemoteProxies = new ArrayList(); 
	               
	      while(remoteEngineListIt.hasNext() == true)
	      {
	         XMLData remoteEngineListEntryData = (XMLData) remoteEngineListIt.next();
	         String remoteEngineToReachByProxy =
	            remoteEngineListEntryData.getAttributeStringValue("name");
	
	         XMLData engineData = engineManager_.getEngineProperties(
	                                UserTicket.getSystemTicket(), 
	                                remoteEngineToReachByProxy);
	         
	         // Every remote engine must exist in the engine manager's EngineList, otherwise
	         // configuration stops here.
	         if(engineData == null)
	         {
	        	String errMsg = 
	        		"EngineProxy '" + name_ + "' has a configuration error in it's " +
	        		"RemoteEngineList" + " because it includes an UNKNOWN " +
	        		"Engine" + " '" + remoteEngineToReachByProxy + "'";
	        		            
	            throw new IllegalStateException(errMsg);
	         }
	                	         
	         // With proxyName the entry names its gateway proxy; without it, every other proxy is
	         // searched for one that lists the engine locally.
	         String remoteProxyName =
	            remoteEngineListEntryData.getAttributeStringValue("proxyName", null);
	
	         XMLData remoteProxyConfigData = null;
	         ELTEngineProxyCluster cluster = null;
	         IELTEngineAdapter adapter = null;
	
	
	         if(remoteProxyName != null)
	         {
	            remoteProxyConfigData = engineManager_.getEngineProxyProperties(
	               UserTicket.getSystemTicket(), 
	               remoteProxyName);
	            
	            if(remoteProxyConfigData == null)
	            {
	            	String errMsg = 
	            		"EngineProxy '" + name_ + "' cannot access remote " +
	            		"Engine" + " '" + remoteEngineToReachByProxy + "' because it is misconfigured to go through an UNKNOWN " +
	            		"proxyName" + " = '" + remoteProxyName + "'";
	            	   
	            	throw new IllegalStateException(errMsg);
	            }

         	    String proxyToReplicate;
	          	// Follows proxyToReplicate links until a configuration without one is found, so
	          	// adapter settings come from the last proxy in the chain while the adapter keeps
	          	// remoteProxyName. Example: if P1 replicates P2 and P2 replicates nothing, P2's
	          	// configuration is used for P1.
	          	do
	          	{
	          	    proxyToReplicate = remoteProxyConfigData.getAttributeStringValue(
	          	                            "proxyToReplicate", null);

	          	    if(null != proxyToReplicate)
	          	    { 
	          	        remoteProxyConfigData = engineManager_.getEngineProxyProperties(
	          	                                       UserTicket.getSystemTicket(), 
	          	                                       proxyToReplicate);
	          	        
                        if(null == remoteProxyConfigData)
                        {
                            String errMsg = 
                                "EngineProxy '" + name_ + "' cannot access remote " +
                                "Engine" + " '" + remoteEngineToReachByProxy + "' because the " +
                                "EngineProxy" + " '" + remoteProxyName + 
                                "' it is accessed through is configured to replicate the non-existent " +
                                "EngineProxy" + " '" + proxyToReplicate + "'.";

                            throw new IllegalStateException(errMsg);    
                        }
	          	    } 
	          	}while(null != proxyToReplicate);

	            Object obj = outwardAdaptersByProxyName_.get(remoteProxyName);
	

	            // A proxy that belongs to a cluster maps to the cluster; when the cluster has no
	            // adapter under that name yet, one is created below and added to the cluster.
	            if(obj instanceof ELTEngineProxyCluster)
	            {
	            	// Uses FaultToleranceCluster notation to access remote Engine  
	            	
	            	cluster = (ELTEngineProxyCluster) obj;
	                adapter = cluster.getAdapterWithName(remoteProxyName);	
	            }
	            else if(null != obj)
	            {	            	
	            	// Uses simple point-to-point notation to access remote Engine
	            	
	                if(newRemoteProxies.contains(remoteProxyName) == false)
	                {
	                    newRemoteProxies.add(remoteProxyName);   
	                }
	            	
	                adapter = (IELTEngineAdapter) obj;                
	            }

	            if(null == adapter)
	            {	          
                    // createOutwardAdapter() returns null when reflective construction fails,
                    // which is turned into a fatal configuration error here.
                    adapter = createOutwardAdapter(
                               remoteProxyName,
                               remoteProxyConfigData,
                               remoteEngineListEntryData);
	            	
                    if(null == adapter)
                    {
                       String errMsg = 
                            "EngineProxy '" + name_ + "' cannot access remote " +
                            "Engine" + " '" + remoteEngineToReachByProxy + "'" +
                            " because it is unable to create an outward adapter to " +
                               "proxyName" + " '" + remoteProxyName + "'";

                       throw new IllegalStateException(errMsg);
                    }

                    // A new proxy gets its own map entry, while a cluster member is added to the
                    // cluster and the map keeps pointing at the cluster.
                    if(null == obj)
                    {                     
                        outwardAdaptersByProxyName_.put(remoteProxyName, adapter);
                        
                        if(newRemoteProxies.contains(remoteProxyName) == false)
                        {
                            newRemoteProxies.add(remoteProxyName);   
                        }
                    }
                    else
                    {
                        cluster.addAdapter(adapter);
                        
                        if(newRemoteProxies.contains(remoteProxyName) == false)
                        {
                            newRemoteProxies.add(remoteProxyName);   
                        }
                    }	                
	            }
	         }
	         else
	         {
	            // No proxyName, so all proxies are searched. cluster and adapter keep their values
	            // across this loop so a second, conflicting route to the engine is detected.
	            String[] proxyNames = engineManager_.getEngineProxyNameList(UserTicket.getSystemTicket());
	            boolean adapterWasCreated = false;
	            int proxyCount = proxyNames.length;
	
	            for(int proxyIdx = 0; proxyIdx < proxyCount; proxyIdx++)
	            {
	               remoteProxyName = proxyNames[proxyIdx];
	               XMLData proxyConfigData = engineManager_.getEngineProxyProperties(
	                  UserTicket.getSystemTicket(), 
	                  remoteProxyName);
	
	               // Skips this proxy itself, matched by configuration node or by name.
	               if(proxyConfigData.getDocumentRoot() == thisProxyConfig.getDocumentRoot())
	               {
	                  continue;
	               }
	   
	               if(name_.equals(remoteProxyName))
	               {
	                  continue;
	               }

           	       String proxyToReplicate;
	           	   do
	           	   {
	           	       proxyToReplicate = proxyConfigData.getAttributeStringValue(
	           	                                "proxyToReplicate", null);

	           	       if(null != proxyToReplicate)
	                   { 
	           	           proxyConfigData = engineManager_.getEngineProxyProperties(
	           	                                       UserTicket.getSystemTicket(), 
                                                           proxyToReplicate);	
		          	        
	                       if(null == proxyConfigData)
	                       {
	                           String errMsg = 
	                               "EngineProxy '" + name_ + "' cannot access remote " +
	                               "Engine" + " '" + remoteEngineToReachByProxy + "' because the " +
	                               "EngineProxy" + " '" + remoteProxyName + 
	                               "' it is accessed through is configured to replicate the non-existent " +
	                               "EngineProxy" + " '" + proxyToReplicate + "'.";
	                           throw new IllegalStateException(errMsg);                        
	                       }
	                   } 
	           	    }while(null != proxyToReplicate);
	
	               // only proxies listing the engine as local can serve it
	               if(null == getEngineConfigData(proxyConfigData, "LocalEngineList", remoteEngineToReachByProxy))
	               {
	                  continue;
	               }
	
	               Object obj = outwardAdaptersByProxyName_.get(remoteProxyName);
	               
	               if(obj instanceof ELTEngineProxyCluster)
	               {
	                  // Two different clusters serving the same engine is a fatal conflict; the
	                  // same cluster found through two of its members is allowed.
	                  if((null != cluster) && (cluster != obj))
	                  {
	                	  ELTEngineProxyCluster otherCluster = (ELTEngineProxyCluster)obj;
		                  String errMsg = 
		                	  "EngineProxy '" + name_ + "' is not permitted to access " + "Engine" +
		                	  " '" + remoteEngineToReachByProxy + "' through " +
		                      "FaultToleranceCluster" + " '" +
		                      cluster.getClusterName() + "' AND '" +
		                      otherCluster.getClusterName() + "'.";
		                               
		                  throw new IllegalStateException(errMsg);
	                  }
	                  
	                  cluster = (ELTEngineProxyCluster) obj;
	                  adapter = cluster.getAdapterWithName(remoteProxyName);
	                  
                      if(newRemoteProxies.contains(remoteProxyName) == false)
                      {
                          newRemoteProxies.add(remoteProxyName);   
                      }
	               }
	               else if(null != obj)
	               {
	                  IELTEngineAdapter otherAdapter;
	
	                  // A non-clustered proxy cannot serve an engine already reached through a
	                  // cluster; that combination is fatal.
	                  if(null != cluster)
	                  {
	                     otherAdapter = (IELTEngineAdapter) obj;
	
	                     String errMsg = 
	                    	 "EngineProxy '" + name_ + "' is not permitted to access " + "Engine" +
	                         " '" + remoteEngineToReachByProxy + "' through NON-CLUSTERED " +
	                         "EngineProxy" + " '" +
	                         otherAdapter.getComponentName() + "' AND " +
	                         "FaultToleranceCluster" + " '" +
	                         cluster.getClusterName() + "'.";
	
	                     throw new IllegalStateException(errMsg);
	                  }
	
	                  // Nor can two non-clustered proxies serve the same engine; the second one
	                  // found raises this error.
	                  if(null != adapter)
	                  {
	                     otherAdapter = (IELTEngineAdapter) obj;
	
	                     String errMsg = 
	                    	 "EngineProxy '" + name_ + "' is not permitted to access " + "Engine" +
	                         " '" + remoteEngineToReachByProxy + "' through NON-CLUSTERED " +
	                         "EngineProxy" + "s '" +
	                         otherAdapter.getComponentName() + "' AND '" +
	                         adapter.getComponentName() + "'.";
	                                                  
	                     throw new IllegalStateException(errMsg);
	                  }
	
	                  adapter = (IELTEngineAdapter) obj;
		              
                      if(newRemoteProxies.contains(remoteProxyName) == false)
                      {
                          newRemoteProxies.add(remoteProxyName);   
                      }
	               }
	               else
	               {
	                  // With no map entry, an adapter is created below, replacing any adapter
	                  // found for an earlier proxy in this loop.
	                  adapter = null;
	               }
	
	               if(null == adapter)
	               {
	                  adapter = createOutwardAdapter(
	                     remoteProxyName,
	                     proxyConfigData,
	                     remoteEngineListEntryData);	                  
	                  
	                  if(null == adapter)
	                  {
	                     String errMsg = 
	                     "EngineProxy '" + name_ + "' cannot access remote " +
                         "Engine" + " '" + remoteEngineToReachByProxy + "'" +
	                     " because it is unable to create an outward adapter to " +
	                        "proxyName" + " '" + remoteProxyName + "'";
	
	                     throw new IllegalStateException(errMsg);
	                  }
	
	                  if(null == obj)
	                  {                     
	                     outwardAdaptersByProxyName_.put(remoteProxyName, adapter);
	                     
	                      if(newRemoteProxies.contains(remoteProxyName) == false)
	                      {
	                          newRemoteProxies.add(remoteProxyName);   
	                      }
	                  }
	                  else
	                  {
	                     cluster.addAdapter(adapter);
	                     
	                      if(newRemoteProxies.contains(remoteProxyName) == false)
	                      {
	                          newRemoteProxies.add(remoteProxyName);   
	                      }
	                  }
	               }
	
	               // Records whether any proxy could serve the engine; once true it stays true for
	               // the rest of the loop.
	               if(false == adapterWasCreated)
	               {
	                  adapterWasCreated = (null != adapter);
	               }
	            }
	
	            // No serving proxy is logged rather than thrown, and the engine's connections get
	            // no outward route.
	            if(false == adapterWasCreated)
	            {
	            	ELTSystem.getLogFacility().error().write(
	            			0,
	            			new Object[] {"EngineProxy", " '", name_, "' cannot access remote ", "Engine",
	            			" '", remoteEngineToReachByProxy, "' because NO ", "EngineProxy", " has '",
	            			remoteEngineToReachByProxy, "' listed in it's ", "LocalEngineList"});

	            	continue;
	            }         
	         }
	
	         // Connections are routed to the cluster when one was found, otherwise to the single
	         // adapter; the cluster picks its active member per call in getEngineAdapter().
	         ISizedIterator connIt = engineData.getDocumentPartsByTagName("AssociatedConnection");
	
	         while(connIt.hasNext() == true)
	         {
	            XMLData associatedConnection = (XMLData) connIt.next();
	            String connectionName = associatedConnection.getAttributeStringValue("name");
	
	            if(null != cluster)
	            {
	               adaptersByConnectionName_.put(connectionName, cluster);
	               ELTSystem.getLogFacility().debug().write(2, new Object[] {
	            		   "EngineProxy", " '", name_, "' will access ", "Connection", " '",  connectionName,
	                       "' thru ", "FaultToleranceCluster", " '", cluster.getClusterName(), "'"});
	            }
	            else if(null != adapter)
	            {
	               adaptersByConnectionName_.put(connectionName, adapter);
	               ELTSystem.getLogFacility().debug().write(2, new Object[] {
	                  "EngineProxy", " '", name_, "' will access ", "Connection", " '", connectionName,
	                  "' thru remote ", "EngineProxy", " '", adapter.getComponentName(), "'"});
	            }
	         }
	      }
	      // Old proxy names minus those used in this pass.
	      remoteProxiesToDelete = UtilityFunctions.excludeFromArray(oldRemoteProxies, newRemoteProxies.toArray());
	      
	      int icount = remoteProxiesToDelete.length;
	      
	      for(int i = 0; i < icount ; i++)
	      {
             Object obj = outwardAdaptersByProxyName_.get(remoteProxiesToDelete[i]);

             if(obj instanceof ELTEngineProxyCluster)
             {            	 
                 // Clusters are kept since a cluster holds several connection routes
                 ELTEngineProxyCluster cluster = (ELTEngineProxyCluster) obj;
              }
              else
              {            	  
                  // Removes the map entry of a non-cluster proxy that no remote engine uses any
                  // more.
                  outwardAdaptersByProxyName_.remove(remoteProxiesToDelete[i]);
             }
	      }
      }
   }

   /**
    * Builds an outward adapter configuration in layers and instantiates the RMI implementation
    * reflectively. Later layers override earlier ones: base config, the remote proxy's
    * InwardAdapter of the same kind, the RemoteEngineList entry's attributes, and finally the name
    * set to the remote proxy.
    */
   private final IELTEngineAdapter createOutwardAdapter(
                                      String remoteProxyName,
                                      XMLData remoteProxyConfigData,
                                      XMLData remoteEngineListEntryData)
   {
      ELTOutwardEngineAdapterBase adapter = null;

      // kind defaults to the process default object middleware; only "RMI" is supported, and
      // anything else ends in BadConfigInfoException.
      String outwardAdapterKind = remoteEngineListEntryData.getAttributeStringValue("kind",
                                                 GlobalSystem.getDefaultObjectMiddleware());
      
      // by priority configuration from engine properties
      XMLData objectMiddleware = (outwardAdapterConfig_ != null)?outwardAdapterConfig_:GlobalSystem.getObjectMiddleware(outwardAdapterKind);
      
      XMLData outwardAdapterConfigData;
      
      if(null != objectMiddleware)
      {
         // Cloned so the per-adapter changes below do not alter the shared bootstrap or global
         // middleware configuration.
         outwardAdapterConfigData = (XMLData) objectMiddleware.clone();
      }
      else
      {
         // create a default OutwardAdapter configuration based only on the kind
         outwardAdapterConfigData = XMLData.valueOf(
           "<?xml version=\"1.0\"?>\n" +
           "<OutwardAdapter/>");

         outwardAdapterConfigData.setAttributeValue("kind", outwardAdapterKind);
      }

      // merge the remote proxy's InwardAdapter configuration into the OutwardAdapter configuration
      XMLData inwardAdapterList = remoteProxyConfigData.getDocumentPart("InwardAdapterList", false);
      XMLData inwardAdapterConfigData = null;
      
      // A remote proxy without an InwardAdapter of this kind leaves the base configuration
      // unchanged.
      if(inwardAdapterList != null)
      {
          inwardAdapterConfigData = inwardAdapterList.getDocumentPart(
                                       new XMLDataPathElement("InwardAdapter", "kind", outwardAdapterKind), 
                                       false);
          
          if(inwardAdapterConfigData != null)
          {
             outwardAdapterConfigData.copyData(inwardAdapterConfigData);
          }
      }

      if(remoteEngineListEntryData != null)
      {
         // Attributes on the RemoteEngineList entry override attributes of the same name from
         // earlier layers.
         outwardAdapterConfigData.copyAttributes(remoteEngineListEntryData);
      }

      // Set last, so the adapter is named after the remote proxy whatever the earlier layers said.
      outwardAdapterConfigData.setAttributeValue("name", remoteProxyName);

      String adapterType = null;

      if(outwardAdapterKind.equals("RMI"))
      {
         // TODO - Move middleware adapters out of the engine and register their delegates.
         adapterType = "com.zalrizo.eltrader.engine.rmi.ELTRmiOutwardEngineAdapter";

         try
         {
            // Loaded by name at run time; the class must have a public constructor taking a String
            // and an XMLData.
            Class eventClass = Class.forName(adapterType);
            Constructor constructor = eventClass.getConstructor(
               new Class[] { String.class, XMLData.class });

            adapter = (ELTOutwardEngineAdapterBase) constructor.newInstance(
               new Object[] {remoteProxyName, outwardAdapterConfigData});
      
            // Every outward adapter shares this proxy's async callback proxy and is told this
            // proxy's name.
            adapter.setAsyncCallbackListenerProxy(asyncCallbackListenerProxy_, name_);

            // With on-demand broker connections, a link to the remote proxy's event broker is
            // opened now; the topic connection is cast to ESConnection for that.
            if(ELTSystem.defineEventBrokerConnectionsOnDemand())
            {
                ESConnection esConnection = (ESConnection) ELTSystem.getTopicConnection();
                esConnection.getEventBroker().connectToAdjacentEventBroker(remoteProxyName);
            }

            ELTSystem.getLogFacility().debug().write(2, new Object[] {
               "EngineProxy", " '", name_, "' created an outward adapter to access ", "EngineProxy",
               " '", remoteProxyName, "'"});
         }
         catch(ClassNotFoundException ex)
         {
            // Any reflective or JMS failure is logged and null is returned, which the callers turn
            // into an IllegalStateException.
            ELTSystem.getLogFacility().error().write(ex);
         }
         catch(NoSuchMethodException ex)
         {
            ELTSystem.getLogFacility().error().write(ex);
         }
         catch(IllegalAccessException ex)
         {
            ELTSystem.getLogFacility().error().write(ex);
         }
         catch(InstantiationException ex)
         {
            ELTSystem.getLogFacility().error().write(ex);
         }
         catch(InvocationTargetException ex)
         {
            ELTSystem.getLogFacility().error().write(ex);
         }
         catch(JMSException ex)
         {
            ELTSystem.getLogFacility().error().write(ex);
         }

         return adapter;
      }
      
      // Any kind other than RMI reaches this point.
      String errMsg = "EngineProxy '" + name_ + "' does not support " 
    	  			   + outwardAdapterKind + " type adapters";
      throw new BadConfigInfoException(errMsg);
   }

   private final ELTInprocessEngineAdapter createInprocessEngine(XMLData engineData)
   {
        // The adapter is bound to this proxy and to the engine's EngineList properties.
        return(new ELTInprocessEngineAdapter(this, engineData));
   }

   /**
    * Inward configuration is the global middleware config for the kind, or a bare InwardAdapter
    * element with that kind, overlaid with this proxy's own InwardAdapter entry of the same kind.
    */
   private final Object createInwardAdapter(String inwardAdapterKind)
   {
      XMLData inwardAdapterConfigData;
      XMLData objectMiddleware = GlobalSystem.getObjectMiddleware(inwardAdapterKind);
      
      if(null != objectMiddleware)
      {
         // Cloned so the overlay and the name default set later do not change the global
         // middleware configuration.
         inwardAdapterConfigData = (XMLData) objectMiddleware.clone();
      }
      else
      {
         // create a default InwardAdapter configuration based only on the kind
         inwardAdapterConfigData = XMLData.valueOf(
           "<?xml version=\"1.0\"?>\n" +
           "<InwardAdapter/>");

         inwardAdapterConfigData.setAttributeValue("kind", inwardAdapterKind);
      }

      XMLData thisProxyConfig = engineManager_.getEngineProxyProperties(UserTicket.getSystemTicket(), name_);

      XMLData inwardAdapterList = thisProxyConfig.getDocumentPart("InwardAdapterList", false);
      
      if(inwardAdapterList != null)
      {
          XMLData proxyListedInwardAdapterConfigData = inwardAdapterList.getDocumentPart(
                                                            new XMLDataPathElement("InwardAdapter", "kind", inwardAdapterKind),
                                                            false);

          // allow overrides for name
          if(proxyListedInwardAdapterConfigData != null)
          {
             inwardAdapterConfigData.copyData(proxyListedInwardAdapterConfigData);
          }
      }

      return createInwardAdapter(inwardAdapterKind, inwardAdapterConfigData);
   }

   private final Object createInwardAdapter(String inwardAdapterKind, XMLData inwardAdapterConfigData)
   {
      // A configuration without a name attribute takes this proxy's name.
      if(!inwardAdapterConfigData.isAttributeSet("name"))
      {
         inwardAdapterConfigData.setAttributeValue("name", name_);
      }
      
      String adapterType = null;

      // Only RMI is supported; the inward RMI class needs a public constructor taking an
      // ELTEngineProxy and an XMLData.
      if(inwardAdapterKind.equals("RMI"))
      {
          // TODO - Move middleware adapters out of the engine and register their delegates.
          adapterType = "com.zalrizo.eltrader.engine.rmi.ELTRmiInwardEngineAdapter";

          Object adapter = null;

          try
          {
              Class eventClass = Class.forName(adapterType);
              
              Constructor constructor = eventClass.getConstructor(
                                                   new Class[] { ELTEngineProxy.class, XMLData.class });

              adapter = constructor.newInstance(new Object[] { this, inwardAdapterConfigData});
              // Registered only after construction succeeds, so a failed kind is tried again on
              // the next initInwardAdapters() call.
              inwardAdaptersByKind_.put(inwardAdapterKind, adapter);

              ELTSystem.getLogFacility().debug().write(2, new Object[] {
                  "EngineProxy", " '",  name_, "' has created an inward adapter of ", "kind",
                  "='", inwardAdapterKind, "'."});
          }
          catch(ClassNotFoundException ex)
          {
              ELTSystem.getLogFacility().error().write(ex);
          }
          catch(NoSuchMethodException ex)
          {
              ELTSystem.getLogFacility().error().write(ex);
          }
          catch(InvocationTargetException ex)
          {
              ELTSystem.getLogFacility().error().write(ex);
          }
          catch(IllegalAccessException ex)
          {
              ELTSystem.getLogFacility().error().write(ex);
          }
          catch(InstantiationException ex)
          {
              ELTSystem.getLogFacility().error().write(ex);
          }
          catch(Exception ex)
          {
              // This final catch also absorbs runtime exceptions, so inward adapter failures do
              // not abort configuration; the method then returns null.
              ELTSystem.getLogFacility().error().write(ex);
          }

          return adapter;
      }
      
      String errMsg = "EngineProxy '" + name_ + "' does not support '"
      			      + inwardAdapterKind + "' type inward middleware adapters";
      throw new BadConfigInfoException(errMsg);
   }
   
   /**
    * Turns the connectionNames attribute into concrete connection names, working from the last
    * entry to the first. "*" alone means all names; a single "*" inside a pattern matches by
    * prefix and suffix; plain names must be configured.
    */
   private final String[] getRequestedConnectionNames(XMLData listenerProperties)
       throws ELTInvalidConfigPropertiesException            
   {
      String[] connectionStrNames = listenerProperties.getAttributeArrayValue(
                                            "connectionNames", true);

      // A missing or empty connectionNames attribute ends in the no-connections exception at the
      // bottom of the method.
      if(null != connectionStrNames && 0 != connectionStrNames.length)
      {
    	 Map allConnectionNames = getAllConnectionNames();
         // Matches are keyed by name, so a connection matched by two patterns appears once in the
         // result.
         Map expandedConnectionNames = new HashMap(getAllConnectionNames().size(), 1);
         boolean copyMapToArray = false;
         
         for(int i = connectionStrNames.length - 1; 0 <= i; --i)
         {
             // An empty entry forces the map-based result, which leaves the empty entry out.
             if(null != connectionStrNames[i] && 0 != connectionStrNames[i].length())
             {
                // provide a default catchall which subscribes to all local connections
                if(connectionStrNames[i].equals("*"))
                {
                    connectionStrNames = (String[]) allConnectionNames.values().toArray(
                                                          new String[allConnectionNames.size()]);

                    // The all-names array replaces everything, including names already gathered,
                    // and the loop stops, so entries earlier in the list are not examined.
                    copyMapToArray = false;
                    break;
                }
                else
                {
                   int wildCardIndex;
                   
                   // Only the first "*" splits the pattern. Example: "AB*Z" gives prefix "AB" and
                   // suffix "Z", matching "ABCZ" but not "ABC"; "AB*" has no suffix and "*Z" no
                   // prefix.
                   if(-1 != (wildCardIndex = connectionStrNames[i].indexOf("*")))
                   {
                      String startStr;
                      
                      if(0 != wildCardIndex)
                      {
                         startStr = connectionStrNames[i].substring(0, wildCardIndex);
                      }
                      else
                      {
                         startStr = null;
                      }

                      String endStr;
                      
                      if(wildCardIndex < connectionStrNames[i].length() - 1)
                      {
                         endStr = connectionStrNames[i].substring(wildCardIndex + 1);
                      }
                      else
                      {
                         endStr = null;
                      }
                      
                      for(Iterator it = allConnectionNames.values().iterator(); it.hasNext(); )
                      {
                         String connectionName = (String) it.next();

                         if((null == startStr || connectionName.startsWith(startStr)) &&
                            (null == endStr || connectionName.endsWith(endStr)))
                         {
                            expandedConnectionNames.put(connectionName, connectionName);
                         }
                      }
                      
                      // Once a pattern, an unknown name or an empty entry is seen, the map-based
                      // result replaces the input array.
                      copyMapToArray = true;
                   }
                   else if(allConnectionNames.containsKey(connectionStrNames[i]))
                   {
                      expandedConnectionNames.put(connectionStrNames[i], connectionStrNames[i]);
                   }
                   else
                   {
                      // An unconfigured name is warned about and left out of the result.
                      ELTSystem.getLogFacility().warning().write(this, new Object[] {
                         "Unable to subscribe to connection '", connectionStrNames[i],
                         "' because it is not configured to be accessible by the local engine proxy."});

                      copyMapToArray = true;
                   }
                }
             }
             else
             {
                copyMapToArray = true;
             }
         }
         
         // When every entry was a known plain name, the original array is returned as given,
         // duplicates included.
         if(copyMapToArray)
         {
            connectionStrNames = (String[]) expandedConnectionNames.values().toArray(
                                               new String[expandedConnectionNames.size()]);
         }

         return connectionStrNames;
      }
      
      // Reached only when no connection names were given.
      throw ELTInvalidConfigPropertiesException.createNoConnectionsSpecifiedException();
   }

   private final String[] getDestinationNames(XMLData listenerProperties)
       throws ELTInvalidConfigPropertiesException            
   {
       // Resolves requested names first, so wildcard expansion and unknown-name warnings apply
       // here too.
       return getDestinationNames(getRequestedConnectionNames(listenerProperties), listenerProperties);
   }
   
   private final String[] getDestinationNames(String[] connectionStrNames, XMLData listenerProperties)
       throws ELTInvalidConfigPropertiesException            
   {
	   // Builds event-service destination names for the given connections from the
	   // subscribeForAdminMsgs, subscribeForAppMsgs and subscribeForConnInfo flags. Without
	   // subscribeDirectly only connections that use a sending queue are kept; true yields no
	   // destinations; false keeps all of them.
	   String subscribeDirectlyStr = listenerProperties.getAttributeStringValue(
                                         "subscribeDirectly", null);
       
       if(subscribeDirectlyStr == null)
       {
           // only connections using a sending queue publish through the event service
           
           ArrayList newConnectionStrs = new ArrayList(connectionStrNames.length);
           
           for(int i = 0; i < connectionStrNames.length; i++)
           {
               // Connections without a sending queue are left to getDirectSubscribeConnections(),
               // so each connection is served by exactly one of the two paths.
               if(ELTEngineUtil.getUseSendingQueue(new ELTConnectionName(connectionStrNames[i])))
               {
                   newConnectionStrs.add(connectionStrNames[i]);
               }
           }
           
           connectionStrNames  = (String[])newConnectionStrs.toArray(new String[newConnectionStrs.size()]);
       }
       else if(listenerProperties.getAttributeBooleanValue("subscribeDirectly") == true)
       {
           // Direct delivery replaces event-service destinations entirely, so the flags below are
           // not checked in this case.
           return new String[]{};
       }
          
	   boolean includeAppMsgs = listenerProperties.getAttributeBooleanValue(
                                        "subscribeForAppMsgs", false);
       
       boolean includeAdminMsgs = listenerProperties.getAttributeBooleanValue(
                                        "subscribeForAdminMsgs", false);

       boolean includeConnInfo = listenerProperties.getAttributeBooleanValue(
                                        "subscribeForConnInfo", false);
       
       // One destination per connection per enabled event type; with none enabled the request is
       // rejected.
       int multiplier = 0;
       
       if (includeAppMsgs) 
       {
           multiplier++;
       }
       
       if (includeAdminMsgs) 
       {
           multiplier++;
       }

       if (includeConnInfo) 
       {
           multiplier++;
       }
       
       if (multiplier == 0)
       {
           throw ELTInvalidConfigPropertiesException.createNoEventsSpecifiedException();
       }
       
       // Example: three connections with admin and app messages enabled give six names.
       String[] destNames = new String[connectionStrNames.length * multiplier];
       
       Object[] topicArgs = new Object[1];
      
       
       // Connections are walked from last to first while j fills the array from the front, so
       // connections A and B with admin and app give B-admin, B-app, A-admin, A-app.
       for (int i = connectionStrNames.length - 1, j = 0; i >= 0; i--) 
       {
           topicArgs[0] = connectionStrNames[i];
           
           if (includeAdminMsgs) 
           {
               // Names come from the builder registered under newAdminMsg, with the connection
               // name as its single argument; the app and connInfo builders work the same way.
               destNames[j++] = JMSSystem.getDestinationNameBuilderManager()
                   .getDestinationNameBuilder("newAdminMsg")
                   .buildDestinationName(topicArgs);
           }

           if (includeAppMsgs) 
           {
               destNames[j++] = JMSSystem.getDestinationNameBuilderManager()
                   .getDestinationNameBuilder("newAppMsg")
                   .buildDestinationName(topicArgs);
           }

           if (includeConnInfo) 
           {
               destNames[j++] = JMSSystem.getDestinationNameBuilderManager()
                   .getDestinationNameBuilder("connInfo")
                   .buildDestinationName(topicArgs);
           }
       }

       return destNames;
   }


   /**
    * Complement of the getDestinationNames() rule: without subscribeDirectly, the requested
    * connections that do not use a sending queue; with false, none; with true, all requested
    * names.
    */
   private final String[] getDirectSubscribeConnections(XMLData listenerProperties) throws ELTInvalidConfigPropertiesException
   {
      String[] retVal = getRequestedConnectionNames(listenerProperties);
       
      String subscribeDirectlyStr = listenerProperties.getAttributeStringValue(
                                         "subscribeDirectly", null);
      
      if(subscribeDirectlyStr == null)
      {
          ArrayList newConnectionStrs = new ArrayList(retVal.length);
          
          for(int i = 0; i < retVal.length; i++)
          {
              // Kept when the connection publishes without a sending queue, the opposite test to
              // getDestinationNames().
              if(ELTEngineUtil.getUseSendingQueue(new ELTConnectionName(retVal[i])) == false)
              {
                  newConnectionStrs.add(retVal[i]);
              }
          }
          
          retVal = (String[])newConnectionStrs.toArray(new String[newConnectionStrs.size()]);
      }
      else if(listenerProperties.getAttributeBooleanValue("subscribeDirectly") == false)
      {
          retVal = new String[]{};
      }
       
      return retVal;
   }

   private ELTEngineSubscriber getSubscriber(IEventListener eventListener) throws JMSException
   {
      // Locking the map makes concurrent subscribe() calls for one listener share a single
      // subscriber instance.
      synchronized(subscribers_)
      {
         ELTEngineSubscriber subscriber = (ELTEngineSubscriber) subscribers_.get(eventListener);

         if(null == subscriber)
         {
            subscriber = new ELTEngineSubscriber(eventListener);
            subscribers_.put(eventListener, subscriber);
         }

         return subscriber;
      }
   }

   private static final XMLData getEngineConfigData(XMLData configData,
                                                    String engineListTag,
                                                    String engineName)
   {
      // Returns null when either the list or a matching Engine entry is missing.
      XMLData engineList = configData.getDocumentPart(engineListTag, false);
      XMLData engineData = null;
      
      if(engineList != null)
      {
          engineData = engineList.getDocumentPart(
                            new XMLDataPathElement("Engine", "name", engineName), false);
      }
      
      return engineData;
   }
  
   /**
    * Returns default message log facility of proxy
    */
   synchronized IELTMessageLogFacility getDefaultLogFacility()
   {
      return ELTLogFacilityUtil.getDefaultLogFacility();
   }

   public String getEngineName(ELTConnectionName connectionName)
   {
       // Null for connections no engine lists, as filled by parseConfig().
       return (String) engineNamesByConnectionName_.get(connectionName);
   }
   
   
   // returns remote engine proxy name
   public synchronized String getRemoteProxyName(ELTConnectionName connectionName)
   {
       // Returns the active cluster member's name, a plain outward adapter's name, or null for
       // in-process and unknown connections and for clusters without an active member. Unlike
       // getEngineAdapter() it does not check whether the proxy is active.
       Object obj = adaptersByConnectionName_.get(connectionName);
       
       if(obj instanceof ELTEngineProxyCluster)
       {
           ELTEngineProxyCluster cluster = (ELTEngineProxyCluster) obj;
           IELTEngineAdapter adapter = cluster.getActiveProxyAdapter();
           
           return (null == adapter?null:adapter.getComponentName());
       }
       else if(null != obj &&
               false ==(obj instanceof ELTInprocessEngineAdapter))
       {
           IELTEngineAdapter adapter = (IELTEngineAdapter) obj;
           return adapter.getComponentName();
       }
       return null;
   }
   
   public boolean isConnectionAcceptingMessages(ELTConnectionName connectionName)
   {
       // A connection accepts messages when it is connected or configured to release pending
       // messages on connect; the second check runs only when the first is false.
       try
       {
           // A connection accepts messages when it is connected, or when
           // pending messages are released on connect
           
           return isConnected(UserTicket.getSystemTicket(), connectionName) || 
                  doReleasePendingMessagesOnConnect(connectionName);
       }
       catch(ELTConnectionUnavailableException cue)
       {
    	   // An unavailable connection quietly counts as not accepting.
    	   return false;
       }
       catch(Exception ex)
       {
    	  // Any other failure, such as an unknown connection or an inactive proxy, also counts as
    	  // not accepting, with a stack trace and a warning.
    	  ex.printStackTrace();
          ELTSystem.getLogFacility().warning().write("Illegal connection name: " + connectionName);
          return false;          
       }
   }
   
   public ELTConnectionName[] getConnectionsAcceptingMessages(ELTConnectionName[] connectionNames)
   {
      // Keeps input order and skips connections that do not accept messages; an empty input gives
      // an empty array.
      List namesList = new ArrayList();
      
      for(int i = 0; i < connectionNames.length; i++)
      {
         if(isConnectionAcceptingMessages(connectionNames[i]) == true)
         {
            namesList.add(connectionNames[i]);
         }
      }
      
      return (ELTConnectionName[])namesList.toArray(new ELTConnectionName[0]);
   }


    
   public void putOnHold(UserTicket userTicket, ELTConnectionName connectionName, String reason)
      throws ELTConnectionUnknownException,
             ELTConnectionUnavailableException,
             SecurityException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "putOnHold() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      // Forwards the hold request and its reason to the adapter.
      adapter.putOnHold(userTicket, connectionName, reason);
   }
   
   public boolean setStandbyMode(UserTicket userTicket, ELTConnectionName connectionName, boolean newStandbyState)
		   throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "setStandbyMode() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      // The returned flag is whatever the adapter reports for the change.
      return adapter.setStandbyMode(userTicket, connectionName, newStandbyState);
 
   }

   public boolean getStandbyMode(UserTicket userTicket, ELTConnectionName connectionName)
		   throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
   {

      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "getStandbyMode() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      // The current standby flag comes from the adapter serving the connection.
      return adapter.getStandbyMode(userTicket, connectionName);
   }   

   public boolean setMaintenanceMode(UserTicket userTicket, ELTConnectionName connectionName, boolean newMaintenanceState, String reason)
		   throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
   {

      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "setMaintenanceMode() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      // Forwards the new maintenance state and its reason; the boolean result comes from the
      // adapter.
      return adapter.setMaintenanceMode(userTicket, connectionName, newMaintenanceState, reason);
 
   }    

   public boolean isMaintenanceMode(UserTicket userTicket, ELTConnectionName connectionName)
		   throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "getMaintenanceMode() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      // Answered by the adapter; the log text above names getMaintenanceMode.
      return adapter.isMaintenanceMode(userTicket, connectionName);
      
   }

   public String getMaintenanceReason(UserTicket userTicket, ELTConnectionName connectionName)
		   throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "getMaintenanceReason() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      // Returns whatever reason the adapter holds for the connection.
      return adapter.getMaintenanceReason(userTicket, connectionName);
      
   }   
   
   public String getHoldReason(UserTicket userTicket, ELTConnectionName connectionName)
      throws ELTConnectionUnknownException, 
             ELTConnectionUnavailableException, 
             SecurityException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "getHoldReason() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      // Returns whatever hold reason the adapter holds for the connection.
      return adapter.getHoldReason(userTicket, connectionName);
      
   }

   public void removeFromHold(UserTicket userTicket, ELTConnectionName connectionName) 
      throws ELTConnectionUnknownException, 
             ELTConnectionUnavailableException, 
             SecurityException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "removeFromHold() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      
      // Forwards the release request to the adapter serving the connection.
      adapter.removeFromHold(userTicket, connectionName);
   }

   /**
    * Mutes a connection of this process: it keeps its session, and sends no application messages
    * until it is unmuted.
    */
   public void mute(UserTicket userTicket, ELTConnectionName connectionName, String reason)
      throws ELTConnectionUnknownException
   {
      getMutableDispatcher(connectionName).setMuted(true, reason);
   }

   public void unmute(UserTicket userTicket, ELTConnectionName connectionName)
      throws ELTConnectionUnknownException
   {
      // Clears muting and its reason on the local dispatcher; remote and unknown connections are
      // refused as in mute().
      getMutableDispatcher(connectionName).setMuted(false, null);
   }

   /**
    * Only FIX connections of this process can be muted; loopback and remote ones cannot.
    */
   private ELTDispatcher getMutableDispatcher(ELTConnectionName connectionName)
      throws ELTConnectionUnknownException
   {
      // getDispatcher() yields null for connections not served in-process, and null fails the
      // instanceof test, so remote and unknown connections end in the exception below. No
      // inactive-proxy check applies here.
      IELTDispatcher dispatcher = getDispatcher(connectionName);

      if(!(dispatcher instanceof ELTDispatcher))
      {
         throw new ELTConnectionUnknownException(connectionName.getName());
      }
      return (ELTDispatcher) dispatcher;
   }

   public boolean isOnHold(UserTicket userTicket, ELTConnectionName connectionName) 
      throws ELTConnectionUnknownException, 
             ELTConnectionUnavailableException, 
             SecurityException
   {
      IELTEngineAdapter adapter = getEngineAdapter(connectionName);
      
      if(null == adapter)
      {
    	 ELTSystem.getLogFacility().error().write(
        		 0, 
                 "isOnHold() failed for connection " + connectionName);
         throw new ELTConnectionUnknownException(connectionName.getName());
      }

      // The hold flag comes from the adapter.
      return adapter.isOnHold(userTicket, connectionName); 
   }

   final void deactivate()
   {
      // Only a proxy that belongs to a fault tolerance cluster deactivates: its local engines stop
      // and the process reports itself unhealthy. A proxy outside any cluster ignores the call.
      if(null != clusterName_)
      {
         engineManagerListener_.deactivate();
         GlobalSystem.setProcessIsHealthy(false);
      }
   }
   
   protected Map getAllConnectionNames()
   {
   	  // Double-checked lazy initialization: the unsynchronized check skips locking once the cache
   	  // exists, and the inner check keeps two threads from both building it.
   	  if(null == connectionNames_)
      {
   	     synchronized(this)
   	     {
		  	 // When the name list is empty the cache stays null, so each later call repeats the
		  	 // lookup.
		  	 if(null == connectionNames_)
		  	 {
		  	    ELTConnectionName[] connectionNames = getConnectionNameList(GlobalSystem.getUserTicket());
		  	
		  	    if(null != connectionNames &&
		  	       0 != connectionNames.length)
		  	    {
		  	       connectionNames_ = new HashMap(connectionNames.length, 1);
		  	    	
		  	       for(int i = connectionNames.length - 1; 0 <= i; --i)
		  	       {
		  	          connectionNames_.put(connectionNames[i].getName(), connectionNames[i].getName());
		  	       }
		  	    }
		  	 }  	
          }	
   	  }	  	 
      
      return connectionNames_;    
   }
   
   protected final XMLData getProxyConfig()
   {
      // Returns this proxy's configuration or, when it names proxyToReplicate, that proxy's
      // configuration; only one link is followed here, unlike the loops in
      // initializeOutwardEngineProxyAdapters(). Missing configuration at either step is fatal.
      XMLData proxyConfigData = engineManager_.getEngineProxyProperties(UserTicket.getSystemTicket(), name_);
      
      if(null == proxyConfigData)
      {
          String errMsg = "No configuration found for Engine Proxy " + name_;
          throw new IllegalStateException(errMsg);
      }
      
      String proxyToReplicate = proxyConfigData.getAttributeStringValue("proxyToReplicate", null);
      
      // A replicating proxy shares its source's engine lists, router and MQ settings through this
      // method.
      if(null != proxyToReplicate)
      { 
          proxyConfigData = engineManager_.getEngineProxyProperties(
                                  UserTicket.getSystemTicket(), 
                                  proxyToReplicate);
      
          if(null == proxyConfigData)
          {
              String errMsg = "Replication configuration  '" + proxyToReplicate + "' is missed for " +
              			      "EngineProxy" + " '" + name_ + "'.";
              
              throw new IllegalStateException(errMsg);   
          }
      }  
      
      return proxyConfigData;
   }
   
   public IELTDispatcher getDispatcher(ELTConnectionName connectionName)
   {
	   // Looks up by the name string and returns a dispatcher only for in-process connections;
	   // remote, cluster and unknown connections give null, and the proxy's active state is not
	   // checked.
	   Object adapter = adaptersByConnectionName_.get(connectionName.getName());
	   IELTDispatcher retVal = null;
	   
	   if (adapter instanceof ELTInprocessEngineAdapter)
	   {
		  ELTInprocessEngineAdapter inprocessAdapter = (ELTInprocessEngineAdapter)adapter;
		  retVal = inprocessAdapter.getDispatcher(UserTicket.getSystemTicket(), connectionName);   
	   }
	   return retVal;
   }

   /**
    * Control endpoint through which the engine manager activates, deactivates, fails over,
    * reinitializes and queries this proxy. It is registered with the topic method-invocation
    * router twice on its own session, once without a topic and once with the engineProxyController
    * topic; getRef() returns the first registration, which goes into the process info.
    */
   public class EngineManagerListener
   {
      private JMSObjectReference broadCastRef_;
      private JMSObjectReference objRef_;
      private TopicSession session_;

      public EngineManagerListener(TopicConnection connection) throws JMSException
      {
         // A non-transacted, auto-acknowledge session owned by this listener; close() closes it.
         session_ = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);

         // Event-service sessions are given a readable name; sessions from other providers are
         // left as they are.
         if (session_ instanceof ESSession)
         {
             ((ESSession)session_).setName("EngineProxyListener session");
         }
         
         // The topic name comes from the builder registered as engineProxyController, called with
         // no arguments.
         String destName = JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder("engineProxyController").buildDestinationName( (Object[])null );
         Topic topic = session_.createTopic( destName );

         // The registration without a topic is the one getRef() returns.
         objRef_ = ELTSystem.getTopicMethodInvocationRouter().register(this, session_);
         broadCastRef_ = ELTSystem.getTopicMethodInvocationRouter().register(this, session_, topic);
      }

      public final JMSObjectReference getRef()
      {
         return objRef_;
      }

      /**
       * Activation steps: mark active, start the router, call the pre-activation handler, apply
       * cluster primaries, activate local engines, recover client connections, publish each local
       * connection's state, build schedulers and start them with MQ on a daemon thread, call the
       * post handler, start statistics, then release waiters.
       */
      public final void activate(String activationInfo)
      {
         // Locks are taken in the order ELTSystem.class, ELTEngineProxy.class, then the instance;
         // other code that takes more than one of them must keep this order to avoid deadlock.
         synchronized(ELTSystem.class)
         {
            synchronized(ELTEngineProxy.class)
            {
               synchronized(ELTEngineProxy.this)
               {
                  // A second activation while active is ignored with a warning, and waiters are
                  // not signalled again.
                  if(ELTEngineProxy.this.isActive_)
                  {
                     ELTSystem.getLogFacility().warning().write(0, new Object[] {
                        "EngineProxy", " '", ELTEngineProxy.this.name_, "' is ignoring the activation request from the EngineManager because it is already active."});

                     return;
                  }
      
                  // Both flags are set before recovery starts, so getEngineAdapter() accepts the
                  // calls made from within this method.
                  ELTEngineProxy.this.ignoreLocalProxyIsActiveFlag_ = true;
                  ELTEngineProxy.this. isActive_ = true;

                  XMLData engineRouterData = ELTEngineProxy.this.getProxyConfig().getDocumentPart("Router", false);
   
                  // TODO - Consider whether we should deactivate the router if(null == engineRouterData).
                  if(engineRouterData != null)
                  {
                      try
                      {
                          ELTEngineRouter.initialize(engineRouterData);
                      } 
                      catch(Exception ex)
                      {
                          ELTSystem.getLogFacility().error().write(ex);
                          throw new IllegalStateException("Unable to initialize router using config data: " + engineRouterData.stringValue(false));
                      }
                  }
   
                  // The handler is read once here and reused for the post-activation call below.
                  IELTEngineProxyActivationHandler handler = ELTEngineProxy.getEngineProxyActivationHandler();
                  
                  if(null != handler)
                  {
                      handler.onPreEngineProxyActivation();
                  }
                  
                  // activationInfo is XML text from the engine manager carrying an optional
                  // FaultToleranceClusterList and ConnectionList.
                  XMLData activationData = XMLData.valueOf(activationInfo);
      
                  XMLData clusterList =
                     activationData.getDocumentPart("FaultToleranceClusterList", false);
      
                  if(null != clusterList)
                  {
                     ISizedIterator it = clusterList.getDocumentPartsByTagName("FaultToleranceCluster");
      
                     while(it.hasNext())
                     {
                        XMLData clusterInfo = (XMLData) it.next();
                        String clusterName = clusterInfo.getAttributeStringValue("clusterName");
                        String primaryProxyName = clusterInfo.getAttributeStringValue("proxyName");
      
                        ELTEngineProxyCluster cluster =
                           (ELTEngineProxyCluster) ELTEngineProxy.this.clustersByClusterName_.get(clusterName);
      
                        // Primaries are applied to other clusters only; the cluster this proxy
                        // belongs to is left as configured, and unknown cluster names are skipped.
                        if((null != cluster) &&
                        		cluster.getClusterName().equals(ELTEngineProxy.this.clusterName_) == false)
                        {
                           cluster.setActiveProxy(primaryProxyName);
                        }
                    }
                  }
      
                  // Every local engine is activated before any connection is recovered.
                  if(null != ELTEngineProxy.this.inprocessAdaptersByEngineName_ &&
                     false == ELTEngineProxy.this.inprocessAdaptersByEngineName_.isEmpty())
                  {              	 
                     for(Iterator it = ELTEngineProxy.this.inprocessAdaptersByEngineName_.values().iterator(); it.hasNext(); )
                     {
                        ELTInprocessEngineAdapter adapter = (ELTInprocessEngineAdapter) it.next();                
                        adapter.activate();
                     }
                  }
      
                  XMLData connectionList =
                     activationData.getDocumentPart("ConnectionList", false);
      
                  // Connections are not recovered when the process starts in standby mode.
                  if((null != connectionList) &&
                     GlobalSystem.getStartupStandbyMode() == false)
                  {
                     ISizedIterator it = connectionList.getDocumentPartsByTagName("Connection");
      
                     while(it.hasNext())
                     {                	 
                        XMLData connectionData = (XMLData) it.next();
                        String connectionName = connectionData.getAttributeStringValue("name");
                        ELTConnectionMode mode = 
                        	ELTEngineUtil.getConnectionMode(connectionName);
      
                        // Server-mode and unknown-mode connections are skipped; the rest are
                        // reconnected one by one, each after the two-second pause in
                        // recoverConnection().
                        if(mode != ELTConnectionMode.SERVER &&
                           mode != ELTConnectionMode.UNKNOWN)
                        {
                            // Recovery errors are logged per connection so one failure does not
                            // stop the others; unknown connections are logged at info level only.
                            try
                            {
                                ELTEngineProxy.this.recoverConnection(GlobalSystem.getUserTicket(),
                                                new ELTConnectionName(connectionName));
                            }
                            catch(com.zalrizo.security.SecurityException ex)
                            {
                                ELTSystem.getLogFacility().error().write(ex);

                            }
                            catch(ELTInvalidLogonException ex)
                            {
                                ELTSystem.getLogFacility().error().write(ex);

                            }
                            catch(ELTConnectionUnavailableException ex)
                            {
                                ELTSystem.getLogFacility().error().write(ex);
                            }
                            catch(ELTConnectionUnknownException ex)
                            {
                                ELTSystem.getLogFacility().info().write(2, ex.getMessage());
                            }
                        }
                     }
                  }
      
                  // Each in-process connection's dispatcher publishes its state once activation is
                  // done; the cast assumes it is an ELTDispatcherBase.
                  for(Iterator it = ELTEngineProxy.this.adaptersByConnectionName_.entrySet().iterator();
                      it.hasNext(); )
                  {
                      Map.Entry entry = (Map.Entry) it.next();
                      
                      if(entry.getValue() instanceof ELTInprocessEngineAdapter)
                      {
                          ELTInprocessEngineAdapter inprocessDisp = (ELTInprocessEngineAdapter)entry.getValue();
                          
                          ((ELTDispatcherBase)inprocessDisp.getDispatcher
                                  (GlobalSystem.getUserTicket(), new ELTConnectionName((String)entry.getKey())))
                                  .publishState();
                      }
                  }

                  ELTSystem.getLogFacility().warning().write(0, new Object[] {
                     "EngineProxy", " '", ELTEngineProxy.this.name_, "' is now active "});
                  // From here on the normal active check applies again in getEngineAdapter().
                  ELTEngineProxy.this.ignoreLocalProxyIsActiveFlag_ = false;           
                  // Schedulers are built here but started by the LocalInitializer thread together
                  // with MQ, so activate() returns without waiting for them.
                  ELTEngineProxy.this.initializeConnectionSchedulers();           
                  /* BEGIN - Deferred initialization */
                  (new LocalInitializer()).initialize();
                  /* END - Deferred initialization */
                  
                  if(null != handler)
                  {
                      handler.onPostEngineProxyActivation();
                  }
                  
                  ELTConnectionStatsRegistry.getInstance().initialize();
                  
                  // Waiters in waitForActivation() are released last, after statistics are
                  // initialized.
                  synchronized(ActivationMonitor_)
                  {                      
                      ActivationMonitor_.setValue(true);
                      ActivationMonitor_.notifyAll();
                  }                  
               }
            }
         }
      }

      /**
       * Stops local engines and marks the proxy inactive, between the handler's pre and post
       * callbacks; afterwards getEngineAdapter() throws for every connection. ActivationMonitor_
       * stays true, so waitForActivation() returns at once after a later deactivation.
       */
      public final void deactivate()
      {
         synchronized(ELTEngineProxy.this)
         {
            IELTEngineProxyActivationHandler handler = ELTEngineProxy.getEngineProxyActivationHandler();
            
            if(null != handler)
            {
                handler.onPreEngineProxyDeactivation();
            }
            
            if(null != ELTEngineProxy.this.inprocessAdaptersByEngineName_ &&
               false == ELTEngineProxy.this.inprocessAdaptersByEngineName_.isEmpty())
            {
               for(Iterator it = ELTEngineProxy.this.inprocessAdaptersByEngineName_.values().iterator(); it.hasNext(); )
               {
                  ELTInprocessEngineAdapter adapter = (ELTInprocessEngineAdapter) it.next();
                  adapter.deactivate();
               }
            }
            
            // Set after the engines are deactivated, so lookups during their shutdown still
            // succeed.
            ELTEngineProxy.this.isActive_ = false;

            ELTSystem.getLogFacility().warning().write(0, new Object[] {
               "EngineProxy", " '", ELTEngineProxy.this.name_, "' is now inactive "});
         
            if(null != handler)
            {
                handler.onPostEngineProxyDeactivation();
            }
         }
      }

      public final void onProxyFailover(String failoverInfo)
      {
          // Delegates to the two-argument form; its second argument is not read.
          onProxyFailover(failoverInfo, null);
      }
      
      public final void onProxyFailover(String failoverInfo, String dummy)
      {
         synchronized(ELTEngineProxy.this)
         {
            // Failovers reported while inactive are ignored.
            if(false == ELTEngineProxy.this.isActive_)
            {
               return;
            }

            XMLData failoverData = XMLData.valueOf(failoverInfo);
            String clusterName = failoverData.getAttributeStringValue("clusterName");
            String newProxy = failoverData.getAttributeStringValue("proxyName");

            ELTEngineProxyCluster cluster =
               (ELTEngineProxyCluster) ELTEngineProxy.this.clustersByClusterName_.get(clusterName);

            // Switches the active member of other clusters only; for this proxy's own cluster
            // setActiveProxy() is not called. A name that is not a member is logged at info level.
            if(cluster.getClusterName().equals(ELTEngineProxy.this.clusterName_) == false &&
               cluster.setActiveProxy(newProxy) == false)
            {
               ELTSystem.getLogFacility().info().write(2, new Object[] {
                  "EngineProxy", " '", ELTEngineProxy.this.name_, "' does not recognize ",
                  "EngineProxy", " '", newProxy, "' as a member of ", "FaultToleranceCluster",
                  " '", clusterName, "'."});
            }
         }
      }

      public Boolean isConnected(String connectionName) 
      throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
      {
         // String form for remote callers; it uses the system ticket rather than the caller's.
         return ELTEngineProxy.this.isConnected(UserTicket.getSystemTicket(), 
        		 								new ELTConnectionName(connectionName));
      }

      public final void reinitialize()
      {
         // Runs the full rebuild under the proxy's lock.
         ELTEngineProxy.this.reinitialize();
      }

      public final void reloadMetadata()
      {
         ELTEngineProxy.this.reloadMetadata();
      }

      final void close()
      {
         // Both router registrations are removed before the session closes; a JMS error from any
         // step is logged and skips the steps after it.
         try
         {
            ELTSystem.getTopicMethodInvocationRouter().unregister(broadCastRef_);
            ELTSystem.getTopicMethodInvocationRouter().unregister(objRef_);
            session_.close();
         }
         catch(JMSException ex)
         {
            ELTSystem.getLogFacility().error().write(ex);
         }
      }
   }

   /**
    * Initializes MQ subsystem using current ELTEngineProxy configuration.
    * Does nothing if initialization fails except logging the exception
    * to system warning log
    */
   private void initMQ()
   {
       try
       {
           // Uses getProxyConfig(), so a replicating proxy starts MQ with its replication source's
           // configuration.
           ELTMqSystem.initialize(getProxyConfig());
       }
       catch(ELTEngineException ex)
       {
           ELTSystem.getLogFacility().warning().write(0, ex);
       }
   } 
   
   /**
    * Prefix puts each verbose message on its own lines after the class name.
    */
   private static String VERBOSE_PREFIX = "\n" + ELTEngineProxy.class.getName() + ":\n";

   private final static void verbose(String msg)
   {
      GlobalSystem.logForcedly(VERBOSE_PREFIX + msg);
   }

   
   
   /*START UnInitializer*/
   /** 
    * Releases the resources of ELTEngineProxy when the process is uninitialized.
    */
   protected class UnInitializer 
       implements IUninitializer
   {
       /**
        * Guards against running twice; uninitialize() is synchronized, so concurrent calls see the
        * flag consistently.
        */
       private boolean isInitialized_ = true;
       
       public UnInitializer(){}
       
       /**
        * Closes the proxy, stops MQs and direct subscribers. Runs only once.
        */
       public final synchronized void uninitialize()
       {
           // A second call returns at once without touching anything.
           if(false == isInitialized_)
           {
               return;
           }

           isInitialized_ = false;
           
           try
           {
               ELTSystem.getLogFacility().warning().write(
                    new Object[] {
	               "ELTEngineProxy ", getComponentName(), " uninitializing."
                    });
               
               // close() errors are logged, so MQ and direct sockets are still shut down.
               close();
           }
           catch(Exception ex)
           {
               EventService.getLogFacility().warning().write(ex);
           }
           
           // Uninitialize MQs.
           if(ELTMqSystem.isInitialized())
           {
               try
               {
                   // MQ is stopped only if it was initialized, and a failure is logged without
                   // stopping the remaining step.
                   ELTMqSystem.uninitialize();
               }
               catch(Exception ex)
               {
                   ELTSystem.getLogFacility().warning().write(ex);
               }
           }
           
           // Direct sockets are stopped last, after the proxy and MQ.
           uninitDirectSubscribers();
           
           ELTSystem.getLogFacility().info().write(2, new Object[] {
        		   "ELTEngineProxy ", getComponentName(), " completed uninitialize."});
       }
   }
   /*END UnInitializer*/
   
   /*START LocalInitializer*/
   /**
    * Deferred initialization of local EngineProxy ELTEngineProxy.
    */
   protected class LocalInitializer 
       implements IInitializer
   {
       /** 
        * Starts connection schedulers and MQs in a separate daemon thread
        * of ELTThreadGroup.
        */
       public void initialize()
       {           
           // Starting schedulers and MQ on a daemon thread keeps this work out of activate()'s
           // locks, and a daemon thread does not keep the JVM alive.
           Thread startSchedulersThread = ELTThreadGroup.createThreadAsDaemon
                                                (new Runnable()
                                                 {
                                                    public void run()
                                                    {
                                                       startConnectionSchedulers();
                                                       initMQ();
                                                    }
                                                 }, 
                                                 getComponentName() + " local initializer thread");
                   
           startSchedulersThread.start();                        
       }    
   }
   /*END LocalInitializer*/

   /*START hidden command handlers */
   
   /**
    * This class send wire data to a connection.<br> 
    */
   public static class SendWireDataCmdHandler extends ELTCmdSelfRegistrar implements IHiddenCmdHandler {

	   /**
	    * Marks the second argument as a file path; only the first line of that file is sent.
	    */
	   private static final String FILE_PREFIX = "file:";
	   
	   /**
	    * Name of command handled by this object.<br>
	    * Value: <code>sendWireData</code>
	    */
	   public static final String COMMAND = "sendWireData";

	   /**
	    * Command usage help.
	    */
	   private static final String USAGE = "Usage: " + COMMAND
			   + " <connectionName> [<" + FILE_PREFIX + "path_to_file_with_garbage> | <garbage>]";
	   
	   /**
	    * Command description (or help) text, returned by {@link #getDescription()} method.
	    */
	   public static final String DESCRIPTION = "Sends data to the socket." + "\n" + USAGE;

	   /**
	    * Returns name of handled command ({@value #COMMAND}).
	    */
	   @Override public String getCommand() {
		   return COMMAND;
	   }

	   /**
	    * Returns command description ({@value #DESCRIPTION}).
	    */
	   @Override public String getDescription() {
		   return DESCRIPTION;
	   }

	   /**
	    * Writes raw bytes straight to the socket of a connected local connection, bypassing
	    * message encoding. Returns 0 on success or when the connection is not local, and 1 for bad
	    * arguments, a disconnected connection or any exception.
	    */
	   public int commandEntered(Writer writer, String command, String[] args) {
		   try {
			   ELTConnectionName connection = null;
			   String garbage = null;
			   // Exactly two arguments are accepted: the connection name and the data or file
			   // reference.
			   if (args.length == 2) {
				   connection = new ELTConnectionName(args[0]);

				   // The connection is checked first; isConnected() throws for an inactive proxy
				   // or unknown connection, which the outer catch turns into 1.
				   if (!ELTEngineProxy.getInstance().isConnected(UserTicket.getSystemTicket(), connection)) {
					   UtilityFunctions.writeln(writer, "Connection should be connected.");
					   return 1;
				   }

				   garbage = args[1];
				   if (garbage.startsWith(FILE_PREFIX)) {
					   // Example: "file:/tmp/data" sends the first line of /tmp/data without its
					   // line terminator; an empty file yields null, which ends in the catch with
					   // 1.
					   String path = garbage.substring(FILE_PREFIX.length(), garbage.length());
					   BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
					   garbage = reader.readLine();
				   }

				   // Type 0 is required before the cast to ELTDispatcher below; any other type
				   // prints a message and returns 0.
				   if (ELTEngineUtil.getConnectionType(connection) != 0) {
					   UtilityFunctions.writeln(writer, "Connection should be local.");
					   return 0;
				   }

				   ELTDispatcher dispatcher = (ELTDispatcher) ELTEngineProxy.getInstance().getDispatcher(connection);
				   // String.getBytes() uses the platform default charset, and the stream is
				   // flushed right after.
				   dispatcher.getSocket().getOutputStream().write(garbage.getBytes());
				   dispatcher.getSocket().getOutputStream().flush();
			   } else {
				   UtilityFunctions.writeln(writer, "Wrong parameters. " + USAGE);
				   return 1;
			   }
			   return 0;
		   } catch (Exception e) {
			   ELTSystem.getLogFacility().error().write(e);
			   return 1;
		   }
	   }
   }
   
   /**
    * This class performs changes on message validation on connection.<br>
    * Its {@link #commandEntered(java.io.Writer, String, String[])} implementation
    * expects one to three arguments:
    * <ul>
    *    <li>Mandatory name of connection or mask for connections to perform specified validation operation on.
    *    <li>Optional flag for modifying message validation on connection.
    *    Available values for this flag: {@value #ON}, {@value #REQUIRED_ONLY}, {@value #OFF}.
    *    If no flag specified then it's not changed, but just shown. 
    *    If specified but neither <code>in</code> nor <code>out</code> is provided
    *    then it's set for both directions.
    *    <li>If specified modifying flag then you may provide one of two optional
    *    values to apply modifying flag for: {@value #IN}, {@value #OUT}.
    * </ul>
    */
    public static class ValidateMessageCmdHandler extends ELTCmdSelfRegistrar implements IHiddenCmdHandler {

	   /**
	    * Names shown in the usage text for the three validation modes.
	    */
	   public static final String ON = ELTValidationMode.ON.getName();
	   public static final String REQUIRED_ONLY = ELTValidationMode.REQUIRED_ONLY.getName();
	   public static final String OFF = ELTValidationMode.OFF.getName();
	   // in/out constants are following same style for ON/REQUIRED_ONLY/OFF just for consistency.
	   public static final String IN = "in";
	   public static final String OUT = "out";

	   /**
	    * Name of command handled by this object.<br>
	    * Value: <code>validateMessages</code>
	    */
	   public static final String COMMAND = "validateMessages";

	   /**
	    * Command usage help.
	    */
	   private static final String USAGE = "Usage: " + COMMAND
			   + " <connectionName|connectionMask> ["
			   + ON + "|" + REQUIRED_ONLY + "|" + OFF + "] [" + IN + "|" + OUT + "]";

	   /**
	    * Command description (or help) text, returned by {@link #getDescription()} method.
	    */
	   public static final String DESCRIPTION = "Displays or changes message validation on connection." + "\n" + USAGE;


	   @Override public String getCommand() {
		   return COMMAND;
	   }

	   @Override public String getDescription() {
		   return DESCRIPTION;
	   }

	   /**
	    * Parses up to three arguments, then visits each connection matching the mask, optionally
	    * changing and then printing its incoming and outgoing validation modes.
	    */
	   public int commandEntered(final Writer writer, String command, String[] args) {
		   try {
			   ELTConnectionName connection = null;
			   // One to three arguments; with one argument the modes are only displayed.
			   if ((args.length >= 1) && (args.length <= 3)) {
				   boolean changeValidation = false;
				   ELTValidationMode newValidation = null;
				   if (args.length >= 2) {
					   try {
						   // An unrecognized mode name makes decode() throw
						   // IllegalArgumentException, reported as a usage error with 1.
						   newValidation = ELTValidationMode.decode(args[1]);
						   changeValidation = true;
					   } catch (IllegalArgumentException ex) {
						   UtilityFunctions.writeln(writer, "Wrong parameters." + USAGE);
						   return 1;
					   }
				   }

				   final boolean in;
				   final boolean out;
				   if (args.length >= 3) {
					   String direction = args[2];
					   // Direction is matched case-insensitively; anything other than in or out is
					   // a usage error. With no direction both are changed.
					   if (!IN.equalsIgnoreCase(direction) && !OUT.equalsIgnoreCase(direction)) {
						   UtilityFunctions.writeln(writer, "Wrong parameters." + USAGE);
						   return 1;
					   }
					   in = IN.equalsIgnoreCase(direction);
					   out = OUT.equalsIgnoreCase(direction);
				   }
				   else {
					   in = out = true;
				   }

				   // Used by inner class, so must be final
				   final Writer finalWriter = writer;
				   final boolean finalChangeValidation = changeValidation;
				   final ELTValidationMode finalNewValidation = newValidation;
				   // The visitor is driven by the mask in the first argument, so one command can
				   // cover many connections.
				   new ELTAbstractConnectionVisitor() {
					   public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException {
						   // Connections of type 1 are reported and skipped; all others are cast
						   // to ELTDispatcherBase.
						   if (ELTEngineUtil.getConnectionType(connection) == 1) {
							   UtilityFunctions.writeln(finalWriter, "Cannot change validation mode for '" + connection.getName() + "' since it's external connection.");
							   return;
						   }
						   ELTDispatcherBase dispatcher = (ELTDispatcherBase) ELTEngineProxy.getInstance().getDispatcher(connection);
						   // The new mode is applied only to the directions selected by the third
						   // argument.
						   if (finalChangeValidation) {
							   if (in) {
								   dispatcher.setValidateIncommingMessages(finalNewValidation);
							   }
							   if (out) {
								   dispatcher.setValidateOutgoingMessages(finalNewValidation);
							   }
						   }
						   // Prints the current modes after any change, so the output confirms the
						   // result.
						   UtilityFunctions.writeln(finalWriter,
								   connection.getName() + ": " +
								   "incomming[" + dispatcher.getValidateIncommingMessages() + "]; " +
								   "outgoing[" + dispatcher.getValidateOutgoingMessages() + "]."
								   );
					   }
				   }.walkThroughConnectionsByMask(args[0]);

			   } else {
				   UtilityFunctions.writeln(writer, USAGE);
				   return 1;
			   }
			   return 0;
		   } catch (Exception e) {
			   ELTSystem.getLogFacility().error().write(e);
			   return 1;
		   }
	   }
    }
   /**
    * This class displays connection properties.<br>
    * Its {@link #commandEntered(java.io.Writer, String, String[])} implementation
    * expects one argument:
    * <ul>
    *    <li>Mandatory name of connection or mask for connections to show properties for.
    * </ul>
    */
    public static class ConnectionPropertiesCmdHandler extends ELTCmdSelfRegistrar implements IHiddenCmdHandler {

	   /**
	    * Name of command handled by this object.<br>
	    * Value: <code>connectionProperties</code>
	    */
	   public static final String COMMAND = "connectionProperties";

	   /**
	    * Command usage help.
	    */
	   private static final String USAGE = "Usage: " + COMMAND
			   + " <connectionName|connectionMask>";
	   
	   /**
	    * Command description (or help) text, returned by {@link #getDescription()} method.
	    */
	   public static final String DESCRIPTION = "Displays connection properties." + "\n" + USAGE;

	   @Override public String getCommand() {
		   return COMMAND;
	   }

	   @Override public String getDescription() {
		   return DESCRIPTION;
	   }

	   /**
	    * For each connection matching the mask, prints its properties, the defaults for its mode,
	    * and the database alias configuration behind its MessageLogFacility.
	    */
	   public int commandEntered(final Writer writer, String command, String[] args) {
		   try {
			   ELTConnectionName connection = null;
			   String garbage = null;
			   if (args.length == 1) {
				   // Used by inner class, so must be final
				   final Writer finalWriter = writer;
				   new ELTAbstractConnectionVisitor() {
					   public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException {
						   // Reads from the engine manager directly, so the proxy's active state
						   // does not matter.
						   XMLData connectionProperties = ELTSystem.getEngineManager().
								   getConnectionProperties(UserTicket.getSystemTicket(), connection);
						   if (null != connectionProperties) {
							   UtilityFunctions.writeln(finalWriter, connectionProperties.stringValue(true, false));
							   // Without connectionMode the defaults cannot be chosen; an error is
							   // logged and the remaining sections for this connection are
							   // skipped.
							   String mode = connectionProperties.getAttributeStringValue("connectionMode", null);
							   if (mode == null) {
								   ELTSystem.getLogFacility().error().write(0, "Attribute: '" + "connectionMode" + "' is missing.");
								   return;
							   }
							   XMLData defaultConnectionProperties = ELTSystem.getEngineManager().
								   getDefaultConnectionProperties(UserTicket.getSystemTicket(), mode);
							   if (defaultConnectionProperties != null) {
								   UtilityFunctions.writeln(finalWriter, "Default connection properties: ");
								   UtilityFunctions.writeln(finalWriter,defaultConnectionProperties.stringValue(true, false));
							   }
							   else {
								   UtilityFunctions.writeln(finalWriter,"There is no default connection properties for '" + mode + "' connection mode.");
							   }

							   XMLData messageLogFacilityProperties = connectionProperties.getDocumentPart("MessageLogFacility");
							   if (null != messageLogFacilityProperties) {
								   String dbAlias = messageLogFacilityProperties.getAttributeStringValue("databaseAlias", null);
								   if (null != dbAlias) {
									   // The alias is normalized by DataUtils before it is looked
									   // up among the global Database entries.
									   dbAlias = DataUtils.adjustAlias(dbAlias);
									   XMLData dbAliasProperties = GlobalSystem.getConfigData().getDocumentPart(new XMLDataPathElement("Database", "alias", dbAlias));
									   if (null != dbAliasProperties) {
										   UtilityFunctions.writeln(finalWriter, "GlobalNameSpace: " + GlobalSystem.getGlobalNameSpace());
										   UtilityFunctions.writeln(finalWriter, "DB configuration: " + dbAliasProperties.stringValue(true, false));
										   XMLData tableConfig = ELTSystem.getMessageLogTableConfig();
										   if (null != tableConfig) {
											   UtilityFunctions.writeln(finalWriter, "MessageLogTable config: " + tableConfig.stringValue(true, false));
										   }
									   }
									   else {
										   UtilityFunctions.writeln(finalWriter, "Cannot find configuration for DB alias '" + dbAlias + "'.");
									   }
								   }
								   else {
									   UtilityFunctions.writeln(finalWriter, "MessageLogFacility" + " doesn't specify '" + "databaseAlias" + "' attribute.");
								   }
							   }
						   }
						   else {
							   UtilityFunctions.writeln(finalWriter, "Unknow connection: '" + connection.getName() + "'.");
						   }
					   }
				   }.walkThroughConnectionsByMask(args[0]);
			   } else {
				   UtilityFunctions.writeln(writer, USAGE);
				   return 1;
			   }
			   return 0;
		   } catch (Exception e) {
			   ELTSystem.getLogFacility().error().write(e);
			   return 1;
		   }
	   }
    }
   /**
    * This class displays engine properties.<br>
    * Its {@link #commandEntered(java.io.Writer, String, String[])} implementation
    * expects one argument:
    * <ul>
    *    <li>Mandatory name of engine to show properties for.
    * </ul>
    */
    public static class EnginePropertiesCmdHandler extends ELTCmdSelfRegistrar implements IHiddenCmdHandler {

	   /**
	    * Name of command handled by this object.<br>
	    * Value: <code>engineProperties</code>
	    */
	   public static final String COMMAND = "engineProperties";

	   /**
	    * Command usage help.
	    */
	   private static final String USAGE = "Usage: " + COMMAND
			   + " <engineName>";
	   
	   /**
	    * Command description (or help) text, returned by {@link #getDescription()} method.
	    */
	   public static final String DESCRIPTION = "Displays engine properties." + "\n" + USAGE;

	   @Override public String getCommand() {
		   return COMMAND;
	   }

	   @Override public String getDescription() {
		   return DESCRIPTION;
	   }

	   /**
	    * Prints the named engine's properties; exactly one argument is accepted.
	    */
	   public int commandEntered(Writer writer, String command, String[] args) {
		   try {
			   if (args.length == 1) {
				   XMLData engineProperties = ELTSystem.getEngineManager().
					   getEngineProperties(UserTicket.getSystemTicket(), args[0]);
				   // An unknown engine prints nothing and the command still returns 0.
				   if (null != engineProperties) {
					   UtilityFunctions.writeln(writer, engineProperties.stringValue(3, false, 4));
				   }
			   } else {
				   UtilityFunctions.writeln(writer, USAGE);
				   return 1;
			   }
			   return 0;
		   } catch (Exception e) {
			   ELTSystem.getLogFacility().error().write(e);
			   return 1;
		   }
	   }
   }
   
   /*END hidden command handlers */
}
