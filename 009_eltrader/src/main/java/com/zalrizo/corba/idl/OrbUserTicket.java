/*
 * Plain IDL struct of five public strings, left null by the no-argument constructor that
 * OrbUserTicketHelper.read fills field by field.
 */
package com.zalrizo.corba.idl;

/**
 * User ticket passed to remote calls of the export IDL: the fields of com.zalrizo.util.UserTicket.
 */
public final class OrbUserTicket implements org.omg.CORBA.portable.IDLEntity
{
  public java.lang.String sessionId;
  public java.lang.String userId;
  public java.lang.String hostId;
  public java.lang.String processType;
  public java.lang.String processName;

  public OrbUserTicket()
  {
  }

  public OrbUserTicket(java.lang.String __sessionId, java.lang.String __userId, java.lang.String __hostId,
                       java.lang.String __processType, java.lang.String __processName)
  {
    // Field meaning follows parameter order; OrbUtilityFunctions relies on it when converting.
    sessionId = __sessionId;
    userId = __userId;
    hostId = __hostId;
    processType = __processType;
    processName = __processName;
  }
}
