/*
 * Identifies the caller of a remote call by a session id and a user id, as two public strings.
 */
package com.zalrizo.orb;

/**
 * User ticket passed to remote calls: the session id and the user id.
 */
public final class OrbUserTicket implements java.io.Serializable
{
  public java.lang.String sessionId;
  public java.lang.String userId;

  public OrbUserTicket()
  {
  }

  public OrbUserTicket(java.lang.String __sessionId, java.lang.String __userId)
  {
    sessionId = __sessionId;
    userId = __userId;
  }
}
