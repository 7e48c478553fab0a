/*
 * Declares the RMI contract for a single engine component. Every method may throw RemoteException,
 * and most take a UserTicket and an ELTRmiConnectionName that pick the connection to act on. The
 * methods fall into these groups: component and connection properties passed as strings, sending
 * and posting messages singly or as batches packed in a CompressedObjectHolder, and connection
 * lifecycle. Further groups cover message-store and log-data queries and the hold, standby and
 * maintenance admin states. RMI serialises arguments that are not remote objects, so the server
 * works on copies and later changes on either side stay unseen by the other.
 */
package com.zalrizo.eltrader.engine.rmi;

import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTConnectionUnavailableException;
import com.zalrizo.eltrader.engine.ELTConnectionUnknownException;
import com.zalrizo.eltrader.engine.ELTNotConnectedException;
import com.zalrizo.eltrader.engine.ELTSendMessagesException;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.security.SecurityException;
import com.zalrizo.util.CompressedObjectHolder;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * Extending Remote is what lets RMI export an implementation and hand out stubs for it. For that,
 * each method must declare RemoteException, as every method here does.
 */
public interface IELTRmiEngine
    extends Remote
{
   /**
    * The two identity queries take no ticket, unlike the property and admin methods below.
    */
   public String getComponentType() throws RemoteException;

   public String getComponentName() throws RemoteException;

   /**
    * Takes a ticket but no connection name, so it addresses the component as a whole; the
    * properties travel as a String.
    */
   public void setComponentProperties(UserTicket ticket, String properties) throws RemoteException;

   /**
    * Keyed by a connection-mode string rather than by a connection name.
    */
   public String getDefaultConnectionProperties(UserTicket ticket, String connectionMode) throws RemoteException;

   public String getConnectionProperties(UserTicket ticket, ELTRmiConnectionName connectionName) throws RemoteException;
   /**
    * Batch form of getConnectionProperties: an array of names goes out in one round trip and a
    * String array comes back.
    */
   public String[] getMultipleConnectionProperties(UserTicket ticket, ELTRmiConnectionName[] connectionNames) throws RemoteException;
   public void setConnectionProperties(UserTicket ticket, ELTRmiConnectionName connectionName, String properties) throws RemoteException;

   /**
    * The four checked exceptions are declared separately, so a caller can catch each type on its
    * own. The int result goes back to the caller.
    */
   public int sendMessage(UserTicket ticket, ELTRmiConnectionName connectionName, ELTMessage message) throws ELTConnectionUnknownException,
                                                                                                             ELTNotConnectedException,
                                                                                                             ELTInvalidMessageException,
                                                                                                             PersistentStorageException,
                                                                                                             RemoteException;
   /**
    * The batch form declares ELTSendMessagesException in place of the per-message exceptions and
    * returns an int array. The messages travel packed in one CompressedObjectHolder rather than as
    * separate arguments.
    */
   public int[] sendMultipleMessages(UserTicket ticket, ELTRmiConnectionName connectionName, CompressedObjectHolder messages)
      throws ELTConnectionUnknownException, ELTSendMessagesException, RemoteException;

   /**
    * Unlike sendMultipleMessages this takes no connection name, so the signature does not tie the
    * batch to a single connection.
    */
   public int[] sendMultipleEngineRequests(UserTicket ticket, CompressedObjectHolder messages)
      throws ELTConnectionUnknownException, ELTSendMessagesException, RemoteException;

   /**
    * Declares the same exceptions as sendMessage except ELTNotConnectedException, so an
    * implementation cannot throw that checked type from this call.
    */
   public int postInternalMessage(UserTicket ticket, ELTRmiConnectionName connectionName, ELTMessage internalMessage)
      throws ELTConnectionUnknownException, ELTInvalidMessageException, PersistentStorageException, RemoteException;

   /**
    * Batch posting mirrors batch sending: one CompressedObjectHolder in, an int array out, with
    * failures declared as ELTSendMessagesException.
    */
   public int[] postMultipleInternalMessages(UserTicket ticket, ELTRmiConnectionName connectionName, CompressedObjectHolder messages)
      throws ELTConnectionUnknownException, ELTSendMessagesException, RemoteException;

   /**
    * The batch post with no connection name, matching sendMultipleEngineRequests.
    */
   public int[] postMultipleInternalEngineRequests(UserTicket ticket, CompressedObjectHolder messages)
      throws ELTConnectionUnknownException, ELTSendMessagesException, RemoteException;

   /**
    * The two connect overloads differ only by the extra logonRequest argument of the second.
    */
   public void connect(UserTicket ticket, ELTRmiConnectionName connectionName) throws ELTConnectionUnknownException,
                                                                                          ELTInvalidLogonException,
                                                                                          RemoteException;
   /**
    * logonRequest is typed as Object, but at run time it must still be Serializable or a Remote
    * object, or RMI fails to marshal the call.
    */
   public void connect(UserTicket ticket, ELTRmiConnectionName connectionName, Object logonRequest) throws ELTConnectionUnknownException,
                                                                                                           ELTInvalidLogonException,
                                                                                                           RemoteException;
   /**
    * Declares no ELTNotConnectedException, so disconnecting cannot raise that checked type, while
    * resetConnection below does declare it.
    */
   public void disconnect(UserTicket ticket, ELTRmiConnectionName connectionName, String logoffMessage) throws ELTConnectionUnknownException,
                                                                                                               RemoteException;
   public void resetConnection(UserTicket ticket, ELTRmiConnectionName connectionName) throws ELTConnectionUnknownException,
                                                                                              ELTNotConnectedException,
                                                                                              RemoteException;
   /**
    * Answers with a boolean and declares no ELTNotConnectedException; the signature fixes no unit
    * for timeout.
    */
   public boolean pingConnection(UserTicket ticket, ELTRmiConnectionName connectionName, int timeout) throws ELTConnectionUnknownException,
                                                                                                            RemoteException;
   public boolean isConnected(UserTicket ticket, ELTRmiConnectionName connectionName) throws ELTConnectionUnknownException, RemoteException;

   /**
    * Has exactly the signature and exception set of sendMessage, as a separate entry point for
    * admin messages.
    */
   public int sendAdminMessage(UserTicket ticket, ELTRmiConnectionName connectionName, ELTMessage message) throws ELTConnectionUnknownException,
                                                                                                                    ELTNotConnectedException,
                                                                                                                    ELTInvalidMessageException,
                                                                                                                    PersistentStorageException,
                                                                                                                    RemoteException;

   /**
    * Selects messages by a Date window plus a filter string. The Date objects arrive as serialised
    * copies, so the server cannot alter the caller's instances.
    */
   public int resendMessages(UserTicket ticket, ELTRmiConnectionName connectionName,
                             Date timeFrom, Date timeTo, String filter) throws ELTConnectionUnknownException, 
                                                                               ELTNotConnectedException, 
                                                                               PersistentStorageException,
                                                                               RemoteException;

   /**
    * First retrieveMessages overload: a date window with a direction flag and a count, with
    * results returned packed in a CompressedObjectHolder.
    */
   public CompressedObjectHolder retrieveMessages(UserTicket ticket, ELTRmiConnectionName connectionName,
                                                  Date timeFrom, Date timeTo, String filter, boolean forward, int count)
      throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   /**
    * Adds an int table selector to the date-window query.
    */
   public CompressedObjectHolder retrieveMessagesByDateRange(UserTicket ticket, ELTRmiConnectionName connectionName,
      int table, Date timeFrom, Date timeTo, String filter, boolean forward, int count)
      throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   /**
    * Same shape as the date-range query, with int id bounds in place of dates.
    */
   public CompressedObjectHolder retrieveMessagesByIdRange(UserTicket ticket, ELTRmiConnectionName connectionName, int table,
                                                           int idFrom, int idTo, String filter, boolean forward, int count)
      throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   /**
    * Extends the id-range query with a second string, dbFilter, passed separately from filter.
    */
   public CompressedObjectHolder retrieveMessagesByIdRangeWithDbFilter(UserTicket ticket, ELTRmiConnectionName connectionName, int table,
      int idFrom, int idTo, String filter, String dbFilter, boolean forward, int count)
      throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   /**
    * An explicit array of ids replaces the range bounds; the server receives a copy of the array.
    */
   public CompressedObjectHolder retrieveMessagesByIdSet(UserTicket ticket, ELTRmiConnectionName connectionName,
      int table, int[] ids, String filter, boolean forward, int count) throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   /**
    * Second retrieveMessages overload, told apart from the first by its int table and String
    * orderBy, with neither a date nor an id range.
    */
   public CompressedObjectHolder retrieveMessages(UserTicket ticket, ELTRmiConnectionName connectionName, int table, String filter,
      String orderBy, boolean forward, int count) throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   /**
    * Takes arrays of ids and filters together with an int relatedDepth, and returns its result in
    * a holder like the other reads.
    */
   public CompressedObjectHolder retrieveMessageChain(UserTicket ticket, ELTRmiConnectionName connectionName, int[] ids,
      String[] filters, boolean forward, int relatedDepth) throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   /**
    * Takes no forward flag, unlike the other id-range reads.
    */
   public CompressedObjectHolder retrieveMessagesForResend(UserTicket ticket, ELTRmiConnectionName connectionName,
      int idFrom, int idTo, String filter, int count) throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;

   /**
    * In the log-data group, retrieve, update and delete select their target with an int type,
    * while insert sends its records packed in a holder.
    */
   public CompressedObjectHolder retrieveMessageLogData(UserTicket ticket, ELTRmiConnectionName connectionName,
                                                        int type, String columns, String filter, String orderBy, int count)
      throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   /**
    * Returns an int from the update command rather than the updated records.
    */
   public int updateMessageLogData(UserTicket ticket, ELTRmiConnectionName connectionName,
                                   int type, String filter, String updateCommand)
      throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   public int insertMessageLogData(UserTicket ticket, ELTRmiConnectionName connectionName,
                                   CompressedObjectHolder records)
      throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   public int deleteMessageLogData(UserTicket ticket, ELTRmiConnectionName connectionName,
                                   int type, String filter)
      throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   /**
    * Returns an int array from a log id and a direction flag, instead of a packed holder.
    */
   public int[] getMessageIds(UserTicket ticket, ELTRmiConnectionName connectionName,
                              int logId, boolean forward)
      throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   public int getLastMessageId(UserTicket ticket, ELTRmiConnectionName connectionName,
                               int seqno) throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;
   /**
    * The message types are passed as one String rather than as an array.
    */
   public int getLastSentAppMessageId(UserTicket ticket, ELTRmiConnectionName connectionName, String messageTypes)
      throws ELTConnectionUnknownException, PersistentStorageException, RemoteException;

   /**
    * Declares only RemoteException, so an unknown connection name cannot surface here as
    * ELTConnectionUnknownException.
    */
   public void setMessagePreprocessor(UserTicket ticket, ELTRmiConnectionName connectionName, String preprocessorType)
      throws RemoteException;

   /**
    * The returned ELTConnectionState reaches the client as a serialised copy unless it is itself a
    * Remote object.
    */
   public ELTConnectionState getConnectionState(UserTicket ticket, ELTRmiConnectionName connectionName) throws ELTConnectionUnknownException,
                                                                                                               RemoteException;

   /**
    * SecurityException here is com.zalrizo.security.SecurityException from the import, not
    * java.lang.SecurityException. The hold, standby and maintenance methods all declare it.
    */
   public void putOnHold(UserTicket ticket, ELTRmiConnectionName connectionName, String reason) throws ELTConnectionUnknownException,
                                                                                                       ELTConnectionUnavailableException,
                                                                                                       SecurityException,
                                                                                                       RemoteException;
   /**
    * The hold methods add ELTConnectionUnavailableException to the unknown-connection case, unlike
    * the message methods above.
    */
   public String getHoldReason(UserTicket ticket, ELTRmiConnectionName connectionName) throws ELTConnectionUnknownException,
                                                                                              ELTConnectionUnavailableException,
                                                                                              SecurityException,
                                                                                              RemoteException;
   public void removeFromHold(UserTicket ticket, ELTRmiConnectionName connectionName) throws ELTConnectionUnknownException,
                                                                                             ELTConnectionUnavailableException,
                                                                                             SecurityException,
                                                                                             RemoteException;
   /**
    * isOnHold and getHoldReason only read state, yet they declare the same four exceptions as
    * putOnHold.
    */
   public boolean isOnHold(UserTicket ticket, ELTRmiConnectionName connectionName) throws ELTConnectionUnknownException,
                                                                                          ELTConnectionUnavailableException,
                                                                                          SecurityException,
                                                                                          RemoteException;

   /**
    * Set or reset engine to/from standby mode.
    * @param ticket - user ticket for admin calls (may be null if no authorization is used)
    * @param connectionName - connection of interest
    * @param standby - true means to set standby mode, false - to reset
    * @return true if state changed, false if not (meaning engine was in a given state already)
    * @throws ELTConnectionUnknownException if this admin interface does not have the connection of interest
    * @throws ELTConnectionUnavailableException if connection is not up
    * @throws SecurityException if failed to authorize due to exception or explicit rejection
    * @throws RemoteException as usual on RMI
    */
   public boolean setStandbyMode(UserTicket ticket, ELTRmiConnectionName connectionName, boolean standby)
      throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException;

   /**
    * @return current value of engine's standby mode
    */
   public boolean getStandbyMode(UserTicket ticket, ELTRmiConnectionName connectionName)
      throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException;

   /**
    * @return current size of engine's sending queue
    */
   public int getSendingQueueCurrentSize(UserTicket ticket, ELTRmiConnectionName connectionName)
      throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException;

   /**
    * Set or reset engine to/from maintenance mode.
    * @param ticket - user ticket for admin calls (may be null if no authorization is used)
    * @param connectionName - connection of interest
    * @param maintenance - true means to set maintenance mode, false - to reset
    * @return true if state changed, false if not (meaning engine was in a given state already)
    * @throws ELTConnectionUnknownException if this admin interface does not have the connection of interest
    * @throws ELTConnectionUnavailableException if connection is not up
    * @throws SecurityException if failed to authorize due to exception or explicit rejection
    * @throws RemoteException as usual on RMI
    */
   public boolean setMaintenanceMode(UserTicket ticket, ELTRmiConnectionName connectionName, boolean maintenance, String riferralMessage)
      throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException;

   /**
    * @return value of engine's maintenance mode
    */
   public boolean isMaintenanceMode(UserTicket ticket, ELTRmiConnectionName connectionName)
      throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException;

   /**
    * @return maintenenance mode message
    */
   public String getMaintenanceReason(UserTicket ticket, ELTRmiConnectionName connectionName)
      throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException;
   
   /**
    * Establish connection to a specified host and port
    */
   public void connectDirectly(UserTicket ticket, String hostName, int portNumber) throws RemoteException;

   /**
    * The filter reaches the server as a serialised copy unless it is a Remote object, so the
    * server's changes to it are not seen by the client. It declares the same four exceptions as
    * the hold and standby methods.
    */
   public void startFilteredPublishing(UserTicket ticket, ELTRmiConnectionName connectionName, IELTMessageFilter filter)
      throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException;
}
