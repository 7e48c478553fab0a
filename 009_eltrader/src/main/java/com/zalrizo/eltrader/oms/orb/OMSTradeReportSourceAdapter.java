/*
 * Connects one trade report source to an observer in two ways: startListening subscribes to the
 * report's broadcast updates, and downloadState pulls the full initial state over a temporary
 * topic. In event service mode the observer is wrapped in Observer, which drops report updates
 * until the initial structure-and-data event (id 7) has been delivered. downloadState runs a fixed
 * handshake: the source's initial event wakes the waiting thread through connectionLock_, then a
 * data request is sent, and StateTopicSubscriber passes the reply to the wrapper, which closes the
 * state subscriber and sets initialStateEventHasCome_. The flags are written on JMS delivery
 * threads and read by the thread calling downloadState.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportInitialEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportStatusEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportStructureEvent;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.orb.OrbEvent;
import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.Severity;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Adapter for OMS trade report source. Receives broadcast messsages from
 * OMS report source and forwards them to the report observer.
 * 
 */
public class OMSTradeReportSourceAdapter {
	/** Trade report source, events from it will be forwarded to observer */
	private IOMSTradeReport source_;
	/** Observer to forward events to */
	private IOMSTradeReportServerObserver observer_ = null;
	/** Reports event topic subscriber */
	private OMSReportSubscriber subscriber_;
	/** State topic subscriber */
	private StateTopicSubscriber stateSubscriber_ = null;
	/** Lock for OMS state initialization. */
	private Object connectionLock_ = new Object();
	/**
	 * Used only in log text and in the name given to the state listener's session.
	 */
	private String reportName_;
	/**
	 * Taken from the source once at construction, for log text.
	 */
	private String sourceName_;
	/** True if the initial event has come from report source */
	private boolean initialEventHasCome_ = false;
	/** True if event with report's initial data and structure has come from report source */
	private volatile boolean initialStateEventHasCome_ = false;
	/** Flag shows that use event service */
	private boolean useEventService_;

	/**
	 * Calls source.getName() at once, so source must not be null. Without the event service the
	 * observer is used directly, and initialStateEventHasCome_ then holds nothing back.
	 */
	public OMSTradeReportSourceAdapter( 
			String reportName, IOMSTradeReport source, IOMSTradeReportServerObserver observer, boolean useEventService) {
		useEventService_ = useEventService;
		source_ = source;
		sourceName_ = source_.getName();
		reportName_ = reportName;
		if(useEventService_) {
			observer_ = new Observer(observer);
		}
		else {
			observer_ = observer;
		}
	}

	/**
	 * The subscriber feeds observer_, so in event service mode its updates also pass the
	 * initial-state gate.
	 */
	public void startListening() {
		subscriber_ = new OMSReportSubscriber(source_.getName(), observer_);
	}
	
	/**
	 * Does nothing when not listening; clearing the field lets a later startListening create a new
	 * subscriber.
	 */
	public void stopListening() {
		if(subscriber_ != null) {
			subscriber_.close();
			subscriber_ = null;
		}
	}
	
