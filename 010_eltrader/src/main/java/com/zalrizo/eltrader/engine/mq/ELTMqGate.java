package com.zalrizo.eltrader.engine.mq;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineException;
import com.zalrizo.eltrader.engine.ELTThreadGroup;
import com.zalrizo.eltrader.engine.util.ELTLastConsumedMessageIdPersisterFactory;
import com.zalrizo.eltrader.engine.util.IELTLastConsumedMessageIdPersister;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.TimerTask;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Thread-safe class to handle MQ connections
 */
class ELTMqGate {

	/**
	 * Gate configuration 
	 */
	private ELTMqGateConfig config_;
	/**
	 * Indicates whether this MQGate is initialized or not. Protected by 'this' (ELTMqGate) object.
	 */
	private boolean isInitialized_;
  /**
   * Dispatchers registry
   */
	private HashMap connectionNameToDispatcherMap_;
	/**
	 * Optional data persister object.
	 */
	private IELTLastConsumedMessageIdPersister persister_; 
  /**
   * MQ Queue for error messages
   */
	private MQQueue errorQueue_;
  /**
   * Mutex object for MQ Queue for error messages
   */
  private Object errorQueueLock_;
  /**
   * Pinger for connection to error queue
   */
  private ErrorQueuePinger errorQueuePinger_;
  /**
   * Options to handle 'put'ing into error message
   * @see MQPutMessageOptions
   */
	private MQPutMessageOptions errorOptions_;
	
	/**
	 * Creates instance of this class
	 * @param config - MQ gate initialization data
	 */
	public ELTMqGate(IELTMqGateConfig config) {
		connectionNameToDispatcherMap_ = new HashMap();
		isInitialized_ = false;
    errorQueueLock_ = new Object();
		// Wraps the given config in a new ELTMqGateConfig. getEditableConfig hands out this same
		// instance.
		config_ = new ELTMqGateConfig(config);
		errorOptions_ = new MQPutMessageOptions();
	}
	
	/**
	 * Accessor method.
	 */
	public IELTMqGateConfig getConfig() {
		return config_;
	}
	
  /**
   * @return Returns editable reference to configuration instance.
   */
  ELTMqGateConfig getEditableConfig() {
    return config_;
  }
	
