/*
 * Holds one process-wide HyperFeed controller, created by initialize() and reached through
 * getInstance(), and drives its login using the indexed entries of a HyperFeedConfigProvider.
 * connect() walks the entries in order, retrying each a configured number of times and reporting
 * progress to the optional callback. Once connected, callers use the controller for symbol
 * subscriptions and order messages, and the price and security profile databases are started
 * lazily on first request. The isConnected_ flag is shared by connect, disconnect and
 * errorConnecting.
 */
package com.zalrizo.util.hyperfeed;

import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;

import hfjsdk.HFController;
import hfjsdk.HFControllerInterface;
import hfjsdk.HFOrderMsgHandler;
import hfjsdk.HFSymbol;
import hfjsdk.LogInterface;
import hfjsdk.db.HFDBPrice;
import hfjsdk.db.HFDBSecurityProfile;
import hfjsdk.exception.HFDuplicateLoginException;
import hfjsdk.exception.HFException;
import hfjsdk.exception.HFPasswordException;
import hfjsdk.exception.HFServerException;
import hfjsdk.exception.HFSetPasswordException;

public class HyperFeedSystem
{
	protected HFControllerInterface controller_;
	protected boolean isConnected_ = false;
	protected int hfLogLevel_, hfTimeOut_;
	protected IHyperFeedSystemCallback callback_;
	private static HyperFeedSystem Instance_;
	private HFDBSecurityProfile securityProfileDB_;
	private HFDBPrice priceDB_;
	protected HyperFeedConfigProvider config_;

	private HyperFeedSystem(HyperFeedConfigProvider configProvider,
		IHyperFeedSystemCallback callback)
	{
		config_ = configProvider;
		callback_ = callback;
		controller_ = createHFController();
        // Only SDK log lines beginning with "ERROR:" reach the application log, at warning level;
        // the char-array overload converts and delegates so both forms share that filter.
        controller_.addLogListener(new LogInterface()
			{
				public void logEntry(int level, String msg)
				{
					if(msg != null && msg.startsWith("ERROR:"))
						GlobalSystem.getLogFacility().warning().write(msg);
				}

				public void logEntry(int level, char[] charArray)
				{
					logEntry(level, String.valueOf(charArray));
				}
			});
	}

	public synchronized void connect() throws CannotConnectException
	{
		if(isConnected())
			return;
		Throwable ex = null;
		int loginIndex = 0, count, loginCount = config_.getLoginCount();
		// With no login entries there is nothing to try, so this is the one place connect throws
		// CannotConnectException.
		if(loginCount < 1)
		{
			GlobalSystem.getLogFacility().info().write(new Object[]
				{"HyperFeedSystem: no login info was found..."});
			throw new CannotConnectException("No login info was found for connecting to HyperFeed server");
		}
		for(loginIndex = 0; loginIndex < loginCount; loginIndex++)
		{
			if(callback_ != null)
				callback_.connecting(loginIndex);
			// count is the number of tries for this entry: the do-while runs once, then repeats
			// while --count stays above zero, so 2 gives two tries and 0 or 1 give one.
			count = config_.getConnectAttempts(loginIndex);
			do
			{
				// Settings are re-read on every try because a password failure below can change
				// loginIndex inside this loop.
				String host = config_.getHost(loginIndex);
				int port = config_.getPort(loginIndex);
				String login = config_.getLogin(loginIndex);
				String password = config_.getPassword(loginIndex);
				hfLogLevel_ = config_.getLogLevel(loginIndex);
				hfTimeOut_ = config_.getTimeout(loginIndex);
				try
				{
					GlobalSystem.getLogFacility().info().write(new Object[]
						{"HyperFeedSystem: trying to connect to HyperFeed server ",
							host, " on port ", port + " as ", login, "..."});
					controller_.setLogLevel(hfLogLevel_);
					controller_.setTimeOut(hfTimeOut_);
					controller_.connect(host, port, login, password);
					GlobalSystem.getLogFacility().info().write(new Object[]
						{"HyperFeedSystem: connected to HyperFeed server ",
							host, " on port ", port + " as ", login});
					if(callback_ != null)
						callback_.connected();
					isConnected_ = true;
					return;
				}
				catch(HFPasswordException hfpe)
				{
					// A rejected password makes retrying the same login pointless, so this moves
					// to the next entry; with 2 logins and 2 attempts for the second, count
					// becomes 3, the decrement leaves 2, and the second login gets two tries,
					// while past the last entry count -1 ends the loop.
					ex = hfpe;
					errorConnecting(hfpe, host, port, login);
					// switch to the next login; one extra since the loop condition decrements first
					if(++loginIndex >= loginCount)
						count = -1;
					else
						count = config_.getConnectAttempts(loginIndex) + 1;
				}
				catch(HFSetPasswordException hfspe)
				{
					ex = hfspe;
					errorConnecting(hfspe, host, port, login);
					if(++loginIndex >= loginCount)
						count = -1;
					else
						count = config_.getConnectAttempts(loginIndex) + 1;
				}
				catch(HFServerException hfse)
				{
					// Server errors keep the same entry and retry it while attempts remain.
					ex = hfse;
					errorConnecting(hfse, host, port, login);
				}
				catch(HFDuplicateLoginException hfdle)
				{
					ex = hfdle;
					errorConnecting(hfdle, host, port, login);
					// The earlier session is logged out so the next try of this login can get
					// through; a failure of that logout is ignored.
					try
					{
						controller_.logoutPrevConnection();
					}
					catch(HFException hfex)
					{
					}
				}
				catch(HFException hfex)
				{
					ex = hfex;
					errorConnecting(hfex, host, port, login);
				}
				try
				{
					// Half-second pause after every failed try, including the last one for an
					// entry.
					Thread.sleep(500);
				}
				catch(InterruptedException inex)
				{
				}
			}
			while(--count > 0);
			// The for-loop then advances loginIndex again, so an entry reached by a password
			// switch is not retried here. If every entry fails, the method returns normally and
			// the failure shows only through isConnected().
			if(isConnected())
				return;
		}
	}

