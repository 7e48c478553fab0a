package com.zalrizo.eventsrvc.tibco;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;

/**
 * Static holder for the process-wide Rendezvous transport and dispatching thread. Service, network
 * and daemon must be set before initialize(), because the setters throw once Rendezvous is open.
 */
public abstract class ESRendezvous {
	///////////////////////////////////////////////////////////////////////////
	// Methods
	/**
	 * Initializes the Rendezvous system with the configured service, network
	 * and daemon, creates the transport and starts the dispatching thread. If
	 * Rendezvous is already initialized, it does nothing. An uninitializer is
	 * registered with the global system.
	 * 
	 * @throws RendezvousInitFailException
	 *             if Tibrv cannot be opened or the transport cannot be created
	 */
	public static final synchronized void initialize() throws RendezvousInitFailException {
		// if already initialized
		if (IsInitialized() == true)
			return; // just ignore

		GlobalSystem.getLogFacility().debug().write("Initialize Rendezvous ...");

		// open Rendezvous in native implementation
		try {
			Tibrv.open(2);
		} catch (TibrvException ex) {
			throw new RendezvousInitFailException("Failed to open Tibrv in native implementation: " + ex.getMessage());
		}
		try {
			// Built from the three static settings as they are at this moment.
			Transport_ = new TibrvRvdTransport(Service_, Network_, Daemon_);
		} catch (TibrvException ex) {
			throw new RendezvousInitFailException("Failed to create transport: " + ex.getMessage());
		}
		
		// create dispatching thread
		ProcessingThread_ = new ProcessThread("Rendezvous dispatching thread");
		// The thread must start after Tibrv is open, because its loop ends as soon as
		// IsInitialized() is false.
		ProcessingThread_.start();

		// register an uninitializer
		GlobalSystem.registerUninitializer(new IUninitializer() {
			public void uninitialize() {
				ESRendezvous.uninitialize();
			}
		});

		GlobalSystem.getLogFacility().debug().write("Initialize Rendezvous - done!");
	}

	/**
	 * Closes the Rendezvous system. If something goes wrong during
	 * uninitialization, only a log record will be kept, but no
	 * <code>Exception</code> will be thrown.
	 */
	public static final synchronized void uninitialize() {
		try {
			GlobalSystem.getLogFacility().debug().write("Uninitialize Rendezvous ...");
			// Closing Tibrv first makes IsInitialized() false, which is what ends the loop in
			// ProcessThread.run().
			Tibrv.close();
			if (ProcessingThread_ != null) {
				ProcessingThread_.stopDispatching();
				ProcessingThread_ = null;
			}
			if (Transport_ != null) {
				Transport_.destroy();
				Transport_ = null;
			}

			GlobalSystem.getLogFacility().debug().write("Uninitialize Rendezvous - done!");
		} catch (Exception ex) {
			GlobalSystem.getLogFacility().error().write(new Object[] { "Rendezvous uninitialize fails: ", ex.getMessage() });
		}
	}

	/**
	 * @return whether the Rendezvous system is open
	 */
	public static final boolean IsInitialized() {
		// Reads Tibrv's own open state, not a field of this class.
		return Tibrv.isValid();
	}

	///////////////////////////////////////////////////////////////////////////
	// Getting/setting properties
	public static final void setService(String service) {
		if (IsInitialized() == true)
			throw new IllegalStateException("You cannot change Rendezvous service when Rendezvous system initialized!");

		Service_ = service;
	}

	public static final String getService() {
		return Service_;
	}

	public static final void setNetwork(String network) {
		if (IsInitialized() == true)
			throw new IllegalStateException("You cannot change Rendezvous network when Rendezvous system initialized!");

		Network_ = network;
	}

	public static final String getNetwork() {
		return Network_;
	}

	public static final void setDaemon(String daemon) {
		if (IsInitialized() == true)
			throw new IllegalStateException("You cannot change Rendezvous daemon when Rendezvous system initialized!");

		Daemon_ = daemon;
	}

	public static final String getDaemon() {
		return Daemon_;
	}
	
	public static final TibrvRvdTransport getTransport() {
		return Transport_;
	}

	///////////////////////////////////////////////////////////////////////////
	// Data members
	protected static String Service_ = null;
	protected static String Network_ = null;
	protected static String Daemon_ = null;
	protected static ProcessThread ProcessingThread_ = null;
	protected static TibrvRvdTransport Transport_ = null;

	///////////////////////////////////////////////////////////////////////////
	// Internal class
	static class ProcessThread extends Thread {
		/**
		 * Construct a dispatching thread
		 * 
		 * @param name
		 *            name of thread
		 */
		public ProcessThread(String name) {
			super(name);
		}

		/**
		 * Polls the default queue while Rendezvous is open.
		 */
		public void run() {
			try {
				// Each pass dispatches pending events from the default queue. That queue is where
				// the listeners made by ESRendezvousExtEventBroker deliver.
				while(ESRendezvous.IsInitialized()) { 					
					TibrvQueue defQueue = Tibrv.defaultQueue();
					if(defQueue != null)
						defQueue.poll();
				}
			} catch (Exception ex) {
				// Any exception ends the thread after it is logged; nothing here restarts it.
				GlobalSystem.getLogFacility().error().write(new Object[] { "Rendezvous dispatching thread raise: ", ex });
			}
		}

		// Stop polling
		public void stopDispatching() {
			isStoped_ = true;
		}

		///////////////////////////////////////////////////////////////////////
		// Data members
		private boolean isStoped_; // self-define stop flag
		{
			isStoped_ = false;
		}
	}
}
