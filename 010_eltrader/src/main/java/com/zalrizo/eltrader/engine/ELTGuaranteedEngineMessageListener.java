package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.esevent.ELTAdminMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTFilteredMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.filter.ELTMessageFilterFactory;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Listener of guaranteed delivery publication from an ELT Trade Routing engine.
 * Is seeded with known ids of all message by type, receiving a message with
 * an unknown id leads to retrieving from the engine messages missed between
 * these number and guaranteed delivery listener is going to receive these
 * missed messages before any other events.
 */
public class ELTGuaranteedEngineMessageListener implements IEventListener
{
  private static final boolean DEBUG = false;
  
  /**
   * Slots of each per-connection array in connectionSources_, one per id range.
   * LAST_MSG_ID_ARRAY_SIZE must stay one past the highest index.
   */
  private static final int ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID_INDEX = 0;
  private static final int ADMIN_MESSAGE_TO_COUNTER_PARTY_ID_INDEX   = 1;
  private static final int APP_MESSAGE_FROM_COUNTER_PARTY_ID_INDEX   = 2;
  private static final int APP_MESSAGE_TO_COUNTER_PARTY_ID_INDEX     = 3;
  private static final int RESENT_MESSAGE_ID_INDEX                   = 4;
  private static final int LAST_MSG_ID_ARRAY_SIZE                    = 5;
  
  /**
   * Message id for empty connection log or any other initial value.
   * 0x80000000
   */
  private static final int INVALID_MESSAGE_ID                   = -0x80000000;
  
  /**
   * An inner listener entity.
   */
  private IEventListener listener_;
  
  /**
   * Remembered message ids for sources.
   */
  private Map/*<String, int[]>*/ connectionSources_ = new HashMap();
  
  /**
   * Subscription properties keyed by connection name, one set per connection. Its MessageFilter
   * part builds the filter used when replaying from the engine.
   */
  private Map/*<String, XMLData>*/ connectionToSubscriptionPropertiesMap_ = new HashMap();
  
  /**
   * A filter selecting events passing to the listener. This filter should be the same as the filter
   * specifying subscription - otherwise <br>
   * 1) receiving a filtered event after receiving a real event will force guaranteed delivery to load
   * messages from the engine.<br>
   * 2) messages received from the engine could contain unfiltered messages.
   */
  private String filter_;

  /**
   * Constructor.
   * @param listener an inner listener entity.
   */
  public ELTGuaranteedEngineMessageListener(final IEventListener listener)
  {
    this.listener_ = listener;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    // identityHashCode keeps the text distinct per instance regardless of any hashCode override.
    return UtilityFunctions.getShortClassName(getClass()) + "@0x" + Integer.toHexString(System.identityHashCode(this));
  }

  /**
   * Sets id of last consumed admin message from the counter party for specified connection.
   * @param connectionName name of a connection.
   * @param adminMessageId id to be set for the connection.
   * @throws IllegalArgumentException new value of <var>adminMessageId</var> is illegal.
   */
  public final void setLastConsumedAdminMessageFromCounterPartyId(final ELTConnectionName connectionName, final int adminMessageId)
  {
    // The lower bound is one below the first id of the range and means nothing has been consumed
    // yet. Adding one gives the next expected id, here 0x50000000.
    if (adminMessageId < 0x4FFFFFFF || adminMessageId > 0x5FFFFFFE)
      throw new IllegalArgumentException("ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID of " + adminMessageId + " is invalid, (" + 0x4FFFFFFF + " <= ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID <= " + 0x5FFFFFFE);

    // Passing true creates the entry. The setters are the only callers that add connections to
    // connectionSources_.
    final int[] lastMsgIds = getLastMsgIds(connectionName.getName(), true);
    // Written under the array lock so that a seed cannot interleave with a replay or a gap check
    // on the same connection.
    synchronized (lastMsgIds)
    {
      lastMsgIds[ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID_INDEX] = adminMessageId;

      ELTSystem.getLogFacility().info().write(new Object[]{"Setting id of last consumed admin msg from the counter party for '", connectionName, "' to ", new Integer(adminMessageId)});
    }
  }

