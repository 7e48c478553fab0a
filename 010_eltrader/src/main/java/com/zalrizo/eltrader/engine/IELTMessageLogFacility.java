package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.PersistentStorageException;

import java.util.Date;
import java.util.Vector;

/**
  * <code>IELTMessageLogFacility</code> provides to the classes that want to process ELT
  * messages sent and received by the engine.
   */
public interface IELTMessageLogFacility {

  /**
   * The READ_MODE_* values are single-bit flags, each a distinct power of two from 8 to 1024, so a
   * readMode argument is the bitwise OR of the wanted flags, and each flag is tested with a
   * bitwise AND. For example, READ_MODE_EXCLUDE_SENT | READ_MODE_EXCLUDE_PENDING is 16 | 64 = 80.
   * A new flag must take an unused bit, such as 2048. Reusing a value already listed here would
   * make two modes impossible to tell apart inside the combined int. These are compile-time
   * constants declared in an interface, so callers compile the numbers into their own classes.
   * Changing a value therefore needs every caller recompiled, or old and new code will read the
   * same int differently.
   */
  int READ_MODE_ALL = 8;
  /**
   * Each exclusion has its own bit. Setting this one leaves the READ_MODE_EXCLUDE_RESENT and
   * READ_MODE_EXCLUDE_PENDING bits clear, so a caller that wants those as well must OR them in
   * separately.
   */
  int READ_MODE_EXCLUDE_SENT = 16;
  /**
   * Bit value 32. It is independent of 16, so 16 | 32 = 48 carries both exclusions, and either one
   * can be tested alone with a mask.
   */
  int READ_MODE_EXCLUDE_RESENT = 32;
  /**
   * Bit value 64. The pending category also appears in READ_MODE_MERGE_PENDING_AND_SENT, but that
   * flag is a different bit (1024), and neither flag implies the other in the int.
   */
  int READ_MODE_EXCLUDE_PENDING = 64;
  /**
   * Received and posted-as-received are separate bits, 128 and 512, so setting one does not set
   * the other.
   */
  int READ_MODE_EXCLUDE_RECEIVED = 128;
  /**
   * The two POSTED_AS bits, 256 and 512, are the pair that READ_MODE_EXCLUDE_ALL_POSTED combines
   * below. That composite is written in terms of these names, so renumbering either bit here
   * changes the composite with it.
   */
  int READ_MODE_EXCLUDE_POSTED_AS_SENT = 256;
  int READ_MODE_EXCLUDE_POSTED_AS_RECEIVED = 512;
  /**
   * This is the highest bit in use, 1024. Flags 8 through 1024 occupy bits 3 to 10 of the int, and
   * bits 0 to 2 carry no mode.
   */
  int READ_MODE_MERGE_PENDING_AND_SENT = 1024;
  /**
   * This is a composite of two bits, 256 | 512 = 768, not a flag of its own. Passing it is the
   * same as OR-ing both POSTED_AS flags. When testing it, (readMode &
   * READ_MODE_EXCLUDE_ALL_POSTED) != 0 is true if either posted exclusion is set. Only a masked
   * result equal to 768 means both are set. Adding a third posted category would need it added
   * here too, or callers using the composite would silently not exclude it.
   */
  int READ_MODE_EXCLUDE_ALL_POSTED = (READ_MODE_EXCLUDE_POSTED_AS_SENT | READ_MODE_EXCLUDE_POSTED_AS_RECEIVED);

  /**
    * Emits the log to a persistant storage (database, etc). The log itself should 4log
    * the date of the message sent.
      *
    * @param connection [in] the connection from which the message comes
    * @param message [in]
    * @param msgFlag [in]
    * @param postToSendingQueue [in] = true if the message is posted to the sending queue
    * @throws PersistentStorageException if problems writing messages to storage
    */
    public void writeMessage(IELTConnectionConfig connection,ELTMessage message, int msgFlag, boolean postToSendingQueue) throws PersistentStorageException;

  /**
    * Same as the other writeMessage, with an additional user object.
      */
    public void writeMessage(IELTConnectionConfig connection,ELTMessage message, int msgFlag, boolean postToSendingQueue, Object userObj) throws PersistentStorageException;

