package com.zalrizo.report;

import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;

import java.util.ArrayList;
import java.util.Date;

/**
 * Default report implementation
 *
 */
public abstract class RPTAbstractReport
extends RPTDefaultEventSource
implements IRPTReport {

	private Date timeCreated_;
	
	private String processReferenceWhereCreated_;

	/**
	 * Holds manager names as Strings, since createRuntimeInfo copies it into a String[]. Every
	 * access synchronizes on the list itself.
	 */
	private ArrayList managersWhereRegistered_ = new ArrayList(5);
	
	/**
	 * Insertion-ordered, keyed by source report. Every access synchronizes on the map itself.
	 */
	private OrderedMap<IRPTReport, IRPTReportReference> sourceReportReferences_ = new OrderedMap<>();
	
	protected RPTDefaultElementStats statistics_;
	
	/**
	 * processEvent resets this to -1. fireRPTEvent overwrites it with the duration of the last
	 * fire when time statistics are on.
	 */
	protected long firingEventTime_ = 0;
	/**
	 * Constructor
	 */
	protected RPTAbstractReport() {
		// This runs from the constructor, so overrides of prepare or createElementStatistics run
		// before subclass field initializers.
		prepare();
	}
	
	/**
	 * Prepares the report for work.
	 */
	protected void prepare() {
		timeCreated_ = new Date();
		processReferenceWhereCreated_ = GlobalSystem.getProcessHandle();
		statistics_ = createElementStatistics();
	}
    
	/**
	 * Gets the runtime information for the report.
	 */
	protected IRPTReportRuntimeInfo createRuntimeInfo() {
		// Takes both locks in this order; any other code holding both should use the same order.
		synchronized (managersWhereRegistered_) {
			synchronized (sourceReportReferences_) {
				return new RPTReportRuntimeInfo(
					timeCreated_,
					processReferenceWhereCreated_,
					(String[])managersWhereRegistered_
						.toArray(new String[managersWhereRegistered_.size()]),
					sourceReportReferences_
						.valueArray(new RPTReportReference[sourceReportReferences_.size()])
				);
			}
		}
	}
	
	/**
	 * Creates statistics. Override to use a derivative of RPTDefaultElementStats 
	 * if such derivative is available for report.
	 */
	protected RPTDefaultElementStats createElementStatistics() {
		return new RPTDefaultElementStats();
	}
	/**
	 * Creates the ReportReconnector.
	 * You must override this method if report uses it's own subclass of Report Reconnector.
	 * Override does not forbid to use this class through the code.
	 */

	protected ReportReconnector createReportReconnector() {
		return new ReportReconnector();
	}
	
	public IRPTElementStats getStatistics() throws RPTAccessException {
		try {
			IRPTElementSpec spec = getSpec();
			String elementType = RPTElementTypeRegistry.getInstance().getElementType(spec);
			// Reports "<unknown>" when there is no spec or the registry has no type for it.
			statistics_.setElementType(((spec != null) ? (elementType != null ? elementType : "<unknown>") : "<unknown>"));
			return statistics_;
		} catch (RPTAccessException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			// Spec failures are logged and rethrown unchecked, so callers never get
			// RPTAccessException from here.
			throw new IllegalStateException("Spec cannot be taken"); // TODO To implement internationalization for the exception message
		}
	}
	
	/** Tries to process event. Calls processManagerEvent(), processEventSourceStatusEvent(),
	 * processReportStatusEvent(), processStateEvent(), processDisconnectEvent() or processCustomEvent()
	 * depending on event type.
	 */
	public final synchronized void processEvent(
		final RPTEvent event
	) {
		if (
			GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(
				this
			)
		) {
			GlobalSystem.getLogFacility().debug().write(
				RPTUtilityFunctions.getDiagnosticMessageAboutEventProcessing(
					this
					, event
				),
				GlobalSystem.getDiagnosticsCenter().
					getEventDiagnosticsToStandartOutput()
			);
		}
		
		boolean timeStatisticsEnabled = statistics_.isTimeStatisticsEnabled();
		long timeBefore = -1;
		// we track time statistics and set firingEventTime_ to -1
		// to track time spent for firing event after processing the current one
		if (timeStatisticsEnabled) {
			timeBefore = System.currentTimeMillis();
		}
		// Reset unconditionally so a value left over from an earlier event is never charged to
		// this one.
		firingEventTime_ = -1;
		
		// The first matching branch wins. If one event class extends another, the subclass check
		// must come first.
		if (event instanceof RPTReportManagerEvent) {
			processManagerEvent((RPTReportManagerEvent)event);
		} else if (event instanceof RPTEventSourceStatusEvent) {
			processEventSourceStatusEvent((RPTEventSourceStatusEvent)event);
		} else if (event instanceof RPTReportStatusEvent) {
			processReportStatusEvent((RPTReportStatusEvent)event);
		} else if (event instanceof RPTStateEvent) {
			processStateEvent((RPTStateEvent)event);
		} else if (event instanceof RPTDisconnectEvent) {
			processDisconnectEvent((RPTDisconnectEvent)event);
		} else {
			processCustomEvent(event);
		}
		if (timeStatisticsEnabled) {
			long timeAfter = System.currentTimeMillis();
			// Example: processing from 1000 to 1040 with one fire taking 15 ms records (1000,
			// 1040, 15). With no fire, -1 is recorded as 0.
			statistics_.addEventProcessingTime(
				timeBefore,
				timeAfter,
				firingEventTime_ >= 0 ? firingEventTime_ : 0
			);
		}
	}

	/**
	 * Process manager's event
	 * 
	 * @param event manager event
	 */
	protected void processManagerEvent(RPTReportManagerEvent event) {
		// Action 0 means registered and 1 means unregistered; other actions are ignored.
		switch (event.getAction()) {
			case RPTReportManagerEvent.ACTION_REPORT_REGISTERED:
				wasRegisteredOnManager(((IRPTReportManager)event.getSource()).getName());
				break;
			case RPTReportManagerEvent.ACTION_REPORT_UNREGISTERED:
				wasUnregisteredOnManager(((IRPTReportManager)event.getSource()).getName());
				break;
		}
	}
	
	/**
	 * Processes that event source that the report is listening to has changed its state
	 * 
	 * @param event source state change event
	 */
	protected void processEventSourceStatusEvent(RPTEventSourceStatusEvent event) {
		// The source also reports on its other listeners; only events naming this report are
		// handled.
		if (event.getEventListener() == this) {
			switch (event.getAction()) {
				case RPTEventSourceStatusEvent.LISTENER_ADDED:
					wasAddedToSource(
						(IRPTEventSource)event.getSource(),
						event.getQuery()
					);
					break;
				case RPTEventSourceStatusEvent.LISTENER_REMOVED:
					wasRemovedFromSource(
						(IRPTEventSource)event.getSource()
					);
					break;
			}
		}
	}
	
	
	/**
	 * Processes report's status change
	 * 
	 * @param event report status change event
	 */
	protected void processReportStatusEvent(RPTReportStatusEvent event) {
		switch (event.getAction()) {
			// Only action 1, a source report unregistered from a manager, starts a reconnect.
			// wasUnregisteredOnManager fires exactly this action.
			case RPTReportStatusEvent.ACTION_WAS_UNREGISTERED_ON_MANAGER :
				startReconnectingIfNeeded(
					(IRPTReport)event.getSource(),
					event.getManagerName()
				);
				break;
		}
	}
	
	/**
	 * Processes disconnecting from report on which this 
	 * report was listening to.
	 *  
	 * @param event report disconnect event
	 */
	
	protected void processDisconnectEvent(RPTDisconnectEvent event){
		// Unknown sources are only logged. A failure to remove the listener is logged, not
		// rethrown.
		if(sourceReportReferences_.containsKey(event.getSource())) {
			try {
				((IRPTReport) event.getSource()).removeListener(this);
			} catch (RPTAccessException e){
				GlobalSystem.getLogFacility().error().write("Cannot remove listener after getting RPTDisconnectEvent", e);
			}
		} else {
			GlobalSystem.getLogFacility().error().write("Process RPTDisconnectEvent from unknown source " + event.getSource());
		}
	}
	
	/**
	 * Initiates the process of attaching to live report if needed.
	 * 
	 * @param sourceReport report from which disconnects
	 * @param managerName manager where report became unregistered
	 */
	private void startReconnectingIfNeeded(
		final IRPTReport sourceReport
		, final String managerName
	) {
	    // No reconnector thread is started while the system is shutting down.
	    if (
	        GlobalSystem.isUninitializing()
	    ) {
	        return;
	    }
	    
	    synchronized (sourceReportReferences_) {
	    	// Lookup and thread start happen under the map lock, so the reference cannot be
	    	// removed between them.
	    	IRPTReportReference reference =
				getReportReferenceToConnect(
					sourceReport.getName(),
					managerName
				);
	    	if (reference != null) {
	        	createReportReconnector().reconnect(
	        	    sourceReport
			    ,   managerName
			    ,   reference.getReportName()
			    ,   reference.getStateQuery()
			    );
		    }
	    }
	}

	/**
	 * Finds the source report reference with the given report name
	 * whose report is registered with the given manager.
	 * 
	 * @param reportName name of the source report
	 * @param managerName name of the manager
	 * 
	 * @return matching reference or null if there is none
	 */
	protected IRPTReportReference getReportReferenceToConnect(
		String reportName,
		String managerName
	) {
		IRPTReportReference result = null;
		// Indexed reads need the map lock held by the caller. The first match in insertion order
		// wins, and null means none matched.
		for (int i = 0; i < sourceReportReferences_.size(); i++) {
			IRPTReportReference reference = sourceReportReferences_.get(i);
			if (
				reference.getReportName().equals(reportName) &&
				UtilityFunctions.indexOfInArray(managerName, reference.getManagersReportIsRegisteredWith()) >= 0
			) {
				result = reference;
				break;
			}
		}
		return result;
	}

	/**
	 * Processes that a report where the listener was registered was unregistered
	 * 
	 * @param deadReport unregistered report
	 * @param query query used when the listener was registered on the report.
	 * 
	 * @throws RPTAccessException
	 */
	protected void detachFromDeadReport(
		IRPTReport deadReport,
		IRPTStateQuery query
	) throws RPTAccessException {
		// The flush goes through processEvent before the listener is removed. getSpec must return
		// an RPTAbstractReportSpec or the cast fails.
		if (((RPTAbstractReportSpec)getSpec()).isClearStateOnDisconnect()) {
			processEvent(new RPTFlushEvent(deadReport));
		}
		deadReport.removeListener(this);
	}
	
	/**
	 * Starts listening to new live report
	 * 
	 * @param liveReport new report to listen to
	 * @param query query that must be used when listener will be added to report.
	 * 
	 * @throws RPTAccessException
	 * @throws RPTIllegalListenerException.
	 */
	protected void attachToLiveReport(
		IRPTReport liveReport,
		IRPTStateQuery query
	) throws RPTAccessException, RPTIllegalListenerException {
		liveReport.addListener(this, query);
	}

	/**
	 * Processes state event. By default it processes flush event before processing the state event.
	 * You must override this method if the report needs another policy.
	 * 
	 * @param event state event
	 */
	protected void processStateEvent(RPTStateEvent event) {
	    // The flush is handed to processCustomEvent before the state event, so the state arrives
	    // on cleared data. Both are timed as one processEvent call.
	    if (event.isFlushing()) {
			processCustomEvent(new RPTFlushEvent(event.getSource()));
	    }	
	    processCustomEvent(event);
	}
	
	/**
	 * Processes a custom event
	 * 
	 * @param event custom event
	 */
	protected abstract void processCustomEvent(RPTEvent event);
	
    /**
	 * Gets the runtime information for the report.
	 */
    
    public IRPTReportRuntimeInfo getRuntimeInfo() {
	   return createRuntimeInfo();
    }
	/**
	 * Notifies that the report was registered on the given manager.
	 * 
	 * @param managerName name of the manager
	 */
	protected void wasRegisteredOnManager(String managerName) {
		synchronized (managersWhereRegistered_) {
			// A duplicate registration changes nothing and fires no event.
			if (! managersWhereRegistered_.contains(managerName)) {
				managersWhereRegistered_.add(managerName);
				fireRPTEvent(new RPTReportStatusEvent(
					this,
					managerName,
					RPTReportStatusEvent.ACTION_WAS_REGISTERED_ON_MANAGER
				));
			}
		}
	}

	/**
	 * Notifies that the report was unregistered from the given manager.
	 * 
	 * @param managerName name of the manager
	 */
	protected void wasUnregisteredOnManager(String managerName) {
		synchronized (managersWhereRegistered_) {
			// An event is fired only when the name was actually present.
			if (managersWhereRegistered_.remove(managerName)) {
				fireRPTEvent(
					new RPTReportStatusEvent(
						this,
						managerName,
						RPTReportStatusEvent.ACTION_WAS_UNREGISTERED_ON_MANAGER
					)
				);
			}
		}
	}

	/**
	 * Notifies that source was added to the report.
	 * 
	 * @param addedSource source that was added
	 * @param query query which was used when source was added.
	 */
	protected void wasAddedToSource(
		IRPTEventSource addedSource,
		IRPTStateQuery query
	) {
		synchronized (sourceReportReferences_) {
			// Only report sources are tracked. Re-adding the same report replaces its reference
			// and fires action 1 again.
			if (addedSource instanceof IRPTReport) {
				IRPTReport sourceReport = (IRPTReport)addedSource;
				IRPTReportReference reference =
					createReportReference(sourceReport, query);
				sourceReportReferences_.put(sourceReport, reference);
				fireRPTEvent(
					new RPTReportSourceStatusEvent(
						this,
						reference,
						RPTReportSourceStatusEvent.REPORT_SOURCE_ADDED
					)
				);
			}
		}
	}
	
	/**
	 * Notifies that a source was removed from the report
	 * 
	 * @param removedSource source that was removed.
	 */
	protected void wasRemovedFromSource(IRPTEventSource removedSource) {
		synchronized (sourceReportReferences_) {
			IRPTReportReference ref =
				sourceReportReferences_.remove(
					removedSource
				);
			// An event is fired only if a reference was removed. The flush below runs anyway, even
			// for untracked sources.
			if (ref != null) {
				fireRPTEvent(
					new RPTReportSourceStatusEvent(
						this,
						ref,
						RPTReportSourceStatusEvent.REPORT_SOURCE_REMOVED
					)
				);
			}
			try {
			    if (((RPTAbstractReportSpec)getSpec()).isClearStateOnDisconnect()) {
    			    // Re-entry is allowed here: Java monitors are reentrant, and the caller
    			    // already holds this report's lock inside processEvent.
    			    processEvent(new RPTFlushEvent(removedSource));
			    }
			} catch (RPTAccessException ex) {
			    GlobalSystem.getLogFacility().error().write(ex);
			}
		}
	}

	/**
	 * Creates a source reference
	 * 
	 * @param sourceReport source report
	 * @param query query which was used when source was added.
	 * 
	 * @return new source reference.
	 */
	protected IRPTReportReference createReportReference(
		IRPTReport sourceReport,
		IRPTStateQuery query
	) {
		return new RPTReportReference(sourceReport, query);
	}
	
	/** Calls checkPossibleReportSubscribtion() that checks for possible recursion
	 * and then addListenerImpl(). Overwrite checkPossibleReportSubscribtion() 
	 * if you need more strict check for possible recursion.
	 * 
	 * @param listener listener that waits for events from the report
	 * @param stateQuery state query which must be used by the report to create state for the listener.
	 * 
	 * @throws RPTIllegalListenerException illegal listener
	 * @throws RPTAccessException Exception while accessing
	 * 
	 */
	public void addListener(IRPTEventListener listener, IRPTStateQuery stateQuery)
		throws RPTIllegalListenerException, RPTAccessException {

		// The recursion check runs first, so a cycle is refused before any listener is added.
		checkPossibleReportSubscribtion(listener);

		addListenerImpl(listener, stateQuery);
	}

	/**
	 * Calls the base class's addListener()
	 * 
	 * @param listener listener that waits for events from the report
	 * @param stateQuery state query which must be used by the report to
	 *        create state for the listener.
	 * @throws RPTIllegalListenerException illegal listener
	 * @throws RPTAccessException Exception while accessing
	 */
	protected void addListenerImpl(IRPTEventListener listener, IRPTStateQuery stateQuery)
		throws RPTIllegalListenerException, RPTAccessException {
		super.addListener(listener, stateQuery);
	}
	
	/**
	 * Checks possible recursion while registering a listener
	 * 
	 * @param listener listener that waits for events from the report
	 * @throws RPTIllegalListenerException illegal listener
	 * @throws RPTAccessException Exception while accessing
	 */
	protected void checkPossibleReportSubscribtion(IRPTEventListener listener) throws RPTIllegalListenerException, RPTAccessException {
		if (listener instanceof IRPTReport) {
			//Check recursive relationships
			RPTUtilityFunctions.checkPossibleReportSubscription((IRPTReport)listener, this);
		}
	}
		
	
	/**
	 * Fires event and measures time spent for firing an event 
	 */
	protected void fireRPTEvent(RPTEvent event) {
		if (statistics_.isTimeStatisticsEnabled()) {
			long timeBefore = System.currentTimeMillis();
			super.fireRPTEvent(event);
			// Only the last fire per processed event survives in firingEventTime_. Each fire is
			// still counted separately.
			firingEventTime_ = System.currentTimeMillis() - timeBefore;
			statistics_.addFiredEventCount(firingEventTime_, 1);
		} else {
			super.fireRPTEvent(event);
		}

	}
	
	/**
	 * Class responsible for reconnecting to some report 
	 * after unregistering report on whom this report was listening to.
	 */
	protected class ReportReconnector
		extends Thread {
		
		/**
		 * timeout in milliseconds between checks of the report's existence
		 * after report unregistering 
		 */
		protected int timeoutMilliseconds_;
		/**
		 * count of reconnecting attemps
		 */
		protected int attemptsCount_;
		/**
		 * manager which contains reeport on which the Report was listening to
		 */
		protected String managerName_;
		/**
		 * Name of the report on which the Report was listening to
		 */
		protected String reportName_;
		/**
		 * State Query
		 */
		protected IRPTStateQuery query_;
		/**
		 * Old Report on which current reports was listening to
		 */
		protected IRPTReport oldSourceReport_;
		/**
		 * Constructor
		 */
		public ReportReconnector() {
			super("Report reconnector");
		}
		
		/**
		 * Starts the reconnecting action
		 * 
		 * @param managerName manager which contains reeport on which the Report was listening to
		 * @param reportName Name of the report on which the Report was listening to
		 * @param query State Query
		 */
	    public void reconnect(
	    	IRPTReport oldSourceReport,
			String managerName,
			String reportName,
			IRPTStateQuery query
		) {
	        String ownName = "<unknown>"; // TODO To implement internationalization for the thread name
	        try {
	            IRPTReportSpec spec = (IRPTReportSpec)getSpec();
	            ownName = spec.getReportName();
	        } catch (RPTAccessException e) {
	            GlobalSystem.getLogFacility().debug().write(e);
	        }
	        setName("Report reconnector from \"" + ownName + "\" to \"" + reportName + "\""); // TODO To implement internationalization for the thread name 
	    	// Defaults: 10 attempts 2000 ms apart, so it gives up after about 20 seconds.
	    	reconnect(oldSourceReport, managerName, reportName, query, 2 * 1000, 10);
	    }
	    
		/**
		 * Starts the reconnecting action
		 * 
		 * @param managerName manager which contains reeport on which the Report was listening to
		 * @param reportName Name of the report on which the Report was listening to
		 * @param query State Query
		 * @param timeoutMilliseconds timeout in milliseconds between checks of the report's existence
		 * after report unregistering 
		 * @param attemptsCount count of reconnecting attemps
		 */
		public void reconnect(
			IRPTReport oldSourceReport,
			String managerName,
			String reportName,
			IRPTStateQuery query,
			int timeoutMilliseconds,
			int attemptsCount
		) {
			managerName_ = managerName;
			reportName_ = reportName;
			query_ = query;
			timeoutMilliseconds_ = timeoutMilliseconds;
			attemptsCount_ = attemptsCount;
			oldSourceReport_ = oldSourceReport;
			// Fields are set before start(), which makes them visible to run().
			start();
		}
		
		/**
		 * Run method of the thread
		 */
		public void run() {
			// TODO To implemented in internationnalized way
			GlobalSystem.getLogFacility().debug().write("Start reconnecting to report \"" + reportName_ + "\"");
			int i;
			try{
			    // Detach failures are logged and the retry loop still runs.
			    if (null != oldSourceReport_) {
			        detachFromDeadReport(oldSourceReport_, query_);
			    }
			} catch (RPTAccessException ex) {
		        GlobalSystem.getLogFacility().error().write(ex);
			}

			for (i = 0; i < attemptsCount_; i++) {
				try {
					// An interrupt is logged and the attempt goes ahead; it does not stop the
					// loop.
					Thread.sleep(timeoutMilliseconds_);
				} catch (InterruptedException ex) {
					GlobalSystem.getLogFacility().error().write(ex);
				}
				synchronized (managersWhereRegistered_) {
					// Once this report is registered on no manager, reconnecting is pointless.
					if (managersWhereRegistered_.isEmpty()) {
						// Reconnect to report is needed no longer
						// because reconnecting report was unregistered
						return;
					}
				}
				IRPTReportManager manager = RPTReportManagerRegistry.getInstance().getReportManager(managerName_);
				// A missing manager uses up the attempt without a log line.
				if (manager != null) {
					try {
						IRPTReport report = manager.getReport(reportName_);
						if (report != null) {
							attachToLiveReport(report, query_);
							// With the system-wide setting off, the old source's state is flushed
							// here, only after the new source is attached.
							if (!RPTSystem.getClearStateWhenSourceIsDown()) {
								if (oldSourceReport_ != null) {
									processEvent(new RPTFlushEvent(oldSourceReport_));
								}
							}
							return;
						} else {
							// TODO To implemented in a internationnalized way
							GlobalSystem.getLogFacility().debug().write("Connection attempt " + (i + 1) + " of " + attemptsCount_ + " to report \"" + reportName_ + "\" failed");
							// The error is logged only after the final attempt, for example
							// attempt 10 of 10.
							if (i == attemptsCount_-1) {
								GlobalSystem.getLogFacility().error().write("Couldn't restore connection. Report with name \"" + reportName_ + "\" doesn't exist");
							}
						}
					} catch (RPTIllegalListenerException ex) {
						// An illegal listener is logged and the next attempt still runs.
						GlobalSystem.getLogFacility().warning().write(ex);
					} catch (RPTAccessException ex) {
						// TODO To implemented in a internationnalized way
						GlobalSystem.getLogFacility().debug().write("Connection attempt " + (i + 1) + " of " + attemptsCount_ + " to report " + reportName_+ " failed");
						GlobalSystem.getLogFacility().debug().write(ex);
					}
				}
			}
		}
	}
}