  /**
   * Sets id of last consumed admin message to the counter party for specified connection.
   * @param connectionName name of a connection.
   * @param adminMessageId id to be set for the connection.
   * @throws IllegalArgumentException new value of <var>adminMessageId</var> is illegal.
   */
  public final void setLastConsumedAdminMessageToCounterPartyId(final ELTConnectionName connectionName, final int adminMessageId)
  {
    if (adminMessageId < 0x3FFFFFFF || adminMessageId > 0x4FFFFFFE)
      throw new IllegalArgumentException("ADMIN_MESSAGE_TO_COUNTER_PARTY_ID of " + adminMessageId + " is invalid, (" + 0x3FFFFFFF + " <= ADMIN_MESSAGE_TO_COUNTER_PARTY_ID <= " + 0x4FFFFFFE);

    final int[] lastMsgIds = getLastMsgIds(connectionName.getName(), true);
    synchronized (lastMsgIds)
    {
      lastMsgIds[ADMIN_MESSAGE_TO_COUNTER_PARTY_ID_INDEX] = adminMessageId;

      ELTSystem.getLogFacility().info().write(new Object[]{"Setting id of last consumed admin msg to the counter party for '", connectionName, "' to ", new Integer(adminMessageId)});
    }
  }

  /**
   * Sets id of last consumed application message from the counter party for specified connection.
   * @param connectionName name of a connection.
   * @param appMessageId id to be set for the connection. 
   * @throws IllegalArgumentException new value of <var>appMessageId</var> is illegal.
   */
  public final void setLastConsumedAppMessageFromCounterPartyId(final ELTConnectionName connectionName, final int appMessageId)
  {
    if (appMessageId < 0x1FFFFFFF || appMessageId > 0x3FFFFFFE)
      throw new IllegalArgumentException("APP_MESSAGE_FROM_COUNTER_PARTY_ID of " + appMessageId + " is invalid, (" + 0x1FFFFFFF + " <= APP_MESSAGE_FROM_COUNTER_PARTY_ID <= " + 0x3FFFFFFE);

    final int[] lastMsgIds = getLastMsgIds(connectionName.getName(), true);
    synchronized (lastMsgIds)
    {
      lastMsgIds[APP_MESSAGE_FROM_COUNTER_PARTY_ID_INDEX] = appMessageId;

      ELTSystem.getLogFacility().info().write(new Object[]{"Setting id of last consumed app msg from the counter party for '", connectionName, "' to ", new Integer(appMessageId)});
    }
  }

  /**
   * Sets id of last consumed application message to the counter party for specified connection.
   * @param connectionName name of a connection.
   * @param appMessageId id to be set for the connection.
   * @throws IllegalArgumentException new value of <var>appMessageId</var> is illegal.
   */
  public final void setLastConsumedAppMessageToCounterPartyId(final ELTConnectionName connectionName, final int appMessageId)
  {
    if (appMessageId < 0x0 || appMessageId > 0x1FFFFFFE)
      throw new IllegalArgumentException("APP_MESSAGE_TO_COUNTER_PARTY_ID of " + appMessageId + " is invalid, (" + 0x0 + " <= APP_MESSAGE_TO_COUNTER_PARTY_ID <= " + 0x1FFFFFFE);

    final int[] lastMsgIds = getLastMsgIds(connectionName.getName(), true);
    synchronized (lastMsgIds)
    {
      lastMsgIds[APP_MESSAGE_TO_COUNTER_PARTY_ID_INDEX] = appMessageId;

      ELTSystem.getLogFacility().info().write(new Object[]{"Setting id of last consumed app msg to the counter party for '", connectionName, "' to ", new Integer(appMessageId)});
    }
  }