  /**
    * Returns the messages from the log
      *
    * @param includePublishedMessages [in]
    * @param connection [in] the connection from which the message comes
    * @param fromDate [in] from date of the desired messages
    * @param toDate [in] end date of the desired messages
    * @param readMode [in] combination of the READ_MODE_* flags
    * @param maxResults [in] maximum number of messages to read
    * @param messagesClassHandler [in] class handler of the desired messages
    * @throws PersistentStorageException if problems retreiving messages from the storage
    */
    public Vector readMessages(boolean includePublishedMessages,ELTConnectionName connection,Date fromDate,Date toDate,int readMode,int maxResults,String messagesClassHandler) throws PersistentStorageException;

  /**
    * Returns the messages from the log
      *
    * @param connection [in] the connection from which the message comes
    * @param readMode [in] combination of the READ_MODE_* flags
    * @param fromDate [in] from date of the desired messages
    * @param toDate [in] end date of the desired messages
    * @param messagesClassHandler [in] class handler of the desired messages
    * @throws PersistentStorageException if problems retreiving messages from the storage
    */
    public Vector readMessages(ELTConnectionName connection,int readMode,Date fromDate,Date toDate,String messagesClassHandler) throws PersistentStorageException;

  /**
    * Returns the messages from the log
      *
    * @param connection [in] the connection from which the message comes
    * @param readMode [in] combination of the READ_MODE_* flags
    * @param fromSeqNum [in] first sequence number of the desired messages
    * @param toSeqNum [in] last sequence number of the desired messages
    * @param messagesClassHandler [in] class handler of the desired messages
    * @throws PersistentStorageException if problems retreiving messages from the storage
    */
    public Vector readMessages(ELTConnectionName connection,int readMode, int fromSeqNum, int toSeqNum, String messagesClassHandler) throws PersistentStorageException;

  /**
    * Returns the list of message numbers according to the specified parameters.
      */
    public Vector readMessages(ELTConnectionName connection,int readMode,int fromSeqNum, int toSeqNum, String messageTitle, String messagesClassHandler) throws PersistentStorageException;

  /**
    * Returns the list of messages according to the specified parameters.
      */
    public Vector readMessages(ELTConnectionName connection,int readMode,int messageSequences[],String messagesClassHandler) throws PersistentStorageException;

  /**
    * Returns all messages according to pending action for specified connection.
      */
    public Vector readMessages(ELTConnectionName connection,int readMode,String chainField,String pendingActionKey) throws PersistentStorageException;

  /**
    * Returns all messages according to pending action for specified connection.
      */
    public Vector readMessages(ELTConnectionName connection,String chainField,String pendingActionKey,int readMode) throws PersistentStorageException;

  /**
    * Returns all the messages from the specified connection for which the specified join field value matches.
      */
    public ELTMessage[] readMessageChain(ELTConnectionName connection,int messages[],String chainJoinFields[]) throws PersistentStorageException;

  /**
    * Returns records from database by executing an SQL query that is composed of
      * the specified parameters. The method can be used for the following purposes:
        * - specific queries can be performed (e.g. involving joins with other tables),
          * - routing tables can be added to the database and linked from the routing table via
          * a specific field before the query is performed, etc.
            * The parameter appType is currently not in use! (One of ELTMessageTypeInfo.MSG_FLAG_ADMIN
              * or ELTMessageTypeInfo.MSG_FLAG_APPLICATION). The argument "from" is further used to specify
                * a commar-separated list of tables to query. The argument "filter" is used to specify
                  * an SQL expression by which the results can be restricted. "Order by" statement can
                    * also be autored in this argument.
                      * What will be actually executed here is:
                        * <code>
                        * select from <fromTable|"*"> <filter>
                          * </code>
                            * All statement elements in square brackets are optional. If a
                              * <code>where</code> statement is not necessary it can be omited. In that case
                                * all records from the message log table will be returned.
                                  */
                                  public Object[][] executeAdvancedQuery(ELTConnectionName connection,int appType,String from,String filter,String targetDB) throws PersistentStorageException;
                                  /**
                                    * Executes an update on the message log; returns the number of affected rows.
                                      */
                                      public int executeUpdate(ELTConnectionName connection,int appType,String from,String filter) throws PersistentStorageException;

                                  /**
                                    * Inserts the specified message into the message log; returns the number of affected rows.
                                      */
                                      public int executeInsert(ELTConnectionName connection,ELTMessage message) throws PersistentStorageException;

