package com.zalrizo.util.comstock;

import com.zalrizo.util.GlobalSystem;

/**
 * A ComStock system instance - it wraps a ComStockSession instance.
 * This class handles ComStock reinitialization if connection
 * to server was lost.
 */

public class ComStockSystem {

	// cached instance of service session - they should not be cached
	// outside of this class
	protected ISession session_;
	protected IDynamicQuoteService dynamicQuoteSevice_;
	protected IGenericDataService genericDataService_;
	protected INewsService newsService_;

	// session listener (auto reinitialization)
	protected SessionListener sessionListener_;
	// system callback
	protected ISystemCallback callback_;

	// global ComStock system
	protected static ComStockSystem Instance_;

	/**
	 * Constructs new ComStock system.
	 * 
	 * @param configProvider Configuration provider.
	 * @param callback System callback.
	 * @throws ComStockException If something's wrong with the system.
	 */
	public ComStockSystem(ComStockConfigProvider configProvider, ISystemCallback callback) throws ComStockException
	{
		// The callback is set before the session opens because the listener reads callback_ on
		// every state change.
		callback_ = callback;
			
		// create session
		session_ = SessionFactory.createSession("DefaultSession", configProvider);
		// The listener is registered before open() so that state changes raised while opening
		// reach the callback, and a close triggers reinitialize().
		sessionListener_ = new SessionListener();
		session_.addSessionListener(sessionListener_);
		session_.open();
	}

	public void setDebugLevel(String debugLevel)
	{
		session_.setDebugLevel(debugLevel);
	}
	
	public void setDebugSymbolFiletr(String symbolFiletr)
	{
		session_.setDebugSymbolFiletr(symbolFiletr);
	}

	/**
	 * Assign system callback.
	 * 
	 * @param callback System callback.
	 */
	public void setCallback(ISystemCallback callback)
	{
		callback_ = callback;
	}
	
	/**
	 * Gets dynamic quote service.
	 * 
	 * @return Dynamic quote service.
	 * @throws ComStockException If something's wrong.
	 */
	public synchronized IDynamicQuoteService getDynamicQuoteService() throws ComStockException 
	{
		// Services are created on first request and kept; reinitialize() refreshes only the ones
		// already created.
		if(dynamicQuoteSevice_ == null) {
			// The factory yields null for a session type it has no service for, so this needs a
			// session type it supports.
			dynamicQuoteSevice_=ServiceFactory.createDynamicQuoteService(session_);
			dynamicQuoteSevice_.initialize();
		}
		
		return dynamicQuoteSevice_;	
	}
	
	/**
	 * Gets generic data service.
	 * 
	 * @return Generic data service.
	 * @throws ComStockException If something's wrong.
	 */
	public synchronized IGenericDataService getGenericDataService() throws ComStockException 
	{
		if(genericDataService_ == null) {
			genericDataService_=ServiceFactory.createGenericDataService(session_);
			genericDataService_.initialize();
		}
		
		return genericDataService_;	
	}

	/**
	 * Gets news service.
	 * 
	 * @return News service.
	 * @throws ComStockException If something's wrong.
	 */
	public synchronized INewsService getNewsService() throws ComStockException 
	{
		if(newsService_ == null) {
			newsService_=ServiceFactory.createNewsService(session_);
			newsService_.initialize();
		}
		
		return newsService_;	
	}
	
	/**
	 * Gets ComStock session.
	 * 
	 * @return ComStock session.
	 */
	protected ISession getSession()
	{
		return(session_);
	}

	/**
	 * Uninitialize ComStock system.
	 */
	protected void uninitializeSystem()
	{
		session_.removeSessionListener(sessionListener_);
	}

	/**
	 * Called by the listener when the session reports closed. It is synchronized with the service
	 * getters so no service is created while the session is reopened.
	 */
	protected synchronized void reinitialize() {
		// A failed close is only logged, so the reopen below is still attempted.
		try {
			session_.close();
		} catch (ComStockException ex1) {
			GlobalSystem.getLogFacility().error().write(ex1);
		}
		
		try {
			session_.open();

			// Services are refreshed only after open() succeeds. If open() throws, none are
			// refreshed and the error is only logged.
			if(newsService_ != null)
				newsService_.reinitialize();
			if(dynamicQuoteSevice_ != null)
				dynamicQuoteSevice_.reinitialize();
			if(genericDataService_ != null)
				genericDataService_.reinitialize();

		} catch (ComStockException ex2) {
			GlobalSystem.getLogFacility().error().write(ex2);
		}
	}
	
	/**
	 * Initialize global ComStock system.
	 * 
	 * @param configProvider Configuration provider.
	 * @throws ComStockException If something's wrong.
	 */
	public static synchronized void initialize(ComStockConfigProvider configProvider) throws ComStockException
	{
		ComStockSystem.initialize(configProvider, null);
	}

	/**
	 * Initialize global ComStock system.
	 * 
	 * @param configProvider Configuration provider.
	 * @param callback System callback (it can be null).
	 * @throws ComStockException If something's wrong.
	 */
	public static synchronized void initialize(ComStockConfigProvider configProvider, ISystemCallback callback) throws ComStockException
	{
		// Later calls are ignored while an instance exists, keeping the first configuration and
		// callback.
		if(Instance_ == null)
		Instance_ = new ComStockSystem(configProvider, callback);
	}
	
	/**
	 * Uninitialize global ComStock system.
	 */
	public static synchronized void uninitialize()
	{
		if(Instance_ != null)
		{
			// The listener is removed first so closing the session below does not trigger
			// reinitialize().
			Instance_.uninitializeSystem();
			if(Instance_.dynamicQuoteSevice_ != null)
				try	{
					Instance_.dynamicQuoteSevice_.uninitialize();
				} catch(ComStockException ignore) {
				} finally {
					Instance_.dynamicQuoteSevice_ = null;
				}

			if(Instance_.genericDataService_ != null)
				try	{
					Instance_.genericDataService_.uninitialize();
				} catch(ComStockException ignore) {
				} finally {
					Instance_.genericDataService_ = null;
				}
			
			// Close failures are ignored. The finally block clears the field in every case so the
			// instance is released.
			try	{
				Instance_.session_.close();
			} catch(ComStockException ignore) {
			} finally {
				Instance_.session_ = null;
			}
			Instance_ = null;
						
		}
	}
	
	/**
	 * Gets global ComStock system (it can be null).
	 * 
	 * @return Global ComStock service.
	 */
	public static ComStockSystem getInstance() 
	{
		// Not synchronized. Returns null before initialize() and after uninitialize().
		return(Instance_);
	}

	/**
	 * Takes the same path as a real close: the callback gets sessionClosed and the system then
	 * reinitializes.
	 */
	public void reconnect() {
		// simulate a closed session (state 2) to force reinitialization
		this.sessionListener_.sessionStateChanged(this.getSession(), 2);
	}
	
	/**
	 * Session listener - it triggers ComStock reinitialization
	 * if ComStock was shut down unexpectedly.
	 */
	protected class SessionListener implements ISessionListener	{

		/**
		 * State values other than 0, 1 and 2 are ignored.
		 */
		public void sessionStateChanged(ISession source, int newState) {
			// 2 - closed, 0 - opening, 1 - opened
			if(newState == 2) 
			{
				if(callback_ != null)
					callback_.sessionClosed();
	
				reinitialize();
			}
			else if(newState == 0) 
			{
				if(callback_ != null)
					callback_.sessionOpening(source.getCurrentLoginIndex());
			}
			else if(newState == 1) 
			{
				if(callback_ != null)
					callback_.sessionOpened();
			}
		}
		
	}
}