  /**
   * Sets id of last consumed resent message for specified connection.
   * Id of first resent message is 0x60000000.
   * @param connectionName name of a connection.
   * @param resentMessageId id to be set for the connection. 
   * @throws IllegalArgumentException new value of <var>resentMessageId</var> is illegal.
   */
  public final void setLastConsumedResentMessageId(final ELTConnectionName connectionName, final int resentMessageId)
  {
    // The upper bound is Integer.MAX_VALUE, so resent ids take the rest of the positive int range.
    if (resentMessageId < 0x5FFFFFFF || resentMessageId > 0x7FFFFFFF)
      throw new IllegalArgumentException("RESENT_MESSAGE_ID of " + resentMessageId + " is invalid, (" + 0x5FFFFFFF + " <= RESENT_MESSAGE_ID <= " + 0x7FFFFFFF);
    
    final int[] lastMsgIds = getLastMsgIds(connectionName.getName(), true);
    synchronized (lastMsgIds)
    {
      lastMsgIds[RESENT_MESSAGE_ID_INDEX] = resentMessageId;

      ELTSystem.getLogFacility().info().write(new Object[]{"Setting id of last consumed resent msg for '", connectionName, "' to ", new Integer(resentMessageId)});
    }
  }
  
  /**
   * Loads potentially lost messages from all connections. Usually
   * does not return until loading has not been finished.
   */
  public final void retrievePotentiallyLostMessages()
  {
    final Object[] entries; 

    synchronized (connectionSources_)
    {
      if (this.connectionSources_.isEmpty())
      {
        return;
      }
      // The snapshot is taken under the map lock so the replays below run without holding it. A
      // connection added afterwards is not replayed by this call.
      entries = this.connectionSources_.entrySet().toArray();
    }
    
    // 
    // Note that this loop should be traversed in reversed order in order to
    // ensure that previous events are processed before the next ones.
    //
    for (int x = entries.length - 1; x >= 0; x--)
    {
      // The entries hold the live arrays, so updates made by the replay are seen by onEvent.
      final Map.Entry entry = (Map.Entry)entries[x];
      final String connectionName = (String)entry.getKey();
      final int[]  lastMsgIds   = (int[])entry.getValue();
      retrievePotentiallyLostMessages(connectionName, lastMsgIds);
    } 
  }