                                  /**
                                    * Deletes records from the message log; returns the number of deleted rows.
                                      */
                                      public int executeDelete(ELTConnectionName connection,int appType,String filter) throws PersistentStorageException;

                                  /**
                                    * Returns inneroredered sequence of message identifiers matching the application type. The messages are ordered
                                      * according to the persistence ids (row_id and id_observer) of the message log table.
                                        */
                                        public int[] getMessageIds(ELTConnectionName connection,int forTypeFlag,boolean inAscendingOrder) throws PersistentStorageException;

                                  /**
                                    * Returns the last message identifier from the log. Allows to skip the application and|or admin messages.
                                      */
                                      public int getLastMessageId(ELTConnectionName connection,int skipMessageTypeFlag) throws PersistentStorageException;

                                  /**
                                    * Returns the last sequence number of 'sent' application messages for the passed connection.
                                      */
                                      public int getLastSentAppMessageId(ELTConnectionName connection,String messageType) throws PersistentStorageException;

                                  /**
                                    * Determines whether the specified message is mark for inclusion in the log by inspecting its fields.
                                      * The S message's field 'fissme-store' defined as boolean is checked. If its value is 'true' the log
                                        * facility stores the message.
                                          */
                                          public boolean isMessageForLog(ELTMessage message);

                                  /**
                                    * Read message number of the last processed message from the message log, taking into
                                      * consideration all messages regardless of their source.
                                        * For example: If there were processed 10 messages (1 -> 10) and seq 9 and 10 are to
                                          * be pulled (i.e. 9 is 'originated'.'sent' and 10 is 'received'.'pulled')
                                            * and we know that messages from 1 to 8 are processed, then this method return 8.
                                                */
                                                public int getLastGoodMsgSeqNum(boolean ignoreIncludeInLogFlag,ELTConnectionName connection,Date endSessionTime) throws PersistentStorageException;

                                  /**
                                    * Find the first and last sequence numbers of all pending messages. Take care of all messages even if
                                      * seq num of next message to receive is higher then seq number of next message to send. This could happen
                                        * when some received messages could not be processed but they are logged. If the number of next message sent
                                          * remains smaller than number of first processed message, for it its not possible to figure if there are
                                            * messages in between that were already sent but at the end of the session.
                                                * @param beginSessionTime the time after which we will search for messages to send (some messages could be
                                                  * put on pending before new session started)
                                                    * @return the first and last sequence numbers of the pending messages
                                                      * @throws PersistentStorageException if there is a problem
                                                          */
                                                          int[] getSeqNumRangeOfPendingMessages(ELTConnectionName connection,Date beginSessionTime) throws PersistentStorageException;

                                  /**
                                    * Stops for ever the logging - used by Engine to set the MessageStore in a stopping state whilst
                                      * the connection is stopping.
                                        */
                                        public void stopLogging();

                                  /**
                                    * Stops logging for a specific channel - used by Engine to set the MessageStore
                                      */
                                          public void stopLoggingFrom(ELTConnectionName channel);

                                  /**
                                    * Allows to change the association between the session name and the connection used by the log. Can be used
                                      * by connections that have not yet received any message but whose session info has to be changed.
                                        */
                                        public void setSessionInfo(ELTConnectionName connection,int sessionID, boolean isStandby, boolean isInitiated) throws PersistentStorageException;

                                  /**
                                    * Allows to change the association between the session name and the connection used by the log. Can be used
                                      * by connections that have not yet received any message but whose session info has to be changed.
                                        */
                                        public void setSessionInfo(String sessionName,ELTConnectionName connection,int sessionID, boolean isStandby, boolean isInitiated) throws PersistentStorageException;

                                  /**
                                    * Allows to set the time of the reset connection for caching facility.
                                      */
                                        public void setResetConnectionTime(ELTConnectionName connection,Date theResetTime) throws PersistentStorageException;

                                  /**
                                    * Gets the session time of the engine.
                                      */
                                        public Date getLastResetTime(ELTConnectionName connection) throws PersistentStorageException;

                                  /**
                                    * Returns the latest message identifier of the log (single index) within the current connection sessions that is not resend.
                                      */
                                        public int getLastConnectionUniformMessageId(ELTConnectionName connection) throws PersistentStorageException;

              }