	/**
	 * Returns normally only after the initial state event has reached the observer; every other
	 * path throws. Being synchronized stops two downloads from sharing stateSubscriber_.
	 */
	public synchronized void downloadState(boolean withStructure) throws OrbException {
		int count = 0;
		if(count < 3) {
			count++;
			// create subscriber to event service
			stateSubscriber_ = new StateTopicSubscriber();
			// get initial event from report source
			synchronized (connectionLock_) {
				initialEventHasCome_ = false;
				initialStateEventHasCome_ = false;
				OMSystem.getLogFacility().debug().write(2, new Object[]{" Initialize connection for report '", reportName_, 
						"', state topic name is ", stateSubscriber_.getStateTopicName()});
				// Re-sends the request up to 15 times, waiting up to 200 ms each time, so about 3
				// s at most. wait releases connectionLock_, which lets onMessage take it and call
				// notifyAll.
				int i = 0;
				while(!initialEventHasCome_ && i < 15) {
					i++;
					try {
						source_.initializeConnection(stateSubscriber_.getStateTopicName());					
					}
					catch (OrbException ex) {
						// Closes the temporary topic's subscriber and session before rethrowing,
						// so a failed call leaves no JMS session open.
						stateSubscriber_.close();
						stateSubscriber_ = null;
						throw ex;
					} 
					try {
						connectionLock_.wait(200);
					}
					catch(Exception ex) {
						System.err.println(ex);
					}
				}
			}
			// No initial event arrived after all attempts; this frees the subscriber and falls
			// through to the warning exception.
			if(!initialEventHasCome_) {
				stateSubscriber_.close();
				stateSubscriber_ = null;
			}
			else {
				// total state request
				OMSystem.getLogFacility().debug().write(2, new Object[]{" Downloading report ", reportName_, " ..."});
				OMSDTradeReportDataRequest[] dataRequest = { 
					new OMSDTradeReportDataRequest("", (short) 1)
				};
				try {
					// The reply to either request is published to the temporary state topic, where
					// StateTopicSubscriber receives it.
					if(withStructure) {
						source_.requestDataAndStructure(
								stateSubscriber_.getStateTopicName(), dataRequest);
					} 
					else {
						source_.requestData(
								stateSubscriber_.getStateTopicName(), dataRequest);
					}
				} 
				catch(OrbException e) {
					// The listener thread may already have closed and cleared stateSubscriber_
					// after delivering a reply.
					if(stateSubscriber_ != null) {
						stateSubscriber_.close();
						stateSubscriber_ = null;
					}
					throw e;
				}
				// Polls 50 times at 100 ms, about 5 s, for the volatile flag that Observer sets.
				int i = 0;
				while(!initialStateEventHasCome_ && i < 50) {
					i++;
					try {
						Thread.sleep(100);
					} 
					catch(InterruptedException ex) {}
				}			
				if(initialStateEventHasCome_) {
					// On success, Observer has already closed and cleared stateSubscriber_.
					return;
				}
				else {
					stateSubscriber_.close();
					stateSubscriber_ = null;
				}
			}
		}
		// Reached when the initial event or the initial state does not arrive in time.
		throw new OrbException(Severity.SEVERITY_WARNING, "EventService is not avaliable", "");
	}
	
	
	/**
	 * Implementation of IOMSTradeReportServerObserver and its wrapper, which blocks events if OMS's state 
	 * is not initialized.
	 *
	 */
	protected class Observer implements IOMSTradeReportServerObserver {
		private IOMSTradeReportServerObserver observer;

		public Observer(IOMSTradeReportServerObserver observer) {
			this.observer = observer;
		}

		/**
		 * Passed through at once, unlike the report update methods, which wait for the initial
		 * state.
		 */
		public void dispatchEvent(final int EventId, final String ReportName, final Object EventData) { 
			observer.dispatchEvent(EventId, ReportName, EventData);		
		}

		public void onOrbEvent(OrbEvent event) {
			observer.onOrbEvent(event);
		}	

		/**
		 * Updates that arrive before the initial state is loaded are dropped, not queued.
		 */
		public void onTradeReportDataUpdate(final int EventId, final String ReportName, final OMSDTradeReportNodeData[] ReportData) { 
			if(initialStateEventHasCome_) {
				observer.onTradeReportDataUpdate(EventId, ReportName, ReportData);		
			}
		}

		public void onTradeReportFieldsUpdate(final int EventId, final String ReportName, final OMSDFieldSet[] ReportFields) { 
			if(initialStateEventHasCome_) {
				observer.onTradeReportFieldsUpdate(EventId, ReportName, ReportFields);		
			}
		}

		public void onTradeReportStructureUpdate(final int EventId, final String ReportName, final OMSDTradeReportNode[] ReportStructure) { 
			if(initialStateEventHasCome_) {
				observer.onTradeReportStructureUpdate(EventId, ReportName, ReportStructure);		
			}
		}

		public void onTradeReportStructureAndDataUpdate(final int EventId, final String ReportName, 
				final OMSDTradeReportNode[] ReportStructure, final OMSDTradeReportNodeData[] ReportData) { 
			// The steps run in order: the full data goes to the observer, the source is told the
			// connection is initialized, and the temporary subscriber is closed, all before the
			// flag is set. So the gate opens and downloadState sees success only after the data is
			// loaded. If any step throws, the error is logged, the flag stays false and
			// downloadState times out.
			if(EventId == 7) { // this is data requested with the initialization
				try {
					OMSystem.getLogFacility().debug().write(2, new Object[]{" Report '", reportName_, 
							"' received initial data from source '", sourceName_, "'"});
					observer.onTradeReportStructureAndDataUpdate(EventId, ReportName, ReportStructure, ReportData);
					OMSystem.getLogFacility().debug().write(2, new Object[]{" Report data for report '", 
							reportName_, "' has been loaded"});
					source_.connectionInitialized(stateSubscriber_.getStateTopicName());
					stateSubscriber_.close();
					stateSubscriber_ = null;
					initialStateEventHasCome_ = true;
				}
				catch(Throwable ex) {
					OMSystem.getLogFacility().error().write(0, ex);
				}
			} else { // online updates
				// Any other id is split into separate structure and data updates; each is sent
				// only if present and only once the gate is open.
				if(ReportStructure != null && initialStateEventHasCome_) {
					observer.onTradeReportStructureUpdate(EventId, ReportName, ReportStructure);				
				}
				if(ReportData != null && initialStateEventHasCome_) {
					observer.onTradeReportDataUpdate(EventId, ReportName, ReportData);				
				}
			}
		}