  /**
   * Loads potentially lost messages from a specified connection. Usually
   * does not return until loading has not been finished.
   * @param connectionName a name of connection on whose messages should be loaded.
   * @param lastMsgIds an array of last message ids by type for the specified connection.
   */
  private final void retrievePotentiallyLostMessages(final String connectionName, final int[] lastMsgIds)
  {
    final IELTMessageFilter listenerFilter = createFilter(connectionName);

    final ELTConnectionName connName = new ELTConnectionName(connectionName);

    final IELTMessageLogFacility logFacility = ELTLogFacilityUtil.getMessageLogFacility(connName);

    // The array lock is held for the whole replay, including the listener callbacks, so onEvent
    // and the setters for this connection wait meanwhile. The gap path enters here already holding
    // this lock, which Java monitors allow on the same thread.
    synchronized (lastMsgIds)
    {
      if (logFacility instanceof IELTMessageLogFacilityIterable)
      {
        final IELTMessageLogFacilityIterable logFacilityIt = (IELTMessageLogFacilityIterable)logFacility;

        try
        {
            // Ids of the first messages not yet processed.
            int[] nonProcessedMsgIds = lastMsgIds.clone();
            // The increments are done on a clone so that the stored values stay last-consumed ids.
            // A slot at INVALID_MESSAGE_ID becomes -0x7FFFFFFF, which is below every id range.
            for(int i = 0; i < nonProcessedMsgIds.length; i++) {
                nonProcessedMsgIds[i] = nonProcessedMsgIds[i] +1;
            }
          // The log iterator receives the raw subscription filter string. listenerFilter is used
          // only by the engine path below.
          final IELTMessageLogIterator msgs = logFacilityIt.getMessagesInPublishingOrder(ELTEngineUtil.getConnectionConfig(connName), nonProcessedMsgIds, this.filter_);
          int counter = 0;

          ELTSystem.getLogFacility().info().write(this, new Object[]{"Starting replaying messages for connection ", connName});

          try
          {
            while (msgs.hasNext())
            {
              //
              // Here we have only unfiltered messages, therefore we may publish them directly.
              //
              final ELTMessage msg = msgs.next();
              publishMessage(msg);

              final int msgId = msg.connectionMsgId();
              // Ids are advanced per message, so if publishing throws part way, the ids already
              // delivered stay recorded.
              lastMsgIds[getMessageIdRangeIndex(msgId)] = msgId;

              counter++;
            }
          }
          finally
          {
            // Runs even when the listener throws, so the iterator is always finished.
            msgs.finish();
          }

          ELTSystem.getLogFacility().info().write(this, new Object[]{"Finished replaying ", new Integer(counter), " messages for connection ", connName});

        }
        catch (PersistentStorageException ex)
        {
          // Log exception.
          ELTSystem.getLogFacility().error().write(ex);
        }
      }
      else // use approach with the engine
      {
        // Each seeded range is fetched from one past its last id up to that range's upper bound.
        // The results are merged into one list.
        final ArrayList/*<ELTMessage>*/ allMessages = new ArrayList();
  
        // Unseeded ranges are skipped, so a connection with no setter calls fetches nothing from
        // the engine.
        if (lastMsgIds[ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID_INDEX] != INVALID_MESSAGE_ID)
        {
          final ELTMessage[] msgs =
            retrieveMessages(connName, lastMsgIds[ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID_INDEX] + 1, 0x5FFFFFFE);
          if (msgs != null && msgs.length > 0)
          {
            UtilityFunctions.addAll(allMessages, msgs);
          }
        }
        if (lastMsgIds[ADMIN_MESSAGE_TO_COUNTER_PARTY_ID_INDEX] != INVALID_MESSAGE_ID)
        {
          final ELTMessage[] msgs =
            retrieveMessages(connName,  lastMsgIds[ADMIN_MESSAGE_TO_COUNTER_PARTY_ID_INDEX] + 1, 0x4FFFFFFE);
          if (msgs != null && msgs.length > 0)
          {
            UtilityFunctions.addAll(allMessages, msgs);
          }
        }
        if (lastMsgIds[APP_MESSAGE_FROM_COUNTER_PARTY_ID_INDEX] != INVALID_MESSAGE_ID)
        {
          final ELTMessage[] msgs = 
            retrieveMessages(connName, lastMsgIds[APP_MESSAGE_FROM_COUNTER_PARTY_ID_INDEX] + 1, 0x3FFFFFFE);
          if (msgs != null && msgs.length > 0)
          {
            UtilityFunctions.addAll(allMessages, msgs);
          }
        }
        if (lastMsgIds[APP_MESSAGE_TO_COUNTER_PARTY_ID_INDEX] != INVALID_MESSAGE_ID)
        {
          final ELTMessage[] msgs = 
            retrieveMessages(connName, lastMsgIds[APP_MESSAGE_TO_COUNTER_PARTY_ID_INDEX] + 1, 0x1FFFFFFE);
          if (msgs != null && msgs.length > 0)
          {
            UtilityFunctions.addAll(allMessages, msgs);
          }
        }
        if (lastMsgIds[RESENT_MESSAGE_ID_INDEX] != INVALID_MESSAGE_ID)
        {
          final ELTMessage[] msgs = 
            retrieveMessages(connName, lastMsgIds[RESENT_MESSAGE_ID_INDEX] + 1, Integer.MAX_VALUE);
          if (msgs != null && msgs.length > 0) 
          {
            UtilityFunctions.addAll(allMessages, msgs);
          }
        }

        if (allMessages.size() > 0)
        {
          // Merges the five ranges into one sequence ordered by timestamp and connection message
          // id, so replay order is not range order.
          ELTLogFacilityUtil.sortMessagesByTimestampeAndConnectionMessageId(allMessages, allMessages);
          
          final int c = allMessages.size();
          for (int i = 0; i < c; i++)
          {
            final ELTMessage msg = (ELTMessage)allMessages.get(i);
            // Unlike the log path, messages here go through listenerFilter. Rejected ones reach
            // the listener as filtered events and still advance their range.
            publishMessage(listenerFilter, msg);
            
            final int msgId = msg.connectionMsgId();
            lastMsgIds[getMessageIdRangeIndex(msgId)] = msgId;
          }
        }
      }
    }
  }
  
