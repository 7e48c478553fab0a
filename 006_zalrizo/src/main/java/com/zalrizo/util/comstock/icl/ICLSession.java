package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Queue;
import com.zalrizo.util.comstock.ComStockConfigProvider;
import com.zalrizo.util.comstock.ComStockException;
import com.zalrizo.util.comstock.ExchangeMap;
import com.zalrizo.util.comstock.IExchange;
import com.zalrizo.util.comstock.IMessage;
import com.zalrizo.util.comstock.IMessageListener;
import com.zalrizo.util.comstock.ISession;
import com.zalrizo.util.comstock.ISessionListener;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

/** Specific implementation of  <code>ISession</code> for ICL protocol. */
public class ICLSession implements ISession {
	/** The debug level constant for none debug information. */
	public static final int DEBUG_LEVEL_NONE = 0;
	/** The debug level constant for low amount of debug information. */
	public static final int DEBUG_LEVEL_LOW = 10;
	/** The debug level constant for medium amount of debug information. */
	public static final int DEBUG_LEVEL_MED = 20;
	/** The debug level constant for high amount of debug information. */
	public static final int DEBUG_LEVEL_HIGH = 30;

	/**
	 * MessageProcessor states. STARTING lasts until run() begins, and isMessageProcessorActive()
	 * waits it out.
	 */
	protected static final int MP_STATE_STARTING = 0;
	protected static final int MP_STATE_ACTIVE = 1;
	protected static final int MP_STATE_INACTIVE = 2;
	protected static final int MP_STATE_STOPPED = 3;
	protected static final String SYSPROP_DEBUG_LEVEL = "comstockDebugLevel";


	/** The config provider. */
	protected ComStockConfigProvider configProvider_;
	/** The connector. */
	protected ICLConnector connector_;
	/** The session's id. */
	protected Object sessionId_;
	/** States if session is logged on. */
	protected boolean isLoggedOn_ = false;
	/** The queue of slots. */
	protected Queue slotQueue_ = new Queue();
	protected Queue realtimeQueue_ = new Queue();
	/** The message processor. */
	protected MessageProcessor messageProcessor_;

	/** The listener list for quotes. */
	protected EventListenerList cspQuoteListenerList_ = new EventListenerList();
	/** The listener list for session state changes. */
	protected EventListenerList sessionListenerList_ = new EventListenerList();
	/** The map of listener lists for each source. */
	protected Map cspNewsListenerMap_ = new HashMap();

	protected Object connectorLock_ = new Object();
	protected Object sessionStateLock_ = new Object();

	protected long sessionSeqNumber_ = 0;

	protected int currentLoginIndex_;

	protected int debugLevel_;

	/**
	 * Constructs the session object specifying the id and the config provider. The debug level is taken from a system property.
	 *
	 * @param id The session's id.
	 * @param configProvider A config provider.
	 */
	public ICLSession(Object id, ComStockConfigProvider configProvider) {
		configProvider_ = configProvider;
		sessionId_ = id;
		
		// If the property is unset or unrecognized, debugLevel_ stays at 0, which is
		// DEBUG_LEVEL_NONE.
		setDebugLevel(System.getProperties().getProperty(SYSPROP_DEBUG_LEVEL, null));
	}

	/**
	 * Sets desired session's debug level. Debug level is set as string value taken from set {none, low, med, high}.
	 *
	 * @param level Debug level.
	 */
	public void setDebugLevel(String level) {
		// Unrecognized values leave the current level unchanged.
		if (level != null) {
			if ("low".equals(level))
				debugLevel_ = DEBUG_LEVEL_LOW;
			else if ("med".equals(level))
				debugLevel_ = DEBUG_LEVEL_MED;
			else if ("high".equals(level))
				debugLevel_ = DEBUG_LEVEL_HIGH;
			else if ("none".equals(level))
				debugLevel_ = DEBUG_LEVEL_NONE;
		}
	}