  /**
   * Initializes gates. This action results in finding all dispathers registered with the MQGate and their
   * initialization.
   * @throws <code>ELTEngineException</code> on error.
   */
	public synchronized void initialize() throws ELTEngineException {
	  // Repeated calls return at once. The method is synchronized, so concurrent callers
	  // initialize the gate only once.
	  if (isInitialized()) {
	    return;
	  }
    
	  ELTSystem.getLogFacility().info().write(2, "Initializing MQ gate ...");
	  
    // Initializing gate
    // setting MQ parameters
    
    if (getConfig().getPort() != ELTMqDefs.UNSPECIFIED_PORT) {
      // MQEnvironment fields are static and shared by the whole JVM. They are set here before the
      // error queue and dispatcher connections below are opened.
      MQEnvironment.port = getConfig().getPort();
    }
    
    MQEnvironment.hostname = getConfig().getHost();
    MQEnvironment.userID = getConfig().getUserId();
    MQEnvironment.password = getConfig().getUserPassword();
    MQEnvironment.channel = getConfig().getChannel() ;
    MQEnvironment.properties.put("transport", "MQSeries");
    ELTMqUtils.setMqTraceLevel(getConfig().getMqTraceLevel());
    
    
    // initializing persister if specified
    if (getConfig().getPersisterImpl() != null) {
      // If creating the persister throws, the exception leaves initialize and isInitialized_ stays
      // false.
      persister_ = ELTLastConsumedMessageIdPersisterFactory.getInstance().createPersister(getConfig().getPersisterImpl());
      Exception catched = null;
      try {
        persister_.initialize(getConfig().getPersisterUrl());
      }
      catch(PersistentStorageException ex) {
        catched = ex;
      }
      catch(BadConfigInfoException ex) {
        catched = ex;
      }
      finally {
        // A persister that fails to initialize is dropped and the gate runs without one. Other
        // exception types are not caught here.
        if (catched != null) {
          persister_ = null;
          ELTSystem.getLogFacility().warning().write(catched);
        }
      }
    }
    
    // initializing connection to error queue if specified
    MQQueueManager errorQManager = null;
    errorQueue_ = null;
    if (getConfig().getErrorQueue() != null) {
      try {
        errorQManager = ELTMqUtils.connectToManager(getConfig().getQManager());
        errorQueue_ = ELTMqUtils.connectToWriteQueue(errorQManager, getConfig().getErrorQueue());
      }
      catch(MQException ex) {
        // Either object may still be null at this point. On failure errorQueue_ is left null, and
        // reportToErrorQueue reconnects on first use.
        ELTMqUtils.closeMQManagedObject(errorQManager);
        ELTMqUtils.closeMQManagedObject(errorQueue_);
        errorQueue_ = null;
        ELTSystem.getLogFacility().warning().write(ex);
      }
      
      // The pinger is scheduled even when the first connect failed, so a later tick can reconnect.
      int wrQPingInterval = getConfig().getWriteQueuePingInterval(); 
      if (wrQPingInterval != ELTMqDefs.DO_NOT_PING) {
        errorQueuePinger_ = new ErrorQueuePinger();
        GlobalSystem.getTimer().schedule(errorQueuePinger_, wrQPingInterval, wrQPingInterval);
      }
    }
    if (getConfig().getConnectionConfigsCount() > 0) {
    	ELTMqDispatcher dispatcher = null;
    	IELTMqConnectionConfig[] connectionConfigs = getConfig().getConnectionConfigs(); 
      // Initializing dispathers one-by-one.
      for(int i=0, icount=connectionConfigs.length; i < icount; i++) {
  		  // A dispatcher whose initialize throws is logged and left out of the map. Dispatchers
  		  // with the same connection name replace each other, and only the last one registered is
  		  // uninitialized later.
  		  dispatcher = new ELTMqDispatcher(this, connectionConfigs[i]);
	  	  try {
	  	    dispatcher.initialize();
	  	    connectionNameToDispatcherMap_.put(dispatcher.getConfig().getConnectionName(), dispatcher);
	  	  }
	  	  catch(Exception ex) {
	  		  ELTSystem.getLogFacility().warning().write(0, ex);
	  	  }
      }
    }

    if (connectionNameToDispatcherMap_.size() < 1) {
      ELTSystem.getLogFacility().warning().write(0, "There were no MQ dispatchers created.");
    }
    ELTSystem.getLogFacility().info().write(2, "Done with initializing MQ gate.");
    // Set only at the end, so an exception escaping earlier leaves the gate uninitialized.
    isInitialized_ = true;
    
	}
	
  /**
   * Uninitializes gates. This action results in stopping the error queue pinger, closing of the error queue
   * and uninitializing all dispatchers.
   */
  public synchronized void uninitialize() {
    if (isInitialized()) {
      ELTSystem.getLogFacility().info().write(2, "Uninitializing MQ gate ...");
  	
  	  // stopping error queue pinger
      if (errorQueuePinger_ != null) {
        // Cancelled first so the pinger does not start a reconnect while the queue is being
        // closed.
        errorQueuePinger_.cancel();
      }
      
  	  // closing error queue together with its queue manager
      if (errorQueue_ != null) {
        // Closes the queue manager that owns the queue, not just the queue.
        ELTMqUtils.closeMQManagedObject(errorQueue_.connectionReference);
      }
      ELTMqUtils.closeMQManagedObject(errorQueue_);
      errorQueue_ = null;
      
  	  // unitializing dispathers
  	  uninitializeDispathcers();
  	  connectionNameToDispatcherMap_.clear();
  	  
  	  ELTSystem.getLogFacility().info().write(2, "Done with uninitializing MQ gate.");
  	  isInitialized_ = false;
    }
  	 
  }
	
  /**
   * Reports MQ message to this gate's error queue.
   * Thread-safe method.
   * 
   * @param mqMsg - MQ message to report
   * @throws MQException
   */
	void reportToErrorQueue(MQMessage mqMsg) throws MQException {
    // The lock serializes puts with reconnects started by the pinger. If a reconnect fails, the
    // MQException reaches the caller and nothing is put.
    synchronized(this.errorQueueLock_) {
      if (this.errorQueue_ == null) {
        reconnectToErrorQueue();
      }
      this.errorQueue_.put(mqMsg, this.errorOptions_);
    }
  }
  
