package com.zalrizo.eltrader.engine.cppgate;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTConnectionUnavailableException;
import com.zalrizo.eltrader.engine.ELTConnectionUnknownException;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineRequest;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTInvalidConfigPropertiesException;
import com.zalrizo.eltrader.engine.ELTNotConnectedException;
import com.zalrizo.eltrader.engine.ELTSendMessagesException;
import com.zalrizo.eltrader.engine.IELTEngine;
import com.zalrizo.eltrader.engine.stats.ELTConnectionStats;
import com.zalrizo.eltrader.engine.stats.ELTConnectionStatsRegistry;
import com.zalrizo.eltrader.engine.stats.ELTTimeStampProviderMillis;
import com.zalrizo.eltrader.engine.stats.ELTTimeStampProviderNanos;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.map.LongToObjectHashMap;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridging functionality between the C++ and Java engines in a CppGate
 * component.
 */
public class ELTCppEngineProxyBridge implements IELTEngine
{
  /****************************************************************************
   * CONSTANT MEMBERS
   ****************************************************************************/
  
  /** System-level UserTicket. */
  private static final UserTicket SYSTEM_TICKET = UserTicket.getSystemTicket();

  /** Timestamp value that indicates it has not been set/defined. */
  private static final long NOT_DEFINED_TIMESTAMP = -1;
  
  
  /****************************************************************************
   * STATIC MEMBERS
   ****************************************************************************/

  /** The one per JVM instance of this class. */
  private static ELTCppEngineProxyBridge Instance_;

  /** The listeners subscribed on the Java side. */
  private static LongToObjectHashMap cppListeners_;

  /** The one per JVM cached ELTConnectionName objects, based on their respective String values. */
  private static Map stringConnectionNames_;

  /** Flag that controls whether to un-initialize Global System. */
  private static boolean shouldUninitializeGlobalSystem_;

  
  
  /****************************************************************************
   * INSTANCE MEMBERS
   ****************************************************************************/

  //no instance members at the time

  
  
  /****************************************************************************
   * METHODS
   ****************************************************************************/

  /**
   * Private constructor
   */
  private ELTCppEngineProxyBridge()
  {
  }

  
  /****************************************************************************
   * IELTEngine METHODS
   ****************************************************************************/