	public void setDebugSymbolFiletr(String filter) {

	}

	protected boolean isActive() {
		// Active requires both a connected connector and a successful logon.
		return (connector_ != null && connector_.isConnected() && isLoggedOn_);
	}

	public void open() throws ComStockException {
		// Unlocked fast path. The check is repeated under the lock because another thread may have
		// opened the session meanwhile.
		if (isActive())
			return;

		synchronized (connectorLock_) {
			if (isActive())
				return;

			Throwable ex = null;
			currentLoginIndex_ = 0;
			int loginCount = configProvider_.getLoginCount();
			if (loginCount < 1) {
				GlobalSystem.getLogFacility().info().write(new Object[]{"ComStockSession: no login info was found..."});
				throw new ComStockException("No login info was found for connecting to ComStock server");
			}

			// try several sessions
			currentLoginIndex_ = 0;
			while (currentLoginIndex_ < loginCount) {
				// Each login entry gets a new number, so processMessage rejects callers that still
				// hold the number of a previous connection.
				++sessionSeqNumber_;

				// try to connect session
				int count = configProvider_.getConnectAttempts(currentLoginIndex_);
				// Attempts are counted per entry. Because the count is decremented after an
				// attempt, at least one attempt is made even if the count is zero or less.
				connector_ = new ICLConnector(sessionId_, configProvider_.getHost(currentLoginIndex_), configProvider_.getPort(currentLoginIndex_), this);
				while (true) {
					try {
						// opening
						fireSessionStateChanged(0);

						GlobalSystem.getLogFacility().debug().write("Trying to open ComStock session with id " + sessionId_);

						// connect
						connector_.connect();

						// flush current messages from queue
						while (!slotQueue_.isEmpty()) {
							// Waiters from an earlier connection get an id -1 response, so
							// Slot.get throws instead of pairing them with replies to new
							// requests.
							Slot s = (Slot) slotQueue_.pop();
							synchronized (s) {
								// set the empty response so it won't wait anymore
								s.set(new ICLMessage(ICL.CSP_ERROR, ""));
								s.notifyAll();
							}
						}
						// flush real-time messages
						realtimeQueue_.clear();

						// start message processor
						messageProcessor_ = new MessageProcessor();
						// The processor must run before logon, because logon checks it and waits
						// for its reply.
						messageProcessor_.start();

						// initialize exchanges
						ExchangeMap.initialize(configProvider_.getExchangeConfigResource(currentLoginIndex_), this);
						ExchangeMap.addProviderToAppExchange(new ICLExchange(new ICLExchange.Id((byte) 0x1f), "TimeStamp", "Comstock Network Timestamp", 0, null));

						// log on
						logon(currentLoginIndex_);

						GlobalSystem.getLogFacility().debug().write("ComStock session with id " + sessionId_ + " opened");

						// fire sessionStateChanged event (opened)
						fireSessionStateChanged(1);

						// Wakes threads blocked in getCurrentSessionSequenceNumber.
						synchronized(sessionStateLock_){
							sessionStateLock_.notifyAll();							
						}

						return;
					} catch (Throwable e2) {
						// store ex to notify user
						ex = e2;

						GlobalSystem.getLogFacility().error().write("Error opening " + sessionId_ + " session, " + ex.getMessage());

						// wait a second
						try {
							// After a failure, the next attempt waits one second.
							Thread.sleep(1000);
						} catch (InterruptedException ex2) {
						}
					}
					--count;
					if (count <= 0)
						break;
				}

				// If every entry fails, the loop ends and open returns without throwing.
				if (isActive()) {
					return;
				}

				currentLoginIndex_++;
			}			
		}
	}

	public void close() throws ComStockException {
		if (!isActive()) {
			return;
		}

		synchronized (connectorLock_) {
			if (!isActive()) {
				return;
			}

			GlobalSystem.getLogFacility().debug().write("Trying to close ComStock session with id " + sessionId_);
			logout();
			// The processor thread only reads this flag between reads.
			messageProcessor_.pendingToStop();
			messageProcessor_ = null;
			connector_.disconnect();
			connector_ = null;
			GlobalSystem.getLogFacility().debug().write("ComStock session with id " + sessionId_ + " closed");
		}
	}

