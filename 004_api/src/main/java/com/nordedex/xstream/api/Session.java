package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.SessionStatus;

/**
 * Use this Session interface only to achieve server connectivity and execute
 * the operations supported by the backend. For retrieving the data this
 * SessionBroadcast class has to be used.
 */
public abstract class Session {
  /**
   * Access method resulting in a connection to the server.
   * User specific heartbeat interval or reconnection interval cannot be
   * set through this interface. They are defined by the session parameters.
   * @param username User login id
   * @param password User login password
   * @return false - if the request couldn't not be fulfilled
   * @note Before this call takes place the object must be
   * properly initialized. User has to log on again after
   * the session has been reconnected.
   */
  public abstract boolean logon(String username, String password) throws Exception;

  /**
   * Overload the basic logon call in extended authentication scenarios.
   * @param username User login id
   * @param password User login password
   * @param receipt Some other receipt to be used to authenticate the user
   * @return false - if the request couldn't not be fuilfilled
   */
  public abstract boolean logon(String username, String password, String receipt) throws Exception;

  /**
   * Access method resulting in disconnecting the server.
   * @note Before this call takes place the object must be
   * properly initialized. It has no arguments.
   */
  public abstract void logoff() throws Exception;

  /**
   * Access method resulting in sending a transaction operation, whose
   * parameters must be prepackaged into a TransRequest object.
   * @param client_req The desired transaction request specification.
   * @return A reply to be fetched on the application's side. The interface
   * offering tha access to the reply fields is implemented by the
   * TransReply class.
   * @note Before this call takes place the object must be
   * logged on the server.
   */
  public abstract TransReply transaction(TransRequest client_req) throws Exception;

  /**
   * Access method resulting in sending a transaction operation, whose
   * parameters must be prepackaged into a TransRequest object.
   * @param client_req The desired transaction request specification.
   * @param timeout Custom interactive transaction timeout.
   * @return A reply to be fetched on the application's side. The interface
   * offering tha access to the reply fields is implemented by the
   * TransReply class.
   * @note Before this call takes place the object must be
   * logged on the server.
   * @note Timeout is in milliseconds. "-1" - use default interactive timeout,
   * "0" - no timeout, "> 0" actual milliseconds value.
   */
  public abstract TransReply transaction(TransRequest client_req, int timeout) throws Exception;

  /**
   * Access method resulting in sending a query operation, whose
   * parameters must be prepackaged into a QueryRequest object.
   * @param client_req The desired query request specification.
   * @return A reply to be fetched on the application's side. The interface
   * offering tho access to the reply fields is implemented by the
   * QueryReply class.
   * @note Before this call takes place the object must be
   * logged on the server.
   */
  public abstract Iterator query(QueryRequest client_req) throws Exception;

  /**
   * This method is used in exactly the same manner as the original query,
   * however, it considers the cookie id that came along with the previously
   * executed query operation. The cookie contains the precise information
   * on where to restart the query, and consequently, where to restore
   * the iterator. The way it is implemented is that the new iterator
   * allows to follow the previous one, if a valid cookie id was passed in
   * from the previously executed query.
   * @param client_req The desired query request specification.
   * @param cookie The query cookie id coming from the previous query operation
   * @return A reply to be fetched on the application's side. The interface
   * offering tho access to the reply fields is implemented by the QueryReply class.
   */
  public abstract Iterator query(QueryRequest client_req,
      byte[] cookie) throws Exception;

  /**
   * Requesting a session status (last message received, health status, etc.)
   * will result in one of the replies from the hierarchy of messages
   * supported for the purpose by a particular business point of interest.
   * This class has the access to such information, which is one of the types
   * that could be extracted by implementing the common interface exposed by
   * the SessionStatusChoice class.
   * @return Returns session status.
   * @note Before this call takes place the object must be
   * logged on the server.
   */
  public abstract SessionStatus status() throws Exception;

  /** Returns string representation of the session id. */
  public abstract String session_id();

  /**
   * Destroys session internal state.
   */
  public abstract void clear();
};