  /**
   * @see IELTEngine#connect(UserTicket, ELTConnectionName)()
   */
  public void connect(UserTicket ticket, ELTConnectionName name)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTInvalidLogonException
  {
    // Each IELTEngine method in this class looks up the engine proxy on every call and passes the
    // caller's ticket through unchanged.
    ELTSystem.getEngineProxy().connect(ticket, name); 
  }

  
  /**
   * @see IELTEngine#connect(UserTicket, ELTConnectionName, Object)()
   */
  public void connect(UserTicket ticket, ELTConnectionName name, Object msg)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTInvalidLogonException
  {
    ELTSystem.getEngineProxy().connect(ticket, name, msg);
  }

  
  /**
   * @see IELTEngine#disconnect(UserTicket, ELTConnectionName, String)()
   */
  public void disconnect(UserTicket ticket, ELTConnectionName name, String logoutText)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    ELTSystem.getEngineProxy().disconnect(ticket, name, logoutText);
  }

  
  /**
   * @see IELTEngine#resetConnection(UserTicket, ELTConnectionName)()
   */
  public void resetConnection(UserTicket ticket, ELTConnectionName name)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, ELTNotConnectedException, com.zalrizo.security.SecurityException
  {
    ELTSystem.getEngineProxy().resetConnection(ticket, name);
  }

  
  /**
   * @see IELTEngine#pingConnection(UserTicket, ELTConnectionName, int)()
   */
  public boolean pingConnection(UserTicket ticket, ELTConnectionName name, int timeout)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return ELTSystem.getEngineProxy().pingConnection(ticket, name, timeout);
  }

  
  /**
   * @see IELTEngine#getComponentType()()
   */
  public String getComponentType()
  {
    throw new UnsupportedOperationException("Method getComponentType() not yet implemented.");
  }

  
  /**
   * @see IELTEngine#getComponentName()()
   */
  public String getComponentName()
  {
    throw new UnsupportedOperationException("Method getComponentName() not yet implemented.");
  }

  
  /**
   * @see IELTEngine#setComponentProperties(UserTicket, XMLData)()
   */
  public void setComponentProperties(UserTicket ticket, XMLData changeData)
  {
    throw new UnsupportedOperationException("Method setComponentProperties() not yet implemented.");
  }

  
  /**
   * @see IELTEngine#getDefaultConnectionProperties(UserTicket, String)()
   */
  public XMLData getDefaultConnectionProperties(UserTicket ticket, String type)
  {
    throw new UnsupportedOperationException("Method getDefaultConnectionProperties() not yet implemented.");
  }

  
  /**
   * @see IELTEngine#getConnectionProperties(UserTicket, ELTConnectionName)()
   */
  public XMLData getConnectionProperties(UserTicket ticket, ELTConnectionName name)
  {
    throw new UnsupportedOperationException("Method getConnectionProperties() not yet implemented.");
  }

  
  /**
   * @see IELTEngine#getMultipleConnectionProperties(UserTicket, ELTConnectionName[])()
   */
  public XMLData[] getMultipleConnectionProperties(UserTicket ticket, ELTConnectionName[] names)
  {
    throw new UnsupportedOperationException("Method getMultipleConnectionProperties() not yet implemented.");
  }

  
  /**
   * @see IELTEngine#setConnectionProperties(UserTicket, ELTConnectionName, XMLData)()
   */
  public void setConnectionProperties(UserTicket ticket, ELTConnectionName name, XMLData changeRequest)
  {
    throw new UnsupportedOperationException("Method setConnectionProperties() not yet implemented.");
  }

  
  /**
   * @see IELTEngine#isConnected(UserTicket, ELTConnectionName)()
   */
  public boolean isConnected(UserTicket ticket, ELTConnectionName name)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return ELTSystem.getEngineProxy().isConnected(ticket, name);
  }
  

  /**
   * @see IELTEngine#setMessagePreprocessor(UserTicket, ELTConnectionName, String)()
   */
  public void setMessagePreprocessor(UserTicket ticket, ELTConnectionName name, String preprocessorName)
  {
    throw new UnsupportedOperationException("Method setMessagePreprocessor() not yet implemented.");
  }
  
  
  /**
   * @see IELTEngine#sendMessage(UserTicket, ELTConnectionName, Object)()
   */
  public int sendMessage(UserTicket ticket, ELTConnectionName name, Object msg)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTNotConnectedException,
           ELTInvalidMessageException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().sendMessage(ticket, name, msg);
  }

  
  /**
   * @see IELTEngine#sendMultipleMessages(UserTicket, ELTConnectionName, Object[])()
   */
  public int[] sendMultipleMessages(UserTicket ticket, ELTConnectionName name, Object[] eltMessages)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTSendMessagesException
  {
    throw new UnsupportedOperationException("Method sendMultipleMessages() not yet implemented.");
  }

  
  /**
   * @see IELTEngine#sendMultipleMessages(UserTicket, List)()
   */
  public int[] sendMultipleMessages(UserTicket ticket, List<ELTEngineRequest> requestList)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTSendMessagesException
  {
    throw new UnsupportedOperationException("Method sendMultipleMessages() not yet implemented.");
  }

  
  /**
   * @see IELTEngine#sendAdminMessage(UserTicket, ELTConnectionName, Object)()
   */
  public int sendAdminMessage(UserTicket ticket, ELTConnectionName name, Object msg) 
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTNotConnectedException,
           ELTInvalidMessageException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().sendAdminMessage(ticket, name, msg);
  }

  
  /**
   * @see IELTEngine#resendMessages(UserTicket, ELTConnectionName, Date, Date, ELTMessageBoolExpr)()
   */
  public int resendMessages(UserTicket ticket, ELTConnectionName name, Date startDate, Date endDate,
                            ELTMessageBoolExpr extraQueryClause_) 
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTNotConnectedException,
           PersistentStorageException
  {
    return ELTSystem.getEngineProxy().resendMessages(ticket, name, startDate, endDate, extraQueryClause_);
  }

  
  /**
   * @see IELTEngine#postInternalMessage(UserTicket, ELTConnectionName, Object)()
   */
  public int postInternalMessage(UserTicket ticket, ELTConnectionName name, Object msg)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTInvalidMessageException,
           PersistentStorageException
  {
    return ELTSystem.getEngineProxy().postInternalMessage(ticket, name, msg);
  }


  /**
   * @see IELTEngine#postMultipleInternalMessages(UserTicket, ELTConnectionName, Object[])()
   */
  public int[] postMultipleInternalMessages(UserTicket ticket, ELTConnectionName name, Object[] msgs)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTSendMessagesException
  {
    return ELTSystem.getEngineProxy().postMultipleInternalMessages(ticket, name, msgs);
  }


  /**
   * @see IELTEngine#postMultipleInternalMessages(UserTicket, List)()
   */
  public int[] postMultipleInternalMessages(UserTicket ticket, List<ELTEngineRequest> requestList)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTSendMessagesException
  {
    throw new UnsupportedOperationException("Method postMultipleInternalMessages() not yet implemented.");
  }


  /**
   * @see IELTEngine#subscribe(UserTicket, IEventListener, XMLData)()
   */
  public void subscribe(UserTicket ticket, IEventListener listener, XMLData properties)
    throws ELTInvalidConfigPropertiesException, com.zalrizo.security.SecurityException
  {
    ELTSystem.getEngineProxy().subscribe(ticket, listener, properties);
  }

  
  /**
   * @see IELTEngine#unsubscribe(UserTicket, IEventListener, XMLData)()
   */
  public void unsubscribe(UserTicket ticket, IEventListener listener, XMLData properties)
    throws ELTInvalidConfigPropertiesException, com.zalrizo.security.SecurityException
  {
    ELTSystem.getEngineProxy().unsubscribe(ticket, listener, properties);
  }

    
  /**
   * @see IELTEngine#getConnectionState(UserTicket, ELTConnectionName)()
   */
  public ELTConnectionState getConnectionState(UserTicket ticket, ELTConnectionName name)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return ELTSystem.getEngineProxy().getConnectionState(ticket, name);
  }

  
  /**
   * @see IELTEngine#retrieveMessages(UserTicket, ELTConnectionName, Date, Date, ELTMessageBoolExpr, boolean)()
   */
  public ELTMessage[] retrieveMessages(UserTicket ticket, ELTConnectionName name, Date startDate, Date endDate,
                                       ELTMessageBoolExpr queryExpr, boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().retrieveMessages(ticket, name, startDate, endDate, queryExpr, preProcess);
  }

  
  /**
   * @see IELTEngine#retrieveMessages(UserTicket, ELTConnectionName, int, Date, Date, ELTMessageBoolExpr, boolean)()
   */
  public ELTMessage[] retrieveMessages(UserTicket ticket, ELTConnectionName name, int msgType, Date startDate, Date endDate,
                                       ELTMessageBoolExpr queryExpr, boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().retrieveMessages(ticket, name, msgType, startDate, endDate, queryExpr, preProcess);
  }

  
  /**
   * @see IELTEngine#retrieveMessages(UserTicket, ELTConnectionName, int, int, int, ELTMessageBoolExpr, boolean)()
   */
  public ELTMessage[] retrieveMessages(UserTicket ticket, ELTConnectionName name, int msgType, int startMsgId, int endMsgId,
                                       ELTMessageBoolExpr queryExpr, boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().retrieveMessages(ticket, name, msgType, startMsgId, endMsgId, queryExpr, preProcess);
  }


  /**
   * @see IELTEngine#retrieveMessages(UserTicket, ELTConnectionName, int, int, int, String, ELTMessageBoolExpr, boolean)()
   */
  public ELTMessage[] retrieveMessages(UserTicket ticket, ELTConnectionName name, int msgType, int startMsgId, int endMsgId,
                                       String dbQueryClause, ELTMessageBoolExpr internalQueryClause, boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().retrieveMessages(ticket, name, msgType, startMsgId, endMsgId,
                                                       dbQueryClause, internalQueryClause, preProcess);
  }

  
  /**
   * @see IELTEngine#retrieveMessages(UserTicket, ELTConnectionName, int, int[], ELTMessageBoolExpr, boolean)()
   */
  public ELTMessage[] retrieveMessages(UserTicket ticket, ELTConnectionName name, int msgType, int[] messageIds,
                                       ELTMessageBoolExpr queryExpr, boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().retrieveMessages(ticket, name, msgType, messageIds, queryExpr, preProcess);
  }

  
  /**
   * @see IELTEngine#retrieveMessages(UserTicket, ELTConnectionName, int, ELTMessageBoolExpr, ELTMessageBoolExpr, boolean)()
   */
  public ELTMessage[] retrieveMessages(UserTicket ticket, ELTConnectionName name, int msgType,
                                       ELTMessageBoolExpr logQuery, ELTMessageBoolExpr filter, boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().retrieveMessages(ticket, name, msgType, logQuery, filter, preProcess);
  }

  
  /**
   * @see IELTEngine#retrieveMessageChain(UserTicket, ELTConnectionName, int[], String[], boolean)()
   */
  public ELTMessage[] retrieveMessageChain(UserTicket ticket, ELTConnectionName name, int[] fieldTags,
                                           String[] initialValues, boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().retrieveMessageChain(ticket, name, fieldTags, initialValues, preProcess);
  }

  
  /**
   * @see IELTEngine#retrieveMessagesForResend(UserTicket, ELTConnectionName, int, int, ELTMessageBoolExpr)()
   */
  public ELTMessage[] retrieveMessagesForResend(UserTicket ticket, ELTConnectionName name, int startMsgId, int endMsgId,
                                                ELTMessageBoolExpr extraQueryClause_)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().retrieveMessagesForResend(ticket, name, startMsgId, endMsgId, extraQueryClause_);
  }

  
  /**
   * @see IELTEngine#retrieveMessageLogData(UserTicket, ELTConnectionName, int, String, String, String)()
   */
  public Object[][] retrieveMessageLogData(UserTicket ticket, ELTConnectionName name, int msgType, String selectClause,
                                           String whereClause, String advancedClauses)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().retrieveMessageLogData(ticket, name, msgType, selectClause, whereClause, advancedClauses);
  }

  
  /**
   * @see IELTEngine#updateMessageLogData(UserTicket, ELTConnectionName, int, String, String)()
   */
  public int updateMessageLogData(UserTicket ticket, ELTConnectionName name, int msgType, String fieldsAndValues,
                             String whereClause)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().updateMessageLogData(ticket, name, msgType, fieldsAndValues, whereClause);
  }


  /**
   * @see IELTEngine#insertMessageLogData(UserTicket, ELTConnectionName, Object[])()
   */
  public int insertMessageLogData(UserTicket ticket, ELTConnectionName name, Object[] msgs)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().insertMessageLogData(ticket, name, msgs);
  }


  /**
   * @see IELTEngine#deleteMessageLogData(UserTicket, ELTConnectionName, int, String)()
   */
  public int deleteMessageLogData(UserTicket ticket, ELTConnectionName name, int msgType, String whereClause)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().deleteMessageLogData(ticket, name, msgType, whereClause);
  }
  

  /**
   * @see IELTEngine#getMessageIds(UserTicket, ELTConnectionName, int, boolean)()
   */
  public int[] getMessageIds(UserTicket ticket, ELTConnectionName name, int seqNum, boolean excludePossDups)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().getMessageIds(ticket, name, seqNum, excludePossDups);
  }

  
  /**
   * @see IELTEngine#getLastMessageId(UserTicket, ELTConnectionName, int)()
   */
  public int getLastMessageId(UserTicket ticket, ELTConnectionName name, int baseIdOffset)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return ELTSystem.getEngineProxy().getLastMessageId(ticket, name, baseIdOffset);
  }

  
  /**
   * @see IELTEngine#getLastSentAppMessageId(UserTicket, ELTConnectionName, String)()
   */
  public int getLastSentAppMessageId(UserTicket ticket, ELTConnectionName name, String originatingConnectionName)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException,
           PersistentStorageException
  {
    return ELTSystem.getEngineProxy().getLastSentAppMessageId(ticket, name, originatingConnectionName);
  }


  /**
   * @see IELTEngine#putOnHold(UserTicket, ELTConnectionName, String)()
   */
  public void putOnHold(UserTicket ticket, ELTConnectionName name, String holdReason)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    ELTSystem.getEngineProxy().putOnHold(ticket, name, holdReason);
  }


  /**
   * @see IELTEngine#getHoldReason(UserTicket, ELTConnectionName)()
   */
  public String getHoldReason(UserTicket ticket, ELTConnectionName name)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return ELTSystem.getEngineProxy().getHoldReason(ticket, name);
  }


  /**
   * @see IELTEngine#removeFromHold(UserTicket, ELTConnectionName)()
   */
  public void removeFromHold(UserTicket ticket, ELTConnectionName name)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    ELTSystem.getEngineProxy().removeFromHold(ticket, name);
  }


  /**
   * @see IELTEngine#isOnHold(UserTicket, ELTConnectionName)()
   */
  public boolean isOnHold(UserTicket ticket, ELTConnectionName name)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return ELTSystem.getEngineProxy().isOnHold(ticket, name);
  }


  /**
   * @see IELTEngine#setStandbyMode(UserTicket, ELTConnectionName, boolean)()
   */
  public boolean setStandbyMode(UserTicket ticket, ELTConnectionName name, boolean newState)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return ELTSystem.getEngineProxy().setStandbyMode(ticket, name, newState);
  }


  /**
   * @see IELTEngine#getStandbyMode(UserTicket, ELTConnectionName)()
   */
  public boolean getStandbyMode(UserTicket ticket, ELTConnectionName name)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return ELTSystem.getEngineProxy().getStandbyMode(ticket, name);
  }
  

  /**
   * @see IELTEngine#getSendingQueueCurrentSize(UserTicket, ELTConnectionName)()
   */
  public int getSendingQueueCurrentSize(UserTicket ticket, ELTConnectionName name)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return ELTSystem.getEngineProxy().getSendingQueueCurrentSize(ticket, name);
  }


  /**
   * @see IELTEngine#setMaintenanceMode(UserTicket, ELTConnectionName, boolean, String)()
   */
  public boolean setMaintenanceMode(UserTicket ticket, ELTConnectionName name, boolean newState, String newReason)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return ELTSystem.getEngineProxy().setMaintenanceMode(ticket, name, newState, newReason);
  }


  /**
   * @see IELTEngine#isMaintenanceMode(UserTicket, ELTConnectionName)()
   */
  public boolean isMaintenanceMode(UserTicket ticket, ELTConnectionName name)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return ELTSystem.getEngineProxy().isMaintenanceMode(ticket, name);
  }


  /**
   * @see IELTEngine#getMaintenanceReason(UserTicket, ELTConnectionName)()
   */
  public String getMaintenanceReason(UserTicket ticket, ELTConnectionName name)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return ELTSystem.getEngineProxy().getMaintenanceReason(ticket, name);
  }

  /****************************************************************************
   * HELPER STATIC METHODS
   ****************************************************************************/
  
  /**
   * Initializes this system... it is meant to be called only once.
   */
  public static void initialize()
  {
    // The null check makes repeated calls no-ops, and the maps are created only once. Every static
    // entry point relies on this method having run first. Until it does, getInstance() returns
    // null and both maps are null, so connection-name lookups and subscriptions fail with a
    // NullPointerException.
    if (Instance_ == null)
    {
      Instance_ = new ELTCppEngineProxyBridge();

      // This map is keyed by the C++ process handle and holds one listener per handle.
      cppListeners_ = new LongToObjectHashMap(1, 1.0f);

      // This is the connection-name cache that getConnectionName() fills. It starts small and
      // grows as new names arrive.
      stringConnectionNames_ = new HashMap(5);
    }
  }

  
  /**
   * Un-initializes the system
   */
  public static void uninitialize()
  {
    try
    {
      // GlobalSystem is torn down only if main() bootstrapped it itself. The bridge's own instance
      // and maps are not cleared here, so a later initialize() call does nothing.
      if (shouldUninitializeGlobalSystem_)
      {
        GlobalSystem.uninitialize();
      }
    }
    catch (Throwable ex)
    {
      // Every Throwable is caught and printed rather than rethrown, so uninitialize() never throws
      // back into its caller.
      System.out.println("ELTCppEngineProxyBridge: exception during uninitialize: " + ex);
    }
  }


  /**
   * Returns the one per JVM instance of this class.
   * 
   * @return the one per JVM instance of this class.
   */
  protected static ELTCppEngineProxyBridge getInstance()
  {
    // This returns null until initialize() has run.
    return Instance_;
  } 


  public static String[] getConnectionStats()
  {
    // All connections are listed using the system ticket. Only the names of connections that have
    // registered stats are returned, so the result can be empty.
    ELTConnectionName[] connectionNames = ELTSystem.getEngineManager().getConnectionNameList(UserTicket.getSystemTicket());

    List connectionsWithStats = new ArrayList();
    for (int i = 0; i < connectionNames.length; i++)
    {
      ELTConnectionStats stats = ELTConnectionStatsRegistry.getInstance().getConnectionStats(connectionNames[i]);
      if (stats != null)
      {
        connectionsWithStats.add(connectionNames[i].getName());
      }
    }

    // The array is sized exactly to the number of matches.
    return (String[]) connectionsWithStats.toArray(new String[connectionsWithStats.size()]);
  }


  /**
   * These expose the Java nanosecond and millisecond timestamp providers to callers of this class.
   */
  public static long getNanoTime()
  {
    return ELTTimeStampProviderNanos.getInstance().getTimeStamp();
  }


  public static long getMillisTime()
  {
    return ELTTimeStampProviderMillis.getInstance().getTimeStamp();
  }
  

  /**
   * Converts the given FieldGroup to protocol-specific Message and sends it out on the
   * specified connection.
   *   
   * @param connectionName the connection to send the message to
   * @param fieldGroup the message as a FieldGroup object
   * @param startTimestamp represents the time when the message was initiated in the C++ component, i.e. the timestamp
   *                       of when the C++ method was entered, in the time unit of the connection's bridge time record.
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception ELTNotConnectedException 
   * @exception ELTInvalidMessageException if the given message is malformed
   * @exception PersistentStorageException 
   */
  public static int sendMessage(String connectionName, ELTFieldGroup fieldGroup, long startTimestamp)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException,
           ELTNotConnectedException, ELTInvalidMessageException, PersistentStorageException
  {
    ELTConnectionName eltConnName = getConnectionName(connectionName);
    ELTConnectionStats stats = ELTConnectionStatsRegistry.getInstance().getConnectionStats(eltConnName);

    // The measurement is skipped when startTimestamp is the -1 sentinel or when no stats are
    // registered for the connection. startTimestamp must be in the time unit of this connection's
    // C++-to-Java bridge time record, because the end stamp is taken in that unit and the two are
    // subtracted directly. For example, a start of 1000 and an end of 1250 record 250 units.
    if (startTimestamp != NOT_DEFINED_TIMESTAMP && stats != null)
    {
      long endTimestamp = stats.getCppToJavaBridgeTimeRecord().getTimeUnit().makeTimestamp();
      // The measurement is recorded before the message is converted and sent, so it covers only
      // the hop from the C++ caller into this method, not the send itself. A start stamp from a
      // different clock or unit gives a meaningless, possibly negative, value.
      stats.getCppToJavaBridgeTimeRecord().processMeasurement(endTimestamp - startTimestamp);
    }

    // This delegate looks up the connection name again, but the cache returns the same object.
    return sendMessage(connectionName, fieldGroup);
  }
  
  
  /**
   * Converts the given FieldGroup to protocol-specific Message and sends it out on the
   * specified connection.
   *   
   * @param connectionName the connection to send the message to
   * @param fieldGroup the message as a FieldGroup object
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception ELTNotConnectedException 
   * @exception ELTInvalidMessageException if the given message is malformed
   * @exception PersistentStorageException 
   */
  public static int sendMessage(String connectionName, ELTFieldGroup fieldGroup) 
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, 
           ELTNotConnectedException, ELTInvalidMessageException, PersistentStorageException
  {
    ELTConnectionName eltConnName = getConnectionName(connectionName);    
    // Conversion depends on the connection's protocol version, so the same FieldGroup can produce
    // different messages on different connections.
    String protocolVersion = ELTEngineUtil.getProtocolVersion(eltConnName);
    ELTMessage message = ELTEngineUtil.convertToMessage(fieldGroup, protocolVersion);

    // Admin-type messages must go through sendAdminMessage. Every other message goes through the
    // regular sendMessage path.
    if (message.isAdminType())
    {
      return getInstance().sendAdminMessage(SYSTEM_TICKET, eltConnName, message);
    }

    return getInstance().sendMessage(SYSTEM_TICKET, eltConnName, message);
  }


  /**
   * Converts the given FieldGroups to protocol-specific Messages and sends them out on the 
   * specified connection
   * 
   * @param connectionName the connection to send the message to
   * @param fieldGroups the messages to send out
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception ELTNotConnectedException 
   * @exception ELTInvalidMessageException if the given message is malformed
   * @exception PersistentStorageException 
   */
  public static void sendMessages(String connectionName, ELTFieldGroup[] fieldGroups) 
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, 
           ELTNotConnectedException, ELTInvalidMessageException, PersistentStorageException
  {
    // Messages are sent one at a time, and no timing is recorded for them. If one send throws, the
    // loop stops and the earlier messages have already gone out. The IDs returned by each send are
    // discarded. A null array throws a NullPointerException before anything is sent.
    for (int i = 0; i < fieldGroups.length; i++)
    {
      sendMessage(connectionName, fieldGroups[i], NOT_DEFINED_TIMESTAMP);
    }
  }

  
  /**
   * Converts the given FieldGroup to protocol-specific Message and posts it internally.
   *   
   * @param connectionName the connection to send the message to
   * @param fieldGroup the message as a FieldGroup object
   * @return the ID of the message 
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception ELTInvalidMessageException if the given message is malformed
   * @exception PersistentStorageException 
   */
  public static int postMessage(String connectionName, ELTFieldGroup fieldGroup) 
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, 
           ELTInvalidMessageException, PersistentStorageException
  {
    // The FieldGroup is handed to the engine proxy as it is; no conversion to a protocol message
    // happens in this method.
    return getInstance().postInternalMessage(SYSTEM_TICKET, getConnectionName(connectionName), fieldGroup);
  }

  
  /**
   * Converts the given FieldGroups to protocol-specific Messages and posts them internally.
   *   
   * @param connectionName the connection to send the message to
   * @param fieldGroups the messages to post
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception ELTSendMessagesException if some of the messages in the list could not be posted
   */
  public static void postMessages(String connectionName, ELTFieldGroup[] fieldGroups) 
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTSendMessagesException
  {
    // The FieldGroups are passed as they are, and the int[] of IDs returned by the engine proxy is
    // discarded.
    getInstance().postMultipleInternalMessages(SYSTEM_TICKET, getConnectionName(connectionName), fieldGroups);
  }

  
  /**
   * Connects the given connection.
   * 
   * @param connectionName the connection to connect
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception ELTInvalidLogonException 
   */
  public static void connect(String connectionName) 
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTInvalidLogonException
  {
    // All static entry points act with the system ticket, whichever native caller invoked them, so
    // security checks see the system ticket's permissions.
    getInstance().connect(SYSTEM_TICKET, getConnectionName(connectionName));
  }
  
  
  /**
   * Connects the given connection.
   * 
   * @param connectionName the connection to connect
   * @param logonMessage the logon message to use
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception ELTInvalidLogonException 
   */
  public static void connect(String connectionName, ELTFieldGroup logonMessage) 
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTInvalidLogonException
  {
    getInstance().connect(SYSTEM_TICKET, getConnectionName(connectionName), logonMessage);
  }
  

  /**
   * Disconnects the given connection.
   * 
   * @param connectionName the connection to disconnect
   * @param reason the reason for disconnecting
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   */
  public static void disconnect(String connectionName, String reason) 
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    getInstance().disconnect(SYSTEM_TICKET, getConnectionName(connectionName), reason);
  }

  
  /**
   * Pings the given connection.
   * @param connectionName the connection to ping
   * @param timeout within this timespan the ping has to be reciprocate otherwise <b>false</b> is returned
   * @return <b>true</b> if the ping was successful, <b>false</b> otherwise
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   */
  public static boolean pingConnection(String connectionName, int timeout) 
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return getInstance().pingConnection(SYSTEM_TICKET, getConnectionName(connectionName), timeout);
  }
  

  /**
   * Resets the given connection.
   * 
   * @param connectionName the connection to reset
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception ELTNotConnectedException 
   * @exception SecurityException if the ticket is inadequate to perform the operation
   */
  public static void resetConnection(String connectionName) 
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, ELTNotConnectedException, com.zalrizo.security.SecurityException
  {
    getInstance().resetConnection(SYSTEM_TICKET, getConnectionName(connectionName));
  }


  /**
   * Returns a flag stating whether the connection is up and connected and ready to send messages
   * @param connectionName the name of the connection
   * @return true if the connection is connected
   * @exception ELTConnectionUnknownException to denote the given connection name is unknown
   * @exception ELTConnectionUnavailableException to denote the given connection is not available because of some reason
   * @exception SecurityException if the ticket is inadequate to satisify the query
   */
  public static boolean isConnected(String connectionName)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return getInstance().isConnected(SYSTEM_TICKET, getConnectionName(connectionName));
  }

  
  /**
   * Subscribes native event listeners
   * @param connectionNameList comma-separated connection names for subscribal
   * @param subscribeForAppMsgs flag to subscribe for app-level messages
   * @param subscribeForAdminMsgs flag to subscribe for admin-level messages
   * @param subscribeForConnInfo flag to subscribe for connection info
   * @param processHandler handler on the C++ side; needed to perform call-backs
   * @exception ELTInvalidConfigPropertiesException if the configuration properties used to subscribe do not meet the listener's
   *            configuration property requirements.
   * @exception com.zalrizo.security.SecurityException if the caller does not possess permission to the given connection
   */
  public static void subscribe(String connectionNameList, boolean subscribeForAppMsgs,
                               boolean subscribeForAdminMsgs, boolean subscribeForConnInfo,
                               long processHandler)
    throws ELTInvalidConfigPropertiesException, com.zalrizo.security.SecurityException
  {
    // The listener is created or reused before the engine proxy's subscribe runs. If that
    // subscribe throws, the listener still stays registered under the handler.
    XMLData subscribalProps = createSubscribalProps(connectionNameList, subscribeForAppMsgs, subscribeForAdminMsgs, subscribeForConnInfo);
    getInstance().subscribe(SYSTEM_TICKET, createEventListenerForProcess(processHandler), subscribalProps);
  }

  
  /**
   * Unsubscribes native event listeners.
   * @param connectionNameList comma-separated connection names for subscribal
   * @param unsubscribeForAppMsgs flag to unsubscribe for app-level messages
   * @param unsubscribeForAdminMsgs flag to unsubscribe for admin-level messages
   * @param unsubscribeForConnInfo flag to unsubscribe for connection info
   * @param processHandler handler on the C++ side; needed to locate existing call-back objects if any
   * @exception ELTInvalidConfigPropertiesException if the configuration properties used to unsubscribe do not meet the listener's
   *            configuration property requirements.
   * @exception com.zalrizo.security.SecurityException if the caller does not possess permission to the given connection
   */
  public static void unsubscribe(String connectionNameList, boolean unsubscribeForAppMsgs,
                                 boolean unsubscribeForAdminMsgs, boolean unsubscribeForConnInfo,
                                 long processHandler)
    throws ELTInvalidConfigPropertiesException, com.zalrizo.security.SecurityException
  {
    // If no subscribe ever happened for this handler, there is no listener and the call silently
    // does nothing. After unsubscribing, the listener stays in cppListeners_, so a later subscribe
    // reuses it.
    IEventListener cppListener = (IEventListener) cppListeners_.get(processHandler);
    if (cppListener != null)
    {
      XMLData subscribalProps = createSubscribalProps(connectionNameList, unsubscribeForAppMsgs, unsubscribeForAdminMsgs, unsubscribeForConnInfo);
      getInstance().unsubscribe(SYSTEM_TICKET, cppListener, subscribalProps);
    }
  }
    

  /**
   * Retrieves messages given time interval and optional extra query clause
   *   
   * @param connectionName the connection to retrieve the messages from
   * @param fromTimestamp the from timestamp, in milliseconds since January 1, 1970 GMT
   * @param toTimestamp the to timestamp, in milliseconds since January 1, 1970 GMT
   * @param queryExpr the extra query clause to apply, in boolean expression format
   * @return the FieldGroups of the messages recovered
   * @exception com.zalrizo.eltrader.engine.ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   * @exception ExprException if there were exceptions during the sanitization of the query clause.
   */
  public static ELTFieldGroup[] retrieveMessages(String connectionName,
                                                 long fromTimestamp,
                                                 long toTimestamp,
                                                 String queryExpr,
                                                 boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException, ExprException
  {
    // The timestamps are milliseconds since the epoch, turned into Date objects. The query string
    // is parsed into an ELTMessageBoolExpr before the engine is called, so a bad expression throws
    // ExprException and no retrieval happens.
    ELTMessage[] messages = getInstance().retrieveMessages(SYSTEM_TICKET,
                                                           getConnectionName(connectionName),
                                                           new Date(fromTimestamp),
                                                           new Date(toTimestamp),
                                                           new ELTMessageBoolExpr(queryExpr),
                                                           preProcess);
    return convertMessagesToFieldGroups(messages);
  }


  /**
   * Retrieves messages given time interval, message type, and optional extra query clause
   * 
   * @param connectionName the connection to retrieve the messages from
   * @param msgType the type of the messages (sent/recieved) to search -- used to derive the name of the column
   *        on which to search the retrieval criteria
   * @param fromTimestamp the from timestamp, a value representing the amount of milliseconds out of 
   *        January 1, 1970 GMT.
   * @param toTimestamp the to timestamp, a value representing the amount of milliseconds out of 
   *        January 1, 1970 GMT.
   * @param queryExpr the extra query clause to apply, in boolean expression format
   * @return the FieldGroups of the messages recovered
   * @exception com.zalrizo.eltrader.engine.ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   * @exception ExprException if there were exceptions during the sanitization of the query clause.
   */
  public static ELTFieldGroup[] retrieveMessages(String connectionName,
                                                 int msgType,
                                                 long fromTimestamp,
                                                 long toTimestamp,
                                                 String queryExpr,
                                                 boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException, ExprException
  {
    ELTMessage[] messages = getInstance().retrieveMessages(SYSTEM_TICKET,
                                                           getConnectionName(connectionName),
                                                           msgType,
                                                           new Date(fromTimestamp),
                                                           new Date(toTimestamp),
                                                           new ELTMessageBoolExpr(queryExpr),
                                                           preProcess);
    return convertMessagesToFieldGroups(messages);
  }

  
  /**
   * Retrieves messages given message ID interval, message type, and optional extra query clause
   * 
   * @param connectionName the connection to retrieve the messages from
   * @param msgType the type of the messages (sent/recieved) to search -- used to derive the name of the column
   *        on which to search the retrieval criteria
   * @param fromMessageId the from Message ID
   * @param toMessageId the to Message ID
   * @param queryExpr the extra query clause to apply, in boolean expression format
   * @return the FieldGroups of the messages recovered
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   * @exception ExprException if there were exceptions during the sanitization of the query clause.
   */
  public static ELTFieldGroup[] retrieveMessages(String connectionName,
                                                 int msgType,
                                                 int fromMessageId,
                                                 int toMessageId,
                                                 String queryExpr,
                                                 boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException, ExprException
  {
    ELTMessage[] messages = getInstance().retrieveMessages(SYSTEM_TICKET,
                                                           getConnectionName(connectionName),
                                                           msgType,
                                                           fromMessageId,
                                                           toMessageId,
                                                           new ELTMessageBoolExpr(queryExpr),
                                                           preProcess);
    return convertMessagesToFieldGroups(messages);
  }

  
  /**
   * Retrieves messages given list of message IDs and optional extra query clause
   * 
   * @param connectionName the connection to retrieve the messages from
   * @param msgType the type of the messages (sent/recieved) to search -- used to derive the name of the column
   *        on which to search the retrieval criteria
   * @param messageIds the message IDs to retrieve
   * @param queryExpr the extra query clause to apply, in boolean expression format
   * @return the FieldGroups of the messages recovered
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   * @exception ExprException if there were exceptions during the sanitization of the query clause.
   */
  public static ELTFieldGroup[] retrieveMessages(String connectionName,
                                                 int msgType,
                                                 int[] messageIds,
                                                 String queryExpr,
                                                 boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException, ExprException
  {
    ELTMessage[] messages = getInstance().retrieveMessages(SYSTEM_TICKET,
                                                           getConnectionName(connectionName),
                                                           msgType,
                                                           messageIds,
                                                           new ELTMessageBoolExpr(queryExpr),
                                                           preProcess);
    return convertMessagesToFieldGroups(messages);
  }

  
  /**
   * Retrieves messages matching the given log query and optional filter
   * @param connectionName the connection to retrieve the messages from
   * @param msgType the type of the messages (sent/recieved) to search -- used to derive the name of the column
   *        on which to search the retrieval criteria
   * @param query the log query, in expression format
   * @param filter extra filter expression
   * @return the FieldGroups of the messages recovered
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   * @exception ExprException if there were exceptions during the sanitization of the query clause.
   */
  public static ELTFieldGroup[] retrieveMessages(String connectionName,
                                                 int msgType,
                                                 String query,
                                                 String filter,
                                                 boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException, ExprException
  {
    // Both the log query and the filter are parsed before the call, and either one can throw
    // ExprException.
    ELTMessage[] messages = getInstance().retrieveMessages(SYSTEM_TICKET,
                                                           getConnectionName(connectionName),
                                                           msgType,
                                                           new ELTMessageBoolExpr(query),
                                                           new ELTMessageBoolExpr(filter),
                                                           preProcess);
    return convertMessagesToFieldGroups(messages);
  }

  
  /**
   * Retrieves message chaining -- i.e. the latest message with the initial value in the initial field tag, etc.
   * @param connectionName the connection to retrieve the messages from
   * @param fieldTags - the field tags to chain messages
   * @param initialValues - the initial values in the fields above
   * @return the FieldGroups of the messages recovered
   * @exception com.zalrizo.eltrader.engine.ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception com.zalrizo.security.SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   */
  public static ELTFieldGroup[] retrieveMessageChain(String connectionName,
                                                     int[] fieldTags,
                                                     String[] initialValues,
                                                     boolean preProcess)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    // No expression is parsed on this path, so it never raises ExprException.
    ELTMessage[] messages = getInstance().retrieveMessageChain(SYSTEM_TICKET,
                                                               getConnectionName(connectionName),
                                                               fieldTags,
                                                               initialValues,
                                                               preProcess);
    return convertMessagesToFieldGroups(messages);
  }

  
  /**
   * Retrieves sent messages from a given Message ID interval and an optional extra query clause
   * 
   * @param connectionName the connection to retrieve the messages from
   * @param fromMessageId the from Message ID
   * @param toMessageId the to Message ID
   * @param queryExpr the extra query clause to apply, in boolean expression format
   * @return the FieldGroups of the messages recovered
   * @exception com.zalrizo.eltrader.engine.ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   * @exception ExprException if there were exceptions during the sanitization of the query clause.
   */
  public static ELTFieldGroup[] retrieveMessagesForResend(String connectionName,
                                                          int fromMessageId,
                                                          int toMessageId,
                                                          String queryExpr)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException, ExprException
  {
    ELTMessage[] messages = getInstance().retrieveMessagesForResend(SYSTEM_TICKET,
                                                                    getConnectionName(connectionName),
                                                                    fromMessageId,
                                                                    toMessageId,
                                                                    new ELTMessageBoolExpr(queryExpr));
    return convertMessagesToFieldGroups(messages);
  }


  /**
   * Retrieves raw data from a message log (sent or recieved) with the given queries.
   * @param connectionName the connection to retrieve the messages from
   * @param msgType the type of the messages (sent/recieved) to search -- used to derive the name of the column
   *        on which to search the retrieval criteria
   * @param fieldList how the result is to be fetched, in a SQL query format
   * @param whereClause filter FieldGroup criteria
   * @param andClauses extra query clauses
   * @return a dual-dimension Object array of the queried data
   * @exception com.zalrizo.eltrader.engine.ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception com.zalrizo.security.SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   */
  public static Object[][] retrieveMessageLogData(String connectionName,
                                                  int msgType,
                                                  String fieldList,
                                                  String whereClause,
                                                  String andClauses)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    // The clause strings are passed through unparsed, so no ExprException can arise here either.
    return getInstance().retrieveMessageLogData(SYSTEM_TICKET,
                                                getConnectionName(connectionName),
                                                msgType,
                                                fieldList,
                                                whereClause,
                                                andClauses);
  }

  
  /**
   * Updates the given records in a message log (sent or recieved) with the given queries.
   * @param connectionName the connection to retrieve the messages from
   * @param msgType the type of the messages (sent/recieved) to search -- used to derive the name of the column
   *        on which to search the retrieval criteria
   * @param fieldsAndValues fields to update with values to set into these fields
   * @param whereClause filter FieldGroup criteria
   * @return the number of the updated rows
   * @exception com.zalrizo.eltrader.engine.ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception com.zalrizo.security.SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   */
  public static int updateMessageLogData(String connectionName,
                                         int msgType,
                                         String fieldsAndValues,
                                         String whereClause)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return getInstance().updateMessageLogData(SYSTEM_TICKET,
                                          getConnectionName(connectionName),
                                          msgType,
                                          fieldsAndValues,
                                          whereClause);
  }


  /**
   * Inserts message(s) into the sent/recieved logs
   * @param connectionName connection name where to insert message to
   * @param msgs messages to insert
   * @return number of insert rows
   * @exception com.zalrizo.eltrader.engine.ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception com.zalrizo.security.SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   */
  public static int insertMessageLogData(String connectionName, Object[] msgs)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return getInstance().insertMessageLogData(SYSTEM_TICKET, getConnectionName(connectionName), msgs);
  }
    
    
  /**
   * Deletes the given records in a message log (sent or recieved) with the given queries.
   * @param connectionName the connection to retrieve the messages from
   * @param msgType the type of the messages (sent/recieved) to search -- used to derive the name of the column
   *        on which to search the retrieval criteria
   * @param whereClause filter FieldGroup criteria
   * @return the number of the deleted rows
   * @exception com.zalrizo.eltrader.engine.ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception com.zalrizo.security.SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   */
  public static int deleteMessageLogData(String connectionName,
                                         int msgType, 
                                         String whereClause)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return getInstance().deleteMessageLogData(SYSTEM_TICKET,
                                          getConnectionName(connectionName),
                                          msgType,
                                          whereClause);
  }
  

  /**
   * Returns the state of the given connection
   * @param connectionName the name of the connection
   * @return the current state of the connection
   * @exception com.zalrizo.eltrader.engine.ELTConnectionUnknownException to denote the given connection name is unknown
   * @exception ELTConnectionUnavailableException to denote the given connection is not available because of some reason
   * @exception SecurityException if the ticket is inadequate to satisify the query
   */
  public static ELTConnectionState getConnectionState(String connectionName)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException
  {
    return getInstance().getConnectionState(SYSTEM_TICKET, getConnectionName(connectionName));
  }


  /**
   * Retrieves the message IDs for the given sequence number on the connection
   * @param connectionName the connection to retrieve the messages from
   * @param seqNum the sequence number to look up
   * @param excludePossDups flag to exclude possible duplicates
   * @return array of message IDs
   * @exception com.zalrizo.eltrader.engine.ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception com.zalrizo.security.SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   */
  public static int[] getMessageIds(String connectionName, int seqNum, boolean excludePossDups)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return getInstance().getMessageIds(SYSTEM_TICKET, getConnectionName(connectionName), seqNum, excludePossDups);
  }


  /**
   * Returns the last message ID of the connection
   * @param connectionName the connection to retrieve the last messages from
   * @param baseIdOffset the base ID offset
   * @return the last message ID
   * @exception com.zalrizo.eltrader.engine.ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception com.zalrizo.security.SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   */
  public static int getLastMessageId(String connectionName, int baseIdOffset)
     throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return getInstance().getLastMessageId(SYSTEM_TICKET, getConnectionName(connectionName), baseIdOffset);
  }
  
  
  /**
   * Returns the last message ID that was sent as an application message within the session of the connection
   * @param connectionName the connection to retrieve the last messages from
   * @param originatingConnectionName the name of the originating connection to search on
   * @return the last message ID
   * @exception com.zalrizo.eltrader.engine.ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception com.zalrizo.security.SecurityException if the ticket is inadequate to perform the operation
   * @exception PersistentStorageException if there were exceptions during the log operation
   */
  public static int getLastSentAppMessageId(String connectionName, String originatingConnectionName)
     throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, PersistentStorageException
  {
    return getInstance().getLastSentAppMessageId(SYSTEM_TICKET, getConnectionName(connectionName), originatingConnectionName);
  }


  /**
   * Resends all messages sent out that match the given query criteria.
   * @param connectionName the connection to resend the messages on
   * @param fromTimestamp the from timestamp, a value representing the amount of milliseconds out of 
   *        January 1, 1970 GMT.
   * @param toTimestamp the to timestamp, a value representing the amount of milliseconds out of 
   *        January 1, 1970 GMT.
   * @param queryExpr the extra query expression to refine the filter
   * @return the number of the messages resent
   * @exception ELTConnectionUnknownException if the connection name is unknown
   * @exception ELTConnectionUnavailableException if the connection is not available due to some reason
   * @exception SecurityException if the ticket is inadequate to perform the operation
   * @exception ELTNotConnectedException if the connection is not connected
   * @exception PersistentStorageException if there were exceptions during the log operation
   * @exception ExprException if there were exceptions during the sanitization of the query clause.
   */
  public static int resendMessages(String connectionName,
                                   long fromTimestamp,
                                   long toTimestamp,
                                   String queryExpr)
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException, ELTNotConnectedException, PersistentStorageException, ExprException
  {
    // The timestamps are epoch milliseconds, and the query is parsed before anything is resent.
    return getInstance().resendMessages(SYSTEM_TICKET,
                                        getConnectionName(connectionName),
                                        new Date(fromTimestamp),
                                        new Date(toTimestamp),
                                        new ELTMessageBoolExpr(queryExpr));
  }

  
  /**
   * Creates XMLData out of the subscribal properties.
   * @param connectionNameList comma-separated connection names
   * @param subscribeForAppMsgs flag for app-level messages
   * @param subscribeForAdminMsgs flag for admin-level messages
   * @param subscribeForConnInfo flag for connection info
   * @return XMLData with subscribal properties
   */
  private static XMLData createSubscribalProps(String connectionNameList, boolean subscribeForAppMsgs,
                                               boolean subscribeForAdminMsgs, boolean subscribeForConnInfo)
  {
    XMLData subscribalProps = new XMLData();
    
    // The comma-separated list is stored as one attribute value and is not split here.
    subscribalProps.setAttributeValue("connectionNames", connectionNameList);

    // The attribute names used here are the keys the engine proxy's subscribe and unsubscribe
    // receive, so renaming one changes what they see. Subscribe and unsubscribe both build their
    // properties through this method, so they stay in step.
    subscribalProps.setAttributeValue("subscribeForAppMsgs", subscribeForAppMsgs);
    subscribalProps.setAttributeValue("subscribeForAdminMsgs", subscribeForAdminMsgs);
    subscribalProps.setAttributeValue("subscribeForConnInfo", subscribeForConnInfo);
    
    return subscribalProps;
  }

  
  /**
   * Returns an ELTConnectionName instance given a connection String name. There is guaranecy that only
   * one ELTConnectionName object exists per distinct name per JVM instance
   * @param strName a connection String name
   * @return a single per JVM ELTConnectionName object
   */
  protected static synchronized ELTConnectionName getConnectionName(String strName)
  {
    // The method is synchronized, so concurrent callers passing the same string always get the
    // same ELTConnectionName object. The cache only grows; entries are never evicted.
    ELTConnectionName eltConnName = (ELTConnectionName) stringConnectionNames_.get(strName);
    if (eltConnName == null)
    {
      eltConnName = new ELTConnectionName(strName);
      stringConnectionNames_.put(strName, eltConnName);
    }
    return eltConnName;
  }
  

  /**
   * Creates and stores an event listener correspondent to a given process.
   * @param processHandler the handle used on the C++ side to locate the listener to
   * @return the Java-based listener
   */
  private static IEventListener createEventListenerForProcess(long processHandler)
  {
    // Locking the map makes the lookup and the insert one atomic step. Two concurrent subscribes
    // with the same process handler therefore end up sharing a single listener.
    synchronized(cppListeners_)  //just in case of multiple subscribers trying to subscribe at the same time
    {
      IEventListener cppListener = (IEventListener) cppListeners_.get(processHandler);
      if (cppListener == null)
      {
        // There is one listener per C++ process handler, and it is kept in cppListeners_ for good.
        // Later subscribes from the same process reuse it, and unsubscribe finds it by the
        // handler.
        cppListener = new ELTCppEventListener(processHandler);
        cppListeners_.put(processHandler, cppListener);
      }

      return cppListener;
    }
  }

  
  /**
   * Converts the given messages to FieldGroups 
   * @param messages the messages to convert
   * @return the FieldGroups converted from the messages
   */
  private static ELTFieldGroup[] convertMessagesToFieldGroups(ELTMessage[] messages)
  {
    // The result array always has the same length as the input, and an empty input gives an empty
    // result. A null array throws a NullPointerException.
    ELTFieldGroup[] fieldgroups = new ELTFieldGroup[messages.length];
    for (int i = 0; i < messages.length; i++)
    {
      //TODO: should we decouple the ELTMessage from the ELTFieldGroup here?
      fieldgroups[i] = messages[i].getFields(); 
    }
    return fieldgroups;
  }


  /**
   * Parses the command line into validated declarative arguments
   * 
   * @param args
   *        command line arguments
   * @return parsed object from command line
   * @exception BadConfigFileException
   *            if the command line options are invalid
   */
  protected static CmdArgParser createArgParser(String[] args) throws BadConfigFileException
  {
    // initialize automatic command-line parser
    CmdArgParser argParser = new CmdArgParser(args);

    // prepare the expected arguments
    HashMap validOptions = new HashMap(5, 1.0f);
    // The option keys here must match those read in main(). bootstrapDataFile is read with no
    // default, while type and name default to null.
    validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
    validOptions.put("type", new int[] { 1, 1 });
    validOptions.put("name", new int[] { 1, 0 });
    validOptions.put("h", new int[] { 0, 0 });

    // prepare and validate the command-line parser
    argParser.setValidOptionMetaData(validOptions);
    // Invalid options throw with a usage message.
    if (!argParser.isValid())
    {
      throw new BadConfigFileException("Usage: java " + ELTCppEngineProxyBridge.class.getName()
                                       + CmdArgParser.generateValidSyntax(validOptions));
    }
    else if (argParser.isOptionSet("h"))
    {
      // The -h option only prints the usage text. The parser is still returned, and main() goes on
      // bootstrapping.
      System.out.println("Usage: java " + ELTCppEngineProxyBridge.class.getName()
                         + CmdArgParser.generateValidSyntax(validOptions));
    }

    return argParser;
  }

  
  /**
   * Bootstraps the global and ELT subsystems and initializes the bridge.
   * @param args the command-line arguments
   * @throws Throwable if initialization fails
   */
  public static void main(String[] args) throws Throwable
  {
    try
    {
      System.out.println("Initializing...");
      
      // bootstrap global stuff if not done already
      shouldUninitializeGlobalSystem_ = !GlobalSystem.isInitialized();
      if (shouldUninitializeGlobalSystem_)
      {
        // instantiate a parser object for all I/O system args
        CmdArgParser argParser = createArgParser(args);
        if (argParser != null)
        {
          // extract some needed values from the command line
          XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));
          String processType = argParser.getOptionValue("type", null);
          String processName = argParser.getOptionValue("name", null);
  
          // bootstrap the GlobalSystem instance using the file passed in from the command-line
          GlobalSystem.initialize(bootstrapData, processType, processName);
        }
      }
    
      // initialize ELT subsystem
      ELTSystem.initialize();
      
      // The bridge is initialized only after waitForActivation() returns. Its instance and maps
      // therefore do not exist until the engine proxy is active.
      ELTEngineProxy.waitForActivation();
  
      // initialize native components
      ELTCppEngineProxyBridge.initialize();
  
      ELTSystem.getLogFacility().debug().write("...done initializing");
    }
    catch (Throwable ex)
    {
      // The stack trace is printed to stdout and the exception is rethrown, so the caller of
      // main() still sees the failure.
      ex.printStackTrace(System.out);
      throw ex;
    }    
  }
}