	public int getCurrentLoginIndex() {
		return currentLoginIndex_;
	}


	public long getCurrentSessionSequenceNumber(){
		// Blocks until an open completes, since sessionStateLock_ is notified only on success.
		// Interrupts are ignored.
		if (!isMessageProcessorActive() || !isActive()){
			synchronized(sessionStateLock_){
				do{
					try {
						sessionStateLock_.wait();
					} catch (InterruptedException ex) {
						// ignore
					}
				}while(!isActive());
			}
		}

		return sessionSeqNumber_;
	}

	public ICLMessage processMessage(ICLMessage message, long sessionSeqNumber) throws ComStockException{
		// Requests made for an earlier connection are refused.
		if (sessionSeqNumber_ != sessionSeqNumber) throw new ComStockException("Error message processing, wrong session sequence number");

		ICLMessage result = null;		
		// Id 11 queues a slot to keep replies in order but returns null without waiting. Id 2
		// expects no reply. Any other id waits for its slot.
		if (message != null && message.getMessageId() == ICL.CSP_ADD_SYM_WL) {
			// put to queue our slot
			Slot slot = new Slot();
			synchronized(connectorLock_){
				// Pushing and writing under the same lock keeps slot order equal to send order.
				// The processor hands replies to slots first in, first out.
				slotQueue_.push(slot);

				if (message != null && connector_ != null) {
					connector_.write(message);
					if (debugLevel_ >= DEBUG_LEVEL_MED) {
						GlobalSystem.getLogFacility().debug().write(new Object[]{"Sent message: ", message});
					}
				}
			}
		} else if (message != null && message.getMessageId() == ICL.CSP_GET_SYMD && connector_ != null){
			connector_.write(message);
			if (debugLevel_ >= DEBUG_LEVEL_MED) {
				GlobalSystem.getLogFacility().debug().write(new Object[]{"Sent message: ", message});
			}
			// put nothing to queue
		} else {
			// put to queue our slot
			Slot slot = new Slot();
			synchronized (connectorLock_) {
				slotQueue_.push(slot);

				if (message != null && connector_ != null) {
					connector_.write(message);
					if (debugLevel_ >= DEBUG_LEVEL_MED) {
						GlobalSystem.getLogFacility().debug().write(new Object[]{"Sent message: ", message});
					}
				}
			}
			// return if any result that might come
			result = slot.get();
		}


		return result;
	}

	public void addSessionListener(ISessionListener listener){
		sessionListenerList_.add(listener.getClass(), listener);
	}

	public void removeSessionListener(ISessionListener listener){
		sessionListenerList_.remove(listener.getClass(), listener);
	}

	public void addCspQuoteListener(IMessageListener listener){
		cspQuoteListenerList_.add(listener.getClass(), listener);
	}

	public void removeCspQuoteListener(IMessageListener listener){
		cspQuoteListenerList_.remove(listener.getClass(), listener);
	}

	public void addCspNewsListener(String newsSource, IMessageListener listener){
		EventListenerList list = (EventListenerList)cspNewsListenerMap_.get(newsSource);
		if (list == null){
			list = new EventListenerList();
			cspNewsListenerMap_.put(newsSource, list);
		}
		list.add(listener.getClass(), listener);		
	}

	public void removeCspNewsListener(String newsSource, IMessageListener listener){
		EventListenerList list = (EventListenerList)cspNewsListenerMap_.get(newsSource);		
		if (list != null)
			list.remove(listener.getClass(), listener);
	}
	
	/** Checks whether the message processor is active .*/
	protected boolean isMessageProcessorActive(){
		return (messageProcessor_ != null && messageProcessor_.isMessageProcessorActive());
	}

