/*
 * Runs one client session to the server over a CTFConnector, logs in and gives request/reply
 * messaging on top of it. open tries each configured login in turn, with repeated connect
 * attempts, and starts a MessageProcessor thread before it logs on. That thread reads every
 * incoming message and routes it by query tag: to a waiting Slot, or else to the quote listeners.
 * processMessage registers a Slot, writes the request and blocks until the final reply arrives. A
 * session sequence number, bumped on each login tried, makes calls carrying a stale number fail.
 */
package com.zalrizo.util.comstock.ctf;

import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.comstock.ComStockConfigProvider;
import com.zalrizo.util.comstock.ComStockException;
import com.zalrizo.util.comstock.ExchangeMap;
import com.zalrizo.util.comstock.IExchange;
import com.zalrizo.util.comstock.IField;
import com.zalrizo.util.comstock.IMessage;
import com.zalrizo.util.comstock.IMessageListener;
import com.zalrizo.util.comstock.ISession;
import com.zalrizo.util.comstock.ISessionListener;
import com.zalrizo.util.map.LongToObjectHashMap;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CTFSession implements ISession
{
  /**
   * Levels are compared with >=, so each level also enables the logging of the levels below it.
   */
  public static final int             DEBUG_LEVEL_NONE         = 0;
  public static final int             DEBUG_LEVEL_LOW          = 10;
  public static final int             DEBUG_LEVEL_MED          = 20;
  public static final int             DEBUG_LEVEL_HIGH         = 30;
  /**
   * States of the MessageProcessor thread; STOPPED is set only by pendingToStop and ends the read
   * loop.
   */
  protected final static int          MP_STATE_STARTING        = 0;
  protected final static int          MP_STATE_ACTIVE          = 1;
  protected final static int          MP_STATE_INACTIVE        = 2;
  protected final static int          MP_STATE_STOPPED         = 3;
  protected static final String       SYSPROP_DEBUG_LEVEL      = "comstockDebugLevel";
  protected static final String       SYSPROP_DEBUG_SYMBOL_FILTER = "comstockSymbolFilter";

  protected ComStockConfigProvider    configProvider_;

  protected CTFConnector              connector_;
  protected Object                    sessionId_;
  protected boolean                   isLoggedOn_              = false;
  /**
   * Query tag to Slot of each request still awaiting its final reply; every access locks on the
   * map itself.
   */
  protected LongToObjectHashMap       slotMap_                 = new LongToObjectHashMap();

  protected MessageProcessor          messageProcessor_;

  protected EventListenerList         cspQuoteListenerList_    = new EventListenerList();
  protected EventListenerList         sessionListenerList_     = new EventListenerList();
  /**
   * Serializes open, close and the writes to the connector, so messages are not written while the
   * connector is being replaced.
   */
  protected Object                    connectorLock_           = new Object();
  /**
   * Notified at the end of a successful open to wake threads blocked in
   * getCurrentSessionSequenceNumber.
   */
  protected Object                    sessionStateLock_        = new Object();
  /**
   * Raised once for each login config that open tries; callers pass the value they got to
   * processMessage and sendMessage.
   */
  protected long                      sessionSeqNumber_        = 0;
  protected int                       currentLoginIndex_;
  protected long                      queryTag_;
  protected int                       debugLevel_;
  protected Pattern                   symbolPattern_;

  public CTFSession(Object sessionId, ComStockConfigProvider configProvider)
  {
    configProvider_ = configProvider;
    sessionId_ = sessionId;
    // Both debug settings come from system properties; an absent property passes null and changes
    // nothing.
    setDebugLevel(System.getProperties().getProperty(SYSPROP_DEBUG_LEVEL, null));
    setDebugSymbolFiletr(System.getProperties().getProperty(SYSPROP_DEBUG_SYMBOL_FILTER, null));
  }
  
  public ComStockConfigProvider getConfigProvider()
  {
    return configProvider_;
  }
  
  public void setDebugLevel(String debugLevel)
  {
    // Only "none", "low", "med" and "high" are accepted; null or any other text keeps the current
    // level, which starts at DEBUG_LEVEL_NONE.
    if (debugLevel != null)
    {
      if ("low".equals(debugLevel))
      {
        debugLevel_ = DEBUG_LEVEL_LOW;
      }
      else if ("med".equals(debugLevel))
      {
        debugLevel_ = DEBUG_LEVEL_MED;
      }
      else if ("high".equals(debugLevel))
      {
        debugLevel_ = DEBUG_LEVEL_HIGH;
      }
      else if ("none".equals(debugLevel))
      {
        debugLevel_ = DEBUG_LEVEL_NONE;
      }
    }
  }
  
  public void setDebugSymbolFiletr(String symbolFilter)
  {
    // A null or empty filter, or one that fails to compile, leaves no pattern, and then
    // isSymbolMatchFilter accepts every symbol.
    if (symbolFilter == null || symbolFilter.length() <= 0)
    {
      symbolPattern_ = null;
    }
    else
    {
      try
      {
        symbolPattern_ = Pattern.compile(symbolFilter);
      }
      catch (PatternSyntaxException ex)
      {
        symbolPattern_ = null;
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }
  }
  
  protected boolean isActive()
  {
    // Connected alone is not enough; the session counts as active only after logon has succeeded.
    return connector_ != null && connector_.isConnected() && isLoggedOn_;
  }
  
  public synchronized long getNextQueryTag()
  {
    long result = queryTag_;
    queryTag_++;
    // Returns the current value and advances the counter. When the value returned would be
    // Long.MAX_VALUE, the counter is set back to 0 and 0 is returned instead.
    if (result == Long.MAX_VALUE)
    {
      result = queryTag_ = 0;
    }
    return result;
  }

  public void open() throws ComStockException
  {
    // Checked again inside the lock so that two threads calling open at once do not both connect.
    if (isActive())
    {
      return;
    }
    synchronized (connectorLock_)
    {
      if (isActive())
      {
        return;
      }
      int loginCount = configProvider_.getLoginCount();
      // With no login configured, open fails at once and tries nothing.
      if (loginCount < 1)
      {
        GlobalSystem.getLogFacility().info().write(new Object[]{"ComStockSession: no login info was found..."});
        throw new ComStockException("No login info was found for connecting to ComStock server");
      }
      Throwable ex = null;
      // Each login config gets a fresh connector whose id is the session id plus the new sequence
      // number, e.g. "main:3". Query tags restart at 1 for each config. The first config whose
      // connect and logon succeed ends the method.
      for (currentLoginIndex_ = 0; currentLoginIndex_ < loginCount; currentLoginIndex_++)
      {
        sessionSeqNumber_++;
        connector_ = new CTFConnector(sessionId_ + ":" + sessionSeqNumber_,
                                      configProvider_.getHost(currentLoginIndex_),
                                      configProvider_.getPort(currentLoginIndex_),
                                      this);
        queryTag_ = 1;
        int count = configProvider_.getConnectAttempts(currentLoginIndex_);
        while (count > 0)
        {
          try
          {
            // State 0 is reported before each attempt, 1 after logon and 2 when the processor
            // thread ends while logged on.
            fireSessionStateChanged(0);
            GlobalSystem.getLogFacility().debug().write("Trying to open ComStock session with id " + sessionId_);
            connector_.connect();
            synchronized (slotMap_)
            {
              // Slots left from an earlier connection are marked done with no messages, so their
              // waiting callers wake up instead of blocking forever.
              while (!slotMap_.isEmpty())
              {
                Slot slot = (Slot)slotMap_.getAnyValue();
                synchronized (slot)
                {
                  slot.resultSet();
                  slot.notifyAll();
                }
                slotMap_.remove(slot.getQueryTag());
              }
            }
            // The processor must run before logon, because logon waits for its reply, and only
            // this thread reads replies off the connector.
            messageProcessor_ = new MessageProcessor();
            messageProcessor_.start();
            
            ExchangeMap.initialize(configProvider_.getExchangeConfigResource(currentLoginIndex_), this);
            
            logon(currentLoginIndex_);
            GlobalSystem.getLogFacility().debug().write("ComStock session with id " + sessionId_ + " opened");
            fireSessionStateChanged(1);
            synchronized (sessionStateLock_) { sessionStateLock_.notifyAll(); }
            return;
          }
          catch (Throwable e)
          {
            ex = e;
            // Logs the exception itself when it has no message text.
            GlobalSystem.getLogFacility().error().write(new Object[]{
                                                                     "Error opening ",
                                                                     sessionId_,
                                                                     " session, ",
                                                                     ex.getMessage() == null
                                                                                      ? (Object)ex
                                                                                      : ex.getMessage()});
            try
            {
              // Waits one second before the next attempt on the same config.
              Thread.sleep(1000);
            }
            catch (InterruptedException ex1){}
          }
          count--;
        }
      }
      // Reached only when every attempt on every config has failed; ex holds the last failure.
      if (!isActive())
      {
        throw new ComStockException("Failed to connect CTF session. " + String.valueOf(ex));
      }
    }
  }

  public void close() throws ComStockException
  {
    if (!isActive())
    {
      return;
    }
    synchronized (connectorLock_)
    {
      if (!isActive())
      {
        return;
      }
      GlobalSystem.getLogFacility().debug().write("Trying to close ComStock session with id " + sessionId_);
      // logout only clears the logged-on flag.
      logout();
      // The stop state is set before the disconnect. When the thread then leaves its loop, pending
      // slots get status 10000 rather than -1.
      messageProcessor_.pendingToStop();
      messageProcessor_ = null;
      connector_.disconnect();
      connector_ = null;
      GlobalSystem.getLogFacility().debug().write("ComStock session with id " + sessionId_ + " closed");
    }
  }
  
  public int getCurrentLoginIndex()
  {
    return currentLoginIndex_;
  }
  
  public long getCurrentSessionSequenceNumber()
  {
    // Blocks until a later open succeeds and notifies sessionStateLock_; the loop waits again if
    // woken while the session is still not active.
    if (!isMessageProcessorActive() || !isActive())
    {
      synchronized (sessionStateLock_)
      {
        do
        {
          try
          {
            sessionStateLock_.wait();
          }
          catch (InterruptedException ex)
          {
          }
        } while (!isActive());
      }
    }
    return sessionSeqNumber_;
  }

  public CTFMessage[] processMessage(CTFMessage message,
                                     long sessionSeqNumber) throws ComStockException
  {
    if (sessionSeqNumber_ != sessionSeqNumber)
    {
      throw new ComStockException("Error message processing, wrong session sequence number");
    }
    // The slot is registered before the write, so a reply that the processor reads at once still
    // finds its slot.
    Slot slot = new Slot(message.getQueryTag());
    synchronized (connectorLock_)
    {
      synchronized (slotMap_)
      {
        slotMap_.put(slot.getQueryTag(), slot);
      }
      if (message != null && connector_ != null)
      {
        connector_.write(message);
        if (debugLevel_ >= DEBUG_LEVEL_MED)
        {
          // messages carrying a password are not written to the log
          Object logged = message.isFieldPresent(5029) ? (Object)"LoginUser request" : message;
          GlobalSystem.getLogFacility().debug().write(new Object[]{"Sent message: ", logged});
        }
      }
    }
    // Blocks until the processor marks the slot done. Replies with status 10000 pile up first, and
    // the last element holds the final status. For example, two partial replies and a final one
    // give an array of three, with the status read from index 2.
    CTFMessage[] result = slot.get();
    if (CTF.isQueryStatusSuccess(result[result.length - 1], configProvider_.getType()))
    {
      return result;
    }
    else
    {
      throw new ComStockException("Error execute query "
                                  + message.getField(5022).getValue().stringValue() + ", query status is "
                                  + result[result.length - 1].getQueryStatus());
    }
  }
  
  /**
   * No slot is registered here, so the caller does not wait. Any reply goes through the same
   * routing in MessageProcessor.run, which sends it to the quote listeners or logs it.
   */
  public void sendMessage(CTFMessage message, long sessionSeqNumber) throws ComStockException
  {
    if (sessionSeqNumber_ != sessionSeqNumber)
    {
      throw new ComStockException("Error message processing, wrong session sequence number");
    }
    synchronized (connectorLock_)
    {
      if (message != null && connector_ != null)
      {
        connector_.write(message);
        if (debugLevel_ >= DEBUG_LEVEL_MED)
        {
          GlobalSystem.getLogFacility().debug().write(new Object[]{"Sent message: ", message});
        }
      }
    }
  }

  public void addSessionListener(ISessionListener listener)
  {
    // Listeners are stored with their class as key.
    sessionListenerList_.add(listener.getClass(), listener);
  }

  public void removeSessionListener(ISessionListener listener)
  {
    sessionListenerList_.remove(listener.getClass(), listener);
  }

  public void addCspQuoteListener(IMessageListener listener)
  {
    cspQuoteListenerList_.add(listener.getClass(), listener);
  }

  public void removeCspQuoteListener(IMessageListener listener)
  {
    cspQuoteListenerList_.remove(listener.getClass(), listener);
  }
  
  protected boolean isMessageProcessorActive()
  {
    return messageProcessor_ != null && messageProcessor_.isMessageProcessorActive();
  }
  
  protected void logon(int loginIndex) throws ComStockException
  {
    if (!isMessageProcessorActive())
    {
      throw new ComStockException("Message processor is not active");
    }
    isLoggedOn_ = false;
    // Each logon uses a new query tag from the counter that open reset to 1.
    CTFMessage request = CTFMessageFactory.createLoginUserMessage(getNextQueryTag(),
                                                                  configProvider_.getLogin(loginIndex), 
                                                                  configProvider_.getPassword(loginIndex));
    if (debugLevel_ >= DEBUG_LEVEL_MED)
    {
      GlobalSystem.getLogFacility().debug().write(new Object[]{"Sending LoginUser for ",
                                                               configProvider_.getLogin(loginIndex)});
    }
    // The current sequence number is passed, so the check in processMessage always passes here.
    CTFMessage[] response = processMessage(request, sessionSeqNumber_);
    if (response.length < 1)
    {
      throw new ComStockException("Error reading data");
    }
    isLoggedOn_ = CTF.isQueryStatusSuccess(response[response.length - 1], configProvider_.getType());
    if (isLoggedOn_)
    {
      if (debugLevel_ >= DEBUG_LEVEL_LOW)
      {
        GlobalSystem.getLogFacility().debug().write(new Object[]{"Logon successful"});
      }
    }
    else
    {
      throw new ComStockException("Invalid username or password");
    }
  }
  
  protected void logout()
  {
    isLoggedOn_ = false;
  }

  protected void fireSessionStateChanged(int state)
  {
    Object[] list = sessionListenerList_.getListenerList();
    // The list holds key/listener pairs, so the loop reads every second entry starting at index 1.
    for (int i = 1; i < list.length; i += 2)
    {
      ((ISessionListener)list[i]).sessionStateChanged(this, state);
    }
  }

  protected void fireCspQuoteMessage(IMessage msg)
  {
    Object[] list = cspQuoteListenerList_.getListenerList();
    for (int i = 1; i < list.length; i += 2)
    {
      ((IMessageListener)list[i]).onMessage(msg);
    }
  }

  public IExchange createExchange(XMLData config)
  {
    return new CTFExchange(config.getAttributeStringValue("csId"),
                           config.getAttributeStringValue("appId"),
                           config.getAttributeStringValue("country"));
  }

  public int getDebugLevel()
  {
    return debugLevel_;
  }
  
  public boolean isSymbolMatchFilter(String symbol)
  {
    try
    {
      // Copied to a local so that a concurrent setDebugSymbolFiletr cannot null the field between
      // the check and its use.
      Pattern pattern = symbolPattern_;
      if (pattern == null)
      {
        return true;
      }
      synchronized (pattern)
      {
        return pattern.matcher(symbol).matches();
      }
    }
    catch (Throwable ex)
    {
      GlobalSystem.getLogFacility().error().write(ex);
      // Any failure in matching rejects the symbol rather than being thrown to the caller.
      return false;
    }
  }
  
  private class MessageProcessor extends Thread
  {
    protected int activeState = MP_STATE_STARTING;

    public boolean isMessageProcessorActive()
    {
      // Polls every 100 ms until run has moved the state off STARTING, so callers wait for the
      // thread to get going.
      while (activeState == MP_STATE_STARTING)
      {
        try
        {
          Thread.sleep(100);
        }
        catch (InterruptedException ex)
        {
        }
      }
      return activeState == MP_STATE_ACTIVE;
    }

    public void pendingToStop()
    {
      activeState = MP_STATE_STOPPED;
    }

    public void run()
    {
      try
      {
        setName("MessageProcessor");
        activeState = MP_STATE_ACTIVE;
        try
        {
          while (activeState != MP_STATE_STOPPED)
          {
            CTFMessage msg = null;
            // A null read is skipped and the loop reads again; an exception ends the loop.
            msg = connector_.read();
            if (msg != null)
            {
              // Routing: tag 0, or no pending request at all, goes to the quote listeners. Status
              // 10000 is added to its slot as a partial reply. Any other status is final: it
              // completes the slot and wakes the waiter. With no slot, it goes to the listeners if
              // successful and is logged otherwise.
              if (msg.getQueryTag() == 0)
              {
                fireCspQuoteMessage(msg);
              }
              else
              {
                boolean isEmpty = true;
                Slot slot = null;
                synchronized (slotMap_)
                {
                  isEmpty = slotMap_.isEmpty();
                  slot = (Slot)slotMap_.get(msg.getQueryTag());
                }
                if (isEmpty)
                {
                  fireCspQuoteMessage(msg);
                }
                else
                {
                  if (msg.getQueryStatus() == 10000)
                  {
                    if (slot == null)
                    {
                      fireCspQuoteMessage(msg);
                    }
                    else
                    {
                      synchronized (slot)
                      {
                        slot.add(msg);
                      }
                    }
                  }
                  else
                  {
                    if (slot == null)
                    {
                      if (CTF.isQueryStatusSuccess(msg, configProvider_.getType()))
                      {
                        fireCspQuoteMessage(msg);
                      }
                      else
                      {
                        GlobalSystem.getLogFacility().error()
                                      .write("Error execute query. Received message: " + msg.toString()
                                             + ", query status is " + msg.getQueryStatus());
                      }
                    }
                    else
                    {
                      synchronized (slot)
                      {
                        slot.add(msg);
                        slot.resultSet();
                        slot.notifyAll();
                      }
                    }
                  }
                }
              }
            }
          }
        }
        catch (ComStockException ex)
        {
          GlobalSystem.getLogFacility().error()
                        .write(new Object[]{"Error reading data from ComStock. Exception is: ",
                                            ex});
        }
        catch (Throwable ex)
        {
          GlobalSystem.getLogFacility().error()
                        .write(new Object[]{"Error processing data. Exception is :",
                                            ex});
        }
        // A stop asked for through pendingToStop stays STOPPED; any other exit marks the processor
        // INACTIVE.
        if (activeState != MP_STATE_STOPPED)
        {
          activeState = MP_STATE_INACTIVE;
        }
        synchronized (slotMap_)
        {
          while (!slotMap_.isEmpty())
          {
            Slot slot = (Slot)slotMap_.getAnyValue();
            synchronized (slot)
            {
              // Every pending slot gets a closing message with query tag 0 and status 10000 after
              // a requested stop, or -1 otherwise. Its caller then gets a final status instead of
              // waiting forever.
              slot.add(new CTFMessage(0, activeState == MP_STATE_STOPPED
                                                                         ? new IField[]{new CTFField(5001,
                                                                                                     10000)}
                                                                         : new IField[]{new CTFField(5001,
                                                                                                     -1)}));
              slot.resultSet();
              slot.notifyAll();
            }
            slotMap_.remove(slot.getQueryTag());
          }
        }
        // Loss of the session is reported only if logon had succeeded.
        if (isLoggedOn_)
        {
          fireSessionStateChanged(2);
        }
      }
      catch (Throwable ex)
      {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }
  }

  /**
   * Collects the replies to one query tag until the processor marks the result complete.
   */
  private class Slot
  {
    private List    result;
    private long    queryTag;
    private boolean isResultSet;

    public Slot(long qt)
    {
      queryTag = qt;
      isResultSet = false;
      result = new ArrayList(1);
    }

    public void add(CTFMessage msg)
    {
      result.add(msg);
    }

    public void resultSet()
    {
      isResultSet = true;
    }

    public CTFMessage[] get() throws ComStockException
    {
      // Waits at most 300 ms at a time and re-checks the flag, so a notify sent before this thread
      // waits still ends the loop.
      while (!isResultSet)
      {
        synchronized (this)
        {
          try
          {
            this.wait(300);
          }
          catch (InterruptedException ex)
          {
          }
        }
      }
      return (CTFMessage[])result.toArray(new CTFMessage[result.size()]);
    }
    
    public long getQueryTag()
    {
      return queryTag;
    }
  }
}