  /**
   * Sets a filter for selecting events passing to the listener. This filter should be the same as the filter
   * specifying subscription - otherwise <br>
   * 1) receiving a filtered event after receiving a real event will force guaranteed delivery to load
   * messages from the engine.<br>
   * 2) messages received from the engine could contain unfiltered messages.
   * @param newFilter a subscription filter.
   */
  public final void setSubscriptionFilter(final String newFilter)
  {
    this.filter_ = newFilter;
  }

  /**
   * Returns a filter for selecting events passing to the listener. This filter should be the same as the filter
   * specifying subscription - otherwise <br>
   * 1) receiving a filtered event after receiving a real event will force guaranteed delivery to load
   * messages from the engine.<br>
   * 2) messages received from the engine could contain unfiltered messages.
   * @return a subscription filter.
   */
  public final String getSubscriptionFilter()
  {
    return this.filter_;
  }
  
  /**
   * Resets filter making it not to filter messages.
   * @see #setSubscriptionFilter(String)
   */
  public final void resetSubscriptionFilter()
  {
    setSubscriptionFilter(null);
  }
 
  /* (non-Javadoc)
   * @see com.zalrizo.util.IEventListener#onEvent(java.lang.Object)
   */
  public final void onEvent(final Object evt)
  {
    String connectionName = null; 
    final ESEventBase event = (ESEventBase)evt;
    
    // Events that are neither message events nor filtered events keep -1. That id maps to no
    // range, so they skip gap checking.
    int msgId = -1;
    if (event instanceof ELTMessageEvent)
    {
      final ELTMessageEvent msgEvent = (ELTMessageEvent)event;
      connectionName = msgEvent.getBaseMessage().connectionName();
      msgId = msgEvent.getBaseMessage().connectionMsgId();
    }
    else if (event instanceof ELTFilteredMessageEvent)
    {
      final ELTFilteredMessageEvent filteredEvent = (ELTFilteredMessageEvent)event;
      connectionName = filteredEvent.getConnectionName(); 
      msgId = filteredEvent.getFilteredMessageId();
    }

    final int index = getMessageIdRangeIndex(msgId);

    if (index >= 0)
    {
      // Passing false keeps events from creating entries. Events for connections that have never
      // been seeded go straight to the listener.
      final int[] lastMsgIds = getLastMsgIds(connectionName, false);
      // This should be the case only if a system is not started yet,
      // thus this is a broadcast event of the system.
      if (null != lastMsgIds)
      {
        synchronized (lastMsgIds)
        {
          // A range still at INVALID_MESSAGE_ID is never checked or advanced here. Tracking for it
          // starts only once a setter has seeded it, and until then the event is just forwarded.
          if (lastMsgIds[index] != INVALID_MESSAGE_ID)
          {
            final int expectedId = lastMsgIds[index] + 1;
            // Any id more than one past the last seen id counts as a gap. For example, with last
            // 0x20000005 and received 0x20000008, a replay is fetched from 0x20000006 up to the
            // end of the range, so it is expected to cover this message as well.
            if (msgId > expectedId)
            {
              // 
              // Gap of ids detected, retrieving missing messages.
              // 
              ELTSystem.getLogFacility().warning().write(new Object[]{"Message gap detected for '", connectionName, 
                                                         "', received = ", new Integer(msgId), ", expected = ", new Integer(expectedId), ". Restoring potentially lost messages."});
              retrievePotentiallyLostMessages(connectionName, lastMsgIds);
              //
              // This event is not published here since the loading of lost
              // events has been forced.
              //
              return;
            }
            else if (msgId < expectedId)
            {
              ELTSystem.getLogFacility().warning().write(new Object[]{"Message out of sequence for ", connectionName, 
                                                         ", received = ", new Integer(msgId), ", expected = ", new Integer(expectedId)});
            }
            else
            {
              // There is no gap of messages.
              lastMsgIds[index] = msgId;
            }
          }
        }
      }
    }

    listener_.onEvent(event);
	}