	/**
	 * Logs on with the current login parameters.
	 *
	 * @throws ComStockException On error.
	 */
	protected void logon(int loginIndex) throws ComStockException {
		if (!isMessageProcessorActive()) {
			throw new ComStockException("Message processor is not active");
		}

		// Cleared first, so a failed logon leaves the session inactive.
		isLoggedOn_ = false;

		ICLMessage msg = ICLMessageFactory.createSetUserMessage(configProvider_.getLogin(loginIndex), configProvider_.getPassword(loginIndex));
		if (debugLevel_ >= DEBUG_LEVEL_MED) {
            GlobalSystem.getLogFacility().debug().write(new Object[]{"Sending LoginUser: ", configProvider_.getLogin(loginIndex)});
        }
		ICLMessage result = processMessage(msg, sessionSeqNumber_);

		if (result == null) throw new ComStockException("Error reading data");

		// Success means the response, from index 1, repeats the login name as written at index 9
		// of the request. The comparison length is the login's length.
		isLoggedOn_ = result.getStringData().regionMatches(
								   1, msg.getStringData(), 9, configProvider_.getLogin(loginIndex).length());


		if (!isLoggedOn_) {
			throw new ComStockException("Invalid username or password, " + result.getStringData());
        }
        if (debugLevel_ >= DEBUG_LEVEL_LOW) {
            GlobalSystem.getLogFacility().debug().write(new Object[]{"Logon successful"});
        }
	}

	/** Logs out the current user.
	 */
	protected void logout() {
		isLoggedOn_ = false;
	}

	/**
	 * Fires <code>ISessionListener.sessionStateChanged</code> event with <code>state</code> state.
	 *
	 * @param state The session's new state.
	 */
	protected void fireSessionStateChanged(int state) {
		Object[] list = sessionListenerList_.getListenerList();
		// The list alternates type and listener, so only odd indexes hold listeners.
		for (int i = 1; i < list.length; i+=2) {
			((ISessionListener)list[i]).sessionStateChanged(this, state);
		}
	}

	/**
	 * Fires <code>IMessageListener.onMessage</code> event with <code>quote</code>.
	 *
	 * @param quote The quote message.
	 */
	protected void fireCspQuoteMessage(IMessage quote) {
		Object[] list = cspQuoteListenerList_.getListenerList();
		for (int i = 1; i < list.length; i+=2)
			((IMessageListener)list[i]).onMessage(quote);
	}

	/**
	 * Fires <code>IMessageListener.onMessage</code> event with <code>newsMessage</code> to the listeners of its source.
	 *
	 * @param newsMessage The news message.
	 */
	protected void fireCspNewsMessage(ICLNewsMessage newsMessage) {	
		EventListenerList list = (EventListenerList)cspNewsListenerMap_.get(newsMessage.getSource());
		
		if (list != null) {
			Object[] array = list.getListenerList();
			for (int i = 1; i < array.length; i+=2)
			((IMessageListener)array[i]).onMessage(newsMessage);
		}		
	}

	/** Creates the <code>IExchange</code> specific object with given config data.
	 *
	 * @param config The config data.
	 */
    public IExchange createExchange(XMLData config) {
        // volumeMultiplier defaults to 1 when the attribute is absent.
        return new ICLExchange(new ICLExchange.Id(config.getAttributeStringValue("csId")),
							   config.getAttributeStringValue("appId"),
							   config.getAttributeStringValue("description"),
							   config.getAttributeIntegerValue("volumeMultiplier", 1),
							   config.getAttributeStringValue("country"));
    }

	public int getDebugLevel(){
		return debugLevel_;
	}

	private class MessageProcessor extends Thread {
		protected int activeState = MP_STATE_STARTING;
		protected Map prevNewsMessageMap = new HashMap();

		public boolean isMessageProcessorActive(){
			// The caller polls every 100 ms until run() has started.
			while(activeState == MP_STATE_STARTING){
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					// ignore
				}
			}

