/*
 * Copies a user ticket field by field between its Java and IDL forms; a null ticket throws
 * NullPointerException.
 */
package com.zalrizo.corba;

import com.zalrizo.corba.idl.OrbUserTicket;
import com.zalrizo.util.UserTicket;

/**
 * Conversions between the project's values and their IDL forms.
 */
public final class OrbUtilityFunctions
{
  private OrbUtilityFunctions()
  {
  }

  public static OrbUserTicket convertUserTicketToCORBA(UserTicket userTicket)
  {
    // Argument order must match the OrbUserTicket constructor: session, user, host, process type,
    // process name.
    return new OrbUserTicket(userTicket.getSessionId(), userTicket.getUserId(), userTicket.getHostId(),
                             userTicket.getProcessType(), userTicket.getProcessName());
  }

  public static UserTicket convertUserTicketToJava(OrbUserTicket userTicket)
  {
    return new UserTicket(userTicket.sessionId, userTicket.userId, userTicket.hostId,
                          userTicket.processType, userTicket.processName);
  }
}