  /**
   * Registering the same properties again is accepted. Different properties for an already
   * registered connection are logged together with the old ones and rejected.
   */
  void registerSubscription(final ELTConnectionName connectionName, final XMLData subscriptionProperties) throws ELTInvalidConfigPropertiesException
  {
    synchronized (connectionToSubscriptionPropertiesMap_)
    {
      final XMLData oldSubscriptionProperties = (XMLData)connectionToSubscriptionPropertiesMap_.get(connectionName.getName());
      if (oldSubscriptionProperties == null)
      {
        connectionToSubscriptionPropertiesMap_.put(connectionName.getName(), subscriptionProperties);
      }
      else if (!oldSubscriptionProperties.equals(subscriptionProperties))
      {
        ELTSystem.getLogFacility().error().write("Attempt to subscribe GML with subscription properties: " + subscriptionProperties + ". Previous subscription: " + oldSubscriptionProperties);
        throw new ELTInvalidConfigPropertiesException("GML cannot be subscribed with different properties to the same connection."); 
      }
    }
  }
  
  void unregisterSubscription(final ELTConnectionName connectionName)
  {
    synchronized (connectionToSubscriptionPropertiesMap_)
    {
      // A null name removes the null key instead of failing.
      connectionToSubscriptionPropertiesMap_.remove(connectionName == null ? null : connectionName.getName());
    }
  }
  
  /**
   * The five ranges are contiguous and disjoint, covering 0x0 to 0x7FFFFFFF, so the order of the
   * checks does not matter. For example, 0x20000000 gives 2 and 0x60000000 gives 4. Any negative
   * id, including INVALID_MESSAGE_ID and the -1 default in onEvent, gives -1.
   */
  private static final int getMessageIdRangeIndex(final int msgId)
  {
    int index = -1;

    if (msgId >= 0x1FFFFFFF && msgId <=0x3FFFFFFE) // from the counter party
    {
       index = APP_MESSAGE_FROM_COUNTER_PARTY_ID_INDEX;
    }
    else if (msgId >= 0x0 && msgId <= 0x1FFFFFFE) // to the counter party
    {
       index = APP_MESSAGE_TO_COUNTER_PARTY_ID_INDEX;
    }
    else if (msgId >= 0x4FFFFFFF && msgId <= 0x5FFFFFFE) // admin from the counter party
    {
       index = ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID_INDEX;
    }
    else if (msgId >= 0x3FFFFFFF && msgId <= 0x4FFFFFFE) // admin to the counter party
    {
       index = ADMIN_MESSAGE_TO_COUNTER_PARTY_ID_INDEX;
    }
    else if (msgId >= 0x5FFFFFFF && msgId <= 0x7FFFFFFF) // resent
    {
       index = RESENT_MESSAGE_ID_INDEX;
    }
    
    return index;
  }

  /**
   * Requests engine of a known connection to recover a range of messages from a source 
   * of the connection. This information is used if a stream of events is missing in the middle.
   * @param connectionName a name of a connection to load messages from. This connection should be
   * known to the engine as a connection currently started and subscribed to.
   * @param lowerBoundId a lower bound id of requested messages. This bound is specified by a source
   * of a connection.
   * @param upperBoundId an upper bound id of requested messages. This bound is specified by a source
   * of a connection.
   * @return <code>ELTMessage[]</code> requested messages, may be null.
   */
  private final ELTMessage[] retrieveMessages(final ELTConnectionName connectionName, final int lowerBoundId, final int upperBoundId)
  {
    ELTMessage[] recoveredMsgs = null;
    try
    {
      // Any exception is logged and swallowed, leaving null, which callers treat like an empty
      // result.
      recoveredMsgs =
        ELTSystem.getEngineProxy().retrieveMessages(GlobalSystem.getUserTicket(), connectionName, 2, lowerBoundId, upperBoundId, getSubscriptionFilter(), null, true);
    }
    catch (Exception e)
    {
      ELTSystem.getLogFacility().error().write(e);
    }

    if (recoveredMsgs == null || recoveredMsgs.length == 0)
    {
      ELTSystem.getLogFacility().warning().write(new Object[]{"No msgs were recovered for connection '", connectionName,
                                                 "', ids ", new Integer(lowerBoundId), " to ", new Integer(upperBoundId), " were requested."});
    }
    else
    {
      ELTSystem.getLogFacility().warning().write(new Object[]{"Recovered ", new Integer(recoveredMsgs.length), " msgs for connection '", connectionName, 
                                                 "' with ids from ", new Integer(recoveredMsgs[0].connectionMsgId()), " to ", new Integer(recoveredMsgs[recoveredMsgs.length - 1].connectionMsgId()),
                                                 ", ids ", new Integer(lowerBoundId), " to ", new Integer(upperBoundId), " were requested."});
    }

    return recoveredMsgs;
  }
  