  /**
   * Closes the current error queue connection, if any, and opens a new one.
   */
  private void reconnectToErrorQueue() throws MQException {
    // The lock is reentrant and is already held when called from reportToErrorQueue. If opening
    // fails, errorQueue_ remains null.
    synchronized(this.errorQueueLock_) {
      if (this.errorQueue_ != null) {
        ELTMqUtils.closeMQManagedObject(this.errorQueue_.connectionReference);
      }
      ELTMqUtils.closeMQManagedObject(this.errorQueue_);
      this.errorQueue_ = null;
      
      MQQueueManager errorQManager = ELTMqUtils.connectToManager(getConfig().getQManager());
   
      try {
        this.errorQueue_ = ELTMqUtils.connectToWriteQueue(errorQManager, getConfig().getErrorQueue());
      }
      catch(MQException ex) {
        ELTMqUtils.closeMQManagedObject(errorQManager);
        throw ex;
      }
    }
  }
  
  /**
   * Pings this gate's error queue. This is done by running a lightweight API that does not affect the error
   * queue and its content. 
   * @return <code>true</code> if error queue is found and is reachable, <code>false</code> otherwise
   */
  private boolean pingErrorQueue() {
    synchronized(this.errorQueueLock_) {
      if (this.errorQueue_ != null) {
        try {
          // An attribute inquiry, so the queue's messages are not touched. An MQException counts
          // as an unreachable queue.
          this.errorQueue_.getInhibitPut();
          return true;
        }
        catch(MQException ex) {
          return false;
        }
      }
      else {
        return false;
      }
    }
  }

  /**
   * Uninitializes all registered dispatchers, each in its own thread, and waits for them to finish.
   */
  private void uninitializeDispathcers() {
    // Each dispatcher is uninitialized on its own daemon thread so slow ones run in parallel. The
    // gate then joins them all. An interrupted join is logged and waiting goes on with the next
    // thread.
    if (connectionNameToDispatcherMap_.size() > 0) {
      Iterator dispatchersIt = connectionNameToDispatcherMap_.values().iterator();
      Thread[] uninitializers = new Thread[connectionNameToDispatcherMap_.size()];
      int i = 0;
      while(dispatchersIt.hasNext()) {
        final ELTMqDispatcher mqDispatcher = (ELTMqDispatcher)dispatchersIt.next();
        (uninitializers[i++] = ELTThreadGroup.createThreadAsDaemon(new Runnable() {
          public void run() {
            mqDispatcher.uninitialize();
          }
        }, "MQ connection uninitializer: '" + mqDispatcher.getConnectionName() + "'")).start();
      }
      
      // waiting for all threads to finish their work
      for(int j = 0; j < uninitializers.length; j++) {
        try {
          uninitializers[j].join();
        }
        catch (InterruptedException ex) {
          ELTSystem.getLogFacility().error().write(ex);
        }
      }
      
    }
  }

  /**
	 * Returns persisters being used by this engine.
	 * @return <code>IELTLastConsumedMessageIdPersister</code> object being used by this engine.
	 * @see IELTLastConsumedMessageIdPersister
	 */
	public IELTLastConsumedMessageIdPersister getPersister() {
		return persister_;
	}
	
	/**
	 * Accessor method.
	 * @return 'true' if MQGate is currently initialized and 'false' otherwise
	 */
	public synchronized boolean isInitialized() {
		return isInitialized_;
	}
  
  /**
   * <code>TimerTask</code> class whose task is to ping error queue (we need to make sure connection to it is
   * valid).
   */
  private class ErrorQueuePinger extends TimerTask {
    /**
     * Pings the error queue and starts a reconnecting thread if the ping fails.
     */
    protected void onTimerEvent() {
      try {
        if (!pingErrorQueue()) {
          // Reconnecting runs on a new thread so the timer thread is not held by connection
          // attempts. Overlapping reconnects are serialized by errorQueueLock_.
          Thread reconnector = ELTThreadGroup.createThreadAsDaemon(new Runnable() {
            public void run() {
              ELTSystem.getLogFacility().warning().write("Connection to error queue is lost. Trying to reconnect ...");
              try {
                reconnectToErrorQueue();
                ELTSystem.getLogFacility().warning().write("Reconnect to error queue was successful.");
              }
              catch(Exception ex) {
                ELTSystem.getLogFacility().warning().write(new Object[] {"Reconnect to error queue was failed due to ", ex});
              }
            }
          }, "MQ Dispatcher error queue reconnector");
          
          reconnector.start();
        }
      }
      catch(Throwable ex) {
        // Catches any Throwable so nothing leaves onTimerEvent. The thread is renamed only while
        // logging, then restored, because it is the timer's thread.
        Thread currentThread = Thread.currentThread();
        String oldThreadName = currentThread.getName();
        currentThread.setName("MQ Error Queue pinger");
        ELTSystem.getLogFacility().warning().write(ex);
        currentThread.setName(oldThreadName);
      }
    }
  }
}
