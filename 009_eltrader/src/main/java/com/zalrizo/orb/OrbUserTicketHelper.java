/*
 * Marshals OrbUserTicket as two strings, the session id and then the user id; read has to follow
 * the same order that write uses.
 */
package com.zalrizo.orb;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class OrbUserTicketHelper
{
  public static OrbUserTicket read(InputStream _input)
  {
    OrbUserTicket _value = new OrbUserTicket();
    _value.sessionId = _input.read_string();
    _value.userId = _input.read_string();
    return _value;
  }

  public static void write(OutputStream _output, OrbUserTicket _value)
  {
    _output.write_string(_value.sessionId);
    _output.write_string(_value.userId);
  }
}