  /**
   * Publishes a message as it is a real message received from the engine. If the inner filter
   * does not accept the message the listener receives a filtered message event. We should navigate natural
   * real flow of events as if the messages have been received on-run from the engine.
   * 
   * @param listenerFilter a filter of the listener, null if no filtering is needed.
   * @param recoveredMsg a message to be published.
   */
  private void publishMessage(final IELTMessageFilter listenerFilter, final ELTMessage recoveredMsg)
  {
    // A null filter accepts every message.
    if (listenerFilter == null || listenerFilter.accept(recoveredMsg))
    {
      // Publish a message
      publishMessage(recoveredMsg);
    }
    else
    {
      // Publish a filtered message.
      final ELTFilteredMessageEvent filteredEvent =
        new ELTFilteredMessageEvent(recoveredMsg.connectionName(), recoveredMsg.connectionMsgId());
      listener_.onEvent(filteredEvent);
    }
  }
  
  /**
   * Publishes a message as it is a real message received from the engine, i.e. wrapping it with 
   * proper event object.
   * @param msg a message to be published.
   */
  private final void publishMessage(final ELTMessage msg)
  {
    // Anything that is not an ELTAppMessage is cast to ELTAdminMessage, so only these two kinds
    // may be replayed.
    if (msg instanceof ELTAppMessage)
    {
      listener_.onEvent(new ELTAppMessageEvent((ELTAppMessage)msg));
    }
    else
    {
      listener_.onEvent(new ELTAdminMessageEvent((ELTAdminMessage)msg));
    }
  }

  private final int[] getLastMsgIds(final String connectionName, final boolean createIfNull)
  {
    synchronized (connectionSources_)
    {
      int[] lastMsgIds = (int[])connectionSources_.get(connectionName);
      //
      // Put to circulation if does not exist yet.
      //
      if (createIfNull && lastMsgIds == null)
      {
        lastMsgIds = new int[LAST_MSG_ID_ARRAY_SIZE];
        lastMsgIds[ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID_INDEX] = INVALID_MESSAGE_ID;
        lastMsgIds[ADMIN_MESSAGE_TO_COUNTER_PARTY_ID_INDEX] = INVALID_MESSAGE_ID;
        lastMsgIds[APP_MESSAGE_FROM_COUNTER_PARTY_ID_INDEX] = INVALID_MESSAGE_ID;
        lastMsgIds[APP_MESSAGE_TO_COUNTER_PARTY_ID_INDEX] = INVALID_MESSAGE_ID;
        lastMsgIds[RESENT_MESSAGE_ID_INDEX] = INVALID_MESSAGE_ID;
        //
        // Put the new one.
        //
        connectionSources_.put(connectionName, lastMsgIds);
      }
      return lastMsgIds;
    }
  }

  /**
   * With no properties registered for the connection, null is handed to the factory.
   */
  private IELTMessageFilter createFilter(final String connectionName)
  {
    final XMLData listenerProperties;

    synchronized (connectionToSubscriptionPropertiesMap_)
    {
      listenerProperties = (XMLData)connectionToSubscriptionPropertiesMap_.get(connectionName);
    }
    
    final XMLData filterProperties = (listenerProperties == null ? null : listenerProperties.getDocumentPart("MessageFilter"));
    
    return ELTMessageFilterFactory.createFilter(filterProperties);
  }
}