	public synchronized void disconnect()
	{
		if(!isConnected())
			return;
		try
		{
			// The flag is cleared first, so the instance counts as disconnected even if logout
			// throws.
			isConnected_ = false;
			if(callback_ != null)
				callback_.disconnected();
			if(securityProfileDB_ != null)
				securityProfileDB_.done();
			controller_.logout();
		}
		catch(HFException ex)
		{
			GlobalSystem.getLogFacility().error().write(new Object[]
				{"HyperFeedSystem: error when disconnecting: ", ex});
		}
	}

	public boolean isConnected()
	{
		return isConnected_;
	}

	public HFControllerInterface getController()
	{
		return controller_;
	}

	public void setOrderMsgHandler(HFOrderMsgHandler msgHandler) throws HFException
	{
		controller_.setOrderMsgHandler(msgHandler);
	}

	public HFSymbol getSymbol(String name, int exchange)
	{
		return controller_.getSymbol(name, null, null, null, exchange);
	}

	public void addToInterestList(HFSymbol symbol) throws HFException
	{
		controller_.listenSymbol(symbol);
	}

	public void removeFromInterestList(HFSymbol symbol) throws HFException
	{
		controller_.stopListenSymbol(symbol);
	}

	public synchronized HFDBPrice getPriceDB()
	{
		// Started on first request and cached; on failure the field is reset to null, so the next
		// call tries again and callers can receive null.
		if(priceDB_ == null)
		{
			try
			{
				GlobalSystem.getLogFacility().info().write(new Object[]
					{"HyperFeedSystem: trying to start Price Database..."});
				priceDB_ = (HFDBPrice) controller_.getHFDBInstance(3);
				priceDB_.start();
				GlobalSystem.getLogFacility().info().write(new Object[]
					{"HyperFeedSystem: Price Database started."});
				}
			catch(HFException ex)
			{
				priceDB_ = null;
				GlobalSystem.getLogFacility().error().write(new Object[]
					{"HyperFeedSystem: error starting Price Database. ", ex.getMessage()});
			}
		}
		return priceDB_;
	}

	public synchronized HFDBSecurityProfile getSecurityProfileDB()
	{
		// Same lazy start-and-cache rule as getPriceDB; disconnect() calls done() on this database
		// when it exists.
		if(securityProfileDB_ == null)
		{
			try
			{
				GlobalSystem.getLogFacility().info().write(new Object[]
					{"HyperFeedSystem: trying to start Security Profile Database..."});
				securityProfileDB_ = (HFDBSecurityProfile) controller_.getHFDBInstance(52);
				securityProfileDB_.start();
				GlobalSystem.getLogFacility().info().write(new Object[]
					{"HyperFeedSystem: Security Profile Database started."});
			}
			catch(HFException ex)
			{
				securityProfileDB_ = null;
				GlobalSystem.getLogFacility().error().write(new Object[]
					{"HyperFeedSystem: error starting Security Profile Database. ", ex.getMessage()});
			}
		}
		return securityProfileDB_;
	}

	protected HFControllerInterface createHFController()
	{
		return new HFController();
	}

	public static HyperFeedSystem getInstance()
	{
		return Instance_;
	}

	public static void initialize(HyperFeedConfigProvider configProvider)
	{
		initialize(configProvider, null);
	}

	/**
	 * Only the first call creates the instance; later calls are ignored, even with another
	 * provider or callback, until uninitialize() clears it.
	 */
	public static synchronized void initialize(HyperFeedConfigProvider configProvider,
		IHyperFeedSystemCallback callback)
	{
		if(!isInitialized())
			Instance_ = new HyperFeedSystem(configProvider, callback);
	}

	/**
	 * Disconnects before dropping the instance so the SDK session is logged out first.
	 */
	public static void uninitialize()
	{
		if(isInitialized())
		{
			Instance_.disconnect();
			Instance_ = null;
		}
	}

	public static boolean isInitialized()
	{
		return (Instance_ != null);
	}

	protected void errorConnecting(Exception ex, String host, int port, String login)
	{
		isConnected_ = false;
		GlobalSystem.getLogFacility().error().write(new Object[]
			{"HyperFeedSystem: error connecting to ", host, " on port ",
				port + " as ", login, ", ", ex.getMessage()});
	}
}