			// INACTIVE and STOPPED both report false.
			return (activeState != MP_STATE_STARTING && activeState == MP_STATE_ACTIVE);
		}

		public void pendingToStop(){
			activeState = MP_STATE_STOPPED;
		}

		protected void processNewsMessage(ICLMessage m){
			// A complete message fires at once. Otherwise parts are collected per source and
			// merged while the sequence number matches.
			ICLNewsMessage nm = new ICLNewsMessage(ICL.CSP_NEWS, m.getData());
			if (nm.isLastPartPresent()){
				if (nm.prepareData()){
					fireCspNewsMessage(nm);
				}
			}else{
				String source = nm.getSource();
				ICLNewsMessage prevMsg = (ICLNewsMessage)prevNewsMessageMap.get(nm.getSource());
				if (prevMsg != null){
					if (nm.getSeqNumber() == prevMsg.getSeqNumber()){
						prevMsg.addDataFrom(nm);
						if (prevMsg.isLastPartPresent()){
							prevNewsMessageMap.remove(source);
							if (prevMsg.prepareData()) fireCspNewsMessage(prevMsg);
						}
					}else{
						// A new sequence number flushes the pending message even if its last part
						// never arrived.
						if (prevMsg.prepareData()) fireCspNewsMessage(prevMsg);
						prevNewsMessageMap.put(source, nm);
					}
				}else{
					prevNewsMessageMap.put(source, nm);
				}
			}
		}

		public void run() {
			setName("MessageProcessor");
			activeState = MP_STATE_ACTIVE;
			ICLMessage msg;
			
			try{
				while(activeState != MP_STATE_STOPPED) {
					if ((msg = connector_.read()) != null){
						switch(msg.getMessageId()){
						case ICL.CSP_QUOTE:
							// fire quote message event
							fireCspQuoteMessage(msg);
							break;						
						case ICL.CSP_NEWS:
							// fire newsMessage event
							processNewsMessage(msg);
							break;
						// Every other id is a reply to the oldest queued slot. The sender pushes
						// its slot before writing, and polling at 50 ms covers the gap.
						default:
							// so it is one of the set/get processors return
							
							//	wait for any item in queue
							while (slotQueue_.isEmpty()){
								try {
									Thread.sleep(50);
								} catch (InterruptedException ex) {
									// ignore
								}
							};
							// get our slot
							Slot s = (Slot)slotQueue_.pop();
							// set the response
							synchronized(s){
								s.set(msg);
								s.notifyAll();
							}
							break;
						}
					}
				}
			}catch(ComStockException e){
				GlobalSystem.getLogFacility().error().write("Error reading data from ComStock. Exception is " + e);
			}

			// if not requested stop, the we are inactive
			if (activeState != MP_STATE_STOPPED) activeState = MP_STATE_INACTIVE;

			// flush current messages from queue
			while (!slotQueue_.isEmpty()) {
				Slot s = (Slot) slotQueue_.pop();
				synchronized (s) {
					// set the empty response so it won't wait anymore
					s.set(new ICLMessage((activeState == MP_STATE_STOPPED ? 0 : -1), ""));
					s.notifyAll();
				}
			}

			// fire sessionStateChanged (closed unexpectedly) only if we were logged on
			if (isLoggedOn_)
				fireSessionStateChanged(2);
		}
	}

	private class Slot {
		private ICLMessage result;

		public void set(ICLMessage value) {
			result = value;
		}

	    public ICLMessage get() throws ComStockException {
			// The result is re-checked after every wake, which covers spurious wakeups.
			while (result == null)
				synchronized(this) {
					try {
						wait();
					} catch (InterruptedException ex) {
					}
				}

			// Id -1 marks a slot released by a flush, not a real reply.
			if (result.getMessageId() == ICL.CSP_ERROR){
				throw new ComStockException("Error processing message, response is empty");
			}

			return result;
		}
	}
}