		/**
		 * The initial event is handled by StateTopicSubscriber, so it is not forwarded here.
		 */
		public void onTradeReportInitialEvent(OMSESTradeReportInitialEvent event) {}

		public void onTradeReportStatusChanged(OMSESTradeReportStatusEvent event) {
			if(initialStateEventHasCome_) {
				observer.onTradeReportStatusChanged(event);
			}
		}
	}
	
	
	/**
	 * Report state subscriber. Listens to initial event and a structure event;
	 * the initial event wakes up the connection initialization, the structure
	 * event is forwarded to the observer
	 *
	 */
	protected class StateTopicSubscriber implements MessageListener {
		/** JMS session */
		private TopicSession session;
		/** event topic subscriber */
		private TopicSubscriber subscriber; 	
		/**
		 * Name of the temporary topic; it is passed to the source so the source replies on it.
		 */
		private String topicName;
		/**
		 * When true, the received message is itself the event object; otherwise the event is read
		 * from an ObjectMessage payload.
		 */
		private boolean isJMSProviderES;

		/**
		 * Opens a non-transacted, auto-acknowledge session. On the event service provider the
		 * session name joins the report name and the identity hash, which tells concurrent
		 * listeners apart. A JMSException becomes an IllegalStateException, which ends
		 * downloadState.
		 */
		public StateTopicSubscriber() {
			try {
				session = OMSystem.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
				isJMSProviderES = OMSystem.isTopicProviderES();
				if(isJMSProviderES) {
					((ESSession)session).setName(
						new StringBuffer()
							.append(reportName_)
							.append(" initial state listener ")
							.append(System.identityHashCode(this))
							.toString());
				}
				// A temporary topic lives only as long as its connection; close() shuts this
				// session down.
				Topic topic = session.createTemporaryTopic();
				topicName = topic.getTopicName();		
				subscriber = session.createSubscriber(topic);
				subscriber.setMessageListener(this);
			} catch(JMSException ex) {
				OMSystem.getLogFacility().error().write(ex);
				throw new IllegalStateException(ex.getMessage());
			}
		}
		
		public String getStateTopicName() {
			return topicName;
		}
		
		/**
		 * Closes the subscriber before its session; failures are only logged.
		 */
		public void close() {
			try {
				subscriber.close();
				session.close();
			} catch(JMSException ex) {
				OMSystem.getLogFacility().error().write(ex);
			}
		}
		
		/**
		 * Runs on the JMS delivery thread. The initial event sets the flag and then notifies under
		 * the lock, which wakes the wait in downloadState. The structure event goes to observer_,
		 * and other message types are ignored.
		 */
		public void onMessage(Message message) {
			try {
				Object event;
				if(isJMSProviderES) {
					event = message;
				} else {
					event = ((ObjectMessage)message).getObject();
				}
				if(event instanceof OMSESTradeReportInitialEvent) { 
					OMSystem.getLogFacility().debug().write(2, new Object[]{"Report '", reportName_, 
							"' received initial event from source '", sourceName_, "'"});
					initialEventHasCome_ = true;
					synchronized (connectionLock_) {
						connectionLock_.notifyAll();
					}
				} else if(event instanceof OMSESTradeReportStructureEvent) {
					OMSESTradeReportStructureEvent theEvent = (OMSESTradeReportStructureEvent)event;
					OMSDTradeReportNode[] reportStructure = theEvent.getReportStructure();
					OMSDTradeReportNodeData[] reportData = theEvent.getReportData();
					observer_
					.onTradeReportStructureAndDataUpdate(
							theEvent.getEventId(), 
							theEvent.getReportName(),
							reportStructure, reportData);
				}			
			}
			catch(JMSException ex) {
				OMSystem.getLogFacility().error().write(ex);
			}
		}
	}
	
}
